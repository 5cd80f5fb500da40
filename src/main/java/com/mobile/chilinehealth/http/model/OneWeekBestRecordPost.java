/*
 * Request model with a single uid parameter, reached through getKEY_UID and setKEY_UID.
 */
package com.mobile.chilinehealth.http.model;

public class OneWeekBestRecordPost extends BasePost {

    private String KEY_UID = "uid";

    public String getKEY_UID() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setKEY_UID(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }
}
