package com.mobile.chilinehealth.utils;

/**
 * Time formatting for log output.
 */
public class TimeUtil {

	public static String getDateFormat(long time) {
		return Utils.getDateFormat4(time);
	}
}
