/*
 * Wraps one GetHealthMainInfoResult; unlike the BaseReturn subclasses here, it extends only
 * Object, so result is its only state.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetHealthMainInfoResult;

public class GetHealthMainInfoNewReturn {

	private GetHealthMainInfoResult result;

	public GetHealthMainInfoResult getResult() {
		return result;
	}

	public void setResult(GetHealthMainInfoResult result) {
		this.result = result;
	}

}
