/*
 * Holds the request parameters for adding a friend. Each setter writes one value into the map
 * inherited from BasePost under a fixed key, and the matching getter reads it back, so getPostMap
 * returns whatever has been set.
 */
package com.mobile.chilinehealth.http.model;

public class AddFriendPost extends BasePost {
    /**
     * The key names are per-instance strings. A getter returns null for any key whose setter was
     * never called.
     */
    private String KEY_UID = "uid";
    private String KEY_UID_FRIEND = "uidFriend";
    private String KEY_FRIEND_WAY = "friendway";
    private String KEY_REMARK = "remark";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getUidFriend() {
        return mHashMapParameter.get(KEY_UID_FRIEND);
    }

    /**
     * Stores under "uidFriend" whatever is passed, despite the parameter name; a second call
     * replaces the earlier value.
     */
    public void setUidFriend(String page) {
        mHashMapParameter.put(KEY_UID_FRIEND, page);
    }

    public String getFriendWay() {
        return mHashMapParameter.get(KEY_FRIEND_WAY);
    }

    public void setFriendWay(String friendway) {
        mHashMapParameter.put(KEY_FRIEND_WAY, friendway);
    }

    public String getRemark() {
        return mHashMapParameter.get(KEY_REMARK);
    }

    public void setRemark(String remark) {
        mHashMapParameter.put(KEY_REMARK, remark);
    }
}
