/*
 * Collects the request parameters for a page of run dynamics: user id, run id, count and page,
 * each stored under its own key in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunDynamicPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_RUNID = "runid";
	private String KEY_COUNT = "count";
    private String page = "page";
	public GetRunDynamicPost() {
		super();
	}
	public void setUID(String mUID) {
		mHashMapParameter.put(KEY_UID, mUID);
	}
	public String getUID() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setRunId(String mRunId) {
		mHashMapParameter.put(KEY_RUNID, mRunId);
	}
	
	public String getRunId() {
		return mHashMapParameter.get(KEY_RUNID);
	}
	public void setCount(String mCount) {
		mHashMapParameter.put(KEY_COUNT, mCount);
	}
	
	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}

	public String getPage() {
		return mHashMapParameter.get(page);
	}

	/**
	 * Here this.page names the key field, and the parameter with the same name is the value stored
	 * under it; without this. the value would be used as its own key.
	 */
	public void setPage(String page) {
		this.mHashMapParameter.put(this.page, page);
	}
}
