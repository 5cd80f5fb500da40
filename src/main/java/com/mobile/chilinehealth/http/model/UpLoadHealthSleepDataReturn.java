/*
 * Response wrapper whose single result field holds the outcome of the sleep data upload.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.UpLoadHealthSleepDataResult;

public class UpLoadHealthSleepDataReturn {

	public UpLoadHealthSleepDataResult getResult() {
		return result;
	}

	public void setResult(UpLoadHealthSleepDataResult result) {
		this.result = result;
	}

	private UpLoadHealthSleepDataResult result;
}
