/*
 * Request parameters pairing a Bluetooth MAC address with a device type, stored in the inherited
 * map under "BTMacAddress" and "devType".
 */
package com.mobile.chilinehealth.http.model;

public class GetBondedUserPost extends BasePost
{
    private String KEY_BT_MAC_ADDRESS = "BTMacAddress";

    /**
     * Both values are plain strings, and nothing here checks their format.
     */
    private String KEY_DEVICE_TYPE = "devType";
    
    public String getBTMacAddress()
    {
        return mHashMapParameter.get(KEY_BT_MAC_ADDRESS);
    }

    public void setBTMacAddress(String mBtMacAddress)
    {
        mHashMapParameter.put(KEY_BT_MAC_ADDRESS, mBtMacAddress);
    }
    
    public String getDeviceType()
    {
        return mHashMapParameter.get(KEY_DEVICE_TYPE);
    }

    public void setDeviceType(String deviceType)
    {
        mHashMapParameter.put(KEY_DEVICE_TYPE, deviceType);
    }
}
