/*
 * Holds one feed entry: a numeric id, the author's uid, nickname and avatar, content, time and
 * source, love and comment counts, two int flags, and an image array kept as a single string. The
 * fields are package-private, so other classes in this package can read and write them directly
 * without going through the accessors.
 */
package com.mobile.chilinehealth.model;

public class RunDynamic {

	/**
	 * Package-private and an int, so the id is zero until set, and classes in the same package can
	 * change it without calling the setter.
	 */
	int mDynamicId;
	String mUID;
	String mNickName;
	String mAvatar;
	String mContent;
	String mTime;
	String mFrom;
	int mLove;
	int mComment;
	/**
	 * Stored as an int; the getter and setter keep this same spelling.
	 */
	int mIfPary;
	/**
	 * A single String rather than a list, so this class does no splitting into separate images.
	 */
	String mImageArray;
	int mIsCollect;
	public String getmImageArray() {
		return mImageArray;
	}
	public void setmImageArray(String mImageArray) {
		this.mImageArray = mImageArray;
	}
	public String getmUID() {
		return mUID;
	}
	public void setmUID(String mUID) {
		this.mUID = mUID;
	}
	public String getmNickName() {
		return mNickName;
	}
	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}
	public String getmAvatar() {
		return mAvatar;
	}
	public void setmAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}
	
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public int getmDynamicId() {
		return mDynamicId;
	}
	public void setmDynamicId(int mDynamicId) {
		this.mDynamicId = mDynamicId;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public String getmFrom() {
		return mFrom;
	}
	public void setmFrom(String mFrom) {
		this.mFrom = mFrom;
	}
	public int getmLove() {
		return mLove;
	}
	public void setmLove(int mLove) {
		this.mLove = mLove;
	}
	public int getmComment() {
		return mComment;
	}
	public void setmComment(int mComment) {
		this.mComment = mComment;
	}
	public int getmIfPary() {
		return mIfPary;
	}
	public void setmIfPary(int mIfPary) {
		this.mIfPary = mIfPary;
	}
	public int getmIsCollect() {
		return mIsCollect;
	}
	public void setmIsCollect(int mIsCollect) {
		this.mIsCollect = mIsCollect;
	}

	

	
	
	
}
