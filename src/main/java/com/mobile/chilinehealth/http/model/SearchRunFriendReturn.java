/*
 * Response that carries a list of TeamRankMember entries on top of the BaseReturn fields.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.TeamRankMember;

import java.util.ArrayList;

public class SearchRunFriendReturn extends BaseReturn {

	private ArrayList<TeamRankMember> rankList;

	public ArrayList<TeamRankMember> getRankList() {
		return rankList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getRankList; a null list is kept as given.
	 */
	public void setRankList(ArrayList<TeamRankMember> rankList) {
		this.rankList = rankList;
	}

}
