/*
 * Builds the parameters for posting a run's details as a forum thread. The caller supplies
 * subject, message body, uid and username, and the constructor presets the forum id and type id.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.HttpConfig;

public class ShareRunDetailToBBSPost extends BasePost {

    private String KEY_SUBJECT = "subject";
    private String KEY_MESSAGE = "message";
    private String KEY_UID = "uid";
    private String KEY_USERNAME = "username";
    private String KEY_FID = "fid";
    private String KEY_TYPE_ID = "typeid";


    /**
     * Presetting fid and typeid from HttpConfig means callers need to supply only the four user
     * fields. setFid and setTypeId can still replace the presets, and because the constructor runs
     * first, a later set always wins.
     */
    public ShareRunDetailToBBSPost() {
        mHashMapParameter.put(KEY_FID, HttpConfig.FID);
        mHashMapParameter.put(KEY_TYPE_ID, HttpConfig.TYPE_ID);
    }

    public String getMessage() {
        return mHashMapParameter.get(KEY_MESSAGE);
    }

    public void setMessage(String message) {
        mHashMapParameter.put(KEY_MESSAGE, message);
    }

    public String getSubject() {
        return mHashMapParameter.get(KEY_SUBJECT);
    }

    public void setSubject(String subject) {
        mHashMapParameter.put(KEY_SUBJECT, subject);
    }


    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    /**
     * The key is the all-lowercase "username", whatever the accessor casing.
     */
    public String getUserName() {
        return mHashMapParameter.get(KEY_USERNAME);
    }

    public void setUserName(String userName) {
        mHashMapParameter.put(KEY_USERNAME, userName);
    }

    public String getFid() {
        return mHashMapParameter.get(KEY_FID);
    }

    public void setFid(String fid) {
        mHashMapParameter.put(KEY_FID, fid);
    }

    public String getTypeId() {
        return mHashMapParameter.get(KEY_TYPE_ID);
    }

    public void setTypeId(String typeId) {
        mHashMapParameter.put(KEY_TYPE_ID, typeId);
    }

}
