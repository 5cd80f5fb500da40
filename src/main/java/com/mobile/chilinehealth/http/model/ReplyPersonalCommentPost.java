/*
 * Holds the parameters of a reply to a personal comment: the replying user, comment id, reply
 * text, replied-to user and owner uid. The private fields hold only key names; the values live in
 * the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class ReplyPersonalCommentPost extends BasePost {
	/**
	 * The field Uid holds the key "uid", not a user id.
	 */
	private String Uid = "uid";
	private String CommentId = "commentId";
	private String Reply = "reply";
	private String Replyuid = "replyuid";
	/**
	 * The "ownerUid" key is kept apart from "uid" and "replyuid", so three different user ids can
	 * travel in one request.
	 */
	private String ownerUid = "ownerUid";

	public String getOwnerUid() {
		return mHashMapParameter.get(ownerUid);
	}

	public void setOwnerUid(String mUid) {
		mHashMapParameter.put(ownerUid, mUid);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public String getCommentId() {
		return mHashMapParameter.get(CommentId);
	}

	public void setCommentId(String cId) {
		mHashMapParameter.put(CommentId, cId);
	}

	public String getReply() {
		return mHashMapParameter.get(Reply);
	}

	public void setReply(String reply) {
		mHashMapParameter.put(Reply, reply);
	}

	public String getReplyuid() {
		return mHashMapParameter.get(Replyuid);
	}

	public void setReplyuid(String replyuid) {
		mHashMapParameter.put(Replyuid, replyuid);
	}
}
