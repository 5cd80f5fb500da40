/*
 * Collects device and app details (user id, device id, OS and BLE versions, execution time, app
 * type and version, page id) as strings in the inherited parameter map. It offers setters only, so
 * values go into the map one key at a time and cannot be read back through this class.
 */
package com.mobile.chilinehealth.http.model;

public class UploadBIPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_DEVICEID = "deviceid";
	private String KEY_OSVERSION = "osversion";
	private String KEY_BLEVERSION = "bleversion";
	private String KEY_EXECUTETIME = "executetime";
	private String KEY_APPTYPE = "apptype";
	private String KEY_APPVERSION = "appversion";
	private String KEY_PAGEID = "pageid";

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	/**
	 * The method names use mixed capitals such as DeviceID and OsVersion, but the keys are all
	 * lower case, for example "deviceid".
	 */
	public void setDeviceID(String deviceid) {
		mHashMapParameter.put(KEY_DEVICEID, deviceid);
	}

	public void setOsVersion(String osversion) {
		mHashMapParameter.put(KEY_OSVERSION, osversion);
	}

	public void setBleVersion(String bleversion) {
		mHashMapParameter.put(KEY_BLEVERSION, bleversion);
	}

	public void setExecuteTime(String executetime) {
		mHashMapParameter.put(KEY_EXECUTETIME, executetime);
	}

	public void setAppType(String apptype) {
		mHashMapParameter.put(KEY_APPTYPE, apptype);
	}

	public void setAppVersion(String appversion) {
		mHashMapParameter.put(KEY_APPVERSION, appversion);
	}

	public void setPageId(String pageid) {
		mHashMapParameter.put(KEY_PAGEID, pageid);
	}
}
