/*
 * Holds lastTimestamp and responseValue as strings, each with a setter only, on top of the
 * inherited status, code and message.
 */
package com.mobile.chilinehealth.http.model;

public class GetLastTimestampReturn extends BaseReturn {

	private String lastTimestamp;
	private String responseValue;

	public void setLastTimestamp(String lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
	}

	public void setResponseValue(String responseValue) {
		this.responseValue = responseValue;
	}

}
