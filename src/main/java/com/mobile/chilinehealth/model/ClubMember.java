/*
 * One club member: uid, nickname, real name, avatar, a date, a manager flag and a reason text.
 * Each is a string with a getter and a setter.
 */
package com.mobile.chilinehealth.model;

public class ClubMember {

	private String avatar;
	private String date;
	/**
	 * ismanager is a string, not a boolean, so callers compare its text to decide manager status.
	 */
	private String ismanager;
	private String nickname;
	private String realname;
	/**
	 * The reason is plain text, stored without any length or content check.
	 */
	private String reason;
	private String uid;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIsmanager() {
		return ismanager;
	}

	public void setIsmanager(String ismanager) {
		this.ismanager = ismanager;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
