/*
 * Holds a ClubMember list and a set-only requestNumer string; the list is null until
 * setClubMembers runs, and getClubMembers returns the stored reference unchanged.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.ClubMember;

import java.util.List;

public class GetClubMemberListReturn extends BaseReturn {

	private List<ClubMember> clubMembers;
	private String requestNumer;

	public List<ClubMember> getClubMembers() {
		return clubMembers;
	}

	public void setClubMembers(List<ClubMember> clubMembers) {
		this.clubMembers = clubMembers;
	}

	public void setRequestNumer(String requestNumer) {
		this.requestNumer = requestNumer;
	}

}
