/*
 * Lets the user choose which extra readouts a wristband shows in sport mode (distance, calorie,
 * sport time, stopwatch, table lap), plus a light-up switch and a heart-rate switch, and sends the
 * choice to the band and the server. On start it either sends a locally stored choice to the band
 * again or downloads the server copy into per-user preferences. Those preferences are then
 * mirrored into both selectTypes and lastSelectTypes. Clicks change only selectTypes; on back,
 * checkIfChanged compares the two maps and saveTheChangeInbackground writes preferences and
 * broadcasts byte arrays to the sync layer. The dynamic receiver follows that sync, and on success
 * a worker thread uploads a seven-digit flag string, reporting back through myHandler.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.HeartRateSwitchReturn;
import com.mobile.chilinehealth.http.model.UploadSportModeShowTypePost;
import com.mobile.chilinehealth.model.SportModeShowTypesReturn;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.tablelap.TableLapBusiness;
import com.mobile.chilinehealth.thread.UiTask;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.SharedPreferencesUtil;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

/**
 * 运动模式数据类型界面
 * 
 */
public class SportModeShowTypeActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static String TAG = SportModeShowTypeActivity.class
			.getSimpleName();
	/**
	 * Keys for selectTypes and lastSelectTypes only; the preference keys are separate literals
	 * such as "distance" and "time".
	 */
	private static String KEY_DISTANCE = "key_distance";
	private static String KEY_CALORIE = "key_calorie";
	private static String KEY_SPORTTIME = "key_sporttime";
	private static String KEY_STOPWATCH = "key_stopwatch";
	private static String KEY_BATTERY = "key_battery";
	private static String KEY_LIGHTUP_ONOFF = "key_lightup_onoff";
	private static String KEY_TABLELAP = "key_tablelap";

	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private TextView mTextViewWarning;
	private TextView mCalorie;
	private TextView mDistanc;
	private TextView mSporttime;
	private TextView mStopwatch;
	private LinearLayout mTableLapLayout;
	private TextView mTableLap;
	private TextView mBattery;
	private TextView mLightOn;
	private Button btnSave;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private TextView mTipsView;
	/** 心率 */
	private View mHeartRateLayout;
	private TextView mSwitchHeartRate;
	/**
	 * Never changed in this class, so initViews shows its default as the text "0".
	 */
	private int progress;

	/**
	 * The what codes for myHandler; worker threads and the receiver post these instead of touching
	 * views directly.
	 */
	private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int SAVE_NO_CONNECT = 8;
	private static final int ENABLE_OPTION = 9;
	private Resources resources;

	/**
	 * Per-user preference file named "sportmode" plus the uid, created in onCreate; every read and
	 * write of the selection flags and of "setting_device" goes through it, so it must exist
	 * before readDataFromLocal or any save runs.
	 */
	private SharedPreferencesSettings sharePreferenct;

	/**
	 * Value 1 means light-up is on; currentLightupOption is what saveTheChangeInbackground writes
	 * to "lightup_onoff", updated by the light-up click and by onCheckedChanged.
	 */
	private int previousLightupOption = 0;
	private int currentLightupOption = 0;

	/**
	 * Current selection: a key is present when its item is ticked, and its value is the VALUE_
	 * constant from SleepModeShowTypeActivity that later becomes one byte sent to the band.
	 */
	private HashMap<String, Integer> selectTypes = new HashMap<String, Integer>();

	/**
	 * Baseline loaded from preferences by readDataFromLocal and not touched by clicks;
	 * checkIfChanged compares only key presence against selectTypes, not the values.
	 */
	private HashMap<String, Integer> lastSelectTypes = new HashMap<String, Integer>();
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SET_TO_DEVICE = 2;
	private final int REQUEST_ENABLE_BT_MAIN = 3;

	/**
	 * Set in onCreate from the BLE system feature; saveTheChangeInbackground queries the feature
	 * again itself.
	 */
	private boolean bleSupport = false;
	/**
	 * True only for a ring device of type 1 whose OS version string compares at or above "1.0700";
	 * sent to the sync layer as new_screen_light_style.
	 */
	private boolean needChangeScreenStyle = false;

	/** 心率 */
	private boolean initSwitchHeartRate;

	/**
	 * Light-up toggle flipped on each light-up click; readDataFromLocal sets it true when the
	 * stored flag is on but does not set it back to false.
	 */
	private boolean mIsChecked = false;

	/** 同步中时拦截触摸并提示正在同步 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the touch so the view never sees it during a sync; false
			// lets normal handling continue.
			boolean handle = false;
			if (MyApplication.syncing) {
				showToastIsSyncing();
				handle = true;
			}
			return handle;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_sport_mode_show_info_activity);

		resources = getResources();

		// init must run before initViews, which paints the heart-rate icon from
		// initSwitchHeartRate, and initViews must run before readDataFromLocal, which sets
		// drawables on the views it looks up.
		init();
		// 初始化view
		initViews();

		// 从本地读取数据
		String sportModePreferenceName = "sportmode"
				+ User.getInstance().getUid();
		// Because the file name includes the uid, each account keeps its own selection.
		sharePreferenct = new SharedPreferencesSettings(this,
				sportModePreferenceName);
		readDataFromLocal();

		boolean otgSupport = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_USB_HOST);
		// A second settings object with the default constructor holds the transport choice; BLE is
		// assumed when none is stored.
		SharedPreferencesSettings mSharedPreferencesSettings = new SharedPreferencesSettings(
				this);
		int syncIoWay = mSharedPreferencesSettings
				.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
						DataHandleService.SYNC_BY_BLE);

		bleSupport = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);

		// A stored 0 marks a selection that saveTheChangeInbackground recorded for the band, so it
		// is sent again. Any other value, including the default -1, fetches the server copy
		// instead. Example: BLE transport, BLE feature present, no sync running, adapter on leads
		// straight to saveTheChangeInbackground.
		if (sharePreferenct.getPreferenceValue("setting_device", -1) == 0) {
			// With neither a usable BLE path nor a usable USB host path nothing is sent and the
			// progress views stay as laid out.
			if (((syncIoWay == DataHandleService.SYNC_BY_BLE && bleSupport) || (syncIoWay == DataHandleService.SYNC_BY_USB && otgSupport))) {
				if (!MyApplication.syncing) {
					// With Bluetooth off the save waits for the enable request; onActivityResult
					// with REQUEST_ENABLE_BT_MAIN resumes it on RESULT_OK.
					if (syncIoWay == DataHandleService.SYNC_BY_BLE
							&& !BluetoothAdapter.getDefaultAdapter()
									.isEnabled()) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent,
								REQUEST_ENABLE_BT_MAIN);
					} else {
						// 同步到手环

						saveTheChangeInbackground();
					}
					// Shown in both branches: scanning first, replaced by the connect bar when the
					// receiver gets ACTION_DEVICE_FOUND.
					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.VISIBLE);
				} else { // 已经正在同步了
					// Progress is shown only when the running sync uses command 32, the same code
					// saveTheChangeInbackground sends and the receiver accepts; deviceFound picks
					// the scan bar or the connect bar.
					if (MyApplication.runningCommand == 32) {
						if (MyApplication.deviceFound) {
							scanProgress.setVisibility(View.GONE);
							connectProgress.setVisibility(View.VISIBLE);
						} else {
							scanProgress.setVisibility(View.VISIBLE);
							connectProgress.setVisibility(View.GONE);
						}
						mTextViewWarning.setVisibility(View.VISIBLE);
					}
				}
			}

		} else {
			mTextViewWarning.setVisibility(View.GONE);
			// Runs on its own thread; on success it writes preferences and myHandler reloads the
			// UI from them on the main thread.
			new GetSportModeShowTypeThread().start();
		}
		// Runs on both paths, apart from the sport-mode logic above.
		getHeartRateSwitchSet();
	}

	/**
	 * 获取心率开关设置
	 */
	private void getHeartRateSwitchSet() {
		// onRun fetches the switch for the current uid and replaces and caches initSwitchHeartRate
		// only when the reply's status is the string "true". onUiRun then repaints the icon. On a
		// null or failed reply initSwitchHeartRate keeps the cached value from init, which
		// defaults to true.
		new UiTask() {

			@Override
			public void onRun() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", User.getInstance().getUid());
				HeartRateSwitchReturn switchReturn = PYHHttpServerUtils
						.getSwitchHeartRate(params);
				if (switchReturn != null && switchReturn.getResult() != null) {
					if ("true".equals(switchReturn.getResult().getStatus())) {
						// A switch value of 1 means on; any other number means off.
						initSwitchHeartRate = switchReturn.getResult()
								.getSwitch() == 1 ? true : false;
						SharedPreferencesUtil.saveBoolean(
								"switch_heart_rate",
								initSwitchHeartRate);
					}
				}
			}

			@Override
			public void onUiRun() {
				switchHeartRateState(initSwitchHeartRate);
			}
		}.execute();
	}

	// 从本地读取数据
	private void readDataFromLocal() {
		// Loads the per-user flags into both maps and the tick icons, making lastSelectTypes equal
		// to selectTypes so checkIfChanged starts with no change. Any nonzero stored value counts
		// as ticked.
		Device device = User.getInstance().getRingDevice();
		// Runs when there is no ring device, when its serial is not empty, or when its type is 1.
		// A device with an empty serial and any other type leaves the maps and icons as they were.
		if (device == null || !TextUtils.isEmpty(device.getSn())
				|| device.getType() == 1) {

			// This method runs again after a server fetch, so each item's branches set both maps
			// and the icon; otherwise ticks from the first load would remain.
			if (sharePreferenct.getPreferenceValue("calorie", 0) != 0) {
				selectTypes.put(KEY_CALORIE, SleepModeShowTypeActivity.VALUE_CALORIE);
				lastSelectTypes.put(KEY_CALORIE,
						SleepModeShowTypeActivity.VALUE_CALORIE);
				mCalorie.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.icon_yes), null);
			} else {
				selectTypes.remove(KEY_CALORIE);
				lastSelectTypes.remove(KEY_CALORIE);
				mCalorie.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.checkbox_unselected),
						null);
			}

			if (sharePreferenct.getPreferenceValue("distance", 0) != 0) {
				selectTypes.put(KEY_DISTANCE, SleepModeShowTypeActivity.VALUE_DISTANCE);
				lastSelectTypes.put(KEY_DISTANCE,
						SleepModeShowTypeActivity.VALUE_DISTANCE);
				mDistanc.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.icon_yes), null);
			} else {
				selectTypes.remove(KEY_DISTANCE);
				lastSelectTypes.remove(KEY_DISTANCE);
				mDistanc.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.checkbox_unselected),
						null);
			}

			if (sharePreferenct.getPreferenceValue("time", 0) != 0) {
				selectTypes.put(KEY_SPORTTIME,
						SleepModeShowTypeActivity.VALUE_SPORTTIME);
				lastSelectTypes.put(KEY_SPORTTIME,
						SleepModeShowTypeActivity.VALUE_SPORTTIME);
				mSporttime.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.icon_yes), null);
			} else {
				selectTypes.remove(KEY_SPORTTIME);
				lastSelectTypes.remove(KEY_SPORTTIME);
				mSporttime.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.checkbox_unselected),
						null);
			}

			if (sharePreferenct.getPreferenceValue("stopwatch", 0) != 0) {
				selectTypes.put(KEY_STOPWATCH,
						SleepModeShowTypeActivity.VALUE_STOPWATCH);
				lastSelectTypes.put(KEY_STOPWATCH,
						SleepModeShowTypeActivity.VALUE_STOPWATCH);
				mStopwatch.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.icon_yes), null);
			} else {
				selectTypes.remove(KEY_STOPWATCH);
				lastSelectTypes.remove(KEY_STOPWATCH);
				mStopwatch.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.checkbox_unselected),
						null);
			}

			// Light-up uses its own icons and also sets the option fields. Here both previous and
			// current become 1, while the off branch resets only previousLightupOption.
			if (sharePreferenct.getPreferenceValue("lightup_onoff", 0) != 0) {
				mIsChecked = true;
				selectTypes.put(KEY_LIGHTUP_ONOFF,
						SleepModeShowTypeActivity.VALUE_LIGHTUP);
				lastSelectTypes.put(KEY_LIGHTUP_ONOFF,
						SleepModeShowTypeActivity.VALUE_LIGHTUP);
				mLightOn.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.icon_run_checked),
						null);
				previousLightupOption = 1;
				currentLightupOption = 1;
			} else {
				selectTypes.remove(KEY_LIGHTUP_ONOFF);
				lastSelectTypes.remove(KEY_LIGHTUP_ONOFF);
				mLightOn.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.icon_no), null);
				previousLightupOption = 0;
			}
			
			if (sharePreferenct.getPreferenceValue("tablelap", 0) != 0) {
				selectTypes.put(KEY_TABLELAP,
						SleepModeShowTypeActivity.VALUE_TABLELAP);
				lastSelectTypes.put(KEY_TABLELAP,
						SleepModeShowTypeActivity.VALUE_TABLELAP);
				mTableLap.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.icon_yes), null);
			} else {
				selectTypes.remove(KEY_TABLELAP);
				lastSelectTypes.remove(KEY_TABLELAP);
				mTableLap.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.checkbox_unselected),
						null);
			}

		}

	}

	/**
	 * Reads the cached heart-rate switch before any network reply; true when nothing is cached.
	 */
	private void init() {
		/** 心率 */
		initSwitchHeartRate = SharedPreferencesUtil.getBoolean(
				"switch_heart_rate", true);
	}

	private void initViews() {
		// 设置标题
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewLeft.setVisibility(View.VISIBLE);
		mTextViewWarning=(TextView) findViewById(R.id.setting_warning);
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setText(R.string.settting_sport_show_data_type);
		mDistanc = (TextView) findViewById(R.id.setting_distance);
		mDistanc.setOnClickListener(this);

		mCalorie = (TextView) findViewById(R.id.setting_calorie);
		mCalorie.setOnClickListener(this);

		mSporttime = (TextView) findViewById(R.id.setting_sport_time);
		mSporttime.setOnClickListener(this);

		mStopwatch = (TextView) findViewById(R.id.setting_stopwacth);
		mStopwatch.setOnClickListener(this);
		
		mTableLapLayout = (LinearLayout) findViewById(R.id.ll_setting_tablelap);
		mTableLap = (TextView) findViewById(R.id.setting_tablelap);
		mTableLap.setOnClickListener(this);
		
		// The table-lap row is hidden unless TableLapBusiness enables it, but readDataFromLocal
		// still restores its key from preferences, and a save still sends it.
		if (TableLapBusiness.isOpenTableLap()) {
			mTableLapLayout.setVisibility(View.VISIBLE);
		} else {
			mTableLapLayout.setVisibility(View.GONE);
		}

		mBattery = (TextView) findViewById(R.id.setting_battery);
		mBattery.setOnClickListener(this);
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText(progress + "");
		mLightOn = (TextView) findViewById(R.id.lightup_onoff);
		mLightOn.setOnClickListener(this);
		
		

		mTipsView = (TextView) findViewById(R.id.tips_view);
		// Q2支持新的发光方式
		if (User.getInstance().getRingDevice() != null
				&& User.getInstance().getRingDevice().getType() == 1
				&& User.getInstance().getRingDevice().getOsVersion()
						.compareTo("1.0700") >= 0) {
			// The version test is a plain String compareTo, so it orders character by character:
			// "1.0800" passes and "1.0600" does not. The flag travels with the save broadcast and
			// picks the tip text.
			needChangeScreenStyle = true;
			mTipsView.setText(R.string.setting_sport_show_tip1);
		} else {
			needChangeScreenStyle = false;
			mTipsView.setText(R.string.setting_sport_show_tip);
		}

		/** 心率开关设置 */
		mHeartRateLayout = findViewById(R.id.heart_rate_layout);
		// The heart-rate row is shown only for a ring serial accepted by
		// HeartRateBusiness.isQT_2H.
		if (HeartRateBusiness.isQT_2H(Utils.getRingSn())) {
			mHeartRateLayout.setVisibility(View.VISIBLE);
		} else {
			mHeartRateLayout.setVisibility(View.GONE);
		}

		/** 设置是否开启心率 */
		mSwitchHeartRate = (TextView) findViewById(R.id.setting_heart_rate);
		mSwitchHeartRate.setOnClickListener(this);
		// Paints from the value init read; the server reply in getHeartRateSwitchSet may repaint
		// it later.
		switchHeartRateState(initSwitchHeartRate);

	}

	/**
	 * 切换心率状态
	 * 
	 * @param switchState
	 */
	private void switchHeartRateState(boolean switchState) {
		// Only the drawable changes here; no preference is written.
		if (switchState) {
			mSwitchHeartRate.setCompoundDrawablesWithIntrinsicBounds(null,
					null, resources.getDrawable(R.drawable.icon_yes), null);
		} else {
			mSwitchHeartRate.setCompoundDrawablesWithIntrinsicBounds(null,
					null, resources.getDrawable(R.drawable.icon_no), null);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so sync broadcasts reach this screen
		// only while it is in front; the two calls must stay paired, since unregistering a
		// receiver that is not registered throws.
		registerDynamicReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	public void onClick(View v) {
		// Drops a click that ClickUtils treats as a fast repeat, so a double tap does not toggle
		// an item twice.
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		// An exception thrown by any case below is printed and swallowed rather than crashing the
		// screen.
		try {
			switch (v.getId()) {
			case R.id.textview_left:
				onBackPressed();
				break;
			// 是否开启心率
			case R.id.setting_heart_rate:
				// Every item case refuses changes while MyApplication.syncing is set, so the
				// selection cannot move during a running write.
				if (MyApplication.syncing) {
					showToastIsSyncing();
					return;
				}
				// The heart-rate switch is toggled directly in preferences rather than in
				// selectTypes; heartRateStatusChang compares it with initSwitchHeartRate on back.
				boolean switchHeartRate = SharedPreferencesUtil
						.getBoolean(
								"switch_heart_rate",
								true);
				switchHeartRate = !switchHeartRate;
				SharedPreferencesUtil.saveBoolean(
						"switch_heart_rate",
						switchHeartRate);
				switchHeartRateState(switchHeartRate);
				break;
			case R.id.setting_distance:
				if (MyApplication.syncing) {
					showToastIsSyncing();
					return;
				}
				// Toggle pattern shared by the item cases: a present key means ticked, so removing
				// it unticks. The map, not the icon, is what the save and checkIfChanged read.
				if (selectTypes.containsKey(KEY_DISTANCE)) {
					mDistanc.setCompoundDrawablesWithIntrinsicBounds(null,
							null, resources
									.getDrawable(R.drawable.checkbox_unselected),
							null);
					selectTypes.remove(KEY_DISTANCE);
				} else {
					mDistanc.setCompoundDrawablesWithIntrinsicBounds(null,
							null, resources.getDrawable(R.drawable.icon_yes),
							null);
					selectTypes.put(KEY_DISTANCE, SleepModeShowTypeActivity.VALUE_DISTANCE);
				}
				break;
			case R.id.setting_calorie:
				if (MyApplication.syncing) {
					showToastIsSyncing();
					return;
				}
				if (selectTypes.containsKey(KEY_CALORIE)) {
					mCalorie.setCompoundDrawablesWithIntrinsicBounds(null,
							null, resources
									.getDrawable(R.drawable.checkbox_unselected),
							null);
					selectTypes.remove(KEY_CALORIE);
				} else {
					mCalorie.setCompoundDrawablesWithIntrinsicBounds(null,
							null, resources.getDrawable(R.drawable.icon_yes),
							null);
					selectTypes.put(KEY_CALORIE, SleepModeShowTypeActivity.VALUE_CALORIE);
				}
				break;
			case R.id.setting_tablelap:
				if (MyApplication.syncing) {
					showToastIsSyncing();
					return;
				}
				if (!selectTypes.containsKey(KEY_TABLELAP)) {
					selectTypes.put(KEY_TABLELAP,
							SleepModeShowTypeActivity.VALUE_TABLELAP);
					mTableLap.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							resources.getDrawable(R.drawable.icon_yes),
							null);
				} else {
					mTableLap
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									resources
											.getDrawable(R.drawable.checkbox_unselected),
									null);
					selectTypes.remove(KEY_TABLELAP);
				}
				break;
			case R.id.lightup_onoff:
				if (MyApplication.syncing) {
					showToastIsSyncing();
					return;
				}
				// Light-up tracks its own flag mIsChecked instead of testing the map, and also
				// sets currentLightupOption, the value later stored under "lightup_onoff".
				mIsChecked = !mIsChecked;
				if (mIsChecked) {
					currentLightupOption = 1;
					mLightOn.setCompoundDrawablesWithIntrinsicBounds(null, null,
							resources.getDrawable(R.drawable.icon_run_checked),
							null);
					selectTypes.put(KEY_LIGHTUP_ONOFF,
							SleepModeShowTypeActivity.VALUE_LIGHTUP);
				} else {
					currentLightupOption = 0;
					selectTypes.remove(KEY_LIGHTUP_ONOFF);
					mLightOn.setCompoundDrawablesWithIntrinsicBounds(null, null,
							resources.getDrawable(R.drawable.icon_no), null);
				}
				break;
			case R.id.setting_sport_time:
				if (MyApplication.syncing) {
					showToastIsSyncing();
					return;
				}
				if (selectTypes.containsKey(KEY_SPORTTIME)) {
					mSporttime.setCompoundDrawablesWithIntrinsicBounds(null,
							null, resources
									.getDrawable(R.drawable.checkbox_unselected),
							null);
					selectTypes.remove(KEY_SPORTTIME);
				} else {
					mSporttime.setCompoundDrawablesWithIntrinsicBounds(null,
							null, resources.getDrawable(R.drawable.icon_yes),
							null);
					selectTypes.put(KEY_SPORTTIME, SleepModeShowTypeActivity.VALUE_SPORTTIME);
				}
				break;
			case R.id.setting_stopwacth:
				if (MyApplication.syncing) {
					showToastIsSyncing();
					return;
				}
				if (!selectTypes.containsKey(KEY_STOPWATCH)) {
					selectTypes
							.put(KEY_STOPWATCH, SleepModeShowTypeActivity.VALUE_STOPWATCH);
					mStopwatch.setCompoundDrawablesWithIntrinsicBounds(null,
							null, resources.getDrawable(R.drawable.icon_yes),
							null);
				} else {
					mStopwatch.setCompoundDrawablesWithIntrinsicBounds(null,
							null, resources
									.getDrawable(R.drawable.checkbox_unselected),
							null);
					selectTypes.remove(KEY_STOPWATCH);
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called from onBackPressed after the heart-rate check; the save is done with broadcasts, so
	 * finish does not wait for the band.
	 */
	private void onSelected() {
		// 如果改变了数据，保存
		if (checkIfChanged()) {
			saveTheChangeInbackground();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The default onBackPressed finishes the activity, but the rest of this method still runs,
		// so the heart-rate broadcast and the save are still sent.
		super.onBackPressed();
		heartRateStatusChang();
		onSelected();
	}

	/**
	 * 心率开关设置
	 */
	private void heartRateStatusChang() {
		boolean switchHeartRate = SharedPreferencesUtil.getBoolean(
				"switch_heart_rate", true);
		// Acts only when the stored switch differs from the value read at start or returned by the
		// server; toggling twice gives no broadcast.
		if (initSwitchHeartRate != switchHeartRate) {
			Intent intent = new Intent("action_switch_hreat_rate");
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 51);
			// The broadcast carries command 51 with 0 when the switch is now on and 1 when it is
			// off; HeartRateBusiness gets the plain boolean for the uid.
			mBundle.putInt("switch_hreat_rate", switchHeartRate ? 0 : 1);
			intent.putExtras(mBundle);
			this.sendBroadcast(intent);
			HeartRateBusiness.setHeartRateSwitchSet(User.getInstance()
					.getUid(), switchHeartRate);
		}
	}


	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}

	/* 检查修改后的数据跟修改前相比是否有变化 */
	private boolean checkIfChanged() {
		// Returns true as soon as one key is present in exactly one of the two maps, and false
		// only when every key matches. result is flipped on return, so result false means changed.
		// Example: distance ticked now but not in lastSelectTypes returns true at the first check;
		// toggling an item twice leaves presence equal and reports no change.
		boolean result = true;
		if (selectTypes.containsKey(KEY_DISTANCE)
				&& lastSelectTypes.containsKey(KEY_DISTANCE)
				|| !selectTypes.containsKey(KEY_DISTANCE)
				&& !lastSelectTypes.containsKey(KEY_DISTANCE)) {
			// do nothing
		} else {
			result = false;
			return !result;
		}
		if (selectTypes.containsKey(KEY_CALORIE)
				&& lastSelectTypes.containsKey(KEY_CALORIE)
				|| !selectTypes.containsKey(KEY_CALORIE)
				&& !lastSelectTypes.containsKey(KEY_CALORIE)) {
			// do nothing
		} else {
			result = false;
			return !result;
		}
		if (selectTypes.containsKey(KEY_SPORTTIME)
				&& lastSelectTypes.containsKey(KEY_SPORTTIME)
				|| !selectTypes.containsKey(KEY_SPORTTIME)
				&& !lastSelectTypes.containsKey(KEY_SPORTTIME)) {
			// do nothing
		} else {
			result = false;
			return !result;
		}
		if (selectTypes.containsKey(KEY_STOPWATCH)
				&& lastSelectTypes.containsKey(KEY_STOPWATCH)
				|| !selectTypes.containsKey(KEY_STOPWATCH)
				&& !lastSelectTypes.containsKey(KEY_STOPWATCH)) {
			// do nothing
		} else {
			result = false;
			return !result;
		}
		if (selectTypes.containsKey(KEY_BATTERY)
				&& lastSelectTypes.containsKey(KEY_BATTERY)
				|| !selectTypes.containsKey(KEY_BATTERY)
				&& !lastSelectTypes.containsKey(KEY_BATTERY)) {
			// do nothing
		} else {
			result = false;
			return !result;
		}

		if (selectTypes.containsKey(KEY_LIGHTUP_ONOFF)
				&& lastSelectTypes.containsKey(KEY_LIGHTUP_ONOFF)
				|| !selectTypes.containsKey(KEY_LIGHTUP_ONOFF)
				&& !lastSelectTypes.containsKey(KEY_LIGHTUP_ONOFF)) {
			// do nothing
		} else {
			result = false;
			return !result;
		}
		
		if (selectTypes.containsKey(KEY_TABLELAP)
				&& lastSelectTypes.containsKey(KEY_TABLELAP)
				|| !selectTypes.containsKey(KEY_TABLELAP)
				&& !lastSelectTypes.containsKey(KEY_TABLELAP)) {
			// do nothing
		} else {
			result = false;
			return !result;
		}
		return !result;
	}

	/** 修改过数据,在后台同步 */
	private void saveTheChangeInbackground() {
		// Preferences are written only when the configured transport is usable on this phone;
		// setting_device 0 then marks the selection for onCreate to send again next time.
		boolean saveToSP = false;
		SharedPreferencesSettings mSharedPreferencesSettings = new SharedPreferencesSettings(
				this);
		int syncIoWay = mSharedPreferencesSettings
				.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
						DataHandleService.SYNC_BY_BLE);
		if (syncIoWay == DataHandleService.SYNC_BY_BLE
				&& getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
			saveToSP = true;
			sharePreferenct.setPreferenceValue("setting_device", 0);
		} else if (syncIoWay == DataHandleService.SYNC_BY_USB
				&& getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_USB_HOST)) {
			saveToSP = true;
			sharePreferenct.setPreferenceValue("setting_device", 0);
		}

		// index counts only the four byte-carrying items, while wearDayType is sized by the whole
		// map, which may also hold the light-up and table-lap keys; only the first index slots are
		// copied below.
		int index = 0;
		byte[] wearDayType = new byte[selectTypes.size()];
		
		// target collects one digit per item in the fixed order distance, calorie, sport time,
		// stopwatch, battery, light-up, table lap. Every digit except battery is added only when
		// saveToSP is true, so without a usable transport target is just "1". Example: distance
		// and stopwatch ticked, light-up on, no table lap gives "1001110".
		String target="";
		
		if (selectTypes.containsKey(KEY_DISTANCE)) {
			// Masking with 0xFF keeps the low eight bits of the VALUE_ constant as the byte.
			wearDayType[index++] = (byte) (selectTypes.get(KEY_DISTANCE) & 0xFF);
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("distance",
						SleepModeShowTypeActivity.VALUE_DISTANCE);
				target+="1";
			}
		} else {
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("distance", 0);
				target+="0";
			}
		}
		if (selectTypes.containsKey(KEY_CALORIE)) {
			wearDayType[index++] = (byte) (selectTypes.get(KEY_CALORIE) & 0xFF);
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("calorie",
						SleepModeShowTypeActivity.VALUE_CALORIE);
				target+="1";
			}
		} else {
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("calorie", 0);
				target+="0";
				
			}
		}
		if (selectTypes.containsKey(KEY_SPORTTIME)) {
			wearDayType[index++] = (byte) (selectTypes.get(KEY_SPORTTIME) & 0xFF);
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("time",
						SleepModeShowTypeActivity.VALUE_SPORTTIME);
				target+="1";
				
			}
		} else {
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("time", 0);
				target+="0";
			}
		}
		if (selectTypes.containsKey(KEY_STOPWATCH)) {
			wearDayType[index++] = (byte) (selectTypes.get(KEY_STOPWATCH) & 0xFF);
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("stopwatch",
						SleepModeShowTypeActivity.VALUE_STOPWATCH);
				target+="1";
			}
		} else {
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("stopwatch", 0);
				target+="0";
			}
		}
		
		// 默认不关闭电量,电量是硬编码的 进去不改，全发
		target+="1";

		// 发光开关直接保存，不与手环同步
		if (selectTypes.containsKey(KEY_LIGHTUP_ONOFF)) {

			// Light-up stores currentLightupOption, not a VALUE_ constant, and adds no byte to
			// either band array.
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("lightup_onoff",
						currentLightupOption);
				target+="1";
			}
		} else {
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("lightup_onoff", 0);
				target+="0";
			}
		}
		
		byte[] wearDayTypePlus;
		// 再按下标 保存表格计时
		if (selectTypes.containsKey(KEY_TABLELAP)) {
			// Table lap goes in a separate one-byte array; when it is unticked an empty array is
			// still broadcast.
			wearDayTypePlus = new byte[1];
			wearDayTypePlus[0] = (byte) (selectTypes.get(KEY_TABLELAP) & 0xFF);
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("tablelap",
						SleepModeShowTypeActivity.VALUE_TABLELAP);
				target+="1";
			}
		} else {
			wearDayTypePlus = new byte[0];
			if (saveToSP) {
				sharePreferenct.setPreferenceValue("tablelap", 0);
				target+="0";
			}
		}
		
				

		// Band payload: three fixed bytes for time, step and battery, then the ticked items in the
		// order distance, calorie, sport time, stopwatch. Example: distance and stopwatch ticked
		// gives index 2, so the array has 3 + 2 = 5 bytes.
		byte[] wearDayTypeOfBluetooth = new byte[3 + index];
		wearDayTypeOfBluetooth[0] = (byte) ((SleepModeShowTypeActivity.VALUE_TIME) & 0xFF);
		wearDayTypeOfBluetooth[1] = (byte) ((SleepModeShowTypeActivity.VALUE_SETP) & 0xFF);
		wearDayTypeOfBluetooth[2] = (byte) ((SleepModeShowTypeActivity.VALUE_BATTERY) & 0xFF);
		for (int i = 0; i < index; i++) {
			wearDayTypeOfBluetooth[i + 3] = wearDayType[i];
		}
		// Logs each byte in hex at error level.
		for (int i = 0; i < wearDayTypeOfBluetooth.length; i++) {
			Log.e(TAG, i + " == "
					+ Integer.toHexString(wearDayTypeOfBluetooth[i] & 0xFF));
		}

		// Command 32 is also what the dynamic receiver filters on, so this write's progress shows
		// on this screen; arg1 carries the target digits.
		Intent setScreenIntent = new Intent(
				SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 32);
		mBundle.putByteArray("sport_mode_type", wearDayTypeOfBluetooth);
		mBundle.putBoolean("new_screen_light_style", needChangeScreenStyle);
		mBundle.putString("arg1", target);
		setScreenIntent.putExtras(mBundle);
		this.sendBroadcast(setScreenIntent);
		
		// tablelap接口
		Intent setScreenIntentPlus = new Intent(
				SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE_PLUS);
		// Second broadcast with command 53 and the table-lap array, sent straight after the first
		// without waiting for its outcome.
		Bundle mBundlePlus = new Bundle();
		mBundlePlus.putInt("command", 53);
		mBundlePlus.putByteArray("sport_mode_type_plus", wearDayTypePlus);
		setScreenIntentPlus.putExtras(mBundlePlus);
		this.sendBroadcast(setScreenIntentPlus);
	}

	private void registerDynamicReceiver() {
		// Device, timeout, bonding, Bluetooth and OTG events from the sync layer;
		// ACTION_SET_ALARM_SUCCESS is received but has an empty branch below.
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
		this.registerReceiver(mDynamicReceiver, mFilter);
	}

	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// Broadcasts with any command other than 32 belong to other writes and are ignored.
			int command = mBundle.getInt("command");
			if (command != 32) {
				return;
			}
			// The scan bar gives way to the connect bar once the band is found.
			if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
				mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
				Utils.showDeviceNotFoundDialog(
						SportModeShowTypeActivity.this, 2);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent
					.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS)) {
			} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				// Only a successful end starts the server upload; on failure the warning shows the
				// save-failed text and nothing is uploaded.
				boolean setResult = mBundle.getBoolean("result");
				Log.e(TAG, "setResult==" + setResult);

				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				if (setResult) {  //设置成功以后更新界面
					mTextViewWarning.setVisibility(View.GONE);
					
					// The upload reads selectTypes when it runs, so it reflects the map at that
					// moment rather than the bytes that were sent.
					new uploadSportModeShowTypeThread().start();
					
				} else {
					mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
				}
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent.getAction().equals(
					SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
				mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
				Utils.showConnectTimeoutDialog(SportModeShowTypeActivity.this);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
				mTextViewWarning.setVisibility(View.GONE);
				Utils.showDeviceBondedByOthersDialog(SportModeShowTypeActivity.this);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)) {
				Utils.showDeviceNotBondedDialog(SportModeShowTypeActivity.this);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
				// Same enable request as in onCreate; the result returns to onActivityResult,
				// which retries the save.
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			} else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
				String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
				Utils.showOTGNotSupportDialog(SportModeShowTypeActivity.this,
						noOTGMsgString);
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				mTextViewWarning.setVisibility(View.GONE);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so messages posted by worker threads run their
	 * toasts and reload here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(SportModeShowTypeActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_SPORTMODE_SHOWTYPE_SUCCESS:

				// The server data was written to preferences first, so reading them again
				// refreshes both maps and the icons.
				readDataFromLocal();

				break;
			case CONNECTION_ERROR:
				Utils.showToast(
						SportModeShowTypeActivity.this,
						resources.getString(R.string.connection_error));
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
				Utils.showToast(
						SportModeShowTypeActivity.this,
						resources.getString(R.string.sync_to_device_fail));
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
				Utils.showToast(
						SportModeShowTypeActivity.this,
						resources.getString(R.string.set_seccess));
				break;
			case SAVE_NO_CONNECT:
				Utils.showToast(
						SportModeShowTypeActivity.this,
						resources.getString(R.string.info_cant_save));

				break;
			case ENABLE_OPTION:
			default:
				break;
			}
		}
	};
	

	/**
	 * Uploads the current selection after the band confirms the write; started from the receiver's
	 * ACTION_SYNC_END branch.
	 */
	private class uploadSportModeShowTypeThread extends Thread{

		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("GoalSettingThread start");
			try {
				UploadSportModeShowTypePost uploadSportModeShowTypePost = new UploadSportModeShowTypePost();
				uploadSportModeShowTypePost.setUid(User.getInstance().getUid());
				
				// Same seven-digit layout as in saveTheChangeInbackground, but here every digit is
				// always present, with battery fixed at 1.
				String target="";
				
				if (selectTypes.containsKey(KEY_DISTANCE)) {
					target+="1";
				} else {
					target+="0";
				}
				if (selectTypes.containsKey(KEY_CALORIE)) {
					target+="1";
				} else {
					target+="0";
				}
				if (selectTypes.containsKey(KEY_SPORTTIME)) {
					target+="1";
				} else {
					target+="0";
				}
				if (selectTypes.containsKey(KEY_STOPWATCH)) {
					target+="1";
				} else {
					target+="0";
				}
				
				target+="1";

				if (selectTypes.containsKey(KEY_LIGHTUP_ONOFF)) {
					target+="1";
				} else {
					target+="0";
				}
				if (selectTypes.containsKey(KEY_TABLELAP)) {
					target+="1";
				} else {
					target+="0";
				}
				Log.e(TAG, "upload target-->"+target);
				uploadSportModeShowTypePost.setType(target);

				BaseReturn baseReturn = PYHHttpServerUtils.getUploadSportModeShowType(uploadSportModeShowTypePost);
				// Success needs a non-null reply whose status is the string "true"; anything else
				// posts the failure toast.
				if(baseReturn!=null&&"true".equals(baseReturn.getStatus())){
					//实际的保存成功了
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_SUCCESS);
				}else{
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
				}

				
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// The generic error text comes from ErrorMessageUtils with code "-1" and is
				// followed by the failure toast, so two messages are shown.
				String message = ErrorMessageUtils.getErrorMessage(SportModeShowTypeActivity.this, "-1");
				// 弹出错误tips
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
			}
		
		
		}
		
	}

	private class GetSportModeShowTypeThread extends Thread {
		@Override
		public void run() {

			// With no network the thread ends without a message and the screen keeps the locally
			// loaded selection.
			if (Utils.getNetWorkStatus(SportModeShowTypeActivity.this)) {
				try {
					SportModeShowTypesReturn mSportModeShowTypesReturn = new SportModeShowTypesReturn();

					GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
					mPost.setUid(User.getInstance().getUid());

					// Preferences are overwritten only when the status is the string "true", so a
					// failed or null reply leaves local flags unchanged.
					mSportModeShowTypesReturn = PYHHttpServerUtils
							.getSportModeShowType(mPost);
					// 判断网络上得到的数据
					if (mSportModeShowTypesReturn != null
							&& "true".equals(mSportModeShowTypesReturn.getStatus())) {
						// 保存数据到本地
						saveDataToLocal(mSportModeShowTypesReturn);
						myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
					}

				} catch (ResponseException e) {
					e.printStackTrace();
					// 请求异常
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (ConnectionException e) {
					e.printStackTrace();
					// 连接异常
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					// 弹出错误tips
					String message = resources.getString(R.string.network_busy_tips);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}

			}
		}

	}

	/**
	 * Maps each server field equal to 1 onto a nonzero preference value that readDataFromLocal
	 * treats as ticked: the VALUE_ constant for most items, 1 for light-up and table lap. Any
	 * other number stores 0. It runs on the worker thread before the reload message is posted.
	 */
	private void saveDataToLocal(SportModeShowTypesReturn result) {

		if (result.getDistance() == 1) {
			sharePreferenct.setPreferenceValue("distance",
					SleepModeShowTypeActivity.VALUE_DISTANCE);
		} else {
			sharePreferenct.setPreferenceValue("distance", 0);
		}

		if (result.getCalorie() == 1) {
			sharePreferenct.setPreferenceValue("calorie", SleepModeShowTypeActivity.VALUE_CALORIE);
		} else {
			sharePreferenct.setPreferenceValue("calorie", 0);
		}

		if (result.getSporttime() == 1) {
			sharePreferenct.setPreferenceValue("time", SleepModeShowTypeActivity.VALUE_SPORTTIME);
		} else {
			sharePreferenct.setPreferenceValue("time", 0);
		}

		if (result.getStopwatch() == 1) {
			sharePreferenct.setPreferenceValue("stopwatch",
					SleepModeShowTypeActivity.VALUE_STOPWATCH);
		} else {
			sharePreferenct.setPreferenceValue("stopwatch", 0);
		}

		if (result.getBattery() == 1) {
			sharePreferenct.setPreferenceValue("battery",
					SleepModeShowTypeActivity.VALUE_BATTERY);
		} else {
			sharePreferenct.setPreferenceValue("battery", 0);
		}

		if (result.getLightup() == 1) {
			sharePreferenct.setPreferenceValue("lightup_onoff", 1);
		} else {
			sharePreferenct.setPreferenceValue("lightup_onoff", 0);
		}
		
		if (result.getTablelap() == 1) {
			sharePreferenct.setPreferenceValue("tablelap", 1);
		} else {
			sharePreferenct.setPreferenceValue("tablelap", 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = " + requestCode + " resultCode = "
				+ resultCode);
		// Only the main enable request is handled; on refusal the sync layer is told and the
		// progress views and warning are hidden.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == RESULT_OK) {
				// 用户指定打开蓝牙
				saveTheChangeInbackground();
			} else {
				// 用户拒绝打开蓝牙
				sendBroadcast(new Intent(
						SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				mTextViewWarning.setVisibility(View.GONE);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Updates only currentLightupOption; selectTypes and mIsChecked are left as they are.
		if (MyApplication.syncing) {
			showToastIsSyncing();
			return;
		}
		if (isChecked) {
			currentLightupOption = 1;
		} else {
			currentLightupOption = 0;
		}
	}

}
