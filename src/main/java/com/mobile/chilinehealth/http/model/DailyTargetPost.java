/*
 * Request parameters for setting daily exercise targets, where every setter writes a string under
 * a fixed key into the inherited mHashMapParameter map and every getter reads it back, so the
 * object keeps no values outside that map. The two key groups overlap: each goal accessor shares
 * its map entry with a target or weight accessor, and weight, targetWeightMin, targetWeightMax,
 * targetFate, targetFateMin and targetFateMax can each be written through two setters. When two
 * setters share a key, the one called last decides the value sent.
 */
package com.mobile.chilinehealth.http.model;

//每日运动目标接口
public class DailyTargetPost extends BasePost{
	
	/**
	 * Keys used by the target and weight accessors below; each string is the parameter name stored
	 * in mHashMapParameter.
	 */
	private String KEY_UID="uid";
	private String KEY_SLEEPTIME="sleepTime";
	private String KEY_CALORIES="calories";
	private String KEY_STEPS="steps";
	private String KEY_TARGET_WEIGHT="targetWeight";
	private String KEY_TARGET_WEIGHT_MIN="targetWeightMin";
	private String KEY_TARGET_WEIGHT_MAX="targetWeightMax";
	private String KEY_TARGET_FATE="targetFate";
	private String KEY_TARGET_FATE_MIN="targetFateMin";
	private String KEY_TARGET_FATE_MAX="targetFateMax";
	private String KEY_WEIGHT="weight";
	
	
	
	/**
	 * Except userIndex, every string here repeats a key from the block above, so accessors built
	 * on these constants alias those same entries.
	 */
	private String KEY_USERINDEX="userIndex";
	private String KEY_GOALWEIGHT="targetWeight";
	private String KEY_GOALWEIGHTMIN="targetWeightMin";
	private String KEY_GOALWEIGHTMAX="targetWeightMax";
	private String KEY_GOALFATE="targetFate";
	private String KEY_GOALFATEMIN="targetFateMin";
	private String KEY_GOALFATEMAX="targetFateMax";
	private String KEY_GOALWEIGHT2="weight";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	public String getSleepTime() {
		return mHashMapParameter.get(KEY_SLEEPTIME);
	}
	public void setSleepTime(String sleepTime) {
		mHashMapParameter.put(KEY_SLEEPTIME, sleepTime);
	}
	
	public String getCalories() {
		return mHashMapParameter.get(KEY_CALORIES);
	}
	public void setCalories(String calories) {
		mHashMapParameter.put(KEY_CALORIES, calories);
	}
	
	public String getSteps() {
		return mHashMapParameter.get(KEY_STEPS);
	}
	public void setSteps(String steps) {
		mHashMapParameter.put(KEY_STEPS, steps);
	}
	
	/**
	 * Reads the weight entry through KEY_GOALWEIGHT2, the same entry getWeight returns, not
	 * targetWeight.
	 */
	public String getGoalWeight() {
		return mHashMapParameter.get(KEY_GOALWEIGHT2);
	}
	/**
	 * Writes weight, so calling setGoalWeight("60") and then setWeight("58") sends weight=58
	 * because the second put overwrites the first.
	 */
	public void setGoalWeight(String weight) {
		mHashMapParameter.put(KEY_GOALWEIGHT2, weight);
	}
	public String getGoalWeightMin() {
		return mHashMapParameter.get(KEY_GOALWEIGHTMIN);
	}
	/**
	 * Shares targetWeightMin with setTargetWeightMin; whichever of the two runs later wins.
	 */
	public void setGoalWeightMin(String weightmin) {
		mHashMapParameter.put(KEY_GOALWEIGHTMIN, weightmin);
	}
	public String getGoalWeightMax() {
		return mHashMapParameter.get(KEY_GOALWEIGHTMAX);
	}
	public void setGoalWeightMax(String weightmax) {
		mHashMapParameter.put(KEY_GOALWEIGHTMAX, weightmax);
	}
	
	public String getGoalFate() {
		return mHashMapParameter.get(KEY_GOALFATE);
	}
	/**
	 * Writes targetFate, the same entry setTargetFate writes.
	 */
	public void setGoalFate(String fate) {
		mHashMapParameter.put(KEY_GOALFATE, fate);
	}
	public String getGoalFateMin() {
		return mHashMapParameter.get(KEY_GOALFATEMIN);
	}
	public void setGoalFateMin(String fatemin) {
		mHashMapParameter.put(KEY_GOALFATEMIN, fatemin);
	}
	public String getGoalFateMax() {
		return mHashMapParameter.get(KEY_GOALFATEMAX);
	}
	public void setGoalFateMax(String fatemax) {
		mHashMapParameter.put(KEY_GOALFATEMAX, fatemax);
	}
	
	public String getUserIndex() {
		return mHashMapParameter.get(KEY_USERINDEX);
	}
	/**
	 * userIndex is the only key in the second block with no twin in the first.
	 */
	public void setUserIndex(String userIndex) {
		mHashMapParameter.put(KEY_USERINDEX, userIndex);
	}
	
	/**
	 * Reads targetWeight, which no goal accessor touches, since setGoalWeight writes weight
	 * instead.
	 */
	public String getTargetWeight() {
		return mHashMapParameter.get(KEY_TARGET_WEIGHT);
	}

	public void setTargetWeight(String targetWeight) {
		mHashMapParameter.put(KEY_TARGET_WEIGHT, targetWeight);
	}

	public String getTargetWeightMin() {
		return mHashMapParameter.get(KEY_TARGET_WEIGHT_MIN);
	}

	public void setTargetWeightMin(String targetWeightMin) {
		mHashMapParameter.put(KEY_TARGET_WEIGHT_MIN, targetWeightMin);
	}

	public String getTargetWeightMax() {
		return mHashMapParameter.get(KEY_TARGET_WEIGHT_MAX);
	}

	public void setTargetWeightMax(String targetWeightMax) {
		mHashMapParameter.put(KEY_TARGET_WEIGHT_MAX, targetWeightMax);
	}

	public String getTargetFate() {
		return mHashMapParameter.get(KEY_TARGET_FATE);
	}

	public void setTargetFate(String targetFate) {
		mHashMapParameter.put(KEY_TARGET_FATE, targetFate);
	}

	public String getTargetFateMin() {
		return mHashMapParameter.get(KEY_TARGET_FATE_MIN);
	}

	public void setTargetFateMin(String targetFateMin) {
		mHashMapParameter.put(KEY_TARGET_FATE_MIN, targetFateMin);
	}

	public String getTargetFateMax() {
		return mHashMapParameter.get(KEY_TARGET_FATE_MAX);
	}

	public void setTargetFateMax(String targetFateMax) {
		mHashMapParameter.put(KEY_TARGET_FATE_MAX, targetFateMax);
	}
	
	public String getWeight() {
		return mHashMapParameter.get(KEY_WEIGHT);
	}

	/**
	 * Writes the same weight entry as setGoalWeight, so a request can carry only one weight value.
	 */
	public void setWeight(String weight) {
		mHashMapParameter.put(KEY_WEIGHT, weight);
	}
}
