/*
 * Runs one device operation at a time for the bound caller. A caller gets this service through
 * LocalBinder, passes the command Intent to setCurrentIntent, then calls startSync. startSync
 * registers mReceiver and binds SyncService, or BtSmartService for command 15. SyncService results
 * come back as broadcasts that mReceiver turns into mHandler messages, progress values and
 * rebroadcasts. Terminal mHandler cases set finishSync and setSuccess, report the result and post
 * MESSAGE_CLOSE_DIALOG, which tears everything down once the progress thread ends. Firmware
 * commands download and MD5-check an image, then either hand it to SyncService or drive a BLE
 * transfer in which mDeviceHandler, mBleImageUpdateHandler and DoNextInitTask step currentOtaState
 * from discovery through 20-byte chunk writes.
 */
package com.mobile.chilinehealth.ble;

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
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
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
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.UserInfoItem;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.Asset;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetDeviceImageVersionPost;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UploadDeviceBatteryPost;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.sync.SyncUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Background sync service for the Bluetooth device: receiver registration,
// teardown, scanning, connecting, battery upload and temp-data saving.
/**
 * This only silences API-level lint for BluetoothManager, which needs API 18. It adds no runtime
 * version check.
 *
 * Service that turns SyncService broadcasts into handler messages, progress values and
 * rebroadcasts for the UI. Lint checks it against API level 18, the first level with Android's
 * Bluetooth LE API.
 *
 * Level 18 is where the platform added the BluetoothAdapter LE scan calls used with
 * mLeScanCallback.
 *
 * SyncBackground, updates device firmware over bluetooth.
 *
 * BLE APIs appeared in API level 18; the annotation only silences lint and does not guard calls at
 * run time.
 *
 * Service that runs the firmware update handshake over BLE.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SyncBackground extends Service {

	/**
	 * Returned from every onBind call; in-process callers cast it to LocalBinder and call methods
	 * such as setCurrentIntent and startSync directly on this instance.
	 */
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Tag for the Log calls in this class; several OTA steps log under their own tags instead.
	 */
	protected static final String TAG = SyncBackground.class.getSimpleName();
	
	/**
	 * Bundle keys for the command Intent. runCurrentCommand, setCurrentIntent and startDownLoad
	 * read the same keys as string literals ("command", "step_goal", "persionalInfo" and so on),
	 * so a renamed constant must keep its string value or those reads return null or 0.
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
	
	/**
	 * Read by startDownLoad for commands 12 and 22 ("url", "md5") and by setCurrentIntent for the
	 * OS version; the "mode" key is not read in this class.
	 */
	public static final String KEY_FILE_NAME = "file_name";
	public static final String KEY_FIRMWARE_URL = "url";
	public static final String KEY_FIRMWARE_MD5_ON_SERVER = "md5";
	public static final String KEY_FIRMWARE_VERSION = "version";
	public static final String KEY_DEVICE_MODE = "mode";
	
	/**
	 * BLE image keys, read for commands 15 and 22; GET_LATEST_BLE_VERSION_SUCCESS writes fresh
	 * values back into currentIntent under the same strings.
	 */
	public static final String KEY_BLE_FIRMWARE_URL = "bleUrl";
	public static final String KEY_BLE_FIRMWARE_MD5_ON_SERVER = "bleMd5";
	public static final String KEY_BLE_FIRMWARE_VERSION = "bleVersion";
	
	/**
	 * Generic argument slots whose meaning depends on the command. For example, command 29 reads
	 * "arg1" as an int and "arg2" as a caller name, while command 47 reads "arg1" as a text and
	 * "arg2" as an int type.
	 */
	public static final String KEY_ARG1 = "arg1";
	public static final String KEY_ARG2 = "arg2";
	public static final String KEY_ARG3 = "arg3";
	/**
	 * Same key that mReceiver reads from ACTION_PROGRESS and that broadcastProgress writes, so
	 * progress receivers on both sides agree on it.
	 */
	public static final String EXTRA_VALUE = "VALUE";
	/**
	 * Request ids that match the literals passed to BtSmartService: 1 for notification setup, 2
	 * for characteristic reads and 3 for writes. Ids 4 and 5 have no caller in this class.
	 */
	public static final int REQUEST_NOTIFY = 1;
	public static final int REQUEST_READ_CHARACTERISTIC = 2 ;
	public static final int REQUEST_WRITE_CHARACTERISTIC = 3 ;
	public static final int REQUEST_READ_DESCRIPTOR = 4;
	public static final int REQUEST_WRITE_DESCRIPTOR = 5;
	
	/**
	 * Battery level sent to the server. onCreate and showBattery copy it from the stored ring
	 * device, and initialize clears it to 0. If no device record exists when showBattery runs, 0
	 * is uploaded.
	 */
	private int mPowerLevel;
	/**
	 * Same 20000 ms value that connectToDevice, onLeScan and reconnectToBootloaderMode write as
	 * literals when they arm MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE.
	 */
	public static final int CONNECT_TOMEOUT = 20000;
	
	/**
	 * Result codes matching the literals chosen in setResultBack: 0 when setSuccess is true;
	 * otherwise 3 if paired and still connecting, 1 if paired and not connecting, and 2 if not
	 * paired.
	 */
	public static final int RESULT_SUCCESS = 0 ;
	public static final int RESULT_SET_FAIL = 1 ;
	public static final int RESULT_DEVICE_NOT_PAIR = 2;
	
	
	public static final int RESULT_CONNECT_CANCEL = 3;
	
	/**
	 * Firmware download results. Both download threads broadcast these, and mReceiver also
	 * subscribes to them, so the result crosses back onto the main thread as
	 * MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS or MESSAGE_FIRMWARE_DOWNLOAD_FAIL.
	 */
	public static final String ACTION_FIRMWARE_DOWNLOAD_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_SUCCESS";
	public static final String ACTION_FIRMWARE_DOWNLOAD_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_FAIL";
	/**
	 * ACTION_SYNC_START goes out from startSync. ACTION_SYNC_END goes out from
	 * closeDialogAfterProgressEnd and onDestroy with a "result" boolean, the running command and
	 * the last fail reason.
	 */
	public static final String ACTION_SYNC_START = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_START";
	public static final String ACTION_SYNC_END = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_END";
	public static final String ACTION_START_SCAN = MyApplication.PACKAGE_NAME + ".ACTION_START_SCAN";

	public static final String ACTION_SCAN_DEVICE_START = MyApplication.PACKAGE_NAME
			+ ".ACTION_SCAN_DEVICE_START";
	public static final String ACTION_DEVICE_CONNECTED = MyApplication.PACKAGE_NAME
			+ ".ACTION_DEVICE_CONNECTED";
	/**
	 * Broadcasts this action to ask for the home activity; nothing in this class sends or receives
	 * it.
	 */
	public static final String GET_HOME_ACTIVITY = MyApplication.PACKAGE_NAME + ".GET_HOME_ACTIVITY";
	public static final String ACTION_SYNC_COMPLETE = MyApplication.PACKAGE_NAME
			+ ".ACTION_SYNC_COMPLETE";
	public static final String ACTION_DEVICE_NOT_FOUND = MyApplication.PACKAGE_NAME
			+ ".ACTION_DEVICE_NOT_FOUND";
	/**
	 * Rebroadcast to the UI when SyncService reports ACTION_RESTART_SEND_OS_IMAGE.
	 */
	public static final String ACTION_RESEND_IMAGE = MyApplication.PACKAGE_NAME + ".ACTION_RESEND_IMAGE";
	/**
	 * Received by mReceiver: TRY_AGAIN starts scanDevice again, and GIVE_UP closes the session 100
	 * ms later.
	 */
	public static final String ACTION_SCAN_TRY_AGAIN = MyApplication.PACKAGE_NAME + ".ACTION_SCAN_TRY_AGAIN";
	public static final String ACTION_SCAN_GIVE_UP = MyApplication.PACKAGE_NAME + ".ACTION_SCAN_GIVE_UP";
    /**
     * Carries the current percentage under "VALUE" and the running command under "command"; every
     * progress thread in this class sends it through broadcastProgress.
     */
    public final static String ACTION_SYNC_PROGRESS = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_PROGRESS";
	/**
	 * Copied from the ring device in onCreate. onLeScan compares scanned names against it,
	 * DoNextInitTask reads charAt(6) from it, and the post-update rename uses it. A null or empty
	 * value marks the session unpaired and finished in onCreate.
	 */
	private String mDeviceSerialNumber = null ;
	/**
	 * True only after scanDevice has started an LE scan and until MESSAGE_SCAN_STOP or a found
	 * device clears it; onDestroy stops the scan only when this is set.
	 */
	private boolean scanning = false ;
	/**
	 * Fetched in onCreate and again when SyncService connects; scanDevice replaces
	 * mBluetoothAdapter with the default adapter before each scan.
	 */
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Device chosen by onLeScan. The BtSmartService connect, removeBondedDevices,
	 * waitForUserConfirmPair and the address written into the image handler all use it, so it must
	 * be set before the BLE path connects.
	 */
	private BluetoothDevice mBluetoothDevice;
	/**
	 * Lets only the first matching advertisement trigger MESSAGE_DEVICE_FOUND. scanDevice clears
	 * it before each scan, and MESSAGE_SCAN_STOP starts a new scan only while it is false.
	 */
	private boolean foundPairedDevice = false ;
	/**
	 * Set once connectToDevice has issued a connect and cleared when MESSAGE_CONNECTED arrives;
	 * setResultBack uses it to tell result 3 from result 1.
	 */
	private boolean connecting = false ;
	/**
	 * End-of-operation flag polled by the progress threads and closeDialogAfterProgressEnd.
	 * Terminal handler cases set it to true before posting MESSAGE_CLOSE_DIALOG, while each
	 * progress thread sets it back to false when it starts.
	 */
	private boolean finishSync = false ;
	/**
	 * Outcome of the operation. setResultBack, the final 100-or-0 progress value and the
	 * ACTION_SYNC_END "result" extra are all derived from it.
	 */
	private boolean setSuccess = false ;
	/**
	 * SyncService instance delivered by mServiceConnection; null before binding and after
	 * unbinding, and any call through it while null throws inside the callers' catch blocks.
	 */
	private SyncService mService ;
	/**
	 * Static, so the address survives across instances of this service. onServiceConnected
	 * connects straight to it when it matches the MAC pattern, and onLeScan overwrites it with
	 * each chosen device's address.
	 */
	public static String mDeviceAddress = null ;
	/**
	 * Absolute paths of the data files the server accepted in upLoadToServer; refreshHomeUI sends
	 * the list under "file_name".
	 */
	private ArrayList<String> fileList = new ArrayList<String>();
	//满足最低时间可以退出
	private boolean progressCanBeClose = false;
	//progress是否是关闭状态
	private boolean progressClosed = true;
	/**
	 * Set when showProgressForSendImage finishes its loop and broadcasts the final value.
	 */
	private boolean imageSendFinish = false;
	private boolean debug = false;
	/**
	 * Set in startSync and cleared by initialize; setResultBack returns code 2 while it is false.
	 */
	private boolean paired = false;
	/**
	 * Set when a scan sees a name equal to the serial number or "OTA UPDATE". After ten scan
	 * retries it selects the forced BLE update path instead of reporting the device as not found.
	 */
	private boolean deviceOnBootloaderFound = false;
	/**
	 * Once true, onLeScan takes its restart branch, startDownLoad uses the stored bleDownloadUrl
	 * and bleMd5, and sendBleFirmwareToDevice connects directly instead of scanning.
	 */
	private boolean reupdateStart = false;
	/**
	 * Version strings reported through updateDeviceVersion after a successful update: type 0 sends
	 * osVersionToUpdate and type 1 sends bleVersionToUpdate.
	 */
	private String osVersionToUpdate = null;
	private String bleVersionToUpdate = null;
	/**
	 * Makes the STATE_OFF branch of btStateReceiver call enable() only once until STATE_ON clears
	 * it again.
	 */
	private boolean btEnableStart = false;
	/**
	 * Read by btStateReceiver to tell adapter restarts made by this service from user toggles; the
	 * STATE_ON branches clear it.
	 */
	private boolean btRestartByProgrem = false;
	/**
	 * Set when the scan loop switches to the forced BLE update.
	 */
	private boolean doNotSetResultBack = false;

    /**
     * Last percentage broadcast. mReceiver raises it from SyncService events, and the progress
     * threads step it or cap it; 0 and 100 are the final values for failure and success.
     */
    private int progress = 0;
	/**
	 * Tells showProgressForSync to broadcast on its next 10 ms tick; mReceiver sets it together
	 * with a new progressLevel or progress value.
	 */
	private boolean progressChange = false;
	/**
	 * Planned display time in milliseconds. showProgress divides it by 100 to get the step
	 * interval, and passes it as the delay of MESSAGE_PROGRESS_CAN_BE_CLOSED, so 3000 gives 30 ms
	 * steps and no close before 3 s.
	 */
	private int progressShowTime = 0;
	/**
	 * Sync stage from 0 to 6 set by mReceiver. showProgressForSync maps it: 0, 1 and 2 force
	 * progress to 0, 10 and 20, while 3 to 6 cap it below 60, 90, 95 and 100.
	 */
	private int progressLevel = 0;

	/**
	 * rtc time from server
	 */
	private long rtcTimeFromServer = 0;
	/**
	 * Taken from the ACTION_SYNC_SUCCESS extras. saveDataFileInfoToDB and storeToLocal open the
	 * file "sport_sleep_data" plus this value, and a value of 0 skips both.
	 */
	private long timeStamp = 0;
	/**
	 * Guards doRegisterReceiver and the two unregister sites, so mReceiver is registered at most
	 * once and unregistered only when registered.
	 */
	private boolean mainreceiverRegisted = false;
	/**
	 * Number of two-second scans already retried. MESSAGE_SCAN_STOP increments it, and at 10 it
	 * ends the scan loop; initialize does not reset it.
	 */
	private int scanRetryCount = 0;
	/**
	 * -1 matches none of the command checks below, so results that depend on the command are
	 * ignored until a command is set.
	 */
	// default
	private int currentCommand = -1;
	/**
	 * Set to 105 when the BLE-update connection times out.
	 */
	protected int errorCode = -1;
	private boolean networkOK = true;
	/**
	 * Content resolver from onCreate, used by the database inserts and updates that write sport
	 * and sleep rows.
	 */
	private ContentResolver resolver;
	/**
	 * Filled by getLatestBleVersion from the server reply, then copied into currentIntent and used
	 * by startDownLoad on the restart path.
	 */
	private String bleDownloadUrl;
	private String bleMd5;

    /**
     * Reason code from the ACTION_SYNC_FAIL extras; the two-argument broadcastUpdate adds it to
     * every broadcast it sends as "fail_reason".
     */
    private int syncFailResion;
	/**
	 * Command Intent from setCurrentIntent; it must be set before startSync. runCurrentCommand
	 * reads the command from it again on every connect, and GET_LATEST_BLE_VERSION_SUCCESS
	 * rewrites its extras.
	 */
	private Intent currentIntent;
	
	/**
	 * Characteristic for reading and writing the application id. CsrBleClientDiscoverDatabase
	 * fills it from either OTA service, and states 13, 15, 16 and 17 write to it.
	 */
	private BluetoothGattCharacteristic CurAppChar;
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 ANDROID GATT VARIABLES
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private BluetoothGattCharacteristic ReadCSKeyChar;
    // 读取版本号
    private BluetoothGattCharacteristic VersionChar;
    // 修改设备名称
    private BluetoothGattCharacteristic DeviceNameChar;
    // 写入更新命令的
    private BluetoothGattCharacteristic TransferCtrlChar;
    // 更新包数据，循环每包大小 20 字节
    private BluetoothGattCharacteristic DataChar;
	
	
	/**
	 * Receives the SyncService binder after startSync binds it, then either connects to the known
	 * address or starts a scan.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG,"onServiceConnected");
			// The cast assumes the binder is SyncService.LocalBinder; the binding always comes
			// from the SyncService Intent in startSync.
			mService = ((SyncService.LocalBinder) service).getService();
			// If initialize returns false, nothing connects and no message is posted, so the
			// session waits until another path ends it.
			if (mService.initialize()) {
				// Command 27 cancels the UID check in SyncService before connecting, so the
				// removal that runCurrentCommand starts for that command can proceed.
				if(currentCommand == 27){
					mService.cancelCheckUid();
				}
				// The adapter is fetched again here because scanDevice and MESSAGE_SCAN_STOP rely
				// on mBluetoothAdapter being set.
				mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = mBluetoothManager.getAdapter();
				// Connect directly when a valid MAC address is known, otherwise scan for the device.
				String patternMac = "^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";
				// The pattern needs six colon-separated pairs of hex digits: "0A:1B:2C:3D:4E:5F"
				// matches, while null, "", dashes or a missing pair send the flow to scanDevice
				// instead.
				Pattern pa = Pattern.compile(patternMac);
				// A stored address skips scanning entirely. The GATT result then comes back as
				// SyncService.ACTION_GATT_CONNECTED or ACTION_GATT_CONNECT_TIMEOUT through
				// mReceiver.
				if(mDeviceAddress != null && pa.matcher(mDeviceAddress).matches()){
					mService.connect(mDeviceAddress);
					Log.e(TAG, "Connect Device with mac adress!!");
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
					Log.e(TAG, "Connect Device from the bondedDevices!!");
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
				}else{
					// Without a usable address, scanDevice runs, and the first matching
					// advertisement posts MESSAGE_DEVICE_FOUND, which calls connectToDevice.
					scanDevice();
				}
				
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG,"onServiceDisconnected");
			// Cleared so that closeDialogAfterProgressEnd and onDestroy skip unbindService for a
			// service that is already gone.
			mService = null;
		}
	};
	
	/**
	 * Built in onCreate. It holds the image path, device address, crystal trim and transfer
	 * position that MergeKeys, GetNextChunk, GetTransferProgress and ResetTransfer work on.
	 */
	private ImageFileHandler mImageFileHandler;
	/**
	 * Address of the device seen under the serial name or "OTA UPDATE". The restart branch of
	 * onLeScan and isUpdateTarget accept it as the update target.
	 */
	private String deviceOnBootloader;
	/**
	 * BtSmartService instance from mBtsmartServiceConnection. The OTA reads, writes, notifications
	 * and connects all go through it, so they throw while it is null.
	 */
	private BtSmartService mBtSmartService;
	private String latestBleVersion;

    /**
     * Byte count of the chunk last taken from the image; at most 20.
     */
    private int currentActualChunkSize;

    /**
     * In state 24 with mDeviceMode 1, true reads DataChar and moves to state 14, while false reads
     * VersionChar and moves to state 10.
     */
    private boolean mExpectChallenge;
	/**
	 * Application id read from the device in states 15 and 18. State 13 writes it back, and
	 * OnApplicationSelection writes it back masked to one byte.
	 */
	private int mAppId;
	
	
	/**
	 * "what" values for mHandler. removeAllPendingMessage clears 0 to 26 and 99 to 111 by number,
	 * so these values decide which pending messages onDestroy drops. mDeviceHandler reuses 1, 2, 4
	 * and 20 with its own meaning.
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
	
	/**
	 * Progress bookkeeping messages. MESSAGE_PROGRESS_CAN_BE_CLOSED is posted with a delay from
	 * showProgress, and MESSAGE_PROGRESS_CLOSED lets closeDialogAfterProgressEnd stop waiting.
	 */
	private static final int MESSAGE_PROGRESS_CAN_BE_CLOSED = 200;
	private static final int MESSAGE_PROGRESS_CLOSED = 201;
	private static final int RESTART_SEND_OS_IMAGE = 202;
	/**
	 * Named stage numbers matching the progressLevel values 0 to 7; mReceiver and
	 * showProgressForSync use the bare numbers.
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
	 * Matches the 2000 ms delay that scanDevice writes as a literal before MESSAGE_SCAN_STOP.
	 */
	private static final long SCAN_PERIOD = 2*1000;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Runs on the main thread for every action added in doRegisterReceiver, and matches with a
        // single if-else chain, so each action reaches exactly one branch.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only registered actions arrive, so the action is never null in practice; each branch
            // compares it against one constant.
            final String action = intent.getAction();
            if (action.equals(SyncService.ACTION_RESTART_SEND_OS_IMAGE)) {
                broadcastUpdate(ACTION_RESEND_IMAGE);
            } else if (action.equals(SyncService.ACTION_GATT_CONNECTED)) {
                sendMessageToHandle(MESSAGE_CONNECTED);
            } else if (action.equals(SyncService.ACTION_GATT_CONNECT_TIMEOUT)) {
                sendMessageToHandle(MESSAGE_CONNECT_TIMEOUT);
            } else if (action.equals(SyncService.ACTION_GATT_DISCONNECTED)) {
                Log.e(TAG, "disconnect");
                sendMessageToHandle(MESSAGE_DISCONNECTED);
            } else if (action.equals(SyncService.ACTION_SYNC_SUCCESS)) {
                // Unlike ACTION_SYNC_FAIL, this branch reads the extras without a null check, so
                // SyncService must always attach "timeStamp".
                Bundle mBundle = intent.getExtras();
                // The timestamp is stored before MESSAGE_SYNC_COMPLETE is queued, so the handler
                // sees the new value.
                timeStamp = mBundle.getLong("timeStamp");
                sendMessageToHandle(MESSAGE_SYNC_COMPLETE);
                // Level 6 lets showProgressForSync move up to 100, while progress itself jumps to
                // 95 and is broadcast on the next tick.
                progressLevel = 6;
                progressChange = true;
                progress = 95;
            } else if (action.equals(SyncService.ACTION_SYNC_END)) {
                sendMessageToHandle(MESSAGE_SYNC_END);
            } else if (action.equals(SyncService.ACTION_SYNC_FAIL)) {
                Bundle mBundle = intent.getExtras();
                if (mBundle != null) {
                    syncFailResion = mBundle.getInt("fail_reason");
                    Log.e(TAG, "syncFailResion = " + syncFailResion);
                }
                sendMessageToHandle(MESSAGE_SYNC_FAIL);
            } else if (action.equals(SyncService.ACTION_SET_RTC_SUCCESS)) {
                // nothing to do when the clock was set
            } else if (action.equals(SyncService.ACTION_READ_DEVICE_INFO_SUCCESS)) {
                // The same SyncService event means different things per command. For command 0 it
                // is the first sync step (battery upload, 10 %). Commands 1 and 21 end
                // successfully here, and any other command ignores it.
                if (currentCommand == 0) {
                    showBattery();
                    progressLevel = 1;
                    progressChange = true;
                    progress = 10;
                } else if (currentCommand == 1) {
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_read_device_info_complete));
                    broadcastUpdate(SyncManager.ACTION_READ_DEVICE_INFO_SUCCESS);
                    dialogFinishSuccess();
                } else if (currentCommand == 21) {
                    broadcastUpdate(SyncManager.ACTION_READ_OS_BLE_INFO_SUCCESS);
                    dialogFinishSuccess();
                }

            } else if (action.equals(SyncService.ACTION_READ_DEVICE_BLE_VERSION_SUCCESS)) {
                // Only command 16 treats the BLE version read as its end point.
                if (currentCommand == 16) {
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_read_device_info_complete));
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_READ_DEVICE_MODE_SUCCESS)) {
                // The mode is broadcast for every command, but only commands 19 and 23 finish
                // here.
                sendMessageToHandle(SHOW_MESSAGE, "读取手环当前模式成功");
                broadcastUpdate(SyncManager.ACTION_READ_DEVICE_MODE_SUCCESS);
                if (currentCommand == 19
                        || currentCommand == 23) {
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_READ_PERSIONAL_INFO_SUCCESS)) {
                // Stage 2 of a full sync: showProgressForSync will force the bar to 20 %.
                progressLevel = 2;
                progressChange = true;
                progress = 20;
            } else if (action.equals(SyncService.ACTION_READ_ALARMS_SUCCESS)) {
                // Stage 3 at 30 %. From here showProgressForSync only caps the value below 60, so
                // ACTION_PROGRESS events can move it further.
                progressLevel = 3;
                progressChange = true;
                progress = 30;
                broadcastUpdate(SyncManager.ACTION_READ_ALARMS_SUCCESS);
            } else if (action.equals(SyncService.ACTION_READ_SPORT_DATA_SUCCESS)) {
                // Stage 4 at 60 %, capped below 90 until the sleep data arrives.
                progressLevel = 4;
                progressChange = true;
                progress = 60;
            } else if (action.equals(SyncService.ACTION_READ_SLEEP_DATA_SUCCESS)) {
                progressLevel = 5;
                progressChange = true;
                progress = 90;
            } else if (action.equals(SyncService.ACTION_SET_ALARM_SUCCESS)) {
                // Alarm results end the command whatever it is, since no command check is made
                // here.
                sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_alarms_complete));
                broadcastUpdate(SyncManager.ACTION_SET_ALARM_SUCCESS);
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_ALARM_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_alarms_fail));
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_PSERSIONAL_INFO_SUCCESS)) {
                // Command 6 ends here. In any other command, for example command 0, setting
                // personal info is a sync step that only moves the bar to 20 %.
                if (currentCommand == 6) {
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_persional_info_complete));
                    broadcastUpdate(SyncManager.ACTION_SET_PSERSIONAL_INFO_SUCCESS);
                    dialogFinishSuccess();
                } else {
                    progressLevel = 2;
                    progressChange = true;
                    progress = 20;
                }

            } else if (action.equals(SyncService.ACTION_SET_PSERSIONAL_INFO_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_persional_info_fail));
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_GOAL_SUCCESS)) {
                // The status message goes out for every command, but only command 9 broadcasts and
                // finishes.
                sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_goal_complete));
                if (currentCommand == 9) {
                    broadcastUpdate(SyncManager.ACTION_SET_GOAL_SUCCESS);
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_SET_GOAL_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_goal_fail));
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置屏幕显示方式成功");
                // Only command 31 finishes on this result.
                if (currentCommand == 31) {
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置屏幕显示方式失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置屏幕滚动显示方式成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置屏幕滚动显示方式失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置运动模式显示成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置运动模式显示失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置睡眠模式显示成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置睡眠模式显示失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_DEVICE_MODE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "切换模式成功");
                broadcastUpdate(SyncManager.ACTION_SET_DEVICE_MODE_SUCCESS);
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_DEVICE_MODE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "切换模式失败");
                broadcastUpdate(SyncManager.ACTION_SET_DEVICE_MODE_FAIL);
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_EMERGENCY_CONTACT_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置紧急联系人成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_EMERGENCY_CONTACT_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置紧急联系人失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_MSG_CHANGE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置通知变化成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_MSG_CHANGE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置通知变化失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_MSG_CALL_CHANGE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置短信未接來電变化成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_MSG_CALL_CHANGE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置未接來電变化失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_LIGHT_CHANGE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置屏幕亮度成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_LIGHT_CHANGE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置屏幕亮度失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置智能亮屏显示成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置智能亮屏显示失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_CAMERA_MODE_SUCCESS)) {
                // Success keeps the session open: it ends later on
                // ACTION_CAMERA_TAKE_PICTURE_TIMEOUT or a failure, and a picture event only logs.
                sendMessageToHandle(SHOW_MESSAGE, "设置拍照模式成功");
            } else if (action.equals(SyncService.ACTION_SET_CAMERA_MODE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置拍照模式失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_CAMERA_TAKE_PICTURE)) {
                sendMessageToHandle(SHOW_MESSAGE, "拍照动作");
            } else if (action.equals(SyncService.ACTION_CAMERA_TAKE_PICTURE_TIMEOUT)) {
                sendMessageToHandle(SHOW_MESSAGE, "拍照动作timeout");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_START_CHECK_LOST_PHONE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置启动手机防丢成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_START_CHECK_LOST_PHONE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置启动手机防丢失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_STOP_CHECK_LOST_PHONE_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置停止手机防丢成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_STOP_CHECK_LOST_PHONE_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置停止手机防丢失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_MSG_FROM_OTHER_APP_SUCCESS)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置信息推送成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_FAST_UPDATE_OS_CHECKSUM)) {
                // nothing to do for the fast update checksum
            } else if (action.equals(SyncService.ACTION_SET_MSG_FROM_OTHER_APP_FAIL)) {
                sendMessageToHandle(SHOW_MESSAGE, "设置信息推送失败");
                dialogFinishFail();
            } else if (action.equals(ACTION_FIRMWARE_DOWNLOAD_SUCCESS)) {
                // These two download actions come from this service's own download threads; the
                // broadcast moves the result onto mHandler.
                sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS);
            } else if (action.equals(ACTION_FIRMWARE_DOWNLOAD_FAIL)) {
                sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_FAIL);
            } else if (action.equals(SyncService.ACTION_FIRMWARE_SEND_SUCCESS)) {
                sendMessageToHandle(MESSAGE_FIRMWARE_SEND_SUCCESS);
            } else if (action.equals(SyncService.ACTION_FIRMWARE_SEND_BREAK)) {
                sendMessageToHandle(MESSAGE_FIRMWARE_SEND_BREAK);
            } else if (action.equals(SyncService.ACTION_FIRMWARE_SEND_FAIL)) {
                sendMessageToHandle(MESSAGE_FIRMWARE_SEND_FAIL);
            } else if (action.equals(SyncService.ACTION_UPDATE_SUCCESS)) {
                // Posted directly on mHandler because it needs a delay.
                // MESSAGE_FIRMWARE_UPDATE_SUCCESS arrives 30000 ms (30 s) after the success
                // broadcast, not at once.
                mHandler.sendEmptyMessageDelayed(MESSAGE_FIRMWARE_UPDATE_SUCCESS, 30000);
            } else if (action.equals(SyncService.ACTION_UPDATE_FAIL_BATTERY_LOW)) {
                // Low battery ends the command through dialogFinishFail without posting
                // MESSAGE_FIRMWARE_UPDATE_FAIL, so the update-fail status text is not shown.
                broadcastUpdate(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_UPDATE_FAIL)) {
                sendMessageToHandle(MESSAGE_FIRMWARE_UPDATE_FAIL);
            } else if (action.equals(SyncService.ACTION_PROGRESS)) {
                // Progress only moves forward. With progress at 40, a value of 35 is logged but
                // ignored, and 45 is stored and broadcast at once.
                int newProgress = intent.getExtras().getInt("VALUE");
                if (newProgress > progress) {
                    progressChange = true;
                    progress = newProgress;
                    broadcastProgress(progress);
                }
                Log.e(TAG, "progress = " + progress);
            } else if (action.equals(SyncService.ACTION_DEVICE_NOT_FOUND)) {
                sendMessageToHandle(SHOW_MESSAGE, getString(R.string.device_not_found));
                broadcastUpdate(ACTION_DEVICE_NOT_FOUND);
                dialogFinishFail();

            } else if (action.equals(ACTION_SCAN_TRY_AGAIN)) {
                // Restarts the scan, which clears foundPairedDevice and arms a new
                // MESSAGE_SCAN_STOP two seconds later.
                scanDevice();
            } else if (action.equals(ACTION_SCAN_GIVE_UP)) {
                // MESSAGE_CLOSE_DIALOG is posted 100 ms later instead of being handled inline.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
            } else if (action.equals(SyncService.ACTION_BONDED_BY_OTHERS)) {
                // A device bound to another account and a factory-reset device both end the
                // command as failures and rebroadcast the SyncManager action for the UI.
                sendMessageToHandle(SHOW_MESSAGE, "该手环已被其它帐号绑定，无法对其操作");
                broadcastUpdate(SyncManager.ACTION_BONDED_BY_OTHERS);
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_DEVICE_NOT_BOND)) {
                sendMessageToHandle(SHOW_MESSAGE, "您的手环已经恢复出厂设置，请重新绑定再同步");
                broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_BOND);
                dialogFinishFail();
            }
            else if (action.equals(SyncService.ACTION_SET_UID_SUCCESS)) {
                // UID writes finish only for command 25; for other commands the result is ignored.
                if (currentCommand == 25) {
                    sendMessageToHandle(SHOW_MESSAGE, "帐户信息写入成功");
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_SET_UID_FAIL)) {
                if (currentCommand == 25) {
                    sendMessageToHandle(SHOW_MESSAGE, "帐户信息写入失败");
                    dialogFinishFail();
                }
            }

			else if (action.equals(SyncService.ACTION_REMOVE_UID_SUCCESS)) {
				// Removing the UID has no failure branch here; only success is registered and
				// handled.
				sendMessageToHandle(SHOW_MESSAGE, "清除绑定信息成功");
				dialogFinishSuccess();
			} else if (action.equals(SyncService.ACTION_FACTORY_RESET_SUCCESS)) {
				sendMessageToHandle(SHOW_MESSAGE, "恢复出厂设置成功");
				dialogFinishSuccess();
			} else if (action.equals(SyncService.ACTION_FACTORY_RESET_FAIL)) {
				sendMessageToHandle(SHOW_MESSAGE, "恢复出厂设置成功失败");
				dialogFinishFail();
			} else if (action.equals(SyncService.ACTION_SWITCH_HEART_RATE_SUCCESS)) {
				// A heart-rate switch result closes the session through dialogFinishFail, so
				// setSuccess is false in the result.
				dialogFinishFail();
			} else if (action.equals(SyncService.ACTION_READ_HEART_RATE_COMPLETE)) {
				// The heart-rate read does not end the session; it only asks the home screen to
				// reload.
				refreshHomeUI();
			}
        }

    };

	/**
	 * Once true, onLeScan accepts only mDeviceAddress and btStateReceiver uses its OTA branch.
	 * State 16 success and the restart branch of onLeScan set it, and
	 * MESSAGE_BLE_UPDATE_FIRMWARE_UPDATING clears it.
	 */
	private boolean otaModeSet = false;

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 INITIALIZATION STATE MACHINE
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private int currentOtaState = 0;
	/**
	 * Handler behavior.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Runs every message on the main thread. The whole switch sits in one try block, so an
		// exception in any case is printed and the rest of that case is skipped.
		@Override
		public void handleMessage(Message msg) {
			try {

				switch (msg.what) {

				case MESSAGE_SCANING:
					// SHOW_MESSAGE cases only log, so scanning status reaches the UI only through
					// ACTION_SCAN_DEVICE_START.
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_scaning));
					broadcastUpdate(ACTION_SCAN_DEVICE_START);
					break;

				case MESSAGE_DEVICE_FOUND:
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
					// The pending MESSAGE_SCAN_STOP is dropped so the retry loop does not start
					// another scan after the device is found.
					mHandler.removeMessages(MESSAGE_SCAN_STOP);
					connectToDevice();
					break;

				case MESSAGE_CONNECTED:
					Log.e(TAG, "connected ");
					// connecting goes false before runCurrentCommand, so a later failure reports
					// result 1 instead of 3.
					connecting = false;
					MyApplication.connected = true;

					broadcastUpdate(ACTION_DEVICE_CONNECTED);
					cancelButtonHide();
					// Each connect runs the command again from currentIntent.
					runCurrentCommand();
					break;

				case MESSAGE_SYNCING:
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_syncing));
					break;

				case MESSAGE_SYNC_COMPLETE:
					Log.e(TAG, "Sync success");

					// Only command 0 stores temp data. Without network, a warning is shown but
					// saving still goes ahead, so the data stays on the device.
					if (currentCommand == 0) {
						if (!Utils.getNetWorkStatus(SyncBackground.this)) {
							sendMessageToHandle(SHOW_MESSAGE,
									getString(R.string.toast_message_network_unable));
							Utils.showToast2(SyncBackground.this,
									getString(R.string.no_network_to_upload_syncdata));
						}
						// Runs on a worker thread and posts MESSAGE_STORE_TO_DATABASE_SUCCESS when
						// done, which ends the sync as a success.
						saveTempFileToDB();
					}
					break;

				case MESSAGE_SYNC_FAIL:
					Log.e(TAG, "Sync fail");
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_sync_fail));
					// The failure order is to show the cancel control, reload home, set the flags,
					// report and close after 100 ms.
					cancelButtonShow();
					refreshHomeUI();
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;

				case MESSAGE_DISCONNECTED:
					// Terminal cases share a pattern: set finishSync and setSuccess, report the
					// result, then post MESSAGE_CLOSE_DIALOG after 100 ms so the dialog closes
					// after the progress ends.
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_disconnect));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;
				case MESSAGE_PROGRESS_CAN_BE_CLOSED:
					progressCanBeClose = true;
					break;
				case MESSAGE_PROGRESS_CLOSED:
					progressClosed = true;
					break;
				case MESSAGE_CLOSE_DIALOG:
					closeDialogAfterProgressEnd();
					break;
					
				case MESSAGE_UPLOAD_TO_SERVER_SUCCESS:
					

					finishSync = true;
					// The server upload counts as success only when every file was accepted or
					// dropped with code 0732; see upLoadToServer.
					setSuccess = true;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_sync_complete));
					broadcastUpdate(ACTION_SYNC_COMPLETE);
					cancelButtonShow();
					refreshHomeUI();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;

				case MESSAGE_UPLOAD_TO_SERVER_FAIL:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_sync_fail));
					cancelButtonShow();
					// A failed upload still goes on to the store-success case, which sets
					// setSuccess back to true and reports again.
					mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);
					break;
					
				case MESSAGE_STORE_TO_DATABASE_SUCCESS:
					

					// Ends with success after local storage. Unlike the failure cases, it posts no
					// MESSAGE_CLOSE_DIALOG itself.
					finishSync = true;
					setSuccess = true;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_sync_complete));
					
					cancelButtonShow();
					
					
					// Rings for which HeartRateBusiness.isQT_2H is true skip the home refresh
					// here.
					if(!HeartRateBusiness.isQT_2H(Utils.getRingSn())){
						refreshHomeUI();
					}
			
					break;

				case MESSAGE_REFRESH_HOME_DELAY:
					refreshHomeUI();
					break;

				case MESSAGE_FIRMWARE_DOWNLOADING:
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_downloading));
					break;
				case MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS:
					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_download_success));
					// Command 12 sends the OS image at once. Command 22 first downloads the BLE
					// image too, and MESSAGE_FIRMWARE_BLE_DOWNLOAD_SUCCESS then sends the OS
					// image.
					if (currentCommand == 12) {
						sendFirmwareToDevice();
					} else if (currentCommand == 22) {
						sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOADING);
						// The BLE URL and MD5 are read from the original command Intent, so
						// command 22 callers must supply "bleUrl" and "bleMd5" as well as "url"
						// and "md5".
						Bundle mBundle = currentIntent.getExtras();
						String blefirmwareUrl = mBundle.getString("bleUrl");
						String blefirmwareMd5 = mBundle.getString("bleMd5");

						downLoadBleFirmware(blefirmwareUrl, blefirmwareMd5);

					}

					break;
				case MESSAGE_FIRMWARE_DOWNLOAD_FAIL:
					finishSync = true;
					setSuccess = false;
					// The toast is queued before the result so the user sees why the operation
					// ended.
					sendMessageToHandle(SHOW_TOAST_MESSAGE,
							getString(R.string.sync_message_firmware_download_fail));
					setResultBack();
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;

				case MESSAGE_FIRMWARE_SENDING:
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_sending));
					// Shows the cancel control while the OS image is being sent.
					cancelButtonShow();
					break;
				case MESSAGE_FIRMWARE_SEND_SUCCESS:
					finishSync = true;
					setSuccess = true;
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_send_success));
					// The OS version is reported as soon as the image is sent, before the device
					// has applied it.
					updateDeviceVersion(0);
					try {
						// This sleeps 200 ms on the main thread before the update phase starts.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Starts a 35-second progress phase; MESSAGE_FIRMWARE_UPDATE_SUCCESS, arriving
					// 30 s after the success broadcast, ends it.
					startUpdating();
					break;
				case MESSAGE_FIRMWARE_SEND_BREAK:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_send_break));
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;
				case MESSAGE_FIRMWARE_SEND_FAIL:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_send_fail));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;

				case MESSAGE_FIRMWARE_UPDATING:
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_updating));
					break;
				case MESSAGE_FIRMWARE_UPDATE_SUCCESS:
					finishSync = true;
					setSuccess = true;
					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_update_success));
					updateDeviceVersion(0);
					// Command 22 does not close here, because the BLE half of the update still has
					// to run.
					if (currentCommand != 22) {
						setResultBack();
						cancelButtonShow();
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
								100);
					}

					if (currentCommand == 22) {
						// Clears the flag so the next scan can report the device again.
						foundPairedDevice = false;
						doRegisterbtStateReceiver();

						sendMessageToHandle(SHOW_MESSAGE,
								getString(R.string.sync_message_ble_update_force));
						Intent btsmartService = new Intent(
								SyncBackground.this, BtSmartService.class);
						// If BtSmartService is not yet bound, mBtsmartServiceConnection finds
						// command 22 on connect, switches it to 15 and sends the BLE image.
						bindService(btsmartService,
								mBtsmartServiceConnection, BIND_AUTO_CREATE);

						// If BtSmartService is already bound, no onServiceConnected callback
						// follows, so the switch to command 15 and the send happen here.
						if (mBtSmartService != null) {
							currentCommand = 15;
							sendBleFirmwareToDevice();
						}
					}
					break;
				case MESSAGE_FIRMWARE_UPDATE_FAIL:

					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_update_fail));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;

				case GET_LATEST_BLE_VERSION_SUCCESS:
					try {
						// SyncService is released before the BLE path binds BtSmartService, so
						// both services are not left bound at once.
						if (mService != null) {
							unbindService(mServiceConnection);
							mService = null;

						}

						// Switches to command 15 and stores the BLE version, URL and MD5 in
						// currentIntent, so later steps read them from there.
						// MESSAGE_FIRMWARE_BLE_DOWNLOAD_SUCCESS sends the BLE firmware only when
						// the command is 15.
						currentCommand = 15;
						Bundle mBundle = new Bundle();
						mBundle.putInt("command", currentCommand);
						mBundle.putString("bleVersion", bleVersionToUpdate);
						mBundle.putString("bleUrl", bleDownloadUrl);
						mBundle.putString("bleMd5", bleMd5);
						currentIntent.putExtras(mBundle);
						// Once BtSmartService binds, mBtsmartServiceConnection calls
						// startDownLoad, because the command is now 15, and reupdateStart makes it
						// use bleDownloadUrl.
						broadcastUpdate(SyncManager.ACTION_BLE_REUPDATE);

						Intent btsmartService = new Intent(
								SyncBackground.this, BtSmartService.class);
						bindService(btsmartService,
								mBtsmartServiceConnection, BIND_AUTO_CREATE);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case GET_LATEST_BLE_VERSION_FAIL:
					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_get_ble_version_fail));
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;
				case SHOW_TOAST_MESSAGE:
					try {
						// The object is expected to be a String; other objects are shown through
						// toString.
						Utils.showToast2(getApplicationContext(), msg.obj
								.toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_MESSAGE:
					// status messages are only logged
					String messageToShow = (String) msg.obj;
					Log.e(TAG, "syncMessage : " + messageToShow);
					break;
				case MESSAGE_SCAN_STOP:
					// Each scan lasts two seconds. With the count starting at 0, stops 1 to 10
					// each start a new scan, and the eleventh stop gives up, so roughly 22 s of
					// scanning in all.
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					scanning = false;
					if (scanRetryCount >= 10) {
						// Not seeing the device at all ends the command as "device not found".
						if (!deviceOnBootloaderFound) {
							finishSync = true;
							setSuccess = false;
							setResultBack();
							cancelButtonShow();
							sendMessageToHandle(SHOW_MESSAGE,
									getString(R.string.device_not_found));
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
							broadcastUpdate(ACTION_DEVICE_NOT_FOUND);
						} else {
							// The device was seen under the serial name or "OTA UPDATE" but never
							// under its paired name, so a forced BLE update starts with the newest
							// BLE image from the server.
							deviceOnBootloaderFound = false;
							reupdateStart = true;
							doNotSetResultBack = true;
							doRegisterbtStateReceiver();
							sendMessageToHandle(SHOW_TOAST_MESSAGE,
									getString(R.string.sync_message_ble_update_force));

							getLatestBleVersion();
						}
					} else {
						scanRetryCount = scanRetryCount + 1;
						// Sleeps 10 ms on the main thread before the next scan.
						Thread.sleep(10);
						if (!foundPairedDevice) {
							scanDevice();
						}
					}
					break;

				case MESSAGE_GET_SERVER_TIME_SUCCESS:
					// The server time is already stored in rtcTimeFromServer by getServerTime
					// before this message arrives.
					syncAll();
					break;

				case MESSAGE_CONNECT_TIMEOUT:

					/**
					 * Connection timeout
					 */
					finishSync = true;
					setSuccess = false;

					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_connect_timeout));
					broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
					cancelButtonShow();

					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);

					break;
				case MESSAGE_EXCEPTION:
					// Shared failure exit for exceptions raised while binding, scanning,
					// connecting or registering; it is reported as "device not found".
					Log.e(TAG, "MESSAGE_EXCEPTION");
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.device_not_found));
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					broadcastUpdate(ACTION_DEVICE_NOT_FOUND);
					break;

				case MESSAGE_GET_SERVER_TIME_FAIL:
					// just retry to connect ,so set the rtc time as
					// current time
					rtcTimeFromServer = Calendar.getInstance()
							.getTimeInMillis();
					syncAll();

					break;
				case MESSAGE_SYNC_END:
					// SyncService signals the end of its own steps; this only schedules teardown.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					break;
				case RESTART_SEND_OS_IMAGE:
					// Sends the OS image again when the UI resend path asks for it.
					sendFirmwareToDevice();
					break;
				case MESSAGE_FIRMWARE_BLE_DOWNLOAD_SUCCESS:
					// Command 15 is a BLE-only update. Command 22 had downloaded both images, so
					// the OS image is sent first, and the BLE image follows after
					// MESSAGE_FIRMWARE_UPDATE_SUCCESS.
					if (currentCommand == 15) {
						sendBleFirmwareToDevice();
					} else if (currentCommand == 22) {
						sendFirmwareToDevice();
					}
					break;

				/**
				 * below code for fw update
				 */
				case MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE:
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_connect_timeout));
					// Setting the state to 0 makes late GATT callbacks for this attempt match no
					// state-specific case.
					currentOtaState = 0;
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					errorCode = 105;
					broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;
				case MESSAGE_BLE_UPDATE_INITING:
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_ble_update_initing));
					break;
				case MESSAGE_BLE_UPDATE_INIT_FAIL:
					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_ble_update_init_fail));
					currentOtaState = 0;
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;
				case MESSAGE_BLE_UPDATE_INIT_SUCCESS:
					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_ble_update_init_success));
					break;

				case MESSAGE_BLE_UPDATE_FIRMWARE_SENDING:
					// Starts the BLE transfer bar from 0; the chunk results then broadcast the
					// real percentage through mUiHandler.
					progress = 0;

					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_sending));
					break;
				case MESSAGE_BLE_UPDATE_FIRMWARE_SEND_SUCCESS:

					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_send_success));
					// ResetDownloadState sets finishSync to true, which lets any running progress
					// loop end before the 6-second update phase starts.
					ResetDownloadState();
					cancelButtonShow();
					sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATING);
					break;

				case MESSAGE_BLE_UPDATE_FIRMWARE_SEND_FAIL:
					sendMessageToHandle(
							SHOW_TOAST_MESSAGE,
							getString(R.string.sync_message_ble_firmware_send_fail));
					cancelButtonShow();
					finishSync = true;
					setSuccess = false;

					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;

				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATING:
					otaModeSet = false;
					// 6000 ms gives 60 ms steps in showProgress, and the phase cannot close until
					// MESSAGE_PROGRESS_CAN_BE_CLOSED arrives after 6 s.
					progressShowTime = 6000;
					showProgress();
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_ble_updating));

					break;

				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS_RESTART_BT_TIMEOUT:
					// MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS_RESTART_BT_TIMEOUT ends the same
					// way as MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS.
					mHandler.sendEmptyMessage(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS);
					break;

				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_CANCEL:
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_ble_update_cancel));
					currentOtaState = 0;
					ResetDownloadState();
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);

					break;

				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_PAUSE:
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_ble_update_pause));
					break;

				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS:
					finishSync = true;
					setSuccess = true;
					setResultBack();
					// Reports bleVersionToUpdate as the new BLE version before closing.
					updateDeviceVersion(1);
					sendMessageToHandle(
							SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_update_success));
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					break;
				case MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_FAIL:
					// This failure path sets finishSync through ResetDownloadState but posts no
					// MESSAGE_CLOSE_DIALOG.
					cancelButtonShow();
					sendMessageToHandle(SHOW_MESSAGE,
							getString(R.string.sync_message_firmware_update_fail));
					finishSync = true;
					setSuccess = false;
					setResultBack();
					ResetDownloadState();
					break;
				case MESSAGE_USER_DISABLE_BLUETOOTH:
					// Ends the session as a failure when Bluetooth is turned off or on by hand
					// during an update, or is off when a reconnect is due.
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG),
							100);
					Utils.showToast2(SyncBackground.this,
							getString(R.string.sync_message_bt_disabled));
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        // Callback for each advertisement. The branch depends on updateSuccess, otaModeSet and
        // reupdateStart, and each branch accepts a different name or address. Devices without a
        // name are ignored.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device.getName() != null) {
                if (!updateSuccess) {
                    if (!otaModeSet) {
                        if (!reupdateStart) {
                            // scan the updatable device
                            if (device.getName() != null && device.getName().equals(mDeviceSerialNumber)) {
                                // Either the serial name or "OTA UPDATE" marks a device that could
                                // take a forced BLE update; the address is kept for the restart
                                // branch and for isUpdateTarget.
                                deviceOnBootloaderFound = true;
                                mBluetoothDevice = device;
                                deviceOnBootloader = mBluetoothDevice.getAddress();
                            } else if (device.getName().equals("OTA UPDATE")) {
                                deviceOnBootloaderFound = true;
                                mBluetoothDevice = device;
                                deviceOnBootloader = mBluetoothDevice.getAddress();
                            }

                            // scan the paired device address
                            if (device.getName() != null
                                    && ((device.getName().length() > "Chiline".length()
                                    && device.getName().startsWith("Chiline") && device.getName().substring(
                                            "Chiline".length()).equals(mDeviceSerialNumber)) || (device.getName().length() > "Chili"
                                    .length()
                                    && device.getName().startsWith("Chili") && device.getName().substring(
                                            "Chili".length()).equals(mDeviceSerialNumber)))) {
                                // Only the first match reports MESSAGE_DEVICE_FOUND and stops the
                                // scan, so repeated advertisements from the same device are
                                // ignored.
                                if (!foundPairedDevice) {
                                    Log.e(TAG, "b");
                                    mDeviceAddress = device.getAddress();
                                    mBluetoothDevice = device;
                                    foundPairedDevice = true;
                                    sendMessageToHandle(MESSAGE_DEVICE_FOUND);
                                    // The scan stops here and its pending MESSAGE_SCAN_STOP is
                                    // removed, so the retry loop does not start another scan after
                                    // a match.
                                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                    scanning = false;
                                    mHandler.removeMessages(MESSAGE_SCAN_STOP);
                                }
                            }
                        } else {
                            // re start the update process
                            if ((device.getName() != null && device.getName().equals(mDeviceSerialNumber))
                                    || (device.getName().equals("OTA UPDATE") && device
                                            .getAddress().equals(deviceOnBootloader))) {
                                Log.e(TAG, "a");
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                mHandler.removeMessages(MESSAGE_SCAN_STOP);
                                mBluetoothDevice = null;
                                mBluetoothDevice = device;
                                mDeviceAddress = device.getAddress();

                                // remove the bond from the paired list
                                removeBondedDevices();
                                // set the update process
                                otaModeSet = true;
                                mconnectedMode = 1;
                                // connectToDevice takes the BtSmartService branch only when the
                                // command is 15, which GET_LATEST_BLE_VERSION_SUCCESS has already
                                // set on this path.
                                connectToDevice();
                            }
                        }
                    } else {
                        // In OTA mode only the known address counts, and only under the serial
                        // name or "OTA UPDATE".
                        if (device.getAddress() != null
                                && device.getAddress().equals(mDeviceAddress)
                                && (device.getName().equals(mDeviceSerialNumber) || device.getName().equals(
                                        "OTA UPDATE"))) {
                            // connect to the device directly
                            Log.e(TAG, "c");
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mHandler.removeMessages(MESSAGE_SCAN_STOP);
                            mBluetoothDevice = null;
                            mBluetoothDevice = device;
                            mDeviceAddress = device.getAddress();

                            removeBondedDevices();
                            mconnectedMode = 1;
                            // MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE is removed when the connect
                            // event arrives (case MESSAGE_CONNECTED). It stays pending only if no
                            // connection is made within 20 s.
                            mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE, 20 * 1000);
                            // Connection events go to mDeviceHandler, which cancels the timeout
                            // and runs DoNextInitTask.
                            mBtSmartService.connectAsClient(device, mDeviceHandler);
                        }
                    }
                } else {
                    // update success, and re arrange the services
                    if (device.getAddress() != null && device.getAddress().equals(mDeviceAddress)) {
                        Log.e(TAG, "d");
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mHandler.removeMessages(MESSAGE_SCAN_STOP);
                        mBluetoothDevice = null;
                        mBluetoothDevice = device;
                        mDeviceAddress = device.getAddress();

                        // remove the bond from the paired list
                        removeBondedDevices();
                        mconnectedMode = 1;
                        // State 0 restarts the init chain at discovery; with updateSuccess set,
                        // state 9 then leads to the rename instead of pairing.
                        currentOtaState = 0;
                        mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE, 20 * 1000);
                        mBtSmartService.connectAsClient(mBluetoothDevice, mDeviceHandler);
                    }
                }
            }
        }
    };

    // 蓝牙连接状态
    private boolean mConnected = false;

    // 重试次数
    private int retryCount = 0;

    // 标志手环类型 1 -- boot模式 2 -- App模式
    private int mDeviceMode = 0;
    /**
     * Set to 1 before each BtSmartService connect made from onLeScan.
     */
    private int mconnectedMode = 0;
    // 固件包更新准备工作 true --- 通过，false --- 出错
    private boolean initSuccess = false;

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 BEFORE UPDATE INITIALIZATION VARIABLES
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean updateStarted = false; // 固件包更新状态
    // 固件包更新成功状态
    private boolean updateSuccess = false;
    /**
     * Set when the rename write in state 28 completes.
     */
    private boolean renameSuccess = false;
    /**
     * Set before the post-update disconnect so mDeviceHandler's MESSAGE_DISCONNECTED case does not
     * start reconnectToBootloaderMode again.
     */
    private boolean refreshServices = false;

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 IMAGE TRANSFER VARIABLES
    //////////////////////////////////////////////////////////////////////////////////////////////////

    byte[] currentImageData = new byte[20];
    /**
     * Characteristics of the OTA service found last by CsrBleClientDiscoverDatabase. It is cleared
     * whenever an OTA service is found, so the later of two OTA services wins.
     */
    private List<BluetoothGattCharacteristic> currentCharacteristics = new ArrayList<BluetoothGattCharacteristic>();

    /**
     * After discovery this holds the same list object as currentCharacteristics, not a copy, so
     * WriteGattClientCharDescValue empties both as it removes entries.
     */
    List<BluetoothGattCharacteristic> tmpCharacteristics = new ArrayList<BluetoothGattCharacteristic>();

    private final ServiceConnection mBtsmartServiceConnection = new ServiceConnection() {

        // Reached after startSync for command 15, after GET_LATEST_BLE_VERSION_SUCCESS, or after
        // MESSAGE_FIRMWARE_UPDATE_SUCCESS for command 22.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBtSmartService = ((BtSmartService.LocalBinder) service).getService();
            // Without a serial number nothing starts, and the session stays bound until something
            // else ends it.
            if (mDeviceSerialNumber != null) {
                if (currentCommand == 22) {
                    currentCommand = 15;
                    sendBleFirmwareToDevice();
                } else {
                    // For command 15 this downloads the BLE image; its success message then calls
                    // sendBleFirmwareToDevice.
                    startDownLoad();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so the teardown paths skip disconnect and unbind.
            mBtSmartService = null;
        }
    };

    private BroadcastReceiver btStateReceiver = new BroadcastReceiver() {

        // Registered by doRegisterbtStateReceiver; it runs on the main thread, so its sleeps block
        // the main thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra is treated as STATE_OFF.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (otaModeSet) {
                    if (state == BluetoothAdapter.STATE_ON) {
                        Log.e(TAG, "bt on 1");
                        // The flag separates restarts this service made itself from toggles by the
                        // user. A user toggle during OTA is reported as SHOW_MESSAGE plus
                        // MESSAGE_USER_DISABLE_BLUETOOTH rather than retried.
                        if (btRestartByProgrem) {
                            // connect to the device
                            Log.e(TAG, "bt on try to connect");
                            btEnableStart = false;
                            btRestartByProgrem = false;
                            // After ten failed chunk writes (retryCount) an adapter restart no
                            // longer rescans, and the update stays where it is.
                            if (retryCount < 10) {
                                currentOtaState = 0;
                                scanAndConnect();
                            }
                        } else {
                            // user has disable and enable bt
                            Log.e(TAG, "user disable/enable BT");
                            sendMessageToHandle(SHOW_MESSAGE,
                                    getString(R.string.sync_message_bt_disabled));
                            sendMessageToHandle(MESSAGE_USER_DISABLE_BLUETOOTH);
                        }

                    }
                    if (state == BluetoothAdapter.STATE_OFF) {
                        Log.e(TAG, "bt off 1");
                        if (btRestartByProgrem) {
                            // need to enable the bt
                            Log.e(TAG, "bt off reenable");
                            // enable() is called once per off event: btEnableStart stays true
                            // until STATE_ON clears it, so repeated STATE_OFF broadcasts do not
                            // call it again.
                            if (!btEnableStart) {
                                btEnableStart = true;
                                try {
                                    // Waits 6 s on the main thread in OTA mode (3 s outside it)
                                    // before turning the adapter back on.
                                    Thread.sleep(6000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                mBluetoothAdapter.enable();
                            }

                        } else {
                            // user has disable and enable bt
                            Log.e(TAG, "user disable/enable BT");
                            sendMessageToHandle(SHOW_MESSAGE,
                                    getString(R.string.sync_message_bt_disabled));
                            sendMessageToHandle(MESSAGE_USER_DISABLE_BLUETOOTH);
                        }
                    }
                } else {
                    if (state == BluetoothAdapter.STATE_ON) {
                        Log.e(TAG, "bt on 2");
                        if (btRestartByProgrem) {
                            // connect to the device
                            Log.e(TAG, "bt on connect");
                            btEnableStart = false;
                            btRestartByProgrem = false;
                            // If the update already succeeded, the restart goes on to the
                            // post-update step (MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS) instead
                            // of scanning again.
                            if (updateSuccess) {
                                // After a finished transfer, an adapter restart ends the update as
                                // a success instead of scanning again.
                                mHandler.sendEmptyMessage(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS);
                            } else {
                                scanAndConnect();
                            }
                        } else {
                            // user has disable and enable bt
                            Log.e(TAG, "user disable/enable BT");
                            sendMessageToHandle(SHOW_MESSAGE,
                                    getString(R.string.sync_message_bt_disabled));
                            sendMessageToHandle(MESSAGE_USER_DISABLE_BLUETOOTH);
                        }
                    }
                    if (state == BluetoothAdapter.STATE_OFF) {
                        Log.e(TAG, "bt off 2");
                        if (btRestartByProgrem) {
                            Log.e(TAG, "bt off reenable2");
                            if (!btEnableStart) {
                                btEnableStart = true;
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                mBluetoothAdapter.enable();
                            }
                        } else {
                            Log.e(TAG, "user disable/enable BT");
                            sendMessageToHandle(SHOW_MESSAGE,
                                    getString(R.string.sync_message_bt_disabled));
                            sendMessageToHandle(MESSAGE_USER_DISABLE_BLUETOOTH);
                        }
                    }
                }
            } else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                // Pairing requests are confirmed automatically only for one of the addresses
                // isUpdateTarget accepts; other devices are left to the system.
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int mType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothAdapter.ERROR);
                Log.e(TAG, "mType = " + mType);
                if (isUpdateTarget(btDevice)) {
                    BluetoothBondUtils.setPairingConfirmation(btDevice, true);
                }
            }
        }
    };

    /**
     * BtSmartService posts connection events here. The message numbers match mHandler's constants
     * but are handled by this handler only.
     */
    private Handler mDeviceHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_DISCONNECTED:
                Log.e(TAG, "mDeviceHandler disconnect");
                // DoNextInitTask and waitForUserConfirmPair stop acting once this is false.
                mConnected = false;
                // A drop before initialisation finishes in mode 1 is reported as
                // MESSAGE_BLE_UPDATE_INIT_FAIL.
                if (!initSuccess && mDeviceMode == 1) {
                    // device disconnect unexpected
                    sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
                }
                // A drop after OTA mode was set but before any transfer started means the device
                // is expected to come back in its update mode, so the bond is removed and it is
                // connected again.
                if (otaModeSet && !updateSuccess && !updateStarted) {
                    // need to scan and connect again
                    reconnectToBootloaderMode();
                }
                // After a successful transfer, a drop leads to reconnecting for the rename, unless
                // refreshServices shows this disconnect was made on purpose.
                if (updateSuccess && !refreshServices) {
                    reconnectToBootloaderMode();
                }
                break;
            case MESSAGE_SCAN_STOP:
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                break;
            case MESSAGE_CONNECTED:
                Log.e(TAG, "mDeviceHandler connect");
                // Connection succeeded, so the 20 s timeout
                // (MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE) is cancelled.
                mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE);
                MyApplication.connected = true;
                broadcastUpdate(ACTION_DEVICE_CONNECTED);
                mConnected = true;
                // On success, refreshServices is set before disconnecting, so the resulting
                // disconnect event (case MESSAGE_DISCONNECTED) does not start another reconnect.
                if (!updateSuccess) {
                    if (!otaModeSet) {
                        sendMessageToHandle(MESSAGE_BLE_UPDATE_INITING);
                    }
                    // The image handler gets the connected address and a default trim of "0020"
                    // before init. States 12 and 13 replace both with values read from the device
                    // when it is in mode 2.
                    mImageFileHandler.SetImageBtAddress(mBluetoothDevice.getAddress());
                    mImageFileHandler.SetImageXtalTrim("0020");
                    // Starts the chain from the current state, normally 0, which begins service
                    // discovery.
                    DoNextInitTask();
                } else {
                    // update successfully, refresh the services
                    refreshServices = true;
                    // should disconnect
                    mBtSmartService.disconnect();
                    mHandler.sendEmptyMessage(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS);
                }
                break;
            }
        }
    };

    /**
     * Receives SendMsgToUI messages on the main thread. Only 300 changes the update flow; 301, 302
     * and 305 only log, and 304 falls to default.
     */
    private Handler mUiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 300:
                // msg.obj must be a ProgressState. Status 1 is progress, 2 is complete, 7 is
                // cancelled and 6 is paused. Any other value is treated as failure and reported as
                // MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_FAIL.
                ProgressState mState = (ProgressState) msg.obj;
                // For example, status 1 with progress 42 broadcasts 42 %, while status 5, which is
                // sent for control bytes 4 to 6, falls through to the failure branch.
                if (mState.status == 1) {
                    // progress update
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
                    LogUtils.logDebug("devtag", "更新失败处3");
                    sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_FAIL);
                }
                break;
            case 301:
                // Casts straight to Integer, so callers must pass a boxed int, as SendMsgToUI(301,
                // 0) does.
                int setOtaModeresult = (Integer) msg.obj;
                if (setOtaModeresult == 0) {
                    Log.e(TAG, "set ota mode success");
                } else {
                    Log.e(TAG, "set ota mode fail");
                }
                break;
            case 302:
                int setCurAppIdresult = (Integer) msg.obj;
                if (setCurAppIdresult == 0) {
                    Log.e(TAG, "Set Application Request returned true");
                } else {
                    // error
                    Log.e(TAG, "Set Application Request returned an error");
                }
                break;
            case 305:
                int version = (Integer) msg.obj;
                Log.e(TAG, "read version result = " + version);
                break;
            default:
                break;
            }
        }
    };

    // Drives the OTA firmware update state machine from the GATT callback results
    private Handler mBleImageUpdateHandler = new Handler(){

        // Receives BtSmartService results for the OTA requests. Each message must carry CHARUUID
        // and SERVUUID parcelables in its data bundle, because both are unwrapped before the
        // switch. The action then depends on the message type, currentOtaState and the
        // characteristic UUID.
        @Override
        public void handleMessage(Message msg)
        {
            Bundle msgExtra = msg.getData();
            // These two reads only touch the values; the request id and the service UUID are not
            // used further.
            msgExtra.getInt("REQUESTID");
            ((ParcelUuid) msgExtra.getParcelable("SERVUUID")).getUuid();
            UUID characterUUID = ((ParcelUuid) msgExtra.getParcelable("CHARUUID")).getUuid();

            int version;
            byte[] mCharaValue;

            switch (msg.what) {

                // characteristic value received
                case BtSmartService.MESSAGE_CHARACTERISTIC_VALUE:
                	mCharaValue = msgExtra.getByteArray("CVALUE");
                	String showValue = "";
                	for(int i=0; i< mCharaValue.length; i++) {
                		// Logs each byte as unsigned hex: the bytes -1 and 10 print as "ff a ".
                		showValue += Integer.toHexString(mCharaValue[i]& 0xFF) + " ";
                	}
                	Log.e(TAG, "receive data : " + showValue);
                	switch(currentOtaState) {
                		// During the transfer (states 4 to 7), one-byte values from the
                		// transfer-control characteristic report the device's status.
                		case 4:
                		case 5:
                		case 6:
                		case 7:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) && mCharaValue.length == 1) {
                				ProgressState progressMessage = new ProgressState();
                				// Control byte 3 reports a pause (status 6). Byte 4 reports
                				// completion only if the transfer finished and no new one started.
                				// Any other use of byte 4, and bytes 5 and 6, map to status 5,
                				// which mUiHandler treats as failure.
                				switch(mCharaValue[0]& 0xFF) {
                					case 3:
                						progressMessage.progress = 0;
                						progressMessage.status = 6;
                						SendMsgToUI(300, progressMessage);
                						break;
                					case 4:
                						if(!updateStarted && updateSuccess) {
                							progressMessage.progress = 0;
                							progressMessage.status = 2;
                							SendMsgToUI(300, progressMessage);
                							break;
                						}
                						progressMessage.progress = 0;
                						progressMessage.status = 5;
                						SendMsgToUI(300, progressMessage);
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
                		case 10:
                			Log.e("otadev","STATE_OTA_INIT_READ_VERSION");
        					// Whatever the version length, the chain moves on; state 10 in
        					// DoNextInitTask then turns on notifications.
        					if(mCharaValue.length == 1){
        						version=mCharaValue[0]& 0xFF;
        						SendMsgToUI(305, version);
        						DoNextInitTask();
        					}else {
        						DoNextInitTask();
        					}
                			break;
                		case 12:
                			if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
            	    			// A 6-byte value is taken as the device address. Any other length
            	    			// posts MESSAGE_BLE_UPDATE_INIT_FAIL and disconnects.
            	    			if(mCharaValue.length == 6) {
            	    				// Saves the device's own 6-byte address into the image handler
            	    				// in place of the connected address.
            	    				mImageFileHandler.SetImageBtAddress(mCharaValue);
            	    				DoNextInitTask();
            	    			}else {
            	    				sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
            	    				mBtSmartService.disconnect();
            	    			}
            	    		}
                			break;
                		case 13:
                			if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
            	    			if(mCharaValue.length == 1) {
            	    				// Stores the one-byte crystal trim, then writes 0 to
            	    				// CurAppChar and moves to state 16.
            	    				mImageFileHandler.SetImageXtalTrim(mCharaValue[0]);
            	    				setDeviceToOtaMode();
            	    			}
            	    		}
                			break;
                		case 14:
                			// A challenge of any length other than 16 moves on at once; exactly 16
                			// bytes leave the chain in state 14 until a write completes on the
                			// data characteristic.
                			if(mCharaValue.length != 16){
        						DoNextInitTask();
        					}
                			break;
                		case 15:
                			// Reads the first byte as an unsigned id, e.g. 0x81 gives 129; an
                			// empty value throws.
                			mAppId = mCharaValue[0]& 0xFF;
                			DoNextInitTask();
                			break;
                		case 18:
                			// Stores the id and ends the chain in idle state 0.
                			mAppId = mCharaValue[0]& 0xFF;
            				currentOtaState = 0;
                			break;
                		default:
                			break;
                	}
                    break;
                // request failed
                case BtSmartService.MESSAGE_REQUEST_FAILED:
                	Log.e(TAG, "request fail");
                	// A failed request either ends init with MESSAGE_BLE_UPDATE_INIT_FAIL, reports
                	// a transfer failure, or, in state 8, moves on regardless.
                	switch(currentOtaState){
                		case 4:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				// Passes a nonzero result, so DllAbortUpdateRsp does nothing.
                				DllAbortUpdateRsp(-1);
                			}
                			break;
                		case 5:
                			if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
                				// Resets the image position, disconnects and counts a retry; the
                				// disconnect then reaches mDeviceHandler.
                				OnDllImagePacketTransferResult(-1);
                				// A failed packet write also posts
                				// MESSAGE_BLE_UPDATE_FIRMWARE_SEND_FAIL, but only in state 5.
                				sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_SEND_FAIL);
                			}
                			break;
                		case 6:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				ProgressState progressMessage = new ProgressState();
                				progressMessage.progress = 0;
                				progressMessage.status = 6;
                				SendMsgToUI(300, progressMessage);
                			}
                			else  if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
                				OnDllImagePacketTransferResult(-1);
                			}
                			break;
                		case 7:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				currentOtaState = 0;
                			}
                			break;
                		case 8:
	        				if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
        						SendMsgToUI(302, -1);
        						// A failed application write in state 8 still moves the chain on,
        						// to idle state 0.
        						DoNextInitTask();
	        				}
	        				break;
	        			// In state 11, any failure posts MESSAGE_BLE_UPDATE_INIT_FAIL, whatever the
	        			// characteristic.
	        			case 11:
        					sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
        					break;
	    				case 12:
	    					if(characterUUID.equals(UUIDS.OtaReadCSKeyCharUuid) == true) {
	    						sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
	    					}
	    					break;
	    				case 14:
	    					if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true) {
	    						// Message 304 has no case in mUiHandler, so this only stops the
	    						// chain at state 0.
	    						SendMsgToUI(304, 0);
		        				currentOtaState = 0;
	    					}
	    					break;
        				case 16:
	        				if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
	        					SendMsgToUI(301, -1);
	        					currentOtaState = 0;
	        					sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
	        				}
	        				break;
        				case 17:
	        				if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
	        					SendMsgToUI(302, -1);
	        					currentOtaState = 0;
	        					sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);	        					
	        				}
	        				break;
        				case 20:
        					if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
        						// Passes -1, so DllSetTransferControlRsp posts
        						// MESSAGE_BLE_UPDATE_INIT_FAIL and no chunk is sent.
        						DllSetTransferControlRsp(-1);
        					}
        					break;
	        			default:
	        				break;
                	}
                    break;
                // request succeeded
                case BtSmartService.MESSAGE_WRITE_COMPLETE:
                	Log.e(TAG, "request success");
                	// For completed requests each state moves the chain on only when the
                	// characteristic matches, except states 11 and 28, which do not check the
                	// characteristic.
                	switch(currentOtaState){
                		case 4:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				DllAbortUpdateRsp(0);
                			}
                			break;
                		case 5:
                			if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
                				// Each finished chunk write triggers the next chunk through
                				// OnDllImagePacketTransferResult, so chunks go out one at a time.
                				OnDllImagePacketTransferResult(0);
                			}
                			break;
                		case 6:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				ProgressState progressMessage = new ProgressState();
                				progressMessage.progress = 0;
                				progressMessage.status = 6;
                				SendMsgToUI(300, progressMessage);
                			}
                			else  if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
                				OnDllImagePacketTransferResult(0);
                			}
                			break;
                		case 7:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				currentOtaState = 0;
                			}
                			break;
        				case 8:
	        				if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
	        					DoNextInitTask();
	        				}
	        				break;
	        			case 11:
	        				// WriteGattClientCharDescValue drains the whole list in one call. When
	        				// the last notification write completes, the next call finds the list
	        				// empty, returns COMPLETE, and the chain moves from state 11 to 15.
	        				if(Commands.GATT_OP_STATUS.GATT_OP_WRITE_COMPLETE == WriteGattClientCharDescValue())
	        					DoNextInitTask();
        					break;
	    				case 14:
	    					if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true) {
                            	DoNextInitTask();
	    					}
	    					break;
    					case 16:
    						if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
    							// The device has accepted OTA mode. State 0 plus otaModeSet means
    							// its next disconnect in mDeviceHandler triggers
    							// reconnectToBootloaderMode.
    							SendMsgToUI(301, 0);
	        					currentOtaState = 0;
	        					  otaModeSet = true;        					
	        				}
        					break;
    					case 17:
    						if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
    							// The application write succeeded, so the downloaded
    							// "ble_firmware" file is loaded and the transfer starts, the same
    							// way the state-15 shortcut in DoNextInitTask does for serials
    							// with 'A' or 'B' at index 6.
    							SendMsgToUI(302, 0);
	        					currentOtaState = 0;	        					
	        					try {
	        						File dirFile = getFilesDir();
	        						File apkFile = new File(dirFile, "ble_firmware");
	        						if(apkFile.exists() == true) {
	        	        				mImageFileHandler.SetImageFileName(apkFile.getAbsolutePath());
	        	        				sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_SUCCESS);
	        	        				// The key merge must succeed before the transfer control
	        	        				// request is sent. If it returns false, only
	        	        				// MESSAGE_BLE_UPDATE_INIT_SUCCESS has been posted and no
	        	        				// transfer starts.
	        	        				if(mImageFileHandler.MergeKeys()) {
	        		        				sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_SENDING);
	        		        				DllSetTransferControlReq();
	        		        			}
	        	    				}
	        	    				else {
	        	    					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_ble_update_image_not_found));
	        	    					currentOtaState = 0;

	        	    					// On this failure path, finishSync and setSuccess are set
	        	    					// before setResultBack(). MESSAGE_CLOSE_DIALOG goes out
	        	    					// 100 ms later, so it runs after the SHOW_MESSAGE and
	        	    					// SHOW_TOAST_MESSAGE messages already queued.
	        	    					finishSync = true;
	        			    	        setSuccess = false;
	        			    	        sendMessageToHandle(SHOW_TOAST_MESSAGE, getString(R.string.sync_message_firmware_download_fail));
	        			    	        setResultBack();
	        			    	        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
	        	    				}
	    						}
	    						catch(Exception ex) {
	    							ex.printStackTrace();
	    							
	    							finishSync = true;
	        			    	    setSuccess = false;
	        			    	    sendMessageToHandle(SHOW_TOAST_MESSAGE, getString(R.string.sync_message_firmware_download_fail));
	        			    	    setResultBack();
	        			    	    mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
	    						}
	        				}
        					break;
    					case 20:
    						if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
    							// Starts chunk transfer on success; see DllSetTransferControlRsp.
    							DllSetTransferControlRsp(0);
    						}
    						break;
    					case 28:
    						// State 28 success marks the rename as done and posts
    						// MESSAGE_BLE_UPDATE_FIRMWARE_UPDATE_SUCCESS, whatever the
    						// characteristic.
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

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 DEFINITION OF USER INTERFACE INTERACTION
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Used by host Activity to get hold of {@link com.mobile.chilinehealth.ble.SyncBackground SyncBackground} in order to communicate with it.
     */
    public class LocalBinder extends Binder {
        /**
         * Hands back this running instance; callers use it only while bound.
         */
        public SyncBackground getService() {
            return SyncBackground.this;
        }
    }

    /**
     * Carries a progress value and a status code to the UI in message 300.
     */
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 DEFINITION OF HELPER CLASS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 进度条的显示
     */
    public class ProgressState {
        /**
         * Progress value.
         */
        public int progress;

        /**
         * Transfer status.
         */
        public int status;
    }

    /**
     * True when the address equals mDeviceAddress, the remembered bootloader address or the
     * current mBluetoothDevice address; null devices or addresses give false, so btStateReceiver
     * never confirms pairing for them.
     */
    private boolean isUpdateTarget(BluetoothDevice device) {
        if (device == null || device.getAddress() == null) {
            return false;
        }
        String address = device.getAddress();
        return address.equals(mDeviceAddress) || address.equals(deviceOnBootloader)
                || (mBluetoothDevice != null && address.equals(mBluetoothDevice.getAddress()));
    }

    /**
     * Each bind calls initialize, so binding again resets the flags and drops the SyncService
     * reference without unbinding it.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.e(TAG, "onBind");
        initialize();
        return mBinder;
    }

    @Override

    public boolean onUnbind(Intent intent)
    {
        // Uses the default Service behaviour, so onBind runs again on the next bind.
        Log.e(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate()
    {
        // Sets command 0 as the default, loads the ring device's address, serial and battery, and
        // creates the image handler. A device without a serial is marked finished and unpaired.
        Log.e(TAG, "onCreate");
        super.onCreate();
        currentCommand = 0;
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        Device device = User.getInstance().getRingDevice();
        if (device != null) {
            mDeviceAddress = device.getMacAddress();
            mDeviceSerialNumber = device.getSn();
            mPowerLevel = device.getBattery();
        }

        Log.e(TAG, "mDeviceSerialNumber = " + mDeviceSerialNumber + "mDeviceAddress = " + mDeviceAddress);
        resolver = getContentResolver();
        try {
            mImageFileHandler = new ImageFileHandler();
            // A null or empty serial sets finishSync and paired false, but the service is still
            // marked active.
            if (mDeviceSerialNumber == null || mDeviceSerialNumber.equals("")) {
            	finishSync = true;
                paired = false;
            }
            // This is set only if the ImageFileHandler was built without throwing. On failure,
            // MESSAGE_EXCEPTION is posted instead.
            MyApplication.syncBackgroundActive = true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            sendMessageToHandle(MESSAGE_EXCEPTION);
        }
    }

    /**
     * Resets the per-session flags and values before each bind. currentCommand, currentIntent,
     * scanRetryCount, currentOtaState, otaModeSet and updateSuccess keep their values.
     */
    private void initialize()
    {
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
     * Must run before startSync. A missing "command" extra gives 0, a full sync, and a null extras
     * bundle throws here. Version strings are kept only for the update commands 12, 15 and 22.
     */
    public void setCurrentIntent( Intent intent)
    {
        currentIntent = intent;
        Bundle mBundle = currentIntent.getExtras();
        currentCommand = mBundle.getInt("command");
        
        if (currentCommand == 12)
        { 
        	osVersionToUpdate = mBundle.getString("version");
        } else if (currentCommand == 15) {
        	bleVersionToUpdate = mBundle.getString("bleVersion");
        } else if (currentCommand == 22) {
        	osVersionToUpdate = mBundle.getString("version");
        	bleVersionToUpdate = mBundle.getString("bleVersion");
        }
    }

    /**
     * Marks the app as syncing, records the running command for all broadcasts, and binds the
     * service that does the work; the result arrives later through the bound service's callbacks.
     */
    public void startSync()
    {
        try {
            Log.e(TAG, "startSync");
            MyApplication.syncing = true;
            MyApplication.runningCommand = currentCommand;
        	broadcastUpdate(ACTION_SYNC_START);
            paired = true;
            finishSync = false;

            // mReceiver is registered even for command 15, so download results and the SyncService
            // actions are still heard.
            if (mainreceiverRegisted == false) {
                doRegisterReceiver();
            }
            // Every command except 15 goes through SyncService. Command 15 goes straight to
            // BtSmartService and needs the Bluetooth state and pairing receiver.
            if (currentCommand != 15) {
	            Intent intent = new Intent(this, SyncService.class);
	            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
            	
            	doRegisterbtStateReceiver();
            	
            	Intent intent = new Intent(this, BtSmartService.class);
	            bindService(intent, mBtsmartServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            sendMessageToHandle(MESSAGE_EXCEPTION);
        }
    }

    private void sendMessageToHandle(int messageId)
    {
        // Posts to mHandler from any thread, so background threads can hand their results to the
        // main thread this way.
        Message message = mHandler.obtainMessage(messageId);
        message.sendToTarget();
    }

    private void sendMessageToHandle(int messageId, long delay)
    {
        // showProgress passes progressShowTime as an int, which widens to this long overload, so
        // MESSAGE_PROGRESS_CAN_BE_CLOSED arrives after that many milliseconds, for example 3000.
        Message message = mHandler.obtainMessage(messageId);
        mHandler.sendMessageDelayed(message, delay);
    }

    private void sendMessageToHandle(int messageId, String messageString)
    {
        // The string goes in msg.obj for SHOW_MESSAGE and SHOW_TOAST_MESSAGE.
        Message message = mHandler.obtainMessage(messageId);
        message.obj = messageString;
        message.sendToTarget();
    }

    private void broadcastUpdate(String action)
    {
        // Every broadcast from this method carries MyApplication.runningCommand, so receivers can
        // tell which command it belongs to.
        Intent intent = new Intent(action);
        Bundle mBundle = new Bundle();
        mBundle.putInt("command", MyApplication.runningCommand);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }
    
    private void broadcastUpdate(String action, Bundle mBundle)
    {
        Intent intent = new Intent(action);
        // Writes into the caller's bundle, adding "command" and the last sync fail reason to
        // whatever extras it already holds.
        mBundle.putInt("command", MyApplication.runningCommand);
        mBundle.putInt("fail_reason", syncFailResion);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

	
	/**
	 * Subscribes mReceiver to every SyncService action it handles, plus this service's own
	 * download and scan actions; an action missing here never reaches its branch in mReceiver.
	 */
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
		// Registered without a permission or handler, so onReceive runs on the main thread.
		registerReceiver(mReceiver, mFilter);
		
		mainreceiverRegisted = true;
		}catch(Exception e){
			e.printStackTrace();
			// MESSAGE_EXCEPTION is the shared failure signal, also used by the scan and connect
			// paths.
			sendMessageToHandle(MESSAGE_EXCEPTION);
		}
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
		try{
			if(scanning){
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			// Sends ACTION_SYNC_END here only if closeDialogAfterProgressEnd has not already
			// cleared MyApplication.syncing.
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
			// btStateReceiver is registered in startSync for command 15 and in the paths that
			// later switch the command to 15.
			if(currentCommand == 15){
				unregisterReceiver(btStateReceiver);
			}
			if(mainreceiverRegisted){
				unregisterReceiver(mReceiver);
				mainreceiverRegisted = false;
			}
			finishSync = true;
			// Drops queued handler messages so none runs after destruction, such as the 30-second
			// update-success message or the connect timeouts.
			removeAllPendingMessage();
			MyApplication.syncBackgroundActive = false;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void removeAllPendingMessage() {
		// Clears 0 to 26 and 99 to 111; values 27 to 34 and 200 to 202 lie outside these ranges.
		for(int i=0;i<27;i++){
			mHandler.removeMessages(i);
		}
		for(int i=99;i<112;i++){
			mHandler.removeMessages(i);
		}
	}

	private void setResultBack(){
		// Picks the result code from setSuccess, paired and connecting: for example paired true
		// and connecting false give 1, and paired false gives 2 whatever connecting holds.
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
	
	/**
	 * Both cancel-control hooks have empty bodies; the calls remain in the flow where the control
	 * should appear or hide.
	 */
	private void cancelButtonShow() {
	}
	
	private void cancelButtonHide(){
	}
	
	private void showDevoceNotFoundDialog(){
		try{
			// Shows the not-found dialog; its retry button calls scanDevice, and cancel passes no
			// action.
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
		// Broadcasts the scan start on the calling thread, then does the Bluetooth work on a new
		// thread.
		broadcastUpdate(SyncManager.ACTION_START_SCAN_DEVICE);
		cancelButtonShow();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// The running scan is stopped before the default adapter is fetched again and
					// a new scan starts. scanning becomes true only after startLeScan returns.
					// MESSAGE_SCAN_STOP follows after 2000 ms.
					foundPairedDevice = false;
					sendMessageToHandle(MESSAGE_SCANING);
					// The old scan is stopped with the callback first, so it is not registered
					// twice.
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mBluetoothAdapter=null;
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					mBluetoothAdapter.startLeScan(mLeScanCallback);
					scanning = true;
					mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_STOP,2000);
				}catch(Exception e){
					e.printStackTrace();
					sendMessageToHandle(MESSAGE_EXCEPTION);
				}
			}
		}).start();
	}
	
	private void connectToDevice(){
		try{
			Log.e(TAG, "connect here");
			// MESSAGE_CONNECTING has no case in mHandler, so it is dropped.
			sendMessageToHandle(MESSAGE_CONNECTING);
			// Command 15 connects through BtSmartService and arms timeout
			// MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE after 20000 ms. Every other command connects
			// through SyncService using the static mDeviceAddress.
			if(currentCommand != 15){
				mService.connect(mDeviceAddress);
			}else{
				mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE, 20000);
				mBtSmartService.connectAsClient(mBluetoothDevice, mDeviceHandler);
			}
			// Set after the connect call returns, so a result that arrives before this line leaves
			// connecting true until the next MESSAGE_CONNECTED.
			connecting = true;
		}catch(Exception e){
			e.printStackTrace();
			sendMessageToHandle(MESSAGE_EXCEPTION);
		}
	}
	
	private void dialogFinishSuccess(){
		// Success exit shared by the mReceiver branches: set the flags, report, and close after
		// 100 ms.
		finishSync = true;
		setSuccess = true;
		setResultBack();
		// The flags are set before MESSAGE_CLOSE_DIALOG is posted 100 ms later, so its handler sees
		// the final state.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
	}
	
	private void dialogFinishFail(){
		// Failure counterpart of dialogFinishSuccess with the same order of steps.
		finishSync = true;
		setSuccess = false;
		setResultBack();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
	}
	
	private void showBattery(){
		// Reads the battery from the stored device, or keeps the last value when there is none,
		// then uploads it in the background.
		if(User.getInstance().getRingDevice() != null ){
			mPowerLevel = User.getInstance().getRingDevice().getBattery();
		}
		uploadBatteryToServer(mPowerLevel);
	}
	
	private void uploadBatteryToServer(final int batteryLevel) {
		// Runs the HTTP call on its own thread. On a "true" status the ring device record gets the
		// serial and the current time, and is saved through DaoHelper.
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
				// An exception leaves baseReturn null, which goes to the failure log; no message
				// is sent to mHandler either way.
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
	
	private File[] lookForTempSportSleepData(){
		Log.e(TAG, "---lookForTempSportSleepData---");
		// Looks in <files>/<uid>/temp_data/ for names starting "temp_sport_sleep_data". A missing
		// directory, or a file in its place, gives an empty array.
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
		// Reads each temp file on a worker thread and keeps only new sport data. Kept data is
		// written out with saveTempDataToTarget, and each file is deleted afterwards whether it
		// was saved or not.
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
					for(int i=0;i<temps.length;i++){
						in = new FileInputStream(temps[i]);
						reader= new BufferedReader(new InputStreamReader(in),512);
						filename = temps[i].getName();
						String line;
						boolean needSave = false;
						// Each line must be a JSON object. A line in the older JSON array format
						// makes the JSONObject constructor throw, which sends the whole batch to
						// saveTempFileToDBV176.
						while((line = reader.readLine()) != null){
							Log.e(TAG, "----line: "+line);
							tempData = new JSONObject(line);
							if(tempData.has("sportData")){
								tempFrom = "";
								if(tempData.has("uuid")){
									tempFrom = tempData.getString("uuid");
								}
								tempSportData = tempData.getJSONArray("sportData");
								// Either duplicate check can stop reading this file. A file with
								// no sportData line keeps needSave false and is deleted unsaved.
								needSave = checkDataDuplicate(tempSportData, tempFrom);
								if(!needSave){
									break;
								}
								needSave = checkDataDuplicateFromServer(tempSportData);
								if(!needSave){
									break;
								}
							}
							// Adds an empty sleep array when missing, so the saved file always has
							// both keys.
							if(!tempData.has("sleepData")){
								tempData.put("sleepData", new JSONArray());
							}
							// Only the last line read survives as target, so a file with several
							// lines is saved from its final line.
							target = tempData;
							Log.e(TAG, "target.toString()"+target.toString());
						}
						//save data to target.timestamp file
						if(needSave){
							// The target's "timestamp" names the output file; if it is missing,
							// get throws and the batch falls back to saveTempFileToDBV176.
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
					// MESSAGE_STORE_TO_DATABASE_SUCCESS is sent at once when temp files existed,
					// otherwise after 800 ms.
					if(temps.length>0){
						mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);
					}else{
						Message msg = Message.obtain();
						msg.what = MESSAGE_STORE_TO_DATABASE_SUCCESS;
						mHandler.sendMessageDelayed(msg, 800);
					}
				}catch(Exception e){
					e.printStackTrace();
					// Any exception, including one wrapped by saveTempDataToTarget, re-reads all
					// remaining temp files in the older format.
					saveTempFileToDBV176();
				}
			}
		}).start();
	}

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
							// The timestamp is the file-name suffix followed by a random 0 to 999.
							// For "temp_sport_sleep_data123" and a random 45 it becomes "12345",
							// so two runs over the same file give different names.
							String timeRt = times.substring(timesStr.length(),times.length());
							int random = new Random().nextInt(1000);
							String timeStr = timeRt + random;
							target.put("timestamp",timeStr);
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
							// A one-line file gets an empty sleep array.
							if(j==1)
							{

								target.put("sleepData", new JSONArray());
							}
							Log.e(TAG, "target.toString()"+target.toString());
							saveTempDataToTarget(target.toString(),timeStr);
							// The temp file is deleted only after saveTempDataToTarget returns
							// without throwing.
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
						// MESSAGE_STORE_TO_DATABASE_SUCCESS is sent whether or not any files were
						// processed or an exception stopped the loop.
						mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);
					}
				}
			}).start();
	}

	private boolean checkDataDuplicate(JSONArray tempData,String tempFrom)
	{
		ContentResolver resolver = getContentResolver();
		
		Cursor cursor = resolver.query(DataStore.LocalSportSleepStateTable.CONTENT_URI, null,
				"user_id = ? ", new String[] { User.getInstance()
						.getUid() }, "date_create desc ");
		
		// With no stored row, or a row whose file is missing, the data counts as new.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String lastCreateDataPath = cursor.getString(cursor
					.getColumnIndex("file_path"));
			String id = cursor.getString(cursor
					.getColumnIndex("_id"));
			Log.e(TAG, "--------path=="+lastCreateDataPath+" id=="+id);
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
					// Data from a different device uuid is always kept; the check applies only
					// when both sides carry a uuid and the temp uuid is not empty.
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
								// A run record without "index" makes the whole array count as new
								// at once.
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
										// A run is a duplicate when index, startTime, step,
										// calorie and distance all match, ignoring case. For
										// example index "3" with startTime "0800" matches only if
										// step, calorie and distance match as well.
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
					// Any read or parse error counts the data as new, so it is kept rather than
					// lost.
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
				// The query uses each entry's "time" value, or "" when it is missing.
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
					// Every temp entry is checked against the row found for entry i, so one
					// matching day makes the whole array a duplicate.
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
								// A stored row without "result.sport.runData" makes getJSONArray
								// throw; the catch then returns true and the data is kept.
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
	
	private void saveTempDataToTarget(String tempString,String tempTimeStamp){
		// Writes the JSON to <files>/<uid>/sport_sleep_data<timestamp>, creating the uid folder if
		// needed, then adds one LocalSportSleepStateTable row per date from
		// SyncUtils.getTimesFromJsonToServer.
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
    		// sync() forces the bytes to storage before the index rows point at the file.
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
        		cv.put("date_create", currentTime+"");
        		Uri insertUri = resolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, cv);
        		Log.e(TAG, "save data file info to DB: " + insertUri.toString() + " dateTime= "+dateTime);
	        	
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Every failure is rethrown unchecked, so the caller's catch sees it; saveTempFileToDB
			// then falls back to the older format.
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/** 文件 */
	private File[] lookForUnLoadData() {
		// Lists files under <files>/<uid> whose names start with "sport_sleep_data", the same
		// names saveTempDataToTarget writes.
		File dataFileDir = new File(getFilesDir(), User.getInstance().getUid());

		if (!dataFileDir.exists()) {
			return new File[0];
		} else {
			if (!dataFileDir.isDirectory()) {
				return new File[0];
			} else {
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
		// Uploads every stored data file on a worker thread and returns true at once; the real
		// outcome arrives as MESSAGE_UPLOAD_TO_SERVER_SUCCESS or _FAIL.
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
						long timeStamp = 0l;
						try {
							JSONObject obj = new JSONObject(string);
							if(obj.has("timestamp")){
								timeStamp = obj.getLong("timestamp");
							}

							if(obj.has("uuid")){
								// A uuid starting with "XE" marks device type "000"; everything
								// else, including a missing uuid or unparsable JSON, is sent as
								// "001".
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
						// Accepted files are kept and listed for the home refresh. A "false"
						// status with code 0732 deletes the file, and the batch can still succeed.
						// Any other reply marks the whole batch failed but still tries the
						// remaining files.
						if (baseReturn != null
						        && "true".equals(baseReturn.getStatus())) {
							fileList.add(dataFile.getAbsolutePath());
							Intent rankIntent = new Intent("refresh_rank_ui");
							sendBroadcast(rankIntent);

						} else if (baseReturn != null && "false".equals(baseReturn.getStatus()) && "0732".equals(baseReturn.getCode())) {
							dataFile.delete();
						} else {
							upLoadSuccess = false;
						}
						}
						// MESSAGE_UPLOAD_TO_SERVER_SUCCESS means every file was accepted or
						// discarded with code 0732.
						// MESSAGE_UPLOAD_TO_SERVER_FAIL means at least one upload failed.
						if (upLoadSuccess) {
							Log.e(TAG, "upload success!");
							mHandler.sendEmptyMessage(MESSAGE_UPLOAD_TO_SERVER_SUCCESS);
						} else {
							Log.e(TAG, "upload fail!");
							mHandler.sendEmptyMessage(MESSAGE_UPLOAD_TO_SERVER_FAIL);
						}
						// Also reports the outcome to the home screen with the success flag.
						Intent intent = new Intent(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS);
						intent.putExtra(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS, upLoadSuccess);
						sendBroadcast(intent);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ConnectionException e) {
						e.printStackTrace();
						// A connection error or any other exception ends the batch as failed; a
						// file or IO error only prints.
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_TO_SERVER_FAIL);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_TO_SERVER_FAIL);
					}
				}
			})
			.start();
		return true;
	}

    private void saveDataFileInfoToDB() {
        // Processes the temp files first, then indexes the file for the current timeStamp. With
        // timeStamp 0 nothing is indexed and no store-success message is posted from here.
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
                    // One index row per date in the file; parse errors are printed, and the
                    // success message is still posted.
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
            mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);
        }
    }

    private void storeToLocal() {
        // On a worker thread, reads the sport_sleep_data<timeStamp> file, splits it into daily
        // JSON with SyncUtils.parserToDaily, and stores each day in HomeDetailTable.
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

                            // An existing row for the day is merged with SyncUtils.mergeData and
                            // updated; a row with a null string simply takes the new JSON.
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
                                // A day with no row is inserted with its date and JSON.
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

                    // Posted also when timeStamp is 0 or the file is missing; an exception skips
                    // it.
                    mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    private void refreshHomeUI() {
        // Always sends "result" false with the uploaded file paths; the setSuccess value only goes
        // to the log.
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
        // Any type other than 0 or 1 sends an empty bundle; the two-argument broadcastUpdate adds
        // "command" and "fail_reason" in all cases.
        Bundle mBundle = new Bundle();
        if(type == 0) {

            mBundle.putString("version", osVersionToUpdate);
        } else if(type == 1) {
            mBundle.putString("bleVersion", bleVersionToUpdate);
        }
        broadcastUpdate(SyncManager.ACTION_UPDATE_IMAGE_VERSION, mBundle);
    }


    private void startDownLoad() {
        // Chooses the URL and MD5 pair by command: 12 uses the OS pair, 15 the BLE pair, and 22
        // reads both but downloads the OS image first.
        try {
            Bundle mBundle = currentIntent.getExtras();
            String url = "";
            String md5 = "";
            String bleUrl = "";
            String bleMd5 = "";
            sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOADING);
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
            // On the restart path the server values from getLatestBleVersion replace the Intent's.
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
        // Asks the server for the BLE image that fits the ring. Serials starting "XE" send type
        // "0". QT_2H rings send "2" below BLE version 0.36, or with no version, and "3" from 0.36
        // up, so "0.35" gives "2" and "0.36" gives "3". All others send "1".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetDeviceImageVersionPost mPost = new GetDeviceImageVersionPost();

                    if(Utils.getRingSn().startsWith("XE")) {

                        mPost.setType("0");
                    } else if(Utils.isQT_2H(Utils.getRingSn())) {
                        if(User.getInstance().getRingDevice() != null && User.getInstance().getRingDevice().getBleVersion() != null) {
                            // A version that does not parse as a number throws, and the catch
                            // posts GET_LATEST_BLE_VERSION_FAIL.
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
                    // The second version, URL and MD5 in the reply describe the BLE image; they
                    // are stored before the success message so the handler reads them.
                    if (versionReturn != null && "true".equals(versionReturn.getStatus())) {
                        bleVersionToUpdate = versionReturn.getVersion2();
                        bleDownloadUrl = versionReturn.getDownloadUrl2();
                        bleMd5 = versionReturn.getMd52();
                        mHandler.sendEmptyMessage(GET_LATEST_BLE_VERSION_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(GET_LATEST_BLE_VERSION_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(GET_LATEST_BLE_VERSION_FAIL);
                }
            }
        }).start();
    }

    private void downLoadFirmware(String url, String md5Server) {
        // Downloads "api/" plus url on a worker thread, writes the bytes to the private file
        // "firmware", and broadcasts success only when its MD5 equals md5Server, ignoring case.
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
                        // A null md5Server throws here, and the catch reports a download failure.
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
        // Same as downLoadFirmware but writes "ble_firmware". On success it posts
        // MESSAGE_FIRMWARE_BLE_DOWNLOAD_SUCCESS directly, while failures still go out as the
        // shared broadcast.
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

                            sendMessageToHandle(MESSAGE_FIRMWARE_BLE_DOWNLOAD_SUCCESS);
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
        // Sends the downloaded "firmware" file through SyncService. The fast command is chosen for
        // OS 1.28 and up unless the BLE version is "0.17" or "0.34", or the phone is a Galaxy Note
        // 4 or 5.
        sendMessageToHandle(MESSAGE_FIRMWARE_SENDING);

        try {
            File fileDir = getFilesDir();
            File firmwareFile = new File(fileDir, "firmware");
            if (firmwareFile.exists()) {
                Device device = User.getInstance().getRingDevice();
                Log.e("fw_update", "Image path: " + firmwareFile.getAbsolutePath());
                Log.e("fw_update", "os version : " + User.getInstance().getRingDevice().getOsVersion());
                Log.e("fw_update", "ble version : " + User.getInstance().getRingDevice().getBleVersion());
                // The progress thread starts before the version checks, so it runs even when no
                // send follows because a version is missing.
                showProgressForSendImage();
                if (device != null && device.getOsVersion() != null && device.getBleVersion() != null) {

                    // For example OS "1.30" with BLE "0.35" takes the fast path, while OS "1.27"
                    // or BLE "0.34" uses the plain send. A non-numeric OS version throws into the
                    // catch.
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
        // Resets the bar, then reaches the device by direct connect on the restart path or by
        // scanning otherwise; the connect goes through BtSmartService because the command is 15.
        resetProgressBar();
        if (reupdateStart) {
            connectToDevice();
        } else {

            scanDevice();
        }
    }

    private void startUpdating() {
        // 35000 ms gives 350 ms steps, so the bar creeps toward 99 while the update runs.
        sendMessageToHandle(MESSAGE_FIRMWARE_UPDATING);
        progressShowTime = 35000;
        showProgress();
    }

    private void closeDialogAfterProgressEnd() {
        // On a worker thread, waits for the progress thread to finish, then unregisters,
        // disconnects and unbinds, clears the app's sync flags and broadcasts ACTION_SYNC_END with
        // the result.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // progressClosed starts true and only a progress thread clears it, so without
                    // a running progress thread this wait ends at once.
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

                    // Both branches clear the running command to -1.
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
        // Broadcasts 0 from a worker thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                progress = 0;
                broadcastProgress(progress);
            }
        }).start();
    }

    private void showProgressForSendImage() {
        // Rebroadcasts progress every 100 ms while the OS image is sent; mReceiver raises the
        // value from ACTION_PROGRESS. It ends with 100 or 0 once finishSync is set.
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

    private void showProgress() {
        // Runs a time-based bar for commands without real progress. Each step adds 1 every
        // progressShowTime/100 ms and stops at 99; it ends at 100 or 0 once both finishSync and
        // the delayed MESSAGE_PROGRESS_CAN_BE_CLOSED are set.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // MESSAGE_PROGRESS_CAN_BE_CLOSED carries the planned display time to the
                    // handler before any progress is broadcast.
                    sendMessageToHandle(MESSAGE_PROGRESS_CAN_BE_CLOSED,
                            progressShowTime);

                    //当前进度时间间隔.
                    long progressIntervel = progressShowTime / 100;

                    // These resets happen after the delayed message is queued. Because that
                    // message arrives only after progressShowTime, the later false assignment does
                    // not overwrite it.
                    progressCanBeClose = false;
                    progressClosed = false;
                    finishSync = false;
                    progress = 0;
                    broadcastProgress(progress);
                    // The loop ends only when both progressCanBeClose and finishSync are true, or
                    // when MyApplication.syncBackgroundActive turns false; in that last case no
                    // final 100/0 value and no MESSAGE_PROGRESS_CLOSED are sent.
                    while (MyApplication.syncBackgroundActive &&
                            (!progressCanBeClose || !finishSync)) {

                        // Example: 3000 ms gives 30 ms steps. After about 2970 ms the bar reaches
                        // 99 and holds until both end flags are set.
                        Thread.sleep(progressIntervel);
                        //正常递增.
                        progress++;
                        if (progress >= 99) {
                            progress = 99;
                        }
                        broadcastProgress(progress);
                    }

                    //同步完成时,成功则为100,否则为0
                    if (finishSync) {
                        if (setSuccess) {
                            progress = 100;
                        } else {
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

    private void showProgressForSync() {
        // Drives the full-sync bar from progressLevel. It checks every 10 ms and broadcasts only
        // when progressChange is set, so a level change or an ACTION_PROGRESS value reaches the UI
        // within one tick.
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

                        // Levels 0 to 2 force fixed values. Levels 3 to 5 only cap the value, at
                        // 59, 89 and 95, so at level 3 a progress of 30 stays 30 and 75 falls to
                        // 59.
                        switch (progressLevel) {
                            case 0:
                                progress = 0;
                                break;
                            case 1:
                                progress = 10;
                                break;
                            case 2:
                                progress = 20;
                                break;
                            case 3:
                                if (progress >= 60) {
                                    progress = 59;
                                }
                                break;

                            case 4:
                                if (progress >= 90) {
                                    progress = 89;
                                }
                                break;
                            case 5:
                                if (progress >= 95) {
                                    progress = 95;
                                }
                                break;
                            case 6:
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

                    // Logs the final setSuccess value used to choose 100 or 0.
                    LogUtils.logDebug("-------------------setSuccess-------------" + String.valueOf(setSuccess));

                    //同步完成时,成功则为100,否则为0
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

    private void broadcastProgress(int mProgress) {
        // All progress paths end here, carrying the running command and the percentage under
        // "VALUE".
        Intent intent = new Intent(ACTION_SYNC_PROGRESS);

        Bundle mBundle = new Bundle();
        mBundle.putInt("command", MyApplication.runningCommand);
        mBundle.putInt("VALUE", mProgress);

        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    private void syncAll() {
        try {
            // Clears the result first, then starts the progress thread before SyncService begins
            // the sync steps whose broadcasts advance it.
            setSuccess = false;
            //同步记步数据
            sendMessageToHandle(SHOW_MESSAGE,
                    getString(R.string.sync_message_syncing));
            showProgressForSync();
            mService.syncAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取设备信息
    private void getDeviceInfo() {
        // Starts a 3-second progress phase and asks SyncService for the device info; mReceiver's
        // ACTION_READ_DEVICE_INFO_SUCCESS branch ends command 1 or 21.
        try {
            sendMessageToHandle(SHOW_MESSAGE,
                    getString(R.string.sync_message_getting_device_info));
            progressShowTime = 3000;
            showProgress();
            mService.readDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDeviceBleVersion() {
        // Same as getDeviceInfo but reads the BLE version, which ends command 16 in mReceiver.
        try {
            sendMessageToHandle(SHOW_MESSAGE,
                    getString(R.string.sync_message_getting_device_info));
            progressShowTime = 3000;
            showProgress();
            mService.readBleVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //runCommand
    private boolean runCurrentCommand() {
        // Reads the command from currentIntent again and starts it on SyncService. Most setting
        // commands start a 3-second progress phase first; their end comes from mReceiver when
        // SyncService answers.
        try {
            Bundle mBundle = currentIntent.getExtras();
            currentCommand = mBundle.getInt("command");
            switch (currentCommand) {

                case 0:
                    syncAll();
                    break;

                case 6:
                    sendMessageToHandle(SHOW_MESSAGE,
                            getString(R.string.sync_message_setting_persional_info));
                    progressShowTime = 3000;
                    showProgress();

                    // The extra must be a UserInfoItem; a missing one throws into the catch and
                    // the command never starts.
                    UserInfoItem userInformation = (UserInfoItem) mBundle.getSerializable("persionalInfo");
                    mService.setPersionalInfo(userInformation.mHeight, userInformation.mWeight, userInformation.mAge, userInformation.mSex, userInformation.mTimezone);
                    break;

                case 1:
                    getDeviceInfo();
                    break;

                case 16:
                    getDeviceBleVersion();
                    break;


                case 7:
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_setting_alarms));
                    progressShowTime = 3000;
                    showProgress();

                    List<AlarmItem> alarms = new ArrayList<AlarmItem>();
                    AlarmItem alarm1 = (AlarmItem) mBundle.getSerializable("alarm1");
                    AlarmItem alarm2 = (AlarmItem) mBundle.getSerializable("alarm2");
                    AlarmItem alarm3 = (AlarmItem) mBundle.getSerializable("alarm3");
                    AlarmItem alarm4 = (AlarmItem) mBundle.getSerializable("alarm4");
                    AlarmItem alarm5 = (AlarmItem) mBundle.getSerializable("alarm5");
                    AlarmItem alarm6 = (AlarmItem) mBundle.getSerializable("alarm6");
                    AlarmItem alarm7 = (AlarmItem) mBundle.getSerializable("alarm7");
                    // Missing alarm slots are skipped, so the list keeps slot order but can be
                    // shorter than seven.
                    if (alarm1 != null)
                        alarms.add(alarm1);
                    if (alarm2 != null)
                        alarms.add(alarm2);
                    if (alarm3 != null)
                        alarms.add(alarm3);
                    if (alarm4 != null)
                        alarms.add(alarm4);
                    if (alarm5 != null)
                        alarms.add(alarm5);
                    if (alarm6 != null)
                        alarms.add(alarm6);
                    if (alarm7 != null)
                        alarms.add(alarm7);
                    mService.setAlarms(alarms);
                    break;

                case 9:
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_setting_goal));
                    progressShowTime = 3000;
                    showProgress();
                    int goal = mBundle.getInt("step_goal");
                    mService.setGoal(goal);
                    break;

                case 12:
                case 22:
                    // Both update commands start with the download; the rest of the chain runs
                    // from the download result messages.
                    startDownLoad();
                    break;



                case 20: //切换手环模式
                    sendMessageToHandle(SHOW_MESSAGE, "正在切換手環模式");
                    progressShowTime = 3000;
                    showProgress();
                    mService.setDeviceMode3();
                    break;

                case 19://读取设备模式
                    sendMessageToHandle(SHOW_MESSAGE, "正在读取手环的当前模式");
                    progressShowTime = 3000;
                    showProgress();
                    mService.readDeviceMode();
                    break;
                //读取手环的当前模式,背景
                case 23://读取设备模式
                    sendMessageToHandle(SHOW_MESSAGE, "正在读取手环的当前模式,背景");
                    progressShowTime = 3000;
                    showProgress();
                    mService.readDeviceMode();
                    break;
                case 21:
                    sendMessageToHandle(SHOW_MESSAGE, "正在讀取手環版本");
                    progressShowTime = 3000;
                    showProgress();
                    mService.readOsBleVersion();
                    break;
                //写入账户uid设备,把本地的保存到设备中去
                case 25:
                    sendMessageToHandle(SHOW_MESSAGE, "正在将您的帐户信息写入手环...");
                    progressShowTime = 3000;
                    showProgress();
                    mService.setUid();
                    break;
                //清除手环绑定信息
                case 26:
                case 27:
                    sendMessageToHandle(SHOW_MESSAGE, "正在清除手环中绑定信息...");
                    progressShowTime = 3000;
                    showProgress();
                    mService.removeUid();
                    break;
                //恢复手环出厂设置
                case 28:
                    sendMessageToHandle(SHOW_MESSAGE, "正在恢复出厂设置...");
                    progressShowTime = 3000;
                    showProgress();
                    mService.factoryReset();
                    break;
                //来电提醒
                case 29:
                    sendMessageToHandle(SHOW_MESSAGE, "来电提醒...");
                    progressShowTime = 3000;
                    showProgress();
                    int warningWhenSleep = mBundle.getInt("arg1");
                    String incoming_name = mBundle.getString("arg2");

                    Log.e(TAG, "warningWhenSleep = " + warningWhenSleep + " incoming_name==" + incoming_name);
                    mService.incomingCallWarning(warningWhenSleep, incoming_name);
                    break;
                //信息来自其他APP
                case 47:
                    sendMessageToHandle(SHOW_MESSAGE, "信息来自其他APP...");
                    // This command uses a 1-second progress phase instead of 3 seconds.
                    progressShowTime = 1000;
                    showProgress();
                    String msg = mBundle.getString("arg1");

                    Log.e(TAG, "warningWhenSleep = " + msg);
                    int type = mBundle.getInt("arg2");
                    mService.incomingMSGFromOtherAPP(msg, type);
                    break;
                case 48:
                    sendMessageToHandle(SHOW_MESSAGE, "设置短信未接来电...");
                    progressShowTime = 3000;
                    showProgress();
                    int type2 = mBundle.getInt("arg1");

                    mService.setMsgChange(type2);
                    break;
                case 38:
                    sendMessageToHandle(SHOW_MESSAGE, "设置通知...");
                    progressShowTime = 3000;
                    showProgress();
                    byte[] hex = mBundle.getByteArray("arg1");

                    mService.setNotifaction(hex);
                    break;

                //设置屏亮模式
                case 39:
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_screen_light));
                    progressShowTime = 3000;
                    showProgress();
                    int screen_lightup_type = mBundle.getInt("arg1");
                    mService.setLightChange(screen_lightup_type);
                    break;

                //设置屏幕显示样式
                case 31:
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_device_screen_show));
                    progressShowTime = 3000;
                    showProgress();
                    int title_show_way = mBundle.getInt("screen_type");
                    mService.setScreenShowType(title_show_way);
                    break;
                //设置运动显示数据内容
                case 32:
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.settting_sport_show_data_type));
                    progressShowTime = 3000;
                    showProgress();
                    byte[] sport_mode_type_data = mBundle.getByteArray("sport_mode_type");
                    boolean new_screen_light_style = mBundle.getBoolean("new_screen_light_style", false);
                    // The style flag selects which SyncService overload runs; it defaults to false
                    // when absent.
                    if (!new_screen_light_style) {
                        mService.setSportModeShowType(sport_mode_type_data);
                    } else {
                        mService.setSportModeShowType(sport_mode_type_data, new_screen_light_style);
                    }
                    break;
                case 53://plus
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.settting_sport_show_data_type));
                    progressShowTime = 3000;
                    showProgress();
                    byte[] sport_mode_type_data_plus = mBundle.getByteArray("sport_mode_type_plus");
                    mService.setSportModeShowTypePlus(sport_mode_type_data_plus);
                    break;

                //设置休眠模式显示数据内容
                case 33:
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_sleep_show_data_type));
                    progressShowTime = 3000;
                    showProgress();
                    byte[] sleep_mode_type_data = mBundle.getByteArray("sleep_mode_type");
                    boolean new_screen_light_style2 = mBundle.getBoolean("new_screen_light_style", false);
                    if (!new_screen_light_style2) {
                        mService.setSleepModeShowType(sleep_mode_type_data);
                    } else {
                        mService.setSleepModeShowType(sleep_mode_type_data, new_screen_light_style2);
                    }
                    break;
                case 54://plus
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.settting_sport_show_data_type));
                    progressShowTime = 3000;
                    showProgress();
                    byte[] sleep_mode_type_data_plus = mBundle.getByteArray("sleep_mode_type_plus");
                    mService.setSleepModeShowTypePlus(sleep_mode_type_data_plus);
                    break;

                //设置手环紧急联系人
                case 34:
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_emergency_contatc_title));
                    progressShowTime = 3000;
                    showProgress();
                    String contactName = mBundle.getString("emergency_contact_name");
                    byte[] number = mBundle.getByteArray("emergency_contact_phone");
                    mService.setEmergencyContact(number, contactName);
                    break;

                case 51:
                    // Command 51 starts no progress thread and shows no status message.
                    int flag = mBundle.getInt("switch_hreat_rate");
                    mService.switchHeartRate(flag);
                    break;

                case 41:
                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_screen_lightup_show_data_type));
                    progressShowTime = 3000;
                    showProgress();

                    int screenLightUpType = mBundle.getInt("screen_lightup_type");
                    mService.setScreenLightupShowType(screenLightUpType);
                    break;
                case 42:
                    // Here the progress thread starts before the status message SHOW_MESSAGE is
                    // sent, the reverse of the other commands.
                    int openCamera = mBundle.getInt("arg1");
                    progressShowTime = 3000;
                    showProgress();
                    sendMessageToHandle(SHOW_MESSAGE, "进入拍照模式");
                    mService.setCameraMode(openCamera);
                    break;

                case 43:
                    sendMessageToHandle(SHOW_MESSAGE, "开始手机防丢提醒");
                    progressShowTime = 3000;
                    showProgress();
                    mService.setStartCheckLostPhone();
                    break;
                case 44:
                    sendMessageToHandle(SHOW_MESSAGE, "停止手机防丢提醒");
                    progressShowTime = 3000;
                    showProgress();
                    mService.setStopCheckLostPhone();
                    break;

                case 46:
                    sendMessageToHandle(SHOW_MESSAGE,
                            getString(R.string.roll_titles));
                    progressShowTime = 3000;
                    showProgress();
                    int show_type = mBundle.getInt("roll_titles");
                    mService.setScreenRollTitlesShowType(show_type);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private void getServerTime() {
        // Tries the server time up to three times, 2 s apart, on a worker thread. The last failure
        // posts MESSAGE_GET_SERVER_TIME_FAIL with an error text, and the handler then syncs with
        // the phone's clock.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    try {
                        GetServerTimeReturn mGetServerTimeBackMessage = PYHHttpServerUtils.getServerTime();
                        if (mGetServerTimeBackMessage != null && "true".equals(mGetServerTimeBackMessage.getStatus())) {
                            // Stored before MESSAGE_GET_SERVER_TIME_SUCCESS is posted, so the
                            // handler reads the new server time; a time string that cannot be
                            // parsed throws and is handled as a failed try.
                            rtcTimeFromServer = Long.parseLong(mGetServerTimeBackMessage.getTime());

                            Message msg = new Message();
                            msg.what = MESSAGE_GET_SERVER_TIME_SUCCESS;
                            mHandler.sendMessage(msg);
                            Log.e(TAG, "get server time success");
                            return;
                        } else {
                            //if it is the last time,the we call the fail sync command
                            if (i == 2) {
                                //get the error describtion
                                String errorCode = mGetServerTimeBackMessage.getCode();
                                String errorMessage = ErrorMessageUtils.getErrorMessage(SyncBackground.this, errorCode);

                                Message msg = new Message();
                                msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
                                msg.obj = errorMessage;
                                mHandler.sendMessage(msg);

                                Log.e(TAG, "get server time fail");
                            } else {
                                Thread.sleep(2000L);
                                Log.e(TAG, "get server time fail retry" + (i + 1));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        if (i == 2) {
                            //get the error describtion
                            String errorCode = "-1";
                            String errorMessage = ErrorMessageUtils.getErrorMessage(SyncBackground.this, errorCode);

                            Message msg = new Message();
                            msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
                            msg.obj = errorMessage;
                            mHandler.sendMessage(msg);

                            Log.e(TAG, "get server time fail");
                        } else {
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            Log.e(TAG, "get server time fail retry" + (i + 1));
                        }
                    }
                }


            }
        }).start();
    }


    /**
     * 注册蓝牙状态变化与配对请求的广播接收
     */
    private void doRegisterbtStateReceiver() {
        // The two literal strings are the platform values of BluetoothAdapter.ACTION_STATE_CHANGED
        // and BluetoothDevice.ACTION_PAIRING_REQUEST that btStateReceiver checks.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        mFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        registerReceiver(btStateReceiver, mFilter);
    }

    private void SendMsgToUI(int type, Object status) {

        // Posts to mUiHandler; int statuses are boxed, which mUiHandler's Integer casts expect.
        Message msg = mUiHandler.obtainMessage(type, status);
        mUiHandler.sendMessage(msg);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 PRIVATE INITIALIZATOIN METHODS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private void DoNextInitTask() {
        // Moves the BLE init chain one step from currentOtaState and issues the next GATT request,
        // whose reply re-enters through mBleImageUpdateHandler. Nothing happens while
        // disconnected, for example after a drop during waitForUserConfirmPair.
        if (mConnected) {
            switch (currentOtaState) {
                case 0:
                    // State 0 starts discovery, which calls back into this method in state 9 once
                    // the device mode is known.
                    currentOtaState = 9;
                    CsrBleClientDiscoverDatabase();
                    break;
                case 8:
                    currentOtaState = 0;
                    break;
                case 9: {
                    currentOtaState = 24;
                    // Before a transfer the chain pairs and goes on in state 24. After a
                    // successful transfer it writes "Chili" plus the serial to the device-name
                    // characteristic, so serial "Q2X9" becomes "ChiliQ2X9".
                    if (!updateSuccess) {
                        Log.e(TAG, "waitForUserConfirmPair");
                        waitForUserConfirmPair();
                    } else {
                        Log.e(TAG, "rename device");
                        String deviceName = "Chili" + mDeviceSerialNumber;
                        byte[] data = deviceName.getBytes();
                        currentOtaState = 28;
                        DllWriteToCharacteristic(DeviceNameChar, data.length, data);
                    }
                    break;
                }
                case 10: {
                    Log.e(TAG, "open all notify");
                    // 打开通知
                    Commands.GATT_OP_STATUS gatt_op_status = WriteGattClientCharDescValue();
                    // State 11 is set only while notification writes are pending; with none
                    // pending the chain stays in state 10.
                    if (Commands.GATT_OP_STATUS.GATT_OP_WRITE_PENDING == gatt_op_status) {
                        currentOtaState = 11;
                    }
                    break;
                }
                case 11:
                    currentOtaState = 15;
                    Log.e(TAG, "read current appId");
                    // Serials starting "Q2" with 'A' or 'B' at index 6 skip the app-id read, and
                    // the chain goes straight to state 15; such serials must be at least 7
                    // characters long.
                    if (mDeviceSerialNumber.startsWith("Q2") && (mDeviceSerialNumber.charAt(6) == 'A' || mDeviceSerialNumber.charAt(6) == 'B')) {
                        LogUtils.logDebug("jerry", "不读取appid mDeviceSerialNumber : " + mDeviceSerialNumber);
                        DoNextInitTask();// 跳过读取AppId
                    } else {
                        LogUtils.logDebug("jerry", "读取appid mDeviceSerialNumber : " + mDeviceSerialNumber);
                        CsrBleClientReadCharByHandle(CurAppChar);// 读取AppId
                    }
                    break;
                case 12: {
                    Log.e("jerry", "Commands.STATE_OTA_INIT_READ_BT_ADDRESS");
                    // Writes 2 to the CS key characteristic, and the reply in state 13 carries the
                    // crystal trim.
                    byte[] data = new byte[1];
                    data[0] = 2;
                    currentOtaState = 13;
                    DllWriteToCharacteristic(ReadCSKeyChar, 1, data);
                    break;
                }
                case 13: {
                    Log.e("jerry", "Commands.STATE_OTA_INIT_READ_XTAL_TRIM");
                    byte[] data = new byte[1];
                    data[0] = (byte) (mAppId & 0xFF);
                    // Writes the stored app id back to CurAppChar; its completion in state 8 moves
                    // the chain to idle.
                    DllWriteToCharacteristic(CurAppChar, 1, data);
                    currentOtaState = 8;
                    break;
                }
                case 14:
                    Log.e("jerry", "STATE_OTA_INIT_READ_CHALLENGE");
                    CsrBleClientReadCharByHandle(VersionChar);// 读取版本
                    currentOtaState = 10;
                    break;
                case 15: {
                    Log.e("jerry", "STATE_OTA_INIT_READ_CURRENT_APP");
                    // Mode 2 reads the device address next (state 12). Mode 1 selects the
                    // application or, for the serials with 'A' or 'B' at index 6, starts the
                    // transfer at once.
                    if (2 == mDeviceMode) {
                        Log.e("jerry", "读手环BLE的 mac地址");
                        byte[] data = new byte[1];
                        data[0] = 1;
                        DllWriteToCharacteristic(ReadCSKeyChar, 1, data);
                        currentOtaState = 12;
                    } else {
                        Log.e(TAG, "init complete wait user input");
                        currentOtaState = 0;
                        if (mDeviceSerialNumber.startsWith("Q2") && (mDeviceSerialNumber.charAt(6) == 'A' || mDeviceSerialNumber.charAt(6) == 'B')) {
                            currentOtaState = 17;
                            SendMsgToUI(302, 0);
                            currentOtaState = 0;
                            try {
                                File fileDir = getFilesDir();
                                File file = new File(fileDir, "ble_firmware");
                                if (file.exists()) {
                                    mImageFileHandler.SetImageFileName(file.getAbsolutePath());
                                    sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_SUCCESS);
                                    boolean mergeKeysSuccess = mImageFileHandler.MergeKeys();
                                    if (mergeKeysSuccess) {
                                        sendMessageToHandle(MESSAGE_BLE_UPDATE_FIRMWARE_SENDING);
                                        DllSetTransferControlReq();
                                    }
                                } else {
                                    sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_ble_update_image_not_found));
                                    currentOtaState = 0;
                                    finishSync = true;
                                    setSuccess = false;
                                    sendMessageToHandle(SHOW_TOAST_MESSAGE, getString(R.string.sync_message_firmware_download_fail));
                                    setResultBack();
                                    // MESSAGE_CLOSE_DIALOG follows 100 ms after the result is
                                    // posted, so the result is queued first.
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                finishSync = true;
                                setSuccess = false;
                                sendMessageToHandle(SHOW_TOAST_MESSAGE, getString(R.string.sync_message_firmware_download_fail));
                                setResultBack();
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
                            }
                        } else {
                            OnApplicationSelection(mAppId);
                        }
                    }
                    break;
                }
                case 24: {
                    // 读取手环的版本号
                    if (mDeviceMode == 1) {
                        if (mExpectChallenge) {
                            Log.e(TAG, "mExpectChallenge");
                            CsrBleClientReadCharByHandle(DataChar);//读取数据传输的特征值
                            currentOtaState = 14;
                        } else {
                            Log.e(TAG, "read version");
                            CsrBleClientReadCharByHandle(VersionChar);// 读取版本
                            currentOtaState = 10;
                        }
                    } else {
                        Log.e(TAG, "STATE_OTA_INIT_CONFIGURING_CCD");
                        Commands.GATT_OP_STATUS gatt_op_status = WriteGattClientCharDescValue();
                        if (Commands.GATT_OP_STATUS.GATT_OP_WRITE_PENDING == gatt_op_status) {
                            currentOtaState = 11;
                        } else {
                            sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    // 移除配对后重新连接
    private void reconnectToBootloaderMode() {
        // On a worker thread, removes the bond and disconnects, waits 3 s, then reconnects to the
        // same device with a 20-second timeout, or reports Bluetooth as off.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    removeBondedDevices();
                    mBtSmartService.disconnect();
                    Thread.sleep(3000);
                    // The sync may have ended and released the service while this thread slept.
                    if (mBtSmartService == null) {
                        return;
                    }
                    if (mBluetoothAdapter.isEnabled()) {
                        // MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE is queued to fire 20 s after the
                        // connect attempt starts. It is not removed here once connected.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE, 20000);
                        mBtSmartService.connectAsClient(mBluetoothDevice, mDeviceHandler);
                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_USER_DISABLE_BLUETOOTH);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 扫描设备，并且连接设备
    private void scanAndConnect() {
        try {
            // Sleeps 5 s on the calling thread, which is the main thread when btStateReceiver
            // calls it, before scanning on a new thread.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendMessageToHandle(MESSAGE_SCANING);
                    //noinspection deprecation
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    //noinspection deprecation
                    mBluetoothAdapter.startLeScan(mLeScanCallback);//开启扫描
                    // MESSAGE_SCAN_STOP is posted 8 s after scanning begins, whether or not a
                    // device is found.
                    mDeviceHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_STOP, 8000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 解除与当前设备的配对
     */
    private void removeBondedDevices() {
        // Removes the bond only for the entry whose address equals mBluetoothDevice, which must
        // not be null here.
        Log.e(TAG, "removeBondedDevices");
        Set<BluetoothDevice> mDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice bluetoothDevice : mDevices) {
            if (bluetoothDevice.getAddress().equals(mBluetoothDevice.getAddress())) {
                boolean unbond = BluetoothBondUtils.removeBond(bluetoothDevice);
                Log.e(TAG, "debond = " + unbond);
            }
        }
    }

    // 等待配对完成后继续初始化
    private void waitForUserConfirmPair() {
        // On a worker thread, mode 1 cancels the pairing prompt, asks for a bond and waits until
        // the device shows as bonded or the link drops. Mode 2 goes on at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bond = false;
                try {
                    // 自动配对
                    if (mDeviceMode == 1) {
                        BluetoothBondUtils.cancelPairingUserInput(mBluetoothDevice);
                        bond = BluetoothBondUtils.createBond(mBluetoothDevice);
                        Thread.sleep(2000);
                        // bond starts as createBond's return value, so a true return still moves
                        // on even if the link drops before the device appears in the bonded list.
                        while (mConnected) {
                            if (mBluetoothAdapter.getBondedDevices().contains(mBluetoothDevice)) {
                                bond = true;
                                break;
                            } else {
                                Thread.sleep(100);
                            }
                        }
                    } else {
                        bond = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bond) {
                    Log.e(TAG, "bonded do next");
                    DoNextInitTask();
                }
            }
        }).start();
    }

    private void DllWriteToCharacteristic(BluetoothGattCharacteristic characteristic, int valueSize,
                                          byte[] value) {
        try {
            if (characteristic != null) {
                if (value.length >= valueSize) {
                    byte[] valueToWrite = new byte[valueSize];
                    for (int i = 0; i < valueSize; i++) {
                        valueToWrite[i] = value[i];
                    }
                    String tmp = "";
                    for (int i = 0; i < valueToWrite.length; i++) {
                        tmp = tmp + " " + valueToWrite[i];
                    }
                    Log.e("jerry", "valueToWrite : " + tmp);
                    mBtSmartService.requestWriteCharacteristicValue(3,
                            characteristic.getService().getUuid(), characteristic.getUuid(),
                            mBleImageUpdateHandler, valueToWrite);
                } else {
                    Log.e(TAG, "valueSize wrong");
                }
            } else {
                Log.e(TAG, "characteristic = null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求读取特征值
     */
    private void CsrBleClientReadCharByHandle(
            BluetoothGattCharacteristic characteristic) {
        try {
            // Logs the cached value before the null check, so a null characteristic throws into
            // the catch instead of reaching the else path.
            Log.e("jerry", "" + characteristic.getValue());
            if (characteristic != null) {
                mBtSmartService.requestReadCharacteristicValue(2,
                        characteristic.getService().getUuid(), characteristic.getUuid(),
                        mBleImageUpdateHandler);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 查找OTA相关的服务和特征值
     */
    private void CsrBleClientDiscoverDatabase() {
        // Scans the GATT services for the application or bootloader OTA service, which sets
        // mDeviceMode to 2 or 1 and collects that service's characteristics. It also finds the
        // device-name characteristic. Mode 0 ends the update as unsupported and disconnects.
        List<BluetoothGattService> mGattServices = mBtSmartService.getSupportedGattServices();
        for (int i = 0; i < mGattServices.size(); i++) {
            List<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
            BluetoothGattService mGattService = mGattServices.get(i);
            Log.e("jerry", "mGattService : " + mGattService.getUuid());
            Log.e("jerry", "OtaUpgradeApplicationServiceUuid : " + mGattService.getUuid().equals(UUIDS.OtaUpgradeApplicationServiceUuid));
            Log.e("jerry", "OtaUpgradeBootloaderServiceUuid : " + mGattService.getUuid().equals(UUIDS.OtaUpgradeBootloaderServiceUuid));
            Log.e("jerry", "DeviceNameServiceUuid : " + mGattService.getUuid().equals(UUIDS.DeviceNameServiceUuid));
            if (mGattService.getUuid().equals(UUIDS.OtaUpgradeApplicationServiceUuid)) { // App模式
                mDeviceMode = 2;
                currentCharacteristics.clear();
                characteristics = mGattService.getCharacteristics();
                for (int j = 0; j < characteristics.size(); j++) {
                    if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaReadCSKeyCharUuid)) {
                        ReadCSKeyChar = characteristics.get(j);
                        currentCharacteristics.add(ReadCSKeyChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaCurAppCharUuid)) {
                        CurAppChar = characteristics.get(j);
                        currentCharacteristics.add(CurAppChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaDataTransCharUuid)) {
                        DataChar = characteristics.get(j);
                        currentCharacteristics.add(DataChar);
                    }
                }
            } else if (mGattService.getUuid().equals(UUIDS.OtaUpgradeBootloaderServiceUuid)) {
                // Boot模式
                mDeviceMode = 1;
                currentCharacteristics.clear();
                characteristics = mGattService.getCharacteristics();
                for (int j = 0; j < characteristics.size(); j++) {
                    if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaVersionCharUuid)) {
                        VersionChar = characteristics.get(j);
                        currentCharacteristics.add(VersionChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaTransCtrlCharUuid)) {
                        TransferCtrlChar = characteristics.get(j);
                        currentCharacteristics.add(TransferCtrlChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaCurAppCharUuid)) {
                        CurAppChar = characteristics.get(j);
                        currentCharacteristics.add(CurAppChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaDataTransCharUuid)) {
                        DataChar = characteristics.get(j);
                        currentCharacteristics.add(DataChar);
                    }
                }
            } else if (mGattService.getUuid().equals(UUIDS.DeviceNameServiceUuid)) {
                characteristics = mGattService.getCharacteristics();
                for (int j = 0; j < characteristics.size(); j++) {
                    if (characteristics.get(j).getUuid().equals(UUIDS.DeviceNameCharUuid)) {
                        DeviceNameChar = characteristics.get(j);
                        Log.e(TAG, "DeviceNameChar set");
                    }
                }
            }
        }
        // Shares the list with currentCharacteristics; see WriteGattClientCharDescValue.
        tmpCharacteristics = currentCharacteristics;
        if (mDeviceMode != 0) {
            Log.e(TAG, "mDeviceMode = " + mDeviceMode);
            DoNextInitTask();
        } else {
            finishSync = true;
            setSuccess = false;
            sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_ble_firmware_device_unsupport_update));
            Log.e(TAG, "This device does not support CSR OTA-update.");
            mBtSmartService.disconnect();
        }
    }

    /**
     * 为支持通知的特征值打开通知，有请求发出时返回 GATT_OP_WRITE_PENDING
     *
     * @return
     */
    private Commands.GATT_OP_STATUS WriteGattClientCharDescValue() {
        // Asks for notifications on every collected characteristic that supports them, emptying
        // the list. It returns PENDING if any request went out and COMPLETE otherwise, so a second
        // call always returns COMPLETE.
        Commands.GATT_OP_STATUS state = Commands.GATT_OP_STATUS.GATT_OP_WRITE_COMPLETE;
        try {
            while (tmpCharacteristics.size() > 0) {
                BluetoothGattCharacteristic characteristic = tmpCharacteristics.get(0);
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    mBtSmartService.requestCharacteristicNotification(1,
                            characteristic.getService().getUuid(),
                            characteristic.getUuid(), mBleImageUpdateHandler, true);
                    state = Commands.GATT_OP_STATUS.GATT_OP_WRITE_PENDING;
                }
                tmpCharacteristics.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 设置设备为OTA模式
     */
    private void setDeviceToOtaMode() {
        // Writes 0 to CurAppChar; its completion in state 16 sets otaModeSet.
        byte[] value = new byte[1];
        value[0] = 0;
        DllWriteToCharacteristic(CurAppChar, 1, value);
        currentOtaState = 16;
    }

    private void OnApplicationSelection(int appId) {
        // Only the low byte of appId is written: 0x181 would be sent as 0x81.
        byte[] data = new byte[1];
        data[0] = (byte) (appId & 0xFF);
        DllWriteToCharacteristic(CurAppChar, 1, data);
        currentOtaState = 17;
    }

    /**
     * 发送开始传输的请求
     */
    private void DllSetTransferControlReq() {
        // Writes 2 to the transfer-control characteristic; the reply in state 20 calls
        // DllSetTransferControlRsp.
        byte[] value = new byte[1];
        value[0] = 2;
        DllWriteToCharacteristic(TransferCtrlChar, 1, value);
        currentOtaState = 20;
    }

    /**
     * 开始传输请求的结果，成功后开始发送固件数据
     *
     * @param result
     */
    private void DllSetTransferControlRsp(int result) {
        // On success the transfer starts in state 5 with the first chunk. An image with no data
        // completes at once after a reset; a failure ends init.
        if (result == 0) {
            currentOtaState = 5;
            initSuccess = true;
            updateStarted = true;
            cancelButtonHide();
            boolean needSendNextChunk = SendNextImageChunk();
            if (!needSendNextChunk) {
                mImageFileHandler.ResetTransfer();
                DllSetTransferComplete();
            }
        } else {
            sendMessageToHandle(MESSAGE_BLE_UPDATE_INIT_FAIL);
        }
    }

    // 取消更新的响应
    private void DllAbortUpdateRsp(int result) {
        // Only a successful abort reports the cancel (status 7) and resets the image position.
        ProgressState progressMessage;
        if (0 == result) {
            progressMessage = new ProgressState();
            progressMessage.progress = 0;
            progressMessage.status = 7;
            SendMsgToUI(300, progressMessage);
            mImageFileHandler.ResetTransfer();
        }
    }

    // 数据包传过去的反馈
    private void OnDllImagePacketTransferResult(int result) {
        // A successful chunk reports the handler's progress and sends the next chunk while in
        // state 5; when no chunk is left, the transfer completes. A failure resets, disconnects
        // and counts one retry.
        if (0 == result) {
            ProgressState progressMessage = new ProgressState();
            progressMessage.status = 1;
            progressMessage.progress = mImageFileHandler.GetTransferProgress();
            SendMsgToUI(300, progressMessage);
            if (currentOtaState == 5) {
                boolean needSendNextChunk = SendNextImageChunk();
                if (!needSendNextChunk) {
                    DllSetTransferComplete();
                }
            }
        } else {
            mImageFileHandler.ResetTransfer();
            mBtSmartService.disconnect();
            retryCount++;
        }
    }

    // 当升级程序完成之后，通知设备【通知设备升级完毕】
    private void DllSetTransferComplete() {
        // Sets updateSuccess before writing 4 to transfer control, so the device's later
        // disconnect leads to the reconnect and rename path, and reports 100 % complete.
        Log.e(TAG, "DllSetTransferComplete");
        updateSuccess = true;
        mImageFileHandler.ResetTransfer();
        byte[] op = new byte[1];
        op[0] = 4;
        DllWriteToCharacteristic(TransferCtrlChar, 1, op);
        currentOtaState = 7;
        ProgressState progressMessage = new ProgressState();
        progressMessage.progress = 100;
        progressMessage.status = 2;
        SendMsgToUI(300, progressMessage);
    }

    // 发送下一包数据，每包最多20个字节
    private boolean SendNextImageChunk() {
        // Asks the image handler for up to 20 bytes. Only a size from 1 to 20 sends a chunk and
        // returns true, so 0 or a larger value ends the transfer.
        boolean needSendNextChunk = false;
        currentActualChunkSize = mImageFileHandler.GetNextChunk(20,
                currentImageData);
        if (currentActualChunkSize > 0 && currentActualChunkSize <= 20) {
            currentOtaState = 5;
            DllWriteToCharacteristic(DataChar, currentActualChunkSize, currentImageData);
            needSendNextChunk = true;
        }
        return needSendNextChunk;
    }

    private void ResetDownloadState() {
        // Marks the transfer as not started and sets finishSync, which lets waiting progress loops
        // end.
        updateStarted = false;
        finishSync = true;
    }
}
