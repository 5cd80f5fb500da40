/*
 * Stores a user id under "uid" and a caller-chosen activate string under "activate" in the
 * inherited parameter map, with each getter returning what its setter put.
 */
package com.mobile.chilinehealth.http.model;

public class UploadNFCStartModelPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_ACTIVATE = "activate";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID,uid);
    }

    public String getActivate() {
        return mHashMapParameter.get(KEY_ACTIVATE);
    }

    public void setActivate(String mActivate) {
        mHashMapParameter.put(KEY_ACTIVATE, mActivate);
    }
}
