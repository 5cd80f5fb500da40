/*
 * Adds one boolean setting to the base return fields; it is false until set.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class LostphoneSettingReturn extends BaseReturn{
	private boolean setting;
	
	public boolean getSetting() {
		return setting;
	}

	public void setSetting(boolean setting) {
		this.setting = setting;
	}
}
