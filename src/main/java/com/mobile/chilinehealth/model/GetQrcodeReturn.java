/*
 * Wraps one GetQrcodeItem as the result of a reply; it stays null until the setter is called.
 */
package com.mobile.chilinehealth.model;

public class GetQrcodeReturn {
	private GetQrcodeItem result;
	public GetQrcodeItem getResult() {
		return result;
	}
	public void setResult(GetQrcodeItem result) {
		this.result = result;
	}
	
}
