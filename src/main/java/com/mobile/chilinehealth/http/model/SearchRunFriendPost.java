/*
 * Holds the user id, run id, search keyword and paging values for searching friends within a run.
 * Each field holds only a key name. Setters put the given string under that key, and getters read
 * it back from the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class SearchRunFriendPost extends BasePost {
	private String uid = "uid";
	private String runId = "runId";
	private String keyword = "keyword";
	private String page = "page";
	private String count = "count";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String mUid) {
		mHashMapParameter.put(uid, mUid);
	}
	public String getRunId() {
		return mHashMapParameter.get(runId);
	}
	public void setRunId(String mRunId) {
		mHashMapParameter.put(runId, mRunId);
	}

	public String getKeyword() {
		return mHashMapParameter.get(keyword);
	}

	public void setKeyword(String mKeyword) {
		mHashMapParameter.put(keyword, mKeyword);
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
