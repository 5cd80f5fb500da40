/*
 * Groups per-minute step records into 20-minute intervals and passes each interval to a
 * SportHandle as a 19-byte packet, from which SportHandle builds its JSON result.
 * handleSportRecord walks the list in order and adds up steps, calories and distance for the
 * minutes that have steps, marking each such minute in sportStateArray. When a minute falls in a
 * later interval than the last active one, it flushes the totals through addSportRecord and starts
 * again. reset creates a fresh SportHandle in step mode, so getResult covers only records handled
 * since the last reset. Both the minute rounding and the packet date use deviceTimezoneId.
 */
package com.mobile.chilinehealth.steps;

import android.content.Context;
import android.util.Log;

import com.mobile.chilinehealth.database.model.SportItemMin;
import com.mobile.chilinehealth.sync.SportHandle;
import com.mobile.chilinehealth.sync.SyncUtils;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

public class SportRecordToJson {

	private SportHandle mSportHandle;
	private Context mContext;
	
	/**
	 * Default zone for both changeTimeToMin and the packet calendar; setTimeZoneId must be called
	 * before handleSportRecord to take effect.
	 */
	private String deviceTimezoneId = "Asia/Shanghai";
	/**
	 * One slot per minute of the current 20-minute interval; a 1 marks a minute with steps.
	 */
	private int sportStateArray[] = new int[20]; 
	private int sportStateIndex = 0;
	private final String TAG = SportRecordToJson.class.getSimpleName();
	
	public SportRecordToJson(Context context) {
		mContext = context;
		reset();
	}
	
	public void reset() {
		mSportHandle = new SportHandle(mContext);
		mSportHandle.setStepMode(true);
		cleanSportStateArray();
	}
	
	public void setTimeZoneId(String timeZoneId) {
		deviceTimezoneId = timeZoneId;
	}
	
	public JSONArray getResult(){
		return mSportHandle.getResult();
	}
	
	public JSONArray getEmptyResult(JSONArray totalSportArray) {
		return mSportHandle.emptySportJson(totalSportArray);
	}
	
	/**
	 * Items are expected in ascending time order. An item from an earlier interval than the last
	 * active one is added to the current totals instead of starting a new record.
	 */
	public void handleSportRecord(List<SportItemMin> sportItemMins) {
		long mLastSportIntervelStartTime = 0;
		int steps = 0;
		double calories = 0;
		double distances = 0;
		for (int i = 0; i < sportItemMins.size(); i++) {
			SportItemMin sportItemMin = sportItemMins.get(i);
			int step = 0;
			double calorie = 0;
			double distance = 0;

			long time = sportItemMin.getTimeStamp();
			time = SyncUtils.changeTimeToMin(time, deviceTimezoneId);
			// The minute slot is ((time − 60000) mod 1200000) / 60000. For example, time 60000
			// gives slot 0, 1200000 gives slot 19 and 1260000 gives slot 0 again, so each interval
			// starts one minute past a 20-minute boundary.
			sportStateIndex = (int) (((time - 1000 * 60) % (1000 * 60 * 20)) / (1000 * 60));

			// This is the start of the interval holding this minute. For example, 1200000 − 19 ×
			// 60000 = 60000, the same start as the minute at 60000.
			long intervelStartTime = time - sportStateIndex * 1000 * 60;
			// A zero start means no active interval yet, so the first active minute never triggers
			// a flush.
			if (mLastSportIntervelStartTime > 0 && intervelStartTime > mLastSportIntervelStartTime) {
				int recordFlag = makeSportRecordFlag(sportStateArray);
				addSportRecord(mLastSportIntervelStartTime,
						com.mobile.chilinehealth.utils.Utils.getDoubleAccuracy(calories), steps,
						com.mobile.chilinehealth.utils.Utils.getDoubleAccuracy(distances), recordFlag);
				
				cleanSportStateArray();
				steps = 0;
				calories = 0;
				distances = 0;
				mLastSportIntervelStartTime = 0;
			}

			// The flush above clears sportStateIndex through cleanSportStateArray, so the slot for
			// this minute is computed again.
			sportStateIndex = (int) (((time - 1000 * 60) % (1000 * 60 * 20)) / (1000 * 60));
			step = sportItemMin.getStep();
			calorie = sportItemMin.getCalorie();
			distance = sportItemMin.getDistance();
			// Minutes with zero steps are neither counted nor marked, and they do not move the
			// interval start, so an interval with no steps is never flushed.
			if (step > 0) {
				sportStateArray[sportStateIndex] = 1;
				steps += step;
				// Calories are scaled by 1000 before summing, and the sum is sent to
				// addSportRecord as an int.
				calories += calorie * 1000;
				distances += distance;
				Log.e(TAG, "time = " + time + " step = " + step + " calorie = " + calorie + " distance = " + distance);
				mLastSportIntervelStartTime = intervelStartTime;
			}
		}
		
		// If no minute since the last flush had steps, this adds a record at time 0 with all totals zero.
		int recordFlag = makeSportRecordFlag(sportStateArray);
		addSportRecord(mLastSportIntervelStartTime, com.mobile.chilinehealth.utils.Utils.getDoubleAccuracy(calories),
				steps, com.mobile.chilinehealth.utils.Utils.getDoubleAccuracy(distances), recordFlag);
		
		// handleReceiveEnd runs after the final record, so SportHandle gets each interval before
		// the end signal.
		mSportHandle.handleReceiveEnd();
		cleanSportStateArray();
	}
	
