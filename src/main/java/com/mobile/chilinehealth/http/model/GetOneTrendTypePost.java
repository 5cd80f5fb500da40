/*
 * Builds the request parameters for fetching one kind of trend indicator. Each setter writes a
 * string into the parameter map inherited from BasePost under a fixed key, and each getter reads
 * that key back, so that map is the only state involved.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 
 * @Description 获取一类的指标
 * @FileName GetOneTrendTypePost.java
 */
public class GetOneTrendTypePost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_TREND_TYPE = "trendType";
	private String KEY_TYPE = "type";
	private String KEY_DATE ="date";

	/**
	 * The date is stored unchanged; no format is checked here.
	 */
	public void setDate(String mDate){
		mHashMapParameter.put(KEY_DATE, mDate); 
	}
	public String getDate(){
		return mHashMapParameter.get(KEY_DATE);
	}
	public String getTrendType() {
		return mHashMapParameter.get(KEY_TREND_TYPE);
	}
	public void setTrendType(String mTrendType) {
		mHashMapParameter.put(KEY_TREND_TYPE, mTrendType); 
	}
	
	public void setType(String mType){
		mHashMapParameter.put(KEY_TYPE, mType); 
	}
	public String getType(){
		return mHashMapParameter.get(KEY_TYPE);
	}
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
}
