/*
 * Screen that pairs the device over USB. Pressing pair checks for USB host support, shows progress
 * and picks a timestamp: phone time when opened from the guide, server time otherwise. It then
 * binds UsbBackgroundSyncService; on connect it hands over a command-11 intent carrying that
 * timestamp and starts sync. The outcome returns as sync broadcasts, and only those with command
 * 11 are acted on. A success reached from the main page first uploads the device info through
 * SetAcountDeviceTask; a success from the guide goes straight to jumpToNext. UI steps run through
 * mHandler, and the result reaches the caller through setResult under KEY_RESULT.
 */
package com.mobile.chilinehealth.usb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.user.InputUserInfoActivity;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.util.Calendar;

public class UsbDevicePairActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = UsbDevicePairActivity.class.getSimpleName();

    /**
     * Values of the KEY_CALL_FROM extra; a missing extra reads as 0, which behaves like neither
     * value in resetDevice and like a non-main caller in the server-time failure branch.
     */
    public final static int CALL_FROM_GUIDE = 1;
    public final static int CALL_FROM_MAIN = 2;
    public final static String KEY_CALL_FROM = "call_from";
    private int mCallFrom;
    /**
     * Extra key whose value is one of the RESULT_ constants, returned alongside RESULT_OK.
     */
    public final static String KEY_RESULT = "result";
    public final static int RESULT_GIVE_UP = 1; // 放弃配对
    public final static int RESULT_COMPLETE = 2; // 配对完成

    private Button pairButton;
    private Button backButton;

    private int type;

    private int selectedDeviceType;
    // 同步service
    private Intent extrasIntent;

    // 網絡服務器處理結果
    private static final int MESSAGE_BOND_DEVICE_SUCCESS = 4; // 綁定成功
    private static final int MESSAGE_BOND_DEVICE_FAIL = 5; // 綁定失敗

    private static final int MESSAGE_GET_SERVER_TIME_SUCCESS = 9;
    private static final int MESSAGE_GET_SERVER_TIME_FAIL = 10;

    // 進度條對話框操作
    private static final int DISMISS_PROGRESS_DIALOG = 7;
    private static final int SHOW_PROGRESS_DIALOG = 6;

    private static final int SHOW_TOAST_MESSAGE = 8; // 显示信息

    /**
     * Epoch milliseconds chosen before comfirmPair; setUsbCommand sends it as "arg1" once the
     * service connects, so it must be set before binding.
     */
    private long rtcTimeFromServer = 0;

    private Dialog mProgressDialog;
    private UsbBackgroundSyncService mUsbBackgroundService;
    /**
     * setUsbCommand runs before startSync so the command-11 intent is in place when sync begins;
     * comfirmPair rebinds each time, so this callback fires again on each attempt.
     */
    private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service).getService();
            setUsbCommand();
            mUsbBackgroundService.startSync();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_BOND_DEVICE_SUCCESS:

                    Utils.clearQT2Setting(UsbDevicePairActivity.this);// 首次綁定後清除所有设置
                    jumpToNext();
                    break;
                case MESSAGE_BOND_DEVICE_FAIL:
                    dismissProgressDialog();

                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(UsbDevicePairActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Any existing dialog is dismissed and dropped before a new one is made, so at
                // most one progress dialog is referenced.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }

                        mProgressDialog = Utils.getProgressDialog(UsbDevicePairActivity.this, (String) msg.obj);
                        mProgressDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (null != mProgressDialog && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_GET_SERVER_TIME_SUCCESS:
                    // obj is the boxed Long passed to obtainMessage in
                    // GetServerTimeTask.onPostExecute.
                    rtcTimeFromServer = (Long) msg.obj;
                    comfirmPair();
                    break;
                case MESSAGE_GET_SERVER_TIME_FAIL:
                    // 2 is CALL_FROM_MAIN: here a failed time fetch stops pairing with a toast.
                    // Any other caller falls back to the phone clock and carries on.
                    if (mCallFrom == 2) {// main page to pairing
                        dismissProgressDialog();
                        try {
                            Utils.showToast(UsbDevicePairActivity.this,
                                    getString(R.string.toast_message_network_unstable));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {// 初次配對-no using net
                        Log.e(TAG, "network unstable use phone time");
                        rtcTimeFromServer = Calendar.getInstance().getTimeInMillis();
                        comfirmPair();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_pair_usb);

        pairButton = (Button) findViewById(R.id.pair_confirm_btn);
        pairButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.usb_pair_back_button);
        backButton.setOnClickListener(this);

        // Missing extra gives 0.
        mCallFrom = getIntent().getIntExtra(KEY_CALL_FROM, 0);
        type = getIntent().getIntExtra("type", 0);

        // Defaults to 1 and is saved as the connect device type; it also picks which mismatch
        // toast is shown below.
        selectedDeviceType = getIntent().getIntExtra("select_type", 1);

        SharedPreferencesSettings share = new SharedPreferencesSettings(UsbDevicePairActivity.this);

        share.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_CONNECT_DEVICE_TYPE, selectedDeviceType);


        // Registered here and removed in onDestroy, so sync broadcasts are heard for the whole
        // life of the activity.
        registerSyncReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only if still bound; exceptions from unbinding or unregistering are printed
        // rather than thrown.
        try {
            if (null != mUsbBackgroundService) {
                unbindService(usbSyncServiceConnection);
                mUsbBackgroundService = null;
            }
            unregisterReceiver(syncProgressReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pair_confirm_btn:


                // Without USB host support, pairing cannot run and a warning dialog is shown
                // instead.
                if (getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_USB_HOST)) {
                    showProgressDialog();
                    // 發送綁定設備請求
                    resetDevice();
                } else {
                    Log.e(TAG, "ACTION_OTG_NOT_SUPPORT");
                    String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
                    Utils.showOTGNotSupportDialog(
                            UsbDevicePairActivity.this, noOTGMsgString);
                }
                break;
            case R.id.usb_pair_back_button:
                finish();
                break;

            default:
                break;
        }
    }

    private void setUsbCommand() {
        try {

            extrasIntent = new Intent();
            // Command 11 is the same value syncProgressReceiver filters on, so only broadcasts
            // from this pairing run are handled.
            extrasIntent.putExtra("command", 11);
            extrasIntent.putExtra("arg1", rtcTimeFromServer);
            mUsbBackgroundService.setCurrentIntent(extrasIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showProgressDialog() {
        Message msg = new Message();
        msg.what = SHOW_PROGRESS_DIALOG;
        msg.obj = getResources().getString(R.string.progress_message_set_data);
        mHandler.sendMessage(msg);
    }

    private void dismissProgressDialog() {
        mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        // Re-enables the pair button, which happens on every dismissal path, including failures.
        pairButton.setClickable(true);
    }

    private void resetDevice() {
        // Opened from the guide, the phone clock is used with no network call.
        if (mCallFrom == CALL_FROM_GUIDE) {
            //初次配對-直接使用手机时间
            Log.e(TAG, "use phone time");
            rtcTimeFromServer = Calendar.getInstance().getTimeInMillis();
            comfirmPair();
        } else {
            //其他页-获取服务器时间
            if (Utils.getNetWorkStatus(this)) {
                new GetServerTimeTask().execute();
            } else {
                dismissProgressDialog();
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = getString(R.string.toast_message_network_unable);
                mHandler.sendMessage(msg);
            }
        }
    }


    private void comfirmPair() {
        // Drops any earlier binding first so the new bind triggers onServiceConnected again and
        // resends the command with the current timestamp.
        if (null != mUsbBackgroundService) {
            unbindService(usbSyncServiceConnection);
            mUsbBackgroundService = null;
        }
        Intent usbService = new Intent(UsbDevicePairActivity.this, UsbBackgroundSyncService.class);
        bindService(usbService, usbSyncServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void jumpToNext() {
        dismissProgressDialog();
        // The result is set before finish() in both branches below, so the caller always receives
        // RESULT_COMPLETE.
        setResultBack(RESULT_COMPLETE);

        if (mCallFrom == CALL_FROM_GUIDE) {
            // On the guide path, the UID is not sent now; the flag is raised instead and the
            // screen closes.
            MyApplication.NeedSetUidToDevice = true;
            finish();
        } else {
            setInfoToDevice();
        }
    }

    private void setInfoToDevice() {
        // With an empty UID, InputUserInfoActivity is skipped, but the screen still finishes.
        if (!TextUtils.isEmpty(User.getInstance().getUid())) {
            Intent setIntent = new Intent(this, InputUserInfoActivity.class);
            Log.e(TAG, "mCallFrom = " + mCallFrom);
            Log.i("Davee", "OTG goto InputUserInfoActivity with mCallFrom:" + mCallFrom + ", type:" + type);
            setIntent.putExtra(KEY_CALL_FROM, mCallFrom);
            setIntent.putExtra("type", type);
            startActivity(setIntent);

        }
        finish();
    }

    private void setResultBack(int result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(KEY_RESULT, result);
        Log.e(TAG, "setResultBack result = " + result);
        // The activity result is always RESULT_OK; the real outcome is the KEY_RESULT extra.
        setResult(RESULT_OK, resultIntent);
    }

    /*
     * 注册进度提示广播
     */
    private void registerSyncReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncManager.ACTION_SYNC_END);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_FOUND);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_MATCH);
        registerReceiver(syncProgressReceiver, mFilter);
    }

    private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() // 同步廣播接收器
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle mBundle = intent.getExtras();
            // getInt returns 0 when "command" is absent, so broadcasts from other commands or
            // without the key are ignored.
            if (mBundle.getInt("command") == 11) {
                if (intent.getAction().equals(SyncManager.ACTION_SYNC_END)) {
                    try {
                        // The service is unbound as soon as sync ends, whether it succeeded or
                        // failed.
                        if (null != mUsbBackgroundService) {
                            unbindService(usbSyncServiceConnection);
                            mUsbBackgroundService = null;
                        }
                        // A false or missing "result" reads as failure and sends
                        // MESSAGE_BOND_DEVICE_FAIL.
                        boolean setResult = mBundle.getBoolean("result");
                        if (setResult) {
                            //绑定成功操作
                            if (mCallFrom == CALL_FROM_MAIN) {//mainpage to pairing -need upload devices info
                                new SetAcountDeviceTask().execute(context);
                            } else {//guide to pairing
                                jumpToNext();
                            }
                        } else {//连接设备失败
                            mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_FOUND)) {//手環沒找到
                    Utils.showDeviceNotFoundDialog(UsbDevicePairActivity.this, mCallFrom);
                } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_MATCH)) {
                    // select_type 1 shows the first mismatch message, and any other value shows
                    // the second.
                    if (selectedDeviceType == 1) {
                        Utils.showToast(UsbDevicePairActivity.this, getResources().getString(R.string.pair_not_match_XE));
                    } else {
                        Utils.showToast(UsbDevicePairActivity.this, getResources().getString(R.string.pair_not_match_Q2));
                    }
                } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_TARGET)) {
                    Utils.showToast(UsbDevicePairActivity.this, getResources().getString(R.string.pair_not_target));
                }
            }


        }
    };

    /**
     * Fetches server time off the UI thread; 0 signals failure.
     */
    private class GetServerTimeTask extends AsyncTask<Void, Integer, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            GetServerTimeReturn baseReturn = null;
            try {
                baseReturn = PYHHttpServerUtils.getServerTime();
                // Only a status of exactly "true" counts; the time string is parsed as a long. A
                // parse error or other exception falls through to 0.
                if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
                    return Long.parseLong(baseReturn.getTime());
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return (long) 0;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Any value not above 0 counts as failure; for example, a server time of "0" parses to
            // 0 and sends MESSAGE_GET_SERVER_TIME_FAIL.
            if (result > 0) {
                mHandler.obtainMessage(MESSAGE_GET_SERVER_TIME_SUCCESS, result).sendToTarget();
            } else {
                mHandler.sendEmptyMessage(MESSAGE_GET_SERVER_TIME_FAIL);
            }
        }
    }


    /**
     * Uploads the paired device's serial number and versions for the current UID, reporting
     * success as a boolean.
     */
    private class SetAcountDeviceTask extends AsyncTask<Context, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            boolean isConnected = false;
            BindDevicePost bindDevicePost = new BindDevicePost();

            bindDevicePost.setDeviceSerialNumber(User.getInstance()
                    .getRingDevice().getSn());
            bindDevicePost.setOsVersion(User.getInstance().getRingDevice()
                    .getOsVersion());
            bindDevicePost.setBleVersion(User.getInstance().getRingDevice()
                    .getBleVersion());
            // The device type is always sent as the string "0".
            bindDevicePost.setDeviceType("0");

            try {
                bindDevicePost.setUid(User.getInstance().getUid());

                // Success needs a non-null reply with status "true"; an exception leaves
                // isConnected false, which leads to MESSAGE_BOND_DEVICE_FAIL.
                BaseReturn baseReturn = PYHHttpServerUtils.getBindDevice(bindDevicePost);
                if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
                    Log.e(TAG, "upload device info success");
                    isConnected = true;
                } else {
                    Log.e(TAG, "upload device info fail");
                    isConnected = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success goes through the handler to clear settings and jumpToNext; failure only
            // dismisses the progress dialog.
            if (result) {
                mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
            }

        }

    }
}
