/*
 * Holds three string values, uid, count and page, in the inherited mHashMapParameter map; each
 * setter stores its value under a fixed key and each getter reads that key back.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthReportListPost extends BasePost{

	private String uid = "uid";
	private String count = "count";
	private String page = "page";
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}
	public void setUid(String uid) {
		// In the setter the parameter shadows the field, so this.uid supplies the key and the bare
		// uid is the value.
		this.mHashMapParameter.put(this.uid, uid);
	}
	public String getCount() {
		return mHashMapParameter.get(count);
	}
	public void setCount(String count) {
		this.mHashMapParameter.put(this.count, count);
	}
	public String getPage() {
		return mHashMapParameter.get(page);
	}
	public void setPage(String page) {
		this.mHashMapParameter.put(this.page, page);
	}
	
}
