/*
 * Holds a list of runCommentList entries and a count string. Unlike the list in
 * GetActivityCommentReturn, this one starts null, not empty, until setCommentList runs.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.runCommentList;

import java.util.ArrayList;

public class GetRunCommentListReturn extends BaseReturn {

	private ArrayList<runCommentList> commentList;
	private String count;

	public ArrayList<runCommentList> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<runCommentList> commentList) {
		this.commentList = commentList;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
