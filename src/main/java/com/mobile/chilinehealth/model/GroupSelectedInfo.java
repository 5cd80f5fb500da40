/*
 * Carries a team id and team name, both Strings, on top of the fields inherited from BaseReturn;
 * the setters store values as given.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class GroupSelectedInfo extends BaseReturn {

	private String teamId;
	private String teamName;

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

}
