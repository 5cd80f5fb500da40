/*
 * Builds the request parameters for comparing two trends: user id, the two trend types under
 * trendType0 and trendType1, a type and a date, each put under its own key in the inherited
 * parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetTwoTrendTypePost extends BasePost{
	private String KEY_UID="uid";
	private String KEY_TREND_TYPE0="trendType0";
	private String KEY_TREND_TYPE1="trendType1";
	private String KEY_TYPE="type";
	private String KEY_DATE = "date";
	
	public GetTwoTrendTypePost() {
		super();
	}
	public void setDate(String mDate) {
		mHashMapParameter.put(KEY_DATE, mDate);
	}
	
	public String getDate() {
		return mHashMapParameter.get(KEY_DATE);
	}
	/**
	 * Index 1 maps to KEY_TREND_TYPE1 and index 0 to KEY_TREND_TYPE0; swapping them would send
	 * each trend under the other's key.
	 */
	public String getTrendType1() {
		return mHashMapParameter.get(KEY_TREND_TYPE1);
	}
	public void setTrendType1(String mTrendType) {
		mHashMapParameter.put(KEY_TREND_TYPE1, mTrendType);
	}
	public String getTrendType0() {
		return mHashMapParameter.get(KEY_TREND_TYPE0);
	}
	public void setTrendType0(String mTrendType) {
		mHashMapParameter.put(KEY_TREND_TYPE0, mTrendType);
	}
	
	public void setType(String mType) {
		mHashMapParameter.put(KEY_TYPE, mType);
	}
	public String getType() {
		return mHashMapParameter.get(KEY_TYPE);
	}
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
}
