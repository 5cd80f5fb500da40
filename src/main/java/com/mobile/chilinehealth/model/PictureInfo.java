/*
 * Records one picture's details: uploader uid, nickname and avatar, picture id, full and thumbnail
 * urls, description, address, time and love, all as Strings. The class exposes setters only, and
 * each stores its argument as given.
 */
package com.mobile.chilinehealth.model;

public class PictureInfo {

	private String address;
	private String avatar;
	private String description;
	/**
	 * love is a String, so any count it carries is not checked or parsed here.
	 */
	private String love;
	private String nickname;
	private String pictureId;
	private String thumbUrl;
	private String time;
	private String uid;
	private String url;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
