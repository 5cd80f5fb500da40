/*
 * Holds a user profile reply on top of the inherited status, code and message, all as strings that
 * start null and are stored and returned unchanged. Fifteen fields have getter and setter pairs,
 * while calories, sleepTime, steps and userIndex have setters only. Numbers such as height, weight
 * and wristCir stay text, so any arithmetic needs the caller to parse them and handle null.
 */
package com.mobile.chilinehealth.http.model;

public class GetUserInfoReturn extends BaseReturn {

	private String avatar;
	private String birthday;
	private String city;
	/**
	 * Stored in its own field; this class has no tie to User, whose accessor is spelled
	 * declaraton.
	 */
	private String declaration;
	private String email;
	private String emergencyName;
	private String emergencyPhone;
	/**
	 * A string here, while LoginReturn holds gender as an int; converting between the two is left
	 * to callers.
	 */
	private String gender;
	private String height;
	private String nickname;
	/**
	 * Text rather than a boolean; no conversion happens here, so callers must compare the exact
	 * value received.
	 */
	private String phoneValid;
	/**
	 * Spelled realname here, while LoginReturn uses realName; each class's accessors follow its
	 * own spelling.
	 */
	private String realname;
	private String telephone;
	private String weight;
	private String wristCir;
	private String calories;
	private String sleepTime;
	private String steps;
	private String userIndex;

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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmergencyName() {
		return emergencyName;
	}

	public void setEmergencyName(String emergencyName) {
		this.emergencyName = emergencyName;
	}

	public String getEmergencyPhone() {
		return emergencyPhone;
	}

	public void setEmergencyPhone(String emergencyPhone) {
		this.emergencyPhone = emergencyPhone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoneValid() {
		return phoneValid;
	}

	public void setPhoneValid(String phoneValid) {
		this.phoneValid = phoneValid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWristCir() {
		return wristCir;
	}

	public void setWristCir(String wristCir) {
		this.wristCir = wristCir;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public void setUserIndex(String userIndex) {
		this.userIndex = userIndex;
	}

}
