/*
 * Wraps one GetGPSheartBindAdResult, null until setResult runs; getResult returns the stored
 * object without copying.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetGPSheartBindAdResult;

public class GetGPSheartBindAdReturn extends BaseReturn {

	private GetGPSheartBindAdResult result;

	public GetGPSheartBindAdResult getResult() {
		return result;
	}

	public void setResult(GetGPSheartBindAdResult result) {
		this.result = result;
	}

}
