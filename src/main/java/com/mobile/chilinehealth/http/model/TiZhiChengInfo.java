/*
 * Plain holder for a bonded device record: user index, device type, serial number, Bluetooth MAC
 * address and bond time. It keeps these in private fields instead of a parameter map and extends
 * no other class.
 */
package com.mobile.chilinehealth.http.model;

public class TiZhiChengInfo {

	private int mUserIndex;
	private int mChengdeviceType;
	private String mChengdeviceSerialNumber;
	private String mBtMacAddress;
	/**
	 * Unset numeric fields stay 0 and unset strings stay null, as Java defaults.
	 */
	private long mBondedTime;
	
	public int getUserIndex() {
		return mUserIndex;
	}
	
	public void setUserIndex(int mUserIndex) {
		this.mUserIndex = mUserIndex;
	}
	
	public int getChengdeviceType() {
		return mChengdeviceType;
	}
	
	public void setChengdeviceType(int mChengdeviceType) {
		this.mChengdeviceType = mChengdeviceType;
	}
	
	public String getChengdeviceSerialNumber() {
		return mChengdeviceSerialNumber;
	}
	
	public void setChengdeviceSerialNumber(String mChengdeviceSerialNumber) {
		this.mChengdeviceSerialNumber = mChengdeviceSerialNumber;
	}
	
	public String getBtMacAddress() {
		return mBtMacAddress;
	}
	
	public void setBtMacAddress(String btMacAddress) {
		this.mBtMacAddress = btMacAddress;
	}
	
	public long getBondedTime() {
		return mBondedTime;
	}
	
	public void setBondedTime(long mBondedTime) {
		this.mBondedTime = mBondedTime;
	}
	
	
	
}
