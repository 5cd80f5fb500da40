/*
 * Holds the sync request parameters: the uid and a remote uid, both in the inherited map.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 数据同步post参数
 */

public class CaringFamilyControlSyncPost extends BasePost {

    private String KEY_UID = "uid";
    /**
     * setRemoteUid and getRemoteUid use the key "remoteId", not "remoteUid".
     */
    private String KEY_REMOTE_UID = "remoteId";
    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getRemoteUid() {
        return mHashMapParameter.get(KEY_REMOTE_UID);
    }

    public void setRemoteUid(String remoteUid) {
        mHashMapParameter.put(KEY_REMOTE_UID, remoteUid);
    }
}
