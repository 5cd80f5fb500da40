/*
 * Builds the request parameters for comments on a sport or sleep record: record id, comment id,
 * count, date and type, each held under its own key in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetSportAndSleepCommentPost extends BasePost {
	private String KEY_RECORD_ID = "recordId";
	private String KEY_COMMENT_ID = "commentId";
	private String KEY_COUNT = "count";
	private String KEY_DATE = "date";
	private String KEY_TYPE = "type";
	public GetSportAndSleepCommentPost() {
		super();
	}
	public String getDate() {
		return mHashMapParameter.get(KEY_DATE);
	}
	public void setDate(String date) {
		this.mHashMapParameter.put(KEY_DATE, date);
	}
	public String getType() {
		return mHashMapParameter.get(KEY_TYPE);
	}
	public void setType(String type) {
		this.mHashMapParameter.put(KEY_TYPE, type);
	}
	/**
	 * getUid and setUid read and write the recordId key, so a value set here is sent as the record
	 * id.
	 */
	public String getUid() {
		return mHashMapParameter.get(KEY_RECORD_ID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_RECORD_ID, uid);
	}
	
	public String getCommentId() {
		return mHashMapParameter.get(KEY_COMMENT_ID);
	}
	public void setCommentId(String commentId) {
		this.mHashMapParameter.put(KEY_COMMENT_ID, commentId);
	}
	
	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}
	public void setCount(String count) {
		this.mHashMapParameter.put(KEY_COUNT, count);
	}
}
