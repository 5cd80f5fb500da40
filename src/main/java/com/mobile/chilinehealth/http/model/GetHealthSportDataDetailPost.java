/*
 * Stores five string values, uid, date, type, page and count, in the inherited mHashMapParameter
 * map, each under a key equal to its field's initial value. Setters put and getters get with the
 * same key, and nothing here checks formats or ranges.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthSportDataDetailPost  extends BasePost{

	private String uid = "uid";
	private String date = "date";
	private String type = "type";
	private String page = "page";
	private String count = "count";
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(this.uid, uid);
	}
	public String getDate() {
		return mHashMapParameter.get(date);
	}
	public void setDate(String date) {
		// this.date is the key; the bare date is the caller's value.
		this.mHashMapParameter.put(this.date, date);
	}
	public String getType() {
		return mHashMapParameter.get(type);
	}
	public void setType(String type) {
		this.mHashMapParameter.put(this.type, type);
	}
	public String getPage() {
		return mHashMapParameter.get(page);
	}
	public void setPage(String page) {
		this.mHashMapParameter.put(this.page, page);
	}
	public String getCount() {
		return mHashMapParameter.get(count);
	}
	public void setCount(String count) {
		this.mHashMapParameter.put(this.count, count);
	}
	
	
	
}
