/*
 * One comment in a club thread. It holds the author fields (uid, nickname, avatar), the content
 * and a type, plus reply fields that name the user replied to and give a reply time. Every field
 * is a string with a getter and a setter.
 */
package com.mobile.chilinehealth.model;

public class ClubComment {

	private String avatar;
	private String commentId;
	private String content;
	private String nickname;
	/**
	 * replyNickname and replyUid describe the target of a reply; they are independent fields, so
	 * setting one does not fill the other.
	 */
	private String replyNickname;
	private String replyUid;
	/**
	 * The reply time is kept as unparsed text.
	 */
	private String replytime;
	/**
	 * The type is free text; what each value means is decided by callers.
	 */
	private String type;
	private String uid;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}

	public String getReplyUid() {
		return replyUid;
	}

	public void setReplyUid(String replyUid) {
		this.replyUid = replyUid;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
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

}
