/*
 * Plain holder for a user's daily targets and the body data they depend on, with no logic of its
 * own. Every value is a String that starts as null. No method parses, checks or links the values,
 * so a lower bound above its upper bound, or a non-numeric step count, passes through unchanged.
 */
package com.mobile.chilinehealth.model;

public class DailyTargect {
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 身高
	 */
	private String height;
	/**
	 * 目标体重
	 */
	private String targetWeight;
	/**
	 * 出生日期
	 */
	private String birthday;
	
	/**
	 * The weight bounds are stored separately from targetWeight, and nothing here keeps the target
	 * between them.
	 */
	private String targetWeightMin;
	private String targetWeightMax;
	
	/**
	 * Same target-plus-bounds layout as the weight fields, again with no check between the three
	 * values.
	 */
	private String targetFate;
	private String targetFateMin;
	private String targetFateMax;
	
	private String steps;
	
	private String sleepTime;

	public String getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getTargetWeight() {
		return targetWeight;
	}

	public void setTargetWeight(String targetWeight) {
		this.targetWeight = targetWeight;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGender() {
		return gender;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeight() {
		return height;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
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

	public String getTargetFateMin() {
		return targetFateMin;
	}

	public void setTargetFateMin(String targetFateMin) {
		this.targetFateMin = targetFateMin;
	}

	public String getTargetFateMax() {
		return targetFateMax;
	}

	public void setTargetFateMax(String targetFateMax) {
		this.targetFateMax = targetFateMax;
	}

}
