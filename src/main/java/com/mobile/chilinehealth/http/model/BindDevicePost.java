/*
 * Holds the request parameters for binding a device. The uid, device type, serial number, OS and
 * BLE versions, user index and Bluetooth MAC go into the inherited map under fixed keys. A
 * separate int devType sits beside that map.
 */
package com.mobile.chilinehealth.http.model;

public class BindDevicePost extends BasePost {
    /**
     * These string constants are public for callers choosing a device type to pass to
     * setDeviceType; nothing here sets them automatically.
     */
    public static final String DEV_TYPE_RING = "0";
    public static final String DEV_TYPE_RING2 = "1";
    public static final String DEV_TYPE_CHENG = "100";
    public static final String DEV_TYPE_CHENG2 = "101";

    /**
     * This is kept only as a field. None of the code here copies it into mHashMapParameter, so it
     * is not part of getPostMap unless a caller also calls setDeviceType.
     */
    private int devType;

    public BindDevicePost() {
        // The no-argument constructor defaults to 100, the same number as the string constant
        // DEV_TYPE_CHENG. BindDevicePost(0) would match DEV_TYPE_RING instead.
        devType = 100;
    }

    public BindDevicePost(int type) {
        this.devType = type;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    /**
     * These are declared after the constructors but are still initialised before any constructor
     * body runs, so setters can rely on them.
     */
    private String KEY_UID = "uid";
    private String KEY_DEVICE_TYPE = "deviceType";
    private String KEY_DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
    private String KEY_OS_VERSION = "osVersion";
    private String KEY_BLE_VERSION = "bleVersion";
    private String KEY_USER_INDEX = "userIndex";
    private String KEY_BT_MAC = "btMacAddress";

    public String getUserIndex() {
        return mHashMapParameter.get(KEY_USER_INDEX);
    }

    public void setUserIndex(String userIndex) {
        mHashMapParameter.put(KEY_USER_INDEX, userIndex);
    }

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getDeviceType() {
        return mHashMapParameter.get(KEY_DEVICE_TYPE);
    }

    public void setDeviceType(String deviceType) {
        mHashMapParameter.put(KEY_DEVICE_TYPE, deviceType);
    }

    public String getDeviceSerialNumber() {
        return mHashMapParameter.get(KEY_DEVICE_SERIAL_NUMBER);
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        mHashMapParameter.put(KEY_DEVICE_SERIAL_NUMBER, deviceSerialNumber);
    }

    public String getOsVersion() {
        return mHashMapParameter.get(KEY_OS_VERSION);
    }

    public void setOsVersion(String osVersion) {
        mHashMapParameter.put(KEY_OS_VERSION, osVersion);
    }

    public String getBleVersion() {
        return mHashMapParameter.get(KEY_BLE_VERSION);
    }

    public void setBleVersion(String bleVersion) {
        mHashMapParameter.put(KEY_BLE_VERSION, bleVersion);
    }

    /**
     * Stores the value under "btMacAddress"; a later call replaces it.
     */
    public void setBtmac(String btmac) {
        mHashMapParameter.put(KEY_BT_MAC, btmac);
    }

    public String getBtmac() {
        return mHashMapParameter.get(KEY_BT_MAC);
    }
}
