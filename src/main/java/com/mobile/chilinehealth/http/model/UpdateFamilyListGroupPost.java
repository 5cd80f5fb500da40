/*
 * Carries a family update as three string entries in the inherited parameter map, keyed
 * "familyId", "uid" and "familyUids". Each setter writes its own key and each getter reads it, so
 * nothing ties the three values together.
 */
package com.mobile.chilinehealth.http.model;

public class UpdateFamilyListGroupPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_FAMILY_UIDS = "familyUids";
	private String KEY_FAMILY_ID ="familyId";

	public String getFamilyId() {
		return mHashMapParameter.get(KEY_FAMILY_ID);
	}

	public void setFamilyId(String familyId) {
		mHashMapParameter.put(KEY_FAMILY_ID, familyId);
	}
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getFamilyUids() {
		return mHashMapParameter.get(KEY_FAMILY_UIDS);
	}
	
	/**
	 * familyUids goes into the map as one string, so the caller must join several ids into it.
	 */
	public void setFamilyUids(String familyUids) {
		mHashMapParameter.put(KEY_FAMILY_UIDS, familyUids);
	}
}
