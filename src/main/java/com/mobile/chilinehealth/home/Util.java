/*
 * Tracks the sport and sleep data files saved on the phone and moves them to the server. The
 * finders list a user's files by name prefix and drop any whose LocalSportSleepStateTable row has
 * upload_state 1. upLoadToServer posts each file and sets that flag when the server takes it,
 * which hides the file from the finders and lets deleteLocalFileByDay remove it. mergeLocalData
 * lets a day view show data not yet sent by adding the unsent files' entries to the server's
 * reply. Every lookup matches rows by the text uid + "/" + file name.
 */
package com.mobile.chilinehealth.home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.SportPeriod;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 手机上保存的运动睡眠数据文件<br>
 * Files are kept as files/&lt;uid&gt;/sport_sleep_data&lt;time&gt; (band) and
 * files/&lt;uid&gt;/lite_sport_sleep_data&lt;time&gt; (phone), each listed by day in
 * LocalSportSleepStateTable with file_path "&lt;uid&gt;/&lt;name&gt;"; upload_state 1 marks a file
 * the server has accepted.
 */
public class Util {

	private static final String TAG = "Util";
	private static final String SPORT_SLEEP_DATA = "sport_sleep_data";
	private static final String LITE_SPORT_SLEEP_DATA = "lite_sport_sleep_data";

	/**
	 * 字节转为十六进制文本, lineLength bytes on each line
	 */
	public static String SaveBuf2Log(byte[] buf, int len, int lineLength) {
		StringBuilder builder = new StringBuilder();
		// Clamping to the buffer length means a len larger than buf cannot throw; a len of 0 or
		// less gives an empty string.
		int count = Math.min(len, buf.length);
		for (int i = 0; i < count; i++) {
			// Each line break comes before its group, so the text starts with "\n": 3 bytes with
			// lineLength 2 give "\nXX XX \nXX ". A lineLength of 0 or less keeps everything on one
			// line.
			if (lineLength > 0 && i % lineLength == 0) {
				builder.append("\n");
			}
			// Masking with 0xff stops sign extension, so the byte -1 prints as "FF " and not as a
			// longer negative value.
			builder.append(String.format("%02X ", buf[i] & 0xff));
		}
		return builder.toString();
	}

	/**
	 * 查找未上传的手环数据文件 (modified at or after time)
	 */
	public static File[] lookForUnLoadData(Context context, String uid, long time) {
		return lookForFiles(context, uid, SPORT_SLEEP_DATA, time, false);
	}

	/**
	 * 查找未上传的手机计步数据文件 (modified at or after time)
	 */
	public static File[] lookLiteForUnLoadData(Context context, String uid, long time) {
		return lookForFiles(context, uid, LITE_SPORT_SLEEP_DATA, time, false);
	}

	/**
	 * 查找游客保存的手机计步数据文件 (rows with is_vistior 1)
	 */
	public static File[] lookVisitorLiteForUnLoadData(Context context, String uid) {
		return lookForFiles(context, uid, LITE_SPORT_SLEEP_DATA, 0L, true);
	}

