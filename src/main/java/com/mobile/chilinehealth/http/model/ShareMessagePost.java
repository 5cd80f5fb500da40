/*
 * Carries the parameters for sharing a message in the inherited parameter map: uid, text, picture
 * URL, type and a source marker.
 */
package com.mobile.chilinehealth.http.model;

public class ShareMessagePost extends BasePost {

    private String KEY_UID = "uid";
    private String KEY_CONTENT = "content";
    private String KEY_PIC_URL = "picUrl";
    private String KEY_FROM = "from";
    private String KEY_TYPE = "type";

    /**
     * Every new post starts with "from" set to "5" without the caller doing anything. A later
     * setFrom overwrites that preset.
     */
    public ShareMessagePost() {
        //来源固定
        mHashMapParameter.put(KEY_FROM, "5");
    }

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getContent() {
        return mHashMapParameter.get(KEY_CONTENT);
    }

    public void setContent(String conent) {
        mHashMapParameter.put(KEY_CONTENT, conent);
    }

    public String getPicUrl() {
        return mHashMapParameter.get(KEY_PIC_URL);
    }

    public void setPicUrl(String picUrl) {
        mHashMapParameter.put(KEY_PIC_URL, picUrl);
    }

    public String getFrom() {
        return mHashMapParameter.get(KEY_FROM);
    }

    public void setFrom(String from) {
        mHashMapParameter.put(KEY_FROM, from);
    }

    /**
     * Type has no preset, so getType returns null until setType runs.
     */
    public String getType() {
        return mHashMapParameter.get(KEY_TYPE);
    }

    public void setType(String type) {
        mHashMapParameter.put(KEY_TYPE, type);
    }

}
