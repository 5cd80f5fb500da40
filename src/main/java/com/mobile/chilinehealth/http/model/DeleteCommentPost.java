/*
 * Request parameters for deleting a comment, identified by commentId together with the caller's
 * uid and the ownerId, all kept in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

//删除评论接口
public class DeleteCommentPost extends BasePost{
	private String UID="uid";
	private String OWNER_ID="ownerId";
	private String COMMENT_ID="commentId";
	
	public String getUid() {
		return mHashMapParameter.get(UID);
	}
	public void setUid(String uid) {
		mHashMapParameter.put(UID, uid);
	}	
	public String getOwnerId() {
		return mHashMapParameter.get(OWNER_ID);
	}
	/**
	 * The argument is named uid but is stored under ownerId.
	 */
	public void setOwnerId(String uid) {
		mHashMapParameter.put(OWNER_ID, uid);
	}	
	public String getCommentId() {
		return mHashMapParameter.get(COMMENT_ID);
	}
	public void setCommentId(String commentId) {
		mHashMapParameter.put(COMMENT_ID, commentId);
	}	
	
	
}
