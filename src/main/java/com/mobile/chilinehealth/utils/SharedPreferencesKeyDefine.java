/*
 * Holds a shared-preferences key as an interface constant, implicitly static and final.
 */
package com.mobile.chilinehealth.utils;

public interface SharedPreferencesKeyDefine {
	
	public String SWITCH_HEART_RATE = "switch_heart_rate";
}
