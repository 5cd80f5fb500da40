/*
 * Builds the request parameters for fetching comments on one run dynamic: each setter stores its
 * string under a fixed key in the inherited parameter map, and the matching getter reads that same
 * key back.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunDynamicCommentPost extends BasePost {
	private String KEY_DYNAMICID = "dynamicId";
	private String KEY_COUNT = "count";
	private String KEY_PAGE = "page";
	
	public GetRunDynamicCommentPost() {
		super();
	}
	
	public void setCount(String mCount) {
		mHashMapParameter.put(KEY_COUNT, mCount);
	}
	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}
	public void setDynamicId(String mDynamicId) {
		mHashMapParameter.put(KEY_DYNAMICID, mDynamicId);
	}
	
	public String getDynamicId() {
		return mHashMapParameter.get(KEY_DYNAMICID);
	}
	
	
	public String getPage() {
		return mHashMapParameter.get(KEY_PAGE);
	}

	public void setPage(String page) {
		this.mHashMapParameter.put(KEY_PAGE, page);
	}
}
