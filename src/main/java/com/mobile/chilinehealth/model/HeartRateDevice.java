/*
 * Describes one heart-rate device by type, name, address and a link flag. MCurrHeartRateDevice
 * extends it and keeps a single instance created on the first getInstance call, so state set
 * through that instance is seen by every caller of getInstance.
 */
package com.mobile.chilinehealth.model;

public class HeartRateDevice {

	private String deviceType;
	/**
	 * link starts false for a new object until setLink(true) runs.
	 */
	private boolean link;
	private String mDeviceAddress;
	private String mDeviceName;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}

	public String getmDeviceAddress() {
		return mDeviceAddress;
	}

	public void setmDeviceAddress(String mDeviceAddress) {
		this.mDeviceAddress = mDeviceAddress;
	}

	public String getmDeviceName() {
		return mDeviceName;
	}

	public void setmDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}

}
