package com.mobile.chilinehealth.http.model;

/**
 * Stores a user id and a country code as strings in the inherited parameter map.
 */
public class UploadCountryCodePost extends BasePost {
	private String KEY_UID = "uid";
	/**
	 * The getter and setter say CountryCode, but the key written and read is "country".
	 */
	private String KEY_COUNTRY_CODE = "country";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getCountryCode() {
		return mHashMapParameter.get(KEY_COUNTRY_CODE);
	}

	public void setCountryCode(String countryCode) {
		mHashMapParameter.put(KEY_COUNTRY_CODE, countryCode);
	}
}
