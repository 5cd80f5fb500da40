/*
 * Holds one home page entry: an int type tag, with the static fields numbering five kinds from 0
 * to 4, and slots for a day's sport, sleep or measure data, which all start null.
 */
package com.mobile.chilinehealth.home;

import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.bs01_MeasureData;

public class HomePageData
{
	public static int TypeSport = 0;
	public static int TypeSleep = 1;
	public static int TypeMeasure = 2;
	public static int TypeSingleTrend = 3;
	public static int TypeCompositeTrend = 4;
	/**
	 * Starts as the sport kind; the static tags are not final, so they can be reassigned.
	 */
	int type = TypeSport;
	private DailySportData dailySportData = null;
	private DailySleepData dailySleepData = null;
	private bs01_MeasureData dailyMeasureData = null;
}
