/*
 * Plain serializable holder for one alarm; all thirteen fields are public ints that the
 * constructor zeroes, and DeviceAlarm copies every one except mSleepWeekNo to and from the alarm
 * table.
 */
package com.mobile.chilinehealth.database.model;

import java.io.Serializable;

public class AlarmItem implements Serializable {

	public int _id;
	public int mAid;
	public int mStartH;
	public int mStartM;
	public int mEndH;
	public int mEndM;
	public int mState;
	public int mType;
	public int mInterval;
	public int mRepeat;
	public int mOption;
	public int mSetToDevice;
	public int mSleepWeekNo;

	public AlarmItem() {
		_id = 0;
		mAid = 0;
		mStartH = 0;
		mStartM = 0;
		mEndH= 0;
		mEndM=0;
		mState=0;
		mType=0;
		mInterval = 0;
		mRepeat = 0;
		mOption = 0;
		mSetToDevice = 0 ;
		mSleepWeekNo=0;
	}

}
