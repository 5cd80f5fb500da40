/*
 * Lets the user set a sleep window (start and end time) for each of seven day slots and writes the
 * set to the wearable device. Stored alarms are loaded through DeviceAlarm into seven mAlarmItem
 * records, and a copy of each is kept in mTmpAlarmItem. The time pickers feed seven working mItem
 * objects. On leaving the screen, the picker values are copied back into the mAlarmItem records
 * and stamped with fixed ids and type. If anything differs from the copy, they are saved locally
 * and broadcast as a write request (command 7). Two broadcast receivers turn the progress of that
 * request into progress bars, a warning line and dialogs.
 */
package com.mobile.chilinehealth.more;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.DeviceAlarm;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.PyhTimePicker;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen for the seven per-day sleep windows; one master checkbox turns all seven on or off
 * together.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SleepTimeSetActivityNew extends BaseActivity implements OnClickListener, OnCheckedChangeListener{

	private static String TAG = SleepTimeSetActivityNew.class.getSimpleName();
	
	/**
	 * Only ALARM_OPTION_UPDATE is stamped onto outgoing records, by getCurrentState.
	 */
	private final static int ALARM_OPTION_INSERT = 0;
	private final static int ALARM_OPTION_UPDATE = 1;
	private final static int ALARM_OPTION_DELETE = 2;
	
	private TextView mTextViewTitle;
	private ImageView backButton;
	private CheckBox alarmOnOff;
	/**
	 * Set after the first hourChange call on startlistener1, so that first call changes nothing
	 * and every later call updates slot 1.
	 */
	private boolean isFisrtTime = false;
	/**
	 * Same one-call gate as isFisrtTime, but for endlistener1.
	 */
	private boolean isFirstTime2 = false;
	/**
	 * Records loaded from DeviceAlarm, one per slot; slot 1 holds id 17 and slots 2 to 7 hold ids
	 * 11 to 16. These objects are filled from the pickers on exit, saved locally and sent to the
	 * device.
	 */
	private AlarmItem mAlarmItem1, mAlarmItem2, mAlarmItem3, mAlarmItem4, mAlarmItem5, mAlarmItem6, mAlarmItem7;
	/**
	 * Copy of each slot as it was at load time; checkIfChanged compares against it to decide
	 * whether anything must be written.
	 */
	private AlarmItem mTmpAlarmItem1, mTmpAlarmItem2, mTmpAlarmItem3, mTmpAlarmItem4, mTmpAlarmItem5, mTmpAlarmItem6, mTmpAlarmItem7;
	
	/**
	 * Tappable day rows; tapping one opens or closes that day's editor view.
	 */
	private RelativeLayout rlSleep1;
	private RelativeLayout rlSleep2;
	private RelativeLayout rlSleep3;
	private RelativeLayout rlSleep4;
	private RelativeLayout rlSleep5;
	private RelativeLayout rlSleep6;
	private RelativeLayout rlSleep7;
	
	/**
	 * Start-time label of each row, in "HH:mm" form.
	 */
	private TextView sleep_day_start_1;
	private TextView sleep_day_start_2;
	private TextView sleep_day_start_3;
	private TextView sleep_day_start_4;
	private TextView sleep_day_start_5;
	private TextView sleep_day_start_6;
	private TextView sleep_day_start_7;
	
	/**
	 * Day label of each row; the picker listeners change it depending on whether the window
	 * crosses midnight.
	 */
	private TextView sleep_day_time_1;
	private TextView sleep_day_time_2;
	private TextView sleep_day_time_3;
	private TextView sleep_day_time_4;
	private TextView sleep_day_time_5;
	private TextView sleep_day_time_6;
	private TextView sleep_day_time_7;
	
	/**
	 * End-time label of each row, in "HH:mm" form.
	 */
	private TextView sleep_day_end_1;
	private TextView sleep_day_end_2;
	private TextView sleep_day_end_3;
	private TextView sleep_day_end_4;
	private TextView sleep_day_end_5;
	private TextView sleep_day_end_6;
	private TextView sleep_day_end_7;
	
	/**
	 * Per-day editor views that hold the start picker, the end picker and the "apply to all" text;
	 * at most one is visible at a time.
	 */
	private View timeView1;
	private View timeView2;
	private View timeView3;
	private View timeView4;
	private View timeView5;
	private View timeView6;
	private View timeView7;
	
	/**
	 * Start-time pickers; storeAllItem reads their values when the user leaves the screen.
	 */
	private PyhTimePicker startTime1;
	private PyhTimePicker startTime2;
	private PyhTimePicker startTime3;
	private PyhTimePicker startTime4;
	private PyhTimePicker startTime5;
	private PyhTimePicker startTime6;
	private PyhTimePicker startTime7;
	
	/**
	 * End-time pickers, one per day slot.
	 */
	private PyhTimePicker endTime1;
	private PyhTimePicker endTime2;
	private PyhTimePicker endTime3;
	private PyhTimePicker endTime4;
	private PyhTimePicker endTime5;
	private PyhTimePicker endTime6;
	private PyhTimePicker endTime7;
	
	/**
	 * "Apply to all" texts; each copies its own day's working item into all seven records.
	 */
	private TextView tvAll1;
	private TextView tvAll2;
	private TextView tvAll3;
	private TextView tvAll4;
	private TextView tvAll5;
	private TextView tvAll6;
	private TextView tvAll7;
	
	/**
	 * Scan and connect spinners plus the warning text; they show how far a pending write to the
	 * device has got.
	 */
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private TextView alarmSettingTextView;
	private ImageView syncProgress;
	private TextView syncProgressText;
	
	/**
	 * Never assigned here, so the progress text starts as "0".
	 */
	private int progress;
	
	private DayDatePickerPopWindow datePickerPopWindow;
	/**
	 * Makes sure leaving by the back button or the title's back arrow checks and sends changes at
	 * most once.
	 */
	private boolean backKeyTouched = false;
	
	/**
	 * Whether the phone has Bluetooth LE; set in onCreate and checked again before any local save
	 * in saveTheChangeInbackground.
	 */
	private boolean bleSupport = false;
	
	/**
	 * Pads hours and minutes to two digits, e.g. 7 becomes "07", for labels and picker values.
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	
	/**
	 * Alarm type value that marks a sleep record; it is used both to pick records out of storage
	 * and to stamp records before saving.
	 */
	public static final int IDLE_ALARM_MODE = 5;
	/**
	 * Working copies that the picker listeners and storeAllItem fill; they carry no id and are
	 * copied into mAlarmItem records on exit.
	 */
	private AlarmItem mItem1, mItem2, mItem3, mItem4, mItem5, mItem6, mItem7;
	private final int REQUEST_ENABLE_BT = 8;
	private final int REQUEST_SET_TO_DEVICE = 9;
	/**
	 * Request code for the system "enable Bluetooth" dialog; onActivityResult handles only this
	 * code.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_time_set_activity_2_new);
		// The working items must exist before initView registers the picker listeners, since every
		// listener writes into them.
		mItem1 = new AlarmItem();
		mItem2 = new AlarmItem();
		mItem3 = new AlarmItem();
		mItem4 = new AlarmItem();
		mItem5 = new AlarmItem();
		mItem6 = new AlarmItem();
		mItem7 = new AlarmItem();
		
		// Views first, then data, then filling the views: refreshAlarms needs both the pickers and
		// the loaded records.
		initView();
		initAlarms();
	    refreshAlarms();
		
	    // Read before the pending-write check below and again by saveTheChangeInbackground.
	    bleSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	    
	    // The master checkbox follows slot 1's state. A slot that does not exist in storage (_id
	    // 0) counts as on.
	    if (mAlarmItem1.mState == 1){
			alarmOnOff.setChecked(true);
			changeTextColor(true);
		}else if (mAlarmItem1._id == 0) {
			mAlarmItem1.mState = 1;
			alarmOnOff.setChecked(true);
			changeTextColor(true);
		}else{
			alarmOnOff.setChecked(false);
			changeTextColor(false);
		}
	    
	    // Lives from creation to onDestroy, so storage reloads and "not paired" notices arrive
	    // even while the screen is paused.
	    registerStaticReceiver();
	    
		// an alarm stored locally but not yet written to the device needs syncing
		if( (mAlarmItem1.mSetToDevice != 1 && mAlarmItem1._id != 0) ||
			(mAlarmItem2.mSetToDevice != 1 && mAlarmItem2._id != 0) ||
			(mAlarmItem3.mSetToDevice != 1 && mAlarmItem3._id != 0) ||
			(mAlarmItem4.mSetToDevice != 1 && mAlarmItem4._id != 0) ||
			(mAlarmItem5.mSetToDevice != 1 && mAlarmItem5._id != 0) ||
			(mAlarmItem6.mSetToDevice != 1 && mAlarmItem6._id != 0) ||
			(mAlarmItem7.mSetToDevice != 1 && mAlarmItem7._id != 0)){
			// A slot that is stored (_id not 0) but not marked as written to the device is resent
			// right away through whichever transport the preferences choose, if the phone supports
			// it.
			boolean otgSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
			int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
			if((syncIoWay == DataHandleService.SYNC_BY_BLE && bleSupport)){
				// No sync is running, so a new write is started here, with the scan spinner and
				// warning shown until the receivers report progress.
				if (!MyApplication.syncing) {
					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					alarmSettingTextView.setVisibility(View.VISIBLE);
		    		// With Bluetooth off, the write waits for the enable dialog; onActivityResult
		    		// starts it once the user agrees.
		    		if (syncIoWay == DataHandleService.SYNC_BY_BLE && !BluetoothAdapter.getDefaultAdapter().isEnabled()){//蓝牙没打开
		    			Intent enableBtIntent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE );
			    		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);//调起系统对话框让用户启动蓝牙
		    		}else{
		    			saveTheChangeInbackground();
		    		}
		    	} else {
		    		// A sync is already running. If it is this screen's alarm write (command 7),
		    		// only the indicators are set to match: connect spinner once the device is
		    		// found, scan spinner before that.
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
			}else if(syncIoWay == DataHandleService.SYNC_BY_USB && otgSupport){
				//OTG
				if (!MyApplication.syncing) {
					// USB path: same as the Bluetooth path but with no enable dialog, so the write
					// starts at once.
					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					alarmSettingTextView.setVisibility(View.VISIBLE);
					
					saveTheChangeInbackground();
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
		} else {
			// Every stored slot has already been written to the device, so no warning is shown.
			alarmSettingTextView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Errors from unregistering are caught and printed, so a receiver that is not
			// registered does not stop the activity from being destroyed.
			unregisterReceiver(mStaticReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; the dynamic receiver is active only while the
		// screen is in front.
		unregisterReceiver(mDynamicReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, so device and sync events are only shown while the user can
		// see them.
		registerDynamicReceiver();
	}
	
	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		backButton = (ImageView) findViewById(R.id.textview_left);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		
		rlSleep1 = (RelativeLayout) findViewById(R.id.rl_sleep_1);
		rlSleep2 = (RelativeLayout) findViewById(R.id.rl_sleep_2);
		rlSleep3 = (RelativeLayout) findViewById(R.id.rl_sleep_3);
		rlSleep4 = (RelativeLayout) findViewById(R.id.rl_sleep_4);
		rlSleep5 = (RelativeLayout) findViewById(R.id.rl_sleep_5);
		rlSleep6 = (RelativeLayout) findViewById(R.id.rl_sleep_6);
		rlSleep7 = (RelativeLayout) findViewById(R.id.rl_sleep_7);
		
		sleep_day_start_1 = (TextView) findViewById(R.id.sleep_day_start_1);
		sleep_day_start_2 = (TextView) findViewById(R.id.sleep_day_start_2);
		sleep_day_start_3 = (TextView) findViewById(R.id.sleep_day_start_3);
		sleep_day_start_4 = (TextView) findViewById(R.id.sleep_day_start_4);
		sleep_day_start_5 = (TextView) findViewById(R.id.sleep_day_start_5);
		sleep_day_start_6 = (TextView) findViewById(R.id.sleep_day_start_6);
		sleep_day_start_7 = (TextView) findViewById(R.id.sleep_day_start_7);
		
		sleep_day_time_1 = (TextView) findViewById(R.id.sleep_day_time_1);
		sleep_day_time_2 = (TextView) findViewById(R.id.sleep_day_time_2);
		sleep_day_time_3 = (TextView) findViewById(R.id.sleep_day_time_3);
		sleep_day_time_4 = (TextView) findViewById(R.id.sleep_day_time_4);
		sleep_day_time_5 = (TextView) findViewById(R.id.sleep_day_time_5);
		sleep_day_time_6 = (TextView) findViewById(R.id.sleep_day_time_6);
		sleep_day_time_7 = (TextView) findViewById(R.id.sleep_day_time_7);
		
		sleep_day_end_1 = (TextView) findViewById(R.id.sleep_day_end_1);
		sleep_day_end_2 = (TextView) findViewById(R.id.sleep_day_end_2);
		sleep_day_end_3 = (TextView) findViewById(R.id.sleep_day_end_3);
		sleep_day_end_4 = (TextView) findViewById(R.id.sleep_day_end_4);
		sleep_day_end_5 = (TextView) findViewById(R.id.sleep_day_end_5);
		sleep_day_end_6 = (TextView) findViewById(R.id.sleep_day_end_6);
		sleep_day_end_7 = (TextView) findViewById(R.id.sleep_day_end_7);
		
		timeView1 = findViewById(R.id.sleep_view_1);
		timeView2 = findViewById(R.id.sleep_view_2);
		timeView3 = findViewById(R.id.sleep_view_3);
		timeView4 = findViewById(R.id.sleep_view_4);
		timeView5 = findViewById(R.id.sleep_view_5);
		timeView6 = findViewById(R.id.sleep_view_6);
		timeView7 = findViewById(R.id.sleep_view_7);
		
		// Each picker is looked up inside its own day's editor view, since every row uses its own
		// ids.
		startTime1 = (PyhTimePicker) timeView1.findViewById(R.id.startPicker1);
		startTime2 = (PyhTimePicker) timeView2.findViewById(R.id.startPicker2);
		startTime3 = (PyhTimePicker) timeView3.findViewById(R.id.startPicker3);
		startTime4 = (PyhTimePicker) timeView4.findViewById(R.id.startPicker4);
		startTime5 = (PyhTimePicker) timeView5.findViewById(R.id.startPicker5);
		startTime6 = (PyhTimePicker) timeView6.findViewById(R.id.startPicker6);
		startTime7 = (PyhTimePicker) timeView7.findViewById(R.id.startPicker7);
		
		endTime1 = (PyhTimePicker) timeView1.findViewById(R.id.endPicker1);
		endTime2 = (PyhTimePicker) timeView2.findViewById(R.id.endPicker2);
		endTime3 = (PyhTimePicker) timeView3.findViewById(R.id.endPicker3);
		endTime4 = (PyhTimePicker) timeView4.findViewById(R.id.endPicker4);
		endTime5 = (PyhTimePicker) timeView5.findViewById(R.id.endPicker5);
		endTime6 = (PyhTimePicker) timeView6.findViewById(R.id.endPicker6);
		endTime7 = (PyhTimePicker) timeView7.findViewById(R.id.endPicker7);
		
		tvAll1 = (TextView) timeView1.findViewById(R.id.tvAll1);
		tvAll2 = (TextView) timeView2.findViewById(R.id.tvAll2);
		tvAll3 = (TextView) timeView3.findViewById(R.id.tvAll3);
		tvAll4 = (TextView) timeView4.findViewById(R.id.tvAll4);
		tvAll5 = (TextView) timeView5.findViewById(R.id.tvAll5);
		tvAll6 = (TextView) timeView6.findViewById(R.id.tvAll6);
		tvAll7 = (TextView) timeView7.findViewById(R.id.tvAll7);
		
		alarmSettingTextView = (TextView) findViewById(R.id.alarm_setting_warning);
		scanProgress = (ProgressBar)findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar)findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		
		// The master checkbox has a change listener and also the touch guard, so it cannot be
		// toggled while a sync runs.
		backButton.setOnClickListener(this);
		alarmOnOff.setOnCheckedChangeListener(this);
		alarmOnOff.setOnTouchListener(mOnTouchListener);
		rlSleep1.setOnClickListener(this);
		rlSleep2.setOnClickListener(this);
		rlSleep3.setOnClickListener(this);
		rlSleep4.setOnClickListener(this);
		rlSleep5.setOnClickListener(this);
		rlSleep6.setOnClickListener(this);
		rlSleep7.setOnClickListener(this);
		
		// The touch guard runs before the click listener; while syncing it uses the touch, so the
		// rows do not open.
		rlSleep1.setOnTouchListener(mOnTouchListener);
		rlSleep2.setOnTouchListener(mOnTouchListener);
		rlSleep3.setOnTouchListener(mOnTouchListener);
		rlSleep4.setOnTouchListener(mOnTouchListener);
		rlSleep5.setOnTouchListener(mOnTouchListener);
		rlSleep6.setOnTouchListener(mOnTouchListener);
		rlSleep7.setOnTouchListener(mOnTouchListener);
		
		tvAll1.setOnClickListener(this);
		tvAll2.setOnClickListener(this);
		tvAll3.setOnClickListener(this);
		tvAll4.setOnClickListener(this);
		tvAll5.setOnClickListener(this);
		tvAll6.setOnClickListener(this);
		tvAll7.setOnClickListener(this);
		
		// Start and end listeners update the working items and day labels as the user scrolls the
		// pickers.
		startTime1.registerListener(startlistener1);
		startTime2.registerListener(startlistener2);
		startTime3.registerListener(startlistener3);
		startTime4.registerListener(startlistener4);
		startTime5.registerListener(startlistener5);
		startTime6.registerListener(startlistener6);
		startTime7.registerListener(startlistener7);
		
		endTime1.registerListener(endlistener1);
		endTime2.registerListener(endlistener2);
		endTime3.registerListener(endlistener3);
		endTime4.registerListener(endlistener4);
		endTime5.registerListener(endlistener5);
		endTime6.registerListener(endlistener6);
		endTime7.registerListener(endlistener7);
		
		syncProgressText.setText(progress + "");
		
		mTextViewTitle.setText(R.string.sleep_time_set);
		
		// The current time is formatted as yyyyMMddHHmmss and cut into year, month and day. The
		// pop-up gets year minus 1900, month minus 1 and day minus 1, so all three offsets start
		// from zero.
		Date date1 = new Date();
		DateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
		int preDayCurrentId1 = (Integer.valueOf(df1.format(date1).substring(0, 4)));
		int preDayCurrentId2 = (Integer.valueOf(df1.format(date1).substring(4, 6)));
		int preDayCurrentId3 = (Integer.valueOf(df1.format(date1).substring(6, 8)));
		datePickerPopWindow = new DayDatePickerPopWindow(SleepTimeSetActivityNew.this,
				df1.format(date1), preDayCurrentId1 - 1900, preDayCurrentId2 - 1,
				preDayCurrentId3 - 1);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.textview_left:
			// Leaving is refused while any day has an empty window or overlaps the next day; the
			// user stays on the screen with a toast.
			if (isSameDay()) {
				Utils.showToast(this, getString(R.string.sleep_time_error));
			} else {
				// The pickers must be copied into the records before checkIfChanged, which
				// compares those records with the loaded copy.
				storeAllItem();
				if(!backKeyTouched){
					backKeyTouched = true;
					//判断闹钟中的少睡闹钟是否被改变
					if(checkIfChanged()){
						saveTheChangeInbackground();
					}
				}
				// The screen closes even when nothing changed or the write was already sent.
				finish();
			}
			break;
		// Each "apply to all" passes the working item of its own day.
		case R.id.tvAll1:
			setAllItem(mItem1);
			break;
		case R.id.tvAll2:
			setAllItem(mItem2);	
			break;
		case R.id.tvAll3:
			setAllItem(mItem3);	
			break;
		case R.id.tvAll4:
			setAllItem(mItem4);	
			break;
		case R.id.tvAll5:
			setAllItem(mItem5);	
			break;
		case R.id.tvAll6:
			setAllItem(mItem6);	
			break;
		case R.id.tvAll7:
			setAllItem(mItem7);	
			break;
		case R.id.rl_sleep_1:
			// Tapping an open row closes it; tapping a closed row opens it and closes the other
			// six.
			if (timeView1.getVisibility() == View.VISIBLE) {
				timeView1.setVisibility(View.GONE);
			}else{
			timeView1.setVisibility(View.VISIBLE);
			timeView2.setVisibility(View.GONE);
			timeView3.setVisibility(View.GONE);
			timeView4.setVisibility(View.GONE);
			timeView5.setVisibility(View.GONE);
			timeView6.setVisibility(View.GONE);
			timeView7.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_sleep_2:
			if (timeView2.getVisibility() == View.VISIBLE) {
				timeView2.setVisibility(View.GONE);
			}else{
				timeView2.setVisibility(View.VISIBLE);
				timeView1.setVisibility(View.GONE);
				timeView3.setVisibility(View.GONE);
				timeView4.setVisibility(View.GONE);
				timeView5.setVisibility(View.GONE);
				timeView6.setVisibility(View.GONE);
				timeView7.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_sleep_3:
			if (timeView3.getVisibility() == View.VISIBLE) {
				timeView3.setVisibility(View.GONE);
			}else{
				timeView3.setVisibility(View.VISIBLE);
				timeView1.setVisibility(View.GONE);
				timeView2.setVisibility(View.GONE);
				timeView4.setVisibility(View.GONE);
				timeView5.setVisibility(View.GONE);
				timeView6.setVisibility(View.GONE);
				timeView7.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_sleep_4:
			if (timeView4.getVisibility() == View.VISIBLE) {
				timeView4.setVisibility(View.GONE);
			}else{
			timeView4.setVisibility(View.VISIBLE);
			timeView2.setVisibility(View.GONE);
			timeView3.setVisibility(View.GONE);
			timeView1.setVisibility(View.GONE);
			timeView5.setVisibility(View.GONE);
			timeView6.setVisibility(View.GONE);
			timeView7.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_sleep_5:
			if (timeView5.getVisibility() == View.VISIBLE) {
				timeView5.setVisibility(View.GONE);
			}else{
				timeView5.setVisibility(View.VISIBLE);
				timeView2.setVisibility(View.GONE);
				timeView3.setVisibility(View.GONE);
				timeView4.setVisibility(View.GONE);
				timeView1.setVisibility(View.GONE);
				timeView6.setVisibility(View.GONE);
				timeView7.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_sleep_6:
			if (timeView6.getVisibility() == View.VISIBLE) {
				timeView6.setVisibility(View.GONE);
			}else{
				timeView6.setVisibility(View.VISIBLE);
				timeView2.setVisibility(View.GONE);
				timeView3.setVisibility(View.GONE);
				timeView4.setVisibility(View.GONE);
				timeView5.setVisibility(View.GONE);
				timeView1.setVisibility(View.GONE);
				timeView7.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_sleep_7:
			if (timeView7.getVisibility() == View.VISIBLE) {
				timeView7.setVisibility(View.GONE);
			}else{
				timeView7.setVisibility(View.VISIBLE);
				timeView2.setVisibility(View.GONE);
				timeView3.setVisibility(View.GONE);
				timeView4.setVisibility(View.GONE);
				timeView5.setVisibility(View.GONE);
				timeView6.setVisibility(View.GONE);
				timeView1.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.alarm_on_off_checkBox1:
			changeTextColor(isChecked);
			break;
		}
		// Turning the master switch off also closes any open editor; changeTextColor has already
		// disabled the rows, so they cannot be reopened.
		if(!isChecked) {
			timeView1.setVisibility(View.GONE);
			timeView2.setVisibility(View.GONE);
			timeView3.setVisibility(View.GONE);
			timeView4.setVisibility(View.GONE);
			timeView5.setVisibility(View.GONE);
			timeView6.setVisibility(View.GONE);
			timeView7.setVisibility(View.GONE);
		}
	}
	
	private void changeTextColor(boolean on){
		// Enables or disables all seven rows; a disabled row does not deliver clicks, so its
		// editor cannot be opened.
		rlSleep1.setEnabled(on);
		rlSleep2.setEnabled(on);
		rlSleep3.setEnabled(on);
		rlSleep4.setEnabled(on);
		rlSleep5.setEnabled(on);
		rlSleep6.setEnabled(on);
		rlSleep7.setEnabled(on);
	}
	
	private void showToastIsSyncing() {
		// Shows the warning text from Utils to say that a sync is running.
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(SleepTimeSetActivityNew.this, msg);
	}
	
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true while a sync runs uses the touch, so the checkbox or row never gets
			// it; otherwise false lets normal handling go on.
			boolean handle = false;
			if (MyApplication.syncing) {
				showToastIsSyncing();
				handle = true;
			}
			return handle;
		}
	};
	
	private void ifDefaultTime(AlarmItem mAlarmItem) {
		// Only slots not found in storage (_id 0) get the default window 23:00 to 07:00, switched
		// on. Loaded slots keep their stored values.
		if (mAlarmItem._id == 0) {
			mAlarmItem.mStartH = 23;
			mAlarmItem.mStartM = 0;
			
			mAlarmItem.mEndH = 7;
			mAlarmItem.mEndM = 0;
			mAlarmItem.mState = 1;
		}
	}
	
	private void storeToTmp(AlarmItem alarm1, AlarmItem alarm2) {
		// Copies id, times, interval, repeat, option, state and type from alarm2 into alarm1. It
		// leaves _id, mSetToDevice and mSleepWeekNo alone, so a target record keeps its storage
		// row and write flag.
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
	
	private void initAlarms() {
		// New empty records are made first, so a slot with no stored match ends up with _id 0 and
		// gets the defaults below.
		mAlarmItem1 = new AlarmItem();
		mAlarmItem2 = new AlarmItem();
		mAlarmItem3 = new AlarmItem();
		mAlarmItem4 = new AlarmItem();
		mAlarmItem5 = new AlarmItem();
		mAlarmItem6 = new AlarmItem();
		mAlarmItem7 = new AlarmItem();
		 
		mTmpAlarmItem1 = new AlarmItem();
		mTmpAlarmItem2 = new AlarmItem();
		mTmpAlarmItem3 = new AlarmItem();
		mTmpAlarmItem4 = new AlarmItem();
		mTmpAlarmItem5 = new AlarmItem();
		mTmpAlarmItem6 = new AlarmItem();
		mTmpAlarmItem7 = new AlarmItem();
		
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		// Matches stored records to slots by id and type. A second record with the same id
		// replaces the first, and records of other types are skipped.
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(i);
			if (alarmItem.mAid == 17 && alarmItem.mType ==  IDLE_ALARM_MODE) {
				mAlarmItem1 = alarmItem;
			}else if (alarmItem.mAid == 11 && alarmItem.mType ==  IDLE_ALARM_MODE) {
				mAlarmItem2 = alarmItem;
			}else if (alarmItem.mAid == 12 && alarmItem.mType ==  IDLE_ALARM_MODE) {
				mAlarmItem3 = alarmItem;
			}else if (alarmItem.mAid == 13 && alarmItem.mType ==  IDLE_ALARM_MODE) {
				mAlarmItem4 = alarmItem;
			}else if (alarmItem.mAid == 14 && alarmItem.mType ==  IDLE_ALARM_MODE) {
				mAlarmItem5 = alarmItem;
			}else if (alarmItem.mAid == 15 && alarmItem.mType ==  IDLE_ALARM_MODE) {
				mAlarmItem6 = alarmItem;
			}else if (alarmItem.mAid == 16 && alarmItem.mType ==  IDLE_ALARM_MODE) {
				mAlarmItem7 = alarmItem;
			}
		} 
		
		// Defaults are applied before the copy below, so a new slot counts as unchanged until the
		// user edits it.
		ifDefaultTime(mAlarmItem1);
		ifDefaultTime(mAlarmItem2);
		ifDefaultTime(mAlarmItem3);
		ifDefaultTime(mAlarmItem4);
		ifDefaultTime(mAlarmItem5);
		ifDefaultTime(mAlarmItem6);
		ifDefaultTime(mAlarmItem7);
		
		// Fills the load-time copy that checkIfChanged compares against.
		storeToTmp(mTmpAlarmItem1, mAlarmItem1);
		storeToTmp(mTmpAlarmItem2, mAlarmItem2);
		storeToTmp(mTmpAlarmItem3, mAlarmItem3);
		storeToTmp(mTmpAlarmItem4, mAlarmItem4);
		storeToTmp(mTmpAlarmItem5, mAlarmItem5);
		storeToTmp(mTmpAlarmItem6, mAlarmItem6);
		storeToTmp(mTmpAlarmItem7, mAlarmItem7);
		// Closed here because initAlarms is also called again by the static receiver after a read
		// from the device.
		mDeviceAlarm.close();
	}
	
	private void refreshAlarms(){	
		// Pushes each record's start and end into its labels and pickers, padded to two digits.
		// setAllItem and the "read alarms" broadcast call it again after the records change.
		sleep_day_start_1.setText(mDecimalFormat.format(mAlarmItem1.mStartH)  + ":" + mDecimalFormat.format(mAlarmItem1.mStartM));
		startTime1.setHour(mDecimalFormat.format(mAlarmItem1.mStartH));
		startTime1.setMinute(mDecimalFormat.format(mAlarmItem1.mStartM));
		sleep_day_end_1.setText(mDecimalFormat.format(mAlarmItem1.mEndH)  + ":" + mDecimalFormat.format(mAlarmItem1.mEndM));
		endTime1.setHour(mDecimalFormat.format(mAlarmItem1.mEndH));
		endTime1.setMinute(mDecimalFormat.format(mAlarmItem1.mEndM));
		
		sleep_day_start_2.setText(mDecimalFormat.format(mAlarmItem2.mStartH)  + ":" + mDecimalFormat.format(mAlarmItem2.mStartM));
		startTime2.setHour(mDecimalFormat.format(mAlarmItem2.mStartH));
		startTime2.setMinute(mDecimalFormat.format(mAlarmItem2.mStartM));
		sleep_day_end_2.setText(mDecimalFormat.format(mAlarmItem2.mEndH)  + ":" + mDecimalFormat.format(mAlarmItem2.mEndM));
		endTime2.setHour(mDecimalFormat.format(mAlarmItem2.mEndH));
		endTime2.setMinute(mDecimalFormat.format(mAlarmItem2.mEndM));
		
		sleep_day_start_3.setText(mDecimalFormat.format(mAlarmItem3.mStartH)  + ":" + mDecimalFormat.format(mAlarmItem3.mStartM));
		startTime3.setHour(mDecimalFormat.format(mAlarmItem3.mStartH));
		startTime3.setMinute(mDecimalFormat.format(mAlarmItem3.mStartM));
		sleep_day_end_3.setText(mDecimalFormat.format(mAlarmItem3.mEndH)  + ":" + mDecimalFormat.format(mAlarmItem3.mEndM));
		endTime3.setHour(mDecimalFormat.format(mAlarmItem3.mEndH));
		endTime3.setMinute(mDecimalFormat.format(mAlarmItem3.mEndM));
		
		sleep_day_start_4.setText(mDecimalFormat.format(mAlarmItem4.mStartH)  + ":" + mDecimalFormat.format(mAlarmItem4.mStartM));
		startTime4.setHour(mDecimalFormat.format(mAlarmItem4.mStartH));
		startTime4.setMinute(mDecimalFormat.format(mAlarmItem4.mStartM));
		sleep_day_end_4.setText(mDecimalFormat.format(mAlarmItem4.mEndH)  + ":" + mDecimalFormat.format(mAlarmItem4.mEndM));
		endTime4.setHour(mDecimalFormat.format(mAlarmItem4.mEndH));
		endTime4.setMinute(mDecimalFormat.format(mAlarmItem4.mEndM));
		
		sleep_day_start_5.setText(mDecimalFormat.format(mAlarmItem5.mStartH)  + ":" + mDecimalFormat.format(mAlarmItem5.mStartM));
		startTime5.setHour(mDecimalFormat.format(mAlarmItem5.mStartH));
		startTime5.setMinute(mDecimalFormat.format(mAlarmItem5.mStartM));
		sleep_day_end_5.setText(mDecimalFormat.format(mAlarmItem5.mEndH)  + ":" + mDecimalFormat.format(mAlarmItem5.mEndM));
		endTime5.setHour(mDecimalFormat.format(mAlarmItem5.mEndH));
		endTime5.setMinute(mDecimalFormat.format(mAlarmItem5.mEndM));
		
		sleep_day_start_6.setText(mDecimalFormat.format(mAlarmItem6.mStartH)  + ":" + mDecimalFormat.format(mAlarmItem6.mStartM));
		startTime6.setHour(mDecimalFormat.format(mAlarmItem6.mStartH));
		startTime6.setMinute(mDecimalFormat.format(mAlarmItem6.mStartM));
		sleep_day_end_6.setText(mDecimalFormat.format(mAlarmItem6.mEndH)  + ":" + mDecimalFormat.format(mAlarmItem6.mEndM));
		endTime6.setHour(mDecimalFormat.format(mAlarmItem6.mEndH));
		endTime6.setMinute(mDecimalFormat.format(mAlarmItem6.mEndM));
		
		sleep_day_start_7.setText(mDecimalFormat.format(mAlarmItem7.mStartH)  + ":" + mDecimalFormat.format(mAlarmItem7.mStartM));
		startTime7.setHour(mDecimalFormat.format(mAlarmItem7.mStartH));
		startTime7.setMinute(mDecimalFormat.format(mAlarmItem7.mStartM));
		sleep_day_end_7.setText(mDecimalFormat.format(mAlarmItem7.mEndH)  + ":" + mDecimalFormat.format(mAlarmItem7.mEndM));
		endTime7.setHour(mDecimalFormat.format(mAlarmItem7.mEndH));
		endTime7.setMinute(mDecimalFormat.format(mAlarmItem7.mEndM));
	}
	
	private BroadcastReceiver mStaticReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// "Device not paired" ends any pending write indication: both spinners and the warning
			// are hidden.
			if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)){
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}else if(intent.getAction().equals(SyncManager.ACTION_READ_ALARMS_SUCCESS)){
				// After alarms are read from the device, storage is loaded again, the load-time
				// copy is reset and the views are refreshed.
				initAlarms();
			    refreshAlarms();
			}
		}
	};
	
	private void registerStaticReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		mFilter.addAction(SyncManager.ACTION_READ_ALARMS_SUCCESS);
		registerReceiver(mStaticReceiver, mFilter);
	}
	
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// Only events tagged command 7, the value saveTheChangeInbackground puts into its
			// request, are handled here.
			int command = mBundle.getInt("command");
			if (command == 7) {
				if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
				}else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
					// Not found or connect timeout: the warning stays visible but its text says
					// the save failed, and a dialog explains the cause.
					alarmSettingTextView.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showDeviceNotFoundDialog(SleepTimeSetActivityNew.this, 2);
				}else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
					alarmSettingTextView.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showConnectTimeoutDialog(SleepTimeSetActivityNew.this);
				}else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					// Sync end always stops both spinners. The warning is hidden only when the
					// result extra is true, so a failed write still shows it.
					boolean setResult = mBundle.getBoolean("result");
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					if (setResult){
						alarmSettingTextView.setVisibility(View.GONE);
					}
				}else if (intent.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS)) {
					
				}else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)){
					// The device belongs to another account, so the warning is hidden and a dialog
					// is shown.
					alarmSettingTextView.setVisibility(View.GONE);
					Utils.showDeviceBondedByOthersDialog(SleepTimeSetActivityNew.this);
				}else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)){
					Utils.showDeviceNotBondedDialog(SleepTimeSetActivityNew.this);
				}else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)){
					Intent enableBtIntent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE );
		    		// The sync side asked for Bluetooth; the result is handled in onActivityResult
		    		// like the request in onCreate.
		    		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);//调起系统对话框让用户启动蓝牙
				} else if (intent.getAction().equals(SyncManager.ACTION_USER_REFUSE_ENABLE_BT)) {
					Log.e(TAG, "ACTION_USER_REFUSE_ENABLE_BT");
				}
			}
		}
	};
	
	private void registerDynamicReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncManager.ACTION_SET_ALARM_SUCCESS);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		mFilter.addAction(SyncManager.ACTION_USER_REFUSE_ENABLE_BT);
		registerReceiver(mDynamicReceiver, mFilter);
	}
	
	private PyhTimePicker.Listener startlistener1 = new PyhTimePicker.Listener() {

		@Override
		public void hourChange(String hour) {
			// The first call is skipped. After that, the start time is read back from the picker,
			// not from the hour argument, so the minutes are included too.
			if (isFisrtTime) {
				sleep_day_start_1.setText(hour);
				mItem1.mStartH = startTime1.getHour();
				mItem1.mStartM = startTime1.getMinute();
				// Times are compared as minutes after midnight. Start 23:00 is 1380 and end 07:00
				// is 420; since 420 is less than 1380 the window crosses midnight and the first
				// label is chosen.
				if ((mItem1.mEndH * 60 + mItem1.mEndM) < (mItem1.mStartH * 60 + mItem1.mStartM)) {
					sleep_day_time_1.setText(getString((R.string.sleep_day_1)));
				}else {
					sleep_day_time_1.setText(getString((R.string.sleep_day_7)));
				}
			}
			isFisrtTime = true;
		}
	};
	
	private PyhTimePicker.Listener startlistener2 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			// Slot 2 uses the same test with labels 2 (crossing midnight) or 1 (same day). Each
			// later slot N uses N or N−1. Start listeners never set mSleepWeekNo.
			sleep_day_start_2.setText(hour);
			mItem2.mStartH = startTime2.getHour();
			mItem2.mStartM = startTime2.getMinute();
			if ((mItem2.mEndH * 60 + mItem2.mEndM) < (mItem2.mStartH * 60 + mItem2.mStartM)) {
				sleep_day_time_2.setText(getString((R.string.sleep_day_2)));
			}else {
				sleep_day_time_2.setText(getString((R.string.sleep_day_1)));
			}
		}
	};
	
	private PyhTimePicker.Listener startlistener3 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_start_3.setText(hour);
			mItem3.mStartH = startTime3.getHour();
			mItem3.mStartM = startTime3.getMinute();
			if ((mItem3.mEndH * 60 + mItem3.mEndM) < (mItem3.mStartH * 60 + mItem3.mStartM)) {
				sleep_day_time_3.setText(getString((R.string.sleep_day_3)));
			}else {
				sleep_day_time_3.setText(getString((R.string.sleep_day_2)));
			}
		}
	};
	
	private PyhTimePicker.Listener startlistener4 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_start_4.setText(hour);
			mItem4.mStartH = startTime4.getHour();
			mItem4.mStartM = startTime4.getMinute();
			if ((mItem4.mEndH * 60 + mItem4.mEndM) < (mItem4.mStartH * 60 + mItem4.mStartM)) {
				sleep_day_time_4.setText(getString((R.string.sleep_day_4)));
			}else {
				sleep_day_time_4.setText(getString((R.string.sleep_day_3)));
			}
		}
	};
	
	private PyhTimePicker.Listener startlistener5 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_start_5.setText(hour);
			mItem5.mStartH = startTime5.getHour();
			mItem5.mStartM = startTime5.getMinute();
			if ((mItem5.mEndH * 60 + mItem5.mEndM) < (mItem5.mStartH * 60 + mItem5.mStartM)) {
				sleep_day_time_5.setText(getString((R.string.sleep_day_5)));
			}else {
				sleep_day_time_5.setText(getString((R.string.sleep_day_4)));
			}
		}
	};
	
	private PyhTimePicker.Listener startlistener6 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_start_6.setText(hour);
			mItem6.mStartH = startTime6.getHour();
			mItem6.mStartM = startTime6.getMinute();
			if ((mItem6.mEndH * 60 + mItem6.mEndM) < (mItem6.mStartH * 60 + mItem6.mStartM)) {
				sleep_day_time_6.setText(getString((R.string.sleep_day_6)));
			}else {
				sleep_day_time_6.setText(getString((R.string.sleep_day_5)));
			}
		}
	};
	
	private PyhTimePicker.Listener startlistener7 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_start_7.setText(hour);
			mItem7.mStartH = startTime7.getHour();
			mItem7.mStartM = startTime7.getMinute();
			if ((mItem7.mEndH * 60 + mItem7.mEndM) < (mItem7.mStartH * 60 + mItem7.mStartM)) {
				sleep_day_time_7.setText(getString((R.string.sleep_day_7)));
			}else {
				sleep_day_time_7.setText(getString((R.string.sleep_day_6)));
			}
		}
	};
	
	private PyhTimePicker.Listener endlistener1 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			if (isFirstTime2) {
				sleep_day_end_1.setText(hour);
				// Besides the label, the end listener records mSleepWeekNo: 1 when slot 1 crosses
				// midnight, 7 when it does not. isSameDay reads this value for the overlap check
				// with slot 2.
				mItem1.mEndH = endTime1.getHour();
				mItem1.mEndM = endTime1.getMinute();
				if ((mItem1.mEndH * 60 + mItem1.mEndM) < (mItem1.mStartH * 60 + mItem1.mStartM)) {
					sleep_day_time_1.setText(getString((R.string.sleep_day_1)));
					mItem1.mSleepWeekNo = 1;
				}else {
					sleep_day_time_1.setText(getString((R.string.sleep_day_7)));
					mItem1.mSleepWeekNo = 7;
				}
			}
			isFirstTime2 = true;
		}
	};
	
private PyhTimePicker.Listener endlistener2 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			// Slot 2 stores mSleepWeekNo 2 when it crosses midnight and 1 otherwise. Slot N
			// follows the pattern N or N−1.
			sleep_day_end_2.setText(hour);
			mItem2.mEndH = endTime2.getHour();
			mItem2.mEndM = endTime2.getMinute();
			if ((mItem2.mEndH * 60 + mItem2.mEndM) < (mItem2.mStartH * 60 + mItem2.mStartM)) {
				sleep_day_time_2.setText(getString((R.string.sleep_day_2)));
				mItem2.mSleepWeekNo = 2;
			}else {
				sleep_day_time_2.setText(getString((R.string.sleep_day_1)));
				mItem2.mSleepWeekNo = 1;
			}
		}
	};
	
	private PyhTimePicker.Listener endlistener3 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_end_3.setText(hour);
			mItem3.mEndH = endTime3.getHour();
			mItem3.mEndM = endTime3.getMinute();
			if ((mItem3.mEndH * 60 + mItem3.mEndM) < (mItem3.mStartH * 60 + mItem3.mStartM)) {
				sleep_day_time_3.setText(getString((R.string.sleep_day_3)));
				mItem3.mSleepWeekNo = 3;
			}else {
				sleep_day_time_3.setText(getString((R.string.sleep_day_2)));
				mItem3.mSleepWeekNo = 2;
			}
		}
	};
	
	private PyhTimePicker.Listener endlistener4 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_end_4.setText(hour);
			mItem4.mEndH = endTime4.getHour();
			mItem4.mEndM = endTime4.getMinute();
			if ((mItem4.mEndH * 60 + mItem4.mEndM) < (mItem4.mStartH * 60 + mItem4.mStartM)) {
				sleep_day_time_4.setText(getString((R.string.sleep_day_4)));
				mItem4.mSleepWeekNo = 4;
			}else {
				sleep_day_time_4.setText(getString((R.string.sleep_day_3)));
				mItem4.mSleepWeekNo = 3;
			}
		}
	};
	
	private PyhTimePicker.Listener endlistener5 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_end_5.setText(hour);
			mItem5.mEndH = endTime5.getHour();
			mItem5.mEndM = endTime5.getMinute();
			if ((mItem5.mEndH * 60 + mItem5.mEndM) < (mItem5.mStartH * 60 + mItem5.mStartM)) {
				sleep_day_time_5.setText(getString((R.string.sleep_day_5)));
				mItem5.mSleepWeekNo = 5;
			}else {
				sleep_day_time_5.setText(getString((R.string.sleep_day_4)));
				mItem5.mSleepWeekNo = 4;
			}
		}
	};
	
	private PyhTimePicker.Listener endlistener6 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_end_6.setText(hour);
			mItem6.mEndH = endTime6.getHour();
			mItem6.mEndM = endTime6.getMinute();
			if ((mItem6.mEndH * 60 + mItem6.mEndM) < (mItem6.mStartH * 60 + mItem6.mStartM)) {
				sleep_day_time_6.setText(getString((R.string.sleep_day_6)));
				mItem6.mSleepWeekNo = 6;
			}else {
				sleep_day_time_6.setText(getString((R.string.sleep_day_5)));
				mItem6.mSleepWeekNo = 5;
			}
		}
	};
	
	private PyhTimePicker.Listener endlistener7 = new PyhTimePicker.Listener() {
		
		@Override
		public void hourChange(String hour) {
			sleep_day_end_7.setText(hour);
			mItem7.mEndH = endTime7.getHour();
			mItem7.mEndM = endTime7.getMinute();
			if ((mItem7.mEndH * 60 + mItem7.mEndM) < (mItem7.mStartH * 60 + mItem7.mStartM)) {
				sleep_day_time_7.setText(getString((R.string.sleep_day_7)));
				mItem7.mSleepWeekNo = 7;
			}else {
				sleep_day_time_7.setText(getString((R.string.sleep_day_6)));
				mItem7.mSleepWeekNo = 6;
			}
		}
	};
	
	private boolean getCurrentState() {
		// Stamps each record with its fixed id, the sleep type and the update option, overwriting
		// whatever storeAllItem copied from the id-less working items. The ids must match those
		// that initAlarms looks up.
		mAlarmItem1.mAid = 17;
		mAlarmItem1.mType = IDLE_ALARM_MODE;
		mAlarmItem1.mOption = ALARM_OPTION_UPDATE;
		// All seven states come from the one master checkbox, so the days cannot be switched on or
		// off one by one.
		mAlarmItem1.mState = alarmOnOff.isChecked() ? 1 : 0;
		// Each slot is given its own fixed repeat value, which is sent to the device with the
		// record.
		mAlarmItem1.mRepeat = 0x81;
		
		mAlarmItem2.mAid = 11;
		mAlarmItem2.mType = IDLE_ALARM_MODE;
		mAlarmItem2.mOption = ALARM_OPTION_UPDATE;
		mAlarmItem2.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem2.mRepeat = 0x82;
		
		mAlarmItem3.mAid = 12;
		mAlarmItem3.mType = IDLE_ALARM_MODE;
		mAlarmItem3.mOption = ALARM_OPTION_UPDATE;
		mAlarmItem3.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem3.mRepeat = 0x84;
		
		mAlarmItem4.mAid = 13;
		mAlarmItem4.mType = IDLE_ALARM_MODE;
		mAlarmItem4.mOption = ALARM_OPTION_UPDATE;
		mAlarmItem4.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem4.mRepeat = 0x88;
		
		mAlarmItem5.mAid = 14;
		mAlarmItem5.mType = IDLE_ALARM_MODE;
		mAlarmItem5.mOption = ALARM_OPTION_UPDATE;
		mAlarmItem5.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem5.mRepeat = 0x90;
		
		mAlarmItem6.mAid = 15;
		mAlarmItem6.mType = IDLE_ALARM_MODE;
		mAlarmItem6.mOption = ALARM_OPTION_UPDATE;
		mAlarmItem6.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem6.mRepeat = 0xA0;
		
		mAlarmItem7.mAid = 16;
		mAlarmItem7.mType = IDLE_ALARM_MODE;
		mAlarmItem7.mOption = ALARM_OPTION_UPDATE;
		mAlarmItem7.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem7.mRepeat = 0xC0;
		// Returns true in every case; the callers ignore the result.
		return true;
	}
	
	/**
	 * 检查是否有变化
	 * @return
	 */
	private boolean checkIfChanged() {
		// The states must come from the checkbox before the comparison, or toggling only the
		// master switch would not count as a change.
		getCurrentState();
		boolean result = true;
		// Stops at the first slot that differs; the method returns true when any slot differs from
		// its load-time copy.
		result = result && compare(mTmpAlarmItem1, mAlarmItem1);
		result = result && compare(mTmpAlarmItem2, mAlarmItem2);
		result = result && compare(mTmpAlarmItem3, mAlarmItem3);
		result = result && compare(mTmpAlarmItem4, mAlarmItem4);
		result = result && compare(mTmpAlarmItem5, mAlarmItem5);
		result = result && compare(mTmpAlarmItem6, mAlarmItem6);
		result = result && compare(mTmpAlarmItem7, mAlarmItem7);
		return !result;
	}
	
	/**
	 * 判断两条闹钟是否相同
	 * @param alarm1
	 * @param alarm2
	 * @return
	 */
	private boolean compare(AlarmItem alarm1, AlarmItem alarm2){
		// Only start, end and state are compared; a change to the interval or repeat alone does
		// not count as a change.
		return ( (alarm1.mStartH == alarm2.mStartH) && (alarm1.mStartM == alarm2.mStartM) 
				&& (alarm1.mEndH == alarm2.mEndH) && (alarm1.mEndM == alarm2.mEndM) 
				&& (alarm1.mState == alarm2.mState) );
	}
	
	/**
	 * 后台设置闹钟
	 */
	private void saveTheChangeInbackground() {
		// Stamps the current ids, type and state before the records go into the request and into
		// storage.
		getCurrentState();
		Intent setAlarmIntent = new Intent(SyncManager.ACTION_WRITE_ALARM);
		Bundle mBundle = new Bundle();
		// Command 7 marks this request; both the onCreate progress check and the dynamic receiver
		// wait for this value.
		mBundle.putInt("command", 7);
		mBundle.putSerializable("alarm1", mAlarmItem1);
		mBundle.putSerializable("alarm2", mAlarmItem2);
		mBundle.putSerializable("alarm3", mAlarmItem3);
		mBundle.putSerializable("alarm4", mAlarmItem4);
		mBundle.putSerializable("alarm5", mAlarmItem5);
		mBundle.putSerializable("alarm6", mAlarmItem6);
		mBundle.putSerializable("alarm7", mAlarmItem7);
		setAlarmIntent.putExtras(mBundle);
		SharedPreferencesSettings settings = new SharedPreferencesSettings(this);
		int syncIoWay = settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		boolean otgSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);		
		// Local storage is updated only when the chosen transport is supported. The broadcast
		// below is sent in either case.
		if ((syncIoWay == DataHandleService.SYNC_BY_BLE && bleSupport)
				|| (syncIoWay == DataHandleService.SYNC_BY_USB && otgSupport)) {
			DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
			mDeviceAlarm.getAlarm();
			// Each record is saved as not yet written; onCreate treats such records as pending and
			// resends them on the next visit.
			mAlarmItem1.mSetToDevice = 0;
			mAlarmItem2.mSetToDevice = 0;
			mAlarmItem3.mSetToDevice = 0;
			mAlarmItem4.mSetToDevice = 0;
			mAlarmItem5.mSetToDevice = 0;
			mAlarmItem6.mSetToDevice = 0;
			mAlarmItem7.mSetToDevice = 0;
			mDeviceAlarm.setAlarm(mAlarmItem1);
			mDeviceAlarm.setAlarm(mAlarmItem2);
			mDeviceAlarm.setAlarm(mAlarmItem3);
			mDeviceAlarm.setAlarm(mAlarmItem4);
			mDeviceAlarm.setAlarm(mAlarmItem5);
			mDeviceAlarm.setAlarm(mAlarmItem6);
			mDeviceAlarm.setAlarm(mAlarmItem7);
			mDeviceAlarm.close();
		}
		// The write request goes out as a broadcast; its progress and result come back through the
		// dynamic receiver.
		sendBroadcast(setAlarmIntent);
	}
	
	private void setAllItem(AlarmItem alarmItem) {
		// Copies the chosen day's working item into all seven records. The ids are reset by
		// getCurrentState later, so overwriting them here is harmless.
		storeToTmp(mAlarmItem1, alarmItem);
		storeToTmp(mAlarmItem2, alarmItem);
		storeToTmp(mAlarmItem3, alarmItem);
		storeToTmp(mAlarmItem4, alarmItem);
		storeToTmp(mAlarmItem5, alarmItem);
		storeToTmp(mAlarmItem6, alarmItem);
		storeToTmp(mAlarmItem7, alarmItem);
		
		// All editors are closed, so no open picker shows values from before the copy.
		timeView1.setVisibility(View.GONE);
		timeView2.setVisibility(View.GONE);
		timeView3.setVisibility(View.GONE);
		timeView4.setVisibility(View.GONE);
		timeView5.setVisibility(View.GONE);
		timeView6.setVisibility(View.GONE);
		timeView7.setVisibility(View.GONE);
		
		// Pushes the copied times into every picker. Those pickers are what storeAllItem reads on
		// exit.
		refreshAlarms();
	}
	
	private void storeAllItem() {
		// The pickers are the source of truth on exit: their hours and minutes are copied into the
		// working items, even for days whose listeners never fired.
		mItem1.mStartH = startTime1.getHour();
		mItem2.mStartH = startTime2.getHour();
		mItem3.mStartH = startTime3.getHour();
		mItem4.mStartH = startTime4.getHour();
		mItem5.mStartH = startTime5.getHour();
		mItem6.mStartH = startTime6.getHour();
		mItem7.mStartH = startTime7.getHour();
		
		mItem1.mStartM = startTime1.getMinute();
		mItem2.mStartM = startTime2.getMinute();
		mItem3.mStartM = startTime3.getMinute();
		mItem4.mStartM = startTime4.getMinute();
		mItem5.mStartM = startTime5.getMinute();
		mItem6.mStartM = startTime6.getMinute();
		mItem7.mStartM = startTime7.getMinute();
		
		mItem1.mEndH = endTime1.getHour();
		mItem2.mEndH = endTime2.getHour();
		mItem3.mEndH = endTime3.getHour();
		mItem4.mEndH = endTime4.getHour();
		mItem5.mEndH = endTime5.getHour();
		mItem6.mEndH = endTime6.getHour();
		mItem7.mEndH = endTime7.getHour();
		
		mItem1.mEndM = endTime1.getMinute();
		mItem2.mEndM = endTime2.getMinute();
		mItem3.mEndM = endTime3.getMinute();
		mItem4.mEndM = endTime4.getMinute();
		mItem5.mEndM = endTime5.getMinute();
		mItem6.mEndM = endTime6.getMinute();
		mItem7.mEndM = endTime7.getMinute();
		
		// storeToTmp also copies the working items' empty id, type and state fields;
		// getCurrentState overwrites them, so it must run before anything is saved.
		storeToTmp(mAlarmItem1, mItem1);
		storeToTmp(mAlarmItem2, mItem2);
		storeToTmp(mAlarmItem3, mItem3);
		storeToTmp(mAlarmItem4, mItem4);
		storeToTmp(mAlarmItem5, mItem5);
		storeToTmp(mAlarmItem6, mItem6);
		storeToTmp(mAlarmItem7, mItem7);
	}
	
	@Override
	public void onBackPressed() {
		// Same exit path as the title's back arrow: refuse on overlap, otherwise copy, check once
		// and send changes, then close.
		if (isSameDay()) {
			Utils.showToast(this, getString(R.string.sleep_time_error));
		} else {
			storeAllItem();
			// A second back press cannot queue another write, because the flag stays set for the
			// life of the activity.
			if(!backKeyTouched){
				backKeyTouched = true;
				//判断闹钟中的少睡闹钟是否被改变
				if(checkIfChanged()){
					saveTheChangeInbackground();
				}
			}
			super.onBackPressed();
		}
	}
	
	private boolean isSameDay() {
		boolean isSame = false;
		// Any day whose start equals its end, e.g. 22:00 to 22:00, blocks leaving the screen.
		if ((mItem1.mStartH == mItem1.mEndH && mItem1.mStartM == mItem1.mEndM)
				|| (mItem2.mStartH == mItem2.mEndH && mItem2.mStartM == mItem2.mEndM)
				|| (mItem3.mStartH == mItem3.mEndH && mItem3.mStartM == mItem3.mEndM)
				|| (mItem4.mStartH == mItem4.mEndH && mItem4.mStartM == mItem4.mEndM)
				|| (mItem5.mStartH == mItem5.mEndH && mItem5.mStartM == mItem5.mEndM)
				|| (mItem6.mStartH == mItem6.mEndH && mItem6.mStartM == mItem6.mEndM)
				|| (mItem7.mStartH == mItem7.mEndH && mItem7.mStartM == mItem7.mEndM)) {
			isSame = true;
		}
		
		// Wraps from slot 7 to slot 1. Unless slot 7 holds its same-day value (6), slot 1 must
		// start strictly after slot 7 ends. Starting exactly at the end minute, e.g. end 07:00 and
		// start 07:00, also blocks leaving.
		if ((mItem7.mSleepWeekNo != 6) && ((mItem1.mStartH < mItem7.mEndH) || ((mItem1.mStartH == mItem7.mEndH) && (mItem1.mStartM <= mItem7.mEndM)))) {
			isSame = true;
		}
		
		// Slot 1 to slot 2. If slot 1 is 23:00 to 07:00 (mSleepWeekNo 1), a slot 2 start of 06:30
		// gives 6 < 7 and blocks leaving. A start of 07:30 passes.
		if ((mItem1.mSleepWeekNo != 7) && ((mItem2.mStartH < mItem1.mEndH) || ((mItem2.mStartH == mItem1.mEndH) && (mItem2.mStartM <= mItem1.mEndM)))) {
			isSame = true;
		}
		
		if ((mItem2.mSleepWeekNo != 1) && ((mItem3.mStartH < mItem2.mEndH) || ((mItem3.mStartH == mItem2.mEndH) && (mItem3.mStartM <= mItem2.mEndM)))) {
			isSame = true;
		}
		
		if ((mItem3.mSleepWeekNo != 2) && ((mItem4.mStartH < mItem3.mEndH) || ((mItem4.mStartH == mItem3.mEndH) && (mItem4.mStartM <= mItem3.mEndM)))) {
			isSame = true;
		}
		
		if ((mItem4.mSleepWeekNo != 3) && ((mItem5.mStartH < mItem4.mEndH) || ((mItem5.mStartH == mItem4.mEndH) && (mItem5.mStartM <= mItem4.mEndM)))) {
			isSame = true;
		}
		
		if ((mItem5.mSleepWeekNo != 4) && ((mItem6.mStartH < mItem5.mEndH) || ((mItem6.mStartH == mItem5.mEndH) && (mItem6.mStartM <= mItem5.mEndM)))) {
			isSame = true;
		}
		
		if ((mItem6.mSleepWeekNo != 5) && ((mItem7.mStartH < mItem6.mEndH) || ((mItem7.mStartH == mItem6.mEndH) && (mItem7.mStartM <= mItem6.mEndM)))) {
			isSame = true;
		}
		// These checks read the working items as the listeners left them. storeAllItem runs only
		// after this check passes.
		return isSame;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Logs every result at error level so it shows up in logcat.
		Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			// The user turned Bluetooth on, so the write held back in onCreate or asked for by the
			// sync side is sent now.
			if (resultCode == RESULT_OK) {
				saveTheChangeInbackground();
			} else {
				// On refusal, the sync side is told and every pending indicator is hidden; the
				// records keep their pending flag for the next visit.
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		}
	}
}
