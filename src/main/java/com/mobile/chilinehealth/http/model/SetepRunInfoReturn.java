/*
 * Response that adds a runId string to the BaseReturn fields; the id stays null until setRunId is
 * called.
 */
package com.mobile.chilinehealth.http.model;

public class SetepRunInfoReturn extends BaseReturn {

	private String runId;

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

}
