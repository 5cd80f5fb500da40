/*
 * Request parameters for the album home list, storing uid plus page and count for paging in the
 * inherited parameter map; each setter uses this.<field> for the key because the argument shadows
 * it.
 */
package com.mobile.chilinehealth.http.model;

public class GetAlbumHomePost extends BasePost {
	private String uid = "uid";
	private String page = "page";
	private String count = "count";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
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
