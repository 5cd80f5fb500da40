/*
 * Request model for marking a conversation, holding clubid, uid, otheruid and mark parameters.
 */
package com.mobile.chilinehealth.http.model;

public class MarkNewConversationPost extends BasePost {
    /**
     * The keys here are all lower case, "clubid" and "otheruid", unlike the "clubId" key used by
     * the club requests above, and this exact spelling is what gets stored.
     */
    private String KEY_CLUBID = "clubid";
    private String KEY_UID = "uid";
    private String KEY_OTHERID = "otheruid";
    private String KEY_MARK = "mark";

    public String getOtheruid() {
        return mHashMapParameter.get(KEY_OTHERID);
    }

    public void setOtheruid(String otheruid) {
        mHashMapParameter.put(KEY_OTHERID, otheruid);
    }

    public String getClubId() {
        return mHashMapParameter.get(KEY_CLUBID);
    }

    public void setClubId(String clubid) {
        mHashMapParameter.put(KEY_CLUBID, clubid);
    }

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getMark() {
        return mHashMapParameter.get(KEY_MARK);
    }

    /**
     * mark is stored as a plain string with no checks.
     */
    public void setMark(String mark) {
        mHashMapParameter.put(KEY_MARK, mark);
    }

}
