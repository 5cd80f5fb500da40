/*
 * Request parameters with one user id, written to and read from the inherited map under "uid".
 */
package com.mobile.chilinehealth.http.model;

public class GetAutoRunInfoPost extends BasePost {
    private String uid = "uid";

    public String getUid() {
        return mHashMapParameter.get(uid);
    }

    public void setUid(String uid) {
        // this.uid is the key field, while the bare uid is the value being stored.
        this.mHashMapParameter.put(this.uid, uid);
    }

}
