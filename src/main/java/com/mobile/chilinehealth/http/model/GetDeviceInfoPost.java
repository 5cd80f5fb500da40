/*
 * Collects device-info request parameters in the inherited mHashMapParameter map, keyed by uid,
 * deviceType and appType.
 */
package com.mobile.chilinehealth.http.model;

public class GetDeviceInfoPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_TYPE = "deviceType";
	private String KEY_APP_TYPE = "appType";
	
	/**
	 * appType has no setter, so its "2" stays, while setType replaces the "0" put here.
	 */
	public GetDeviceInfoPost(){
		// 默认参数
		mHashMapParameter.put(KEY_TYPE, "0");
		mHashMapParameter.put(KEY_APP_TYPE, "2");
	}
	
	public String getType(){
		return mHashMapParameter.get(KEY_TYPE);
	}
	
	public void setType(String type){
		mHashMapParameter.put(KEY_TYPE, type);
	}
	
	public String getUid(){
		return mHashMapParameter.get(KEY_UID);
	}
	
	public void setUid(String uid){
		mHashMapParameter.put(KEY_UID, uid);
	}
	
}
