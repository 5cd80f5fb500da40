/*
 * Serializable holder for one decoded scale measurement: indices, time, raw body-composition
 * values and their level grades, all public and zero by default.
 */
package com.mobile.chilinehealth.ble.bs02;

import java.io.Serializable;

public class ChengDataItem  implements Serializable{
	public int user_index = 0;
	public int data_index;
	public int mYmd = 0;
	public int mHms = 0;
	public long mDateTime = 0;
    public long mTimestamp = 0;
	public int mWeight = 0;
	public int mBMI = 0;
	public int mFatRate = 0;
	/**
	 * ChengDataHandle replaces this with the computed muscle share in thousandths once the data-2
	 * packet arrives.
	 */
	public int mMuscleMass = 0;
	public int mBoneMass = 0;
	public int mVisceralFat = 0;
	public int mBodyWater = 0;
	public int mBodyAge = 0;
	public int mBasalMetabolism = 0;
	public int mBMI_Lv = 0;
	public int mFatRate_Lv = 0;
	public int mMuscleMass_Lv = 0;
	public int mBoneMass_Lv = 0;
	public int mVisceralFat_Lv = 0;
	public int mBodyWater_Lv = 0;
	public int mBodyAge_Lv = 0;
	public int mBasalMetabolism_Lv = 0;
}
