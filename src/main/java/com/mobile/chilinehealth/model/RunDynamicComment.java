/*
 * Holds one comment on a run dynamic: the commenter's uid, nickname and avatar, the comment text
 * and time, a reply user name, and int id and type values, each with a plain getter and setter.
 */
package com.mobile.chilinehealth.model;

public class RunDynamicComment {

	private String avatar;
	private String comment;
	/**
	 * commmentId and type are ints and read 0 until set.
	 */
	private int commmentId;
	private String nickName;
	/**
	 * replyUserName is null until setReplyUserName runs; nothing else in the class sets it.
	 */
	private String replyUserName;
	private String time;
	private int type;
	private String uid;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getCommmentId() {
		return commmentId;
	}

	public void setCommmentId(int commmentId) {
		this.commmentId = commmentId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
