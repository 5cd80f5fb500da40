package com.mobile.chilinehealth.utils;

/**
 * Checks on text typed in or received from the server, such as version numbers.
 */
public class CheckUtil {

	public static boolean isEmpty(String str) {
		return StringUtil.isEmpty(str);
	}

	/**
	 * True for an optionally signed whole number, e.g. "12" or "-3".
	 */
	public static boolean isInteger(String str) {
		return str != null && str.matches("[-+]?\\d+");
	}

	/**
	 * True for a number with or without a decimal part, e.g. "1.05" or "2".
	 */
	public static boolean isFloat(String str) {
		return str != null && str.matches("[-+]?\\d+(\\.\\d+)?");
	}
}
