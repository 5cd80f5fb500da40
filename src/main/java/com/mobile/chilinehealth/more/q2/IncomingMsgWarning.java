/*
 * Shows the incoming-message warning settings (an on/off switch, a "warn while sleeping" option,
 * and a start and end time) and stores them in shared preferences when the user leaves with the
 * back button or back key. onCreate builds the two-digit hour and minute labels, then initViews
 * builds the screen and two wheel time-picker dialogs, and initValues loads the stored settings
 * into the views and into mAlarmItem. Both dialogs send their OK and Cancel taps to onClick, which
 * uses whichever dialog is showing to pick the start or end branch. startTime and endTime hold
 * minutes since midnight and are used to check each new pick against the other bound.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.WheelView;

import java.text.DecimalFormat;

public class IncomingMsgWarning extends BaseActivity implements  CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private final String TAG = IncomingMsgWarning.class.getSimpleName();
	private TextView mTextViewTitle;
	private ImageView backButton;
	private TextView alarmLabel;
	private CheckBox alarmOnOff;
	private TextView alarmStartTimeLabel;
	private TextView alarmStartTime;
	private TextView alarmEndTimeLabel;
	private TextView alarmEndTime;
	private TextView warningSleepLabel;
	private CheckBox warningSleep;

	private WheelView mHourWheelView1;
	private WheelView mMinuteWheelView1;
	private TextView mTextViewIntervelDialogOk1;
	private TextView mTextViewIntervelDialogCancel1;
	// text arrays used in the wheels
	private String[] hourStrings = new String[24];
	private String[] minuteStrings = new String[60];
	private LinearLayout mTimeLayout1;
	private Dialog mTimePicker1Dialog;
	
	private WheelView mHourWheelView2;
	private WheelView mMinuteWheelView2;
	private TextView mTextViewIntervelDialogOk2;
	private TextView mTextViewIntervelDialogCancel2;
	private LinearLayout mTimeLayout2;
	private Dialog mTimePicker2Dialog;

	private AlarmItem mAlarmItem;
	
	
	/**
	 * Pads to at least two digits, so 7 becomes "07". It is used for the wheel labels, the
	 * displayed times, and the "HH:mm" strings that are stored.
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	
	/**
	 * Both hold minutes since midnight (08:30 is 8*60+30 = 510). They are set in initValues and
	 * updated only after a pick passes validation in onClick.
	 */
	private int startTime = 0;
	private int endTime = 0;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incoming_msg_warning);
		
		// The label arrays must be filled before initViews, because initTimeSelect gives them to
		// the wheel adapters. Index i holds the label for value i ("00".."23", "00".."59").
		for (int i = 0; i < 24; i++) {
			hourStrings[i] = mDecimalFormat.format(i);
		}

		for (int i = 0; i < 60; i++) {
			minuteStrings[i] = mDecimalFormat.format(i);
		}
		
		
		// initViews must run first: initValues writes into the views it looks up, and its
		// setChecked calls reach onCheckedChanged through the listeners it registers.
		initViews();
		initValues();
	}

	
	private void initViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textView1);
		mTextViewTitle.setText(R.string.message_coming_warning_title);
		
		
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmStartTimeLabel = (TextView) findViewById(R.id.warning_start_time_label);
		alarmStartTime = (TextView) findViewById(R.id.warning_start_time);
		alarmEndTimeLabel = (TextView) findViewById(R.id.warning_end_time_label);
		alarmEndTime = (TextView) findViewById(R.id.warning_end_time);
		warningSleepLabel = (TextView) findViewById(R.id.incoming_call_warning_when_sleep_label);
		warningSleep = (CheckBox) findViewById(R.id.alarm_on_off_checkBox2);
		
		
		// Listeners are attached here, before initValues, so setting the stored checkbox states
		// also runs onCheckedChanged.
		backButton.setOnClickListener(this);
		alarmOnOff.setOnCheckedChangeListener(this);
		warningSleep.setOnCheckedChangeListener(this);
		alarmStartTime.setOnClickListener(this);
		alarmEndTime.setOnClickListener(this);
		
		initTimeSelect();
		
		// Each dialog wraps one inflated picker layout, and its window width is the display width
		// minus 60 pixels.
		mTimePicker1Dialog = new Dialog(IncomingMsgWarning.this, R.style.DialogThrans);
		mTimePicker1Dialog.setContentView(mTimeLayout1);
		WindowManager.LayoutParams params = mTimePicker1Dialog.getWindow().getAttributes();
		params.width = (getWindowManager().getDefaultDisplay().getWidth()-60);
		mTimePicker1Dialog.getWindow().setAttributes(params);
		
		mTimePicker2Dialog = new Dialog(IncomingMsgWarning.this, R.style.DialogThrans);
		mTimePicker2Dialog.setContentView(mTimeLayout2);
		params = mTimePicker2Dialog.getWindow().getAttributes();
		params.width = (getWindowManager().getDefaultDisplay().getWidth()-60);
		mTimePicker2Dialog.getWindow().setAttributes(params);

	}
	
	private void initTimeSelect(){
		LayoutInflater mInflater = LayoutInflater.from(this);
		// The same layout is inflated twice, so both pickers carry identical view ids. For that
		// reason onClick cannot tell their buttons apart by id alone.
		mTimeLayout1 = (LinearLayout) mInflater.inflate(R.layout.alarm_time_select, null);
		mHourWheelView1 = (WheelView) mTimeLayout1.findViewById(R.id.hour_wheel);
		mMinuteWheelView1 = (WheelView) mTimeLayout1.findViewById(R.id.minute_wheel);
		mHourWheelView1.setAdapter(new ArrayWheelAdapter<String>(hourStrings));
		mMinuteWheelView1.setAdapter(new ArrayWheelAdapter<String>(minuteStrings));
		
		mTimeLayout2 = (LinearLayout) mInflater.inflate(R.layout.alarm_time_select, null);
		mHourWheelView2 = (WheelView) mTimeLayout2.findViewById(R.id.hour_wheel);
		mMinuteWheelView2 = (WheelView) mTimeLayout2.findViewById(R.id.minute_wheel);
		mHourWheelView2.setAdapter(new ArrayWheelAdapter<String>(hourStrings));
		mMinuteWheelView2.setAdapter(new ArrayWheelAdapter<String>(minuteStrings));
		
		mTextViewIntervelDialogOk1 = (TextView) mTimeLayout1.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel1 = (TextView) mTimeLayout1.findViewById(R.id.textview_dialog_cancel2);
		
		mTextViewIntervelDialogOk1.setOnClickListener(this);
		mTextViewIntervelDialogCancel1.setOnClickListener(this);
		
		mTextViewIntervelDialogOk2 = (TextView) mTimeLayout2.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel2 = (TextView) mTimeLayout2.findViewById(R.id.textview_dialog_cancel2);
		
		mTextViewIntervelDialogOk2.setOnClickListener(this);
		mTextViewIntervelDialogCancel2.setOnClickListener(this);
		
		
	}
	
	

	private void initValues() {
		try {

			mAlarmItem = new AlarmItem();

			SharedPreferencesSettings mSettings = new SharedPreferencesSettings(getApplicationContext());

			// Missing keys fall back to the full day, 00:00 to 23:59, with both switches off.
			String startString = mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_START_TIME, "00:00");
			String endString = mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_END_TIME, "23:59");
			boolean warningEnable = mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE, false);
			boolean warningWhenSleep = mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_WHEN_SLEEP_ENABLE, false);
			
			// A stored value that does not split into exactly two parts falls back to the default
			// below.
			String[] starts = startString.split(":");
			String []ends = endString.split(":");
			
			
			
			if(starts.length ==2){
				// A non-numeric part makes parseInt throw. The catch at the end then skips all
				// later steps, so the labels and checkboxes keep their layout values.
				mAlarmItem.mStartH = Integer.parseInt(starts[0]);
				mAlarmItem.mStartM = Integer.parseInt(starts[1]);
			}else{
				mAlarmItem.mStartH = 0;
				mAlarmItem.mStartM = 0;
			}
			
			if(ends.length ==2){
				mAlarmItem.mEndH = Integer.parseInt(ends[0]);
				mAlarmItem.mEndM = Integer.parseInt(ends[1]);
			}else{
				mAlarmItem.mEndH = 23;
				mAlarmItem.mEndM = 59;
			}
			
			// For example, 22:15 gives 22*60+15 = 1335.
			startTime = mAlarmItem.mStartH*60+mAlarmItem.mStartM;
			endTime = mAlarmItem.mEndH*60+mAlarmItem.mEndM;
			
			Log.e(TAG, mDecimalFormat.format(mAlarmItem.mStartH)+":"+mDecimalFormat.format(mAlarmItem.mStartM));
			Log.e(TAG, mDecimalFormat.format(mAlarmItem.mEndH)+":"+mDecimalFormat.format(mAlarmItem.mEndM));

			alarmStartTime.setText(mDecimalFormat.format(mAlarmItem.mStartH) + ":" + mDecimalFormat.format(mAlarmItem.mStartM));
			alarmEndTime.setText(mDecimalFormat.format(mAlarmItem.mEndH) + ":" + mDecimalFormat.format(mAlarmItem.mEndM));
			
			// When the warning is off, the sleep checkbox is not set from preferences. The greyed
			// state set by changeTextColor covers it.
			if (warningEnable) {
				alarmOnOff.setChecked(true);
				if (warningWhenSleep) {
					warningSleep.setChecked(true);
				}else{
					warningSleep.setChecked(false);
				}
				changeTextColor(true);
			} else {
				alarmOnOff.setChecked(false);
				changeTextColor(false);
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	

	@Override
	protected void onPause() {
		
		super.onPause();
	}


	@Override
	protected void onResume() {
		
		super.onResume();
	}

	/**
	 * Enables or disables every row of the screen together. Disabled views do not react to taps,
	 * so the time fields cannot open their pickers while the warning is off.
	 */
	private void changeTextColor(boolean on) {
		alarmLabel.setEnabled(on);
		alarmStartTimeLabel.setEnabled(on);
		alarmStartTime.setEnabled(on);
		alarmEndTimeLabel.setEnabled(on);
		alarmEndTime.setEnabled(on);
		warningSleepLabel.setEnabled(on);
		warningSleep.setEnabled(on);
	}

	/*
	 * Get current state
	 */
	private void getCurrentState() {
		// Copies the checkboxes into mAlarmItem as 1 or 0. mInterval carries the sleep option
		// here.
		mAlarmItem.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem.mInterval = warningSleep.isChecked() ? 1 : 0;

	}

	private void setCurrentIndexs1() {
		try {
			// Wheel indexes match the values because the label arrays start at "00", so an hour of
			// 7 selects index 7.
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

	/*
	 * Save the settings to shared preferences
	 */
	private void saveTheSettings() {
		// This must run first so that mState and mInterval reflect the checkboxes before they are
		// written.
		getCurrentState();

		
		String startString = mDecimalFormat.format(mAlarmItem.mStartH)+":"+mDecimalFormat.format(mAlarmItem.mStartM);
		String endString = mDecimalFormat.format(mAlarmItem.mEndH)+":"+mDecimalFormat.format(mAlarmItem.mEndM);
		
		SharedPreferencesSettings mSettings = new SharedPreferencesSettings(getApplicationContext());
		
		// The times are written as "HH:mm", the same format initValues splits on ':' when reading
		// them back.
		mSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE, mAlarmItem.mState==1);
		mSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_WHEN_SLEEP_ENABLE, mAlarmItem.mInterval==1);
		mSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_START_TIME, startString);
		mSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_END_TIME, endString);
		
	}
	
	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}

	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// While MyApplication.syncing is set, only the sync warning toast is shown and the
		// dependent updates below are skipped.
		if (MyApplication.syncing) {
			showToastIsSyncing();
			return;
		}

		if (buttonView.getId() == R.id.alarm_on_off_checkBox1) {
			// Turning the main switch off also clears the sleep option, and the row states follow
			// the switch.
			if (!isChecked) {
				warningSleep.setChecked(false);
			}
			changeTextColor(isChecked);
		}
		if (buttonView.getId() == R.id.alarm_on_off_checkBox2) {
			if (buttonView.isChecked()) {
				warningSleep.setChecked(isChecked);
			} else {
				warningSleep.setChecked(false);
			}
		}
	}


	@Override
	public void onClick(View view) {
		// OK and Cancel use the same ids in both picker layouts, so each case checks which dialog
		// is showing.
		switch (view.getId()) {
		case R.id.alarm_back_button:
		{
			saveTheSettings();
			finish();
		}
			
			break;
		case R.id.textview_dialog_cancel2: {
			try {
				// Cancel closes whichever picker is open and leaves the time values unchanged.
				if(mTimePicker1Dialog.isShowing()){
					mTimePicker1Dialog.dismiss();
				}else if(mTimePicker2Dialog.isShowing()){
					mTimePicker2Dialog.dismiss();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.textview_dialog_ok2: {
			try {
				if(mTimePicker1Dialog.isShowing()){
					
					int hourIndex = mHourWheelView1.getCurrentItem();
					int minuteIndex = mMinuteWheelView1.getCurrentItem();
					
					// startTime is assigned after validation. A start at or after the end is
					// refused with a toast, except when the end is 0 (00:00).
					int newStartTime = hourIndex*60+minuteIndex;
					// For example, with an end of 08:00 (480), a start of 09:00 (540) is refused,
					// while 07:00 (420) is accepted.
					if((endTime!=0) && (endTime<=newStartTime)){
						Utils.showToast(this, getString(R.string.message_remind_time_error));
						// Returning here leaves the dialog open, so the user can choose again.
						return;
					}
					startTime = newStartTime;
					
					// Parsing the label gives back the index itself, because "07" becomes 7.
					mAlarmItem.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem.mStartH) + ":" + mDecimalFormat.format(mAlarmItem.mStartM);
					alarmStartTime.setText(timeString);
					mTimePicker1Dialog.dismiss();
					
				}else if(mTimePicker2Dialog.isShowing()){
							
					int hourIndex = mHourWheelView2.getCurrentItem();
					int minuteIndex = mMinuteWheelView2.getCurrentItem();
					
					int newEndTime = hourIndex*60+minuteIndex;
					// A pick must be strictly later than the start, so the window cannot cross
					// midnight. With a start of 22:00 (1320), an end of 06:00 (360) is refused,
					// and so is an end equal to the start.
					if(newEndTime<=startTime){
						Utils.showToast(this, getString(R.string.message_remind_time_error));
						return;
					}
					endTime = newEndTime;
					
					mAlarmItem.mEndH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem.mEndM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem.mEndH) + ":" + mDecimalFormat.format(mAlarmItem.mEndM);
					alarmEndTime.setText(timeString);
					
					mTimePicker2Dialog.dismiss();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.warning_start_time: {
			// The wheels are set to the current start time before the dialog opens, so it shows
			// the saved value and not the previous wheel position.
			setCurrentIndexs1();
			mTimePicker1Dialog.show();
		}
			break;
		case R.id.warning_end_time: {
			// The wheels are set to the current end time so the dialog opens at the saved end.
			setCurrentIndexs2();
			mTimePicker2Dialog.show();
		}
		default:
			break;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Settings are saved before super.onBackPressed closes the activity. The on-screen back
		// button does the same through saveTheSettings and finish.
		saveTheSettings();
		super.onBackPressed();
	}
	
	
}
