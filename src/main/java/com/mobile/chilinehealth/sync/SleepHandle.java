/*
 * Turns sleep records read from a wearable as byte arrays into a nested JSON result: day objects
 * holding single-sleep objects, which hold light, deep and wake intervals with millisecond start
 * and end times. A caller sets the time zone and the expected record count, feeds every record to
 * one of four decoders, calls handleReceiveEnd once, then reads getResult. The decoders share
 * mutable state (open interval bounds, running sleep and day totals, previous states). They close
 * intervals through sleepIntervelEnd or sleepIntervelEnd2, sleeps through singleSleepEnd and days
 * through dailySleepEnd. The voting decoders group minute states into vote windows, and the state
 * a sleep ended in is kept in shared preferences so the next sync can continue it.
 */
package com.mobile.chilinehealth.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields carry the open interval, sleep and day between successive record calls; records are
 * expected in time order, and older ones are skipped.
 */
public class SleepHandle {
	
	private String TAG = SleepHandle.class.getSimpleName();
	private Context mContext;
	/**
	 * Counts every record handed to a decoder, skipped ones included; it drives the progress value
	 * and receiveDataCount.
	 */
	public int receivedSleepRecordCount;
	
	/**
	 * Write positions used by sleepIntervelEnd; a rollback steps one back so the next interval of
	 * that state overwrites the last one written.
	 */
	private int currentLightSleepIndex;
	private int currentDeepSleepIndex;
	private int currentWakeUpIndex;
	
	/**
	 * Start of the current day bucket from SyncUtils.changeToDayTime in the device zone; a record
	 * more than a day past it rolls the day over.
	 */
	private long mLastSyncedSleepDayTime;
	
	/**
	 * Totals of the current day, summed from each closed single sleep and cleared at rollover.
	 */
	private long mLastSyncDayLightSleepTimeLength;
	private long mLastSyncDaySleepTimeLength;
	private long mLastSyncDayAwakeTimeLength;
	private long mLastSyncDayDeepSleepTimeLength;
	
	/**
	 * Totals and bounds of the open single sleep, cleared when a new sleep opens.
	 */
	private long mLastSingleSleepLightSleepTimeLength;
	private long mLastSingleSleepDeepSleepTimeLength;
	private long mLastSingleSleepAwakeTimeLength;
	private long mLastSingleSleepGotoSleepTimeLength;
	private long mLastSingleSleepStartTime;
	private long mLastSingleSleepEndTime;

	/**
	 * Bounds of the open interval of each state; the interval of preSleepStatus is the one closed
	 * next.
	 */
	private long mLastLightSleepIntervelStartTime;
	private long mLastLightSleepIntervelEndTime;
	private long mLastDeepSleepIntervelStartTime;
	private long mLastDeepSleepIntervelEndTime;
	private long mLastAwakeIntervelStartTime;
	private long mLastAwakeIntervelEndTime;
	
	/**
	 * Useful records in the open sleep; while it is 0 there is no sleep for a start or end flag to
	 * close.
	 */
	private int currentUsefulSleepRecordCount;
	
	private long mLastServiceSyncedSleepTime;
	/**
	 * Time of the last processed record, or of its last minute in the multi-minute decoders; used
	 * both to skip older records and to find gaps of more than a minute.
	 */
	private long mLastAppSyncedSleepTime;
	
	/**
	 * Wakings in the open sleep; undo steps can take it below 0, which singleSleepEnd reports as
	 * 0.
	 */
	private int wakeUpTimes;
	
	private boolean haveUsefullSleep;
	boolean inSleep;

	/**
	 * Length and start of the last kept interval of each state, so sleepIntervelEnd can reopen it.
	 */
	private long preLightSleepLength;
	private long preLightSleepStartTime;
	private long preDeepSleepLength;
	private long preDeepSleepStartTime;
	private long preWakeUpLength;
	private long preWakeUpStartTime;
	
	private static final long MILLIS_ONE_MINUTE = 60 * 1000;
	private static final long MILLIS_ONE_DAY = 24 * 60 * 60 * 1000;
	
	/**
	 * An interval shorter than its limit is dropped as a blip by sleepIntervelEnd when the states
	 * on both sides of it match.
	 */
	private static long IGNORE_WAKE_TIME_LENGTH = 2 * 60 * 1000; // 2 minutes
	private static long IGNORE_LIGHT_SLEEP_TIME_LENGTH = 7 * 60 * 1000; // 7 minutes
	private static long IGNORE_DEEP_SLEEP_TIME_LENGTH = 7 * 60 * 1000; // 7 minutes
	
	/**
	 * State codes as decoded from records; -1 means no state yet or closing, and -2 closes a sleep
	 * in the non-voting path.
	 */
	private final int SLEEP_STATE_LIGHT = 1;
	private final int SLEEP_STATE_WAKEUP = 2;
	private final int SLEEP_STATE_DEEP = 3;
	
	/**
	 * Result tree: totalSleepArray holds day objects, each day holds the single sleeps gathered in
	 * singleDaySleepArray, and each sleep holds the three interval arrays.
	 */
	private JSONArray totalSleepArray;
	private JSONArray singleLighSleepArray;
	private JSONArray singleDeepSleepArray;
	private JSONArray singleWakeUpArray;
	private JSONArray singleDaySleepArray;
	
	private String deviceTimeZoneId = "Asia/Shanghai";
	
	public int sleepDataCount;
	/**
	 * Expected records per progress step, i.e. the expected count divided by 30.
	 */
	private float sleepDataIntervel = 1;
	private int mProgress;
	
	private int turnoutCount;
	
	/**
	 * When set, records carry a 24-bit state word plus a turnout byte, and each sleep gets a
	 * turnoverTimes field.
	 */
	private boolean needParseTurnout;
	
	/**
	 * Per-sleep flags for the voting path: whether a start or end flag was seen and whether the
	 * time to fall asleep is settled; gotoSleepHandleEnd records that light or deep was reached
	 * and is stored across syncs.
	 */
	boolean haveSleepStartFlag;
	boolean haveSleepEndFlag;
	boolean gotoSleepHandle;
	boolean gotoSleepHandleEnd;
	/**
	 * Chooses the close path in handleReceiveEnd; handleReadSleepDataResult3 sets it and
	 * handleReadSleepDataResult4 clears it.
	 */
	private boolean ifVoteOnApp = true;
	/**
	 * When false, handleReceiveEnd closes an open sleep through sleepIntervelEnd instead of the
	 * vote paths.
	 */
	public boolean USE_VOTE_ON_SLEEP = true;
	
	/**
	 * State history: the state before the previous one, the previous one and the one being
	 * applied.
	 */
	int prePreSleepStatus = -1;
	int preSleepStatus = -1;
	int currentSleepStatus = -1;
	
	/**
	 * First state applied in the open sleep, recorded by sleepIntervelEnd2.
	 */
	int firstSleepStatus = -1;
	
	/**
	 * State the previous sync's sleep ended in, loaded from preferences; 0 after an end flag.
	 */
	int lastSleepState;
	
	/**
	 * Set when sleepIntervelEnd dropped an interval, telling its caller not to open a new interval
	 * for the next state.
	 */
	private boolean ignoreSuddenSleep;
	
	private final int SLEEP_VOTE_ARRAY_LENGTH = 10;
	private final int MINUTES_IN_ONE_RECORD = 10;
	
	/**
	 * One slot per minute; zero slots count for no state.
	 */
	private int[] sleepVoteArray = new int[SLEEP_VOTE_ARRAY_LENGTH];
	private int currentSleepVoteIndex;
	
	/**
	 * Time span covered by the vote window being applied.
	 */
	private long voteEndTime;
	private long voteStartTime;
	
	/**
	 * Set when a single sleep closed in the current day bucket; a day is emitted at rollover only
	 * when this is set.
	 */
	private boolean todayHaveSleepEnd = false;
	
	/**
	 * Length of the light interval that checkSleepState2 puts between wake and deep.
	 */
	private final int DUMMY_LIGHT_SLEEP_LENGTH = 5 * 60 * 1000; // 5 minutes
	

