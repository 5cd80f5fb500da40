/*
 * Request parameters for a club's dynamics feed: a user id, a dynamic id, page, count and club id,
 * each stored as a string in the inherited map.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 获取社区动态
 * 
 */
public class GetClubDynamicPost extends BasePost {
	private String KEY_UID = "uid";
	/**
	 * Only keys whose setters were called are put into the map; the others are never written by
	 * this class.
	 */
	private String KEY_DYNAMICID = "dynamicId";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";
	private String KEY_CLUBID = "clubId";

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setDynamicId(String dynamicId) {
		mHashMapParameter.put(KEY_DYNAMICID, dynamicId);
	}

	public String getDynamicId() {
		return mHashMapParameter.get(KEY_DYNAMICID);
	}

	public String getPage() {
		return mHashMapParameter.get(KEY_PAGE);
	}

	/**
	 * The paging values are strings, e.g. setPage("1") with setCount("20").
	 */
	public void setPage(String page) {
		mHashMapParameter.put(KEY_PAGE, page);
	}

	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}

	public void setCount(String count) {
		mHashMapParameter.put(KEY_COUNT, count);
	}

	public String getClubId() {
		return mHashMapParameter.get(KEY_CLUBID);
	}

	public void setClubId(String clubId) {
		this.mHashMapParameter.put(this.KEY_CLUBID, clubId);
	}

}
