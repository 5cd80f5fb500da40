/*
 * Response wrapper whose single result field holds the outcome of the health profile upload.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.UpLoadHealthMainInfoResult;

public class UpLoadHealthMainInfoReturn {

	public UpLoadHealthMainInfoResult getResult() {
		return result;
	}

	public void setResult(UpLoadHealthMainInfoResult result) {
		this.result = result;
	}

	private UpLoadHealthMainInfoResult result;
}
