/*
 * Gathers the uid and time parameters of a family health-gram request in the inherited
 * mHashMapParameter map; a repeated setter call replaces the earlier value under the same key.
 */
package com.mobile.chilinehealth.http.model;

public class GetFamilyHealthGramPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_TIME = "time";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getTime() {
        return mHashMapParameter.get(KEY_TIME);
    }

    public void setTime(String time) {
        mHashMapParameter.put(KEY_TIME, time);
    }
}
