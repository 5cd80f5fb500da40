/*
 * Wraps a single GetHealthSleepDataResult with no base class; getResult returns null until
 * setResult is called.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetHealthSleepDataResult;

public class GetHealthSleepDataReturn {
	
	private GetHealthSleepDataResult result;

	public GetHealthSleepDataResult getResult() {
		return result;
	}

	public void setResult(GetHealthSleepDataResult result) {
		this.result = result;
	}
	
	

}
