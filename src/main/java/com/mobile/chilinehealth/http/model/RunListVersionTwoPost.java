/*
 * Holds the user id, sort value and paging values for a run-list request. Each is stored as a
 * string in the inherited parameter map under the key held by the matching field.
 */
package com.mobile.chilinehealth.http.model;

public class RunListVersionTwoPost extends BasePost {
	private String uid = "uid";
	private String sort = "sort";
	private String page = "page";
	private String count = "count";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String mUid) {
		mHashMapParameter.put(uid, mUid);
	}

	public String getSort() {
		return mHashMapParameter.get(sort);
	}

	/**
	 * The sort value is stored as given; no set of allowed values is checked here.
	 */
	public void setSort(String mSort) {
		mHashMapParameter.put(sort, mSort);
	}

	public String getPage() {
		return mHashMapParameter.get(page);
	}

	public void setPage(String mPage) {
		mHashMapParameter.put(page, mPage);
	}

	public String getCount() {
		return mHashMapParameter.get(count);
	}

	public void setCount(String mCount) {
		mHashMapParameter.put(count, mCount);
	}
}
