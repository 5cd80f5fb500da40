/*
 * Holds a user id, run id and run list string in the inherited parameter map, and each getter
 * reads its value back unchanged.
 */
package com.mobile.chilinehealth.http.model;

public class UploadRunFriendListPost extends BasePost {
    private String uid = "uid";
    private String runid = "runid";
    private String runlist = "runlist";

    public String getUid() {
        return mHashMapParameter.get(uid);
    }

    /**
     * The parameter shadows the key field, so this.uid names the key "uid" and the bare uid is the
     * value; runid and runlist follow the same pattern.
     */
    public void setUid(String uid) {
        mHashMapParameter.put(this.uid, uid);
    }

    public String getRunid() {
        return mHashMapParameter.get(runid);
    }

    public void setRunid(String runid) {
        mHashMapParameter.put(this.runid, runid);
    }

    public String getRunlist() {
        return mHashMapParameter.get(runlist);
    }

    public void setRunlist(String runlist) {
        mHashMapParameter.put(this.runlist, runlist);
    }
}
