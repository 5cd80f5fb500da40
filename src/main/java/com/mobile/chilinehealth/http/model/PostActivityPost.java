/*
 * Request model for posting a club activity; uid, clubId, title, content and a picture URL are
 * held as strings in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class PostActivityPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_CLUBID = "clubId";
    private String KEY_TITLE = "title";
    /**
     * Content is stored under the key "content" and the picture under "pictureurl", whatever the
     * field names spell.
     */
    private String KEY_CONENT = "content";
    private String KEY_PICTURE = "pictureurl";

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

    public String getTitle() {
        return mHashMapParameter.get(KEY_TITLE);
    }

    public void setTitle(String title) {
        mHashMapParameter.put(KEY_TITLE, title);
    }

    public String getContent() {
        return mHashMapParameter.get(KEY_CONENT);
    }

    /**
     * The argument is stored as the content entry as given, with no length check or escaping here.
     */
    public void setContent(String country) {
        mHashMapParameter.put(KEY_CONENT, country);
    }

    public String getPictureurl() {
        return mHashMapParameter.get(KEY_PICTURE);
    }

    public void setPictureurl(String pictureurl) {
        mHashMapParameter.put(KEY_PICTURE, pictureurl);
    }

}
