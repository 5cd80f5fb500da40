/*
 * Response wrapper that holds a single GetActivityLinkReturnItem result, read and written through
 * plain accessors.
 */
package com.mobile.chilinehealth.http.model;

public class GetActivityLinkReturn {
	
	private GetActivityLinkReturnItem result;

	public GetActivityLinkReturnItem getResult() {
		return result;
	}

	public void setResult(GetActivityLinkReturnItem result) {
		this.result = result;
	}

	

}
