package com.mobile.chilinehealth.model;

/** A club team (ClubGroup) in the club's rank list, with its member count and average steps. */
public class RankList extends ClubGroup {

	private String averageStep;
	private String teamNumber;

	public String getAverageStep() {
		return averageStep;
	}

	public String getTeamNumber() {
		return teamNumber;
	}

}
