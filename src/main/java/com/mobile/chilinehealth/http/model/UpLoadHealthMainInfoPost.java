/*
 * Holds the user's basic health profile for upload as string parameters in the inherited map: uid,
 * birthday, gender and blood type.
 */
package com.mobile.chilinehealth.http.model;

public class UpLoadHealthMainInfoPost extends BasePost {

	private String uid = "uid";
	private String birthday = "birthday";
	private String gender = "gender";
	private String bloodType = "bloodType";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		// this.uid is the key field and the bare uid is the value; the other setters follow the
		// same split.
		mHashMapParameter.put(this.uid, uid);
	}

	public String getBirthday() {
		return mHashMapParameter.get(birthday);
	}

	public void setBirthday(String birthday) {
		mHashMapParameter.put(this.birthday, birthday);
	}

	public String getGender() {
		return mHashMapParameter.get(gender);
	}

	public void setGender(String gender) {
		mHashMapParameter.put(this.gender, gender);
	}

	public String getBloodType() {
		return mHashMapParameter.get(bloodType);
	}

	public void setBloodType(String bloodType) {
		mHashMapParameter.put(this.bloodType, bloodType);
	}
}
