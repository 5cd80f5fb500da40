/*
 * Lets the user edit three normal alarms (type 3, ids 1 to 3) and writes them to the paired device
 * and to the local DeviceAlarm table. onCreate loads the matching rows into mAlarmItem1..3 and
 * copies them into the mTmpAlarmItem1..3 snapshots; the screen then edits the working items
 * through checkboxes, time pop-ups and a repeat-day picker that returns a seven-character string.
 * getCurrentState folds the widgets and repeat strings back into the working items, and compare
 * against the snapshots decides whether leaving the screen sends a background write. An explicit
 * save checks Bluetooth, binds SyncBackground, hands it the three items, and waits for
 * syncProgressReceiver, which stores them in the database when the device reports success. While
 * MyApplication.syncing is set, every editing control swallows touches and shows a toast instead.
 */
package com.mobile.chilinehealth.more;

import android.annotation.TargetApi;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.mobile.chilinehealth.more.TimeSelectPopWindow.TimeCallBackInterface;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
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
 * Screen for the three normal alarms; it implements both click and checked-change listeners
 * itself, so one onClick and one onCheckedChanged dispatch on view ids for every control on the
 * page.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AlarmSetNormalActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
	protected static final String TAG = AlarmSetNormalActivity.class.getSimpleName();
	/**
	 * Set on the first back press, from either the on-screen button or the system key, so the
	 * change check and background write run at most once per screen.
	 */
	private boolean backKeyTouched = false;
	/**
	 * Filled once in onCreate from the package manager; combined with the sync-way preference to
	 * decide whether a background write is attempted.
	 */
	private boolean bleSupport = false;
	/**
	 * Request codes matched in onActivityResult: 1 re-runs tryToSetAlarm once Bluetooth is on, 2
	 * carries the SyncDialog result, 3 answers a Bluetooth request raised by the sync manager.
	 */
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SET_TO_DEVICE = 2;
	private final int REQUEST_ENABLE_BT_MAIN = 3;
	/**
	 * Codes 5 to 7 pair with the repeat-day pickers for alarms 1 to 3; their results are accepted
	 * only when the result code is also 5.
	 */
	private final int REQUEST_DATA_CODE1 = 5;
	private final int REQUEST_DATA_CODE2 = 6;
	private final int REQUEST_DATA_CODE3 = 7;

	/**
	 * A row belongs to this screen only when both its type equals 3 and its id is 1, 2 or 3;
	 * getCurrentState stamps these values onto the working items before every write.
	 */
	private static final int NORMAL_ALARM_MODE = 3;
	private static final int NORMAL_ALARM_AID_1 = 1;
	private static final int NORMAL_ALARM_AID_2 = 2;
	private static final int NORMAL_ALARM_AID_3 = 3;
	/**
	 * Operation codes carried in each item's mOption; this class only ever assigns UPDATE.
	 */
	private static final int ALARM_OPTION_INSERT = 0;
	private static final int ALARM_OPTION_UPDATE = 1;
	private static final int ALARM_OPTION_DELETE = 2;
	/**
	 * Lookup tables filled in onCreate with "00".."23" and "00".."59"; the index equals the value,
	 * so wheel positions and callback values map straight to hours and minutes.
	 */
	private String[] hourStrings = new String[24];
	private String[] minuteStrings = new String[60];
	private int mOption1 = ALARM_OPTION_UPDATE;
	private int mOption2 = ALARM_OPTION_UPDATE;
	private int mOption3 = ALARM_OPTION_UPDATE;
	/**
	 * Pads to two digits, e.g. 7 becomes "07" and 23 stays "23"; used both for the tables and for
	 * the HH:MM labels.
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	/**
	 * Created on the first tap of the matching time label and reused for every later tap.
	 */
	private TimeSelectPopWindow timeSelectPopWindow1;
	private TimeSelectPopWindow timeSelectPopWindow2;
	private TimeSelectPopWindow timeSelectPopWindow3;
	private Button saveButton;
	private ImageView backButton;
	private TextView mTextViewIntervelDialogCancel;
	private TextView mTextViewIntervelDialogCancel2;
	private TextView mTextViewIntervelDialogCancel3;
	private TextView mTextViewIntervelDialogOk;
	private TextView mTextViewIntervelDialogOk2;
	private TextView mTextViewIntervelDialogOk3;
	private TextView alarmLabel1;
	private TextView alarmLabel2;
	private TextView alarmLabel3;
	private CheckBox alarmOnOff1;
	private CheckBox alarmOnOff2;
	private CheckBox alarmOnOff3;
	private TextView alarmTime1;
	private TextView alarmTime2;
	private TextView alarmTime3;
	private TextView mrepeatTextView1;
	private TextView mrepeatTextView2;
	private TextView mrepeatTextView3;
	/**
	 * Seven '0'/'1' characters; character 0 mirrors repeat bit 0x40 and character 6 mirrors bit
	 * 0x01. Replaced by the picker result and read by getCurrentState.
	 */
	private String repeatString1;
	private String repeatString2;
	private String repeatString3;
	private TextView alarmSettingTextView;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * Highest sync percentage shown so far; it only rises until SYNC_END resets it to 0.
	 */
	private int progress;
	private RelativeLayout mTimeReLayout1;
	private RelativeLayout mTimeReLayout2;
	private RelativeLayout mTimeReLayout3;
	private RelativeLayout mWeekLayout1;
	private RelativeLayout mWeekLayout2;
	private RelativeLayout mWeekLayout3;
	/**
	 * Day toggles per alarm: the X1 button mirrors bit 0x01 and X2 to X7 mirror bits 0x40 down to
	 * 0x02.
	 */
	private ToggleButton repeat11, repeat12, repeat13, repeat14, repeat15, repeat16, repeat17;
	private ToggleButton repeat21, repeat22, repeat23, repeat24, repeat25, repeat26, repeat27;
	private ToggleButton repeat31, repeat32, repeat33, repeat34, repeat35, repeat36, repeat37;
	private WheelView mHourWheelView1;
	private WheelView mMinuteWheelView1;
	private WheelView mHourWheelView2;
	private WheelView mMinuteWheelView2;
	private WheelView mHourWheelView3;
	private WheelView mMinuteWheelView3;
	private LinearLayout mTimeLayout1;
	private LinearLayout mTimeLayout2;
	private LinearLayout mTimeLayout3;
	/**
	 * Dialogs hosting the wheel layouts built in initTimeSelect; their OK and Cancel clicks arrive
	 * in onClick.
	 */
	private Dialog mTimePicker1Dialog;
	private Dialog mTimePicker2Dialog;
	private Dialog mTimePicker3Dialog;
	private TimePicker mTimePicker1;
	private TimePicker mTimePicker2;
	private TimePicker mTimePicker3;
	/**
	 * Non-null from onServiceConnected until SYNC_END unbinds it; onDestroy unbinds only while it
	 * is still set.
	 */
	private SyncBackground mSyncBackgroundService;
	/**
	 * Working copies that the screen edits and sends; they start as empty items and are replaced
	 * by stored rows when onCreate finds them.
	 */
	private AlarmItem mAlarmItem1;
	private AlarmItem mAlarmItem2;
	private AlarmItem mAlarmItem3;
	/**
	 * Snapshot of the last loaded or saved state; checkIfChanged compares it with the working
	 * copies, and storeToTmp refreshes it.
	 */
	private AlarmItem mTmpAlarmItem1;
	private AlarmItem mTmpAlarmItem2;
	private AlarmItem mTmpAlarmItem3;
	/**
	 * Local flag set by showConnectProgress and cleared by hideSyncProgress; separate from
	 * MyApplication.syncing, which gates touches.
	 */
	private boolean syncing = false;
	/**
	 * syncProgressReceiver is registered on the first save only; this flag lets onDestroy skip
	 * unregistering it otherwise, since unregistering an unknown receiver throws
	 * IllegalArgumentException.
	 */
	private boolean receiverRegisted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_set_normal_new);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		saveButton = (Button) findViewById(R.id.alarm_save_button);
		alarmLabel1 = (TextView) findViewById(R.id.alarm_on_off_label1);
		alarmOnOff1 = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmTime1 = (TextView) findViewById(R.id.alarm_time1);
		alarmLabel2 = (TextView) findViewById(R.id.alarm_on_off_label2);
		alarmOnOff2 = (CheckBox) findViewById(R.id.alarm_on_off_checkBox2);
		alarmTime2 = (TextView) findViewById(R.id.alarm_time2);
		alarmLabel3 = (TextView) findViewById(R.id.alarm_on_off_label3);
		alarmOnOff3 = (CheckBox) findViewById(R.id.alarm_on_off_checkBox3);
		alarmTime3 = (TextView) findViewById(R.id.alarm_time3);

		alarmSettingTextView = (TextView) findViewById(R.id.alarm_setting_warning);
		repeat11 = (ToggleButton) findViewById(R.id.toggleButton11);
		repeat12 = (ToggleButton) findViewById(R.id.toggleButton12);
		repeat13 = (ToggleButton) findViewById(R.id.toggleButton13);
		repeat14 = (ToggleButton) findViewById(R.id.toggleButton14);
		repeat15 = (ToggleButton) findViewById(R.id.toggleButton15);
		repeat16 = (ToggleButton) findViewById(R.id.toggleButton16);
		repeat17 = (ToggleButton) findViewById(R.id.toggleButton17);
		repeat21 = (ToggleButton) findViewById(R.id.toggleButton21);
		repeat22 = (ToggleButton) findViewById(R.id.toggleButton22);
		repeat23 = (ToggleButton) findViewById(R.id.toggleButton23);
		repeat24 = (ToggleButton) findViewById(R.id.toggleButton24);
		repeat25 = (ToggleButton) findViewById(R.id.toggleButton25);
		repeat26 = (ToggleButton) findViewById(R.id.toggleButton26);
		repeat27 = (ToggleButton) findViewById(R.id.toggleButton27);
		repeat31 = (ToggleButton) findViewById(R.id.toggleButton31);
		repeat32 = (ToggleButton) findViewById(R.id.toggleButton32);
		repeat33 = (ToggleButton) findViewById(R.id.toggleButton33);
		repeat34 = (ToggleButton) findViewById(R.id.toggleButton34);
		repeat35 = (ToggleButton) findViewById(R.id.toggleButton35);
		repeat36 = (ToggleButton) findViewById(R.id.toggleButton36);
		repeat37 = (ToggleButton) findViewById(R.id.toggleButton37);
		mTimeReLayout1 = (RelativeLayout) findViewById(R.id.as_rl_time_1);
		mTimeReLayout2 = (RelativeLayout) findViewById(R.id.as_rl_time_2);
		mTimeReLayout3 = (RelativeLayout) findViewById(R.id.as_rl_time_3);
		mWeekLayout1 = (RelativeLayout) findViewById(R.id.alarm_repeat_layout1);
		mWeekLayout2 = (RelativeLayout) findViewById(R.id.alarm_repeat_layout2);
		mWeekLayout3 = (RelativeLayout) findViewById(R.id.alarm_repeat_layout3);
		mrepeatTextView1 = (TextView) findViewById(R.id.alarm_repeat1);
		mrepeatTextView2 = (TextView) findViewById(R.id.alarm_repeat2);
		mrepeatTextView3 = (TextView) findViewById(R.id.alarm_repeat3);
		mrepeatTextView1.setOnClickListener(this);
		mrepeatTextView2.setOnClickListener(this);
		mrepeatTextView3.setOnClickListener(this);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText(progress + "");
		// Checkbox listeners only toggle the row's enabled and visible state; the on/off value
		// itself is read later in getCurrentState.
		alarmOnOff1.setOnCheckedChangeListener(this);
		alarmOnOff2.setOnCheckedChangeListener(this);
		alarmOnOff3.setOnCheckedChangeListener(this);
		alarmTime1.setOnClickListener(this);
		alarmTime2.setOnClickListener(this);
		alarmTime3.setOnClickListener(this);
		// Checked again on each explicit save, but this cached value drives the pending-write
		// logic below and in saveTheChangeInbackground.
		bleSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		// Defaults used when no stored row matches, so every later read of the three items has an
		// object to work on.
		mAlarmItem1 = new AlarmItem();
		mAlarmItem2 = new AlarmItem();
		mAlarmItem3 = new AlarmItem();
		mTmpAlarmItem1 = new AlarmItem();
		mTmpAlarmItem2 = new AlarmItem();
		mTmpAlarmItem3 = new AlarmItem();
		for (int i = 0; i < 24; ++i) {
			hourStrings[i] = mDecimalFormat.format(i);
		}
		for (int i = 0; i < 60; ++i) {
			minuteStrings[i] = mDecimalFormat.format(i);
		}
		// Reads all stored alarms; when several rows share an id and type 3, the later one in the
		// list wins.
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		for (int i = 0; i < mDeviceAlarm.list.size(); ++i) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(i);
			if (alarmItem.mAid == NORMAL_ALARM_AID_1 && alarmItem.mType == NORMAL_ALARM_MODE) {
				mAlarmItem1 = alarmItem;
				mOption1 = ALARM_OPTION_UPDATE;
			} else if (alarmItem.mAid == NORMAL_ALARM_AID_2 && alarmItem.mType == NORMAL_ALARM_MODE) {
				mAlarmItem2 = alarmItem;
				mOption2 = ALARM_OPTION_UPDATE;
			} else if (alarmItem.mAid == NORMAL_ALARM_AID_3 && alarmItem.mType == NORMAL_ALARM_MODE) {
				mAlarmItem3 = alarmItem;
				mOption3 = ALARM_OPTION_UPDATE;
			}
		}
		// Snapshot taken right after loading and before any widget can change the items, so the
		// first change check compares against stored values.
		storeToTmp(mTmpAlarmItem1, mAlarmItem1);
		storeToTmp(mTmpAlarmItem2, mAlarmItem2);
		storeToTmp(mTmpAlarmItem3, mAlarmItem3);
		// The DeviceAlarm handle is closed here because each later read or write opens its own.
		mDeviceAlarm.close();
		// Shows the start time as HH:MM, e.g. hour 6 and minute 5 give "06:05".
		alarmTime1.setText(mDecimalFormat.format(mAlarmItem1.mStartH) + ":" + mDecimalFormat.format(mAlarmItem1.mStartM));
		alarmTime2.setText(mDecimalFormat.format(mAlarmItem2.mStartH) + ":" + mDecimalFormat.format(mAlarmItem2.mStartM));
		alarmTime3.setText(mDecimalFormat.format(mAlarmItem3.mStartH) + ":" + mDecimalFormat.format(mAlarmItem3.mStartM));
		// Pickers are set to 24-hour mode and to each alarm's stored start time.
		mTimePicker1 = new TimePicker(this);
		mTimePicker2 = new TimePicker(this);
		mTimePicker3 = new TimePicker(this);
		mTimePicker1.setIs24HourView(true);
		mTimePicker2.setIs24HourView(true);
		mTimePicker3.setIs24HourView(true);
		mTimePicker1.setCurrentHour(mAlarmItem1.mStartH);
		mTimePicker1.setCurrentMinute(mAlarmItem1.mStartM);
		mTimePicker2.setCurrentHour(mAlarmItem2.mStartH);
		mTimePicker2.setCurrentMinute(mAlarmItem2.mStartM);
		mTimePicker3.setCurrentHour(mAlarmItem3.mStartH);
		mTimePicker3.setCurrentMinute(mAlarmItem3.mStartM);

		// setChecked only calls the listener when the state actually changes, so changeTextColor
		// is called explicitly to cover the unchanged case, for example an alarm that starts off
		// and must have its rows hidden.
		if (mAlarmItem1.mState == 1) {
			alarmOnOff1.setChecked(true);
			changeTextColor(1, true);
		} else {
			alarmOnOff1.setChecked(false);
			changeTextColor(1, false);
		}
		if (mAlarmItem2.mState == 1) {
			alarmOnOff2.setChecked(true);
			changeTextColor(2, true);
		} else {
			alarmOnOff2.setChecked(false);
			changeTextColor(2, false);
		}
		if (mAlarmItem3.mState == 1) {
			alarmOnOff3.setChecked(true);
			changeTextColor(3, true);
		} else {
			alarmOnOff3.setChecked(false);
			changeTextColor(3, false);
		}
		// Registered here and unregistered in onDestroy, so the not-paired notice is heard for the
		// whole life of the screen, unlike the pause-scoped dynamic receiver.
		registerStaticReceiver();

		// Turns the mask into the repeat string, highest day bit first. For mRepeat 0xC1 (193):
		// 0x40 is set, 0x20 through 0x02 are clear, 0x01 is set, giving "1000001"; bit 0x80 is not
		// read.
		StringBuilder sBuilder1 = new StringBuilder();
		sBuilder1.append((mAlarmItem1.mRepeat & 0x40) != 0 ? 1 : 0);
		sBuilder1.append((mAlarmItem1.mRepeat & 0x20) != 0 ? 1 : 0);
		sBuilder1.append((mAlarmItem1.mRepeat & 0x10) != 0 ? 1 : 0);
		sBuilder1.append((mAlarmItem1.mRepeat & 0x08) != 0 ? 1 : 0);
		sBuilder1.append((mAlarmItem1.mRepeat & 0x04) != 0 ? 1 : 0);
		sBuilder1.append((mAlarmItem1.mRepeat & 0x02) != 0 ? 1 : 0);
		sBuilder1.append((mAlarmItem1.mRepeat & 0x01) != 0 ? 1 : 0);
		repeatString1 = sBuilder1.toString();
		setDate(mrepeatTextView1, repeatString1);
		StringBuilder sBuilder2 = new StringBuilder();
		sBuilder2.append((mAlarmItem2.mRepeat & 0x40) != 0 ? 1 : 0);
		sBuilder2.append((mAlarmItem2.mRepeat & 0x20) != 0 ? 1 : 0);
		sBuilder2.append((mAlarmItem2.mRepeat & 0x10) != 0 ? 1 : 0);
		sBuilder2.append((mAlarmItem2.mRepeat & 0x08) != 0 ? 1 : 0);
		sBuilder2.append((mAlarmItem2.mRepeat & 0x04) != 0 ? 1 : 0);
		sBuilder2.append((mAlarmItem2.mRepeat & 0x02) != 0 ? 1 : 0);
		sBuilder2.append((mAlarmItem2.mRepeat & 0x01) != 0 ? 1 : 0);
		repeatString2 = sBuilder2.toString();
		setDate(mrepeatTextView2, repeatString2);
		StringBuilder sBuilder3 = new StringBuilder();
		sBuilder3.append((mAlarmItem3.mRepeat & 0x40) != 0 ? 1 : 0);
		sBuilder3.append((mAlarmItem3.mRepeat & 0x20) != 0 ? 1 : 0);
		sBuilder3.append((mAlarmItem3.mRepeat & 0x10) != 0 ? 1 : 0);
		sBuilder3.append((mAlarmItem3.mRepeat & 0x08) != 0 ? 1 : 0);
		sBuilder3.append((mAlarmItem3.mRepeat & 0x04) != 0 ? 1 : 0);
		sBuilder3.append((mAlarmItem3.mRepeat & 0x02) != 0 ? 1 : 0);
		sBuilder3.append((mAlarmItem3.mRepeat & 0x01) != 0 ? 1 : 0);
		repeatString3 = sBuilder3.toString();
		setDate(mrepeatTextView3, repeatString3);

		// A stored alarm counts as delivered when its set-to-device flag is 1 or it was never
		// stored (_id 0); if all three qualify, the pending-write warning is hidden.
		if (((mAlarmItem1.mSetToDevice == 1) || (mAlarmItem1._id == 0))
				&& ((mAlarmItem2.mSetToDevice == 1) || (mAlarmItem2._id == 0))
				&& ((mAlarmItem3.mSetToDevice == 1) || (mAlarmItem3._id == 0))) {
			alarmSettingTextView.setVisibility(View.GONE);
		} else {
			// Otherwise an earlier write did not reach the device; a retry is possible only when
			// the preferred sync path (BLE by default) is supported by this hardware.
			boolean otgSupport = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_USB_HOST);
			SharedPreferencesSettings pref = new SharedPreferencesSettings(
					this);
			int way = pref.getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
			if ((way == DataHandleService.SYNC_BY_BLE && bleSupport) || (way == DataHandleService.SYNC_BY_USB && otgSupport)) {
				// With no sync running, the write is sent again right away and the warning is
				// shown without the scan or connect spinner.
				if (!MyApplication.syncing) {
					saveTheChangeInbackground();
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					alarmSettingTextView.setVisibility(View.VISIBLE);
				} else if (MyApplication.runningCommand == 7) {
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

		// Every control that edits an alarm gets the same touch guard, so nothing can be changed
		// while a sync is in progress.
		alarmOnOff1.setOnTouchListener(mOnTouchListener);
		alarmTime1.setOnTouchListener(mOnTouchListener);
		repeat11.setOnTouchListener(mOnTouchListener);
		repeat12.setOnTouchListener(mOnTouchListener);
		repeat13.setOnTouchListener(mOnTouchListener);
		repeat14.setOnTouchListener(mOnTouchListener);
		repeat15.setOnTouchListener(mOnTouchListener);
		repeat16.setOnTouchListener(mOnTouchListener);
		repeat17.setOnTouchListener(mOnTouchListener);

		alarmOnOff2.setOnTouchListener(mOnTouchListener);
		alarmTime2.setOnTouchListener(mOnTouchListener);
		repeat21.setOnTouchListener(mOnTouchListener);
		repeat22.setOnTouchListener(mOnTouchListener);
		repeat23.setOnTouchListener(mOnTouchListener);
		repeat24.setOnTouchListener(mOnTouchListener);
		repeat25.setOnTouchListener(mOnTouchListener);
		repeat26.setOnTouchListener(mOnTouchListener);
		repeat27.setOnTouchListener(mOnTouchListener);

		alarmOnOff3.setOnTouchListener(mOnTouchListener);
		alarmTime3.setOnTouchListener(mOnTouchListener);
		repeat31.setOnTouchListener(mOnTouchListener);
		repeat32.setOnTouchListener(mOnTouchListener);
		repeat33.setOnTouchListener(mOnTouchListener);
		repeat34.setOnTouchListener(mOnTouchListener);
		repeat35.setOnTouchListener(mOnTouchListener);
		repeat36.setOnTouchListener(mOnTouchListener);
		repeat37.setOnTouchListener(mOnTouchListener);

		// Toggle states follow the mapping on the field declaration: button 1 reads bit 0x01 and
		// buttons 2 to 7 read 0x40 down to 0x02.
		repeat11.setChecked((mAlarmItem1.mRepeat & 0x01) != 0);
		repeat12.setChecked((mAlarmItem1.mRepeat & 0x40) != 0);
		repeat13.setChecked((mAlarmItem1.mRepeat & 0x20) != 0);
		repeat14.setChecked((mAlarmItem1.mRepeat & 0x10) != 0);
		repeat15.setChecked((mAlarmItem1.mRepeat & 0x08) != 0);
		repeat16.setChecked((mAlarmItem1.mRepeat & 0x04) != 0);
		repeat17.setChecked((mAlarmItem1.mRepeat & 0x02) != 0);
		repeat21.setChecked((mAlarmItem2.mRepeat & 0x01) != 0);
		repeat22.setChecked((mAlarmItem2.mRepeat & 0x40) != 0);
		repeat23.setChecked((mAlarmItem2.mRepeat & 0x20) != 0);
		repeat24.setChecked((mAlarmItem2.mRepeat & 0x10) != 0);
		repeat25.setChecked((mAlarmItem2.mRepeat & 0x08) != 0);
		repeat26.setChecked((mAlarmItem2.mRepeat & 0x04) != 0);
		repeat27.setChecked((mAlarmItem2.mRepeat & 0x02) != 0);
		repeat31.setChecked((mAlarmItem3.mRepeat & 0x01) != 0);
		repeat32.setChecked((mAlarmItem3.mRepeat & 0x40) != 0);
		repeat33.setChecked((mAlarmItem3.mRepeat & 0x20) != 0);
		repeat34.setChecked((mAlarmItem3.mRepeat & 0x10) != 0);
		repeat35.setChecked((mAlarmItem3.mRepeat & 0x08) != 0);
		repeat36.setChecked((mAlarmItem3.mRepeat & 0x04) != 0);
		repeat37.setChecked((mAlarmItem3.mRepeat & 0x02) != 0);

		// Must run before the dialogs are built, because they take the layouts it inflates.
		initTimeSelect();
		mTimePicker1Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker1Dialog.setContentView(mTimeLayout1);
		LayoutParams lp1 = mTimePicker1Dialog.getWindow().getAttributes();
		// The dialog is made 60 pixels narrower than the screen, e.g. 1080 becomes 1020.
		lp1.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker1Dialog.getWindow()
				.setAttributes((android.view.WindowManager.LayoutParams) lp1);

		mTimePicker2Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker2Dialog.setContentView(mTimeLayout2);
		LayoutParams lp2 = mTimePicker2Dialog.getWindow().getAttributes();
		lp2.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker2Dialog.getWindow()
				.setAttributes((android.view.WindowManager.LayoutParams) lp2);

		mTimePicker3Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker3Dialog.setContentView(mTimeLayout3);
		LayoutParams lp3 = mTimePicker3Dialog.getWindow().getAttributes();
		lp3.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker3Dialog.getWindow()
				.setAttributes((android.view.WindowManager.LayoutParams) lp3);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the dynamic receiver only listens while the
		// screen is in the foreground.
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerDynamicReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception is only logged; if an earlier step throws, the later unregister calls in
		// this block are skipped.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the user turns Bluetooth on, the save path restarts from the Bluetooth check; a
		// refusal here does nothing further.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			tryToSetAlarm();
		}
		// Passes the user's answer to the sync manager by broadcast; on refusal the spinners and
		// the pending warning are also hidden.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		}
		if (requestCode == REQUEST_SET_TO_DEVICE && resultCode == RESULT_OK) {
			// A result of 0 means the device accepted the alarms and 1 means it failed; any other
			// value, including the default -1, is ignored.
			int result = data.getIntExtra("result", -1);
			if (result == 0) {
				if (saveToDataBase()) {
					Toast.makeText(this, R.string.sync_to_device_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.sync_to_device_fail, Toast.LENGTH_SHORT).show();
				}
			} else if (result == 1) {
				setAlarmFail();
			}
		}
		// The picker returns the new seven-character repeat string under "date"; it replaces the
		// stored string and refreshes the label.
		if (requestCode == REQUEST_DATA_CODE1 && resultCode == 5) {
			String result = data.getStringExtra("date");
			repeatString1 = result;
			setDate(mrepeatTextView1, repeatString1);
		}
		if (requestCode == REQUEST_DATA_CODE2 && resultCode == 5) {
			String result = data.getStringExtra("date");
			repeatString2 = result;
			setDate(mrepeatTextView2, repeatString2);
		}
		if (requestCode == REQUEST_DATA_CODE3 && resultCode == 5) {
			String result = data.getStringExtra("date");
			repeatString3 = result;
			setDate(mrepeatTextView3, repeatString3);
		}
	}

	private void setAlarmFail() {
		Toast.makeText(this, R.string.sync_to_device_fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Always returns true; the real outcome arrives later through syncProgressReceiver or, after a
	 * Bluetooth prompt, through onActivityResult.
	 */
	private boolean tryToSetAlarm() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			syncInBackground();
		} else {
			Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(mIntent, REQUEST_ENABLE_BT);
		}
		return true;
	}

	/**
	 * Sends the three items to the device through SyncDialog with command 7, the alarm-write
	 * command also used by the background paths; the answer comes back as REQUEST_SET_TO_DEVICE.
	 */
	private boolean startSync() {
		Intent syncServiceIntent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 7);
		bundle.putSerializable("alarm1", mAlarmItem1);
		bundle.putSerializable("alarm2", mAlarmItem2);
		bundle.putSerializable("alarm3", mAlarmItem3);
		syncServiceIntent.putExtras(bundle);
		startActivityForResult(syncServiceIntent, REQUEST_SET_TO_DEVICE);
		return true;
	}

	/**
	 * Copies the on-screen state into the three working items: type, id, on/off, option and the
	 * repeat mask. Always returns true.
	 */
	private boolean getCurrentState() {
		mAlarmItem1.mType = NORMAL_ALARM_MODE;
		mAlarmItem1.mAid = NORMAL_ALARM_AID_1;
		mAlarmItem1.mState = alarmOnOff1.isChecked() ? 1 : 0;
		mAlarmItem1.mOption = mOption1;
		mAlarmItem2.mType = NORMAL_ALARM_MODE;
		mAlarmItem2.mAid = NORMAL_ALARM_AID_2;
		mAlarmItem2.mState = alarmOnOff2.isChecked() ? 1 : 0;
		mAlarmItem2.mOption = mOption2;
		mAlarmItem3.mType = NORMAL_ALARM_MODE;
		mAlarmItem3.mAid = NORMAL_ALARM_AID_3;
		mAlarmItem3.mState = alarmOnOff3.isChecked() ? 1 : 0;
		mAlarmItem3.mOption = mOption3;
		int repeat1 = 0;
		int repeat2 = 0;
		int repeat3 = 0;
		// Index 0 is an "any day set" flag and indices 1 to 7 are the days, in the same order as
		// the repeat string.
		boolean[] repeats1 = new boolean[8];
		boolean[] repeats2 = new boolean[8];
		boolean[] repeats3 = new boolean[8];
		repeats1[0] = false;
		// The toggle values read here are overwritten below by the repeat strings, so the strings
		// decide the final mask.
		repeats1[1] = repeat12.isChecked();
		repeats1[2] = repeat13.isChecked();
		repeats1[3] = repeat14.isChecked();
		repeats1[4] = repeat15.isChecked();
		repeats1[5] = repeat16.isChecked();
		repeats1[6] = repeat17.isChecked();
		repeats1[7] = repeat11.isChecked();
		repeats2[0] = false;
		repeats2[1] = repeat22.isChecked();
		repeats2[2] = repeat23.isChecked();
		repeats2[3] = repeat24.isChecked();
		repeats2[4] = repeat25.isChecked();
		repeats2[5] = repeat26.isChecked();
		repeats2[6] = repeat27.isChecked();
		repeats2[7] = repeat21.isChecked();
		repeats3[0] = false;
		repeats3[1] = repeat32.isChecked();
		repeats3[2] = repeat33.isChecked();
		repeats3[3] = repeat34.isChecked();
		repeats3[4] = repeat35.isChecked();
		repeats3[5] = repeat36.isChecked();
		repeats3[6] = repeat37.isChecked();
		repeats3[7] = repeat31.isChecked();

		// Each repeat string must hold at least seven characters, or charAt throws
		// StringIndexOutOfBoundsException.
		repeats1[1] = repeatString1.charAt(0) == '1';
		repeats1[2] = repeatString1.charAt(1) == '1';
		repeats1[3] = repeatString1.charAt(2) == '1';
		repeats1[4] = repeatString1.charAt(3) == '1';
		repeats1[5] = repeatString1.charAt(4) == '1';
		repeats1[6] = repeatString1.charAt(5) == '1';
		repeats1[7] = repeatString1.charAt(6) == '1';
		repeats2[1] = repeatString2.charAt(0) == '1';
		repeats2[2] = repeatString2.charAt(1) == '1';
		repeats2[3] = repeatString2.charAt(2) == '1';
		repeats2[4] = repeatString2.charAt(3) == '1';
		repeats2[5] = repeatString2.charAt(4) == '1';
		repeats2[6] = repeatString2.charAt(5) == '1';
		repeats2[7] = repeatString2.charAt(6) == '1';
		repeats3[1] = repeatString3.charAt(0) == '1';
		repeats3[2] = repeatString3.charAt(1) == '1';
		repeats3[3] = repeatString3.charAt(2) == '1';
		repeats3[4] = repeatString3.charAt(3) == '1';
		repeats3[5] = repeatString3.charAt(4) == '1';
		repeats3[6] = repeatString3.charAt(5) == '1';
		repeats3[7] = repeatString3.charAt(6) == '1';

		// Day i adds 1 << (7 - i): i = 1 gives 0x40 and i = 7 gives 0x01, the inverse of the
		// decoding in onCreate.
		for (int i = 1; i < repeats1.length; ++i) {
			if (repeats1[i]) {
				repeats1[0] = true;
				repeat1 += 1 << (7 - i);
			}
			if (repeats2[i]) {
				repeats2[0] = true;
				repeat2 += 1 << (7 - i);
			}
			if (repeats3[i]) {
				repeats3[0] = true;
				repeat3 += 1 << (7 - i);
			}
		}
		// Bit 0x80 is added when any day is set. Example: "1000001" gives 0x40 + 0x01 + 0x80 =
		// 0xC1 (193); "0000000" gives 0.
		if (repeats1[0]) {
			repeat1 += 1 << 7;
		}
		if (repeats2[0]) {
			repeat2 += 1 << 7;
		}
		if (repeats3[0]) {
			repeat3 += 1 << 7;
		}
		mAlarmItem1.mRepeat = repeat1;
		mAlarmItem2.mRepeat = repeat2;
		mAlarmItem3.mRepeat = repeat3;
		return true;
	}

	/**
	 * Writes the three working items to the table, stopping at the first failed write because of
	 * short-circuit evaluation, then refreshes the snapshots whether or not every write succeeded.
	 */
	private boolean saveToDataBase() {
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		boolean success = mDeviceAlarm.setAlarm(mAlarmItem1);
		success = success && mDeviceAlarm.setAlarm(mAlarmItem2);
		success = success && mDeviceAlarm.setAlarm(mAlarmItem3);
		mDeviceAlarm.close();
		storeToTmp(mTmpAlarmItem1, mAlarmItem1);
		storeToTmp(mTmpAlarmItem2, mAlarmItem2);
		storeToTmp(mTmpAlarmItem3, mAlarmItem3);
		return success;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.alarm_back_button:
			// Only the first press checks for changes; the screen finishes either way, and any
			// write is left to the background broadcast.
			if (!backKeyTouched) {
				backKeyTouched = true;
				if (checkIfChanged()) {
					saveTheChangeInbackground();
				}
			}
			finish();
			break;
		case R.id.alarm_repeat1:
			getrepeatDate1();
			break;
		case R.id.alarm_repeat2:
			getrepeatDate2();
			break;
		case R.id.alarm_repeat3:
			getrepeatDate3();
			break;
		case R.id.alarm_save_button:
			saveTheChange();
			break;
		case R.id.textview_dialog_ok2:
			// The three dialog layouts come from the same resource and share button ids, so the
			// code tells them apart by which dialog is showing; only the first showing dialog is
			// handled.
			try {
				if(mTimePicker1Dialog.isShowing()){
					int hourIndex = mHourWheelView1.getCurrentItem();
					int minuteIndex = mMinuteWheelView1.getCurrentItem();
					// The wheel index is turned back into a number through the lookup table, e.g.
					// index 8 gives "08" and then 8.
					mAlarmItem1.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem1.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem1.mStartH)
							+ ":" + mDecimalFormat.format(mAlarmItem1.mStartM);
					alarmTime1.setText(timeString);
					mTimePicker1Dialog.dismiss();
				}else if(mTimePicker2Dialog.isShowing()){
					int hourIndex = mHourWheelView2.getCurrentItem();
					int minuteIndex = mMinuteWheelView2.getCurrentItem();
					mAlarmItem2.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem2.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem2.mStartH)
							+ ":" + mDecimalFormat.format(mAlarmItem2.mStartM);
					alarmTime2.setText(timeString);
					mTimePicker2Dialog.dismiss();
				}else if(mTimePicker3Dialog.isShowing()){
					int hourIndex = mHourWheelView3.getCurrentItem();
					int minuteIndex = mMinuteWheelView3.getCurrentItem();
					mAlarmItem3.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem3.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem3.mStartH)
							+ ":" + mDecimalFormat.format(mAlarmItem3.mStartM);
					alarmTime3.setText(timeString);
					mTimePicker3Dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_dialog_cancel2:
			try {
				// Cancel only closes the showing dialog; the alarm keeps its earlier time.
				if(mTimePicker1Dialog.isShowing()){
					mTimePicker1Dialog.dismiss();
				}else if(mTimePicker2Dialog.isShowing()){
					mTimePicker2Dialog.dismiss();
				}else if(mTimePicker3Dialog.isShowing()){
					mTimePicker3Dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.alarm_time1:
			// The pop-up is built once with the current time as yyyyMMddHHmmss, its alarm constant
			// and the label text at that moment, then reused; the chosen time comes back through
			// timeCallBackInterface.
			if (timeSelectPopWindow1 == null) {
				Date date1 = new Date();
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				timeSelectPopWindow1 = new TimeSelectPopWindow(
						AlarmSetNormalActivity.this, df.format(date1), TimeSelectPopWindow.NAO_ZHONG_1,alarmTime1.getText().toString());
				timeSelectPopWindow1
						.TimeRigisterOnclick(timeCallBackInterface);
			}
			// The window is dimmed to half opacity while the pop-up is open; the dismiss listener
			// below restores full opacity.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			timeSelectPopWindow1.showAtLocation(
					(View) findViewById(R.id.relativeLayout1), Gravity.BOTTOM, 0, 0);
			timeSelectPopWindow1
					.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
			break;
		case R.id.alarm_time2:
			if (timeSelectPopWindow2 == null) {
				Date date1 = new Date();
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				timeSelectPopWindow2 = new TimeSelectPopWindow(
						AlarmSetNormalActivity.this, df.format(date1), TimeSelectPopWindow.NAO_ZHONG_2,alarmTime2.getText().toString());
				timeSelectPopWindow2
						.TimeRigisterOnclick(timeCallBackInterface);
			}
			WindowManager.LayoutParams lp2 = getWindow().getAttributes();
			lp2.alpha = 0.5f;
			getWindow().setAttributes(lp2);
			timeSelectPopWindow2.showAtLocation(
					(View) findViewById(R.id.relativeLayout1), Gravity.BOTTOM, 0, 0);
			timeSelectPopWindow2
					.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
			break;
		case R.id.alarm_time3:
			if (timeSelectPopWindow3 == null) {
				Date date1 = new Date();
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				timeSelectPopWindow3 = new TimeSelectPopWindow(
						AlarmSetNormalActivity.this, df.format(date1), TimeSelectPopWindow.NAO_ZHONG_3,alarmTime3.getText().toString());
				timeSelectPopWindow3
						.TimeRigisterOnclick(timeCallBackInterface);
			}
			WindowManager.LayoutParams lp3 = getWindow().getAttributes();
			lp3.alpha = 0.5f;
			getWindow().setAttributes(lp3);
			timeSelectPopWindow3.showAtLocation(
					(View) findViewById(R.id.relativeLayout1), Gravity.BOTTOM, 0, 0);
			timeSelectPopWindow3
					.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp3 = getWindow()
									.getAttributes();
							lp3.alpha = 1f;
							getWindow().setAttributes(lp3);
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the repeat-day picker with the current string; the result arrives in onActivityResult
	 * under REQUEST_DATA_CODE1.
	 */
	private void getrepeatDate1() {
		Intent i = new Intent(this, SelectAlarmDate.class);
		i.putExtra("title", getString(R.string.alarm_normal_title));
		i.putExtra("value", repeatString1);
		startActivityForResult(i, REQUEST_DATA_CODE1);
	}

	private void getrepeatDate2() {
		Intent i = new Intent(this, SelectAlarmDate.class);
		i.putExtra("title", getString(R.string.alarm_normal_title));
		i.putExtra("value", repeatString2);
		startActivityForResult(i, REQUEST_DATA_CODE2);
	}

	private void getrepeatDate3() {
		Intent i = new Intent(this, SelectAlarmDate.class);
		i.putExtra("title", getString(R.string.alarm_normal_title));
		i.putExtra("value", repeatString3);
		startActivityForResult(i, REQUEST_DATA_CODE3);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.alarm_on_off_checkBox1:
			changeTextColor(1, isChecked);
			break;
		case R.id.alarm_on_off_checkBox2:
			changeTextColor(2, isChecked);
			break;
		case R.id.alarm_on_off_checkBox3:
			changeTextColor(3, isChecked);
			break;
		default:
			break;
		}

	}

	/**
	 * Alarm numbers 1 to 3 enable or disable the label, time and day toggles of that row and show
	 * or hide its time and week rows; any other number is ignored.
	 */
	private void changeTextColor(int alarm, boolean on) {
		switch (alarm) {
			case 1 :
				alarmLabel1.setEnabled(on);
				alarmTime1.setEnabled(on);
				repeat11.setEnabled(on);
				repeat12.setEnabled(on);
				repeat13.setEnabled(on);
				repeat14.setEnabled(on);
				repeat15.setEnabled(on);
				repeat16.setEnabled(on);
				repeat17.setEnabled(on);
				if (on) {
					mTimeReLayout1.setVisibility(View.VISIBLE);
					mWeekLayout1.setVisibility(View.VISIBLE);
				} else {
					mTimeReLayout1.setVisibility(View.GONE);
					mWeekLayout1.setVisibility(View.GONE);
				}
				break;
			case 2 :
				alarmLabel2.setEnabled(on);
				alarmTime2.setEnabled(on);
				repeat21.setEnabled(on);
				repeat22.setEnabled(on);
				repeat23.setEnabled(on);
				repeat24.setEnabled(on);
				repeat25.setEnabled(on);
				repeat26.setEnabled(on);
				repeat27.setEnabled(on);
				if (on) {
					mTimeReLayout2.setVisibility(View.VISIBLE);
					mWeekLayout2.setVisibility(View.VISIBLE);
				} else {
					mTimeReLayout2.setVisibility(View.GONE);
					mWeekLayout2.setVisibility(View.GONE);
				}
				break;
			case 3 :
				alarmLabel3.setEnabled(on);
				alarmTime3.setEnabled(on);
				repeat31.setEnabled(on);
				repeat32.setEnabled(on);
				repeat33.setEnabled(on);
				repeat34.setEnabled(on);
				repeat35.setEnabled(on);
				repeat36.setEnabled(on);
				repeat37.setEnabled(on);
				if (on) {
					mTimeReLayout3.setVisibility(View.VISIBLE);
					mWeekLayout3.setVisibility(View.VISIBLE);
				} else {
					mTimeReLayout3.setVisibility(View.GONE);
					mWeekLayout3.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Inflates the same layout three times so each dialog has its own pair of wheels; all hour
	 * adapters share one table, as do all minute adapters.
	 */
	private void initTimeSelect() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		mTimeLayout1 = (LinearLayout) mInflater.inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView1 = (WheelView) mTimeLayout1.findViewById(R.id.hour_wheel);
		mMinuteWheelView1 = (WheelView) mTimeLayout1.findViewById(R.id.minute_wheel);
		ArrayWheelAdapter<String> hourAdapter1 = new ArrayWheelAdapter<String>(hourStrings);
		ArrayWheelAdapter<String> minuteAdapter1 = new ArrayWheelAdapter<String>(minuteStrings);
		mHourWheelView1.setAdapter(hourAdapter1);
		mMinuteWheelView1.setAdapter(minuteAdapter1);
		
		mTimeLayout2 = (LinearLayout) mInflater.inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView2 = (WheelView) mTimeLayout2.findViewById(R.id.hour_wheel);
		mMinuteWheelView2 = (WheelView) mTimeLayout2.findViewById(R.id.minute_wheel);
		ArrayWheelAdapter<String> hourAdapter2 = new ArrayWheelAdapter<String>(hourStrings);
		ArrayWheelAdapter<String> minuteAdapter2 = new ArrayWheelAdapter<String>(minuteStrings);
		mHourWheelView2.setAdapter(hourAdapter2);
		mMinuteWheelView2.setAdapter(minuteAdapter2);
		
		mTimeLayout3 = (LinearLayout) mInflater.inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView3 = (WheelView) mTimeLayout3.findViewById(R.id.hour_wheel);
		mMinuteWheelView3 = (WheelView) mTimeLayout3.findViewById(R.id.minute_wheel);
		ArrayWheelAdapter<String> hourAdapter3 = new ArrayWheelAdapter<String>(hourStrings);
		ArrayWheelAdapter<String> minuteAdapter3 = new ArrayWheelAdapter<String>(minuteStrings);
		mHourWheelView3.setAdapter(hourAdapter3);
		mMinuteWheelView3.setAdapter(minuteAdapter3);

		// OK and Cancel in all three layouts share ids, so onClick reaches the same two cases for
		// every dialog.
		mTextViewIntervelDialogOk = (TextView) mTimeLayout1.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel = (TextView) mTimeLayout1.findViewById(R.id.textview_dialog_cancel2);
		mTextViewIntervelDialogOk.setOnClickListener(this);
		mTextViewIntervelDialogCancel.setOnClickListener(this);
		
		mTextViewIntervelDialogOk2 = (TextView) mTimeLayout2.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel2 = (TextView) mTimeLayout2.findViewById(R.id.textview_dialog_cancel2);
		mTextViewIntervelDialogOk2.setOnClickListener(this);
		mTextViewIntervelDialogCancel2.setOnClickListener(this);
		
		mTextViewIntervelDialogOk3 = (TextView) mTimeLayout3.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel3 = (TextView) mTimeLayout3.findViewById(R.id.textview_dialog_cancel2);
		mTextViewIntervelDialogOk3.setOnClickListener(this);
		mTextViewIntervelDialogCancel3.setOnClickListener(this);
	}

	/**
	 * Because each table index equals its value, the stored hour and minute can be used directly
	 * as wheel positions; any exception is only logged.
	 */
	private void setCurrentIndexs1() {
		try {
			mHourWheelView1.setCurrentItem(mAlarmItem1.mStartH);
			mMinuteWheelView1.setCurrentItem(mAlarmItem1.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setCurrentIndexs2() {
		try {
			mHourWheelView2.setCurrentItem(mAlarmItem2.mStartH);
			mMinuteWheelView2.setCurrentItem(mAlarmItem2.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void setCurrentIndexs3() {
		try {
			mHourWheelView3.setCurrentItem(mAlarmItem3.mStartH);
			mMinuteWheelView3.setCurrentItem(mAlarmItem3.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies from the second item into the first; _id and the set-to-device flag are not copied.
	 */
	private void storeToTmp(AlarmItem alarm1, AlarmItem alarm2) {
		alarm1.mAid = alarm2.mAid;
		alarm1.mStartH = alarm2.mStartH;
		alarm1.mStartM = alarm2.mStartM;
		alarm1.mEndH = alarm2.mEndH;
		alarm1.mEndM = alarm2.mEndM;
		alarm1.mInterval = alarm2.mInterval;
		alarm1.mRepeat = alarm2.mRepeat;
		alarm1.mOption = alarm2.mOption;
		alarm1.mState = alarm2.mState;
		alarm1.mType = alarm2.mType;
	}

	/**
	 * Returns true when all three working items equal their snapshots; like checkIfChanged, it
	 * first overwrites the working items from the widgets.
	 */
	private boolean checkIfSaved() {
		getCurrentState();
		boolean result = true;
		result = result && compare(mTmpAlarmItem1, mAlarmItem1);
		result = result && compare(mTmpAlarmItem2, mAlarmItem2);
		result = result && compare(mTmpAlarmItem3, mAlarmItem3);
		return result;
	}

	/**
	 * Compares times, interval, repeat mask and on/off state; type, id and option are not
	 * compared, and each mismatch is logged.
	 */
	private boolean compare(AlarmItem alarm1, AlarmItem alarm2) {
		boolean result = (alarm1.mStartH == alarm2.mStartH
				&& alarm1.mStartM == alarm2.mStartM
				&& alarm1.mEndH == alarm2.mEndH
				&& alarm1.mEndM == alarm2.mEndM
				&& alarm1.mInterval == alarm2.mInterval
				&& alarm1.mRepeat == alarm2.mRepeat && alarm1.mState == alarm2.mState);
		if (!result) {
			Log.e(TAG, "compare false");
		}
		return result;
	}

	private void saveTheChange() {
		// While a sync runs, the save is refused and a toast shows the global progress formatted
		// into the message.
		if (!MyApplication.syncing) {
			// The progress receiver is registered only on the first save, so repeated saves do not
			// register it twice.
			if (!receiverRegisted) {
				registerSyncReceiver();
			}
			getCurrentState();
			// Without BLE hardware the user only gets a warning dialog and nothing is written.
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				tryToSetAlarm();
			} else {
				Utils.showSingleChoiceDialog(this, null,
						getString(R.string.alarm_ble_not_supported_warning),
						getString(R.string.dialog_confirm_text));
			}
		} else {
			String msgString = getString(R.string.toast_message_syncing);
			msgString = String.format(msgString, MyApplication.mProgress);
			Utils.showToast(this, msgString);
		}

	}

	/**
	 * Listens for the end, progress and device-connected events of the bound background sync; it
	 * stays registered until onDestroy.
	 */
	private void registerSyncReceiver() {
		// register Broadcast Receiver
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	private void syncInBackground() {
		// With no ring serial stored, a pairing dialog (command 0) is opened without waiting for a
		// result and no alarm write is started.
		if (Utils.getRingSn().isEmpty()) {
			Intent intentpair = new Intent(this, SyncDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
		} else {
			try {
				Intent bgSyncServiceIntent = new Intent(this,
						SyncBackground.class);
				// BIND_AUTO_CREATE creates the service if needed; the write itself starts in
				// onServiceConnected.
				bindService(bgSyncServiceIntent, bgSyncServiceConnection,
						Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			// The order matters: the progress views switch first, then the service is stored, and
			// the command is set before startSync so the service already holds the three alarms.
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

	};

	/**
	 * Builds the same bundle shape as startSync and the background broadcast: command 7 plus the
	 * three items under alarm1 to alarm3.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 7);
			bundle.putSerializable("alarm1", mAlarmItem1);
			bundle.putSerializable("alarm2", mAlarmItem2);
			bundle.putSerializable("alarm3", mAlarmItem3);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On sync end the progress views reset and the service is unbound before the result is
			// read, so the next save binds again.
			if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				try {
					hideSyncProgress();
					progress = 0;
					syncProgressText.setText(progress + "");
					if (mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
					// A true result means the device took the alarms, and only then are they
					// written to the table.
					boolean setResult = intent.getExtras().getBoolean("result");
					if (setResult) {
						if (saveToDataBase()) {
							Toast.makeText(AlarmSetNormalActivity.this,
									R.string.sync_to_device_success,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AlarmSetNormalActivity.this,
									R.string.sync_to_device_fail,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						setAlarmFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					SyncBackground.ACTION_SYNC_PROGRESS)) {
				// Progress only moves forward: after 30, a later 20 is ignored; the value also
				// sets the drawable's level.
				int newProgress = intent.getExtras().getInt("VALUE");
				if (newProgress > progress) {
					progress = newProgress;
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText(progress + "");
					Log.e(TAG, "progress = " + newProgress);
				}
			} else if (intent.getAction().equals(
					SyncBackground.ACTION_DEVICE_CONNECTED)) {
				// Switches from the connect spinner to the percentage view once the device is
				// connected.
				showSyncProgress();
			}
		}

	};

	/**
	 * Hides the save button during a sync so it cannot be pressed twice; hideSyncProgress brings
	 * it back.
	 */
	private void showConnectProgress() {
		saveButton.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}

	private void showSyncProgress() {
		saveButton.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	private void hideSyncProgress() {
		saveButton.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back button: only the first press checks for changes and starts a
		// background write.
		if (!backKeyTouched) {
			backKeyTouched = true;
			if (checkIfChanged()) {
				saveTheChangeInbackground();
			}
		}
		super.onBackPressed();
	}

	/**
	 * Offers save, which runs the full save path, or give up, which closes the screen without
	 * writing.
	 */
	private void showAlarmNotSaveDialog() {
		Utils.showComplexChoiceDialog(this, null,
				getString(R.string.alarm_change_not_save_message),
				getString(R.string.alarm_change_save),
				getString(R.string.alarm_change_giveup),
				new MyDialogClickInterface() {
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
	 * Returns true when any working item differs from its snapshot; getCurrentState runs first so
	 * the working items reflect the widgets.
	 */
	private boolean checkIfChanged() {
		boolean result = false;
		getCurrentState();
		result = true;
		result = result && compare(mTmpAlarmItem1, mAlarmItem1);
		result = result && compare(mTmpAlarmItem2, mAlarmItem2);
		result = result && compare(mTmpAlarmItem3, mAlarmItem3);
		return !result;
	}

	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}

	/**
	 * Returning true consumes the touch so the control never sees it; when no sync is running,
	 * false lets the widget handle it normally.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handle = false;
			if (MyApplication.syncing) {
				showToastIsSyncing();
				handle = true;
			}
			return handle;
		}
	};

	/**
	 * Broadcasts the three items as an alarm write (command 7) for the sync manager; the broadcast
	 * is sent even when no sync path is supported.
	 */
	private void saveTheChangeInbackground() {
		getCurrentState();
		Intent setAlarmIntent = new Intent(SyncManager.ACTION_WRITE_ALARM);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 7);
		mBundle.putSerializable("alarm1", mAlarmItem1);
		mBundle.putSerializable("alarm2", mAlarmItem2);
		mBundle.putSerializable("alarm3", mAlarmItem3);
		setAlarmIntent.putExtras(mBundle);
		SharedPreferencesSettings pref = new SharedPreferencesSettings(this);
		int way = pref.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		boolean otgSupport = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_USB_HOST);
		// When a sync path is supported, the rows are stored with the set-to-device flag 0, so the
		// next onCreate finds them pending and retries; the write results are not checked.
		if ((way == DataHandleService.SYNC_BY_BLE && bleSupport) || (way == DataHandleService.SYNC_BY_USB && otgSupport)) {
			DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
			mDeviceAlarm.getAlarm();
			mAlarmItem1.mSetToDevice = 0;
			mDeviceAlarm.setAlarm(mAlarmItem1);
			mAlarmItem2.mSetToDevice = 0;
			mDeviceAlarm.setAlarm(mAlarmItem2);
			mAlarmItem3.mSetToDevice = 0;
			mDeviceAlarm.setAlarm(mAlarmItem3);
			mDeviceAlarm.close();
		}

		sendBroadcast(setAlarmIntent);
	}

	/**
	 * Registered in onResume and unregistered in onPause; it follows the sync manager's scan,
	 * connect and result events.
	 */
	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_START_SCAN_DEVICE);
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncManager.ACTION_SET_ALARM_SUCCESS);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		registerReceiver(mDynamicReceiver, mFilter);
	}

	/**
	 * Only listens for the not-paired notice.
	 */
	private void registerStaticReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		registerReceiver(mStaticReceiver, mFilter);
	}

	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// Only events whose extras carry command 7 are handled, and scan-start and
			// alarm-success events change nothing.
			if (mBundle
					.getInt("command") == 7) {
				if (!intent.getAction().equals(
						SyncManager.ACTION_START_SCAN_DEVICE)) {
					if (intent.getAction().equals(
							SyncManager.ACTION_DEVICE_FOUND)) {
						scanProgress.setVisibility(View.GONE);
						connectProgress.setVisibility(View.VISIBLE);
					} else if (intent.getAction().equals(
							SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
						alarmSettingTextView
								.setText(getString(R.string.alarm_chang_save_fail));
						Utils.showDeviceNotFoundDialog(
								AlarmSetNormalActivity.this, 2);
					} else if (intent.getAction().equals(
							SyncManager.ACTION_SET_ALARM_SUCCESS)) {

					} else if (intent
							.getAction()
							.equals(SyncBackground.ACTION_SYNC_END)) {
						// Sync end stops both spinners; the pending warning is hidden only when
						// the device reported success.
						boolean setResult = mBundle.getBoolean("result");
						scanProgress.setVisibility(View.GONE);
						connectProgress.setVisibility(View.GONE);
						if (setResult) {
							alarmSettingTextView.setVisibility(View.GONE);
						}
					} else if (intent
							.getAction()
							.equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
						// Not-found and timeout keep the warning visible but change its text to
						// the failure message before showing the matching dialog.
						alarmSettingTextView
								.setText(getString(R.string.alarm_chang_save_fail));
						Utils.showConnectTimeoutDialog(AlarmSetNormalActivity.this);
					} else if (intent
							.getAction()
							.equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
						alarmSettingTextView.setVisibility(View.GONE);
						Utils.showDeviceBondedByOthersDialog(AlarmSetNormalActivity.this);
					} else if (intent.getAction().equals(
							SyncManager.ACTION_DEVICE_NOT_BOND)) {
						Utils.showDeviceNotBondedDialog(AlarmSetNormalActivity.this);
					} else if (intent.getAction().equals(
							SyncManager.ACTION_REQUEST_ENABLE_BT)) {
						// The sync manager asks for Bluetooth to be enabled; the answer returns as
						// REQUEST_ENABLE_BT_MAIN and is relayed back by broadcast.
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent,
								REQUEST_ENABLE_BT_MAIN);
					}
				}
			}
		}
	};

	private BroadcastReceiver mStaticReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					SyncManager.ACTION_DEVICE_NOT_PAIRED)) {
				// Without pairing there is nothing to retry, so the spinners and the warning are
				// all hidden.
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Receives the time picked in a pop-up; the type constant chooses which alarm is changed.
	 */
	public TimeCallBackInterface timeCallBackInterface = new TimeCallBackInterface() {
		
		@Override
		public void timeCallBackInterface(int hour, int minute, int type) {
			try {
				if (type == TimeSelectPopWindow.NAO_ZHONG_1) {
					int hourIndex = hour;
					int minuteIndex = minute;
					// Values are used as table indices, e.g. hour 7 gives "07" and then 7; a value
					// outside 0 to 23 or 0 to 59 throws, which is caught, so the alarm keeps its
					// earlier time.
					mAlarmItem1.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem1.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem1.mStartH)
							+ ":" + mDecimalFormat.format(mAlarmItem1.mStartM);
					alarmTime1.setText(timeString);
				}else if (type == TimeSelectPopWindow.NAO_ZHONG_2) {
					int hourIndex = hour;
					int minuteIndex = minute;
					mAlarmItem2.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem2.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem2.mStartH)
							+ ":" + mDecimalFormat.format(mAlarmItem2.mStartM);
					alarmTime2.setText(timeString);
				}else if (type == TimeSelectPopWindow.NAO_ZHONG_3) {
					int hourIndex = hour;
					int minuteIndex = minute;
					mAlarmItem3.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem3.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem3.mStartH)
							+ ":" + mDecimalFormat.format(mAlarmItem3.mStartM);
					alarmTime3.setText(timeString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Shows a repeat string as text: all ones gives the every-day label, all zeros the no-repeat
	 * label, and otherwise each set day's name followed by a space, e.g. "1000001" lists the first
	 * and seventh day names.
	 */
	public void setDate(TextView textView,String date) {

		StringBuilder sBuilder = new StringBuilder();
		if (date.equals("1111111")) {
			textView.setText(R.string.every_day);
		} else if (date.equals("0000000")) {
			textView.setText(getString(R.string.no_repeat));
		} else {
			// Character i maps to day string i + 1; the string must hold at least seven
			// characters, or charAt throws.
			if (date.charAt(0) == '1') {
				sBuilder.append(getString(R.string.sleep_day_1) + " ");
			}
			if (date.charAt(1) == '1') {
				sBuilder.append(getString(R.string.sleep_day_2) + " ");
			}
			if (date.charAt(2) == '1') {
				sBuilder.append(getString(R.string.sleep_day_3) + " ");
			}
			if (date.charAt(3) == '1') {
				sBuilder.append(getString(R.string.sleep_day_4) + " ");
			}
			if (date.charAt(4) == '1') {
				sBuilder.append(getString(R.string.sleep_day_5) + " ");
			}
			if (date.charAt(5) == '1') {
				sBuilder.append(getString(R.string.sleep_day_6) + " ");
			}
			if (date.charAt(6) == '1') {
				sBuilder.append(getString(R.string.sleep_day_7) + " ");
			}
			textView.setText(sBuilder.toString());
		}
	}
}
