/*
 * Carries one email address as the only parameter of this request, stored in the inherited
 * parameter map under "email".
 */
package com.mobile.chilinehealth.http.model;

public class RegvalidateemailPost extends BasePost {

	private String KEY_REVAILLIDATEEMAIL = "email";

	public String getRevailidateemail() {
		return mHashMapParameter.get(KEY_REVAILLIDATEEMAIL);
	}

	public void setRevailidateemail(String revailidateemail) {
		mHashMapParameter.put(KEY_REVAILLIDATEEMAIL, revailidateemail);
	}

}
