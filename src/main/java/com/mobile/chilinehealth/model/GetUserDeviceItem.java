/*
 * Holds a device version and an update-needed marker, both as strings, on top of the base return
 * fields.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class GetUserDeviceItem extends BaseReturn{
	private String deviceVersion;
	/**
	 * Kept as a String, so callers must compare its text to decide on an update; this class does
	 * no parsing.
	 */
	private String ifNeedUpdate;
	public String getDeviceVersion() {
		return deviceVersion;
	}
	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}
	public String getIfNeedUpdate() {
		return ifNeedUpdate;
	}
	public void setIfNeedUpdate(String ifNeedUpdate) {
		this.ifNeedUpdate = ifNeedUpdate;
	}

	
}
