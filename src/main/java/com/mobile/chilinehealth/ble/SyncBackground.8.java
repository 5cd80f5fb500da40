package com.mobile.chilinehealth.ble;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.btsmart.BtSmartService;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.Asset;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.GetDeviceImageVersionPost;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.sync.SyncUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

@TargetApi(18)
public class SyncBackground extends Service {
    protected static final String TAG = SyncBackground.class.getSimpleName();

    public static final String ACTION_FIRMWARE_DOWNLOAD_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_SUCCESS";

    public static final String ACTION_FIRMWARE_DOWNLOAD_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_FAIL";

    public static final String ACTION_SYNC_END = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_END";

    private SyncService mService;

    private Intent currentIntent;

    private BtSmartService mBtSmartService;

    private ContentResolver resolver;

    private boolean finishSync = false;

    private boolean setSuccess = false;

    private ArrayList<String> fileList = new ArrayList<>();

    private boolean progressClosed = true;


    private boolean imageSendFinish = false;

    private boolean reupdateStart = false;

    private String osVersionToUpdate = null;
    private String bleVersionToUpdate = null;

    private String bleDownloadUrl;
    private String bleMd5;

    private int progress = 0;
    private int progressShowTime = 0;

    private long timeStamp = 0;

    private boolean mainreceiverRegisted = false;

    private int currentCommand = -1;

