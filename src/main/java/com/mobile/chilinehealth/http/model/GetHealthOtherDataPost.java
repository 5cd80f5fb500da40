/*
 * Collects uid, type, page and count parameters in the inherited mHashMapParameter map, one key
 * per field.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthOtherDataPost extends BasePost {
	private String uid = "uid";
	private String type = "type";
	// page	分页页数	
	private String page = "page";
	// count	分页条数	
	private String count = "count";
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}
	/**
	 * The parameter shadows the key field, so this.uid is needed to store under "uid"; the same
	 * holds for the other setters here.
	 */
	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}
	
	
	public String getType() {
		return mHashMapParameter.get(type);
	}
	public void setType(String type) {
		mHashMapParameter.put(this.type, type);
	}
	
	
	public String getPage() {
		return mHashMapParameter.get(page);
	}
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
