/*
 * Builds axis labels and formatted values for the trend charts. The label builders step back from
 * the current time over 12 months, 30 days, 7 days or 12 weeks and emit labels oldest first. They
 * share formatting helpers (getTime, getTime2, getTime3, getWeek) that reset a caller-supplied
 * Calendar before reading it, and take week bounds from getFirstDayOfWeek and getLastDayOfWeek
 * with Monday as the first day. getTrendOptionUnit and getTrendFormatData switch on the
 * TREND_OPTION_* codes to choose a unit suffix and to scale and format a raw value. getMonthGap
 * and getWeeksGap measure how many months or weeks a timestamp lies from now.
 */
package com.mobile.chilinehealth.trend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 趋势工具
 */
public class TrendUtils {

	public static final int TREND_OPTION_BASAL = 0;
	public static final int TREND_OPTION_BODYAGE = 1;
	public static final int TREND_OPTION_BODYWATER = 2;
	public static final int TREND_OPTION_BMI = 3;
	public static final int TREND_OPTION_VISERALFAT = 4;
	public static final int TREND_OPTION_FATRATE = 5;
	public static final int TREND_OPTION_WEIGHT = 6;
	public static final int TREND_OPTION_MUSCLE = 7;
	public static final int TREND_OPTION_BONEMASS = 8;
	public static final int TREND_OPTION_STEP = 9;
	public static final int TREND_OPTION_DISTANCE = 10;
	public static final int TREND_OPTION_CAL = 11;
	public static final int TREND_OPTION_SLEEP_TIME = 12;
	public static final int TREND_OPTION_DEEP_SLEEP = 13;
	public static final int TREND_OPTION_LIGHT_SLEEP = 14;
	/**
	 * These are the same counts the label builders below hard-code: 30 day labels, 12 week labels
	 * and 12 month labels.
	 */
	public static final int TOTAL_DAY = 30;
	public static final int TOTAL_WEEK = 12;
	public static int FRAME_HEIGHT = 80;
	public static final int ONE_YEAR = 12;
	/**
	 * Equals 604,800,000 ms. The L on the last factor makes the final multiplication long; 7 * 24
	 * * 3600 alone fits in an int.
	 */
	public static long ONE_WEEK_TIME = 7 * 24 * 3600 * 1000L;
	/**
	 * Indexed 0 to 6 starting at Sunday, so Calendar.DAY_OF_WEEK minus one (SUNDAY is 1) selects
	 * the matching name.
	 */
	static String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Returns 12 labels, from eleven months ago up to the current month. A January label also
	 * carries the year, as in "1月,<year>".
	 */
	public static ArrayList<String> getMonth() {
		ArrayList<String> date = new ArrayList<String>();

		for (int j = 11; j >= 0; j--) {
			// A fresh Calendar is needed on each pass because add() mutates it; reusing one would
			// shift the offsets cumulatively.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, -j);

			int m = c.get(Calendar.MONTH) + 1;
			String vString = "";
			vString += m + "月";
			if (m == 1) {
				int year = c.get(Calendar.YEAR);
				vString += "," + year;
			}
			date.add(vString);
		}
		return date;
	}

	/**
	 * Covers the same 12 months as getMonth, but every label has the form "year年month月".
	 */
	public static ArrayList<String> getMonth2() {
		ArrayList<String> date = new ArrayList<String>();
		for (int j = 11; j >= 0; j--) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, -j);

			int year = c.get(Calendar.YEAR);
			int m = c.get(Calendar.MONTH) + 1;
			String vString = "";
			vString = year + "年" + m + "月";

