/*
 * Stores a user id, the family member ids and a family title as strings in the inherited parameter
 * map.
 */
package com.mobile.chilinehealth.http.model;

public class UploadFamilyGroupPost extends BasePost {
	/**
	 * These fields are capitalized like types but hold only the key names "uid", "familyUids" and
	 * "familyTitle", and no parameter shadows them, so no this. prefix is needed.
	 */
	private String Uid = "uid";
	private String FamilyUids = "familyUids";
	private String FamilyTitle = "familyTitle";

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
	
	public String getFamilyUids() {
		return mHashMapParameter.get(FamilyUids);
	}

	public void setFamilyUids(String familyUids) {
		mHashMapParameter.put(FamilyUids, familyUids);
	}
	
	public String getFamilyTitle() {
		return mHashMapParameter.get(FamilyTitle);
	}

	public void setFamilyTitle(String familyTitle) {
		mHashMapParameter.put(FamilyTitle, familyTitle);
	}
}
