/*
 * Writes seven days of synthetic sport and sleep records as binary packets into app-private files.
 * Each packet starts with 0x5A, a key byte (0x06 for sport, 0x07 for sleep) and five date bytes in
 * deviceTimezoneId. createSportData and createSleepData write one packet per active minute.
 * createSportData2 and createSleepData2 group minutes into intervals, marking each minute in
 * sportStateArray or sleepStateArray, and pass the sums and a packed flag to addSportRecord or
 * addSleepRecord. Those helpers write through the mSportOutputStream and mSleepOutputStream
 * fields, so they need the matching create method to have opened the stream first.
 */
package com.mobile.chilinehealth.sync;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class DataCreator {

	private final String TAG = DataCreator.class.getSimpleName();
	public final String SPORT_DATA_FILE_NAME = "sport_data_debug";
	public final String SLEEP_DATA_FILE_NAME = "sleep_data_debug";
	public final String SPORT_SLEEP_JSON_FILE_NAME = "sport_sleep_data";
	private Context mContext;

	private FileOutputStream mSportOutputStream;
	private FileOutputStream mSleepOutputStream;
	/**
	 * Zone used for every calendar field written into packets and for the
	 * SyncUtils.changeToDayTime calls.
	 */
	private String deviceTimezoneId = "Asia/Shanghai";

	/**
	 * Per-minute sleep states of the record being built, packed at 2 bits each, so 10 entries fill
	 * 20 bits of the flag. sleepStateIndex is the next free slot.
	 */
	private int[] sleepStateArray = new int[10];
	private int sleepStateIndex = 0;

	/**
	 * One slot per minute of a 20-minute sport interval, set to 1 when that minute had activity.
	 * sportStateIndex is the current minute's slot.
	 */
	private int[] sportStateArray = new int[20];
	private int sportStateIndex = 0;

	public DataCreator(Context context) {
		mContext = context;
	}

	/**
	 * 仅仅用于debug
	 */
	public void createSportData() {
		try {
			// MODE_PRIVATE without append replaces any earlier file of this name, so each run
			// rewrites the file from empty.
			mSportOutputStream = mContext.openFileOutput(SPORT_DATA_FILE_NAME, Context.MODE_PRIVATE);

			byte[] byteArray = new byte[19];
			Calendar mCalendar = Calendar.getInstance();
			TimeZone mDeviceZone = TimeZone.getTimeZone(deviceTimezoneId);
			mCalendar.setTimeZone(mDeviceZone);
			Random random = new Random();
			// Dividing and multiplying by 1000 drops the milliseconds, and setting SECOND to 0
			// drops the seconds. So 12:34:56.789 becomes 12:34:00.000 before changeToDayTime is
			// applied.
			long timestamp = mCalendar.getTimeInMillis() / 1000 * 1000;
			mCalendar.setTimeInMillis(timestamp);
			mCalendar.set(Calendar.SECOND, 0);
			timestamp = mCalendar.getTimeInMillis();
			timestamp = SyncUtils.changeToDayTime(timestamp, deviceTimezoneId);
			// Stepping back six days and then running seven 1440-minute passes makes the seventh
			// pass start at the value changeToDayTime returned.
			for (int j = 0; j < 6; j++) {
				timestamp -= 86400000l;
			}
			for (int j = 0; j < 7; j++) {
				for (int i = 0; i < 1440; i++) {
					// Only minutes 471–490 and 1051–1080 of each pass produce a packet, 20 and 30
					// of them. All other minutes just advance the clock.
					if ((i > 470 && i <= 490) || (i > 1050 && i <= 1080)) {
						// 集中存储
						int step = random.nextInt(200);
						// step is random in 0–199. calorie copies it and distance halves it with
						// integer division, so step 151 gives distance 75.
						int calorie = step;
						int distance = step / 2;
						// 整理数据包
						mCalendar.setTimeInMillis(timestamp);
						byteArray[0] = (byte) 0x5A;
						byteArray[1] = (byte) 0x06;
						// Year is stored minus 2000, and Calendar.MONTH is 0-based, hence the +1.
						byteArray[2] = (byte) (mCalendar.get(Calendar.YEAR) - 2000);
						byteArray[3] = (byte) (mCalendar.get(Calendar.MONTH) + 1);
						byteArray[4] = (byte) (mCalendar.get(Calendar.DAY_OF_MONTH));
						byteArray[5] = (byte) (mCalendar.get(Calendar.HOUR_OF_DAY));
						byteArray[6] = (byte) (mCalendar.get(Calendar.MINUTE));

						// Calorie, step and distance take four bytes each, least significant
						// first. Step 150 writes 0x96, 0, 0, 0 into bytes 11–14.
						byteArray[7] = (byte) (calorie & 0x000000FF);
						byteArray[8] = (byte) ((calorie & 0x0000FF00) >> 8);
						byteArray[9] = (byte) ((calorie & 0x00FF0000) >> 16);
						byteArray[10] = (byte) ((calorie & 0xFF000000) >> 24);

						byteArray[11] = (byte) (step & 0x000000FF);
						byteArray[12] = (byte) ((step & 0x0000FF00) >> 8);
						byteArray[13] = (byte) ((step & 0x00FF0000) >> 16);
						byteArray[14] = (byte) ((step & 0xFF000000) >> 24);

						byteArray[15] = (byte) (distance & 0x000000FF);
						byteArray[16] = (byte) ((distance & 0x0000FF00) >> 8);
						byteArray[17] = (byte) ((distance & 0x00FF0000) >> 16);
						byteArray[18] = (byte) ((distance & 0xFF000000) >> 24);

						// 写入到文件
						Log.e(TAG, byteArray[2] + "-" + byteArray[3] + "-" + byteArray[4] + " " + byteArray[5] + ":" + byteArray[6] + "  "
								+ (((byteArray[10] & 0xFF) << 24) + ((byteArray[9] & 0xFF) << 16) + ((byteArray[8] & 0xFF) << 8)
								+ (byteArray[7] & 0xFF)) + "  " + (((byteArray[14] & 0xFF) << 24) + ((byteArray[13] & 0xFF) << 16)
								+ ((byteArray[12] & 0xFF) << 8) + (byteArray[11] & 0xFF)) + "  "
								+ (((byteArray[18] & 0xFF) << 24) + ((byteArray[17] & 0xFF) << 16)
								+ ((byteArray[16] & 0xFF) << 8) + (byteArray[15] & 0xFF)) + "\n");
						mSportOutputStream.write(byteArray);

						// Both branches advance by one minute, keeping timestamp in step with i.
						timestamp += 60000l;
					} else {
						timestamp += 60000l;
					}
				}
			}
			mSportOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Groups active minutes into 20-minute intervals and writes one record per interval through
	 * addSportRecord, carrying the interval's sums and a bitmask of its active minutes. Every
	 * active minute adds a fixed 200 steps, 200 calories and 100 distance.
	 */
	public void createSportData2() {
		try {
			mSportOutputStream = mContext.openFileOutput(SPORT_DATA_FILE_NAME, Context.MODE_PRIVATE);
			Calendar mCalendar = Calendar.getInstance();
			TimeZone mDeviceZone = TimeZone.getTimeZone(deviceTimezoneId);
			mCalendar.setTimeZone(mDeviceZone);
			Random random = new Random();
			long timestamp = mCalendar.getTimeInMillis() / 1000 * 1000;
			mCalendar.setTimeInMillis(timestamp);
			mCalendar.set(Calendar.SECOND, 0);
			timestamp = mCalendar.getTimeInMillis();
			timestamp = SyncUtils.changeToDayTime(timestamp, deviceTimezoneId);
			for (int j = 0; j < 6; j++) {
				timestamp -= 86400000l;
			}
			long mLastSportIntervelStartTime = 0;
			int currStep = 0;
			int currCalorie = 0;
			int currDistance = 0;
			for (int j = 0; j < 7; j++) {
				for (int i = 0; i < 1440; i++) {
					if ((i > 470 && i <= 490) || (i > 1050 && i <= 1080)) {
						// 集中存储
						sportStateIndex = (int) (((timestamp - 60000l) % 1200000l) / 60000l); // 自动 % 20
						long intervelStartTime = timestamp - sportStateIndex * 60000;
						// An interval start later than the last one means the previous interval is
						// complete. Its sums and flag are written and reset before this minute is
						// counted. The zero check skips this on the first active minute.
						if (mLastSportIntervelStartTime > 0) {
							// 下一个间隔，需要写入上一次的数据
							if (intervelStartTime > mLastSportIntervelStartTime) {
								int recordFlag = makeSportRecordFlag(sportStateArray);
								addSportRecord(mLastSportIntervelStartTime, currStep, currCalorie, currDistance, recordFlag);
								cleanSportStateArray();
								currStep = 0;
								currCalorie = 0;
								currDistance = 0;
							}
						}

						sportStateIndex = (int) (((timestamp - 60000l) % 1200000l) / 60000l); // 自动 % 20
						sportStateArray[sportStateIndex] = 1;
						int step = 200;
						int distance = step / 2;
						currStep += step;
						currCalorie += 200;
						currDistance += 100;
						mLastSportIntervelStartTime = intervelStartTime;
						timestamp += 60000l;
					} else {
						timestamp += 60000l;
					}
				}
			}
			// The last interval never meets a later start inside the loop, so it is written here
			// after all minutes.
			int recordFlag = makeSportRecordFlag(sportStateArray);
			addSportRecord(mLastSportIntervelStartTime, currStep, currCalorie, currDistance, recordFlag);
			cleanSportStateArray();
			mSportOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packs one interval as 19 bytes: the header and date bytes as in createSportData, calorie in
	 * four bytes, step and distance in two bytes each, and recordFlag in four, all least
	 * significant first. Step and distance keep only their low 16 bits. A full interval of 20 ×
	 * 200 = 4000 steps writes 0xA0, 0x0F.
	 */
	private void addSportRecord(long timestamp, int step, int calorie, int distance, int recordFlag) {
		try {
			Calendar mCalendar = Calendar.getInstance();
			TimeZone mDeviceZone = TimeZone.getTimeZone(deviceTimezoneId);
			mCalendar.setTimeZone(mDeviceZone);
			mCalendar.setTimeInMillis(timestamp);

			byte[] byteArray = new byte[14 + 4 + 1];
			byteArray[0] = (byte) 0x5A;
			byteArray[1] = (byte) 0x06;
			byteArray[2] = (byte) (mCalendar.get(Calendar.YEAR) - 2000);
			byteArray[3] = (byte) (mCalendar.get(Calendar.MONTH) + 1);
			byteArray[4] = (byte) (mCalendar.get(Calendar.DAY_OF_MONTH));
			byteArray[5] = (byte) (mCalendar.get(Calendar.HOUR_OF_DAY));
			byteArray[6] = (byte) (mCalendar.get(Calendar.MINUTE));

			byteArray[7] = (byte) (calorie & 0x000000FF);
			byteArray[8] = (byte) ((calorie & 0x0000FF00) >> 8);
			byteArray[9] = (byte) ((calorie & 0x00FF0000) >> 16);
			byteArray[10] = (byte) ((calorie & 0xFF000000) >> 24);

			byteArray[11] = (byte) (step & 0x000000FF);
			byteArray[12] = (byte) ((step & 0x0000FF00) >> 8);

			byteArray[13] = (byte) (distance & 0x000000FF);
			byteArray[14] = (byte) ((distance & 0x0000FF00) >> 8);

			byteArray[15] = (byte) (recordFlag & 0x000000FF);
			byteArray[16] = (byte) ((recordFlag & 0x0000FF00) >> 8);
			byteArray[17] = (byte) ((recordFlag & 0x00FF0000) >> 16);
			byteArray[18] = (byte) ((recordFlag & 0xFF000000) >> 24);
			Log.e(TAG, "sport record: " + SyncUtils.byteToHex(byteArray));
			Log.e(TAG, "record flag = " + SyncUtils.intToBitString(recordFlag));
			// 写入到文件
			mSportOutputStream.write(byteArray);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every slot so that the next interval's flag starts with no bits set.
	 */
	private void cleanSportStateArray() {
		for (int i = 0; i < sportStateArray.length; i++) {
			sportStateArray[i] = 0;
		}
		sportStateIndex = 0;
	}

	/**
	 * Sets bit i for each slot i holding 1. With slots 0, 1 and 19 set, the result is 0x80003.
	 */
	private int makeSportRecordFlag(int[] stateArray) {
		int len = stateArray.length;
		int ret = 0;
		for (int i = 0; i < len; i++) {
			int val = stateArray[i] << i;
			ret |= val;
		}
		return ret;
	}

	/**
	 * 仅仅用于debug
	 */
	public void createSleepData() {
		try {
			mSleepOutputStream = mContext.openFileOutput(SLEEP_DATA_FILE_NAME, Context.MODE_PRIVATE);

			byte[] byteArray = new byte[9];
			Calendar mCalendar = Calendar.getInstance();
			TimeZone mDeviceZone = TimeZone.getTimeZone(deviceTimezoneId);
			mCalendar.setTimeZone(mDeviceZone);
			long timestamp = mCalendar.getTimeInMillis() / 1000 * 1000;
			mCalendar.setTimeInMillis(timestamp);
			mCalendar.set(Calendar.SECOND, 0);
			timestamp = mCalendar.getTimeInMillis();
			// 前一晚的夜晚时间
			timestamp = SyncUtils.changeToDayTime(timestamp, deviceTimezoneId) - 7200000l + 60000l;
			for (int j = 0; j < 6; j++) {
				timestamp -= 86400000l;
			}
			for (int j = 0; j < 7; j++) {
				for (int i = 0; i < 1440; i++) {
					int sleepState = -1;
					int sleepStage = -1;
					// 深睡眠
					if ((i >= 0 && i < 20) || (i >= 60 && i < 70) || (i >= 200 && i < 220) || (i >= 471 && i < 480)
							|| (i >= 840 && i < 850) || (i >= 890 && i < 900)) {
						sleepState = 2;
						sleepStage = 0;
					}
					// 浅睡眠
					if ((i >= 20 && i < 40) || (i >= 70 && i < 100) || (i >= 220 && i < 250) || (i >= 850 && i < 860)
							|| (i >= 880 && i < 890)) {
						sleepState = 1;
						sleepStage = 0;
					}
					// 入睡
					if (i == 0 || i == 840) {
						sleepStage = 1;
					}
					// 醒来
					if (i == 479 || i == 899) {
						sleepStage = 2;
					}

					if (sleepStage >= 0 && sleepState >= 0) {
						// 有数据才需要发送
						// 整理数据包
						mCalendar.setTimeInMillis(timestamp);
						byteArray[0] = (byte) 0x5A;
						byteArray[1] = (byte) 0x07; // 睡眠Key byte (固定0x07，占1个字节)
						byteArray[2] = (byte) (mCalendar.get(Calendar.YEAR) - 2000);
						byteArray[3] = (byte) (mCalendar.get(Calendar.MONTH) + 1);
						byteArray[4] = (byte) (mCalendar.get(Calendar.DAY_OF_MONTH));
						byteArray[5] = (byte) (mCalendar.get(Calendar.HOUR_OF_DAY));
						byteArray[6] = (byte) (mCalendar.get(Calendar.MINUTE));

						// Each 9-byte packet ends with the state byte and then the stage byte.
						byteArray[7] = (byte) (sleepState & 0x000000FF);
						byteArray[8] = (byte) (sleepStage & 0x000000FF);
						Log.e(TAG, byteArray[2] + "-" + byteArray[3] + "-" + byteArray[4] + " " + byteArray[5] + ":" + byteArray[6] + "  "
								+ +(byteArray[7] & 0x000000FF) + "  " + (byteArray[8] & 0x000000FF) + "\n");
						mSleepOutputStream.write(byteArray);

						timestamp += 60000l;
					} else {
						timestamp += 60000l;
					}

				}
			}
			mSleepOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Buffers per-minute sleep states and writes a 12-byte record through addSleepRecord whenever
	 * the buffer fills or a block ends. Here the offset is −2 hours without the extra minute used
	 * in createSleepData.
	 */
	public void createSleepData2() {
		try {
			mSleepOutputStream = mContext.openFileOutput(SLEEP_DATA_FILE_NAME, Context.MODE_PRIVATE);
			Calendar mCalendar = Calendar.getInstance();
			TimeZone mDeviceZone = TimeZone.getTimeZone(deviceTimezoneId);
			mCalendar.setTimeZone(mDeviceZone);
			long timestamp = mCalendar.getTimeInMillis() / 1000 * 1000;
			mCalendar.setTimeInMillis(timestamp);
			mCalendar.set(Calendar.SECOND, 0);
			timestamp = mCalendar.getTimeInMillis();
			// 前一晚的夜晚时间
			timestamp = SyncUtils.changeToDayTime(timestamp, deviceTimezoneId) - 7200000l;
			for (int j = 0; j < 6; j++) {
				timestamp -= 86400000l;
			}
			for (int j = 0; j < 7; j++) {
				for (int i = 0; i < 1440; i++) {
					int sleepState = -1;
					int sleepStage = -1;
					// 入睡
					if ((i >= 0 && i < 6) || (i >= 840 && i < 846)) {
						sleepStage = 1;
						sleepState = 2;
						sleepStateArray[sleepStateIndex++] = sleepState;
						if (sleepStateIndex == 6) {
							int recordFlag = makeSleepRecordFlag(sleepStateArray);
							addSleepRecord(timestamp - 300000l, recordFlag, sleepStage);
							cleanSleepStateArray();
						}
					}

					// Deep, light and no-sleep minutes each add one state and flush at 10 entries.
					// The record is stamped 540000 ms, nine minutes, before the current minute.
					// Minutes 0–479 and 840–899 are covered without gaps, so the ten buffered
					// minutes are consecutive and the stamp is the first of them. A record may mix
					// states, because the flag holds each minute's own state.
					if ((i >= 6 && i < 20) || (i >= 60 && i < 70) || (i >= 200 && i < 220) || (i >= 471 && i < 479)
							|| (i >= 846 && i < 850) || (i >= 890 && i <= 899)) {
						// 深睡眠
						sleepStage = 0;
						sleepState = 2;
						sleepStateArray[sleepStateIndex++] = sleepState;
						if (sleepStateIndex == 10) {
							int recordFlag = makeSleepRecordFlag(sleepStateArray);
							addSleepRecord(timestamp - 540000l, recordFlag, sleepStage);
							cleanSleepStateArray();
						}
					}

					if ((i >= 20 && i < 40) || (i >= 70 && i < 100) || (i >= 220 && i < 250) || (i >= 850 && i < 860)
							|| (i >= 880 && i < 890)) {
						// 浅睡眠
						sleepStage = 0;
						sleepState = 1;
						sleepStateArray[sleepStateIndex++] = sleepState;
						if (sleepStateIndex == 10) {
							int recordFlag = makeSleepRecordFlag(sleepStateArray);
							addSleepRecord(timestamp - 540000l, recordFlag, sleepStage);
							cleanSleepStateArray();
						}
					}

					if ((i >= 40 && i < 60) || (i >= 100 && i < 200) || (i >= 250 && i < 471) || (i >= 860 && i < 880)) {
						// 无睡眠
						sleepStage = 0;
						sleepState = 3;
						sleepStateArray[sleepStateIndex++] = sleepState;
						if (sleepStateIndex == 10) {
							int recordFlag = makeSleepRecordFlag(sleepStateArray);
							addSleepRecord(timestamp - 540000l, recordFlag, sleepStage);
							cleanSleepStateArray();
						}
					}

					// 醒来
					if (i == 479 || i == 899) {
						sleepState = 2;
						sleepStage = 2;
						sleepStateArray[sleepStateIndex++] = sleepState;
						int recordFlag = makeSleepRecordFlag(sleepStateArray);
						addSleepRecord(timestamp - 60000 * (sleepStateIndex - 1), recordFlag, sleepStage);
						cleanSleepStateArray();
					}

					timestamp += 60000l;
				}
			}
			mSleepOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packs one sleep record as 12 bytes: header 0x5A 0x07, five date bytes in deviceTimezoneId,
	 * the flag in four bytes least significant first, then the stage of the minute that triggered
	 * the flush.
	 */
	private void addSleepRecord(long timestamp, int recordFlag, int sleepStage) {
		try {
			Calendar mCalendar = Calendar.getInstance();
			TimeZone mDeviceZone = TimeZone.getTimeZone(deviceTimezoneId);
			mCalendar.setTimeZone(mDeviceZone);
			mCalendar.setTimeInMillis(timestamp);

			byte[] byteArray = new byte[12];
			byteArray[0] = (byte) 0x5A;
			byteArray[1] = (byte) 0x07; // 睡眠Key byte (固定0x07，占1个字节)
			byteArray[2] = (byte) (mCalendar.get(Calendar.YEAR) - 2000);
			byteArray[3] = (byte) (mCalendar.get(Calendar.MONTH) + 1);
			byteArray[4] = (byte) (mCalendar.get(Calendar.DAY_OF_MONTH));
			byteArray[5] = (byte) (mCalendar.get(Calendar.HOUR_OF_DAY));
			byteArray[6] = (byte) (mCalendar.get(Calendar.MINUTE));

			byteArray[7] = (byte) (recordFlag & 0x000000FF);
			byteArray[8] = (byte) ((recordFlag & 0x0000FF00) >> 8);
			byteArray[9] = (byte) ((recordFlag & 0x00FF0000) >> 16);
			byteArray[10] = (byte) ((recordFlag & 0xFF000000) >> 24);
			byteArray[11] = (byte) (sleepStage & 0x000000FF);
			Log.e(TAG, "sleep record: " + SyncUtils.byteToHex(byteArray));
			Log.e(TAG, "record flag = " + SyncUtils.intToBitString(recordFlag));
			// 写入到文件
			mSleepOutputStream.write(byteArray);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zeroes every slot and rewinds the index, so slots that a short record leaves unused pack as
	 * 00 in its flag.
	 */
	private void cleanSleepStateArray() {
		for (int i = 0; i < sleepStateArray.length; i++) {
			sleepStateArray[i] = 0;
		}
		sleepStateIndex = 0;
	}

	/**
	 * Places entry i in bits 2i and 2i+1, so ten entries fill the low 20 bits. States 1, 2 and 3
	 * each fit in two bits, and ten entries of state 2 give 0xAAAAA.
	 */
	private int makeSleepRecordFlag(int[] stateArray) {
		int len = stateArray.length;
		int ret = 0;
		for (int i = 0; i < len; i++) {
			int val = stateArray[i] << (i * 2);
			ret |= val;
		}
		return ret;
	}

}
