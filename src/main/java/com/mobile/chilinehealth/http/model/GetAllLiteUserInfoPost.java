/*
 * Request parameters holding one user id, stored under the "uid" key of the inherited parameter
 * map.
 */
package com.mobile.chilinehealth.http.model;

public class GetAllLiteUserInfoPost extends BasePost {
    private String KEY_UID = "uid";

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }
}
