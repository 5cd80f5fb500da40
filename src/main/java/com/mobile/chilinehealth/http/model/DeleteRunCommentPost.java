/*
 * Request parameters for deleting a comment on a run, storing uid, runId and commentId in the
 * inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

//删除跑步评论
public class DeleteRunCommentPost extends BasePost{
	private String uid = "uid";
	private String runId = "runId";
	private String commentId = "commentId";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getRunId() {
		return mHashMapParameter.get(runId);
	}

	/**
	 * this.runId names the key field; inside the setter the bare runId is the value, which shadows
	 * it.
	 */
	public void setRunId(String runId) {
		mHashMapParameter.put(this.runId, runId);
	}
	
	public String getCommentId() {
		return mHashMapParameter.get(commentId);
	}

	public void setCommentId(String commentId) {
		mHashMapParameter.put(this.commentId, commentId);
	}

	
}
