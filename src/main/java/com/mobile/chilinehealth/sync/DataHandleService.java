/*
 * Drives a device through a queue of protocol commands and turns its replies into broadcasts,
 * database rows and JSON data files. Public request methods append CommandItems to mCommandQueue
 * and start a CommandThread, which writes the head item via the abstract write and waits for
 * commandComplete. A subclass reports transport results to onWriteResult and onReadResult; read
 * packets reach mHandler, which parses them per mRunningCommand and sets commandComplete and
 * commandSuccess. Connecting runs an SN check, then an optional UID check, before the connected
 * broadcast. A full sync gathers sport and sleep data into one JSON object, held in a temp file
 * until the final file is written.
 */
package com.mobile.chilinehealth.sync;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BleCommandFactory;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.ble.syncContact.CharacterHandler;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.DeviceAlarm;
import com.mobile.chilinehealth.database.model.UserInfoItem;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses provide the transport through the four abstract methods; syncIoWay tells this class
 * which transport is in use, and in this class only the BLE version read differs for SYNC_BY_USB.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class DataHandleService extends Service {
	protected static final String TAG = DataHandleService.class
			.getSimpleName();

	public static final String FIRMWARE_IMAGE_FILE_NAME = "firmware";
	public static final String BLE_FIRMWARE_IMAGE_FILE_NAME = "ble_firmware";

	public static final String SPORT_SLEEP_DATA_FILE_NAME_PREFIX = "sport_sleep_data";

	public static final String EXTRA_VALUE = "VALUE";
	public static final String KEY_DEVICE = "key_device";

	/**
	 * Values for syncIoWay. Only SYNC_BY_USB changes behaviour here, selecting the second
	 * BLE-version read command.
	 */
	public static final int SYNC_BY_BLE = 0;
	public static final int SYNC_BY_USB = 1;
	public static final int SYNC_BY_AC_1 = 2;

	/**
	 * Broadcast actions sent through broadcastUpdate. Each is the package name plus a fixed
	 * suffix, so receivers must register these exact constants; some carry extras, such as the
	 * progress count under EXTRA_VALUE or the sync timeStamp under "timeStamp".
	 */
	public static final String ACTION_GATT_CONNECTED = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_GATT_CONNECTED";

	public static final String ACTION_GATT_CONNECT_TIMEOUT = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_GATT_CONNECT_TIMEOUT";

	public static final String ACTION_GATT_DISCONNECTED = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_GATT_DISCONNECTED";

	public static final String ACTION_PAIR_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_PAIR_SUCCESS";

	public static final String ACTION_PAIR_TIMEOUT = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_PAIR_TIMEOUT";

	public static final String ACTION_SYNC_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTIPN_SYNC_SUCCESS";

	public static final String ACTION_SYNC_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SYNC_FAIL";

	// read cmd results ...
	public static final String ACTION_READ_DEVICE_BLE_VERSION_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_READ_DEVICE_BLE_VERSION_SUCCESS";

	public static final String ACTION_READ_DEVICE_INFO_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_READ_DEVICE_INFO_SUCCESS";

	public static final String ACTION_READ_DEVICE_MODE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_READ_DEVICE_MODE_SUCCESS";

	public static final String ACTION_READ_PERSIONAL_INFO_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_READ_PERSIONAL_INFO_SUCCESS";

	public static final String ACTION_READ_ALARMS_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_READ_ALARMS_SUCCESS";

	public static final String ACTION_READ_SPORT_DATA_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_READ_SPORT_DATA_SUCCESS";

	public static final String ACTION_READ_SLEEP_DATA_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_READ_SLEEP_DATA_SUCCESS";

	// set cmd results ...
	public static final String ACTION_SET_DEVICE_MODE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_DEVICE_MODE_SUCCESS";

	public static final String ACTION_SET_DEVICE_MODE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_DEVICE_MODE_FAIL";

	public static final String ACTION_SET_ALARM_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_ALARM_SUCCESS";

	public static final String ACTION_SET_ALARM_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_ALARM_FAIL";

	public static final String ACTION_SET_PSERSIONAL_INFO_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_PSERSIONAL_INFO_SUCCESS";
	public static final String ACTION_SET_PSERSIONAL_INFO_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_PSERSIONAL_INFO_FAIL";

	public static final String ACTION_SET_GOAL_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_GOAL_SUCCESS";

	public static final String ACTION_SET_GOAL_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_GOAL_FAIL";

	public static final String ACTION_SET_RTC_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_RTC_SUCCESS";

	public static final String ACTION_SET_RTC_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_RTC_FAIL";

	// update result
	public static final String ACTION_FIRMWARE_SEND_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_FIRMWARE_SEND_SUCCESS";
	public static final String ACTION_FIRMWARE_SEND_BREAK = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_FIRMWARE_SEND_BREAK";
	public static final String ACTION_FIRMWARE_SEND_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_FIRMWARE_SEND_FAIL";
	public static final String ACTION_UPDATE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_UPDATE_SUCCESS";
	public static final String ACTION_UPDATE_FAIL_BATTERY_LOW = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_UPDATE_FAIL_BATTERY_LOW";
	public static final String ACTION_UPDATE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_UPDATE_FAIL";
	public static final String ACTION_PROGRESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_PROGRESS";

	public static final String ACTION_SPORT_COUNT = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SPORT_COUNT";

	public static final String ACTION_SLEEP_COUNT = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SLEEP_COUNT";

	public static final String ACTION_DEVICE_NOT_FOUND = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_DEVICE_NOT_FOUND";

	public static final String ACTION_BLUETOOTH_DISABLE = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_BLUETOOTH_DISABLE";

	public static final String ACTION_BONDED_BY_OTHERS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_BONDED_BY_OTHERS";

	public static final String ACTION_DEVICE_NOT_BOND = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_DEVICE_NOT_BOND";

	public static final String ACTION_REMOVE_UID_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_REMOVE_UID_SUCCESS";

	public static final String ACTION_SET_UID_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_UID_SUCCESS";
	public static final String ACTION_SET_UID_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_UID_FAIL";

	public static final String ACTION_FACTORY_RESET_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_FACTORY_RESET_SUCCESS";

	public static final String ACTION_FACTORY_RESET_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_FACTORY_RESET_FAIL";

	public static final String ACTION_DEVICE_CONNECT_WRONG = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_DEVICE_CONNECT_WRONG";

	public static final String ACTION_DEVICE_CONNECT_WRONG_TARGET = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_DEVICE_CONNECT_WRONG_TARGET";

	/**
	 * mDeviceInfoHandle lives for the whole service (created in onCreate); the sport and sleep
	 * handles are replaced on every syncAll and on each retry of a data read.
	 */
	protected DeviceInfoHandle mDeviceInfoHandle;
	protected SportHandle mSportHandle;
	protected SleepHandle mSleepHandle;

	/**
	 * Stream over the firmware image; the handler creates it when the device accepts the size
	 * header (reply 0x30), and sendImage and reSendImage read it chunk by chunk.
	 */
	protected ImageUpdate mImageUpdate;

	/**
	 * Holds one sync's sport and sleep arrays; rebuilt by createJson and rewritten to the temp
	 * file after each part is added.
	 */
	private JSONObject mSportSleepObject;
	/**
	 * syncTime1 is the createJson time and names the temp file, so endJson finds the same temp
	 * file as long as createJson is not called again in between.
	 */
	private long syncTime1;
	private long syncTime4;

	/**
	 * Used only to log how long the image transfer took.
	 */
	private long updateStartTime;
	private long updateEndTime;

	/**
	 * True while a CommandThread runs; request methods start a new thread only when it is false,
	 * so commands queued during a run are picked up by the running loop.
	 */
	protected boolean threadOn = false;
	protected boolean connected = false;
	/**
	 * Handshake with CommandThread: the thread sets commandComplete false before each write and
	 * spins until a callback or the handler sets it true, then reads commandSuccess to decide
	 * between dequeuing and aborting.
	 */
	protected boolean commandComplete = true;
	protected boolean commandSuccess = true;
	/**
	 * The head item stays in the queue while it runs and is removed only after success.
	 */
	protected Queue<BleCommandFactory.CommandItem> mCommandQueue = new LinkedList<BleCommandFactory.CommandItem>();
	/**
	 * Mirrors the running head item; retryCurrentCommand resends its bytes and the server-time
	 * messages overwrite its command with a freshly built RTC command.
	 */
	protected BleCommandFactory.CommandItem currentCommand = null;
	/**
	 * Type of the command in flight, -1 when idle; mHandler dispatches on it and every write and
	 * read passes it to the transport.
	 */
	protected int mRunningCommand = -1;

	/**
	 * When set, CommandThread rewrites byte 2 of a type-20 command from the stored device mode.
	 */
	protected boolean switchModeToOther = false;

	protected int syncIoWay = SYNC_BY_BLE;

	/**
	 * CHECK_UID turns the UID step of connecting on; checkingUid and checkingSN route the next
	 * read replies to the connect checks instead of mHandler; pairing changes how both checks
	 * judge the device.
	 */
	protected boolean CHECK_UID = true;
	protected boolean checkingUid = false;
	protected boolean checkingSN = false;
	protected boolean pairing = false;

	/**
	 * Millis at which the sport part was added; names the final data file and is sent with
	 * ACTION_SYNC_SUCCESS. syncAll resets it to 0, and saveDataFileInfoToDB does nothing while it
	 * is 0.
	 */
	private long timeStamp = 0;

	/**
	 * Record which parts reached the JSON, so checkGotDataWhenFail can still save a partial sync.
	 */
	private boolean gotSportData = false;
	private boolean gotSleepData = false;

	private boolean jsonEnd = false;

	/**
	 * Record counts copied from the handles after types 17 and 18; the reset*BeforeRetry methods
	 * pass them to the fresh handles.
	 */
	private int sportDataCount;
	private int sleepDataCount;

	/**
	 * Time zone id handed to the handles and to the factory for every time-based command.
	 */
	private String deviceTimezoneId = "Asia/Shanghai";

	/**
	 * Message kinds for mHandler. MESSAGE_COUNT must stay equal to the highest kind, since
	 * removeAllPendingMessage clears kinds 1 through MESSAGE_COUNT.
	 */
	private final int MESSAGE_RECEIVE_RESULT = 1;

	private final int MESSAGE_GET_SERVER_TIME_SUCCESS = 2;
	private final int MESSAGE_GET_SERVER_TIME_FAIL = 3;

	private final int MESSAGE_COUNT = 3;

	/**
	 * mUpdateImageSending gates sendImage and reSendImage and is cleared by breakSend.
	 */
	protected boolean mUpdateImageSending = false;
	protected boolean mUpdateImageSendFinish = false;

	/**
	 * Set when the packet just sent carries the end mark, so the next type-35 ack completes the
	 * command instead of sending more.
	 */
	private boolean sendContactNameFinish = false;
	
	/**
	 * Kept so the handler can reopen the image once the device accepts the size header.
	 */
	private File imageFile;

	/**
	 * Result of checkSN; reset by onPreConnect and read when the device-info reply ends.
	 */
	boolean findRightDevice = false;

	/**
	 * Created without a Looper, so it runs on the thread that constructs the service. Read packets
	 * and server-time results are posted here, which keeps parsing off the transport and network
	 * threads; CommandThread learns the outcome only by polling commandComplete.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any exception while parsing is only printed; the flags are left as they were.
			try {
				if (msg.what == MESSAGE_RECEIVE_RESULT) {
					byte[] currentResult = (byte[]) msg.obj;

					// An empty packet skips parsing but still reaches the re-read below while the
					// command is open.
					if (currentResult.length > 0) {
						// Hex dump for the logs only; e.g. bytes 0x5A, 0x0B print as "5a b ".
						String valueString = "";
						for (int i = 0; i < currentResult.length; i++) {
							valueString += Integer
									.toHexString(currentResult[i] & 0xFF)
									+ " ";
						}
						Log.e(TAG, "full result : " + valueString
								+ "mRunningCommand = " + mRunningCommand);
						Log.d("Davee", " OTG receive full result : "
								+ valueString + ", mRunningCommand = "
								+ mRunningCommand);

						// device responses carry 0x5A in the first byte
						if (mRunningCommand != 16
								&& (byte) (currentResult[0] & 0x5A) != 0x5A) {
							// Type 16 replies are exempt from the first-byte test. Any other
							// packet failing it ends the running command as failed, which makes
							// CommandThread abort the queue.
							Log.e(TAG, "useless message");
							Log.d("Davee", " OTG receive useless");
							commandComplete = true;
							commandSuccess = false;
							return;
						}

						Log.d("Davee", " OTG receive commandComplete:"
								+ commandComplete);
						// Packets arriving after the command already finished are dropped, so late
						// notifications cannot change the state of the next command.
						if (commandComplete) {
							return;
						}

						// Each case checks the length and the command byte at index 1. A short
						// reply with 0x0B ends the multi-packet reads; data packets leave
						// commandComplete false, so the re-read after the switch fetches the next
						// one.
						switch (mRunningCommand) {
						case 1:
							if (currentResult.length == 2
									&& currentResult[1] == 0x0B) {
								commandComplete = true;
								broadcastUpdate(ACTION_READ_DEVICE_INFO_SUCCESS, null);
							} else if ((currentResult.length == 18
									|| currentResult.length == 19
									|| currentResult.length == 20 || currentResult.length == 24)
									&& currentResult[1] == 0x01) {
								// Device-info packets of 18, 19, 20 or 24 bytes are parsed; other
								// lengths are ignored and the next packet is read.
								mDeviceInfoHandle
										.handleReadDeviceInfoResult(currentResult);
							}
							break;
						case 2:
							if (currentResult.length == 2
									&& currentResult[1] == 0x0B) {
								commandComplete = true;
								broadcastUpdate(ACTION_READ_PERSIONAL_INFO_SUCCESS, null);
							} else if (currentResult.length == 10
									&& currentResult[1] == 0x02) {
								mDeviceInfoHandle
										.handleReadPersionalInfoResult(currentResult);
							}
							break;
						case 3:
							if (currentResult.length == 2
									&& currentResult[1] == 0x0B) {
								//Delete alarms from phone but not in Device
								DeviceAlarm mDeviceAlarm = new DeviceAlarm(DataHandleService.this);
								// The phone's alarms are loaded fresh here; the device list was
								// filled by handleReadAlarmsResult from the earlier packets of
								// this read.
								mDeviceAlarm.getAlarm();
								List<AlarmItem> mListPhone = mDeviceAlarm.list;
								
								List<AlarmItem> mListDevice = mDeviceInfoHandle.mAlarmItems;
								
								List<AlarmItem> mNeedRemove = new ArrayList<AlarmItem>();
								
								// A phone alarm survives only if some device alarm has the same
								// mType and mAid; e.g. phone pairs (1,2) and (1,3) against device
								// (1,2) delete (1,3).
								for(int i = 0; i < mListPhone.size(); i++){
									boolean isRight = true;
									for(int j = 0; j < mListDevice.size(); j++){
										if(mListPhone.get(i).mType == mListDevice.get(j).mType
												&& mListPhone.get(i).mAid == mListDevice.get(j).mAid){
											isRight = false;
											break;
										}
									}
									if(isRight){
										mNeedRemove.add(mListPhone.get(i));
									}
								}
								
								for(int i = 0; i < mNeedRemove.size(); i++){
									mDeviceAlarm.delete(mNeedRemove.get(i));
								}
								
								mDeviceAlarm.close();
								commandComplete = true;
								broadcastUpdate(ACTION_READ_ALARMS_SUCCESS, null);
							} else if (currentResult.length == 10
									&& (currentResult[1] == 0x03 || currentResult[1] == 0x04 || currentResult[1] == 0x05)) {
								mDeviceInfoHandle
										.handleReadAlarmsResult(currentResult);
							}
							break;
						// Sport read has two stages. At the 0x0B end mark the part is added to the
						// JSON and the received count is written back, returning without a re-read
						// because that write's result triggers the next read. The device then
						// confirms with a 3-byte 0x16 reply.
						case 4:
							if (currentResult.length >= 2
									&& currentResult[1] == 0x0B) {
								mSportHandle.handleReceiveEnd();
								addSportJsonPart();
								sendSportDataReceived();
								return;
							}

							if (currentResult.length == 3
									&& currentResult[1] == 0x16) {
								// Confirmation value 1 completes the read; any other value
								// discards the handle's data and restarts the read from the
								// beginning.
								if ((currentResult[2] & 0XFF) == 1) {
									commandComplete = true;
									broadcastUpdate(ACTION_READ_SPORT_DATA_SUCCESS, null);
								} else {
									reReadSportData();
								}
							} else if (currentResult.length == 19
									&& currentResult[1] == 0x06) {
								mSportHandle.handleReadSportDataResult2(currentResult);
							}
							break;
						// Same two stages as sport, but the sleep confirmation also finishes the
						// data file through endJson, since syncAll reads sleep after sport.
						case 5:
							if (currentResult.length >= 2
									&& currentResult[1] == 0x0B) {

								mSleepHandle.handleReceiveEnd();
								addSleepJsonPart();
								sendSleepDataReceived();
								return;
							}

							if (currentResult.length == 3
									&& currentResult[1] == 0x17) {
								if ((currentResult[2] & 0XFF) == 1) {
									endJson();
									commandComplete = true;
									broadcastUpdate(ACTION_READ_SLEEP_DATA_SUCCESS, null);
								} else {
									reReadSleepData();
								}
							} else if (currentResult.length == 9
									&& currentResult[1] == 0x07) {
								// Nine-byte sleep packets go to one of two parsers chosen by the
								// handle's USE_VOTE_ON_SLEEP; 12-byte packets below have their own
								// parser.
								if (!mSleepHandle.USE_VOTE_ON_SLEEP) {
									mSleepHandle.handleReadSleepDataResult(currentResult);
								} else {
									mSleepHandle.handleReadSleepDataResult2(currentResult);
								}
							}
							
							if (currentResult.length == 12 && currentResult[1] == 0x07) {
								mSleepHandle.handleReadSleepDataResult3(currentResult);
							}
							
							break;
						// Record-count replies; the count is copied so a retried data read can
						// seed its fresh handle.
						case 17:
							if (currentResult.length >= 6
									&& currentResult[1] == 0x26) {
								mSportHandle
										.handleReadSportDataCountResult(currentResult);
								sportDataCount = mSportHandle.sportDataCount;
								commandComplete = true;
							}
							break;
						case 18:
							if (currentResult.length >= 6
									&& currentResult[1] == 0x27) {
								mSleepHandle
										.handleReadSleepDataCountResult(currentResult);
								sleepDataCount = mSleepHandle.sleepDataCount;
								commandComplete = true;
							}
							break;
						case 19:
							if (currentResult.length == 2
									&& currentResult[1] == 0x0B) {
								commandComplete = true;
								broadcastUpdate(ACTION_READ_DEVICE_MODE_SUCCESS, null);
							} else if ((currentResult.length == 3 || currentResult.length == 4)
									&& currentResult[1] == 0x20) {
								mDeviceInfoHandle
										.handleReadDeviceModeResult(currentResult);
							}
							break;
						// Set-type commands share one pattern: a reply with the matching command
						// byte is judged by handleSetResult and broadcasts success or failure; any
						// other reply fails the command, which aborts the queue.
						case 20:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x30) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									broadcastUpdate(ACTION_SET_DEVICE_MODE_SUCCESS, null);
								} else {
									commandSuccess = false;
									broadcastUpdate(ACTION_SET_DEVICE_MODE_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
						case 6:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x12) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									Log.d("Davee",
											" OTG receive COMMAND_WRITE_PERSIONAL_INFO success");
									broadcastUpdate(ACTION_SET_PSERSIONAL_INFO_SUCCESS, null);
								} else {
									Log.d("Davee",
											" OTG receive COMMAND_WRITE_PERSIONAL_INFO failed 11");
									commandSuccess = false;
									broadcastUpdate(ACTION_SET_PSERSIONAL_INFO_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
								Log.d("Davee",
										" OTG receive COMMAND_WRITE_PERSIONAL_INFO failed 00");
							}

							break;
						// Each alarm is its own queued command, so commandComplete is set on every
						// ack. alarmNumber counts down from the list size given to setAlarms; e.g.
						// three alarms give 2, 1, 0, and only at 0 are all alarmsToSet stored with
						// mSetToDevice = 1 and success broadcast.
						case 7:
							if (currentResult.length >= 3
									&& (currentResult[1] == 0x13
											|| currentResult[1] == 0x14 || currentResult[1] == 0x15)) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									alarmNumber--;
									if (alarmNumber == 0) {
										try {
											DeviceAlarm mDeviceAlarm = new DeviceAlarm(DataHandleService.this);
											mDeviceAlarm.getAlarm();
											for (int i = 0; i < alarmsToSet.size(); i++) {
												AlarmItem alarmToSet = alarmsToSet.get(i);
												alarmToSet.mSetToDevice = 1;
												mDeviceAlarm.setAlarm(alarmToSet);
											}
											mDeviceAlarm.close();
										} catch (Exception e) {
											e.printStackTrace();
										}

										commandSuccess = true;
										broadcastUpdate(ACTION_SET_ALARM_SUCCESS, null);
									}
									
								} else {
									// A failed ack still counts down, but commandSuccess false
									// makes CommandThread stop, so later alarms in the queue are
									// not sent.
									alarmNumber--;
									commandSuccess = false;
									broadcastUpdate(ACTION_SET_ALARM_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
						case 9:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x19) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									broadcastUpdate(ACTION_SET_GOAL_SUCCESS, null);
								} else {
									commandSuccess = false;
									broadcastUpdate(ACTION_SET_GOAL_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
						// BLE version reply, accepted at 24 or 6 bytes without the first-byte
						// test; other lengths lead to another read.
						case 16:
							if (currentResult.length == 24 || currentResult.length == 6) {

								mDeviceInfoHandle
										.handleReadBleVersion(currentResult);

								commandComplete = true;
							}
							break;
						case 8:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x18) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									broadcastUpdate(ACTION_SET_RTC_SUCCESS, null);

								} else {
									commandSuccess = false;
									broadcastUpdate(ACTION_SET_RTC_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
						// For types 10, 11 and 28 a non-matching reply returns before the re-read
						// at the bottom of the handler, so no further read is issued for it.
						case 10:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x1A) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									// A failed pair ack sends no broadcast, only the failure flag.
									broadcastUpdate(ACTION_PAIR_SUCCESS, null);
								} else {
									commandSuccess = false;
								}
								commandComplete = true;
							} else {
								return;
							}
							break;
						case 11:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x1A) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									// On success type 11 also clears every local alarm in the
									// background, without a broadcast.
									deleteAllAlarms();
								} else {
									commandSuccess = false;
								}
								commandComplete = true;
							} else {
								return;
							}
							break;
						case 28:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x1A) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									broadcastUpdate(ACTION_FACTORY_RESET_SUCCESS, null);
									deleteAllAlarms();
								} else {
									commandSuccess = false;
									broadcastUpdate(ACTION_FACTORY_RESET_FAIL, null);
								}
								commandComplete = true;
							} else {
								return;
							}
							break;
						// A successful UID set clears MyApplication.NeedSetUidToDevice, so later
						// syncs and settings stop queuing the UID write; unmatched replies fall
						// through to the re-read.
						case 25:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x1E) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									MyApplication.NeedSetUidToDevice = false;
									commandSuccess = true;
									broadcastUpdate(ACTION_SET_UID_SUCCESS, null);
								} else {
									commandSuccess = false;
									broadcastUpdate(ACTION_SET_UID_FAIL, null);
								}
								commandComplete = true;
							}
							break;
						case 26:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x1E) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									broadcastUpdate(ACTION_REMOVE_UID_SUCCESS, null);
								} else {
									commandSuccess = false;
								}
								commandComplete = true;
							}
							break;
						// Firmware replies are keyed by byte 2: 0x30 accepts the size header and
						// starts sending, 0x31 acknowledges a chunk with a checksum, 0x32 and 0x33
						// end the update. Sending is driven by these replies, so type 12 is
						// excluded from the re-read below.
						case 12:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x1C) {
								if (currentResult[2] == (byte) 0x30) {
									updateStartTime = Calendar.getInstance()
											.getTimeInMillis();
									mUpdateImageSending = true;
									mImageUpdate = new ImageUpdate(imageFile);
									sendImage();
								}

								if (currentResult[2] == (byte) 0x31) {
									// Checksum is little-endian in bytes 3 and 4; e.g. 0x34, 0x12
									// gives 0x1234 = 4660. A match sends the next chunk, otherwise
									// the previous chunk is sent again.
									int checkSum = (currentResult[3] & 0xff)
											+ ((currentResult[4] & 0xff) << 8);
									Log.e(TAG, "receive checkSum = " + checkSum);
									if (checkSum == mImageUpdate.currentSum) {
										sendImage();
									} else {
										reSendImage();
									}
								}

								// Both end replies disconnect right after their broadcast.
								if (currentResult[2] == (byte) 0x32) {
									commandComplete = true;
									broadcastUpdate(ACTION_UPDATE_SUCCESS, null);
									disconnect();
								}

								if (currentResult[2] == (byte) 0x33) {
									commandComplete = true;
									broadcastUpdate(ACTION_UPDATE_FAIL_BATTERY_LOW, null);
									disconnect();
								}
							}
							break;
						// Display-setting acks: on success a per-user preference file, a fixed
						// prefix plus the uid, gets setting_device = 1. Types 33 and 54 write the
						// same sleepmode file and send the same broadcasts, though they match
						// different command bytes.
						case 31:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x34) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									String screenModePreferenceName = "screenmode"
											+ User.getInstance().getUid();
									SharedPreferencesSettings sharePreferenct = null;
									sharePreferenct = new SharedPreferencesSettings(
											DataHandleService.this, screenModePreferenceName);
									sharePreferenct.setPreferenceValue(
											"setting_device",
											1);
									broadcastUpdate(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS, null);
								} else {
									commandSuccess = false;
									broadcastUpdate(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
						case 32:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x33) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									String sportModePreferenceName = "sportmode"
											+ User.getInstance().getUid();
									SharedPreferencesSettings sharePreferenct = null;
									sharePreferenct = new SharedPreferencesSettings(
											DataHandleService.this, sportModePreferenceName);
									sharePreferenct.setPreferenceValue(
											"setting_device",
											1);
									broadcastUpdate(SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS, null);
								} else {
									commandSuccess = false;
									broadcastUpdate(SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
						case 33:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x33) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									String sleepModePreferenceName = "sleepmode"
											+ User.getInstance().getUid();
									SharedPreferencesSettings sharePreferenct = null;
									sharePreferenct = new SharedPreferencesSettings(
											DataHandleService.this, sleepModePreferenceName);
									sharePreferenct.setPreferenceValue(
											"setting_device",
											1);
									broadcastUpdate(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS, null);
								} else {
									commandSuccess = false;
									broadcastUpdate(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
							
						case 54:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x47) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									String sleepModePreferenceName = "sleepmode"
											+ User.getInstance().getUid();
									SharedPreferencesSettings sharePreferenct = null;
									sharePreferenct = new SharedPreferencesSettings(
											DataHandleService.this, sleepModePreferenceName);
									sharePreferenct.setPreferenceValue(
											"setting_device",
											1);
									broadcastUpdate(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS, null);
								} else {
									commandSuccess = false;
									broadcastUpdate(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;

						// Types 39 and 41 set both flags inside each branch and return early on an
						// unmatched reply, skipping the re-read.
						case 39:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x39) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									commandComplete = true;
									String screenLightPreferenceName = "screenLight"
											+ User.getInstance().getUid();
									SharedPreferencesSettings sharePreferenct = null;
									sharePreferenct = new SharedPreferencesSettings(
											DataHandleService.this, screenLightPreferenceName);
									sharePreferenct.setPreferenceValue(
											"setting_device",
											1);
									broadcastUpdate(SyncService.ACTION_SET_LIGHT_CHANGE_SUCCESS, null);
								} else {
									commandSuccess = false;
									commandComplete = true;
									broadcastUpdate(SyncService.ACTION_SET_LIGHT_CHANGE_FAIL, null);
								}
							} else {
								return;
							}
							break;
						case 41:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x3B) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									commandComplete = true;
									String screenLightupPreferenceName = "screenLightup"
											+ User.getInstance().getUid();
									SharedPreferencesSettings sharePreferenct = null;
									sharePreferenct = new SharedPreferencesSettings(
											DataHandleService.this, screenLightupPreferenceName);
									sharePreferenct.setPreferenceValue(
											"setting_device",
											1);
									broadcastUpdate(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS, null);
								} else {
									commandSuccess = false;
									commandComplete = true;
									broadcastUpdate(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_FAIL, null);
								}
							} else {
								return;
							}
							break;

						// The contact name goes out in several packets. Each successful ack sends
						// the next packet until sendContactNameFinish is set, and the ack after
						// that completes the command. Because sendContactName writes directly,
						// type 35 is excluded from the re-read below.
						case 35:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x38) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									Log.e(TAG, "sendContactNameFinish== "
											+ sendContactNameFinish);
									if (!sendContactNameFinish) {
										sendContactName();
									} else {
										commandSuccess = true;
										commandComplete = true;
									}
								} else {
									commandSuccess = false;
									commandComplete = true;
								}
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
						case 36:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x37) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									String emergencePreferenceName = "EmergencyContact"
											+ User.getInstance().getUid();
									SharedPreferencesSettings sharePreferenct = null;
									sharePreferenct = new SharedPreferencesSettings(
											DataHandleService.this, emergencePreferenceName);
									sharePreferenct.setPreferenceValue(
											"setting_device",
											1);
									broadcastUpdate(SyncService.ACTION_SET_EMERGENCY_CONTACT_SUCCESS, null);
								} else {
									commandSuccess = false;
									broadcastUpdate(SyncService.ACTION_SET_EMERGENCY_CONTACT_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
						case 46:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x3F) {
								if (mDeviceInfoHandle.handleSetResult(currentResult)) {
									commandSuccess = true;
									String screenModePreferenceName = "screenrolltitles"
											+ User.getInstance().getUid();
									SharedPreferencesSettings sharePreferenct = null;
									sharePreferenct = new SharedPreferencesSettings(
											DataHandleService.this, screenModePreferenceName);
									sharePreferenct.setPreferenceValue(
											"setting_device",
											1);
									broadcastUpdate(SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_SUCCESS, null);
								} else {
									commandSuccess = false;
									broadcastUpdate(SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_FAIL, null);
								}
								commandComplete = true;
							} else {
								commandSuccess = false;
								commandComplete = true;
							}
							break;
							
						// The reply is passed to handleSetResult, but this case neither sets
						// commandComplete nor reaches the re-read.
						case 29:
							if (currentResult.length >= 3
									&& currentResult[1] == 0x31) {
								mDeviceInfoHandle.handleSetResult(currentResult);
							}
							return;
							
						// Unknown command types fail at once.
						default:
							commandSuccess = false;
							commandComplete = true;
							break;
						}
					}

					// While a command is open, ask for the next packet. Types 12 and 35 are
					// excluded because their next step is a write issued above, whose
					// onWriteResult performs the read.
					if (!commandComplete
							&& (mRunningCommand != 12 && mRunningCommand != 35)) {
						Log.i(TAG, "Handle read " + mRunningCommand);
						read(mRunningCommand);
					}
				}

				// Server-time result for a type-30 command: the RTC command is rebuilt with the
				// server time and written under the running type. On failure the phone's clock is
				// used instead, so the RTC is set either way.
				if (msg.what == MESSAGE_GET_SERVER_TIME_SUCCESS) {
					long rtcTimeFromServer = (Long) msg.obj;
					currentCommand.command = BleCommandFactory.createSetRtc(
							rtcTimeFromServer, deviceTimezoneId).command;
					write(mRunningCommand, currentCommand.command);
				}

				if (msg.what == MESSAGE_GET_SERVER_TIME_FAIL) {
					long rtcTimeFromPhone = Calendar.getInstance()
							.getTimeInMillis();
					currentCommand.command = BleCommandFactory.createSetRtc(
							rtcTimeFromPhone, deviceTimezoneId).command;
					write(mRunningCommand, currentCommand.command);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Starts the connect checks: the device-info read is written outside the queue with checkingSN
	 * set, so onReadResult routes its packets to checkSN.
	 */
	public void onPreConnect() {
		findRightDevice = false;
		readDeviceInfoOnConnecting();
	}

	/**
	 * If a command was cut off, reconnecting resends it instead of announcing the connection;
	 * otherwise ACTION_GATT_CONNECTED is broadcast.
	 */
	private void onConnected() {

		connected = true;
		final String intentAction = ACTION_GATT_CONNECTED;

		if (commandComplete) {
			broadcastUpdate(intentAction, null);
		} else {
			retryCurrentCommand();
		}
	}

	public void onDisconnect() {

	}

	/**
	 * State 0 means the read succeeded; any other state fails the running command.
	 */
	public void onReadResult(int state, byte[] value) {
		if (state == 0) {
			String valueString = "";
			for (int i = 0; i < value.length; i++) {
				valueString += Integer.toHexString(value[i] & 0xFF) + " ";
			}
			Log.e(TAG, "onReadResult : " + valueString);
			Log.d("Davee", " OTG onReadResult:" + valueString);
			// A two-byte 0x5A 0x0C asks for another read, and 0x5A 0x0D resends the whole current
			// command.
			if (value.length == 2 && (value[0] & 0xFF) == 0x5A
					&& (value[1] & 0xFF) == 0x0C) {
				read(mRunningCommand);
				return;
			}
			if (value.length == 2 && (value[0] & 0xFF) == 0x5A
					&& (value[1] & 0xFF) == 0x0D) {
				retryCurrentCommand();
				return;
			}

			// A UID reply is expected right after readUidOnConnecting. The flag is cleared on the
			// first reply, so a reply of the wrong shape is dropped and no connect event follows.
			if (CHECK_UID && checkingUid) {
				checkingUid = false;
				if (value.length == 10 && (value[0] & 0xFF) == 0x5A
						&& (value[1] & 0xFF) == 0x0E) {
					checkUid(value);
				}
				return;
			}
			
			// Connect-time SN check. Each 20-byte device-info packet is checked and another read
			// is issued. The 0x0B end marker then chooses between reading the UID (or connecting
			// at once when CHECK_UID is off) and reporting a wrong device. Other replies are
			// dropped while checkingSN stays true.
			if (checkingSN) {
				if (value.length == 20) {
					checkSN(value);
					read(mRunningCommand);
					return;
				} else if (value.length == 2 && value[1] == 0x0B) {
					checkingSN = false;
					if (findRightDevice) {
						if (CHECK_UID) {
							readUidOnConnecting();
						} else {
							onConnected();
						}
					} else {
						Log.e(TAG, "connect the wrong device by OTG");
						removeAllPendingMessage();
						
						// The wrong-device action depends on whether a pairing is in progress.
						if (pairing) {
							broadcastUpdate(ACTION_DEVICE_CONNECT_WRONG, null);
						} else {
							broadcastUpdate(ACTION_DEVICE_CONNECT_WRONG_TARGET, null);
						}	
					}
					return;
				} else {
					return;
				}
			}

			Message msg = mHandler.obtainMessage(MESSAGE_RECEIVE_RESULT, value);
			msg.sendToTarget();
		} else {
			commandComplete = true;
			commandSuccess = false;
			Log.e(TAG, "read fail");
			Log.d("Davee", " OTG onReadResult: read fail");
		}
	}

	/**
	 * Every successful write is followed by a read of the same command type, which is how replies
	 * are fetched.
	 */
	public void onWriteResult(int state) {
		if (state == 0) {
			if (mRunningCommand == 12) {

				// Firmware progress is broadcast once every dataIntervel chunks; e.g. dataIntervel
				// 10 sends 1 at chunk 10 and 2 at chunk 20. After mUpdateImageSendFinish is set no
				// progress is sent.
				if (!mUpdateImageSendFinish
						&& mImageUpdate != null
						&& mImageUpdate.dataCount
								% mImageUpdate.dataIntervel == 0) {
					Bundle mBundle = new Bundle();
					mBundle.putInt(EXTRA_VALUE,
							(int) (mImageUpdate.dataCount / mImageUpdate.dataIntervel));
					broadcastUpdate(ACTION_PROGRESS, mBundle);
				}
			}
			Log.d("Davee", " OTG read mRunningCommand:" + mRunningCommand);
			read(mRunningCommand);
		} else {
			Log.e(TAG, "write fail");
			Log.d("Davee", " OTG read fail");
			// When no CommandThread is running, a write failure ends the sync here and saves any
			// collected data; inside a run it fails the command and the thread reports it.
			if (!threadOn) {
				checkGotDataWhenFail();
				broadcastUpdate(ACTION_SYNC_FAIL, null);
			} else {
				commandComplete = true;
				commandSuccess = false;
			}
		}
	}

	/**
	 * Sport and sleep reads restart with fresh handles seeded with the stored counts, so packets
	 * already parsed are not counted twice. Type 16 is resent as a read, all others by rewriting
	 * currentCommand's bytes.
	 */
	protected void retryCurrentCommand() {
		Log.e(TAG, "retryCurrentCommand");
		try {
			if (mRunningCommand == 4) {
				resetSportHandleBeforeRetry();
			} else if (mRunningCommand == 5) {
				resetSleepHandleBeforeRetry();
			}

			if (mRunningCommand != 16) {
				byte[] data = currentCommand.command;
				write(mRunningCommand, data);
			} else {
				read(mRunningCommand);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * The command flow here relies on each write being reported through onWriteResult and each
	 * read through onReadResult; commandTyte is the value of mRunningCommand, which can be -1 for
	 * the connect-time writes.
	 */
	public abstract void connect(Bundle bundle);

	public abstract void disconnect();

	public abstract void write(int commandTyte, byte[] value);

	public abstract void read(int commandTyte);

	@Override
	public void onCreate() {
		super.onCreate();
		// Created once per service; the sport and sleep handles are built per sync in syncAll.
		mDeviceInfoHandle = new DeviceInfoHandle(this);
		mDeviceInfoHandle.setTimeZoneId(deviceTimezoneId);
	}

	@Override
	public void onDestroy() {
		// Drops queued results so none are parsed after the service is gone.
		removeAllPendingMessage();
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound; callers start it and listen for the
		// broadcasts.
		return null;
	}

	private void createJson() {
		try {
			// Free-space figures are only logged; a failure here does not stop the sync.
			StatFs sf = new StatFs(getFilesDir().getAbsolutePath());
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				long blockSizeLong = sf.getBlockSizeLong();  
				long blockCountLong = sf.getBlockCountLong();  
				long availableBlocksLong = sf.getAvailableBlocksLong();
				Log.d(TAG,"block大小:"+ blockSizeLong+",block数目:"+blockCountLong+",总大小:"+blockSizeLong*blockCountLong/1024+"KB");  
				Log.d(TAG,"可用的block数目：:"+ availableBlocksLong+",可用大小:"+availableBlocksLong*blockSizeLong/1024+"KB");  
			} else {
				long blockSize = sf.getBlockSize();
				// 获取所有数据块数
				long allBlocks = sf.getBlockCount();
				// 获取可用数据块数
				long availableBlocks = sf.getAvailableBlocks();
				Log.d(TAG,"block大小:"+ blockSize+",block数目:"+allBlocks+",总大小:"+blockSize*allBlocks/1024+"KB");  
				Log.d(TAG,"可用的block数目：:"+ availableBlocks+",可用大小:"+availableBlocks*blockSize/1024+"KB");  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Start of a sync's JSON: syncTime1 fixes the temp file name and jsonEnd is reopened so
		// endJson runs for this sync.
		syncTime1 = Calendar.getInstance().getTimeInMillis();
		jsonEnd = false;
		mSportSleepObject = new JSONObject();
		Log.e(TAG, "json start");
	}

	private void addSportJsonPart() {
		try {
			// The timestamp string is the millis with a random 0-999 tail appended without
			// padding; e.g. 1000 with tail 42 gives "100042", with tail 7 gives "10007". The bare
			// millis stay in timeStamp for file names.
			timeStamp = Calendar.getInstance().getTimeInMillis();
			Random r = new Random();
			int tail = r.nextInt(1000);
			mSportSleepObject.put("timestamp", new StringBuilder(String.valueOf(timeStamp)).append(tail).toString());
			// Uses the stored ring device's SN as the uuid.
			mSportSleepObject.put("uuid", User.getInstance().getRingDevice().getSn());

			JSONArray result = mSportHandle.getResult();
			mSportSleepObject.put("sportData", result);

			// The whole object so far is written to the temp file, so an interrupted sync keeps
			// the sport part.
			saveSportSleepDataTemp(mSportSleepObject);
			gotSportData = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "add sport part");
	}

	private void addSleepJsonPart() {
		try {
			JSONArray result = mSleepHandle.getResult();
			mSportSleepObject.put("sleepData", result);
			saveSportSleepDataTemp(mSportSleepObject);
			gotSleepData = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "add sleep part");
	}

	//first save data to temp file "temp_sport_sleep_data[millis]"
	private void saveSportSleepDataTemp(JSONObject datas) {
		try {
			String jsonString = datas.toString();
			// Path is files dir / uid / temp_data / temp_sport_sleep_data plus syncTime1. Each
			// call overwrites the file with the full object, and the sync call flushes it to
			// storage before closing; failures are only logged.
			File file = new File(getFilesDir().getAbsolutePath() + "/"
					+ User.getInstance().getUid() + "/" + "temp_data/" + "temp_sport_sleep_data" + syncTime1);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			byte[] bytes = jsonString.getBytes();
			fileOutputStream.write(bytes);
			fileOutputStream.flush();
			fileOutputStream.getFD().sync();
			fileOutputStream.close();
			Log.e(TAG, "-------save data to temp file success!!!----");
		} catch (Exception e) {
			Log.e(TAG, "-------save data to temp file fail!!!----");
		}
	}
	
	private void endJson() {
		// jsonEnd makes later calls in the same sync do nothing. It is set only after the file work succeeds, so an
		// IOException leaves it false.
		if (!jsonEnd) {
			syncTime4 = timeStamp;
			try {
				// With no records from either handle nothing is kept: the temp file is removed and
				// success is still broadcast with timeStamp.
				if (mSleepHandle.receivedSleepRecordCount <= 0 && mSportHandle.receivedSportRecordCount <= 0) {
					//delete temp file if had
					File fileTemp = new File(getFilesDir().getAbsolutePath() + "/"
							+ User.getInstance().getUid() + "/" + "temp_data/" + "temp_sport_sleep_data" + syncTime1);
					
					if (fileTemp.exists()) {
						boolean result = fileTemp.delete();
						Log.e(TAG, "----Delete sport_sleep temp file result==------"
								+ result);
					}
					
					Bundle mBundle = new Bundle();
					mBundle.putLong("timeStamp", timeStamp);
					broadcastUpdate(ACTION_SYNC_SUCCESS, mBundle);
				} else {
					// Final file is files dir / uid / sport_sleep_data plus timeStamp; it is
					// indexed in the database before the temp file is deleted.
					String jsonString = mSportSleepObject.toString();
					File file = new File(getFilesDir().getAbsolutePath()
							+ "/" + User.getInstance().getUid() + "/"
							+ SPORT_SLEEP_DATA_FILE_NAME_PREFIX + timeStamp);
					if (file.getParentFile() != null
							&& !file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					byte[] bytes = jsonString.getBytes();
					fileOutputStream.write(bytes);
					fileOutputStream.flush();
					fileOutputStream.getFD().sync();
					fileOutputStream.close();
					saveDataFileInfoToDB();
					
					//delete temp file
					File fileTemp = new File(getFilesDir().getAbsolutePath() + "/"
							+ User.getInstance().getUid() + "/" + "temp_data/" + "temp_sport_sleep_data" + syncTime1);
					
					// Success is broadcast only from inside this branch, that is, when the temp
					// file still exists; the temp content is read only for the log.
					if (fileTemp.exists()) {
						
						StringBuffer buffer = new StringBuffer();
						FileInputStream fileInputStream = new FileInputStream(fileTemp);
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream),512);  
						String line;
						while ((line=bufferedReader.readLine())!=null) {  
							buffer.append(line);
							buffer.append("\n");
						}  
						if (bufferedReader != null) {
							bufferedReader.close();
						}

						if (fileInputStream != null) {
							fileInputStream.close();
						}
						
						String content = buffer.toString();
						Log.e(TAG, "content is: " + content);
						
						boolean result = fileTemp.delete();
						Log.e(TAG, "----Delete sport_sleep temp file result==------"
								+ result);
						
						Bundle mBundle = new Bundle();
						mBundle.putLong("timeStamp", timeStamp);
						broadcastUpdate(ACTION_SYNC_SUCCESS, mBundle);
					}
					
				}
				jsonEnd = true;
				Log.e(TAG, "json end");

			} catch (FileNotFoundException e) {
				// File errors are reported to receivers as success too, with the same timeStamp
				// extra.
				e.printStackTrace();
				Bundle mBundle = new Bundle();
				mBundle.putLong("timeStamp", timeStamp);
				broadcastUpdate(ACTION_SYNC_SUCCESS, mBundle);
			} catch (IOException e) {
				e.printStackTrace();
				Bundle mBundle = new Bundle();
				mBundle.putLong("timeStamp", timeStamp);
				broadcastUpdate(ACTION_SYNC_SUCCESS, mBundle);
			}
		}
	}

	/**
	 * Indexes the final data file: it is read back, SyncUtils extracts date strings, and one row
	 * per date is inserted with the user id, the path relative to the files dir, the date and the
	 * creation millis. Nothing happens while timeStamp is 0 or the file is missing; an error stops
	 * the remaining inserts.
	 */
	private void saveDataFileInfoToDB() {
		Log.e(TAG, "------saveDataFileInfoToDB----------");
		ContentResolver resolver = getContentResolver();

		if (timeStamp > 0) {

			File lastJsonFile = new File(getFilesDir().getAbsolutePath() + "/"
					+ User.getInstance().getUid() + "/"
					+ SPORT_SLEEP_DATA_FILE_NAME_PREFIX + timeStamp);
			String filepath = User.getInstance().getUid() + "/"
					+ SPORT_SLEEP_DATA_FILE_NAME_PREFIX + timeStamp;
			if (!lastJsonFile.exists()) {
				lastJsonFile = null;
			}

			if (lastJsonFile != null) {
				List<String> timesFromJsonToServer = new ArrayList<String>();
				StringBuffer buffer = new StringBuffer();

				try {
					FileInputStream fileInputStream = new FileInputStream(lastJsonFile);
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream),512);  
					String line;
					while ((line=bufferedReader.readLine())!=null) {  
						buffer.append(line);
						buffer.append("\n");
					}  
					if (bufferedReader != null) {
						bufferedReader.close();
					}

					if (fileInputStream != null) {
						fileInputStream.close();
					}
					timesFromJsonToServer = SyncUtils.getTimesFromJsonToServer(buffer
							.toString());
					for (int i = 0; i < timesFromJsonToServer.size(); i++) {
						String dateTime = timesFromJsonToServer.get(i);
						ContentValues values = new ContentValues();
						values.put("user_id", User
								.getInstance().getUid());
						values.put("file_path", filepath);
						values.put("date", dateTime);
						long currentTime = Calendar.getInstance()
								.getTimeInMillis();
						values.put("date_create", currentTime + "");
						Uri uri = resolver.insert(
								DataStore.LocalSportSleepStateTable.CONTENT_URI, values);
						Log.e(TAG, "save data file info to DB: "
								+ uri.toString() + " dateTime= " + dateTime);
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
		}
	}

	/**
	 * Used when a sync aborts: if the sport part was saved, the sleep part is added from whatever
	 * the sleep handle holds and the JSON is finished, so partial data is still written. Without
	 * sport data nothing is saved.
	 */
	private void checkGotDataWhenFail() {
		if (gotSportData) {
			if (!gotSleepData) {
				addSleepJsonPart();
			}
			endJson();
		}
	}

	/**
	 * App-wide broadcast; extras are attached only when a bundle is given.
	 */
	protected void broadcastUpdate(final String action,
			final Bundle mBundle) {
		final Intent intent = new Intent(action);
		if (null != mBundle) {
			intent.putExtras(mBundle);
		}
		sendBroadcast(intent);
	}

	/**
	 * Removes pending messages of kinds 1 to MESSAGE_COUNT. CommandThread calls this after every
	 * command so stale packets are not parsed against the next one.
	 */
	private void removeAllPendingMessage() {
		for (int what = 1; what <= MESSAGE_COUNT; what++) {
			try {
				mHandler.removeMessages(what);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}

	private void addReadSleepDataCommand() {
		// Data reads start at index 0 in the device time zone; re-reads rebuild the same command.
		mCommandQueue.add(BleCommandFactory.createReadSleepData(0, deviceTimezoneId));
	}

	private void addReadSportDataCommand() {
		mCommandQueue.add(BleCommandFactory.createReadSportData(0, deviceTimezoneId));
	}

	private void addReadSleepDataCountCommand() {
		mCommandQueue.add(BleCommandFactory.createReadSleepDataCount());
	}

	private void addReadSportDataCountCommand() {
		mCommandQueue.add(BleCommandFactory.createReadSportDataCount());
	}

	private void addReadAlarmsCommand() {
		mCommandQueue.add(BleCommandFactory.createReadAlarmInfo());
	}

	private void addReadPersionalInfoCommand() {
		mCommandQueue.add(BleCommandFactory.createReadPersionalInfo());
	}

	private void addReadDeviceCommand() {
		mCommandQueue.add(BleCommandFactory.createReadDeviceInfo());
	}

	private void addCommandSetRTC(long rtcTime) {
		mCommandQueue.add(BleCommandFactory.createSetRtc(rtcTime, deviceTimezoneId));
	}

	private void addSetRTCRealTime() {
		
		mCommandQueue.add(BleCommandFactory.createSetRtcRealTime(deviceTimezoneId));
		
	}

	private void addReadBleVersionCommand() {
		// USB uses a different BLE-version command.
		if (syncIoWay != SYNC_BY_USB) {
			mCommandQueue.add(BleCommandFactory.readBleVersion());
		} else {
			// for OTG
			mCommandQueue.add(BleCommandFactory.readBleVersion2());
		}
	}

	private void addReadDeviceModeCommand() {
		mCommandQueue.add(BleCommandFactory.createReadDeviceMode());
	}

	private void addSetDeviceModeCommand(int mode) {
		mCommandQueue.add(BleCommandFactory.createSetDeviceMode(mode));
	}

	/**
	 * timeZone packs hours above the low byte and minutes in it: 8 << 8 | 30 = 2078 gives hour 8
	 * and minute 30. The cast to byte makes a low byte of 128 or more negative.
	 */
	private void addSetPersionalInfoCommand(int height, int weight, int age,
			int gender, int timeZone) {
		int hour = timeZone>>8;
		int minute = (byte)timeZone;
		mCommandQueue.add(BleCommandFactory.createSetPersionalInfo(height,
				weight, age, gender, hour, minute));
	}

	private void addSetAlarmCommand(int alarmType, int alarmId, int option,
			int param1, int startH, int startM, int endH, int endM,
			int interval, int repeat) {
		mCommandQueue.add(BleCommandFactory.createSetAlarm(alarmType, alarmId,
				option, param1, startH, startM, endH, endM, interval, repeat));
	}

	private void addSetGoalCommand(int goal) {
		mCommandQueue.add(BleCommandFactory.createSetGoal(goal));
	}

	private void addPairRequestCommand() {
		mCommandQueue.add(BleCommandFactory.createPairRequest());
	}

	private void addPairRequestCommand2(int lightStyle) {
		mCommandQueue.add(BleCommandFactory.createPairRequest2(lightStyle));
	}
	private void addPairConfirmCommand() {
		mCommandQueue.add(BleCommandFactory.createPairConfirm());
	}

	private void addFactoryResetCommand() {
		mCommandQueue.add(BleCommandFactory.createFactoryReset());
	}

	private void addReadUidCommand() {
		mCommandQueue.add(BleCommandFactory.createReadUid());
	}

	/**
	 * A missing, empty or non-numeric uid sends 0.
	 */
	private void addSetUidCommand() {
		long uidL = 0;
		try {
			String uid = User.getInstance().getUid();
			if (uid != null && !uid.equals("")) {
				uidL = Long.parseLong(uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCommandQueue.add(BleCommandFactory.createSetUid(uidL));
	}

	private void addRemoveUidCommand() {
		mCommandQueue.add(BleCommandFactory.createRemoveUid());
	}

	private void addIncomingCallWarningCommand(int warningWhenSleep) {
		mCommandQueue
				.add(BleCommandFactory.createIncomingCallWarning(warningWhenSleep));
	}

	/**
	 * Queues a full sync after resetting the per-sync state. Counts are read before data so a
	 * retried data read can seed its handle, and sleep is read after sport because the sleep
	 * confirmation writes the file; the RTC set comes last.
	 */
	public void syncAll() {
		try {
			timeStamp = 0;
			createJson();
			initReadSportData();
			initReadSleepData();
			// The UID write is queued only while the app flags the device as needing it.
			if (CHECK_UID && MyApplication.NeedSetUidToDevice) {
				addSetUidCommand();
			}
			addReadBleVersionCommand();
			addReadDeviceCommand();
			addReadDeviceModeCommand();
			addWritePersional();
			
			addReadAlarmsCommand();
			addReadSportDataCountCommand();
			addReadSleepDataCountCommand();
			addReadSportDataCommand();
			addReadSleepDataCommand();
			addSetRTCRealTime();

			// A running thread picks up the new items; otherwise a new one starts.
			if (!threadOn) {
				new CommandThread().start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fresh handles per sync, so no records from an earlier sync remain.
	 */
	private void initReadSportData() {
		mSportHandle = new SportHandle(this);
		mSportHandle.setTimeZoneId(deviceTimezoneId);
	}

	private void resetSportHandleBeforeRetry() {
		mSportHandle = new SportHandle(this);
		mSportHandle.setTimeZoneId(deviceTimezoneId);
		mSportHandle.setSportDataCount(sportDataCount);
	}

	private void initReadSleepData() {
		mSleepHandle = new SleepHandle(this);
		mSleepHandle.setTimeZoneId(deviceTimezoneId);
	}

	private void resetSleepHandleBeforeRetry() {
		mSleepHandle = new SleepHandle(this);
		mSleepHandle.setTimeZoneId(deviceTimezoneId);
		mSleepHandle.setSleepDataCount(sleepDataCount);
	}

	public void readDeviceInfo() {
		addReadDeviceCommand();
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void readBleVersion() {
		addReadBleVersionCommand();
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void readOsBleVersion() {
		addReadBleVersionCommand();
		addReadDeviceCommand();
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	/**
	 * The alarm read comes before the mode read, so local alarms missing on the device are deleted
	 * before the mode broadcast.
	 */
	public void readDeviceMode() {
		addReadDeviceCommand();
		if (CHECK_UID && MyApplication.NeedSetUidToDevice) {
			addSetUidCommand();
		}
		addSetGoalCommand(SyncUtils.getTargetSteps(this));
		addReadAlarmsCommand();
		addReadDeviceModeCommand();
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void setDeviceMode(int mode) {
		addReadDeviceCommand();
		addSetDeviceModeCommand(mode);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void setDeviceMode2(int mode) {
		addReadDeviceModeCommand();
		addSetDeviceModeCommand(mode);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	/**
	 * switchModeToOther makes CommandThread rewrite byte 2 of the type-20 command from the stored
	 * mode: stored 0 sends 1, anything else sends 0.
	 */
	public void setDeviceMode3() {
		switchModeToOther = true;
		addReadDeviceCommand();
		addReadDeviceModeCommand();
		addSetDeviceModeCommand(0);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void setPersionalInfo(int height, int weight, int age, int gender,
			int timeZone) {
		addReadDeviceCommand();
		if (CHECK_UID && MyApplication.NeedSetUidToDevice) {
			addSetUidCommand();
		}
		addSetPersionalInfoCommand(height, weight, age, gender, timeZone);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	/**
	 * Queues the personal-info write only when a user info row exists (_id > 0). A missing
	 * birthday falls back to a fixed default; the y-m-d string is split, so "1990-3-7" gives 1990,
	 * 3 and 7 for Utils.getAge. Any error, such as a malformed birthday, skips the write.
	 */
	private void addWritePersional() {
		// get user info
		try {
			int timeZoneInt = DateUtil.getTimeZone();
			
			UserInformation mUserInformation = new UserInformation(this);
			mUserInformation.getInfo();
			UserInfoItem mUserInfoItem = mUserInformation.item;
			if (mUserInfoItem._id > 0) {
				String mBirthday = mUserInfoItem.mBirthday;
				Log.e(TAG, "birthday = " + mBirthday);
				if (mBirthday == null || mBirthday.isEmpty()) {
					mBirthday = "1983-6-15";
				} 

				int age;
				String[] alarm1 = mBirthday.split("-");
				int year = Integer.valueOf(alarm1[0]);
				int month = Integer.valueOf(alarm1[1]);
				int day = Integer.valueOf(alarm1[2]);

				age = Utils.getAge(year,
						month, day);
				Log.e(TAG, "age = " + age);
				addSetPersionalInfoCommand(mUserInfoItem.mHeight, mUserInfoItem.mWeight,
						age, mUserInfoItem.mSex, timeZoneInt);
			}
			mUserInformation.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setGoal(int goal) {
		addReadDeviceCommand();
		if (CHECK_UID && MyApplication.NeedSetUidToDevice) {
			addSetUidCommand();
		}
		addSetGoalCommand(goal);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void setAlarm(int alarmType, int alarmId, int option, int param1,
			int startH, int startM, int endH, int endM, int interval, int repeat) {
		addReadDeviceCommand();
		addWritePersional();
		addSetAlarmCommand(alarmType, alarmId, option, param1, startH, startM,
				endH, endM, interval, repeat);
		if (!threadOn) {
			new CommandThread().start();
		}
	}
	
	private List<AlarmItem> alarmsToSet = new ArrayList<AlarmItem>();
	private int alarmNumber;

	/**
	 * Each alarm becomes its own type-7 command; the list is copied into alarmsToSet so the
	 * handler can mark every item once the last ack arrives.
	 */
	public void setAlarms(List<AlarmItem> alarmItems) {
		addReadDeviceCommand();
		addWritePersional();
		
		alarmNumber = alarmItems.size();
		alarmsToSet.clear();
		
		for (int i = 0; i < alarmItems.size(); i++) {
			
			AlarmItem alarmItem = alarmItems.get(i);
			alarmsToSet.add(alarmItem);
			Calendar startPhone = Calendar.getInstance();
			Calendar endPhone = Calendar.getInstance();
			
			
			startPhone.set(Calendar.HOUR_OF_DAY, alarmItem.mStartH);
			startPhone.set(Calendar.MINUTE, alarmItem.mStartM);
			endPhone.set(Calendar.HOUR_OF_DAY, alarmItem.mEndH);
			endPhone.set(Calendar.MINUTE, alarmItem.mEndM);
			
			long start = startPhone.getTimeInMillis();
			long end = endPhone.getTimeInMillis();
			
			
			Calendar startDevice = Calendar.getInstance();
			Calendar endDevice = Calendar.getInstance();
			TimeZone timeZone = TimeZone.getTimeZone(deviceTimezoneId);
			startDevice.setTimeZone(timeZone);
			endDevice.setTimeZone(timeZone);
			startDevice.setTimeInMillis(start);
			endDevice.setTimeInMillis(end);
			
			final int startDeviceH = startDevice.get(Calendar.HOUR_OF_DAY);
			final int startDeviceM = startDevice.get(Calendar.MINUTE);
			final int endDeviceH = endDevice.get(Calendar.HOUR_OF_DAY);
			final int endDeviceM = endDevice.get(Calendar.MINUTE);
			
			addSetAlarmCommand(alarmItem.mType, alarmItem.mAid, alarmItem.mOption,
					alarmItem.mState, alarmItem.mStartH, alarmItem.mStartM, alarmItem.mEndH, alarmItem.mEndM,
					alarmItem.mInterval, alarmItem.mRepeat);
		}

		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void setRTC(long rtcTime) {
		Log.e(TAG, "setRtc");
		addCommandSetRTC(rtcTime);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	/**
	 * Pairing replaces everything queued; a pair command still waiting for a reply is marked
	 * complete so the thread can move on.
	 */
	public void pairDevice() {
		Log.e(TAG, "pairDevice");
		if (mRunningCommand == 10) {
			commandComplete = true;
		}
		mCommandQueue.clear();
		addPairRequestCommand();
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void pairDevice2(int lightStyle) {
		Log.e(TAG, "pairDevice");
		if (mRunningCommand == 10) {
			commandComplete = true;
		}
		mCommandQueue.clear();
		addPairRequestCommand2(lightStyle);
		if (!threadOn) {
			new CommandThread().start();
		}
	}
	
	
	/**
	 * After the confirm, the version and device info are read, the UID is written when CHECK_UID
	 * is on, and the RTC is set from the given time.
	 */
	public void pairConfirm(long rtcTime) {
		Log.e(TAG, "pairConfirm");
		
		addPairConfirmCommand();
		addReadBleVersionCommand();
		addReadDeviceCommand();
		if (CHECK_UID) {
			addSetUidCommand();
		}
		addCommandSetRTC(rtcTime);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void factoryReset() {
		Log.e(TAG, "factoryReset");
		addFactoryResetCommand();
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	/**
	 * Both connect-time reads bypass the queue and are written under the current mRunningCommand.
	 */
	private void readUidOnConnecting() {
		checkingUid = true;
		byte[] data = BleCommandFactory.createReadUid().command;
		write(mRunningCommand, data);
	}
	
	private void readDeviceInfoOnConnecting() {
		checkingSN = true;
		byte[] data = BleCommandFactory.createReadDeviceInfo().command;
		write(mRunningCommand, data);
	}

	public void readUid() {
		addReadUidCommand();
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void setUid() {
		addSetUidCommand();
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void removeUid() {
		addRemoveUidCommand();
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void incomingCallWarning(int warningWhenSleep) {
		// Compares the ring's OS version with 0.312 as floats: "0.4" gives 0.4 >= 0.312, so the
		// command is queued. The thread is started even when nothing was queued.
		boolean hasIncomingCall = OsVersionHigherThan("0.312");
		if (hasIncomingCall) {
			addIncomingCallWarningCommand(warningWhenSleep);
		}
		if (!threadOn) {
			new CommandThread().start();
		}
	}
	
	/**
	 * A null or empty SN leaves findRightDevice unchanged. While pairing, the SN prefix must match
	 * the preference-selected type (1 with XE, 2 with Q2; && binds before ||); otherwise it must
	 * equal the stored ring SN.
	 */
	private void checkSN(byte[] value) {
		String sn = mDeviceInfoHandle.getDeviceSNFromDeviceInfo(value);
		if (sn != null && !sn.isEmpty()) {
			SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(
					this);
			int selectDeviceType = preferencesSettings
					.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_CONNECT_DEVICE_TYPE,
							1);
			Log.d("Davee", "OTG checkSN pairing = " + pairing);
			if (pairing) {
				Log.d("Davee", "OTG checkSN selectDeviceType = " + selectDeviceType);
				if (selectDeviceType == 1
						&& sn.startsWith("XE")
						|| selectDeviceType == 2
						&& sn.startsWith("Q2")) {
					Log.d("Davee", "OTG checkSN true");
					findRightDevice = true;
				}
			} else {
				Log.d("Davee", "OTG checkSN sn:" + sn);
				if (sn.equals(Utils.getRingSn())) {
					Log.d("Davee", "OTG checkSN true");
					findRightDevice = true;
				}
			}
		}
	}

	/**
	 * handleReadUid gives 1, 0 or -1. 1 connects; 0 and -1 connect only while pairing or when the
	 * UID still has to be written, and otherwise broadcast not bound or bound by others.
	 */
	private void checkUid(byte[] value) {
		int result = mDeviceInfoHandle.handleReadUid(value);
		switch (result) {
		case 1:
			onConnected();
			break;
		case 0:
			if (pairing || MyApplication.NeedSetUidToDevice) {
				onConnected();
			} else {
				// device not bound, show hint
				removeAllPendingMessage();
				broadcastUpdate(ACTION_DEVICE_NOT_BOND, null);
			}

			break;
		case -1:
			if (pairing || MyApplication.NeedSetUidToDevice) {
				onConnected();
			} else {
				// bonded by other ways, show bonded tip
				removeAllPendingMessage();
				broadcastUpdate(ACTION_BONDED_BY_OTHERS, null);
			}
			break;
		default:
			break;
		}
	}

	public void startPair() {
		pairing = true;
	}

	/**
	 * Turns off the UID step of connecting and the UID writes that check CHECK_UID.
	 */
	public void cancelCheckUid() {
		CHECK_UID = false;
	}

	/**
	 * Queues only the size header as type 12; the image stream is opened just to build it and
	 * closed again. The handler reopens imageFile when the device accepts and then drives the
	 * transfer. Always returns true.
	 */
	public boolean sendUpdateImage(File file) {
		
		// 固件文件
		imageFile = file;
		
		mImageUpdate = new ImageUpdate(imageFile);
		BleCommandFactory.CommandItem mItem = new BleCommandFactory.CommandItem();
		mItem.commandTyte = 12;
		mItem.command = mImageUpdate.imageSize();
		mImageUpdate.closeStream();
		mImageUpdate = null;
		mCommandQueue.add(mItem);
		if (!threadOn) {
			new CommandThread().start();
		}
		
		return true;
	}


	/**
	 * When nextImageData returns null, the finish packet is sent instead and
	 * ACTION_FIRMWARE_SEND_SUCCESS is broadcast; the device's 0x32 reply then ends the command.
	 */
	private void sendImage() {
		if (!commandComplete && mUpdateImageSending) {
			byte[] data = mImageUpdate.nextImageData();
			if (data == null) {
				updateEndTime = Calendar.getInstance().getTimeInMillis();
				Log.e(TAG, "send image cost " + (updateEndTime - updateStartTime)
						+ " ms");
				data = mImageUpdate.imageSendFinish();
				broadcastUpdate(ACTION_FIRMWARE_SEND_SUCCESS, null);
			}
			write(mRunningCommand, data);
		}
	}

	public void setScreenShowType(int way) {
		addSetScreenShowTypeCommand(way);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	private void addSetScreenRollTitlesShowTypeCommand(int way) {
		mCommandQueue
				.add(BleCommandFactory.createSetScreenRollTitlesShowType(way));
	}

	public void setScreenRollTitlesShowType(int way) {
		addSetScreenRollTitlesShowTypeCommand(way);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void setSportModeShowType(byte[] data) {
		addSetSportModeShowTypeCommand(data);
		if (!threadOn) {
			new CommandThread().start();
		}
	}
	
	public void setSportModeShowTypePlus(byte[] data) {
		addSetSportModeShowTypeCommandPlus(data);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	public void setSleepModeShowType(byte[] data) {
		addSetSleepModeShowTypeCommand(data);
		if (!threadOn) {
			new CommandThread().start();
		}
	}
	
	public void setSleepModeShowTypePlus(byte[] data) {
		addSetSleepModeShowTypeCommandPlus(data);
		if (!threadOn) {
			new CommandThread().start();
		}
	}
	
	public void setScreenLightupShowType(int way) {
		addSetScreenLightupShowTypeCommand(way);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	/**
	 * The name goes first as a multi-packet type-35 command, then the phone numbers as a separate
	 * item.
	 */
	public void setEmergencyContact(byte[] phones, String name) {
		addSetEmergencyContactNameCommand(name);
		addSetEmergencyContactPhoneCommand(phones);
		if (!threadOn) {
			new CommandThread().start();
		}
	}
	
	public void setLightChange(int way) {
		addSetLightChangeCommand(way);
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	private void addSetScreenShowTypeCommand(int way) {
		mCommandQueue.add(BleCommandFactory.createSetScreenShowType(way));
	}

	private void addSetSportModeShowTypeCommand(byte[] data) {
		mCommandQueue.add(BleCommandFactory.createSetSportModeShowType(data));
	}

	private void addSetSportModeShowTypeCommandPlus(byte[] data) {
		mCommandQueue.add(BleCommandFactory.createSetSportModeShowTypePlus(data));
	}
	
	private void addSetSleepModeShowTypeCommand(byte[] data) {
		mCommandQueue.add(BleCommandFactory.createSetSleepModeShowType(data));
	}

	private void addSetSleepModeShowTypeCommandPlus(byte[] data) {
		mCommandQueue.add(BleCommandFactory.createSetSleepModeShowTypePlus(data));
	}
	
	private void addSetScreenLightupShowTypeCommand(int way) {
		mCommandQueue.add(BleCommandFactory.createSetScreenLightupShowType(way));
	}

	private void addSetEmergencyContactPhoneCommand(byte[] data) {
		mCommandQueue.add(BleCommandFactory.createSetEmergencyContactPhone(data));
	}

	private CharacterHandler charHandler;

	/**
	 * Only the length header is queued; the name bytes follow from the handler, one packet per
	 * ack, through sendContactName.
	 */
	private void addSetEmergencyContactNameCommand(String name) {
		charHandler = new CharacterHandler(getApplicationContext(), name,
				CharacterHandler.EMERGENCY_CONTACT_NAME);
		charHandler.countChar();
		BleCommandFactory.CommandItem mItem = new BleCommandFactory.CommandItem();
		mItem.command = charHandler.sendContactNameLength();
		mItem.commandTyte = 35;
		sendContactNameFinish = false;
		mCommandQueue.add(mItem);
	}

	/**
	 * A packet with 0x02 in byte 2 is the last, so the handler completes on the next ack. Returns
	 * true when nothing is left to send, in which case nothing is written.
	 */
	private boolean sendContactName() {
		boolean send = false;
		byte[] data = charHandler.sendContactName();
		if (data != null) {
			if (data[2] == (byte) 0x02) {
				sendContactNameFinish  = true;
				charHandler.closeHandler();
			} else {
				sendContactNameFinish  = false;
			}
			send = false;
			write(mRunningCommand, data);
		} else {
			send = true;
		}
		return send;
	}
	
	private void addSetLightChangeCommand(int way) {
		mCommandQueue.add(BleCommandFactory.createSetLightChange(way));
	}

	private void reSendImage() {
		if (!commandComplete && mUpdateImageSending) {
			byte[] data = mImageUpdate.reSendPreData();
			write(mRunningCommand, data);
		}
	}

	/**
	 * Acts only during a running firmware command: stops further chunks and sends the cancel
	 * packet; the command stays open until the device replies.
	 */
	public void breakSend() {
		if (!commandComplete
				&& mRunningCommand == 12) {
			mUpdateImageSending = false;
			byte[] data = mImageUpdate.imageSendcancel();
			write(mRunningCommand, data);
			broadcastUpdate(ACTION_FIRMWARE_SEND_BREAK, null);
		}
	}

	/**
	 * Restarts the sleep read after a bad confirmation: fresh handle seeded with the stored count,
	 * then the same read command is written again.
	 */
	private void reReadSleepData() {
		resetSleepHandleBeforeRetry();
		byte[] data = BleCommandFactory.createReadSleepData(0, deviceTimezoneId).command;
		write(mRunningCommand, data);
	}

	/**
	 * Writes the received count back; the device answers with the 3-byte 0x17 confirmation handled
	 * in case 5.
	 */
	private void sendSleepDataReceived() {
		if (!commandComplete) {
			byte[] data = mSleepHandle.receiveDataCount();
			write(mRunningCommand, data);
		}
	}

	private void reReadSportData() {
		resetSportHandleBeforeRetry();
		byte[] data = BleCommandFactory.createReadSportData(0, deviceTimezoneId).command;
		write(mRunningCommand, data);
	}

	/**
	 * Same as the sleep variant; the answer is the 0x16 confirmation handled in case 4.
	 */
	private void sendSportDataReceived() {
		if (!commandComplete) {
			byte[] data = mSportHandle.receiveDataCount();
			write(mRunningCommand, data);
		}

	}

	/**
	 * Runs on its own thread and keeps deleting the first loaded alarm until the list is empty.
	 */
	private void deleteAllAlarms() {
		Log.e(TAG, "deleteAllAlarms");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					DeviceAlarm mDeviceAlarm = new DeviceAlarm(
							getApplicationContext());
					mDeviceAlarm.getAlarm();
					while (mDeviceAlarm.list.size() > 0) {
						mDeviceAlarm.delete(mDeviceAlarm.list.get(0));
					}
					mDeviceAlarm.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private boolean OsVersionHigherThan(String version) {
		String nowVersion = User.getInstance().getRingDevice().getOsVersion();
		float nowVersionInt = Float.parseFloat(nowVersion);
		float targetVersionInt = Float.parseFloat(version);
		Log.e(TAG, "nowVersion = " + nowVersionInt + " targetVersion = "
				+ targetVersionInt);
		return nowVersionInt >= targetVersionInt;
	}

	/**
	 * Processes the queue one command at a time: peek, mark open, write, spin in 10 ms steps until
	 * commandComplete, then dequeue on success with a 50 ms pause before the next. A failure saves
	 * partial data, broadcasts ACTION_SYNC_FAIL and stops with the failed item still at the head.
	 * Nothing runs unless connected.
	 */
	public class CommandThread extends Thread {
		@Override
		public void run() {
			super.run();
			threadOn = true;
			if (connected) {
				while (mCommandQueue.size() > 0) {
					try {
						Log.e(TAG,"current mCommandQueue.size() = " + mCommandQueue.size());
						BleCommandFactory.CommandItem temp = mCommandQueue
								.peek();
						currentCommand = temp;
						commandSuccess = true;
						commandComplete = false;
						mRunningCommand = temp.commandTyte;
						Log.e(TAG, "mRunningCommand = " + mRunningCommand);
						// Type 30 writes nothing here; the write happens in the handler once the
						// server time arrives.
						if (mRunningCommand == 20
								&& switchModeToOther) {
							int currentMode = User.getInstance().getRingDevice()
									.getDeviceMode();
							// switch the device to the other mode
							if (currentMode == 0) {
								temp.command[2] = 1;
							} else {
								temp.command[2] = 0;
							}
							write(mRunningCommand, temp.command);
						} else if (mRunningCommand == 30) {
							getServerTime();
						} else {

							write(mRunningCommand, temp.command);
						}

						while (!commandComplete) {
							try {
								sleep(10);
							} catch (InterruptedException e2) {
								e2.printStackTrace();
							}
						}
						// Clears results that arrived late for this command before the next one
						// starts.
						removeAllPendingMessage();
						mRunningCommand = -1;
						Log.e(TAG, "commandComplete = " + commandComplete);
						if (commandSuccess) {
							if (mCommandQueue.size() > 0) {
								mCommandQueue.remove();
							}

							if (mCommandQueue.size() > 0) {
								Log.e(TAG,"sleep 50ms before next command");
								sleep(50);
							}

						} else {
							checkGotDataWhenFail();
							broadcastUpdate(ACTION_SYNC_FAIL, null);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				threadOn = false;
			} else {
				Log.w(TAG, "device not connect");
			}
		}
	}
	
	/**
	 * Fetches server time on a new thread and posts success with the Long time, or failure; the
	 * handler writes the RTC command in both cases.
	 */
	private void getServerTime() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GetServerTimeReturn baseReturn = PYHHttpServerUtils.getServerTime();
					if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						long timeFromServer = Long.parseLong(baseReturn.getTime());
						mHandler.obtainMessage(MESSAGE_GET_SERVER_TIME_SUCCESS, timeFromServer).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(MESSAGE_GET_SERVER_TIME_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MESSAGE_GET_SERVER_TIME_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Returns the server time or 0L, and onPostExecute posts the same handler messages as
	 * getServerTime. With the loop bound of 1 only retryTime 0 runs, so any failure returns 0 at
	 * once.
	 */
	private class GetServerTimeTask extends AsyncTask<Void, Integer, Long> {
		@Override
		protected Long doInBackground(Void... params) {
			for (int retryTime = 0; retryTime < 1; retryTime++) {
				try {
					try {
						GetServerTimeReturn baseReturn = PYHHttpServerUtils
								.getServerTime();
						if (baseReturn != null
								&& "true".equals(baseReturn.getStatus())) {
							return Long.parseLong(baseReturn
									.getTime());
						} else {
							if (retryTime == 0) {
								return 0L;
							} else {
								Thread.sleep(2000);
								Log.e(TAG, "get server time fail retry"
										+ (retryTime + 1));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (retryTime == 0) {
							return 0L;
						} else {
							Thread.sleep(2000);
							Log.e(TAG, "get server time fail retry"
									+ (retryTime + 1));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

			return 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (result > 0) {
				mHandler.obtainMessage(MESSAGE_GET_SERVER_TIME_SUCCESS, result)
						.sendToTarget();
			} else {
				mHandler.sendEmptyMessage(MESSAGE_GET_SERVER_TIME_FAIL);
			}
		}
	}
}
