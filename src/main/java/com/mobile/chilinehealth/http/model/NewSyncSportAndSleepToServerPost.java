/*
 * Sync request model carrying uid, a data string, a timestamp and a source value in the inherited
 * parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class NewSyncSportAndSleepToServerPost extends BasePost
{
    private String KEY_UID = "uid";
    private String KEY_DATA = "data";
    private String KEY_TIMESTAMP = "timestamp";
    /**
     * KEY_DEVICE_TYPE and KEY_FROM both hold "from", so the deviceType and from accessors share
     * one entry, and whichever setter runs last decides its value.
     */
    private String KEY_DEVICE_TYPE = "from";
    private String KEY_FROM="from";



    public String getUid()
    {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid)
    {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getTimestamp()
    {
        return mHashMapParameter.get(KEY_TIMESTAMP);
    }

    public void setTimestamp(String timestamp)
    {
        mHashMapParameter.put(KEY_TIMESTAMP, timestamp);
    }

    public String getData()
    {
        return mHashMapParameter.get(KEY_DATA);
    }

    /**
     * data is one opaque string; this class neither builds nor checks its content.
     */
    public void setData(String data)
    {
        mHashMapParameter.put(KEY_DATA, data);
    }

    public String getDeviceType()
    {
        return mHashMapParameter.get(KEY_DEVICE_TYPE);
    }

    public void setDeviceType(String deviceType)
    {
        mHashMapParameter.put(KEY_DEVICE_TYPE,deviceType);
    }


    public void setFrom(String from) {
        mHashMapParameter.put(KEY_FROM, from);
    }
    public String getFrom(){
      return   mHashMapParameter.get(KEY_FROM);
    }
}
