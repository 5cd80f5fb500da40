/*
 * Wraps a single user id entry, stored under the key uid in the inherited mHashMapParameter map.
 */
package com.mobile.chilinehealth.http.model;

public class VerifyRunUserPost extends  BasePost{
    private String Uid="uid";
    public String getUid() {
        return mHashMapParameter.get(Uid);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(Uid, uid);
    }
}
