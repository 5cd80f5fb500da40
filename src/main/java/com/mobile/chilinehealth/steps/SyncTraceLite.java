/*
 * Builds a JSON snapshot of the track points queued on MainActivity.mPointQueue, writes it to a
 * per-user file under the app's files directory, and records that file in the local sport/sleep
 * table through a ContentResolver. doSync also sums the minute sport records into the path entry
 * and deletes those records, while doTraceSync sends points only and skips the file when the queue
 * was empty. Both share the timeStamp, file and isHasLocation fields, so saveDataFileInfoToDB must
 * run after one of them has set timeStamp. Results are reported to the rest of the app only
 * through broadcasts: upload fail, store success, upload success or refresh_ui.
 */
package com.mobile.chilinehealth.steps;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.SportItemMin;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 只同步轨迹的同步类（数据格式为lite）
 */
public class SyncTraceLite {

	private final String TAG = SyncLite.class.getSimpleName();
	/**
	 * Millisecond time of the latest file write; saveDataFileInfoToDB rebuilds the file name from
	 * it, so it must match the suffix used when the file was created.
	 */
	private long timeStamp;
	private Context mContext;
	private File file;
	private SportRecordToJson mSportRecordToJson;
	/**
	 * Static and public, so any caller can set it; it is written into every path entry as "index",
	 * and doTraceSync also sends it as "startTime".
	 */
	public static long startTime;//启动时间
	public static final String ACTION_LITE_STORE_JSON_SUCCESS = "com.mobile.chilinehealth.action_lite_store_success";
	public static final String ACTION_LITE_STORE_JSON_FAIL = "com.mobile.chilinehealth.action_lite_store_fail";
	/**
	 * Set by getTraceNoStepData and read right after it by doTraceSync; it is cleared again once a
	 * file has been written.
	 */
	private boolean isHasLocation = false;
	/**
	 * Keeps the context for file, database and broadcast work, then builds the converter through
	 * reset().
	 */
	public SyncTraceLite(Context mContext) {
		super();
		this.mContext = mContext;
		reset();
	}

	/**
	 * Replaces the converter with a fresh one bound to the same context.
	 */
	public void reset() {
		mSportRecordToJson = new SportRecordToJson(mContext);
	}

	/*让他进行同步*/
	public void doSync() {
		// Any exception in this block, whether from the database, JSON or file I/O, ends in a
		// single upload-fail broadcast.
		try {
			JSONArray mSportArray = new JSONArray();
			JSONArray mSleepArray = new JSONArray();
			JSONArray mPathArray = new JSONArray();
			List<SportItemMin> mSportRecords = null;
			mSportRecords = DatabaseUtils.getSportRecordsForDraw(mContext);
			
			LogUtils.logDebug("mSportRecords:"+mSportRecords.size());
			//前提是sport数据是有值的才去上传数据
			if(mSportRecords.size() > 0) {
				// With no sport records the path array stays empty, but a file is still written
				// with empty arrays.
				mPathArray = getTraceData(mSportRecords);
			}
			// The upload timestamp is the millisecond time with a 0 to 999 random number appended
			// without padding; for example, a time of 1000 and ran 7 give "10007".
			int ran = (new Random()).nextInt(1000);
			long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
			timeStamp = currentTimeMillis;

			JSONStringer mSportSleepStringer = new JSONStringer();
			mSportSleepStringer.object();
			mSportSleepStringer.key("sportData");
			mSportSleepStringer.value(mSportArray);
			mSportSleepStringer.key("liteSleepData");
			mSportSleepStringer.value(mSleepArray);
			mSportSleepStringer.key("datafrom");
			mSportSleepStringer.value("1");
			mSportSleepStringer.key("pathdata");
			mSportSleepStringer.value(mPathArray);
			mSportSleepStringer.key("timestamp");
			mSportSleepStringer.value(currentTimeMillis + ""+ ran);
			mSportSleepStringer.endObject();

			String posString = mSportSleepStringer.toString();
			// The path is filesDir/uid/lite_sport_sleep_data followed by the milliseconds, so two
			// syncs in the same millisecond would share one file.
			file = new File(mContext.getFilesDir().getAbsolutePath() + "/"+ User.getInstance().getUid() + "/" + "lite_sport_sleep_data" + currentTimeMillis);

			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			byte[] b = posString.getBytes();
			fos.write(b);
			fos.flush();
			// Forces the bytes to disk before the database row that points at this file is
			// created.
			fos.getFD().sync();
			fos.close();
			// Removes exactly the records that were just serialised, so they are not sent twice.
			DatabaseUtils.deleteSportRecordsDraw(mContext, mSportRecords);
			// save file path to DB
			//当前时间错误就把当前生成的数据都删掉,只保留下是真实时间生成的数据
			if ((currentTimeMillis / 1000) < 1388505600) {
				// delete the file
				if (file != null && file.exists()) {
					// A clock whose seconds are below the fixed cutoff is treated as wrong. The
					// file is discarded, all draw records are cleared, and the failure is
					// broadcast.
					file.delete();
					LogUtils.logDebug("time error,delete");
				}
				//删除完之后要把所有之前的数据进行删除
				DatabaseUtils.deleteSportRecordsForDraw(mContext);
				//发送同步失败的消息
				mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			} else {
				// With a valid clock, the file gets its table row first, and only then are the
				// remaining records older than this moment removed.
				saveDataFileInfoToDB();
				//time ok 删掉该时间之前累积的数据
				DatabaseUtils.deleteSportBeforTimeForDraw(mContext, currentTimeMillis);
				LogUtils.logDebug("time ok");
			}
		} catch (Exception e) {
			e.printStackTrace();
			//发送同步失败的消息
			mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
		}
	}
	
