/*
 * Holds the fixed vocabulary and the starting state of a device sync and firmware update dialog.
 * It declares integer message codes for scan, connect, sync, firmware download and BLE update
 * steps, public result codes and intent or bundle keys for callers, and broadcast action names
 * built from the application package name. It also declares the connection, progress and firmware
 * fields with their initial values. The class body declares no methods, so nothing in it reads or
 * changes these fields.
 */
package com.mobile.chilinehealth.view;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.ble.SyncService;

@SuppressLint("NewApi")
public class SyncDialog {

	protected static final String TAG = SyncDialog.class.getSimpleName();
	private static final long SCAN_PERIOD = 20000;
	
	/**
	 * Codes 0 to 28 run without gaps and no two share a value, so each can be told apart in a
	 * single switch on a message code; the toast and message codes sit in the same range.
	 */
	private static final int MESSAGE_SCANING = 0;
	private static final int MESSAGE_CONNECTING = 1;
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
	private static final int SHOW_TOAST_MESSAGE = 23;
	private static final int SHOW_MESSAGE = 24;
	
	private static final int GET_LATEST_BLE_VERSION_SUCCESS = 25;
	private static final int GET_LATEST_BLE_VERSION_FAIL = 26;
	private static final int MESSAGE_UPLOAD_TO_SERVER_SUCCESS = 27;
	private static final int MESSAGE_UPLOAD_TO_SERVER_FAIL = 28;
	
	/**
	 * The BLE update codes take 100 to 111, well away from the 0 to 28 block, and
	 * MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE (99) sits just below them; a new code must pick a
	 * value not used here to keep every code distinct.
	 */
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
	private static final int MESSAGE_CONNECT_TIMEOUT_FOR_BLE_UPDATE = 99;
	
	
	/**
	 * Each action name is MyApplication.PACKAGE_NAME plus a fixed suffix, so a receiver has to
	 * match the whole joined string, not the suffix alone.
	 */
	public static final String ACTION_FIRMWARE_DOWNLOAD_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ACTION_FIRMWARE_DOWNLOAD_SUCCESS";
	public static final String ACTION_FIRMWARE_DOWNLOAD_FAIL = MyApplication.PACKAGE_NAME
			+ ".ACTION_FIRMWARE_DOWNLOAD_FAIL";

	/**
	 * The service reference has no initializer, and the address and serial number start as null,
	 * so any reader has to allow for null until they are assigned.
	 */
	private SyncService mService;
	private String mDeviceAddress = null;
	private String mDeviceSerialNumber = null;
	// UI controls
	private LinearLayout mLayout = null;
	private LinearLayout pairLayout = null;
	private LinearLayout progressLayout = null;
	
	private LinearLayout batteryLayout = null;
	
	private Button cancelButton = null;
	private Button pairCancelButton = null;
	private Button pairButton = null;
	
	private ProgressBar syncProgressBar = null;

    private ImageView battery = null;
	private TextView syncMessage = null;
	private TextView unpairTitle = null;
	private TextView batteryMessage = null;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Every state flag starts false, so a fresh instance reports no scan, no connection, no
	 * finished sync and no firmware activity.
	 */
	private boolean scanning = false;
	private boolean foundPairedDevice = false;
	private boolean connecting = false;
	private boolean finishSync = false;
	private boolean setSuccess = false;
	private boolean imageSendFinish = false;
	private boolean debug = false;
	private boolean paired = false;
	private boolean deviceOnBootloaderFound = false;
	private boolean reupdateStart = false;
	private boolean btEnableStart = false;
	private boolean btRestartByProgrem = false;
	private boolean doNotSetResultBack = false;
	
	/**
	 * Progress counters start at zero; progressLevel at 0 matches PROGRESS_0 on the step scale
	 * declared below.
	 */
	private int progress = 0;
	private boolean progressChange = false;
	private int progressShowTime = 0;
	private int progressLevel = 0;
	private int mPowerLevel;
	private long rtcTimeFromServer = 0;
	private Intent currentIntent;

	/**
	 * Starts at -1, below every non-negative code declared in this class.
	 */
	private int currentCommand = -1;
	/**
	 * These are ordinal steps, not percentages: the suffix names the percentage and the value
	 * gives its position, so PROGRESS_60 is 4 and PROGRESS_100 is 6.
	 */
	private final static int PROGRESS_0 = 0;
	private final static int PROGRESS_10 = 1;
	private final static int PROGRESS_20 = 2;
	private final static int PROGRESS_30 = 3;
	private final static int PROGRESS_60 = 4;
	private final static int PROGRESS_90 = 5;
	private final static int PROGRESS_100 = 6;

	private String latestBleVersion;
	private String bleMd5;
	private String bleDownloadUrl;	
	private String deviceOnBootloader;
	
	
	/**
	 * RESULT_SUCCESS is 0, and each of the other three codes, 1 to 3, names a distinct failure or
	 * cancel outcome.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_SET_FAIL = 1;
	public static final int RESULT_DEVICE_NOT_PAIR = 2;
	public static final int RESULT_CONNECT_CANCEL = 3;
	
	// store result variable
	public static final String KEY_RESULT = "result";
	/**
	 * Together with KEY_RESULT, these key strings all differ, so entries stored under them in one
	 * intent or bundle never overwrite each other; names such as KEY_PERSIONAL_INFO must be used
	 * exactly as spelled.
	 */
	public static final String KEY_COMMAND = "command";
	public static final String KEY_PERSIONAL_INFO = "persionalInfo";
	public static final String KEY_STEPS_GOAL = "goal";
	public static final String KEY_WEIGHT_GOAL = "weight";

	/**
	 * The three alarm keys differ only in their trailing digit, one per alarm slot.
	 */
	public static final String KEY_ALARM_1 = "alarm1";
	public static final String KEY_ALARM_2 = "alarm2";
	public static final String KEY_ALARM_3 = "alarm3";
	/**
	 * The firmware URL and its MD5 checksum travel under separate short keys.
	 */
	public static final String KEY_FIRMWARE_URL = "url";
	public static final String KEY_FIRMWARE_MD5_ON_SERVER = "md5";
	
	
	
}
