/*
 * Holds a personal comment list reply: a count kept as a string and a list of GetPersonalComment
 * items, both set from outside and handed back as stored.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetPersonalComment;

import java.util.ArrayList;

public class GetPersonalCommentListReturn extends BaseReturn {
	private String Count;
	private ArrayList<GetPersonalComment> mGetPersonalCommentList;

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public ArrayList<GetPersonalComment> getmGetPersonalCommentList() {
		return mGetPersonalCommentList;
	}

	public void setmGetPersonalCommentList(
			ArrayList<GetPersonalComment> mGetPersonalCommentList) {
		this.mGetPersonalCommentList = mGetPersonalCommentList;
	}
}
