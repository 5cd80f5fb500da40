/*
 * Holds a RankList list and six strings, among them rank, teamRank and teamNumber, on top of the
 * inherited status, code and message. With getters only, each field stays null unless a mapper
 * writes the private field directly, as reflection can.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.RankList;

import java.util.List;

public class GetClubRankListReturn extends BaseReturn {

	private String avatar;
	private String isTeamPermission;
	private String rank;
	private List<RankList> rankList;
	private String teamNumber;
	private String teamRank;
	private String userteamId;

	public String getAvatar() {
		return avatar;
	}

	public String getIsTeamPermission() {
		return isTeamPermission;
	}

	public String getRank() {
		return rank;
	}

	public List<RankList> getRankList() {
		return rankList;
	}

	public String getTeamNumber() {
		return teamNumber;
	}

	public String getTeamRank() {
		return teamRank;
	}

	public String getUserteamId() {
		return userteamId;
	}

}
