/*
 * Runs one wearable-device command per start, such as a full data sync, a settings write, pairing
 * or a firmware update, and reports its progress and result to the rest of the app through
 * broadcasts. A caller first hands over the command intent with setCurrentIntent and then calls
 * startSync. A subclass binds to a DataHandleService and connects, and on MESSAGE_CONNECTED
 * commandFilter and runCurrentCommand send the request through mService. Device broadcasts arrive
 * in mReceiver and are turned into mHandler messages or direct finishes, while worker threads
 * animate progress through the shared fields finishSync, setSuccess, progress and progressClosed.
 * A finished command posts MESSAGE_CLOSE_DIALOG, which waits for the progress thread, tears down
 * the receiver and binding, resets the MyApplication flags and broadcasts ACTION_SYNC_END.
 */
package com.mobile.chilinehealth.sync;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.UserInfoItem;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.Asset;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UploadDeviceBatteryPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for each transport. Subclasses supply the device hooks declared near the end, and
 * mService must be set by their binding before runCurrentCommand runs. Calls on a null mService
 * throw, and the try blocks around them catch and log the exception. State lives both in instance
 * fields and in static MyApplication flags (syncing, connected, deviceFound, runningCommand,
 * syncBackgroundActive), which other components read.
 */
public abstract class BackgroundSyncService extends Service {

	protected static final String TAG = BackgroundSyncService.class.getSimpleName();	
	/**
	 * The action strings are prefixed with MyApplication.PACKAGE_NAME, so they do not collide with
	 * other apps' broadcast actions.
	 */
	public static final String ACTION_FIRMWARE_DOWNLOAD_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ACTION_FIRMWARE_DOWNLOAD_SUCCESS";
	public static final String ACTION_FIRMWARE_DOWNLOAD_FAIL = MyApplication.PACKAGE_NAME +
			".ACTION_FIRMWARE_DOWNLOAD_FAIL";
	/**
	 * setResultBack writes these codes under KEY_RESULT: RESULT_SUCCESS when setSuccess is true,
	 * RESULT_SET_FAIL otherwise.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_SET_FAIL = 1;
	public static final int RESULT_DEVICE_NOT_PAIR = 2;
	public static final int RESULT_CONNECT_CANCEL = 3;
	/**
	 * broadcastUpdate adds KEY_COMMAND and KEY_ERROR_CODE to every outgoing bundle. The remaining
	 * keys are read from the command intent's extras by setCurrentIntent, runCurrentCommand and
	 * startOSImageDownLoad.
	 */
	public static final String KEY_RESULT = "result";
	public static final String KEY_COMMAND = "command";
	public static final String KEY_ERROR_CODE = "error_code";
	public static final String KEY_STEPS_GOAL = "step_goal";
	public static final String KEY_DEVICE_MODE = "mode";
	public static final String KEY_SLEEP_GOAL = "sleep_goal";
	public static final String KEY_PERSIONAL_INFO = "persionalInfo";
	public static final String KEY_ALARM_1 = "alarm1";
	public static final String KEY_ALARM_2 = "alarm2";
	public static final String KEY_ALARM_3 = "alarm3";
	public static final String KEY_ALARM_4 = "alarm4";
	public static final String KEY_ALARM_5 = "alarm5";
	public static final String KEY_ALARM_6 = "alarm6";
	public static final String KEY_ALARM_7 = "alarm7";
	public static final String KEY_FIRMWARE_VERSION = "version";
	public static final String KEY_FIRMWARE_MD5_ON_SERVER = "md5";
	public static final String KEY_FIRMWARE_URL = "url";
	public static final String KEY_BLE_FIRMWARE_VERSION = "bleVersion";	
	public static final String KEY_BLE_FIRMWARE_MD5_ON_SERVER = "bleMd5";
	public static final String KEY_BLE_FIRMWARE_URL = "bleUrl";
	public static final String KEY_ARG1 = "arg1";
	public static final String KEY_ARG2 = "arg2";	
	public static final String KEY_ARG3 = "arg3";
	/**
	 * Values for syncIoWay. commandFilter treats only SYNC_BY_USB specially, by refusing the
	 * firmware image commands 15 and 22; every other value runs the command directly.
	 */
	public static final int SYNC_BY_BLE = 0;
	public static final int SYNC_BY_USB = 1;
	public static final int SYNC_BY_AC_1 = 2;	
	
	/**
	 * Proxy used to send every device request. initialize clears it to null, and the subclass
	 * binding supplies it again.
	 */
	protected DataHandleService mService;
	protected ContentResolver resolver;
	/**
	 * Step indexes, not percentages. showProgressForSync maps them to a displayed percent:
	 * PROGRESS_10 and PROGRESS_20 pin progress at 10 and 20, while PROGRESS_30 and later only cap
	 * values pushed in by the receiver. For example, at PROGRESS_30 the cap keeps progress at 59
	 * or below.
	 */
	protected static final int PROGRESS_0 = 0;
	protected static final int PROGRESS_10 = 1;
	protected static final int PROGRESS_20 = 2;	
	protected static final int PROGRESS_30 = 3;
	protected static final int PROGRESS_60 = 4;
	protected static final int PROGRESS_90 = 5;
	protected static final int PROGRESS_95 = 6;
	protected static final int PROGRESS_100 = 7;
	
	/**
	 * Values for Message.what on mHandler, numbered 1 to 30. removeAllPendingMessage clears ids 0
	 * to 30, so an id outside that range is not removed when the service is destroyed.
	 */
	protected final int SHOW_TOAST_MESSAGE = 1;
	protected final int SHOW_MESSAGE = 2;	
	protected final int MESSAGE_DEVICE_FOUND = 3;	
	protected final int MESSAGE_DEVICE_NOT_FOUND = 4;
	protected final int MESSAGE_CONNECTED = 5;
	protected final int MESSAGE_CONNECT_TIMEOUT = 6;
	protected final int MESSAGE_DISCONNECTED = 7;
	protected final int MESSAGE_SYNCING = 8;
	protected final int MESSAGE_SYNC_COMPLETE = 9;
	protected final int MESSAGE_SYNC_FAIL = 10;
	protected final int MESSAGE_FIRMWARE_DOWNLOADING = 11;
	protected final int MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS = 12;
	protected final int MESSAGE_FIRMWARE_DOWNLOAD_FAIL = 13;
	protected final int MESSAGE_FIRMWARE_SENDING = 14;
	protected final int MESSAGE_FIRMWARE_SEND_SUCCESS = 15;
	protected final int MESSAGE_FIRMWARE_SEND_BREAK = 16;
	protected final int MESSAGE_FIRMWARE_SEND_FAIL = 17;
	protected final int MESSAGE_FIRMWARE_UPDATING = 18;
	protected final int MESSAGE_FIRMWARE_UPDATE_SUCCESS = 19;
	protected final int MESSAGE_FIRMWARE_UPDATE_FAIL = 20;
	protected final int MESSAGE_GET_SERVER_TIME_SUCCESS = 21;
	protected final int MESSAGE_GET_SERVER_TIME_FAIL = 22;
	protected final int MESSAGE_UPLOAD_TO_SERVER_SUCCESS = 23;
	protected final int MESSAGE_UPLOAD_TO_SERVER_FAIL = 24;
	protected final int MESSAGE_STORE_TO_DATABASE_SUCCESS = 25;
	protected final int MESSAGE_STORE_TO_DATABASE_FAIL = 26;
	protected final int MESSAGE_PROGRESS_CAN_BE_CLOSED = 27;
	protected final int MESSAGE_PROGRESS_CLOSED = 28;
	protected final int MESSAGE_CLOSE_DIALOG = 29;
	protected final int MESSAGE_COMMAND_NOT_SUPPORT_FOR_IO = 30;
	
	/**
	 * Holds -1 until a command intent is set. The receiver compares it against command numbers to
	 * decide whether an event ends the command or is only an intermediate step of a sync.
	 */
	protected int currentCommand = -1;
	/**
	 * Sent with every broadcastUpdate. This class never assigns it after its initial -1.
	 */
	protected int errorCode = -1;
	protected Intent currentIntent;
	/**
	 * Filled by setCurrentIntent for the firmware commands 12, 15 and 22. updateDeviceVersion
	 * reports one of them after an update succeeds.
	 */
	protected String osVersionToUpdate = null;
	protected String bleVersionToUpdate = null;
	protected int syncIoWay = SYNC_BY_BLE;	
	protected boolean connecting = false;
	/**
	 * finishSync ends the progress loops, and setSuccess selects the final 100 or 0. Both are
	 * written on the main thread by the receiver and handler and read by the progress worker
	 * threads, so they must be set before MESSAGE_CLOSE_DIALOG is posted.
	 */
	protected boolean finishSync = false;
	protected boolean setSuccess = false;
	/**
	 * These two flags form a handshake. showProgress exits only once progressCanBeClose is set,
	 * after progressShowTime has elapsed, and finishSync is true. On exit it posts
	 * MESSAGE_PROGRESS_CLOSED, which sets progressClosed and releases closeDialogAfterProgressEnd.
	 * progressClosed starts true so closing does not wait when no timed progress thread was
	 * started.
	 */
	protected boolean progressCanBeClose = false;
	protected boolean progressClosed = true;
	/**
	 * progress is the displayed percent, 0 to 100. progressChange tells showProgressForSync that a
	 * new value must be broadcast on its next 10 ms poll.
	 */
	protected int progress = 0;
	protected boolean progressChange = false;
	/**
	 * Minimum display time of the timed progress, in milliseconds. showProgress ticks once every
	 * progressShowTime/100 ms; for example, 3000 gives a 30 ms tick and reaches the 99 cap after
	 * about 2.97 s.
	 */
	protected int progressShowTime = 0;
	protected int progressLevel = 0;
	/**
	 * Time value passed to the device. It is set from the server-time messages or, for pairing
	 * command 11, from the intent's arg1.
	 */
	protected long rtcTimeFromServer = 0;
	/**
	 * Taken from ACTION_SYNC_SUCCESS extras. It names the data file sport_sleep_data<timeStamp>
	 * under the user's directory; 0 means no file is known, and storeToLocal and
	 * saveDataFileInfoToDB then skip reading.
	 */
	protected long timeStamp =0;
	/**
	 * Guards registerReceiver and unregisterReceiver. Registering twice or unregistering an
	 * unregistered receiver would otherwise register the receiver twice or throw.
	 */
	protected boolean mainreceiverRegisted = false;	
	/**
	 * Sent as fail_reason in ACTION_SYNC_END. This class sets it only to 6, for
	 * MESSAGE_COMMAND_NOT_SUPPORT_FOR_IO, and otherwise leaves it unchanged.
	 */
	private int failReson = 0;
	
