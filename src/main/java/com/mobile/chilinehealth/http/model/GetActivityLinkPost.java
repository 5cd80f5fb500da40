/*
 * Holds an activity-link request's user id in the inherited parameter map under the key "uid".
 */
package com.mobile.chilinehealth.http.model;

public class GetActivityLinkPost extends  BasePost
{
	private String uid = "uid";

	public String getUid() 
	{
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) 
	{
		mHashMapParameter.put(this.uid, uid);
	}

}
