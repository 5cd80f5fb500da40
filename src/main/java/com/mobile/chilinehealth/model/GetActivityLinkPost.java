/*
 * Builds an activity-link request whose uid value is stored in the inherited mHashMapParameter
 * under the key "uid".
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BasePost;

public class GetActivityLinkPost extends BasePost {

	private String uid = "uid";
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	
}
