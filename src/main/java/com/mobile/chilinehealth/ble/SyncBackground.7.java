package com.mobile.chilinehealth.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.sync.SyncUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SyncBackground extends Service{
	protected static final String TAG = SyncBackground.class.getSimpleName();
	private ArrayList<String> fileList = new ArrayList<String>();
	private long timeStamp = 0l;
	private ContentResolver resolver;
	private void saveTempFileToDBV176()
	{
		new Thread(
			new Runnable() {
				
				@Override
				public void run() {
					Log.e(TAG, "-------saveTempFileToDBV176--------");
					File[] temps = lookForTempSportSleepData();
					Log.e(TAG, "-------saveTempFileToDBV176--------temps.size=="+temps.length);
					FileInputStream is = null;
			    	BufferedReader reader = null;
			    	JSONObject target = new JSONObject();
			    	try {
						for (int i = 0; i < temps.length; i++) {
							is = new FileInputStream(temps[i]);
							reader = new BufferedReader(new InputStreamReader(is), 512);
			
							String data = null;
							int j = 0;
							String times = temps[i].getName();
							String timesStr = "temp_sport_sleep_data";
							// The timestamp is the file name after the "temp_sport_sleep_data"
							// prefix with a random 0 to 999 appended as text, so
							// "temp_sport_sleep_data1400000000" with random 42 becomes
							// "140000000042". Two files with the same suffix can still collide if
							// they draw the same random value.
							String timeRt = times.substring(timesStr.length(),times.length());
							int random = new Random().nextInt(1000);
							String timeStr = timeRt + random;
							target.put("timestamp",timeStr);
							// The first line of a temp file is the sport array and the second is
							// the sleep array. Lines after the second are parsed but not stored.
							while ((data = reader.readLine()) != null) {
								JSONArray tempData = new JSONArray(data);
								if(j==0)
								{
									target.put("sportData", tempData);
								}
								if(j==1)
								{
									target.put("sleepData", tempData);
								}
								j++;
							}
							// A file with only a sport line still gets an empty sleepData array,
							// so the saved JSON always has both keys.
							if(j==1)
							{

								target.put("sleepData", new JSONArray());
							}
							Log.e(TAG, "target.toString()"+target.toString());
							saveTempDataToTarget(target.toString(),timeStr);
							// The temp file is removed only after saveTempDataToTarget has
							// returned.
							boolean isDelete = temps[i].delete();
							Log.e(TAG, "delete temp file "+temps[i].getName()+" "+isDelete);
							
						}
						if (reader != null) {
							reader.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Message 29 is sent whether or not any files were processed or an
						// exception stopped the loop.
						mHandler.sendEmptyMessage(29);
					}
				}
			}).start();
	}
	/**
	 * Returns false only when a runData entry in tempData matches one in the newest saved file for
	 * this user on all of index, startTime, step, calorie and distance, compared
	 * case-insensitively with absent fields as "". Every other outcome returns true, including no
	 * rows, a missing file, any exception, or a temp entry without index.
	 */
	private boolean checkDataDuplicate(JSONArray tempData,String tempFrom)
	{
		ContentResolver resolver = getContentResolver();
		
		// Only the newest row by date_create is checked. date_create holds millisecond text, so
		// sorting it as text works while the values have the same number of digits.
		Cursor cursor = resolver.query(DataStore.LocalSportSleepStateTable.CONTENT_URI, null,
				"user_id = ? ", new String[] { User.getInstance()
						.getUid() }, "date_create desc ");
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String lastCreateDataPath = cursor.getString(cursor
					.getColumnIndex("file_path"));
			String id = cursor.getString(cursor
					.getColumnIndex("_id"));
			Log.e(TAG, "--------path=="+lastCreateDataPath+" id=="+id);
			// file_path is stored relative to the app files directory, matching the path built in
			// saveTempDataToTarget.
			File targetFile = new File(getFilesDir().getAbsolutePath() + "/"
					+ lastCreateDataPath);
			if (!targetFile.exists()) {
				targetFile = null;
			}
			if (targetFile != null) {
				StringBuffer buffer = new StringBuffer();
				FileInputStream is;
				try {
					is = new FileInputStream(targetFile);
					BufferedReader reader = new BufferedReader(new InputStreamReader(is), 512);
	
					String data = null;
					while ((data = reader.readLine()) != null) {
						buffer.append(data);
						buffer.append("\n");
					}
					if (reader != null) {
						reader.close();
					}
					if (is != null) {
						is.close();
					}
					String targetStr = buffer.toString();
					JSONObject targetObject = new JSONObject(targetStr);
					JSONArray targetData = new JSONArray();
					// Data from a different device uuid is never treated as a duplicate. The check
					// is skipped when tempFrom is empty.
					if(targetObject.has("uuid") && !tempFrom.isEmpty())
					{
						String targetFrom = targetObject.getString("uuid");
						Log.e(TAG, "targetFrom== "+targetFrom+"tempFrom== "+tempFrom);
						if(!targetFrom.equalsIgnoreCase(tempFrom))
						{
							return true;
						}
					}
					if(targetObject.has("sportData"))
					{
						targetData = targetObject.getJSONArray("sportData");
					}
					for (int i = 0; i < tempData.length(); i++) {
						JSONObject tempSportObject = (JSONObject) tempData.get(i);
						if(tempSportObject.has("runData"))
						{
							JSONArray tempRunDataArray = tempSportObject.getJSONArray("runData");
							for (int j = 0; j < tempRunDataArray.length(); j++) {
								JSONObject temp = (JSONObject) tempRunDataArray.get(j);
								String tempIndex = "";
								String tempStartTime = "";
								String tempStep = "";
								String tempCalorie = "";
								String tempDistance = "";
								if(temp.has("index")){
									tempIndex = temp.getString("index");
								}else{
									return true;
								}
								if(temp.has("startTime"))
								{
									tempStartTime = temp.getString("startTime");
								}
								if(temp.has("step"))
								{
									tempStep = temp.getString("step");
								}
								if(temp.has("calorie"))
								{
									tempCalorie = temp.getString("calorie");
								}
								if(temp.has("distance"))
								{
									tempDistance = temp.getString("distance");
								}
								Log.e(TAG, "------tempIndex=="+tempIndex);
								for (int t = 0; t < targetData.length(); t++){
									JSONObject target = (JSONObject) targetData.get(t);
									JSONArray targetRunDataArray = target.getJSONArray("runData");
									for (int k = 0; k < targetRunDataArray.length(); k++) {
										JSONObject targetOb = (JSONObject) targetRunDataArray.get(k);
										String targetIndex = "";
										String targetStartTime = "";
										String targetStep = "";
										String targetCalorie = "";
										String targetDistance = "";
										if(targetOb.has("index")){
											targetIndex = targetOb.getString("index");
										}
										if(targetOb.has("startTime"))
										{
											targetStartTime = targetOb.getString("startTime");
										}
										Log.e(TAG, "------targetIndex=="+targetIndex);
										if(targetOb.has("step"))
										{
											targetStep = targetOb.getString("step");
										}
										if(targetOb.has("calorie"))
										{
											targetCalorie = targetOb.getString("calorie");
										}
										if(targetOb.has("distance"))
										{
											targetDistance = targetOb.getString("distance");
										}
										if(tempIndex.equalsIgnoreCase(targetIndex) && tempStartTime.equalsIgnoreCase(targetStartTime) && tempStep.equalsIgnoreCase(targetStep) && tempCalorie.equalsIgnoreCase(targetCalorie) && tempDistance.equalsIgnoreCase(targetDistance))
										{
											return false;
										}
									}
								}
							}
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return true;
				}catch (IOException e) {
					e.printStackTrace();
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
					return true;
				}catch (Exception e) {
					e.printStackTrace();
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Looks up the HomeDetailTable row for each entry's "time" and compares every temp runData
	 * entry with the stored result.sport.runData. It returns false on the first full five-field
	 * match and true otherwise.
	 */
	private boolean checkDataDuplicateFromServer(JSONArray tempData)
	{
		ContentResolver resolver = getContentResolver();
		for (int i = 0; i < tempData.length(); i++) {
			try {
				JSONObject tempSportObject = (JSONObject) tempData.get(i);
				String time = "";
				if(tempSportObject.has("time"))
				{
					time = tempSportObject.getString("time");
				}
				Log.e(TAG, " server "+time);
				// An entry without "time" is looked up with an empty date.
				Cursor cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "date =? ", new String[]{String.valueOf(time)}, null);
				if(cursor != null && cursor.moveToFirst())
				{
					String dbString = cursor.getString(cursor.getColumnIndexOrThrow("string"));
					Log.e(TAG, " server buffer: "+time+" "+dbString);
					JSONObject targetSportObject = new JSONObject(dbString);
					JSONObject sport = new JSONObject();
					JSONObject targetObject = new JSONObject();
					if(targetSportObject.has("result"))
					{
						JSONObject ServerObject = targetSportObject.getJSONObject("result");
						if(ServerObject.has("sport"))
						{
							targetObject = ServerObject.getJSONObject("sport");
						}
					}
					for (int f = 0; f < tempData.length(); f++) {
						JSONObject tempSportObject1 = (JSONObject) tempData.get(f);
						if(tempSportObject1.has("runData"))
						{
							JSONArray tempRunDataArray = tempSportObject1.getJSONArray("runData");
							for (int j = 0; j < tempRunDataArray.length(); j++) {
								JSONObject temp = (JSONObject) tempRunDataArray.get(j);
								String tempIndex = "";
								String tempStartTime = "";
								String tempStep = "";
								String tempCalorie = "";
								String tempDistance = "";
								if(temp.has("index")){
									tempIndex = temp.getString("index");
								}else{
									return true;
								}
								if(temp.has("startTime"))
								{
									tempStartTime = temp.getString("startTime");
								}
								Log.e(TAG, "------tempIndex=="+tempIndex);
								if(temp.has("index")){
									tempIndex = temp.getString("index");
								}
								if(temp.has("startTime"))
								{
									tempStartTime = temp.getString("startTime");
								}
								if(temp.has("step"))
								{
									tempStep = temp.getString("step");
								}
								if(temp.has("calorie"))
								{
									tempCalorie = temp.getString("calorie");
								}
								if(temp.has("distance"))
								{
									tempDistance = temp.getString("distance");
								}
								// If the stored JSON has no result.sport.runData, this throws
								// JSONException and the method returns true.
								JSONArray targetRunDataArray = targetObject.getJSONArray("runData");
								for (int k = 0; k < targetRunDataArray.length(); k++) {
									JSONObject targetOb = (JSONObject) targetRunDataArray.get(k);
									String targetIndex = "";
									String targetStartTime = "";
									String targetStep = "";
									String targetCalorie = "";
									String targetDistance = "";

									if(targetOb.has("index")){
										targetIndex = targetOb.getString("index");
									}
									if(targetOb.has("startTime"))
									{
										targetStartTime = targetOb.getString("startTime");
									}
									Log.e(TAG, "------ServerIndex=="+targetIndex);
									if(targetOb.has("step"))
									{
										targetStep = targetOb.getString("step");
									}
									if(targetOb.has("calorie"))
									{
										targetCalorie = targetOb.getString("calorie");
									}
									if(targetOb.has("distance"))
									{
										targetDistance = targetOb.getString("distance");
									}
									if(tempIndex.equalsIgnoreCase(targetIndex) && tempStartTime.equalsIgnoreCase(targetStartTime) && tempStep.equalsIgnoreCase(targetStep) && tempCalorie.equalsIgnoreCase(targetCalorie) && tempDistance.equalsIgnoreCase(targetDistance))
									{
										return false;
									}
								}
							}
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				return true;
			}
		}

		return true;
	}
	
	/**
	 * Writes the JSON to <files>/<uid>/sport_sleep_data<timestamp> and then adds one
	 * LocalSportSleepStateTable row per date that SyncUtils extracts. All of those rows share the
	 * same file_path.
	 */
	private void saveTempDataToTarget(String tempString,String tempTimeStamp){
		try{
    		File localDirectory = new File(getFilesDir().getAbsolutePath() + "/"
					+ User.getInstance().getUid() + "/"
					+ "sport_sleep_data" + tempTimeStamp);
    		String localFilePath = User.getInstance().getUid() + "/"
					+ "sport_sleep_data" + tempTimeStamp;
    		if (localDirectory.getParentFile() != null && !localDirectory.getParentFile().exists()) {
    			localDirectory.getParentFile().mkdirs();
    		}
    		FileOutputStream fos = new FileOutputStream(localDirectory);
    		byte[] buffer = tempString.getBytes();
    		fos.write(buffer);

    		fos.flush();
    		// The sync forces the bytes to disk before any row refers to the file.
    		fos.getFD().sync();
    		fos.close();
    		List<String> times = SyncUtils.getTimesFromJsonToServer(tempString);
    		
    		for (int i = 0; i < times.size(); i++) {
    			String dateTime = times.get(i);
    			ContentValues cv = new ContentValues();
        		cv.put("user_id", User.getInstance()
        				.getUid());
        		cv.put("file_path", localFilePath);
        		cv.put("date", dateTime);
        		long currentTime = Calendar.getInstance().getTimeInMillis();
        		// date_create is stored as text, not as a number.
        		cv.put("date_create", currentTime+"");
        		Uri insertUri = resolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, cv);
        		Log.e(TAG, "save data file info to DB: " + insertUri.toString() + " dateTime= "+dateTime);
	        	
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 文件 */
	private File[] lookForUnLoadData() {
		File dataFileDir = new File(getFilesDir(), User.getInstance().getUid());

		if (!dataFileDir.exists()) {
			return new File[0];
		} else {
			if (!dataFileDir.isDirectory()) {
				return new File[0];
			} else {
				// The prefix matches the names written by saveTempDataToTarget.
				return dataFileDir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename != null
						        && filename.startsWith("sport_sleep_data");
					}
				});
			}
		}
	}
	/** 本地能量数据上传到服务器 */
	private boolean upLoadToServer() {
		Log.e(TAG, "upLoadToServer call");

		new Thread(
			new Runnable() {
				@Override
				public void run() {
					try {
						// 查找本地保存着的能量数据文件
						File[] datas = lookForUnLoadData();
						boolean upLoadSuccess = true;
						Log.e(TAG, "upLoad file count = " +datas.length);
						for (int i = 0; i < datas.length; i++) {

						StringBuffer buffer = new StringBuffer();
						File dataFile = datas[i];
						if(!dataFile.exists()){
							continue;
						}
						Log.e(TAG, "upload "+dataFile.getAbsolutePath());
						FileInputStream is = new FileInputStream(dataFile);
						BufferedReader reader = new BufferedReader(new InputStreamReader(is), 512);

						String data = null;
						while ((data = reader.readLine()) != null) {
							buffer.append(data);
							buffer.append("\n");
						}
						if (reader != null) {
							reader.close();
						}
						if (is != null) {
							is.close();
						}
						String string = buffer.toString();
						
						String mDeviceType = "001";
						// The saved timestamp is text such as "140000000042". getLong accepts
						// numeric strings, and the timestamp stays 0 if parsing fails.
						long timeStamp = 0l;
						try {
							JSONObject obj = new JSONObject(string);
							if(obj.has("timestamp")){
								timeStamp = obj.getLong("timestamp");
							}

							if(obj.has("uuid")){
								// deviceType1 is "000" for uuids starting with "XE" and "001"
								// otherwise.
								if(obj.getString("uuid").startsWith("XE")){
									mDeviceType = "000";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						SyncSportAndSleepToServerPost syncSportAndSleepToServerPost = new SyncSportAndSleepToServerPost();
						syncSportAndSleepToServerPost.setData(string);
						syncSportAndSleepToServerPost.setUid(User.getInstance()
								.getUid());
						syncSportAndSleepToServerPost.setDeviceType("1");
						syncSportAndSleepToServerPost.setTimestamp(""+timeStamp);
						syncSportAndSleepToServerPost.setDeviceType1(mDeviceType);

						BaseReturn baseReturn = PYHHttpServerUtils
						        .getSyncSportAndSleepToServer(syncSportAndSleepToServerPost);
						// On success the file is kept and only its path is recorded in fileList.
						if (baseReturn != null
						        && "true".equals(baseReturn.getStatus())) {
							fileList.add(dataFile.getAbsolutePath());
							Intent rankIntent = new Intent("refresh_rank_ui");
							sendBroadcast(rankIntent);

						} else if (baseReturn != null && "false".equals(baseReturn.getStatus()) && "0732".equals(baseReturn.getCode())) {
							dataFile.delete();
						} else {
							// Any other reply marks the run as failed, but the remaining files are
							// still uploaded.
							upLoadSuccess = false;
						}
						}
						// Message 27 means every file was accepted or discarded with code 0732.
						// Message 28 means at least one upload failed.
						if (upLoadSuccess) {
							Log.e(TAG, "upload success!");
							mHandler.sendEmptyMessage(27);
						} else {
							Log.e(TAG, "upload fail!");
							mHandler.sendEmptyMessage(28);
						}
						// This broadcast is sent only when the loop finishes. A file or IO
						// exception ends the run with no handler message and no broadcast.
						Intent intent = new Intent(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS);
						intent.putExtra(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS, upLoadSuccess);
						sendBroadcast(intent);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ConnectionException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(28);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(28);
					}
				}
			})
			.start();
		return true;
	}
}
