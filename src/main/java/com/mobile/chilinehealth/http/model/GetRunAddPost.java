/*
 * Holds the type, runId and uid parameters in the inherited parameter map, with each key field
 * declared just before its accessor pair.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunAddPost extends BasePost {
	private String KEY_TYPE = "type";
	
	public String getType() {
		return mHashMapParameter.get(KEY_TYPE);
	}
	
	public void setType(String type) {
		mHashMapParameter.put(KEY_TYPE, type);
	}
	
	/**
	 * Though declared after getType, this key is initialized at construction, before any setter
	 * can use it.
	 */
	private String KEY_RUNID = "runId";
	public String getRunId() {
		return mHashMapParameter.get(KEY_RUNID);
	}
	
	public void setRunId(String runId) {
		mHashMapParameter.put(KEY_RUNID, runId);
	}
	
	private String KEY_UID = "uid";
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	
	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
}
