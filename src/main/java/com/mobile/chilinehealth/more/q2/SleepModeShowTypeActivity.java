/*
 * Lets the user choose which extra values the device shows in sleep mode (distance, calorie, sport
 * time, light-up and table lap) and turn heart-rate measurement on or off. It then pushes the
 * choice to the device and to the server. Stored choices live in a per-user preference file.
 * readDataFromLocal copies them into two maps: selectTypes, which taps edit, and lastSelectTypes,
 * which stays as the baseline. On back, checkIfChanged compares the maps, and
 * saveTheChangeInbackground broadcasts a command-33 write to the sync side and marks it pending by
 * setting setting_device to 0. The dynamic receiver follows that write while the screen is resumed
 * and, on a successful sync end, uploads the same flags to the server, while worker-thread results
 * reach the views through myHandler.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mobile.chilinehealth.http.model.UploadSleepModeShowTypePost;
import com.mobile.chilinehealth.model.SleepModeShowTypesReturn;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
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
 * Implements OnClickListener so one onClick serves the back arrow and every option row; initViews
 * registers the activity itself on each of those views.
 */
public class SleepModeShowTypeActivity extends Activity implements View.OnClickListener {
    private static String TAG                  = SleepModeShowTypeActivity.class.getSimpleName();
    /**
     * Message codes for myHandler: worker threads and the receiver post these so that toasts and
     * view changes run on the handler's thread instead of the poster's.
     */
    private static final int SHOW_TOAST_MESSAGE            = 4;
    private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 6;
    private static final int CONNECTION_ERROR = 7;
    private static final int SAVE_NO_CONNECT = 8;
    /**
     * Posted after each final outcome of a device write (failure, timeout, bond problem, sync
     * end); handleMessage takes no action for it.
     */
    private static final int ENABLE_OPTION=9;
    
    private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;
    private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
    
    /**
     * Current selection, edited by onClick. The key is one of the KEY_ constants and the value is
     * that option's code. Only key presence matters to checkIfChanged and to the flag strings; the
     * values are read only when building the device byte array.
     */
    private HashMap<String, Integer> selectTypes = new HashMap<String, Integer>();
    /**
     * Baseline filled by readDataFromLocal and never touched by taps, so a key present in only one
     * of the two maps means the user changed that option.
     */
    private HashMap<String, Integer> lastSelectTypes = new HashMap<String, Integer>();
    private Resources resources;
    private ImageView mTextViewLeft;
    private TextView mCalorie;
    private TextView mDistanc;
    private TextView mSporttime;
    private TextView mTextViewTitle;
    private TextView mTextViewWarning;
    private ProgressBar scanProgress;
    private ProgressBar connectProgress;
    private ImageView syncProgress;
    private TextView syncProgressText;
    private Button btnSave;

    /**
     * Map keys only; the preference file uses the names distance, calorie, time, lightup_onoff and
     * tablelap instead.
     */
    private static String KEY_DISTANCE = "key_distance";
    private static String KEY_CALORIE = "key_calorie";
    private static String KEY_SPORTTIME = "key_sporttime";
    
    private static String KEY_LIGHTUP_ONOFF = "key_lightup_onoff";
    private static String KEY_TABLELAP = "key_tablelap";
    // 睡眠模式展示更多信息
    public static int VALUE_TIME = 0;
    /**
     * Option codes written into the device byte array, each masked to one byte, so they must stay
     * within 0 to 255. VALUE_SETP is always the second byte sent.
     */
    public static int VALUE_SETP = 1;
    public static int VALUE_DISTANCE = 2;
    public static int VALUE_CALORIE = 3;
    
    /**
     * VALUE_SLEEPTIME is always the first byte sent; VALUE_SPORTTIME is appended only when sport
     * time is selected.
     */
    public static int VALUE_SLEEPTIME = 4;
    public static int VALUE_SPORTTIME = 5;

	public static int VALUE_STOPWATCH = 6;
    public static int VALUE_BATTERY = 7;
    
    /**
     * Light-up and table-lap values are kept in selectTypes but never copied into the byte array,
     * so VALUE_LIGHTUP sharing the number 1 with VALUE_SETP causes no clash there; both options
     * reach the device only through the five-character flag string.
     */
    public static int VALUE_LIGHTUP = 1;
    public static int VALUE_TABLELAP = 15;
    
    private int progress;
    private TextView mLightOn;
    private TextView mTableLap;
    private int previousLightupOption = 0;
    /**
     * Light-up state as 1 or 0, kept in step with mIsChecked by onClick; saveTheChangeInbackground
     * stores it as the lightup_onoff preference.
     */
    private int currentLightupOption = 0;
    
