package com.mobile.chilinehealth.model;

/**
 * The heart-rate device in use, one for the whole app.
 */
public class MCurrHeartRateDevice {

	private static MCurrHeartRateDevice instance;

	private boolean link;
	private String mDeviceAddress;
	private String mDeviceName;

	public static synchronized MCurrHeartRateDevice getInstance() {
		if (instance == null) {
			instance = new MCurrHeartRateDevice();
		}
		return instance;
	}

	public boolean isLink() {
		return link;
	}

	public String getmDeviceAddress() {
		return mDeviceAddress;
	}

	public String getmDeviceName() {
		return mDeviceName;
	}

}
