/*
 * Gathers parameters for a paged GPS data list request: uid, two sort options (sortTime,
 * sortSport), page, count and time, each under its own key in the inherited mHashMapParameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetGPSdataPost extends BasePost {
	private String KEY_UID = "uid";
	/**
	 * sortTime and sortSport are separate keys, so setting both leaves both in the map; neither
	 * setter removes the other.
	 */
	private String KEY_SORTTIME = "sortTime";
	
	private String KEY_SORTSPORT = "sortSport";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";
	private String KEY_TIME = "time";
	
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid){
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getSortTime() {
		return mHashMapParameter.get(KEY_SORTTIME);
	}
	public void setSortTime(String sortTime){
		mHashMapParameter.put(KEY_SORTTIME, sortTime);
	}
	
	
	public String getSortSport() {
		return mHashMapParameter.get(KEY_SORTSPORT);
	}
	public void setSortSport(String sortSport){
		mHashMapParameter.put(KEY_SORTSPORT, sortSport);
	}
	
	public String getPage() {
		return mHashMapParameter.get(KEY_PAGE);
	}
	/**
	 * page and count take strings and no defaults are put, so each key is absent until its setter
	 * runs.
	 */
	public void setPage(String page){
		mHashMapParameter.put(KEY_PAGE, page);
	}
	
	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}
	public void setCount(String count){
		mHashMapParameter.put(KEY_COUNT, count);
	}
	
	public String getTime() {
		return mHashMapParameter.get(KEY_TIME);
	}
	public void setTime(String time){
		mHashMapParameter.put(KEY_TIME, time);
	}
	
	
}
