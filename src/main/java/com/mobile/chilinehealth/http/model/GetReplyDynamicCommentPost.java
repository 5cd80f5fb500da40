/*
 * Holds the parameters for replying to a comment on a dynamic: the poster's replyuid, the
 * replier's uid, the dynamic and comment ids, and the reply text. Each is stored under its own key
 * in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetReplyDynamicCommentPost extends BasePost {
	/*帖子发表人的id*/
	private String KEY_REPLY_UID = "replyuid";
	
	/*回复人的UID*/
	private String KEY_UID = "uid";

	/* 动态的ID */
	private String KEY_DYNAMIC_ID = "dynamicId";

	/* 评论ID */
	private String KEY_COMMENT_ID = "commentId";

	/* 回复内容 */
	private String KEY_REPLY = "reply";

	public String getReplyUid() {
		return mHashMapParameter.get(KEY_REPLY_UID);
	}

	public void setReplyUid(String replyUid) {
		mHashMapParameter.put(KEY_REPLY_UID, replyUid);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getDynamicId() {
		return mHashMapParameter.get(KEY_DYNAMIC_ID);
	}

	public void setDynamicId(String dynamicId) {
		mHashMapParameter.put(KEY_DYNAMIC_ID, dynamicId);
	}

	public String getCommentId() {
		return mHashMapParameter.get(KEY_COMMENT_ID);
	}

	public void setCommentId(String commentId) {
		mHashMapParameter.put(KEY_COMMENT_ID, commentId);
	}
	
	public String getReply() {
		return mHashMapParameter.get(KEY_REPLY);
	}
	
	/**
	 * The reply text is stored as given; no length or empty check happens here.
	 */
	public void setReply(String reply) {
		mHashMapParameter.put(KEY_REPLY, reply);
	}
	
}
