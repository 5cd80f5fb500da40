/*
 * Runs one Bluetooth LE device operation as a bound service. A caller binds, passes an intent
 * holding a command code through setCurrentIntent, and then calls startSync. For most commands it
 * binds SyncServicebs02 and connects either by the stored MAC address or through an LE scan. Once
 * connected, runCurrentCommand issues the request; the result broadcasts that mReceiver turns into
 * mHandler messages set finishSync and setSuccess and end with MESSAGE_CLOSE_DIALOG. Command 1015
 * instead binds BtSmartService, downloads a radio image and pushes it in 20-byte chunks through
 * the currentOtaState machine driven by DoNextInitTask and mBleImageUpdateHandler. Background
 * progress threads poll the shared finishSync, setSuccess and progress fields and broadcast
 * ACTION_SYNC_PROGRESS until closeDialogAfterProgressEnd tears everything down and broadcasts
 * ACTION_SYNC_END.
 */
package com.mobile.chilinehealth.ble.bs02;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.btsmart.BtSmartService;
import com.mobile.chilinehealth.ble.updatebleimage.BluetoothBondUtils;
import com.mobile.chilinehealth.ble.updatebleimage.Commands;
import com.mobile.chilinehealth.ble.updatebleimage.ImageFileHandler;
import com.mobile.chilinehealth.ble.updatebleimage.UUIDS;
import com.mobile.chilinehealth.database.model.UserInfoItem;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.Asset;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.GetBondedUserReturn;
import com.mobile.chilinehealth.http.model.GetDeviceImageVersionPost;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.http.model.UploadDeviceBatteryPost;
import com.mobile.chilinehealth.model.BondedUserInfo;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The annotation tells lint that the LE scan and GATT calls below need API level 18; it adds no
 * runtime version check.
 */
@TargetApi(18)
public class SyncBackgroundbs02 extends Service {
	
	protected static final String TAG = SyncBackgroundbs02.class.getSimpleName();
	
	/**
	 * Message codes for mHandler. Their numeric values matter: removeAllPendingMessage clears only
	 * codes 0 to 26 and 99 to 111, so the value chosen for a new code decides whether onDestroy
	 * purges it.
	 */
	private static final int SHOW_TOAST_MESSAGE = 23;
	private static final int SHOW_MESSAGE = 24;
	private static final int GET_LATEST_BLE_VERSION_SUCCESS = 25;
	private static final int GET_LATEST_BLE_VERSION_FAIL = 26;
	private static final int MESSAGE_SCANING = 0;
	private static final int MESSAGE_CONNECTING = 1;
	/**
	 * mDeviceHandler reuses MESSAGE_CONNECTED, MESSAGE_DISCONNECTED and MESSAGE_SCAN_STOP on its
	 * own queue, so these values are shared between the two handlers.
	 */
	private static final int MESSAGE_CONNECTED = 2;
	private static final int MESSAGE_CONNECT_TIMEOUT = 3;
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
	private static final int MESSAGE_DEVICE_FOUND = 19;
	private static final int MESSAGE_SCAN_STOP = 20;
	private static final int MESSAGE_GET_SERVER_TIME_SUCCESS = 21;
	private static final int MESSAGE_GET_SERVER_TIME_FAIL = 22;
	private static final int MESSAGE_UPLOAD_TO_SERVER_SUCCESS = 27;
	private static final int MESSAGE_UPLOAD_TO_SERVER_FAIL = 28;
	private static final int MESSAGE_STORE_TO_DATABASE_SUCCESS = 29;
	private static final int MESSAGE_STORE_TO_DATABASE_FAIL = 30;
	private static final int MESSAGE_REFRESH_HOME_DELAY = 31;
	private static final int MESSAGE_FULL_USER = 32;
	private static final int MESSAGE_CAN_NEXT_USER = 33;
	private static final int MESSAGE_GET_BOND_USER_FAIL = 34;
	private static final int MESSAGE_BOND_DEVICE_SUCCESS = 35;
	private static final int MESSAGE_BOND_DEVICE_FAIL = 36;
	private static final int MESSAGE_GO_NEXT = 37;
	/**
	 * Codes for the BtSmartService image-update path; they are kept in the 99 to 111 block so the
	 * purge loop in removeAllPendingMessage covers them.
	 */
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
	/**
	 * Gate messages for the progress threads: 200 marks the minimum display time as elapsed and
	 * 201 marks the progress thread as finished, which releases closeDialogAfterProgressEnd.
	 */
	private static final int MESSAGE_PROGRESS_CAN_BE_CLOSED = 200;
	private static final int MESSAGE_PROGRESS_CLOSED = 201;
	/**
	 * Stage ordinals read by showProgressForSync, not percentages; for example PROGRESS_30 has the
	 * value 3 and only caps progress at 59.
	 */
	private static final int PROGRESS_0 = 0;
	private static final int PROGRESS_10 = 1;
	private static final int PROGRESS_20 = 2;
	private static final int PROGRESS_30 = 3;
	private static final int PROGRESS_60 = 4;
	private static final int PROGRESS_90 = 5;
	private static final int PROGRESS_95 = 6;
	private static final int PROGRESS_100 = 7;

	/**
	 * Broadcast actions prefixed with the application package name. The two download actions and
	 * the scan retry and give-up actions are both sent and received by this service through
	 * mReceiver.
	 */
	public static final String ACTION_FIRMWARE_DOWNLOAD_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_SUCCESS";
	public static final String ACTION_FIRMWARE_DOWNLOAD_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_FAIL";
	public static final String ACTION_SYNC_START = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_START";
	public static final String ACTION_SYNC_END = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_END";
	public static final String ACTION_START_SCAN = MyApplication.PACKAGE_NAME + ".ACTION_START_SCAN";
	public static final String ACTION_SCAN_DEVICE_START = MyApplication.PACKAGE_NAME + ".ACTION_SCAN_DEVICE_START";
	public static final String ACTION_DEVICE_CONNECTED = MyApplication.PACKAGE_NAME  + ".ACTION_DEVICE_CONNECTED";
	public static final String ACTION_SYNC_COMPLETE = MyApplication.PACKAGE_NAME  +  ".ACTION_SYNC_COMPLETE";
	public static final String ACTION_DEVICE_NOT_FOUND = MyApplication.PACKAGE_NAME  +  ".ACTION_DEVICE_NOT_FOUND";
	public static final String ACTION_SCAN_TRY_AGAIN = MyApplication.PACKAGE_NAME  +  ".ACTION_SCAN_TRY_AGAIN";
	public static final String ACTION_SCAN_GIVE_UP = MyApplication.PACKAGE_NAME  +  ".ACTION_SCAN_GIVE_UP";
	public static final String ACTION_SYNC_PROGRESS = MyApplication.PACKAGE_NAME  +  ".ACTION_SYNC_PROGRESS";
	public static final String ACTION_SHOW_CHENG_DIALOG = MyApplication.PACKAGE_NAME + ".ACTION_SHOW_CHENG_DIALOG";
	public static final String ACTION_REFLASH_PERSONAL_INFO_UI = MyApplication.PACKAGE_NAME  +  ".ACTION_REFLASH_PERSONAL_INFO_UI";
	
	/**
	 * Milliseconds between scanDevice starting an LE scan and the delayed MESSAGE_SCAN_STOP that
	 * ends it when no match stopped it first.
	 */
	private static final long SCAN_PERIOD = 10000;

	/**
	 * Bundle keys read from the caller's intent by setCurrentIntent, startDownLoad and
	 * runCurrentCommand, and written back into that intent when a newer radio image is found.
	 */
	public static final String KEY_FIRMWARE_VERSION = "version";
	public static final String KEY_FIRMWARE_MD5_ON_SERVER = "md5";
	public static final String KEY_FIRMWARE_URL = "url";
	public static final String KEY_FILE_NAME = "file_name";
	public static final String KEY_RESULT = "result";
	public static final String KEY_ERROR_CODE = "error_code";
	public static final String KEY_COMMAND = "command";
	public static final String KEY_PERSIONAL_INFO = "persionalInfo";
	public static final String KEY_BLE_FIRMWARE_VERSION = "bleVersion";
	public static final String KEY_BLE_FIRMWARE_URL = "bleUrl";
	public static final String KEY_BLE_FIRMWARE_MD5_ON_SERVER = "bleMd5";
	public static final String KEY_DEVICE_MODE = "mode";
	public static final String KEY_ARG1 = "arg1";
	public static final String KEY_ARG2 = "arg2";
	public static final String KEY_ARG3 = "arg3";
	public static final String KEY_STEPS_GOAL = "step_goal";
	public static final String KEY_SLEEP_GOAL = "sleep_goal";
	public static final String KEY_WEIGHT_GOAL = "weight_goal";
	
	/**
	 * Result codes chosen by setResultBack from setSuccess, paired and connecting.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_SET_FAIL = 1;
	public static final int RESULT_DEVICE_NOT_PAIR = 2;
	public static final int RESULT_CONNECT_CANCEL = 3;
	
	/**
	 * Milliseconds before MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE fires for a BtSmartService
	 * connection; mDeviceHandler removes it as soon as the connection succeeds.
	 */
	public static final int CONNECT_TOMEOUT = 10000;
	
	public static final String EXTRA_VALUE = "VALUE";
	
	/**
	 * Request identifiers passed to BtSmartService with each notify, read or write request issued
	 * by the image-update code.
	 */
	public static final int REQUEST_NOTIFY = 1;
	public static final int REQUEST_READ_CHARACTERISTIC = 2;
	public static final int REQUEST_WRITE_CHARACTERISTIC = 3;
	public static final int REQUEST_READ_DESCRIPTOR = 4;
	public static final int REQUEST_WRITE_DESCRIPTOR = 5;
	
	private final IBinder mBinder = new LocalBinder();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Target MAC address. onCreate clears it when it fails the format check, and the scan callback
	 * fills it from a matching advertisement, so a null here makes onServiceConnected scan instead
	 * of connecting directly.
	 */
	private String mDeviceAddress = null;
	/**
	 * Serial number compared against advertised device names, both bare and after the "Chili" or
	 * "Chiline" prefixes, to recognise the target device.
	 */
	private String mDeviceSerialNumber = null;
	private boolean scanning = false;
	private boolean foundPairedDevice = false;
	private boolean connecting = false;
	private boolean finishSync = false;
	private boolean setSuccess = false;
	
	/**
	 * Last fail_reason received with ACTION_SYNC_FAIL; broadcastUpdate(action, bundle) attaches it
	 * to every bundled broadcast, including ACTION_SYNC_END.
	 */
	private int syncFailResion;
	
	private ArrayList<String> fileList = new ArrayList<String>();
	/**
	 * Set by MESSAGE_PROGRESS_CAN_BE_CLOSED once the minimum display time has passed; showProgress
	 * ends only when this and finishSync are both true.
	 */
	private boolean progressCanBeClose = false;
	/**
	 * Starts true so that closeDialogAfterProgressEnd does not wait when no progress thread was
	 * started; showProgress and showProgressForSync set it to false while they run.
	 */
	private boolean progressClosed = true;
	private boolean imageSendFinish = false;
	private boolean debug = false;
	/**
	 * Selects the scan mode. When true with a known serial, the scan looks for that serial; when
	 * false, it keeps the strongest "ChiliXQ" advertiser for MESSAGE_SCAN_STOP to pick.
	 */
	private boolean paired = false;
	private ContentResolver resolver;
	private ImageFileHandler mImageFileHandler;
	/**
	 * Set by the scan callback when the device advertises under its bare serial or as "OTA
	 * UPDATE"; MESSAGE_SCAN_STOP then switches to the forced radio re-update instead of reporting
	 * the normal result.
	 */
	private boolean  deviceOnBootloaderFound = false;
	/**
	 * Marks a forced re-update. It redirects the scan callback to the reconnection branch, makes
	 * startDownLoad use the server-fetched URL and MD5, and makes sendBleFirmwareToDevice connect
	 * without scanning.
	 */
	private boolean reupdateStart = false;
	private boolean isPublicMode = false;
	/**
	 * Versions reported back through updateDeviceVersion after a successful update; they come from
	 * the caller's intent or from getLatestBleVersion.
	 */
	private String osVersionToUpdate = null;
	private String bleVersionToUpdate = null;
	private String deviceOnBootloader;
	private BluetoothDevice mBluetoothDevice;
	private BtSmartService mBtSmartService;
	private Intent currentIntent;
	
	private String latestBleVersion;
	private String bleDownloadUrl;
	private String bleMd5;
	
	/**
	 * Set when btStateReceiver has already scheduled adapter.enable() for the current off event,
	 * so repeated STATE_OFF broadcasts do not enable it twice.
	 */
	private boolean btEnableStart = false;
	/**
	 * When true, adapter state changes count as a restart that is already in progress; when false,
	 * btStateReceiver treats any on or off change as a user action and aborts with
	 * MESSAGE_USER_DISABLE_BLUETOOTH.
	 */
	private boolean btRestartByProgrem = false;
	
	private SyncServicebs02 mService;
	
	private boolean doNotSetResultBack = false;
	
	/**
	 * Server time parsed in getServerTime and handed to mService.pairConfirm together with the
	 * chosen user slot.
	 */
	private long rtcTimeFromServer = 0;
	private long timeStamp = 0;
	private int scanRetryCount = 0;
	/**
	 * Stays -1 until the BtSmartService connection times out, when the handler sets it to 105.
	 */
	protected int errorCode = -1;
	private boolean networkOK = true;
	
	/**
	 * Binder for same-process clients; getService hands back this instance so the caller can
	 * invoke setCurrentIntent and startSync directly.
	 */
	public class LocalBinder extends Binder {
		
		public SyncBackgroundbs02 getService() {
			return SyncBackgroundbs02.this;
		}
	}
	
