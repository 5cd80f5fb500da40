/*
 * Paged request parameters for a club's activities: a user id, club id, page, count and type
 * value, all stored as strings in the inherited map.
 */
package com.mobile.chilinehealth.http.model;

/**
 * GetClubActivity
 */

public class GetClubActivityPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_CLUBID = "clubId";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";
	/**
	 * It is named RANK_TYPE but is stored under the "type" key, and getRankType and setRankType
	 * both read and write that key.
	 */
	private String RANK_TYPE="type";
	
	public String getRankType(){
		return mHashMapParameter.get(RANK_TYPE);
	}
	
	public void setRankType(String rankType){
		this.mHashMapParameter.put(this.RANK_TYPE, rankType);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(this.KEY_UID, uid);
	}

	public String getClubId() {
		return mHashMapParameter.get(KEY_CLUBID);
	}

	public void setClubId(String clubId) {
		this.mHashMapParameter.put(this.KEY_CLUBID, clubId);
	}

	/**
	 * Page and count go in as strings, e.g. setPage("2") with setCount("10").
	 */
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
