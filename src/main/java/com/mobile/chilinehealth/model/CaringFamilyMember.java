/*
 * One family member in a caring list: avatar, join flag, name, nickname and uid, all strings with
 * getters and setters.
 */
package com.mobile.chilinehealth.model;

/**
 * The class is Serializable and has only String fields, so the whole object can be written through
 * Java serialization. Its stream id is computed from the class shape, so adding or removing a
 * field makes older serialized copies unreadable.
 */
public class CaringFamilyMember implements java.io.Serializable {

	private String avatar;
	/**
	 * isJoin is a string flag, not a boolean; its accepted values are set by whoever fills it.
	 */
	private String isJoin;
	private String name;
	private String nickname;
	private String uid;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
