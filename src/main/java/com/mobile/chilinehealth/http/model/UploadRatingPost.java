/*
 * Stores a user id, a rating and a share flag in the inherited parameter map, and presets an app
 * type entry that no method in this class can change.
 */
package com.mobile.chilinehealth.http.model;

public class UploadRatingPost extends BasePost {
    private String KEY_UID = "uid";
    /**
     * The rating is stored under "appraise", so getRating and setRating use that key rather than
     * "rating".
     */
    private String KEY_RATING = "appraise";
    private String KEY_IS_SHARE = "isshare";
    private String KEY_APP_TYPE = "apptype";

    /**
     * Every instance starts with apptype "2", and this class has no setter for that key.
     */
    public UploadRatingPost() {
        mHashMapParameter.put(KEY_APP_TYPE, "2");
    }

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID,uid);
    }

    public String getRating() {
        return mHashMapParameter.get(KEY_RATING);
    }

    public void setRating(String mRating) {
        mHashMapParameter.put(KEY_RATING, mRating);
    }

    public String getIsShare() {
        return mHashMapParameter.get(KEY_IS_SHARE);
    }

    public void setIsShare(String mIsShare) {
        mHashMapParameter.put(KEY_IS_SHARE, mIsShare);
    }
}
