package com.mobile.chilinehealth.model;

/**
 * A user's profile as the server sends it with his personal data (api/getpersonaldata): all
 * values are the server's strings. GetPersonalDataReturn.PersonInfo is this record as the parser
 * fills it.
 */
public class User {

	private String uid;
	private String nickname;
	private String avatar;
	private String realName;
	private String realnameVisible;
	private String gender;
	private String birthday;
	private String height;
	private String weight;
	private String level;
	private String awardLevel;
	private String ouBi;
	private String declaraton;
	private String praiseTimes;
	private String commentTimes;
	private String permission;
	private String isMyFriend;
	private String isNeedVerify;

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

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealnameVisible() {
		return realnameVisible;
	}

	public void setRealnameVisible(String realnameVisible) {
		this.realnameVisible = realnameVisible;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAwardLevel() {
		return awardLevel;
	}

	public void setAwardLevel(String awardLevel) {
		this.awardLevel = awardLevel;
	}

	public String getOuBi() {
		return ouBi;
	}

	public void setOuBi(String ouBi) {
		this.ouBi = ouBi;
	}

	public String getDeclaraton() {
		return declaraton;
	}

	public void setDeclaraton(String declaraton) {
		this.declaraton = declaraton;
	}

	public String getPraiseTimes() {
		return praiseTimes;
	}

	public void setPraiseTimes(String praiseTimes) {
		this.praiseTimes = praiseTimes;
	}

	public String getCommentTimes() {
		return commentTimes;
	}

	public void setCommentTimes(String commentTimes) {
		this.commentTimes = commentTimes;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getIsMyFriend() {
		return isMyFriend;
	}

	public void setIsMyFriend(String isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	public String getIsNeedVerify() {
		return isNeedVerify;
	}

	public void setIsNeedVerify(String isNeedVerify) {
		this.isNeedVerify = isNeedVerify;
	}

}
