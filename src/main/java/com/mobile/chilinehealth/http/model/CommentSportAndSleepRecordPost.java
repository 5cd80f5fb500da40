/*
 * Holds the request parameters for commenting on a sport or sleep record. The uid, content, date
 * and type are each written into the inherited map under their own key for getPostMap.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 评论运动和睡眠参数
 *
 */
public class CommentSportAndSleepRecordPost extends BasePost {
    /**
     * Every value, including date and type, is stored as a string. A getter returns null for any
     * key not yet set, and a repeated set replaces the earlier value.
     */
    private String KEY_UID = "uid";
    private String KEY_CONTENT = "content";
    private String KEY_DATE = "date";
    private String KEY_TYPE = "type";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getContent() {
        return mHashMapParameter.get(KEY_CONTENT);
    }

    public void setContent(String content) {
        mHashMapParameter.put(KEY_CONTENT, content);
    }

    public String getDate() {
        return mHashMapParameter.get(KEY_DATE);
    }

    public void setDate(String date) {
        mHashMapParameter.put(KEY_DATE, date);
    }

    public String getType() {
        return mHashMapParameter.get(KEY_TYPE);
    }

    public void setType(String type) {
        mHashMapParameter.put(KEY_TYPE, type);
    }
}
