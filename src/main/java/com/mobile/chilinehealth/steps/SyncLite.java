/*
 * Moves step records from the database into a per-user JSON file, then indexes each day in that
 * file into the local sport/sleep state table through a content provider, and reports the outcome
 * by broadcast. The three public sync methods follow the same path: read records, convert them
 * with SportRecordToJson, wrap the result in an envelope object, write it to a file named by the
 * current time, and delete the converted rows. Each then either discards the data when the clock
 * is below a fixed cutoff or records the file's dates through saveDataFileInfoToDB or its NoRefrsh
 * variant. The timeStamp field links the writer to those indexers, which rebuild the file path
 * from it, so they must run after timeStamp is set in the same call. Each public sync method ends
 * by setting MyApplication.isRefrshData to true.
 */
package com.mobile.chilinehealth.steps;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.SportItemMin;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.sync.SyncUtils;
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
import org.json.JSONStringer;

/**
 * Per-run state lives in the instance fields timeStamp and file, so concurrent calls on one
 * instance would overwrite each other's values.
 */
public class SyncLite {
  public static long startTime;
  private final String TAG = SyncLite.class.getSimpleName();
  public static final String ACTION_LITE_STORE_JSON_SUCCESS = MyApplication.PACKAGE_NAME + ".action_lite_store_success";
  public static final String ACTION_LITE_STORE_JSON_FAIL = MyApplication.PACKAGE_NAME + ".action_lite_store_fail";
  /**
   * Milliseconds captured by the latest sync run. It appears in the file name, and the indexers
   * use it to find that file again; while it is still 0 the indexers do nothing.
   */
  private long timeStamp;


  /**
   * Last file written by any run on this instance. It is not cleared when a run writes nothing, so
   * it can still point at an earlier run's file.
   */
  private File file;

  private Context mContext;

  private SportRecordToJson mSportRecordToJson;

  public SyncLite(Context context) {
    mContext = context;

    reset();
  }

  /**
   * Replaces the converter with a new one for the same context; the constructor calls this once.
   */
  public void reset() {
    mSportRecordToJson = new SportRecordToJson(mContext);
  }

