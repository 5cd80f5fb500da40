/*
 * Request parameters for querying a ranking list, storing the caller's uid, a sort value, the
 * levelrank, genderrank, agerank and nearrank values, and page and count for paging as strings in
 * the inherited parameter map. Each field holds its own key string, and inside each setter the
 * argument shadows that field, so this.<field> picks the key and the bare name gives the value.
 */
package com.mobile.chilinehealth.http.model;

//查询排行榜
public class FunnyRankListPost extends BasePost {
	private String uid = "uid";
	private String sort = "sort";
	private String levelrank = "levelrank";
	private String genderrank = "genderrank";
	private String agerank = "agerank";
	private String page = "page";
	private String count = "count";
	private String nearrank="nearrank";
	
	public String getNearrank() {
		return mHashMapParameter.get(nearrank);
	}

	public void setNearrank(String nearrank) {
		mHashMapParameter.put(this.nearrank, nearrank);
	}

	public String getAgerank() {
		return mHashMapParameter.get(agerank);
	}

	public void setAgerank(String agerank) {
		mHashMapParameter.put(this.agerank, agerank);
	}

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getSort() {
		return mHashMapParameter.get(sort);
	}

	public void setSort(String sort) {
		mHashMapParameter.put(this.sort, sort);
	}

	public String getLevelrank() {
		return mHashMapParameter.get(levelrank);
	}

	public void setLevelrank(String levelrank) {
		mHashMapParameter.put(this.levelrank, levelrank);
	}

	public String getGenderrank() {
		return mHashMapParameter.get(genderrank);
	}

	public void setGenderrank(String genderrank) {
		mHashMapParameter.put(this.genderrank, genderrank);
	}

	public String getPage() {
		return mHashMapParameter.get(page);
	}

	/**
	 * page and count pass through as given; no range check or default is applied here.
	 */
	public void setPage(String page) {
		mHashMapParameter.put(this.page, page);
	}

	public String getCount() {
		return mHashMapParameter.get(count);
	}

	public void setCount(String count) {
		mHashMapParameter.put(this.count, count);
	}

}