	private static File[] lookForFiles(Context context, String uid, final String prefix, long time,
			boolean visitor) {
		// An empty uid would make the directory the files dir itself, so it returns nothing
		// instead.
		if (TextUtils.isEmpty(uid)) {
			return new File[0];
		}
		File dir = new File(context.getFilesDir(), uid);
		File[] files = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(prefix);
			}
		});
		// listFiles gives null when the user's directory is missing or is not a directory.
		if (files == null) {
			return new File[0];
		}
		// Uploaded files stay on the phone until their day is deleted, so they are left out here.
		Set<String> uploaded = filePaths(context, "user_id = ? AND upload_state = 1", new String[] { uid });
		Set<String> visitorFiles = visitor ? filePaths(context, "user_id = ? AND is_vistior = 1",
				new String[] { uid }) : null;
		List<File> result = new ArrayList<File>();
		for (File file : files) {
			// Built the same way as the file_path column, so the set lookups below match.
			String path = uid + "/" + file.getName();
			// With time 0 every file passes the age check, since lastModified is never negative.
			if (uploaded.contains(path) || file.lastModified() < time) {
				continue;
			}
			// Only visitor mode uses the is_vistior flag; a file with no such row is then dropped.
			if (visitorFiles != null && !visitorFiles.contains(path)) {
				continue;
			}
			result.add(file);
		}
		return result.toArray(new File[result.size()]);
	}

	private static Set<String> filePaths(Context context, String selection, String[] selectionArgs) {
		Set<String> paths = new HashSet<String>();
		Cursor cursor = context.getContentResolver().query(DataStore.LocalSportSleepStateTable.CONTENT_URI,
				new String[] { DataStore.LocalSportSleepStateTable.File_PATH }, selection, selectionArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The set removes duplicate rows for the same path.
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}

	/**
	 * 合并本地未上传的运动数据<br>
	 * Adds the day's sportData entries of the unsent band and phone files to the reply's
	 * result.sport (totals summed, runData appended) and returns the reply text; an empty reply
	 * gives one with only the local data.
	 */
	public static String mergeLocalData(Context context, String response, long date, String uid) throws Exception {
		// Text that is not a JSON object throws JSONException to the caller.
		JSONObject root = TextUtils.isEmpty(response) ? new JSONObject() : new JSONObject(response);
		JSONObject result = root.optJSONObject("result");
		if (result == null) {
			result = new JSONObject();
			root.put("result", result);
		}
		// Entries match only when their "time" text equals the day's start in milliseconds.
		String dayTime = String.valueOf(DateUtil.getDayMinTime(date));
		List<File> files = new ArrayList<File>();
		// Time 0 takes every unsent file, however old.
		files.addAll(Arrays.asList(lookForUnLoadData(context, uid, 0L)));
		files.addAll(Arrays.asList(lookLiteForUnLoadData(context, uid, 0L)));
		for (File file : files) {
			// One unreadable file or bad JSON stops the whole merge with an exception.
			JSONArray sportData = new JSONObject(readFile(file)).optJSONArray("sportData");
			for (int i = 0; sportData != null && i < sportData.length(); i++) {
				JSONObject daily = sportData.getJSONObject(i);
				if (dayTime.equals(daily.optString("time"))) {
					mergeSport(result, daily);
				}
			}
		}
		return root.toString();
	}

	private static void mergeSport(JSONObject result, JSONObject daily) throws Exception {
		JSONObject sport = result.optJSONObject("sport");
		if (sport == null) {
			sport = new JSONObject();
			result.put("sport", sport);
		}
		// Totals are stored as strings, and optLong parses them back, so sums carry across files:
		// "1000" plus 250 gives "1250". Distance is summed as whole numbers, while calorie keeps
		// decimals.
		sport.put("steps", String.valueOf(sport.optLong("steps") + daily.optLong("steps")));
		sport.put("distance", String.valueOf(sport.optLong("distance") + daily.optLong("distance")));
		sport.put("calorie", String.valueOf(sport.optDouble("calorie", 0) + daily.optDouble("calorie", 0)));
		sport.put("timeLength", String.valueOf(sport.optLong("timeLength") + daily.optLong("timeLength")));
		long startTime = daily.optLong("startTime");
		// A startTime of 0 counts as unset, so the earliest positive one wins: 0 then 500 gives
		// 500, then 300 gives 300, and a local 0 changes nothing.
		if (startTime > 0 && (sport.optLong("startTime") == 0 || startTime < sport.optLong("startTime"))) {
			sport.put("startTime", startTime);
		}
		// Unlike the totals, endTime stays a number, the latest of the two.
		sport.put("endTime", Math.max(sport.optLong("endTime"), daily.optLong("endTime")));
		JSONArray runData = sport.optJSONArray("runData");
		if (runData == null) {
			runData = new JSONArray();
			sport.put("runData", runData);
		}
		JSONArray localRunData = daily.optJSONArray("runData");
		for (int i = 0; localRunData != null && i < localRunData.length(); i++) {
			// Runs are appended with no check for a run already in the reply.
			runData.put(localRunData.get(i));
		}
	}

	/**
	 * 自动校正运动数据: a day total below the sum of its periods' steps is raised to that sum
	 */
	public static DailySportData mergeSportData(DailySportData dailySportData) {
		if (dailySportData == null) {
			return null;
		}
		long periodSteps = 0;
		// A null period list counts as 0 steps.
		if (dailySportData.getmListSportPeriod() != null) {
			for (SportPeriod period : dailySportData.getmListSportPeriod()) {
				periodSteps += period.getSteps();
			}
		}
		long totalSteps = 0;
		// A missing or non-numeric total counts as 0, so any period steps replace it; periods of
		// 300 and 200 against a total of "400" set it to "500".
		try {
			totalSteps = Long.parseLong(dailySportData.getTotalSteps());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (periodSteps > totalSteps) {
			dailySportData.setTotalSteps(String.valueOf(periodSteps));
		}
		return dailySportData;
	}

	/**
	 * 删除某一天已上传的本地数据文件 (any time of the day; only files the server has accepted)
	 */
	public static void deleteLocalFileByDay(Context context, long date, String uid) {
		ContentResolver resolver = context.getContentResolver();
		// Only rows for that day with upload_state 1 are taken, so unsent files survive.
		Set<String> paths = filePaths(context, "user_id = ? AND date = ? AND upload_state = 1",
				new String[] { uid, String.valueOf(DateUtil.getDayMinTime(date)) });
		for (String path : paths) {
			File file = new File(context.getFilesDir(), path);
			// The row is removed whatever delete returns, so a file that is already gone stops
			// being listed.
			LogUtils.logDebug(TAG, "delete local file " + path + " " + file.delete());
			resolver.delete(DataStore.LocalSportSleepStateTable.CONTENT_URI, "user_id = ? AND file_path = ? ",
					new String[] { uid, path });
		}
	}

	/**
	 * 上传本地的运动睡眠数据文件; true when the server took every file
	 */
	public static boolean upLoadToServer(Context context, ArrayList<String> files, String uid) {
		boolean isSuccess = true;
		// Holding MyApplication.UPLOAD_SPORT_SLEEP_DATA keeps two callers from running this loop
		// at the same time.
		synchronized (MyApplication.UPLOAD_SPORT_SLEEP_DATA) {
			for (String filePath : files) {
				File dataFile = new File(filePath);
				// A missing file is skipped without clearing isSuccess.
				if (!dataFile.exists()) {
					continue;
				}
				try {
					String jsonString = readFile(dataFile);
					JSONObject jsonObject = new JSONObject(jsonString);
					String mDeviceType = "001";
					// A uuid starting with "XE" sends "000"; any other uuid, or none, sends "001".
					if (jsonObject.has("uuid") && jsonObject.getString("uuid").startsWith("XE")) {
						mDeviceType = "000";
					}
					SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
					post.setData(jsonString);
					post.setUid(uid);
					post.setDeviceType("1");
					post.setDeviceType1(mDeviceType);
					// A file without a timestamp sends "0".
					post.setTimestamp(jsonObject.optLong("timestamp") + "");
					BaseReturn baseReturn = PYHHttpServerUtils.getSyncSportAndSleepToServer(post);
					// Status "true", and codes "0732" (already there) and "0721" (abnormal data),
					// mark the file as sent.
					if (baseReturn != null && ("true".equals(baseReturn.getStatus())
							|| "0732".equals(baseReturn.getCode()) || "0721".equals(baseReturn.getCode()))) {
						ContentValues updateValues = new ContentValues();
						updateValues.put("upload_state", 1);
						updateValues.put("date_upload", System.currentTimeMillis());
						// The row is matched by uid and file name, not by the path passed in, so
						// only a file inside files/<uid>/ gets its row updated.
						context.getContentResolver().update(DataStore.LocalSportSleepStateTable.CONTENT_URI,
								updateValues, "user_id = ? AND file_path = ? ",
								new String[] { uid, uid + "/" + dataFile.getName() });
					} else {
						// A null reply or any other code leaves upload_state unchanged, so the
						// finders list the file again next time.
						isSuccess = false;
					}
				} catch (Exception e) {
					// A failure on one file does not stop the rest from being sent.
					e.printStackTrace();
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}

	private static String readFile(File file) throws Exception {
		StringBuilder builder = new StringBuilder();
		// Lines are read in the platform's default charset and joined with "\n", so the text
		// always ends with a line break.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)), 512);
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append("\n");
			}
		} finally {
			reader.close();
		}
		return builder.toString();
	}
}
