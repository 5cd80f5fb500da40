/*
 * Adds one content string, stored as given, to the inherited status, code and message.
 */
package com.mobile.chilinehealth.http.model;

public class GetOneStepShareContentReturn extends BaseReturn {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
