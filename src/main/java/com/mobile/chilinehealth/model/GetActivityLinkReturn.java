/*
 * Wraps a single GetActivityLinkReturnItem result, which stays null until setResult is called.
 */
package com.mobile.chilinehealth.model;

public class GetActivityLinkReturn {

	private GetActivityLinkReturnItem result;

	public GetActivityLinkReturnItem getResult() {
		return result;
	}

	public void setResult(GetActivityLinkReturnItem result) {
		this.result = result;
	}
	
}
