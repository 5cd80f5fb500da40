/*
 * Request model for a manually added sport record, storing uid, startTime, endTime and sport type
 * strings in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class ManualAddSportPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_START_TIME = "startTime";
    private String KEY_END_TIME = "endTime";
    private String KEY_SPORT_TYPE = "sportType";
    private String KEY_STRENGTH = "sportType";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getStartTime() {
        return mHashMapParameter.get(KEY_START_TIME);
    }

    /**
     * Times are kept as the strings passed in; this class neither parses nor orders them.
     */
    public void setStartTime(String startTime) {
        mHashMapParameter.put(KEY_START_TIME, startTime);
    }

    public String getEndTime() {
        return mHashMapParameter.get(KEY_END_TIME);
    }

    public void setEndTime(String endTime) {
        mHashMapParameter.put(KEY_END_TIME, endTime);
    }

    public String getSportType() {
        return mHashMapParameter.get(KEY_SPORT_TYPE);
    }

    /**
     * The sport type is stored under "sportType" exactly as given; no value is validated here.
     */
    public void setSportType(String sportType) {
        mHashMapParameter.put(KEY_SPORT_TYPE, sportType);
    }

    public String getStrength() {
        return mHashMapParameter.get(KEY_STRENGTH);
    }

    public void setStrength(String strength) {
        mHashMapParameter.put(KEY_STRENGTH, strength);
    }

}
