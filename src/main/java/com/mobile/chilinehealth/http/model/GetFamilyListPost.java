/*
 * Carries uid and familyId for a family-list request in the inherited mHashMapParameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetFamilyListPost extends BasePost {
	private String KEY_UID = "uid";
	/**
	 * Its value, familyId, is the key that getFamilyId and setFamilyId use.
	 */
	private String FAMILY_UID = "familyId";
	
	public String getFamilyId(){
		return mHashMapParameter.get(FAMILY_UID);
	}
	public void setFamilyId(String familyId){
		mHashMapParameter.put(FAMILY_UID, familyId);		
	}
	
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid){
		mHashMapParameter.put(KEY_UID, uid);
	}
}
