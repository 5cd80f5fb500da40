/*
 * Holds a TeamMember list and requestNumer; with getters only, both stay null unless something
 * writes the private fields directly.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.TeamMember;

import java.util.List;

public class GetTeamMemberReturn extends BaseReturn {

	private List<TeamMember> memberList;
	private String requestNumer;

	public List<TeamMember> getMemberList() {
		return memberList;
	}

	public String getRequestNumer() {
		return requestNumer;
	}

}
