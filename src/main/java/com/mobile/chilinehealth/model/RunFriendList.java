package com.mobile.chilinehealth.model;

public class RunFriendList {

	private String avatar;
	private String distance;
	private String isInvite;
	private String level;
	private String nickname;
	private String uid;
	private String declaration;
	private String isMyFriend;
	private String step;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIsInvite() {
		return isInvite;
	}

	public void setIsInvite(String isInvite) {
		this.isInvite = isInvite;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public void setIsMyFriend(String isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	public void setStep(String step) {
		this.step = step;
	}

}
