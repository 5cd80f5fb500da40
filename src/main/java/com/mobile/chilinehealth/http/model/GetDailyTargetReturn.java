/*
 * Response holder for one DailyTargect, null until setDailyTargect is called.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.DailyTargect;

/**
 * DailyTargetReturn
 */

public class GetDailyTargetReturn extends BaseReturn {
	/**
	 * The field is package-private, so code in the same package can bypass the getter.
	 */
	DailyTargect dailyTargect;

	public DailyTargect getDailyTargect() {
		return dailyTargect;
	}

	public void setDailyTargect(DailyTargect dailyTargect) {
		this.dailyTargect = dailyTargect;
	}
	
	
}
