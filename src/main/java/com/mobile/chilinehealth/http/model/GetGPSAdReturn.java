/*
 * Wraps one GetGPSAdResult, null until setResult stores it; getResult returns that same object.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetGPSAdResult;

public class GetGPSAdReturn extends BaseReturn {

	private GetGPSAdResult result;

	public GetGPSAdResult getResult() {
		return result;
	}

	public void setResult(GetGPSAdResult result) {
		this.result = result;
	}
	
	
}
