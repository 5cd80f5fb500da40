/*
 * Keeps uid, page and count as strings in the inherited mHashMapParameter map, keyed by the field
 * values "uid", "page" and "count"; the getters read the same keys back.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthSleepDataPost extends BasePost{

	private String uid = "uid";
	private String page = "page";
	private String count = "count";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		// The parameter shadows the field inside this setter, so this.uid supplies the key.
		this.mHashMapParameter.put(this.uid, uid);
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
