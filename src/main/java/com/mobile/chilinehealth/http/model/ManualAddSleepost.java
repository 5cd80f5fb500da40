/*
 * Request model for a manually added sleep record, holding uid, startTime and endTime strings.
 */
package com.mobile.chilinehealth.http.model;

public class ManualAddSleepost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_START_TIME = "startTime";
    private String KEY_END_TIME = "endTime";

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
     * Start and end times are stored as the strings given; this class neither parses them nor
     * checks that startTime comes before endTime.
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

}
