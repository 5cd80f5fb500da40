/*
 * Holds the request parameters for agreeing to a friend request. The uid, friend uid, request id
 * and message id each go into the inherited map under their own key, which getPostMap then
 * exposes.
 */
package com.mobile.chilinehealth.http.model;

public class AgreeAddFriendPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_UID_FRIEND = "uidFriend";
    private String KEY_REQ_ID = "reqId";
    private String KEY_MESSAGE_ID = "messageId";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getUidFriend() {
        return mHashMapParameter.get(KEY_UID_FRIEND);
    }

    public void setUidFriend(String page) {
        mHashMapParameter.put(KEY_UID_FRIEND, page);
    }

    public String getReqId() {
        return mHashMapParameter.get(KEY_REQ_ID);
    }

    /**
     * A HashMap put replaces any earlier reqId, and storing null keeps the key with a null value
     * rather than removing it.
     */
    public void setReqId(String reqId) {
        mHashMapParameter.put(KEY_REQ_ID, reqId);
    }

    public String getMessageId() {
        return mHashMapParameter.get(KEY_MESSAGE_ID);
    }

    public void setMessageId(String messageId) {
        mHashMapParameter.put(KEY_MESSAGE_ID, messageId);
    }
    
}
