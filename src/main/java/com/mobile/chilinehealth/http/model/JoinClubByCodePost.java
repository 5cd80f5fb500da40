/*
 * Request model for joining a club by code; uid, clubId and the club code are kept under the keys
 * "uid", "clubId" and "code".
 */
package com.mobile.chilinehealth.http.model;

//通过验证码加入俱乐部
public class JoinClubByCodePost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_CLUBID = "clubId";
    private String KEY_CLUBCODE = "code";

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

    public String getClubCode() {
        return mHashMapParameter.get(KEY_CLUBCODE);
    }

    /**
     * The club code is stored under the key "code", not "clubCode", so that is the name this
     * parameter carries.
     */
    public void setClubCode(String clubCode) {
        mHashMapParameter.put(KEY_CLUBCODE, clubCode);
    }

}
