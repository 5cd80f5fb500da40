/*
 * Holds commentId as an int, which reads 0 until setCommentId runs.
 */
package com.mobile.chilinehealth.http.model;

public class GetReplyDynamicCommentReturn extends BaseReturn {

	private int commentId;

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

}
