/*
 * Screen for editing the wearable's smart alarm. It loads the first DeviceAlarm row whose aid and
 * type both equal 4 and shows its start time, interval, on-time flag and seven repeat days. It
 * then writes edits to the database and to the device. Edits collect in mAlarmItem, while
 * mTmpAlarmItem holds the last saved copy; getCurrentState folds the widgets into mAlarmItem, and
 * compare decides whether anything differs. The save button binds SyncBackground and follows its
 * progress broadcasts, whereas leaving the screen broadcasts ACTION_WRITE_ALARM and learns the
 * outcome through mDynamicReceiver. While MyApplication.syncing is set, touches and taps on the
 * editors are refused with a toast.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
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
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.SyncDialog;
import com.mobile.chilinehealth.view.WheelView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity for the smart alarm. It keeps three receivers with different lifetimes: mStaticReceiver
 * lives from onCreate to onDestroy, mDynamicReceiver from onResume to onPause, and
 * syncProgressReceiver from the first save until onDestroy.
 */
@SuppressLint("NewApi")
public class AlarmSetSmartActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	protected static final String TAG = AlarmSetSmartActivity.class.getSimpleName();
	/**
	 * Together with SMART_ALARM_MODE, this picks the smart alarm out of the stored alarm list;
	 * getCurrentState also stamps both values onto the item before every save.
	 */
	private static final int SMART_ALARM_AID = 4;
	private static final int SMART_ALARM_MODE = 4;

	/**
	 * Values copied into AlarmItem.mOption by getCurrentState; this screen only ever assigns
	 * ALARM_OPTION_UPDATE to mOption.
	 */
	private static final int ALARM_OPTION_INSERT = 0;
	private static final int ALARM_OPTION_UPDATE = 1;
	private static final int ALARM_OPTION_DELETE = 2;

	private ImageView backButton;

	private TextView alarmLabel;
	private TextView punctuallyLabel;
	private TextView alarmTime;

	private CheckBox alarmOnOff;
	private CheckBox punctuallyOnOff;
	/**
	 * Set on the first back press or back-button tap, so the background save in onBackPressed and
	 * onClick runs at most once per screen.
	 */
	private boolean backKeyTouched = false;

	private Button saveButton;

	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	
	private boolean bleSupport = false;
	/**
	 * Request codes that route results in onActivityResult. REQUEST_ENABLE_BT comes from this
	 * screen's own save path, and REQUEST_ENABLE_BT_MAIN comes from a sync-side request for
	 * Bluetooth.
	 */
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SET_TO_DEVICE = 2;
	private final int REQUEST_ENABLE_BT_MAIN = 3;
	/**
	 * Highest sync percentage seen so far; progress broadcasts that are not larger are ignored, so
	 * the bar never moves backwards.
	 */
	private int progress;
	private int mOption = ALARM_OPTION_UPDATE;

	private TimeSelectPopWindow startTimeSelectPopWindow;
	private BeforeTimePopWindow weekPopWindow;
	private TimePicker mTimePicker;
	private AlarmItem mAlarmItem;
	/**
	 * Snapshot of the last loaded or saved alarm; checkIfChanged compares mAlarmItem against it.
	 */
	private AlarmItem mTmpAlarmItem;

	private TextView alarmSettingTextView;

	private Dialog mTimePickerDialog;
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	private SyncBackground mSyncBackgroundService;
	/**
	 * True between showConnectProgress and hideSyncProgress; the editors consult
	 * MyApplication.syncing instead.
	 */
	private boolean syncing = false;
	/**
	 * Guards registerSyncReceiver so the sync receiver is registered once, and tells onDestroy
	 * whether to unregister it.
	 */
	private boolean receiverRegisted = false;

	/**
	 * Seven '0'/'1' characters, one per repeat day. Character k maps to bit 6-k of mRepeat, so the
	 * first character is bit 6 and the last is bit 0.
	 */
	private String day;

	private TextView alarmTime2;
	private TextView intervelLabel;
	private TextView alarmReplay;
	private TextView repeat;

	private TextView intervel;
	/**
	 * Parallel arrays: a value and its label share an index. onCreate replaces both with the
	 * smart_alarm_intervel resources before the wheel and the label lookup use them.
	 */
	private int[] intervelValue = new int[4];
	private String[] intervelStrings = new String[4];

	/**
	 * Zero-padded labels "00".."23" and "00".."59", filled in onCreate, so a wheel index equals
	 * the hour or minute it shows.
	 */
	private String[] hourStrings = new String[24];
	private String[] minuteStrings = new String[60];

	private LinearLayout mIntervelLayout;
	private LinearLayout mTimeLayout;
	private WheelView mIntervelrWheelView;
	private WheelView mHourWheelView;
	private WheelView mMinuteWheelView;
	private TextView mTextViewIntervelDialogOk;
	private TextView mTextViewIntervelDialogCancel;
	private TextView mTextViewIntervelDialogOk2;
	private TextView mTextViewIntervelDialogCancel2;

	private Dialog intervelSelectDialog;

	// Repeat Date

	private ToggleButton repeat1;
	private ToggleButton repeat2;
	private ToggleButton repeat3;
	private ToggleButton repeat4;
	private ToggleButton repeat5;
	private ToggleButton repeat6;
	private ToggleButton repeat7;

	/**
	 * Builds the screen from the stored smart alarm. It derives the day string from the repeat
	 * bits, decides whether to show the pending-write alert, and creates the interval and time
	 * dialogs. If no row matches, a blank AlarmItem is used and its interval defaults to 10.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_set_smart);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		saveButton = (Button) findViewById(R.id.alarm_save_button);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		alarmTime = (TextView) findViewById(R.id.alarm_time1);

		intervelLabel = (TextView) findViewById(R.id.alarm_smart_intervel_label);
		intervel = (TextView) findViewById(R.id.alarm_smart_intervel);
		punctuallyLabel = (TextView) findViewById(R.id.alarm_on_punctually_label);
		punctuallyOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox2);

		alarmSettingTextView = (TextView) findViewById(R.id.alarm_setting_warning);
		alarmReplay = (TextView) findViewById(R.id.alarm_on_replay);
		alarmTime2 = (TextView) findViewById(R.id.alarm_time_label2);
		repeat = (TextView) findViewById(R.id.repeat);

		// Repeat Date
		repeat1 = (ToggleButton) findViewById(R.id.toggleButton11);
		repeat2 = (ToggleButton) findViewById(R.id.toggleButton12);
		repeat3 = (ToggleButton) findViewById(R.id.toggleButton13);
		repeat4 = (ToggleButton) findViewById(R.id.toggleButton14);
		repeat5 = (ToggleButton) findViewById(R.id.toggleButton15);
		repeat6 = (ToggleButton) findViewById(R.id.toggleButton16);
		repeat7 = (ToggleButton) findViewById(R.id.toggleButton17);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		repeat.setOnClickListener(this);

		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);

		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText("" + progress);

		alarmTime.setOnClickListener(this);

		intervel.setOnClickListener(this);

		// Cached for the transport checks below and in saveTheChangeInbackground.
		bleSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

		mTimePicker = new TimePicker(this);
		mTimePicker.setIs24HourView(true);

		mAlarmItem = new AlarmItem();
		mTmpAlarmItem = new AlarmItem();

		// Get data from DB
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		// Only the first row whose aid and type both equal 4 is taken; if none match, mAlarmItem
		// stays the fresh item with _id 0.
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(i);
			if ((alarmItem.mAid == SMART_ALARM_AID) && (alarmItem.mType == SMART_ALARM_MODE)) {
				mAlarmItem = alarmItem;
				mOption = ALARM_OPTION_UPDATE;
				break;
			}
		}
		mDeviceAlarm.close();

		alarmTime.setText(mDecimalFormat.format(mAlarmItem.mStartH) + ":"
				+ mDecimalFormat.format(mAlarmItem.mStartM));
		mTimePicker.setCurrentHour(mAlarmItem.mStartH);
		mTimePicker.setCurrentMinute(mAlarmItem.mStartM);
		if (mAlarmItem.mState == 1) {
			alarmOnOff.setChecked(true);
			changeTextColor(true);
		} else {
			alarmOnOff.setChecked(false);
			changeTextColor(false);
		}
		// mEndM is reused as the on-time flag (1 = on), and it only shows as checked while the
		// alarm itself is on.
		if (mAlarmItem.mEndM == 1) {
			if (alarmOnOff.isChecked()) {
				punctuallyOnOff.setChecked(true);
			} else {
				punctuallyOnOff.setChecked(false);
			}
		} else {
			punctuallyOnOff.setChecked(false);
		}

		// Registered here and unregistered only in onDestroy, so not-paired notices reach the
		// screen even while it is paused.
		registerStaticReceiver();

		// Rpeat Date
		repeat1.setChecked((mAlarmItem.mRepeat & 1) != 0);
		// The day string is built from bits 6 down to 0, ignoring bit 7. For example, mRepeat 193
		// (128+64+1) has bits 6 and 0 set and yields "1000001".
		repeat2.setChecked((mAlarmItem.mRepeat & (1 << 6)) != 0);
		StringBuilder sb = new StringBuilder();
		sb.append((mAlarmItem.mRepeat & (1 << 6)) != 0 ? 1 : 0);
		repeat3.setChecked((mAlarmItem.mRepeat & (1 << 5)) != 0);
		sb.append((mAlarmItem.mRepeat & (1 << 5)) != 0 ? 1 : 0);
		repeat4.setChecked((mAlarmItem.mRepeat & (1 << 4)) != 0);
		sb.append((mAlarmItem.mRepeat & (1 << 4)) != 0 ? 1 : 0);
		repeat5.setChecked((mAlarmItem.mRepeat & (1 << 3)) != 0);
		sb.append((mAlarmItem.mRepeat & (1 << 3)) != 0 ? 1 : 0);
		repeat6.setChecked((mAlarmItem.mRepeat & (1 << 2)) != 0);
		sb.append((mAlarmItem.mRepeat & (1 << 2)) != 0 ? 1 : 0);
		repeat7.setChecked((mAlarmItem.mRepeat & (1 << 1)) != 0);
		sb.append((mAlarmItem.mRepeat & (1 << 1)) != 0 ? 1 : 0);
		sb.append((mAlarmItem.mRepeat & 1) != 0 ? 1 : 0);
		day = sb.toString();
		setDate(day);
		Log.v("alarm_debug", day);

		// if the alm is set to device ,we disable the alert text,
		// else if we have alarm means we are trying set to device
		// ,we will check the alert text
		// else we have no alarm means we just tap add ,and we disable alert text
		if ((mAlarmItem.mSetToDevice == 1) || (mAlarmItem._id == 0)) {
			alarmSettingTextView.setVisibility(View.GONE);
		} else {
			boolean otgSupport = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_USB_HOST);
			int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
			if (((syncIoWay == DataHandleService.SYNC_BY_BLE) && bleSupport) || ((syncIoWay == DataHandleService.SYNC_BY_USB) && otgSupport)) {
				if (!MyApplication.syncing) {
					// Starts the write again through the broadcast path and shows the scan spinner
					// until ACTION_DEVICE_FOUND swaps it for the connect spinner.
					saveTheChangeInbackground();
					scanProgress.setVisibility(View.VISIBLE);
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
		// Every of the on TouchListener are the same
		alarmOnOff.setOnTouchListener(mOnTouchListener);
		// Returning true from mOnTouchListener consumes the touch, so checkboxes and toggles do
		// not change while a sync runs.
		punctuallyOnOff.setOnTouchListener(mOnTouchListener);
		alarmTime.setOnTouchListener(mOnTouchListener);
		intervel.setOnTouchListener(mOnTouchListener);

		repeat1.setOnTouchListener(mOnTouchListener);
		repeat2.setOnTouchListener(mOnTouchListener);
		repeat3.setOnTouchListener(mOnTouchListener);
		repeat4.setOnTouchListener(mOnTouchListener);
		repeat5.setOnTouchListener(mOnTouchListener);
		repeat6.setOnTouchListener(mOnTouchListener);
		repeat7.setOnTouchListener(mOnTouchListener);

		alarmOnOff.setOnCheckedChangeListener(this);
		punctuallyOnOff.setOnCheckedChangeListener(this);

		for (int i = 0; i < 24; i++) {
			hourStrings[i] = mDecimalFormat.format(i);
		}
		for (int i = 0; i < 60; i++) {
			minuteStrings[i] = mDecimalFormat.format(i);
		}
		// Resource arrays replace the four-slot defaults; the two arrays must stay the same
		// length, since they are indexed together.
		intervelValue = getResources().getIntArray(R.array.smart_alarm_intervel_values);
		intervelStrings = getResources().getStringArray(R.array.smart_alarm_intervel_strings);

		// A new alarm with no interval starts at 10, which the loop below then turns into its
		// label. If the stored interval is not in intervelValue, the label keeps its layout text.
		if ((mAlarmItem.mInterval == 0) && (mAlarmItem._id == 0)) {
			mAlarmItem.mInterval = 10;
		}
		// I will get the interVal
		for (int i = 0; i < intervelValue.length; i++) {
			if (mAlarmItem.mInterval == intervelValue[i]) {
				intervel.setText(intervelStrings[i]);
				break;
			}
		}

		// Taken after the interval default so that opening and leaving a new alarm without edits
		// does not count as a change.
		storeToTmp(mTmpAlarmItem, mAlarmItem);

		// Init Interval PopWindow
		initIntervelSelect();
		// The dialog is made 60 pixels narrower than the display; the cast works because a
		// window's attributes are WindowManager.LayoutParams.
		intervelSelectDialog = new Dialog(this, R.style.DialogThrans);
		intervelSelectDialog.setContentView(mIntervelLayout);
		ViewGroup.LayoutParams params = intervelSelectDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		intervelSelectDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

		// Init Time PopWindow
		initTimeSelect();
		mTimePickerDialog = new Dialog(this, R.style.DialogThrans);
		mTimePickerDialog.setContentView(mTimeLayout);
		ViewGroup.LayoutParams params2 = mTimePickerDialog.getWindow().getAttributes();
		params2.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePickerDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params2);

		// Creates weekPopWindow and hooks weekCallBackInterface into it.
		initCallBack();

	}

	/**
	 * Shared by every editor: while MyApplication.syncing is true it shows the sync warning and
	 * consumes the event; otherwise it returns false so normal handling proceeds.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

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
	 * Pairs with onResume: mDynamicReceiver is registered only while the screen is in the
	 * foreground.
	 */
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mDynamicReceiver);
	}

	protected void onResume() {
		super.onResume();
		registerDynamicReceiver();
	}

	/**
	 * Unbinds the service only if it is still bound; syncProgressReceiver unbinds and nulls it on
	 * sync end. The try block keeps one failed unregister from stopping the rest.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_dialog_cancel:
			try {
				intervelSelectDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Reads the interval wheel's index and applies the matching value and label from the
		// parallel arrays; an out-of-range index is caught and the dialog stays open.
		case R.id.textview_dialog_ok:
			try {
				int selectedIndex = mIntervelrWheelView.getCurrentItem();
				mAlarmItem.mInterval = intervelValue[selectedIndex];
				intervel.setText(intervelStrings[selectedIndex]);
				intervelSelectDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// If the alarm differs from the snapshot, the background write is sent before finishing,
		// so an unsaved edit is still pushed to the device.
		case R.id.alarm_back_button:
			if (!backKeyTouched) {
				backKeyTouched = true;
				if (checkIfChanged()) {
					saveTheChangeInbackground();
				}
			}
			finish();
			break;
		// Explicit save: the sync receiver is registered first so no end or progress broadcast is
		// missed, and the widgets are copied into mAlarmItem before any device work. Without BLE
		// support the user only sees a dialog.
		case R.id.alarm_save_button:
			if (!MyApplication.syncing) {
				if (!receiverRegisted) {
					registerSyncReceiver();
				}
				getCurrentState();
				boolean systemBleSupported = getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE);
				if (!systemBleSupported) {
					Utils.showSingleChoiceDialog(this, null,
							getString(R.string.alarm_ble_not_supported_warning),
							getString(R.string.dialog_confirm_text));
				} else {
					tryToSetAlarm();
				}
			} else {
				String msgString = getString(R.string.toast_message_syncing);
				// The syncing message is a format string that receives MyApplication.mProgress.
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(this, msgString);
			}
			break;

		case R.id.alarm_time1:
			if (!MyApplication.syncing) {
				// The time window is built on first use from the current timestamp and the shown
				// time, then reused. The activity is dimmed to alpha 0.5 while it is open and
				// restored on dismiss.
				if (startTimeSelectPopWindow == null) {
					Date date = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					startTimeSelectPopWindow = new TimeSelectPopWindow(this,
							formatter.format(date), 1, alarmTime.getText().toString());
					startTimeSelectPopWindow.TimeRigisterOnclick(timeCallBackInterface);
				}
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
				startTimeSelectPopWindow.showAtLocation((View) this.findViewById(R.id.relativeLayout1),
						Gravity.BOTTOM, 0, 0);
				startTimeSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
			} else {
				showToastIsSyncing();
			}

			break;
		case R.id.alarm_smart_intervel:

			if (!MyApplication.syncing) {

				Date date = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				// A new interval window is created on every tap, with the same dimming and restore
				// as the time window.
				BeforeTimePopWindow popWindow = new BeforeTimePopWindow(this, formatter.format(date));

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
				popWindow.showAtLocation((View) this.findViewById(R.id.relativeLayout1), Gravity.BOTTOM, 0,
						0);
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
			} else {
				showToastIsSyncing();
			}

			break;

		case R.id.repeat:
			// Hands the current day string to SelectAlarmDate; the result comes back through
			// onActivityResult under SelectAlarmDate.REQUEST_CODE.
			Intent intent = new Intent(this, SelectAlarmDate.class);
			intent.putExtra("value", day);
			intent.putExtra("title",
					getApplicationContext().getString(R.string.smart_alarm_set));
			startActivityForResult(intent, SelectAlarmDate.REQUEST_CODE);
			break;

		case R.id.textview_dialog_cancel2:
			try {
				mTimePickerDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Wheel indices map straight to hours and minutes because hourStrings and minuteStrings
		// are "00".."23" and "00".."59"; for example, index 7 gives 7.
		case R.id.textview_dialog_ok2:
			try {
				int hourIndex = mHourWheelView.getCurrentItem();
				int minuteIndex = mMinuteWheelView.getCurrentItem();
				mAlarmItem.mStartH = Integer.parseInt(hourStrings[hourIndex]);
				mAlarmItem.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);

				String showTime = mDecimalFormat.format(mAlarmItem.mStartH) + ":"
						+ mDecimalFormat.format(mAlarmItem.mStartM);
				alarmTime.setText(showTime);
				mTimePickerDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}


	/**
	 * The main switch enables or disables the whole form through changeTextColor; the on-time
	 * checkbox only enables its own label.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.alarm_on_off_checkBox1) {
			changeTextColor(isChecked);
		}
		if (buttonView.getId() == R.id.alarm_on_off_checkBox2) {
			if (buttonView.isChecked()) {
				punctuallyLabel.setEnabled(true);
			} else {
				punctuallyLabel.setEnabled(false);
			}
		}
	}

	/**
	 * Turning on checks the on-time box and turning off clears it. Every label, the time and
	 * interval fields and all seven day toggles then follow the given state.
	 */
	private void changeTextColor(boolean on) {
		if (on) {
			if (mAlarmItem.mEndM == 1) {
				punctuallyOnOff.setChecked(true);
			} else {
				punctuallyOnOff.setChecked(true);
			}
		} else {
			punctuallyOnOff.setChecked(false);
		}
		alarmLabel.setEnabled(on);
		alarmTime2.setEnabled(on);
		alarmReplay.setEnabled(on);
		intervelLabel.setEnabled(on);
		alarmTime.setEnabled(on);
		intervel.setEnabled(on);
		punctuallyLabel.setEnabled(on);
		punctuallyOnOff.setEnabled(on);
		repeat1.setEnabled(on);
		repeat2.setEnabled(on);
		repeat3.setEnabled(on);
		repeat4.setEnabled(on);
		repeat5.setEnabled(on);
		repeat6.setEnabled(on);
		repeat7.setEnabled(on);
	}

	/**
	 * Dispatches on request code. Bluetooth granted for this screen starts the bound sync. A date
	 * result updates day and the repeat label. The sync side's Bluetooth request is answered by
	 * broadcast. A SyncDialog result of 0 saves to the database, and 1 reports failure.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "resultCode = " + resultCode);

		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				syncInBackground();
			}
		}

		// The date screen is expected to return data with a "date" extra. It then
		// becomes day and the repeat label.
		if (requestCode == SelectAlarmDate.REQUEST_CODE) {
			Log.v("alarm_debug_repeat", data.getExtras().getString("date"));
			day = data.getExtras().getString("date");
			setDate(day);
		}

		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == Activity.RESULT_OK) {
				// Refusal also hides the spinners and alert, because no write will happen.
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		}

		if (requestCode == REQUEST_SET_TO_DEVICE) {
			if (resultCode == Activity.RESULT_OK) {
				// -1 is the default when the extra is missing, which matches neither branch, so
				// nothing is reported.
				int result = data.getIntExtra("result", -1);
				if (result == 0) {
					if (saveToDataBase()) {
						Toast.makeText(this, R.string.sync_to_device_success, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(this, R.string.sync_to_device_fail, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (result == 1) {
					setAlarmFail();
				}
			}
		}
	}

	private void setAlarmFail() {
		Toast.makeText(this, R.string.sync_to_device_fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Needs Bluetooth on: if it is off, the system enable dialog is shown and syncInBackground
	 * runs from onActivityResult once the user agrees. Always returns true.
	 */
	private boolean tryToSetAlarm() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			if (!MyApplication.syncing) {
				syncInBackground();
			} else {
				Utils.showToast(getApplicationContext(),
						getResources().getString(R.string.alarm_wait_update));
			}
		} else {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}

		return true;
	}

	/**
	 * Runs the alarm write through the SyncDialog activity with command 7 and the alarm as
	 * "alarm1"; its outcome arrives under REQUEST_SET_TO_DEVICE.
	 */
	private void startSync() {
		Intent syncServiceIntent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 7);
		bundle.putSerializable("alarm1", mAlarmItem);
		syncServiceIntent.putExtras(bundle);
		startActivityForResult(syncServiceIntent, REQUEST_SET_TO_DEVICE);
	}

	/**
	 * Writes mAlarmItem through DeviceAlarm and then refreshes the snapshot, so a later
	 * checkIfChanged sees no change. Returns whatever setAlarm reported.
	 */
	private boolean saveToDataBase() {
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		boolean success = mDeviceAlarm.setAlarm(mAlarmItem);
		mDeviceAlarm.close();

		storeToTmp(mTmpAlarmItem, mAlarmItem);
		return success;
	}

	/**
	 * Copies the widgets into mAlarmItem and always returns true. It requires day to hold at least
	 * 7 characters.
	 */
	private boolean getCurrentState() {
		mAlarmItem.mType = SMART_ALARM_MODE;
		mAlarmItem.mAid = SMART_ALARM_AID;
		mAlarmItem.mOption = mOption;

		mAlarmItem.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem.mEndM = punctuallyOnOff.isChecked() ? 1 : 0;

		// Each selected day sets bit 6-k of the mask for character k, and bit 7 marks that at
		// least one day is selected. For example, "1000001" gives 64 + 1 + 128 = 193, and
		// "0000000" gives 0.
		int mRepeat = 0;
		boolean[] bs = new boolean[8];
		bs[0] = false;
		bs[1] = repeat2.isChecked();
		bs[1] = day.charAt(0) == '1';
		bs[2] = repeat3.isChecked();
		bs[2] = day.charAt(1) == '1';
		bs[3] = repeat4.isChecked();
		bs[3] = day.charAt(2) == '1';
		bs[4] = repeat5.isChecked();
		bs[4] = day.charAt(3) == '1';
		bs[5] = repeat6.isChecked();
		bs[5] = day.charAt(4) == '1';
		bs[6] = repeat7.isChecked();
		bs[6] = day.charAt(5) == '1';
		bs[7] = repeat1.isChecked();
		bs[7] = day.charAt(6) == '1';

		for (int i = 1; i < bs.length; i++) {
			if (bs[i]) {
				bs[0] = true;
				mRepeat += (1 << (7 - i));
			}
		}
		if (bs[0])
			mRepeat += (1 << 7);
		mAlarmItem.mRepeat = mRepeat;
		Log.v("alarm_debug_repeat", "" + mRepeat);
		return true;
	}

	private void initIntervelSelect() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		mIntervelLayout = (LinearLayout) mInflater.inflate(R.layout.alarm_intervel_select,
				(ViewGroup) findViewById(R.id.layout_root));
		mIntervelrWheelView = (WheelView) mIntervelLayout.findViewById(R.id.intervel_wheel);
		mTextViewIntervelDialogOk = (TextView) mIntervelLayout.findViewById(R.id.textview_dialog_ok);
		mTextViewIntervelDialogCancel = (TextView) mIntervelLayout
				.findViewById(R.id.textview_dialog_cancel);
		mIntervelrWheelView.setAdapter(new ArrayWheelAdapter<String>(intervelStrings));
		mTextViewIntervelDialogOk.setOnClickListener(this);
		mTextViewIntervelDialogCancel.setOnClickListener(this);
	}

	private void initTimeSelect() {
		LayoutInflater inflater = LayoutInflater.from(this);
		mTimeLayout = (LinearLayout) inflater.inflate(R.layout.alarm_time_select, null);
		mHourWheelView = (WheelView) mTimeLayout.findViewById(R.id.hour_wheel);
		mMinuteWheelView = (WheelView) mTimeLayout.findViewById(R.id.minute_wheel);
		mTextViewIntervelDialogOk2 = (TextView) mTimeLayout.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel2 = (TextView) mTimeLayout
				.findViewById(R.id.textview_dialog_cancel2);
		mHourWheelView.setAdapter(new ArrayWheelAdapter<String>(hourStrings));
		mMinuteWheelView.setAdapter(new ArrayWheelAdapter<String>(minuteStrings));
		mTextViewIntervelDialogOk2.setOnClickListener(this);
		mTextViewIntervelDialogCancel2.setOnClickListener(this);
	}

	/**
	 * Index and value coincide for both wheels, so the stored hour and minute are used directly as
	 * positions.
	 */
	private void setCurrentIndexs() {
		try {
			mHourWheelView.setCurrentItem(mAlarmItem.mStartH);
			mMinuteWheelView.setCurrentItem(mAlarmItem.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// This Method is use to make a copy for the mAlarmItem
	private void storeToTmp(AlarmItem target, AlarmItem src) {
		// _id and mSetToDevice are not copied, so the snapshot carries only the alarm settings.
		target.mAid = src.mAid;
		target.mStartH = src.mStartH;
		target.mStartM = src.mStartM;
		target.mEndH = src.mEndH;
		target.mEndM = src.mEndM;
		target.mInterval = src.mInterval;
		target.mRepeat = src.mRepeat;
		target.mOption = src.mOption;
		target.mState = src.mState;
		target.mType = src.mType;
	}

	/**
	 * Runs getCurrentState and then reports whether the alarm still equals the snapshot, the
	 * inverse of checkIfChanged.
	 */
	private boolean checkIfSaved() {
		boolean result = false;
		result = getCurrentState();
		if (result && compare(mTmpAlarmItem, mAlarmItem)) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	// checkout if the change alarm is equal to the original alarm
	private boolean compare(AlarmItem a1, AlarmItem a2) {
		// mAid, mOption and mType are left out, since getCurrentState always sets them to fixed
		// values.
		boolean result = true;
		if ((a1.mStartH == a2.mStartH) && (a1.mStartM == a2.mStartM) && (a1.mEndH == a2.mEndH)
				&& (a1.mEndM == a2.mEndM) && (a1.mInterval == a2.mInterval)
				&& (a1.mRepeat == a2.mRepeat) && (a1.mState == a2.mState)) {
		} else {
			result = false;
			Log.e(TAG, "compare false");
		}
		return result;
	}

	/**
	 * Same steps as the save button, except the syncing warning comes from Utils.getSyncWarning.
	 */
	private void saveTheChange() {
		if (!MyApplication.syncing) {
			if (!receiverRegisted) {
				registerSyncReceiver();
			}
			getCurrentState();
			boolean systemBleSupported = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
			if (!systemBleSupported) {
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
	 * Listens for sync end, progress and device-connected events from SyncBackground on behalf of
	 * the bound sync.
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
	 * Without a stored ring serial number, SyncDialog is opened with command 0 instead of writing;
	 * otherwise SyncBackground is bound and the write begins in onServiceConnected.
	 */
	private void syncInBackground() {
		if (Utils.getRingSn().isEmpty()) {
			Intent intentpair = new Intent(this, SyncDialog.class);
			Bundle b = new Bundle();
			b.putInt("command", 0);
			intentpair.putExtras(b);
			startActivity(intentpair);
		} else {
			try {
				Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
				bindService(bgSyncServiceIntent, bgSyncServiceConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On binding, the connect spinner is shown, the service is kept in mSyncBackgroundService, it
	 * is given the command-7 alarm intent, and only then told to start. That order makes startSync
	 * see the alarm.
	 */
	private ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};

	/**
	 * Packs command 7 and the alarm under "alarm1", the same keys used by startSync and
	 * saveTheChangeInbackground.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle b = new Bundle();
			b.putInt("command", 7);
			b.putSerializable("alarm1", mAlarmItem);
			extrasIntent.putExtras(b);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * These three methods swap the save button for a spinner, then for the level drawable with its
	 * percentage, then back; only the first and last change the syncing flag.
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

	/**
	 * On sync end the UI is reset and the service unbound before the result is read, so the bound
	 * state is cleared even if the result extra is missing. A true result saves to the database;
	 * false reports failure.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				try {
					hideSyncProgress();
					progress = 0;
					syncProgressText.setText("" + progress);

					if (mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}

					boolean setResult = intent.getExtras().getBoolean("result");
					if (setResult) {
						if (saveToDataBase()) {
							Toast.makeText(AlarmSetSmartActivity.this,
									R.string.sync_to_device_success, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AlarmSetSmartActivity.this,
									R.string.sync_to_device_fail, Toast.LENGTH_SHORT).show();
						}
					} else {
						setAlarmFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
				int newProgress = intent.getExtras().getInt("VALUE");
				// Only a larger value is applied; the drawable level is set to the raw percentage.
				if (newProgress > progress) {
					progress = newProgress;
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText("" + progress);
					Log.e(TAG, "progress = " + newProgress);
				}

			} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
				showSyncProgress();
			}
		}
	};

	/**
	 * Same once-only background save as the back button, before the normal back handling closes
	 * the screen.
	 */
	public void onBackPressed() {
		if (!backKeyTouched) {
			backKeyTouched = true;
			if (checkIfChanged()) {
				saveTheChangeInbackground();
			}
		}
		super.onBackPressed();
	}

	/**
	 * Two-choice dialog: save runs saveTheChange, and give up finishes the screen.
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
	 * True when the widgets, once folded into mAlarmItem, differ from the snapshot in any field
	 * that compare checks.
	 */
	private boolean checkIfChanged() {
		boolean result = false;
		result = getCurrentState();
		if (result && compare(mTmpAlarmItem, mAlarmItem)) {
			result = true;
		} else {
			result = false;
		}
		return !result;
	}

	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}

	/**
	 * Background write used when leaving the screen. It marks the row as not yet on the device
	 * (mSetToDevice 0) and stores it when the transport exists, so reopening shows the pending
	 * alert. The write broadcast is sent in every case.
	 */
	private void saveTheChangeInbackground() {

		getCurrentState();
		Intent setAlarmIntent = new Intent(SyncManager.ACTION_WRITE_ALARM);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 7);
		mBundle.putSerializable("alarm1", mAlarmItem);
		setAlarmIntent.putExtras(mBundle);
		int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		boolean otgSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
		if (((syncIoWay == DataHandleService.SYNC_BY_BLE) && bleSupport) || ((syncIoWay == DataHandleService.SYNC_BY_USB) && otgSupport)) {
			DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
			mDeviceAlarm.getAlarm();
			mAlarmItem.mSetToDevice = 0;
			mDeviceAlarm.setAlarm(mAlarmItem);
			mDeviceAlarm.close();
		}
		sendBroadcast(setAlarmIntent);
	}

	/**
	 * Reacts only to events carrying command 7, the alarm write; a missing command reads as 0 and
	 * is ignored. It moves the scan/connect spinners, sets the alert text on failure, and opens
	 * the matching error dialogs.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			int cmd = mBundle.getInt("command");
			if (cmd == 7) {
				if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
				} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
					alarmSettingTextView.setText(getResources().getString(
							R.string.alarm_chang_save_fail));

					Utils.showDeviceNotFoundDialog(AlarmSetSmartActivity.this, 2);
				} else if (intent.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS)) {
					// nothing to do until the sync ends
				} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					boolean setResult = mBundle.getBoolean("result");
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					if (setResult) {
						alarmSettingTextView.setVisibility(View.GONE);
					} else {
						alarmSettingTextView.setText(getResources().getString(
								R.string.alarm_chang_save_fail));
					}
				} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
					alarmSettingTextView.setText(getResources().getString(
							R.string.alarm_chang_save_fail));
					Utils.showConnectTimeoutDialog(AlarmSetSmartActivity.this);
				} else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
					alarmSettingTextView.setVisibility(View.GONE);
					Utils.showDeviceBondedByOthersDialog(AlarmSetSmartActivity.this);
				} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)) {
					Utils.showDeviceNotBondedDialog(AlarmSetSmartActivity.this);
				} else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
					// The sync side asked for Bluetooth; the answer is relayed back by broadcast
					// from onActivityResult under REQUEST_ENABLE_BT_MAIN.
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
				}
			}
		}
	};

	/**
	 * A device that is not paired ends any pending write, so the spinners and alert are hidden.
	 */
	private BroadcastReceiver mStaticReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)) {
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		}
	};

	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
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

	private void registerStaticReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		registerReceiver(mStaticReceiver, mFilter);
	}

	/**
	 * Turns the seven-character day string into the repeat label. All ones gives the every-day
	 * text, all zeros gives the no-repeat text, and anything else lists each selected day followed
	 * by a space; for example, "1010000" gives days 1 and 3.
	 */
	public void setDate(String day) {
		StringBuilder sb = new StringBuilder();
		if (day.equals("1111111")) {
			repeat.setText(R.string.every_day);
		} else if (day.equals("0000000")) {
			repeat.setText(getString(R.string.no_repeat));
		} else {
			if (day.charAt(0) == '1') {
				sb.append(getString(R.string.sleep_day_1) + " ");
			}
			if (day.charAt(1) == '1') {
				sb.append(getString(R.string.sleep_day_2) + " ");
			}
			if (day.charAt(2) == '1') {
				sb.append(getString(R.string.sleep_day_3) + " ");
			}
			if (day.charAt(3) == '1') {
				sb.append(getString(R.string.sleep_day_4) + " ");
			}
			if (day.charAt(4) == '1') {
				sb.append(getString(R.string.sleep_day_5) + " ");
			}
			if (day.charAt(5) == '1') {
				sb.append(getString(R.string.sleep_day_6) + " ");
			}
			if (day.charAt(6) == '1') {
				sb.append(getString(R.string.sleep_day_7) + " ");
			}
			repeat.setText(sb.toString());
		}
	}

	/**
	 * Receives wheel indices from the time window and maps them through hourStrings and
	 * minuteStrings; an index past 23 or 59 throws and is caught, leaving the time unchanged.
	 */
	public TimeSelectPopWindow.TimeCallBackInterface timeCallBackInterface = new TimeSelectPopWindow.TimeCallBackInterface() {
		@Override
		public void timeCallBackInterface(int hour, int min, int type) {

			try {
				mAlarmItem.mStartH = Integer.parseInt(hourStrings[hour]);
				mAlarmItem.mStartM = Integer.parseInt(minuteStrings[min]);

				String showTime = mDecimalFormat.format(mAlarmItem.mStartH) + ":"
						+ mDecimalFormat.format(mAlarmItem.mStartM);
				alarmTime.setText(showTime);
				mTimePickerDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Applies the chosen interval index to both the value and the label; an out-of-range index is
	 * caught and leaves both unchanged.
	 */
	public BeforeTimePopWindow.WeekCallBackInterface weekCallBackInterface = new BeforeTimePopWindow.WeekCallBackInterface() {
		@Override
		public void WeekCallBackInterface(int currentIndex, String value) {
			try {
				mAlarmItem.mInterval = intervelValue[currentIndex];

				intervel.setText(intervelStrings[currentIndex]);
				intervelSelectDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * weekPopWindow is built once here, stamped with the current time in yyyyMMddHHmmss form, and
	 * given weekCallBackInterface.
	 */
	private void initCallBack() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		weekPopWindow = new BeforeTimePopWindow(AlarmSetSmartActivity.this, formatter.format(date));
		weekPopWindow.WeekRigisterOnclick(weekCallBackInterface);
	}
}
