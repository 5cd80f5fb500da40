/*
 * Holds the parameters of a reply to a run comment, including a picture value, as strings in the
 * inherited parameter map. Each private field holds a key name, for example runId holds "runId".
 * The value passed to setRunId is what gets stored under that key.
 */
package com.mobile.chilinehealth.http.model;

public class ReplyRunCommentPost extends BasePost {
	private String uid = "uid";
	private String commentId = "commentId";
	private String reply = "reply";
	private String replyuid = "replyuid";
	private String runId = "runId";
	private String picture = "picture";

	public String getPicture() {
		return mHashMapParameter.get(picture);
	}

	/**
	 * The picture string is stored unchanged. A later call replaces the earlier picture rather
	 * than adding a second one.
	 */
	public void setPicture(String mPicture) {
		mHashMapParameter.put(picture, mPicture);
	}

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String mUid) {
		mHashMapParameter.put(uid, mUid);
	}

	public String getCommentId() {
		return mHashMapParameter.get(commentId);
	}

	public void setCommentId(String cId) {
		mHashMapParameter.put(commentId, cId);
	}

	public String getReply() {
		return mHashMapParameter.get(reply);
	}

	public void setReply(String mReply) {
		mHashMapParameter.put(reply, mReply);
	}

	public String getReplyuid() {
		return mHashMapParameter.get(replyuid);
	}

	public void setReplyuid(String mReplyUid) {
		mHashMapParameter.put(replyuid, mReplyUid);
	}

	public String getRunId() {
		return mHashMapParameter.get(runId);
	}

	public void setRunId(String mRunId) {
		mHashMapParameter.put(runId, mRunId);
	}
}