	/**
	 * Returning null means clients cannot bind to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind");
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "onUnbind");
		return super.onUnbind(intent);
	}
	
	/**
	 * Caches the ContentResolver used by the storage methods and registers mReceiver once. Setting
	 * syncBackgroundActive keeps showProgress's loop condition true while the service lives.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		resolver = getContentResolver();
		if (!mainreceiverRegisted == true) {
			doRegisterReceiver();
		}
		MyApplication.syncBackgroundActive = true;
	}

	/**
	 * When a command below 1000 is still marked as syncing, the service is torn down the same way
	 * closeDialogAfterProgressEnd does it, so listeners still receive ACTION_SYNC_END with the
	 * current setSuccess. Everything runs inside one try so that super.onDestroy is reached even
	 * if a step throws.
	 */
	@Override
	public void onDestroy() {	
		try {
			// commands from 1000 on are not reported as sync end here
			if (MyApplication.syncing == true && MyApplication.runningCommand < 1000) {
				MyApplication.syncing = false;
				MyApplication.connected = false;
				MyApplication.deviceFound = false;			
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("result", setSuccess);
				mBundle.putInt("command", MyApplication.runningCommand);
				broadcastUpdate(SyncManager.ACTION_SYNC_END, mBundle);
				MyApplication.runningCommand = -1;
				Log.e(TAG, "ACTION_SYNC_END 1");
			}
			// Unbinding and unregistering stop further device callbacks before pending messages
			// are dropped.
			doUnbindService();	
			if (mainreceiverRegisted) {
				unregisterReceiver(mReceiver);
				mainreceiverRegisted = false;
			}
			// Drops queued messages such as the 100 ms MESSAGE_CLOSE_DIALOG or the 30 s delayed
			// MESSAGE_FIRMWARE_UPDATE_SUCCESS, so the handler does not act on a destroyed service.
			// Clearing syncBackgroundActive also makes any running showProgress loop exit.
			removeAllPendingMessage();	
			MyApplication.syncBackgroundActive = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();		
	}	
	
	/**
	 * Resets per-command state to its defaults, including dropping mService. progressClosed goes
	 * back to true so a later close does not wait on a progress thread that no longer exists.
	 */
	protected void initialize() {
		mService = null;
		connecting = false;
		finishSync = false;
		setSuccess = false;
		progressCanBeClose = false;
		progressClosed = true;
		progress = 0;
		progressChange = false;
		progressShowTime = 0;
		progressLevel = 0;
		rtcTimeFromServer = 0;
		timeStamp = 0;
	}
	
	/**
	 * Subscribes mReceiver to every device event it dispatches. An action handled in onReceive but
	 * left out of this filter is never delivered. If registration throws, the flag stays false and
	 * startSync tries again.
	 */
	protected void doRegisterReceiver() {
		try {
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(DataHandleService.ACTION_GATT_CONNECTED);
			mFilter.addAction(DataHandleService.ACTION_GATT_CONNECT_TIMEOUT);
			mFilter.addAction(DataHandleService.ACTION_GATT_DISCONNECTED);
			mFilter.addAction(DataHandleService.ACTION_SYNC_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_SYNC_FAIL);
			mFilter.addAction(DataHandleService.ACTION_SET_RTC_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_SET_RTC_FAIL);
			mFilter.addAction(DataHandleService.ACTION_READ_DEVICE_INFO_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_READ_DEVICE_BLE_VERSION_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_READ_DEVICE_MODE_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_READ_PERSIONAL_INFO_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_READ_ALARMS_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_READ_SPORT_DATA_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_READ_SLEEP_DATA_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_SET_ALARM_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_SET_ALARM_FAIL);
			mFilter.addAction(DataHandleService.ACTION_SET_PSERSIONAL_INFO_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_SET_PSERSIONAL_INFO_FAIL);
			mFilter.addAction(DataHandleService.ACTION_SET_GOAL_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_SET_GOAL_FAIL);
			mFilter.addAction(DataHandleService.ACTION_SET_DEVICE_MODE_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_SET_DEVICE_MODE_FAIL);
			mFilter.addAction(DataHandleService.ACTION_FIRMWARE_SEND_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_FIRMWARE_SEND_BREAK);
			mFilter.addAction(DataHandleService.ACTION_FIRMWARE_SEND_FAIL);
			mFilter.addAction(DataHandleService.ACTION_UPDATE_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_UPDATE_FAIL_BATTERY_LOW);
			mFilter.addAction(DataHandleService.ACTION_UPDATE_FAIL);
			mFilter.addAction(DataHandleService.ACTION_PROGRESS);
			mFilter.addAction(DataHandleService.ACTION_DEVICE_NOT_FOUND);
			mFilter.addAction(DataHandleService.ACTION_BONDED_BY_OTHERS);
			mFilter.addAction(DataHandleService.ACTION_DEVICE_NOT_BOND);
			mFilter.addAction(DataHandleService.ACTION_SET_UID_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_SET_UID_FAIL);
			mFilter.addAction(DataHandleService.ACTION_REMOVE_UID_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_FACTORY_RESET_SUCCESS);
			mFilter.addAction(DataHandleService.ACTION_FACTORY_RESET_FAIL);
			mFilter.addAction(DataHandleService.ACTION_DEVICE_CONNECT_WRONG);
			mFilter.addAction(DataHandleService.ACTION_DEVICE_CONNECT_WRONG_TARGET);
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
			mFilter.addAction(SyncService.ACTION_SET_LIGHT_CHANGE_SUCCESS);
			mFilter.addAction(SyncService.ACTION_SET_LIGHT_CHANGE_FAIL);
			mFilter.addAction(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS);
			mFilter.addAction(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_FAIL);
			registerReceiver(mReceiver, mFilter);
			mainreceiverRegisted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes queued messages for what-values 0 to 30, which cover this class's message ids, and
	 * also 201 to 203.
	 */
	protected void removeAllPendingMessage() {
		for (int i = 0; i < 31; i++) {			
			mHandler.removeMessages(i);		
		}
		for (int i = 201; i < 204; i++) {			
			mHandler.removeMessages(i);
		}
	}
	
	/**
	 * Must be called before startSync. The intent's extras must be present, because getExtras is
	 * used without a null check and nothing here catches the exception. Command 12 keeps the OS
	 * version, 15 the BLE version and 22 both, for reporting after an update.
	 */
	public void setCurrentIntent(Intent intent) {
		currentIntent = intent;
		Bundle mBundle = currentIntent.getExtras();
		currentCommand = mBundle.getInt(KEY_COMMAND);
		if (currentCommand == 12) {
			osVersionToUpdate = mBundle.getString(KEY_FIRMWARE_VERSION);
		} else if (currentCommand == 15) {
			bleVersionToUpdate = mBundle.getString(KEY_BLE_FIRMWARE_VERSION);
		} else if (currentCommand == 22) {
			osVersionToUpdate = mBundle.getString(KEY_FIRMWARE_VERSION);
			bleVersionToUpdate = mBundle.getString(KEY_BLE_FIRMWARE_VERSION);			
		}
	}
	
	/**
	 * Publishes the running command in MyApplication before ACTION_SYNC_START goes out, so the
	 * start broadcast already carries it. The receiver is registered again if a previous close
	 * unregistered it. The subclass's doBindService then leads to the connection, and the flow
	 * continues at MESSAGE_CONNECTED.
	 */
	public void startSync() {		
		try {
			Log.e(TAG, "startSync");
			MyApplication.syncing = true;
			MyApplication.syncBackgroundActive = true;
			MyApplication.runningCommand = currentCommand;
			broadcastUpdate(SyncManager.ACTION_SYNC_START, null);
			finishSync = false;
			if (mainreceiverRegisted == false) {
				doRegisterReceiver();
			}
			doBindService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * The caller's bundle may be null. KEY_COMMAND and KEY_ERROR_CODE are always written last, so
	 * they overwrite same-named keys the caller put in; onDestroy's "command" entry, for example,
	 * is replaced by the same runningCommand value.
	 */
	protected void broadcastUpdate(final String action, Bundle mBundle) {
		Intent intent = new Intent(action);		
		if (mBundle == null) {
			mBundle = new  Bundle();
		}
		mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
		mBundle.putInt(KEY_ERROR_CODE, errorCode);	
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}
	
	/**
	 * Sends the percent under "VALUE" together with the running command. It is called from worker
	 * threads as well as the receiver.
	 */
	protected void broadcastProgress(int mProgress) {
		Intent intent = new Intent(SyncManager.ACTION_SYNC_PROGRESS);
		Bundle mBundle = new  Bundle();
		mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
		mBundle.putInt("VALUE", mProgress);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}	
	
	/**
	 * Posts to mHandler, whose handleMessage runs on the main thread the service was created on.
	 * This lets worker threads hand results back to the state machine.
	 */
	protected void sendMessageToHandle(int messageId) {
		Message message = mHandler.obtainMessage(messageId);
		message.sendToTarget();
	}
	
	/**
	 * Same as above, but delivered after delay milliseconds.
	 */
	protected void sendMessageToHandle(int messageId, long delay) {
		Message message = mHandler.obtainMessage(messageId);
		mHandler.sendMessageDelayed(message, delay);
	}
	
	/**
	 * Attaches a text to the message. SHOW_MESSAGE only logs it, while SHOW_TOAST_MESSAGE shows it
	 * as a toast.
	 */
	protected void sendMessageToHandle(int messageId, String messageString) {
		Message message = mHandler.obtainMessage(messageId);
		message.obj = messageString;
		message.sendToTarget();
	}	
	
	/**
	 * Broadcasts "refresh_ui" with KEY_RESULT false, whatever the outcome of the command.
	 */
	protected void refreshHomeUI() {
		Intent syncSuccess = new Intent("refresh_ui");
		syncSuccess.putExtra(KEY_RESULT, false);
		sendBroadcast(syncSuccess);
	}	
	
	/**
	 * Sets the result flags before scheduling the close, so the progress thread sees finishSync
	 * and setSuccess when it exits. The 100 ms delay lets queued SHOW_MESSAGE and broadcast work
	 * run first.
	 */
	protected void dialogFinishSuccess() {
		finishSync = true;
		setSuccess = true;
		setResultBack();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
	}
	
	protected void dialogFinishFail() {
		finishSync = true;
		setSuccess = false;
		setResultBack();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
	}
	
	/**
	 * Maps setSuccess to RESULT_SUCCESS or RESULT_SET_FAIL under KEY_RESULT in a new Intent.
	 */
	protected void setResultBack() {
		Intent resultIntent = new Intent();		
        if (setSuccess) {
    		resultIntent.putExtra(KEY_RESULT, RESULT_SUCCESS);
        } else {
        	 resultIntent.putExtra(KEY_RESULT, RESULT_SET_FAIL);
        }
	}
	
	/**
	 * Waits on a separate thread, polling every 100 ms, until the progress thread has posted
	 * MESSAGE_PROGRESS_CLOSED, so the final 100 or 0 is broadcast before the end event. If a timed
	 * progress thread started and never posts that message, this thread keeps polling.
	 * runningCommand is reset only after ACTION_SYNC_END has been built, so the broadcast still
	 * carries the finished command.
	 */
	protected void closeDialogAfterProgressEnd() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					while (progressClosed != true) {
						Thread.sleep(100);
					}	
					if (mainreceiverRegisted) {
						unregisterReceiver(mReceiver);
						mainreceiverRegisted = false;
					}
					doUnbindService();
					finishSync = true;
					MyApplication.syncing = false;
					MyApplication.connected = false;
					MyApplication.deviceFound = false;
					MyApplication.mProgress = 0;
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("result", setSuccess);
					mBundle.putInt("fail_reason", failReson);
					broadcastUpdate(SyncManager.ACTION_SYNC_END, mBundle);
					MyApplication.runningCommand = -1;
					Log.e(TAG, "ACTION_SYNC_END 2");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}).start();		 
	}
	
	/**
	 * Gives the firmware update a 35 s progress window, ticking every 350 ms. The update success
	 * message arrives 30 s after ACTION_UPDATE_SUCCESS, which falls inside that window.
	 */
	protected void startUpdating() {
		final int UPDATE_TIME = 35000;
		sendMessageToHandle(MESSAGE_FIRMWARE_UPDATING);
		progressShowTime = UPDATE_TIME;
		showProgress();					 
	}
	
	/**
	 * Sets progress back to 0 and broadcasts it from a new thread.
	 */
	protected void resetProgressBar() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				progress = 0;
				broadcastProgress(progress);
			}			
		}).start();		
	}
	
	/**
	 * Timed progress for single-request commands. It counts from 0 by one every
	 * progressShowTime/100 ms, capped at 99, until the command has finished and the minimum
	 * display time has passed, or until the service deactivates. Only a finished command produces
	 * the final 100 or 0 and MESSAGE_PROGRESS_CLOSED.
	 */
	protected void showProgress() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					// The delayed MESSAGE_PROGRESS_CAN_BE_CLOSED sets the minimum display time. A
					// command that finishes early still shows progress until this message arrives.
					sendMessageToHandle(MESSAGE_PROGRESS_CAN_BE_CLOSED, progressShowTime);
					long progressIntervel = (progressShowTime/100);
					progressCanBeClose = false;				
					progressClosed = false;
					finishSync = false;					
					progress = 0;
					broadcastProgress(progress);
					// The syncBackgroundActive check lets onDestroy stop the loop even when no
					// result ever arrives.
					while (MyApplication.syncBackgroundActive == true && !(progressCanBeClose && finishSync)) {
						Thread.sleep(progressIntervel);
						progress++;
						if (progress >= 99) {
							progress = 99;
						}
						broadcastProgress(progress);	
					}
					// When the loop ends only because the service deactivated, finishSync is false
					// and MESSAGE_PROGRESS_CLOSED is not posted.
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
	
	/**
	 * Step-driven progress for the full sync (command 0). The receiver moves progressLevel forward
	 * as each device read succeeds. This loop polls every 10 ms and broadcasts only when
	 * progressChange is set. Example: at PROGRESS_30, an ACTION_PROGRESS of 65 is broadcast as 65
	 * by the receiver, then capped here to 59 and broadcast again.
	 */
	protected void showProgressForSync() {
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
					// After the loop, the final value is 100 on success and 0 on failure. Posting
					// MESSAGE_PROGRESS_CLOSED releases the close thread.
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
	 * Rebroadcasts the current progress every 100 ms while a firmware image is sent, so the
	 * ACTION_PROGRESS values written by the receiver reach listeners. It does not touch
	 * progressClosed, so closing does not wait for it. Exceptions here are swallowed.
	 */
	protected void showProgressForSendImage() {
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
						broadcastProgress(progress);					
					}					
				} catch (Exception e) {
				}
			}			
		}).start();		
	}
	
	/**
	 * Runs on the main thread. Connection, sync and firmware events are turned into handler
	 * messages, while simple setting results finish the command directly through
	 * dialogFinishSuccess or dialogFinishFail. Many branches check currentCommand, so the same
	 * device event either ends a single command or only advances progress during a full sync.
	 */
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DataHandleService.ACTION_GATT_CONNECTED)) {
				sendMessageToHandle(MESSAGE_CONNECTED);				
			} else if (action.equals(DataHandleService.ACTION_GATT_CONNECT_TIMEOUT)) {
				sendMessageToHandle(MESSAGE_CONNECT_TIMEOUT);				
			} else if (action.equals(DataHandleService.ACTION_GATT_DISCONNECTED)) {
				Log.e(TAG, "disconnect");
				sendMessageToHandle(MESSAGE_DISCONNECTED);				
			} else if (action.equals(DataHandleService.ACTION_SYNC_SUCCESS)) {		
				// timeStamp is stored before the message is posted, because storing and uploading
				// locate the data file by it. The sync then shows 95 until storage finishes.
				final Bundle mBundle=intent.getExtras();
				timeStamp = mBundle.getLong("timeStamp");
				sendMessageToHandle(MESSAGE_SYNC_COMPLETE);			
				progressLevel = PROGRESS_95;
				progressChange = true;
				progress = 95;									
			} else if (action.equals(DataHandleService.ACTION_SYNC_FAIL)) {						
				sendMessageToHandle(MESSAGE_SYNC_FAIL);			
			} else if (action.equals(DataHandleService.ACTION_SET_RTC_SUCCESS)) {		
				// RTC success ends the command only for pairing command 11; for other commands it
				// is ignored here.
				if (currentCommand == 11) {				
					broadcastUpdate(SyncManager.ACTION_PAIR_CONFIRM_SUCCESS, null);	
					dialogFinishSuccess();
				}						
			} else if (action.equals(DataHandleService.ACTION_SET_RTC_FAIL)) {			
				// RTC failure fails a full sync (0) through MESSAGE_SYNC_FAIL and fails pairing
				// (11) directly.
				if (currentCommand == 0) {				
					sendMessageToHandle(MESSAGE_SYNC_FAIL);	
				} else if (currentCommand == 11) {								
					broadcastUpdate(SyncManager.ACTION_PAIR_CONFIRM_FAIL, null);	
					dialogFinishFail();
				}		
			} else if (action.equals(DataHandleService.ACTION_READ_DEVICE_INFO_SUCCESS)) {
				// For a full sync, reading device info is the first step: the battery upload
				// starts and progress moves to 10. Commands 1 and 21 finish here instead.
				if (currentCommand == 0) {
					showBattery();
					progressLevel = PROGRESS_10;
					progressChange = true;
					progress = 10;	
				} else if (currentCommand == 1) {
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_read_device_info_complete));
					broadcastUpdate(SyncManager.ACTION_READ_DEVICE_INFO_SUCCESS, null);		
					dialogFinishSuccess();
				} else if (currentCommand == 21) {
					broadcastUpdate(SyncManager.ACTION_READ_OS_BLE_INFO_SUCCESS, null);
					dialogFinishSuccess();
				}						
			} else if (action.equals(DataHandleService.ACTION_READ_DEVICE_BLE_VERSION_SUCCESS)) {
				if (currentCommand == 16) {
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_read_device_info_complete));						
					dialogFinishSuccess();
				}				
			} else if (action.equals(DataHandleService.ACTION_READ_DEVICE_MODE_SUCCESS)) {				
				// The mode broadcast goes out for every command, but only commands 19 and 23 end
				// here.
				sendMessageToHandle(SHOW_MESSAGE, "读取手环当前模式成功");
				broadcastUpdate(SyncManager.ACTION_READ_DEVICE_MODE_SUCCESS, null);
				if (currentCommand == 19) {
					dialogFinishSuccess();	
				}
				else if (currentCommand == 23) {
					dialogFinishSuccess();
				}				
			} else if (action.equals(DataHandleService.ACTION_READ_PERSIONAL_INFO_SUCCESS)) {							
				// These read successes come only from the full sync and move it through 20, 30, 60
				// and 90 percent.
				progressLevel = PROGRESS_20;
				progressChange = true;
				progress = 20;													
			} else if (action.equals(DataHandleService.ACTION_READ_ALARMS_SUCCESS)) {							
				progressLevel = PROGRESS_30;
				progressChange = true;
				progress = 30;	
				broadcastUpdate(SyncManager.ACTION_READ_ALARMS_SUCCESS, null);
			} else if (action.equals(DataHandleService.ACTION_READ_SPORT_DATA_SUCCESS)) {							
				progressLevel = PROGRESS_60;
				progressChange = true;
				progress = 60;												
			} else if (action.equals(DataHandleService.ACTION_READ_SLEEP_DATA_SUCCESS)) {							
				progressLevel = PROGRESS_90;
				progressChange = true;
				progress = 90;										
			} else if (action.equals(DataHandleService.ACTION_SET_ALARM_SUCCESS)) {
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_alarms_complete));	
				broadcastUpdate(SyncManager.ACTION_SET_ALARM_SUCCESS, null);
				dialogFinishSuccess();
			} else if (action.equals(DataHandleService.ACTION_SET_ALARM_FAIL)) {
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_alarms_fail));					
				dialogFinishFail();
			} else if (action.equals(DataHandleService.ACTION_SET_PSERSIONAL_INFO_SUCCESS)) {							
				// Command 6 is a standalone personal-info write and finishes here. Any other
				// command treats the write as a sync step at 20 percent.
				if (currentCommand == 6) {
					sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_persional_info_complete));	
					broadcastUpdate(SyncManager.ACTION_SET_PSERSIONAL_INFO_SUCCESS, null);
					dialogFinishSuccess();
				} else {
					progressLevel = PROGRESS_20;
					progressChange = true;
					progress = 20;	
				}
			} else if (action.equals(DataHandleService.ACTION_SET_PSERSIONAL_INFO_FAIL)) {
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_persional_info_fail));						
				dialogFinishFail();
			} else if (action.equals(DataHandleService.ACTION_SET_GOAL_SUCCESS)) {				
				// The status text is logged for every command, but only goal command 9 broadcasts
				// and finishes.
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_goal_complete));	
				if (currentCommand == 9) {
					broadcastUpdate(SyncManager.ACTION_SET_GOAL_SUCCESS, null);
					dialogFinishSuccess();
				}								
			} else if (action.equals(DataHandleService.ACTION_SET_GOAL_FAIL)) {				
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_set_goal_fail));						
				dialogFinishFail();
			} else if (action.equals(DataHandleService.ACTION_SET_DEVICE_MODE_SUCCESS)) {				
				sendMessageToHandle(SHOW_MESSAGE, "切换模式成功");
				broadcastUpdate(SyncManager.ACTION_SET_DEVICE_MODE_SUCCESS, null);
				dialogFinishSuccess();
			} else if (action.equals(DataHandleService.ACTION_SET_DEVICE_MODE_FAIL)) {				
				sendMessageToHandle(SHOW_MESSAGE, "切换模式失败");
				broadcastUpdate(SyncManager.ACTION_SET_DEVICE_MODE_FAIL, null);
				dialogFinishFail();
			} else if (action.equals(DataHandleService.ACTION_FIRMWARE_SEND_SUCCESS)) {							
				sendMessageToHandle(MESSAGE_FIRMWARE_SEND_SUCCESS);								
			} else if (action.equals(DataHandleService.ACTION_FIRMWARE_SEND_BREAK)) {							
				sendMessageToHandle(MESSAGE_FIRMWARE_SEND_BREAK);								
			} else if (action.equals(DataHandleService.ACTION_FIRMWARE_SEND_FAIL)) {							
				sendMessageToHandle(MESSAGE_FIRMWARE_SEND_FAIL);							
			} else if (action.equals(DataHandleService.ACTION_UPDATE_SUCCESS)) {							
				// Success is acted on 30 s later, inside startUpdating's 35 s window.
				// removeAllPendingMessage cancels it if the service is destroyed first.
				mHandler.sendEmptyMessageDelayed(MESSAGE_FIRMWARE_UPDATE_SUCCESS, 30000);								
			} else if (action.equals(DataHandleService.ACTION_UPDATE_FAIL_BATTERY_LOW)) {								
				broadcastUpdate(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW, null);	
				dialogFinishFail();
			} else if (action.equals(DataHandleService.ACTION_UPDATE_FAIL)) {		
				sendMessageToHandle(MESSAGE_FIRMWARE_UPDATE_FAIL);								
			} else if (action.equals(DataHandleService.ACTION_PROGRESS)) {	
				// Progress only moves forward. With progress at 40, an incoming 30 is ignored,
				// while 55 is stored and broadcast at once.
				final Bundle mBundle=intent.getExtras();
				int newProgress = mBundle.getInt("VALUE");		
				if (newProgress > progress) {
					progressChange = true;
					progress = newProgress;	
					broadcastProgress(progress);
				}
				Log.e(TAG, "progress = " + progress);								
			} else if (action.equals(DataHandleService.ACTION_DEVICE_NOT_FOUND)) {							
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.device_not_found));
				broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_FOUND, null);
				dialogFinishFail();
			} else if (action.equals(DataHandleService.ACTION_BONDED_BY_OTHERS)) {							
				sendMessageToHandle(SHOW_MESSAGE, "该手环已被其它帐号绑定，无法对其操作");
				broadcastUpdate(SyncManager.ACTION_BONDED_BY_OTHERS, null);
				dialogFinishFail();
			} else if (action.equals(DataHandleService.ACTION_DEVICE_NOT_BOND)) {							
				sendMessageToHandle(SHOW_MESSAGE, "您的手环已经恢复出厂设置，请重新绑定再同步");
				broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_BOND, null);
				dialogFinishFail();
			} else if (action.equals(DataHandleService.ACTION_SET_UID_SUCCESS)) {			
				// UID results end the command only for command 25, whereas REMOVE_UID success
				// below ends any command.
				if (currentCommand == 25) {
					sendMessageToHandle(SHOW_MESSAGE, "帐户信息写入成功");
					dialogFinishSuccess();
				}
			} else if (action.equals(DataHandleService.ACTION_SET_UID_FAIL)) {	
				if (currentCommand == 25) {
					sendMessageToHandle(SHOW_MESSAGE, "帐户信息写入失败");
					dialogFinishFail();
				}
			} else if (action.equals(DataHandleService.ACTION_REMOVE_UID_SUCCESS)) {							
				sendMessageToHandle(SHOW_MESSAGE, "清除绑定信息成功");
				dialogFinishSuccess();
			} else if (action.equals(DataHandleService.ACTION_FACTORY_RESET_SUCCESS)) {							
				sendMessageToHandle(SHOW_MESSAGE, "恢复出厂设置成功");
				dialogFinishSuccess();
			} else if (action.equals(DataHandleService.ACTION_FACTORY_RESET_FAIL)) {							
				sendMessageToHandle(SHOW_MESSAGE, "恢复出厂设置成功失败");
				dialogFinishFail();
			}  else if (action.equals(DataHandleService.ACTION_DEVICE_CONNECT_WRONG)) {							
				sendMessageToHandle(SHOW_MESSAGE, "您的选择绑定的手环与连接的手环类型不匹配");
				broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_MATCH, null);
				dialogFinishFail();
			} else if (action.equals(DataHandleService.ACTION_DEVICE_CONNECT_WRONG_TARGET)) {							
				sendMessageToHandle(SHOW_MESSAGE, "您的插入的手环不正确");
				broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_TARGET, null);
				dialogFinishFail();
			} else if (action.equals(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS)) {
				// Screen-type success ends only command 31, while the failure branch ends any
				// command.
				sendMessageToHandle(SHOW_MESSAGE, "设置屏幕显示方式成功");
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
			} else if (action.equals(SyncService.ACTION_SET_EMERGENCY_CONTACT_SUCCESS)) {
				sendMessageToHandle(SHOW_MESSAGE, "设置紧急联系人成功");
				dialogFinishSuccess();
			} else if (action.equals(SyncService.ACTION_SET_EMERGENCY_CONTACT_FAIL)) {
				sendMessageToHandle(SHOW_MESSAGE, "设置紧急联系人失败");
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
			}
		}
	};
		
	/**
	 * Command state machine, running on the main thread. Each case either reports status, moves to
	 * the next step or finishes the command. Finishing cases set finishSync and setSuccess first
	 * and then post MESSAGE_CLOSE_DIALOG 100 ms later. The outer try keeps one failing case from
	 * reaching the looper.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {		 
		 @Override
		 public void handleMessage(Message msg) {
			 try {
				 switch (msg.what) {
				 case SHOW_TOAST_MESSAGE:
					 try {
						 Utils.showToast2(getApplicationContext(), msg.obj.toString());	
					 } catch (Exception e) {
						e.printStackTrace();
					 }
					
					 break;
				 case SHOW_MESSAGE:				 
					 String messageToShow = (String) msg.obj;
					 Log.e(TAG, "syncMessage : " + messageToShow);	
					 break;
				 // Marks the device as found and asks the subclass to connect; MESSAGE_CONNECTED
				 // follows from the receiver.
				 case MESSAGE_DEVICE_FOUND:
					 MyApplication.deviceFound = true;
					 broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND, null);	
					 connectDevice();	
					 break;
				 case MESSAGE_DEVICE_NOT_FOUND:					
					 finishSync = true;
					 setSuccess = false;
					 setResultBack();
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.device_not_found));	
					 broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_FOUND, null);
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 // Clears connecting and publishes the connected state before commandFilter starts
				 // the actual command, so listeners see the connection before any command result.
				 case MESSAGE_CONNECTED:
					 Log.e(TAG, "connected ");
					 connecting = false;
					 MyApplication.connected = true;				
					 broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECTED, null);
					 commandFilter();	
					 break;
				 // Sets the result flags directly and closes after 100 ms.
				 case MESSAGE_CONNECT_TIMEOUT:
					 finishSync = true;
					 setSuccess = false;
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_connect_timeout));	
					 broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT, null);
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 case MESSAGE_DISCONNECTED:
					 finishSync = true;
					 setSuccess = false;
					 setResultBack();					
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_disconnect));
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 case MESSAGE_SYNCING:
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_syncing));	
					 break;
				 // Only a full sync stores data here. With no network the user is warned, but
				 // saveTempFileToDB still runs, and its STORE_TO_DATABASE_SUCCESS message closes
				 // the command.
				 case MESSAGE_SYNC_COMPLETE:
					 Log.e(TAG, "Sync success");	
					 if (currentCommand == 0) {
						 boolean networkStatus = Utils.getNetWorkStatus(BackgroundSyncService.this);
						 if (!networkStatus) {
							 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.toast_message_network_unable));
							 Utils.showToast2(BackgroundSyncService.this, getString(R.string.no_network_to_upload_syncdata));
						 }
						 saveTempFileToDB();
					 }
					 break;
				 case MESSAGE_SYNC_FAIL:
					 Log.e(TAG, "Sync fail");			
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_sync_fail));	
					 refreshHomeUI();
					 finishSync = true;
					 setSuccess = false;
					 setResultBack();
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 case MESSAGE_FIRMWARE_DOWNLOADING:					 
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_downloading));
					 break;
				 // Command 15 stops after the download. Every other download goes on to send the
				 // image to the device.
				 case MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS:
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_download_success));	
					 if (currentCommand != 15) {
						 sendFirmwareToDevice();
					 }
					 break;
				 case MESSAGE_FIRMWARE_DOWNLOAD_FAIL:
					 finishSync = true;
					 setSuccess = false;							
					 sendMessageToHandle(SHOW_TOAST_MESSAGE, getString(R.string.sync_message_firmware_download_fail));
					 setResultBack();
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 case MESSAGE_FIRMWARE_SENDING:
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_sending));	
					 break;
				 // Marks the send as successful and starts the update wait. The showProgress
				 // thread started by startUpdating resets finishSync to false, so the final close
				 // waits for the update result.
				 case MESSAGE_FIRMWARE_SEND_SUCCESS:
					 finishSync = true;
					 setSuccess = true;							
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_send_success));	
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
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 case MESSAGE_FIRMWARE_UPDATING:
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_updating));	
					 break;
				 // Reports the OS version (mode 0) stored from the intent, then closes.
				 case MESSAGE_FIRMWARE_UPDATE_SUCCESS:
					 finishSync = true;
					 setSuccess = true;	
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_update_success));
					 updateDeviceVersion(0);
					 setResultBack();
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 case MESSAGE_FIRMWARE_UPDATE_FAIL:
					 finishSync = true;
					 setSuccess = false;
					 setResultBack();
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_update_fail));						
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 // The success message carries the server time as a Long in msg.obj. On failure
				 // the phone clock is used, and both paths continue with the full sync.
				 case MESSAGE_GET_SERVER_TIME_SUCCESS:
					 rtcTimeFromServer = (Long) msg.obj;
					 Log.e(TAG, "rtcTimeFromServer = " + rtcTimeFromServer);
					 syncAll();
					 break;
				 case MESSAGE_GET_SERVER_TIME_FAIL:
					 rtcTimeFromServer = Calendar.getInstance().getTimeInMillis();
					 syncAll();
					 break;
				 case MESSAGE_UPLOAD_TO_SERVER_SUCCESS:					 
					 finishSync = true;
					 setSuccess = true;
					 setResultBack();
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_sync_complete));
					 broadcastUpdate(SyncManager.ACTION_SYNC_COMPLETE, null);
					 refreshHomeUI();
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 // A failed upload falls back to merging the data into the local tables.
				 // storeToLocal then posts STORE_TO_DATABASE_SUCCESS, and that message closes the
				 // command.
				 case MESSAGE_UPLOAD_TO_SERVER_FAIL:
					 finishSync = true;
					 setSuccess = false;
					 setResultBack();
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_sync_fail));
					 storeToLocal();
					 break;
				 case MESSAGE_STORE_TO_DATABASE_SUCCESS:					 
					 finishSync = true;
					 setSuccess = true;
					 setResultBack();
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_sync_complete));
					 refreshHomeUI();
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 // Set when progressShowTime has elapsed; see showProgress.
				 case MESSAGE_PROGRESS_CAN_BE_CLOSED:
					 progressCanBeClose = true;
					 break;
				 // Releases closeDialogAfterProgressEnd's polling loop.
				 case MESSAGE_PROGRESS_CLOSED:
					 progressClosed = true;
					 break;
				 case MESSAGE_CLOSE_DIALOG:
					 closeDialogAfterProgressEnd();
					 break;
				 // Sets fail_reason 6 for the end broadcast and tells listeners that the command
				 // cannot run over the current transport.
				 case MESSAGE_COMMAND_NOT_SUPPORT_FOR_IO:
					 finishSync = true;
					 setSuccess = false;
					 failReson = 6;
					 setResultBack();							
					 sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_firmware_update_fail_io));	
					 broadcastUpdate(SyncManager.ACTION_COMMAND_NOT_SUPPORT_FOR_IO, null);
					 mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CLOSE_DIALOG), 100);
					 break;
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	};
	
	/**
	 * Transport hooks for subclasses. connectDevice runs on MESSAGE_DEVICE_FOUND, doBindService
	 * runs from startSync, and doUnbindService runs on close and on destroy.
	 */
	public abstract void findDevice();
	
	public abstract void connectDevice();
	
	public abstract void doBindService();
	
	public abstract void doUnbindService();
	
	/**
	 * Starts the step-driven progress before the request, so progress events from the device
	 * already have a running loop to feed.
	 */
	protected void syncAll() {
		try {
			sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_syncing));	
			showProgressForSync();
			mService.syncAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses a 3 s timed progress window. The result arrives as ACTION_READ_DEVICE_INFO_SUCCESS in
	 * the receiver.
	 */
	protected void getDeviceInfo() {
		try {
			sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_getting_device_info));		
			progressShowTime = 3000;
			showProgress();					 
			mService.readDeviceInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	protected void getDeviceBleVersion() {
		try {
			sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_getting_device_info));		
			progressShowTime = 3000;
			showProgress();					 
			mService.readBleVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Runs on MESSAGE_CONNECTED. Over USB the firmware image commands 15 and 22 are rejected with
	 * MESSAGE_COMMAND_NOT_SUPPORT_FOR_IO; every other case runs the command.
	 */
	private void commandFilter(){
		try {
			switch (syncIoWay) {
			case SYNC_BY_USB:
				// firmware image updates are not supported over USB
				if (currentCommand == 15 || currentCommand == 22) {
					sendMessageToHandle(MESSAGE_COMMAND_NOT_SUPPORT_FOR_IO);
					break;
				}
				runCurrentCommand();
				break;
			default:
				runCurrentCommand();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads currentCommand from the intent again and starts the matching device request. Most
	 * cases show a 3 s timed progress, and the result arrives later in mReceiver. A command with
	 * no case starts nothing, so no result comes from this class. Errors such as missing extras or
	 * a null mService are logged, and the method returns true in every case.
	 */
	protected boolean runCurrentCommand() {
		try {
			Bundle mBundle = currentIntent.getExtras();
			currentCommand = mBundle.getInt(KEY_COMMAND);	
			switch (currentCommand) {
			case 0:
				syncAll();		
				break;
			case 1:
				getDeviceInfo();		
				break;
			case 6:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_setting_persional_info));	
				progressShowTime = 3000;
				showProgress();					 
				// The personal info must be a UserInfoItem under KEY_PERSIONAL_INFO. If it is
				// missing, the dereference throws, the exception is logged and no result follows.
				UserInfoItem userInformation = (UserInfoItem) mBundle.getSerializable(KEY_PERSIONAL_INFO);				
				mService.setPersionalInfo(userInformation.mHeight, userInformation.mWeight, 
						userInformation.mAge, userInformation.mSex, userInformation.mTimezone);
				break;
			case 7:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_setting_alarms));	
				progressShowTime = 3000;
				showProgress();	
				// Collects up to seven alarms in key order and skips missing ones. When no alarm
				// is present, an empty list is sent.
				List<AlarmItem> alarms = new ArrayList<AlarmItem>();
				AlarmItem alarm1 = (AlarmItem) mBundle.getSerializable(KEY_ALARM_1);
				AlarmItem alarm2 = (AlarmItem) mBundle.getSerializable(KEY_ALARM_2);
				AlarmItem alarm3 = (AlarmItem) mBundle.getSerializable(KEY_ALARM_3);
				AlarmItem alarm4 = (AlarmItem) mBundle.getSerializable(KEY_ALARM_4);
				AlarmItem alarm5 = (AlarmItem) mBundle.getSerializable(KEY_ALARM_5);
				AlarmItem alarm6 = (AlarmItem) mBundle.getSerializable(KEY_ALARM_6);
				AlarmItem alarm7 = (AlarmItem) mBundle.getSerializable(KEY_ALARM_7);
				if (alarm1 != null) {
					alarms.add(alarm1);
				}
				if (alarm2 != null) {
					alarms.add(alarm2);
				}
				if (alarm3 != null) {
					alarms.add(alarm3);
				}
				if (alarm4 != null) {
					alarms.add(alarm4);
				}
				if (alarm5 != null) {
					alarms.add(alarm5);
				}
				if (alarm6 != null) {
					alarms.add(alarm6);
				}
				if (alarm7 != null) {
					alarms.add(alarm7);
				}				
				mService.setAlarms(alarms);
				break;
			case 9:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.sync_message_setting_goal));	
				progressShowTime = 3000;
				showProgress();					 
				int goal = mBundle.getInt(KEY_STEPS_GOAL);
				mService.setGoal(goal);
				break;
			case 11:	
				// Pairing sends the intent's arg1 time with pairConfirm, after startPair has been
				// called.
				rtcTimeFromServer = mBundle.getLong("arg1");
				sendMessageToHandle(SHOW_MESSAGE, "正在确认配对...");	
				progressShowTime = 3000;
				showProgress();					 
				mService.startPair();
				mService.pairConfirm(rtcTimeFromServer);					
				break;
			case 12:	
				// Commands 12 and 22 first download the image. Sending it to the device starts
				// from MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS.
				startOSImageDownLoad();
				break;
			case 16:	
				getDeviceBleVersion();
				break;
			case 19:
				sendMessageToHandle(SHOW_MESSAGE, "正在读取手环的当前模式");	
				progressShowTime = 3000;
				showProgress();					 
				mService.readDeviceMode();
				break;
			case 20:
				sendMessageToHandle(SHOW_MESSAGE, "正在切換手環模式");	
				progressShowTime = 3000;
				showProgress();					 
				mService.setDeviceMode3();
				break;
			case 21:	
				sendMessageToHandle(SHOW_MESSAGE, "正在讀取手環版本");	
				progressShowTime = 3000;
				showProgress();					 
				mService.readOsBleVersion();
				break;
			case 22:	
				startOSImageDownLoad();				
				break;
			case 23:
				sendMessageToHandle(SHOW_MESSAGE, "正在读取手环的当前模式,背景");	
				progressShowTime = 3000;
				showProgress();					 
				mService.readDeviceMode();
				break;
			case 25:	
				sendMessageToHandle(SHOW_MESSAGE, "正在将您的帐户信息写入手环...");	
				progressShowTime = 3000;
				showProgress();					 
				mService.setUid();
				break;
			// Commands 26 and 27 share the same request.
			case 26:	
			case 27:	
				sendMessageToHandle(SHOW_MESSAGE, "正在清除手环中绑定信息...");	
				progressShowTime = 3000;
				showProgress();					 
				mService.removeUid();
				break;
			case 28:
				sendMessageToHandle(SHOW_MESSAGE, "正在恢复出厂设置...");	
				progressShowTime = 3000;
				showProgress();					 
				mService.factoryReset();
				break;
			case 29:
				sendMessageToHandle(SHOW_MESSAGE, "来电提醒...");	
				progressShowTime = 3000;
				showProgress();		
				// The int flag under arg1 is passed to the device unchanged.
				int warningWhenSleep  = mBundle.getInt("arg1");
				Log.e(TAG, "warningWhenSleep = " + warningWhenSleep);
				mService.incomingCallWarning(warningWhenSleep);
				break;
			case 31:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_device_screen_show));	
				progressShowTime = 3000;
				showProgress();
				int screen_type = mBundle.getInt("screen_type");								
				mService.setScreenShowType(screen_type);							
				break;
			case 32:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.settting_sport_show_data_type));	
				progressShowTime = 3000;
				showProgress();
				byte [] types = mBundle.getByteArray("sport_mode_type");				
				mService.setSportModeShowType(types);								
				break;
			case 33:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_sleep_show_data_type));	
				progressShowTime = 3000;
				showProgress();
				byte [] sleep_types = mBundle.getByteArray("sleep_mode_type");				
				mService.setSleepModeShowType(sleep_types);								
				break;
			case 34:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_emergency_contatc_title));	
				progressShowTime = 3000;
				showProgress();
				String name = mBundle.getString("emergency_contact_name");
				byte [] phones = mBundle.getByteArray("emergency_contact_phone");
				mService.setEmergencyContact(phones,name);
				break;	
			case 39:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_screen_light));	
				progressShowTime = 3000;
				showProgress();
				int light = mBundle.getInt("arg1");								
				mService.setLightChange(light);							
				break;	
			case 41:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.setting_screen_lightup_show_data_type));	
				progressShowTime = 3000;
				showProgress();
				int screen_lightup_type = mBundle.getInt("screen_lightup_type");								
				mService.setScreenLightupShowType(screen_lightup_type);							
				break;	
			case 46:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.roll_titles));	
				progressShowTime = 3000;
				showProgress();
				int roll_titles_type = mBundle.getInt("roll_titles");								
				mService.setScreenRollTitlesShowType(roll_titles_type);							
				break;
			case 53:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.settting_sport_show_data_type));	
				progressShowTime = 3000;
				showProgress();
				byte [] typesPlus = mBundle.getByteArray("sport_mode_type_plus");				
				mService.setSportModeShowTypePlus(typesPlus);								
				break;
			case 54:
				sendMessageToHandle(SHOW_MESSAGE, getString(R.string.settting_sport_show_data_type));	
				progressShowTime = 3000;
				showProgress();
				byte [] sleep_typesPlus = mBundle.getByteArray("sleep_mode_type_plus");				
				mService.setSleepModeShowTypePlus(sleep_typesPlus);								
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return true;
	}	
	
	/**
	 * Mode 0 reports the OS version and mode 1 the BLE version. Any other mode broadcasts only the
	 * command and error code.
	 */
	protected void updateDeviceVersion(int mode) {
		Bundle mBundle = new Bundle();
		if (mode == 0) {
			mBundle.putString(KEY_FIRMWARE_VERSION, osVersionToUpdate);
		} else if (mode == 1) {
			mBundle.putString(KEY_BLE_FIRMWARE_VERSION, bleVersionToUpdate);
		}
		broadcastUpdate(SyncManager.ACTION_UPDATE_IMAGE_VERSION, mBundle);
	}
	
	/**
	 * Reads the battery level from the cached ring device, or uses 0 when there is none, and
	 * uploads it in the background.
	 */
	protected void showBattery() {
		int mPowerLevel = 0;
    	if (User.getInstance().getRingDevice() != null) {
    		mPowerLevel = User.getInstance().getRingDevice().getBattery();
    	}
    	uploadBatteryToServer(mPowerLevel);
	}	
	
	/**
	 * Returns true only when the device has a serial number, any previously uploaded id matches
	 * it, and the last upload happened less than 24 h ago on the same day of the month. Example: a
	 * last upload at 23:00 and now 01:00 the next day is 2 h apart but on a different day, so the
	 * result is false. Any exception, for example no device, yields false.
	 */
	protected boolean checkBatteryUploaded() {
		boolean upLoaded = false;
		try {
			Device device = User.getInstance().getRingDevice();
	    	long timeNow = Calendar.getInstance().getTimeInMillis();
	    	long timeLastUpload = device.getLastUpdateTime();
	    	long intervel = timeNow -  timeLastUpload;
	    	Log.e(TAG, "timeNow = " + timeNow + " timeLastUpload = " + timeLastUpload);
	    	Calendar calendarNow = Calendar.getInstance();
	    	Calendar calendarLast = Calendar.getInstance();
	    	calendarNow.setTimeInMillis(timeNow);
	    	calendarLast.setTimeInMillis(timeLastUpload);
	    	String mDeviceSerialNumber = device.getSn();
	    	if (mDeviceSerialNumber == null || mDeviceSerialNumber.equals("")) {
	    		upLoaded = false;
	    	} else if (device.getPreDid() != null && !device.getPreDid().equals(mDeviceSerialNumber)) {
	    		upLoaded = false;
	    	} else if (intervel >= 0 && intervel < (24*60*60*1000)) {
	    		if (calendarNow.get(Calendar.DAY_OF_MONTH) != calendarLast.get(Calendar.DAY_OF_MONTH)) {
	    			upLoaded = false;
	    		} else {
	    			upLoaded = true;
	    		}
	    	} else {
	    		upLoaded = false;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return upLoaded;
	}
	
	/**
	 * On a "true" status, the device's serial number and the current time are recorded as the last
	 * upload and saved through DaoHelper; checkBatteryUploaded reads these two fields.
	 */
	protected void uploadBatteryToServer(final int batteryLevel) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					UploadDeviceBatteryPost uploadDeviceBatteryPost = new UploadDeviceBatteryPost();				
					
					uploadDeviceBatteryPost.setBattery(batteryLevel + "");
					uploadDeviceBatteryPost.setUid(User.getInstance().getUid());
					BaseReturn baseReturn = PYHHttpServerUtils.getUploadDeviceBattery(uploadDeviceBatteryPost);
					 if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						 Device device = User.getInstance().getRingDevice();						
	        			 device.setPreDid(device.getSn());
	        			 device.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
	        			 DaoHelper.getInstance().update(device);  
	        			 Log.e(TAG, "upload battery level success");
					 } else {											
						 Log.e(TAG, "upload battery level fail");
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}).start();
	}
	
	/**
	 * Lists files starting with sport_sleep_data in the files/<uid> directory. The result is an
	 * empty array when the directory is missing or is not a directory.
	 */
	private File[] lookForUnLoadData() {
		File dataDir = new File(this.getFilesDir(),User.getInstance().getUid());
		if (!dataDir.exists()) {
			return new File[0];
		}
		if (!dataDir.isDirectory()) {
			return new File[0];
		}
		File[] dataFiles = dataDir.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				if (filename != null
						&& filename.startsWith("sport_sleep_data")) {
					return true;
				} else {
					return false;
				}
			}
		});
		return dataFiles;
	}	
	
	/**
	 * Uploads every stored data file in turn on a worker thread. Device type "000" is sent when
	 * the file's uuid starts with "XE", otherwise "001", along with the file's timestamp (0 if it
	 * has none). A file is deleted on "true", or on "false" with code "0732"; any other reply
	 * keeps it and marks the run as failed. With no files, the run counts as a success.
	 */
	protected void upLoadToServer() {
		Log.e(TAG, "upLoadToServer call");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					File[] datas =  lookForUnLoadData();
					boolean upLoadSuccess = true;
					Log.e(TAG, "upLoad file count = " + datas.length);
					for(int i = 0; i < datas.length; i++){						
						StringBuffer buffer = new StringBuffer();	
						File dataFile = datas[i];						
						if (dataFile.exists()) {
							Log.e(TAG, "upload " + dataFile.getAbsolutePath());
							FileInputStream fileInputStream = new FileInputStream(dataFile);
				            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream), 512);
				            String line = null;               
				            while ((line = bufferedReader.readLine()) != null) {                  	
				                buffer.append(line);
				                buffer.append("\n");
				            }
				            if (bufferedReader != null) {
				                bufferedReader.close();
				            }
				            if (fileInputStream != null) {                
				                fileInputStream.close();
				            } 
				            String jsonString = buffer.toString();
				            long  timeStamp = 0;
				            String mDeviceType = "001";
				            try {
								JSONObject jsonObject = new JSONObject(jsonString);
								if(jsonObject.has("timestamp")){
									timeStamp = jsonObject.getLong("timestamp");
								}
								if (jsonObject.has("uuid")) {
									String deviceTypeMac = jsonObject.getString("uuid");
									if (deviceTypeMac.startsWith("XE")) {
										mDeviceType = "000";
									}
								}														
							} catch (JSONException e2) {
								e2.printStackTrace();
							}							
				            SyncSportAndSleepToServerPost syncSportAndSleepToServerPost = new SyncSportAndSleepToServerPost();
				            syncSportAndSleepToServerPost.setData(jsonString);
				            syncSportAndSleepToServerPost.setUid(User.getInstance().getUid());
				            syncSportAndSleepToServerPost.setDeviceType("1");
				            syncSportAndSleepToServerPost.setTimestamp(timeStamp+"");
				            syncSportAndSleepToServerPost.setDeviceType1(mDeviceType);
				            BaseReturn baseReturn = PYHHttpServerUtils.getSyncSportAndSleepToServer(syncSportAndSleepToServerPost);            
				            // A successful upload also asks listeners to refresh the rank view.
				            if (baseReturn != null && "true".equals(baseReturn.getStatus())) {								
								if (dataFile.exists() && dataFile.isFile()) {
									dataFile.delete();			
								}
								Intent refreshRank = new Intent("refresh_rank_ui");
								sendBroadcast(refreshRank);
				            } else if (baseReturn != null && "false".equals(baseReturn.getStatus()) && "0732".equals(baseReturn.getCode())) {
				            	dataFile.delete();
				            } else {
				            	upLoadSuccess = false;
				            }		           				
						}
					}	
					// The outcome goes both to the handler and, as a boolean, to HomeActivityNew's
					// UPLOAD_LOCAL_DATA_SUCCESS broadcast.
					if (upLoadSuccess) {
						Log.e(TAG, "upload success!");
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_TO_SERVER_SUCCESS);						
					} else {
						Log.e(TAG, "upload fail!");
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_TO_SERVER_FAIL);
					}
					Intent intent = new Intent(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS);
			       	intent.putExtra(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS, upLoadSuccess);
			    	sendBroadcast(intent);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ConnectionException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MESSAGE_UPLOAD_TO_SERVER_FAIL);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MESSAGE_UPLOAD_TO_SERVER_FAIL);
				}
				
			}			
		}).start();		
	}
	
	/**
	 * Indexes the file of the last sync: one LocalSportSleepStateTable row per day returned by
	 * SyncUtils.getTimesFromJsonToServer, each holding the path relative to the files directory.
	 * With timeStamp 0 nothing happens. Otherwise the success message is posted even when the file
	 * is missing or cannot be read.
	 */
	private void saveDataFileInfoToDB() {	
		Log.e(TAG, "------saveDataFileInfoToDB----------");
		if (timeStamp > 0) {
			File data = new File(getFilesDir().getAbsolutePath() + "/"
					+ User.getInstance().getUid() + "/" + "sport_sleep_data" + timeStamp);
			String path = User.getInstance().getUid() + "/" + "sport_sleep_data" + timeStamp;
			if (!data.exists()) {
				data = null;
			}
			if (data != null) {
				StringBuffer buffer = new StringBuffer();
				try {
					FileInputStream fileInputStream = new FileInputStream(data);
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream), 512);
		            String line = null;               
		            while ((line = bufferedReader.readLine()) != null) {                  	
		                buffer.append(line);
		                buffer.append("\n");
		            }
		            if (bufferedReader != null) {
		                bufferedReader.close();
		            }
		            if (fileInputStream != null) {                
		                fileInputStream.close();
		            } 
		            String jsonString= buffer.toString();
		            List<String> dailyDates = SyncUtils.getTimesFromJsonToServer(jsonString);
		   
		            for (int i=0;i<dailyDates.size();i++) {
		            	String dateTime=dailyDates.get(i);
		            	ContentValues values = new ContentValues();
		            	values.put("user_id", User.getInstance().getUid());
		           	    values.put("file_path", path);
		           	    values.put("date", dateTime);
		           	    long currentTime = Calendar.getInstance().getTimeInMillis();
		           	    values.put("date_create", currentTime + "");
		           	    Uri uri = resolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, values);
		           	    Log.e(TAG, "save data file info to DB: " + uri.toString() + " dateTime= "+dateTime);
		            }
				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}	
			mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);
		}
	}
	
	/**
	 * Lists files starting with temp_sport_sleep_data in files/<uid>/temp_data. The result is an
	 * empty array when that directory is missing or is not a directory.
	 */
	private File[] lookForTempSportSleepData() {
		Log.e(TAG, "---lookForTempSportSleepData---");
		File dataDir = new File(this.getFilesDir(),
				User.getInstance().getUid() + "/" + "temp_data/");
		if (!dataDir.exists()) {
			return new File[0];
		}
		if (!dataDir.isDirectory()) {
			return new File[0];
		}
		File[] dataFiles = dataDir.listFiles(new FilenameFilter() {
		
			@Override
			public boolean accept(File dir, String filename) {
				Log.e(TAG, "filename: " + filename);
				if (filename != null
						&& filename
								.startsWith("temp_sport_sleep_data")) {
					return true;
				} else {
					return false;
				}
			}
		});
		return dataFiles;
	}
	
	/**
	 * Turns each temp file into a stored data file on a worker thread. Each line is parsed as a
	 * JSON object. When it has sportData, it is checked first against the newest local file and
	 * then against the home table, and a duplicate stops reading that file. The last parsed line
	 * becomes the stored object, with an empty sleepData added if absent. Each temp file is
	 * deleted afterwards, whether saved or not.
	 */
	private void saveTempFileToDB() {
		new  Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.e(TAG, "-------saveTempFileToDB--------");
				File[] temps = lookForTempSportSleepData();
				Log.e(TAG, "-------saveTempFileToDB--------temps.size=="+temps.length);
				FileInputStream fileInputStream = null;
				BufferedReader bufferedReader = null;
				JSONObject target = new JSONObject();
				boolean needSave = false;
				try {
					for (int i=0;i<temps.length;i++) {
						needSave = false;
						fileInputStream = new FileInputStream(temps[i]);
						bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream), 512);
						String line =null;
						while ((line = bufferedReader.readLine()) != null) {  
							Log.e(TAG, "----line: " + line);
							JSONObject tempData = new JSONObject(line);
							
							if (tempData.has("sportData")) {
								String tempFrom = "";
								if (tempData.has("uuid")) {
									tempFrom = tempData.getString("uuid");
								} 							
								JSONArray sportArray = tempData.getJSONArray("sportData");
								needSave = checkDataDuplicate(sportArray, tempFrom);
								if (!needSave) {
									break;
								}
								needSave = checkDataDuplicateFromServer(sportArray);
								if (!needSave) {
									break;
								}
							}			
							if (!tempData.has("sleepData")) {
								tempData.put("sleepData", new  JSONArray());
							}
							target = tempData;
							Log.e(TAG, "target.toString()"+target.toString());
						}
						if (needSave) {
							// The stored file is named by the object's "timestamp". If the key is
							// missing, this throws and the whole run falls back to
							// saveTempFileToDBV176.
							saveTempDataToTarget(target.toString(),target.get("timestamp").toString());
							boolean result = temps[i].delete();
							Log.e(TAG, "after save to target,delete temp file "+temps[i].getName()+" "+result);
						} else {
							boolean result = temps[i].delete();
							Log.e(TAG, "the temp data is duplicate, so delete temp file "+temps[i].getName()+" "+result);
						}			
					}
					if (bufferedReader != null) {
		                bufferedReader.close();
		            }
		            if (fileInputStream != null) {                
		                fileInputStream.close();
		            } 
		            // With no temp files, success is posted after 800 ms instead of immediately.
		            if (temps.length > 0) {
		            	mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);
		            } else {
		            	Message msg = Message.obtain();			
						msg.what = MESSAGE_STORE_TO_DATABASE_SUCCESS;
						mHandler.sendMessageDelayed(msg, 800);
		            }                
				} catch (Exception e) {
					e.printStackTrace();
					saveTempFileToDBV176();
				} 
				
			}
		}).start();
	}
	
	private void saveTempFileToDBV176() {
		new  Thread(new Runnable() {			
			@Override
			public void run() {
				Log.e(TAG, "-------saveTempFileToDBV176--------");
				File[] temps = lookForTempSportSleepData();
				Log.e(TAG, "-------saveTempFileToDBV176--------temps.size=="+temps.length);
				FileInputStream fileInputStream = null;
				BufferedReader bufferedReader = null;
				JSONObject target = new JSONObject();
				try {
					for (int i=0;i<temps.length;i++) {
						String stamp;
						int index = 0;
						fileInputStream = new FileInputStream(temps[i]);
						bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream), 512);
						String line = null;
						String name = temps[i].getName();
					    int start = "temp_sport_sleep_data".length();
					    String stamp_prefix = name.substring(start, name.length());
					    int tail = new Random().nextInt(1000);
					    stamp = stamp_prefix + tail;
					    target.put("timestamp", stamp);
						while ((line = bufferedReader.readLine()) != null) {  
						    JSONArray tempArray = new JSONArray(line);
						    if (index == 0) {
							   target.put("sportData", tempArray);
						    }
						    if (index == 1) {
							   target.put("sleepData", tempArray);
							}
							index ++;
						}	
						if (index == 1) {
							target.put("sleepData", new  JSONArray());
						}
						Log.e(TAG, "target.toString()"+target.toString());
						saveTempDataToTarget(target.toString(),stamp);
						boolean result = temps[i].delete();
						Log.e(TAG, "delete temp file "+temps[i].getName()+" "+result);
					}
					if (bufferedReader != null) {
		                bufferedReader.close();
		            }
		            if (fileInputStream != null) {                
		                fileInputStream.close();
		            } 			                           
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);
				}
		    }
		}).start();		
   }
	/**
	 * Writes the JSON to files/<uid>/sport_sleep_data<timeStamp>, creating the directory when
	 * needed and replacing a file of the same name. It then adds one LocalSportSleepStateTable row
	 * per day of the data; checkDataDuplicate reads these rows and their relative paths. Errors
	 * are logged and not reported to the caller.
	 */
	private void saveTempDataToTarget( String jsonString,String timeStamp) {
		try {
			File file = new File(getFilesDir().getAbsolutePath() + "/"
			+ User.getInstance().getUid() + "/" + "sport_sleep_data" + timeStamp);
			String path = User.getInstance().getUid() + "/" + "sport_sleep_data" + timeStamp;
			if (file.getParentFile() != null
					&& !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			byte[] bytes = jsonString.getBytes();
			fileOutputStream.write(bytes);
			fileOutputStream.close();	
			List<String> dailyDates = SyncUtils.getTimesFromJsonToServer(jsonString);
			for (int i=0;i<dailyDates.size();i++) {
				String dateTime=dailyDates.get(i);
				ContentValues values = new ContentValues();
				values.put("user_id", User.getInstance().getUid());
			    values.put("file_path", path);
			    values.put("date", dateTime);
			    long currentTime = Calendar.getInstance().getTimeInMillis();
			    values.put("date_create", currentTime + "");
			    Uri uri = resolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, values);				           	    				 
			    Log.e(TAG, "save data file info to DB: " + uri.toString() + " dateTime= "+dateTime);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Merges the last sync's data into HomeDetailTable day by day. A day with a row gets its
	 * "string" merged through SyncUtils.mergeData, or replaced when the stored value is null; a
	 * day without a row is inserted. When timeStamp is 0 or the file is missing, success is posted
	 * at once. An exception skips the success message.
	 */
	protected void storeToLocal() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					File data = null;
					if(timeStamp>0) {
						data = new File(getFilesDir().getAbsolutePath() + "/"
								+ User.getInstance().getUid() + "/" + "sport_sleep_data" + timeStamp);
						if (!data.exists()) {
							data = null;
						}
					}				
					if (data != null) {
						StringBuffer buffer = new StringBuffer();				
						FileInputStream fileInputStream = new FileInputStream(data);
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream), 512);
			            String line = null;               
			            while ((line = bufferedReader.readLine()) != null) {                  	
			                buffer.append(line);
			                buffer.append("\n");
			            }
			            if (bufferedReader != null) {
			                bufferedReader.close();
			            }
			            if (fileInputStream != null) {                
			                fileInputStream.close();
			            } 
			            String jsonString = buffer.toString();
			            Map<String, String> dailyData =SyncUtils.parserToDaily(User.getInstance().getUid(), jsonString, false);   			           
			            Iterator<String> dateTimes = dailyData.keySet().iterator();
			            while (dateTimes.hasNext()) {
            				String dateTime = dateTimes.next();
            				String syncResult = dailyData.get(dateTime);
            				Log.e(TAG, "dateTime = " + dateTime);
            				Log.e(TAG, "syncResult = " + syncResult);
            				String localResult = null;
            				Cursor cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "date =? ", new String[] { String.valueOf(dateTime)}, null);
            				ContentValues values = new ContentValues();
	        				if (cursor != null && cursor.getCount() > 0) {
	        					cursor.moveToFirst();
	        					if (!cursor.isAfterLast()) {
	        						int columnIndex = cursor.getColumnIndex("string");
	        						String localString = cursor.getString(columnIndex);
	        						Log.e(TAG, "localString = " + localString);
	        						localResult = localString;
	        					}
	        					Log.e(TAG, "localResult = " + localResult);
	        					if (localResult == null) {
	        						localResult = syncResult;
	        					} else {
	        						localResult = SyncUtils.mergeData(localResult, syncResult, false);	        						
	        					}	       							
	        					values.put("string", localResult);	        					
	        					resolver.update(DataStore.HomeDetailTable.CONTENT_URI, values, "date =? ", new String[] {dateTime});
	        					Log.e(TAG, "mergedResult = " + localResult);
	        				} else {
	        					localResult = syncResult;
	        					values.put("string", localResult);
	        					values.put("date", dateTime);
	        					resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, values);
	        				}	
	        				if (cursor != null) {
	        					cursor.close();
	        				}            				
            			}
					}
					mHandler.sendEmptyMessage(MESSAGE_STORE_TO_DATABASE_SUCCESS);		
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}		
		}).start();	
	}
	// 校验手机中的数据中是否存在重复数据
	private boolean checkDataDuplicate(JSONArray tempData,String tempFrom) {
		// Returns false when the temp data duplicates stored data (do not save) and true
		// otherwise. Only the user's newest LocalSportSleepStateTable row, by date_create, is
		// compared. Data from a different uuid counts as new when both uuids are known. A run
		// entry matches when index, startTime, step, calorie and distance are all equal ignoring
		// case, and the first match returns false. A temp run without "index", no stored row, or
		// any read or parse error gives true.
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(DataStore.LocalSportSleepStateTable.CONTENT_URI, null, "user_id = ? ", new String[] { User.getInstance().getUid() }, "date_create desc ");		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex("file_path"));
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			Log.e(TAG, "--------path=="+path +" id=="+id);	
			File data = new File(getFilesDir().getAbsolutePath() + "/"
					+ path);
			if (!data.exists()) {
				data = null;
			}
			if (data != null) {
				StringBuffer buffer = new StringBuffer();
				try {
					FileInputStream fileInputStream = new FileInputStream(data);
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream), 512);
		            String line = null;               
		            while ((line = bufferedReader.readLine()) != null) {                  	
		                buffer.append(line);
		                buffer.append("\n");
		            }
		            if (bufferedReader != null) {
		                bufferedReader.close();
		            }
		            if (fileInputStream != null) {                
		                fileInputStream.close();
		            }
		            String jsonString = buffer.toString();
					JSONObject targetObject =new JSONObject(jsonString);
					JSONArray targetData = new JSONArray();
					if (targetObject.has("uuid")&&!tempFrom.isEmpty()) {
						String targetFrom = targetObject.getString("uuid");
						Log.e(TAG, "targetFrom== "+targetFrom+"tempFrom== "+tempFrom);
						if(!targetFrom.equalsIgnoreCase(tempFrom)) {
							return true;
						}
					}
					if (targetObject.has("sportData")) {
			            targetData = targetObject.getJSONArray("sportData");				           	    
					}
					for (int i = 0;i < tempData.length(); i++) {
						JSONObject tempSportObject = (JSONObject) tempData.get(i);	
						if (tempSportObject.has("runData")) {
							JSONArray tempRunDataArray = tempSportObject.getJSONArray("runData");					
							for (int j = 0; j < tempRunDataArray.length(); j++) {
								JSONObject temp = (JSONObject) tempRunDataArray.get(j);			
								String tempIndex = "";
								String tempStartTime = "";
								String tempStep = "";
								String tempCalorie = "";
								String tempDistance = "";
								if (temp.has("index")) {
									 tempIndex = temp.getString("index");
								} else {
									return true;
								}
								if (temp.has("startTime")) {
									tempStartTime = temp.getString("startTime");
								}
								if (temp.has("step")) {
									tempStep = temp.getString("step");
								}
								if (temp.has("calorie")) {
									tempCalorie = temp.getString("calorie");
								}
								if (temp.has("distance")) {
									tempDistance = temp.getString("distance");
								}
								Log.e(TAG, "------tempIndex=="+tempIndex);
								for (int t = 0;t < targetData.length();t++) {
									JSONObject target = (JSONObject) targetData.get(t);	
									JSONArray targetRunDataArray = target.getJSONArray("runData");
									for (int k = 0; k < targetRunDataArray.length(); k++) {
										JSONObject targetOb = (JSONObject) targetRunDataArray.get(k);	
										String targetIndex = "";
										String targetStartTime = "";
										String targetStep = "";
										String targetCalorie = "";
										String targetDistance = "";
										if (targetOb.has("index")) {
											 targetIndex = targetOb.getString("index");
										} 
										if (targetOb.has("startTime")) {
											 targetStartTime = targetOb.getString("startTime");
										} 			
										Log.e(TAG, "------targetIndex=="+targetIndex);
										if (targetOb.has("step")) {
											targetStep = targetOb.getString("step");
										}
										if (targetOb.has("calorie")) {
											targetCalorie = targetOb.getString("calorie");
										}
										if (targetOb.has("distance")) {
											targetDistance = targetOb.getString("distance");
										}
										if (tempIndex.equalsIgnoreCase(targetIndex)&& tempStartTime.equalsIgnoreCase(targetStartTime)
												&& tempStep.equalsIgnoreCase(targetStep)&& tempCalorie.equalsIgnoreCase(targetCalorie)
												&& tempDistance.equalsIgnoreCase(targetDistance)) {
											return false;
										}
									}  
								} 
							}
						}		   
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}           
			}	
		}
		return true;
	}
	
	// 校验服务器中的数据中是否存在重复数据
	private boolean checkDataDuplicateFromServer(JSONArray tempData) {
		// Same result convention as checkDataDuplicate, but compared against the home table. For
		// each temp sport entry, the row for its "time" is looked up and its result.sport.runData
		// is parsed; every temp run entry is then matched on the same five fields. When that row
		// has no result.sport, getJSONArray throws and the method returns true.
		ContentResolver contentResolver = getContentResolver();
		for (int i = 0;i < tempData.length(); i++) {
			JSONObject tempSportObject = null;
			try {
				tempSportObject = (JSONObject) tempData.get(i);				
				String time = "";
				if (tempSportObject.has("time")) {
					time = tempSportObject.getString("time");
				}	
				Log.e(TAG," server "+ time);
				Cursor cursor = contentResolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "date =? ", new String[] { String.valueOf(time)}, null);	
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndexOrThrow("string");
						String buffer = cursor.getString(columnIndex);
						Log.e(TAG, " server buffer: " +time+" "+ buffer);
						JSONObject targetSportObject =new JSONObject(buffer);
						JSONObject ServerObject;
						JSONObject targetObject = new JSONObject();
						if (targetSportObject.has("result")) {
							ServerObject = targetSportObject.getJSONObject("result");
							if (ServerObject.has("sport")) {
								targetObject = ServerObject.getJSONObject("sport");							
							}
						}					
						for (int f = 0; f < tempData.length();f++) {
							JSONObject tempSportObject1 = (JSONObject) tempData.get(f);	
							if (tempSportObject1.has("runData")) {
								JSONArray tempRunDataArray = tempSportObject1.getJSONArray("runData");					
								for (int j = 0; j < tempRunDataArray.length(); j++) {
									JSONObject temp = (JSONObject) tempRunDataArray.get(j);			
									String tempIndex = "";
									String tempStartTime = "";
									if (temp.has("index")) {
										 tempIndex = temp.getString("index");
									} else {
										return true;
									}
									if (temp.has("startTime")) {
										tempStartTime = temp.getString("startTime");
									} 
									Log.e(TAG, "------tempIndex=="+tempIndex);
									String tempStep = "";
									String tempCalorie = "";
									String tempDistance = "";
									if (temp.has("index")) {
										tempIndex = temp.getString("index");
									}
									if (temp.has("startTime")) {
										tempStartTime = temp.getString("startTime");
									}
									if (temp.has("step")) {
										tempStep = temp.getString("step");
									}
									if (temp.has("calorie")) {
										tempCalorie = temp.getString("calorie");
									}
									if (temp.has("distance")) {
										tempDistance = temp.getString("distance");
									}
									JSONArray targetRunDataArray = targetObject.getJSONArray("runData");
									for (int k=0;k<targetRunDataArray.length();k++) {
										JSONObject targetOb = (JSONObject) targetRunDataArray.get(k);	
										String targetIndex = "";
										String targetStartTime = "";
										String targetStep = "";
										String targetCalorie = "";
										String targetDistance = "";
										if (targetOb.has("index")) {
											 targetIndex = targetOb.getString("index");
										} 
										if (targetOb.has("startTime")) {
											 targetStartTime = targetOb.getString("startTime");
										} 			
										Log.e(TAG, "------targetIndex=="+targetIndex);
										if (targetOb.has("step")) {
											targetStep = targetOb.getString("step");
										}
										if (targetOb.has("calorie")) {
											targetCalorie = targetOb.getString("calorie");
										}
										if (targetOb.has("distance")) {
											targetDistance = targetOb.getString("distance");
										}
										if (tempIndex.equalsIgnoreCase(targetIndex)&& tempStartTime.equalsIgnoreCase(targetStartTime)
												&& tempStep.equalsIgnoreCase(targetStep)&& tempCalorie.equalsIgnoreCase(targetCalorie)
												&& tempDistance.equalsIgnoreCase(targetDistance)) {
											return false;
										}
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
	
	/**
	 * Commands 12 and 22 take the image URL and server MD5 from the intent. Both must be
	 * non-empty, otherwise no download starts and no message is posted.
	 */
	protected void startOSImageDownLoad() {
		try {
			Bundle mBundle = currentIntent.getExtras();
			String firmwareUrl="";
			String firmwareMd5="";
			if (currentCommand == 12) {
				firmwareUrl = mBundle.getString(KEY_FIRMWARE_URL);
				firmwareMd5 = mBundle.getString(KEY_FIRMWARE_MD5_ON_SERVER);
			} else if (currentCommand == 22) {
				firmwareUrl = mBundle.getString(KEY_FIRMWARE_URL);
				firmwareMd5 = mBundle.getString(KEY_FIRMWARE_MD5_ON_SERVER);	
			}
			if (!TextUtils.isEmpty(firmwareUrl) && !TextUtils.isEmpty(firmwareMd5)) {
			 	new FirmwareDownloadThread(firmwareUrl, firmwareMd5).start();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Sends the downloaded files/firmware image. If the file does not exist, only the SENDING
	 * status is posted and no result follows.
	 */
	protected void sendFirmwareToDevice() {
		sendMessageToHandle(MESSAGE_FIRMWARE_SENDING);
		try {
			File dataDir = this.getFilesDir();
			File imageFile = new File(dataDir, "firmware");
			if (imageFile.exists()) {
				showProgressForSendImage();
				mService.sendUpdateImage(imageFile);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the server time with up to three attempts, 2 s apart, and returns 0 when all fail.
	 * Example: failures on attempts 1 and 2 each wait 2 s, and a failure on attempt 3 returns 0 at
	 * once. An interrupted wait after an exception ends the loop with 0.
	 */
	private class GetServerTimeTask extends AsyncTask<Void, Integer, Long> {

		@Override
		protected Long doInBackground(Void... params) {
			for (int i = 0; i < 3; i++) {
				try {					
					GetServerTimeReturn baseReturn = PYHHttpServerUtils.getServerTime();
	        		if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
	        			return Long.parseLong(baseReturn.getTime());
	        		} else if (i == 2) {
	        			return 0L;
	        		}
					Thread.sleep(2000);
					Log.e(TAG, "get server time fail retry" + (i + 1));
				} catch (Exception e) {
					e.printStackTrace();
					if (i == 2) {
	        			return 0L;
	        		}
					try {
						Thread.sleep(2000);
					} catch (Exception ex) {
						ex.printStackTrace();
						break;
					}
					Log.e(TAG, "get server time fail retry" + (i + 1));
				}
			}
			return 0L;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread. A positive time is sent as a Long in msg.obj;
			// 0 means failure.
			if (result > 0) {
				mHandler.obtainMessage(MESSAGE_GET_SERVER_TIME_SUCCESS, result).sendToTarget();
			} else {
				mHandler.sendEmptyMessage(MESSAGE_GET_SERVER_TIME_FAIL);
			}
		}
	}
	
	/**
	 * Downloads the image from "api/" plus the given URL on its own thread. The bytes are written
	 * to the private file "firmware", its MD5 is compared with the server's ignoring case, and
	 * success or failure goes to the handler. A null result or any exception counts as failure.
	 */
	private class FirmwareDownloadThread extends Thread {
		private String firmwareUrl;
		private String firmwareMd5;	
		
		public FirmwareDownloadThread(String firmwareUrl, String firmwareMd5) {
			this.firmwareUrl = firmwareUrl;
			this.firmwareMd5 = firmwareMd5;		
		}
		
		@Override
		public void run() {
			super.run();
			try {
				HttpResult<Asset> requrstResult = PYHHttpServerUtils.getDownloadFile("api/" + firmwareUrl, null);
				if (requrstResult == null || requrstResult.getValue() == null) {
					sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_FAIL);
					return;
				}	
				String md5 = "";
				// Mode 0 is Context.MODE_PRIVATE, which replaces any earlier image in the same
				// file.
				FileOutputStream fos = openFileOutput("firmware", 0);
				fos.write(requrstResult.getValue().getData());
				fos.flush();
				fos.close();
				File dataDir = getFilesDir();
				File imageFile = new File(dataDir, "firmware");
				if (imageFile.exists()) {
					md5 = Utils.fileToMD5(imageFile.getAbsolutePath());
				}
				Log.e(TAG, "server md5 = " + firmwareMd5 + " download md5 = " + md5);
				if (firmwareMd5.equalsIgnoreCase(md5)) {					
					sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS);
				} else {
					sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_FAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_FAIL);
			}
		}
	}
	
	/**
	 * AsyncTask form of the same download: params[0] is the URL and params[1] the expected MD5. It
	 * posts the DOWNLOADING status before starting and the result from onPostExecute.
	 */
	private class FirmwareDownloadTask extends AsyncTask<String, Integer, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();						
			sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOADING);	
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {			
				HttpResult<Asset> requrstResult = PYHHttpServerUtils.getDownloadFile("api/" + params[0], null);
				if (requrstResult == null || requrstResult.getValue() == null) {
					result = false;
				} else {
					String md5 = "";
					FileOutputStream fos = openFileOutput("firmware", 0);
					fos.write(requrstResult.getValue().getData());
					fos.flush();
					fos.close();
					File dataDir = getFilesDir();
					File imageFile = new File(dataDir, "firmware");
					if (imageFile.exists()) {
						md5 = Utils.fileToMD5(imageFile.getAbsolutePath());
					}
					Log.e(TAG, "server md5 = " + params[1] + " download md5 = " + md5);
					if (params[1].equalsIgnoreCase(md5)) {						
						result = true;
					} else {
						result = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}		
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_SUCCESS);
			} else {
				sendMessageToHandle(MESSAGE_FIRMWARE_DOWNLOAD_FAIL);
			}
		}

	}
}
