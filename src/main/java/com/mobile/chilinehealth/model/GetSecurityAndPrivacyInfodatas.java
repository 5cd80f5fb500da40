/*
 * Extends the four data slots of GetSecurityAndPrivacyDatas with a fifth, data4, and an autoRunAdd
 * string, all plain get and set pairs.
 */
package com.mobile.chilinehealth.model;

public class GetSecurityAndPrivacyInfodatas extends GetSecurityAndPrivacyDatas {

	private String autoRunAdd;
	private String data4;

	public String getAutoRunAdd() {
		return autoRunAdd;
	}

	public void setAutoRunAdd(String autoRunAdd) {
		this.autoRunAdd = autoRunAdd;
	}

	public String getData4() {
		return data4;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}
}
