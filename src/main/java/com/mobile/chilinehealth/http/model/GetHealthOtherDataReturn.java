/*
 * Wraps one GetHealthOtherDataResult and, since it does not extend BaseReturn, carries no other
 * state; result is null until setResult runs.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetHealthOtherDataResult;

public class GetHealthOtherDataReturn {

	private GetHealthOtherDataResult result;

	public GetHealthOtherDataResult getResult() {
		return result;
	}

	public void setResult(GetHealthOtherDataResult result) {
		this.result = result;
	}

}
