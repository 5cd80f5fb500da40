/*
 * Edits the single idle reminder alarm, the stored row with type 5 and aid 5, and sends it to the
 * wearable device. onCreate loads that row through DeviceAlarm, or defaults to 07:00 to 23:00 with
 * an interval of 15. It fills the views and snapshots the values into mTmpAlarmItem so later edits
 * can be detected. Pop-up pickers and SelectAlarmDate write into mAlarmItem, and getCurrentState
 * folds the on/off box and repeatString into it before any save or comparison. The save button
 * binds SyncBackground and stores to the database only when ACTION_SYNC_END reports success, while
 * leaving with changes broadcasts ACTION_WRITE_ALARM and stores the item marked as not yet on the
 * device.
 */
package com.mobile.chilinehealth.more;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.DeviceAlarm;
import com.mobile.chilinehealth.home.ActivityntervelPpickerPopWindow;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.SyncDialog;
import com.mobile.chilinehealth.view.WheelView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is the click listener for every picker button and the checked-change listener for
 * the on/off box; both dispatch on the view id.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AlarmSetIdleActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	protected static final String TAG = AlarmSetIdleActivity.class.getSimpleName();
	private ImageView backButton;
	private Button saveButton;
	private TextView alarmLabel;
	private CheckBox alarmOnOff;
	private TextView alarmSettingTextView;
	private TextView alarmStartTimeLabel;
	private TextView alarmStartTime;
	private TextView alarmEndTimeLabel;
	private TextView alarmEndTime;
	private TextView alarmRepeatLabel;
	private TextView alarmRepeat;
	private TextView intervelLabel;
	private TextView intervel;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ToggleButton repeat1;
	private ToggleButton repeat2;
	private ToggleButton repeat3;
	private ToggleButton repeat4;
	private ToggleButton repeat5;
	private ToggleButton repeat6;
	private ToggleButton repeat7;
	private String repeatString;

	private Dialog intervelSelectDialog;
	private LinearLayout mIntervelLayout;
	private LinearLayout mTimeLayout1;
	private LinearLayout mTimeLayout2;
	private Dialog mTimePicker1Dialog;
	private Dialog mTimePicker2Dialog;

	private WheelView mIntervelrWheelView;
	private WheelView mHourWheelView1;
	private WheelView mMinuteWheelView1;
	private WheelView mHourWheelView2;
	private WheelView mMinuteWheelView2;
	private TextView mTextViewIntervelDialogOk;
	private TextView mTextViewIntervelDialogCancel;
	private TextView mTextViewIntervelDialogOk2;
	private TextView mTextViewIntervelDialogCancel2;
	private TextView mTextViewIntervelDialogOk3;
	private TextView mTextViewIntervelDialogCancel3;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private int progress;

	private boolean backKeyTouched = false;
	private boolean bleSupport = false;

	/**
	 * Working copy edited by the screen; it is replaced by the stored row when one with aid 5 and
	 * type 5 exists, otherwise it stays a new item.
	 */
	private AlarmItem mAlarmItem;

	/**
	 * Type and aid that pick the idle alarm out of the rows DeviceAlarm returns; getCurrentState
	 * writes both back before every save.
	 */
	private static final int IDLE_ALARM_MODE = 5;
	private static final int IDLE_ALARM_AID = 5;
	/**
	 * Interval values and their labels are matched by index; both arrays are replaced from
	 * resources in onCreate, so the two resource arrays must have the same length and order.
	 */
	private int[] intervelValue = new int[8];
	private String[] intervelStrings = new String[8];

	/**
	 * Zero-padded labels 00..23 and 00..59 for the wheels; index i holds i, so parsing a label
	 * back gives its index.
	 */
	private String[] hourStrings = new String[24];
	private String[] minuteStrings = new String[60]; 

	/**
	 * Request codes routed in onActivityResult: 1 from tryToSetAlarm, 2 from startSync, 3 from the
	 * dynamic receiver's enable-Bluetooth request, 4 from the repeat-day screen.
	 */
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SET_TO_DEVICE = 2;
	private final int REQUEST_ENABLE_BT_MAIN = 3;
	private final int REQUEST_REPEAT = 4;
	/**
	 * Operation codes copied into mAlarmItem.mOption; only the update code is ever assigned in
	 * this class.
	 */
	private static final int ALARM_OPTION_INSERT = 0;
	private static final int ALARM_OPTION_UPDATE = 1;
	private static final int ALARM_OPTION_DELETE = 2;

	private int mOption = ALARM_OPTION_UPDATE;
	private TimePicker mTimePicker1;
	private TimePicker mTimePicker2;
	/**
	 * Two-digit formatter used for every hh:mm label, so 7 becomes 07.
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	/**
	 * Start and end as minutes since midnight, kept beside mAlarmItem for the start-before-end
	 * check; 07:30 is 450.
	 */
	private int startTime = 0;
	private int endTime = 0;
	/**
	 * Snapshot of the last loaded or saved values; compare against it decides whether leaving the
	 * screen must save.
	 */
	private AlarmItem mTmpAlarmItem;
	private SyncBackground mSyncBackgroundService;
	/**
	 * True from service connection until hideSyncProgress runs at sync end.
	 */
	private boolean syncing = false;
	/**
	 * Guards syncProgressReceiver so it is registered at most once, and so onDestroy unregisters
	 * it only if it was registered.
	 */
	private boolean receiverRegisted = false;

	/**
	 * Interval picker pop-up, built on the first tap and reused after that.
	 */
	ActivityntervelPpickerPopWindow popWindow;
	/**
	 * Built in initCallBack and hooked to weekCallBackInterface, which writes the chosen interval.
	 */
	private ActivityntervelPpickerPopWindow weekPopWindow;
	/**
	 * Built lazily on the first tap with the label's time at that moment; later openings reuse the
	 * same instance.
	 */
	private TimeSelectPopWindow startTimeSelectPopWindow, endTimeSelectPopWindow;

	/**
	 * 绑定到服务
	 */
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		// Runs after bindService in syncInBackground; setSyncCommand must come before startSync so
		// the service already holds the command-7 intent with mAlarmItem when the sync begins.
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) arg1)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		// Only logs; the service field is cleared in the ACTION_SYNC_END branch of
		// syncProgressReceiver.
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

	};

	/**
	 * 同步服务返回的广播
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// End of a sync started by this screen: progress resets to 0 and the service is
			// unbound. Only a true "result" extra leads to saveToDataBase, so the database changes
			// only after the device accepted the alarm.
			if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				try {
					hideSyncProgress();
					progress = 0;
					syncProgressText.setText(new StringBuilder(String.valueOf(progress)).toString());
					if (mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
					boolean result = intent.getExtras().getBoolean("result");
					if (result) {
						if (saveToDataBase()) {
							Toast.makeText(AlarmSetIdleActivity.this,
									R.string.sync_to_device_success,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AlarmSetIdleActivity.this,
									R.string.sync_to_device_fail,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						setAlarmFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
				int value = intent.getExtras().getInt("VALUE");
				// Progress only moves forward, so a late 40 arriving after 55 is ignored;
				// setImageLevel drives the drawable's fill.
				if (value > progress) {
					progress = value;
					syncProgress.setImageLevel(progress);
					syncProgressText.setText(new StringBuilder(String.valueOf(progress)).toString());
					Log.e(TAG, "progress = " + value);
				}
			} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
				// Device connected: the connect bar is shown while data is written.
				showSyncProgress();
			}
		}
	};

	/**
	 * Registered in onResume and removed in onPause, so it updates views only while the screen is
	 * visible. It reacts only to broadcasts whose "command" extra is 7, the command this screen
	 * sends with the alarm.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Bundle mBundle = arg1.getExtras();
			int commandId = mBundle.getInt("command");
			if (commandId==7) {
				// Device found: the scanning bar gives way to the connecting bar.
				if (arg1.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
				} else if (arg1.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
					// Device not found: the warning line keeps showing, now with the failure text,
					// and a dialog explains.
					alarmSettingTextView.setText(getResources().getString(R.string.alarm_chang_save_fail));
					Utils.showDeviceNotFoundDialog(AlarmSetIdleActivity.this, 2);
				} else if (arg1.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS)) {

				} else if (arg1.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					// Sync end for command 7: both bars hide; on success the pending-change
					// warning hides too, otherwise it shows the failure text.
					boolean result = mBundle.getBoolean("result");
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					if (result) {
						alarmSettingTextView.setVisibility(View.GONE);
					} else {
						alarmSettingTextView.setText(getResources().getString(R.string.alarm_chang_save_fail));
					}
				} else if (arg1.getAction().equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
					alarmSettingTextView.setText(getResources().getString(R.string.alarm_chang_save_fail));
					Utils.showConnectTimeoutDialog(AlarmSetIdleActivity.this);
				} else if (arg1.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
					alarmSettingTextView.setVisibility(View.GONE);
					Utils.showDeviceBondedByOthersDialog(AlarmSetIdleActivity.this);
				} else if (arg1.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)) {
					Utils.showDeviceNotBondedDialog(AlarmSetIdleActivity.this);
				} else if (arg1.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
					// The sync side asks for Bluetooth; the user's answer comes back under
					// REQUEST_ENABLE_BT_MAIN and is relayed by broadcast in onActivityResult.
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent,
							REQUEST_ENABLE_BT_MAIN);
				}else if (arg1.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
					// OTG not supported: a dialog is shown and all progress views are hidden.
					String otgNoteMsgString=getString(R.string.otg_not_supported_warning_1);
					Utils.showOTGNotSupportDialog(AlarmSetIdleActivity.this,otgNoteMsgString);
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					alarmSettingTextView.setVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * Registered from onCreate to onDestroy, not per resume, so a not-paired report clears the
	 * progress views even while the screen is paused.
	 */
	private BroadcastReceiver mStaticReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)) {
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Consumes touches on the editable views while MyApplication.syncing is set, so nothing can
	 * change mid-sync; returning false otherwise lets the normal click run.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			boolean handle=false;
			if (MyApplication.syncing) {
				showToastIsSyncing();
				handle=true;
			}
			return handle;
		}
	};

	/**
	 * Builds the screen from the stored idle alarm and prepares the pickers and dialogs. If the
	 * stored alarm has not yet reached the device, it resumes that write or shows its progress.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_set_idle);

		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		saveButton = (Button) findViewById(R.id.alarm_save_button);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText(new StringBuilder(String.valueOf(progress)).toString());

		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmStartTimeLabel = (TextView) findViewById(R.id.alarm_idle_start_time_label);
		alarmStartTime = (TextView) findViewById(R.id.alarm_idle_start_time);
		alarmEndTimeLabel = (TextView) findViewById(R.id.alarm_idle_end_time_label);
		alarmEndTime = (TextView) findViewById(R.id.alarm_idle_end_time);
		alarmRepeatLabel = (TextView) findViewById(R.id.alarm_repeat_label);
		alarmRepeat = (TextView) findViewById(R.id.alarm_repeat_time);
		intervelLabel = (TextView) findViewById(R.id.alarm_idle_intervel_label);
		intervel = (TextView) findViewById(R.id.alarm_idle_intervel);
		alarmSettingTextView = (TextView) findViewById(R.id.alarm_setting_warning);
		repeat1 = (ToggleButton) findViewById(R.id.toggleButton11);
		repeat2 = (ToggleButton) findViewById(R.id.toggleButton12);
		repeat3 = (ToggleButton) findViewById(R.id.toggleButton13);
		repeat4 = (ToggleButton) findViewById(R.id.toggleButton14);
		repeat5 = (ToggleButton) findViewById(R.id.toggleButton15);
		repeat6 = (ToggleButton) findViewById(R.id.toggleButton16);
		repeat7 = (ToggleButton) findViewById(R.id.toggleButton17);

		alarmOnOff.setOnCheckedChangeListener(this);

		alarmStartTime.setOnClickListener(this);
		alarmEndTime.setOnClickListener(this);
		intervel.setOnClickListener(this);
		alarmRepeat.setOnClickListener(this);

		// Cached for saveTheChangeInbackground and for the pending-write check at the end of
		// onCreate.
		bleSupport = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
		mTimePicker1 = new TimePicker(this);
		mTimePicker2 = new TimePicker(this);
		mTimePicker1.setIs24HourView(true);
		mTimePicker2.setIs24HourView(true);
		mAlarmItem = new AlarmItem();
		mTmpAlarmItem = new AlarmItem();
		// Loads all stored alarms; the loop keeps the first with aid 5 and type 5, and if none
		// matches mAlarmItem stays the fresh item.
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		int index = 0;
		for (; index < mDeviceAlarm.list.size(); index++) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(index);
			if (alarmItem.mAid == IDLE_ALARM_AID
					&& alarmItem.mType == IDLE_ALARM_MODE) {
				mAlarmItem = alarmItem;
				mOption = ALARM_OPTION_UPDATE;
				break;
			}
		}

		// A fresh item, one with no positive row id, gets the default window 07:00 to 23:00.
		if (mAlarmItem._id <= 0) {
			mAlarmItem.mStartH = 7;
			mAlarmItem.mStartM = 0;
			mAlarmItem.mEndH = 23;
			mAlarmItem.mEndM = 0;
		}
		mDeviceAlarm.close();

		alarmStartTime.setText(new StringBuilder(
				String.valueOf(mDecimalFormat.format(mAlarmItem.mStartH)))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem.mStartM))
				.toString());
		// Minutes since midnight for the range checks; 07:00 gives 420 and 23:00 gives 1380.
		startTime = (mAlarmItem.mStartH * 60) + mAlarmItem.mStartM;

		alarmEndTime.setText(new StringBuilder(
				String.valueOf(mDecimalFormat.format(mAlarmItem.mEndH)))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem.mEndM)).toString());
		endTime = (mAlarmItem.mEndH * 60) + mAlarmItem.mEndM;

		// State 1 means on; the same flag enables or greys out the other views.
		if (mAlarmItem.mState == 1) {
			alarmOnOff.setChecked(true);
			changeTextColor(true);
		} else {
			alarmOnOff.setChecked(false);
			changeTextColor(false);
		}
		// The touch guard goes on every editable view, so edits are refused while a sync runs.
		alarmOnOff.setOnTouchListener(mOnTouchListener);
		intervel.setOnTouchListener(mOnTouchListener);
		alarmStartTime.setOnTouchListener(mOnTouchListener);
		alarmEndTime.setOnTouchListener(mOnTouchListener);
		repeat1.setOnTouchListener(mOnTouchListener);
		repeat2.setOnTouchListener(mOnTouchListener);
		repeat3.setOnTouchListener(mOnTouchListener);
		repeat4.setOnTouchListener(mOnTouchListener);
		repeat5.setOnTouchListener(mOnTouchListener);
		repeat6.setOnTouchListener(mOnTouchListener);
		repeat7.setOnTouchListener(mOnTouchListener);

		// Bit layout of mRepeat: 0x40 down to 0x02 drive toggles 2 to 7, and 0x01 drives toggle 1;
		// 0x80 is the any-day flag that getCurrentState sets.
		repeat1.setChecked((mAlarmItem.mRepeat & 1) != 0);
		repeat2.setChecked((mAlarmItem.mRepeat & 0x40) != 0);
		repeat3.setChecked((mAlarmItem.mRepeat & 0x20) != 0);
		repeat4.setChecked((mAlarmItem.mRepeat & 0x10) != 0);
		repeat5.setChecked((mAlarmItem.mRepeat & 0x08) != 0);
		repeat6.setChecked((mAlarmItem.mRepeat & 0x04) != 0);
		repeat7.setChecked((mAlarmItem.mRepeat & 0x02) != 0);

		mTimePicker1.setCurrentHour(mAlarmItem.mStartH);
		mTimePicker1.setCurrentMinute(mAlarmItem.mStartM);
		mTimePicker2.setCurrentHour(mAlarmItem.mEndH);
		mTimePicker2.setCurrentMinute(mAlarmItem.mEndM);
		// repeatString has one character per bit from 0x40 down to 0x01, so mRepeat 0xC1 (0x80,
		// 0x40 and 0x01) gives "1000001". SelectAlarmDate edits this string and getCurrentState
		// reads it back.
		StringBuilder sb = new StringBuilder();
		sb.append((mAlarmItem.mRepeat & 0x40) != 0 ? 1 : 0)
				.append((mAlarmItem.mRepeat & 0x20) != 0 ? 1 : 0)
				.append((mAlarmItem.mRepeat & 0x10) != 0 ? 1 : 0)
				.append((mAlarmItem.mRepeat & 0x08) != 0 ? 1 : 0)
				.append((mAlarmItem.mRepeat & 0x04) != 0 ? 1 : 0)
				.append((mAlarmItem.mRepeat & 0x02) != 0 ? 1 : 0)
				.append((mAlarmItem.mRepeat & 0x01) != 0 ? 1 : 0);
		repeatString = sb.toString();
		LogUtils.logDebug("kimo", repeatString);
		setDate(alarmRepeat, repeatString);

		// Filled before initTimeSelect, which builds its wheel adapters over these arrays.
		for (index = 0; index < 24; index++) {
			hourStrings[index] = mDecimalFormat.format(index);
		}
		for (index = 0; index < 60; index++) {
			minuteStrings[index] = mDecimalFormat.format(index);
		}

		// Resource arrays replace the default ones; index i of the values matches index i of the
		// labels.
		intervelValue = getResources().getIntArray(
				R.array.idle_alarm_intervel_values);
		intervelStrings = getResources().getStringArray(
				R.array.idle_alarm_intervel_strings);

		// An interval of 0 becomes 15. The label is set only if the value appears in the resource
		// list; otherwise it keeps its layout text.
		if (mAlarmItem.mInterval == 0) {
			mAlarmItem.mInterval = 15;
		}
		for (index = 0; index < intervelValue.length; index++) {
			if (mAlarmItem.mInterval == intervelValue[index]) {
				intervel.setText(intervelStrings[index]);
				break;
			}
		}

		// Snapshot taken after the defaults and the interval fallback are applied; checkIfChanged
		// compares against it.
		storeToTmp(mTmpAlarmItem, mAlarmItem);
		// initIntervelSelect and initTimeSelect must run before the dialogs below, because the
		// dialogs take the layouts they inflate.
		initCallBack();
		initIntervelSelect();
		intervelSelectDialog = new Dialog(this, R.style.DialogThrans);
		intervelSelectDialog.setContentView(mIntervelLayout);
		ViewGroup.LayoutParams params = intervelSelectDialog.getWindow()
				.getAttributes();
		// Dialog width is the screen width less 60 pixels; a 720-wide screen gives 660.
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		intervelSelectDialog.getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params);

		initTimeSelect();
		mTimePicker1Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker1Dialog.setContentView(mTimeLayout1);
		ViewGroup.LayoutParams params2 = mTimePicker1Dialog.getWindow()
				.getAttributes();
		params2.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker1Dialog.getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params2);

		mTimePicker2Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker2Dialog.setContentView(mTimeLayout2);
		ViewGroup.LayoutParams params3 = mTimePicker2Dialog.getWindow()
				.getAttributes();
		params3.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker2Dialog.getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params3);

		registerStaticReceiver();
		// A row marked as already on the device, or with id 0, needs nothing more; any other
		// stored row still has to reach the device.
		if ((mAlarmItem.mSetToDevice == 1) || (mAlarmItem._id == 0)) {
			alarmSettingTextView.setVisibility(View.GONE);
		} else {
			boolean otg = getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
			// The transport preference defaults to BLE. The write proceeds only if the chosen way
			// is available here: the BLE feature for the BLE way, or USB host for the USB way.
			int usbWay = new SharedPreferencesSettings(this).getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
					DataHandleService.SYNC_BY_BLE);
			if ((usbWay == DataHandleService.SYNC_BY_BLE && bleSupport) 
					|| (usbWay == DataHandleService.SYNC_BY_USB && otg)) {
				// When no sync is running, the write starts now and the scanning bar shows. When
				// command 7 is already running, the bars mirror whether the device has been found.
				if (!MyApplication.syncing) {
					saveTheChangeInbackground();
					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					alarmSettingTextView.setVisibility(View.VISIBLE);
				} else {
					if (MyApplication.runningCommand == 7) {
						if (MyApplication.deviceFound) {
							scanProgress.setVisibility(View.GONE);
							connectProgress.setVisibility(View.VISIBLE);
						} else {
							scanProgress.setVisibility(View.VISIBLE);
							connectProgress.setVisibility(View.GONE);
						}
						alarmSettingTextView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Paired with registerDynamicReceiver in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerDynamicReceiver();
	}

	/**
	 * Unbinds and unregisters what was set up; exceptions from these calls are caught and printed,
	 * so teardown never throws.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mSyncBackgroundService != null) {
				unbindService(bgSyncServiceConnection);
			}
			if (receiverRegisted) {
				unregisterReceiver(syncProgressReceiver);
			}
			unregisterReceiver(mStaticReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared failure toast, used for a false sync result and for result code 1 from SyncDialog.
	 */
	private void setAlarmFail() {
		Toast.makeText(this, R.string.sync_to_device_fail, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Starts the device write if Bluetooth is on; otherwise it asks the user to enable it, and
	 * onActivityResult continues under REQUEST_ENABLE_BT. Always returns true, whatever happens
	 * next.
	 */
	protected boolean tryToSetAlarm() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			syncInBackground();
		} else {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}

		return true;
	}

	/**
	 * Single click handler for the screen and all pickers, split by view id. The two time dialogs
	 * share button ids, so their ok and cancel branches check which dialog is showing.
	 */
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.textview_dialog_cancel:
			try {
				intervelSelectDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The wheel index picks both the value and the label from the matched arrays.
		case R.id.textview_dialog_ok:
			try {
				int index = mIntervelrWheelView.getCurrentItem();
				mAlarmItem.mInterval = intervelValue[index];
				intervel.setText(intervelStrings[index]);
				intervelSelectDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Toolbar back saves pending changes in the background unless the hardware back already
		// did, then closes the screen.
		case R.id.alarm_back_button:
			if (!backKeyTouched) {
				if ((checkIfChanged())) {
					saveTheChangeInbackground();
				}
			}
			finish();
			break;
		// Save is refused while any sync runs. Otherwise it folds the view state into mAlarmItem,
		// requires BLE and starts the bound-service write, whose result arrives in
		// syncProgressReceiver.
		case R.id.alarm_save_button:
			if (!MyApplication.syncing) {
				if (!receiverRegisted) {
					registerSyncReceiver();
				}
				getCurrentState();
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					Utils.showSingleChoiceDialog(this, null,
							getString(R.string.alarm_ble_not_supported_warning),
							getString(R.string.dialog_confirm_text));
					break;
				}
				Log.e(TAG, "tryToSetAlarm");
				tryToSetAlarm();
			} else {
				String msg = getString(R.string.toast_message_syncing);
				// The syncing message is a format string filled with the current progress.
				msg = String.format(msg, MyApplication.mProgress);
				Utils.showToast(this, msg);
			}
			break;
		case R.id.alarm_idle_intervel:
			// The string passed to the pop-up is the current time in yyyyMMddHHmmss form.
			Date date = new Date();
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			String labelString=getApplicationContext().getString(R.string.alarm_idle_select_intervel_label);

			if (popWindow == null) {
				popWindow = new ActivityntervelPpickerPopWindow(AlarmSetIdleActivity.this, df.format(date), labelString);
			}
			// The window is dimmed to half opacity while the pop-up is up; the dismiss listener
			// restores full opacity.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);

			popWindow.showAtLocation((View) findViewById(R.id.relativeLayout1),
					Gravity.BOTTOM, 0, 0);
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp2 = getWindow().getAttributes();
					lp2.alpha = 1f;
					getWindow().setAttributes(lp2);

				}
			});
			break;
		case R.id.alarm_idle_start_time:

			// The first opening creates the pop-up seeded with the label's hh:mm and hooks
			// timeCallBackInterface; later openings reuse it.
			if (startTimeSelectPopWindow == null) {
				date = new Date();
				df = new SimpleDateFormat("yyyyMMddHHmmss");
				startTimeSelectPopWindow = new TimeSelectPopWindow(AlarmSetIdleActivity.this, df.format(date),TimeSelectPopWindow.START_TIME_TYPE,alarmStartTime.getText().toString());
				startTimeSelectPopWindow
				.TimeRigisterOnclick(timeCallBackInterface);
			}
			WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 0.5f;
			getWindow().setAttributes(lp1);

			startTimeSelectPopWindow.showAtLocation((View) findViewById(R.id.relativeLayout1),
					Gravity.BOTTOM, 0, 0);
			startTimeSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp2 = getWindow().getAttributes();
					lp2.alpha = 1f;
					getWindow().setAttributes(lp2);

				}
			});
			break;
		case R.id.alarm_idle_end_time:
			// Same as the start time, but with END_TIME_TYPE so the callback takes the end branch.
			if (endTimeSelectPopWindow == null) {
				date = new Date();
				df = new SimpleDateFormat("yyyyMMddHHmmss");
				endTimeSelectPopWindow = new TimeSelectPopWindow(AlarmSetIdleActivity.this, df.format(date),TimeSelectPopWindow.END_TIME_TYPE,alarmEndTime.getText().toString());

				endTimeSelectPopWindow
				.TimeRigisterOnclick(timeCallBackInterface);
			}

			WindowManager.LayoutParams lp2 = getWindow().getAttributes();
			lp2.alpha = 0.5f;
			getWindow().setAttributes(lp2);
			endTimeSelectPopWindow.showAtLocation((View) findViewById(R.id.relativeLayout1),
					Gravity.BOTTOM, 0, 0);
			endTimeSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp2 = getWindow().getAttributes();
					lp2.alpha = 1f;
					getWindow().setAttributes(lp2);

				}
			});
			break;
		case R.id.alarm_repeat_time:

			// Repeat days are edited on SelectAlarmDate, which receives the current
			// seven-character string; its result returns under REQUEST_REPEAT.
			Intent intent=new Intent(AlarmSetIdleActivity.this,SelectAlarmDate.class);
			intent.putExtra("title", getApplicationContext().getString(R.string.alarm_idle_title));
			intent.putExtra("value", repeatString);
			startActivityForResult(intent, REQUEST_REPEAT);

			break;
		case R.id.textview_dialog_cancel2:
			try {
				if (mTimePicker1Dialog.isShowing()) {
					mTimePicker1Dialog.dismiss();
				} else if (mTimePicker2Dialog.isShowing()) {
					mTimePicker2Dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_dialog_ok2:
			try {
				if (mTimePicker1Dialog.isShowing()) {
					// A start is accepted unless an end is set and is not after it. With end 23:00
					// (1380), 23:30 (1410) is refused with a toast and the dialog stays open.
					int indexHour = mHourWheelView1.getCurrentItem();
					int indexMinute = mMinuteWheelView1.getCurrentItem();
					int startTmp = (indexHour * 60) + indexMinute;
					if (endTime != 0 && endTime <= startTmp) {
						Utils.showToast(
								this,
								getString(R.string.activity_remind_time_error));
					} else {
						startTime = startTmp;
						mAlarmItem.mStartH = Integer
								.parseInt(hourStrings[indexHour]);
						mAlarmItem.mStartM = Integer
								.parseInt(minuteStrings[indexMinute]);
						String timeString = new StringBuilder(
								String.valueOf(mDecimalFormat
										.format(mAlarmItem.mStartH)))
								.append(":")
								.append(mDecimalFormat
										.format(mAlarmItem.mStartM)).toString();
						alarmStartTime.setText(timeString);
						mTimePicker1Dialog.dismiss();
					}
				} else if (mTimePicker2Dialog.isShowing()) {
					// The end must be strictly after the start. With start 07:00 (420), an end of
					// 07:00 is refused; unlike the start branch, there is no exception when the
					// other value is 0.
					int indexHour = mHourWheelView2.getCurrentItem();
					int indexMinute = mMinuteWheelView2.getCurrentItem();
					int endTmp = (indexHour * 60) + indexMinute;
					if (endTmp <= startTime) {
						Utils.showToast(
								this,
								getString(R.string.activity_remind_time_error));
					} else {
						endTime = endTmp;
						mAlarmItem.mEndH = Integer
								.parseInt(hourStrings[indexHour]);
						mAlarmItem.mEndM = Integer
								.parseInt(minuteStrings[indexMinute]);
						String timeString = new StringBuilder(
								String.valueOf(mDecimalFormat
										.format(mAlarmItem.mEndH)))
								.append(":")
								.append(mDecimalFormat.format(mAlarmItem.mEndM))
								.toString();
						alarmEndTime.setText(timeString);
						mTimePicker2Dialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Toggling the box only enables or disables the views; getCurrentState reads its state back
	 * later.
	 */
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (arg0.getId() == R.id.alarm_on_off_checkBox1) {
			changeTextColor(arg1);
		}
	}

	private void changeTextColor(boolean on) {
		alarmLabel.setEnabled(on);
		alarmStartTimeLabel.setEnabled(on);
		alarmStartTime.setEnabled(on);
		alarmEndTimeLabel.setEnabled(on);
		alarmEndTime.setEnabled(on);
		alarmRepeatLabel.setEnabled(on);
		alarmRepeat.setEnabled(on);
		intervelLabel.setEnabled(on);
		intervel.setEnabled(on);
		repeat1.setEnabled(on);
		repeat2.setEnabled(on);
		repeat3.setEnabled(on);
		repeat4.setEnabled(on);
		repeat5.setEnabled(on);
		repeat6.setEnabled(on);
		repeat7.setEnabled(on);
	}

	/**
	 * Handles four request codes, each branch checking its own code independently.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				syncInBackground();
			}
		}
		// Answer to the enable request raised by the sync side, relayed by broadcast; a refusal
		// also hides the progress views.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == Activity.RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		}
		// Result extra 0 means written and 1 means failed; a missing extra reads as -1 and does
		// nothing.
		if (requestCode == REQUEST_SET_TO_DEVICE && resultCode == Activity.RESULT_OK) {
			int result = data.getIntExtra("result", -1);
			if (result == 0) {
				if (saveToDataBase()) {
					Toast.makeText(this, R.string.sync_to_device_success,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.sync_to_device_fail,
							Toast.LENGTH_SHORT).show();
				}
			} else if (result == 1) {
				setAlarmFail();
			}
		}
		// The repeat screen reports with result code 5 and the new string under "date"; only
		// repeatString and the label change here, and mRepeat is rebuilt later by getCurrentState.
		if(requestCode==REQUEST_REPEAT&& resultCode==5){
			repeatString = data.getStringExtra("date");
		     LogUtils.logDebug(repeatString);
			setDate(alarmRepeat, repeatString);
		}
	}

	/**
	 * Copies the view state into mAlarmItem: identity, on/off, option and repeat mask. Times and
	 * interval are written directly by the pickers, so they are not touched here. Runs before
	 * every save and every change check.
	 */
	private void getCurrentState() {
		mAlarmItem.mType = IDLE_ALARM_MODE;
		mAlarmItem.mAid = IDLE_ALARM_AID;
		mAlarmItem.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem.mOption = mOption;
		boolean[] repeatBit = new boolean[8];

		repeatBit[1] = repeat2.isChecked();
		repeatBit[2] = repeat3.isChecked();
		repeatBit[3] = repeat4.isChecked();
		repeatBit[4] = repeat5.isChecked();
		repeatBit[5] = repeat6.isChecked();
		repeatBit[6] = repeat7.isChecked();
		repeatBit[7] = repeat1.isChecked();

		// These assignments come after the toggle reads, so the mask is built from repeatString;
		// character i sets bit 1 << (6 - i).
		repeatBit[1]=repeatString.charAt(0)=='1';
		repeatBit[2]=repeatString.charAt(1)=='1';
		repeatBit[3]=repeatString.charAt(2)=='1';
		repeatBit[4]=repeatString.charAt(3)=='1';
		repeatBit[5]=repeatString.charAt(4)=='1';
		repeatBit[6]=repeatString.charAt(5)=='1';
		repeatBit[7]=repeatString.charAt(6)=='1';

		int repeat = 0;

		// Index 1 adds 1 << 6 = 0x40 and index 7 adds 1 << 0 = 0x01, and any set day also raises
		// 0x80. For example, "1000001" gives 0x40 + 0x01 + 0x80 = 0xC1, and "0000000" gives 0.
		for (int index = 1; index < repeatBit.length; index++) {
			if (repeatBit[index]) {
				repeatBit[0] = true;
				repeat += (1 << (8 - index - 1));
			}
		}
		if (repeatBit[0]) {
			repeat += 0x80;
		}

		mAlarmItem.mRepeat = repeat;
	}

	/**
	 * Foreground write path: SyncDialog gets command 7 and the alarm, and reports back under
	 * REQUEST_SET_TO_DEVICE.
	 */
	private boolean startSync() {
		Intent syncIntent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 7);
		bundle.putSerializable("alarm1", mAlarmItem);
		syncIntent.putExtras(bundle);
		startActivityForResult(syncIntent, REQUEST_SET_TO_DEVICE);
		return true;
	}

	/**
	 * Writes mAlarmItem through DeviceAlarm, then refreshes the snapshot so the saved values no
	 * longer count as changes; the snapshot is refreshed even when setAlarm returns false.
	 */
	protected boolean saveToDataBase() {
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		boolean result = mDeviceAlarm.setAlarm(mAlarmItem);
		mDeviceAlarm.close();
		storeToTmp(mTmpAlarmItem, mAlarmItem);
		return result;
	}

	/**
	 * Builds the interval wheel dialog content; intervelStrings must already be loaded from
	 * resources, since the adapter wraps that array.
	 */
	private void initIntervelSelect() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		mIntervelLayout = (LinearLayout) mInflater.inflate(
				R.layout.alarm_intervel_select, null);
		mIntervelrWheelView = (WheelView) mIntervelLayout
				.findViewById(R.id.intervel_wheel);
		mTextViewIntervelDialogOk = (TextView) mIntervelLayout
				.findViewById(R.id.textview_dialog_ok);
		mTextViewIntervelDialogCancel = (TextView) mIntervelLayout
				.findViewById(R.id.textview_dialog_cancel);

		ArrayWheelAdapter<String> intervelAdapter = new ArrayWheelAdapter<String>(
				intervelStrings);
		mIntervelrWheelView.setAdapter(intervelAdapter);

		mTextViewIntervelDialogOk.setOnClickListener(this);
		mTextViewIntervelDialogCancel.setOnClickListener(this);
	}

	/**
	 * Inflates the time layout twice, once for the start and once for the end, each with hour and
	 * minute wheels over the shared label arrays. Both copies use the same button ids, which
	 * onClick resolves by checking which dialog is showing.
	 */
	private void initTimeSelect() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		mTimeLayout1 = (LinearLayout) mInflater.inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView1 = (WheelView) mTimeLayout1.findViewById(R.id.hour_wheel);
		mMinuteWheelView1 = (WheelView) mTimeLayout1
				.findViewById(R.id.minute_wheel);
		ArrayWheelAdapter<String> hourAdapter1 = new ArrayWheelAdapter<String>(
				hourStrings);
		mHourWheelView1.setAdapter(hourAdapter1);
		ArrayWheelAdapter<String> minuteAdapter1 = new ArrayWheelAdapter<String>(
				minuteStrings);
		mMinuteWheelView1.setAdapter(minuteAdapter1);

		mTimeLayout2 = (LinearLayout) mInflater.inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView2 = (WheelView) mTimeLayout2.findViewById(R.id.hour_wheel);
		mMinuteWheelView2= (WheelView) mTimeLayout2
				.findViewById(R.id.minute_wheel);
		ArrayWheelAdapter<String> hourAdapter2 = new ArrayWheelAdapter<String>(
				hourStrings);
		mHourWheelView2.setAdapter(hourAdapter2);
		ArrayWheelAdapter<String> minuteAdapter2 = new ArrayWheelAdapter<String>(
				minuteStrings);
		mMinuteWheelView2.setAdapter(minuteAdapter2);

		mTextViewIntervelDialogOk2 = (TextView) mTimeLayout1
				.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel2 = (TextView) mTimeLayout1
				.findViewById(R.id.textview_dialog_cancel2);

		mTextViewIntervelDialogOk2.setOnClickListener(this);
		mTextViewIntervelDialogCancel2.setOnClickListener(this);

		mTextViewIntervelDialogOk3 = (TextView) mTimeLayout2
				.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel3 = (TextView) mTimeLayout2
				.findViewById(R.id.textview_dialog_cancel2);

		mTextViewIntervelDialogOk3.setOnClickListener(this);
		mTextViewIntervelDialogCancel3.setOnClickListener(this);
	}

	/**
	 * Positions the wheels at the stored start; the wheel index equals the hour or minute because
	 * the label arrays are index-aligned.
	 */
	private void setCurrentIndexs1() {
		try {
			mHourWheelView1.setCurrentItem(mAlarmItem.mStartH);
			mMinuteWheelView1.setCurrentItem(mAlarmItem.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCurrentIndexs2() {
		try {
			mHourWheelView2.setCurrentItem(mAlarmItem.mEndH);
			mMinuteWheelView2.setCurrentItem(mAlarmItem.mEndM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies only the fields used for change detection and identity; _id and mSetToDevice are not
	 * copied.
	 */
	private void storeToTmp(AlarmItem tmp, AlarmItem src) {
		tmp.mAid = src.mAid;
		tmp.mStartH = src.mStartH;
		tmp.mStartM = src.mStartM;
		tmp.mEndH = src.mEndH;
		tmp.mEndM = src.mEndM;
		tmp.mInterval = src.mInterval;
		tmp.mRepeat = src.mRepeat;
		tmp.mOption = src.mOption;
		tmp.mState = src.mState;
		tmp.mType = src.mType;
	}

	/**
	 * True when the current view state matches the snapshot; it refreshes mAlarmItem first through
	 * getCurrentState.
	 */
	private boolean checkIfSaved() {
		boolean result = true;
		getCurrentState();
		result = (result && compare(mTmpAlarmItem, mAlarmItem));
		return result;
	}

	/**
	 * Compares start, end, interval, repeat mask and on/off state; aid, type and option are
	 * ignored.
	 */
	private boolean compare(AlarmItem tmp, AlarmItem src) {
		boolean result = (tmp.mStartH == src.mStartH)
				&& (tmp.mStartM == src.mStartM) && (tmp.mEndH == src.mEndH)
				&& (tmp.mEndM == src.mEndM) && (tmp.mInterval == src.mInterval)
				&& (tmp.mRepeat == src.mRepeat) && (tmp.mState == src.mState);
		if (!result) {
			Log.e(TAG, "compare false");
		}
		return result;
	}

	/**
	 * Same steps as the save button; this is the keep-changes choice of showAlarmNotSaveDialog.
	 */
	private void saveTheChange() {
		if (!MyApplication.syncing) {
			if (!receiverRegisted) {
				registerSyncReceiver();
			}
			getCurrentState();
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				Utils.showSingleChoiceDialog(this, null,
						getString(R.string.alarm_ble_not_supported_warning),
						getString(R.string.dialog_confirm_text));
			} else {
				tryToSetAlarm();
			}
		} else {
			Utils.showToast(getApplicationContext(), Utils.getSyncWarning(this));
		}
	}

	/**
	 * Listens for end, progress and connected broadcasts from SyncBackground; unregistered in
	 * onDestroy.
	 */
	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	/**
	 * An empty ring serial starts SyncDialog with command 0 instead of writing. Otherwise, binding
	 * SyncBackground leads to onServiceConnected, which starts the write.
	 */
	private void syncInBackground() {
		if ((Utils.getRingSn()).isEmpty()) {
			Intent intentpair=new Intent(this, SyncDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
		} else {
			try {
				Intent syncIntent = new Intent(this, SyncBackground.class);
				bindService(syncIntent, bgSyncServiceConnection,
						Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hands the service the same command-7 intent that the background broadcast uses, carrying
	 * mAlarmItem as "alarm1".
	 */
	private void setSyncCommand() {
		try {
			Intent alarmIntent = new Intent();
			Bundle extras = new Bundle();
			extras.putInt("command", 7);
			extras.putSerializable("alarm1", mAlarmItem);
			alarmIntent.putExtras(extras);
			mSyncBackgroundService.setCurrentIntent(alarmIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on service connection; syncing stays true until hideSyncProgress runs at sync end.
	 */
	private void showConnectProgress() {
		connectProgress.setVisibility(View.VISIBLE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}

	private void showSyncProgress() {
		connectProgress.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	private void hideSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}

	/**
	 * The first back press saves pending changes in the background and sets backKeyTouched, so the
	 * toolbar back cannot trigger a second save.
	 */
	public void onBackPressed() {
		if (!backKeyTouched) {
			backKeyTouched = true;
			if ((checkIfChanged())) {
				saveTheChangeInbackground();
			}
		}
		super.onBackPressed();
	}

	/**
	 * Save calls saveTheChange; give-up closes the screen.
	 */
	private void showAlarmNotSaveDialog() {
		Utils.showComplexChoiceDialog(this, null, getString(R.string.alarm_change_not_save_message), getString(R.string.alarm_change_save), getString(R.string.alarm_change_giveup), new MyDialogClickInterface() {
			
			@Override
			public void onClick() {
				saveTheChange();
			}
		}, new MyDialogClickInterface() {
			
			@Override
			public void onClick() {
				finish();
			}
		});
	}

	/**
	 * Inverse of the snapshot comparison; as a side effect, mAlarmItem is refreshed from the
	 * views.
	 */
	private boolean checkIfChanged() {
		boolean result = true;
		getCurrentState();
		result = (result && compare(mTmpAlarmItem, mAlarmItem));
		return !result;
	}

    private void showToastIsSyncing() {
        String msg = Utils.getSyncWarning(this);
        Utils.showToast(this, msg);
    }
	
    /**
     * Used when leaving: ACTION_WRITE_ALARM carries command 7 and the alarm to the sync side. When
     * a transport is available, the item is also stored with mSetToDevice 0, which makes onCreate
     * retry the device write next time. The broadcast is sent whether or not the local write
     * happened.
     */
    private void saveTheChangeInbackground() {
        try {
            DeviceAlarm mDeviceAlarm = null;
            getCurrentState();
            Intent mIntent = new Intent(
                    SyncManager.ACTION_WRITE_ALARM);
            Bundle mBundle = new Bundle();
            mBundle.putInt("command", 7);
            mBundle.putSerializable("alarm1", mAlarmItem);
            mIntent.putExtras(mBundle);
    		int usbWay = new SharedPreferencesSettings(this).getPreferenceValue(
    				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
    				DataHandleService.SYNC_BY_BLE);
    		boolean otg = getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
            if ((usbWay == DataHandleService.SYNC_BY_BLE && bleSupport)
            		||(usbWay == DataHandleService.SYNC_BY_USB && otg)) {
                mDeviceAlarm = new DeviceAlarm(this);
                mDeviceAlarm.getAlarm();
                mAlarmItem.mSetToDevice = 0;
                mDeviceAlarm.setAlarm(mAlarmItem);
                mDeviceAlarm.close();
            }
            sendBroadcast(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Covers every action that mDynamicReceiver branches on.
     */
    private void registerDynamicReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
        mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
        mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
        mFilter.addAction(SyncBackground.ACTION_SYNC_END);
        mFilter.addAction(SyncManager.ACTION_SET_ALARM_SUCCESS);
        mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
        registerReceiver(mDynamicReceiver, mFilter);
    }  
	
    /**
     * Only the not-paired action, handled by mStaticReceiver for the activity's whole life.
     */
    private void registerStaticReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
        registerReceiver(mStaticReceiver, mFilter);
	}


/**
 * Renders a seven-character repeat string. All ones shows the every-day text and all zeros the
 * no-repeat text. Anything else lists the day label for each '1' in order, each followed by a
 * space, so the string must then have at least seven characters.
 */
public void setDate(TextView alarmDate,String date) {

    StringBuilder data = new StringBuilder();

	LogUtils.logDebug("kimo", "data"+date );
    if (date.equals("1111111"))
        alarmDate.setText(R.string.every_day);

    else if(date.equals("0000000")){
        alarmDate.setText(getString(R.string.no_repeat));
    }else {
        if(date.charAt(0)=='1') {
            data.append(getString(R.string.sleep_day_1) + " ");
        }
        if(date.charAt(1)=='1') {
            data.append(getString(R.string.sleep_day_2) + " ");
        }
        if(date.charAt(2)=='1') {
            data.append(getString(R.string.sleep_day_3) + " ");
        }
        if(date.charAt(3)=='1') {
            data.append(getString(R.string.sleep_day_4) + " ");
        }
        if(date.charAt(4)=='1') {
            data.append(getString(R.string.sleep_day_5) + " ");
        }
        if(date.charAt(5)=='1') {
            data.append(getString(R.string.sleep_day_6) + " ");
        }
        if(date.charAt(6)=='1') {
            data.append(getString(R.string.sleep_day_7) + " ");
        }
        alarmDate.setText(data.toString());

    }

}

    /**
     * 间隔选择弹窗的回调监听
     */
    private void initCallBack() {
        // Creates the unlabelled interval pop-up variant and hooks weekCallBackInterface, which
        // receives the picked index and label.
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

        weekPopWindow = new ActivityntervelPpickerPopWindow(AlarmSetIdleActivity.this, df.format(date));
        weekPopWindow
                .WeekRigisterOnclick(weekCallBackInterface);

    }

    /**
     * type is an index into intervelValue; an out-of-range index throws before the assignment and
     * is caught, leaving the interval unchanged.
     */
    public ActivityntervelPpickerPopWindow.WeekCallBackInterface weekCallBackInterface = new ActivityntervelPpickerPopWindow.WeekCallBackInterface() {

        @Override
        public void WeekCallBackInterface(int type, String mTime) {

            try {
                mAlarmItem.mInterval = intervelValue[type];
                intervel.setText(mTime);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    /**
     * Receives the hour and minute from either time pop-up; type chooses start or end, and the
     * same range rules as the dialog buttons apply.
     */
    public TimeSelectPopWindow.TimeCallBackInterface timeCallBackInterface = new TimeSelectPopWindow.TimeCallBackInterface() {

        @Override
        public void timeCallBackInterface(int hour, int minite, int type) {

            try {

                if (type==TimeSelectPopWindow.START_TIME_TYPE){
                    int indexHour = hour;
                    int indexMinute = minite;
                    int startTmp = (indexHour * 60) + indexMinute;
                    // A start is refused when an end exists and is not later; end 23:00 (1380)
                    // refuses a start of 23:00 (1380).
                    if (endTime != 0 && endTime <= startTmp) {
                        Utils.showToast(
                                AlarmSetIdleActivity.this,
                                getString(R.string.activity_remind_time_error));
                    } else {
                        startTime = startTmp;
                        mAlarmItem.mStartH = Integer
                                .parseInt(hourStrings[indexHour]);
                        mAlarmItem.mStartM = Integer
                                .parseInt(minuteStrings[indexMinute]);
                        String timeString = new StringBuilder(
                                String.valueOf(mDecimalFormat
                                        .format(mAlarmItem.mStartH)))
                                .append(":")
                                .append(mDecimalFormat
                                        .format(mAlarmItem.mStartM)).toString();
                        alarmStartTime.setText(timeString);
                        mTimePicker1Dialog.dismiss();
                    }
                }else  if (type==TimeSelectPopWindow.END_TIME_TYPE){
                    int indexHour = hour;
                    int indexMinute = minite;
                    int endTmp = (indexHour * 60) + indexMinute;
                    // The end must be later than the start; with start 07:00 (420), an end of
                    // 06:59 (419) shows the error toast.
                    if (endTmp <= startTime) {
                        Utils.showToast(
                                AlarmSetIdleActivity.this,
                                getString(R.string.activity_remind_time_error));
                    } else {
                        endTime = endTmp;
                        mAlarmItem.mEndH = Integer
                                .parseInt(hourStrings[indexHour]);
                        mAlarmItem.mEndM = Integer
                                .parseInt(minuteStrings[indexMinute]);
                        String timeString = new StringBuilder(
                                String.valueOf(mDecimalFormat
                                        .format(mAlarmItem.mEndH)))
                                .append(":")
                                .append(mDecimalFormat.format(mAlarmItem.mEndM))
                                .toString();
                        alarmEndTime.setText(timeString);
                        mTimePicker2Dialog.dismiss();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };
}
