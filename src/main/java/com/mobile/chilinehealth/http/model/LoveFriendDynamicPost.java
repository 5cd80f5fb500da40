/*
 * Request model with uid and commentId parameters.
 */
package com.mobile.chilinehealth.http.model;

public class LoveFriendDynamicPost extends BasePost {
    private String uid = "uid";
    private String commentId = "commentId";

    public String getUid() {
        return mHashMapParameter.get(uid);
    }

    /**
     * The fields hold the key names and the parameters shadow them, so this.uid and this.commentId
     * select the keys and the parameters supply the values.
     */
    public void setUid(String uid) {
        mHashMapParameter.put(this.uid, uid);
    }

    public String getCommentId() {
        return mHashMapParameter.get(commentId);
    }

    public void setCommentId(String commentId) {
        mHashMapParameter.put(this.commentId, commentId);
    }
}