	/**
	 * Packet layout: a 0x5A 0x06 header, then the interval start in the device zone (year − 2000,
	 * 1-based month, day, hour, minute), calories as 4 little-endian bytes, steps and distance as
	 * 2 bytes each, and the minute flag as 4 bytes. Steps or distance above 65535 lose their high
	 * bits.
	 */
	private void addSportRecord(long mLastSportIntervelStartTime, int calories, int steps, int distances, int recordFlag) {
		byte sportMinData[];
		Calendar mCalendar = Calendar.getInstance();
		TimeZone mDeviceZone = TimeZone.getTimeZone(deviceTimezoneId);
		mCalendar.setTimeZone(mDeviceZone);
		mCalendar.setTimeInMillis(mLastSportIntervelStartTime);
		sportMinData = new byte[19];

		sportMinData[0] = 0x5A;
		sportMinData[1] = 0x06;
		sportMinData[2] = (byte) (mCalendar.get(Calendar.YEAR) - 2000);
		sportMinData[3] = (byte) (mCalendar.get(Calendar.MONTH) + 1);
		sportMinData[4] = (byte) mCalendar.get(Calendar.DATE);
		sportMinData[5] = (byte) mCalendar.get(Calendar.HOUR_OF_DAY);
		sportMinData[6] = (byte) mCalendar.get(Calendar.MINUTE);
		sportMinData[7] = (byte) (calories & 0xff);
		sportMinData[8] = (byte) ((calories >> 8) & 0xff);
		sportMinData[9] = (byte) ((calories >> 16) & 0xff);
		sportMinData[10] = (byte) ((calories >> 24) & 0xff);
		sportMinData[11] = (byte) (steps & 0xff);
		sportMinData[12] = (byte) ((steps >> 8) & 0xff);
		sportMinData[13] = (byte) (distances & 0xff);
		sportMinData[14] = (byte) ((distances & 0xff00) >> 8);
		sportMinData[15] = (byte) (recordFlag & 0xff);
		sportMinData[16] = (byte) ((recordFlag >> 8) & 0xff);
		sportMinData[17] = (byte) ((recordFlag >> 16) & 0xff);
		sportMinData[18] = (byte) ((recordFlag >> 24) & 0xff);
		Log.e(TAG, "sport record: " + SyncUtils.byteToHex(sportMinData));
		Log.e(TAG, "record flag = " + SyncUtils.intToBitString(recordFlag));
		mSportHandle.handleReadSportDataResult2(sportMinData);
	}
	
	private void cleanSportStateArray() {
		for (int i = 0; i < sportStateArray.length; i++) {
			sportStateArray[i] = 0;
		}
		sportStateIndex = 0;
	}
	
	/**
	 * Bit i is set when minute slot i had steps. For example, slots 0 and 2 give 0b101 = 5, and
	 * the 20 slots fit in an int.
	 */
	private int makeSportRecordFlag(int[] array) {
		int recordFlag = 0;
		int i = 0;
		for (i = 0; i < array.length; i++) {
			recordFlag |= array[i] << i;
		}
		return recordFlag;
	}
	
}
