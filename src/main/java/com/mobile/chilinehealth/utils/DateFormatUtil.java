/*
 * Formats and parses times with a few fixed patterns. The Date and no-argument overloads convert
 * to epoch milliseconds and delegate to the long version, which does the work.
 */
package com.mobile.chilinehealth.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * @ClassName: DateFormatUtil
 * @Description: 时间格式化
 * 
 */
public class DateFormatUtil {

	public static final String FORMAT_LONG_DATE = "yyyy-MM-dd";

	public static final String FORMAT_LONG_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_FULL_DATE_TIME = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * A single SimpleDateFormat instance serves every fullDateTime call. SimpleDateFormat is not
	 * synchronized, so concurrent calls share its internal state, whereas customDateTime builds a
	 * new formatter each time.
	 */
	private static DateFormat mFullDateFormat = new SimpleDateFormat(FORMAT_FULL_DATE_TIME, Locale.CHINA);

	/**
	 * @Title: customDateTime
	 * @Description: 按指定格式获取格式化时间
	 * @return
	 */
	public static String customDateTime(String fromatString) {
		return customDateTime(fromatString, System.currentTimeMillis());
	}
	
	public static String customDateTime(String fromatString, Date date) {
		// A null date throws NullPointerException from getTime, as do the other Date overloads.
		return customDateTime(fromatString, date.getTime());
	}
	
	public static String customDateTime(String fromatString, long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(fromatString, Locale.CHINA);
		return sdf.format(time);
	}

	/**
	 * @Title: fullDateTime
	 * @Description: 获取yyyy-MM-dd HH:mm:ss.SSS格式的时间
	 * @return
	 */
	public static String fullDateTime() {
		return fullDateTime(System.currentTimeMillis());
	}

	public static String fullDateTime(Date date) {
		return fullDateTime(date.getTime());
	}

	public static String fullDateTime(long dataTaken) {
		return mFullDateFormat.format(dataTaken);
	}

	public static String longDateTime() {
		return longDateTime(System.currentTimeMillis());
	}
	
	public static String longDateTime(Date date) {
		return longDateTime(date.getTime());
	}
	
	public static String longDateTime(long time) {
		// The pattern is applied by android.text.format.DateFormat on each call, without a cached
		// formatter.
		return android.text.format.DateFormat.format(FORMAT_LONG_DATE_TIME, time).toString();
	}

	public static String longDate() {
		return longDate(System.currentTimeMillis());
	}
	
	public static String longDate(Date date) {
		return longDate(date.getTime());
	}
	
	public static String longDate(long date) {
		return android.text.format.DateFormat.format(FORMAT_LONG_DATE, date).toString();
	}

	public static Date stringToDateTime(String dateTimeString) {
		return stringToDateTime(FORMAT_LONG_DATE_TIME, dateTimeString);
	}
	
	public static Date stringToDateTime(String formatString, String dateTimeString) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.CHINA);
		Date date = null;
		try {
			// SimpleDateFormat parses leniently by default, so out-of-range fields such as month
			// 13 roll over into the next year rather than failing.
			date = formatter.parse(dateTimeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A string that does not match the pattern gives null after the ParseException is printed,
		// so callers must check for null.
		return date;
	}

}
