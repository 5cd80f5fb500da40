/*
 * Shows one switch that turns the phone-loss warning on or off for the user's ring, and stores the
 * choice in a per-user preference file under a key picked by the ring serial prefix. On create,
 * the switch is first set from the stored value. A background thread then fetches the server's
 * setting, writes it to the same key, and posts a message so the main-thread handler reloads the
 * switch from it. Leaving through the back button or the back key saves the switch state, and when
 * it differs from the value last loaded, a start or stop broadcast goes to the sync service. A
 * touch listener blocks toggling during a sync or for old type-0 ring firmware.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetLostPhoneSettingPost;
import com.mobile.chilinehealth.model.LostphoneSettingReturn;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.CheckUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.WheelView;

import java.text.DecimalFormat;

public class LostPhoneWarning extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private final String TAG = LostPhoneWarning.class.getSimpleName();
	private final static int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 0x02;
	private final static int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 0x03;
	private final static int SHOW_TOAST_MESSAGE = 0x04;
	private final static int GET_SPORTMODE_SHOWTYPE_SUCCESS = 0x06;
	private final static int CONNECTION_ERROR = 0x07;
	private final static int SAVE_NO_CONNECT = 0x08;
	private final static int ENABLE_OPTION = 0x09;

	/**
	 * Holds the switch state as 1 or 0 in mState, plus the start and end hour and minute that the
	 * time pickers read and write.
	 */
	private AlarmItem mAlarmItem;

	private TextView mTextViewTitle;
	private ImageView backButton;
	private TextView alarmLabel;
	private CheckBox alarmOnOff;
	private TextView alarmStartTime;
	private TextView alarmEndTime;

	private TextView alarmStartTimeLabel;
	private TextView alarmEndTimeLabel;

	private Dialog mTimePicker1Dialog;
	private Dialog mTimePicker2Dialog;
	private WheelView mHourWheelView1;
	private WheelView mHourWheelView2;
	private WheelView mMinuteWheelView1;
	private WheelView mMinuteWheelView2;
	private String[] hourStrings = new String[24];
	private String[] minuteStrings = new String[60];
	/**
	 * Pads to two digits, so hour 7 and minute 5 display as "07:05".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	/**
	 * Backed by a preference file named "lostphone" plus the user id, so each account keeps its
	 * own setting.
	 */
	private SharedPreferencesSettings sharePreferenct;
	/**
	 * Both times are minutes since midnight. An endTime of 0 is treated as not yet chosen when a
	 * start time is confirmed.
	 */
	private int startTime = 0;
	private int endTime = 0;

	private TextView mTextViewWarningTip;
	private String warningTip;
	/**
	 * Set by each initValues call to the stored value. checkPhone compares it with
	 * currentEnableSetting to decide whether to broadcast.
	 */
	private boolean lastEnableSetting = false;
	private boolean currentEnableSetting = false;
	private String shareKey;

	private Resources resources;
	private  TextView warningSleepLabel;
	private CheckBox warningSleep;
	
	/**
	 * 1 for a serial starting with "Q2", 0 otherwise. It is sent to the server as the type string.
	 */
	private static int deviceType;

	// Consumes the touch while syncing or when the ring firmware is too old
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the touch, so the CheckBox never toggles while a sync is
			// running.
			if (MyApplication.syncing) {
				showToastIsSyncing();
				return true;
			}
			boolean isOldVersion = false;
			Device device = User.getInstance().getRingDevice();
			Log.e(TAG, "device== " +(device == null || device.getSn()==null));
			if (device != null && !TextUtils.isEmpty(device.getSn())) {
				if (device.getType() == 0) {
					String version = device.getOsVersion();
					// A type-0 ring's firmware version is compared as a float, so "1.160" is
					// below 1.17 and blocks the toggle, while "1.170" allows it. A version that
					// is not a number blocks nothing.
					Log.e(TAG, "version== " +version);
					if (CheckUtil.isFloat(version) && Float.parseFloat(version) < 1.17f) {
						isOldVersion = true;
						Utils.showToast(LostPhoneWarning.this, getResources()
								.getString(R.string.not_support_function_tip));
					}
				}
			}
			// False lets the CheckBox handle the touch and toggle; true swallows it.
			return isOldVersion;
		}
	};

	/**
	 * Created in a field initializer of the activity, so it is bound to the main looper and its
	 * cases run on the UI thread even when the worker thread posts to it.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
				Utils.showToast(LostPhoneWarning.this, resources.getString(
						R.string.sync_to_device_fail));
				break;
			case CONNECTION_ERROR:
				Utils.showToast(LostPhoneWarning.this,
						resources.getString(R.string.connection_error));
				break;
			case SAVE_NO_CONNECT:
				Utils.showToast(LostPhoneWarning.this,
						resources.getString(R.string.info_cant_save));
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(LostPhoneWarning.this,
							msg.obj.toString());
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				break;
			case GET_SPORTMODE_SHOWTYPE_SUCCESS:
				// Re-reads the key that saveDataToLocal just wrote, which also resets
				// lastEnableSetting to the server value.
				initValues();

				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_phone_warning);
		resources = getResources();
		String preferenceName = "lostphone"
				+ User.getInstance().getUid();
		sharePreferenct = new SharedPreferencesSettings(this, preferenceName);
		String sn = Utils.getRingSn();
		// A "Q2" prefix selects the QT2 key, tip and type 1. Any other serial uses the QT1 key,
		// tip and type 0.
		if(sn.startsWith("Q2")) {
			shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT2;
			warningTip = getResources().getString(R.string.phone_prevent_lost_warning_tip);
			deviceType = 1;
		} else {
			shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT1;
			warningTip = getResources().getString(R.string.phone_prevent_lost_warning_qt1_tip);
			deviceType = 0;
		}
		// Must come before initValues, which writes into the switch and tip views.
		initViews();
		// Created before the user can leave, because saveTheSettings writes the switch state into
		// it.
		mAlarmItem = new AlarmItem();
		initValues();
		
		// Started after the local value is shown, so the switch shows the cached setting until the
		// server reply arrives.
		new GetLostPhoneSettingThread().start();
	}
	
	private class GetLostPhoneSettingThread extends Thread {

		@Override
		public void run() {
			// Without a network nothing is fetched or posted, and the local value stays.
			if (Utils.getNetWorkStatus(LostPhoneWarning.this)) {
				try {
					LostphoneSettingReturn lostReturn = new LostphoneSettingReturn();
					GetLostPhoneSettingPost mPost = new GetLostPhoneSettingPost();
					mPost.setUid(User.getInstance().getUid());
					mPost.setType(deviceType+"");
					lostReturn = PYHHttpServerUtils.getLostphoneSetting(mPost);
					// Only a non-null reply whose status is exactly "true" is stored; any other
					// reply is dropped silently.
					if (lostReturn != null
							&& "true".equals(lostReturn.getStatus())) {

						// Stored on the worker thread before the message is sent, so the handler's
						// initValues sees the new value.
						saveDataToLocal(lostReturn);
						myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
					}

				} catch (ResponseException re) {
					re.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (ConnectionException ce) {
					ce.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure shows the network-busy text, passed to the handler in
					// msg.obj.
					String errorMessage = resources
							.getString(R.string.network_busy_tips);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = errorMessage;
					myHandler.sendMessage(msg);
				}

			}
		}

	}

	private void initViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textView1);

		mTextViewTitle.setText(R.string.phone_prevent_lost_warning_title);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);

		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		// The touch listener runs before the CheckBox's own click handling, so it can veto the
		// toggle.
		alarmOnOff.setOnTouchListener(mOnTouchListener);
		backButton.setOnClickListener(this);
		alarmOnOff.setOnCheckedChangeListener(this);

		mTextViewWarningTip = (TextView) findViewById(R.id.warning_tip);
	}

	private void initValues() {

		try {
			// An absent key reads as false, so a new user starts with the warning off.
			boolean warninbgEnable = sharePreferenct.getPreferenceValue(shareKey, false);
			lastEnableSetting = warninbgEnable;
			
			if (warninbgEnable) {
				// setChecked notifies onCheckedChanged only when the state actually changes, so
				// the explicit changeTextColor calls keep the label colour right when it does not.
				alarmOnOff.setChecked(true);
				changeTextColor(true);
			} else {
				alarmOnOff.setChecked(false);
				changeTextColor(false);
			}
			mTextViewWarningTip.setText(warningTip);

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
	 * The label uses the title colour when on and gray when off.
	 */
	private void changeTextColor(boolean checked) {
		if (checked) {
			alarmLabel.setTextColor(resources
					.getColor(R.color.new_title));
		} else {
			alarmLabel.setTextColor(resources.getColor(R.color.gray));
		}
	}

	private void getCurrentState() {
		mAlarmItem.mState = alarmOnOff.isChecked()?1:0;
	}

	

	private void setCurrentIndexs1() {
		try {
			// The wheel index is used directly as the hour and minute value.
			mHourWheelView1.setCurrentItem(mAlarmItem.mStartH);
			mMinuteWheelView1.setCurrentItem(mAlarmItem.mStartM);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void setCurrentIndexs2() {
		try {
			mHourWheelView2.setCurrentItem(mAlarmItem.mEndH);
			mMinuteWheelView2.setCurrentItem(mAlarmItem.mEndM);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}



	/**
	 * The preference is written before checkPhone, and currentEnableSetting must be set first
	 * because checkPhone reads it.
	 */
	private void saveTheSettings() {
		getCurrentState();
	
		sharePreferenct.setPreferenceValue(shareKey,
				mAlarmItem.mState==1?true:false);
	
		currentEnableSetting = mAlarmItem.mState==1?true:false;
		
		checkPhone();
	}

	private void checkPhone() {

		// With last false and current true, the start broadcast goes out with command 0x2B and
		// "setting_device" is reset to 0. With last true and current false, the stop broadcast
		// goes out with 0x2C. Equal values send nothing.
		if(currentEnableSetting&&!lastEnableSetting) {
			
			sharePreferenct.setPreferenceValue("setting_device", 0);
			Intent intent = new Intent(
					SyncManager.ACTION_START_CHECK_PHONE);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 0x2B);
			intent.putExtras(mBundle);
			sendBroadcast(intent);
		}else if(!currentEnableSetting&&lastEnableSetting) {
			Intent intent = new Intent(
					SyncManager.ACTION_STOP_CHECK_PHONE);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 0x2C);
			intent.putExtras(mBundle);
			sendBroadcast(intent);
		}
		
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.alarm_on_off_checkBox1) {
			changeTextColor(isChecked);
		}
		if (buttonView.getId() == R.id.alarm_on_off_checkBox2) {
			buttonView.isChecked();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_back_button:
			// Saved before finishing, so the preference and any broadcast happen while the
			// activity is still alive.
			saveTheSettings();
			this.finish();
			break;

		case R.id.textview_dialog_cancel2:
			try {
				if(mTimePicker1Dialog.isShowing()) {
					mTimePicker1Dialog.dismiss();
				}else if(mTimePicker2Dialog.isShowing()) {
					mTimePicker2Dialog.dismiss();
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}
			break;
		case R.id.textview_dialog_ok2:
			try {
				if(mTimePicker1Dialog.isShowing()) {
					
					int hourIndex = mHourWheelView1.getCurrentItem();
					int minuteIndex = mMinuteWheelView1.getCurrentItem();
		
					// Hour index 7 and minute index 30 give 7 * 60 + 30 = 450.
					startTime = hourIndex * 60 + minuteIndex;

					// A start at or after a chosen end is rejected. The break leaves the dialog
					// open and the stored start unchanged.
					if(endTime!=0&&(endTime<=startTime)) {
						
						Utils.showToast(LostPhoneWarning.this, 
								getString(R.string.message_remind_time_error));
						
						break;
					}
					mAlarmItem.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString1 = mDecimalFormat.format(mAlarmItem.mStartH) + ":"
							+ mDecimalFormat.format(mAlarmItem.mStartM);
					alarmStartTime.setText(timeString1);
					mTimePicker1Dialog.dismiss();
				}else if(mTimePicker2Dialog.isShowing()) {
					int hourIndex = mHourWheelView2.getCurrentItem();
					int minuteIndex = mMinuteWheelView2.getCurrentItem();
					// endTime is assigned before the check, so a rejected end value stays in
					// endTime and counts in the next start-time check. For example, with a start
					// of 450, an end of 450 is rejected because the end must be strictly later.
					endTime = hourIndex * 60 + minuteIndex;
					if(endTime<=startTime) {
						Utils.showToast(LostPhoneWarning.this, 
								getString(R.string.message_remind_time_error));
						break;
					}
					mAlarmItem.mEndH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem.mEndM = Integer.parseInt(minuteStrings[minuteIndex]);

					String timeString2 = mDecimalFormat.format(mAlarmItem.mEndH) + ":"
							+ mDecimalFormat.format(mAlarmItem.mEndM);
					alarmEndTime.setText(timeString2);
					mTimePicker2Dialog.dismiss();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.warning_start_time:
			// Preselects the wheels from the stored start time before showing the picker.
			setCurrentIndexs1();
			mTimePicker1Dialog.show();
			break;

		case R.id.warning_end_time:

			setCurrentIndexs2();
			mTimePicker2Dialog.show();
			break;
		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// Saving runs before super, so the broadcast is sent before the activity finishes.
		saveTheSettings();
		super.onBackPressed();
	}

	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(LostPhoneWarning.this, msg);
	}
	/**
	 * The server's value overwrites the locally stored choice under the same key.
	 */
	private void saveDataToLocal(LostphoneSettingReturn result) {

		Log.e(TAG, "saveDataToLocal result== " + result.getSetting());
		sharePreferenct.setPreferenceValue(shareKey, result.getSetting());

	}
}
