/*
 * Request model for quitting a club, holding uid and clubId parameters.
 */
package com.mobile.chilinehealth.http.model;

public class QuitClubPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_CLUBID = "clubId";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getClubId() {
        return mHashMapParameter.get(KEY_CLUBID);
    }

    /**
     * The clubId entry takes whatever string is passed, and nothing checks it here.
     */
    public void setClubId(String gclubId) {
        mHashMapParameter.put(KEY_CLUBID, gclubId);
    }

}
