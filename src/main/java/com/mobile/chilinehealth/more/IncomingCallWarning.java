/*
 * Lets the user turn the incoming-call warning on or off, choose whether it also applies while
 * sleeping, and set the start and end of the warning window, keeping all four values in shared
 * preferences. onCreate builds two-digit hour and minute labels and wires the views, then
 * initValues copies the stored values into an AlarmItem, the time labels and the switches. Start
 * and end are also held as minutes since midnight in startTime and endTime. A new time from a pop
 * window or a picker dialog is taken only when the end stays after the start. Values are written
 * back only when the back button or the system back key calls saveTheSettings.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.WheelView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity listens to its own views and to both dialogs' buttons, so onClick and
 * onCheckedChanged dispatch by view id.
 */
public class IncomingCallWarning extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private final String TAG = IncomingCallWarning.class.getSimpleName();
	/**
	 * Created on the first tap of the matching time label and reused on every later tap.
	 */
	private TimeSelectPopWindow startTimeSelectPopWindow;
	private TimeSelectPopWindow endTimeSelectPopWindow;
	private ImageView backButton;
	private TextView alarmLabel;
	private CheckBox alarmOnOff;
	private TextView alarmStartTimeLabel;
	private TextView alarmStartTime;
	private TextView alarmEndTimeLabel;
	private TextView alarmEndTime;
	private TextView warningSleepLabel;
	private CheckBox warningSleep;
	/**
	 * Suffix 1 is the start-time picker and suffix 2 the end-time picker; both are inflated from
	 * the same layout, so their buttons share ids.
	 */
	private Dialog mTimePicker1Dialog, mTimePicker2Dialog;
	private LinearLayout mTimeLayout1, mTimeLayout2;
	private WheelView mHourWheelView1, mHourWheelView2;
	private WheelView mMinuteWheelView1, mMinuteWheelView2;
	
	private TextView mTextViewIntervelDialogOk1, mTextViewIntervelDialogOk2;
	private TextView mTextViewIntervelDialogCancel1,
			mTextViewIntervelDialogCancel2;
	/**
	 * Index-aligned labels, so index i holds i padded to two digits; the wheels use them as data
	 * and the handlers parse them back.
	 */
	private String[] hourStrings = new String[24];
	private String[] minuteStrings = new String[60];
	private AlarmItem mAlarmItem;
	/**
	 * Pads to at least two digits, e.g. 7 becomes "07", for labels and for the stored "HH:mm"
	 * strings.
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	/**
	 * Minutes since midnight, e.g. 07:00 is 420 and 23:00 is 1380; both stay 0 until initValues
	 * sets them.
	 */
	private int startTime = 0, endTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incoming_call_warning);
		
		// The labels must be filled before initViews, because initTimeSelect hands these arrays to
		// the wheel adapters.
		for (int i = 0; i < 24; i++) {
			hourStrings[i] = mDecimalFormat.format(i);
		}
		for (int i = 0; i < 60; i++) {
			minuteStrings[i] = mDecimalFormat.format(i);
		}
		initViews();
		initValues();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmStartTimeLabel = (TextView) findViewById(R.id.warning_start_time_label);
		alarmStartTime = (TextView) findViewById(R.id.warning_start_time);
		alarmEndTimeLabel = (TextView) findViewById(R.id.warning_end_time_label);
		alarmEndTime = (TextView) findViewById(R.id.warning_end_time);
		warningSleepLabel = (TextView) findViewById(R.id.incoming_call_warning_when_sleep_label);
		warningSleep = (CheckBox) findViewById(R.id.alarm_on_off_checkBox2);
		backButton.setOnClickListener(this);
		alarmOnOff.setOnCheckedChangeListener(this);
		warningSleep.setOnCheckedChangeListener(this);
		alarmStartTime.setOnClickListener(this);
		alarmEndTime.setOnClickListener(this);
		
		// The picker layouts must be inflated first, since the dialogs take them as content.
		initTimeSelect();
		mTimePicker1Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker1Dialog.setContentView(mTimeLayout1);
		WindowManager.LayoutParams params1 = mTimePicker1Dialog.getWindow()
				.getAttributes();
		// Dialog width is the display width minus 60 pixels, e.g. 1080 gives 1020.
		params1.width = this.getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker1Dialog.getWindow().setAttributes(params1);
		
		mTimePicker2Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker2Dialog.setContentView(mTimeLayout2);
		WindowManager.LayoutParams params2 = mTimePicker2Dialog.getWindow()
				.getAttributes();
		params2.width = this.getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker2Dialog.getWindow().setAttributes(params2);
	}
	/**
	 * Result of a time pop window. Type 1 sets the start and 2 sets the end. On a rejected
	 * time, the item and the label keep their old value.
	 */
	public TimeSelectPopWindow.TimeCallBackInterface timeCallBackInterface=new TimeSelectPopWindow.TimeCallBackInterface() {
		@Override
		public void timeCallBackInterface(int hour,int minte,int type) {
			try {
				if (type==TimeSelectPopWindow.START_TIME_TYPE) {
					int hourIndex = hour;
					int minuteIndex = minte;
					startTime = hourIndex * 60 + minuteIndex;
					// A start is rejected when it is not before the end, unless the end is 00:00
					// (0). For example, with endTime 1380, picking 23:30 gives 1410 and is
					// rejected, so startTime is rebuilt from the item.
					if (endTime != 0 && endTime <= startTime) {
						Utils.showToast(IncomingCallWarning.this,
								getString(R.string.activity_remind_time_error_1));
						startTime = mAlarmItem.mStartH * 60 + mAlarmItem.mStartM;
					} else {
						// Parsing the label gives back the index itself, e.g. "07" gives 7; an
						// index outside 0–23 or 0–59 throws and is caught below.
						mAlarmItem.mStartH = Integer.parseInt(hourStrings[hourIndex]);
						mAlarmItem.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
						String timeString = mDecimalFormat.format(mAlarmItem.mStartH) + ":" + mDecimalFormat.format(mAlarmItem.mStartM);
						alarmStartTime.setText(timeString);
					}
				}else if (type==TimeSelectPopWindow.END_TIME_TYPE) {
					int hourIndex = hour;
					int minuteIndex = minte;
					endTime = hourIndex * 60 + minuteIndex;
					// Unlike the start check, a zero end has no exception. With startTime 420,
					// picking 06:30 gives 390, which is rejected and rebuilt from the item.
					if (endTime <= startTime) {
						Utils.showToast(IncomingCallWarning.this,
								getString(R.string.activity_remind_time_error_1));
						endTime = mAlarmItem.mEndH * 60 + mAlarmItem.mEndM;
					} else {
						mAlarmItem.mEndH = Integer.parseInt(hourStrings[hourIndex]);
						mAlarmItem.mEndM = Integer.parseInt(minuteStrings[minuteIndex]);
						String timeString = mDecimalFormat.format(mAlarmItem.mEndH) + ":"+ mDecimalFormat.format(mAlarmItem.mEndM);
						alarmEndTime.setText(timeString);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Builds two independent hour/minute pickers over the same label arrays.
	 */
	private void initTimeSelect(){
		LayoutInflater mInflater = LayoutInflater.from(this);
		mTimeLayout1 = (LinearLayout) mInflater.inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView1 = (WheelView) mTimeLayout1
				.findViewById(R.id.hour_wheel);
		mMinuteWheelView1 = (WheelView) mTimeLayout1
				.findViewById(R.id.minute_wheel);
		mHourWheelView1.setAdapter(new ArrayWheelAdapter<String>(hourStrings));
		mMinuteWheelView1.setAdapter(new ArrayWheelAdapter<String>(
				minuteStrings));
		
		mTimeLayout2 = (LinearLayout) mInflater.inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView2 = (WheelView) mTimeLayout2
				.findViewById(R.id.hour_wheel);
		mMinuteWheelView2 = (WheelView) mTimeLayout2
				.findViewById(R.id.minute_wheel);
		mHourWheelView2.setAdapter(new ArrayWheelAdapter<String>(hourStrings));
		mMinuteWheelView2.setAdapter(new ArrayWheelAdapter<String>(
				minuteStrings));
		
		// Both layouts use the same ok and cancel ids, so onClick tells the dialogs apart by which
		// one is showing.
		mTextViewIntervelDialogOk1 = (TextView) mTimeLayout1
				.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel1 = (TextView) mTimeLayout1
				.findViewById(R.id.textview_dialog_cancel2);

		mTextViewIntervelDialogOk1.setOnClickListener(this);
		mTextViewIntervelDialogCancel1.setOnClickListener(this);

		mTextViewIntervelDialogOk2 = (TextView) mTimeLayout2
				.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel2 = (TextView) mTimeLayout2
				.findViewById(R.id.textview_dialog_cancel2);

		mTextViewIntervelDialogOk2.setOnClickListener(this);
		mTextViewIntervelDialogCancel2.setOnClickListener(this);
	}
	private void initValues() {
		try {
			mAlarmItem = new AlarmItem();
			
			SharedPreferencesSettings mSettings = new SharedPreferencesSettings(
					getApplicationContext());
			// Stored values are "HH:mm" strings; without one, the window defaults to 07:00 to
			// 23:00.
			String startString = mSettings.getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_START_TIME,
					"07:00");
			String endString = mSettings.getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_END_TIME,
					"23:00");
			boolean warningEnable = mSettings.getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE,
					false);
			boolean warningWhenSleep = mSettings.getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_WHEN_SLEEP_ENABLE,
					false);

			String[] starts = startString.split(":");
			String[] ends = endString.split(":");
			// A string without exactly one colon falls back to 00:00 for the start and 23:59 for
			// the end.
			if (starts.length == 2) {
				// A non-numeric part throws here. The catch below then skips the rest of setup,
				// leaving the labels and switches as the layout sets them and both minute totals
				// at 0.
				mAlarmItem.mStartH = Integer.parseInt(starts[0]);
				mAlarmItem.mStartM = Integer.parseInt(starts[1]);
			} else {
				mAlarmItem.mStartH = 0;
				mAlarmItem.mStartM = 0;
			}
			if (ends.length == 2) {
				mAlarmItem.mEndH = Integer.parseInt(ends[0]);
				mAlarmItem.mEndM = Integer.parseInt(ends[1]);
			} else {
				mAlarmItem.mEndH = 23;
				mAlarmItem.mEndM = 59;
			}
			
			// Seeds the minute totals that the later pickers compare against.
			startTime = mAlarmItem.mStartH * 60 + mAlarmItem.mStartM;
			endTime = mAlarmItem.mEndH * 60 + mAlarmItem.mEndM;
			
			Log.e(TAG,mDecimalFormat.format(mAlarmItem.mStartH)+ ":"+ mDecimalFormat.format(mAlarmItem.mStartM));
			Log.e(TAG,mDecimalFormat.format(mAlarmItem.mEndH)+ ":"+ mDecimalFormat.format(mAlarmItem.mEndM));
			alarmStartTime.setText(mDecimalFormat.format(mAlarmItem.mStartH)+ ":"+ mDecimalFormat.format(mAlarmItem.mStartM));
			alarmEndTime.setText(mDecimalFormat.format(mAlarmItem.mEndH)
					+ ":" + mDecimalFormat.format(mAlarmItem.mEndM));
			// The sleep switch is set only when the warning is enabled; otherwise every control
			// except the main switch is disabled.
			if (warningEnable) {
				alarmOnOff.setChecked(true);
				if (warningWhenSleep)
					warningSleep.setChecked(true);
				else
					warningSleep.setChecked(false);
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
	 * Enabled state drives the look and the interactivity of every control except the main switch
	 * and the back button.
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

	private void getCurrentState() {
		// read the enable and "when sleeping" switches into the alarm item
		mAlarmItem.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem.mInterval = warningSleep.isChecked() ? 1 : 0;
	}

	private void setCurrentIndexs1() {
		try {
			// Wheel positions equal the stored values because the label arrays are index-aligned,
			// e.g. hour 7 selects "07".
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
	 * save the settings to the shared preferences
	 */
	private void saveTheSettings() {
		// Must run first, so that the current switch states reach the item before it is written.
		getCurrentState();
		// format start and end time as HH:mm
		String startString = mDecimalFormat.format(mAlarmItem.mStartH) + ":"
				+ mDecimalFormat.format(mAlarmItem.mStartM);
		String endString = mDecimalFormat.format(mAlarmItem.mEndH) + ":"
				+ mDecimalFormat.format(mAlarmItem.mEndM);

		SharedPreferencesSettings mSettings = new SharedPreferencesSettings(
				getApplicationContext());
		// Each of the four keys is written separately, with the item's 1/0 flags turned into
		// booleans.
		mSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE,
				mAlarmItem.mState == 1 ? true : false);
		mSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_WHEN_SLEEP_ENABLE,
				mAlarmItem.mInterval == 1 ? true : false);
		mSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_START_TIME,
				startString);
		mSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_END_TIME,
				endString);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.alarm_on_off_checkBox1) {
			// Turning the warning off also clears the sleep switch. That call re-enters this
			// method for the second switch, and it stops there because setting the same state
			// again does not notify.
			if (!isChecked) {
				warningSleep.setChecked(false);
			}
			changeTextColor(isChecked);
		}
		if (buttonView.getId() == R.id.alarm_on_off_checkBox2) {
			// Sets the switch to the state it already has, so nothing changes and no further
			// callback follows.
			if (buttonView.isChecked())
				warningSleep.setChecked(isChecked);
			else {
				warningSleep.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving through the back button saves first, just as onBackPressed does.
		case R.id.alarm_back_button:
			saveTheSettings();
			this.finish();
			break;
		// Shared cancel id; the start dialog is checked before the end dialog.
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
			// On a valid time, the item and label are updated and the dialog closes. On a rejected
			// one, a toast appears and the dialog stays open with the item unchanged. The rules
			// match the pop-window callback.
			try {
				if (mTimePicker1Dialog.isShowing()) {
					int hourIndex = mHourWheelView1.getCurrentItem();
					int minuteIndex = mMinuteWheelView1.getCurrentItem();
					startTime = hourIndex * 60 + minuteIndex;
					if (endTime != 0 && endTime <= startTime) {
						Utils.showToast(IncomingCallWarning.this,
								getString(R.string.activity_remind_time_error_1));
					} else {
						mAlarmItem.mStartH = Integer.parseInt(hourStrings[hourIndex]);
						mAlarmItem.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
						String timeString = mDecimalFormat.format(mAlarmItem.mStartH) + ":" + mDecimalFormat.format(mAlarmItem.mStartM);
						alarmStartTime.setText(timeString);
						mTimePicker1Dialog.dismiss();
					}
				} else if (mTimePicker2Dialog.isShowing()) {
					int hourIndex = mHourWheelView2.getCurrentItem();
					int minuteIndex = mMinuteWheelView2.getCurrentItem();
					endTime = hourIndex * 60 + minuteIndex;
					if (endTime <= startTime) {
						Utils.showToast(IncomingCallWarning.this,
								getString(R.string.activity_remind_time_error_1));
					} else {
						mAlarmItem.mEndH = Integer.parseInt(hourStrings[hourIndex]);
						mAlarmItem.mEndM = Integer.parseInt(minuteStrings[minuteIndex]);
						String timeString = mDecimalFormat.format(mAlarmItem.mEndH)+ ":" + mDecimalFormat.format(mAlarmItem.mEndM);
						alarmEndTime.setText(timeString);
						mTimePicker2Dialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.warning_start_time:
			// The window gets the current time as "yyyyMMddHHmmss" and the label text at first
			// creation; later taps reuse it without passing new text.
			if (startTimeSelectPopWindow == null) {
				Date date = new Date();
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				startTimeSelectPopWindow = new TimeSelectPopWindow(this,df.format(date),TimeSelectPopWindow.START_TIME_TYPE,alarmStartTime.getText().toString());
				startTimeSelectPopWindow.TimeRigisterOnclick(timeCallBackInterface);
			}
			// Dims the activity to half opacity while the window is shown; the dismiss listener
			// set below restores full opacity.
			WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 0.5f;
			IncomingCallWarning.this.getWindow().setAttributes(lp1);
			startTimeSelectPopWindow.showAtLocation((View) findViewById(R.id.relativeLayout1),
					Gravity.BOTTOM, 0, 0);
			startTimeSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp1 = getWindow().getAttributes();
					lp1.alpha = 1f;
					IncomingCallWarning.this.getWindow().setAttributes(lp1);
				}
			});
			break;
		case R.id.warning_end_time:
			// Same flow as the start window, with the end type and label.
			if (endTimeSelectPopWindow == null) {
				Date date = new Date();
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				endTimeSelectPopWindow = new TimeSelectPopWindow(this,df.format(date),TimeSelectPopWindow.END_TIME_TYPE,alarmEndTime.getText().toString());
				endTimeSelectPopWindow.TimeRigisterOnclick(timeCallBackInterface);
			}
			WindowManager.LayoutParams lp2 = getWindow().getAttributes();
			lp2.alpha = 0.5f;
			IncomingCallWarning.this.getWindow().setAttributes(lp2);
			endTimeSelectPopWindow.showAtLocation((View) findViewById(R.id.relativeLayout1),
					Gravity.BOTTOM, 0, 0);
			endTimeSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp1 = getWindow().getAttributes();
					lp1.alpha = 1f;
					IncomingCallWarning.this.getWindow().setAttributes(lp1);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Saves before super finishes the activity, so leaving with the system back key also keeps
		// the changes.
		saveTheSettings();
		super.onBackPressed();
	}
}
