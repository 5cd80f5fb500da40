/*
 * Holds the team ranking reply: a string flag for declaration permission and the list of ranked
 * members, both null until set rather than starting as an empty list.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.TeamRankMember;

import java.util.List;

public class GetTeamRankReturn extends BaseReturn {

	private String isDeclarationPermission;
	private List<TeamRankMember> teamRankList;

	public GetTeamRankReturn() {
		super();
	}

	public String getIsDeclarationPermission() {
		return isDeclarationPermission;
	}

	public void setIsDeclarationPermission(String isDeclarationPermission) {
		this.isDeclarationPermission = isDeclarationPermission;
	}

	public List<TeamRankMember> getTeamRankList() {
		return teamRankList;
	}

	public void setTeamRankList(List<TeamRankMember> teamRankList) {
		this.teamRankList = teamRankList;
	}



}
