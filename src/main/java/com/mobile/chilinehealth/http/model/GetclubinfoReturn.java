/*
 * Holds a club's detail reply on top of the inherited status, code and message. It has seven text
 * fields with getter and setter pairs, two permission strings with getters only, and a
 * GroupSelectedInfo list.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GroupSelectedInfo;

import java.util.ArrayList;

public class GetclubinfoReturn extends BaseReturn {

	private String city;
	private String clubAvatar;
	private String clubId;
	private String content;
	/**
	 * With no setter, this field and teamPermission stay null unless a mapper writes the private
	 * field directly, as reflection can.
	 */
	private String declarationPermission;
	private String label;
	private String mangerNickname;
	/**
	 * Null until setTeamList runs; the getter returns the stored ArrayList itself, so edits made
	 * through it change this reply.
	 */
	private ArrayList<GroupSelectedInfo> teamList;
	private String teamPermission;
	private String title;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getClubAvatar() {
		return clubAvatar;
	}

	public void setClubAvatar(String clubAvatar) {
		this.clubAvatar = clubAvatar;
	}

	public String getClubId() {
		return clubId;
	}

	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDeclarationPermission() {
		return declarationPermission;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMangerNickname() {
		return mangerNickname;
	}

	public void setMangerNickname(String mangerNickname) {
		this.mangerNickname = mangerNickname;
	}

	public ArrayList<GroupSelectedInfo> getTeamList() {
		return teamList;
	}

	public void setTeamList(ArrayList<GroupSelectedInfo> teamList) {
		this.teamList = teamList;
	}

	public String getTeamPermission() {
		return teamPermission;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
