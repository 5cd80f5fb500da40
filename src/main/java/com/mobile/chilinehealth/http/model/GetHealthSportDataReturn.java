/*
 * Holds one GetHealthSportDataResult with no base class; getResult returns null until setResult
 * stores a value.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetHealthSportDataResult;

public class GetHealthSportDataReturn{

	private GetHealthSportDataResult result;

	public GetHealthSportDataResult getResult() {
		return result;
	}

	public void setResult(GetHealthSportDataResult result) {
		this.result = result;
	}

}
