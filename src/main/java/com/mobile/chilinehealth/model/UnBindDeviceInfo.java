package com.mobile.chilinehealth.model;

public class UnBindDeviceInfo {

	private String bTMacAddress;
	private String deviceSerialNumber;
	private String deviceType;
	private String userIndex;

	public String getBTMacAddress() {
		return bTMacAddress;
	}

	public void setBTMacAddress(String bTMacAddress) {
		this.bTMacAddress = bTMacAddress;
	}

	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getUserIndex() {
		return userIndex;
	}

	public void setUserIndex(String userIndex) {
		this.userIndex = userIndex;
	}

}
