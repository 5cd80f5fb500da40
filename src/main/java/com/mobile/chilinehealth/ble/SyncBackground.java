package com.mobile.chilinehealth.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.ble.btsmart.BtSmartService;
import com.mobile.chilinehealth.ble.updatebleimage.ImageFileHandler;
import com.mobile.chilinehealth.sync.SyncManager;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * This only silences API-level lint for BluetoothManager, which needs API 18. It adds no runtime
 * version check.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SyncBackground extends Service {

	/**
	 * The binder hands out this service instance directly, so it only works for clients in the
	 * same process.
	 */
	private final IBinder mBinder = new LocalBinder();
	public class LocalBinder extends Binder {
		public SyncBackground getService(){
			return SyncBackground.this;
		}
	}
	protected static final String TAG = SyncBackground.class.getSimpleName();
	
	/**
	 * These string values are the Intent extra keys shared with senders and receivers. A value
	 * must stay exactly as written, including "persionalInfo", or the other side will miss the
	 * extra.
	 */
	public static final String KEY_COMMAND = "command";
	public static final String KEY_RESULT = "result";
	public static final String KEY_ERROR_CODE = "error_code";
	public static final String KEY_STEPS_GOAL = "step_goal";
	public static final String KEY_SLEEP_GOAL = "sleep_goal";
	public static final String KEY_WEIGHT_GOAL = "weight_goal";
	public static final String KEY_PERSIONAL_INFO = "persionalInfo";
	public static final String KEY_SCREEN_LIGHTUP_TYPE = "screen_lightup_type";
	public static final String KEY_SCREEN_TYPE = "screen_type";
	public static final String KEY_SCREEN_ROLLTITLE = "roll_titles";
	public static final String KEY_EMERGENCY_CONTACT_NAME = "emergency_contact_name";
	public static final String KEY_EMERGENCY_CONTACT_PHONE = "emergency_contact_phone";
	public static final String KEY_ALARM_1 = "alarm1";
	public static final String KEY_ALARM_2 = "alarm2";
	public static final String KEY_ALARM_3 = "alarm3";
	public static final String KEY_ALARM_4 = "alarm4";
	public static final String KEY_ALARM_5 = "alarm5";
	public static final String KEY_ALARM_6 = "alarm6";
	public static final String KEY_ALARM_7 = "alarm7";
	public static final String KEY_SLEEP_MODE_TYPE = "sleep_mode_type";
	public static final String KEY_SPORT_MODE_TYPE = "sport_mode_type";
	public static final String KEY_SLEEP_MODE_TYPE_PLUS = "sleep_mode_type_plus";
	public static final String KEY_SPORT_MODE_TYPE_PLUS = "sport_mode_type_plus";
	public static final String KEY_NEW_SCREEN_LIGHT_STYLE = "new_screen_light_style";
	
	public static final String KEY_FILE_NAME = "file_name";
	public static final String KEY_FIRMWARE_URL = "url";
	public static final String KEY_FIRMWARE_MD5_ON_SERVER = "md5";
	public static final String KEY_FIRMWARE_VERSION = "version";
	public static final String KEY_DEVICE_MODE = "mode";
	
	public static final String KEY_BLE_FIRMWARE_URL = "bleUrl";
	public static final String KEY_BLE_FIRMWARE_MD5_ON_SERVER = "bleMd5";
	public static final String KEY_BLE_FIRMWARE_VERSION = "bleVersion";
	
	public static final String KEY_ARG1 = "arg1";
	public static final String KEY_ARG2 = "arg2";
	public static final String KEY_ARG3 = "arg3";
	public static final String EXTRA_VALUE = "VALUE";
	public static final int REQUEST_NOTIFY = 1;
	public static final int REQUEST_READ_CHARACTERISTIC = 2 ;
	public static final int REQUEST_WRITE_CHARACTERISTIC = 3 ;
	public static final int REQUEST_READ_DESCRIPTOR = 4;
	public static final int REQUEST_WRITE_DESCRIPTOR = 5;
	
	private int mPowerLevel;
	/**
	 * Connect timeout in milliseconds: 20000 ms = 20 seconds.
	 */
	public static final int CONNECT_TOMEOUT = 20000;
	
	/**
	 * Result codes start at 0 for success. Any other value is a failure or a cancel.
	 */
	public static final int RESULT_SUCCESS = 0 ;
	public static final int RESULT_SET_FAIL = 1 ;
	public static final int RESULT_DEVICE_NOT_PAIR = 2;
	
	
	public static final int RESULT_CONNECT_CANCEL = 3;
	
	/**
	 * Each action is prefixed with MyApplication.PACKAGE_NAME, so receivers must build the name
	 * from these constants rather than from literals.
	 */
	public static final String ACTION_FIRMWARE_DOWNLOAD_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_SUCCESS";
	public static final String ACTION_FIRMWARE_DOWNLOAD_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_FAIL";
	public static final String ACTION_SYNC_START = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_START";
	public static final String ACTION_SYNC_END = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_END";
	public static final String ACTION_START_SCAN = MyApplication.PACKAGE_NAME + ".ACTION_START_SCAN";
	public static final String ACTION_SCAN_DEVICE_START = MyApplication.PACKAGE_NAME + ".ACTION_SCAN_DEVICE_START";
	public static final String ACTION_DEVICE_CONNECTED = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_CONNECTED";
	public static final String GET_HOME_ACTIVITY = MyApplication.PACKAGE_NAME + ".GET_HOME_ACTIVITY";
	public static final String ACTION_SYNC_COMPLETE = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_COMPLETE";
	public static final String ACTION_DEVICE_NOT_FOUND = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_NOT_FOUND";
	public static final String ACTION_RESEND_IMAGE = MyApplication.PACKAGE_NAME + ".ACTION_RESEND_IMAGE";
	public static final String ACTION_SCAN_TRY_AGAIN = MyApplication.PACKAGE_NAME + ".ACTION_SCAN_TRY_AGAIN";
	public static final String ACTION_SCAN_GIVE_UP = MyApplication.PACKAGE_NAME + ".ACTION_SCAN_GIVE_UP";
	public static final String ACTION_SYNC_PROGRESS = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_PROGRESS";
	private String mDeviceSerialNumber = null ;
	private boolean scanning = false ;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothDevice mBluetoothDevice;
	private boolean foundPairedDevice = false ;
	private boolean connecting = false ;
	private boolean finishSync = false ;
	private boolean setSuccess = false ;
	private SyncService mService ;
	/**
	 * This is static and public, so every instance shares it and it can be set before binding.
	 * onServiceConnected reads whatever value is there at that moment.
	 */
	public static String mDeviceAddress = null ;
	private ArrayList<String> fileList = new ArrayList<String>();
	private boolean progressCanBeClose = false;
	/**
	 * This starts true, meaning no progress display is open when the service is created.
	 */
	private boolean progressClosed = true;
	private boolean imageSendFinish = false;
	private boolean debug = false;
	private boolean paired = false;
	private boolean deviceOnBootloaderFound = false;
	private boolean reupdateStart = false;
	private String osVersionToUpdate = null;
	private String bleVersionToUpdate = null;
	private boolean btEnableStart = false;
	private boolean btRestartByProgrem = false;
	private boolean doNotSetResultBack = false;
	private int progress = 0;
	private boolean progressChange = false;
	private int progressShowTime = 0;
	private int progressLevel = 0;
	private long rtcTimeFromServer = 0;
	private long timeStamp = 0;
	private boolean mainreceiverRegisted = false;
	private int scanRetryCount = 0;
	/**
	 * This starts at -1, which matches no command value checked here. errorCode starts at -1 in
	 * the same way.
	 */
	private int currentCommand = -1;
	protected int errorCode = -1;
	private boolean networkOK = true;
	private ContentResolver resolver;
	private String bleDownloadUrl;
	private String bleMd5;
	private int syncFailResion;
	private Intent currentIntent;
	
	private BluetoothGattCharacteristic CurAppChar;
	private BluetoothGattCharacteristic ReadCSKeyChar;
	private BluetoothGattCharacteristic VersionChar;
	private BluetoothGattCharacteristic DeviceNameChar;
	private BluetoothGattCharacteristic TransferCtrlChar;
	private BluetoothGattCharacteristic DataChar;
	
	
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG,"onServiceConnected");
			mService = ((SyncService.LocalBinder) service).getService();
			// If initialize() returns false, nothing further happens. There is no connect and no
			// scan, and the Bluetooth manager and adapter stay null.
			if (mService.initialize()) {
				// This runs before connect or scan, so the uid check is cancelled before any new
				// link is started.
				if(currentCommand == 27){
					mService.cancelCheckUid();
				}
				// The manager and adapter are fetched only after initialize() succeeds. They are
				// null before the service connects.
				mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = mBluetoothManager.getAdapter();
				// Connect directly when a valid MAC address is known, otherwise scan for the device.
				String patternMac = "^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";
				Pattern pa = Pattern.compile(patternMac);
				// The pattern accepts only six colon-separated pairs of hex digits, in either
				// case, such as "00:1A:2B:3C:4D:5E". A null address, dashes or a bare
				// "001A2B3C4D5E" all fall through to scanDevice().
				if(mDeviceAddress != null && pa.matcher(mDeviceAddress).matches()){
					// MyApplication.deviceFound and ACTION_DEVICE_FOUND are set as soon as the
					// connect is requested. They do not wait for the link to come up.
					mService.connect(mDeviceAddress);
					Log.e(TAG, "Connect Device with mac adress!!");
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
					Log.e(TAG, "Connect Device from the bondedDevices!!");
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
				}else{
					scanDevice();
				}
				
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG,"onServiceDisconnected");
			// After an unexpected loss of the bound service, mService is null. Any later use must
			// check it first.
			mService = null;
		}
	};
	
	private ImageFileHandler mImageFileHandler;
	private String deviceOnBootloader;
	private BtSmartService mBtSmartService;
	private String latestBleVersion;
	private int currentActualChunkSize;
	private boolean mExpectChallenge;
	private int mAppId;
	
	
	/**
	 * Message codes come in three bands, 0–34, 99–112 and 200–202. A new code must not reuse a
	 * value already in these bands.
	 */
	private static final int MESSAGE_SCANING = 0 ;
	private static final int MESSAGE_CONNECTING = 1 ;
	private static final int MESSAGE_CONNECTED = 2 ;
	private static final int MESSAGE_CONNECT_TIMEOUT = 3 ;
	private static final int MESSAGE_DISCONNECTED = 4;
	private static final int MESSAGE_SYNCING = 5;
	private static final int MESSAGE_SYNC_COMPLETE = 6;
	private static final int MESSAGE_SYNC_FAIL = 7;
	private static final int MESSAGE_CLOSE_DIALOG = 8;
	private static final int MESSAGE_FIRMWARE_DOWNLOADING = 9;
	private static final int MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS = 10;
	private static final int MESSAGE_FIRMWARE_DOWNLOAD_FAIL = 11;
	private static final int MESSAGE_FIRMWARE_SENDING = 12;
	private static final int MESSAGE_FIRMWARE_SEND_SUCCESS = 13;
	private static final int MESSAGE_FIRMWARE_SEND_BREAK = 14;
	private static final int MESSAGE_FIRMWARE_SEND_FAIL = 15;
	private static final int MESSAGE_FIRMWARE_UPDATING = 16;
	private static final int MESSAGE_FIRMWARE_UPDATE_SUCCESS = 17;
	private static final int MESSAGE_FIRMWARE_UPDATE_FAIL = 18;
	private static final int MESSAGE_DEVICE_FOUND = 19 ;
	private static final int MESSAGE_SCAN_STOP = 20 ;
	private static final int MESSAGE_GET_SERVER_TIME_SUCCESS = 21;
	private static final int MESSAGE_GET_SERVER_TIME_FAIL = 22;
	private static final int SHOW_TOAST_MESSAGE = 23;
	private static final int SHOW_MESSAGE = 24;
	private static final int GET_LATEST_BLE_VERSION_SUCCESS = 25;
	private static final int GET_LATEST_BLE_VERSION_FAIL = 26;
	private static final int MESSAGE_UPLOAD_TO_SERVER_SUCCESS = 27 ;
	private static final int MESSAGE_UPLOAD_TO_SERVER_FAIL = 28;
	private static final int MESSAGE_STORE_TO_DATABASE_SUCCESS = 29;
	private static final int MESSAGE_STORE_TO_DATABASE_FAIL = 30;
	private static final int MESSAGE_REFRESH_HOME_DELAY = 31;
	private static final int MESSAGE_FIRMWARE_BLE_DOWNLOAD_SUCCESS = 32;
	private static final int MESSAGE_SYNC_END = 33;
	private static final int MESSAGE_EXCEPTION = 34;
	private static final int MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE = 99;
	private static final int MESSAGE_BLE_UPDATE_INITING = 100;
	private static final int MESSAGE_BLE_UPDATE_INIT_FAIL = 101;
	private static final int MESSAGE_BLE_UPDATE_INIT_SUCCESS = 102;
	private static final int MESSAGE_BLE_UPDATE_FIRMWARE_SENDING = 103;
	private static final int MESSAGE_BLE_UPDATE_FIRMWARE_SEND_SUCCESS = 104;
	private static final int MESSAGE_BLE_UPDATE_FIRMWARE_SEND_FAIL = 105;
	private static final int MESSAGE_BLE_UPDATE_FIRMWARE_UPDATING = 106;
	private static final int MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_CANCEL = 107;
	private static final int MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_PAUSE = 108;
	private static final int MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS = 109;
	private static final int MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_FAIL = 110;
	private static final int MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS_RESTART_BT_TIMEOUT = 111;
	private static final int MESSAGE_USER_DISABLE_BLUETOOTH = 112;
	
	private static final int MESSAGE_PROGRESS_CAN_BE_CLOSED = 200;
	private static final int MESSAGE_PROGRESS_CLOSED = 201;
	private static final int RESTART_SEND_OS_IMAGE = 202;
	/**
	 * These are step indices 0 to 7, not percentages. For example, PROGRESS_60 is 4 and
	 * PROGRESS_100 is 7.
	 */
	private static final int PROGRESS_0 = 0 ;
	private static final int PROGRESS_10 = 1 ;
	private static final int PROGRESS_20 = 2 ;
	private static final int PROGRESS_30 = 3 ;
	private static final int PROGRESS_60 = 4 ;
	private static final int PROGRESS_90 = 5 ;
	private static final int PROGRESS_95 = 6 ;
	private static final int PROGRESS_100 = 7 ;
	
	/**
	 * Scan window in milliseconds: 2 * 1000 = 2000 ms, so 2 seconds.
	 */
	private static final long SCAN_PERIOD = 2*1000;

	
}
