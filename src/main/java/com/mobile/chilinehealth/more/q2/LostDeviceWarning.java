/*
 * Screen for switching the lost-device warning on or off for the signed-in user. onCreate shows
 * the flag stored in a per-user preferences file, then GetLostDeviceSettingThread fetches the
 * server value, stores it under the same key and redraws the screen through myHandler. Leaving
 * through the back arrow or back key compares the checkbox with the last loaded value. If they
 * differ, UploadLostDeviceSettingThread sends the new value, and on server success the handler
 * runs checkPhone, which saves it locally, broadcasts a start or stop device-check action and
 * finishes. Worker threads never touch views directly; each result reaches the UI thread as a
 * myHandler message.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.UploadLostDeviceSettingPost;
import com.mobile.chilinehealth.model.LostphoneSettingReturn;
import com.mobile.chilinehealth.sync.DeviceUnpairDialog;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.WheelView;

import java.text.DecimalFormat;

public class LostDeviceWarning extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	private final String TAG = LostDeviceWarning.class.getSimpleName();
	
	private ImageView backButton;
	private TextView alarmLabel;

	private CheckBox alarmOnOff;
	
	private Dialog mTimePicker1Dialog;

	private WheelView mHourWheelView1;
	private WheelView mMinuteWheelView1;
	
	
	private Dialog mTimePicker2Dialog;

	private WheelView mHourWheelView2;
	private WheelView mMinuteWheelView2;
	
	/**
	 * Read by index from the two time-picker OK branches, which parse the entry at the wheel's
	 * current position back into an hour or minute.
	 */
	private String[] hourStrings = new String[24];
    private String[] minuteStrings = new String[60];
	
	private TextView alarmStartTimeLabel,alarmEndTimeLabel;
	private TextView warningSleepLabel;
	private TextView alarmStartTime, alarmEndTime;
	/**
	 * Pads to two digits, so hour 7 and minute 5 display as "07:05".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	
	private TextView mTextViewTitle,mTextViewWarningTip;
	private CheckBox warningSleep;
	private AlarmItem mAlarmItem;

	private String shareKey;
	private SharedPreferencesSettings sharePreferenct;
	private Resources resources;
	/**
	 * Message codes for myHandler; background threads send only CONNECTION_ERROR,
	 * SHOW_TOAST_MESSAGE, GET_SPORTMODE_SHOWTYPE_SUCCESS and UPLOAD_LOST_DEVICE_SETTING_SUCCESS.
	 */
	private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS=2;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL=3;
	private static final int SHOW_TOAST_MESSAGE=4;
	private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS=6;
	private static final int CONNECTION_ERROR=7;
	private static final int SAVE_NO_CONNECT=8;
	private static final int ENABLE_OPTION=9;
	private static final int UPLOAD_LOST_DEVICE_SETTING_SUCCESS = 10;

	private String warningTip;
	/**
	 * Static, so the value set in the latest onCreate is shared by all instances; it is sent as
	 * the "type" string in both requests.
	 */
	private static int deviceType = 0;
	
	/**
	 * Times in minutes since midnight, from hour*60+minute; 0 for endTime means no end time has
	 * been chosen yet.
	 */
	private int startTime=0;
	private int endTime=0;
	/**
	 * lastEnableSetting holds the value shown when the screen last loaded, and
	 * currentEnableSetting holds the checkbox value at exit; comparing the two decides whether an
	 * upload is needed.
	 */
	private boolean lastEnableSetting = false;
	private boolean currentEnableSetting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_device_warning);
		resources = getResources();
		// The uid is part of the file name, so each account keeps its own enable flag.
		String lostPhonePreferenceName = "lostDevice"+User.getInstance().getUid();
		sharePreferenct = new SharedPreferencesSettings(LostDeviceWarning.this, lostPhonePreferenceName);
		shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE;

		// A ring serial starting with "Q2" selects type 1, and any other serial selects type 0.
		if(Utils.getRingSn().startsWith("Q2"))
			deviceType = 1;
		else
			deviceType = 0;
		initViews();
		mAlarmItem = new AlarmItem();
		initValues();
		// Started after initValues, so the cached flag shows at once and is then replaced if the
		// server call succeeds.
		new GetLostDeviceSettingThread().start();
	}

	private void initViews (){
		mTextViewTitle = (TextView) findViewById(R.id.textView1);
		mTextViewTitle.setText(R.string.setting_device_lost);
		
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		alarmLabel = (TextView)findViewById(R.id.alarm_on_off_label1);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmOnOff.setOnTouchListener(mOnTouchListener);
		
		backButton.setOnClickListener(this);
		
		alarmOnOff.setOnCheckedChangeListener(this);
		
		mTextViewWarningTip = (TextView)findViewById(R.id.warning_tip);
	}
	
	/**
	 * Runs again after a successful server fetch, which also resets lastEnableSetting to the
	 * server value that saveDataToLocal just stored. Any exception is printed and the current
	 * state is left as it is.
	 */
	private void initValues () {
		try{
			boolean warningEnable = sharePreferenct.getPreferenceValue(shareKey, false);
			lastEnableSetting = warningEnable;
		    LogUtils.logDebug("warningEnable:"+warningEnable);
			
			if (warningEnable) {
				alarmOnOff.setChecked(true);

				changeTextColor(true);
			} else {
				alarmOnOff.setChecked(false);

				changeTextColor(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops queued toast messages so they don't show after the screen is left; success
		// messages stay queued.
		myHandler.removeMessages(CONNECTION_ERROR);
		myHandler.removeMessages(SAVE_NO_CONNECT);

		myHandler.removeMessages(SHOW_TOAST_MESSAGE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void changeTextColor (boolean on) {
		if (on) {
			alarmLabel.setTextColor(resources.getColor(R.color.new_title));
		} else {
			alarmLabel.setTextColor(resources.getColor(R.color.gray));

		}
	}

	
	/**
	 * Copies the checkbox into mAlarmItem.mState as 1 for checked and 0 for unchecked.
	 */
	private void getCurrentState(){
		mAlarmItem.mState = alarmOnOff.isChecked() ? 1 : 0;
	}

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
	 * Called on both exit paths. When nothing changed it finishes at once. Otherwise it disables
	 * the checkbox so it can't flip during the upload, and the screen stays open until the upload
	 * thread reports back.
	 */
	private void saveTheSettings() {

		getCurrentState();
		currentEnableSetting = mAlarmItem.mState == 1;
		if (currentEnableSetting != lastEnableSetting) {
			alarmOnOff.setEnabled(false);
			new UploadLostDeviceSettingThread().start();
		}
		else{
			finish();
		}
	}

	/**
	 * Runs on the UI thread only after the server accepted the upload. It stores the new flag and
	 * also sets the _DAY key to true.
	 */
	private void checkPhone() {
		sharePreferenct.setPreferenceValue(shareKey,currentEnableSetting);
		sharePreferenct.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY,true);

		// Only a real off-to-on or on-to-off change sends a broadcast; START goes out when the
		// warning was turned on and STOP when it was turned off.
		if (currentEnableSetting && !lastEnableSetting) {
			new UploadLostDeviceSettingThread();

			Intent checkPhoneIntent = new Intent(SyncManager.ACTION_START_CHECK_DEVICE);
			sendBroadcast(checkPhoneIntent);
		}else if(!currentEnableSetting && lastEnableSetting){
			new UploadLostDeviceSettingThread();
			Intent checkPhoneIntent = new Intent(SyncManager.ACTION_STOP_CHECK_DEVICE);
			sendBroadcast(checkPhoneIntent);
		}
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.alarm_on_off_checkBox1) {
			changeTextColor(isChecked);
		}
		if(buttonView.getId() == R.id.alarm_on_off_checkBox2){
			buttonView.isChecked();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.alarm_back_button:

			saveTheSettings();
			break;
		case R.id.textview_dialog_cancel2:
			try {
				if (mTimePicker1Dialog.isShowing()){
					mTimePicker1Dialog.dismiss();
				}else if(mTimePicker2Dialog.isShowing()){
					mTimePicker2Dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_dialog_ok2:
			try {
				if (mTimePicker1Dialog.isShowing()){
					int hourIndex = mHourWheelView1.getCurrentItem();
					int minuteIndex = mMinuteWheelView1.getCurrentItem();
					// For example, picking 07:30 gives 7*60+30 = 450.
					startTime = hourIndex*60+minuteIndex;
					// Rejects a start at or after an end already chosen. With endTime 420 and
					// start 450 a toast shows, break leaves the switch, and the dialog stays open.
					if (endTime!= 0 && endTime<=startTime){
						Utils.showToast(LostDeviceWarning.this,getString(R.string.message_remind_time_error));
						break;
					}
					mAlarmItem.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem.mStartH) + ":" +
							mDecimalFormat.format(mAlarmItem.mStartM);
					alarmStartTime.setText(timeString);
					mTimePicker1Dialog.dismiss();
				}else if(mTimePicker2Dialog.isShowing()){
					int hourIndex = mHourWheelView2.getCurrentItem();
					int minuteIndex = mMinuteWheelView2.getCurrentItem();
					endTime = hourIndex*60+minuteIndex;
					// The end must be strictly later than the start, so equal times are rejected
					// too.
					if (endTime<=startTime){
						Utils.showToast(LostDeviceWarning.this,getString(R.string.message_remind_time_error));
						break;
					}
					mAlarmItem.mEndH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem.mEndM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem.mEndH) + ":" +
							mDecimalFormat.format(mAlarmItem.mEndM);
					alarmEndTime.setText(timeString);
					mTimePicker2Dialog.dismiss();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.warning_start_time:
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
		saveTheSettings();
	}
	
	/**
	 * Runs before the checkbox's own touch handling. Returning true on ACTION_UP consumes the
	 * release, so the box doesn't toggle.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = false;
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				break;
			// Checked in this order: a sync in progress, then no Bluetooth LE on the device, then
			// no paired ring. Each case blocks the toggle and tells the user why.
			case MotionEvent.ACTION_UP:
				if (MyApplication.syncing) {
					showToastIsSyncing();
					ret = true;
					break;
				}
				
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					try {
						Utils.showSingleChoiceDialog(LostDeviceWarning.this,null, getString(R.string.ble_not_supported_warning_1), getString(R.string.dialog_confirm_text));
					} catch (Exception e) {
						e.printStackTrace();
					}
					ret = true;
					break;
				}
				
				// An empty ring serial opens DeviceUnpairDialog with "command" 0 instead of
				// toggling.
				if(Utils.getRingSn().isEmpty()) {
					Intent intentpair = new Intent(LostDeviceWarning.this,DeviceUnpairDialog.class);				
					Bundle bundle = new Bundle();
					bundle.putInt("command", 0);
					intentpair.putExtras(bundle);
					startActivity(intentpair);
					ret = true;
					break;
				}
				
				break;
			}
			return ret;
		}
	};
	
	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(LostDeviceWarning.this, msg);
	}
	
	/**
	 * Writes the server value under the same key that initValues reads, so the
	 * GET_SPORTMODE_SHOWTYPE_SUCCESS message that follows shows it.
	 */
	private void saveDataToLocal(LostphoneSettingReturn result) {
		Log.e(TAG, "saveDataToLocal result== "+result.getSetting());
		sharePreferenct.setPreferenceValue(shareKey, result.getSetting());
		
	}
	/**
	 * Created when the activity object is built, so it handles messages on the main looper, where
	 * views may be changed.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case CONNECTION_ERROR:
				Utils.showToast(LostDeviceWarning.this, resources.getString(R.string.connection_error));
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
				Utils.showToast(LostDeviceWarning.this, resources.getString(R.string.sync_to_device_fail));
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(LostDeviceWarning.this, msg.obj.toString());					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_SPORTMODE_SHOWTYPE_SUCCESS:
				initValues();
				break;
			case SAVE_NO_CONNECT:
				Utils.showToast(LostDeviceWarning.this, resources.getString(R.string.info_cant_save));
				break;
			// No break here, so control falls into the empty default case.
			case UPLOAD_LOST_DEVICE_SETTING_SUCCESS:
				checkPhone();
			default:
				break;
			}
		}

	};
	
	/**
	 * Sends currentEnableSetting as "1" or "0". Only a response whose status equals "true" leads
	 * to checkPhone. A null or other status sends no message, and the screen stays open with the
	 * checkbox enabled again.
	 */
	private class UploadLostDeviceSettingThread extends Thread{
		  @Override
		    public void run() {	    
			  // Without a network it reports CONNECTION_ERROR and makes no request.
			  if(!Utils.getNetWorkStatus(LostDeviceWarning.this)){
				  
				  		myHandler.sendEmptyMessage(CONNECTION_ERROR);				  
		    	    }else
		    	    {
			
						try {
							BaseReturn remindReturn = null;
							LostphoneSettingReturn lostReturn=new LostphoneSettingReturn();	
							UploadLostDeviceSettingPost mPost=new UploadLostDeviceSettingPost();
							mPost.setUid(User.getInstance().getUid());
							mPost.setType(deviceType+"");
							if(currentEnableSetting)
								mPost.setDeviceSetting("1");
							else
								mPost.setDeviceSetting("0");	
							remindReturn = PYHHttpServerUtils.uploadLostdeviceSetting(mPost);
							
							if(remindReturn != null)
							{
								if("true".equals(remindReturn.getStatus()))
								{
									myHandler.sendEmptyMessage(UPLOAD_LOST_DEVICE_SETTING_SUCCESS);							
								}	
							}
						} catch (ResponseException e) {
							e.printStackTrace();
					    	myHandler.sendEmptyMessage(CONNECTION_ERROR);						
						} catch (ConnectionException e) {
							e.printStackTrace();
					    	myHandler.sendEmptyMessage(CONNECTION_ERROR);						
						}
						catch (Exception e) {
							e.printStackTrace();
							String message = resources.getString(R.string.network_busy_tips);								
							Message tomMessage = new Message();
							tomMessage.what = SHOW_TOAST_MESSAGE;
							tomMessage.obj = message;								
							myHandler.sendMessage(tomMessage);
						}
		    	    }
			  // Posted on every path. On success it is queued after the success message, so
			  // checkPhone and finish run before the checkbox is enabled again.
			  myHandler.post(new Runnable() {
		            @Override
		            public void run() {
		            	alarmOnOff.setEnabled(true);
		            }
		        });   	
		    }

	}

	/**
	 * Fetches the server's enable flag for this uid and device type. Without a network it does
	 * nothing and shows no message, so the cached value stays on screen.
	 */
	private class GetLostDeviceSettingThread extends Thread {

	    @Override
	    public void run() {	    
	    	if(Utils.getNetWorkStatus(LostDeviceWarning.this)){    		
		    	try {			
					LostphoneSettingReturn lostReturn=new LostphoneSettingReturn();	
					GetLostPhoneSettingPost mPost=new GetLostPhoneSettingPost();
					mPost.setUid(User.getInstance().getUid());
					mPost.setType(deviceType+"");
					lostReturn = PYHHttpServerUtils.getLostdeviceSetting(mPost);
					if(lostReturn != null)
					{
						// Stores and redraws only when the status is exactly "true". Other
						// statuses, or a null result, leave the local value as it is.
						if("true".equals(lostReturn.getStatus()))
						{
							saveDataToLocal(lostReturn);
							myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
						}
					}
				} catch (ResponseException e) {
					e.printStackTrace();
			    	myHandler.sendEmptyMessage(CONNECTION_ERROR);						
				} catch (ConnectionException e) {
					e.printStackTrace();
			    	myHandler.sendEmptyMessage(CONNECTION_ERROR);						
				}
				catch (Exception e) {
					e.printStackTrace();
					String message = resources.getString(R.string.network_busy_tips);								
					Message tomMessage = new Message();
					tomMessage.what = SHOW_TOAST_MESSAGE;
					tomMessage.obj = message;								
					myHandler.sendMessage(tomMessage);
				}
	    	}    	
	    }
	}
}