    private View mHeartRateLayout;
    private TextView mSwitchHeartRate;
    /**
     * Heart-rate switch as last known from the cache or the server; on exit heartRateStatusChang
     * compares the saved preference with it to decide whether to notify the device and the server.
     */
    private boolean initSwitchHeartRate;

	/**
	 * Per-user preference file named sleepmode plus uid, holding the five option values and the
	 * setting_device pending marker.
	 */
	private SharedPreferencesSettings sharePreferenct;
    /**
     * Toggle state of the light-up row, seeded by readDataFromLocal from the lightup_onoff
     * preference and flipped on each tap.
     */
    private boolean mIsChecked = false;
    
    /**
     * Request code for the system Bluetooth-enable dialog, matched in onActivityResult.
     */
    private final int REQUEST_ENABLE_BT_MAIN = 3;

    /**
     * Sent as new_screen_light_style with every device write; decided once in onCreate from the
     * ring model and its firmware version.
     */
    private boolean needChangeScreenStyle = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_sleep_mode_show_info_activity);

        resources = getResources();
        // The version test is a string comparison, so it is lexicographic: for example 1.0800
        // compares greater than 1.0700 at the fourth character and turns the new style on, while
        // 1.0600 compares smaller and leaves it off.
        if (Utils.isRingQt02(User.getInstance().getRingDevice().getSn())
                && User.getInstance().getRingDevice().getOsVersion().compareTo("1.0700") >= 0) {
            needChangeScreenStyle = true;
        } else {
            needChangeScreenStyle = false;
        }
        // Keying the file by uid keeps each account's option set separate on the same phone.
        String sleepModePreferenceName = "sleepmode"+User.getInstance().getUid();
        sharePreferenct = new SharedPreferencesSettings(SleepModeShowTypeActivity.this, sleepModePreferenceName);
        // Order matters: init must load the cached heart-rate switch before initViews draws it,
        // and initViews must find the views before readDataFromLocal sets their icons.
        init();
        initViews();
        readDataFromLocal();

        // Transport capabilities decide whether a pending write can be retried now: BLE needs the
        // Bluetooth LE feature and USB needs USB host support.
        boolean otgSupport = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_USB_HOST);
        int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
                SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
        boolean bleSupport = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);

        // A value of 0 marks a device write that saveTheChangeInbackground started. This class
        // only ever writes 0 here, so once it is set the screen retries the write on every open
        // instead of fetching from the server. Any other value, including the -1 default, takes
        // the server-fetch path below.
        if (sharePreferenct.getPreferenceValue("setting_device", -1) == 0) {

            if ((syncIoWay == DataHandleService.SYNC_BY_BLE && bleSupport)
                    || (syncIoWay == DataHandleService.SYNC_BY_USB && otgSupport)) {
                // With no sync running, the write is resent at once, or after the user enables
                // Bluetooth through the dialog whose answer onActivityResult handles; either way
                // the scan spinner and the warning are shown.
                if (!MyApplication.syncing) {
                    if (syncIoWay == DataHandleService.SYNC_BY_BLE
                            && !BluetoothAdapter.getDefaultAdapter()
                                    .isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent,
                                REQUEST_ENABLE_BT_MAIN);
                    } else {
                        saveTheChangeInbackground();
                    }
                    scanProgress.setVisibility(View.VISIBLE);
                    connectProgress.setVisibility(View.GONE);
                    mTextViewWarning.setVisibility(View.VISIBLE);
                } else {
                    // If a sync is already running and it is this screen's command 33, the
                    // spinners mirror its progress: the connect spinner once the device has been
                    // found, the scan spinner otherwise. A different command leaves the views as
                    // laid out.
                    if (MyApplication.runningCommand == 33) {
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
            // No pending write, so the warning is hidden and the stored options are refreshed from
            // the server, which reloads the rows through GET_SPORTMODE_SHOWTYPE_SUCCESS.
            mTextViewWarning.setVisibility(View.GONE);
			new GetSleepModeShowTypeThread().start();
        }
        // Runs on both paths so the heart-rate row can reflect the server value.
        getHeartRateSwitchSet();
    }

    /**
     * Fetches the heart-rate switch for the current uid, treating switch 1 as on, and caches it
     * under switch_heart_rate. initSwitchHeartRate changes only when the response status is true;
     * otherwise onUiRun just redraws the value that init loaded.
     */
    private void getHeartRateSwitchSet() {
        new UiTask(){

            @Override
            public void onRun() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", User.getInstance().getUid());
                HeartRateSwitchReturn switchReturn = PYHHttpServerUtils.getSwitchHeartRate(params);
                if(switchReturn != null && switchReturn.getResult() != null &&
                        "true".equals(switchReturn.getResult().getStatus())){
                   initSwitchHeartRate = (switchReturn.getResult().getSwitch() == 1);
                   SharedPreferencesUtil.saveBoolean("switch_heart_rate", initSwitchHeartRate);
                }
            }

            @Override
            public void onUiRun() {
                switchHeartRateState(initSwitchHeartRate);
            }
            
        }.execute();
    }
    
    private void init(){
        // Defaults to on when nothing has been cached yet.
        initSwitchHeartRate = SharedPreferencesUtil.getBoolean("switch_heart_rate", true);
    }

    /**
     * Looks up the views and makes the activity their click listener; the heart-rate row is
     * visible only when HeartRateBusiness.isQT_2H accepts the ring serial.
     */
    private void initViews() {
        mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mTextViewWarning = (TextView) findViewById(R.id.setting_warning);
        mTextViewLeft.setVisibility(View.VISIBLE);
        mTextViewLeft.setOnClickListener(this);
        mTextViewTitle.setText(R.string.setting_sleep_show_data_type);

        mDistanc = (TextView)findViewById(R.id.setting_distance);
        mDistanc.setOnClickListener(this);
        mCalorie = (TextView)findViewById(R.id.setting_calorie);
        mCalorie.setOnClickListener(this);

        mSporttime = (TextView) findViewById(R.id.setting_sportime);
        mSporttime.setOnClickListener(this);
        
        scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
        connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
        syncProgress = (ImageView) findViewById(R.id.pb_sync);
        syncProgressText = (TextView)findViewById(R.id.progress_text);
        syncProgressText.setText(progress+"");
        
        mLightOn = (TextView)findViewById(R.id.lightup_onoff);
        mLightOn.setOnClickListener(this);

        mTableLap = (TextView)findViewById(R.id.setting_tablelap);
        mTableLap.setOnClickListener(this);

        mHeartRateLayout = findViewById(R.id.heart_rate_layout);
        if(HeartRateBusiness.isQT_2H(Utils.getRingSn())){
            mHeartRateLayout.setVisibility(View.VISIBLE);
        }else{
            mHeartRateLayout.setVisibility(View.GONE);
        }
        mSwitchHeartRate = (TextView)findViewById(R.id.setting_heart_rate);
        mSwitchHeartRate.setOnClickListener(this);
        switchHeartRateState(initSwitchHeartRate);
    }
    
    /**
     * Only swaps the end drawable between icon_yes and icon_no; saving the state is left to the
     * callers.
     */
    private void switchHeartRateState(boolean switchState){
        if(switchState){
            mSwitchHeartRate.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_yes), null);
        }else{
            mSwitchHeartRate.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_no), null);
        }
    }
    
    /**
     * Copies the five stored options into both maps and sets each row's icon, counting any nonzero
     * preference as selected. The server path stores 1 for light-up and table lap while local
     * saves store the VALUE_ codes, and both count. Calling it again, as the GET success message
     * does, rebuilds both maps and so discards taps not yet saved.
     */
    private void readDataFromLocal() {
        Device device = User.getInstance().getBalanceDevice();
        // A balance device with an empty serial and a type other than 1 ends the load early,
        // leaving both maps empty and the rows with their layout icons.
        if (device != null) {
            if (TextUtils.isEmpty(device.getSn()) && device.getType() != 1) {
                return;
            }
        }
        if (sharePreferenct.getPreferenceValue("calorie", 0) != 0) {
            selectTypes.put(KEY_CALORIE, VALUE_CALORIE);
            lastSelectTypes.put(KEY_CALORIE, VALUE_CALORIE);
            mCalorie.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_run_checked), null);
        } else {
            selectTypes.remove(KEY_CALORIE);
            lastSelectTypes.remove(KEY_CALORIE);
            mCalorie.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_no), null);
        }
        if (sharePreferenct.getPreferenceValue("distance", 0) != 0) {
            selectTypes.put(KEY_DISTANCE, VALUE_DISTANCE);
            lastSelectTypes.put(KEY_DISTANCE, VALUE_DISTANCE);
            mDistanc.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_run_checked), null);
        } else {
            selectTypes.remove(KEY_DISTANCE);
            lastSelectTypes.remove(KEY_DISTANCE);
            mDistanc.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_no), null);
        }
        if (sharePreferenct.getPreferenceValue("time", 0) != 0) {
            selectTypes.put(KEY_SPORTTIME, VALUE_SPORTTIME);
            lastSelectTypes.put(KEY_SPORTTIME, VALUE_SPORTTIME);
            mSporttime.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_run_checked), null);
        } else {
            selectTypes.remove(KEY_SPORTTIME);
            lastSelectTypes.remove(KEY_SPORTTIME);
            mSporttime.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_no), null);
        }
        // Light-up also seeds mIsChecked and both light-up option fields, so the next tap flips
        // from the stored state.
        if (sharePreferenct.getPreferenceValue("lightup_onoff", 0) != 0) {
            mIsChecked = true;
            selectTypes.put(KEY_LIGHTUP_ONOFF, VALUE_LIGHTUP);
            lastSelectTypes.put(KEY_LIGHTUP_ONOFF, VALUE_LIGHTUP);
            mLightOn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_run_checked), null);
            previousLightupOption = 1;
            currentLightupOption = 1;
        } else {
            selectTypes.remove(KEY_LIGHTUP_ONOFF);
            lastSelectTypes.remove(KEY_LIGHTUP_ONOFF);
            mLightOn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_no), null);
            previousLightupOption = 0;
            currentLightupOption = 0;
        }
        // Table lap uses icon_yes and checkbox_unselected rather than the run icons used by the
        // other option rows.
        if (sharePreferenct.getPreferenceValue("tablelap", 0) != 0) {
            selectTypes.put(KEY_TABLELAP, VALUE_TABLELAP);
            lastSelectTypes.put(KEY_TABLELAP, VALUE_TABLELAP);
            mTableLap.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_yes), null);
        } else {
            selectTypes.remove(KEY_TABLELAP);
            lastSelectTypes.remove(KEY_TABLELAP);
            mTableLap.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.checkbox_unselected), null);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: the receiver is registered only while the screen is in the
        // foreground, so write progress that arrives while paused is not seen here.
        registerDynamicReceiver();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mDynamicReceiver);
    }
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            try {
                switch (v.getId()) {
                case R.id.textview_left:
                    onBackPressed();
                    break;
                case R.id.setting_heart_rate:
                    if (MyApplication.syncing) {
                        showToastIsSyncing();
                        return;
                    }
                    // The heart-rate toggle is saved to preferences at once rather than through
                    // selectTypes; heartRateStatusChang later compares it with
                    // initSwitchHeartRate.
                    boolean switchHeartRate = SharedPreferencesUtil.getBoolean(
                            "switch_heart_rate", true);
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
                    if(selectTypes.containsKey(KEY_DISTANCE)){
                        mDistanc.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_no), null);
                        selectTypes.remove(KEY_DISTANCE);
                    }else {
                        mDistanc.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_run_checked), null);
                        selectTypes.put(KEY_DISTANCE, VALUE_DISTANCE);
                    }
                    break;
                case R.id.setting_calorie:
                    if (MyApplication.syncing) {
                        showToastIsSyncing();
                        return;
                    }
                    if(selectTypes.containsKey(KEY_CALORIE)){
                        selectTypes.remove(KEY_CALORIE);
                        mCalorie.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_no), null);
                    }else {
                        mCalorie.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_run_checked), null);
                        selectTypes.put(KEY_CALORIE, VALUE_CALORIE);
                    }
                    break;
                case R.id.setting_sportime:
                    if (MyApplication.syncing) {
                        showToastIsSyncing();
                        return;
                    }
                    if(selectTypes.containsKey(KEY_SPORTTIME)){
                        mSporttime.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_no), null);
                        selectTypes.remove(KEY_SPORTTIME);
                    }else{
                        mSporttime.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_run_checked), null);
                        selectTypes.put(KEY_SPORTTIME, VALUE_SPORTTIME);
                    }
                    break;
                case R.id.setting_tablelap:
                    if (MyApplication.syncing) {
                        showToastIsSyncing();
                        return;
                    }
                    if(selectTypes.containsKey(KEY_TABLELAP)){
                        mTableLap.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                resources.getDrawable(R.drawable.checkbox_unselected), null);
                        selectTypes.remove(KEY_TABLELAP);
                    }else{
                        selectTypes.put(KEY_TABLELAP, VALUE_TABLELAP);
                        mTableLap.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                resources.getDrawable(R.drawable.icon_yes), null);
                    }
                    break;
                case R.id.lightup_onoff:
                    if (MyApplication.syncing) {
                        showToastIsSyncing();
                        return;
                    }
                    // Light-up keeps mIsChecked and currentLightupOption in step with its map key,
                    // so the value saved later matches the last tap.
                    mIsChecked = !mIsChecked;
                    if(mIsChecked) {
                        currentLightupOption = 1;
                        mLightOn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                resources.getDrawable(R.drawable.icon_run_checked), null);
                        selectTypes.put(KEY_LIGHTUP_ONOFF, VALUE_LIGHTUP);
                    } else {
                        currentLightupOption = 0;
                        selectTypes.remove(KEY_LIGHTUP_ONOFF);
                        mLightOn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                resources.getDrawable(R.drawable.icon_no), null);
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void showToastIsSyncing() {
        // Shows the sync-in-progress text provided by Utils.getSyncWarning.
        String msg = Utils.getSyncWarning(this);
        Utils.showToast(this, msg);
    }

    /**
     * Sends the write only when option presence differs from the baseline, then closes the screen
     * whether or not anything was sent.
     */
    private void onSelected(){
        if(checkIfChanged()){
            saveTheChangeInbackground();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reached from both the back key and the back arrow. The heart-rate check and the option
        // write run after super.onBackPressed, which already starts finishing the activity.
        super.onBackPressed();
        heartRateStatusChang();
        onSelected();
    }
    
    /**
     * Acts only when the saved switch differs from initSwitchHeartRate. It then broadcasts command
     * 51 with on encoded as 0 and off as 1, and reports the new state through
     * HeartRateBusiness.setHeartRateSwitchSet. Example: the server said on and the user toggled it
     * off, so the broadcast carries 1.
     */
    private void heartRateStatusChang(){
        boolean switchHeartRate = SharedPreferencesUtil.getBoolean(
                "switch_heart_rate", true);
        if(initSwitchHeartRate != switchHeartRate){
            Intent intent = new Intent("action_switch_hreat_rate");
            Bundle mBundle = new Bundle();
            mBundle.putInt("command", 51);
            mBundle.putInt("switch_hreat_rate", switchHeartRate ? 0 : 1);
            intent.putExtras(mBundle);
            sendBroadcast(intent);
            HeartRateBusiness.setHeartRateSwitchSet(User.getInstance().getUid(), switchHeartRate);
        }
    }
    
    /**
     * Returns true at the first key present in exactly one of the two maps, checking distance,
     * calorie, sport time, light-up and table lap in that order; values are not compared. Example:
     * distance was stored but removed by a tap, so it is in lastSelectTypes only and the first
     * test returns true.
     */
    private boolean checkIfChanged() {
        boolean changed = false;
        if(!(selectTypes.containsKey(KEY_DISTANCE) && lastSelectTypes.containsKey(KEY_DISTANCE)) && 
                (selectTypes.containsKey(KEY_DISTANCE) || lastSelectTypes.containsKey(KEY_DISTANCE))){
            changed = true;
            return changed;
        }
        if(!(selectTypes.containsKey(KEY_CALORIE) && lastSelectTypes.containsKey(KEY_CALORIE)) && 
                (selectTypes.containsKey(KEY_CALORIE) || lastSelectTypes.containsKey(KEY_CALORIE))){
            changed = true;
            return changed;
        }
        if(!(selectTypes.containsKey(KEY_SPORTTIME) && lastSelectTypes.containsKey(KEY_SPORTTIME)) && 
                (selectTypes.containsKey(KEY_SPORTTIME) || lastSelectTypes.containsKey(KEY_SPORTTIME))){
            changed = true;
            return changed;
        }
        if(!(selectTypes.containsKey(KEY_LIGHTUP_ONOFF) && lastSelectTypes.containsKey(KEY_LIGHTUP_ONOFF)) &&
                (selectTypes.containsKey(KEY_LIGHTUP_ONOFF) || lastSelectTypes.containsKey(KEY_LIGHTUP_ONOFF))){
            changed = true;
            return changed;
        }
        if(!(selectTypes.containsKey(KEY_TABLELAP) && lastSelectTypes.containsKey(KEY_TABLELAP)) && 
                (selectTypes.containsKey(KEY_TABLELAP) || lastSelectTypes.containsKey(KEY_TABLELAP))){
            changed = true;
            return changed;
        }
        return changed;
    }
    
    /**
     * Builds the device payload from selectTypes and broadcasts it as a command-33 write. When the
     * configured transport is supported, it also stores each option, sets the setting_device
     * marker to 0 and builds the five-character flag string. Otherwise the preferences stay as
     * they were and the flag string is empty, but the broadcast is still sent.
     */
    private void saveTheChangeInbackground() {
        boolean save = false;
        int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
        if(syncIoWay == DataHandleService.SYNC_BY_BLE && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
        	save = true;
        	sharePreferenct.setPreferenceValue("setting_device", 0);
        }else if(syncIoWay == DataHandleService.SYNC_BY_USB && getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)){
        	save = true;
        	sharePreferenct.setPreferenceValue("setting_device", 0);
        }
        // Sized by the whole map, which can hold light-up and table-lap keys that are never put
        // into it, so only the first typeCount slots are filled.
        byte[] tempTypes=new byte[selectTypes.size()];
        String target="";
        
        int typeCount=0;
        
        // This order fixes the byte order after the two fixed leading bytes: distance, then
        // calorie, then sport time.
        if( selectTypes.containsKey(KEY_DISTANCE)){
            tempTypes[typeCount++]=(byte) (selectTypes.get(KEY_DISTANCE).intValue() & 0xFF);
            if(save){
            	sharePreferenct.setPreferenceValue("distance", VALUE_DISTANCE);
            	target=target+"1";
            }
            
        }else{
        	if(save){
        		sharePreferenct.setPreferenceValue("distance", 0);
        		target=target+"0";
        	}
        }
        if( selectTypes.containsKey(KEY_CALORIE)){
            tempTypes[typeCount++]=(byte) (selectTypes.get(KEY_CALORIE).intValue() & 0xFF);
            if(save){
            	sharePreferenct.setPreferenceValue("calorie", VALUE_CALORIE);
            	target=target+"1";
            }
        }else{
			if (save) {
				sharePreferenct.setPreferenceValue("calorie", 0);
				target = target + "0";
			}
        }
        if( selectTypes.containsKey(KEY_SPORTTIME)){
        	tempTypes[typeCount++]=(byte) (selectTypes.get(KEY_SPORTTIME).intValue() & 0xFF);;
            if(save){
            	sharePreferenct.setPreferenceValue("time", VALUE_SPORTTIME);
            	target=target+"1";
            }
        }else{
        	if(save){
        		sharePreferenct.setPreferenceValue("time", 0);
        		target=target+"0";
        	}
        }
        if( selectTypes.containsKey(KEY_LIGHTUP_ONOFF)){
            if(save){
            	// Light-up is stored as currentLightupOption rather than as a VALUE_ constant.
            	sharePreferenct.setPreferenceValue("lightup_onoff", currentLightupOption);
            	target=target+"1";
            }
        }else{
        	if(save){
        		sharePreferenct.setPreferenceValue("lightup_onoff", 0);
        		target=target+"0";
        	}
        }
        byte [] typesPlus=new byte[1];
        if( selectTypes.containsKey(KEY_TABLELAP)){
        	typesPlus[0]=(byte) (selectTypes.get(KEY_TABLELAP).intValue() & 0xFF);
            if(save){
            	sharePreferenct.setPreferenceValue("tablelap", VALUE_TABLELAP);
            	target=target+"1";
            }
        }else{
        	if(save){
        		sharePreferenct.setPreferenceValue("tablelap", 0);
        		target=target+"0";
        	}
        }

		Log.e(TAG, "upload target:" + target);
        // Two fixed leading bytes, sleep time then steps, are followed by the selected codes.
        // Example: with distance and sport time selected the array is 4, 1, 2, 5; with nothing
        // selected it is just 4, 1.
        byte[] types= new byte[typeCount+2];
        
        types[0]=(byte) (VALUE_SLEEPTIME & 0xFF);
        types[1]=(byte) (VALUE_SETP & 0xFF);
        for(int i=0;i<typeCount;i++){
        	types[i+2]=tempTypes[i];
        }
        	
         for(int i=0;i<types.length;i++){
        	 Log.e(TAG, i+" == "+Integer.toHexString(types[i] & 0xFF));
         }

        Intent setScreenIntent = new Intent(SyncManager.ACTION_WRITE_SLEEP_MODE_SHOW_TYPE);
        Bundle mBundle = new Bundle();
        // Command 33 is the value the receiver filters on and the value onCreate checks in
        // MyApplication.runningCommand.
        mBundle.putInt("command", 33);
        mBundle.putByteArray("sleep_mode_type", types);
        mBundle.putBoolean("new_screen_light_style", needChangeScreenStyle);
        // arg1 carries the flag string in the same option order the upload thread uses.
        mBundle.putString("arg1", target);
        setScreenIntent.putExtras(mBundle);
        sendBroadcast(setScreenIntent);
    }
    
    /**
     * Listens for the scan, connect, bond, Bluetooth, OTG and sync-end events of a device write.
     */
    private void registerDynamicReceiver() {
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
        registerReceiver(mDynamicReceiver, mFilter);
    }
    
    /**
     * Tracks the command-33 write. The scan spinner gives way to the connect spinner when the
     * device is found. Each failure sets the warning text or shows a dialog, and a successful sync
     * end starts the server upload. Final outcomes post ENABLE_OPTION.
     */
    private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle mBundle = intent.getExtras();
            int command = mBundle.getInt("command");
            // Broadcasts for any other command are dropped, so events from other syncs do not
            // touch this screen.
            if (command != 33){
                return;
            }
            if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
                scanProgress.setVisibility(View.GONE);
                connectProgress.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
                mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
                Utils.showDeviceNotFoundDialog(SleepModeShowTypeActivity.this,2);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS)) {
            	
            } else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
                // Only a true result uploads the flags to the server, so the server copy changes
                // only after the device accepted the write.
                boolean setResult = mBundle.getBoolean("result");
                scanProgress.setVisibility(View.GONE);
                connectProgress.setVisibility(View.GONE);
                if (setResult) {
                    new uploadSleepModeShowTypeThread().start();
                    mTextViewWarning.setVisibility(View.GONE);
                } else {
                    mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
                }
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
                mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
                Utils.showConnectTimeoutDialog(SleepModeShowTypeActivity.this);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
                mTextViewWarning.setVisibility(View.GONE);
                Utils.showDeviceBondedByOthersDialog(SleepModeShowTypeActivity.this);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)) {
                Utils.showDeviceNotBondedDialog(SleepModeShowTypeActivity.this);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The answer comes back through onActivityResult under the same request code.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
            } else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
                String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
                Utils.showOTGNotSupportDialog(SleepModeShowTypeActivity.this, noOTGMsgString);
                scanProgress.setVisibility(View.GONE);
                connectProgress.setVisibility(View.GONE);
                mTextViewWarning.setVisibility(View.GONE);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            }
        }
    };
    /**
     * Created together with the activity, so messages posted from the worker threads and the
     * receiver run on the activity's thread, where views may be changed.
     */
    private Handler myHandler          = new Handler() {
                                           @Override
                                           public void handleMessage(Message msg) {
                                               switch (msg.what) {
                                               case GET_SPORTMODE_SHOWTYPE_SUCCESS:
												// Reloads the rows and both maps after the server
												// values were written to preferences.
												readDataFromLocal();
                                                   break;
                                               case SHOW_TOAST_MESSAGE:
                                                   try {
                                                       // msg.obj carries the text; a failure while showing
                                                       // it is only printed.
                                                       Utils.showToast(SleepModeShowTypeActivity.this, msg.obj.toString());
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                                   break;
                                               case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
                                                   Utils.showToast(SleepModeShowTypeActivity.this,
                                                           resources.getString(R.string.set_seccess));
                                                   break;
                                                   
                                                   case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
                                                       Utils.showToast(SleepModeShowTypeActivity.this,
                                                               resources.getString(R.string.sync_to_device_fail));
                                                       break;
                                               case CONNECTION_ERROR:
                                                   Utils.showToast(SleepModeShowTypeActivity.this, resources.getString(R.string.connection_error));
                                                   break;
                                                   case SAVE_NO_CONNECT:
                                                       Utils.showToast(SleepModeShowTypeActivity.this, resources.getString(R.string.info_cant_save));
                                                       break;
                                                   case ENABLE_OPTION:
                                                       break;

                                               default:
                                                   break;
                                               }
                                           }
                                       };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.e(TAG, "requestCode = "+requestCode+" resultCode = "+resultCode);
        if (requestCode == REQUEST_ENABLE_BT_MAIN) {
            // RESULT_OK means the user turned Bluetooth on, so the pending write
            // is sent. On refusal, the sync side is told via ACTION_USER_REFUSE_ENABLE_BT and the
            // progress views are cleared.
            if (resultCode == Activity.RESULT_OK) {
                saveTheChangeInbackground();
            } else {
                sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
                scanProgress.setVisibility(View.GONE);
                connectProgress.setVisibility(View.GONE);
                mTextViewWarning.setVisibility(View.GONE);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            }
        }
    }
    /**
     * Converts the server flags, where 1 means shown, into preference values: VALUE_ codes for
     * distance, calorie and time, and 1 for light-up and table lap. readDataFromLocal accepts both
     * kinds because it only tests for nonzero.
     */
    private void saveDataToLocal(SleepModeShowTypesReturn result) {
    	
        if(result.getDistance()==1){
        	sharePreferenct.setPreferenceValue("distance", VALUE_DISTANCE);
        }else{
        	sharePreferenct.setPreferenceValue("distance", 0);
        }
        if(result.getCalorie()==1){
        	sharePreferenct.setPreferenceValue("calorie", VALUE_CALORIE);
        }else{
        	sharePreferenct.setPreferenceValue("calorie", 0);
        }
        if(result.getSporttime()==1){
        	sharePreferenct.setPreferenceValue("time", VALUE_SPORTTIME);
        }else{
        	sharePreferenct.setPreferenceValue("time", 0);
        }
        if(result.getSporttime()==1){
        	sharePreferenct.setPreferenceValue("time", VALUE_SPORTTIME);
        }else{
        	sharePreferenct.setPreferenceValue("time", 0);
        }
        if(result.getLightup()==1){
            sharePreferenct.setPreferenceValue("lightup_onoff", 1);
        }else{
            sharePreferenct.setPreferenceValue("lightup_onoff", 0);
        }
        if(result.getTablelap()==1){
            sharePreferenct.setPreferenceValue("tablelap", 1);
        }else{
            sharePreferenct.setPreferenceValue("tablelap", 0);
        }
    }
	/**
	 * Fetches the stored options for the current uid when the network is available, saves them and
	 * asks the handler to reload the rows. Response and connection errors post CONNECTION_ERROR,
	 * and any other exception posts a network-busy toast. No network, or a status other than true,
	 * leaves the screen as loaded.
	 */
	private class GetSleepModeShowTypeThread extends Thread {
		@Override
		public void run() {
			if (Utils.getNetWorkStatus(SleepModeShowTypeActivity.this)) {
				try {
					SleepModeShowTypesReturn result = new SleepModeShowTypesReturn();
					GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
					mPost.setUid(User.getInstance().getUid());
					result = PYHHttpServerUtils.getSleepModeShowType(mPost);
					if (result != null
							&& "true".equals(result.getStatus())) {
						saveDataToLocal(result);
						myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String message = resources
							.getString(R.string.network_busy_tips);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Uploads the current selection once the device has confirmed the write, then posts the
	 * success or failure toast code. A ConnectionException posts CONNECTION_ERROR and an
	 * IOException is only printed. Any other exception posts the error text for code -1, followed
	 * by the failure toast.
	 */
	private class uploadSleepModeShowTypeThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("GoalSettingThread start");
			try {
				UploadSleepModeShowTypePost uploadsleepModeShowTypePost = new UploadSleepModeShowTypePost();
				uploadsleepModeShowTypePost.setUid(User.getInstance().getUid());

				// one flag character per option: distance, calorie, sport time, light-up, table lap
				String target = "";

                // Same order as the string built in saveTheChangeInbackground; example: distance
                // and light-up selected gives 10010.
                if(selectTypes.containsKey(KEY_DISTANCE)){
                    target=target+"1";
                }else{
                    target=target+"0";
                }
                if( selectTypes.containsKey(KEY_CALORIE)){
                	target=target+"1";
                }else{
                	target=target+"0";
                }
                if( selectTypes.containsKey( KEY_SPORTTIME)){
                	target=target+"1";
                }else{
                	target=target+"0";
                }
                if( selectTypes.containsKey( KEY_LIGHTUP_ONOFF)){
                    target=target+"1";
                }else{
                    target=target+"0";
                }
                if( selectTypes.containsKey(KEY_TABLELAP)){
                    target=target+"1";
                }else{
                    target=target+"0";
                }
				Log.e(TAG, "upload target-->" + target);
                uploadsleepModeShowTypePost.setType(target);
					BaseReturn baseReturn = PYHHttpServerUtils
							.getUploadSleepModeShowType(uploadsleepModeShowTypePost);
					// Anything but a true status, including a null response, is reported as
					// failure.
					if (baseReturn != null
							&& "true".equals(baseReturn.getStatus())) {
						myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_SUCCESS);	
					} else {
						myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
					}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						SleepModeShowTypeActivity.this,
						"-1");
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
			}
		}
	}

}
