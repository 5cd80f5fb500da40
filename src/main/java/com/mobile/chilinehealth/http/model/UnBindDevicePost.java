/*
 * Collects the parameters for unbinding a device from a user, each under a fixed key in the
 * inherited map: uid, device type, serial number, user index and Bluetooth MAC address.
 */
package com.mobile.chilinehealth.http.model;

public class UnBindDevicePost extends BasePost {

	private String KEY_UID = "uid";
	private String KEY_DEVICE_TYPE = "deviceType";
	private String KEY_DEVICE_SERIAL_NUMBER = "deviceSerialNumber";

	/**
	 * These two fields hold key text equal to their own names, playing the same role as the KEY_
	 * fields above.
	 */
	private String userIndex = "userIndex";
	private String BTMacAddress = "BTMacAddress";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	
	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getUserIndex() {
		return mHashMapParameter.get(userIndex);
	}

	public void setUserIndex(String userIndex) {
		// this.userIndex is the key field and the bare userIndex is the value stored under it.
		mHashMapParameter.put(this.userIndex, userIndex);
	}

	public String getBTMacAddress() {
		return mHashMapParameter.get(BTMacAddress);
	}

	public void setBTMacAddress(String bTMacAddress) {
		// The parameter is bTMacAddress with a lowercase b, so BTMacAddress here names the key
		// field, not the value.
		mHashMapParameter.put(BTMacAddress, bTMacAddress);
	}

	public String getDeviceType() {
		return mHashMapParameter.get(KEY_DEVICE_TYPE);
	}
	
	public void setDeviceType(String deviceType) {
		mHashMapParameter.put(KEY_DEVICE_TYPE, deviceType);
	}
	
	/**
	 * @return  mHashMapParameter.get(KEY_DEVICE_SERIAL_NUMBER)
	 */
	public String getDeviceSerialNumber() {
		return mHashMapParameter.get(KEY_DEVICE_SERIAL_NUMBER);
	}
	
	public void setDeviceSerialNumber(String deviceSerialNumber) {
		mHashMapParameter.put(KEY_DEVICE_SERIAL_NUMBER, deviceSerialNumber);
	}
	
}