	/**
	 * Resets the sync state, then loads the state the previous sync's sleep ended in and whether
	 * sleep had been reached, so checkSleepState can continue that sleep; a failed read is only
	 * printed, leaving 0 and false.
	 */
	public SleepHandle(Context context) {
		mContext = context;
		reset();
		
		try {
			lastSleepState = new SharedPreferencesSettings(mContext).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_SLEEP_STATE, 0);
			gotoSleepHandleEnd = new SharedPreferencesSettings(mContext).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_GOTO_SLEEP_END, false);
			Log.e(TAG, "lastSleepState = " + lastSleepState + " gotoSleepHandleEnd = " + gotoSleepHandleEnd);
		}catch(Exception pException) {
			pException.printStackTrace();

		}
	}
	
	/**
	 * Clears totals, interval bounds, counters, the vote array and the JSON arrays for a new sync;
	 * preSleepStatus, prePreSleepStatus, currentSleepStatus, the per-sleep flags, lastSleepState
	 * and todayHaveSleepEnd are not touched.
	 */
	public void reset() {

		// Turnout parsing follows the ring device: type 1, or type 0 with an OS version above 1.14
		// ("1.15" yes, "1.14" no); with no device or serial, or another type, the previous setting
		// stays.
		Device device = User.getInstance().getRingDevice();
		if(device != null && device.getSn() != null) {
			
			Log.e(TAG, "device== " + (device.getSn() == null));
			
			if(device.getType() == 0) {
				String osVersion = device.getOsVersion();
				// Float.parseFloat throws for a null or non-numeric version, and nothing in reset
				// catches it.
				float version = Float.parseFloat(osVersion);
				Log.e(TAG, "version== " + version);
				if(version > 1.14) {
					needParseTurnout = true;
				} else {
					needParseTurnout = false;
				}
			} else if(device.getType() == 1) {
				needParseTurnout = true;
			}
		}

		//sleep data
		turnoutCount = 0;
		mLastServiceSyncedSleepTime = 0;
		mLastAppSyncedSleepTime = 0;
		// The day start of time 0 in the current zone; the first in-sleep record rolls the day
		// over without emitting one, because the useful record count is still 1 then.
		mLastSyncedSleepDayTime = SyncUtils.changeToDayTime(mLastServiceSyncedSleepTime, deviceTimeZoneId);
		
		mLastSingleSleepStartTime = 0;
		mLastSingleSleepEndTime = 0;
		
		mLastLightSleepIntervelStartTime = 0;
		mLastLightSleepIntervelEndTime = 0;
		mLastDeepSleepIntervelStartTime = 0;
		mLastDeepSleepIntervelEndTime = 0;
		mLastAwakeIntervelStartTime = 0;
		mLastAwakeIntervelEndTime = 0;
		
		preLightSleepStartTime = 0;
		preWakeUpStartTime = 0;
		preDeepSleepStartTime = 0;
		
		mLastSyncDaySleepTimeLength = 0;
		mLastSyncDayLightSleepTimeLength = 0;
		mLastSyncDayDeepSleepTimeLength = 0;
		mLastSyncDayAwakeTimeLength = 0;
		
		mLastSingleSleepLightSleepTimeLength = 0;
		mLastSingleSleepDeepSleepTimeLength = 0;
		mLastSingleSleepAwakeTimeLength = 0;
		mLastSingleSleepGotoSleepTimeLength = 0;
		
		preLightSleepLength = 0;
		preWakeUpLength = 0;
		preDeepSleepLength = 0;
		
		receivedSleepRecordCount = 0;
		currentUsefulSleepRecordCount = 0;
		haveUsefullSleep = false;
		
		wakeUpTimes = 0;
		inSleep = false;
		ignoreSuddenSleep = false;
		
		cleanVoteArray();
		
		voteStartTime = 0;
		voteEndTime = 0;
		
		totalSleepArray = new JSONArray();
		singleDaySleepArray = new JSONArray();
		singleLighSleepArray = new JSONArray();
		singleWakeUpArray = new JSONArray();
		singleDeepSleepArray = new JSONArray();
		
		currentLightSleepIndex = 0;
		currentWakeUpIndex = 0;
		currentDeepSleepIndex = 0;
		
		sleepDataCount = 0;
		sleepDataIntervel = 1;
		mProgress = 0;
		
	}
	
	public void setTimeZoneId(String timeZoneId) {
		
		deviceTimeZoneId = timeZoneId;
	}
	
	/**
	 * Progress runs from 0 to 30 over the expected count: 300 records give a step of 10 records; a
	 * count of 0 turns progress off through the greater-than-zero checks.
	 */
	public void setSleepDataCount(int count) {
		
		sleepDataCount = count;
		sleepDataIntervel = sleepDataCount / 30f;
	}
	
	public JSONArray getResult() {
		return totalSleepArray;
	}
	
	private void broadcastProgress() {
		Intent intent = new Intent(DataHandleService.ACTION_PROGRESS);
		Bundle mBundle= new Bundle();
		// Values sent run from 60 up to about 90 as mProgress climbs towards 30.
		mBundle.putInt("VALUE", mProgress + 60);
		intent.putExtras(mBundle);
		mContext.sendBroadcast(intent);
	}
	
	public void handleReadSleepDataCountResult(byte[] value) {
		
		// Bytes 2 to 5 form a little-endian count: bytes 2C 01 00 00 give 300.
		sleepDataCount= ((value[5] & 0xff) << 24) + ((value[4] & 0xff) << 16) + ((value[3] & 0xff) << 8) + ((value[2] & 0xff));
		sleepDataIntervel = sleepDataCount / 30f;
	}
	
	/**
	 * Decodes a one-minute record: bytes 2 to 6 are time fields for SyncUtils.changeTimeToLong,
	 * byte 7 the state and byte 8 a mode where 1 starts and 2 ends a sleep. States apply minute by
	 * minute, short blips are dropped by sleepIntervelEnd, and minutes missing between records
	 * count as deep sleep.
	 */
	public void handleReadSleepDataResult(byte[] value) {
		
		receivedSleepRecordCount++;
		
		if (sleepDataIntervel > 0) {
			int progress = Math.round(receivedSleepRecordCount / sleepDataIntervel);
			if (progress != mProgress) {
				mProgress = progress;
				broadcastProgress();
			}
		}
		
		long recordTime = SyncUtils.changeTimeToLong(value[2] & 0xff, value[3] & 0xff, value[4] & 0xff,
				value[5] & 0xff, value[6] & 0xff, deviceTimeZoneId);
		int mSleepState = value[7] & 0xff;
		int modeState = value[8];
		// Only records newer than the last processed one are used; the last time is zeroed when a
		// sleep opens, so the first record of a new sleep passes with any positive time.
		if (recordTime > mLastAppSyncedSleepTime) {
			
			// A start flag while a sleep is open closes that sleep first, so this record begins a
			// fresh one below.
			if (modeState == 1) { // start flag closes the previous sleep
				if (currentUsefulSleepRecordCount > 0) {
					sleepIntervelEnd();
					singleSleepEnd();
					inSleep = false;
					currentUsefulSleepRecordCount = 0;
				}
			}
			currentSleepStatus = mSleepState;
			Log.e(TAG, "receivedSleepRecordCount = " + receivedSleepRecordCount);
			// An end-flag record does not count as useful, so on its own it never opens a sleep.
			if (modeState != 2) {
				currentUsefulSleepRecordCount++;
			}
			if (currentUsefulSleepRecordCount > 0) {
				haveUsefullSleep = true;
			}
			
			if (!inSleep) {
				if (currentUsefulSleepRecordCount > 0) {
					// The sleep and its first wake and light intervals start one minute before the
					// first record, treating each record time as the end of its minute.
					mLastSingleSleepStartTime = recordTime - MILLIS_ONE_MINUTE;
					
					mLastAwakeIntervelStartTime = recordTime - MILLIS_ONE_MINUTE;
					mLastLightSleepIntervelStartTime = recordTime - MILLIS_ONE_MINUTE;
					
					mLastAwakeIntervelEndTime = recordTime;
					mLastLightSleepIntervelEndTime = recordTime;
					
					mLastSingleSleepLightSleepTimeLength = 0;
					mLastSingleSleepAwakeTimeLength = 0;
					mLastSingleSleepDeepSleepTimeLength = 0;
					mLastSingleSleepGotoSleepTimeLength = 0;
					
					// Zeroing the last time keeps the gap check below from firing on the first
					// record of the sleep.
					mLastAppSyncedSleepTime = 0;
					inSleep = true;
					wakeUpTimes = 0;
					// Seeding preSleepStatus with the first state means no change is seen, so the
					// first interval stays open until the state changes.
					preSleepStatus = mSleepState;
				}
				
			}
			if (inSleep) {
				
				// Rollover: the finished day is emitted only if more than one useful record was
				// seen, the last single sleep ended inside that day and a sleep closed today; day
				// totals then restart at the record's day.
				if (recordTime - mLastSyncedSleepDayTime > MILLIS_ONE_DAY) { // Day end
					if (currentUsefulSleepRecordCount > 1 && (mLastSingleSleepEndTime - mLastSyncedSleepDayTime <= MILLIS_ONE_DAY) && (mLastSingleSleepEndTime - mLastSyncedSleepDayTime > 0)
							&& todayHaveSleepEnd) {
						dailySleepEnd();
					} 
					mLastSyncedSleepDayTime = SyncUtils.changeToDayTime(recordTime, deviceTimeZoneId);
					
					mLastSyncDaySleepTimeLength = 0;
					mLastSyncDayLightSleepTimeLength = 0;
					mLastSyncDayAwakeTimeLength = 0;
					mLastSyncDayDeepSleepTimeLength = 0;
					
					todayHaveSleepEnd = false;
				}
				
				// The gap closes the open interval and becomes a deep interval: previous record
				// 01:00 and this one 01:05 give deep 01:00 to 01:04, and this record's own minute
				// runs 01:04 to 01:05.
				if (mLastAppSyncedSleepTime > 0 && ((recordTime - mLastAppSyncedSleepTime) > MILLIS_ONE_MINUTE)) { // gap since the last record counts as deep sleep
					
					// Deep is set only for this call so the blip test compares the state before
					// the open interval with deep.
					currentSleepStatus = 3;
					sleepIntervelEnd();

					preSleepStatus = 3;
					
					currentSleepStatus = mSleepState;
					
					if (ignoreSuddenSleep == false) {
						// After a dropped blip the deep start is not moved to the previous record.
						mLastDeepSleepIntervelStartTime = mLastAppSyncedSleepTime;
					}
					
					mLastDeepSleepIntervelEndTime = recordTime - MILLIS_ONE_MINUTE;
				}
				
				// A state change ends the open interval; the new one starts one minute before this
				// record unless the closed one was dropped, in which case the reopened interval
				// simply continues.
				if (mSleepState != preSleepStatus) {
					sleepIntervelEnd();
					
					if (ignoreSuddenSleep == false) {
						if (mSleepState == 1) {
							mLastLightSleepIntervelStartTime = recordTime - MILLIS_ONE_MINUTE;
						} else if (mSleepState == 2) {
							// Each entry into wake counts as a waking; sleepIntervelEnd takes it
							// back if that wake proves to be a blip.
							wakeUpTimes++;
							mLastAwakeIntervelStartTime = recordTime - MILLIS_ONE_MINUTE;
						}
					}
				}
			}
				
			// The record becomes the end of its state's open interval and, until a later record,
			// the end of the single sleep.
			mLastAppSyncedSleepTime = recordTime;
			preSleepStatus = mSleepState;
			
			mLastSingleSleepEndTime = recordTime;
			
			switch (preSleepStatus) {

			case SLEEP_STATE_LIGHT:
				mLastLightSleepIntervelEndTime = mLastAppSyncedSleepTime;
				break;
				
			case SLEEP_STATE_WAKEUP:
				mLastAwakeIntervelEndTime = mLastAppSyncedSleepTime;
				break;
				
			case SLEEP_STATE_DEEP:
				mLastDeepSleepIntervelEndTime = mLastAppSyncedSleepTime;
				break;

			default:
				break;
			}
			
			if (modeState == 2) { // end flag
				if (currentUsefulSleepRecordCount > 0) {
					// prePreSleepStatus never holds -2, so the blip test cannot drop the final
					// interval when the sleep closes.
					currentSleepStatus = -2;
					sleepIntervelEnd();
					singleSleepEnd();
					inSleep = false;
					currentUsefulSleepRecordCount = 0;
				}
			}
		}
	}
	
	/**
	 * Closes the open interval of preSleepStatus, adds its length to the sleep totals and writes
	 * it at that state's index. An interval under its limit that sits between two intervals of the
	 * same state is dropped, and the interval before it is reopened: index stepped back, length
	 * taken out, start restored. Example: light 00:00-00:30, wake 00:30-00:31, light again gives
	 * one light interval from 00:00. Always returns true.
	 */
	public boolean sleepIntervelEnd() {
		
		Log.e(TAG, "sleepIntervelEnd");
		Log.e(TAG, "prePreSleepStatus = " + prePreSleepStatus + " preSleepStatus = " + preSleepStatus + " currentSleepStatus = " + currentSleepStatus);
		
		long intervelLength = 0;
		JSONObject sleepIntervelObject = new JSONObject();
		ignoreSuddenSleep = false;
		
		try {
			switch (preSleepStatus) {

			case SLEEP_STATE_LIGHT:
				long lightStartTime = mLastLightSleepIntervelStartTime;
				long lightEndTime = mLastLightSleepIntervelEndTime;
				
				intervelLength = lightEndTime - lightStartTime;
				
				sleepIntervelObject.put("startTime", new StringBuilder(String.valueOf(lightStartTime)).toString());
				sleepIntervelObject.put("endTime", new StringBuilder(String.valueOf(lightEndTime)).toString());
				
				if (intervelLength < IGNORE_LIGHT_SLEEP_TIME_LENGTH && prePreSleepStatus == currentSleepStatus) { // too short, ignore it
					ignoreSuddenSleep = true;
					break;
				}
				preLightSleepLength = intervelLength;
				preLightSleepStartTime = lightStartTime;
				
				mLastSingleSleepLightSleepTimeLength += intervelLength;
				
				singleLighSleepArray.put(currentLightSleepIndex, sleepIntervelObject);
				currentLightSleepIndex++;
				ignoreSuddenSleep = false;
				break;

			case SLEEP_STATE_WAKEUP:
				long awakeStartTime = mLastAwakeIntervelStartTime;
				long awakeEndTime = mLastAwakeIntervelEndTime;
				
				// While no waking has been counted, the open wake interval is the time taken to
				// fall asleep.
				if (wakeUpTimes == 0) {
					mLastSingleSleepGotoSleepTimeLength = awakeEndTime - awakeStartTime;
				}
				
				intervelLength = awakeEndTime - awakeStartTime;
				sleepIntervelObject.put("startTime", new StringBuilder(String.valueOf(awakeStartTime)).toString());
				sleepIntervelObject.put("endTime", new StringBuilder(String.valueOf(awakeEndTime)).toString());
				
				if (intervelLength < IGNORE_WAKE_TIME_LENGTH && prePreSleepStatus == currentSleepStatus) { // too short, ignore it
					ignoreSuddenSleep = true;
					// Takes back the waking counted when this wake interval began.
					wakeUpTimes--;
					break;
				}
				preWakeUpLength = intervelLength;
				preWakeUpStartTime = awakeStartTime;
				
				mLastSingleSleepAwakeTimeLength += intervelLength;
				
				singleWakeUpArray.put(currentWakeUpIndex, sleepIntervelObject);
				currentWakeUpIndex++;
				ignoreSuddenSleep = false;
				break;
				
			case SLEEP_STATE_DEEP:
				long deepStartTime = mLastDeepSleepIntervelStartTime;
				long deepEndTime = mLastDeepSleepIntervelEndTime;
				
				intervelLength = deepEndTime - deepStartTime;
				
				sleepIntervelObject.put("startTime", new StringBuilder(String.valueOf(deepStartTime)).toString());
				sleepIntervelObject.put("endTime", new StringBuilder(String.valueOf(deepEndTime)).toString());
				
				if (intervelLength < IGNORE_DEEP_SLEEP_TIME_LENGTH && prePreSleepStatus == currentSleepStatus) { // too short, ignore it
					ignoreSuddenSleep = true;
					break;
				}
				preDeepSleepLength = intervelLength;
				preDeepSleepStartTime = deepStartTime;
				
				mLastSingleSleepDeepSleepTimeLength += intervelLength;
				
				singleDeepSleepArray.put(currentDeepSleepIndex, sleepIntervelObject);
				currentDeepSleepIndex++;
				ignoreSuddenSleep = false;
				break;

			default:
				break;
			}
			
			Log.e(TAG, "intervelLength = " + intervelLength);
			
			// prePreSleepStatus advances only for kept intervals; after a rollback it stays at the
			// reopened state.
			if (ignoreSuddenSleep == false) {
				prePreSleepStatus = preSleepStatus;
			} else {
				
				// The pre* values hold the last kept interval of each state, which is the one
				// reopened here.
				switch (prePreSleepStatus) { // rollback

				case SLEEP_STATE_LIGHT:
					
					currentLightSleepIndex--;
					mLastSingleSleepLightSleepTimeLength -= preLightSleepLength;
					mLastLightSleepIntervelStartTime = preLightSleepStartTime;
					
					break;

				case SLEEP_STATE_WAKEUP:
					
					currentWakeUpIndex--;
					mLastSingleSleepAwakeTimeLength -= preWakeUpLength;
					mLastAwakeIntervelStartTime = preWakeUpStartTime;
					
					break;
					
				case SLEEP_STATE_DEEP:
					
					currentDeepSleepIndex--;
					mLastSingleSleepDeepSleepTimeLength -= preDeepSleepLength;
					mLastDeepSleepIntervelStartTime = preDeepSleepStartTime;
					
					break;

				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Same record layout as handleReadSleepDataResult, but each minute's state is a vote: states
	 * collect in sleepVoteArray, and each full array of ten is decided by voteSleepState and
	 * applied by checkSleepState. Gap minutes are filled with deep votes, and a partial window is
	 * voted when a sleep closes.
	 */
	public void handleReadSleepDataResult2(byte[] value) {
		
		receivedSleepRecordCount++;
		
		if (sleepDataIntervel > 0) {
			int progress = Math.round(receivedSleepRecordCount / sleepDataIntervel);
			if (progress != mProgress) {
				mProgress = progress;
				broadcastProgress();
			}
		}
		
		long recordTime = SyncUtils.changeTimeToLong(value[2] & 0xff, value[3] & 0xff, value[4] & 0xff,
				value[5] & 0xff, value[6] & 0xff, deviceTimeZoneId);
		int mSleepState = value[7] & 0xff;
		int modeState = value[8];
		if (recordTime > mLastAppSyncedSleepTime) {
			
			if (modeState == 1) { // start flag closes the previous sleep
				if (currentUsefulSleepRecordCount > 0) {
					// Flushes the partial window: with 4 votes pending and the last record at
					// 02:00 the window is 01:56 to 02:00; a -1 state then closes the last interval
					// and stores the end state.
					voteEndTime = mLastAppSyncedSleepTime;
					voteStartTime = voteEndTime - currentSleepVoteIndex * MILLIS_ONE_MINUTE;
					currentSleepStatus = voteSleepState();
					checkSleepState();
					currentSleepStatus = -1;
					checkSleepState();
					singleSleepEnd();
					inSleep = false;
					currentUsefulSleepRecordCount = 0;
				}
			}
			Log.e(TAG, "receivedSleepRecordCount = " + receivedSleepRecordCount);
			if (modeState != 2) {
				currentUsefulSleepRecordCount++;
			}
			if (currentUsefulSleepRecordCount > 0) {
				haveUsefullSleep = true;
			}
			
			if (!inSleep) {
				
				if (currentUsefulSleepRecordCount > 0) {
					mLastSingleSleepStartTime = recordTime - MILLIS_ONE_MINUTE;
					
					mLastAwakeIntervelStartTime = recordTime - MILLIS_ONE_MINUTE;
					mLastLightSleepIntervelStartTime = recordTime - MILLIS_ONE_MINUTE;
					mLastDeepSleepIntervelStartTime = recordTime - MILLIS_ONE_MINUTE;
					
					mLastAwakeIntervelEndTime = recordTime;
					mLastLightSleepIntervelEndTime = recordTime;
					mLastDeepSleepIntervelEndTime = recordTime;
					
					mLastSingleSleepLightSleepTimeLength = 0;
					mLastSingleSleepAwakeTimeLength = 0;
					mLastSingleSleepDeepSleepTimeLength = 0;
					mLastSingleSleepGotoSleepTimeLength = 0;
					
					mLastAppSyncedSleepTime = 0;
					inSleep = true;
					wakeUpTimes = 0;
					// -1 marks that no vote has been applied yet, so sleepIntervelEnd2 records the
					// first vote as the sleep's first state.
					preSleepStatus = -1;
				}
				
			}
			if (inSleep) {
				
				if (recordTime - mLastSyncedSleepDayTime > MILLIS_ONE_DAY) { // Day start
					if (currentUsefulSleepRecordCount > 1 && (mLastSingleSleepEndTime - mLastSyncedSleepDayTime <= MILLIS_ONE_DAY) && (mLastSingleSleepEndTime - mLastSyncedSleepDayTime > 0)
							&& todayHaveSleepEnd) {
						dailySleepEnd();
					} 
					mLastSyncedSleepDayTime = SyncUtils.changeToDayTime(recordTime, deviceTimeZoneId);
					
					mLastSyncDaySleepTimeLength = 0;
					mLastSyncDayLightSleepTimeLength = 0;
					mLastSyncDayAwakeTimeLength = 0;
					mLastSyncDayDeepSleepTimeLength = 0;
					
					todayHaveSleepEnd = false;
				}
				
				if (mLastAppSyncedSleepTime > 0 && ((recordTime - mLastAppSyncedSleepTime) > MILLIS_ONE_MINUTE)) {
					// Counts whole missing minutes: last record 01:00 and this one 01:05 add 4
					// deep votes, and a window filled by them ends at the minute just filled.
					int intervel = (int) ((recordTime - mLastAppSyncedSleepTime - MILLIS_ONE_MINUTE) / MILLIS_ONE_MINUTE);
					for (int i = 0; i < intervel; i++) {
						sleepVoteArray[currentSleepVoteIndex++] = SLEEP_STATE_DEEP;
						if (currentSleepVoteIndex == SLEEP_VOTE_ARRAY_LENGTH) {
							voteEndTime = mLastAppSyncedSleepTime + ((i + 1) * MILLIS_ONE_MINUTE);
							voteStartTime = voteEndTime - MINUTES_IN_ONE_RECORD * MILLIS_ONE_MINUTE;
							currentSleepStatus = voteSleepState();
							checkSleepState();
						}
					}
				}
				
				// The record's own state takes the next slot, and a full array is voted over the
				// ten minutes ending at this record.
				sleepVoteArray[currentSleepVoteIndex++] = mSleepState;
				if (currentSleepVoteIndex == SLEEP_VOTE_ARRAY_LENGTH) {
					voteEndTime = recordTime;
					voteStartTime = voteEndTime - MINUTES_IN_ONE_RECORD * MILLIS_ONE_MINUTE;
					currentSleepStatus = voteSleepState();
					checkSleepState();
				}
				
				mLastAppSyncedSleepTime = recordTime;
				
				mLastSingleSleepEndTime = recordTime;
				
				if (modeState == 2) { // end flag
					if (currentUsefulSleepRecordCount > 0) {
						
						if (currentSleepVoteIndex != 0) {
							voteEndTime = mLastAppSyncedSleepTime;
							voteStartTime = voteEndTime - currentSleepVoteIndex * MILLIS_ONE_MINUTE;
							currentSleepStatus = voteSleepState();
							checkSleepState();
						}
						
						currentSleepStatus = -1;
						checkSleepState();
						singleSleepEnd();
						inSleep = false;
						currentUsefulSleepRecordCount = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Decodes multi-minute records: a flag word packs one 2-bit state per minute, lowest bits
	 * first, and byte 11 is the mode (1 start, 2 end). Records older than the last processed
	 * minute, or with no states, are skipped. A start flag, or a gap after the last processed
	 * minute, closes the open sleep; minutes are then voted in windows through checkSleepState.
	 */
	public void handleReadSleepDataResult3(byte[] value) {
		
		ifVoteOnApp = true;
		
		receivedSleepRecordCount++;
		
		if (sleepDataIntervel > 0) {
			int progress = Math.round(receivedSleepRecordCount / sleepDataIntervel);
			if (progress != mProgress) {
				mProgress = progress;
				broadcastProgress();
			}
		}
		
		long recordTime = SyncUtils.changeTimeToLong(value[2] & 0xff, value[3] & 0xff, value[4] & 0xff,
				value[5] & 0xff, value[6] & 0xff, deviceTimeZoneId);
		
		int recordFlag = 0;
		int modeState;
		int turnoutTimes = 0;
		Log.e(TAG, "needParseTurnout==" + needParseTurnout);
		
		// Without turnout, bytes 7 to 10 are a 32-bit little-endian word (up to 16 minutes); with
		// it, bytes 7 to 9 give 24 bits (up to 12 minutes) and byte 10 the turnout count.
		if (!needParseTurnout) {
			recordFlag = ((value[10] & 0xff) << 24) + ((value[9] & 0xff) << 16) + ((value[8] & 0xff) << 8) + (value[7] & 0xff);
			modeState = value[11] & 0xff;
		} else {
			recordFlag = ((value[9] & 0xff) << 16) + ((value[8] & 0xff) << 8) + (value[7] & 0xff);
			turnoutTimes = value[10] & 0xff;
			modeState = value[11] & 0xff;
		}
		
		// A record starting exactly at the last processed minute still passes this test.
		if (recordTime < mLastAppSyncedSleepTime || recordFlag == 0) {
			return;
		}
		
		// Records are contiguous when one starts a minute after the previous record's last minute:
		// a record at 01:00 with ten states ends at 01:09, so one at 01:10 continues the sleep
		// while one at 01:12 closes it and opens a new one.
		if (modeState == 1 || (mLastAppSyncedSleepTime > 0 && ((recordTime - mLastAppSyncedSleepTime) > MILLIS_ONE_MINUTE))) {
			if (currentUsefulSleepRecordCount > 0) {

				if (currentSleepVoteIndex > 0) {
					voteEndTime = mLastAppSyncedSleepTime;
					voteStartTime = voteEndTime - currentSleepVoteIndex * MILLIS_ONE_MINUTE;
					currentSleepStatus = voteSleepState();
					checkSleepState();
				}
				
				currentSleepStatus = -1;
				checkSleepState();
				singleSleepEnd();
				inSleep = false;
				currentUsefulSleepRecordCount = 0;
			}
		}
		
		Log.e(TAG, "receivedSleepRecordCount = " + receivedSleepRecordCount);
		currentUsefulSleepRecordCount++;
		
		if (currentUsefulSleepRecordCount > 0) {
			haveUsefullSleep = true;
		}
		
		if (!inSleep) {
			
			if (currentUsefulSleepRecordCount > 0) {
				// Here the sleep starts at the record time, and each minute covers its time up to
				// one minute later.
				mLastSingleSleepStartTime = recordTime;
				
				mLastAwakeIntervelStartTime = recordTime;
				mLastLightSleepIntervelStartTime = recordTime;
				mLastDeepSleepIntervelStartTime = recordTime;
				
				mLastAwakeIntervelEndTime = recordTime + MILLIS_ONE_MINUTE;
				mLastLightSleepIntervelEndTime = recordTime + MILLIS_ONE_MINUTE;
				mLastDeepSleepIntervelEndTime = recordTime + MILLIS_ONE_MINUTE;
				
				mLastSingleSleepLightSleepTimeLength = 0;
				mLastSingleSleepAwakeTimeLength = 0;
				mLastSingleSleepDeepSleepTimeLength = 0;
				mLastSingleSleepGotoSleepTimeLength = 0;
				
				mLastAppSyncedSleepTime = 0;
				inSleep = true;
				wakeUpTimes = 0;
				preSleepStatus = -1;
				
				// Clearing the flags per sleep lets checkSleepState tell a sleep begun in this
				// sync from one continued from the stored state.
				firstSleepStatus = -1;
				
				haveSleepStartFlag = false;
				haveSleepEndFlag = false;
				gotoSleepHandle = false;
				
				turnoutCount = 0;
			}
			
		}
		if (inSleep) {
			
			SimpleDateFormat mFormat = new SimpleDateFormat(
					"MM-dd:HH-mm");
			LogUtils.logDebug("recordTime:" + recordTime + " "
					+ mFormat.format(new Date(recordTime)));
			LogUtils.logDebug("mLastSyncedSleepDayTime:" + mLastSyncedSleepDayTime + " " + mFormat.format(new Date(mLastSyncedSleepDayTime)));
			
			if (recordTime - mLastSyncedSleepDayTime > MILLIS_ONE_DAY) { // Day start
				// Same rollover as the one-minute decoders, but the last sleep may end up to ten
				// minutes past the day boundary and still close that day.
				if (currentUsefulSleepRecordCount > 1 && (mLastSingleSleepEndTime - mLastSyncedSleepDayTime <= (MILLIS_ONE_DAY + 10 * MILLIS_ONE_MINUTE)) && (mLastSingleSleepEndTime - mLastSyncedSleepDayTime > 0)
						&& todayHaveSleepEnd) {
					dailySleepEnd();
				} 
				mLastSyncedSleepDayTime = SyncUtils.changeToDayTime(recordTime, deviceTimeZoneId);
				
				mLastSyncDaySleepTimeLength = 0;
				mLastSyncDayLightSleepTimeLength = 0;
				mLastSyncDayAwakeTimeLength = 0;
				mLastSyncDayDeepSleepTimeLength = 0;
				
				todayHaveSleepEnd = false;
			}
			
			long timeNow = recordTime;
			
			if (needParseTurnout) {
				// Turnout counts add up per sleep; singleSleepEnd writes them as turnoverTimes and
				// resets them.
				turnoutCount += turnoutTimes;
				Log.e(TAG, "turnoutCount==" + turnoutCount + " turnoutTimes==" + turnoutTimes);
			}
			
			if (modeState == 1) {
				
				haveSleepStartFlag = true;
				gotoSleepHandleEnd = false;
				
				// A start-flag record yields six minutes, zero states included, voted at once:
				// from an empty array, a record at 23:00 gives the window 23:00 to 23:06.
				for (int i = 0; i < 6; i++) {
					
					timeNow = recordTime + MILLIS_ONE_MINUTE * i;
					int sleepState = recordFlag >> (i * 2) & 0x03;
					sleepVoteArray[currentSleepVoteIndex++] = sleepState;
				}
				
				voteEndTime = timeNow + MILLIS_ONE_MINUTE;
				voteStartTime = voteEndTime - currentSleepVoteIndex * MILLIS_ONE_MINUTE;
				currentSleepStatus = voteSleepState();
				checkSleepState();
				
			} else {
				
				if (modeState == 2) {
					haveSleepEndFlag = true;
				}
				
				// Reads minutes up to the first zero state or 16 minutes: word 0x15 holds 1, 1, 1
				// then 0, so three light minutes. Each full array is voted over the ten minutes
				// ending one minute after the minute just read.
				for (int i = 0; ((recordFlag >> (i * 2) & 0x03) != 0) && i < 16; i++) { // read out
					timeNow = recordTime + MILLIS_ONE_MINUTE * i;
					int sleepState = recordFlag >> (i * 2) & 0x03;
					sleepVoteArray[currentSleepVoteIndex++] = sleepState;
					if (currentSleepVoteIndex == SLEEP_VOTE_ARRAY_LENGTH) {
						voteEndTime = timeNow + MILLIS_ONE_MINUTE;
						voteStartTime = voteEndTime - MINUTES_IN_ONE_RECORD * MILLIS_ONE_MINUTE;
						currentSleepStatus = voteSleepState();
						checkSleepState();
					}
				}
			}
			
			// The last processed time is the start of the last minute read, and the single sleep
			// ends one minute later.
			mLastAppSyncedSleepTime = timeNow;
			mLastSingleSleepEndTime = timeNow + MILLIS_ONE_MINUTE;
			
			if (modeState == 2) { // end flag
				if (currentUsefulSleepRecordCount > 0) {
					
					if (currentSleepVoteIndex != 0) {
						voteEndTime = mLastAppSyncedSleepTime + MILLIS_ONE_MINUTE;
						voteStartTime = voteEndTime - currentSleepVoteIndex * MILLIS_ONE_MINUTE;
						currentSleepStatus = voteSleepState();
						checkSleepState();
					}
					
					currentSleepStatus = -1;
					checkSleepState();
					singleSleepEnd();
					inSleep = false;
					currentUsefulSleepRecordCount = 0;
				}
			}
		}
	}
	
	/**
	 * Same layout as the 32-bit form of handleReadSleepDataResult3, but with no turnout and no
	 * voting: each minute goes straight to checkSleepState2, which builds intervals minute by
	 * minute and reshapes direct wake-deep changes.
	 */
	public void handleReadSleepDataResult4(byte[] value) {
		
		ifVoteOnApp = false;
		
		receivedSleepRecordCount++;
		
		if (sleepDataIntervel > 0) {
			int progress = Math.round(receivedSleepRecordCount / sleepDataIntervel);
			if (progress != mProgress) {
				mProgress = progress;
				broadcastProgress();
			}
		}
		
		long recordTime = SyncUtils.changeTimeToLong(value[2] & 0xff, value[3] & 0xff, value[4] & 0xff,
				value[5] & 0xff, value[6] & 0xff, deviceTimeZoneId);
		
		int recordFlag = ((value[10] & 0xff) << 24) + ((value[9] & 0xff) << 16) + ((value[8] & 0xff) << 8) + (value[7] & 0xff);
		int modeState = value[11] & 0xff;
		
		if (recordTime < mLastAppSyncedSleepTime || recordFlag == 0) {
			return;
		}
		
		if (modeState == 1 || (mLastAppSyncedSleepTime > 0 && ((recordTime - mLastAppSyncedSleepTime) > MILLIS_ONE_MINUTE))) {
			if (currentUsefulSleepRecordCount > 0) {

				if (currentSleepVoteIndex > 0) {
					voteEndTime = mLastAppSyncedSleepTime;
					voteStartTime = voteEndTime - currentSleepVoteIndex * MILLIS_ONE_MINUTE;
					currentSleepStatus = voteSleepState();
					checkSleepState();
				}
				
				currentSleepStatus = -1;
				// Closing with -1 ends the open interval at its recorded end; unlike
				// checkSleepState, nothing is stored in preferences.
				checkSleepState2(mLastAppSyncedSleepTime, currentSleepStatus);
				singleSleepEnd();
				inSleep = false;
				currentUsefulSleepRecordCount = 0;
			}
		}
		
		Log.e(TAG, "receivedSleepRecordCount = " + receivedSleepRecordCount);
		currentUsefulSleepRecordCount++;
		
		if (currentUsefulSleepRecordCount > 0) {
			haveUsefullSleep = true;
		}
		
		if (!inSleep) {
			
			if (currentUsefulSleepRecordCount > 0) {
				mLastSingleSleepStartTime = recordTime;
				
				mLastAwakeIntervelStartTime = recordTime;
				mLastLightSleepIntervelStartTime = recordTime;
				mLastDeepSleepIntervelStartTime = recordTime;
				
				mLastAwakeIntervelEndTime = recordTime + MILLIS_ONE_MINUTE;
				mLastLightSleepIntervelEndTime = recordTime + MILLIS_ONE_MINUTE;
				mLastDeepSleepIntervelEndTime = recordTime + MILLIS_ONE_MINUTE;
				
				mLastSingleSleepLightSleepTimeLength = 0;
				mLastSingleSleepAwakeTimeLength = 0;
				mLastSingleSleepDeepSleepTimeLength = 0;
				mLastSingleSleepGotoSleepTimeLength = 0;
				
				mLastAppSyncedSleepTime = 0;
				inSleep = true;
				wakeUpTimes = 0;
				preSleepStatus = -1;
				
				firstSleepStatus = -1;
			}
			
		}
		if (inSleep) {
			
			if (recordTime - mLastSyncedSleepDayTime > MILLIS_ONE_DAY) { // Day start
				if (currentUsefulSleepRecordCount > 1 && (mLastSingleSleepEndTime - mLastSyncedSleepDayTime <= (MILLIS_ONE_DAY + 10 * MILLIS_ONE_MINUTE)) && (mLastSingleSleepEndTime - mLastSyncedSleepDayTime > 0)
						&& todayHaveSleepEnd) {
					dailySleepEnd();
				} 
				mLastSyncedSleepDayTime = SyncUtils.changeToDayTime(recordTime, deviceTimeZoneId);
				
				mLastSyncDaySleepTimeLength = 0;
				mLastSyncDayLightSleepTimeLength = 0;
				mLastSyncDayAwakeTimeLength = 0;
				mLastSyncDayDeepSleepTimeLength = 0;
				
				todayHaveSleepEnd = false;
			}
			
			long timeNow = recordTime;
			
			if (modeState == 1) {
				
				haveSleepStartFlag = true;
				
				// A start-flag record contributes six minutes; a zero state among them ends the
				// open interval without opening a new one.
				for (int i = 0; i < 6; i++) {
					
					timeNow = recordTime + MILLIS_ONE_MINUTE * i;
					int sleepState = recordFlag >> (i * 2) & 0x03;
					checkSleepState2(timeNow, sleepState);
				}
			} else {
				
				for (int i = 0; ((recordFlag >> (i * 2) & 0x03) != 0) && i < 16; i++) { // read out
					timeNow = recordTime + MILLIS_ONE_MINUTE * i;
					int sleepState = recordFlag >> (i * 2) & 0x03;
					checkSleepState2(timeNow, sleepState);
				}
			}
			
			mLastAppSyncedSleepTime = timeNow;
			mLastSingleSleepEndTime = timeNow + MILLIS_ONE_MINUTE;
			
			if (modeState == 2) { // end flag
				if (currentUsefulSleepRecordCount > 0) {
					
					currentSleepStatus = -1;
					checkSleepState2(mLastAppSyncedSleepTime, currentSleepStatus);
					singleSleepEnd();
					inSleep = false;
					currentUsefulSleepRecordCount = 0;
				}
			}
		}
	}
	
	// sleep state vote
	public int voteSleepState() {
		
		// Counts wake, light and deep votes over the whole array; zero slots count for nothing.
		// Deep beats light only with strictly more votes, and wake wins whenever it has at least
		// as many as that winner. Examples: 4 deep, 3 light, 3 wake give deep; 4 light, 4 wake, 2
		// deep give wake; an all-zero array gives wake, since 0 <= 0.
		int weightForAwake = 0;
		int weightForLightSleep = 0;
		int weightForDeepSleep = 0;
		
		int voteResult = SLEEP_STATE_LIGHT;
		
		for (int i = 0; i < sleepVoteArray.length; i++) {
			if (sleepVoteArray[i] == 2) {
				weightForAwake++;
			} else if (sleepVoteArray[i] == SLEEP_STATE_LIGHT) {
				weightForLightSleep++;
			} else if (sleepVoteArray[i] == 3) {
				weightForDeepSleep++;
			}
		}
		
		int maxVote = 0;
		
		if (weightForDeepSleep > weightForLightSleep) {
			voteResult = 3;
			maxVote = weightForDeepSleep;
		} else {
			voteResult = 1;
			maxVote = weightForLightSleep;
		}
		
		if (maxVote <= weightForAwake) {
			voteResult = 2;
		}
		
		Log.e(TAG, "voteSleepState voteResult = " + voteResult);
		return voteResult;
	}
	
	/**
	 * Applies the voted state over voteStartTime to voteEndTime. On a change it closes the
	 * previous interval through sleepIntervelEnd2 and opens the new one at voteStartTime. In every
	 * case it stretches the current state's interval to voteEndTime, makes that state the previous
	 * one and clears the votes. A -1 state closes the sleep and stores its end state.
	 */
	public void checkSleepState() {
		
		Log.e(TAG, "checkSleepState() preSleepStatus = " + preSleepStatus + " currentSleepStatus = "
				+ currentSleepStatus + "\n voteStartTime = " + voteStartTime + " voteEndTime = " + voteEndTime);
		
		if (currentSleepStatus != preSleepStatus) {
			
			boolean stateNeedRollBack = false;
			
			// For a sleep with no start flag in this sync, the first vote is compared with the
			// state stored by the last sync, so the wake-deep rules below also apply across syncs;
			// the substitution is undone before the interval is closed.
			if (!haveSleepStartFlag && lastSleepState > 0) {
				if (preSleepStatus < 0) {
					preSleepStatus = lastSleepState;
					stateNeedRollBack = true;
				}
			}
			
			// A direct change between wake and deep is recorded as light instead.
			if (currentSleepStatus == SLEEP_STATE_WAKEUP && preSleepStatus == SLEEP_STATE_DEEP) {
				
				currentSleepStatus = SLEEP_STATE_LIGHT;
			}
			
			if (currentSleepStatus == SLEEP_STATE_DEEP && preSleepStatus == SLEEP_STATE_WAKEUP) {
				
				currentSleepStatus = SLEEP_STATE_LIGHT;
			}
			
			if (stateNeedRollBack) {
				preSleepStatus = -1;
			}
			
			// With preSleepStatus still -1 this only records the first state.
			sleepIntervelEnd2();
			
			if (currentSleepStatus == SLEEP_STATE_LIGHT) {
				
				// Here and for deep below: a continued sleep whose stored state was wake, after
				// sleep had been reached, counts that waking now that sleep resumes, since the
				// close step left it uncounted.
				if (!haveSleepStartFlag && preSleepStatus < 0) {
					
					if (lastSleepState == 2) {
							
						if (gotoSleepHandleEnd) {
							wakeUpTimes++;
						}
					}
				}
				mLastLightSleepIntervelStartTime = voteStartTime;
			} else if (currentSleepStatus == SLEEP_STATE_WAKEUP) {
				
				// Entering wake from a real state counts a waking; as a first state it counts only
				// when the stored state was not wake, because a stored wake means the same waking
				// goes on.
				if (preSleepStatus > 0) {
					wakeUpTimes++;
				} else {
					
					if (!haveSleepStartFlag) {
						if (lastSleepState != 2) {
							wakeUpTimes++;
						}
					}
				}
				
				mLastAwakeIntervelStartTime = voteStartTime;
			} else if (currentSleepStatus == SLEEP_STATE_DEEP) {
				
				if (!haveSleepStartFlag && preSleepStatus < 0) {
					
					if (lastSleepState == 2) {
							
						if (gotoSleepHandleEnd) {
							wakeUpTimes++;
						}
					}
				}
				
				mLastDeepSleepIntervelStartTime = voteStartTime;
			}
			
			// Once light or deep is reached, later wake intervals are no longer taken as time to
			// fall asleep.
			if (currentSleepStatus == SLEEP_STATE_DEEP || currentSleepStatus == SLEEP_STATE_LIGHT) {
				gotoSleepHandleEnd = true;
			}
			
			// Closing: a sleep ending in wake does not count that wake. The stored state is 0
			// after an end flag, otherwise the last state, so the next sync can continue this
			// sleep.
			if (currentSleepStatus < 0) {
				try {
					if (preSleepStatus == SLEEP_STATE_WAKEUP) {
						wakeUpTimes--;
					}
					
					if (haveSleepEndFlag) {
						new SharedPreferencesSettings(mContext).setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_LAST_SLEEP_STATE, 0);
					} else {
						new SharedPreferencesSettings(mContext).setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_LAST_SLEEP_STATE, preSleepStatus);
					}
					
					new SharedPreferencesSettings(mContext).setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LAST_GOTO_SLEEP_END, gotoSleepHandleEnd);
				}
				catch(Exception pException) {
					pException.printStackTrace();
				}
			}
		}
		
		// A -1 state matches no case, so no interval is stretched when closing.
		switch (currentSleepStatus) {

		case SLEEP_STATE_LIGHT:
			mLastLightSleepIntervelEndTime = voteEndTime;
			break;
			
		case SLEEP_STATE_WAKEUP:
			mLastAwakeIntervelEndTime = voteEndTime;
			break;
			
		case SLEEP_STATE_DEEP:
			mLastDeepSleepIntervelEndTime = voteEndTime;
			break;

		default:
			break;
		}
		
		preSleepStatus = currentSleepStatus;
		
		cleanVoteArray();
	}
	
	/**
	 * Per-minute variant: applies state for the minute starting at time. On a change it closes the
	 * previous interval and starts the new one at time; the current state's interval then ends at
	 * time plus one minute. Direct wake-deep changes get a five-minute light interval between
	 * them, emitted by calling itself so pieces come out in order.
	 */
	private void checkSleepState2(long time, int state) {
		
		currentSleepStatus = state;
		
		Log.e(TAG, "time = " + SyncUtils.changeTimeToString(time));
		
		if (currentSleepStatus != preSleepStatus) {
			
			Log.e(TAG, "checkSleepState2() prePreSleepStatus =" + prePreSleepStatus
					+ " preSleepStatus = " + preSleepStatus + " currentSleepStatus = " + currentSleepStatus);
			
			// Wake then deep: the first five minutes of deep become light. Example: wake until
			// 02:00, deep 02:00 to 02:20, light at 02:20 gives light 02:00-02:05 and deep
			// 02:05-02:20. Deep of five minutes or less becomes light entirely.
			if (preSleepStatus == SLEEP_STATE_DEEP && prePreSleepStatus == SLEEP_STATE_WAKEUP) {
				
				if (mLastDeepSleepIntervelEndTime - mLastDeepSleepIntervelStartTime > DUMMY_LIGHT_SLEEP_LENGTH) {
					
					long deepEnd = mLastDeepSleepIntervelEndTime;
					mLastLightSleepIntervelStartTime = mLastDeepSleepIntervelStartTime;
					mLastLightSleepIntervelEndTime = mLastLightSleepIntervelStartTime + DUMMY_LIGHT_SLEEP_LENGTH;
					preSleepStatus = SLEEP_STATE_LIGHT;
					currentSleepStatus = SLEEP_STATE_DEEP;
					// The nested call emits the light piece and restarts deep at its end; the
					// incoming state and the real deep end are then restored.
					checkSleepState2(mLastLightSleepIntervelEndTime, currentSleepStatus);
					
					currentSleepStatus = state;
					mLastDeepSleepIntervelEndTime = deepEnd;
				} else {
					
					mLastLightSleepIntervelStartTime = mLastDeepSleepIntervelStartTime;
					mLastLightSleepIntervelEndTime = mLastDeepSleepIntervelEndTime;
					preSleepStatus = SLEEP_STATE_LIGHT;
				}
			}
			
			// Deep then wake: the last five minutes of deep become light. Example: deep 03:00 to
			// 03:30 then wake gives deep 03:00-03:25, light 03:25-03:30 and wake from 03:30.
			if (currentSleepStatus == SLEEP_STATE_WAKEUP && preSleepStatus == SLEEP_STATE_DEEP) {
				
				if (mLastDeepSleepIntervelEndTime - mLastDeepSleepIntervelStartTime > DUMMY_LIGHT_SLEEP_LENGTH) {
					mLastDeepSleepIntervelEndTime -= DUMMY_LIGHT_SLEEP_LENGTH;
					currentSleepStatus = SLEEP_STATE_LIGHT;
					checkSleepState2(mLastDeepSleepIntervelEndTime, currentSleepStatus);
					
					currentSleepStatus = SLEEP_STATE_WAKEUP;
					mLastLightSleepIntervelEndTime = mLastLightSleepIntervelStartTime + DUMMY_LIGHT_SLEEP_LENGTH;
				} else {
					
					mLastLightSleepIntervelStartTime = mLastDeepSleepIntervelStartTime;
					mLastLightSleepIntervelEndTime = mLastDeepSleepIntervelEndTime;
					preSleepStatus = SLEEP_STATE_LIGHT;
				}
			}
			
			// A finished wake counts as a waking when a real state came before it or the sleep
			// continues an earlier sync; a wake that ends the sleep is not counted.
			if (preSleepStatus == SLEEP_STATE_WAKEUP) {
				
				if (prePreSleepStatus > 0) {
					wakeUpTimes++;
				} else {
					
					if (!haveSleepStartFlag) {
						wakeUpTimes++;
					}
				}
				
				if (currentSleepStatus < 0) {
					wakeUpTimes--;
				}
			}
			
			sleepIntervelEnd2();
			
			prePreSleepStatus = preSleepStatus;
			preSleepStatus = currentSleepStatus;
			
			switch (currentSleepStatus) {

			case SLEEP_STATE_LIGHT:
				mLastLightSleepIntervelStartTime = time;
				break;
				
			case SLEEP_STATE_WAKEUP:
				mLastAwakeIntervelStartTime = time;
				break;
				
			case SLEEP_STATE_DEEP:
				mLastDeepSleepIntervelStartTime = time;
				break;

			default:
				break;
			}
		}
		
		// A -1 or 0 state matches no case, so no interval end is moved.
		switch (currentSleepStatus) {

		case SLEEP_STATE_LIGHT:
			mLastLightSleepIntervelEndTime = time + MILLIS_ONE_MINUTE;
			break;
			
		case SLEEP_STATE_WAKEUP:
			mLastAwakeIntervelEndTime = time + MILLIS_ONE_MINUTE;
			break;
			
		case SLEEP_STATE_DEEP:
			mLastDeepSleepIntervelEndTime = time + MILLIS_ONE_MINUTE;
			break;

		default:
			break;
		}
		
		preSleepStatus = currentSleepStatus;
	}
	
	/**
	 * The restarted index makes the next window fill from the first slot.
	 */
	private void cleanVoteArray() {
		
		for (int i = 0; i < sleepVoteArray.length; i++) {
			sleepVoteArray[i] = 0;
		}
		currentSleepVoteIndex = 0;
	}
	
	/**
	 * Closes the interval of preSleepStatus by adding its length to the sleep total and appending
	 * it to that state's array; unlike sleepIntervelEnd it never drops or reopens an interval. A
	 * JSON error is swallowed, leaving the interval out of the array but in the total.
	 */
	public void sleepIntervelEnd2() {
		
		Log.e(TAG, "sleepIntervelEnd2");
		Log.e(TAG, "preSleepStatus = " + preSleepStatus + " currentSleepStatus = " + currentSleepStatus);
		
		try {
			JSONObject sleepIntervelObject = new JSONObject();
			switch (preSleepStatus) {
			
			// No interval is open yet: the new state is the sleep's first, and a first state other
			// than wake leaves no time to fall asleep to measure.
			case -1:
				firstSleepStatus = currentSleepStatus;
				if (firstSleepStatus != 2) {
					gotoSleepHandle = true;
				}
				break;

			case SLEEP_STATE_LIGHT:
				long lightStartTime = mLastLightSleepIntervelStartTime;
				long lightEndTime = mLastLightSleepIntervelEndTime;
				mLastSingleSleepLightSleepTimeLength += lightEndTime - lightStartTime;
				sleepIntervelObject.put("startTime", new StringBuilder(String.valueOf(lightStartTime)).toString());
				sleepIntervelObject.put("endTime", new StringBuilder(String.valueOf(lightEndTime)).toString());
				singleLighSleepArray.put(sleepIntervelObject);
				break;

			case SLEEP_STATE_WAKEUP:
				long awakeStartTime = mLastAwakeIntervelStartTime;
				long awakeEndTime = mLastAwakeIntervelEndTime;
				mLastSingleSleepAwakeTimeLength += (awakeEndTime - awakeStartTime);
				// Only the first wake interval of a sleep that began awake, before sleep was
				// reached, is taken as the time to fall asleep.
				if (gotoSleepHandleEnd == false && gotoSleepHandle == false && firstSleepStatus == 2) {
					mLastSingleSleepGotoSleepTimeLength = awakeEndTime - awakeStartTime;
					gotoSleepHandle = true;
				}
				sleepIntervelObject.put("startTime", new StringBuilder(String.valueOf(awakeStartTime)).toString());
				sleepIntervelObject.put("endTime", new StringBuilder(String.valueOf(awakeEndTime)).toString());
				singleWakeUpArray.put(sleepIntervelObject);
				break;
				
			case SLEEP_STATE_DEEP:
				long deepStartTime = mLastDeepSleepIntervelStartTime;
				long deepEndTime = mLastDeepSleepIntervelEndTime;
				mLastSingleSleepDeepSleepTimeLength += deepEndTime - deepStartTime;
				sleepIntervelObject.put("startTime", new StringBuilder(String.valueOf(deepStartTime)).toString());
				sleepIntervelObject.put("endTime", new StringBuilder(String.valueOf(deepEndTime)).toString());
				singleDeepSleepArray.put(sleepIntervelObject);
				break;

			default:
				break;
			}
		} catch (Exception pException) {
			
		}
	}
	
	/**
	 * Emits the open single sleep into the day's array and adds its totals to the day totals. The
	 * interval arrays are attached as they are and then replaced with new ones, so the emitted
	 * object keeps the finished intervals and the next sleep starts empty.
	 */
	public void singleSleepEnd() {
		
		Log.e(TAG, "singleSleepEnd");
		
		// Lets the next day rollover emit the day.
		todayHaveSleepEnd = true;
		
		JSONObject singleSleepObject = new JSONObject();
		JSONArray tempLightSleepArray = new JSONArray();
		tempLightSleepArray = singleLighSleepArray;
		JSONArray tempWakeUpArray = new JSONArray();
		tempWakeUpArray = singleWakeUpArray;
		JSONArray tempDeepSleepArray = new JSONArray();
		tempDeepSleepArray = singleDeepSleepArray;
		long lightSleepTime = mLastSingleSleepLightSleepTimeLength;
		long awakeTime = mLastSingleSleepAwakeTimeLength;
		long deepSleepTime = mLastSingleSleepDeepSleepTimeLength;
		long goSleepTime = mLastSingleSleepGotoSleepTimeLength;
		
		// Wake time is reported on its own and left out of the total: 300 minutes light and 120
		// deep give 420 minutes.
		long totalSleepTime = lightSleepTime + deepSleepTime;
		
		mLastSyncDayLightSleepTimeLength += lightSleepTime;
		mLastSyncDayAwakeTimeLength += awakeTime;
		mLastSyncDayDeepSleepTimeLength += deepSleepTime;
		mLastSyncDaySleepTimeLength += totalSleepTime;
		
		long singleSleepStartTime = mLastSingleSleepStartTime;
		long singleSleepEndTime = mLastSingleSleepEndTime;
		
		// The sleep is keyed by the day start of its end time in the device zone.
		long timeStamp = SyncUtils.changeToDayTime(singleSleepEndTime, deviceTimeZoneId);
		int wakeTimes = wakeUpTimes;
		
		// A negative count left by the undo steps is reported as 0.
		if (wakeTimes < 0) {
			wakeTimes = 0;
		}
		
		try {
			singleSleepObject.put("time", new StringBuilder(String.valueOf(timeStamp)).toString());
			singleSleepObject.put("totalSleepTimeLength", new StringBuilder(String.valueOf(totalSleepTime)).toString());
			singleSleepObject.put("lightSleepTimeLength", new StringBuilder(String.valueOf(lightSleepTime)).toString());
			singleSleepObject.put("deepSleepTimeLength", new StringBuilder(String.valueOf(deepSleepTime)).toString());
			singleSleepObject.put("wakingTime", new StringBuilder(String.valueOf(awakeTime)).toString());
			singleSleepObject.put("goSleepTimeLength", new StringBuilder(String.valueOf(goSleepTime)).toString());
			singleSleepObject.put("wakeupTimes", new StringBuilder(String.valueOf(wakeTimes)).toString());
			singleSleepObject.put("sleepStartTime", new StringBuilder(String.valueOf(singleSleepStartTime)).toString());
			singleSleepObject.put("sleepEndTime", new StringBuilder(String.valueOf(singleSleepEndTime)).toString());
			singleSleepObject.put("lightSleepTime", tempLightSleepArray);
			singleSleepObject.put("deepSleepTime", tempDeepSleepArray);
			singleSleepObject.put("wakeupTime", tempWakeUpArray);
			
			if (needParseTurnout) {
				singleSleepObject.put("turnoverTimes", new StringBuilder(String.valueOf(turnoutCount)).toString());
				turnoutCount = 0;
			}
			
			singleDaySleepArray.put(singleSleepObject);
			tempLightSleepArray = null;
			singleLighSleepArray = null;
			singleLighSleepArray = new JSONArray();
			tempWakeUpArray = null;
			singleWakeUpArray = null;
			singleWakeUpArray = new JSONArray();
			tempDeepSleepArray = null;
			singleDeepSleepArray = null;
			singleDeepSleepArray = new JSONArray();
			currentLightSleepIndex = 0;
			currentWakeUpIndex = 0;
			currentDeepSleepIndex = 0;
			preLightSleepLength = 0;
			preWakeUpLength = 0;
			preDeepSleepLength = 0;
			
		} catch (JSONException pException) {
			pException.printStackTrace();
		}
	}
	
	/**
	 * Wraps the single sleeps of the current day bucket with the day totals and appends the day to
	 * the result, then starts a new single-sleep array. Day totals are not cleared here; the
	 * rollover code clears them after calling it.
	 */
	public void dailySleepEnd() {
		
		Log.e(TAG, "dailySleepEnd");
		
		JSONObject singleDaySleepObject = new JSONObject();
		JSONArray tempSingleSleepArray = new JSONArray();
		tempSingleSleepArray = singleDaySleepArray;
		
		try {
			long sleepSectionTime = mLastSyncedSleepDayTime;
			long totalSleepTimeLength = mLastSyncDaySleepTimeLength;
			long lightSleepTimeLength = mLastSyncDayLightSleepTimeLength;
			long wakingTimeLength = mLastSyncDayAwakeTimeLength;
			long deepSleepTimeLength = mLastSyncDayDeepSleepTimeLength;
			
			singleDaySleepObject.put("time", new StringBuilder(String.valueOf(sleepSectionTime)).toString());
			singleDaySleepObject.put("totalSleepTimeLength", new StringBuilder(String.valueOf(totalSleepTimeLength)).toString());
			singleDaySleepObject.put("lightSleepTimeLength", new StringBuilder(String.valueOf(lightSleepTimeLength)).toString());
			singleDaySleepObject.put("wakingTime", new StringBuilder(String.valueOf(wakingTimeLength)).toString());
			singleDaySleepObject.put("deepSleepTimeLength", new StringBuilder(String.valueOf(deepSleepTimeLength)).toString());
			singleDaySleepObject.put("singleDayData", tempSingleSleepArray);
			totalSleepArray.put(singleDaySleepObject);
			tempSingleSleepArray = null;
			singleDaySleepArray = null;
			singleDaySleepArray = new JSONArray();
			

		} catch (JSONException pException) {
			pException.printStackTrace();
		}
	}
	
	/**
	 * Finishes a sync: a sleep still open after the last record is closed by the path matching the
	 * decoder used, then the current day is emitted if any useful record was seen. Call it once
	 * after the last record and before getResult.
	 */
	public void handleReceiveEnd() {
		
		if (inSleep) {
			if (!USE_VOTE_ON_SLEEP) {
				currentSleepStatus = -2;
				sleepIntervelEnd();
				singleSleepEnd();
			} else {
				if (ifVoteOnApp) {
					
					if (currentSleepVoteIndex != 0) {
						// The last partial window ends one minute after the last processed minute.
						voteEndTime = mLastAppSyncedSleepTime + MILLIS_ONE_MINUTE;
						voteStartTime = voteEndTime - currentSleepVoteIndex * MILLIS_ONE_MINUTE;
						currentSleepStatus = voteSleepState();
						checkSleepState();
					}
					
					currentSleepStatus = -1;
					checkSleepState();
					singleSleepEnd();
				} else {
					
					currentSleepStatus = -1;
					checkSleepState2(mLastAppSyncedSleepTime, currentSleepStatus);
					singleSleepEnd();
				}
			}
		}
		if (haveUsefullSleep) {
			dailySleepEnd();
		}
	}
	
	/**
	 * Builds a reply: bytes 01 07, then the received record count as four little-endian bytes; 300
	 * records give 01 07 2C 01 00 00.
	 */
	public byte[] receiveDataCount() {
		
		byte[] command = { (byte)0x01, (byte)0x07,
				(byte)(receivedSleepRecordCount & 0xff), (byte)((receivedSleepRecordCount >> 8) & 0xff),
				(byte)((receivedSleepRecordCount >> 16) & 0xff), (byte)((receivedSleepRecordCount >> 24) & 0xff) };
		
		return command;
	}
	
}
