/*
 * Stores uid, page and count in the inherited mHashMapParameter map under keys equal to the
 * fields' initial values.
 */
package com.mobile.chilinehealth.http.model;

public class GetMyAlbumHomePost extends BasePost{

	private String uid = "uid";
	private String page = "page";
	private String count = "count";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(this.uid, uid);
	}

	public String getPage() {
		return mHashMapParameter.get(page);
	}

	public void setPage(String page) {
		// this.page is the key; the parameter page is the value being stored.
		this.mHashMapParameter.put(this.page, page);
	}

	public String getCount() {
		return mHashMapParameter.get(count);
	}

	public void setCount(String count) {
		this.mHashMapParameter.put(this.count, count);
	}
}
