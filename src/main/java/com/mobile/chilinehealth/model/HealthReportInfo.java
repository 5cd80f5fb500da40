/*
 * Holds one health report entry: the poster's uid, nickname and avartar, the report's title,
 * content, url and image, its type, source and ids, and its times. Every field except mImageArray
 * is a String with a plain getter and setter that store the value unchanged, so nothing is parsed
 * or derived and an unset field reads null.
 */
package com.mobile.chilinehealth.model;

import java.util.List;

public class HealthReportInfo {

	private String avartar;
	/**
	 * collectTime and time are two independent Strings in whatever format was set.
	 */
	private String collectTime;
	/**
	 * dynamicId and messageId are separate String ids; the class does not relate them to each
	 * other.
	 */
	private String dynamicId;
	private String from;
	private String healthContent;
	private String healthTitle;
	/**
	 * ifDelete and ifPray are String flags, not booleans, so callers compare their text.
	 */
	private String ifDelete;
	private String ifPray;
	private String img;
	private String messageId;
	private String nickname;
	private String reporturl;
	private String time;
	private String type;
	private String uid;
	/**
	 * setmImageArray keeps the caller's list reference and getmImageArray returns it, so later
	 * changes to that list show here; it is null until set.
	 */
	private List<String> mImageArray;

	public String getAvartar() {
		return avartar;
	}

	public void setAvartar(String avartar) {
		this.avartar = avartar;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getHealthContent() {
		return healthContent;
	}

	public void setHealthContent(String healthContent) {
		this.healthContent = healthContent;
	}

	public String getHealthTitle() {
		return healthTitle;
	}

	public void setHealthTitle(String healthTitle) {
		this.healthTitle = healthTitle;
	}

	public String getIfDelete() {
		return ifDelete;
	}

	public void setIfDelete(String ifDelete) {
		this.ifDelete = ifDelete;
	}

	public String getIfPray() {
		return ifPray;
	}

	public void setIfPray(String ifPray) {
		this.ifPray = ifPray;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReporturl() {
		return reporturl;
	}

	public void setReporturl(String reporturl) {
		this.reporturl = reporturl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<String> getmImageArray() {
		return mImageArray;
	}

	public void setmImageArray(List<String> mImageArray) {
		this.mImageArray = mImageArray;
	}

}
