/*
 * Puts uid, date and type strings into the inherited mHashMapParameter map under "uid", "date" and
 * "type"; each getter reads the key that its setter writes.
 */
package com.mobile.chilinehealth.http.model;

public class GetMeasureDataPost extends BasePost{

	private String KEY_UID = "uid";
	private String KEY_DATE = "date";
	private String KEY_TYPE = "type";
	
	public String getDate() {
		return mHashMapParameter.get(KEY_DATE);
	}
	/**
	 * The date is stored as given; no format is checked here.
	 */
	public void setDate(String date) {
		this.mHashMapParameter.put(KEY_DATE, date);
	}
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
	
	
	public String getType() {
		return mHashMapParameter.get(KEY_TYPE);
	}
	public void setType(String type) {
		this.mHashMapParameter.put(KEY_TYPE, type);
	}
}
