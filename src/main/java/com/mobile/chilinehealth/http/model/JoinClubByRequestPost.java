/*
 * Request model for applying to join a club, holding uid, clubId, realname and reason as string
 * entries in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

//通过申请加入俱乐部
public class JoinClubByRequestPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_CLUBID = "clubId";
    /**
     * realname and reason are stored exactly as passed, with no trimming or length check in this
     * class.
     */
    private String KEY_REALNAME = "realname";
    private String KEY_REASON = "reason";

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

    public String getRealname() {
        return mHashMapParameter.get(KEY_REALNAME);
    }

    public void setRealname(String realname) {
        mHashMapParameter.put(KEY_REALNAME, realname);
    }

    public String getReason() {
        return mHashMapParameter.get(KEY_REASON);
    }

    /**
     * A later setReason call replaces the earlier reason, since the key is fixed.
     */
    public void setReason(String reason) {
        mHashMapParameter.put(KEY_REASON, reason);
    }

}
