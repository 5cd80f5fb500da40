/*
 * Lets the user edit daily sleep, step and target-weight goals and saves them to a paired device
 * and to the server. Startup shows the goals from the local user-info table, then a background
 * thread refreshes them from the server. Each goal is kept twice: mGet holds the last loaded or
 * saved value and mSet the edited one, and leaving with any difference starts a save. Sleep or
 * step changes go to the device first when one is paired, through a bound sync service whose end
 * broadcast starts the server upload; weight-only changes upload directly. Worker threads report
 * back through myHandler on the main thread.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDailyTargetReturn;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.StringUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.AverageRecommendView;
import com.mobile.chilinehealth.view.SyncDialog;

import java.text.DecimalFormat;

public class GoalSettingsActivity extends BaseActivity  implements View.OnClickListener{
	private ImageView mBackButton;
	/**
	 * Set while a save started from back navigation is running, so a second back press does not
	 * start another save; cleared wherever that save ends or fails to start.
	 */
	private boolean backKeyTouched = false;
	TextView mSleepTextValueHours, mSleepTextValueMins;
	TextView  mSportTextValue, mWeightTextValue;
	AverageRecommendView mSportRecommend, mSleepRecommend, mWeightRecommend;
	SeekBar mSportSeekbar, mSleepSeekbar, mWeightSeekbar;
	/**
	 * Recommended weight range, computed by setRecommendValue from height and gender; the weight
	 * recommend view receives the truncated max and min.
	 */
	double mStandardWeightValue, mStandardWeightMinValue, mStandardWeightMaxValue, mStandardFatValue;
	/**
	 * Standard weight from the height formula; with the defaults below (height 165, male) it is
	 * (165-80)*0.7 = 59.5.
	 */
	double mStandardWeightValues = 0.0;
	/**
	 * Height used by the weight formulas when neither the user-info table nor the server supplies
	 * one; a value of 0 makes setRecommendValue leave the weight range unchanged.
	 */
	int mUserInfoHeight = 165;
	/**
	 * Gender codes as stored in the gender column; setRecommendValue uses the male formula only
	 * for 0 and the other formula for every other value.
	 */
	private int Gendar_Male = 0;
	private int Gendar_Female = 1;
	private int mGendarValue = Gendar_Male;
	private Resources resources;
	/**
	 * Edited goals. Sleep is in milliseconds, so 28800000 is 8 hours (28800000/3600000); steps
	 * start at 15000.
	 */
	private int mSetTargetSleepTime=28800000, mSetTargetStepValue=DEFAULT_TARGET_STEP_VALUE, mSetTargetWeightValue=50;
	/**
	 * Last loaded or saved goals. Because they start equal to the edited ones, back leaves at once
	 * until a seek bar changes an mSet value.
	 */
	private int mGetTargetSleepTime=mSetTargetSleepTime, mGetTargetStepValue=mSetTargetStepValue,
			mGetTargetWeightValue=mSetTargetWeightValue;
	private boolean isUserValid=false;
	
	/**
	 * Message codes for myHandler; worker threads send these so that every view, dialog and
	 * finish() call runs on the main thread.
	 */
	private static final int GET_GOAL_SETTING_SUCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int UPDATE_GOAL_SETTING_SUCESS = 5;
	private static final int UPDATE_GOAL_SETTING_FAIL = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int SAVE_NO_CONNECT = 8;
	private static final int SOCKET_CONNECTION_ERROR = 9;
	private static final int INVALID_USER = 10;
	/**
	 * Action of the broadcast sent after a successful save.
	 */
	public static String Update_goal_setting = "update_goal_settings";
	private Dialog mProgressDialog;
	/**
	 * True while GoalSettingThread is uploading; static, so it is shared by all instances and
	 * outlives this one.
	 */
	public static  boolean UploadingGoal = false;
	/**
	 * Copies of the goals taken when a device write is started; static, so they are shared across
	 * instances.
	 */
	public static int mCurrentSaveSport = 15000;
	public static int  mCurrentSaveWeight = 50;
	public static int  mCurrentSaveSleep = 28800000;
	
	/**
	 * Weight seek bar step: each progress unit adds this to the base of 15, so progress 35 means
	 * 50.
	 */
	public static int DEFAULT_TARGET_WEIGHT_VALUE = 1;
	/**
	 * Default step goal; mSetTargetStepValue can be initialised from it because static fields are
	 * set before instance fields.
	 */
	public static int DEFAULT_TARGET_STEP_VALUE = 15000;
	/**
	 * Steps per sport seek bar unit above the 2000 base: progress 13 gives 13*1000+2000 = 15000.
	 */
	public static int DEFAULT_SPORT_STEP_LENGTH = 1000;
	
	private SharedPreferencesSettings preferencesSettings;

	private void checkUid() {
	
	}
	
	/**
	 * Created with the activity on the main thread; it carries the worker threads' results to
	 * views, dialogs and finish().
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case INVALID_USER:
				Utils.showToast(GoalSettingsActivity.this, "该用户尚未设定任何信息");
				break;
			// Pushes the current goal fields into the seek bars and labels; sent after the local
			// read, after the server fetch and after a failed save.
			case GET_GOAL_SETTING_SUCESS:
				try {
				//-------show goal settings page view
					LogUtils.logDebug(" getGoal mSetTargetStepValue:"+mSetTargetStepValue+"  mSetTargetSleepTime:"+mSetTargetSleepTime);
					// Inverse of the seek bar listeners: 15000 steps gives (15000-2000)/1000 = 13,
					// 8 hours gives (28800000-18000000)/1800000 = 6, weight 50 gives 35. The sport
					// and sleep listeners do not check fromUser, so when the progress changes they
					// rewrite mSetTargetStepValue and mSetTargetSleepTime from it.
					mSportSeekbar.setProgress((mGetTargetStepValue-2000)/DEFAULT_SPORT_STEP_LENGTH);
					mSleepSeekbar.setProgress((mGetTargetSleepTime-18000000)/1800000);
					mWeightSeekbar.setProgress((mGetTargetWeightValue-15)/DEFAULT_TARGET_WEIGHT_VALUE);
					// Recomputes the weight range from the height and gender now held; the int
					// casts drop fractions, so for height 165, male, 65.45 and 53.55 become 65 and
					// 53.
					setRecommendValue();
					mWeightRecommend.updateRecommendValues((int)mStandardWeightMaxValue, (int)mStandardWeightMinValue);
					// Splits milliseconds into hours and minutes: 30600000 gives 8 hours and
					// (30600000%3600000)/60000 = 30 minutes.
					int hour = mGetTargetSleepTime/3600000;
					int minute = (mGetTargetSleepTime%3600000)/60000;
					mSleepTextValueHours.setText(String.valueOf(hour));
					mSleepTextValueMins.setText(String.valueOf(minute));
					// Formats with digit grouping, for example 15000 as 15,000 where the locale
					// uses commas.
					DecimalFormat df=new DecimalFormat("#,##0");
					mSportTextValue.setText(String.format(resources.getString(R.string.sport_step_format1), df.format(mSetTargetStepValue)));
					mWeightTextValue.setText(String.format(resources.getString(R.string.target_weight_format1),mSetTargetWeightValue));
					
					
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				break;
			// Replaces any dialog still showing so that only one is on screen; msg.obj carries its
			// text.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
							
					mProgressDialog = Utils.getProgressDialog(GoalSettingsActivity.this, (String)msg.obj);
					mProgressDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					if ((null != mProgressDialog) && (mProgressDialog.isShowing())) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(GoalSettingsActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Closes the dialog, confirms the save, announces it with the Update_goal_setting
			// action and leaves the screen.
			case UPDATE_GOAL_SETTING_SUCESS:
				try {
					if ((null != mProgressDialog) && (mProgressDialog.isShowing())) {
						mProgressDialog.dismiss();
					}
					Utils.showToast(GoalSettingsActivity.this, resources.getString(R.string.goalsetting_success_tips));
					
					Intent intent = new Intent();
					intent.setAction(Update_goal_setting);
					sendBroadcast(intent);
					
					GoalSettingsActivity.this.finish();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Discards the edits: reloads the last stored goals from the user-info table into both
			// mSet and mGet, then redraws them through GET_GOAL_SETTING_SUCESS.
			case UPDATE_GOAL_SETTING_FAIL:
			
				Utils.showToast(GoalSettingsActivity.this, resources.getString(R.string.sync_to_device_fail));
			//-------show new content page view	
				try {
					ContentResolver mResolver =  getContentResolver();
					Cursor mCursor = mResolver.query(DataStore.UserInfoTable.CONTENT_URI, new String[]{"_id",
							"sleep", "sport", "target_weight"}, null, null, null);
					if (mCursor.moveToFirst()) {
						// Columns 1 to 3 follow the projection order sleep, sport, target_weight.
						mSetTargetSleepTime = mGetTargetSleepTime  = Integer.valueOf(mCursor.getString(1));
						mSetTargetStepValue = mGetTargetStepValue = Integer.valueOf(mCursor.getString(2));
						mSetTargetWeightValue = mGetTargetWeightValue = Integer.valueOf(mCursor.getString(3));
					}
					if (null != mCursor) {
						mCursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(GET_GOAL_SETTING_SUCESS);
				break;

			case CONNECTION_ERROR:
				Utils.showToast(GoalSettingsActivity.this, resources.getString(R.string.connection_error));
				
				break;

			// Leaving without a network: the edits are not saved and the screen closes.
			case SAVE_NO_CONNECT:
				Utils.showToast(GoalSettingsActivity.this, resources.getString(R.string.info_cant_save));
				GoalSettingsActivity.this.finish();
				break;
			case SOCKET_CONNECTION_ERROR:
				Utils.showToast(GoalSettingsActivity.this,
						resources.getString(R.string.socket_connection_error));
				break;

			}
		}
	};

	/**
	 * Builds the views and seek bar listeners, shows the locally stored goals at once, then starts
	 * the server fetch that may replace them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goalsettings_activity);
		show_bond_by_other = false;
		resources = getResources();
		// Chooses between Bluetooth LE and USB for device writes in tryToSync; Bluetooth LE unless
		// the preference says otherwise.
		syncIoWay =new SharedPreferencesSettings(GoalSettingsActivity.this).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
				DataHandleService.SYNC_BY_BLE);
		//-----set back button
		mBackButton = (ImageView)findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
		
		mSettingWarningView = (TextView)findViewById(R.id.alarm_setting_warning);

		//-----set progressbar
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText(String.valueOf(progress));
		
		//-----get default goal value
		mSleepTextValueHours = (TextView)findViewById(R.id.sleep_step_value_hours);
		mSleepTextValueMins = (TextView)findViewById(R.id.sleep_step_value_mins);
		
		mSportTextValue = (TextView)findViewById(R.id.sport_step_value);
		mWeightTextValue = (TextView)findViewById(R.id.target_weight_value);
		mSleepTextValueHours.setText("8");
		mSleepTextValueMins.setText("0");
		DecimalFormat df=new DecimalFormat("#,##0");
		mSportTextValue.setText(String.format(resources.getString(R.string.sport_step_format1), 
				String.valueOf(df.format(mSetTargetStepValue))));
		mWeightTextValue.setText(String.format(resources.getString(R.string.target_weight_format1), String.valueOf(mSetTargetWeightValue)));
		
		//-----get and init recommend panel
		mSportRecommend = (AverageRecommendView)findViewById(R.id.sport_recommend);
		// Passes the sport view's own max and min back to it multiplied by 1000.
		mSportRecommend.updateMaxMin(mSportRecommend.getMax()*1000,mSportRecommend.getMin()*1000);
		mSleepRecommend = (AverageRecommendView) findViewById(R.id.sleep_recommend);
		mWeightRecommend = (AverageRecommendView) findViewById(R.id.weight_recommend);

		mSportSeekbar = mSportRecommend.getSeekBar();
		mSleepSeekbar = mSleepRecommend.getSeekBar();
		// Two seek bar units per unit of the sleep view's range, giving the half-hour steps that
		// the listener below decodes.
		mSleepSeekbar.setMax((mSleepRecommend.getMax()-mSleepRecommend.getMin())*2);
		mWeightSeekbar = mWeightRecommend.getSeekBar();
		mSleepSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			
			@Override
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			
			@Override
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			
			@Override
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress counts half hours above 5 hours: progress 7 gives 7/2+5 = 8 hours,
				// (7%2)*30 = 30 minutes and 7*1800000+18000000 = 30600000 ms.
				int mHours = progress/2+5;
				int mMins = (progress%2)*30;
				mSetTargetSleepTime = progress*30*60*1000+18000000;
				mSleepTextValueHours.setText(String.valueOf(mHours));
				mSleepTextValueMins.setText(String.valueOf(mMins));
			
			}
		});
		
		mSportSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			
			@Override
			
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
			
			
			@Override
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			
			@Override
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 13 gives 13*1000+2000 = 15000 steps, shown as 15,000.
				int mSteps = progress*DEFAULT_SPORT_STEP_LENGTH+2000;
				DecimalFormat df=new DecimalFormat("#,##0");
				mSetTargetStepValue = mSteps;
				mSportTextValue.setText(String.format(resources.getString(R.string.sport_step_format1), 
						String.valueOf(df.format(mSteps))));
				
			}
		});
		
		mWeightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			
			@Override
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			
			@Override
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			
			@Override
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user moves change the weight goal, so the setProgress call in
				// GET_GOAL_SETTING_SUCESS leaves mSetTargetWeightValue as loaded.
				if (fromUser) {
					int mSteps = progress*DEFAULT_TARGET_WEIGHT_VALUE+15;
					mSetTargetWeightValue = mSteps;
					mWeightTextValue.setText(String.format(resources.getString(R.string.target_weight_format1),String.valueOf(mSteps)));
				}
				
			}
		});
		// Blocks seek bar touches while a sync is running; see mOnTouchListener.
		mSportSeekbar.setOnTouchListener(mOnTouchListener);
		mSleepSeekbar.setOnTouchListener(mOnTouchListener);
		mWeightSeekbar.setOnTouchListener(mOnTouchListener);
		preferencesSettings = new SharedPreferencesSettings(getApplicationContext());
		//-----get user current goal settings 
		checkUid();
		// Reads the first user-info row; null or empty columns keep the defaults above, and with
		// no row at all every default stays.
		ContentResolver mResolver = getContentResolver();
		String temp;
		Cursor mCursor = mResolver.query(DataStore.UserInfoTable.CONTENT_URI, new String[]{"_id",
				"sleep", "sport", "target_weight", "height", "gender"}, null, null, null);
		if (mCursor.moveToFirst()) {
			temp = mCursor.getString(1);
			if(null != temp && !temp.equals("")){
				mSetTargetSleepTime = mGetTargetSleepTime  = Integer.valueOf(mCursor.getString(1));
			}
			
			temp = mCursor.getString(2);
			if(null != temp && !temp.equals("")){
				mSetTargetStepValue = mGetTargetStepValue = Integer.valueOf(mCursor.getString(2));
			}
			
			temp = mCursor.getString(3);
			if(null != temp && !temp.equals("")){
				mSetTargetWeightValue = mGetTargetWeightValue = Integer.valueOf(mCursor.getString(3));
			}
			
			temp = mCursor.getString(4);
			if(null != temp && !temp.equals("")){
				mUserInfoHeight = Integer.valueOf(mCursor.getString(4));
				LogUtils.logDebug("mUserInfoHeight:"+mUserInfoHeight);
			}
			
			temp = mCursor.getString(5);
			if(null != temp && !temp.equals("")){
				mGendarValue = Integer.valueOf(mCursor.getString(5));
				LogUtils.logDebug("mGendarValue:"+mGendarValue);
			}
			
			// A stored weight goal of 0 is replaced by the truncated standard weight: height 165,
			// male gives (165-80)*0.7 = 59.5, so 59.
			if(mSetTargetWeightValue==0){
				setRecommendValue();
				mSetTargetWeightValue = mGetTargetWeightValue = (int)mStandardWeightValues;
			}
		}
		LogUtils.logDebug("******sleep time="+mSetTargetSleepTime+",target step="+
				mSetTargetStepValue+",target weight="+mSetTargetWeightValue);
		// Shows the local values first; GetGoalSettingThread repaints if the server answers.
		myHandler.sendEmptyMessage(GET_GOAL_SETTING_SUCESS);
		new GetGoalSettingThread().start();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers the sync receiver on every resume; receiverRegisted lets onDestroy unregister
		// it.
		registerSyncReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiverRegisted){
		unregisterReceiver(syncProgressReceiver);
		}
	}

	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SET_TO_DEVICE = 2;
	private boolean syncing = false;

	/**
	 * Continues a save after the Bluetooth enable request or the device-write dialog. Each branch
	 * that does not go on to a sync or an upload re-enables the seek bars and clears
	 * backKeyTouched, so the user can edit and save again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
			case REQUEST_ENABLE_BT:
				if (resultCode == RESULT_OK)
					syncInBackground();
				else {
					mSportSeekbar.setEnabled(true);
					mSleepSeekbar.setEnabled(true);
					mWeightSeekbar.setEnabled(true);
					backKeyTouched = false;
				}
				break;
			case REQUEST_SET_TO_DEVICE:
				if(resultCode == RESULT_OK){
					// The dialog reports 0 for a successful device write, which moves on to the
					// server upload, and 1 for a device error, which shows an error toast.
					int result = data.getIntExtra("result", -1);
					LogUtils.logDebug("result code:"+result);
					if(result == 0){
						new GoalSettingThread().start();
					}
					else if(result==1){
						backKeyTouched =false;
						mSportSeekbar.setEnabled(true);
						mSleepSeekbar.setEnabled(true);
						mWeightSeekbar.setEnabled(true);
						mSettingWarningView.setVisibility(View.GONE);
						Utils.showToast(this, resources.getString(R.string.error_to_devices));
					}
					else
					{
						backKeyTouched =false;
					mSportSeekbar.setEnabled(true);
					mSleepSeekbar.setEnabled(true);
					mWeightSeekbar.setEnabled(true);
					mSettingWarningView.setVisibility(View.GONE);
					}
				}
				else{
					backKeyTouched =false;
				mSportSeekbar.setEnabled(true);
				mSleepSeekbar.setEnabled(true);
				mWeightSeekbar.setEnabled(true);

				mSettingWarningView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Fetches goals, gender and height from the server for the current user, stores the goals
	 * locally and repaints; only a status of "true" changes anything, and exceptions end as
	 * toasts.
	 */
	private class GetGoalSettingThread extends Thread {
		@Override
		public void run() {
			// Without a network the locally read goals stay on screen and only an error toast is
			// shown.
			if (!Utils.getNetWorkStatus(GoalSettingsActivity.this)) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} else {

				String mErrorMessage;
				Message msg;
				try {
					LogUtils.logDebug("Loading target data from server.");
					GetDailyTargetPost mPost = new GetDailyTargetPost();
					mPost.setUid(User.getInstance().getUid());
					GetDailyTargetReturn mDailyTargetReturn = PYHHttpServerUtils.getGetDailyTargetNew(mPost);
					if (null != mDailyTargetReturn) {
						if ("true".equals(mDailyTargetReturn.getStatus())) {
							// Sets both copies, so a server load never counts as an unsaved edit.
							mSetTargetSleepTime = mGetTargetSleepTime = Integer.valueOf(mDailyTargetReturn
									.getDailyTargect().getSleepTime());
							mSetTargetStepValue = mGetTargetStepValue = Integer.valueOf(mDailyTargetReturn
									.getDailyTargect().getSteps());
							// The server weight may carry a fraction; it is cut at the first dot,
							// so "60.5" becomes 60.
							String w= mDailyTargetReturn.getDailyTargect().getTargetWeight();
							int index = w.indexOf(".");
							if(-1!=index)w = w.substring(0, index);
							mSetTargetWeightValue = mGetTargetWeightValue = Integer.valueOf(w);
							mSetTargetWeightValue = mGetTargetWeightValue;
							mGendarValue = Integer.valueOf(mDailyTargetReturn
									.getDailyTargect().getGender());
							mUserInfoHeight = Integer.valueOf(mDailyTargetReturn
									.getDailyTargect().getHeight());
							LogUtils.logDebug("******sleep time="+mSetTargetSleepTime+",target step="+
									mSetTargetStepValue+",target weight="+mSetTargetWeightValue);
							
							// Writes the fetched goals to the user-info table with no selection,
							// so no row filter is passed to the provider.
							ContentResolver mResolver = getContentResolver();
							ContentValues mValues = new ContentValues();
							mValues.put("sleep", String.valueOf(mGetTargetSleepTime));
							mValues.put("sport", String.valueOf(mGetTargetStepValue));
							mValues.put("target_weight", String.valueOf(mGetTargetWeightValue));
							mResolver.update(DataStore.UserInfoTable.CONTENT_URI, mValues, null, null);
							myHandler.sendEmptyMessage(GET_GOAL_SETTING_SUCESS);
						}
					}
				} catch (ResponseException re) {
					re.printStackTrace();
					mErrorMessage = getString(R.string.error_code_message_server);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = mErrorMessage;
					myHandler.sendMessage(msg);
				} catch (ConnectionException ce) {
					ce.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					mErrorMessage = resources.getString(R.string.network_busy_tips);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = mErrorMessage;
					myHandler.sendMessage(msg);
				}
			}
		}

	}
	
	/**
	 * Standard weight from height and gender with a ten percent band either side: female at height
	 * 165 gives (165-70)*0.6 = 57, min 51.3 and max 62.7. A height of 0 leaves the previous
	 * values.
	 */
	private void setRecommendValue() {
		if(mUserInfoHeight != 0){
			if(mGendarValue == Gendar_Male){
				mStandardWeightValues = (mUserInfoHeight-80)*0.7;
			}else{
				mStandardWeightValues = (mUserInfoHeight-70)*0.6;
			}
			mStandardWeightMinValue = mStandardWeightValues*0.9;
			mStandardWeightMaxValue = mStandardWeightValues*1.1;
			LogUtils.logDebug("min:"+mStandardWeightMinValue+" max:"+mStandardWeightMaxValue);
		}
	}
	/**
	 * The back button behaves like onBackPressed; the save button checks Bluetooth LE support and
	 * the network before tryToSetUserGoal; goal_user_set_login uploads directly without a device
	 * write.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				if(mGetTargetSleepTime==mSetTargetSleepTime && mGetTargetStepValue==mSetTargetStepValue && 
						mGetTargetWeightValue==mSetTargetWeightValue ){
					GoalSettingsActivity.this.finish();
				}
				else{
				if(!backKeyTouched){
				saveForeGround();
				}
				}
				break;
			case R.id.btn_save:
				// Without the Bluetooth LE system feature the save button only shows a notice
				// dialog.
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					Utils.showSingleChoiceDialog(GoalSettingsActivity.this, null, getString(R.string.info_ble_not_supported_warning),
							getString(R.string.dialog_confirm_text));
					return ;
				}
				Log.e("feiyu", "tryToSetUserGoal");
				if (!Utils.getNetWorkStatus(GoalSettingsActivity.this)) {
					Utils.showToast(GoalSettingsActivity.this, resources.getString(R.string.connection_error));
				} else
				{
					tryToSetUserGoal();
				}
			
				break;
			case R.id.goal_user_set_login:
				LogUtils.logDebug("feiyu", "tryToSetUserGoal");
				if (!Utils.getNetWorkStatus(GoalSettingsActivity.this)) {
					Utils.showToast(GoalSettingsActivity.this, resources.getString(R.string.connection_error));
				} else
				{
					new GoalSettingThread().start();
				}
			
			default:
				break;
		}

	}

	/**
	 * Recomputes the weight range, then starts a Bluetooth device write: with the adapter on and
	 * no sync running it disables the sport and sleep seek bars, records the goals in the static
	 * copies and binds the sync service; during a running sync it reports that sync's progress;
	 * with the adapter off it asks to enable it and onActivityResult continues. All of this runs
	 * only when the height is not 0, and the result is always true.
	 */
	private boolean tryToSetUserGoal() {
		
		
		if(mUserInfoHeight != 0){
			if(mGendarValue == Gendar_Male){
				mStandardWeightValues = (mUserInfoHeight-80)*0.7;
			}else{
				mStandardWeightValues = (mUserInfoHeight-70)*0.6;
			}
			mStandardWeightMinValue = mStandardWeightValues*0.9-30;
			mStandardWeightMaxValue = mStandardWeightValues*1.1-30;
		
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			if (!MyApplication.syncing) {
				mSportSeekbar.setEnabled(false);
				mSleepSeekbar.setEnabled(false);
				mCurrentSaveSleep = mSetTargetSleepTime;
				mCurrentSaveSport = mSetTargetStepValue;
				syncInBackground();
							
				} else {
					String msgString = getString(R.string.toast_message_syncing);
					msgString = String.format(msgString, MyApplication.mProgress);
					Utils.showToast(this, msgString);
				}
		} else {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		}
		return true;
	}

	private boolean startSync() {
		Intent syncServiceIntent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 9);
		bundle.putInt("goal", mSetTargetStepValue);
		bundle.putInt("weight", mSetTargetWeightValue);
		syncServiceIntent.putExtras(bundle);
		startActivityForResult(syncServiceIntent, REQUEST_SET_TO_DEVICE);
		return true;
	}
	/**
	 * True once registerSyncReceiver has run; onDestroy unregisters only then.
	 */
	private boolean receiverRegisted = false;
	/**
	 * Bluetooth LE until onCreate reads the preference.
	 */
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;
	/**
	 * Handles broadcasts from the sync service for goal writes only: broadcasts whose command
	 * extra is not 9 are ignored, and 9 is the command this screen sends in setSyncCommand and
	 * setUsbSyncCommand.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			int command = mBundle.getInt("command");
			if (command != 9) {
				return ;
			}
			// Sync end: resets the progress display, unbinds the service if this screen bound it,
			// and starts the server upload whether or not the device write succeeded.
			if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				
				try {
					hideSyncProgress();
					progress = 0;
					syncProgressText.setText(String.valueOf(progress));
					if (mSyncBackgroundService != null) {

						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}

					boolean result = mBundle.getBoolean("result");
				
					if (result) {
						LogUtils.logDebug("goalsetting activity:goalsetting start");
						new GoalSettingThread().start();
					} else {
						mSettingWarningView.setVisibility(View.GONE);
						if (show_bond_by_other){
							show_bond_by_other = false;		
							
						}
						new GoalSettingThread().start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
				int newProgress = intent.getExtras().getInt("VALUE");
				// Progress only moves forward: after 40, a later 35 is ignored. The value also
				// sets the level of the progress drawable.
				if (newProgress > progress) {
					progress = newProgress;
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText(String.valueOf(progress));
				}
			} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
				// The device answered, so the connect spinner gives way to the percentage display.
				showSyncProgress();
			} else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
				show_bond_by_other = true;
			}

		}
	};
	/**
	 * Last shown sync progress, reset to 0 at each sync end.
	 */
	private int progress;
	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	/**
	 * Set when the device reports being bonded by others; cleared when a failed sync ends.
	 */
	private boolean show_bond_by_other = false;
	private SyncBackground mSyncBackgroundService;
	private UsbBackgroundSyncService mUsbBackgroundService;

	/**
	 * Starts a Bluetooth LE device write. With no paired serial number it opens the pairing dialog
	 * (command 0) and hands control back to the user; otherwise it binds SyncBackground, creating
	 * it if needed, and bgSyncServiceConnection continues. A bind failure also re-enables the
	 * controls.
	 */
	private void syncInBackground() {
		if (Utils.getRingSn().isEmpty()) {
			Intent intentpair = new Intent(this, SyncDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);

			backKeyTouched = false;
			mSportSeekbar.setEnabled(true);
			mSleepSeekbar.setEnabled(true);
			mWeightSeekbar.setEnabled(true);
		} else {
			try {
				Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
				bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
				backKeyTouched = false;
				mSportSeekbar.setEnabled(true);
				mSleepSeekbar.setEnabled(true);
				mWeightSeekbar.setEnabled(true);
			}
		}
	}
	/**
	 * Same as syncInBackground but binds the USB sync service and continues in
	 * usbSyncServiceConnection.
	 */
	private void syncInBackgroundUsb() {
		if (Utils.getRingSn().isEmpty()) {
			Intent intentpair = new Intent(this, SyncDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);

			backKeyTouched = false;
			mSportSeekbar.setEnabled(true);
			mSleepSeekbar.setEnabled(true);
			mWeightSeekbar.setEnabled(true);
		} else {
			try {
				Intent bgSyncServiceIntent = new Intent(this, UsbBackgroundSyncService.class);
				bindService(bgSyncServiceIntent, usbSyncServiceConnection, BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
				backKeyTouched = false;
				mSportSeekbar.setEnabled(true);
				mSleepSeekbar.setEnabled(true);
				mWeightSeekbar.setEnabled(true);
			}
		}
	}
	/*
	 * SyncBackground service connection
	 */
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		// Shows the connect spinner, keeps the service for the end-of-sync unbind, and gives it
		// the goal command before starting the sync.
		@Override
		public void onServiceConnected(ComponentName cn, IBinder service) {

			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
			
		}

		@Override
		public void onServiceDisconnected(ComponentName cn) {

		}
	};
	private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {

		// USB counterpart: no connect spinner is shown here; the service gets the same goal
		// command before its sync starts.
		@Override
		public void onServiceConnected(ComponentName cn, IBinder service) {

			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service).getService();
			setUsbSyncCommand();
			mUsbBackgroundService.startSync();
			
		}

		@Override
		public void onServiceDisconnected(ComponentName cn) {

		}
	};
	/**
	 * Hands the service an intent with command 9 and the step and weight goals; a failure here is
	 * only logged, and the caller still starts the sync.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 9);
			bundle.putInt("step_goal", mSetTargetStepValue);
			bundle.putInt("weight_goal", mSetTargetWeightValue);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent( extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	private void setUsbSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 9);
			bundle.putInt("step_goal", mSetTargetStepValue);
			bundle.putInt("weight_goal", mSetTargetWeightValue);
			extrasIntent.putExtras(bundle);
			mUsbBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * Three display states of the sync area: connecting spinner, percentage progress, and nothing;
	 * each also records in syncing whether a sync is in progress.
	 */
	private void showConnectProgress() {
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;

	}

	private void showSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		syncing = true;

	}

	private void hideSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;

	}
	/**
	 * Leaves at once when nothing changed; otherwise starts a save unless one started from back
	 * navigation is still running.
	 */
	@Override
	public void onBackPressed() {
		if(mGetTargetSleepTime==mSetTargetSleepTime && mGetTargetStepValue==mSetTargetStepValue && 
				mGetTargetWeightValue==mSetTargetWeightValue ){
			GoalSettingsActivity.this.finish();
		}
		else{
		if(!backKeyTouched){
		saveForeGround();
		}
		}
	}

	/**
	 * True when any goal differs from its last loaded or saved value.
	 */
	private boolean checkIfChanged() {
		if (mGetTargetSleepTime != mSetTargetSleepTime) {
			return true;
		}
		else if (mGetTargetStepValue != mSetTargetStepValue) {
			return true;
		}else if (mGetTargetWeightValue != mSetTargetWeightValue) {
			return true;
		}
		return false;
	}
	/**
	 * True only when sleep and steps are unchanged and weight differs, for example weight 50 to 55
	 * with the same steps and sleep; saveForeGround then skips the device write.
	 */
	private boolean checkIfOnlyTargetWeightChanged() {
		if (mGetTargetSleepTime != mSetTargetSleepTime) {
			return false;
		}
		else if (mGetTargetStepValue != mSetTargetStepValue) {
			return false;
		}else if (mGetTargetWeightValue != mSetTargetWeightValue) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returning true consumes the touch, so the seek bar cannot move while MyApplication.syncing
	 * is set; otherwise the seek bar handles it normally.
	 */
	private View.OnTouchListener mOnTouchListener =new View.OnTouchListener() {
		
		@Override
		
		public boolean onTouch(View v, MotionEvent event) {
			boolean handle = false;
			if (MyApplication.syncing) {
				showToastIsSyncing();
				handle =  true;
			}
			return handle;
		}
	};
	private void showToastIsSyncing() {
	
			String msg = Utils.getSyncWarning(GoalSettingsActivity.this);
			Utils.showToast(GoalSettingsActivity.this, msg);
		
		
	}
	private TextView mSettingWarningView;
	/**
	 * Save path for leaving the screen. Without a network it closes without saving. Otherwise it
	 * locks the seek bars and picks a route: a weight-only change uploads directly; other changes
	 * upload directly when Bluetooth LE is needed but absent or no device serial is stored, and
	 * otherwise write to the device first. If another sync is running it unlocks and shows the
	 * sync warning instead.
	 */
	private void saveForeGround() {
		
		if (!Utils.getNetWorkStatus(GoalSettingsActivity.this)) {
			myHandler.sendEmptyMessage(SAVE_NO_CONNECT);
		} else {
			backKeyTouched = true;
			mSportSeekbar.setEnabled(false);
			mSleepSeekbar.setEnabled(false);
			mWeightSeekbar.setEnabled(false);
				if (checkIfOnlyTargetWeightChanged()) {
					new GoalSettingThread().start();
					
				}else if (checkIfChanged()) {					
													
					if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && syncIoWay == DataHandleService.SYNC_BY_BLE) {									
						Utils.showToast(getApplicationContext(), getString(R.string.ble_not_supported_warning_2));		
						new GoalSettingThread().start();	
						return;				
					}
 					if (!MyApplication.syncing) {
						if (!receiverRegisted) {
							registerSyncReceiver();
						}
 						String deviceSn = null;
 						if(User.getInstance().getRingDevice()!=null){
 							deviceSn = User.getInstance().getRingDevice().getSn();
 						}
 						// A serial stored as the text "null" counts as no device.
 						if(StringUtil.isEmpty(deviceSn)|| deviceSn.equals("null")){
 							new GoalSettingThread().start();	
 						}else
 						{
 							
						tryToSync();
 						}
					} else {
						mSportSeekbar.setEnabled(true);
						mSleepSeekbar.setEnabled(true);
						mWeightSeekbar.setEnabled(true);
						backKeyTouched = false;
						String msg = Utils.getSyncWarning(GoalSettingsActivity.this);
						Utils.showToast(GoalSettingsActivity.this, msg);
					}
				}
			
		}
	}
	/**
	 * Routes the device write by syncIoWay: Bluetooth LE needs the adapter on, otherwise the
	 * enable request's result resumes in onActivityResult; USB binds its service directly. Any
	 * other syncIoWay value does nothing and still returns true.
	 */
	private boolean tryToSync() {
		if(syncIoWay == DataHandleService.SYNC_BY_BLE){
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				syncInBackground();
			} else {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		}
		else if(syncIoWay == DataHandleService.SYNC_BY_USB){
			syncInBackgroundUsb();
		}
		
		return true;
	}
	/**
	 * Uploads the edited goals to the server. On success it stores them locally, makes the mGet
	 * copies equal so the screen counts as saved, and sends the message that finishes the
	 * activity; on failure it shows an error and sends UPDATE_GOAL_SETTING_FAIL, which restores
	 * the stored goals.
	 */
	private class GoalSettingThread extends Thread{
		@Override
		public void run() {
			super.run();
			// UploadingGoal stays true from here until the upload ends, whatever the outcome.
			UploadingGoal = true;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			String mErrorMessage;
			try {
				LogUtils.logDebug("Saving target data to server");
				DailyTargetPost mDailyTargetPost = new DailyTargetPost();
				mDailyTargetPost.setUid(User.getInstance().getUid());
				mDailyTargetPost.setSleepTime(String.valueOf(mSetTargetSleepTime));
				mDailyTargetPost.setSteps(String.valueOf(mSetTargetStepValue));
				mDailyTargetPost.setGoalWeight(String.valueOf(mSetTargetWeightValue));
				LogUtils.logDebug("******sleep time="+mSetTargetSleepTime+",target step="+
						mSetTargetStepValue+",target weight="+mSetTargetWeightValue);
				BaseReturn mReturn = PYHHttpServerUtils.getSetDailyTargetNew(mDailyTargetPost);
				if (null != mReturn && "true".equals(mReturn.getStatus())) {
					LogUtils.logDebug("Saving target data to local database.");
					ContentResolver mResolver = getContentResolver();
					ContentValues mValues = new ContentValues();
					mValues.put("sleep", String.valueOf(mSetTargetSleepTime));
					mValues.put("sport", String.valueOf(mSetTargetStepValue));
					mValues.put("target_weight", String.valueOf(mSetTargetWeightValue));
					mResolver.update(DataStore.UserInfoTable.CONTENT_URI, mValues, null, null);
					mGetTargetSleepTime = mSetTargetSleepTime;
					mGetTargetStepValue = mSetTargetStepValue;
					mGetTargetWeightValue = mSetTargetWeightValue;
					// Both messages go through the same handler, so the dialog is dismissed before
					// the success message is handled.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_SUCESS);
					

				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					mErrorMessage = ErrorMessageUtils.getErrorMessage(GoalSettingsActivity.this, mReturn.getCode());
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = mErrorMessage;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
				}
			} catch (ResponseException re) {
				re.printStackTrace();
				mErrorMessage = getString(R.string.error_code_message_server);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = mErrorMessage;
				myHandler.sendMessage(msg);
				
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
			} catch (ConnectionException ce) {
				ce.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				mErrorMessage = ErrorMessageUtils.getErrorMessage(GoalSettingsActivity.this, "-1");
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = mErrorMessage;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
			}
			UploadingGoal = false;
			// Posted after every outcome so the seek bars, backKeyTouched and the warning label
			// are reset on the main thread, where views must be changed.
			myHandler.post(new Runnable(){

				@Override
				public void run() {
					mSportSeekbar.setEnabled(true);
					mSleepSeekbar.setEnabled(true);
					mWeightSeekbar.setEnabled(true);
					backKeyTouched = false;
					mSettingWarningView.setVisibility(View.GONE);
				}
				
			});
			
		
	}
	}
	private void saveTheChangeInbackground() {
		if (!Utils.getNetWorkStatus(GoalSettingsActivity.this)) {
			myHandler.sendEmptyMessage(SAVE_NO_CONNECT);
		} else {
			Intent setAlarmIntent = new Intent(SyncManager.ACTION_WRITE_GOAL);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 9);
			mBundle.putSerializable("step_goal",  mSetTargetStepValue);
			mBundle.putSerializable("sleep_goal",  mSetTargetSleepTime);
			mBundle.putSerializable("weight_goal",  mSetTargetWeightValue);
			mCurrentSaveSleep = mSetTargetSleepTime;
			mCurrentSaveSport = mSetTargetStepValue;
			mCurrentSaveWeight = mSetTargetWeightValue;
			setAlarmIntent.putExtras(mBundle);
			sendBroadcast(setAlarmIntent);
		}
	}

	
}
