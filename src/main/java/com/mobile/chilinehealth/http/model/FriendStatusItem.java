/*
 * Plain holder for a friend's user id, phone number and verification flag, kept in its own fields
 * rather than a parameter map since it extends no base class.
 */
package com.mobile.chilinehealth.http.model;

public class FriendStatusItem {
	String mUserId;
	String mPhoneNumber;
	//0 不用，1需要
	String isNeedVertify="0";
	/**
	 * Leaves the user id and phone number null and the flag at "0".
	 */
	public FriendStatusItem(){
		
	}
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	public void setPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}
	public String getUserId() {
		return mUserId;
	}
	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}
	public void setIsNeddVertify(String isneedVertify){
		isNeedVertify=isneedVertify;
	}
	public String getIsNeedVertify(){
		return isNeedVertify;
	}
}
