/*
 * Adds a single text string to the inherited status, code and message.
 */
package com.mobile.chilinehealth.http.model;

public class GetVerificationReturn extends BaseReturn {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
