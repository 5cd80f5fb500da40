/*
 * Paged request parameters for a club's messages: a club id, page and count, stored under
 * "clubid", "page" and "count"; unlike the other club posts, no user id is set here.
 */
package com.mobile.chilinehealth.http.model;

public class GetClubMessagePost extends BasePost {
	private String KEY_CLUBID = "clubid";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";

	public String getClubId() {
		return mHashMapParameter.get(KEY_CLUBID);
	}

	public void setClubId(String clubid) {
		this.mHashMapParameter.put(this.KEY_CLUBID, clubid);
	}

	public String getPage() {
		return mHashMapParameter.get(KEY_PAGE);
	}

	public void setPage(String page) {
		this.mHashMapParameter.put(this.KEY_PAGE, page);
	}

	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}

	public void setCount(String count) {
		this.mHashMapParameter.put(this.KEY_COUNT, count);
	}
}
