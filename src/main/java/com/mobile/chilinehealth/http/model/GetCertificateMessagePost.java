/*
 * Paged request parameters: a user id, a page and a count, each stored as a string in the
 * inherited map under "uid", "page" and "count".
 */
package com.mobile.chilinehealth.http.model;

/**
 * 获取荣誉证书接口
 * 
 */
public class GetCertificateMessagePost extends BasePost {

	private String KEY_UID = "uid";
	/**
	 * Page and count are strings, so numbers must be converted before the call, e.g. setPage("1")
	 * with setCount("10").
	 */
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getPage() {
		return mHashMapParameter.get(KEY_PAGE);
	}

	public void setPage(String page) {
		mHashMapParameter.put(KEY_PAGE, page);
	}

	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}

	public void setCount(String count) {
		mHashMapParameter.put(KEY_COUNT, count);
	}

}