			date.add(vString);
		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static ArrayList<String> getDays() {
		ArrayList<String> date = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		long currentTime = System.currentTimeMillis();
		for (int j = 29; j >= 0; j--) {
			// j * 3600 * 24 is at most 2,505,600, so it stays within int range before the 1000L
			// factor makes the product long.
			String timeOne = getTime(calendar, currentTime - j * 3600 * 24 * 1000L);
			String timeTwo = getWeek(calendar, currentTime - j * 3600 * 24 * 1000L);
			date.add(timeOne + "," + timeTwo);
		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static ArrayList<String> getWeekDays(Context context) {
		ArrayList<String> date = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		long currentTime = System.currentTimeMillis();
		for (int j = 6; j >= 1; j--) {
			String timeOne = getTime3(calendar, currentTime - j * 3600 * 24 * 1000L);
			date.add(timeOne);
		}
		date.add(context.getString(R.string.today));
		return date;
	}

	/**
	 * Same as getWeekDays, except that the label for three days ago (the fourth entry) uses the
	 * full month-and-day form from getTime2. Each day label is logged.
	 */
	public static ArrayList<String> getWeekDays1(Context context) {
		ArrayList<String> date = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		long currentTime = System.currentTimeMillis();
		for (int j = 6; j >= 1; j--) {
			String timeOne = "";
			if (j == 3) {
				timeOne = getTime2(calendar, currentTime - j * 3600 * 24 * 1000L);
			} else {
				timeOne = getTime3(calendar, currentTime - j * 3600 * 24 * 1000L);
			}
			Log.v("TrendUtils", timeOne);
			date.add(timeOne);
		}
		date.add(context.getString(R.string.today));
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static ArrayList<String> getDays2() {
		ArrayList<String> date = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		long currentTime = System.currentTimeMillis();
		for (int j = 29; j >= 0; j--) {
			String timeOne = getTime2(calendar, currentTime - j * 3600 * 24 * 1000L);
			date.add(timeOne);
		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static ArrayList<String> getWeeksAllData() {
		ArrayList<String> date = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("M月");
		SimpleDateFormat sdf1 = new SimpleDateFormat("d");
		long time = System.currentTimeMillis();
		for (int i = 11; i >= 0; i--) {
			long t = time - i * (ONE_WEEK_TIME);
			Date last = getLastDayOfWeek(t);
			Date first = getFirstDayOfWeek(t);

			String firstDay = sdf1.format(first);
			String lastDay = sdf1.format(last);

			String value = firstDay + "-" + lastDay;
			if ("1".equals(firstDay)) {
				String month = sdf.format(last);
				value += "," + month;
			} else {
				boolean next = false;
				// A first day number larger than the last one can only mean the week runs past a
				// month end.
				if (Integer.valueOf(firstDay) > Integer.valueOf(lastDay)) {
					next = true;
				} else {
					next = false;
				}
				if (next) {
					if (i >= 0) {
						String month = sdf.format(last);
						value += "," + month;
					}
				}

			}
			String month = sdf.format(last);
			date.add(value);
		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static ArrayList<String> getWeeksAllData2() {
		ArrayList<String> date = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
		long time = System.currentTimeMillis();
		for (int i = 11; i >= 0; i--) {
			long t = time - i * (ONE_WEEK_TIME);
			Date last = getLastDayOfWeek(t);
			Date first = getFirstDayOfWeek(t);

			String firstDay = sdf.format(first);
			String lastDay = sdf.format(last);

			String value = firstDay + "-" + lastDay;
			date.add(value);
		}
		return date;
	}

	/**
	 * 获取星期
	 * 
	 * @param w
	 * @return
	 */
	public static String getWeekOfDate(int w) {
		if (w < 0) {
			w = 0;
		} else if (w >= weekDays.length) {
			w = weekDays.length - 1;
		}

		return weekDays[w];
	}

	/**
	 * 根据长整形值获取天数
	 * 
	 * @param calendar
	 * @param milliseconds
	 * @return String (1，2...31)
	 */
	static public String getTime(Calendar calendar, long milliseconds) {
		calendar.setTimeInMillis(milliseconds);

		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String time = "" + day;
		if (day == 1) {
			int month = calendar.get(Calendar.MONTH);

			// The + operators group left to right, so month + 1 is added as a number first. With
			// MONTH 2 on the 1st, the result is "3月1", not "21月1".
			time = month + 1 + "月" + time;
		}

		return time;
	}

	/**
	 * 根据长整形值获取天数
	 * 
	 * @param calendar
	 * @param milliseconds
	 * @return String (2日,7日...28日)
	 */
	static public String getTime3(Calendar calendar, long milliseconds) {
		calendar.setTimeInMillis(milliseconds);

		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String time = day + "日";
		if (day == 1) {
			time = month + 1 + "月" + time;
		}
		return time;
	}

	/**
	 * 根据长整形值获取完整日期
	 * 
	 * @param calendar
	 * @param milliseconds
	 * @return String (1月2日...12月28日)
	 */
	static public String getTime2(Calendar calendar, long milliseconds) {
		calendar.setTimeInMillis(milliseconds);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		return month + 1 + "月" + day + "日";
	}

	/**
	 * 根据长整形值获取星期
	 * 
	 * @param calendar
	 * @param milliseconds
	 * @return
	 */
	static public String getWeek(Calendar calendar, long milliseconds) {
		calendar.setTimeInMillis(milliseconds);
		int day = calendar.get(Calendar.DAY_OF_WEEK);

		return getWeekOfDate(day - 1);
	}

	/**
	 * 根据趋势图选择项获取单位
	 * 
	 * @param mResources
	 * @param mTrendOption
	 * 
	 * @return
	 */
	public static String getTrendOptionUnit(Resources mResources, int mTrendOption) {
		String mUnit = "";

		// 显示项为基础代谢时,单位为kcal
		if (mTrendOption == TREND_OPTION_BASAL) {
			mUnit = mResources.getString(R.string.trend_unit_kcal);
		}
		// 显示项为身体年龄时,单位为岁
		else if (mTrendOption == TREND_OPTION_BODYAGE) {
			mUnit = mResources.getString(R.string.trend_unit_age);
		}
		// 显示项为体水分率时,单位为%
		else if (mTrendOption == TREND_OPTION_BODYWATER) {
			mUnit = mResources.getString(R.string.trend_unit_percent);
		}
		// 显示项为脂肪率时,单位为%
		else if (mTrendOption == TREND_OPTION_FATRATE) {
			mUnit = "%";
		}
		// 显示项为体重时,单位为kg
		else if (mTrendOption == TREND_OPTION_WEIGHT) {
			mUnit = "kg";
		}
		// 显示项为骨骼肌率时,单位为%
		else if (mTrendOption == TREND_OPTION_MUSCLE) {
			mUnit = "%";
		}
		// 显示项为骨量时,单位为kg
		else if (mTrendOption == TREND_OPTION_BONEMASS) {
			mUnit = "kg";
		}
		// 显示项为步数时,单位为 步
		else if (mTrendOption == TREND_OPTION_STEP) {
			mUnit = mResources.getString(R.string.unit_step);
		}
		// 显示项为距离时,单位为距离单位
		else if (mTrendOption == TREND_OPTION_DISTANCE) {
			mUnit = mResources.getString(R.string.unit_mile);
		}
		// 显示项为蓝牙手环卡路里时,单位为卡路里
		else if (mTrendOption == TREND_OPTION_CAL) {
			mUnit = mResources.getString(R.string.unit_carl);
		}
		// 显示项为蓝牙手环睡眠时间时,单位为hour
		else if (mTrendOption == TREND_OPTION_SLEEP_TIME) {
			mUnit = mResources.getString(R.string.unit_hours);
		}
		// 显示项为蓝牙手环深睡时间时,单位为hour
		else if (mTrendOption == TREND_OPTION_DEEP_SLEEP) {
			mUnit = mResources.getString(R.string.unit_hours);
		}
		// 显示项为蓝牙手环浅睡时间时,单位为hour
		else if (mTrendOption == TREND_OPTION_LIGHT_SLEEP) {
			mUnit = mResources.getString(R.string.unit_hours);
		}

		// The parentheses are added only when a unit was found, so options without a unit don't
		// show "()".
		if (!mUnit.equals("")) {
			mUnit = "(" + mUnit + ")";
		}
		return mUnit;
	}

	/**
	 * 根据趋势图选择项获取数据格式化
	 * 
	 * @param context
	 * 
	 * @param mTrendOption
	 * @param mValue
	 * 
	 * @return
	 */
	public static String getTrendFormatData(Context context, int mTrendOption, double mValue) {
		String mReturnValue = "";

		// 判断显示项,Double转String
		switch (mTrendOption) {
		case TREND_OPTION_BASAL: {
			// 显示项为基础代谢,转换为整数后加上千分符
			long value = (long) mValue;
			mReturnValue = Utils.formatStringWithComma("" + value);
			break;
		}

		case TREND_OPTION_BODYAGE: {
			// 显示项为身体年龄时,保持足1位有效数值
			String s = String.valueOf(String.format("%.1f", mValue));
			mReturnValue = s;
			break;
		}
		case TREND_OPTION_BODYWATER: {
			// 显示项为体水分率时,保持足1位有效数值
			String s = String.valueOf(String.format("%.1f", mValue));
			mReturnValue = s;
			break;
		}
		case TREND_OPTION_BMI: {
			// 显示项为BMI时, 保持足1位有效数字
			DecimalFormat df = new DecimalFormat("#####0.0");
			mReturnValue = df.format(mValue / 10.0);
			break;
		}
		case TREND_OPTION_VISERALFAT: {
			// 显示项为内脏脂肪时,保持足1位有效数值
			String s = String.valueOf(String.format("%.1f", mValue / 10.0));
			mReturnValue = s;
			break;
		}
		case TREND_OPTION_FATRATE: {
			// 显示项为脂肪率时,保持足一位有效数字, 四舍五入法
			mReturnValue = String.format("%.1f", mValue / 10.0);
			break;
		}
		case TREND_OPTION_WEIGHT: {
			// 显示项为体重时, 保持足1位有效数值
			DecimalFormat df = new DecimalFormat("#####0.0");
			mReturnValue = df.format(mValue / 1000.0);
			break;
		}
		case TREND_OPTION_MUSCLE: {
			// 显示项为肌肉时, 保持足1位有效数值
			DecimalFormat df = new DecimalFormat("#####0.0");
			mReturnValue = df.format(mValue / 10.0);
			break;
		}
		case TREND_OPTION_BONEMASS: {
			// 显示项为骨量时,保持足1位有效数值
			DecimalFormat df = new DecimalFormat("#####0.0");
			mReturnValue = df.format(mValue / 10.0);
			break;
		}
		case TREND_OPTION_STEP: {
			// 显示项为步数时,数值转换为整数后加千分符号
			long value = (long) mValue;
			mReturnValue = Utils.formatStringWithComma("" + value);
			break;
		}
		case TREND_OPTION_DISTANCE: {
			// 显示项为距离时,数值转换为距离后加千分符号
			long value = (long) mValue;
			mReturnValue = Utils.formatStringWithComma(Utils.getKMile(context, value + ""));
			break;
		}
		case TREND_OPTION_CAL: {
			// 显示项为卡路里时,数值加千分符号
			if (mValue % 1 == 0) {
				long value = (long) mValue;
				mReturnValue = Utils.formatStringWithComma("" + value);
			} else {
				double value = Utils.getDoubleAccuracy(mValue, 0);
				mReturnValue = Utils.formatStringWithComma("" + value);
			}
			break;
		}

		case TREND_OPTION_SLEEP_TIME: {
			// 显示项为睡眠时间时,数值转换为时间格式
			long value = (long) mValue;
			mReturnValue = Utils.getTimeFormatEnglish(context, String.valueOf(value));
			break;
		}

		case TREND_OPTION_DEEP_SLEEP: {
			// 显示项为深睡时间时,数值转换为时间格式
			long value = (long) mValue;
			mReturnValue = Utils.getTimeFormatEnglish(context, String.valueOf(value));
			break;
		}

		case TREND_OPTION_LIGHT_SLEEP: {
			// 显示项为浅睡时间时,数值转换为时间格式
			long value = (long) mValue;
			mReturnValue = Utils.getTimeFormatEnglish(context, String.valueOf(value));
			break;
		}
		default: {
			break;
		}
		}

		return mReturnValue;
	}

	/**
	 * Returns the Monday of the week containing millis, keeping its time of day. Monday must be
	 * set as the first day before set(DAY_OF_WEEK) is called. Otherwise, under a Sunday-first
	 * locale, a Sunday input would resolve to the following Monday instead of the preceding one.
	 */
	public static Date getFirstDayOfWeek(long millis) {
		Calendar c = new GregorianCalendar();
		c.setFirstDayOfWeek(Calendar.MONDAY);// 设置每周的第一天为星期一
		c.setTimeInMillis(millis);
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());// 周一
		return c.getTime();
	}

	public static Date getLastDayOfWeek(long millis) {
		Calendar c = new GregorianCalendar();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTimeInMillis(millis);
		// Calendar.MONDAY + 6 is 8, which lies outside SUNDAY..SATURDAY. The lenient calendar
		// resolves it as six days after this week's Monday, which is the Sunday ending the week.
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6);// 周日
		return c.getTime();
	}

	/**
	 * Counts calendar months from now to time as (year * 12 + month) differences, ignoring the
	 * day. A March "now" with a time in November of the previous year gives -4, and future times
	 * give positive values. Any exception leaves the result at 0.
	 */
	public static int getMonthGap(long time) {
		int gapMonth = 0;

		try {
			Calendar calendarStart = new GregorianCalendar();
			Calendar calendarEnd = new GregorianCalendar();

			calendarStart.setTimeInMillis(System.currentTimeMillis());
			calendarEnd.setTimeInMillis(time);

			gapMonth = calendarEnd.get(Calendar.YEAR) * 12 + calendarEnd.get(Calendar.MONTH)
					- (calendarStart.get(Calendar.YEAR) * 12 + calendarStart.get(Calendar.MONTH));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gapMonth;
	}

	@SuppressLint("SimpleDateFormat")
	public static int getWeeksGap(long time) {
		int gapWeeks = 0;

		try {
			long currentTime = System.currentTimeMillis();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			LogUtils.logDebug("***start data=" + sdf.format(new Date(currentTime)) + ",end data=" + sdf.format(new Date(time)));

			Date dateStartFirst = getFirstDayOfWeek3(currentTime);
			Date dateEndFirst = getFirstDayOfWeek3(time);

			LogUtils.logDebug("***start mondy=" + sdf.format(dateStartFirst) + ",end mondy=" + sdf.format(dateEndFirst));

			// Rounded to the nearest whole week.
			gapWeeks = (int) Math.round((double) (dateEndFirst.getTime() - dateStartFirst.getTime()) / ONE_WEEK_TIME);

		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.logDebug("****week gap=" + gapWeeks);
		return gapWeeks;
	}

	/**
	 * 获取所在周的周一中午12点，用于计算周数差
	 * 
	 * @param millis
	 * @return
	 */
	private static Date getFirstDayOfWeek3(long millis) {
		Calendar c = new GregorianCalendar();
		c.setFirstDayOfWeek(Calendar.MONDAY);// 设置每周的第一天为星期一
		c.setTimeInMillis(millis);
		// 设置时间为12点钟，这样，得到时间就是整的
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);// 周一
		return c.getTime();
	}

}
