/*
 * Profile of one user linked to this account. Avatar, birthday, nickname, uid and email are
 * strings; gender, height, weight and userIndex are ints. Each field has a getter and a setter.
 * The int fields read 0 until set, and the strings read null.
 */
package com.mobile.chilinehealth.model;

public class BondedUserInfo {

	private String avatar;
	private String birthday;
	/**
	 * Gender is an int code, and nothing here restricts its values.
	 */
	private int gender;
	/**
	 * Height and weight carry no unit or range check here; any int, including a negative one, is
	 * kept.
	 */
	private int height;
	private String nickname;
	private String uid;
	/**
	 * userIndex is a plain int with no bounds. Because 0 is both the default and a possible real
	 * value, callers cannot tell an unset index from a zero index.
	 */
	private int userIndex;
	private int weight;
	private String email;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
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

	public int getUserIndex() {
		return userIndex;
	}

	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
