/*
 * Request model for leaving a club team, holding uid and teamId.
 */
package com.mobile.chilinehealth.http.model;

public class QuitClubTeamPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_TEAMID = "teamId";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getKEY_TEAMID() {
        return mHashMapParameter.get(KEY_TEAMID);
    }

    /**
     * getKEY_TEAMID and setKEY_TEAMID read and write the "teamId" entry in the inherited map.
     */
    public void setKEY_TEAMID(String kEY_TEAMID) {
        mHashMapParameter.put(KEY_TEAMID, kEY_TEAMID);
    }

}
