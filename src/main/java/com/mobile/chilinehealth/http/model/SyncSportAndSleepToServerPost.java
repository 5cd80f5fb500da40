/*
 * Holds the parameters for uploading sport and sleep data as strings in the inherited map: uid, a
 * data string, a timestamp and device identification.
 */
package com.mobile.chilinehealth.http.model;

public class SyncSportAndSleepToServerPost extends BasePost {


    private String KEY_UID = "uid";
    private String KEY_DATA = "data";
    private String KEY_TIMESTAMP = "timestamp";
    /**
     * KEY_DEVICE_TYPE and KEY_FROM are both "from", so setDeviceType and setFrom write the same
     * entry and whichever runs last decides it. getDeviceType and getFrom therefore return the
     * same value. The separate "deviceType" key is reached only through the accessors ending in 1.
     */
    private String KEY_DEVICE_TYPE = "from";
    private String KEY_DEVICE_TYPE1 = "deviceType";
    private String KEY_FROM = "from";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getTimestamp() {
        return mHashMapParameter.get(KEY_TIMESTAMP);
    }

    public void setTimestamp(String timestamp) {
        mHashMapParameter.put(KEY_TIMESTAMP, timestamp);
    }

    public String getData() {
        return mHashMapParameter.get(KEY_DATA);
    }

    public void setData(String data) {
        mHashMapParameter.put(KEY_DATA, data);
    }

    public String getDeviceType1() {
        return mHashMapParameter.get(KEY_DEVICE_TYPE1);
    }

    public void setDeviceType1(String deviceType) {
        mHashMapParameter.put(KEY_DEVICE_TYPE1, deviceType);
    }

    public String getDeviceType() {
        return mHashMapParameter.get(KEY_DEVICE_TYPE);
    }

    public void setDeviceType(String deviceType) {
        mHashMapParameter.put(KEY_DEVICE_TYPE, deviceType);
    }

    public void setFrom(String from) {
        mHashMapParameter.put(KEY_FROM, from);
    }

    public String getFrom() {
        return mHashMapParameter.get(KEY_FROM);
    }

}
