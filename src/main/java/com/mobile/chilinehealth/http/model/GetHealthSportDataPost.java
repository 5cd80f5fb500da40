/*
 * Puts uid, type, page and count into the inherited mHashMapParameter map under the keys "uid",
 * "type", "page" and "count", and reads them back by the same keys.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthSportDataPost extends BasePost{

	private String uid = "uid";
	private String type = "type";
	private String page = "page";
	private String count = "count";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(this.uid, uid);
	}

	public String getType() {
		return mHashMapParameter.get(type);
	}

	/**
	 * The parameter shadows the field here, so this.type has to be used as the key.
	 */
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
