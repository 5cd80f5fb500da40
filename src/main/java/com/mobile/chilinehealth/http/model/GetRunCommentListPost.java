/*
 * Holds the runId, commentId, count and uid parameters for a run comment list request in the
 * inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunCommentListPost extends BasePost {
	private String runId = "runId";
	private String commentId = "commentId";
	private String count = "count";
	private String uid = "uid";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		// Each setter qualifies the key with this because its parameter shares the key field's
		// name; dropping this would use the value as its own key.
		mHashMapParameter.put(this.uid, uid);
	}

	public String getRunId() {
		return mHashMapParameter.get(runId);
	}

	public void setRunId(String runId) {
		mHashMapParameter.put(this.runId, runId);
	}

	public String getCommentId() {
		return mHashMapParameter.get(commentId);
	}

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
