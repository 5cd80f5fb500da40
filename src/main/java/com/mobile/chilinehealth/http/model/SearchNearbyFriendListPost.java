/*
 * Holds the user id and paging values for a nearby-friend search in the inherited parameter map.
 * Unlike the keyword search, it carries no keyword parameter.
 */
package com.mobile.chilinehealth.http.model;

public class SearchNearbyFriendListPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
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
