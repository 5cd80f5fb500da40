/*
 * Identifies one user who praised, by uid, nickname and avatar; RunDynamicPray extends it with the
 * time of the praise.
 */
package com.mobile.chilinehealth.model;

public class PraiseList {

	private String avatar;
	private String nickname;
	private String uid;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

}
