/*
 * Holds one UploadHealthSportDataResult with no base class, and the field stays null until
 * setResult assigns it.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.UploadHealthSportDataResult;

public class UploadHealthSportDataReturn {

	private UploadHealthSportDataResult result;

	public UploadHealthSportDataResult getResult() {
		return result;
	}

	public void setResult(UploadHealthSportDataResult result) {
		this.result = result;
	}

}
