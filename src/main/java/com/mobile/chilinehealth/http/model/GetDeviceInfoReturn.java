/*
 * Holds bleVersion, osVersion and serialNumber as strings on top of the inherited status, code and
 * message; the version strings are stored as received and are never parsed or compared here.
 */
package com.mobile.chilinehealth.http.model;

public class GetDeviceInfoReturn extends BaseReturn {

	private String bleVersion;
	private String osVersion;
	private String serialNumber;

	public String getBleVersion() {
		return bleVersion;
	}

	public void setBleVersion(String bleVersion) {
		this.bleVersion = bleVersion;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

}