  /**
   * Full sync: exports pending records, or if there are none checks for earlier files not yet
   * uploaded, then indexes the file and sends ACTION_LITE_STORE_JSON_SUCCESS.
   */
  public void doSync() {// 同步
    try {
      JSONArray mSportArray = new JSONArray();
      JSONArray mSleepArray = new JSONArray();
      JSONArray mPathArray = new JSONArray();

      /** 导出运动，睡眠数据json */
      List<SportItemMin> mSportRecords = DatabaseUtils.getSportRecords(mContext);
      // With no records the conversion is skipped and sportData stays an empty array.
      if (mSportRecords.size() > 0) {
        mSportRecordToJson.handleSportRecord(mSportRecords);

        mSportArray = mSportRecordToJson.getResult();
      }
      Random random = new Random();
      // The random tail (0 to 999) is appended as plain digits with no padding, e.g. time 5000
      // with tail 7 gives "50007" and with tail 123 gives "5000123".
      int tail = random.nextInt(1000);
      long time = Calendar.getInstance().getTimeInMillis();
      timeStamp = time;
      JSONStringer mSportSleepStringer = new JSONStringer();

      mSportSleepStringer.object();
      mSportSleepStringer.key("sportData");
      mSportSleepStringer.value(mSportArray);

      mSportSleepStringer.key("datafrom");
      mSportSleepStringer.value("1");

      // The sleep and path arrays are created empty and never filled, so they are always written
      // as [].
      mSportSleepStringer.key("liteSleepData");
      mSportSleepStringer.value(mSleepArray);
      mSportSleepStringer.key("pathdata");
      mSportSleepStringer.value(mPathArray);
      mSportSleepStringer.key("timestamp");
      mSportSleepStringer.value(time + "" + tail);
      mSportSleepStringer.endObject();
      // A file is written only when records exist; an empty run leaves timeStamp pointing at a
      // file that does not exist.
      if (mSportRecords.size() > 0) {
        String liteSportSleepData = mSportSleepStringer.toString();
        // Path is <filesDir>/<uid>/lite_sport_sleep_data<time>. The indexers rebuild the same
        // string from timeStamp, so both formats must change together.
        file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + User.getInstance().getUid() + "/"
                        + "lite_sport_sleep_data" + time);
        if (file.getParentFile() != null && !file.getParentFile().exists())
          file.getParentFile().mkdirs();
        FileOutputStream output = new FileOutputStream(file);
        byte[] bytes = liteSportSleepData.getBytes();
        output.write(bytes);
        output.flush();
        // Forces the bytes to storage before the source rows are deleted below, so the data is on
        // disk before it leaves the database.
        output.getFD().sync();
        output.close();
        // Only the converted records are deleted, and only after the write; if writing throws, the
        // catch runs and the rows stay in the database.
        DatabaseUtils.deleteSportRecords(mContext, mSportRecords);
      } else {
        // Passes 0L and the current uid; any file returned counts as data still waiting for
        // upload.
        File[] files = Util.lookLiteForUnLoadData(mContext, User.getInstance().getUid(), 0L);

        if (files != null && files.length > 0) {
          mContext.sendBroadcast(new Intent(SyncLite.ACTION_LITE_STORE_JSON_SUCCESS));
        }

      }
      // a clock earlier than 2014 means the timestamps are invalid
      if (time / 1000 < 1388505600) {
        // time is in milliseconds, so it is divided by 1000 before comparison with the cutoff in
        // seconds. Below the cutoff the file is removed, the no-list delete overload runs, and a
        // fail broadcast goes out.
        if (file != null && file.exists()) {
          file.delete();
          LogUtils.logDebug("time error,delete");
        }
        DatabaseUtils.deleteSportRecords(mContext);
        mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
      } else {
        // true makes the indexer send the success broadcast. When this run wrote no file, it finds
        // nothing for this timeStamp and sends fail broadcasts instead.
        saveDataFileInfoToDB(true);
        // Gets the same time value that is used in the file name.
        DatabaseUtils.deleteSportBeforTime(mContext, time);
        LogUtils.logDebug("time ok");
      }

    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("e:" + e.toString());
      // Any exception, including a failed write, ends in a fail broadcast; rows are kept if the
      // throw happened before deleteSportRecords.
      mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
    }
    // Set whether the run succeeded or failed.
    MyApplication.isRefrshData=true;
  }

  /**
   * Same export as doSync, but with no search for older unuploaded files. It passes false, so no
   * success broadcast is sent, although the home UI refresh still runs.
   */
  public void doLocalSync() {
    LogUtils.logWarn("Marlo","计步数据保存至文件，保存开始...");
    try {
      JSONArray mSportArray = new JSONArray();
      JSONArray mSleepArray = new JSONArray();
      JSONArray mPathArray = new JSONArray();

      /** 导出运动，睡眠数据json */
      List<SportItemMin> mSportRecords = DatabaseUtils.getSportRecords(mContext);
      if (mSportRecords.size() > 0) {
        mSportRecordToJson.handleSportRecord(mSportRecords);
        mSportArray = mSportRecordToJson.getResult();
      }
      Random random = new Random();
      int tail = random.nextInt(1000);
      long time = Calendar.getInstance().getTimeInMillis();
      timeStamp = time;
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
      mSportSleepStringer.value(time + "" + tail);
      mSportSleepStringer.endObject();
      if (mSportRecords.size() > 0) {
        String liteSportSleepData = mSportSleepStringer.toString();
        file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + User.getInstance().getUid() + "/"
                        + "lite_sport_sleep_data" + time);
        if (file.getParentFile() != null && !file.getParentFile().exists())
          file.getParentFile().mkdirs();
        FileOutputStream output = new FileOutputStream(file);
        byte[] bytes = liteSportSleepData.getBytes();
        output.write(bytes);
        output.flush();
        output.getFD().sync();
        output.close();
        LogUtils.logWarn("Marlo","计步数据保存至文件done");
        DatabaseUtils.deleteSportRecords(mContext, mSportRecords);
      }
      // Same millisecond-to-second cutoff check as doSync.
      if (time / 1000 < 1388505600) {
        if (file != null && file.exists()) {
          file.delete();
          LogUtils.logDebug("time error,delete");
        }
        DatabaseUtils.deleteSportRecords(mContext);
        mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
      } else {
        // false suppresses ACTION_LITE_STORE_JSON_SUCCESS; refreshHomeUI is still called inside.
        saveDataFileInfoToDB(false);
        DatabaseUtils.deleteSportBeforTime(mContext, time);
        LogUtils.logDebug("time ok");
      }

    } catch (Exception e) {
      e.printStackTrace();
      mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
    }
    MyApplication.isRefrshData=true;
    LogUtils.logWarn("Marlo","计步数据保存至文件，保存结束...");
  }

  /**
   * Reads this run's file back, extracts its dates with SyncUtils, and inserts one row per date.
   * It then sends the success broadcast if isUpload is true and refreshes the home UI.
   */
  private void saveDataFileInfoToDB(boolean isUpload) {

    Log.e(TAG, "------saveDataFileInfoToDB----------");
    ContentResolver contentResolver = mContext.getContentResolver();
    if (timeStamp > 0) {
      File backupFile = new File(mContext.getFilesDir().getAbsolutePath() + "/" + User.getInstance().getUid()
                                 + "/" + "lite_sport_sleep_data" + timeStamp);
      // Stored relative to the app files directory, unlike backupFile, which is absolute.
      String filePath = User.getInstance().getUid() + "/" + "lite_sport_sleep_data" + timeStamp;

      // A missing file sends a fail broadcast here and another one in the else branch below.
      if (!backupFile.exists()) {
        backupFile = null;
        mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
      }
      if (backupFile != null) {
        StringBuffer sb = new StringBuffer();
        FileInputStream fis;
        try {
          fis = new FileInputStream(backupFile);
          // Lines are rejoined with "\n", so the text passed on always ends with one newline.
          BufferedReader br = new BufferedReader(new InputStreamReader(fis), 512);
          String line = null;
          while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
          }
          if (br != null) {
            br.close();
          }
          if (fis != null) {
            fis.close();
          }

          // An empty list inserts no rows, yet the success broadcast and refresh below still run.
          List<String> dailyDates = SyncUtils.getTimesFromJsonToServer(sb.toString());

          Log.e("dailyDates:", "dailyDates:" + dailyDates.size());
          for (int i = 0; i < dailyDates.size(); i++) {
            String dateTime = dailyDates.get(i);
            ContentValues cv = new ContentValues();
            cv.put("user_id", User.getInstance().getUid());
            cv.put("file_path", filePath);
            cv.put("date", dateTime);
            // date_create is read once per row, so rows from one call can differ by a few
            // milliseconds.
            long time = Calendar.getInstance().getTimeInMillis();
            cv.put("date_create", time + "");

            // Each row records whether the current session is a visitor, as "1" or "0".
            if (com.mobile.chilinehealth.utils.Utils.isVisitor(mContext)) {
              cv.put("is_vistior", "1");
            } else {
              cv.put("is_vistior", "0");
            }

            Uri uri = contentResolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, cv);
            Log.e(TAG, "save data file info to DB: " + uri.toString() + " dateTime= " + dateTime);
          }
        } catch (FileNotFoundException e) {
          // Exceptions here are only printed; the code after the try still broadcasts success and
          // refreshes even if some rows were not inserted.
          e.printStackTrace();

        } catch (IOException e) {
          e.printStackTrace();
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (isUpload) {
          mContext.sendBroadcast(new Intent(SyncLite.ACTION_LITE_STORE_JSON_SUCCESS));
        }
        refreshHomeUI();

      } else {
        Log.e("strong", "没文件呐");
        mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));

      }
    }
  }

  /**
   * 刷新主页ui
   */

  private void refreshHomeUI() {
    // Sends "refresh_ui" with result false and an empty file_name list.
    LogUtils.logDebug("刷新中");
    Intent intent = new Intent("refresh_ui");
    intent.putExtra("result", false);
    intent.putExtra("file_name", new ArrayList<String>());
    mContext.sendBroadcast(intent);
  }

  /**
   * Variant that exits early when conversion yields nothing and omits the datafrom key. It indexes
   * through the NoRefrsh method, which sends neither a success broadcast nor a UI refresh.
   */
  public void doLocalSyncNoRefrsh() {
    try {
      JSONArray mSportArray = new JSONArray();
      JSONArray mSleepArray = new JSONArray();
      JSONArray mPathArray = new JSONArray();
      /** 导出运动，睡眠数据json */
      List<SportItemMin> mSportRecords = DatabaseUtils.getSportRecords(mContext);
      if (mSportRecords.size() > 0) {
        mSportRecordToJson.handleSportRecord(mSportRecords);

        mSportArray = mSportRecordToJson.getResult();
      }
      // Tests the converted array, not the record count. Records that convert to an empty array
      // stay in the database, and no file is written.
      if(mSportArray.length()==0){
    	  MyApplication.isRefrshData=true;
    	  return;
      }
      Random random = new Random();
      int tail = random.nextInt(1000);
      long time = Calendar.getInstance().getTimeInMillis();
      timeStamp = time;
      JSONStringer mSportSleepStringer = new JSONStringer();

      mSportSleepStringer.object();
      mSportSleepStringer.key("sportData");
      mSportSleepStringer.value(mSportArray);

      mSportSleepStringer.key("liteSleepData");
      mSportSleepStringer.value(mSleepArray);

      mSportSleepStringer.key("pathdata");
      mSportSleepStringer.value(mPathArray);
      mSportSleepStringer.key("timestamp");
      mSportSleepStringer.value(time + "" + tail);
      mSportSleepStringer.endObject();
      // After the early return, mSportArray is non-empty only if records existed, so this branch
      // is always taken here.
      if (mSportRecords.size() > 0) {
        String liteSportSleepData = mSportSleepStringer.toString();
        file = new File(mContext.getFilesDir().getAbsolutePath() + "/"
                        + User.getInstance().getUid() + "/" + "lite_sport_sleep_data" + time);
        if (file.getParentFile() != null && !file.getParentFile().exists())
          file.getParentFile().mkdirs();
        FileOutputStream output = new FileOutputStream(file);
        byte[] bytes = liteSportSleepData.getBytes();
        output.write(bytes);
        output.flush();
        output.getFD().sync();
        output.close();
        DatabaseUtils.deleteSportRecords(mContext, mSportRecords);
      }
      // Same cutoff check and cleanup as doSync.
      if (time / 1000 < 1388505600) {
        if (file != null && file.exists()) {
          file.delete();
          LogUtils.logDebug("time error,delete");
        }
        DatabaseUtils.deleteSportRecords(mContext);
        mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
      } else {
        saveDataFileInfoToDBNoRefrsh();
        DatabaseUtils.deleteSportBeforTime(mContext, time);
        LogUtils.logDebug("time ok");
      }

    } catch (Exception e) {
      e.printStackTrace();
      mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
    }
    MyApplication.isRefrshData = true;
  }

  /**
   * Same indexing as saveDataFileInfoToDB without the success broadcast or refresh. Here each
   * exception type also sends a fail broadcast.
   */
  private void saveDataFileInfoToDBNoRefrsh() {

    Log.e(TAG, "------saveDataFileInfoToDB----------");
    ContentResolver contentResolver = mContext.getContentResolver();
    if (timeStamp > 0) {
      File backupFile = new File(mContext.getFilesDir().getAbsolutePath() + "/"
                                 + User.getInstance().getUid() + "/" + "lite_sport_sleep_data"
                                 + timeStamp);
      String filePath = User.getInstance().getUid() + "/" + "lite_sport_sleep_data" + timeStamp;

      if (!backupFile.exists()) {
        backupFile = null;
        mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
      }
      if (backupFile != null) {
        StringBuffer sb = new StringBuffer();
        FileInputStream fis;
        try {
          fis = new FileInputStream(backupFile);
          BufferedReader br = new BufferedReader(new InputStreamReader(fis), 512);
          String line = null;
          while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
          }
          if (br != null) {
            br.close();
          }
          if (fis != null) {
            fis.close();
          }

          List<String> dailyDates = SyncUtils.getTimesFromJsonToServer(sb.toString());

          for (int i = 0; i < dailyDates.size(); i++) {
            String dateTime = dailyDates.get(i);
            ContentValues cv = new ContentValues();
            cv.put("user_id", User.getInstance().getUid());
            cv.put("file_path", filePath);
            cv.put("date", dateTime);
            long time = Calendar.getInstance().getTimeInMillis();
            cv.put("date_create", time + "");
            if (com.mobile.chilinehealth.utils.Utils.isVisitor(mContext)) {
              cv.put("is_vistior", "1");
            } else {
              cv.put("is_vistior", "0");
            }
            Uri uri = contentResolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, cv);
            Log.e(TAG, "save data file info to DB: " + uri.toString() + " dateTime= " + dateTime);
          }
        } catch (FileNotFoundException e) {
          e.printStackTrace();
          // Unlike saveDataFileInfoToDB, every catch branch here reports failure by broadcast.
          mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
        } catch (IOException e) {
          e.printStackTrace();
          mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
        } catch (JSONException e) {
          e.printStackTrace();
          mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
        } catch (Exception e) {
          e.printStackTrace();
          mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
        }

      } else {
        Log.e("strong", "没文件呐");
        mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
      }
    }
  }
}
