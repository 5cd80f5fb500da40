/*
 * Gathers the parameters of a reply to an activity comment: the replying user, the comment, the
 * reply text, the user being replied to and the activity. Each setter writes one string into the
 * inherited parameter map under its key, and the matching getter reads it back.
 */
package com.mobile.chilinehealth.http.model;

public class ReplyActivityCommentPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_COMMENTID = "commentId";
	private String KEY_REPLY = "reply";
	/**
	 * The key "replyuid" is separate from "uid", so the replier and the replied-to user are both
	 * sent.
	 */
	private String KEY_REPLYUID = "replyuid";
	private String KEY_ACTIVITY = "activityId";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	/**
	 * The argument is stored under the "uid" key.
	 */
	public void setUid(String city) {
		mHashMapParameter.put(KEY_UID, city);
	}

	public String getCommentId() {
		return mHashMapParameter.get(KEY_COMMENTID);
	}

	public void setCommentId(String commentid) {
		mHashMapParameter.put(KEY_COMMENTID, commentid);
	}

	public String getReply() {
		return mHashMapParameter.get(KEY_REPLY);
	}

	public void setReply(String reply) {
		mHashMapParameter.put(KEY_REPLY, reply);
	}

	public String getReplyuid() {
		return mHashMapParameter.get(KEY_REPLYUID);
	}

	public void setReplyuid(String replyuid) {
		mHashMapParameter.put(KEY_REPLYUID, replyuid);
	}

	public String getActivityId() {
		return mHashMapParameter.get(KEY_ACTIVITY);
	}

	public void setActivityId(String mActivityId) {
		mHashMapParameter.put(KEY_ACTIVITY, mActivityId);
	}

}