	/**
	 * Every bind resets the per-operation flags through initialize. Because that also clears
	 * paired, the caller must call setCurrentIntent after binding for its paired value to hold.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind");
		initialize();
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	/**
	 * Reads the stored device address and serial and validates the address once per service
	 * instance. The default command is 1000 until setCurrentIntent replaces it.
	 */
	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate");
		super.onCreate();
		try {
			currentCommand = 1000;
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = mBluetoothManager.getAdapter();
			if(User.getInstance().getBalanceDevice() != null ){
	
				mDeviceAddress = User.getInstance().getBalanceDevice().getMacAddress();
				mDeviceSerialNumber = User.getInstance().getBalanceDevice().getSn();
			}
			
			Log.e(TAG, "mDeviceSerialNumber = " + mDeviceSerialNumber + "mDeviceAddress = " + mDeviceAddress);
			// Requires six colon-separated pairs of hex digits. For example, "0A:1B:2C:3D:4E:5F"
			// passes, while "0A1B2C3D4E5F" fails, so mDeviceAddress is nulled and the service
			// later scans instead of connecting directly.
			String patternMac = "^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";	
			Pattern pa = Pattern.compile(patternMac);
			if (mDeviceAddress != null && !pa.matcher(mDeviceAddress).matches()){
				Log.e(TAG, "the mac address not valid");
				mDeviceAddress = null;
			}
			
			resolver = getContentResolver();
			mImageFileHandler = new ImageFileHandler();
			
			if (mDeviceSerialNumber == null || mDeviceSerialNumber.equals("")) {
				paired = false;
			}
			// showProgress loops only while this global flag is true; onDestroy clears it, which
			// also ends any progress thread still running.
			MyApplication.syncBackgroundActive = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the flow flags to idle for a new bind. It leaves currentCommand, mDeviceAddress,
	 * mBluetoothDevice, closestRssi, mEmptyIndex, otaModeSet and updateSuccess as they were, so
	 * those carry over from onCreate or from an earlier run in the same instance.
	 */
	private void initialize(){
		mService = null;
		scanning = false;
		foundPairedDevice = false;
		connecting = false;
		finishSync = false;
		setSuccess = false;
		imageSendFinish = false;
		debug = false;
		paired = false;
		deviceOnBootloaderFound = false;
		deviceOnBootloader = null;
		reupdateStart = false;
		latestBleVersion = null;
		bleDownloadUrl = null;
		bleMd5 = null;
		btEnableStart = false;
		btRestartByProgrem = false;
		doNotSetResultBack = false;
		progress = 0;
		progressChange = false;
		progressShowTime = 0;
		progressLevel = 0;
		mPowerLevel = 0;
		rtcTimeFromServer = 0;
	}
	
	/**
	 * Reads the command code from the intent extras; the extras must be present, or getInt throws.
	 * The code decides paired and which version strings later reach updateDeviceVersion.
	 */
	public void setCurrentIntent(Intent intent){
		Log.i(TAG, "---setCurrentIntent---");
		isPublicMode = false;
		currentIntent = intent;
		Bundle mBundle = currentIntent.getExtras();
		currentCommand = mBundle.getInt(KEY_COMMAND);
		// Commands 1012, 1015 and 1022 carry the target firmware versions and always count as
		// paired, so they connect to the stored device.
		if (currentCommand == 1012){
			osVersionToUpdate = mBundle.getString(KEY_FIRMWARE_VERSION);
			paired = true;
		}else if (currentCommand == 1015){
			bleVersionToUpdate = mBundle.getString(KEY_BLE_FIRMWARE_VERSION);
			paired = true;
		}else if (currentCommand == 1022){
			osVersionToUpdate = mBundle.getString(KEY_FIRMWARE_VERSION);
			bleVersionToUpdate = mBundle.getString(KEY_BLE_FIRMWARE_VERSION);
			paired = true;
		}else if(currentCommand == 1010){
			paired = false;
		}else if (currentCommand == 1035){
			isPublicMode = true;
		}else {
			paired = true;
		}
	}
	
	/**
	 * Marks the global sync state, announces ACTION_SYNC_START and binds the helper service. The
	 * rest of the flow continues asynchronously from the service connection callbacks.
	 */
	public void startSync(){
		try{
			
			Log.e(TAG, "startSync");
			MyApplication.syncing = true;
			MyApplication.runningCommand= currentCommand;
			broadcastUpdate(ACTION_SYNC_START);
			
			finishSync = false;
			// The registration flag keeps a second startSync from registering mReceiver twice.
			if (!mainreceiverRegisted){
				doRegisterReceiver();
			}
			
			// Only command 1015 uses BtSmartService and registers btStateReceiver here; onDestroy
			// unregisters btStateReceiver only when currentCommand is 1015.
			if (currentCommand != 1015){
				Intent syncService = new Intent(SyncBackgroundbs02.this,SyncServicebs02.class);
				bindService(syncService, mServiceConnection, Context.BIND_AUTO_CREATE);
			}else{
				doRegisterbtStateReceiver();
				Intent btsmartService = new Intent(this, BtSmartService.class);
				bindService(btsmartService, mBtsmartServiceConnection, Context.BIND_AUTO_CREATE);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * These helpers move work onto mHandler's thread so that worker threads, receivers and scan
	 * callbacks all change flow state in one place.
	 */
	private void sendMessageToHandle(int messageId){
		Message message = mHandler.obtainMessage(messageId);
		message.sendToTarget();
	}
	
	private void sendMessageToHandle(int messageId,long delay){
		Message message = mHandler.obtainMessage(messageId);
		mHandler.sendMessageDelayed(message, delay);
	}
	
	/**
	 * Puts the text in msg.obj, which SHOW_MESSAGE logs and SHOW_TOAST_MESSAGE shows.
	 */
	private void sendMessageToHandle(int messageId,String messageString){
		Message message = mHandler.obtainMessage(messageId);
		message.obj = messageString;
		message.sendToTarget();
	}
	
	/**
	 * Attaches the running command so listeners can tell which operation a broadcast belongs to.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		Bundle mBundle = new Bundle();
		mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}
	
	/**
	 * Adds the command and the last fail reason to the caller's bundle, changing that bundle,
	 * before broadcasting it.
	 */
	private void broadcastUpdate(final String action,Bundle mBundle){
		final Intent intent = new Intent(action);
		mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
		mBundle.putInt("fail_reason", syncFailResion);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}
	
	/**
	 * Guards registration of mReceiver; both onDestroy and closeDialogAfterProgressEnd check it
	 * and clear it, so only one of them unregisters.
	 */
	private boolean mainreceiverRegisted = false;
	/**
	 * Registers mReceiver for the SyncServicebs02 result actions and for this service's own
	 * download and scan actions; any action missing from the filter is never delivered to
	 * mReceiver.
	 */
	private void doRegisterReceiver(){
		try {
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECTED);
			mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT);
			mFilter.addAction(SyncServicebs02.ACTION_GATT_DISCONNECTED);
			mFilter.addAction(SyncServicebs02.ACTION_SYNC_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_SYNC_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_SET_RTC_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_READ_DEVICE_INFO_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_READ_DEVICE_BLE_VERSION_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_READ_DATA_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_READ_SLEEP_DATA_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_SET_PSERSIONAL_INFO_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_SET_PSERSIONAL_INFO_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_SET_GOAL_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_SET_GOAL_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_FIRMWARE_SEND_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_FIRMWARE_SEND_BREAK);
			mFilter.addAction(SyncServicebs02.ACTION_FIRMWARE_SEND_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_UPDATE_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_UPDATE_FAIL_BATTERY_LOW);
			mFilter.addAction(SyncServicebs02.ACTION_UPDATE_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_PROGRESS);
			mFilter.addAction(SyncServicebs02.ACTION_DEVICE_NOT_FOUND);
			mFilter.addAction(SyncServicebs02.ACTION_BONDED_BY_OTHERS);
			mFilter.addAction(SyncServicebs02.ACTION_DEVICE_NOT_BOND);
			mFilter.addAction(SyncServicebs02.ACTION_SET_UID_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_SET_UID_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_REMOVE_UID_SUCCESS);
			
			mFilter.addAction(SyncServicebs02.ACTION_BS02_FACTORY_RESET_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_BS02_FACTORY_RESET_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_BS02_REMOVE_USER_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_BS02_REMOVE_USER_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_FAIL);
			
			mFilter.addAction(SyncServicebs02.ACTION_BS02_START_PUBLIC_MODE_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS);
			mFilter.addAction(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_FAIL);
			mFilter.addAction(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA);
			
			
			mFilter.addAction(ACTION_FIRMWARE_DOWNLOAD_SUCCESS);
			mFilter.addAction(ACTION_FIRMWARE_DOWNLOAD_FAIL);
			mFilter.addAction(ACTION_SCAN_TRY_AGAIN);
			mFilter.addAction(ACTION_SCAN_GIVE_UP);
			registerReceiver(mReceiver, mFilter);
			mainreceiverRegisted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ensures listeners still get ACTION_SYNC_END when the service dies mid-operation, then stops
	 * the scan, unbinds both helper services, unregisters the receivers and purges queued handler
	 * messages.
	 */
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
		
		try {
			if (scanning){
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			
			if (MyApplication.syncing){
				MyApplication.syncing = false;
				MyApplication.connected = false;
				MyApplication.deviceFound = false;
				progressCanBeClose = true;
				Bundle mBundle = new Bundle();
				mBundle.putBoolean(KEY_RESULT, setSuccess);
				mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
				broadcastUpdate(ACTION_SYNC_END, mBundle);
				// runningCommand is reset only after the broadcast, because broadcastUpdate reads
				// it to fill KEY_COMMAND.
				MyApplication.runningCommand = -1;
				Log.e(TAG, "ACTION_SYNC_END 1");
			}
			
			if (mService != null) {
				unbindService(mServiceConnection);
				mService = null;
			}
			
			if (mBtSmartService != null){
				unbindService(mBtsmartServiceConnection);
				mBtSmartService = null;
			}
			
			// btStateReceiver is unregistered based on the command at destroy time; command 1022
			// switches currentCommand to 1015 before registering it, so that path is covered too.
			if (currentCommand == 1015){
				unregisterReceiver(btStateReceiver);
			}
			
			if (mainreceiverRegisted){
				unregisterReceiver(mReceiver);
				mainreceiverRegisted= false;
			}
			
			finishSync = true;
			removeAllPendingMessage();
			MyApplication.syncBackgroundActive = false;
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears queued messages for codes 0 to 26 and 99 to 111 so that delayed timeouts and close
	 * requests cannot run after onDestroy.
	 */
	private void removeAllPendingMessage(){
		for(int i=0;i<27;i++){
			mHandler.removeMessages(i);
		}
		
		for(int i=99;i<112;i++){
			mHandler.removeMessages(i);
		}
	}
	
	/**
	 * Chooses the result code. Success gives RESULT_SUCCESS. A failure while paired gives
	 * RESULT_CONNECT_CANCEL if still connecting, otherwise RESULT_SET_FAIL. An unpaired failure
	 * gives RESULT_DEVICE_NOT_PAIR, for example a 1010 scan that finds nothing.
	 */
	private void setResultBack(){
		Log.e(TAG, "paired = "+paired);
		Intent resultIntent = new Intent();
		if (setSuccess){
			resultIntent.putExtra(KEY_RESULT, RESULT_SUCCESS);
		}else{
			if (paired) {
				if (connecting){
					resultIntent.putExtra(KEY_RESULT, RESULT_CONNECT_CANCEL);
				}else{
					resultIntent.putExtra(KEY_RESULT, RESULT_SET_FAIL);
				}
			}else{
				resultIntent.putExtra(KEY_RESULT, RESULT_DEVICE_NOT_PAIR);
			}
		}
	}
	
	private void cancelButtonShow(){
	}

	
	private void cancelButtonHide() {
	}

	/**
	 * Uses the application context because a service has no activity window; the try-again button
	 * restarts scanDevice.
	 */
	private void showDevoceNotFoundDialog(){
		try {
			Utils.showSingleChoiceDialog2(getApplicationContext(), null, getString(R.string.dialog_message_device_not_found_when_sync), getString(R.string.btn_try_again_label),new MyDialogClickInterface() {

				@Override
				public void onClick() {
					scanDevice();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Announces the scan, then on a worker thread stops any previous scan, takes the default
	 * adapter again, starts an LE scan and schedules MESSAGE_SCAN_STOP after SCAN_PERIOD.
	 */
	private void scanDevice() {
		broadcastUpdate(SyncManager.ACTION_START_SCAN_DEVICE);
		cancelButtonShow();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Cleared so the scan callback can accept a match again on a retry scan.
					foundPairedDevice = false;
	                sendMessageToHandle(MESSAGE_SCANING);
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mBluetoothAdapter = null;
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					mBluetoothAdapter.startLeScan(mLeScanCallback);
					scanning = true;
					mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_STOP, SCAN_PERIOD);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}).start();
	}
	
	/**
	 * Central state machine on the main thread's looper, where the service is constructed. Each
	 * terminal case sets finishSync and setSuccess and posts MESSAGE_CLOSE_DIALOG 100 ms later;
	 * exceptions are caught here so one bad message cannot stop the queue.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MESSAGE_SCANING:
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_scaning));
					broadcastUpdate(ACTION_SCAN_DEVICE_START);
					break;
				// Reached when the scan window ends without a paired match cancelling it. There
				// are three outcomes: a device seen in its bootloader forces a radio re-update, no
				// candidate ends in failure, and a candidate starts pairing.
				case MESSAGE_SCAN_STOP:
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					scanning = false;
					if (!deviceOnBootloaderFound){
						if (mBluetoothDevice == null) {
							finishSync = true;
							setSuccess = false;
							setResultBack();
							cancelButtonShow();
							sendMessageToHandle(SHOW_MESSAGE, getString(R.string.not_find_bs02));
							mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
							Utils.showToast(SyncBackgroundbs02.this, getString(R.string.not_find_bs02));
						}else{
							// For an unpaired scan, mBluetoothDevice holds the strongest
							// candidate. For example, advertisers at -70 dBm and -55 dBm leave the
							// -55 one here, which is then connected through MESSAGE_DEVICE_FOUND
							// and paired through startPair.
							foundPairedDevice = true;
							mDeviceAddress = mBluetoothDevice.getAddress();
							sendMessageToHandle(MESSAGE_DEVICE_FOUND);
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							scanning = false;
							paired = true;
							mService.startPair();
						}

					}else{
						// Switches to the forced re-update: reupdateStart redirects the scan
						// callback and startDownLoad, and GET_LATEST_BLE_VERSION_SUCCESS later
						// swaps to BtSmartService.
						deviceOnBootloaderFound = false;
						reupdateStart = true;
						doNotSetResultBack = true;
						doRegisterbtStateReceiver();
						sendMessageToHandle(SHOW_TOAST_MESSAGE, getString(R.string.sync_message_ble_update_force));
						getLatestBleVersion();
					}
					break;
				// Removing the pending scan stop keeps a late timeout from reporting "not found"
				// after the device was already matched.
				case MESSAGE_DEVICE_FOUND:
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
					mHandler.removeMessages(MESSAGE_SCAN_STOP);
					connectToDevice();
					break;
				case MESSAGE_CONNECT_TIMEOUT:
					finishSync = true;
					setSuccess = false;
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.not_find_bs02));
					Utils.showToast(SyncBackgroundbs02.this, getString(R.string.not_find_bs02));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				// Clearing connecting makes later failures report RESULT_SET_FAIL instead of
				// RESULT_CONNECT_CANCEL; runCurrentCommand then issues the request for the
				// command.
				case MESSAGE_CONNECTED:
					Log.e(TAG, "connected ");
					connecting = false;
					MyApplication.connected = true;
					broadcastUpdate(ACTION_DEVICE_CONNECTED);
					cancelButtonHide();
					runCurrentCommand();
					break;
				case MESSAGE_DISCONNECTED:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_disconnect));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case MESSAGE_SYNCING:
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_syncing));
					break;
				// Only command 1000 finishes here. Without a network it only warns, and the result
				// still counts as success.
				case MESSAGE_SYNC_COMPLETE:
					Log.e(TAG, "Sync success");
					if (currentCommand == 1000) {
						if (!Utils.getNetWorkStatus(SyncBackgroundbs02.this)) {
							sendMessageToHandle(SHOW_MESSAGE,getString(R.string.toast_message_network_unable));
							Utils.showToast2(SyncBackgroundbs02.this, getString(R.string.no_network_to_upload_syncdata));
						}
						refreshHomeUI();
						finishSync = true;
						setSuccess = true;
						setResultBack();
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					}
					break;
				case MESSAGE_SYNC_FAIL:
					Log.e(TAG, "Sync fail");
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_sync_fail));
					cancelButtonShow();
					refreshHomeUI();
					finishSync = true;
					setSuccess = false;
					setResultBack();
					dialogFinishFail();
					break;
				case MESSAGE_CLOSE_DIALOG:
					closeDialogAfterProgressEnd();
					break;
				case MESSAGE_FIRMWARE_DOWNLOADING:
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_firmware_downloading));
					break;
				// Command 1015 sends the radio image through BtSmartService, connecting or
				// scanning first; every other command sends the main image through mService.
				case MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS:
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_firmware_download_success));
					if (currentCommand == 1015){
						sendBleFirmwareToDevice();
					}else{
						sendFirmwareToDevice();
					}
					break;
				case MESSAGE_FIRMWARE_DOWNLOAD_FAIL:
					finishSync = true;
					setSuccess = false;
					sendMessageToHandle(SHOW_TOAST_MESSAGE,getString(R.string.sync_message_firmware_download_fail));
					setResultBack();
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case MESSAGE_FIRMWARE_SENDING:
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_firmware_sending));
					cancelButtonShow();
					break;
				// Sleeps 200 ms on the handler thread before startUpdating starts its 35-second
				// progress run.
				case MESSAGE_FIRMWARE_SEND_SUCCESS:
					finishSync = true;
					setSuccess = true;
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_firmware_send_success));
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					startUpdating();
					
					break;
				case MESSAGE_FIRMWARE_SEND_BREAK:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_send_break));
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case MESSAGE_FIRMWARE_SEND_FAIL:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_send_fail));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;	
				case MESSAGE_FIRMWARE_UPDATING:
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_firmware_updating));
					break;
				// Arrives 30 seconds after ACTION_UPDATE_SUCCESS. Mode 0 reports
				// osVersionToUpdate; for command 1022 the flow switches to command 1015, fetches
				// the latest radio image and continues with that update instead of closing.
				case MESSAGE_FIRMWARE_UPDATE_SUCCESS:
					
					finishSync = true;
					setSuccess = true;
					
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_update_success));
					updateDeviceVersion(0);
					if (currentCommand != 1022) {
						setResultBack();
						cancelButtonShow();
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					}else{
						foundPairedDevice = false;
						currentCommand = 1015;
						doRegisterbtStateReceiver();
						sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_ble_update_force));
						getLatestBleVersion();
					}
					
					break;
				case MESSAGE_FIRMWARE_UPDATE_FAIL:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_update_fail));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				// Binds to the first free user slot found by getBondedUsers, or to slot 1 when
				// none was recorded. For example, slots 1, 2 and 4 in use give mEmptyIndex [3, 5,
				// 6], so slot 3 is sent to pairConfirm.
				case MESSAGE_GET_SERVER_TIME_SUCCESS:
					int bind_index = 1;
					if (mEmptyIndex.size() > 0) {
						bind_index = mEmptyIndex.get(0);
					}
					Log.e(TAG, "try to bind user index: "+bind_index);
					mService.pairConfirm(rtcTimeFromServer,bind_index);
					break;
				case MESSAGE_GET_SERVER_TIME_FAIL:
					try {
						
						Utils.showToast(SyncBackgroundbs02.this, getString(R.string.toast_message_network_unstable));
					} catch (Exception e) {
						e.printStackTrace();
					}
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					dialogFinishFail();
					break;
				case SHOW_TOAST_MESSAGE:
					try {
						Utils.showToast2(getApplicationContext(), msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Status text is only logged; no UI is shown for SHOW_MESSAGE.
				case SHOW_MESSAGE:
					String messageToShow = (String) msg.obj;
					Log.e(TAG, "syncMessage : " + messageToShow);
					break;
				// Swaps helper services. SyncServicebs02 is unbound, the fetched version, URL and
				// MD5 are written into currentIntent so startDownLoad can read them, and binding
				// BtSmartService starts the download from its connection callback.
				case GET_LATEST_BLE_VERSION_SUCCESS:
					try {
						if (mService != null) {
							unbindService(mServiceConnection);
							mService = null;
						}
						currentCommand = 1015;
						Bundle mBundle = new Bundle();
						mBundle.putInt(KEY_COMMAND, currentCommand);
						mBundle.putString(KEY_BLE_FIRMWARE_VERSION, bleVersionToUpdate);
						mBundle.putString(KEY_BLE_FIRMWARE_URL, bleDownloadUrl);
						mBundle.putString(KEY_BLE_FIRMWARE_MD5_ON_SERVER, bleMd5);
						currentIntent.putExtras(mBundle);
						broadcastUpdate(SyncManager.ACTION_BLE_REUPDATE);
						Intent btsmartService = new Intent(SyncBackgroundbs02.this, BtSmartService.class);
						bindService(btsmartService, mBtsmartServiceConnection, Context.BIND_AUTO_CREATE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case GET_LATEST_BLE_VERSION_FAIL:
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_get_ble_version_fail));
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case MESSAGE_UPLOAD_TO_SERVER_SUCCESS:
					finishSync = true;
					setSuccess = true;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_sync_complete));
					broadcastUpdate(ACTION_SYNC_COMPLETE);
					cancelButtonShow();
					refreshHomeUI();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				// A failed upload still counts as success: it falls through to
				// MESSAGE_STORE_TO_DATABASE_SUCCESS, which sets setSuccess to true.
				case MESSAGE_UPLOAD_TO_SERVER_FAIL:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_sync_fail));
					cancelButtonShow();
					mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);
					break;
				case MESSAGE_STORE_TO_DATABASE_SUCCESS:
					finishSync = true;
					setSuccess = true;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_sync_complete));
					cancelButtonShow();
					refreshHomeUI();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case MESSAGE_FULL_USER:
					try {
						Utils.showToast(SyncBackgroundbs02.this, getString(R.string.full_user_bs02));
					} catch (Exception e) {
						e.printStackTrace();
					}
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					dialogFinishFail();
					break;
				case MESSAGE_REFRESH_HOME_DELAY:
					refreshHomeUI();
					break;
				// Reached when getBondedUsers found a free slot; getServerTime then leads to
				// MESSAGE_GET_SERVER_TIME_SUCCESS and pairConfirm.
				case MESSAGE_CAN_NEXT_USER:
					getServerTime();
					break;
				case MESSAGE_GET_BOND_USER_FAIL:
					try {
						
						Utils.showToast(SyncBackgroundbs02.this, getString(R.string.toast_message_network_unstable));
					} catch (Exception e) {
						e.printStackTrace();
					}
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					dialogFinishFail();
					break;
				case MESSAGE_BOND_DEVICE_SUCCESS:
					dialogFinishSuccess();
					Utils.showToast(SyncBackgroundbs02.this, getString(R.string.binding_result_sucess));
					broadcastUpdate(ACTION_SHOW_CHENG_DIALOG);
					break;
				case MESSAGE_BOND_DEVICE_FAIL:
					Utils.showToast(SyncBackgroundbs02.this, getString(R.string.binding_result_fail));
					dialogFinishFail();
					break;
				// Sent 1 second after a public-mode success so refreshHomeUI goes out before the
				// "goto_cheng_detail" broadcast.
				case MESSAGE_GO_NEXT:
					Intent syncSuccess = new Intent("goto_cheng_detail");
					sendBroadcast(syncSuccess);
					dialogFinishSuccess();
					break;
				// The BtSmartService connection did not complete within CONNECT_TOMEOUT. The OTA
				// state resets to idle so a later connection starts the init sequence from
				// discovery.
				case MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE:
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_connect_timeout));
					currentOtaState = 0;
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					errorCode = 105;
					broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case MESSAGE_BLE_UPDATE_INITING:
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_ble_update_initing));
					break;
				case MESSAGE_BLE_UPDATE_INIT_FAIL:
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_ble_update_init_fail));
					currentOtaState = 0;
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case MESSAGE_BLE_UPDATE_INIT_SUCCESS:
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_ble_update_init_success));
					break;
				// Resets the shared progress before chunk transfer so mUiHandler's status-1
				// broadcasts start from zero.
				case MESSAGE_BLE_UPDATE_FIRMWARE_SENDING:
					progress = 0;
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_sending));
					break;
				// ResetDownloadState clears updateStarted, so a later control notification value 4
				// is read as completion, and sets finishSync before the six-second update progress
				// starts.
				case MESSAGE_BLE_UPDATE_FIRMWARE_SEND_SUCCESS:
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_firmware_send_success));
					ResetDownloadState();
					cancelButtonShow();
					sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATING);
					break;
				case MESSAGE_BLE_UPDATE_FIRMWARE_SEND_FAIL:
					sendMessageToHandle(SHOW_TOAST_MESSAGE,getString(R.string.sync_message_ble_firmware_send_fail));
					cancelButtonShow();
					finishSync = true;
					setSuccess = false;
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				// Clearing otaModeSet moves btStateReceiver to its post-update branch, where a
				// restart with updateSuccess set finishes the update instead of rescanning.
				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATING:
					otaModeSet = false;
					progressShowTime = 6000;
					showProgress();
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_ble_updating));
					break;
				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_CANCEL:
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_ble_update_cancel));
					currentOtaState = 0;
					ResetDownloadState();
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_PAUSE:
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_ble_update_pause));
					break;
				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS:
					finishSync = true;
					setSuccess = true;
					setResultBack();
					updateDeviceVersion(1);
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_update_success));
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_FAIL:
					cancelButtonShow();
					sendMessageToHandle(SHOW_MESSAGE,getString(R.string.sync_message_firmware_update_fail));
					finishSync = true;
					setSuccess = false;
					setResultBack();
					ResetDownloadState();
					break;
				// A restart that times out after a completed transfer is still reported as update
				// success.
				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS_RESTART_BT_TIMEOUT:
					mHandler.sendEmptyMessage(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS);
					break;
				case MESSAGE_USER_DISABLE_BLUETOOTH:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					Utils.showToast2(SyncBackgroundbs02.this, getString(R.string.sync_message_bt_disabled));
					break;
				case MESSAGE_PROGRESS_CAN_BE_CLOSED:
					progressCanBeClose = true;
					break;
				case MESSAGE_PROGRESS_CLOSED:
					progressClosed = true;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Starts at Integer.MIN_VALUE so the first candidate always wins. It is not reset by
	 * initialize, so a later unpaired scan in the same instance must beat the earlier best RSSI.
	 */
	private int closestRssi = Integer.MIN_VALUE;
	/**
	 * Each advertisement passes through two independent checks: a pairing match decided by paired
	 * and the serial, then an update match chosen by updateSuccess, otaModeSet and reupdateStart.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			Log.e(TAG, "scan device: " + device.getName() + " paired:" + paired);
			// Known serial without a stored address: accepts only the name "Chili" followed by the
			// serial. For example, serial "A123" matches the advertised name "ChiliA123", which
			// stops the scan and cancels MESSAGE_SCAN_STOP.
			if (paired && mDeviceSerialNumber != null && !mDeviceSerialNumber.isEmpty()) {
				if (mDeviceAddress == null && mDeviceSerialNumber != null && !mDeviceSerialNumber.isEmpty()) {
					if (device.getName() != null && device.getName().length() > "Chili".length()) {
						if (device.getName().substring("Chili".length()).equals(mDeviceSerialNumber)) {
							foundPairedDevice = true;
							mDeviceAddress = device.getAddress();
							mBluetoothDevice = device;
							sendMessageToHandle(MESSAGE_DEVICE_FOUND);
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							scanning = false;
							mHandler.removeMessages(MESSAGE_SCAN_STOP);
						}
					}
				}
			}else{
				if (device.getName() != null && device.getName().startsWith("ChiliXQ")) {
					// keep the strongest signal among the unpaired candidates
					if (rssi > closestRssi) {
						Log.e(TAG, "find a target device: "+ device.getName());
						mBluetoothDevice = device;
						closestRssi = rssi;
					}
				}
			}
			
			
			
			/** scan for update **/
			LogUtils.logDebug("updateSuccess:"+updateSuccess+" otaModeSet:"+otaModeSet+" reupdateStart:"+reupdateStart);
			// The update checks run even when the device is not being updated, so a device in its
			// bootloader is noticed during an ordinary sync scan.
			if (!updateSuccess) {
				if (!otaModeSet) {
					if (!reupdateStart) {
						// A device advertising its bare serial or "OTA UPDATE" is treated as
						// sitting in its bootloader. It is only recorded here; MESSAGE_SCAN_STOP
						// acts on it.
						if (device.getName() != null 
								&& device.getName().equals(mDeviceSerialNumber)) {
							deviceOnBootloaderFound = true;
							mBluetoothDevice = device;
							deviceOnBootloader = device.getAddress();
	
						}else if (device.getName() != null && device.getName().equals("OTA UPDATE")){
							deviceOnBootloaderFound = true;
							mBluetoothDevice = device;
							deviceOnBootloader = device.getAddress();
							
						}
						
						// Regular match with either prefix followed by the serial, accepted once
						// per scan through foundPairedDevice. "ChilineA123" matches through the
						// "Chiline" clause, because the "Chili" clause leaves "neA123".
						if ((device.getName() != null && (
								(device.getName().length() > "Chiline".length()
								&& device.getName().startsWith("Chiline") 
								&& device.getName().substring("Chiline".length()).equals(mDeviceSerialNumber))
								||(device.getName().length() > "Chili".length()
								&& device.getName().startsWith("Chili")
								&& device.getName().substring("Chili".length()).equals(mDeviceSerialNumber))))
								&& !foundPairedDevice){
							mDeviceAddress = device.getAddress();
							mBluetoothDevice = device;
							foundPairedDevice = true;
							sendMessageToHandle(MESSAGE_DEVICE_FOUND);
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							scanning = false;
							mHandler.removeMessages(MESSAGE_SCAN_STOP);
						}
	
					}else{
						
						
						// During a forced re-update, waits for the device to reappear under its
						// serial or as "OTA UPDATE" at the recorded bootloader address. It then
						// clears the old bond, marks OTA mode and connects.
						if ( (device.getName() != null && device.getName().equals(mDeviceSerialNumber))
								|| (device.getName() != null && device.getName().equals("OTA UPDATE") && device.getAddress().equals(deviceOnBootloader))){
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							mHandler.removeMessages(MESSAGE_SCAN_STOP);
							mBluetoothDevice = null;
							mBluetoothDevice = device;
							mDeviceAddress = device.getAddress();
							
							removeBondedDevices();
							otaModeSet = true;
							mconnectedMode = 1;
							connectToDevice();
						}
					}
				}else{
					
					// After OTA mode was set, the device must reappear at the same address under
					// its serial or "OTA UPDATE" before the service reconnects, with a connect
					// timeout armed.
					if (device.getAddress() != null && device.getAddress().equals(mDeviceAddress)
							&& (device.getName().equals(mDeviceSerialNumber) || device.getName().equals("OTA UPDATE"))){
						
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						mHandler.removeMessages(MESSAGE_SCAN_STOP);
						mBluetoothDevice = null;
						mBluetoothDevice = device;
						mDeviceAddress = device.getAddress();
						
						removeBondedDevices();
						mconnectedMode = 1;
						mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE, CONNECT_TOMEOUT);
						mBtSmartService.connectAsClient(device, mDeviceHandler);
					}
				}
			}else{
				// After a completed transfer, any advertisement from the known address triggers a
				// reconnect with the OTA state reset, so mDeviceHandler can finish the update.
				if (device.getAddress() != null && device.getAddress().equals(mDeviceAddress) ){
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mHandler.removeMessages(MESSAGE_SCAN_STOP);
					mBluetoothDevice = null;
					mBluetoothDevice = device;
					mDeviceAddress = device.getAddress();
					
					removeBondedDevices();
					mconnectedMode = 1;
					currentOtaState = 0;
					mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE, CONNECT_TOMEOUT);
					mBtSmartService.connectAsClient(mBluetoothDevice, mDeviceHandler);
				}
			}
		}
		
	};
	
	
	/**
	 * Stays -1 only until onCreate sets 1000; setCurrentIntent, runCurrentCommand and the update
	 * chain in mHandler overwrite it later.
	 */
	private int currentCommand = -1;
	/**
	 * Connects through SyncServicebs02 by address, or, for command 1015, through BtSmartService
	 * with mDeviceHandler and a connect timeout. Setting connecting makes setResultBack report a
	 * cancel until MESSAGE_CONNECTED arrives.
	 */
	private void connectToDevice(){
		try {
			Log.e(TAG, "connect here："+mDeviceSerialNumber);
			sendMessageToHandle(MESSAGE_CONNECTING);
			if (currentCommand != 1015){
				mService.connect(mDeviceAddress);
			}else{
				mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE, CONNECT_TOMEOUT);
				mBtSmartService.connectAsClient(mBluetoothDevice, mDeviceHandler);
			}
			connecting = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared terminal step: records the outcome and closes the flow after 100 ms, which gives a
	 * running progress thread time to post its final value.
	 */
	private void dialogFinishSuccess(){
		finishSync = true;
		setSuccess = true;
		setResultBack();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
	}
	
	private void dialogFinishFail(){
		finishSync = true;
		setSuccess = false;
		setResultBack();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
	}
	
	private int mPowerLevel = 0;
	/**
	 * Takes the battery level from the stored balance device, or keeps the last mPowerLevel when
	 * there is none, and uploads it only when checkBatteryUploaded says today's value is missing.
	 */
	private void showBattery(){
		if(User.getInstance().getBalanceDevice() != null){
			mPowerLevel = User.getInstance().getBalanceDevice().getBattery();
		}
		if (!checkBatteryUploaded()) {
			
			uploadBatteryToServer(mPowerLevel);
		}
	}
	
	/**
	 * True only when the serial is known, the last upload was for the same serial or had none
	 * recorded, less than 24 hours have passed and the day of month matches. For example, a last
	 * upload at 23:00 with now at 01:00 gives 2 hours, but the dates differ, so the battery is
	 * uploaded again.
	 */
	private boolean checkBatteryUploaded(){
		boolean upLoaded = false;
		long timeLastUpload = 0;
		String preSn = "";
		if(User.getInstance().getRingDevice() != null){
			timeLastUpload = User.getInstance().getRingDevice().getLastUpdateTime();
			preSn = User.getInstance().getRingDevice().getPreDid();
		}
		long timeNow = Calendar.getInstance().getTimeInMillis();
		long intervel = timeNow - timeLastUpload;
		Log.e(TAG, "timeNow = "+timeNow+" timeLastUpload = " +timeLastUpload);
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarLast = Calendar.getInstance();
		calendarNow.setTimeInMillis(timeNow);
		calendarLast.setTimeInMillis(timeLastUpload);
		if (mDeviceSerialNumber != null) {
			if (preSn == null || preSn.equals(mDeviceSerialNumber)) {
				if (intervel >= 0 && intervel < 24*60*60*1000) {
					if (calendarNow.get(Calendar.DATE) == calendarLast.get(Calendar.DATE)) {
						upLoaded = true;
					}
				}
			}
		}
		return upLoaded;
	}
	
	/**
	 * Posts the level on a worker thread. Only a "true" status records the serial and time on the
	 * ring device through DaoHelper, which is what checkBatteryUploaded reads next time.
	 */
	private void uploadBatteryToServer(final int batteryLevel){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				UploadDeviceBatteryPost uploadDeviceBatteryPost = new UploadDeviceBatteryPost();
				uploadDeviceBatteryPost.setBattery(""+ batteryLevel);
				uploadDeviceBatteryPost.setUid(User.getInstance().getUid());
				BaseReturn baseReturn = null;
				try {
					baseReturn = PYHHttpServerUtils.getUploadDeviceBattery(uploadDeviceBatteryPost);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
					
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
	 * Notifies the home screen with KEY_RESULT always false and the current fileList, whatever
	 * setSuccess holds.
	 */
	private void refreshHomeUI() {
		LogUtils.logDebug("star", "refreshHomeUI " + setSuccess);
		Intent syncSuccess = new Intent("refresh_ui");
		syncSuccess.putExtra(KEY_RESULT, false);
		syncSuccess.putExtra(KEY_FILE_NAME, fileList);
		sendBroadcast(syncSuccess);
	}
	
	/**
	 * Mode 0 reports the main firmware version and mode 1 the radio version; any other mode
	 * broadcasts the update-success action with no version.
	 */
	private void updateDeviceVersion(int mode){
		Bundle mBundle = new Bundle();
		if (mode == 0) {
			mBundle.putString(KEY_FIRMWARE_VERSION, osVersionToUpdate);
		}else if (mode == 1) {
			mBundle.putString(KEY_BLE_FIRMWARE_VERSION, bleVersionToUpdate);
		}
		broadcastUpdate(SyncServicebs02.ACTION_UPDATE_BS02_IMAGE_SUCCESS,mBundle);
	}
	
	/**
	 * Chooses the image URL and MD5 by command: 1012 and 1022 take the main image, and 1015 takes
	 * the radio image. A forced re-update overrides both with the server-fetched fields. Command
	 * 1022 therefore downloads the main image first and reaches the radio image only after the
	 * handler switches it to 1015.
	 */
	private void startDownLoad(){
		try{
			Bundle mBundle = currentIntent.getExtras();
			sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOADING);
			String firmwareUrl = "";
			String firmwareMd5 = "";
			String blefirmwareUrl = "";
			String blefirmwareMd5 = "";
			if (currentCommand == 1012){
				firmwareUrl = mBundle.getString(KEY_FIRMWARE_URL);
				firmwareMd5 = mBundle.getString(KEY_FIRMWARE_MD5_ON_SERVER);
			}else if (currentCommand == 1015){
				blefirmwareUrl = mBundle.getString(KEY_BLE_FIRMWARE_URL);
				blefirmwareMd5 = mBundle.getString(KEY_BLE_FIRMWARE_MD5_ON_SERVER);
			}else if(currentCommand == 1022){
				firmwareUrl = mBundle.getString(KEY_FIRMWARE_URL);
				firmwareMd5 = mBundle.getString(KEY_FIRMWARE_MD5_ON_SERVER);
				blefirmwareUrl = mBundle.getString(KEY_BLE_FIRMWARE_URL);
				blefirmwareMd5 = mBundle.getString(KEY_BLE_FIRMWARE_MD5_ON_SERVER);
			}
			if (!reupdateStart){
				if (currentCommand == 1015){
					downLoadBleFirmware(blefirmwareUrl, blefirmwareMd5);
				}else{
					downLoadFirmware(firmwareUrl,firmwareMd5);
				}
			}else{
				downLoadBleFirmware(bleDownloadUrl, bleMd5);
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server for the latest image on a worker thread, choosing type "0" or "1" by the
	 * ring serial's prefix. Only the second version, URL and MD5 of the reply are kept for the
	 * radio update.
	 */
	private void getLatestBleVersion(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					GetDeviceImageVersionPost getDeviceImageVersionPost = new GetDeviceImageVersionPost();
					if (Utils.getRingSn().startsWith("XE")) {
						getDeviceImageVersionPost.setType("0");
					}else{
						getDeviceImageVersionPost.setType("1");
					}
					AppVersionReturn appVersionReturn = PYHHttpServerUtils.getGetDeviceImageVersion(getDeviceImageVersionPost);
					if (appVersionReturn != null && "true".equals(appVersionReturn.getStatus())) {
						bleVersionToUpdate = appVersionReturn.getVersion2();
						bleDownloadUrl = appVersionReturn.getDownloadUrl2();
						bleMd5 = appVersionReturn.getMd52();
						mHandler.sendEmptyMessage(GET_LATEST_BLE_VERSION_SUCCESS);
					}else{
						mHandler.sendEmptyMessage(GET_LATEST_BLE_VERSION_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_LATEST_BLE_VERSION_FAIL);
				}
			}
		}).start();
	}
	
	
	
	/**
	 * Downloads "api/" plus the URL and writes it to the private file "firmware_bs02". It compares
	 * the file's MD5 case-insensitively with the server value and broadcasts success or failure,
	 * which mReceiver turns into handler messages. A null server MD5 throws inside the try and is
	 * reported as a failure.
	 */
	private void downLoadFirmware(final String url,final String md5){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpResult<Asset> httpResult = PYHHttpServerUtils.getDownloadFile("api/"+url,null);
					if(httpResult != null && httpResult.getValue() != null){
						String downloadMd5 = "";
						FileOutputStream fileOutputStream = openFileOutput("firmware_bs02",Context.MODE_PRIVATE);
						fileOutputStream.write(httpResult.getValue().getData());
						fileOutputStream.flush();
						fileOutputStream.close();
						
						File dataDir = getFilesDir();
						File imageFile = new File(dataDir,"firmware_bs02");
						if (imageFile.exists()){

							downloadMd5 = Utils.fileToMD5(imageFile.getAbsolutePath());
						}
						
						Log.e(TAG,"server md5 = " + md5 +" download md5 = " + downloadMd5);
						if (md5.equalsIgnoreCase(downloadMd5)){
							Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_SUCCESS);
							sendBroadcast(intent);
						}else{
							Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_FAIL);
							sendBroadcast(intent);
						}
					}else{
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
	
	/**
	 * Same as downLoadFirmware but writes "ble_firmware_bs02"; the write-complete handling in
	 * state 17 reads that exact file name.
	 */
	private void downLoadBleFirmware(final String url,final String md5){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpResult<Asset> httpResult = PYHHttpServerUtils.getDownloadFile("api/"+url,null);
					if(httpResult != null && httpResult.getValue() != null){
						String downloadMd5 = "";
						FileOutputStream fileOutputStream = openFileOutput("ble_firmware_bs02",Context.MODE_PRIVATE);
						fileOutputStream.write(httpResult.getValue().getData());
						fileOutputStream.flush();
						fileOutputStream.close();
						
						File dataDir = getFilesDir();
						File imageFile = new File(dataDir,"ble_firmware_bs02");
						if (imageFile.exists()){

							downloadMd5 = Utils.fileToMD5(imageFile.getAbsolutePath());
						}
						
						Log.e(TAG,"server md5 = " + md5 +" download md5 = " + downloadMd5);
						if (md5.equalsIgnoreCase(downloadMd5)){
							Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_SUCCESS);
							sendBroadcast(intent);
						}else{
							Intent intent = new Intent(ACTION_FIRMWARE_DOWNLOAD_FAIL);
							sendBroadcast(intent);
						}
					}else{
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

	/**
	 * Sends the downloaded main image through mService while showProgressForSendImage reports the
	 * transfer; if the file is missing, this only logs.
	 */
	private void sendFirmwareToDevice(){
	
		sendMessageToHandle(MESSAGE_FIRMWARE_SENDING);
		try {
			File dataDir = getFilesDir();
			File imageFile = new File(dataDir,"firmware_bs02");
			if (imageFile.exists()){
				showProgressForSendImage();
				mService.sendUpdateImage(imageFile);
			}else{
				Log.e(TAG, "image file don't exists");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A forced re-update already knows the device, so it connects directly; otherwise the device
	 * is found first by scanning.
	 */
	private void sendBleFirmwareToDevice(){
		resetProgressBar();
		if (reupdateStart){
			connectToDevice();
		}else{
			scanDevice();
		}
		
	}
	
	/**
	 * The device applies the image after the transfer, so a fixed 35-second progress run covers
	 * that wait.
	 */
	private void startUpdating(){
		sendMessageToHandle(MESSAGE_FIRMWARE_UPDATING);
		progressShowTime = 35 * 1000;
		showProgress();
	}
	
	/**
	 * Waits on a worker thread, in 100 ms steps, until the progress thread has posted its final
	 * value. It then disconnects, unbinds, resets the globals and broadcasts ACTION_SYNC_END with
	 * setSuccess before clearing runningCommand, which the broadcast reads.
	 */
	private void closeDialogAfterProgressEnd(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					Log.e(TAG, "closeDialogAfterProgressEnd" + progressClosed);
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
					
					if (mService != null){
						unbindService(mServiceConnection);
						mService = null;
					}
					finishSync = true;
					MyApplication.syncing = false;
					MyApplication.connected = false;
					MyApplication.deviceFound = false;
					
					MyApplication.mProgress = 0;
					Bundle mBundle = new Bundle();
					mBundle.putBoolean(KEY_RESULT, setSuccess);
					broadcastUpdate(ACTION_SYNC_END, mBundle);
					if (MyApplication.runningCommand != 1022 && !setSuccess) {
						MyApplication.runningCommand = -1;
					}else {
						MyApplication.runningCommand = -1;
					}
					Log.e(TAG, "ACTION_SYNC_END 2");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Broadcasts a zero value from a separate thread so the progress bar restarts before the radio
	 * image connection begins.
	 */
	private void resetProgressBar(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				progress = 0;
				broadcastProgress(progress);
			}
		}).start();
	}
	
	/**
	 * Rebroadcasts progress every 100 ms while mReceiver raises it from ACTION_PROGRESS. When
	 * finishSync turns true, it posts 100 on success or 0 on failure.
	 */
	private void showProgressForSendImage(){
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
					if(finishSync){
						if (setSuccess){
							progress = 100;
						}else{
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
	
	private void cancelSendFirmware(){
		try {
			mService.breakSend();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Progress state shared between receivers and background threads. progressChange flags a new
	 * value for showProgressForSync, progressShowTime sets the length of a showProgress run, and
	 * progressLevel is the current sync stage.
	 */
	private int progress = 0;
	private boolean progressChange = false;
	private int progressShowTime = 0;
	private int progressLevel = 0;
	
	/**
	 * Simulated progress for a request with no progress reports. Each 1% step takes
	 * progressShowTime/100 ms and stops at 99; the thread ends when the minimum time has passed
	 * and finishSync is set. For example, 3000 ms gives 30 ms steps, so a result after 1 second
	 * still waits until about 3 seconds and then jumps to 100 or 0.
	 */
	private void showProgress(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Scheduled before the flags are reset; with progressShowTime of 0 the message
					// is due at once, and the step interval becomes 0.
					sendMessageToHandle(MESSAGE_PROGRESS_CAN_BE_CLOSED,progressShowTime);
					long progressIntervel = progressShowTime / 100;
					progressCanBeClose = false;
					progressClosed = false;
					finishSync = false;
					progress = 0;
					broadcastProgress(progress);
					Log.e(TAG, "syncBackgroundActive: "+MyApplication.syncBackgroundActive+" progressCanBeClose"+progressCanBeClose);
					while (MyApplication.syncBackgroundActive) {
						if(progressCanBeClose && finishSync) {
							break;
						}
						Thread.sleep(progressIntervel);
						progress++;
						if (progress >= 99){
							progress = 99;
						}
						broadcastProgress(progress);
					}
					// If onDestroy cleared syncBackgroundActive first, finishSync may still be
					// false here, and then no final value or MESSAGE_PROGRESS_CLOSED is posted.
					if(finishSync){
						if (setSuccess){
							progress = 100;
						}else{
							progress = 0;
						}
						sendMessageToHandle(MESSAGE_PROGRESS_CLOSED);
						broadcastProgress(progress);
						Log.e(TAG, "progress thread end");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Stage-driven progress for command 1000. mReceiver sets progressLevel, progress and
	 * progressChange as each part of the sync reports back, and this loop fixes or caps the value
	 * per stage, broadcasting only when progressChange is set and polling every 10 ms.
	 */
	private void showProgressForSync() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					progressCanBeClose = false;
					progressClosed = false;
					finishSync = false;
					progress = 0;
					broadcastProgress(progress);
					while (!finishSync) {
						switch (progressLevel) {
						case PROGRESS_0:
							progress = 0;
							break;
						case PROGRESS_10:
							progress = 10;
							break;
						case PROGRESS_20:
							progress = 20;
							break;
						// Later stages only cap the value. For example, at PROGRESS_60 a value
						// that reached 90 is held at 89 until ACTION_READ_SLEEP_DATA_SUCCESS moves
						// the stage to PROGRESS_90.
						case PROGRESS_30:
							if (progress >= 60) {
								progress = 59;
							}
							break;
						case PROGRESS_60:
							if (progress >= 90) {
								progress = 89;
							}
							break;
						case PROGRESS_90:
							if (progress >= 95) {
								progress = 95;
							}
							break;
						case PROGRESS_95:
							if (progress >= 100) {
								progress = 100;
							}
							break;
						default:
							break;
						}
						if (progressChange) {
							broadcastProgress(progress);
							progressChange = false;
						}
						Thread.sleep(10);
					}
					LogUtils.logDebug("-------------------setSuccess-------------" + String.valueOf(setSuccess));
					// Success ends at 100 and failure at 0; MESSAGE_PROGRESS_CLOSED then lets
					// closeDialogAfterProgressEnd continue.
					if (finishSync) {
						if (setSuccess) {
							progress = 100;
						} else {
							progress = 0;
						}
						sendMessageToHandle(MESSAGE_PROGRESS_CLOSED);
						broadcastProgress(progress);
						progressChange = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Listeners read both the running command and the value from the bundle.
	 */
	private void broadcastProgress(int mProgress){
		Log.e(TAG, "broadcastProgress:  "+mProgress);
		final Intent intent = new Intent(ACTION_SYNC_PROGRESS);
		Bundle mBundle = new Bundle();
		mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
		mBundle.putInt(EXTRA_VALUE, mProgress);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}
	
	/**
	 * Called once the device is connected. It reads the command from the caller's intent again and
	 * starts the matching request; completion always comes later through mReceiver broadcasts.
	 */
	private boolean runCurrentCommand(){
		try{
			Bundle mBundle = currentIntent.getExtras();
			currentCommand = mBundle.getInt(KEY_COMMAND);
			MyApplication.runningCommand = currentCommand;
			MyApplication.syncing = true;
			LogUtils.logDebug("bs02 currentCommand:"+currentCommand);
			switch (currentCommand) {
			case 1000:
				syncAll();
				break;
			case 1001:
				getDeviceInfo();
				break;
			case 1006:
				// The status text is only logged through SHOW_MESSAGE; the request result arrives
				// as a personal-info success or failure broadcast.
				sendMessageToHandle(SHOW_MESSAGE, "正在將個人資料設定到体脂秤... ");
				progressShowTime = 3000;
				MyApplication.syncBackgroundActive = true;
				showProgress();
				UserInfoItem userInformation = (UserInfoItem) mBundle.getSerializable(KEY_PERSIONAL_INFO);
				mService.moidfyPersonInfo(userInformation);
				break;
			case 1010:
				progressShowTime = 3000;
				showProgress();
				getBondedUsers();
				break;
			case 1012:
				startDownLoad();
				break;
			case 1016:
				getDeviceBleVersion();
				break;
			case 1021:
				sendMessageToHandle(SHOW_MESSAGE, "正在讀取手環版本");
				progressShowTime = 3000;
				showProgress();
				mService.readOsBleVersion();
				break;
			case 1022:
				startDownLoad();
				break;
			case 1025:
				sendMessageToHandle(SHOW_MESSAGE, "正在将您的帐户信息写入手环...");
				progressShowTime = 3000;
				showProgress();
				// Commands 1025 and 1026 only start the progress bar and issue no request here;
				// they finish only through the matching UID broadcasts.
				break;
			case 1026:
				sendMessageToHandle(SHOW_MESSAGE, "正在清除手环中绑定信息...");
				progressShowTime = 3000;
				showProgress();
				break;
			case 1028:
				sendMessageToHandle(SHOW_MESSAGE, "正在恢复出厂设置...");
				progressShowTime = 3000;
				showProgress();
				mService.factoryReset();
				break;
			// Uses the user slot stored on the balance device, or slot 0 when no device is stored.
			case 1034:
				progressShowTime = 10000;
				showProgress();
				int currenUserIndex = 0;
				if(User.getInstance().getBalanceDevice()!=null){
					currenUserIndex = User.getInstance().getBalanceDevice().getUserIndex();
				}else{
					Log.e("CDH", "Device is null "+getClass().getName());
				}
				mService.setCurrentUser(currenUserIndex);
				break;
			case 1035:
				progressShowTime = 10000;
				// Takes the serial from the advertised name when the scan found a "Chili" device,
				// so "ChiliA123" passes "A123"; otherwise it uses the stored serial.
				if (mBluetoothDevice != null && mBluetoothDevice.getName().startsWith("Chili")){
					mService.startPublicMode(mBluetoothDevice.getName().substring("Chili".length()));
				}else{
					mService.startPublicMode(mDeviceSerialNumber);
				}
				break;
			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Runs on the main thread and turns helper-service results into handler messages,
	 * progress-stage updates or direct finishes. The effect of several actions depends on
	 * currentCommand.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(SyncServicebs02.ACTION_GATT_CONNECTED)){
				sendMessageToHandle(MESSAGE_CONNECTED);
			}else if (action.equals(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT)) {
				sendMessageToHandle(MESSAGE_CONNECT_TIMEOUT);
			}else if (action.equals(SyncServicebs02.ACTION_GATT_DISCONNECTED)){
				Log.e(TAG, "disconnect");
				sendMessageToHandle(MESSAGE_DISCONNECTED);
			}else if (action.equals(SyncServicebs02.ACTION_SYNC_SUCCESS)){
				Bundle mBundle = intent.getExtras();
				timeStamp = mBundle.getLong("timeStamp");
				sendMessageToHandle(MESSAGE_SYNC_COMPLETE);
				progressLevel = PROGRESS_95;
				progressChange = true;
				progress = 95;
			}else if (action.equals(SyncServicebs02.ACTION_SYNC_FAIL)){
				Bundle mBundle = intent.getExtras();
				if (mBundle != null) {
					syncFailResion = mBundle.getInt("fail_reason");
					Log.e(TAG, "syncFailResion = "+syncFailResion);
				}
				sendMessageToHandle(MESSAGE_SYNC_FAIL);
			}else if (action.equals(SyncServicebs02.ACTION_SET_RTC_SUCCESS)){
				Log.e(TAG, "---ACTION_SET_RTC_SUCCESS---");
				// During command 1010 the RTC step only produces a log line.
				if (MyApplication.runningCommand == 1010){
					sendMessageToHandle(SHOW_MESSAGE, "绑定成功");
				}
			}else if (action.equals(SyncServicebs02.ACTION_READ_DEVICE_INFO_SUCCESS)) {
				// The same action means a 10% stage during command 1000 but completes commands
				// 1001 and 1021.
				if (currentCommand == 1000) {
					progressLevel = PROGRESS_10;
					progressChange = true;
					progress = 10;
				}else if (currentCommand == 1001) {
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_read_device_info_complete));
					broadcastUpdate(SyncManager.ACTION_READ_DEVICE_INFO_SUCCESS);
					dialogFinishSuccess();
				}else if (currentCommand == 1021) {
					broadcastUpdate(SyncManager.ACTION_READ_OS_BLE_INFO_SUCCESS);
					dialogFinishSuccess();
				}
				
			}else if (action.equals(SyncServicebs02.ACTION_READ_DEVICE_BLE_VERSION_SUCCESS)) {
				if (currentCommand == 1016) {
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_read_device_info_complete));
					dialogFinishSuccess();
				}
			}else if (action.equals(SyncServicebs02.ACTION_READ_PERSIONAL_INFO_SUCCESS)){
				progressLevel = PROGRESS_20;
				progressChange = true;
				progress = 20;
			}else if (action.equals(SyncServicebs02.ACTION_READ_DATA_SUCCESS)){
				progressLevel = PROGRESS_60;
				progressChange = true;
				progress = 60;
			}else if (action.equals(SyncServicebs02.ACTION_READ_SLEEP_DATA_SUCCESS)){
				progressLevel = PROGRESS_90;
				progressChange = true;
				progress = 90;
			}else if (action.equals(SyncServicebs02.ACTION_SET_PSERSIONAL_INFO_SUCCESS)){
				if (currentCommand == 1006) {
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_persional_info_complete));
					broadcastUpdate(SyncManager.ACTION_SET_PSERSIONAL_INFO_SUCCESS);
					dialogFinishSuccess();
				}else{
					progressLevel = PROGRESS_20;
					progressChange = true;
					progress = 20;
				}
			}else if (action.equals(SyncServicebs02.ACTION_SET_PSERSIONAL_INFO_FAIL)) {
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_persional_info_fail));
				dialogFinishFail();
			}else if (action.equals(ACTION_FIRMWARE_DOWNLOAD_SUCCESS)){
				sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS);
			}else if (action.equals(ACTION_FIRMWARE_DOWNLOAD_FAIL)){
				sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_FAIL);
			}else if (action.equals(SyncServicebs02.ACTION_FIRMWARE_SEND_SUCCESS)){
				sendMessageToHandle(MESSAGE_FIRMWARE_SEND_SUCCESS);
			}else if(action.equals(SyncServicebs02.ACTION_FIRMWARE_SEND_BREAK)){
				sendMessageToHandle(MESSAGE_FIRMWARE_SEND_BREAK);
			}else if(action.equals(SyncServicebs02.ACTION_FIRMWARE_SEND_FAIL)){
				sendMessageToHandle(MESSAGE_FIRMWARE_SEND_FAIL);
			}else if(action.equals(SyncServicebs02.ACTION_UPDATE_SUCCESS)){
				// The finish is delayed 30 seconds so the device can apply the image while the
				// 35-second progress bar runs.
				mHandler.sendEmptyMessageDelayed(MESSAGE_FIRMWARE_UPDATE_SUCCESS, 30000);
			}else if(action.equals(SyncServicebs02.ACTION_UPDATE_FAIL_BATTERY_LOW)){
				broadcastUpdate(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
				dialogFinishFail();
			}else if(action.equals(SyncServicebs02.ACTION_UPDATE_FAIL)){
				sendMessageToHandle(MESSAGE_FIRMWARE_UPDATE_FAIL);
			}else if (action.equals(SyncServicebs02.ACTION_PROGRESS)){
				int newProgress = intent.getExtras().getInt(EXTRA_VALUE);
				if (newProgress > progress){
					progressChange = true;
					progress = newProgress;
					broadcastProgress(progress);
				}
				Log.e(TAG, "progress = "+progress);
			}else if (action.equals(SyncServicebs02.ACTION_DEVICE_NOT_FOUND)){
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.not_find_bs02));
				Utils.showToast(SyncBackgroundbs02.this, getString(R.string.not_find_bs02));
				dialogFinishFail();
			}else if(action.equals(ACTION_SCAN_TRY_AGAIN)){
				scanDevice();
			}else if(action.equals(ACTION_SCAN_GIVE_UP)){
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
			}else if(action.equals(SyncServicebs02.ACTION_BONDED_BY_OTHERS)){
				sendMessageToHandle(SHOW_MESSAGE,"该手环已被其它帐号绑定，无法对其操作");
				broadcastUpdate(SyncManager.ACTION_BONDED_BY_OTHERS);
				dialogFinishFail();
			}else if(action.equals(SyncServicebs02.ACTION_DEVICE_NOT_BOND)){
				sendMessageToHandle(SHOW_MESSAGE,"您的手环已经恢复出厂设置，请重新绑定再同步");
				broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_BOND);
				dialogFinishFail();
			}else if (action.equals(SyncServicebs02.ACTION_SET_UID_SUCCESS)){
				if (currentCommand == 1025) {
					sendMessageToHandle(SHOW_MESSAGE, "帐户信息写入成功");
					dialogFinishSuccess();
				}
			}else if (action.equals(SyncServicebs02.ACTION_SET_UID_FAIL)){
				if (currentCommand == 1025) {
					sendMessageToHandle(SHOW_MESSAGE, "帐户信息写入失败");
					dialogFinishFail();
				}
			}else if (action.equals(SyncServicebs02.ACTION_REMOVE_UID_SUCCESS)){
				sendMessageToHandle(SHOW_MESSAGE, "清除绑定信息成功");
				dialogFinishSuccess();
			}else if (action.equals(SyncServicebs02.ACTION_BS02_FACTORY_RESET_SUCCESS)){
				sendMessageToHandle(SHOW_MESSAGE, "BS02恢复出厂设置成功");
				dialogFinishSuccess();
			}else if (action.equals(SyncServicebs02.ACTION_BS02_FACTORY_RESET_FAIL)){
				sendMessageToHandle(SHOW_MESSAGE, "BS02恢复出厂设置失败");
				dialogFinishFail();
			}else if (action.equals(SyncServicebs02.ACTION_BS02_REMOVE_USER_SUCCESS)){
				sendMessageToHandle(SHOW_MESSAGE, "BS02清除用户成功");
				dialogFinishSuccess();
			}else if (action.equals(SyncServicebs02.ACTION_BS02_REMOVE_USER_FAIL)){
				sendMessageToHandle(SHOW_MESSAGE, "BS02清除用户失败");
				dialogFinishFail();
			}else if (action.equals(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_SUCCESS)){
				sendMessageToHandle(SHOW_MESSAGE, "BS02设置当前用户成功");
			}else if (action.equals(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_FAIL)){
				sendMessageToHandle(SHOW_MESSAGE, "BS02设置当前用户失败");
				dialogFinishFail();
			}else if (action.equals(SyncServicebs02.ACTION_BS02_START_PUBLIC_MODE_FAIL)){
				sendMessageToHandle(SHOW_MESSAGE, "BS02 启动公共模式失败");
				dialogFinishFail();
			}else if (action.equals(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_FAIL)){
				sendMessageToHandle(SHOW_MESSAGE, "BS02 公共模式未有数据！");
				dialogFinishFail();
			}else if (action.equals(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS)){
				sendMessageToHandle(SHOW_MESSAGE, "BS02 一分钟内检测到有数据！");
				refreshHomeUI();
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_GO_NEXT), 1000);
			}else if (action.equals(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA)){
				progressShowTime = 2000;
				showProgress();
			}
		}
	};
	
	/**
	 * Fetches server time on a worker thread. An exception, including a time string that
	 * Long.parseLong rejects, posts MESSAGE_GET_SERVER_TIME_FAIL.
	 */
	private void getServerTime(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					GetServerTimeReturn baseReturn = PYHHttpServerUtils.getServerTime();
					if (baseReturn != null &&  "true".equals(baseReturn.getStatus())) {
						rtcTimeFromServer = Long.parseLong(baseReturn.getTime());
						Message msg = new Message();
						msg.what = MESSAGE_GET_SERVER_TIME_SUCCESS;
						mHandler.sendMessage(msg);
						Log.e(TAG, "get server time success");
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	/**
	 * Starts the stage-driven progress before calling mService.syncAll so the first stage
	 * broadcast is not missed.
	 */
	private void syncAll(){
		try{
			sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_syncing));
			showProgressForSync();
			mService.syncAll();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getDeviceInfo(){
		try{
			sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_getting_device_info));
			progressShowTime = 3000;
			showProgress();
			mService.readDeviceInfo();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getDeviceBleVersion(){
		try{
			sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_getting_device_info));
			progressShowTime = 3000;
			showProgress();
			mService.readBleVersion();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When SyncServicebs02 is bound and initialised, a stored address in paired, non-public mode
	 * connects directly and reports the device as found; every other case scans.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.e(TAG, "onServiceConnected");
			mService = ((SyncServicebs02.LocalBinder) service).getService();
			if (!mService.initialize()) {
				Log.e(TAG, "SyncBackground02 onServiceConnected mService.initialize() is failed!");
			} else {
				Log.i(TAG,"SyncBackground02 onServiceConnected mDeviceAddress:" + mDeviceAddress + ", paired:" + paired
						+ ", isPublicMode" + isPublicMode);
				if (mDeviceAddress != null && paired && !isPublicMode) {
					connectToDevice();
					Log.e(TAG, "Connect Device from the mac address!!");
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
				} else {
					scanDevice();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected");
			mService = null;
		}
	};
	
	/**
	 * Starts the radio image download only when a serial is known. The download result then goes
	 * through mReceiver to MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS and sendBleFirmwareToDevice.
	 */
	private final ServiceConnection mBtsmartServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBtSmartService = ((BtSmartService.LocalBinder) service).getService();
			if (mDeviceSerialNumber != null) {
				startDownLoad();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBtSmartService = null;
		}
	};
	
	/**
	 * Connection state set by mDeviceHandler; DoNextInitTask and waitForUserConfirmPair proceed
	 * only while it is true.
	 */
	private boolean mConnected = false;
	/**
	 * Set when the device accepts the OTA-mode write in state 16 or when the re-update scan
	 * reconnects. It routes the scan callback, btStateReceiver and reconnection logic to the
	 * bootloader phase.
	 */
	private boolean otaModeSet = false;
	/**
	 * Incremented on each failed chunk transfer; btStateReceiver rescans after a restart only
	 * while it is below 10.
	 */
	private int retryCount = 0;
	/**
	 * Set by CsrBleClientDiscoverDatabase: 1 when the bootloader update service is found, 2 for
	 * the application update service, and 0 when neither is found.
	 */
	private int mDeviceMode = 0;
	private int mconnectedMode = 0;
	
	/**
	 * initSuccess marks the transfer as accepted, updateStarted marks chunks as flowing,
	 * updateSuccess marks the final chunk as sent, and refreshServices marks the planned
	 * disconnect after the finishing connection.
	 */
	private boolean initSuccess = false;
	private boolean updateStarted = false;
	private boolean updateSuccess = false;
	private boolean renameSuccess = false;
	private boolean refreshServices = false;
	
	
	/**
	 * Handles adapter restarts during the radio update. With btRestartByProgrem set, an off event
	 * re-enables the adapter after 6 seconds in OTA mode (3 seconds otherwise), and an on event
	 * rescans or finishes. Any unplanned change aborts the update.
	 */
	private BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				if (otaModeSet) {
					if (state == BluetoothAdapter.STATE_ON) {
						Log.e(TAG, "bt on 1");
						if (btRestartByProgrem) {
							Log.e(TAG, "bt on try to connect");
							btEnableStart = false;
							btRestartByProgrem = false;
							// Gives up on rescanning after 10 failed chunk transfers; the flow
							// then waits for a timeout or a later event.
							if (retryCount < 10) {
								currentOtaState = 0;
								scanAndConnect();
							}
						}else {
							Log.e(TAG, "user disable/enable BT");
							sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_bt_disabled));
							sendMessageToHandle(MESSAGE_USER_DISABLE_BLUETOOTH);
						}
					}
					if (state == BluetoothAdapter.STATE_OFF) {
						Log.e(TAG, "bt off 1");
						if (btRestartByProgrem) {
							Log.e(TAG, "bt off reenable");
							if (!btEnableStart){
								btEnableStart = true;
								try {
									Thread.sleep(6000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mBluetoothAdapter.enable();
							}
						}else {
							Log.e(TAG, "user disable/enable BT");
							sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_bt_disabled));
							sendMessageToHandle(MESSAGE_USER_DISABLE_BLUETOOTH);
						}
					}
				}else {
					if (state == BluetoothAdapter.STATE_ON) {
						Log.e(TAG, "bt on 2");
						if (btRestartByProgrem) {
							Log.e(TAG, "bt on connect");
							btEnableStart = false;
							btRestartByProgrem = false;
							// With the transfer already complete, the restart itself finishes the
							// update.
							if (updateSuccess){
								mHandler.sendEmptyMessage(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS);
							}else{
								scanAndConnect();
							}
						}else {
							Log.e(TAG, "user disable/enable BT");
							sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_bt_disabled));
							sendMessageToHandle(MESSAGE_USER_DISABLE_BLUETOOTH);
						}
					}
					if (state == BluetoothAdapter.STATE_OFF) {
						Log.e(TAG, "bt off 2");
						if (btRestartByProgrem) {
							Log.e(TAG, "bt off reenable2");
							if (!btEnableStart){
								btEnableStart = true;
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mBluetoothAdapter.enable();
							}
						}else {
							Log.e(TAG, "user disable/enable BT");
							sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_bt_disabled));
							sendMessageToHandle(MESSAGE_USER_DISABLE_BLUETOOTH);
						}
					}
				}
				
				
			}else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int mType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE);
				Log.e(TAG, "mType = "+mType);
				if (btDevice != null && mBluetoothDevice != null
						&& btDevice.getAddress() != null
						&& btDevice.getAddress().equals(mBluetoothDevice.getAddress())) {
					BluetoothBondUtils.setPairingConfirmation(btDevice, true);
				}
			}
		}
	};
	
	/**
	 * Receives BtSmartService connection events. A connection before the transfer starts the init
	 * sequence, and one after the transfer triggers the finish. A disconnect decides whether to
	 * reconnect to the bootloader.
	 */
	private Handler mDeviceHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case MESSAGE_CONNECTED:
				Log.e(TAG, "mDeviceHandler connect");
				mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE);
				MyApplication.connected = true;
				broadcastUpdate(ACTION_DEVICE_CONNECTED);
				mConnected = true;
				if (!updateSuccess) {
					
					if (!otaModeSet) {
						sendMessageToHandle(MESSAGE_BLE_UPDATE_INITING);
					}
					// Seeds the image handler with the device address and a fixed trim value; in
					// application mode, states 12 and 13 replace both with values read from the
					// device.
					mImageFileHandler.SetImageBtAddress(mBluetoothDevice.getAddress());
					mImageFileHandler.SetImageXtalTrim("0020");
					// With currentOtaState at 0, this starts service discovery through state 9.
					DoNextInitTask();
				}else {
					// refreshServices marks the disconnect as planned, so the disconnect case does
					// not reconnect.
					refreshServices = true;
					mBtSmartService.disconnect();
					mHandler.sendEmptyMessage(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS);
				}
				break;
			case MESSAGE_DISCONNECTED:
				Log.e(TAG, "mDeviceHandler disconnect");
				mConnected = false;
				// A drop while still in bootloader mode and before the transfer was accepted
				// counts as an init failure.
				if (!initSuccess && mDeviceMode == 1){
					sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
				}
				
				// A drop after OTA mode was set but before chunks started leads to a reconnect,
				// and so does a drop after a completed transfer unless it was the planned
				// disconnect.
				if (otaModeSet && !updateSuccess && !updateStarted){
					reconnectToBootloaderMode();
				}
				
				if (updateSuccess && !refreshServices){
					reconnectToBootloaderMode();
				}
				break;
			case MESSAGE_SCAN_STOP:
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Receives results from the image-update handlers. Code 300 carries a ProgressState, and codes
	 * 301, 302 and 305 only log.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message mMessage) {
			switch (mMessage.what) {
			case 300:
				// transfer progress / final state of the image update
				ProgressState mState = (ProgressState) mMessage.obj;
				// Status 1 reports progress, 2 finishes the send, 7 cancels and 6 pauses; anything
				// else, such as status 5 from a failed control write, fails the update.
				if (mState.status == 1) {
					broadcastProgress(mState.progress);
				} else if (mState.status == 2) {
					Log.e(TAG, "Image update complete");
					sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_SEND_SUCCESS);
				} else if (mState.status == 7) {
					Log.e(TAG, "Image update cancelled");
					sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_CANCEL);
				} else if (mState.status == 6) {
					Log.e(TAG, "Image update paused");
					sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_PAUSE);
				} else {
					Log.e(TAG, "Image update failed");
					sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_FAIL);
				}
				break;
			case 301:
				int setOtaModeresult = (Integer) mMessage.obj;
                if (setOtaModeresult == 0) {
                	Log.e(TAG, "set ota mode success");
                } else {
                	Log.e(TAG, "set ota mode fail");
                }
				break;
			case 302:
				int setCurAppIdresult = (Integer) mMessage.obj;
                if (setCurAppIdresult == 0) {
                    Log.e(TAG, "Set Application Request returned true");
                } else {
                	Log.e(TAG, "Set Application Request returned an error");
                }
				break;
			case 305:
				int version = (Integer) mMessage.obj;
				Log.e(TAG, "read version result = "+version);
				break;
			default:
				break;
			}
		}
	};
	
	
  // state of the CSR OTA init/transfer sequence
  private int currentOtaState = 0;
  
  /**
   * Receives GATT request results from BtSmartService. It dispatches first on the message kind
   * (notification, failed request, write complete) and then on currentOtaState. Every message must
   * carry a CHARUUID, or unboxing it throws.
   */
  private Handler mBleImageUpdateHandler = new Handler() {
	
	@Override
	public void handleMessage(Message mMessage) {
        Bundle msgData = mMessage.getData();
 
        msgData.getInt("REQUESTID");
        ((ParcelUuid)msgData.getParcelable("SERVUUID")).getUuid();
        UUID charUuid = ((ParcelUuid)msgData.getParcelable("CHARUUID")).getUuid();
        switch (mMessage.what) {
        case BtSmartService.MESSAGE_CHARACTERISTIC_VALUE:
            // notification received
            byte[] value = msgData.getByteArray("CVALUE");
            String valueString="";
            // Builds a hex dump for the log only; for example, bytes 0x0A and 0xFF give "a ff ".
            for (int i=0; i<value.length; i++) {
            	valueString += Integer.toHexString(value[i]&0xFF)+" ";
			}
            Log.e(TAG, "receive data : "+valueString);
            // During the transfer states, only single-byte notifications on the transfer-control
            // characteristic count. Value 3 pauses; value 4 completes only when updateSuccess is
            // set and updateStarted is clear, and otherwise fails; values 5 and 6 fail.
            switch (currentOtaState) {
            case 4:
            case 5:
            case 6:
            case 7:
            	if (charUuid.equals(UUIDS.OtaTransCtrlCharUuid) && value.length == 1) {
            		ProgressState progressMessage = new ProgressState();
            		switch (value[0] & 0xff) {
            		case 3:
            			progressMessage.progress = 0;
            			progressMessage.status = 6;
            			SendMsgToUI(300, progressMessage);
            			break;
            		case 4:
            			if (!updateStarted && updateSuccess) {
            				progressMessage.progress = 0;
            				progressMessage.status = 2;
            				SendMsgToUI(300, progressMessage);
            			} else {
            				progressMessage.progress = 0;
            				progressMessage.status = 5;
            				SendMsgToUI(300, progressMessage);
            			}
            			break;
            		case 5:
            		case 6:
            			progressMessage.progress = 0;
            			progressMessage.status = 5;
            			SendMsgToUI(300, progressMessage);
            			break;
            		default:
            			break;
            		}
            	}
            	break;
            // The version read in state 10 is logged through code 305; the sequence continues
            // whether or not the reply is one byte.
            case 10:
            	if (value.length == 1) {
                    int version = value[0] & 0xff;
                    SendMsgToUI(305, version);
                    DoNextInitTask();
                } else {
                	DoNextInitTask();
                }
            	break;
            // A 6-byte reply on the data characteristic replaces the image's device address; any
            // other length aborts init and disconnects.
            case 12:
    			if (charUuid.equals(UUIDS.OtaDataTransCharUuid)) {
    				if (value.length == 6) {
	            		mImageFileHandler.SetImageBtAddress(value);
	            		DoNextInitTask();
					}
    				else {
    					sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
      					mBtSmartService.disconnect();
					}
    			}
            	break;
            // A 1-byte reply sets the image's trim value, and the device is then switched to OTA
            // mode in state 16.
            case 13:
                if (charUuid.equals(UUIDS.OtaDataTransCharUuid) && value.length == 1) {
                	mImageFileHandler.SetImageXtalTrim(value[0]);
                   	setDeviceToOtaMode();
                }
                break;
            // Continues to the version read unless the reply is exactly 16 bytes, in which case
            // the sequence stays in state 14.
            case 14:
				if (value.length!=16) {
					DoNextInitTask();
				}
				break;
            // Stores the device's current application id; DoNextInitTask state 15 then chooses
            // between reading keys and selecting the application.
            case 15:
                mAppId = value[0] & 0xff; 
                DoNextInitTask();
                break;
            case 18:
                mAppId = value[0] & 0xff; 
                currentOtaState = 0;
                break;
            default:
                break;
            }
            break;
        // A failed request ends or steps the sequence according to the state it belongs to; a
        // failed chunk write in state 5 both resets the transfer and fails the send.
        case BtSmartService.MESSAGE_REQUEST_FAILED:
        	Log.e(TAG, "request fail");
        	switch (currentOtaState) {
        	case 4:
        		if (charUuid.equals(UUIDS.OtaTransCtrlCharUuid)) {
        			DllAbortUpdateRsp(-1);
        		}
        		break;
        	case 5:
        		if (charUuid.equals(UUIDS.OtaDataTransCharUuid)) {
        			OnDllImagePacketTransferResult(-1);
        			sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_SEND_FAIL);
        		}
        		break;
        	case 6:
        		if (charUuid.equals(UUIDS.OtaTransCtrlCharUuid)) {
        			ProgressState progressMessage = new ProgressState();
                    progressMessage.progress = 0;
                    progressMessage.status = 6; 
                    SendMsgToUI(300, progressMessage);
        		}else if (charUuid.equals(UUIDS.OtaDataTransCharUuid)) {
        			OnDllImagePacketTransferResult(-1);
				}
        		break;
        	case 7:
        		if (charUuid.equals(UUIDS.OtaTransCtrlCharUuid)) {
        			currentOtaState = 0;
        		}
        		break;
        	case 8:
        		if (charUuid.equals(UUIDS.OtaCurAppCharUuid)) {
        			SendMsgToUI(302, -1);
        			DoNextInitTask();
        		}
        		break;
        	case 11:
        		sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
        		break;
        	case 12:
        		if (charUuid.equals(UUIDS.OtaReadCSKeyCharUuid)) {
        			sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
        		}
        		break;
        	case 14:
        		if (charUuid.equals(UUIDS.OtaDataTransCharUuid)) {
        			SendMsgToUI(304, 0);
        			currentOtaState = 0;
        		}
        		break;
        	case 16:
        		if (charUuid.equals(UUIDS.OtaCurAppCharUuid)) {
        			SendMsgToUI(301, -1);
        			currentOtaState = 0;
        			sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
        		}
        		break;
        	case 17:
        		if (charUuid.equals(UUIDS.OtaCurAppCharUuid)) {
        			SendMsgToUI(302, -1);
        			currentOtaState = 0;
        			sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
        		}
        		break;
        	case 20:
        		if (charUuid.equals(UUIDS.OtaTransCtrlCharUuid)) {
        			DllSetTransferControlRsp(-1);
        		}
        		break;
        	default:
        		break;
        	}
            break;
        // A completed write advances the sequence. Most states check the characteristic UUID so
        // that a completion from another characteristic does not advance it.
        case BtSmartService.MESSAGE_WRITE_COMPLETE:
        	Log.e(TAG, "request success");
        	switch (currentOtaState) {
        	case 4:
        		if (charUuid.equals(UUIDS.OtaTransCtrlCharUuid)) {
        			DllAbortUpdateRsp(0);
        		}
        		break;
        	case 5:
        		if (charUuid.equals(UUIDS.OtaDataTransCharUuid)) {
        			OnDllImagePacketTransferResult(0);
        		}
        		break;
        	case 6:
        		if (charUuid.equals(UUIDS.OtaTransCtrlCharUuid)) {
        			ProgressState progressMessage = new ProgressState();
                    progressMessage.progress = 0;
                    progressMessage.status = 6; 
                    SendMsgToUI(300, progressMessage);
        		}else if (charUuid.equals(UUIDS.OtaDataTransCharUuid)) {
        			OnDllImagePacketTransferResult(0);
				}
        		break;
        	case 7:
        		if (charUuid.equals(UUIDS.OtaTransCtrlCharUuid)) {
        			currentOtaState = 0;
        		}
        		break;
        	case 8:
        		if (charUuid.equals(UUIDS.OtaCurAppCharUuid)) {
        			DoNextInitTask();
        		}
        		break;
        	// Calls the notification helper again. Once every notification request has been
        	// issued, it returns complete and the sequence moves on to reading the application id.
        	case 11:
        		if (Commands.GATT_OP_STATUS.GATT_OP_WRITE_COMPLETE == WriteGattClientCharDescValue()) {
        			DoNextInitTask();
        		}
        		break;
        	case 14:
        		if (charUuid.equals(UUIDS.OtaDataTransCharUuid)) {
        			DoNextInitTask();
        		}
        		break;
        	// The device accepted OTA mode. otaModeSet is now true, so the next disconnect makes
        	// mDeviceHandler reconnect to the bootloader.
        	case 16:
        		if (charUuid.equals(UUIDS.OtaCurAppCharUuid)) {
        			SendMsgToUI(301, 0);
        			currentOtaState = 0;
        			otaModeSet = true;
        		}
        		break;
        	// After the application is selected, the transfer starts only if the downloaded radio
        	// image exists and its keys merge; a merge failure leaves the sequence idle.
        	case 17:
        		if (charUuid.equals(UUIDS.OtaCurAppCharUuid)) {
        			SendMsgToUI(302, 0);
        			currentOtaState = 0;
        			try {
        				File dataDir = getFilesDir();
        				File imageFile = new File(dataDir,"ble_firmware_bs02");
        				if (imageFile.exists()){
        					mImageFileHandler.SetImageFileName(imageFile.getAbsolutePath());
        					sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_SUCCESS);
        					if (mImageFileHandler.MergeKeys()) {
        						sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_SENDING);
        						DllSetTransferControlReq();
        					}
        				}else{
        					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_ble_update_image_not_found));
        					currentOtaState = 0;
        				}
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        		break;
        	case 20:
        		if (charUuid.equals(UUIDS.OtaTransCtrlCharUuid)) {
        			DllSetTransferControlRsp(0);
        		}
        		break;
        	// The device-name write after the transfer completes is the last step and reports
        	// update success.
        	case 28:
        		renameSuccess = true;
        		mHandler.sendEmptyMessage(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS);
        		break;
        	default:
        		break;
        	}
            break;
        default:
        	break;
        }
    }
  };
	
	
	/**
	 * Clears the stale bond, disconnects and waits 3 seconds on the calling thread before
	 * reconnecting; if the adapter is off, it aborts as a user action.
	 */
	private void reconnectToBootloaderMode(){
		try {
			removeBondedDevices();
			mBtSmartService.disconnect();
			Thread.sleep(3000);
			if (mBluetoothAdapter.isEnabled()) {
				mBtSmartService.connectAsClient(mBluetoothDevice, mDeviceHandler);
			}else {
				mHandler.sendEmptyMessage(MESSAGE_USER_DISABLE_BLUETOOTH);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Blocks the caller for 5 seconds, then scans on a worker thread for 8 seconds. The scan
	 * callback's update branch makes the actual connection; the timed stop only halts the scan.
	 */
	private void scanAndConnect(){
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					sendMessageToHandle(MESSAGE_SCANING);
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mBluetoothAdapter.startLeScan(mLeScanCallback);
					mDeviceHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_STOP, 8000);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}).start();
		
        
    }
	
	/**
	 * Removes the bond only for the current target device; mBluetoothDevice must already be set.
	 */
	private void removeBondedDevices(){
		Log.e(TAG, "removeBondedDevices");
		Set<BluetoothDevice> mDevices = mBluetoothAdapter.getBondedDevices();
		for (BluetoothDevice bluetoothDevice : mDevices) {
			if (bluetoothDevice.getAddress().equals(mBluetoothDevice.getAddress())) {
				boolean debond = BluetoothBondUtils.removeBond(bluetoothDevice);
				Log.e(TAG, "debond = " + debond);
			}
		}
	}
	
	/**
	 * Each call registers btStateReceiver again; the restart and pairing logic depends on both
	 * actions being in the filter.
	 */
	private void doRegisterbtStateReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		registerReceiver(btStateReceiver, mFilter);
	}
	
	/**
	 * Routes OTA results through mUiHandler so they are handled apart from the GATT callback that
	 * produced them.
	 */
	private void SendMsgToUI(int msgId, Object result){
		Message message = mUiHandler.obtainMessage(msgId, result);
		mUiHandler.sendMessage(message);
	}
	
	/**
	 * Advances the init sequence one step, and only while connected. In bootloader mode it runs 0
	 * → 9 (discovery) → 24 (bond wait) → 10 (version read) → 11 (notifications) → 15 (application
	 * id), then selects the application at 17. Application mode goes from 24 through 11 and 15 to
	 * 12 and 13 and into OTA mode.
	 */
	private void DoNextInitTask() {
		byte[] data = new byte[1];
		if (mConnected) {
			switch (currentOtaState) {
			case 0:
            	currentOtaState = 9;
            	CsrBleClientDiscoverDatabase();	
                break;
			case 8: 
				currentOtaState = 0;
				break;
			// Once updateSuccess is set, the reconnect skips setup and writes "Chili" plus the
			// serial as the device name, which ends in state 28.
			case 9: 
				currentOtaState = 24;
				if (!updateSuccess) {
					waitForUserConfirmPair();
				}else {
					Log.e(TAG, "rename device");
					String deviceName = "Chili"+ mDeviceSerialNumber;
					byte[] nameValue = deviceName.getBytes();
					currentOtaState = 28;
					DllWriteToCharacteristic(DeviceNameChar, nameValue.length, nameValue);
				}
				break;
			// State 11 is entered only if at least one notification request is pending; otherwise
			// the sequence waits in state 10.
			case 10:
				Log.e(TAG, "open all notify");
				if (Commands.GATT_OP_STATUS.GATT_OP_WRITE_PENDING == WriteGattClientCharDescValue()) {
					currentOtaState = 11;
				}
				break;
			case 11:
				currentOtaState = 15;
				Log.e(TAG, "read current appId");
				CsrBleClientReadCharByHandle(CurAppChar);
				break;
			case 12:
				data[0] = 2;
				currentOtaState = 13;
				DllWriteToCharacteristic(ReadCSKeyChar, 1, data);
				break;
			case 13:
				data[0] = (byte) (mAppId & 0xff);
				DllWriteToCharacteristic(CurAppChar, 1, data);
				currentOtaState = 8;
				break;
			case 14:
				CsrBleClientReadCharByHandle(VersionChar);
				currentOtaState = 10;
				break;
			// Application mode asks the device for its key data; bootloader mode selects the
			// stored application id, which leads to the image transfer.
			case 15: 
				if(2 == mDeviceMode) { 
					data[0] = 1; 
					DllWriteToCharacteristic(ReadCSKeyChar, 1, data);
					currentOtaState = 12; 
				}
				else { 
					Log.e(TAG, "init complete wait user input");
					currentOtaState = 0;  
					OnApplicationSelection(mAppId); 
				}
				break;
			// Bootloader mode reads the version, or the data characteristic when mExpectChallenge
			// is set. Application mode goes straight to enabling notifications, and fails init if
			// no characteristic supports notify.
			case 24: 
				if (mDeviceMode == 1) {
					if (mExpectChallenge) {
						CsrBleClientReadCharByHandle(DataChar); 
						currentOtaState = 14;
					}else {
						Log.e(TAG, "read version");
						CsrBleClientReadCharByHandle(VersionChar);
			           	currentOtaState = 10;
					}
				}else {
		            if (Commands.GATT_OP_STATUS.GATT_OP_WRITE_PENDING == WriteGattClientCharDescValue()) {
		               	currentOtaState = 11;
		            }
		            else {
		            	sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
		            }
				}
				break;
			default: 
				break;
			}
		}
	
	}  
	
	/**
	 * Application id read from the device in state 15; it is written back in state 13 and passed
	 * to OnApplicationSelection.
	 */
	private int mAppId = 0;  
	
	/**
	 * In bootloader mode, polls the bonded-device set every 100 ms until the target appears; if
	 * the connection drops first, the sequence stops. Application mode continues at once.
	 */
	private void waitForUserConfirmPair(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean bonded = false;
				try {
					if (mDeviceMode == 1){
						while (mConnected) {
							if(mBluetoothAdapter.getBondedDevices().contains(mBluetoothDevice)) {
								bonded = true;
								break;
							}
							Thread.sleep(100);
						}	
					}else{
						bonded = true;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bonded) {
					Log.e(TAG, "bonded do next");
					DoNextInitTask();
				}
			}
		}).start();
	}
	
	/**
	 * Copies the first uiValueSize bytes and queues the write; the result arrives later on
	 * mBleImageUpdateHandler. For example, a 12-byte final chunk in the 20-byte buffer is sent as
	 * 12 bytes.
	 */
	private void DllWriteToCharacteristic(BluetoothGattCharacteristic pCharacteristic, int uiValueSize, byte[] ppValuePtr) {
		try {
			if (pCharacteristic != null) {
		        if (ppValuePtr.length >= uiValueSize) {
		            byte[] value = new byte[uiValueSize];
		            for (int i = 0; i < uiValueSize; i++)value[i] = ppValuePtr[i];
		            mBtSmartService.requestWriteCharacteristicValue(REQUEST_WRITE_CHARACTERISTIC, 
		            		pCharacteristic.getService().getUuid(),pCharacteristic.getUuid(), 
		            		mBleImageUpdateHandler, value);
		            
		         }else Log.e(TAG, "valueSize wrong");
			}else {
				Log.e(TAG, "characteristic = null");
			}
           
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The read result comes back as a notification-type message on mBleImageUpdateHandler, handled
	 * under the current state.
	 */
	private void CsrBleClientReadCharByHandle(BluetoothGattCharacteristic pCharacteristic) {
		if (null != pCharacteristic) {
			try {
				mBtSmartService.requestReadCharacteristicValue(REQUEST_READ_CHARACTERISTIC, 
	            		pCharacteristic.getService().getUuid(), 
	            		pCharacteristic.getUuid(), 
	            		mBleImageUpdateHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Found in the device-name service during discovery and used only for the rename after a
	 * completed update.
	 */
	private BluetoothGattCharacteristic DeviceNameChar;
	
	/**
	 * Read by state 24 in bootloader mode to choose a data-characteristic read (state 14) over a
	 * version read (state 10).
	 */
	private boolean mExpectChallenge;
	/**
	 * Maps the discovered services. The bootloader or application update service sets mDeviceMode
	 * and collects its characteristics; when both appear, the later one wins. If neither is found,
	 * the update cannot proceed and the connection is closed.
	 */
	private void CsrBleClientDiscoverDatabase() {
		
		List<BluetoothGattService> mGattServices = mBtSmartService.getSupportedGattServices();
		for (int i=0; i<mGattServices.size();i++) {
			List<BluetoothGattCharacteristic> anyList = new ArrayList<BluetoothGattCharacteristic>();
			BluetoothGattService mGattService = mGattServices.get(i);
			if (mGattService.getUuid().equals(UUIDS.OtaUpgradeApplicationServiceUuid)) {
				mDeviceMode = 2;
				currentCharacteristics.clear();
	            List<BluetoothGattCharacteristic> mCharacteristics=mGattService.getCharacteristics();
	            for (int j=0;j<mCharacteristics.size();j++) {
					if(mCharacteristics.get(j).getUuid().equals(UUIDS.OtaReadCSKeyCharUuid)){
						ReadCSKeyChar =mCharacteristics.get(j);
						currentCharacteristics.add(ReadCSKeyChar);
					}else if (mCharacteristics.get(j).getUuid().equals(UUIDS.OtaCurAppCharUuid)) {
						CurAppChar = mCharacteristics.get(j);
						currentCharacteristics.add(CurAppChar);
					}else if (mCharacteristics.get(j).getUuid().equals(UUIDS.OtaDataTransCharUuid)) {
						DataChar =mCharacteristics.get(j);
						currentCharacteristics.add(DataChar);
					}
				}
			}else if (mGattService.getUuid().equals(UUIDS.OtaUpgradeBootloaderServiceUuid)) {
				mDeviceMode = 1;
				currentCharacteristics.clear();
				List<BluetoothGattCharacteristic> mCharacteristics = mGattService.getCharacteristics();
				for (int j=0; j<mCharacteristics.size(); j++) {
					if (mCharacteristics.get(j).getUuid().equals(UUIDS.OtaVersionCharUuid)) {
						VersionChar =mCharacteristics.get(j);
						currentCharacteristics.add(VersionChar);
					}else if (mCharacteristics.get(j).getUuid().equals(UUIDS.OtaTransCtrlCharUuid)) {
						TransferCtrlChar =mCharacteristics.get(j);
						currentCharacteristics.add(TransferCtrlChar);
					}else if (mCharacteristics.get(j).getUuid().equals(UUIDS.OtaCurAppCharUuid)) {
						CurAppChar =mCharacteristics.get(j);
						currentCharacteristics.add(CurAppChar);
					}else if (mCharacteristics.get(j).getUuid().equals(UUIDS.OtaDataTransCharUuid)) {
						DataChar =mCharacteristics.get(j);
						currentCharacteristics.add(DataChar);
					}
				}
			}else if (mGattService.getUuid().equals(UUIDS.DeviceNameServiceUuid)){
				List<BluetoothGattCharacteristic> mCharacteristics = mGattService.getCharacteristics();
				for (int j=0; j<mCharacteristics.size();j++){
					if (mCharacteristics.get(j).getUuid().equals(UUIDS.DeviceNameCharUuid)){
						DeviceNameChar = mCharacteristics.get(j);
						Log.e(TAG, "DeviceNameChar set");
					}
				}
			}

		}
		
		// Assigns the same list object, so the removals in WriteGattClientCharDescValue also empty
		// currentCharacteristics.
		tmpCharacteristics =  currentCharacteristics;
		if (mDeviceMode != 0) { 
			Log.e(TAG, "mDeviceMode = "+mDeviceMode);
			DoNextInitTask();
		}else { 
			finishSync = true;
			setSuccess = false;
			sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_ble_firmware_device_unsupport_update));
			Log.e(TAG, "This device does not support CSR OTA-update.");
			mBtSmartService.disconnect() ;
		} 

	}
	List<BluetoothGattCharacteristic> tmpCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
	/**
	 * Requests notifications for each notify-capable characteristic and removes each entry once
	 * handled. It returns PENDING if any request was made and COMPLETE when the list was already
	 * empty, as on the second call in state 11.
	 */
	private Commands.GATT_OP_STATUS  WriteGattClientCharDescValue() {
		Commands.GATT_OP_STATUS result = Commands.GATT_OP_STATUS.GATT_OP_WRITE_COMPLETE;
		try {
			while (tmpCharacteristics.size()>0) {
				BluetoothGattCharacteristic characteristic = tmpCharacteristics.get(0);
				if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					mBtSmartService.requestCharacteristicNotification(REQUEST_NOTIFY,
							characteristic.getService().getUuid(), 
							characteristic.getUuid(), mBleImageUpdateHandler, true);
					result = Commands.GATT_OP_STATUS.GATT_OP_WRITE_PENDING;
				}
				tmpCharacteristics.remove(0);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private BluetoothGattCharacteristic CurAppChar;
	private BluetoothGattCharacteristic TransferCtrlChar;
	private BluetoothGattCharacteristic ReadCSKeyChar;
	private BluetoothGattCharacteristic DataChar;
	private BluetoothGattCharacteristic VersionChar;
	private List<BluetoothGattCharacteristic> currentCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
	
	/**
	 * Writes 0 to the current-application characteristic; the write completion in state 16 marks
	 * OTA mode as set.
	 */
	private void setDeviceToOtaMode() {
		byte[] value = new byte[1]; 
		value[0] = 0x00;
		DllWriteToCharacteristic(CurAppChar, (1), value);
		currentOtaState = 16;
	}
	
	/**
	 * Writes the stored application id; the completion in state 17 starts the image transfer.
	 */
	private void OnApplicationSelection(int appId){ 
		byte[] value = new byte[1];
		value[0] =  (byte) (appId & 0xFF);
		DllWriteToCharacteristic(CurAppChar, (1), value);
		currentOtaState = 17;
	}
	
	/**
	 * Writes 2 to the transfer-control characteristic; the completion in state 20 calls
	 * DllSetTransferControlRsp.
	 */
	private void DllSetTransferControlReq(){
		byte[] value = new byte[1]; 
		value[0] = 0x02;
		DllWriteToCharacteristic(TransferCtrlChar, (1), value);
		currentOtaState = 20;
	}
	
	/**
	 * On success, starts chunk transfer in state 5; an image with no chunks goes straight to
	 * completion. A failed write fails init.
	 */
	private void DllSetTransferControlRsp(int result){ 
	    if(result == 0) 
	    { 
	        currentOtaState = 5; 
	        initSuccess = true;
	        updateStarted = true;
	        cancelButtonHide();
	        if(!SendNextImageChunk())
	        {
	            mImageFileHandler.ResetTransfer(); 
	            DllSetTransferComplete(); 
	        } 
	    } 
	    else 
	    { 
	    	sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
	    }
	} 
	
	/**
	 * A confirmed abort reports status 7, which mUiHandler turns into a cancel, and rewinds the
	 * image reader.
	 */
	private void DllAbortUpdateRsp(int result) { 
	    if(result == 0) 
	    { 
	    	ProgressState progressMessage = new ProgressState();
            progressMessage.progress = 0;
            progressMessage.status = 7; 
            SendMsgToUI(300, progressMessage); 
            mImageFileHandler.ResetTransfer();
	    } 
	}
	
	/**
	 * Each acknowledged chunk reports progress and sends the next one while still in state 5,
	 * finishing when no data remains. A failed chunk rewinds, disconnects and counts a retry.
	 */
	private void OnDllImagePacketTransferResult(int result) { 
	    if(result == 0) 
	    { 
	    	ProgressState progressMessage = new ProgressState();
            progressMessage.status = 1; 
            progressMessage.progress = mImageFileHandler.GetTransferProgress();
            SendMsgToUI(300, progressMessage);
	        if(currentOtaState == 5 && !SendNextImageChunk())
	        { 
	            DllSetTransferComplete(); 
	        } 
	    } 
	    else 
	    { 
			mImageFileHandler.ResetTransfer();
			mBtSmartService.disconnect();
			retryCount += 1;
	    } 
	}
	
	
	/**
	 * Marks updateSuccess before writing 4 to the transfer-control characteristic, so the
	 * reconnect and notification logic treat the device as updated. The status-2 message at 100%
	 * leads to MESSAGE_BLE_UPDATE_FIRMWARE_SEND_SUCCESS.
	 */
	private void DllSetTransferComplete(){
		Log.e(TAG, "DllSetTransferComplete");
		updateSuccess = true;
	    mImageFileHandler.ResetTransfer();
		byte[] value = new byte[1];
		value[0] = 0x04;  
		DllWriteToCharacteristic(TransferCtrlChar, (1), value);
		currentOtaState = 7; 
		ProgressState progressMessage = new ProgressState();
        progressMessage.progress = 100;
        progressMessage.status = 2; 
        SendMsgToUI(300, progressMessage); 
	}
	
	/**
	 * Reused buffer for one chunk; the chunk size is capped at 20 bytes, matching its length.
	 */
	byte[] currentImageData =new byte[20];
	private int currentActualChunkSize; 
	
	/**
	 * Sends only when the reader returns 1 to 20 bytes. For example, a 45-byte image goes out as
	 * 20, 20 and 5 bytes, and the next call returns 0, which triggers completion.
	 */
	private boolean SendNextImageChunk(){ 
		boolean dataSent = false;
	    currentActualChunkSize = mImageFileHandler.GetNextChunk(20, currentImageData);
	    if(currentActualChunkSize > 0 && currentActualChunkSize <= 20){  
			currentOtaState = 5;
			DllWriteToCharacteristic(DataChar, currentActualChunkSize, currentImageData);
			dataSent = true;
	    }
	    return dataSent;
	}
	
	/**
	 * Setting finishSync also ends the send-progress loop for this stage.
	 */
	private void ResetDownloadState() {
		updateStarted = false;
		
		finishSync = true;
	}

	/**
	 * Posts the stored device details and user slot on a worker thread. Either outcome clears the
	 * rebind flag, and a failure also deletes the local device record.
	 */
	private void bindToServer() {


		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					Log.e(TAG, "-----------bindToServer------------");
					Device device = User.getInstance().getBalanceDevice();
					BindDevicePost bindDevicePost = new BindDevicePost();
					if(device != null){
					bindDevicePost.setDeviceSerialNumber(device.getSn());
					bindDevicePost.setOsVersion(device.getOsVersion());
					bindDevicePost.setBleVersion(device.getBleVersion());
					bindDevicePost.setDeviceType(String.valueOf(device.getType()));
					bindDevicePost.setBtmac(device.getMacAddress());
					bindDevicePost.setUserIndex(String.valueOf(device.getUserIndex()));
					}else{
						Log.d("CDH", "Device is null "+SyncBackgroundbs02.this.getClass().getName());
					}
					bindDevicePost.setUid(User.getInstance().getUid());
					BaseReturn baseReturn = PYHHttpServerUtils.getBindChengDevice(bindDevicePost);
					if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
						Log.e(TAG, "upload BS02 device address success");
						MyApplication.NeedRebondToServerCheng = false;
					} else {

						Log.e(TAG, "upload BS02 device address fail");
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
						MyApplication.NeedRebondToServerCheng = false;
						clearDeviceInfoAfterUploadFail();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "upload device address fail");
					mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
					MyApplication.NeedRebondToServerCheng = false;
					clearDeviceInfoAfterUploadFail();
				}
			}
		}).start();
	}

	private void clearDeviceInfoAfterUploadFail(){
		if (User.getInstance().getBalanceDevice() != null) {
			DaoHelper.getInstance().delete(User.getInstance().getBalanceDevice());
		}

	}
	
	/**
	 * Reads which of slots 1 to 6 are already bonded to this address. With fewer than 6 in use,
	 * the free slots are appended to mEmptyIndex and the flow continues to server time and
	 * pairConfirm; with 6 it ends as full.
	 */
	private void getBondedUsers(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					GetBondedUserPost post = new GetBondedUserPost();
					post.setBTMacAddress(mDeviceAddress);
					post.setDeviceType("101");
					GetBondedUserReturn baseReturn = PYHHttpServerUtils.getBondedUserInfo(post);
					if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						ArrayList<BondedUserInfo> users = baseReturn.getBondedList();
						if (users.size() < 6) {
							ArrayList<Integer> usedIndex = new ArrayList<Integer>();
							for (int i = 0; i < users.size(); i++) {
								BondedUserInfo user = users.get(i);
								usedIndex.add(Integer.valueOf(user.getUserIndex()));
							}
							
							for (int index = 1; index < 7; index++) {
								if (!usedIndex.contains(index)) {
									mEmptyIndex.add(index);
									Log.e(TAG, "add empty index: "+index);
								}
							}
							
							Message msg = new Message();
							msg.what = MESSAGE_CAN_NEXT_USER;
							mHandler.sendMessage(msg);
							
						}else{
							Message msg = new Message();
							msg.what = MESSAGE_FULL_USER;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = MESSAGE_GET_BOND_USER_FAIL;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Free user slots in ascending order. The list is only appended to in this class, so its first
	 * entry stays the lowest slot found in the first lookup.
	 */
	private ArrayList<Integer> mEmptyIndex = new ArrayList<Integer>();
	
	/**
	 * Carries one image-update report to mUiHandler: a percentage plus a status code that
	 * handleMessage maps to progress, completion, pause, cancel or failure.
	 */
	public class ProgressState {
		public int progress;
		public int status;
	}
}
