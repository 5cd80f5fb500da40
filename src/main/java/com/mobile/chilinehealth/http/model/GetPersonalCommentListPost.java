/*
 * Carries the uid, commentId and count parameters for a personal comment list request in the
 * inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetPersonalCommentListPost extends BasePost {
	private String UID = "uid";
	private String CommentID = "commentId";
	private String Count = "count";

	public String getUID() {
		return mHashMapParameter.get(UID);
	}

	public void setUID(String uID) {
		mHashMapParameter.put(UID, uID);
	}

	public String getCommentID() {
		return mHashMapParameter.get(CommentID);
	}

	public void setCommentID(String commentID) {
		mHashMapParameter.put(CommentID, commentID);
	}

	/**
	 * Reads back the count key, which only ever holds "10" once setCount has run, whatever was
	 * passed in.
	 */
	public String getCount() {
		return mHashMapParameter.get(Count);
	}

	/* 条数固定为10，忽略传入的值 */
	public void setCount(String count) {
		mHashMapParameter.put(Count, "10");
	}

}
