/*
 * One comment on a friend's post. It uses strings for the author, content, images, origin and
 * time, and ints for the comment id, type and official flag. The int fields read 0 until set, so
 * an unset comment id cannot be told from a real id of 0.
 */
package com.mobile.chilinehealth.model;

public class FriendDyanmicComment {

	private String avatar;
	/**
	 * The id is an int here, unlike the string ids in ClubComment and Commend, so values outside
	 * int range cannot be held.
	 */
	private int commmentId;
	private String content;
	/**
	 * from is plain text naming the comment's origin, as supplied.
	 */
	private String from;
	/**
	 * imageArray and imageUrl are two independent strings; this class does not split imageArray or
	 * relate it to imageUrl.
	 */
	private String imageArray;
	private String imageUrl;
	/**
	 * isOfficial is an int flag, so callers test its number rather than a boolean.
	 */
	private int isOfficial;
	private String nickName;
	private String replyUserName;
	private String time;
	/**
	 * The type is an int code with no range check; its meaning lives with callers.
	 */
	private int type;
	private String uid;
	/**
	 * officialUrl has a setter only and is kept separate from imageUrl.
	 */
	private String officialUrl;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCommmentId() {
		return commmentId;
	}

	public void setCommmentId(int commmentId) {
		this.commmentId = commmentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getImageArray() {
		return imageArray;
	}

	public void setImageArray(String imageArray) {
		this.imageArray = imageArray;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(int isOfficial) {
		this.isOfficial = isOfficial;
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

	public void setOfficialUrl(String officialUrl) {
		this.officialUrl = officialUrl;
	}

}
