/*
 * Profile of another user as shown in friend lists: identity, avatar, declaration, step figures,
 * distance, level, weight, last sync time, a percent and two flags. Every value is text except
 * isCheackInSearch, which is a boolean. Each field has a plain getter and setter, except percent,
 * which has a setter only.
 */
package com.mobile.chilinehealth.model;

public class Friend {

	private String avatar;
	/**
	 * averagestep and step are separate strings; neither is computed from the other here.
	 */
	private String averagestep;
	private String declaration;
	/**
	 * The distance is text with no unit attached, so its unit is whatever the code filling it
	 * used.
	 */
	private String distance;
	/**
	 * This boolean defaults to false. Its getter is getIsCheackInSearch rather than the
	 * is-prefixed form, so bean tools see a property named isCheackInSearch.
	 */
	private boolean isCheackInSearch;
	/**
	 * isMyFriend is a string flag rather than a boolean, unlike isCheackInSearch.
	 */
	private String isMyFriend;
	/**
	 * The last sync time is held as text, not a parsed time.
	 */
	private String lastsynctime;
	private String level;
	private String nickname;
	private String step;
	private String uid;
	private String weight;
	/**
	 * percent has a setter only, so this class never returns it.
	 */
	private String percent;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAveragestep() {
		return averagestep;
	}

	public void setAveragestep(String averagestep) {
		this.averagestep = averagestep;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean getIsCheackInSearch() {
		return isCheackInSearch;
	}

	public void setIsCheackInSearch(boolean isCheackInSearch) {
		this.isCheackInSearch = isCheackInSearch;
	}

	public String getIsMyFriend() {
		return isMyFriend;
	}

	public void setIsMyFriend(String isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	public String getLastsynctime() {
		return lastsynctime;
	}

	public void setLastsynctime(String lastsynctime) {
		this.lastsynctime = lastsynctime;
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

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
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

	public void setPercent(String percent) {
		this.percent = percent;
	}

}
