/*
 * Stores six string values in the inherited mHashMapParameter map: uid, sort, page, count,
 * sorttype and recentsort, each keyed by the string its field is initialised with. Every getter
 * reads through the same key field that its setter writes with, so changing a field's initial
 * value moves both the getter and the setter to the new key.
 */
package com.mobile.chilinehealth.http.model;

public class GetHeroListPost extends BasePost{
	
	private String uid = "uid";
	private String sort = "sort";
	private String page = "page";
	private String count = "count";
	
	/**
	 * sorttype and recentsort are separate keys from sort, so setting one of them leaves the
	 * others untouched.
	 */
	private String sorttype = "sorttype";
	private String recentsort = "recentsort";
	
	public String getSorttype() {
		return mHashMapParameter.get(sorttype);
	}
	public void setSorttype(String sorttype) {
		this.mHashMapParameter.put(this.sorttype, sorttype);
	}
	
	public String getRecentsort() {
		return mHashMapParameter.get(recentsort);
	}
	public void setRecentsort(String recentsort) {
		this.mHashMapParameter.put(this.recentsort, recentsort);
	}
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(this.uid, uid);
	}
	public String getSort() {
		return mHashMapParameter.get(sort);
	}
	public void setSort(String sort) {
		this.mHashMapParameter.put(this.sort, sort);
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
