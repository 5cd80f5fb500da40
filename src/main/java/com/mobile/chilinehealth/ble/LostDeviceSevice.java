/*
 * Service that keeps checking whether the user's ring is nearby. It runs a ten-second BLE scan and
 * broadcasts LOST_DEVICE_ACTION if no device named "Chili" followed by the ring serial was seen.
 * Each start calls checkLostDevice, which checks the per-user warning setting, BLE support, the
 * adapter state, idle sync flags and the BLE sync mode. It then either scans or asks the handler
 * to run the check again two minutes later. When a scan ends, STOP_SCAN_DEVICE stops it, reports
 * the result and schedules the next check, so the loop runs while the warning stays enabled. The
 * findDevice flag and MyApplication.syncing are shared by the scan thread, the scan callback and
 * the handler.
 */
package com.mobile.chilinehealth.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@SuppressLint("NewApi")
public class LostDeviceSevice extends Service {
	/**
	 * Scan window in milliseconds: 10 s pass between starting the scan and the STOP_SCAN_DEVICE
	 * message.
	 */
	private final static int SCAN_TIME = 1000 * 10;
	private final static int STOP_SCAN_DEVICE = 1;
	private final static int CHECK_LOST_DEVICE = 2;
	public static String LOST_DEVICE_ACTION = MyApplication.PACKAGE_NAME + ".LOST_DEVICE_ACTION";
	private static String TAG = LostDeviceSevice.class.getSimpleName();
	BluetoothManager bluetoothManager;
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Reset to false when each scan starts, set by the scan callback when the ring is seen, and
	 * read when the scan stops.
	 */
	boolean findDevice = false;
	
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public LostDeviceSevice getService() {
			return LostDeviceSevice.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}


	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "---onStart---");
		checkLostDevice();
	
	}

	private LeScanCallback mLeScanCallback = new LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        	Log.e(TAG, "device name=="+device.getName());
        	// Accepts only a name of the form "Chili" plus the ring serial. For example, with
        	// serial "123", "Chili123" matches, while "Chili" alone or "Chili124" does not.
        	if(device.getName()!=null&&device.getName().startsWith("Chili")&&(device.getName().length()>("Chili".length())&&device.getName().substring("Chili".length()).equals(Utils.getRingSn()))){
        		Log.e(TAG, "find the target device to stop scan!!!");
        		findDevice = true;
        	}
        }
    };
    
    private Handler mDeviceHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_SCAN_DEVICE:{
				// Clears the busy flag set in scanLeDevice, so the next check does not find BLE
				// busy.
				MyApplication.syncing = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				Log.e(TAG, "stop scan device and find the target device?? "+findDevice);
				if(!findDevice){
					Intent intent = new Intent(LOST_DEVICE_ACTION);
					sendBroadcast(intent);
				}
				// Every finished scan schedules the next check 120000 ms (two minutes) later,
				// whether or not the ring was found.
				mDeviceHandler.sendEmptyMessageDelayed(CHECK_LOST_DEVICE, 1000*60*2);
				break;
			}
			case CHECK_LOST_DEVICE:{
				checkLostDevice();
				break;
			}
			}
		}
	};
	
	private void scanLeDevice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Marks BLE as busy so checkLostDevice skips while a scan runs. The stopLeScan
				// call first ends any earlier scan that uses the same callback.
				MyApplication.syncing = true;
				findDevice = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			}
		}).start();
	}
	
	private void checkLostDevice() {
		Log.e(TAG, "checkLostDevice");
		// The settings are kept per user, in a preference file named "lostDevice" plus the uid.
		String lostPhonePreferenceName = "lostDevice"+User.getInstance().getUid();
		SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
				LostDeviceSevice.this, lostPhonePreferenceName);
		boolean enableCheckDevice = sharePreferenct.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE,
				false);

		LogUtils.logDebug("get lost device warning:"+enableCheckDevice);
		if(enableCheckDevice){
			// without BLE support the lost device can't be checked
			if (getPackageManager().hasSystemFeature(
	        		PackageManager.FEATURE_BLUETOOTH_LE)) {
				int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
				Log.e(TAG, "MyApplication.runningCommand ="+MyApplication.runningCommand+" syncIoWay="+syncIoWay+" MyApplication.syncing: "+MyApplication.syncing);
				// Scans only when Bluetooth is on, runningCommand is -1, sync I/O way is 0, and no
				// scan is running. If any of these fails, the check is tried again in two minutes.
				if(BluetoothAdapter.getDefaultAdapter().isEnabled()&&MyApplication.runningCommand == -1&&syncIoWay==DataHandleService.SYNC_BY_BLE&&!MyApplication.syncing){
					// When the day flag is true, the check scans at once. When it is false, it
					// scans only if SyncUtils.changeToDayTime gives different values for the
					// stored time and now, in the default time zone. It then sets the flag, so
					// later checks skip the comparison.
					boolean isCheckDay = sharePreferenct.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY, false);
					if(isCheckDay){
						scanLeDevice();
						mDeviceHandler.sendEmptyMessageDelayed(STOP_SCAN_DEVICE, SCAN_TIME);
					} else {
						long lastSyncTime = Long.parseLong(sharePreferenct.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY_TIME, "0"));
						TimeZone mTimeZone = TimeZone.getDefault();
						long dateTime1=SyncUtils.changeToDayTime(lastSyncTime, mTimeZone.getID());
						long dateTime2=SyncUtils.changeToDayTime(Calendar.getInstance().getTimeInMillis(), mTimeZone.getID());
						if(dateTime1!=dateTime2){
							sharePreferenct.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY, true);
							Log.e(TAG, "another day start to check!!");
							scanLeDevice();
							mDeviceHandler.sendEmptyMessageDelayed(STOP_SCAN_DEVICE, SCAN_TIME);
						} else {
							mDeviceHandler.sendEmptyMessageDelayed(CHECK_LOST_DEVICE, 1000*60*2);
							Log.e(TAG, "user has stop to check today!!");
						}
					}
				} else {
					// Pending checks are removed first, so this retry does not add a second queued
					// check.
					mDeviceHandler.removeMessages(CHECK_LOST_DEVICE);
					mDeviceHandler.sendEmptyMessageDelayed(CHECK_LOST_DEVICE, 1000*60*2);
				}
			} else {
				mDeviceHandler.sendEmptyMessageDelayed(CHECK_LOST_DEVICE, 1000*60*2);
				Log.e(TAG, "ble is not enable or ble is busy or sync way is OTG, so can't check lost device");
			}
		} else {
			// Nothing is rescheduled here, so the loop stops until the service is started again.
			Log.e(TAG, "user don't enable to check the device!!");
		}
		
	}

}
