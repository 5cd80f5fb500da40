/*
 * Holds the runId, uid, page, count and type parameters for a run description request, each
 * written as a string under its own key in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunDescriptionVersionTwoPost extends BasePost {

	private String runId = "runId";
	private String uid = "uid";
	private String page = "page";
	private String count = "count";
	private String type = "type";
	
	public String getType() {
		return mHashMapParameter.get(type);
	}
	
	public void setType(String type) {
		// this.type is the key field and the unqualified type is the parameter, as in every setter
		// here.
		mHashMapParameter.put(this.type, type);
	}

	public String getRunId() {
		return mHashMapParameter.get(runId);
	}

	public void setRunId(String runId) {
		mHashMapParameter.put(this.runId, runId);
	}

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getPage() {
		return mHashMapParameter.get(page);
	}

	public void setPage(String page) {
		mHashMapParameter.put(this.page, page);
	}

	public String getCount() {
		return mHashMapParameter.get(count);
	}

	public void setCount(String count) {
		mHashMapParameter.put(this.count, count);
	}

}
