/*
 * Holds the user id under "uid" and a single groupUids string in the inherited parameter map; each
 * getter reads back what its setter stored.
 */
package com.mobile.chilinehealth.http.model;

public class UploadMyFriendGroupPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_GROUP_UIDS = "groupUids";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID,uid);
    }

    public String getGroupUids() {
        return mHashMapParameter.get(KEY_GROUP_UIDS);
    }

    public void setGroupUids(String mGroupUids) {
        mHashMapParameter.put(KEY_GROUP_UIDS, mGroupUids);
    }
}
