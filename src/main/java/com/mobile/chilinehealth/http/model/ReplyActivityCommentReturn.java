/*
 * Response holder for an activity-comment reply, exposing a list of club comments that stays null
 * until setClubCommentList is called.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.ClubComment;

import java.util.ArrayList;

public class ReplyActivityCommentReturn extends BaseReturn {
	private ArrayList<ClubComment> clubCommentList;

	public ArrayList<ClubComment> getClubCommentList() {
		return clubCommentList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through the getter.
	 */
	public void setClubCommentList(ArrayList<ClubComment> clubCommentList) {
		this.clubCommentList = clubCommentList;
	}

}
