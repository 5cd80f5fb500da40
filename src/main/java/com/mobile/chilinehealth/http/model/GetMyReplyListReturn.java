/*
 * Holds a list of MyReplyComment entries and a count string on top of BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.MyReplyComment;

import java.util.ArrayList;

public class GetMyReplyListReturn extends BaseReturn{
	
	/**
	 * Not initialised, so getmReplyList returns null until a list is set.
	 */
	private ArrayList<MyReplyComment> mReplyList;
	
	private String count;


	public ArrayList<MyReplyComment> getmReplyList() {
		return mReplyList;
	}

	public void setmReplyList(ArrayList<MyReplyComment> mReplyList) {
		this.mReplyList = mReplyList;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	
	
}
