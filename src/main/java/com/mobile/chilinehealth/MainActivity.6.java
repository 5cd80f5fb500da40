package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncBackgroundCheng;
import com.mobile.chilinehealth.ble.bs02.SyncBackgroundbs02;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.tablelap.TableLapBusiness;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.thread.Task;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.Health;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONObject;

/**
 * Tab host activity that also binds the device sync service matching the incoming device type and
 * uploads pending sport and sleep files for the current user.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements View.OnClickListener,
		AMapLocationListener {
	protected static final String TAG = MainActivity.class.getSimpleName();
	
	private TextView tvTabHome;
	private TextView tvTabTrack;
	private TextView tvTabFriend;
	private TextView tvTabCommunity;
	private TextView tvTabMe;

	private ImageView mImageViewTabHome;
	private ImageView mImageViewTabTrend;
	private ImageView mImageViewTabFriend;
	private ImageView mImageViewTabCommunity;
	private ImageView mImageViewTabMore;

	private SyncBackground mSyncBackgroundService;
	private Intent 		   extrasIntent;
	private int 		   currentCommand;
	private SyncBackgroundCheng mSyncBackgroundServiceCheng;
	private SyncBackgroundbs02 mSyncBackgroundServicebs02;
	/**
	 * Set while the sport and sleep upload thread is inside its synchronized block.
	 * tryToUpLoadData reads it, but the real guard against starting twice is
	 * MyApplication.isUploadSportSleepDate.
	 */
	private boolean uploadDataThreadRunning;
	private boolean uoloadMobileThreadRuning;
	public static String ACTION_SPORT_SLEEP_DATA_EXCEPTION = MyApplication.PACKAGE_NAME + ".action_sport_sleep_data_exception";
	private int syncIoWay;
	private UsbBackgroundSyncService mUsbBackgroundService;
	/**
	 * Set to true when a ring sync is requested but no ring serial is stored, so no service gets
	 * bound.
	 */
	private boolean pendIntentComplete;

	private final ServiceConnection bgSyncServiceConnection;
	private final ServiceConnection usbSyncServiceConnection;
	private final ServiceConnection bgSyncServiceChengConnection;
	private final ServiceConnection bgSyncServiceConnectionbs02;
	
	/**
	 * Puts all five tabs into their unselected icon and text colour.
	 */
	private void resetTabBackground() {
		mImageViewTabHome.setBackgroundResource(R.drawable.home_normal);
		mImageViewTabTrend.setBackgroundResource(R.drawable.trend_normal);
		mImageViewTabFriend.setBackgroundResource(R.drawable.friend_normal);
		mImageViewTabCommunity.setBackgroundResource(R.drawable.community_normal);
		mImageViewTabMore.setBackgroundResource(R.drawable.more_normal);
		
		tvTabHome.setTextColor(getResources().getColor(R.color.main_bar_black));
		tvTabTrack.setTextColor(getResources().getColor(R.color.main_bar_black));
		tvTabFriend.setTextColor(getResources().getColor(R.color.main_bar_black));
		tvTabCommunity.setTextColor(getResources().getColor(R.color.main_bar_black));
		tvTabMe.setTextColor(getResources().getColor(R.color.main_bar_black));
	}

	private void startBackgroundService(){
		Log.e("LWS", "startBackgroundService");
		try {
			// A missing "dev_type" reads as 0 and falls through to the ring branch. Null extras
			// throw, are logged, and nothing is bound. 100 binds SyncBackgroundCheng, while 101
			// and 2 bind SyncBackgroundbs02.
			int devtype = extrasIntent.getExtras().getInt("dev_type");
			Log.e("LWS", "startBackgroundService :"+devtype);
			if(devtype == 100){
				// Any existing binding is released and its reference cleared first, so the bind
				// below starts from a fresh connection.
				if(mSyncBackgroundServiceCheng != null) {
					unbindService(bgSyncServiceChengConnection);
					mSyncBackgroundServiceCheng = null;
				}
				Intent bgSyncServiceChengIntent = new Intent(this, SyncBackgroundCheng.class);
				bindService(bgSyncServiceChengIntent, bgSyncServiceChengConnection, BIND_AUTO_CREATE);
			}else if(devtype == 101||devtype == 2){
				if(mSyncBackgroundServicebs02 != null){
					unbindService(bgSyncServiceConnectionbs02);
					mSyncBackgroundServicebs02 = null;
				}
				Intent bgSyncServiceChengIntent = new Intent(this, SyncBackgroundbs02.class);
				bindService(bgSyncServiceChengIntent, bgSyncServiceConnectionbs02, BIND_AUTO_CREATE);
			}else{
				LogUtils.logDebug("jerry", "devicesn : " + Utils.getRingSn());
				// The ring branch needs a stored ring serial. Without one it reports
				// ACTION_DEVICE_NOT_PAIRED instead of binding.
				if(!Utils.getRingSn().isEmpty()) {
					if(mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
					if(mUsbBackgroundService != null) {
						unbindService(usbSyncServiceConnection);
						mUsbBackgroundService = null;
					}
					// 0 binds SyncBackground and 1 binds UsbBackgroundSyncService. Any other value
					// binds neither, even though both old bindings were already released.
					if(syncIoWay == 0) {
						Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
						bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE);
					} else if (syncIoWay == 1) {
						Intent usbService = new Intent(this, UsbBackgroundSyncService.class);
						bindService(usbService, usbSyncServiceConnection, BIND_AUTO_CREATE);
					}
				} else {
					pendIntentComplete = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_PAIRED);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void tryToStartSync() {
		Log.e(TAG, "auto sync start");
		
		BluetoothAdapter mBluetoothAdapter = null;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter.isEnabled()) {

			startSync();
		} else {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Request code 1 identifies this enable-Bluetooth prompt when its result comes back.
			startActivityForResult(enableBtIntent, 1);
		}
	}

	private void startSync() {
		// Auto sync runs only on the first sync and only with a paired ring serial.
		if (!isTheFirstSync()) {
			return;
		}
		if(Utils.getRingSn().isEmpty())
			return;
		try {
			Bundle bundle = new Bundle();
			// Command 0 goes into extrasIntent before binding, so setSyncCommand later reads it
			// and passes it on to the service.
			bundle.putInt("command", 0);
			extrasIntent.putExtras(bundle);

			Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
			bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies "command" into currentCommand and hands the same extrasIntent to the bound service.
	 * If the extras are null, currentCommand is left unchanged. If the service is not bound, the
	 * command is stored but never delivered. Both cases are only logged.
	 */
	private void setSyncCommand() {
		try {
			Bundle bundle = extrasIntent.getExtras();
			currentCommand = bundle.getInt("command");
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setUsbCommand() {
		try {
			Bundle bundle = extrasIntent.getExtras();
			currentCommand = bundle.getInt("command");
			mUsbBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setSyncChengCommand() {
		try {
			Bundle bundle = extrasIntent.getExtras();
			currentCommand = bundle.getInt("command");
			mSyncBackgroundServiceCheng.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setSyncChengbs02Command() {
		try {
			Bundle bundle = extrasIntent.getExtras();
			currentCommand = bundle.getInt("command");
			mSyncBackgroundServicebs02.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void uploadHeartRateDataToServer(final Context context) {
		new Task() {
			@Override
			public void onRun() {
				HeartRateBusiness.uploadHeartRateDataToServer(context);
			}
		}.execute();
	}

	private void uploadTableLapDataToServer(final Context context) {
		new Task() {
			@Override
			public void onRun() {
				TableLapBusiness.uploadTableLapDataToServer(context);
			}
		}.execute();
	}

	private void tryToUpLoadData() {
		File[] datas = Util.lookForUnLoadData(this, User.getInstance().getUid(), 0l);
		// Nothing happens when no files are pending. The heart rate upload runs on its own Task
		// and is independent of the sport and sleep upload.
		if (datas == null || datas.length <= 0) {
			return;
		}
		if (Utils.getNetWorkStatus(this) && !uploadDataThreadRunning) {
			// upload Data;

			uploadHeartRateDataToServer(this);

			upLoadToServer();
		}
	}
	
	private boolean upLoadToServer() {
		// The flag is set before the thread starts and cleared only after the whole batch, so a
		// second call during an upload returns false and is not queued.
		if (MyApplication.isUploadSportSleepDate) {
			return false;
		}
		MyApplication.isUploadSportSleepDate = true;

		new Thread(new Runnable() {

			@Override
			public void run() { 
				String userId = User.getInstance().getUid();
		 
				ArrayList<String> uploadSuccessFiles = new ArrayList<String>();
				ArrayList<String> abnormalFiles = new ArrayList<String>();
				// Serialises this batch with any other code that locks the same object.
				synchronized (MyApplication.UPLOAD_SPORT_SLEEP_DATA) {

					try {
						uploadDataThreadRunning = true;
						File[] datas = Util.lookForUnLoadData(MainActivity.this, userId, 0l);
						boolean upLoadSuccess = false;
						boolean isSuccess = true;

						FileInputStream fileInputStream = null;
						InputStreamReader inputStreamReader = null;
						BufferedReader bufferedReader = null;
						String readString = null;

						for (int i = 0; i < datas.length; i++) {
							boolean currentUploadSuccess = false;
							String jsonString = null;
							StringBuffer stringBuffer = new StringBuffer();
							File dataFile = datas[i];

							if (dataFile.exists()) {
								// can be upload
								Log.e(TAG, "upload " + dataFile.getAbsolutePath());
								fileInputStream = new FileInputStream(dataFile);
								inputStreamReader = new InputStreamReader(fileInputStream);
								bufferedReader = new BufferedReader(inputStreamReader, 512);

								// read data
								while ((readString = bufferedReader.readLine()) != null) {
									stringBuffer.append(readString);
									stringBuffer.append("\n");
								}

								if (bufferedReader != null)
									bufferedReader.close();
								if (fileInputStream != null)
									fileInputStream.close();
								readString = null;

								jsonString = stringBuffer.toString();
								long timestamp = 0;
								// Each file must hold one JSON object. A parse error ends the
								// whole batch through the final catch, so later files are not
								// tried and UPLOAD_LOCAL_DATA_SUCCESS is not sent. A missing
								// "timestamp" is sent as "0".
								JSONObject jsonObject = new JSONObject(jsonString);
								if(jsonObject.has("timestamp")){
									timestamp = jsonObject.getLong("timestamp");
								}

								// With no user id, the loop stops at the first existing file and
								// nothing is marked uploaded.
								if (!TextUtils.isEmpty(userId)) {
									String mDeviceType = "001";
									// 标识 字段
									if (jsonObject.has("uuid")) {
										String uuid = jsonObject.getString("uuid");
										// A uuid starting with "XE" sends device type "000",
										// anything else sends "001". The DeviceType field is
										// always "1".
										if (uuid.startsWith("XE")) {
											mDeviceType = "000";
										}
									}

									// commit sport sleep data to server
									SyncSportAndSleepToServerPost syncSportAndSleepToServerPost = new SyncSportAndSleepToServerPost();
									syncSportAndSleepToServerPost.setData(jsonString);
									syncSportAndSleepToServerPost.setUid(userId);
									syncSportAndSleepToServerPost.setDeviceType("1");
									syncSportAndSleepToServerPost.setDeviceType1(mDeviceType);
									syncSportAndSleepToServerPost.setTimestamp(timestamp + "");
									BaseReturn baseReturn = PYHHttpServerUtils
											.getSyncSportAndSleepToServer(syncSportAndSleepToServerPost);

									// Status "true" and code "0732" both mark the file uploaded.
									// Code "0721" also marks it uploaded, so it is not retried,
									// but records it as abnormal. Any other status or code, or a
									// null response, clears isSuccess and leaves the file pending.
									if (baseReturn != null) {
										if ("true".equals(baseReturn.getStatus())) {
											currentUploadSuccess = true;
											uploadSuccessFiles.add(dataFile.getAbsolutePath());
											Intent refreshRank=new Intent("refresh_rank_ui");
											sendBroadcast(refreshRank);
										} else if ("false".equals(baseReturn.getStatus())) {
											if("0732".equals(baseReturn.getCode())){
												currentUploadSuccess = true;
												uploadSuccessFiles.add(dataFile.getAbsolutePath());
											}else if("0721".equals(baseReturn.getCode())){
												abnormalFiles.add(dataFile.getAbsolutePath());
												currentUploadSuccess=true;
											}else{
												isSuccess = false;
											}
										}else{
											isSuccess = false;
										}
									}else{
										isSuccess = false;
									}
									
									// upLoadSuccess means at least one file was accepted, and
									// isSuccess means none failed. For example, with 3 files of
									// which 2 are accepted, refresh_ui lists 2 paths while
									// UPLOAD_LOCAL_DATA_SUCCESS carries false.
									upLoadSuccess |= currentUploadSuccess;

									if (currentUploadSuccess) {
										// update local db
										ContentValues updateValues = new ContentValues();
										updateValues.put("upload_state", 1);
										updateValues.put("date_upload",
												System.currentTimeMillis());
										// Rows are matched on the path relative to the files dir,
										// "uid/name". For example, uid "42" and file "a" give
										// "42/a", not the absolute path used in the broadcast
										// lists.
										getContentResolver().update(
												DataStore.LocalSportSleepStateTable.CONTENT_URI,
												updateValues,
												"user_id = ? AND file_path = ? ",
												new String[] {
														userId,
														userId + "/" + dataFile.getName() });
									}
								} else {
									break;
								}
							}
						}  
						if (upLoadSuccess) {
							Log.e(TAG, "手环数据 upload success!");
							Intent intent = new Intent("refresh_ui");
							intent.putExtra("result", upLoadSuccess);
							intent.putExtra("file_name", uploadSuccessFiles);
							sendBroadcast(intent);
						} else {
							Log.e(TAG, "upload fail!");
						}
						uploadDataThreadRunning = false;
						// One exception broadcast per batch, however many files came back
						// abnormal.
						if(abnormalFiles != null && abnormalFiles.size() > 0){
							Intent intent = new Intent(ACTION_SPORT_SLEEP_DATA_EXCEPTION);
							sendBroadcast(intent);
						}
						Health.UpdateLocalChengDataEx(getContentResolver(), new Date().getTime(), 1, true, false);

						uploadDataThreadRunning = false;
						Intent intent = new Intent(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS);
						intent.putExtra(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS, isSuccess);
						sendBroadcast(intent);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (IOException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (ConnectionException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (Exception e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					}
					// This sits outside the try, so the guard is released after exceptions too.
					MyApplication.isUploadSportSleepDate = false;
				}
			}
		}).start();

		return true;
	}
	private boolean upLiteLoadToServer() {
		boolean isSuccess = true;
		// A concurrent call reports failure at once. A true return only means the task was queued,
		// not that the upload succeeded.
		if(uoloadMobileThreadRuning){
			isSuccess = false;
			sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			return isSuccess;
		}

		new SingleTask() {

			@Override
			public void onRun() {
					try {
						uoloadMobileThreadRuning = true;
						String userId = User.getInstance().getUid();

						ArrayList<String> uploadSuccessFiles = new ArrayList<String>();
						ArrayList<String> abnormalFiles = new ArrayList<String>();

							File[] datas = Util.lookLiteForUnLoadData(MainActivity.this, userId, 0l);
							boolean upLoadSuccess = false;

							FileInputStream fileInputStream = null;
							InputStreamReader inputStreamReader = null;
							BufferedReader bufferedReader = null;
							String readString = null;

							for (int i = 0; i < datas.length; i++) {
								boolean currentUploadSuccess = false;
								String jsonString = null;
								StringBuffer stringBuffer = new StringBuffer();
								File dataFile = datas[i];

								if (dataFile.exists()) {
									// can be upload
									Log.e(TAG, "upload " + dataFile.getAbsolutePath());
									fileInputStream = new FileInputStream(dataFile);
									inputStreamReader = new InputStreamReader(fileInputStream);
									bufferedReader = new BufferedReader(inputStreamReader, 512);

									// read data
									while ((readString = bufferedReader.readLine()) != null) {
										stringBuffer.append(readString);
										stringBuffer.append("\n");
									}

									if (bufferedReader != null)
										bufferedReader.close();
									if (fileInputStream != null)
										fileInputStream.close();
									readString = null;

									jsonString = stringBuffer.toString();
									long timestamp = 0;
									JSONObject jsonObject = new JSONObject(jsonString);
									if (jsonObject.has("timestamp")) {
										timestamp = jsonObject.getLong("timestamp");
									}
									// commit sport sleep data to server
									SyncSportAndSleepToServerPost syncSportAndSleepToServerPost = new SyncSportAndSleepToServerPost();
									syncSportAndSleepToServerPost.setData(jsonString);
									// The lite upload sends no second device type and does not
									// check for an empty user id.
									syncSportAndSleepToServerPost.setUid(User.getInstance().getUid());
									syncSportAndSleepToServerPost.setDeviceType("1");
									syncSportAndSleepToServerPost.setTimestamp(timestamp + "");
									BaseReturn baseReturn =
											PYHHttpServerUtils.getLiteSyncSportAndSleepToServer(syncSportAndSleepToServerPost);

									// Unaccepted responses are not tracked as failures here; the
									// file simply stays pending.
									if (baseReturn != null) {
										if ("true".equals(baseReturn.getStatus())) {
											currentUploadSuccess = true;
											Intent refreshRank = new Intent("refresh_rank_ui");
											sendBroadcast(refreshRank);
											uploadSuccessFiles.add(dataFile.getAbsolutePath());
										} else if ("false".equals(baseReturn.getStatus())) {
											if ("0732".equals(baseReturn.getCode())) {
												currentUploadSuccess = true;
												uploadSuccessFiles.add(dataFile.getAbsolutePath());
											} else if ("0721".equals(baseReturn.getCode())) {
												currentUploadSuccess = true;
												abnormalFiles.add(dataFile.getAbsolutePath());
											}
										}
									}
									upLoadSuccess |= currentUploadSuccess;
									if (currentUploadSuccess) {
										// update local db
										ContentValues updateValues = new ContentValues();
										updateValues.put("upload_state", 1);
										updateValues.put("date_upload",
												System.currentTimeMillis());
										getContentResolver().update(
												DataStore.LocalSportSleepStateTable.CONTENT_URI,
												updateValues,
												"user_id = ? AND file_path = ? ",
												new String[]{
														userId,
														userId + "/" + dataFile.getName()});
									}
								}
							}

							// Without an exception, each run sends exactly one of
							// ACITON_UPLOAD_SUCCESS or ACITON_UPLOAD_FAIL.
							if (upLoadSuccess) {
								Log.e(TAG, "计步数据 upload success!");
								Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_SUCCESS);
								sendBroadcast(intent);

								Intent intent1 = new Intent("refresh_ui");
								intent1.putExtra("result", true);
								// Unlike the ring upload, refresh_ui carries an empty file list
								// here.
								intent1.putExtra("file_name", new ArrayList());
								sendBroadcast(intent1);
							} else {
								Log.e(TAG, "计步数据 upload fail!");
								Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
								sendBroadcast(intent);
							}
							uoloadMobileThreadRuning = false;
							// The abnormal broadcast follows the success or fail broadcast, so
							// receivers can see both.
							if(abnormalFiles != null && abnormalFiles.size() > 0){
								Intent intent = new Intent(ACTION_SPORT_SLEEP_DATA_EXCEPTION);
								sendBroadcast(intent);
							}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						uoloadMobileThreadRuning = false;
						Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						uoloadMobileThreadRuning = false;
						Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
						sendBroadcast(intent);
					} catch (ConnectionException e) {
						e.printStackTrace();
						uoloadMobileThreadRuning = false;
						Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
						sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
						uoloadMobileThreadRuning = false;
						Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
						sendBroadcast(intent);
					}
			}
		}.execute();
		return isSuccess;
	}
	/**
	 * Apart from starting the upload, every outcome, whether no pending files or no network, ends
	 * in ACITON_UPLOAD_FAIL.
	 */
	private void tryLiteToUpLoadData() {
		File[] datas = Util.lookLiteForUnLoadData(this, User.getInstance().getUid(), 0l);
		Log.e("strong", "datas.length:" + datas.length);
		if (datas.length > 0) {
			// upload Data;
			if(Utils.getNetWorkStatus(this)) {

				upLiteLoadToServerNew();

			}else{
				Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
				sendBroadcast(intent);
			}
		}else{
			Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
			sendBroadcast(intent);
		}
	}
	/**
	 * Lists files under files/<uid> whose names start with "lite_sport_sleep_data". A missing
	 * directory, or a file in its place, gives an empty array.
	 */
	private File[] lookLiteForUnLoadData(){
		File dir = new File(getFilesDir(), User.getInstance().getUid());
		if(!dir.exists()) {
			return new File[] {};
		} else if(!dir.isDirectory()) {
			return new File[] {};
		}

		File[] files = dir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				if(filename != null && filename.startsWith("lite_sport_sleep_data")) {
					return true;
				}
				return false;
			}
		});
		return files;
	}
}
