/*
 * Holds the reply to a comments request: the comment list and the total comment count, both null
 * until their setters run.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.RunDynamicComment;

import java.util.ArrayList;

public class GetRunDynamicCommentsReturn extends BaseReturn{
	private ArrayList<RunDynamicComment> mCommentList;
	/**
	 * The count is kept as a string, so callers must parse it before doing arithmetic on it.
	 */
	private String commentCount;
	public GetRunDynamicCommentsReturn() {
		super();
	}
	public ArrayList<RunDynamicComment> getmCommentList() {
		return mCommentList;
	}
	public void setmCommentList(ArrayList<RunDynamicComment> mCommentList) {
		this.mCommentList = mCommentList;
	}
	public String getcommentCount() {
		return commentCount;
	}
	public void setcommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
}
