/*
 * Gathers uid, sort, page, count and time parameters for a friend-list request in the inherited
 * mHashMapParameter map, one key per field.
 */
package com.mobile.chilinehealth.http.model;

public class GetFriendListPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_SORT = "sort";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";
	private String Key_TIME = "time";
	
	public String getKey_TIME(){
		return mHashMapParameter.get(Key_TIME);
	}
	
	/**
	 * The parameter shadows the key field Key_TIME, so this.Key_TIME picks the key "time" and the
	 * argument becomes its value.
	 */
	public void setKey_TIME(String Key_TIME){
		mHashMapParameter.put(this.Key_TIME, Key_TIME);
	}
	
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	
	
	public void setUid(String uid){
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getSort(){
		return mHashMapParameter.get(KEY_SORT);
	}
	/**
	 * sort is stored as given; no default exists, so the key is absent unless set.
	 */
	public void setSort(String sort){
		mHashMapParameter.put(KEY_SORT, sort);
	}
	
	public String getPage(){
		return mHashMapParameter.get(KEY_PAGE);
	}
	public void setPage(String page){
		mHashMapParameter.put(KEY_PAGE, page);
	}
	
	
	public String getCount(){
		return mHashMapParameter.get(KEY_COUNT);
	}
	public void setCount(String count){
		mHashMapParameter.put(KEY_COUNT, count);
	}
	
}
