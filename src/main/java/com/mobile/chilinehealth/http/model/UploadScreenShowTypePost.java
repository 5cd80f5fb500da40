/*
 * Stores a user id and a type value in the inherited parameter map; getType and setType use the
 * "showtype" key, not "type".
 */
package com.mobile.chilinehealth.http.model;

public class UploadScreenShowTypePost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_TYPE = "showtype";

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
