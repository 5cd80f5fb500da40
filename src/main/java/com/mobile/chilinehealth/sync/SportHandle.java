/*
 * Turns raw sport records read from a wearable device into per-day JSON summaries, each holding a
 * list of 20-minute interval entries. A caller resets state, optionally sets the time zone and
 * expected record count, then feeds each record byte array to handleReadSportDataResult or
 * handleReadSportDataResult2, and finally calls handleReceiveEnd and reads getResult. Each record
 * is added to running interval and day totals. When a record falls outside the current interval,
 * or more than 24 hours past the current day start, the finished interval or day is appended to
 * the output first. Progress is broadcast as records arrive.
 */
package com.mobile.chilinehealth.sync;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.utils.CheckUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportHandle {

	private String TAG = SportHandle.class.getSimpleName();
	private Context mContext;
	private String macAddress;
	private JSONArray totalSportArray;
	private JSONArray singleDayRunDataArray;
	/**
	 * End of the last minute accepted. The fast parser skips records whose first active minute is
	 * earlier, and the per-minute parser skips records not newer than it.
	 */
	private long mLastAppSyncedSportTime;
	private long mLastServiceSyncedSportTime;
	/**
	 * Start of the current day as returned by SyncUtils.changeToDayTime. A record more than 24
	 * hours past it closes the day.
	 */
	private long mLastSyncedSportDayTime;
	private long mLastIntervelIndex;
	/**
	 * Bounds of the current 20-minute interval. A record belongs to it when start < recordTime <=
	 * end.
	 */
	private long mLastSportIntervelStartTime;
	private long mLastSportIntervelEndTime;
	private long mLastSyncedDaySportStartTime;
	private long mLastSyncedDaySportEndTime;
	private long mLastSyncedDaydistance;
	private long mLastSyncedDaysteps;
	private long mLastSyncDaySportTimeLength;
	private long mLastIntervelSteps;
	private long mLastIntervelDistance;
	private double mlastIntervelCalories;
	private double mLastSyncedDaycalories;
	/**
	 * Set by reset from the ring device's type and OS version. When true, the fast parser reads an
	 * interval index from record bytes 17-18 and sportIntervelEnd emits it.
	 */
	private boolean needParseIndex;
	private String deviceSn;

	/**
	 * Longest continuous sport and idle spans for the current day, in milliseconds. The Tmp fields
	 * hold the span currently being measured.
	 */
	private long mLastLongestSportTimeLength;
	private long mLastLongestIdleTimeLength;

	private long mLastLongestSportTimeLengthTmp;
	private long mLastLongestIdleTimeLengthTmp;

	/**
	 * Bounds of the active run and idle run in progress, which the fast parser moves minute by
	 * minute.
	 */
	private long mLastContinuousSportStartTime;
	private long mLastContinuousSportEndTime;
	private long mLastIdleStartTime;
	private long mLastIdleEndTime;
	public int receivedSportRecordCount;
	/**
	 * Each fast-format record covers 20 minutes, with one bit of its flag word per minute. The
	 * same value sizes the interval buckets.
	 */
	private final int MINUTES_IN_ONE_RECORD = 20;
	private final int SPORTINTERVEL = 20;
	private int mProgress;
	public int sportDataCount;
	private boolean fastWay = false;
	/**
	 * Time zone used to turn record fields into epoch milliseconds and day starts. It can be
	 * replaced through setTimeZoneId.
	 */
	private String deviceTimeZoneId = "Asia/Shanghai";// 时区ID
	/**
	 * Whether the last minute the fast parser saw was active. It carries across records, so a run
	 * can span record boundaries.
	 */
	private boolean inSport = false;

	/**
	 * Records per progress step, computed as sportDataCount/30, so progress runs from 0 to 30;
	 * e.g. 300 records gives 10, and the 150th record gives progress 15.
	 */
	private float sportDataIntervel = 1;
	public boolean isStepMode = false;

	/**
	 * Uses the Wi-Fi MAC address as the step-mode device id, falling back to Utils.getMacAddress
	 * when Wi-Fi reports none, then initializes all counters through reset.
	 */
	public SportHandle(Context context) {
		mContext = context;
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAddress = info.getMacAddress();

		if(TextUtils.isEmpty(macAddress)){
			macAddress = Utils.getMacAddress();
		}

		reset();
	}

	/**
	 * Clears all totals, run bounds and output arrays, and takes needParseIndex and deviceSn from
	 * the current ring device. If there is no device, or its version text is not a float,
	 * needParseIndex keeps its previous value.
	 */
	public void reset() {
		Device device = User.getInstance().getRingDevice();
		if (device != null && device.getSn()!=null) {
			Log.e(TAG, "device== " + (device.getSn() == null));
			if (device.getType()==0) {
				String osVersion = device.getOsVersion();
				if (CheckUtil.isFloat(osVersion)) {
					float version = Float.parseFloat(osVersion);
					// Type 0 devices carry an index when their version is above 1.14, and type 1
					// devices from 0.14 on. Other types leave the flag unchanged.
					if (version > 1.14) {
						needParseIndex = true;
					} else {
						needParseIndex = false;
					}
				}
			}else if(device.getType()==1){

				String osVersion = device.getOsVersion();
				if (CheckUtil.isFloat(osVersion)) {
					float version = Float.parseFloat(osVersion);
					if (version >= 0.14) {
						needParseIndex = true;
					} else {
						needParseIndex = false;
					}
				}
			}
			deviceSn = device.getSn();
		}
		// With the baseline at 0, any current-time record lies past the initial interval, so the
		// first record opens a new interval.
		mLastServiceSyncedSportTime = 0;// 上一次同服务器同步的时间
		mLastAppSyncedSportTime = mLastServiceSyncedSportTime;// 上一次记录的运动时间
		mLastSyncedSportDayTime = SyncUtils.changeToDayTime(
				mLastServiceSyncedSportTime, deviceTimeZoneId);// 上一次运动总信息同步到服务器的时间， 从1970/1/1 00:00开始
		// Rounds down to a 20-minute boundary (1,200,000 ms); from a baseline of 0 this gives the
		// interval 0 to 1,200,000.
		mLastSportIntervelStartTime = mLastServiceSyncedSportTime
				- mLastServiceSyncedSportTime % (MINUTES_IN_ONE_RECORD * 60000);
		mLastSportIntervelEndTime = mLastSportIntervelStartTime
				+ MINUTES_IN_ONE_RECORD * 60000;
		mLastSyncedDaySportStartTime = 0;
		mLastSyncedDaySportEndTime = 0;
		mLastSyncedDaydistance = 0;
		mLastSyncedDaysteps = 0;
		mLastIntervelDistance = 0;
		mLastIntervelSteps = 0;
		mLastSyncedDaycalories = 0;
		mlastIntervelCalories = 0;
		mLastSyncDaySportTimeLength = 0;

		mLastLongestSportTimeLength = 0;
		mLastLongestSportTimeLengthTmp = 0;
		mLastLongestIdleTimeLength = 0;
		mLastLongestIdleTimeLengthTmp = 0;
		mLastContinuousSportStartTime = 0;
		mLastContinuousSportEndTime = 0;
		mLastIdleStartTime = 0;
		mLastIdleEndTime = 0;

		receivedSportRecordCount = 0;
		mProgress = 0;

		totalSportArray = new JSONArray();
		singleDayRunDataArray = new JSONArray();
	}

	public void setTimeZoneId(String deviceTimeZoneId) {
		this.deviceTimeZoneId = deviceTimeZoneId;
	}

	/**
	 * Also sets the progress divisor; e.g. 600 records gives 20 records per progress step.
	 */
	public void setSportDataCount(int sportDataCount) {
		this.sportDataCount = sportDataCount;
		sportDataIntervel = sportDataCount/30f;
	}

	public JSONArray getResult() {
		return totalSportArray;
	}

	/**
	 * Adds 30 to the progress, so the broadcast values run from 30 to 60.
	 */
	private void broadcastProgress() {
		Intent intent = new Intent(DataHandleService.ACTION_PROGRESS);
		Bundle mBundle = new Bundle();
		mBundle.putInt("VALUE", mProgress + 30);
		intent.putExtras(mBundle);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Reads the total record count as a little-endian 32-bit value from bytes 2-5 and derives the
	 * progress divisor from it.
	 */
	public void handleReadSportDataCountResult(byte[] value) {
		sportDataCount = ((value[5] & 0xFF) << 24) + ((value[4] & 0xFF) << 16)
				+ ((value[3] & 0xFF) << 8) + (value[2] & 0xFF);
		sportDataIntervel = sportDataCount/30f;
	}

	/**
	 * Parses a 20-minute record with a per-minute activity mask. Bytes 2-6 hold the start time,
	 * 7-10 calories in thousandths, 11-12 steps, 13-14 distance and 15-18 the flag word, all
	 * little-endian. Besides totals, it tracks active and idle runs minute by minute to find each
	 * day's longest of both. It sets fastWay so that sportDailyEnd closes the open run.
	 */
	public void handleReadSportDataResult2(byte[] value) {
		fastWay = true;
		receivedSportRecordCount++;

		if (sportDataIntervel > 0) {
			int progress = Math.round(receivedSportRecordCount
					/ sportDataIntervel);
			if (progress != mProgress) {
				mProgress = progress;
				broadcastProgress();
			}
		}

		long recordTime = SyncUtils.changeTimeToLong(value[2] & 0xFF,
				value[3] & 0xFF, value[4] & 0xFF, value[5] & 0xFF, value[6]
						& 0xFF, deviceTimeZoneId);

		// E.g. bytes 7-10 of E8 03 00 00 give 1000, which becomes 1.0.
		double calories = (((value[10] & 0xFF) << 24)
				+ ((value[9] & 0xFF) << 16) + ((value[8] & 0xFF) << 8) + (value[7] & 0xFF)) * 1f / 1000;

		int steps = ((value[12] & 0xFF) << 8) + (value[11] & 0xFF);
		LogUtils.logDebug("sport data steps:" + steps);

		int distance = ((value[14] & 0xFF) << 8) + (value[13] & 0xFF);

		int recordFlag = ((value[18] & 0xFF) << 24)
				+ ((value[17] & 0xFF) << 16) + ((value[16] & 0xFF) << 8)
				+ (value[15] & 0xFF);
		int tempIntervelIndex = -1;
		// The index is 12 bits: byte 18 supplies the high 8 bits and the upper nibble of byte 17
		// the low 4; e.g. 0x01 and 0x20 give 16 + 2 = 18.
		if (needParseIndex) {
			int high = (value[17] & 0xF0) >> 4;

			tempIntervelIndex = ((value[18] & 0xFF) << 4) + high;
			Log.e(TAG, "tempIntervelIndex==" + tempIntervelIndex);
		}

		// First active minute of the record, where bit i stands for minute i after recordTime. It
		// stays at recordTime when no bit is set.
		long firstSportTime = recordTime;

		for (int i = 0; i < MINUTES_IN_ONE_RECORD; i++) {
			if (((1 << i) & recordFlag) > 0) {
				firstSportTime = recordTime + (1 * 60 * 1000) * i;
				break;
			}
		}

		// Stops before any state changes when activity begins before the last accepted minute, so
		// records already counted are not added again.
		if (firstSportTime < mLastAppSyncedSportTime) {
			return;
		}
		// A record in the same interval just adds to it. Otherwise the finished interval is stored
		// (except on the first record, which has nothing to store), the totals are zeroed, and the
		// bounds snap to the slot holding recordTime; e.g. 10:27 gives 10:20-10:40.
		if (recordTime > mLastSportIntervelStartTime
				&& recordTime <= mLastSportIntervelEndTime) {

		} else {
			if (receivedSportRecordCount > 1) {
				sportIntervelEnd();// 存储数据
			}
			mLastIntervelDistance = 0;
			mlastIntervelCalories = 0;
			mLastIntervelSteps = 0;
			mLastSportIntervelStartTime = recordTime - recordTime
					% (MINUTES_IN_ONE_RECORD * 60 * 1000);
			mLastSportIntervelEndTime = mLastSportIntervelStartTime
					+ MINUTES_IN_ONE_RECORD * 60 * 1000;
		}

		// On a new day, the old day is emitted, and the day totals, longest spans and run bounds
		// restart.
		if (recordTime - mLastSyncedSportDayTime > 24 * 60 * 60 * 1000) {
			Log.e(TAG, "mLastSyncedSportDayTime = " + mLastSyncedSportDayTime);
			if (receivedSportRecordCount > 1) {
				sportDailyEnd();// 存储数据
			}
			mLastSyncedSportDayTime = SyncUtils.changeToDayTime(recordTime,
					deviceTimeZoneId);
			int firstIndex = getFirstIndex(recordFlag);

			// The day's sport starts one minute before its first active minute, since each bit
			// marks the end of an active minute; e.g. bit 3 with recordTime 08:00 gives 08:02.
			if (firstIndex > 0) {
				mLastSyncedDaySportStartTime = recordTime + (1 * 60 * 1000)
						* firstIndex - (1 * 60 * 1000);
			} else {
				mLastSyncedDaySportStartTime = recordTime - (1 * 60 * 1000);
			}
			mLastSyncedDaySportEndTime = mLastSyncedDaySportStartTime;

			mLastContinuousSportStartTime=mLastSyncedDaySportStartTime;

			mLastContinuousSportEndTime=mLastContinuousSportStartTime;

			// Idle is measured from the start of the day, so inactivity before the first active
			// minute counts as idle.
			mLastIdleStartTime=mLastSyncedSportDayTime;
			mLastIdleEndTime = mLastIdleStartTime;

			inSport=false;

			mLastSyncedDaydistance = 0;
			mLastSyncedDaycalories = 0;
			mLastSyncedDaysteps = 0;
			mLastSyncDaySportTimeLength = 0;

			mLastLongestSportTimeLength = 0;
			mLastLongestIdleTimeLength = 0;
			mLastLongestSportTimeLengthTmp = 0;
			mLastLongestIdleTimeLengthTmp = 0;
		}

		// Walks the 20 minute bits. An active minute extends the run when it comes exactly one
		// minute after the run end; otherwise it closes the run and the idle gap before it, then
		// starts a new run one minute back. An idle minute closes an open run and moves the idle
		// end forward.
		for (int i = 0; i < MINUTES_IN_ONE_RECORD; i++) {
			long timeNow = recordTime + (1 * 60 * 1000) * i;
			if (((1 << i) & recordFlag) > 0) {

				//如果i=0，就肯定到上了上一次的休息start，end过渡转变到这一次的start end
				Log.e(TAG, "index1 = " + (i+0));
				if(inSport){
					if(timeNow-mLastContinuousSportEndTime==60*1000){
						mLastContinuousSportEndTime = timeNow;
					}else {
						handleLongestSport();

						mLastIdleStartTime=mLastContinuousSportEndTime;
						mLastIdleEndTime=timeNow-60*1000;
						handleLongestIdle();

						mLastContinuousSportStartTime=timeNow-60*1000;
						mLastContinuousSportEndTime = timeNow;
					}
				}else {

					//因为休息从start开始end变化到这个数据，所以这个数据前一个数据是休息end
					mLastIdleEndTime=timeNow-60*1000;

					handleLongestIdle();

					mLastContinuousSportStartTime=timeNow-60*1000;
					mLastContinuousSportEndTime = timeNow;
				}
				inSport=true;

				// Adds one minute of active time per set bit; e.g. 5 set bits add 300,000 ms.
				mLastSyncDaySportTimeLength += (1 * 60 * 1000);
				mLastSyncedDaySportEndTime = timeNow;
			} else {

				//休息了，这里先转为运动end ||||start
				if(inSport){
					handleLongestSport();

					if(timeNow-mLastContinuousSportEndTime==60*1000){
						mLastIdleStartTime=timeNow-60*1000;
					}else {

						mLastIdleStartTime=mLastContinuousSportEndTime;
					}
				}

				inSport = false;

				mLastIdleEndTime = timeNow;
			}
		}
		if (needParseIndex) {
			mLastIntervelIndex = tempIntervelIndex;
		}
		mLastIntervelDistance += distance;
		mlastIntervelCalories += calories;
		mLastIntervelSteps += steps;

		mLastSyncedDaydistance += distance;
		mLastSyncedDaycalories += calories;
		mLastSyncedDaysteps += steps;

		// Falls back to one minute before the record when the day start is still unset.
		if (mLastSyncedDaySportStartTime <= 0) {
			mLastSyncedDaySportStartTime = recordTime - (1 * 60 * 1000);
		}
		// The last active minute becomes the skip threshold for later records. It does not advance
		// on records with no active bits.
		mLastAppSyncedSportTime = mLastSyncedDaySportEndTime;
	}

	/**
	 * Returns the lowest set bit among the 20 minute bits, or -1 when none is set; e.g. flag
	 * 0b1000 gives 3.
	 */
	private int getFirstIndex(int recordFlag) {
		for (int i = 0; i < MINUTES_IN_ONE_RECORD; i++) {
			if (((1 << i) & recordFlag) > 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Parses the per-minute format, where each record is one active minute. Bytes 2-6 hold the
	 * time, 7-10 calories in thousandths, 11-14 steps and 15-18 distance, all little-endian.
	 * Longest sport and idle spans come from the gaps between consecutive record times rather than
	 * from bit masks.
	 */
	public void handleReadSportDataResult(byte[] value) {
		receivedSportRecordCount++;

		if (sportDataIntervel > 0) {
			int progress = Math.round(receivedSportRecordCount	/ sportDataIntervel);
			if (progress != mProgress) {
				mProgress = progress;
				broadcastProgress();
			}
		}

		long recordTime = SyncUtils.changeTimeToLong(value[2] & 0xFF,
				value[3] & 0xFF, value[4] & 0xFF, value[5] & 0xFF, value[6]
						& 0xFF, deviceTimeZoneId);

		double calories = (((value[10] & 0xFF) << 24)
				+ ((value[9] & 0xFF) << 16) + ((value[8] & 0xFF) << 8) + (value[7] & 0xFF)) * 1f / 1000;

		int steps = ((value[14] & 0xFF) << 24) + ((value[13] & 0xFF) << 16)
				+ ((value[12] & 0xFF) << 8) + (value[11] & 0xFF);

		int distance = ((value[18] & 0xFF) << 24) + ((value[17] & 0xFF) << 16)
				+ ((value[16] & 0xFF) << 8) + (value[15] & 0xFF);
		Log.e(TAG, "receivedSportRecordCount = " + receivedSportRecordCount);
		Log.e(TAG, "recordTime = " + recordTime + "calories = " + calories
				+ "steps = " + steps + "distance = " + distance);
		// Records not newer than the last accepted one are ignored entirely, including for
		// interval and day totals.
		if (recordTime > mLastAppSyncedSportTime) {
			if (recordTime > mLastSportIntervelStartTime
					&& recordTime <= mLastSportIntervelEndTime) {

			} else {
				if (receivedSportRecordCount > 1) {
					sportIntervelEnd();// 存储数据
				}
				mLastIntervelDistance = 0;
				mlastIntervelCalories = 0;
				mLastIntervelSteps = 0;
				mLastSportIntervelStartTime = recordTime
						- recordTime
						% (MINUTES_IN_ONE_RECORD * 60 * 1000);
				mLastSportIntervelEndTime = mLastSportIntervelStartTime
						+ MINUTES_IN_ONE_RECORD
						* 60 * 1000;
			}
			// A new day starts with this record as its first active minute, so its longest sport
			// span begins at one minute.
			if (recordTime - mLastSyncedSportDayTime > 24 * 60 * 60 * 1000) {
				Log.e(TAG, "mLastSyncedSportDayTime = "
						+ mLastSyncedSportDayTime);
				if (receivedSportRecordCount > 1) {
					sportDailyEnd();// 存储数据
				}
				mLastSyncedSportDayTime = SyncUtils.changeToDayTime(recordTime,
						deviceTimeZoneId);
				mLastSyncedDaySportStartTime = recordTime - (1 * 60 * 1000);
				mLastSyncedDaySportEndTime = recordTime;
				mLastSyncedDaydistance = 0;
				mLastSyncedDaycalories = 0;
				mLastSyncedDaysteps = 0;
				mLastSyncDaySportTimeLength = 0;

				mLastLongestSportTimeLength = 1 * 60 * 1000;
				mLastLongestIdleTimeLength = 0;

				mLastLongestSportTimeLengthTmp = 1 * 60 * 1000;
				mLastLongestIdleTimeLengthTmp = 0;
			} else if ((recordTime - mLastAppSyncedSportTime) == (1 * 60 * 1000)) {
				mLastLongestSportTimeLengthTmp += 1 * 60 * 1000;

				// 判断最长运动时长
				if (mLastLongestSportTimeLengthTmp > mLastLongestSportTimeLength) {
					mLastLongestSportTimeLength = mLastLongestSportTimeLengthTmp;
				}
			} else if (mLastAppSyncedSportTime > mLastSyncedDaySportStartTime
					&& mLastSyncedDaySportStartTime > 0) {
				// Mark一下最长休息时间，并停止最长运动时长计时
				mLastLongestIdleTimeLengthTmp = recordTime
						- mLastAppSyncedSportTime - (1 * 60 * 1000);

				if (mLastLongestIdleTimeLengthTmp > mLastLongestIdleTimeLength) {
					mLastLongestIdleTimeLength = mLastLongestIdleTimeLengthTmp;
				}

				mLastLongestSportTimeLengthTmp = (1 * 60 * 1000);
			}

			mLastIntervelDistance += distance;
			mlastIntervelCalories += calories;
			mLastIntervelSteps += steps;

			mLastSyncedDaydistance += distance;
			mLastSyncedDaycalories += calories;
			mLastSyncedDaysteps += steps;
			mLastSyncDaySportTimeLength += (1 * 60 * 1000);
			if (mLastSyncedDaySportStartTime <= 0) {
				mLastSyncedDaySportStartTime = recordTime - (1 * 60 * 1000);
			}
			mLastSyncedDaySportEndTime = recordTime;
			mLastAppSyncedSportTime = recordTime;
		}
	}

	/**
	 * Appends the current interval's totals, as string values, to the current day's run-data list.
	 * It returns true even when a JSONException occurs, which is only printed.
	 */
	public boolean sportIntervelEnd() {
		try {
			Log.e(TAG, "sportIntervelEnd()");
			JSONObject singleIntervelRunDataObject = new JSONObject();
			long intervelStartTime = mLastSportIntervelStartTime;
			long intervelEndTime = mLastSportIntervelEndTime;
			long intervelSteps = mLastIntervelSteps;
			long intervelIndex = mLastIntervelIndex;
			double intervelCalories = Utils.getDoubleAccuracy(
					mlastIntervelCalories, 3);
			long intervelDistace = mLastIntervelDistance;

			// In step mode, an interval of 6000 or more steps is reported as 3000 steps, with
			// calories and distance scaled by the same ratio; e.g. 8000 steps, 400 calories and
			// 6000 distance become 3000, 150 and 2250.
			if(intervelSteps>=6000 && isStepMode()){
				singleIntervelRunDataObject.put("startTime",
						intervelStartTime + "")
						.put("endTime", intervelEndTime + "")
						.put("step",    3000 + "")
						.put("calorie", intervelCalories / intervelSteps * 3000+ "")
						.put("distance",intervelDistace * 3000 / intervelSteps + "");

			}else{
				singleIntervelRunDataObject.put("startTime",
						intervelStartTime + "")
						.put("endTime", intervelEndTime + "")
						.put("step",    intervelSteps + "")
						.put("calorie", intervelCalories + "")
						.put("distance",intervelDistace + "");
			}

			if (needParseIndex) {
				singleIntervelRunDataObject.putOpt("index",
						intervelIndex + "");
			}
			// In step mode, the index is the current wall-clock time, which replaces any parsed
			// index.
			if(isStepMode()){
				singleIntervelRunDataObject.putOpt("index",System.currentTimeMillis() + "");
			}
			singleDayRunDataArray.put(singleIntervelRunDataObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return true;
	}

	/**
	 * Wraps the day totals and the collected interval list into one JSON object, appends it to the
	 * result, and starts an empty list for the next day.
	 */
	public boolean sportDailyEnd() {
		try {
			// The fast parser closes a run only when a gap appears, so a run still open at the end
			// of the day is measured here.
			if(fastWay){
				handleLongestSport();
			}
			Log.e(TAG, "sportDailyEnd()");
			JSONObject dailySportObject = new JSONObject();
			JSONArray runDataObject = new JSONArray();
			runDataObject = singleDayRunDataArray;

			long dayTime = mLastSyncedSportDayTime;
			long startTime = mLastSyncedDaySportStartTime;
			long endTime = mLastSyncedDaySportEndTime;
			long distance = mLastSyncedDaydistance;
			double calories = Utils.getDoubleAccuracy(mLastSyncedDaycalories, 3);
			long steps = mLastSyncedDaysteps;
			long timeLength = mLastSyncDaySportTimeLength;
			long longestSportTime = mLastLongestSportTimeLength;
			long longestIdleTime = mLastLongestIdleTimeLength;

			dailySportObject.put("time", dayTime + "");
			dailySportObject.put("distance", distance + "");
			dailySportObject.put("calorie", calories + "");
			dailySportObject.put("steps", steps + "");
			dailySportObject.put("timeLength", timeLength + "");
			dailySportObject.put("startTime", startTime + "");
			dailySportObject.put("endTime", endTime + "");
			dailySportObject.put("longestSportTime", longestSportTime + "");
			dailySportObject.put("longestIdleTime", longestIdleTime + "");
			// Step mode identifies the data by the phone's MAC address; otherwise the ring's
			// serial number is used.
			if(isStepMode()){
				dailySportObject.put("deviceID", macAddress + "");
			}else {
				dailySportObject.put("deviceID", deviceSn + "");
			}
			dailySportObject.put("runData", runDataObject);

			totalSportArray.put(dailySportObject);
			// A fresh list is needed because the emitted day object still holds the old one;
			// clearing it would empty the stored day.
			singleDayRunDataArray = null;
			singleDayRunDataArray = new JSONArray();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Flushes the open interval and then the open day, in that order, so the last interval lands
	 * in the last day. Does nothing if no record arrived.
	 */
	public void handleReceiveEnd() {
		if (receivedSportRecordCount > 0) {
			sportIntervelEnd();
			sportDailyEnd();
		}
	}

	/**
	 * Builds a 6-byte command: two fixed leading bytes, then the received record count in
	 * little-endian order; e.g. 300 records give 01 06 2C 01 00 00.
	 */
	public byte[] receiveDataCount() {
		byte[] command = new byte[] { 0x01, 0x06,
				(byte) (receivedSportRecordCount & 0xFF),
				(byte) (receivedSportRecordCount >> 8 & 0xFF),
				(byte) (receivedSportRecordCount >> 16 & 0xFF),
				(byte) (receivedSportRecordCount >> 24 & 0xFF) };
		return command;
	}

	/**
	 * Measures the current active run and keeps it if it is the day's longest. It then collapses
	 * the run to its end point, so a repeated call measures zero.
	 */
	private void handleLongestSport(){
		mLastLongestSportTimeLengthTmp=mLastContinuousSportEndTime-mLastContinuousSportStartTime;
		if(mLastLongestSportTimeLengthTmp>mLastLongestSportTimeLength){
			mLastLongestSportTimeLength=mLastLongestSportTimeLengthTmp;
		}
		mLastContinuousSportStartTime=mLastContinuousSportEndTime;
	}

	/**
	 * Measures the current idle run, keeps it if it is the longest, and moves the idle start to
	 * its end.
	 */
	private void handleLongestIdle(){
		mLastLongestIdleTimeLengthTmp=mLastIdleEndTime-mLastIdleStartTime;
		if(mLastLongestIdleTimeLengthTmp>mLastLongestIdleTimeLength){
			mLastLongestIdleTimeLength=mLastLongestIdleTimeLengthTmp;
		}

		mLastIdleStartTime=mLastIdleEndTime;
	}

	public boolean isStepMode(){
		return isStepMode;
	}
	public void setStepMode(boolean isStepMode){
		this.isStepMode = isStepMode;
	}

	/**
	 * Ignores its argument and returns a new one-element array. The array holds a day object with
	 * every total and time "0", an empty device id and an empty run-data list.
	 */
	public JSONArray emptySportJson(JSONArray sportJson){
		try {
			JSONObject dailySportObject = new JSONObject();
			JSONArray runDataObject = new JSONArray();
			sportJson = new JSONArray();

			 String dayTime = "0";
			 String startTime = "0";
			 String endTime = "0";
			 String distance = "0";
		 	 String calories = "0";
			 String steps = "0";
			 String timeLength = "0";
			 String longestSportTime = "0";
			 String longestIdleTime = "0";

			dailySportObject.put("time", dayTime + "");
			dailySportObject.put("distance", distance + "");
			dailySportObject.put("calorie", calories + "");
			dailySportObject.put("steps", steps + "");
			dailySportObject.put("timeLength", timeLength + "");
			dailySportObject.put("startTime", startTime + "");
			dailySportObject.put("endTime", endTime + "");
			dailySportObject.put("longestSportTime", longestSportTime + "");
			dailySportObject.put("longestIdleTime", longestIdleTime + "");
			dailySportObject.put("deviceID", "" + "");
			dailySportObject.put("runData", runDataObject);

			sportJson.put(dailySportObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sportJson;
	}
}
