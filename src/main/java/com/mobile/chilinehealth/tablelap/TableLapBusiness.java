/*
 * Holds the database, network and conversion logic for lap rows in the table_lap table. Rows
 * arrive from the device buffer through duplicateDemove and saveTableLapToDB with state 0, or are
 * built from server data with state 1. uploadTableLapDataToServer sends the state-0 rows and marks
 * them 1 on success. Per-day version numbers stored in SharedPreferences under "version-uid-date"
 * decide whether a server download returns laps. convertTableData turns a day's rows into a lap
 * count, a total, an average and per-lap fields, and each database method opens and closes its own
 * DatabaseHelper.
 */
package com.mobile.chilinehealth.tablelap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DatabaseHelper;
import com.mobile.chilinehealth.http.model.TableLapDataReturn;
import com.mobile.chilinehealth.http.model.TableLapReturn;
import com.mobile.chilinehealth.model.TableData;
import com.mobile.chilinehealth.tablelap.TableLap.TableLapData;
import com.mobile.chilinehealth.tablelap.TableLap.TableLapItem;
import com.mobile.chilinehealth.utils.DateFormatUtil;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesUtil;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TableLapBusiness {
	/**
	 * The device OS version must be strictly greater than this value, so "1.29" passes and
	 * "1.2899" does not.
	 */
	public static final float TABLELAP_OSVERSION = 1.2899f;
	private static final int SECOND = 1000;
	private static final int MINUTE = 60 * SECOND;
	private static final int HOUR = 60 * MINUTE;

	/**
	 * 检查是否支持码表计圈功能
	 * @return
	 */
	public static boolean isOpenTableLap() {
		boolean isOpen = false;
		if (User.getInstance().getRingDevice() != null
				&& User.getInstance().getRingDevice().getOsVersion() != null) {
			// Float.valueOf throws NumberFormatException for a non-numeric version string, and
			// nothing here catches it.
			if (Float.valueOf(User.getInstance().getRingDevice().getOsVersion()) > TABLELAP_OSVERSION) {
				isOpen = true;
				LogUtils.logDebug("CDH", Float.valueOf(User.getInstance().getRingDevice().getOsVersion()) + "");
			}
		}
		return isOpen;
	}

	/**
	 * 上传码表计圈数据
	 * @param context
	 */
	public static void uploadTableLapDataToServer(Context context) {
		// 获取本地状态=0的数据上传，上传成功后更新状态=1
		// 上传如果成功就等于本地和服务器数据同步

		List<String> tableLapDataList = getUploadTableLapData(context);
		// A null list means no state-0 rows exist, so nothing is sent.
		if (tableLapDataList == null || tableLapDataList.size() == 0) {
			return;
		}

		// This assumes a ring device is set, since getRingDevice() is dereferenced without a
		// check.
		String snNumber = User.getInstance().getRingDevice().getSn();
		String osVersion = User.getInstance().getRingDevice().getOsVersion();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", User.getInstance().getUid());
		params.put("data", list2Array(tableLapDataList));
		params.put("deviceID", snNumber);
		params.put("osversion", osVersion);
		params.put("appversion", String.valueOf(Utils.getAPKVersionCode(context)));
		params.put("from", "1");
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));

		LogUtils.logDebug("CDH", "上传码表计圈数据：" + params.get("data"));

		try {
			TableLapReturn tableLapReturn = PYHHttpServerUtils.uploadTableLapReturn(params);
			// Only a status of "true", in any case, counts as success. Other replies and
			// exceptions leave the rows at state 0, so they are sent again on the next call.
			if (tableLapReturn != null && tableLapReturn.getResult() != null
					&& "true".equalsIgnoreCase(tableLapReturn.getResult().getStatus())) {
				// 上传成功，修改本地的上传状态
				changeUploadTableLapDataState(context);

				List<TableLapReturn.VersionData> dataList = tableLapReturn.getResult().getVersionList();
				if (dataList == null || dataList.size() <= 0) {
					return;
				}
				for (TableLapReturn.VersionData versionData : dataList) {
					// The key is the one getTableLapDataVersionKey makes, with the server's day date.
					String tableLapVersionKey = "version" + "-" + User.getInstance().getUid() + "-" + versionData.getDate();
					int localTableLapVersion = SharedPreferencesUtil.getInt(tableLapVersionKey, 0);

					// The local version is only moved forward by exactly one step. With local 3, a
					// server value of 4 is stored, while 5 or 3 leaves 3 in place, so
					// getTableLapDataFromServer will still see the gap and fetch the day.
					if ((versionData.getVersion() - localTableLapVersion) == 1) {
						SharedPreferencesUtil.saveInt(tableLapVersionKey, versionData.getVersion());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询需要上传的码表计圈数据
	 * @param context
	 * @return
	 */
	private static List<String> getUploadTableLapData(Context context) {
		// The method returns null instead of an empty list when no row has state 0.
		List<String> dataList = null;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String selection = TableLap.STATE + "=0";

		Cursor c = db.query(TableLap.TABLE_NAME, null, selection, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			dataList = new ArrayList<String>();
			while (c.moveToNext()) {
				String hexData = c.getString(c.getColumnIndex(TableLap.HEX_DATA));
				dataList.add(hexData);
			}
			c.close();
		}

		if (db != null) {
			db.close();
		}

		if (dbHelper != null) {
			dbHelper.close();
		}

		return dataList;
	}

	/**
	 * 修改上传后的码表计圈数据的状态；状态有2种：0(未上传)、1(已上传)；上传成功后将状态=0的数据修改为1
	 * @param context
	 */
	private static void changeUploadTableLapDataState(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(TableLap.STATE, 1);

		// This marks every state-0 row at the time of the update, not only the rows that were read
		// for the upload.
		String where = TableLap.STATE + "=0";

		int uc = db.update(TableLap.TABLE_NAME, cv, where, null);
		LogUtils.logDebug("CDH", "更新上传后的状态=1，更新量：" + uc);

		if (db != null) {
			db.close();
		}

		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * 从服务器获取某一天的码表计圈数据
	 * 
	 * @param date
	 * @return
	 */
	public static TableLapData getTableLapDataFromServer(long date) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", User.getInstance().getUid());
		params.put("date", String.valueOf(date));

		String tableLapVersionKey = getTableLapDataVersionKey(date);
		// 0 is sent as the version when this day has never been synced.
		int localTableLapVersion = SharedPreferencesUtil.getInt(tableLapVersionKey, 0);
		params.put("version", String.valueOf(localTableLapVersion));

		TableLapData tableLapData = null;

		try {
			// 如果获取到的版本等于本地版本，则什么都不干
			TableLapDataReturn tableLapDataReturn = PYHHttpServerUtils.getTableLapDataReturn(params);
			// A result is built only when the status is "true" and the uid in the reply matches
			// the current, non-empty uid. Otherwise the method returns null.
			if (tableLapDataReturn != null && tableLapDataReturn.getResult() != null
					&& "true".equalsIgnoreCase(tableLapDataReturn.getResult().getStatus())
					&& !TextUtils.isEmpty(User.getInstance().getUid())
					&& (User.getInstance().getUid().equalsIgnoreCase(tableLapDataReturn.getResult().getUid()))) {

				tableLapData = new TableLapData();
				tableLapData.setDateTime(date);
				// 获取的版本比本地版本新，则更新数据
				if (tableLapDataReturn.getResult().getVersion() > localTableLapVersion) {
					// 更新本地的版本号
					SharedPreferencesUtil.saveInt(tableLapVersionKey, tableLapDataReturn.getResult().getVersion());

					List<String> dataList = tableLapDataReturn.getResult().getData();

					tableLapData.setDataList(convertTableLap(dataList));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tableLapData;
	}

	/**
	 * version-uid-date
	 * 
	 * @param time
	 * @return
	 */
	private static String getTableLapDataVersionKey(long time) {
		return "version" + "-" + User.getInstance().getUid() + "-" + DateFormatUtil.longDate(time);
	}

	/**
	 * The method joins with commas and no trailing comma: ["A","B"] becomes "A,B", and a null or
	 * empty list becomes "".
	 */
	private static String list2Array(List<String> list) {
		String result = "";
		if (list == null || list.size() == 0) {
			return result;
		}

		StringBuilder builder = new StringBuilder();
		for (String str : list) {
			builder.append(str).append(",");
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		result = builder.toString();
		return result;
	}

	/**
	 * 把服务器返回的十六进制数据转换为码表计圈数据；前10位为年月日时分(十六进制)，只处理长度大于12的数据
	 * 
	 * @param dataList
	 * @return
	 */
	private static List<TableLapItem> convertTableLap(List<String> dataList) {
		List<TableLapItem> resultList = null;
		if (dataList != null && dataList.size() > 0) {
			resultList = new ArrayList<TableLap.TableLapItem>();
		} else {
			return resultList;
		}

		for (String data : dataList) {
			// Strings of 12 characters or fewer are skipped. Longer ones keep their full text as
			// hex data.
			if (data == null || data.length() <= 12) {
				continue;
			}

			TableLapItem item = new TableLapItem();
			item.setDateTime(parseDateTime(data.substring(0, 10)));
			item.setHexData(data);
			// State 1 marks these rows as already on the server, so an upload never resends them.
			item.setState(1);
			resultList.add(item);
		}

		return resultList;
	}

	private static long parseDateTime(String dateTime) {
		// Each pair of characters is read as base 16. For example, "1803150A1E" gives the year
		// 0x18+2000=2024, month 3, day 0x15=21, hour 10 and minute 30.
		int year = parseHex(dateTime.substring(0, 2)) + 2000;
		int month = parseHex(dateTime.substring(2, 4));
		int day = parseHex(dateTime.substring(4, 6));
		int hour = parseHex(dateTime.substring(6, 8));
		int minute = parseHex(dateTime.substring(8, 10));

		return DateUtil.getTime(year, month, day, hour, minute, 0);
	}

	private static int parseHex(String value) {
		return Integer.parseInt(value, 16);
	}

	private static int parseBcd(String value) {
		// The lap-time fields are stored as BCD, so the two hex characters are read as a decimal
		// number: "59" becomes 59. A pair containing A to F throws NumberFormatException.
		return Integer.parseInt(value, 10);
	}

	/**
	 * list的重复测量数据移除(list中重复的以及数据库中已存在的)
	 * 
	 * @param dataList
	 */
	public static void duplicateDemove(Context context, List<TableLapItem> dataList) {
		if (dataList == null || dataList.size() <= 0) {
			return;
		}

		List<TableLapItem> tempRemoveList = new ArrayList<TableLapItem>();
		HashSet<String> tempSet = new HashSet<String>();

		for (TableLapItem item : dataList) {
			// An item is dropped when its hex string matched an earlier dropped item, or when the
			// table already has a row with it. A hex string enters tempSet only when an item is
			// dropped. Each check is a separate database query.
			if (tempSet.contains(item.getHexData()) || existTableLapDataInDB(context, item.getHexData())) {
				tempSet.add(item.getHexData());
				tempRemoveList.add(item);
			}
		}
		// removeAll compares by identity here, so only the exact flagged objects leave the
		// caller's list.
		dataList.removeAll(tempRemoveList);

		tempRemoveList.clear();
		tempSet.clear();
		return;
	}

	private static boolean existTableLapDataInDB(Context context, String hexData) {
		boolean exist = false;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String selection = TableLap.HEX_DATA + "=?";
		String[] selectionArgs = new String[] { String.valueOf(hexData) };
		LogUtils.logDebug("CDH", "hexData:" + hexData);
		String orderBy = TableLap.DATE_TIME + " ASC";

		Cursor c = db.query(TableLap.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);

		if (c != null && c.getCount() > 0) {
			LogUtils.logDebug("CDH", "TableLapData exist count:" + c.getCount());
			exist = true;
		}
		if (c != null) {
			c.close();
		}

		if (db != null) {
			db.close();
		}

		if (dbHelper != null) {
			dbHelper.close();
		}
		return exist;
	}

	/**
	 * The caller's list is rebuilt in place. An item whose hex string has more than one row in the
	 * table is kept only for its first appearance in the list, and every other item is kept as is.
	 * The table itself is not changed.
	 */
	public static void duplicateDemoveDB(Context context, List<TableLapItem> dataList) {
		if (dataList == null || dataList.size() <= 0) {
			return;
		}

		List<TableLapItem> tempRemoveList = new ArrayList<TableLapItem>();
		List<TableLapItem> tempSetList = new ArrayList<TableLapItem>();
		HashSet<String> tempSet = new HashSet<String>();

		for (TableLapItem item : dataList) {
			if (existTableLapDataInDB2(context, item.getHexData())) {
				// 数据库中有重复的数据，只保留一条
				tempRemoveList.add(item);

				if (!tempSet.contains(item.getHexData())) {
					// 如果集合中不存在此数据，添加到集合
					LogUtils.logDebug("CDH", "添加tempSetList不存在：" + item.getHexData());
					tempSet.add(item.getHexData());
					tempSetList.add(item);
				}
			} else {
				tempSetList.add(item);
			}
		}
		dataList.clear();
		dataList.addAll(tempSetList);

		tempRemoveList.clear();
		tempSet.clear();
		tempRemoveList.clear();
		return;
	}

	private static boolean existTableLapDataInDB2(Context context, String hexData) {
		boolean exist = false;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String selection = TableLap.HEX_DATA + "=?";
		String[] selectionArgs = new String[] { String.valueOf(hexData) };
		LogUtils.logDebug("CDH", "hexData:" + hexData);
		String orderBy = TableLap.DATE_TIME + " ASC";

		Cursor c = db.query(TableLap.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);

		// A count above 1 is needed, unlike existTableLapDataInDB, so a hex string stored once
		// does not count as duplicated.
		if (c != null && c.getCount() > 1) {
			LogUtils.logDebug("CDH", "TableLapData exist count:" + c.getCount());
			exist = true;
		}
		if (c != null) {
			c.close();
		}

		if (db != null) {
			db.close();
		}

		if (dbHelper != null) {
			dbHelper.close();
		}
		return exist;
	}

	public static void saveTableLapToDB(Context context, List<TableLapItem> resultList) {
		if (resultList == null || resultList.size() <= 0) {
			return;
		}

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		for (TableLapItem item : resultList) {
			ContentValues cv = new ContentValues();
			cv.put(TableLap.DATE_TIME, item.getDateTime());
			cv.put(TableLap.HEX_DATA, item.getHexData());
			// State comes from the item: 0 for laps from the device buffer, so they await upload,
			// and 1 for laps converted from the server.
			cv.put(TableLap.STATE, item.getState());

			db.insert(TableLap.TABLE_NAME, null, cv);
			LogUtils.logDebug("CDH", "insert TableLapItem date_time:" + item.getDateTime() + ", data="
					+ item.getHexData());
		}

		db.close();
		dbHelper.close();
	}

	/** The laps stored from start to end (both inclusive) in time order; null when there are none. */
	public static List<TableLapItem> getTableLapDataFromDB(Context context, long start, long end) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Both bounds are inclusive and compared in milliseconds against the date_time column.
		String selection = TableLap.DATE_TIME + ">=? AND " + TableLap.DATE_TIME + "<=?";
		String[] selectionArgs = new String[] { String.valueOf(start), String.valueOf(end) };
		Cursor cursor = db.query(TableLap.TABLE_NAME, null, selection, selectionArgs, null, null,
				TableLap.DATE_TIME + " ASC");

		List<TableLapItem> list = null;
		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList<TableLapItem>();
			while (cursor.moveToNext()) {
				TableLapItem item = new TableLapItem();
				item.setId(cursor.getInt(cursor.getColumnIndex(TableLap.ID)));
				item.setDateTime(cursor.getLong(cursor.getColumnIndex(TableLap.DATE_TIME)));
				item.setState(cursor.getInt(cursor.getColumnIndex(TableLap.STATE)));
				item.setHexData(cursor.getString(cursor.getColumnIndex(TableLap.HEX_DATA)));
				list.add(item);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		dbHelper.close();
		return list;
	}

	private static void deleteOneDayData(Context context, long time) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String where = TableLap.DATE_TIME + ">=" + DateUtil.getDayMinTime(time) + " AND " + TableLap.DATE_TIME + "<="
				+ DateUtil.getDayMaxTime(time);
		db.delete(TableLap.TABLE_NAME, where, null);
		db.close();
		dbHelper.close();
	}

	/**
	 * 删除码表计圈中的所有的本地数据(清除缓存)
	 */
	public static void deleteAllData(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String where = null;
		// A null where clause deletes every row in the table.
		db.delete(TableLap.TABLE_NAME, where, null);
		db.close();
		dbHelper.close();
	}

	public static TableData convertTableData(List<TableLapItem> dataList) {
		TableData tableData = null;
		if (dataList == null || dataList.size() <= 0) {
			return tableData;
		}

		tableData = new TableData();

		List<Integer> hourArray = new ArrayList<Integer>();
		List<Integer> minArray = new ArrayList<Integer>();
		List<Integer> secondArray = new ArrayList<Integer>();
		List<Integer> millisecondArray = new ArrayList<Integer>();
		List<Long> sumArray = new ArrayList<Long>();

		// 把0:0:0:0的数据移除
		long sumTime = 0;
		// The index only advances when nothing is removed, so the item that slides into slot i is
		// checked next. This pass removes zero-length laps from the caller's list itself.
		for (int i = 0; i < dataList.size();) {
			TableLapItem item = dataList.get(i);
			String hexData = item.getHexData();
			// Hex data of 10 characters or fewer has no lap-time fields. Such an item is kept and
			// counted, but adds nothing to the totals.
			if (hexData == null || hexData.length() <= 10) {
				i++;
				continue;
			}

			int hour = parseBcd(hexData.substring(10, 12));
			int min = parseBcd(hexData.substring(12, 14));
			int second = parseBcd(hexData.substring(14, 16));
			// The fourth field is a digit pair multiplied by 100 to give milliseconds, so "05"
			// becomes 500 ms.
			int millisecond = parseBcd(hexData.substring(16, 18)) * 100;
			if (hour == 0 && min == 0 && second == 0 && millisecond == 0) {
				// 移除
				dataList.remove(i);
				continue;
			}
			i++;
		}

		// 圈数
		tableData.setCountLap(dataList.size());

		for (TableLapItem item : dataList) {
			String hexData = item.getHexData();
			if (hexData == null || hexData.length() <= 10) {
				continue;
			}

			int hour = parseBcd(hexData.substring(10, 12));
			int min = parseBcd(hexData.substring(12, 14));
			int second = parseBcd(hexData.substring(14, 16));
			int millisecond = parseBcd(hexData.substring(16, 18)) * 100;

			hourArray.add(hour);
			minArray.add(min);
			secondArray.add(second);
			// 超过一小时的圈不计毫秒
			if (hour != 0) {
				millisecond = 0;
			}
			millisecondArray.add(millisecond);
			// For 00:01:30 with "05", the lap is 60,000 + 30,000 + 500 = 90,500 ms. Each product
			// fits in an int because hour is at most 99.
			sumArray.add(Long.valueOf(hour * HOUR + min * MINUTE + second * SECOND + millisecond));

			sumTime += hour * HOUR + min * MINUTE + second * SECOND + millisecond;
		}

		// 总圈时
		tableData.setSumHour(getHour(sumTime));
		tableData.setSumMin(getMin(sumTime));
		tableData.setSumSecond(getSecond(sumTime));
		tableData.setSumMilliSecond(getMilliSecond(sumTime));

		// 平均圈时 (a day of zero laps only has none left)
		long avgTime = dataList.size() > 0 ? sumTime / dataList.size() : 0;
		tableData.setAvgHour(getHour(avgTime));
		tableData.setAvgMin(getMin(avgTime));
		tableData.setAvgSecond(getSecond(avgTime));
		tableData.setAvgMilliSecond(getMilliSecond(avgTime));

		// 每一圈的数据
		tableData.setHourArray(hourArray);
		tableData.setMinArray(minArray);
		tableData.setSecondArray(secondArray);
		tableData.setMillisecondArray(millisecondArray);
		tableData.setSumArray(sumArray);

		return tableData;
	}

	public static int getHour(long time) {
		// time is truncated to an int first, so the split is only valid below Integer.MAX_VALUE
		// ms, about 596 hours.
		return Long.valueOf(time).intValue() / HOUR;
	}

	public static int getMin(long time) {
		// Each split removes the larger units already taken. For 3,723,500 ms, getHour gives 1,
		// getMin gives 2, getSecond gives 3 and getMilliSecond gives 500.
		return Long.valueOf(time - getHour(time) * HOUR).intValue() / MINUTE;
	}

	public static int getSecond(long time) {
		return Long.valueOf(time - getHour(time) * HOUR - getMin(time) * MINUTE).intValue() / SECOND;
	}

	public static int getMilliSecond(long time) {
		return Long.valueOf(time - getHour(time) * HOUR - getMin(time) * MINUTE - getSecond(time) * SECOND).intValue();
	}

}
