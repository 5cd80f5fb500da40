/*
 * Stores a user id and a longitude/latitude pair as strings in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class UploadLocationPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_LONGITUDE = "longitude";
	private String KEY_LATITUDE = "latitude";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getLongitude() {
		return mHashMapParameter.get(KEY_LONGITUDE);
	}

	/**
	 * Coordinates are strings here, so the caller chooses their number format. Longitude and
	 * latitude are set separately, and nothing checks that both are present.
	 */
	public void setLongitude(String longitude) {
		mHashMapParameter.put(KEY_LONGITUDE, longitude);
	}
	
	public String getLatitude() {
		return mHashMapParameter.get(KEY_LATITUDE);
	}

	public void setLatitude(String latitude) {
		mHashMapParameter.put(KEY_LATITUDE, latitude);
	}
	
	
}
