/*
 * Debounces taps with one static timestamp shared by all callers. A call within 800 ms of the last
 * accepted tap returns true and leaves the timestamp alone, so a burst is measured from its first
 * tap.
 */
package com.mobile.chilinehealth.utils;

import android.util.Log;

/**
 * @ClassName: ClickUtils
 * @Description: 进入点击获取时间差
 * 
 */
public class ClickUtils
{
	private static long	lastClickTime	= 0;

	/**
	 * 获取连续点击时间差
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		
		Log.e("ClickUtils", "time = " + time + " lastClickTime = " + lastClickTime + " intervel = " + (time - lastClickTime));
		
		if (time < lastClickTime) lastClickTime = 0;
		
		if (time - lastClickTime < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
