/*
 * Lets the user pick one of three screen brightness levels, writes the choice to the device
 * through a broadcast that the sync layer handles, and then uploads it to the server. The level is
 * kept in a per-user preference file. onCreate either resends a pending device write (when
 * "setting_device" is 0) or fetches the server copy on a worker thread, which stores it locally
 * and asks myHandler to redraw. Taps only change mSelect. Leaving through save, the back arrow or
 * back sends the write only when mSelect differs from the loaded tempSelect. A receiver registered
 * between onResume and onPause follows scan, connect and result broadcasts for command 39, and a
 * successful device write starts the server upload, whose outcome comes back to myHandler as a
 * toast.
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
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.UploadScreenLightPost;
import com.mobile.chilinehealth.model.ScreenLightReturn;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;

public class SettingScreenLightActivity extends Activity implements
        View.OnClickListener {
    /**
     * 从服务器获取设置成功后刷新界面
     */
    private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 6;
    /**
     * 连接服务器超时
     */
    private static final int CONNECTION_ERROR = 7;
    /**
     * 设置成功
     */
    private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
    /**
     * 设置失败
     */
    private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;
    /**
     * 显示错误信息
     */
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int SAVE_NO_CONNECT = 8;
    /**
     * Sent to myHandler after each final device outcome: not found, sync end, connect timeout,
     * bonded by others, not bonded, no OTG support, or the user refusing to enable Bluetooth.
     */
    private static final int ENABLE_OPTION = 9;
    /**
     * Cached in onCreate before readDataFromLocal runs, because both the selection icons and the
     * worker threads' strings are read through it.
     */
    private Resources resources;
    private static String TAG = SleepModeShowTypeActivity.class.getSimpleName();
    /**
     * Preference file named "screenLight" plus the user id, holding the chosen level under
     * PREFERENCE_KEY_LEVEL and the "setting_device" flag. The transport choice lives in a
     * different, default preference file.
     */
    private SharedPreferencesSettings mShared;
    private ImageView mTextViewLeft;
    private TextView mTextViewTitle;

    private Button btnSave;

    private TextView highLight;

    private TextView middleLight;

    private TextView lowLight;

    private TextView mTextViewWarning;

    /**
     * Values sent to the device as arg1 for HIGHT, MIIDLE and LOW respectively, chosen in
     * saveTheChangeInbackground.
     */
    private static final int LEVEL1 = 115;
    private static final int LEVEL2 = 94;
    private static final int LEVEL3 = 60;
    /**
     * These are both the values stored under PREFERENCE_KEY_LEVEL and the values of mSelect.
     */
    private static final int HIGHT = 1;
    private static final int MIIDLE = 2;
    private static final int LOW = 3;
    /**
     * Current on-screen choice. It is -1 only until readDataFromLocal replaces it with 1, 2 or 3,
     * and it is read again by saveTheChangeInbackground and the upload thread.
     */
    private int mSelect = -1;
    /**
     * Level as loaded from storage. onSelected compares mSelect against it to decide whether
     * anything must be sent.
     */
    private int tempSelect = -1;

    /**
     * Request code for the system Bluetooth-enable dialog, matched in onActivityResult. It only
     * shares the number 3 with a Handler message code, and the two are never compared.
     */
    private final int REQUEST_ENABLE_BT_MAIN = 3;
    private ProgressBar connectProgress;
    private ImageView syncProgress;
    /**
     * 进度条数值
     */
    private int progress;
    /**
     * 进度条数值
     */
    private TextView syncProgressText;
    private ProgressBar scanProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_show_light);
        resources = getResources();
        // Appending the uid keeps a separate stored level and pending flag for each account on the
        // same phone.
        String screenLightPreferenceName = "screenLight"
                + User.getInstance().getUid();
        mShared = new SharedPreferencesSettings(SettingScreenLightActivity.this,
                screenLightPreferenceName);
        Log.e(TAG, "SharedPreferencesSettings.screenLightPreferenceName=="
                + screenLightPreferenceName);
        // Views must be bound first, because readDataFromLocal sets icons on highLight,
        // middleLight and lowLight.
        initViews();
        readDataFromLocal();
        // The two feature checks decide whether the chosen transport can work at all. If it can't,
        // neither branch below runs and the screen just shows the stored level.
        boolean otgSupport = this.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_USB_HOST);
        // Transport choice defaults to BLE when it has never been stored.
        int syncIoWay = new SharedPreferencesSettings(this)
                .getPreferenceValue(
                        SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
                        DataHandleService.SYNC_BY_BLE);
        boolean bleSupport = this.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);

        // A value of 0 is written by saveTheChangeInbackground whenever the transport is
        // supported, so it marks that this user's level goes to the device. The default -1 sends
        // the screen down the server-fetch path instead.
        if (mShared.getPreferenceValue("setting_device", -1) == 0) {
            if ((syncIoWay == DataHandleService.SYNC_BY_BLE && bleSupport)
                    || (syncIoWay == DataHandleService.SYNC_BY_USB && otgSupport)) {
                // With no sync running, the stored level already loaded into mSelect is written to
                // the device again.
                if (!MyApplication.syncing) {
                    if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
                        // If Bluetooth is off, the user is asked to turn it on, and the write
                        // happens only later in onActivityResult on RESULT_OK.
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            Intent enableBtIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent,
                                    REQUEST_ENABLE_BT_MAIN);
                        } else {
                            // 后台链接服务连接
                            saveTheChangeInbackground();
                        }
                    } else {
                        // 后台链接服务连接
                        saveTheChangeInbackground();
                    }
                    // Scanning spinner and warning stay up until mDynamicReceiver gets a result
                    // broadcast for command 39.
                    scanProgress.setVisibility(View.VISIBLE);
                    connectProgress.setVisibility(View.GONE);

                    mTextViewWarning.setVisibility(View.VISIBLE);
                } else if (MyApplication.runningCommand == 39) {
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
        // 进行服务器请求 模式
        else {
            // Server path: no pending device write, so the stored level is refreshed from the
            // server in the background.
            mTextViewWarning.setVisibility(View.GONE);
            new GetScreenLightThread().start();
        }
    }

    /**
     * Binds the views and makes this activity the click listener for the back arrow, the save
     * button and the three level options.
     */
    private void initViews() {
        mTextViewLeft = (ImageView) this.findViewById(R.id.textview_left);
        mTextViewTitle = (TextView) this.findViewById(R.id.textview_title);
        btnSave = (Button) this.findViewById(R.id.main_view_save);
        mTextViewWarning = (TextView) this.findViewById(R.id.setting_warning);

        highLight = (TextView) this.findViewById(R.id.high_light);
        middleLight = (TextView) this.findViewById(R.id.middle_light);
        lowLight = (TextView) this.findViewById(R.id.low_light);
        mTextViewLeft.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(this);
        mTextViewLeft.setOnClickListener(this);
        mTextViewTitle.setText(R.string.setting_screen_light);

        highLight.setOnClickListener(this);
        middleLight.setOnClickListener(this);
        lowLight.setOnClickListener(this);
        scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
        connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
        syncProgress = (ImageView) findViewById(R.id.pb_sync);
        syncProgressText = (TextView) findViewById(R.id.progress_text);
        // progress is never assigned before this point, so the text starts as "0".
        syncProgressText.setText(progress + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced. Calling
        // unregisterReceiver on a receiver that is not registered throws IllegalArgumentException.
        registerDynamicReceiver();
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mDynamicReceiver);

    }

    /**
     * 响应按钮等点击事件
     *
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {

        // Any exception from a click is printed and swallowed, so a failed icon load does not
        // close the screen.
        try {
            switch (v.getId()) {

                // The back arrow and save both go through onSelected, which sends only a changed
                // level and then finishes.
                case R.id.textview_left:
                    onSelected();
                    break;
                case R.id.main_view_save:
                    onSelected();
                    break;
                case R.id.high_light:
                    // Level taps are refused with a warning while any sync runs, so mSelect cannot
                    // change under a write in progress.
                    if (MyApplication.syncing) {
                        showToastIsSyncing();
                        return;
                    }
                    // Only the tapped option gets icon_pitch_on and the other two are reset to
                    // icon_pitch_up. Nothing is stored or sent until onSelected.
                    mSelect = HIGHT;
                    highLight.setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_on),
                            null, null, null);
                    middleLight
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    resources
                                            .getDrawable(R.drawable.icon_pitch_up),
                                    null, null, null);
                    lowLight.setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_up),
                            null, null, null);
                    break;
                // Same pattern as the high option, with the middle row marked.
                case R.id.middle_light:
                    if (MyApplication.syncing) {
                        showToastIsSyncing();
                        return;
                    }
                    mSelect = MIIDLE;
                    highLight.setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_up),
                            null, null, null);
                    middleLight
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    resources
                                            .getDrawable(R.drawable.icon_pitch_on),
                                    null, null, null);
                    lowLight.setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_up),
                            null, null, null);
                    break;
                // Same pattern again, with the low row marked.
                case R.id.low_light:
                    if (MyApplication.syncing) {
                        showToastIsSyncing();
                        return;
                    }
                    mSelect = LOW;
                    highLight.setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_up),
                            null, null, null);
                    middleLight
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    resources
                                            .getDrawable(R.drawable.icon_pitch_up),
                                    null, null, null);
                    lowLight.setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_on),
                            null, null, null);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToastIsSyncing() {
        // Warning text comes from Utils and is shown as a toast on the UI thread, since onClick
        // runs there.
        String msg = Utils.getSyncWarning(SettingScreenLightActivity.this);
        Utils.showToast(SettingScreenLightActivity.this, msg);
    }

    /**
     * Example: stored level 2 sets tempSelect to 2. The user taps high, so mSelect becomes 1. On
     * save, 1 differs from 2, so the broadcast goes out with arg1 115 and arg2 "10" before the
     * activity finishes. An unchanged level only finishes.
     */
    private void onSelected() {
        if (mSelect != tempSelect) {
            saveTheChangeInbackground();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The superclass already finishes the activity. onSelected still runs afterwards, so a
        // changed level is sent on back as well.
        super.onBackPressed();
        onSelected();
    }

    /**
     * 后台链接服务,同步数据到手环
     */
    private void saveTheChangeInbackground() {
        // Builds the write request for the sync layer: command 39 identifies this setting in every
        // result broadcast, arg1 carries the numeric level and arg2 the type string.
        Intent setScreenIntent = new Intent(
                SyncManager.ACTION_WRITE_LIGHT_CHANGE);
        Bundle mBundle = new Bundle();

        mBundle.putInt("command", 39);
        // target stays 0 when mSelect is outside 1 to 3.
        int target = 0;
        switch (mSelect) {
            case HIGHT:
                target = LEVEL1;
                break;
            case MIIDLE:
                target = LEVEL2;
                break;
            case LOW:
                target = LEVEL3;
                break;

            default:
                break;
        }
        // Level and the pending flag are stored only when the chosen transport is supported.
        // Otherwise the broadcast is still sent, but nothing is written locally.
        int syncIoWay = new SharedPreferencesSettings(SettingScreenLightActivity.this).getPreferenceValue(
                SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
        if (syncIoWay == DataHandleService.SYNC_BY_BLE && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LEVEL, mSelect);
            mShared.setPreferenceValue("setting_device", 0);
        } else if (syncIoWay == DataHandleService.SYNC_BY_USB && getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LEVEL, mSelect);
            mShared.setPreferenceValue("setting_device", 0);
        }
        // HIGHT maps to "10" and MIIDLE to "01", and any other value leaves an empty string.
        // uploadScreenLightThread repeats this mapping, so both places must change together.
        String type = "";
        if (mSelect == HIGHT) {
            type = "10";
        } else if (mSelect == MIIDLE) {
            type = "01";
        }
        mBundle.putInt("arg1", target);
        mBundle.putString("arg2", type);
        setScreenIntent.putExtras(mBundle);

        // Delivery is asynchronous. Progress and the result return as broadcasts to
        // mDynamicReceiver, and the activity may already have finished by then.
        sendBroadcast(setScreenIntent);
    }

    /**
     * 动态注册广播,用户接收同步的结果广播
     */
    private void registerDynamicReceiver() {
        // Collects the scan, connect, bonding, Bluetooth, OTG and sync-end broadcasts that can
        // follow a device write.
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
     * 接收同步结果的广播
     */
    private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle mBundle = intent.getExtras();

            // The same actions carry results for other commands, so anything whose command extra
            // is not 39 is ignored.
            if (mBundle.getInt("command") != 39) {
                // 不是屏幕亮度设置相关的不处理
                return;
            }

            // Device found: swap the scanning spinner for the connecting one.
            if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
                scanProgress.setVisibility(View.GONE);
                connectProgress.setVisibility(View.VISIBLE);
            } else if (intent
                    .getAction()
                    .equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
                // No device found: the warning turns into a save-failed message and a dialog
                // explains it.
                mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
                Utils.showDeviceNotFoundDialog(
                        SettingScreenLightActivity.this, 2);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(
                    SyncManager.ACTION_SET_ALARM_SUCCESS)) {
                // 无需处理
            }
            // 同步结束
            else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
                // Bundle.getBoolean returns false when "result" is missing, which takes the
                // failure branch.
                boolean setResult = mBundle.getBoolean("result");
                scanProgress.setVisibility(View.GONE);
                connectProgress.setVisibility(View.GONE);
                // 需要对返回结果进行判断，判断是否同步失败
                if (setResult) {
                    mTextViewWarning.setVisibility(View.GONE);
                    // The server is updated only after the device confirmed the write, so the
                    // server copy follows the device.
                    new uploadScreenLightThread().start();
                } else {
                    mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
                }
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(
                    SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
                mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
                Utils.showConnectTimeoutDialog(SettingScreenLightActivity.this);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(
                    SyncManager.ACTION_BONDED_BY_OTHERS)) {
                mTextViewWarning.setVisibility(View.GONE);
                Utils.showDeviceBondedByOthersDialog(SettingScreenLightActivity.this);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(
                    SyncManager.ACTION_DEVICE_NOT_BOND)) {

                Utils.showDeviceNotBondedDialog(SettingScreenLightActivity.this);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            } else if (intent.getAction().equals(
                    SyncManager.ACTION_REQUEST_ENABLE_BT)) {
                // The sync layer asks for Bluetooth mid-write. The dialog result reaches
                // onActivityResult, which resends the write on RESULT_OK.
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
            }
            //otg不支持
            else if (intent.getAction().equals(
                    SyncManager.ACTION_OTG_NOT_SUPPORT)) {
                // USB transport chosen but unsupported: a dialog is shown and all progress
                // indicators and the warning are hidden.
                String noOTGMsg = getString(R.string.otg_not_supported_warning_1);
                Utils.showOTGNotSupportDialog(SettingScreenLightActivity.this, noOTGMsg);

                scanProgress.setVisibility(View.GONE);
                connectProgress.setVisibility(View.GONE);
                mTextViewWarning.setVisibility(View.GONE);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            }

        }
    };

    /**
     * 从本地读取之前设置的亮度等级，并更新各选项的图标
     */
    private void readDataFromLocal() {
        // 设置当前选中的状态
        mSelect = mShared.getPreferenceValue(
                SharedPreferencesSettings.PREFERENCE_KEY_LEVEL, -1);
        // Snapshot of the stored level, used by onSelected to detect a change. This method also
        // runs after a server fetch, which resets the snapshot to the server value.
        tempSelect = mSelect;
        Log.e(TAG, "tempSelect==" + tempSelect + " mSelect==" + mSelect);
        // Marks exactly one option as selected for a stored value of 1, 2 or 3.
        if (mSelect == HIGHT) {
            highLight.setCompoundDrawablesWithIntrinsicBounds(
                    resources
                            .getDrawable(R.drawable.icon_pitch_on), null,
                    null, null);
            middleLight
                    .setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_up),
                            null, null, null);
            lowLight.setCompoundDrawablesWithIntrinsicBounds(
                    resources
                            .getDrawable(R.drawable.icon_pitch_up),
                    null, null, null);
        } else if (mSelect == MIIDLE) {
            highLight.setCompoundDrawablesWithIntrinsicBounds(
                    resources
                            .getDrawable(R.drawable.icon_pitch_up),
                    null, null, null);
            middleLight
                    .setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_on),
                            null, null, null);
            lowLight.setCompoundDrawablesWithIntrinsicBounds(
                    resources
                            .getDrawable(R.drawable.icon_pitch_up),
                    null, null, null);
        } else if (mSelect == LOW) {
            highLight.setCompoundDrawablesWithIntrinsicBounds(
                    resources
                            .getDrawable(R.drawable.icon_pitch_up),
                    null, null, null);
            middleLight
                    .setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_up),
                            null, null, null);
            lowLight.setCompoundDrawablesWithIntrinsicBounds(
                    resources
                            .getDrawable(R.drawable.icon_pitch_on),
                    null, null, null);
        } else {
            // Missing or unknown stored value (default -1) falls back to high for both the current
            // choice and the snapshot, so leaving without a tap sends nothing.
            mSelect = HIGHT;
            tempSelect = HIGHT;
            highLight.setCompoundDrawablesWithIntrinsicBounds(
                    resources
                            .getDrawable(R.drawable.icon_pitch_on), null,
                    null, null);
            middleLight
                    .setCompoundDrawablesWithIntrinsicBounds(
                            resources
                                    .getDrawable(R.drawable.icon_pitch_up),
                            null, null, null);
            lowLight.setCompoundDrawablesWithIntrinsicBounds(
                    resources
                            .getDrawable(R.drawable.icon_pitch_up),
                    null, null, null);
        }
    }

    /**
     * 将获取的屏幕亮度设置保存在本地
     *
     * @param result
     */
    private void saveDataToLocal(ScreenLightReturn result) {
        // Runs on GetScreenLightThread. The high flag wins over middle. If neither flag equals 1,
        // nothing is written and the previous stored level stays.
        if (result.getHigh() == 1) {
            mShared.setPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LEVEL, HIGHT);
        } else if (result.getMiddle() == 1) {
            mShared.setPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LEVEL, MIIDLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode = " + requestCode + " resultCode = "
                + resultCode);
        // Only the Bluetooth-enable request is handled here. It can come from onCreate or from the
        // ACTION_REQUEST_ENABLE_BT broadcast.
        if (requestCode == REQUEST_ENABLE_BT_MAIN) {
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now on, so the pending write is sent with the current mSelect.
                saveTheChangeInbackground();
            } else {
                // Tells the sync layer the user refused and clears every progress indicator and
                // the warning.
                sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
                scanProgress.setVisibility(View.GONE);
                connectProgress.setVisibility(View.GONE);
                mTextViewWarning.setVisibility(View.GONE);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            }
        }

    }
    /**
     * 使用Handler机制进行消息的处理
     */
    private Handler myHandler = new Handler() {
        // Runs on the thread that created the Handler, the UI thread here, so the worker threads
        // post their results through it instead of touching views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SPORTMODE_SHOWTYPE_SUCCESS:
                    // The worker thread has already saved the server level, so reloading from
                    // preferences redraws the icons and resets tempSelect.
                    readDataFromLocal();
                    break;
                case CONNECTION_ERROR:
                    Utils.showToast(SettingScreenLightActivity.this,
                            resources.getString(R.string.connection_error));

                    break;
                case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
                    Utils.showToast(SettingScreenLightActivity.this,
                            resources.getString(R.string.set_seccess));

                    break;
                case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
                    Utils.showToast(SettingScreenLightActivity.this,
                            resources.getString(R.string.sync_to_device_fail));

                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj carries the text. A missing object throws here and is caught, so
                        // no toast is shown.
                        String message = msg.obj.toString();
                        Utils.showToast(SettingScreenLightActivity.this, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SAVE_NO_CONNECT:
                    Utils.showToast(
                            SettingScreenLightActivity.this,
                            resources.getString(R.string.info_cant_save));
                    break;


                default:
                    break;

            }
        }

    };
    private class GetScreenLightThread extends Thread {

        @Override
        public void run() {
            // With no network the thread returns without any message, and the screen keeps the
            // locally stored level.
            if (!Utils.getNetWorkStatus(SettingScreenLightActivity.this)) {
                return;
            }

            try {
                // This placeholder is replaced by the server call's result on the next lines.
                ScreenLightReturn screenLightReturn = new ScreenLightReturn();
                GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
                mPost.setUid(User.getInstance().getUid());
                screenLightReturn = PYHHttpServerUtils.getScreenLight(mPost);
                // Only a non-null reply whose status is the string "true" is stored. Any other
                // reply is dropped silently.
                if (screenLightReturn != null
                        && "true".equals(screenLightReturn.getStatus())) {
                    // 将服务端获取的数据保存在本地
                    saveDataToLocal(screenLightReturn);
                    myHandler
                            .sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
                }
            } catch (ResponseException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (ConnectionException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure shows the network-busy text through SHOW_TOAST_MESSAGE, with
                // the string resolved on this thread and passed as msg.obj.
                String message = resources
                        .getString(R.string.network_busy_tips);
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }
        }
    }
    private class uploadScreenLightThread extends Thread {

        @Override
        public void run() {
            super.run();

            // Started from mDynamicReceiver only after the device reported a successful write.
            LogUtils.logDebug("GoalSettingThread start");

            try {
                BaseReturn baseReturn;
                // 上传服务器
                UploadScreenLightPost uploadScreenLightPost =
                        new UploadScreenLightPost();
                uploadScreenLightPost.setUid(User.getInstance().getUid());
                String target = "";
                // Same level-to-type mapping as saveTheChangeInbackground: "10" for high, "01" for
                // middle, empty otherwise.
                if (mSelect == HIGHT) {
                    target = "10";
                } else if (mSelect == MIIDLE) {
                    target = "01";
                }
                Log.e(TAG, "upload target-->" + target);
                uploadScreenLightPost.setType(target);
                baseReturn = PYHHttpServerUtils
                        .getUploadScreenLight(uploadScreenLightPost);

                // A null reply or any status other than "true" is reported as a failed sync to the
                // device.
                if (baseReturn != null
                        && "true".equals(baseReturn.getStatus())) {
                    myHandler
                            .sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_SUCCESS);
                } else {
                    myHandler
                            .sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
                // 显示连接服务器超时的错误
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                // Error text is looked up with the code "-1". It is followed by the failure toast,
                // so this path shows two toasts in a row.
                String message = ErrorMessageUtils.getErrorMessage(
                        SettingScreenLightActivity.this,
                        "-1");

                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
                myHandler
                        .sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
            }
        }
    }

}
