/*
 * Holds the cover request parameters. Device type and device version are always present in the map
 * because the constructor fills them.
 */
package com.mobile.chilinehealth.http.model;

public class CoverPost extends BasePost {
    private String KEY_DEVICE_TYPE = "devicetype";
    private String KEY_DEVICE_VERSION = "deviceversion";

    /**
     * Both keys start as "0", so getPostMap never lacks them even if no setter runs. The setters
     * overwrite these defaults.
     */
    public CoverPost() {
        mHashMapParameter.put(KEY_DEVICE_TYPE, "0");
        mHashMapParameter.put(KEY_DEVICE_VERSION, "0");
    }

    public String getDeivceType() {
        return mHashMapParameter.get(KEY_DEVICE_TYPE);
    }

    public void setDeivceType(String deivcetype) {
        mHashMapParameter.put(KEY_DEVICE_TYPE, deivcetype);
    }

    public String getDeviceVersion() {
        return mHashMapParameter.get(KEY_DEVICE_VERSION);
    }

    public void setDeviceVersion(String deviceversion) {
        mHashMapParameter.put(KEY_DEVICE_VERSION, deviceversion);
    }
}
