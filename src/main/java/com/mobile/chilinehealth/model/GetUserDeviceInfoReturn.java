/*
 * Wraps one device item as the reply's result; it stays null until the setter is called.
 */
package com.mobile.chilinehealth.model;

public class GetUserDeviceInfoReturn {
	private GetUserDeviceItem result;
	public GetUserDeviceItem getResult() {
		return result;
	}
	public void setResult(GetUserDeviceItem result) {
		this.result = result;
	}
	
}
