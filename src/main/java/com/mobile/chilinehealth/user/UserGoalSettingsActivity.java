/*
 * Lets the user pick daily sleep, step and target-weight goals on three seekbars, writes the step
 * goal to the wearable over BLE or USB, and then saves all three goals to the server and to the
 * local user-info table. onCreate seeds the goals from defaults and the local table and computes a
 * recommended weight band from height and gender. When called with call_from 2, it also loads the
 * current goals from the server on a worker thread. Pressing continue locks the controls, checks
 * BLE support and the network, and binds the sync service chosen by the stored sync way, handing
 * it command 9 with the step goal; the registered receiver tracks connection and progress, and a
 * successful sync end starts GoalSettingThread. Worker threads reach the UI only by sending
 * message codes to myHandler, which shows dialogs and toasts, moves seekbars and navigates away
 * after a successful save.
 */
package com.mobile.chilinehealth.user;

import android.app.Activity;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDailyTargetReturn;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.CheckUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.AverageRecommendView;
import com.mobile.chilinehealth.view.SyncDialog;

import java.net.SocketException;
import java.text.DecimalFormat;

/**
 * 设置运动周期目标的类
 * 
 * 
 */
public class UserGoalSettingsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Caller code from the call_from extra, read at the end of onCreate. 2 loads the goals from
	 * the server first. 1, also the default, sends the user to LoginActivity after a save; any
	 * other value broadcasts the update instead.
	 */
	private int fromId = 1;
	private Resources resources;
	private TextView mContinueButton;
	private SeekBar mSleepSeekbar, mSportSeekbar, mWeightSeekbar;
	private DecimalFormat df;
	private TextView mSleepTextValue, mSportTextValue, mWeightTextValue;
	private AverageRecommendView mSleepRecommend, mSportRecommend,
			mWeightRecommend;
	private TextView mWeightRecommendWord;
    //获取的目标
	private int mSetTargetSleepTime, mSetTargetStepValue,
			mSetTargetWeightValue = 50;
	/**
	 * Gender codes compared with the gender column. Only the male code selects the male formula,
	 * so any other value gets the female formula in setRecommendWeightTargetValue.
	 */
	private int mGendarMale = 0, mGendarFemale = 1, mGendarValue = mGendarMale;
	/**
	 * Height kept when neither the local table nor the server gives a valid integer; a height of 0
	 * would skip the weight recommendation.
	 */
	private int mUserInfoHeight = 165;
	private Dialog mProgressDialog;
    //同步方式，ble或者usb
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;
	// 请求开启蓝牙服务
	private final int REQUEST_ENABLE_BT = 1;
	// SET设置到设备
	private final int REQUEST_SET_TO_DEVICE = 2;
	
	/**
	 * Created during activity construction, so it runs on the main thread. The worker threads post
	 * these codes here because views, dialogs and activity starts must happen on that thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still present is dismissed and dropped first, so only one
					// progress dialog exists at a time; msg.obj carries its text.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = com.mobile.chilinehealth.utils.Utils
							.getProgressDialog(UserGoalSettingsActivity.this,
									(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(UserGoalSettingsActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Turns loaded goals back into seekbar positions, the inverse of the listeners: steps
			// (value-2000)/DEFAULT_SPORT_STEP_LENGTH, sleep (ms-5h)/30min, weight value-15.
			// Integer division rounds down, e.g. 8h15m = 29,700,000 ms gives
			// (29,700,000-18,000,000)/1,800,000 = 6, shown as 8h0m. When a position changes, the
			// listeners fire and store the snapped value back into the field.
			case GET_GOAL_SETTING_SUCESS:
				try {
					mSportSeekbar
							.setProgress((mSetTargetStepValue - 2000) / GoalSettingsActivity.DEFAULT_SPORT_STEP_LENGTH);
					mSleepSeekbar
							.setProgress((mSetTargetSleepTime - 5 * 60 * 60 * 1000) / (30 * 60 * 1000));
					mWeightSeekbar
							.setProgress((mSetTargetWeightValue - 15));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// fromId 1 starts LoginActivity and type 3 or 4 starts MainActivity; both can start,
			// and in every case this screen finishes and removeAllActivity runs.
			case UPDATE_GOAL_SETTING_SUCESS:
				try {
					if (fromId == 1) {
						Intent newIntent = new Intent(
								UserGoalSettingsActivity.this,
								LoginActivity.class);
						startActivity(newIntent);
					}
					
					if (type == 3 || type == 4) {
						Intent intent = new Intent(
								UserGoalSettingsActivity.this,
								MainActivity.class);
						startActivity(intent);
					}

					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_GOAL_SETTING_FAIL:
				com.mobile.chilinehealth.utils.Utils
						.showToast(
								UserGoalSettingsActivity.this,
								resources
										.getString(R.string.sync_to_device_fail));
				break;
			case CONNECTION_ERROR:
				com.mobile.chilinehealth.utils.Utils.showToast(
						UserGoalSettingsActivity.this,
						resources.getString(R.string.connection_error));
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Value of the type intent extra, 0 when absent; only 3 and 4 change the navigation after a
	 * successful save.
	 */
	private int type;

	/**
	 * 获取目标设置数据线程
	 * 
	 * 
	 */
	private class GetGoalSettingThread extends Thread {

		@Override
		public void run() {
			// The progress dialog goes up first; each path below, including the catch, later sends
			// DISMISS_PROGRESS_DIALOG.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			try {
				GetDailyTargetReturn mDailyTargetReturn = new GetDailyTargetReturn();
				GetDailyTargetPost mPost = new GetDailyTargetPost();
				mPost.setUid(User.getInstance().getUid());
				mDailyTargetReturn = PYHHttpServerUtils
						.getGetDailyTargetNew(mPost);
				if (mDailyTargetReturn != null
						&& "true".equals(mDailyTargetReturn
								.getStatus())) {
					// Sleep arrives as a string the seekbar mapping reads as milliseconds, and
					// steps as a plain count; a non-numeric value throws into the outer catch,
					// which reloads from the local table.
					mSetTargetSleepTime = Integer
							.valueOf(mDailyTargetReturn.getDailyTargect()
									.getSleepTime());
					mSetTargetStepValue = Integer
							.valueOf(mDailyTargetReturn.getDailyTargect()
									.getSteps());
					// The decimal part of the weight is cut off, not rounded: "60.7" becomes "60",
					// so Integer.valueOf never sees a dot.
					String w = mDailyTargetReturn.getDailyTargect().getTargetWeight();
					int index = w.indexOf(".");
		    		if(-1 != index){
		    			w = w.substring(0, index);
		    		}
					mSetTargetWeightValue = Integer.valueOf(w);
					// Gender and height are kept only in memory; unlike the three goals they are
					// not written to the local table below.
					mGendarValue = Integer.valueOf(mDailyTargetReturn.getDailyTargect().getGender());
					mUserInfoHeight = Integer.valueOf(mDailyTargetReturn.getDailyTargect().getHeight());
					LogUtils.logDebug("******sleep time="
							+ mSetTargetSleepTime + ",target step="
							+ mSetTargetStepValue);
					ContentResolver mResolver = getContentResolver();
					ContentValues mValues = new ContentValues();
					mValues.put(
							"sleep",
							mSetTargetSleepTime + "");
					mValues.put(
							"sport",
							mSetTargetStepValue + "");
					mValues.put("target_weight", mSetTargetWeightValue + "");
					// No selection is passed, so no row filter is applied to the update.
					mResolver.update(
							DataStore.UserInfoTable.CONTENT_URI, mValues, null,
							null);
					// Messages are handled in send order, so the dialog is dismissed before the
					// seekbars move.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(GET_GOAL_SETTING_SUCESS);
				} else {
					// The server answered without status "true": reload the goals last saved
					// locally (columns 1 to 3 of the first row), keep the current values if there
					// is no row, then still move the seekbars and show the error text for the
					// server's code.
					try {
						ContentResolver mResolver = getContentResolver();
						Cursor mCursor = mResolver
								.query(DataStore.UserInfoTable.CONTENT_URI,
										new String[] {
												"_id",
												"sleep",
												"sport",
												"target_weight" }, null,
										null, null);
						if (mCursor != null && mCursor.moveToFirst()) {
							mSetTargetSleepTime = Integer
									.valueOf(mCursor.getString(1));
							mSetTargetStepValue = Integer
									.valueOf(mCursor.getString(2));
							mSetTargetWeightValue = Integer
									.valueOf(mCursor.getString(3));
						}
						if (mCursor != null) {
							mCursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					String message = com.mobile.chilinehealth.utils.ErrorMessageUtils
							.getErrorMessage(UserGoalSettingsActivity.this,mDailyTargetReturn.getCode());
					myHandler.sendEmptyMessage(GET_GOAL_SETTING_SUCESS);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}

			} catch (Exception e) {
				// The request or parsing failed: reload the same local values and show the
				// network-busy text. GET_GOAL_SETTING_SUCESS is not sent on this path, so the
				// seekbars keep the positions they had.
				e.printStackTrace();
				try {
					ContentResolver mResolver = getContentResolver();
					Cursor mCursor = mResolver
							.query(DataStore.UserInfoTable.CONTENT_URI,
									new String[] {
											"_id",
											"sleep",
											"sport",
											"target_weight" }, null,
									null, null);
					if (mCursor != null && mCursor.moveToFirst()) {
						mSetTargetSleepTime = Integer.valueOf(mCursor
								.getString(1));
						mSetTargetStepValue = Integer.valueOf(mCursor
								.getString(2));
						mSetTargetWeightValue = Integer.valueOf(mCursor
								.getString(3));
					}
					if (mCursor != null) {
						mCursor.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				String message = resources
						.getString(R.string.network_busy_tips);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	// 开始设置用户目标
	private class GoalSettingThread extends Thread {
		@Override
		public void run() {
			// Uploads the three goal fields as strings for the current uid. It starts only after
			// the device sync reports success or the sync dialog returns result 0.
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			try {
				LogUtils.logDebug("goalsetting thread start");
				DailyTargetPost mDailyTargetPost = new DailyTargetPost();
				mDailyTargetPost
						.setSleepTime(mSetTargetSleepTime + "");
				mDailyTargetPost.setSteps(mSetTargetStepValue + "");

				mDailyTargetPost.setGoalWeight(mSetTargetWeightValue+"");
                mDailyTargetPost.setUid(User.getInstance().getUid());

				BaseReturn baseReturn = PYHHttpServerUtils
						.getSetDailyTargetNew(mDailyTargetPost);
				// Only status "true" counts. The same values are then written locally, so a later
				// failed load in GetGoalSettingThread falls back to them.
				if (baseReturn != null
						&& "true".equals(baseReturn
								.getStatus())) {
					ContentResolver mResolver = getContentResolver();
					ContentValues mValues = new ContentValues();
					mValues.put(
							"sleep",
							mSetTargetSleepTime + "");
					mValues.put(
							"sport",
							mSetTargetStepValue + "");
					mValues.put("target_weight", mSetTargetWeightValue + "");
					mResolver.update(
							DataStore.UserInfoTable.CONTENT_URI, mValues, null,
							null);
					// For fromId 1 both messages wait one second, so the progress dialog stays up
					// briefly before navigation. Otherwise the Update_goal_setting broadcast goes
					// out first and both messages are sent at once.
					if (fromId == 1) {
						myHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS_DIALOG, 1000);
						myHandler.sendEmptyMessageDelayed(UPDATE_GOAL_SETTING_SUCESS, 1000);

					} else {
						try {
							Intent intent = new Intent();
							intent
									.setAction(GoalSettingsActivity.Update_goal_setting);
							sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_SUCESS);
					}
				} else {
					// Server refusal: the coded error toast comes first, then
					// UPDATE_GOAL_SETTING_FAIL adds the sync-to-device-fail toast.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					String message = com.mobile.chilinehealth.utils.ErrorMessageUtils
							.getErrorMessage(UserGoalSettingsActivity.this, baseReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
				}
			} catch (SocketException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} catch (Exception e) {
				// Any other failure is reported with error code "-1".
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				String message = com.mobile.chilinehealth.utils.ErrorMessageUtils
						.getErrorMessage(UserGoalSettingsActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
			}

			// Posted on every outcome, so the controls locked in onClick unlock whether the upload
			// succeeded or failed; on the fromId 1 path this runs before the delayed success
			// message.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					// 解除点击限制
					mContinueButton.setClickable(true);
					mSleepSeekbar.setEnabled(true);
					mSportSeekbar.setEnabled(true);
					mWeightSeekbar.setEnabled(true);
				}
			});

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_goalsettings_activity);
		df = new DecimalFormat("#,##0");
		// type is read here and used only when a save succeeds.
		type = getIntent().getIntExtra("type", 0);
		Log.e("UserGoalSettingsActivity", "type==" + type);
		resources = this.getResources();

		// The sync way is read once; a change made while this screen is open is not seen.
		syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);

		// Defaults are 8 h = 28,800,000 ms and the default step goal; getLocaleData overwrites
		// both when the local table holds integers.
		mSetTargetSleepTime = 8 * 60 * 60 * 1000;
		mSetTargetStepValue = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;

		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText(String.valueOf(progress));

		mContinueButton = (TextView) findViewById(R.id.btn_continue);
		mContinueButton.setOnClickListener(this);
		mSleepTextValue = (TextView) findViewById(R.id.sleep_step_value);
		mSportTextValue = (TextView) findViewById(R.id.sport_step_value);
		mSleepTextValue
				.setText(String.format(
						resources.getString(R.string.sleep_time_h_m_format),
						"8", "0"));
		mSportTextValue
				.setText(String.format(
						resources.getString(R.string.sport_step_format1),
						df.format(mSetTargetStepValue) + ""));

		mSportRecommend = (AverageRecommendView) findViewById(R.id.sport_recommend);
		mSportRecommend.updateMaxMin(mSportRecommend.getMax() * 1000,
				mSportRecommend.getMin() * 1000);
		mSleepRecommend = (AverageRecommendView) findViewById(R.id.sleep_recommend);
		mWeightRecommend = (AverageRecommendView) findViewById(R.id.weight_recommend);
		mSportSeekbar = mSportRecommend.getSeekBar();
		mSleepSeekbar = mSleepRecommend.getSeekBar();
		mSleepSeekbar
				.setMax((mSleepRecommend.getMax() - mSleepRecommend.getMin()) * 2);
		mWeightSeekbar = mWeightRecommend.getSeekBar();
		// Positions are set before the listeners are attached and before getLocaleData runs. So
		// they show 2000+13*DEFAULT_SPORT_STEP_LENGTH steps and 5h+6*30min = 8h, and the fields
		// keep their values.
		mSportSeekbar.setProgress(13);
		mSleepSeekbar.setProgress(6);// 8小时
		mSleepSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each step adds 30 minutes to a 5 h floor: progress 7 gives 5+7/2 = 8 hours and
				// (7%2)*30 = 30 minutes, stored as 7*1,800,000+18,000,000 = 30,600,000 ms.
				int mHours = 5 + progress / 2;
				int mMins = (progress % 2) * 30;
				mSetTargetSleepTime = (progress * 30 * 60 * 1000 + 5 * 60 * 60 * 1000);
				mSleepTextValue.setText(String.format(
						resources.getString(R.string.sleep_time_h_m_format),
						mHours + "", mMins + ""));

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
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each step adds DEFAULT_SPORT_STEP_LENGTH to a base of 2000, so progress 0 means
				// 2000 steps.
				int mSteps = 2000 + progress * GoalSettingsActivity.DEFAULT_SPORT_STEP_LENGTH;
				mSetTargetStepValue = mSteps;
				mSportTextValue.setText(String.format(resources
						.getString(R.string.sport_step_format), df.format(
						mSteps).toString()));

			}
		});

		mWeightTextValue = (TextView) findViewById(R.id.target_weight_value);
		// 获取线下目标例如身高，性别
		getLocaleData();
		// 根据身高性别计算推荐体重
		setRecommendWeightTargetValue();
		// getLocaleData runs first, so the stored target weight is shown instead of the field
		// default of 50. Weight maps to progress by subtracting 15, e.g. 50 gives 35.
		mWeightTextValue.setText(mSetTargetWeightValue + "");
		mWeightSeekbar.setProgress(mSetTargetWeightValue - 15);

		mWeightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Inverse of the mapping above: progress 0 is weight 15.
				mSetTargetWeightValue = progress + 15;
				mWeightTextValue.setText(mSetTargetWeightValue + "");
			}
		});
		Intent mDataIntent = getIntent();
		if (mDataIntent != null) {
			// call_from defaults to 1 when missing; only 2 triggers the server load, which can
			// then move all three seekbars.
			fromId = mDataIntent.getIntExtra("call_from",
					1);
			if (fromId == 2) {
				new GetGoalSettingThread().start();
			}
		}

		// Registered for the activity's lifetime and removed in onDestroy, so sync broadcasts are
		// received even before continue is pressed.
		registerSyncReceiver();
	}

	/**
	 * 获取线下的基本信息 获取身高和性别
	 */
	private void getLocaleData() {
		// Reads the first user-info row. Each column replaces its field only if
		// CheckUtil.isInteger accepts it, so blank or malformed values leave the current values.
		ContentResolver mResolver = getContentResolver();
		Cursor mCursor = mResolver.query(DataStore.UserInfoTable.CONTENT_URI,
				new String[] {
						"_id",
						"sleep",
						"sport",
						"target_weight",
						"height",
						"gender" },
				null, null, null);
		if (mCursor.moveToFirst()) {
			String temp = mCursor.getString(1);
			if (CheckUtil.isInteger(temp)) {
				mSetTargetSleepTime = Integer.valueOf(temp);
			}
			temp = mCursor.getString(2);
			if (CheckUtil.isInteger(temp)) {
				mSetTargetStepValue = Integer.valueOf(temp);
			}
			temp = mCursor.getString(3);
			if (CheckUtil.isInteger(temp)) {
				mSetTargetWeightValue = Integer.valueOf(temp);
			}
			temp = mCursor.getString(4);
			if (CheckUtil.isInteger(temp)) {
				mUserInfoHeight = Integer.valueOf(temp);
			}
			temp = mCursor.getString(5);
			if (CheckUtil.isInteger(temp)) {
				mGendarValue = Integer.valueOf(temp);
			}
		}
		mCursor.close();
	}

	// 根据身高性别计算推荐体重
	private void setRecommendWeightTargetValue() {
		// A height of 0 leaves the view's band unchanged.
		if (mUserInfoHeight != 0) {
			int standardWeightValue;
			// Male with height 165: (165-80)*0.7 = 59.5, truncated to 59. The band is 59*0.9 =
			// 53.1, giving 53, to 59*1.1 = 64.9, giving 64. The female formula is (height-70)*0.6.
			if (mGendarValue == mGendarMale) {
				standardWeightValue = (int) ((mUserInfoHeight - 80) * 0.7);
			} else {
				standardWeightValue = (int) ((mUserInfoHeight - 70) * 0.6);
			}

			int recommendMinValue = (int) (standardWeightValue * 0.9);
			int recommendMaxValue = (int) (standardWeightValue * 1.1);
			// The argument order is max first, then min.
			mWeightRecommend.updateRecommendValues(recommendMaxValue,
					recommendMinValue);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped because unregisterReceiver throws when the receiver is not registered.
		try {
			unregisterReceiver(syncProgressReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Bluetooth enable request: on OK, go straight into the background sync; otherwise only
		// the continue button becomes clickable again.
		case REQUEST_ENABLE_BT:
			try {
				if (resultCode == Activity.RESULT_OK) {
					syncInBackground();
					return;
				}
				mContinueButton.setClickable(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Sync dialog result: result 0 starts the server upload, and GoalSettingThread unlocks the
		// controls itself. Result 1 shows the device error. A cancel or any other result just
		// makes the button clickable again.
		case REQUEST_SET_TO_DEVICE:
			try {
				if (resultCode == Activity.RESULT_OK) {
					int result = data.getIntExtra("result", -1);
					if (result == 0) {
						new GoalSettingThread().start();
						return;
					} else if (result == 1) {
						mContinueButton.setClickable(true);
						Utils.showToast(this, resources.getString(R.string.error_to_devices));
						return;
					}
				}
				mContinueButton.setClickable(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The controls are locked first so the goals cannot change while the device and server are
		// updated; each early exit below unlocks all four again.
		case R.id.btn_continue:
			mSleepSeekbar.setEnabled(false);
			mSportSeekbar.setEnabled(false);
			mWeightSeekbar.setEnabled(false);
			mContinueButton.setClickable(false);
			
			//先检测蓝牙支持情况
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				if(syncIoWay == DataHandleService.SYNC_BY_BLE){
					Utils.showSingleChoiceDialog(this, null, getString(R.string.info_ble_not_supported_warning), getString(R.string.dialog_confirm_text));
					mContinueButton.setClickable(true);
					mSleepSeekbar.setEnabled(true);
					mSportSeekbar.setEnabled(true);
					mWeightSeekbar.setEnabled(true);
					break;
				}
			}

			Log.e("goalsync","tryToSetUserGoal");
			// Checked before any device work, so with no network the device is not written.
			if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this,resources.getString(R.string.connection_error));
				mContinueButton.setClickable(true);
				mSleepSeekbar.setEnabled(true);
				mSportSeekbar.setEnabled(true);
				mWeightSeekbar.setEnabled(true);
				break;
			}
			tryToSetUserGoal();
			break;
		default:
			break;
		}
	}

	private boolean tryToSetUserGoal() {
		// BLE syncs at once if the adapter is on; otherwise it asks the system to enable Bluetooth
		// and continues in onActivityResult. USB syncs directly.
		if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				syncInBackground();
			} else {
				Intent mEnableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(mEnableBtIntent, REQUEST_ENABLE_BT);
			}
		} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
			syncInBackground();
		}
		return true;
	}

	private boolean startSync() {
		Intent syncServiceIntent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 9);
		bundle.putInt("goal", mSetTargetStepValue);
		syncServiceIntent.putExtras(bundle);
		startActivityForResult(syncServiceIntent, REQUEST_SET_TO_DEVICE);
		return true;
	}

	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Sync end resets the progress display and unbinds whichever service is bound. A true
			// result extra starts the server upload; a false one re-enables the continue button
			// and shows a device error toast.
			if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				try {
					hideSyncProgress();
					progress = 0;
					syncProgressText.setText(String.valueOf(progress));
					if (mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
					if (mUsbBackgroundService != null) {
						unbindService(usbSyncServiceConnection);
						mUsbBackgroundService = null;
					}
					boolean result = intent.getExtras().getBoolean(
							"result");
					if (result) {
						new GoalSettingThread().start();
					} else {
						mContinueButton.setClickable(true);
						Utils.showToast(UserGoalSettingsActivity.this,
								resources.getString(R.string.error_to_devices));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					SyncBackground.ACTION_SYNC_PROGRESS)) {
				// Progress only moves forward, so lower or repeated values are ignored; the value
				// becomes the sync image drawable's level.
				int newProgress = intent.getExtras().getInt(
						"VALUE");
				if (newProgress > progress) {
					progress = newProgress;

					syncProgress.getDrawable()
							.setLevel(progress);
					syncProgressText.setText(String.valueOf(progress));
				}
			} else if (intent.getAction().equals(
					SyncBackground.ACTION_DEVICE_CONNECTED)) {
				// Once the device is connected, the connecting spinner is replaced by the progress
				// image and number.
				showSyncProgress();
			}
		}
	};

	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		registerReceiver(syncProgressReceiver, mFilter);
	}

	/**
	 * Set in the service connection callbacks and cleared, after unbinding, when the sync ends;
	 * non-null means that service is still bound.
	 */
	private SyncBackground mSyncBackgroundService;
	private UsbBackgroundSyncService mUsbBackgroundService;

	/**
	 * BIND_AUTO_CREATE creates the service if needed; the sync itself begins in the matching
	 * onServiceConnected, not here.
	 */
	private void syncInBackground() {
		try {
			if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
				Intent bgSyncServiceIntent = new Intent(this,
						SyncBackground.class);
				bindService(bgSyncServiceIntent, bgSyncServiceConnection,
						BIND_AUTO_CREATE);
			} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
				Intent usbService = new Intent(this,
						UsbBackgroundSyncService.class);
				bindService(usbService, usbSyncServiceConnection,
						BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Shows the connecting spinner, which also sets syncing, then sets the command intent
			// before startSync is called.
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};

	private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Unlike the BLE connection, this does not call showConnectProgress, so syncing stays
			// false and back is not blocked on the USB path.
			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service)
					.getService();
			setUsbCommand();
			mUsbBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};

	/**
	 * Only the step goal is sent to the device; sleep and weight go only to the server.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 9);
			bundle.putInt("step_goal", mSetTargetStepValue);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUsbCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 9);
			bundle.putInt("step_goal", mSetTargetStepValue);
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
	 * Last sync progress value shown; it is reset to 0 when a sync ends.
	 */
	private int progress;

	/**
	 * Only this method sets syncing to true, and only hideSyncProgress clears it.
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
	}

	private void hideSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
	}

	/**
	 * Message codes for myHandler; they only need to differ from each other.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int UPDATE_GOAL_SETTING_SUCESS = 5;
	private static final int UPDATE_GOAL_SETTING_FAIL = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int GET_GOAL_SETTING_SUCESS = 8;

	private boolean syncing = false;

	@Override
	public void onBackPressed() {
		// While syncing, back shows a wait notice instead of leaving the screen.
		if (syncing) {
			com.mobile.chilinehealth.utils.Utils
					.showToast(this, "数据正在设置中，请稍候");
		} else {
			super.onBackPressed();
		}
	}

}
