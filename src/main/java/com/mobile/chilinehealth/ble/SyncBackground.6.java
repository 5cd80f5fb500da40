package com.mobile.chilinehealth.ble;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.btsmart.BtSmartService;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.UploadDeviceBatteryPost;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

// Background sync service for the Bluetooth device: receiver registration,
// teardown, scanning, connecting, battery upload and temp-data saving.
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SyncBackground extends Service {
	protected static final String TAG = SyncBackground.class.getSimpleName();
	public static String mDeviceAddress = null;
	public static final String ACTION_FIRMWARE_DOWNLOAD_SUCCESS = MyApplication.PACKAGE_NAME+".ACTION_FIRMWARE_DOWNLOAD_SUCCESS";
	public static final String ACTION_FIRMWARE_DOWNLOAD_FAIL = MyApplication.PACKAGE_NAME+".ACTION_FIRMWARE_DOWNLOAD_FAIL";
	public static final String ACTION_SYNC_END = MyApplication.PACKAGE_NAME+".ACTION_SYNC_END";
	public static final String ACTION_SCAN_TRY_AGAIN = MyApplication.PACKAGE_NAME+".ACTION_SCAN_TRY_AGAIN";
	public static final String ACTION_SCAN_GIVE_UP = MyApplication.PACKAGE_NAME+".ACTION_SCAN_GIVE_UP";

	private SyncService mService;
	private BtSmartService mBtSmartService;
	private int mPowerLevel;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothDevice mBluetoothDevice;

	private String mDeviceSerialNumber = null;

	private boolean scanning = false;
	private boolean foundPairedDevice = false;
	private boolean connecting = false;
	private boolean finishSync = false;
	private boolean setSuccess = false;
	private boolean progressCanBeClose = false;
	private boolean paired = false;
	private boolean mainreceiverRegisted = false;

	private int currentCommand = -1;

	
	private void doRegisterReceiver(){
		try{
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncService.ACTION_GATT_CONNECTED);
		mFilter.addAction(SyncService.ACTION_RESTART_SEND_OS_IMAGE);
		mFilter.addAction(SyncService.ACTION_GATT_CONNECT_TIMEOUT);
		mFilter.addAction(SyncService.ACTION_GATT_DISCONNECTED);
		mFilter.addAction(SyncService.ACTION_SYNC_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SYNC_END);
		mFilter.addAction(SyncService.ACTION_SYNC_FAIL);
		
		mFilter.addAction(SyncService.ACTION_SET_RTC_SUCCESS);
		mFilter.addAction(SyncService.ACTION_READ_DEVICE_INFO_SUCCESS);
		mFilter.addAction(SyncService.ACTION_READ_DEVICE_BLE_VERSION_SUCCESS);
		mFilter.addAction(SyncService.ACTION_READ_DEVICE_MODE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_READ_PERSIONAL_INFO_SUCCESS);
		mFilter.addAction(SyncService.ACTION_READ_ALARMS_SUCCESS);
		mFilter.addAction(SyncService.ACTION_READ_SPORT_DATA_SUCCESS);
		mFilter.addAction(SyncService.ACTION_READ_SLEEP_DATA_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_ALARM_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_ALARM_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_PSERSIONAL_INFO_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_PSERSIONAL_INFO_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_GOAL_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_GOAL_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_DEVICE_MODE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_DEVICE_MODE_FAIL);
		mFilter.addAction(SyncService.ACTION_FIRMWARE_SEND_SUCCESS);
		mFilter.addAction(SyncService.ACTION_FIRMWARE_SEND_BREAK);
		mFilter.addAction(SyncService.ACTION_FIRMWARE_SEND_FAIL);
		mFilter.addAction(SyncService.ACTION_UPDATE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_UPDATE_FAIL_BATTERY_LOW);
		mFilter.addAction(SyncService.ACTION_UPDATE_FAIL);
		mFilter.addAction(SyncService.ACTION_PROGRESS);
		mFilter.addAction(SyncService.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncService.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncService.ACTION_DEVICE_NOT_BOND);
		
		mFilter.addAction(SyncService.ACTION_SET_UID_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_UID_FAIL);
		mFilter.addAction(SyncService.ACTION_REMOVE_UID_SUCCESS);
		mFilter.addAction(SyncService.ACTION_FACTORY_RESET_SUCCESS);
		mFilter.addAction(SyncService.ACTION_FACTORY_RESET_FAIL);
		mFilter.addAction(ACTION_FIRMWARE_DOWNLOAD_SUCCESS);
		mFilter.addAction(ACTION_FIRMWARE_DOWNLOAD_FAIL);
		mFilter.addAction(ACTION_SCAN_TRY_AGAIN);
		mFilter.addAction(ACTION_SCAN_GIVE_UP);
		
		mFilter.addAction(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_EMERGENCY_CONTACT_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_EMERGENCY_CONTACT_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_MSG_CHANGE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_MSG_CHANGE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_MSG_CALL_CHANGE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_MSG_CALL_CHANGE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_LIGHT_CHANGE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_LIGHT_CHANGE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_CAMERA_MODE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_CAMERA_MODE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_START_CHECK_LOST_PHONE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_START_CHECK_LOST_PHONE_FAIL);
		mFilter.addAction(SyncService.ACTION_SET_STOP_CHECK_LOST_PHONE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_STOP_CHECK_LOST_PHONE_FAIL);
		mFilter.addAction(SyncService.ACTION_CAMERA_TAKE_PICTURE);
		mFilter.addAction(SyncService.ACTION_CAMERA_TAKE_PICTURE_TIMEOUT);
		mFilter.addAction(SyncService.ACTION_SET_MSG_FROM_OTHER_APP_SUCCESS);
		mFilter.addAction(SyncService.ACTION_FAST_UPDATE_OS_CHECKSUM);
		mFilter.addAction(SyncService.ACTION_SET_MSG_FROM_OTHER_APP_FAIL);
		mFilter.addAction(SyncService.ACTION_SWITCH_HEART_RATE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_READ_HEART_RATE_COMPLETE);
		registerReceiver(mReceiver, mFilter);
		
		// Set only after registerReceiver returns, so onDestroy unregisters mReceiver only if
		// registration succeeded, and only once, since the flag is cleared there.
		mainreceiverRegisted = true;
		}catch(Exception e){
			e.printStackTrace();
			// Message 34 is the shared failure signal, also used by the scan and connect paths.
			sendMessageToHandle(34);
		}
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
		try{
			// stopLeScan is called only while the scanning flag says a scan was started.
			if(scanning){
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			// The end broadcast goes out only if a sync was still running. The bundle reads
			// runningCommand before it is reset to -1, so this order must be kept.
			if(MyApplication.syncing){
				MyApplication.syncing = false;
				MyApplication.connected = false;
				MyApplication.deviceFound = false;
				progressCanBeClose = true;
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("result", setSuccess);
				mBundle.putInt("command", MyApplication.runningCommand);
				broadcastUpdate(ACTION_SYNC_END,mBundle);
				MyApplication.runningCommand = -1;
				Log.e(TAG, "ACTION_SYNC_END 1");
			}
			if (mService != null) {
	    		unbindService(mServiceConnection);
	    		mService = null;
	    	}
			if(mBtSmartService != null){
				unbindService(mBtsmartServiceConnection);
				mBtSmartService = null;
			}
			// btStateReceiver is unregistered only when currentCommand is 15, so that receiver's
			// lifetime is tied to command 15.
			if(currentCommand == 15){
				unregisterReceiver(btStateReceiver);
			}
			if(mainreceiverRegisted){
				unregisterReceiver(mReceiver);
				mainreceiverRegisted = false;
			}
			finishSync = true;
			removeAllPendingMessage();
			MyApplication.syncBackgroundActive = false;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears handler codes 0 to 26 and 99 to 111, 40 codes in all. Codes 29 and 34, which this
	 * class also posts, fall outside both ranges and are not removed here. A new handler code must
	 * go in one of these ranges to be cancelled on destroy.
	 */
	private void removeAllPendingMessage() {
		for(int i=0;i<27;i++){
			mHandler.removeMessages(i);
		}
		for(int i=99;i<112;i++){
			mHandler.removeMessages(i);
		}
	}

	/**
	 * Result codes are 0 for success, 3 for paired but still connecting, 1 for paired and not
	 * connecting, and 2 for not paired.
	 */
	private void setResultBack(){
		Log.e(TAG, "paired = "+paired);
		Intent resultIntent = new Intent();
		if(setSuccess){
			resultIntent.putExtra("result", 0);
		}else{
			if(paired){
				if(connecting){
					resultIntent.putExtra("result", 3);
				}else{
					resultIntent.putExtra("result", 1);
				}
			}else{
				resultIntent.putExtra("result", 2);
			}
		}
	}
	
	private void cancelButtonShow() {
	}
	
	private void cancelButtonHide(){
	}
	
	private void showDevoceNotFoundDialog(){
		try{
			Utils.showComplexChoiceDialog(getApplicationContext(), null
					, getString(R.string.dialog_message_device_not_found_when_sync)
					, getString(R.string.btn_try_again_label)
					, getString(R.string.dialog_cancle)
					, new MyDialogClickInterface() {
						
						@Override
						public void onClick() {
							scanDevice();
						}
					}, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void scanDevice(){
		broadcastUpdate(SyncManager.ACTION_START_SCAN_DEVICE);
		cancelButtonShow();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// The running scan is stopped before the default adapter is fetched again and
					// a new scan starts. scanning becomes true only after startLeScan returns.
					// Message 20 follows after 2000 ms.
					foundPairedDevice = false;
					sendMessageToHandle(0);
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mBluetoothAdapter=null;
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					mBluetoothAdapter.startLeScan(mLeScanCallback);
					scanning = true;
					mHandler.sendEmptyMessageDelayed(20,2000);
				}catch(Exception e){
					e.printStackTrace();
					sendMessageToHandle(34);
				}
			}
		}).start();
	}
	
	private void connectToDevice(){
		try{
			Log.e(TAG, "connect here");
			sendMessageToHandle(1);
			// Command 15 connects through BtSmartService and arms timeout message 99 after 20000
			// ms. Every other command connects through SyncService using the static
			// mDeviceAddress.
			if(currentCommand != 15){
				mService.connect(mDeviceAddress);
			}else{
				mHandler.sendEmptyMessageDelayed(99, 20000);
				mBtSmartService.connectAsClient(mBluetoothDevice, mDeviceHandler);
			}
			// Reached only if the connect call did not throw. setResultBack reads this flag to
			// choose result code 3.
			connecting = true;
		}catch(Exception e){
			e.printStackTrace();
			sendMessageToHandle(34);
		}
	}
	
	private void dialogFinishSuccess(){
		finishSync = true;
		setSuccess = true;
		setResultBack();
		// The flags are set before message 8 is posted 100 ms later, so its handler sees the final
		// state.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(8), 100);
	}
	
	private void dialogFinishFail(){
		finishSync = true;
		setSuccess = false;
		setResultBack();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(8), 100);
	}
	
	private void showBattery(){
		// With no ring device, mPowerLevel keeps its previous value, which starts at 0, and that
		// value is still uploaded.
		if(User.getInstance().getRingDevice() != null ){
			mPowerLevel = User.getInstance().getRingDevice().getBattery();
		}
		uploadBatteryToServer(mPowerLevel);
	}
	
	private void uploadBatteryToServer(final int batteryLevel) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BaseReturn baseReturn = null;
				try{
					UploadDeviceBatteryPost uploadDeviceBatteryPost = new UploadDeviceBatteryPost();
					uploadDeviceBatteryPost.setBattery(batteryLevel+"");
					uploadDeviceBatteryPost.setUid(User.getInstance().getUid());
					baseReturn = PYHHttpServerUtils.getUploadDeviceBattery(uploadDeviceBatteryPost);
				}catch(Exception e){
					e.printStackTrace();
				}
				// The local device record changes only when the server status is exactly "true".
				// preDid is then set to the serial number and the update time to the current epoch
				// milliseconds.
				if(baseReturn != null && "true".equals(baseReturn.getStatus())){
					Device device = User.getInstance().getRingDevice();
					device.setPreDid(mDeviceSerialNumber);
					device.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
					DaoHelper.getInstance().update(device);
					Log.e(TAG, "upload battery level success");
				}else{
					Log.e(TAG, "upload battery level fail");
				}
			}
		}).start();
	}
	
	/**
	 * Looks in <filesDir>/<uid>/temp_data/ and returns an empty array when that path is missing or
	 * is not a directory. File.listFiles can still return null on an I/O error.
	 */
	private File[] lookForTempSportSleepData(){
		Log.e(TAG, "---lookForTempSportSleepData---");
		File dataDir = new File(
				getFilesDir(), User.getInstance().getUid() + "/"
						+ "temp_data/");
		File[] files = new File[0];
		if (!dataDir.exists())
			return files;
		if (!dataDir.isDirectory())
			return files;
		return dataDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				Log.e(TAG, "filename: "+filename);
				return filename != null && filename.startsWith("temp_sport_sleep_data");
			}
		});
	}
	
	private void saveTempFileToDB(){
		new Thread(new Runnable() {
			public void run() {
				Log.e(TAG, "-------saveTempFileToDB--------");
				File[] temps = lookForTempSportSleepData();
				Log.e(TAG, "-------saveTempFileToDB--------temps.size=="+temps.length);
				JSONObject target = new JSONObject();
				FileInputStream in = null;
				BufferedReader reader = null;
				JSONObject tempData;
				String tempFrom;
				JSONArray tempSportData;
				String filename="";
				try{
					// Each line of a temp file is one JSON object. target is overwritten per line,
					// so only the last line read is saved.
					for(int i=0;i<temps.length;i++){
						in = new FileInputStream(temps[i]);
						reader= new BufferedReader(new InputStreamReader(in),512);
						filename = temps[i].getName();
						String line;
						// needSave starts false for every file and becomes true only through the
						// duplicate checks on a line with sportData. A file with no sportData line
						// is therefore deleted without being saved.
						boolean needSave = false;
						while((line = reader.readLine()) != null){
							Log.e(TAG, "----line: "+line);
							tempData = new JSONObject(line);
							if(tempData.has("sportData")){
								tempFrom = "";
								if(tempData.has("uuid")){
									tempFrom = tempData.getString("uuid");
								}
								tempSportData = tempData.getJSONArray("sportData");
								needSave = checkDataDuplicate(tempSportData, tempFrom);
								// A duplicate stops reading this file, and the file is then
								// deleted unsaved.
								if(!needSave){
									break;
								}
								needSave = checkDataDuplicateFromServer(tempSportData);
								if(!needSave){
									break;
								}
							}
							if(!tempData.has("sleepData")){
								// Saved records always carry a sleepData key, empty if the line
								// had none.
								tempData.put("sleepData", new JSONArray());
							}
							target = tempData;
							Log.e(TAG, "target.toString()"+target.toString());
						}
						//save data to target.timestamp file
						if(needSave){
							// The output file is named by the record's timestamp field. A missing
							// timestamp throws and sends the whole run to the catch block.
							saveTempDataToTarget(target.toString(), target.get("timestamp").toString());
							boolean result = temps[i].delete();
							Log.e(TAG, "after save to target,delete temp file "+temps[i].getName()+" "+result);
						}else{
							boolean result = temps[i].delete();
							Log.e(TAG, "the temp data is duplicate, so delete temp file "+temps[i].getName()+" "+result);
						}
					}
					if(reader != null){
						reader.close();
					}
					if(in!=null){
						in.close();
					}
					// Message 29 is sent at once when temp files existed, otherwise after 800 ms.
					if(temps.length>0){
						mHandler.sendEmptyMessage(29);
					}else{
						Message msg = Message.obtain();
						msg.what = 29;
						mHandler.sendMessageDelayed(msg, 800);
					}
				}catch(Exception e){
					e.printStackTrace();
					// Any exception, including a line that is not valid JSON, falls back to
					// saveTempFileToDBV176 for all files.
					saveTempFileToDBV176();
				}
			}
		}).start();
	}
	
}
