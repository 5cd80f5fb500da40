/*
 * Holds a user id, a search keyword and paging values for a friend search, each kept as a string
 * in the inherited parameter map. Nothing is encoded or trimmed here, so the keyword is stored
 * exactly as passed.
 */
package com.mobile.chilinehealth.http.model;

public class SearchFriendListPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_KEYWORD = "keyword";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getKeyword() {
		return mHashMapParameter.get(KEY_KEYWORD);
	}

	/**
	 * An empty keyword is stored as an empty string, not dropped.
	 */
	public void setKeyword(String keyword) {
		mHashMapParameter.put(KEY_KEYWORD, keyword);
	}

	public String getPage() {
		return mHashMapParameter.get(KEY_PAGE);
	}

	public void setPage(String page) {
		mHashMapParameter.put(KEY_PAGE, page);
	}

	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}

	public void setCount(String count) {
		mHashMapParameter.put(KEY_COUNT, count);
	}

}
