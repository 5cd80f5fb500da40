/*
 * Holds a light user profile: nickname, birthday, height, weight, gender, a user index, and target
 * weight and fat values with minimum and maximum bounds. Every value except userIndex is a String,
 * so any arithmetic or comparison needs parsing first. Nothing here checks that a minimum is below
 * its maximum or that a target lies between them. Getters return null until their setters run,
 * while userIndex reads 0.
 */
package com.mobile.chilinehealth.model;

public class UserLiteAccount {

	private String nickname;// 用户名称

	private String birthday;// 生日

	private String height;// 身高

	private String weight;// 体重

	private String gender;// 性别

	/**
	 * An int, not a String, so it defaults to 0, and an unset index reads the same as index 0.
	 */
	private int userIndex;// 用户索引

	private String targetWeight;// 目标体重

	private String targetWeightMin;// 目标体重最小值

	private String targetWeightMax;// 目标体重最大值

	/**
	 * The fat target and its bounds use the same string form as the weight targets.
	 */
	private String targetFate;// 目标脂肪

	private String targetFateMax;// 目标脂肪最大值

	private String targetFateMin;// 目标脂肪最小值
	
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getUserIndex() {
		return userIndex;
	}

	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}

	public String getTargetWeight() {
		return targetWeight;
	}

	public void setTargetWeight(String targetWeight) {
		this.targetWeight = targetWeight;
	}

	public String getTargetWeightMin() {
		return targetWeightMin;
	}

	public void setTargetWeightMin(String targetWeightMin) {
		this.targetWeightMin = targetWeightMin;
	}

	public String getTargetWeightMax() {
		return targetWeightMax;
	}

	public void setTargetWeightMax(String targetWeightMax) {
		this.targetWeightMax = targetWeightMax;
	}

	public String getTargetFate() {
		return targetFate;
	}

	public void setTargetFate(String targetFate) {
		this.targetFate = targetFate;
	}

	public String getTargetFateMax() {
		return targetFateMax;
	}

	public void setTargetFateMax(String targetFateMax) {
		this.targetFateMax = targetFateMax;
	}

	public String getTargetFateMin() {
		return targetFateMin;
	}

	public void setTargetFateMin(String targetFateMin) {
		this.targetFateMin = targetFateMin;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}


}
