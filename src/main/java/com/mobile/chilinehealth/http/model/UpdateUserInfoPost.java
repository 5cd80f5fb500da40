/*
 * Builds a user-profile update by storing each field as a string in the inherited parameter map,
 * with one key per getter/setter pair. Only the isRegister entry is given a value up front, and
 * every other key is present only after its setter runs. Fields that look numeric, such as weight,
 * height, calories and steps, are kept as strings, so the caller must format them.
 */
package com.mobile.chilinehealth.http.model;

public class UpdateUserInfoPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_WEIGHT = "weight";
	private String KEY_HEIGHT = "height";
	private String KEY_GENDER = "gender";
	private String KEY_BIRTHDAY = "birthday";
	private String KEY_SLEEPTIME= "sleepTime";
	private String KEY_CALORIES = "calories";
	private String KEY_STEPS = "steps";
	private String KEY_DECLARATION = "declaration";
	private String KEY_NICKNAME = "nickname";
	private String KEY_TELEPHONE = "telephone";
	private String KEY_IS_REGISTER = "isRegister";
	private String KEY_WRIST_CIR = "wristCir";
	private String KEY_CITY = "city";
	private String KEY_REALNAME = "realname";
	private String KEY_USER_INDEX = "userIndex";
	/**
	 * The key is "From" with a capital F, unlike the camel-case keys above, and getFrom and
	 * setFrom use it as written.
	 */
	private String KEY_FROM = "From";
	
	/**
	 * Java runs the superclass constructor and these field initializers before this body, so
	 * KEY_IS_REGISTER already holds "isRegister" when the default "0" is stored.
	 */
	public UpdateUserInfoPost(){
		mHashMapParameter.put(KEY_IS_REGISTER, "0");
	}

	public String getRealname() {
		return mHashMapParameter.get(KEY_REALNAME);
	}

	public void setRealname(String mRealname) {
		mHashMapParameter.put(KEY_REALNAME, mRealname);
	}

	public String getWristCir() {
		return mHashMapParameter.get(KEY_WRIST_CIR);
	}

	public void setWristCir(String wrist_cir) {
		mHashMapParameter.put(KEY_WRIST_CIR, wrist_cir);
	}

	public String getTelephone() {
		return mHashMapParameter.get(KEY_TELEPHONE);
	}

	public void setTelephone(String telephone) {
		mHashMapParameter.put(KEY_TELEPHONE, telephone);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getWeight() {
		return mHashMapParameter.get(KEY_WEIGHT);
	}
	
	public void setWeight(String weight) {
		mHashMapParameter.put(KEY_WEIGHT, weight);
	}
	
	public String getHeight() {
		return mHashMapParameter.get(KEY_HEIGHT);
	}

	public void setHeight(String height) {
		mHashMapParameter.put(KEY_HEIGHT, height);
	}
	
	public String getGender() {
		return mHashMapParameter.get(KEY_GENDER);
	}

	public void setGender(String gender) {
		mHashMapParameter.put(KEY_GENDER, gender);
	}
	
	public String getBirthday() {
		return mHashMapParameter.get(KEY_BIRTHDAY);
	}

	public void setBirthday(String birthday) {
		mHashMapParameter.put(KEY_BIRTHDAY, birthday);
	}
	
	public String getSleepTime() {
		return mHashMapParameter.get(KEY_SLEEPTIME);
	}

	public void setSleepTime(String sleepTime) {
		mHashMapParameter.put(KEY_SLEEPTIME, sleepTime);
	}
	
	public String getCalories() {
		return mHashMapParameter.get(KEY_CALORIES);
	}

	public void setCalories(String calories) {
		mHashMapParameter.put(KEY_CALORIES, calories);
	}
	
	public String getSteps() {
		return mHashMapParameter.get(KEY_STEPS);
	}

	public void setSteps(String steps) {
		mHashMapParameter.put(KEY_STEPS, steps);
	}
	
	public String getDeclaration() {
		return mHashMapParameter.get(KEY_DECLARATION);
	}

	public void setDeclaration(String declaration) {
		mHashMapParameter.put(KEY_DECLARATION, declaration);
	}
	
	public String getNickname() {
		return mHashMapParameter.get(KEY_NICKNAME);
	}

	public void setNickname(String nickname) {
		mHashMapParameter.put(KEY_NICKNAME, nickname);
	}
	
	public String getIsRegister() {
		return mHashMapParameter.get(KEY_IS_REGISTER);
	}

	/**
	 * Writes under the same key as the constructor's default "0".
	 */
	public void setIsRegister(String isRegister) {
		mHashMapParameter.put(KEY_IS_REGISTER, isRegister);
	}

	public String getUserIndex() {
		return mHashMapParameter.get(KEY_USER_INDEX);
	}

	/**
	 * userIndex is typed as String like every entry here, so an index held as a number must be
	 * converted before this call.
	 */
	public void setUserIndex(String mUserIndex) {
		mHashMapParameter.put(KEY_USER_INDEX, mUserIndex);
	}

	public String getFrom() {
		return mHashMapParameter.get(KEY_FROM);
	}

	public void setFrom(String From) {
		mHashMapParameter.put(KEY_FROM, From);
	}

	public String getCity() {
		return mHashMapParameter.get(KEY_CITY);
	}

	public void setCity(String city) {
		mHashMapParameter.put(KEY_CITY, city);
	}

}
