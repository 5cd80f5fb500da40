package com.mobile.chilinehealth.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Calendar arithmetic on local time: a time from its fields (month counted from 1), the first and
 * last millisecond of a day, day comparison and the phone's time zone in whole hours.
 */
public class DateUtil {

	public static long getTime(int year, int month, int day) {
		return getTime(year, month, day, 0, 0, 0);
	}

	public static long getTime(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);
		return calendar.getTimeInMillis();
	}

	public static long getTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		return getTime(year, month, day, hour, minute, second) + millisecond;
	}

	public static long getDayMinTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static long getDayMaxTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getDayMinTime(time));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis() - 1;
	}

	public static boolean isTheSameDay(long time1, long time2) {
		return getDayMinTime(time1) == getDayMinTime(time2);
	}

	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * The offset of the phone's time zone from GMT in hours, e.g. 8 for Taipei.
	 */
	public static int getTimeZone() {
		return TimeZone.getDefault().getRawOffset() / (3600 * 1000);
	}
}
