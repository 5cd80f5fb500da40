/*
 * Request parameters for deleting a comment on a friend's dynamic, writing uid, dynamicId and
 * commentId into the inherited parameter map under those keys.
 */
package com.mobile.chilinehealth.http.model;

public class DeleteFriendDynamicCommentPost extends BasePost{
	private String KEY_UID="uid";
	/**
	 * Spelled dynamicId here, while the request for deleting a whole dynamic uses dynamicID.
	 */
	private String KEY_DYNAMIC_ID="dynamicId";
	private String KEY_COMMENT_ID="commentId";
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	public String getDynamicId() {
		return mHashMapParameter.get(KEY_DYNAMIC_ID);
	}
	public void setDynamicId(String mDynamicId) {
		mHashMapParameter.put(KEY_DYNAMIC_ID, mDynamicId);
	}
	public String getCommentId() {
		return mHashMapParameter.get(KEY_COMMENT_ID);
	}
	public void setCommentId(String mCommentId) {
		mHashMapParameter.put(KEY_COMMENT_ID, mCommentId);
	}
}
