/*
 * Summary of a club message thread: the sender's uid, nickname and avatar, the latest content, the
 * time, a message count and a read flag.
 */
package com.mobile.chilinehealth.model;

public class ClubMessage {

	private String avatar;
	private String content;
	/**
	 * The message count is text, so any arithmetic on it needs parsing first.
	 */
	private String messagecount;
	/**
	 * The field and its accessors are spelled nikcname, so any binding by name must use that
	 * spelling.
	 */
	private String nikcname;
	private String time;
	private String uid;
	/**
	 * isRead has a setter only, so this class never hands the value back.
	 */
	private String isRead;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessagecount() {
		return messagecount;
	}

	public void setMessagecount(String messagecount) {
		this.messagecount = messagecount;
	}

	public String getNikcname() {
		return nikcname;
	}

	public void setNikcname(String nikcname) {
		this.nikcname = nikcname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

}
