/*
 * Request parameters with one user id kept under "uid" in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetAwardCountPost extends BasePost {
    private String KEY_UID = "uid";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        this.mHashMapParameter.put(this.KEY_UID, uid);
    }

}