	/*只进行轨迹相关的同步*/
	public void doTraceSync() {
		// This variant ignores step records and only ships queued track points; sport and sleep
		// arrays are always empty.
		try {
			JSONArray mSportArray = new JSONArray();
			JSONArray mSleepArray = new JSONArray();
			JSONArray mPathArray = new JSONArray();
			// Must run before the isHasLocation check below, because it sets that flag while
			// draining the queue.
			mPathArray = getTraceNoStepData();
			
			int ran = (new Random()).nextInt(1000);
			long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
			timeStamp = currentTimeMillis;

			JSONStringer mSportSleepStringer = new JSONStringer();
			mSportSleepStringer.object();
			mSportSleepStringer.key("sportData");
			mSportSleepStringer.value(mSportArray);
			mSportSleepStringer.key("liteSleepData");
			mSportSleepStringer.value(mSleepArray);
			mSportSleepStringer.key("pathdata");
			mSportSleepStringer.value(mPathArray);
			mSportSleepStringer.key("timestamp");
			mSportSleepStringer.value(currentTimeMillis + ""+ ran);
			mSportSleepStringer.endObject();

			if(isHasLocation){
				String posString = mSportSleepStringer.toString();
				file = new File(mContext.getFilesDir().getAbsolutePath() + "/"+ User.getInstance().getUid() + "/" + "lite_sport_sleep_data" + currentTimeMillis);

				if (file.getParentFile() != null && !file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				byte[] b = posString.getBytes();
				fos.write(b);
				fos.flush();
				fos.getFD().sync();
				fos.close();
				// Cleared right after writing so a later call without points does not reuse a
				// stale true.
				isHasLocation = false;
				//当前时间错误就把当前生成的数据都删掉,只保留下是真实时间生成的数据
				if ((currentTimeMillis / 1000) < 1388505600) {
					// delete the file
					if (file != null && file.exists()) {
						file.delete();
						LogUtils.logDebug("time error,delete");
					}
					//删除完之后要把所有之前的数据进行删除
					DatabaseUtils.deleteSportRecordsForDraw(mContext);
					mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
				} else {
					saveDataFileInfoToDB();
					//time ok 删掉该时间之前累积的数据
					DatabaseUtils.deleteSportBeforTimeForDraw(mContext, currentTimeMillis);
					LogUtils.logDebug("time ok");
				}
			}else{
				// An empty point queue is reported as success, and no file or database row is
				// produced.
				mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_SUCCESS));
				Log.e("Strong", "此处木有定位点");
			}
		} catch (Exception e) {
			e.printStackTrace();
			//发送同步失败的消息
			mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
		}
	}

	/**
	 * 将json文件的信息保存到数据库
	 */
	private void saveDataFileInfoToDB() {
		// Reads the file named by timeStamp back in full, inserts a row with uid, relative path,
		// day start, creation time and visitor flag, then broadcasts store success. A missing file
		// or a zero timeStamp only broadcasts upload failure.
		Log.e(TAG, "------saveDataFileInfoToDB----------");
		ContentResolver resolver = mContext.getContentResolver();
		if (timeStamp > 0) {
			File jsonFile = new File(mContext.getFilesDir().getAbsolutePath() + "/"+ User.getInstance().getUid() + "/"	+ "lite_sport_sleep_data"	+ timeStamp);
			// The stored path is relative to the files directory, unlike jsonFile above.
			String path = User.getInstance().getUid() + "/"	+ "lite_sport_sleep_data" + timeStamp;
			if (!jsonFile.exists()) {
				jsonFile = null;
				Log.e("strong", "木有哟");
			}

			if (jsonFile != null) {
				StringBuffer x = new StringBuffer();
				FileInputStream fis = null;
				InputStreamReader isr = null;
				BufferedReader bf = null;
				String sCurrentLine;
				try {
					fis = new FileInputStream(jsonFile);
					isr = new InputStreamReader(fis);
					bf = new BufferedReader(isr, 512);
					// Each line is re-joined with "\n", so the buffer ends with a trailing newline
					// even if the file did not.
					while ((sCurrentLine = bf.readLine()) != null) {
						x.append(sCurrentLine).append("\n");
					}
					if (bf != null) {
						bf.close();
						bf = null;
					}
					if (fis != null) {
						fis.close();
						fis = null;
					}
					//表加一行数据
					ContentValues values = new ContentValues();
					values.put("user_id",
							User.getInstance().getUid());
					values.put("file_path", path);
					// The row's date is midnight of the write day, not the exact write time, so
					// rows from one day share one value.
					values.put("date", getTodayFirstTime(timeStamp));
					long createTimeInMils = Calendar.getInstance().getTimeInMillis();
					values.put("date_create", createTimeInMils + "");
					// The column is spelled "is_vistior" and must stay that way to match the
					// table.
					if(com.mobile.chilinehealth.utils.Utils.isVisitor(mContext)){
						values.put("is_vistior", "1");
					}else{
						values.put("is_vistior", "0");
					}
					Uri uri = resolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, values);
					Log.e(TAG, "save data file info to DB: " + uri.toString() + " dateTime= " + getTodayFirstTime(timeStamp));
					// Success is announced with SyncLite's action constant, so receivers
					// registered for that class's action get it.
					mContext.sendBroadcast(new Intent(SyncLite.ACTION_LITE_STORE_JSON_SUCCESS));
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
				} catch (IOException e) {
					e.printStackTrace();
					mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
				} catch (Exception e) {
					e.printStackTrace();
					mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
				}
				// Runs whether or not the insert succeeded, as long as the file existed.
				refreshHomeUI();
			} else {
				mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			}
		} else {
			Log.e("strong", "timeStamp 是 0");
			mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
		}
	}

	/**
	 * 通知首页刷新界面
	 */
	private void refreshHomeUI() {
		LogUtils.logDebug("刷新中");
		// Sends result false with an empty file_name list, so receivers get a refresh signal with
		// no file details.
		Intent intent = new Intent("refresh_ui");
		intent.putExtra("result", false);
		ArrayList<String> mFileNames = new ArrayList<String>();
		intent.putExtra("file_name", mFileNames);
		mContext.sendBroadcast(intent);
	}


	/**
	 * 获取轨迹数据
	 * 
	 * mSportRecord
	 */
	private JSONArray getTraceData(List<SportItemMin> mSportRecord) {
		// Sums steps, calories and distance over the records and drains the point queue into one
		// path entry, giving a one-element array.
		LogUtils.logDebug("mSportRecord:" + mSportRecord.size());
		double distance = 0;
		double calorie = 0;
		int step = 0;
		long startTime = 0;
		long endTime = System.currentTimeMillis();
		JSONObject pathData = new JSONObject();
		JSONArray pathDataArray = new JSONArray();
		JSONArray totalPathArray = new JSONArray();

		// startTime is the first record's timestamp, so the list is expected in time order; the
		// local variable hides the static field of the same name.
		for (int i = 0; i < mSportRecord.size(); i++) {
			SportItemMin item_step  = mSportRecord.get(i);
			if (i == 0) {
				startTime = item_step.getTimeStamp();
			}
			int steps = item_step.getStep();
			double calories = item_step.getCalorie();
			double distances = item_step.getDistance();

			// Minutes with zero or negative steps add nothing, not even their calories or
			// distance.
			if (steps > 0) {
				step += steps;
				calorie += calories;
				distance += distances;
			}
		}
		try {
			if(MainActivity.mPointQueue.size() != 0){
				// The size is read once, so points queued during the loop stay for the next sync,
				// and each poll removes a point from the shared queue.
				int number = MainActivity.mPointQueue.size();
				LogUtils.logDebug("number:"+number);
				for (int j = 0; j < number; j++) {
					PointToServer pointToServer = MainActivity.mPointQueue.poll();
					JSONObject	jsonObject = new JSONObject();
				jsonObject.put("longitude", pointToServer.getmLongitude());// 经度
				jsonObject.put("latitude", pointToServer.getmLatitude());// 纬度
				pathDataArray.put(jsonObject);
				}
			}
			
			// Qualified by class name to reach the static field rather than the local startTime.
			pathData.put("index",SyncTraceLite.startTime+"");
			pathData.put("time", System.currentTimeMillis() + "");
			pathData.put("startTime", startTime+"");
			pathData.put("endTime", endTime+"");
			// sportTime spans from the first record to now; for example, a start of 1000 and an
			// end of 61000 give "60000".
			pathData.put("sportTime", (endTime - startTime)+"");
			pathData.put("distance", distance + "");
			pathData.put("calorie", calorie + "");
			pathData.put("step", step + "");
			pathData.put("coordinate", pathDataArray);
			totalPathArray.put(pathData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!MyApplication.STEP_ISALIVE) {
		}
		return totalPathArray;
	}

	//只取定位点，不含步数数据；同时记录是否有定位点
	private JSONArray getTraceNoStepData() {
		// Distance, calories and steps stay zero here; only coordinates are real, and the flag
		// records whether any existed.
		double distance = 0;
		double calorie = 0;
		int step = 0;
		long endTime = System.currentTimeMillis();
		JSONObject pathData = new JSONObject();
		JSONArray pathDataArray = new JSONArray();
		JSONArray totalPathArray = new JSONArray();

		try {
			if(MainActivity.mPointQueue.size() != 0){
				isHasLocation = true;
				int number = MainActivity.mPointQueue.size();
				LogUtils.logDebug("number:"+number);
				for (int j = 0; j < number; j++) {
					PointToServer pointToServer = MainActivity.mPointQueue.poll();
					JSONObject	jsonObject = new JSONObject();
				jsonObject.put("longitude", pointToServer.getmLongitude());// 经度
				jsonObject.put("latitude", pointToServer.getmLatitude());// 纬度
				pathDataArray.put(jsonObject);
				}
			}else{
				isHasLocation = false;
			}
			
			// No local startTime exists here, so both "index" and "startTime" carry the static
			// field's value.
			pathData.put("index",startTime+"");
			pathData.put("time", System.currentTimeMillis() + "");
			pathData.put("startTime", startTime+"");
			pathData.put("endTime", endTime+"");
			// Always "0", since no step records are read.
			pathData.put("sportTime", 0+"");
			pathData.put("distance", distance + "");
			pathData.put("calorie", calorie + "");
			pathData.put("step", step + "");
			pathData.put("coordinate", pathDataArray);
			totalPathArray.put(pathData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!MyApplication.STEP_ISALIVE) {
		}
		return totalPathArray;
	}

	/**
	 * Truncates a time to 00:00:00.000 of its day in the device's default time zone; for example,
	 * 14:35:20.500 becomes 00:00:00.000 of the same date.
	 */
	private long getTodayFirstTime(long dateTime) {// 0:00
		Calendar todayTime = Calendar.getInstance();
		todayTime.setTimeInMillis(dateTime);
		todayTime.set(Calendar.HOUR_OF_DAY, 0);
		todayTime.set(Calendar.MINUTE, 0);
		todayTime.set(Calendar.SECOND, 0);
		todayTime.set(Calendar.MILLISECOND, 0);
		return todayTime.getTimeInMillis();
	}
}
