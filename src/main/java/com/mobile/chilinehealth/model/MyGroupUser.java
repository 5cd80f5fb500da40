/*
 * Holds a group member's uid, avatar, nickname and level, plus a group-membership marker, all as
 * strings.
 */
package com.mobile.chilinehealth.model;

public class MyGroupUser {

	/**
	 * The fields carry an m prefix that the accessors drop, so getUid reads mUid and setAvatar
	 * writes mAvatar.
	 */
	private String mUid;
	private String mAvatar;
	private String mNickName;
	private String mLevel;
	/**
	 * Kept as text, so the caller decides which values count as membership.
	 */
	private String isMyGroup;
	public String getUid() {
		return mUid;
	}
	public void setUid(String mUid) {
		this.mUid = mUid;
	}
	public String getAvatar() {
		return mAvatar;
	}
	public void setAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}
	public String getNickName() {
		return mNickName;
	}
	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}
	public String getLevel() {
		return mLevel;
	}
	public void setLevel(String mLevel) {
		this.mLevel = mLevel;
	}
	public String getIsMyGroup() {
		return isMyGroup;
	}
	public void setIsMyGroup(String isMyGroup) {
		this.isMyGroup = isMyGroup;
	}
	
}
