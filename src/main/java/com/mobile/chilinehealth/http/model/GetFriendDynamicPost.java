/*
 * Collects uid, dynamicId, count, type and page parameters for a friend-dynamic request in the
 * inherited mHashMapParameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetFriendDynamicPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_DYNAMICID = "dynamicId";
	private String KEY_COUNT = "count";
	/**
	 * type and page hold the map keys themselves; their setters take a parameter of the same name,
	 * so they write this.type and this.page to use the key instead of the value.
	 */
	private String type = "type";
	private String page = "page";
	
	public String getType(){
		return mHashMapParameter.get(type);
	}
	public void setType(String type){
		mHashMapParameter.put(this.type, type);
	}
	
	
	public String getPage(){
		return mHashMapParameter.get(page);
	}
	public void setPage(String page){
		mHashMapParameter.put(this.page, page);
	}
	
	
	public void setUID(String mUID){
		mHashMapParameter.put(KEY_UID, mUID);
	}
	public String getUID(){
		return mHashMapParameter.get(KEY_UID);
	}
	
	
	
	
	
	public void setDynamicId(String mDynamicId){
		mHashMapParameter.put(KEY_DYNAMICID, mDynamicId);
	}
	public String getDynamicId(){
		return mHashMapParameter.get(KEY_DYNAMICID);
	}
	
	public void setCount(String mCount){
		mHashMapParameter.put(KEY_COUNT, mCount);
	}
	public String getCount(){
		return mHashMapParameter.get(KEY_COUNT);
	}
	
	
	
	
	
	
	
}
