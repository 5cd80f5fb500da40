/*
 * Wraps one GetInviteInfo object without a base class; it stays null until setResult is called.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetInviteInfo;

public class GetInviteInfoReturn {
	
	private GetInviteInfo result;

	public GetInviteInfo getResult() {
		return result;
	}

	public void setResult(GetInviteInfo result) {
		this.result = result;
	}
	
}
