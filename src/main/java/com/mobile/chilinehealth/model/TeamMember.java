package com.mobile.chilinehealth.model;

/**
 * A club team member as JsonUtil fills it: field names are the JSON keys. isSupervisor is the
 * server's "1"/"0" flag.
 */
public class TeamMember {

	private String uid;
	private String nickname;
	private String avatar;
	private String declaration;
	private String isSupervisor;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public boolean isSupervisor() {
		return "1".equals(isSupervisor);
	}

	public void setIsSupervisor(String isSupervisor) {
		this.isSupervisor = isSupervisor;
	}

}
