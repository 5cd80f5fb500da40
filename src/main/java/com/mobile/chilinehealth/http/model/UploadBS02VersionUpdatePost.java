/*
 * Describes a version update as string entries in the inherited parameter map under uid, date,
 * type, version, imageType and devType. The constructor puts in a default date so that entry
 * exists before any setter runs, and the other five appear only once set.
 */
package com.mobile.chilinehealth.http.model;

public class UploadBS02VersionUpdatePost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_DATE = "date";
	private String KEY_TYPE = "type";
	private String KEY_VERSION = "version";
	private String KEY_IMAGE_TYPE = "imageType";
	private String KEY_DEVICE_TYPE = "devType";

	/**
	 * Field initializers run before this body, so KEY_DATE is already "date" when the default "0"
	 * is stored under it.
	 */
	public UploadBS02VersionUpdatePost(){
		mHashMapParameter.put(KEY_DATE, "0");
	}
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getDate() {
		return mHashMapParameter.get(KEY_DATE);
	}

	public void setDate(String date) {
		mHashMapParameter.put(KEY_DATE, date);
	}
	
	public String getType() {
		return mHashMapParameter.get(KEY_TYPE);
	}

	public void setType(String type) {
		mHashMapParameter.put(KEY_TYPE, type);
	}
	
	public String getVersion() {
		return mHashMapParameter.get(KEY_VERSION);
	}

	public void setVersion(String version) {
		mHashMapParameter.put(KEY_VERSION, version);
	}
	
	public String getImageType() {
		return mHashMapParameter.get(KEY_IMAGE_TYPE);
	}

	/**
	 * setImageType and setDeviceType both take a parameter called type, yet they write under
	 * "imageType" and "devType", not under the "type" key.
	 */
	public void setImageType(String type) {
		mHashMapParameter.put(KEY_IMAGE_TYPE, type);
	}

	public String getDeviceType(){
		return mHashMapParameter.get(KEY_DEVICE_TYPE);
	}
	public void setDeviceType(String type){
		mHashMapParameter.put(KEY_DEVICE_TYPE,type);
	}
}
