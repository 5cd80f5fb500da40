package com.mobile.chilinehealth.model;

public class UserNew {

	private String avatar;
	private String awardLevel;
	private String birthday;
	private String city;
	private String dynamicPicture;
	private String gender;
	private String isMyFriend;
	private String isNeedVerify;
	private String level;
	private String nickname;
	private String totalDistance;
	private String totalStep;
	private String ouBi;
	private String uid;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAwardLevel() {
		return awardLevel;
	}

	public void setAwardLevel(String awardLevel) {
		this.awardLevel = awardLevel;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDynamicPicture() {
		return dynamicPicture;
	}

	public void setDynamicPicture(String dynamicPicture) {
		this.dynamicPicture = dynamicPicture;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getTotalStep() {
		return totalStep;
	}

	public void setTotalStep(String totalStep) {
		this.totalStep = totalStep;
	}

	public void setOuBi(String ouBi) {
		this.ouBi = ouBi;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
