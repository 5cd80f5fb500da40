/*
 * Collects dynamicId, commentId and count request parameters as strings in the inherited
 * mHashMapParameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetFriendDynamicCommentPost extends BasePost {
	private String KEY_DYNAMICID = "dynamicId";
	private String KEY_COMMENT_ID = "commentId";
	private String KEY_COUNT = "count";
	
	/**
	 * Putting a second value under commentId replaces the first; no default is set, so
	 * getCommentId reads back only what a setter stored.
	 */
	public void setCommentId(String mCommentId){
		mHashMapParameter.put(KEY_COMMENT_ID, mCommentId);		
	}
	public String getCommentId(){
		return mHashMapParameter.get(KEY_COMMENT_ID);
	}
	
	public void setCount(String count){
		mHashMapParameter.put(KEY_COUNT, count);
	}
	
	public String getCount(){
		return mHashMapParameter.get(KEY_COUNT);
	}
	
	public void setDynamicId(String mDynamicId){
		mHashMapParameter.put(KEY_DYNAMICID, mDynamicId);
	}
	public String getDynamicId(){
		return mHashMapParameter.get(KEY_DYNAMICID);
	}
	
	
	
}
