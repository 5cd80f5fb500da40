/*
 * Holds a ClubGroup list and six strings, among them managerAvatar, managerNickname and
 * userTeamId, on top of the inherited status, code and message. With getters only, every field
 * stays null unless a mapper writes the private fields directly, as reflection can.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.ClubGroup;

import java.util.List;

public class GetClubMemberGroupReturn extends BaseReturn {

	private String isDeclareP;
	private String isTeamPermission;
	private String managerAvatar;
	private String managerNickname;
	private String requestNumer;
	private List<ClubGroup> teamMemberList;
	private String userTeamId;

	public String getIsDeclareP() {
		return isDeclareP;
	}

	public String getIsTeamPermission() {
		return isTeamPermission;
	}

	public String getManagerAvatar() {
		return managerAvatar;
	}

	public String getManagerNickname() {
		return managerNickname;
	}

	public String getRequestNumer() {
		return requestNumer;
	}

	public List<ClubGroup> getTeamMemberList() {
		return teamMemberList;
	}

	public String getUserTeamId() {
		return userTeamId;
	}

}
