/*
 * Response holder for a run-comment reply, carrying one comment id string.
 */
package com.mobile.chilinehealth.http.model;

public class ReplyRunCommentReturn extends BaseReturn {
	/**
	 * Starts as the text "CommentId", so getCommentId returns that text until setCommentId runs.
	 */
	private String CommentId = "CommentId";

	public String getCommentId() {
		return CommentId;
	}

	public void setCommentId(String mCommentId) {
		CommentId = mCommentId;
	}

}
