/*
 * Holds the fields of a login reply on top of the inherited status, code and message. Most are
 * strings stored and returned unchanged; there is also one int, one boolean and one nested
 * TiZhiChengInfo object. Numeric-looking values such as height, weight and the target fields stay
 * text, so the caller parses them. The two primitive fields cannot be null: they read 0 and false
 * until set, and a caller cannot tell those defaults from values the reply actually sent.
 */
package com.mobile.chilinehealth.http.model;

public class LoginReturn extends BaseReturn {

	private String avatar;
	private String birthday;
	private String bleVersion;
	private String declaration;
	private String deviceSerialNumber;
	private String email;
	/**
	 * An int, unlike the text fields around it; setGender takes a number, so a reply value must
	 * already be numeric before it reaches here.
	 */
	private int gender;
	private String height;
	/**
	 * A string rather than a boolean; the class does no conversion, so callers compare the exact
	 * text.
	 */
	private String issetup;
	private String nickname;
	private String osVersion;
	/**
	 * Kept apart from telphone; the class never copies one into the other, so each stays null
	 * unless its own setter runs.
	 */
	private String phone;
	private String phoneValid;
	private String realName;
	private String sportlevel;
	private String targetSleep;
	private String targetSteps;
	private String targetWeight;
	private String telphone;
	/**
	 * No import is needed because TiZhiChengInfo lives in this same package; the object is held by
	 * reference and is null until setTiZhiChengInfo runs.
	 */
	private TiZhiChengInfo tiZhiChengInfo;
	private String uid;
	private String weight;
	/**
	 * Defaults to false, so a reply that never sets it reads as not a first login.
	 */
	private boolean firstLogin;
	private String deviceType;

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

	public String getBleVersion() {
		return bleVersion;
	}

	public void setBleVersion(String bleVersion) {
		this.bleVersion = bleVersion;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getIssetup() {
		return issetup;
	}

	public void setIssetup(String issetup) {
		this.issetup = issetup;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneValid() {
		return phoneValid;
	}

	public void setPhoneValid(String phoneValid) {
		this.phoneValid = phoneValid;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSportlevel() {
		return sportlevel;
	}

	public void setSportlevel(String sportlevel) {
		this.sportlevel = sportlevel;
	}

	public String getTargetSleep() {
		return targetSleep;
	}

	public void setTargetSleep(String targetSleep) {
		this.targetSleep = targetSleep;
	}

	public String getTargetSteps() {
		return targetSteps;
	}

	public void setTargetSteps(String targetSteps) {
		this.targetSteps = targetSteps;
	}

	public String getTargetWeight() {
		return targetWeight;
	}

	public void setTargetWeight(String targetWeight) {
		this.targetWeight = targetWeight;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public TiZhiChengInfo getTiZhiChengInfo() {
		return tiZhiChengInfo;
	}

	public void setTiZhiChengInfo(TiZhiChengInfo tiZhiChengInfo) {
		this.tiZhiChengInfo = tiZhiChengInfo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

}
