/*
 * Holds a page of ClubComment entries and a count kept as text. The list starts empty rather than
 * null, but setClubCommentList can replace it with any list, including null.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.ClubComment;

import java.util.ArrayList;

public class GetActivityCommentReturn extends BaseReturn {

	private ArrayList<ClubComment> clubCommentList = new ArrayList<ClubComment>();
	private String count;

	public ArrayList<ClubComment> getClubCommentList() {
		return clubCommentList;
	}

	public void setClubCommentList(ArrayList<ClubComment> clubCommentList) {
		this.clubCommentList = clubCommentList;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
