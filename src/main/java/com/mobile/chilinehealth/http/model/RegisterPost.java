/*
 * Collects the fields of an account registration as string parameters in the inherited parameter
 * map. Each setter puts one value under its key and each getter reads it back. The constructor
 * seeds one parameter that has no accessor, so a new object already carries it before any setter
 * runs. Setting a field twice keeps only the last value, because put replaces the entry for the
 * same key.
 */
package com.mobile.chilinehealth.http.model;

public class RegisterPost extends BasePost {

	/**
	 * The account value goes under the key "email", the same key RegainPasswordPost uses for its
	 * email.
	 */
	private String KEY_ACCOUNT = "email";
	private String KEY_NICKNAME = "nickname";
	private String KEY_PASSWORD = "password";
	private String KEY_DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
	private String KEY_DEVICE_TYPE = "deviceType";
	private String KEY_GENDAR = "gender";
	private String KEY_BIRTHDAY = "birthday";
	private String KEY_AVATAR = "avatar";
	private String KEY_CITY = "city";
	private String KEY_FROM_TYPE = "fromType";
	/**
	 * The telephone value is stored under "telephone", and both getTelephone and setTelephone use
	 * this key.
	 */
	private String KEY_FROM_TELEPHONE = "telephone";
	private String KEY_THIRD_ACCOUNT = "thirdAccount";
	/**
	 * The third-party uid is stored under "thirdId", not "thirdUid".
	 */
	private String KEY_THIRD_UID = "thirdId";
	private String KEY_REALNAME = "realname";
	/**
	 * No getter or setter uses this key; only the constructor writes it.
	 */
	private String KEY_SFROM = "sfrom";

	/**
	 * Field initializers run before the constructor body, so KEY_SFROM already holds "sfrom" when
	 * the put below uses it. As a result, every new RegisterPost starts with sfrom set to "0".
	 */
	public RegisterPost() {
		mHashMapParameter.put(KEY_SFROM, "0");
	}

	public String getRealname() {
		return mHashMapParameter.get(KEY_REALNAME);
	}

	public void setRealname(String realname) {
		mHashMapParameter.put(KEY_REALNAME, realname);
	}

	public String getBirthday() {
		return mHashMapParameter.get(KEY_BIRTHDAY);
	}

	public void setBirthday(String birthday) {
		mHashMapParameter.put(KEY_BIRTHDAY, birthday);
	}

	public String getGender() {
		return mHashMapParameter.get(KEY_GENDAR);
	}

	public void setGender(String gender) {
		mHashMapParameter.put(KEY_GENDAR, gender);
	}

	public String getDeviceType() {
		return mHashMapParameter.get(KEY_DEVICE_TYPE);
	}

	public void setDeviceType(String deviceType) {
		mHashMapParameter.put(KEY_DEVICE_TYPE, deviceType);
	}

	public String getDeviceSerialNumber() {
		return mHashMapParameter.get(KEY_DEVICE_SERIAL_NUMBER);
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		mHashMapParameter.put(KEY_DEVICE_SERIAL_NUMBER, deviceSerialNumber);
	}

	public String getAccount() {
		return mHashMapParameter.get(KEY_ACCOUNT);
	}

	public void setAccount(String account) {
		mHashMapParameter.put(KEY_ACCOUNT, account);
	}

	public String getNickname() {
		return mHashMapParameter.get(KEY_NICKNAME);
	}

	public void setNickname(String nickname) {
		mHashMapParameter.put(KEY_NICKNAME, nickname);
	}

	public String getPassword() {
		return mHashMapParameter.get(KEY_PASSWORD);
	}

	public void setPassword(String password) {
		mHashMapParameter.put(KEY_PASSWORD, password);
	}

	public String getAvatar() {
		return mHashMapParameter.get(KEY_AVATAR);
	}

	public void setAvatar(String avatar) {
		mHashMapParameter.put(KEY_AVATAR, avatar);
	}

	public String getCity() {
		return mHashMapParameter.get(KEY_CITY);
	}

	public void setCity(String city) {
		mHashMapParameter.put(KEY_CITY, city);
	}

	public String getFromType() {
		return mHashMapParameter.get(KEY_FROM_TYPE);
	}

	public void setFromType(String fromType) {
		mHashMapParameter.put(KEY_FROM_TYPE, fromType);
	}

	public String getTelephone() {
		return mHashMapParameter.get(KEY_FROM_TELEPHONE);
	}

	public void setTelephone(String telephone) {
		mHashMapParameter.put(KEY_FROM_TELEPHONE, telephone);
	}

	public String getThirdUid() {
		return mHashMapParameter.get(KEY_THIRD_UID);
	}

	public void setThirdUid(String thirdUid) {
		mHashMapParameter.put(KEY_THIRD_UID, thirdUid);
	}

	public String getThirdAccount() {
		return mHashMapParameter.get(KEY_THIRD_ACCOUNT);
	}

	public void setThirdAccount(String thirdAccount) {
		mHashMapParameter.put(KEY_THIRD_ACCOUNT, thirdAccount);
	}

}
