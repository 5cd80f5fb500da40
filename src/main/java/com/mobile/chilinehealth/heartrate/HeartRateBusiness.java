/*
 * Moves heart-rate records between the local SQLite table "heart_rate", a server, and summary
 * objects. Rows with state 0 are read, joined with commas and uploaded, and after a "true" reply
 * every row still at state 0 is set to 1. Per-user, per-day version numbers in shared preferences
 * decide whether a server download replaces local data. Each record is a hex string: ten chars of
 * year offset, month, day, hour and minute, two chars giving a size, then one byte per minute of
 * heart rate. The converters split items into periods wherever the time from one item's end to the
 * next item's start reaches ten minutes, pad missing minutes with zeros, and compute average, max,
 * min and zone counts.
 */
package com.mobile.chilinehealth.heartrate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DatabaseHelper;
import com.mobile.chilinehealth.database.model.HeartRate.HeartRateData;
import com.mobile.chilinehealth.database.model.HeartRate.HeartRateItem;
import com.mobile.chilinehealth.http.model.HeartRateDataReturn;
import com.mobile.chilinehealth.http.model.HeartRateReturn;
import com.mobile.chilinehealth.http.model.HeartRateSwitchReturn;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.thread.Task;
import com.mobile.chilinehealth.utils.DateFormatUtil;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesUtil;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HeartRateBusiness {

	public static final String SWITCH = "switch_hreat_rate";
	/**
	 * Ten minutes in milliseconds. A gap at or above this value starts a new period in every
	 * converter and in getLastPeriodHeartRateDataFromDB.
	 */
	public static final int PEROID_GAP = 10 * 60 * 1000;// 分界线时间
	/**
	 * Turns millisecond offsets into the number of one-minute sample slots.
	 */
	private static final int MINUTE = 60 * 1000;


	/**
	 * Makes a blocking upload call. If nothing is pending, the null or empty list returns before
	 * any request is built. If the reply fails, is not "true", or throws, the rows stay at state 0
	 * and are read again on the next call.
	 */
	public static void uploadHeartRateDataToServer(Context context) {

		List<String> list = HeartRateBusiness.getUploadHeartRateData(context);
		if (list == null || list.size() == 0) {
			return;
		}

		String deviceID = User.getInstance().getRingDevice().getSn();
		String osversion = User.getInstance().getRingDevice().getOsVersion();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", User.getInstance().getUid());
		params.put("data", list2Array(list));
		params.put("deviceID", deviceID);
		params.put("osversion", osversion);
		params.put("appversion", String.valueOf(Utils.getAPKVersionCode(context)));
		params.put("from", "1");
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));

		LogUtils.logDebug("CDH", "上传心率数据：" + params.get("data"));

		try {
			// A status of "true" in any letter case is taken as success. After that the pending
			// rows are marked and the server's per-day versions are merged.
			HeartRateReturn result = PYHHttpServerUtils.uploadHeartRateReturn(params);
			if (result != null && result.getResult() != null
					&& "true".equalsIgnoreCase(result.getResult().getStatus())) {
				HeartRateBusiness.changeUploadHeartRateDataState(context);
				List<HeartRateReturn.VersionData> versionList = result.getResult().getVersionList();
				if (versionList != null && versionList.size() > 0) {
					for (HeartRateReturn.VersionData vd : versionList) {
						String key = "version" + "-" + User.getInstance().getUid() + "-" + vd.getDate();
						int current = SharedPreferencesUtil.getInt(key, 0);
						// The stored day version only advances when the server's version is
						// exactly one above it. Larger jumps leave it unchanged. The key is the
						// one getHeartRateDataVersionKey makes, with the server's day date.
						if ((vd.getVersion() - current) == 1) {
							SharedPreferencesUtil.saveInt(key, vd.getVersion());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects hex_data from every row with state 0, with no ordering, for the upload body. It
	 * returns null, not an empty list, when no row matches.
	 */
	private static List<String> getUploadHeartRateData(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String where = "state=0";
		Cursor cursor = db.query("heart_rate", null, where, null, null, null, null);
		List<String> list = null;
		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String data = cursor.getString(cursor.getColumnIndex("hex_data"));
				list.add(data);
			}
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		return list;
	}

	/**
	 * Sets state to 1 on every row that still has state 0 at the time of this update. The number
	 * of changed rows is only logged.
	 */
	private static void changeUploadHeartRateDataState(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues dst = new ContentValues();
		dst.put("state", 1);
		String where = "state" + "=0";
		int count = db.update("heart_rate", dst, where, null);
		LogUtils.logDebug("CDH", "更新上传后的状态=1，更新量：" + count);
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Joins the items with commas and drops the trailing one. For example, ["a1","b2"] becomes
	 * "a1,b2". Null or empty input gives "".
	 */
	private static String list2Array(List<String> list) {
		if (list == null || list.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String item : list) {
			sb.append(item).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Builds one preference key per user per day as "version-<uid>-<day>", with the day formatted
	 * by DateFormatUtil.longDate. The upload path builds the same pattern from the server's day
	 * date.
	 */
	private static String getHeartRateDataVersionKey(long time) {
		return "version" + "-" + User.getInstance().getUid() + "-" + DateFormatUtil.longDate(time);
	}

	/**
	 * Type 0 asks for one day and sends the stored day version. Any other type sends version 0 and
	 * uses the day the server returns. The result is null when the request throws, the status is
	 * not "true", or the reply's uid does not match the current non-empty uid.
	 */
	public static HeartRateData getHeartRateDataFromServer(long time, int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", User.getInstance().getUid());
		params.put("date", String.valueOf(time));
		if (type == 0) {
			String key = getHeartRateDataVersionKey(time);
			params.put("version", String.valueOf(SharedPreferencesUtil.getInt(key, 0)));
			params.put("type", String.valueOf(type));
		} else {
			params.put("version", String.valueOf(0));
			params.put("type", String.valueOf(type));
		}

		HeartRateData heartRateData = null;
		try {
			HeartRateDataReturn result = PYHHttpServerUtils.getHeartRateDataReturn(params);
			if (result != null && result.getResult() != null
					&& "true".equalsIgnoreCase(result.getResult().getStatus())
					&& !TextUtils.isEmpty(User.getInstance().getUid())
					&& User.getInstance().getUid().equalsIgnoreCase(result.getResult().getUid())) {
				// For type 0, the returned object always carries the requested time. Its data list
				// is set only when the server version is newer than the stored one, and that newer
				// version is saved first. An equal or older version leaves the list unset.
				if (type == 0) {
					heartRateData = new HeartRateData();
					heartRateData.setDateTime(time);
					String key = getHeartRateDataVersionKey(time);
					int localVersion = SharedPreferencesUtil.getInt(key, 0);
					if (result.getResult().getVersion() > localVersion) {
						SharedPreferencesUtil.saveInt(key, result.getResult().getVersion());
						heartRateData.setDataList(convertHeartRate(result.getResult().getData()));
					}
				} else {
					// For other types the server's version is stored without comparison. All local
					// rows of that day are deleted before the converted items are returned. This
					// method does not insert the returned items.
					String key = getHeartRateDataVersionKey(result.getResult().getDateTime());
					SharedPreferencesUtil.saveInt(key, result.getResult().getVersion());
					// MyApplication's context is used here because this method takes no Context
					// parameter.
					deleteOneDayData(MyApplication.getContext(), result.getResult().getDateTime());
					heartRateData = new HeartRateData();
					heartRateData.setDateTime(result.getResult().getDateTime());
					heartRateData.setDataList(convertHeartRate(result.getResult().getData()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return heartRateData;
	}

	/**
	 * Turns server hex strings into items. Strings of 12 chars or fewer are skipped because they
	 * hold no minute bytes. For example, "1003050A1E03484C50" gives 2016, month 3, day 5, 10:30,
	 * size 3, with values 72, 76 and 80. State 1 marks these items as not pending upload. Null or
	 * empty input returns null.
	 */
	private static List<HeartRateItem> convertHeartRate(List<String> list) {
		List<HeartRateItem> ret = null;
		if (list != null && list.size() > 0) {
			ret = new ArrayList<HeartRateItem>();
			for (String hexData : list) {
				if (hexData != null && hexData.length() > 12) {
					HeartRateItem item = new HeartRateItem();
					item.setDateTime(parseDateTime(hexData.substring(0, 10)));
					item.setSize(parseHex(hexData.substring(10, 12)));
					item.setHexData(hexData);
					item.setState(1);
					ret.add(item);
				}
			}
		}
		return ret;
	}

	/**
	 * Reads five one-byte hex fields; the first is the year offset from 2000. Seconds are fixed at
	 * 0. The month value goes to DateUtil.getTime exactly as parsed.
	 */
	private static long parseDateTime(String substring) {

		int year = parseHex(substring.substring(0, 2)) + 2000;
		int month = parseHex(substring.substring(2, 4));
		int day = parseHex(substring.substring(4, 6));
		int hour = parseHex(substring.substring(6, 8));
		int minute = parseHex(substring.substring(8, 10));

		return DateUtil.getTime(year, month, day, hour, minute, 0);
	}

	private static int parseHex(String substring) {
		// Non-hex text throws NumberFormatException. In getHeartRateDataFromServer that exception
		// lands in its catch block, which then returns null.
		return Integer.parseInt(substring, 16);
	}

	/**
	 * Removes items from the caller's list in place. An item is removed when its time already
	 * exists in the table or was the time of an earlier removed item. The set only gains times of
	 * removed items, so two new items with the same time are both kept. Each item opens the
	 * database once.
	 */
	public static void duplicateDemove(Context context, List<HeartRateItem> list) {
		if (list == null || list.size() <= 0) return;
		List<HeartRateItem> removeList = new ArrayList<HeartRateItem>();
		HashSet<Long> dateTimeSet = new HashSet<Long>();
		for (HeartRateItem item : list) {
			if (dateTimeSet.contains(item.getDateTime()) || HeartRateBusiness.existHeartRateDataInDB(context, item.getDateTime())) {
				dateTimeSet.add(item.getDateTime());
				removeList.add(item);
			}
		}
		list.removeAll(removeList);
		removeList.clear();
		dateTimeSet.clear();
	}

	/**
	 * Checks for any row whose date_time exactly equals the given value. It opens and closes its
	 * own helper on every call.
	 */
	private static boolean existHeartRateDataInDB(Context context, long dateTime) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String where = "date_time" + "=" + dateTime;
		String orderBy = "date_time" + " ASC";
		Cursor cursor = db.query("heart_rate", null, where, null, null, null, orderBy);

		boolean isExist = false;
		if (cursor != null && cursor.getCount() > 0) {
			LogUtils.logDebug("CDH", "HeartRateData exist count:" + cursor.getCount());
			isExist = true;
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		return isExist;
	}

	/**
	 * Builds one summary starting at the first item. The loop stops at the first gap of ten
	 * minutes or more, so later items add no samples. The end time still comes from the last item
	 * of the whole list.
	 */
	public static HeartData convertHeartData(List<HeartRateItem> heartRateList) {
		if (heartRateList != null && heartRateList.size() > 0) {
			HeartData ret = new HeartData();
			ret.setStartTime(heartRateList.get(0).getDateTime());
			ret.setEndTime(getItemEndTime(heartRateList.get(heartRateList.size() - 1)));
			int allHeart = 0, maxHeart = 0, minHeart = 0, count = 0;
			long lastEndTime = 0;
			List<Integer> milList = new ArrayList<Integer>();
			for (HeartRateItem item : heartRateList) {

				// A lastEndTime of 0 marks the first item, which needs no gap check or padding.
				if (lastEndTime == 0) {
					lastEndTime = getItemEndTime(item);
				} else {
					long offset = item.getDateTime() - lastEndTime;
					if (offset >= HeartRateBusiness.PEROID_GAP) {
						break;
					}

					lastEndTime = getItemEndTime(item);
					// Fills the silent minutes between two items with zeros. For example, if the
					// previous item ends at 10:05 and the next starts at 10:08, the offset is 3
					// minutes and the loop adds 2 zeros, for 10:06 and 10:07.
					int add = (int) (offset / MINUTE);
					for (int i = 1; i < add; i++) {
						milList.add(0);
					}
				}
				String hexData = item.getHexData();
				if (hexData != null && hexData.length() > 12) {
					// Starts after the 12-char header and reads two hex chars per minute. An
					// odd-length string makes the last substring run past the end and throw.
					for (int pos = 12, size = hexData.length(); pos < size; pos += 2) {
						int heart = parseHex(hexData.substring(pos, pos + 2));
						// Values above 220 are clamped to 220 before they enter the array and the
						// statistics.
						heart = heart > 220 ? 220 : heart;
						milList.add(heart);
						allHeart += heart;
						count++;
						if (heart > maxHeart) {
							maxHeart = heart;
						}
						// A zero minimum is replaced by the next value, and a zero never replaces
						// a non-zero minimum. So 70, 0, 65 gives 65, and 0, 70 gives 70. A result
						// of 0 means every value was 0.
						if (minHeart == 0) {
							minHeart = heart;
						} else if (heart < minHeart) {
							if (heart != 0) {
								minHeart = heart;
							}
						}

					}
				}
			}
			// Integer division. The padding zeros are not in count. If no item has minute bytes,
			// count is 0 and this throws ArithmeticException.
			ret.setAverageHeart(String.valueOf(allHeart / count));
			ret.setMaxHeart(String.valueOf(maxHeart));
			ret.setMinHeart(String.valueOf(minHeart));
			ret.setHeartArray(milList);
			return ret;
		}
		return null;
	}

	/**
	 * Returns one HeartData per period, in time order. A last extra entry covers the whole list
	 * and is flagged as all-day. Zone limits are ceilings of 90, 80, 70, 60 and 50 percent of 220
	 * minus age. For age 20 that gives 180, 160, 140, 120 and 100.
	 */
	public static List<HeartData> convertHeartDatas(List<HeartRateItem> heartRateList, int age) {
		if (heartRateList != null && heartRateList.size() > 0) {
			List<HeartData> ret = new ArrayList<HeartData>();
			int peakValue = 220 - age;

			int peakValueSport = (int) Math.ceil(peakValue * 0.9);
			int anaerobicSport = (int) Math.ceil(peakValue * 0.8);
			int aerobicSport = (int) Math.ceil(peakValue * 0.7);
			int weightControlSport = (int) Math.ceil(peakValue * 0.6);
			int lightSport = (int) Math.ceil(peakValue * 0.5);
			LogUtils.logDebug("LMO", "lightSport:" + lightSport);

			int peakValueCount = 0, anaerobicCount = 0, aerobicCount = 0, weightControlCount = 0, lightCount = 0,
					noSportCount = 0;

			HeartData heartData = new HeartData();
			int allHeart = 0, maxHeart = 0, minHeart = 0, count = 0;
			List<Integer> milList = new ArrayList<Integer>();
			long lastEndTime = 0;
			for (HeartRateItem item : heartRateList) {

				// The first item sets the period's start time. Later items either close the
				// current period at a gap or pad the minutes in between.
				if (lastEndTime == 0) {
					lastEndTime = getItemEndTime(item);
					heartData.setStartTime(item.getDateTime());
				} else {
					long offset = item.getDateTime() - lastEndTime;
					// At a gap, the current period ends at the previous item's end time and is
					// added with its own zone counts. Everything is then reset, and this item
					// becomes the start of the next period. No zeros are added across the gap.
					if (offset >= HeartRateBusiness.PEROID_GAP) {
						SportHeartRateType sportType = new SportHeartRateType();
						sportType.setPeakValue(peakValue);
						sportType.setPeakValueSport(peakValueCount);
						sportType.setAnaerobicSport(anaerobicCount);
						sportType.setAerobicSport(aerobicCount);
						sportType.setWeightControlSport(weightControlCount);
						sportType.setLightSport(lightCount);
						sportType.setNoSport(noSportCount);
						int allCount = peakValueCount + anaerobicCount + aerobicCount + weightControlCount + lightCount
								+ noSportCount;
						sportType.setAllSport(allCount);
						heartData.setEndTime(lastEndTime);
						heartData.setSportHeartRateType(sportType);

						// Same integer average as convertHeartData. A period with no measured
						// minute makes count 0 here and throws.
						heartData.setAverageHeart(String.valueOf(allHeart / count));
						heartData.setMaxHeart(String.valueOf(maxHeart));
						heartData.setMinHeart(String.valueOf(minHeart));
						heartData.setHeartArray(milList);
						ret.add(heartData);

						milList = new ArrayList<Integer>();
						heartData = new HeartData();
						heartData.setStartTime(item.getDateTime());
						peakValueCount = 0;
						anaerobicCount = 0;
						aerobicCount = 0;
						weightControlCount = 0;
						lightCount = 0;
						noSportCount = 0;
						allHeart = 0;
						maxHeart = 0;
						minHeart = 0;
						count = 0;
					} else {
						int add = (int) (offset / MINUTE);
						for (int i = 1; i < add; i++) {
							milList.add(0);
						}
					}

					// Runs on both branches, so the next offset is measured from the end of this
					// item.
					lastEndTime = getItemEndTime(item);

				}
				String hexData = item.getHexData();
				if (hexData != null && hexData.length() > 12) {
					for (int pos = 12, size = hexData.length(); pos < size; pos += 2) {
						int heart = parseHex(hexData.substring(pos, pos + 2));
						heart = heart > 220 ? 220 : heart;
						milList.add(heart);
						allHeart += heart;
						count++;
						if (heart > maxHeart) {
							maxHeart = heart;
						}
						if (minHeart == 0) {
							minHeart = heart;
						} else if (heart < minHeart) {
							if (heart != 0) {
								minHeart = heart;
							}
						}
						// Tests from the highest limit down, so each measured minute falls into
						// exactly one zone. With age 20, a value of 150 counts as aerobic (at
						// least 140, under 160). Padding zeros are never counted, so allSport
						// equals the number of measured minutes.
						if (heart >= peakValueSport) {
							peakValueCount++;
						} else if (heart >= anaerobicSport) {
							anaerobicCount++;
						} else if (heart >= aerobicSport) {
							aerobicCount++;
						} else if (heart >= weightControlSport) {
							weightControlCount++;
						} else if (heart >= lightSport) {
							lightCount++;
						} else {
							noSportCount++;
						}
					}
				}
			}

			// After the loop the last open period is still unsaved, so it is closed and added
			// here.
			SportHeartRateType sportType = new SportHeartRateType();
			sportType.setPeakValue(peakValue);
			sportType.setPeakValueSport(peakValueCount);
			sportType.setAnaerobicSport(anaerobicCount);
			sportType.setAerobicSport(aerobicCount);
			sportType.setWeightControlSport(weightControlCount);
			sportType.setLightSport(lightCount);
			sportType.setNoSport(noSportCount);
			int allCount = peakValueCount + anaerobicCount + aerobicCount + weightControlCount + lightCount
					+ noSportCount;
			sportType.setAllSport(allCount);
			heartData.setEndTime(lastEndTime);
			heartData.setSportHeartRateType(sportType);

			heartData.setAverageHeart(String.valueOf(allHeart / count));
			heartData.setMaxHeart(String.valueOf(maxHeart));
			heartData.setMinHeart(String.valueOf(minHeart));
			heartData.setHeartArray(milList);
			ret.add(heartData);

			// Whole-day summary over all items, with gaps padded by zeros
			heartData = new HeartData();
			peakValueCount = 0;
			anaerobicCount = 0;
			aerobicCount = 0;
			weightControlCount = 0;
			lightCount = 0;
			noSportCount = 0;
			allHeart = 0;
			maxHeart = 0;
			minHeart = 0;
			count = 0;
			milList = new ArrayList<Integer>();
			// Resetting lastEndTime makes the second pass treat the first item as the start of the
			// whole-list summary.
			lastEndTime = 0;
			for (HeartRateItem item : heartRateList) {

				if (lastEndTime == 0) {
					lastEndTime = getItemEndTime(item);
					heartData.setStartTime(item.getDateTime());
				} else {
					long offset = item.getDateTime() - lastEndTime;
					if (offset >= HeartRateBusiness.PEROID_GAP) {
						// Any gap of ten minutes or more, however long, is shown by exactly five
						// zeros. Minutes after a long gap therefore no longer line up with clock
						// time in this array.
						for (int i = 0; i < 5; i++) {
							milList.add(0);
						}
					} else {
						int add = (int) (offset / MINUTE);
						for (int i = 1; i < add; i++) {
							milList.add(0);
						}
					}

					lastEndTime = getItemEndTime(item);

				}
				String hexData = item.getHexData();
				if (hexData != null && hexData.length() > 12) {
					for (int pos = 12, size = hexData.length(); pos < size; pos += 2) {
						int heart = parseHex(hexData.substring(pos, pos + 2));
						heart = heart > 220 ? 220 : heart;
						milList.add(heart);
						allHeart += heart;
						count++;
						if (heart > maxHeart) {
							maxHeart = heart;
						}
						if (minHeart == 0) {
							minHeart = heart;
						} else if (heart < minHeart) {
							if (heart != 0) {
								minHeart = heart;
							}
						}
						if (heart >= peakValueSport) {
							peakValueCount++;
						} else if (heart >= anaerobicSport) {
							anaerobicCount++;
						} else if (heart >= aerobicSport) {
							aerobicCount++;
						} else if (heart >= weightControlSport) {
							weightControlCount++;
						} else if (heart >= lightSport) {
							lightCount++;
						} else {
							noSportCount++;
						}
					}
				}
			}

			sportType = new SportHeartRateType();
			sportType.setPeakValue(peakValue);
			sportType.setPeakValueSport(peakValueCount);
			sportType.setAnaerobicSport(anaerobicCount);
			sportType.setAerobicSport(aerobicCount);
			sportType.setWeightControlSport(weightControlCount);
			sportType.setLightSport(lightCount);
			sportType.setNoSport(noSportCount);
			allCount = peakValueCount + anaerobicCount + aerobicCount + weightControlCount + lightCount
					+ noSportCount;
			sportType.setAllSport(allCount);
			// Marks this last entry, so callers can tell the whole-list summary apart from the
			// period entries.
			sportType.setAllDayHeart(true);
			heartData.setEndTime(lastEndTime);
			heartData.setSportHeartRateType(sportType);

			heartData.setAverageHeart(String.valueOf(allHeart / count));
			heartData.setMaxHeart(String.valueOf(maxHeart));
			heartData.setMinHeart(String.valueOf(minHeart));
			heartData.setHeartArray(milList);
			ret.add(heartData);

			return ret;
		}
		return null;
	}

	/**
	 * Returns the time of the item's last minute sample, not the minute after it. A size of 3 at
	 * 10:30 ends at 10:32, and a size of 0 or less ends at the start time.
	 */
	private static long getItemEndTime(HeartRateItem item) {
		long dateTime = item.getDateTime();
		int size = item.getSize();
		int minute = size <= 0 ? 0 : size - 1;
		return dateTime + minute * MINUTE;
	}

	/**
	 * Walks back from the newest item in the range and stops at the first gap of ten minutes or
	 * more, then reverses to ascending order. For example, with items at 09:00 (size 5, ends
	 * 09:04), 09:20 (size 10, ends 09:29) and 09:33, the 4-minute gap keeps 09:20. The 16-minute
	 * gap before 09:20 stops the walk, giving [09:20, 09:33]. It returns null when the range has
	 * no rows.
	 */
	public static List<HeartRateItem> getLastPeriodHeartRateDataFromDB(Context mContext, long startTime, long endTime) {
		List<HeartRateItem> dayAllList = HeartRateBusiness.getHeartRateDataFromDB(mContext, startTime, endTime);
		List<HeartRateItem> ret = null;

		if (dayAllList != null && dayAllList.size() > 0) {
			ret = new ArrayList<HeartRateItem>();
			HeartRateItem lastItem = dayAllList.get(dayAllList.size() - 1);
			ret.add(lastItem);

			for (int i = dayAllList.size() - 1; i > 0; i--) {
				HeartRateItem item = dayAllList.get(i - 1);
				long lastTime = lastItem.getDateTime();

				long itemEndTime = getItemEndTime(item);
				long gap = lastTime - itemEndTime;
				if (gap >= HeartRateBusiness.PEROID_GAP) {
					break;
				} else {
					// The kept item becomes the reference, so each gap is measured against the
					// earliest item kept so far.
					lastItem = item;
				}
				ret.add(item);
			}
			Collections.reverse(ret);
		}
		return ret;

	}

	/**
	 * Both bounds are inclusive, and rows come back sorted by date_time ascending. The result is
	 * null, not empty, when no row matches, so callers must check for null.
	 */
	public static List<HeartRateItem> getHeartRateDataFromDB(Context context, long start, long end) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String where = "date_time" + ">=" + start + " AND "
				+ "date_time" + "<=" + end;
		String orderBy = "date_time" + " ASC";
		Cursor cursor = db.query("heart_rate", null, where, null, null, null, orderBy);

		List<HeartRateItem> list = null;
		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList<HeartRateItem>();
			while (cursor.moveToNext()) {
				HeartRateItem item = new HeartRateItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				item.setDateTime(cursor.getLong(cursor.getColumnIndex("date_time")));
				item.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				item.setState(cursor.getInt(cursor.getColumnIndex("state")));
				item.setHexData(cursor.getString(cursor.getColumnIndex("hex_data")));
				list.add(item);
				LogUtils.logDebug("CDH", "HeartRate id:" + item.getId() + ", time:" + item.getDateTime() + ", size:"
						+ item.getSize() + ", state:" + item.getState() + ", data:" + item.getHexData());
			}
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		return list;
	}

	/**
	 * Items with size 0 or less are skipped. Others are inserted with their own state, so server
	 * items stay at 1. No duplicate check is done here; duplicateDemove checks times against the
	 * table.
	 */
	public static void saveHeartRateToDB(Context context, List<HeartRateItem> list) {
		if (list != null && list.size() > 0) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			for (HeartRateItem item : list) {
				if (item.getSize() > 0) {// 过滤size==0的数据
					ContentValues values = new ContentValues();
					values.put("date_time", item.getDateTime());
					values.put("size", item.getSize());
					values.put("hex_data", item.getHexData());
					values.put("state", item.getState());
					db.insert("heart_rate", null, values);
					LogUtils.logDebug("CDH", "insert HeartRateItem date_time:" + item.getDateTime() + ", size="
							+ item.getSize() + ", data=" + item.getHexData());
				}
			}
			db.close();
			dbHelper.close();
		}
	}

	/**
	 * Deletes rows from DateUtil's day start to day end, both inclusive, of the given time's day.
	 */
	private static void deleteOneDayData(Context context, long dateTime) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = "date_time" + ">=" + DateUtil.getDayMinTime(dateTime) + " AND "
				+ "date_time" + "<=" + DateUtil.getDayMaxTime(dateTime);
		db.delete("heart_rate", where, null);
		db.close();
		dbHelper.close();
	}

	/**
	 * Empties the table only. Day versions in shared preferences are left as they are.
	 */
	public static void deleteAllData(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("heart_rate", null, null);
		db.close();
		dbHelper.close();
	}

	public static final String ACTION_SWITCH_HEART_RATE = "action_switch_hreat_rate";

	/**
	 * Sends the heart-rate setting as 1 or 0 from the Task's onRun, which execute starts. The
	 * outcome is only logged and no local value is stored. Unlike the other calls in this class,
	 * it matches "true" with case-sensitive equals.
	 */
	public static void setHeartRateSwitchSet(final String uid, final boolean checked) {
		new Task() {

			@Override
			public void onRun() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", uid);
				params.put("heartSetting", String.valueOf(checked ? 1 : 0));

				HeartRateSwitchReturn ret = PYHHttpServerUtils.setSwitchHeartRate(params);
				if (ret != null && ret.getResult() != null
						&& "true".equals(ret.getResult().getStatus())) {
					Log.d("CDH", "设置服务器心率成功");
				} else {
					Log.d("CDH", "设置服务器心率失败");
				}
			}

		}.execute();
	}

	public static boolean isQT_2H(String sn) {
		// Returns true for a serial that starts with "Q2" and has 'A' or 'B' at index 6. A serial
		// starting with "Q2" that is shorter than seven chars makes charAt throw
		// StringIndexOutOfBoundsException.
		return !TextUtils.isEmpty(sn) && sn.startsWith("Q2") && (sn.charAt(6) == 'A' || sn.charAt(6) == 'B');
	}
}
