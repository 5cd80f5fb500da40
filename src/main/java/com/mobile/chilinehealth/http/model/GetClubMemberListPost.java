/*
 * Paged request parameters for a club's member list: a user id, club id, page and count, stored
 * under "uid", "clubId", "page" and "count".
 */
package com.mobile.chilinehealth.http.model;

public class GetClubMemberListPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_CLUBID = "clubId";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";
	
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
	 * These are named getClubPage and getClubCount, yet they read the plain "page" and "count"
	 * keys shared with other paged posts.
	 */
	public String getClubPage(){
		return mHashMapParameter.get(KEY_PAGE);
	}
	
	public void setClubPage(String clubPage){
		this.mHashMapParameter.put(this.KEY_PAGE, clubPage);
	}
	
	public String getClubCount(){
		return mHashMapParameter.get(KEY_COUNT);
	}
	
	public void setClubCount(String clubCount){
		this.mHashMapParameter.put(this.KEY_COUNT, clubCount);
	}
}