    private void saveDataFileInfoToDB() {
        Log.e(TAG, "------saveDataFileInfoToDB----------");

        saveTempFileToDB();

        File sportSleepDataFile = null;
        if (timeStamp > 0) {

            sportSleepDataFile = new File(getFilesDir().getAbsolutePath() + "/" + User.getInstance().getUid() + "/" + "sport_sleep_data" + timeStamp);
            String filePath = User.getInstance().getUid() + "/" + "sport_sleep_data" + timeStamp;
            if (!sportSleepDataFile.exists()) {

                sportSleepDataFile = null;
            }

            if (sportSleepDataFile != null) {
                StringBuffer sb = new StringBuffer();
                try {
                    FileInputStream stream = new FileInputStream(sportSleepDataFile);
                    InputStreamReader reader = null;
                    reader = new InputStreamReader(stream);
                    BufferedReader bb = new BufferedReader(reader, 512);
                    String str = null;
                    while ((str = bb.readLine()) != null) {
                        sb.append(str);
                        sb.append("\n");
                    }
                    if (bb != null) {

                        bb.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                    List<String> dates = SyncUtils.getTimesFromJsonToServer(sb.toString());
                    for (int i = 0; i < dates.size(); i++) {
                        String date = dates.get(i);
                        ContentValues values = new ContentValues();
                        values.put("user_id", User.getInstance().getUid());
                        values.put("file_path", filePath);
                        values.put("date", date);
                        long timeInMillis = Calendar.getInstance().getTimeInMillis();
                        values.put("date_create", timeInMillis + "");
                        Uri uri = resolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, values);
                        Log.e(TAG, "save data file info to DB: " + uri.toString() + " dateTime= " + date);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mHandler.sendEmptyMessage(29);
        }
    }

    private void storeToLocal() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    File tempFile = null;

                    if (timeStamp > 0) {

                        tempFile = new File(getFilesDir().getAbsolutePath() + "/" + User.getInstance().getUid() + "/" + "sport_sleep_data" + timeStamp);
                        if (!tempFile.exists()) {

                            tempFile = null;
                        }
                    }

                    if (tempFile != null) {
                        StringBuffer sb = new StringBuffer();
                        FileInputStream stream = new FileInputStream(tempFile);
                        InputStreamReader reader = null;
                        reader = new InputStreamReader(stream);
                        BufferedReader bb = new BufferedReader(reader, 512);
                        String str = null;
                        while ((str = bb.readLine()) != null) {
                            sb.append(str);
                            sb.append("\n");
                        }
                        if (bb != null) {

                            bb.close();
                        }
                        if (stream != null) {
                            stream.close();
                        }


                        String realName = sb.toString();
                        Map<String, String> dateTimeMap = SyncUtils.parserToDaily(User.getInstance().getUid(), realName, false);
                        Iterator<String> iter = dateTimeMap.keySet().iterator();

                        // merge each synced day into the stored home detail row, or insert a new one
                        while (iter.hasNext()) {

                            String dateTime = iter.next();
                            String jsonData = dateTimeMap.get(dateTime);
                            Log.e(TAG, "dateTime = " + dateTime);
                            Log.e(TAG, "syncResult = " + jsonData);
                            String localString = null;

                            String selectSelection = "date =? ";
                            String selectionArgs[] = {String.valueOf(dateTime)};
                            Cursor cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, selectSelection, selectionArgs, null);

                            ContentValues values = new ContentValues();

                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                if (!cursor.isAfterLast()) {
                                    int columnIndex = cursor.getColumnIndex("string");
                                    localString = cursor.getString(columnIndex);
                                    Log.e(TAG, "localString = " + localString);
                                }

                                Log.e(TAG, "localResult = " + localString);
                                if (localString == null) {
                                    localString = jsonData;
                                } else {
                                    localString = SyncUtils.mergeData(localString, jsonData, false);
                                }

                                values.put("string", localString);

                                resolver.update(DataStore.HomeDetailTable.CONTENT_URI, values, selectSelection, new String[]{dateTime});
                                Log.e(TAG, "mergedResult = " + localString);

                            } else {
                                localString = jsonData;
                                values.put("string", localString);
                                values.put("date", dateTime);
                                resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, values);
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }

                    mHandler.sendEmptyMessage(29);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    private void refreshHomeUI() {
        LogUtils.logDebug("star", "refreshHomeUI " + setSuccess);
        Intent intent = new Intent("refresh_ui");
        intent.putExtra("result", false);
        intent.putExtra("file_name", fileList);
        sendBroadcast(intent);

    }

    /**
     * 0->OS , 1-> BLE
     */
    private void updateDeviceVersion(int type) {
        Bundle mBundle = new Bundle();
        if(type == 0) {

            mBundle.putString("version", osVersionToUpdate);
        } else if(type == 1) {
            mBundle.putString("bleVersion", bleVersionToUpdate);
        }
        broadcastUpdate(SyncManager.ACTION_UPDATE_IMAGE_VERSION, mBundle);
    }


    private void startDownLoad() {
        try {
            Bundle mBundle = currentIntent.getExtras();
            String url = "";
            String md5 = "";
            String bleUrl = "";
            String bleMd5 = "";
            sendMessageToHandle(9);
            if (currentCommand == 12) {
                url = mBundle.getString("url");
                md5 = mBundle.getString("md5");
            } else if (currentCommand == 15) {
                bleUrl = mBundle.getString("bleUrl");
                bleMd5 = mBundle.getString("bleMd5");
            } else if (currentCommand == 22) {
                url = mBundle.getString("url");
                md5 = mBundle.getString("md5");
                bleUrl = mBundle.getString("bleUrl");
                bleMd5 = mBundle.getString("bleMd5");
            }
            if (!reupdateStart) {
                if (currentCommand == 15) {
                    downLoadBleFirmware(bleUrl, bleMd5);
                } else {
                    downLoadFirmware(url, md5);
                }
            } else {
                downLoadBleFirmware(bleDownloadUrl, this.bleMd5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLatestBleVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetDeviceImageVersionPost mPost = new GetDeviceImageVersionPost();

                    if(Utils.getRingSn().startsWith("XE")) {

                        mPost.setType("0");
                    } else if(Utils.isQT_2H(Utils.getRingSn())) {
                        if(User.getInstance().getRingDevice() != null && User.getInstance().getRingDevice().getBleVersion() != null) {
                            double ver = Double.parseDouble(User.getInstance().getRingDevice().getBleVersion());

                            if(ver < 0.36) {
                                mPost.setType("2");
                            } else {
                                mPost.setType("3");
                            }
                        } else {
                            mPost.setType("2");
                        }
                    } else {
                        mPost.setType("1");
                    }

                    AppVersionReturn versionReturn = PYHHttpServerUtils.getGetDeviceImageVersion(mPost);
                    if (versionReturn != null && "true".equals(versionReturn.getStatus())) {
                        bleVersionToUpdate = versionReturn.getVersion2();
                        bleDownloadUrl = versionReturn.getDownloadUrl2();
                        bleMd5 = versionReturn.getMd52();
                        mHandler.sendEmptyMessage(25);
                    } else {
                        mHandler.sendEmptyMessage(26);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(26);
                }
            }
        }).start();
    }

    private void downLoadFirmware(String url, String md5Server) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResult<Asset> result = PYHHttpServerUtils.getDownloadFile("api/" + url, null);
                    if (result != null && result.getValue() != null) {

                        String md5Local = "";
                        FileOutputStream fos = openFileOutput("firmware", MODE_PRIVATE);
                        fos.write(result.getValue().getData());
                        fos.flush();
                        fos.close();
                        File fileDir = getFilesDir();
                        File firmwareFile = new File(fileDir, "firmware");
                        if (firmwareFile.exists()) {

                            md5Local = Utils.fileToMD5(firmwareFile.getAbsolutePath());
                        }
                        Log.e(TAG, "server md5 = " + md5Server + " download md5 = " + md5Local);
                        if (md5Server.equalsIgnoreCase(md5Local)) {

                            Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_SUCCESS);
                            sendBroadcast(intent);
                        } else {

                            Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_FAIL);
                            sendBroadcast(intent);
                        }

                    } else {

                        Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_FAIL);
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_FAIL);
                    sendBroadcast(intent);
                }
            }

        }).start();
    }

    private void downLoadBleFirmware(String url, String md5Server) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResult<Asset> result = PYHHttpServerUtils.getDownloadFile("api/" + url, null);
                    if (result != null && result.getValue() != null) {

                        String md5Local = "";
                        FileOutputStream fos = openFileOutput("ble_firmware", MODE_PRIVATE);
                        fos.write(result.getValue().getData());
                        fos.flush();
                        fos.close();
                        File fileDir = getFilesDir();
                        File firmwareFile = new File(fileDir, "ble_firmware");
                        if (firmwareFile.exists()) {

                            md5Local = Utils.fileToMD5(firmwareFile.getAbsolutePath());
                        }
                        Log.e(TAG, "server md5 = " + md5Server + " download md5 = " + md5Local);
                        if (md5Server.equalsIgnoreCase(md5Local)) {

                            sendMessageToHandle(32);
                        } else {

                            Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_FAIL);
                            sendBroadcast(intent);
                        }

                    } else {

                        Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_FAIL);
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_FAIL);
                    sendBroadcast(intent);
                }
            }

        }).start();
    }

    private void sendFirmwareToDevice() {
        sendMessageToHandle(12);

        try {
            File fileDir = getFilesDir();
            File firmwareFile = new File(fileDir, "firmware");
            if (firmwareFile.exists()) {
                Device device = User.getInstance().getRingDevice();
                Log.e("fw_update", "Image path: " + firmwareFile.getAbsolutePath());
                Log.e("fw_update", "os version : " + User.getInstance().getRingDevice().getOsVersion());
                Log.e("fw_update", "ble version : " + User.getInstance().getRingDevice().getBleVersion());
                showProgressForSendImage();
                if (device != null && device.getOsVersion() != null && device.getBleVersion() != null) {

                    if ((Double.parseDouble(device.getOsVersion()) >= 1.28)
                            && !device.getBleVersion().equals("0.17")
                            && !device.getBleVersion().equals("0.34")) {

                        if (Utils.IsGalaxyNote4() || Utils.IsGalaxyNote5()) {
                            mService.sendUpdateImage(firmwareFile);
                        } else {

                            mService.sendFastUpdateImageStartCommend(firmwareFile);
                        }
                    } else {

                        mService.sendUpdateImage(firmwareFile);
                    }
                }
            } else {
                LogUtils.logDebug("fw_update", "找不到目标文件");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendBleFirmwareToDevice() {
        resetProgressBar();
        if (reupdateStart) {
            connectToDevice();
        } else {

            scanDevice();
        }
    }

    private void startUpdating() {
        sendMessageToHandle(16);
        progressShowTime = 35000;
        showProgress();
    }

    private void closeDialogAfterProgressEnd() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    while (!progressClosed) {
                        Thread.sleep(100);
                    }

                    if (mainreceiverRegisted) {
                        unregisterReceiver(mReceiver);
                        mainreceiverRegisted = false;
                    }


                    if (mBtSmartService != null) {

                        mBtSmartService.disconnect();
                        unbindService(mBtsmartServiceConnection);
                        mBtSmartService = null;
                    }

                    if (mService != null) {
                        unbindService(mServiceConnection);
                        mService = null;
                    }
                    finishSync = true;
                    MyApplication.syncing = false;
                    MyApplication.connected = false;
                    MyApplication.deviceFound = false;
                    MyApplication.mProgress = 0;

                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("result", setSuccess);
                    broadcastUpdate(ACTION_SYNC_END, mBundle);

                    if (MyApplication.runningCommand == 22 || !setSuccess) {

                        MyApplication.runningCommand = -1;
                    } else {
                        MyApplication.runningCommand = -1;
                    }

                    Log.e(TAG, "ACTION_SYNC_END 2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void resetProgressBar() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                progress = 0;
                broadcastProgress(progress);
            }
        }).start();
    }

    private void showProgressForSendImage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    finishSync = false;
                    progress = 0;
                    broadcastProgress(progress);

                    while (!finishSync) {
                        Thread.sleep(100);

                        broadcastProgress(progress);
                    }

                    if (finishSync) {
                        if (setSuccess) {
                            progress = 100;
                        } else {

                            progress = 0;

                        }
                        imageSendFinish = true;
                        broadcastProgress(progress);
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }


    private void cancelSendFirmware() {

        try {

            mService.breakSend();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
