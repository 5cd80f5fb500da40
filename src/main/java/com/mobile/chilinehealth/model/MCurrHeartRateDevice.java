package com.mobile.chilinehealth.model;

/**
 * The heart-rate device in use, one for the whole app.
 */
public class MCurrHeartRateDevice extends HeartRateDevice {

	private static MCurrHeartRateDevice instance;

	public static synchronized MCurrHeartRateDevice getInstance() {
		if (instance == null) {
			instance = new MCurrHeartRateDevice();
		}
		return instance;
	}

}
