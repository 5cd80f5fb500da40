/*
 * Holds one reply comment: the replier's uid, nickname and avatar as Strings, and the comment id,
 * content and dynamic id as ints, each with a plain getter and setter.
 */
package com.mobile.chilinehealth.model;

public class MyReplyComment {

	private String avatar;
	private int commentId;
	/**
	 * content is declared as an int, like commentId and dynamicId, so all three read 0 until set.
	 */
	private int content;
	private int dynamicId;
	private String nickName;
	private String uid;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}

	public int getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(int dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
