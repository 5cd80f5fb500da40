/*
 * Serializable holder for one user's profile, filled by UserInformation.query() and written back
 * by its insert() and update() methods. The constructor gives defaults to the fields that have no
 * initializer, and most fields have a get/set pair, though the fields are also public and the
 * database code sets them directly.
 */
package com.mobile.chilinehealth.database.model;

import java.io.Serializable;

public class UserInfoItem implements Serializable{
	/**
	 * Not among the columns UserInformation reads or writes, so it lives only in memory.
	 */
	public String mUid;
	public String mAvatar = "";
	/**
	 * Stored in the "name" column of the info table.
	 */
	public String mNickname = ""; // 昵称
	public String mEmail;
	public String mCity; // 现居住地
	public String mPhone;
	public int 	   mSex; // 性别
	public int 	   mAge; // 年龄
	public int 	   mHeight; // 身高
	public int 	   mWeight; // 体重
	/**
	 * Stored as a float in the wanwei column.
	 */
	public float   mWanwei; // 腰围
	public String  mBirthday; // 出生日期
	public String  mDeclaration;// 个人描述
	/**
	 * Sport and sleep goals are kept as text, in the sport and sleep columns.
	 */
	public String mSport = "";   // 运动目标
	public String mSleep = "";  // 睡眠目标
	public int 	   mTimezone; // 时区
	/**
	 * Row key in the info table; UserInformation.update() and updateEmail() write the row with
	 * this value.
	 */
	public int _id;
	/**
	 * Stored in the "last" column.
	 */
	public long mLastSetTime;
	public String mType = "";
	public int	   mState;
	public String  mRealname = "";
	private int	   mMainUserIndex;
	/**
	 * The emergency name and phone go to the contentname and contentphone columns;
	 * resetContactEmergency() sets both columns to empty strings.
	 */
	public String mEmergencyName = "";
	public String mEmergencyPhone = "";
	
	/**
	 * Saved in phone_state together with mPhone by insert(), update() and updatePhone().
	 */
	public int 	   mPhoneState;
	
	/**
	 * Defaults for a new profile: height 170, weight 70, timezone 8, the birthday string shown and
	 * empty text elsewhere, while mUid stays null and _id, mState and mLastSetTime stay 0. A
	 * query() that finds a row overwrites all of these except mUid and mMainUserIndex.
	 */
	public UserInfoItem(){
		this.mRealname = "";
		this.mEmail = "";
		this.mCity = "";
		this.mPhone = "";
		this.mSex = 0;
		this.mAge = 0;
		this.mHeight = 170;
		this.mWeight = 70; 
		this.mWanwei = 12.5f; // 腰围
		this.mBirthday = "1983-06-15"; // 出生日期
		this.mDeclaration = "";// 个人描述
		this.mSport = "";   // 运动目标
		this.mSleep = "";  // 睡眠目标
		this.mTimezone = 8; // 时区
		this.mMainUserIndex = 0;
		this.mPhoneState = 0;
	}
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getmEmergencyName() {
		return mEmergencyName;
	}
	public void setmEmergencyName(String mEmergencyName) {
		this.mEmergencyName = mEmergencyName;
	}
	public String getmEmergencyPhone() {
		return mEmergencyPhone;
	}
	public void setmEmergencyPhone(String mEmergencyPhone) {
		this.mEmergencyPhone = mEmergencyPhone;
	}
	public String getmUid() {
		return mUid;
	}
	public void setmUid(String mUid) {
		this.mUid = mUid;
	}
	public String getmAvatar() {
		return mAvatar;
	}
	public void setmAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}
	public String getmNickname() {
		return mNickname;
	}
	public void setmNickname(String mNickname) {
		this.mNickname = mNickname;
	}
	public String getmEmail() {
		return mEmail;
	}
	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	public String getmCity() {
		return mCity;
	}
	public void setmCity(String mCity) {
		this.mCity = mCity;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public int getmPhoneState() {
		return mPhoneState;
	}
	public void setmPhoneState(int mPhoneState) {
		this.mPhoneState = mPhoneState;
	}
	public int getmSex() {
		return mSex;
	}
	public void setmSex(int mSex) {
		this.mSex = mSex;
	}
	public int getmAge() {
		return mAge;
	}
	public void setmAge(int mAge) {
		this.mAge = mAge;
	}
	public int getmHeight() {
		return mHeight;
	}
	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}
	public int getmWeight() {
		return mWeight;
	}
	public void setmWeight(int mWeight) {
		this.mWeight = mWeight;
	}
	public float getmWanwei() {
		return mWanwei;
	}
	public void setmWanwei(float mWanwei) {
		this.mWanwei = mWanwei;
	}
	public String getmBirthday() {
		return mBirthday;
	}
	public void setmBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}
	public String getmDeclaration() {
		return mDeclaration;
	}
	public void setmDeclaration(String mDeclaration) {
		this.mDeclaration = mDeclaration;
	}
	public String getmSport() {
		return mSport;
	}
	public void setmSport(String mSport) {
		this.mSport = mSport;
	}
	public String getmSleep() {
		return mSleep;
	}
	public void setmSleep(String mSleep) {
		this.mSleep = mSleep;
	}
	public int getmTimezone() {
		return mTimezone;
	}
	public void setmTimezone(int mTimezone) {
		this.mTimezone = mTimezone;
	}
	public long getmLastSetTime() {
		return mLastSetTime;
	}
	public void setmLastSetTime(long mLastSetTime) {
		this.mLastSetTime = mLastSetTime;
	}
	public int getmState() {
		return mState;
	}
	public void setmState(int mState) {
		this.mState = mState;
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public String getmRealname() {
		return mRealname;
	}
	public void setmRealname(String mRealname) {
		this.mRealname = mRealname;
	}
}
