/*
 * Holds an int comment count on top of BaseReturn; it reads 0 until setCommentCount runs.
 */
package com.mobile.chilinehealth.http.model;

public class GetMyReplyCountReturn extends BaseReturn {

	private int mCommentCount;

	public int getCommentCount() {
		return mCommentCount;
	}

	public void setCommentCount(int mCommentCount) {
		this.mCommentCount = mCommentCount;
	}
	
}
