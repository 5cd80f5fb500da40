/*
 * Stores a user id and a type value in the inherited parameter map; getType and setType use the
 * "screenlight" key, not "type".
 */
package com.mobile.chilinehealth.http.model;

public class UploadScreenLightPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_TYPE = "screenlight";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID,uid);
    }

    public String getType() {
        return mHashMapParameter.get(KEY_TYPE);
    }

    public void setType(String mType) {
        mHashMapParameter.put(KEY_TYPE, mType);
    }
}
