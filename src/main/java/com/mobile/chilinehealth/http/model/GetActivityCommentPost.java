/*
 * Request parameters for fetching comments on an activity, keyed by activityId along with
 * commentId and count, all stored as strings in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

//查询活动评论接口
public class GetActivityCommentPost extends BasePost {
	private String activityId = "activityId";
	private String commentId = "commentId";
	private String count = "count";

	public String getActivityId() {
		return mHashMapParameter.get(activityId);
	}

	public void setActivityId(String activityId) {
		mHashMapParameter.put(this.activityId, activityId);
	}

	public String getCommentId() {
		return mHashMapParameter.get(commentId);
	}

	/**
	 * this.commentId is the key field; the argument shadows it and supplies the value.
	 */
	public void setCommentId(String commentId) {
		mHashMapParameter.put(this.commentId, commentId);
	}

	public String getCount() {
		return mHashMapParameter.get(count);
	}

	public void setCount(String count) {
		mHashMapParameter.put(this.count, count);
	}
	
}
