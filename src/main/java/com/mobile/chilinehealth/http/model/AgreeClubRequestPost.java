/*
 * Holds the request parameters for answering a club request. Each setter puts its value into the
 * inherited map under a fixed key ("uid", "clubId", "memberId", "type").
 */
package com.mobile.chilinehealth.http.model;

public class AgreeClubRequestPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_CLUBID = "clubId";
    private String KEY_MEMBERID = "memberId";
    private String KEY_TYPE = "type";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getClubId() {
        return mHashMapParameter.get(KEY_CLUBID);
    }

    public void setClubId(String clubId) {
        mHashMapParameter.put(KEY_CLUBID, clubId);
    }

    public String getMemberid() {
        return mHashMapParameter.get(KEY_MEMBERID);
    }

    /**
     * The accessors are spelled "Memberid", but the key sent is "memberId". Callers must use this
     * spelling.
     */
    public void setMemberid(String memberid) {
        mHashMapParameter.put(KEY_MEMBERID, memberid);
    }
    
    public String getType() {
        return mHashMapParameter.get(KEY_TYPE);
    }

    public void setType(String type) {
        mHashMapParameter.put(KEY_TYPE, type);
    }

}
