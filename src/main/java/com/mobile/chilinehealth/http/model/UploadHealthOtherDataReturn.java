/*
 * Wraps a single UploadHealthOtherDataResult. Unlike UploadCompanyRunReturn it does not extend
 * BaseReturn, and the result stays null until setResult is called.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.UploadHealthOtherDataResult;

public class UploadHealthOtherDataReturn {

	private UploadHealthOtherDataResult result;

	public UploadHealthOtherDataResult getResult() {
		return result;
	}

	public void setResult(UploadHealthOtherDataResult result) {
		this.result = result;
	}

}
