/*
 * Holds the sport and sleep comment reply as one list that starts empty, so the getter returns a
 * list even before setmListComment replaces it.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.SportAndSleepComment;

import java.util.ArrayList;
import java.util.List;

public class GetSportAndSleepCommentReturn extends BaseReturn{
	private List<SportAndSleepComment> mListComment = new ArrayList<>();
	public GetSportAndSleepCommentReturn() {
		super();
	}
	public List<SportAndSleepComment> getmListComment() {
		return mListComment;
	}
	public void setmListComment(List<SportAndSleepComment> mListComment) {
		this.mListComment = mListComment;
	}
	
}
