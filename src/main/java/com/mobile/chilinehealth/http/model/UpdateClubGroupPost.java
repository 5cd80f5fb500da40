/*
 * Holds the three parameters for updating a club's team group: uid, clubId and teamId. Each is
 * read and written under a fixed key in the inherited map, and each setter replaces any earlier
 * value for its key.
 */
package com.mobile.chilinehealth.http.model;

public class UpdateClubGroupPost extends BasePost {

    private static final String KEY_UID="uid";

    private static final String KEY_CLUB_ID="clubId";

    private static final String KEY_TEAM_ID="teamId";


    public void setUid(String uid){
        mHashMapParameter.put(KEY_UID,uid);
    }

    public String getUid(){

        return mHashMapParameter.get(KEY_UID);
    }

    public void setClubId(String clubId){
        mHashMapParameter.put(KEY_CLUB_ID,clubId);
    }

    public String getClubId(){
        return mHashMapParameter.get(KEY_CLUB_ID);
    }

    public void setTeamId(String teamId){
        mHashMapParameter.put(KEY_TEAM_ID,teamId);
    }

    public String getTeamId(){
        return mHashMapParameter.get(KEY_TEAM_ID);
    }
}
