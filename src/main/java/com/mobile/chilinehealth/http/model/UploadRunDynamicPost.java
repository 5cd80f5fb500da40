/*
 * Gathers a user id, text content, picture URL, run id and a source value in the inherited
 * parameter map. The source entry is filled at construction, so it is present even if setFrom is
 * never called.
 */
package com.mobile.chilinehealth.http.model;

public class UploadRunDynamicPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_CONTENT = "content";
    private String KEY_PIC_URL = "picUrl";
    private String KEY_FROM = "from";
    private String KEY_RUNID = "runId";

    /**
     * Presets "from" to "5"; a later setFrom call puts a new value under the same key, and this
     * constructor adds no other entries.
     */
    public UploadRunDynamicPost() {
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

    public void setContent(String content) {
        mHashMapParameter.put(KEY_CONTENT, content);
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

    public String getRunId() {
        return mHashMapParameter.get(KEY_RUNID);
    }

    public void setRunId(String runId) {
        mHashMapParameter.put(KEY_RUNID, runId);
    }
}
