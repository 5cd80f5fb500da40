/*
 * Holds the filters for a run search (user id, start date, type, condition, keyword and paging) as
 * strings in the inherited parameter map. Nothing here parses or checks them, so a start date or a
 * page number reaches the map in exactly the form the caller gives.
 */
package com.mobile.chilinehealth.http.model;

public class SearchRunVersionTwoPost extends BasePost {

	private String uid = "uid";
	/**
	 * The key is "startdate", all lowercase.
	 */
	private String startdate = "startdate";
	private String type = "type";
	private String condition = "condition";
	private String page = "page";
	private String count = "count";
	private String keyword = "keyword";

	public String getKeyword() {
		return mHashMapParameter.get(keyword);
	}

	public void setKeyword(String mKeyword) {
		mHashMapParameter.put(keyword, mKeyword);
	}
	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String mUid) {
		mHashMapParameter.put(uid, mUid);
	}

	public String getStartdate() {
		return mHashMapParameter.get(startdate);
	}

	public void setStartdate(String mStartdate) {
		mHashMapParameter.put(startdate, mStartdate);
	}

	public String getType() {
		return mHashMapParameter.get(type);
	}

	public void setType(String mType) {
		mHashMapParameter.put(type, mType);
	}

	public String getCondition() {
		return mHashMapParameter.get(condition);
	}

	/**
	 * Condition and type are independent entries; setting one leaves the other as it was.
	 */
	public void setCondition(String mCondition) {
		mHashMapParameter.put(condition, mCondition);
	}

	public String getPage() {
		return mHashMapParameter.get(page);
	}

	public void setPage(String mPage) {
		mHashMapParameter.put(page, mPage);
	}

	public String getCount() {
		return mHashMapParameter.get(count);
	}

	public void setCount(String mCount) {
		mHashMapParameter.put(count, mCount);
	}
}
