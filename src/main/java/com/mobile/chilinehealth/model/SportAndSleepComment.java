/*
 * Holds one comment by uid, nickname and avatar with its text, id and time, all Strings; the class
 * exposes setters only, each storing its argument as given.
 */
package com.mobile.chilinehealth.model;

public class SportAndSleepComment {

	private String avatar;
	private String comment;
	private String commentId;
	private String commentTime;
	private String nickname;
	private String uid;

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
