package com.mobile.chilinehealth.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.UserInfoItem;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * BLE APIs appeared in API level 18; the annotation only silences lint and does not guard calls at
 * run time.
 */
@TargetApi(18)
public class SyncBackground extends Service {

    protected static final String TAG = SyncBackground.class.getSimpleName();
    /**
     * Progress updates go out as broadcasts with this action, carrying the int extras "command"
     * and "VALUE".
     */
    public final static String ACTION_SYNC_PROGRESS = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_PROGRESS";

    private Intent currentIntent;
    private SyncService mService;
    private boolean finishSync = false;
    private boolean setSuccess = false;
    private boolean progressCanBeClose = false;    //满足最低时间可以退出
    private boolean progressClosed = true;        //progress是否是关闭状态
    private int progress = 0;
    private boolean progressChange = false;
    private int progressShowTime = 0;
    private int progressLevel = 0;
    private long rtcTimeFromServer = 0;

    /**
     * Stays -1 until the first command is read from currentIntent.
     */
    private int currentCommand = -1;
    protected int errorCode = -1;

    private void showProgress() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Message 200 carries the planned display time to the handler before any
                    // progress is broadcast.
                    sendMessageToHandle(200,
                            progressShowTime);

                    //当前进度时间间隔.
                    long progressIntervel = progressShowTime / 100;

                    progressCanBeClose = false;
                    progressClosed = false;
                    finishSync = false;
                    progress = 0;
                    broadcastProgress(progress);
                    // The loop ends only when both progressCanBeClose and finishSync are true, or
                    // when MyApplication.syncBackgroundActive turns false; in that last case no
                    // final 100/0 value and no message 201 are sent.
                    while (MyApplication.syncBackgroundActive &&
                            (!progressCanBeClose || !finishSync)) {

                        Thread.sleep(progressIntervel);
                        //正常递增.
                        progress++;
                        // Timed progress never goes past 99 on its own; only the finishing branch
                        // below can report 100.
                        if (progress >= 99) {
                            progress = 99;
                        }
                        broadcastProgress(progress);
                    }

                    //同步完成时,成功则为100,否则为0
                    if (finishSync) {
                        if (setSuccess) {
                            progress = 100;
                        } else {
                            progress = 0;
                        }

                        sendMessageToHandle(201);
                        broadcastProgress(progress);

                        Log.e(TAG, "progress thread end");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void showProgressForSync() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    progressCanBeClose = false;
                    progressClosed = false;
                    finishSync = false;
                    progress = 0;

                    broadcastProgress(progress);
                    // Unlike showProgress, this loop does not check
                    // MyApplication.syncBackgroundActive and keeps polling until finishSync turns
                    // true.
                    while (!finishSync) {

                        // Levels 0 to 2 set fixed values (0, 10, 20), while levels 3 to 6 only cap
                        // the current value at 59, 89, 95 and 100, so progress has to be raised
                        // between those caps by whoever changes progressLevel.
                        switch (progressLevel) {
                            case 0:
                                progress = 0;
                                break;
                            case 1:
                                progress = 10;
                                break;
                            case 2:
                                progress = 20;
                                break;
                            case 3:
                                if (progress >= 60) {
                                    progress = 59;
                                }
                                break;

                            case 4:
                                if (progress >= 90) {
                                    progress = 89;
                                }
                                break;
                            case 5:
                                if (progress >= 95) {
                                    progress = 95;
                                }
                                break;
                            case 6:
                                if (progress >= 100) {
                                    progress = 100;
                                }
                                break;
                            default:
                                break;
                        }

                        // A value is broadcast only when progressChange is set, and the flag is
                        // cleared at once, so each change is sent once even though the loop polls
                        // every 10 ms.
                        if (progressChange) {
                            broadcastProgress(progress);
                            progressChange = false;
                        }
                        Thread.sleep(10);
                    }

                    LogUtils.logDebug("-------------------setSuccess-------------" + String.valueOf(setSuccess));

                    //同步完成时,成功则为100,否则为0
                    if (finishSync) {
                        if (setSuccess) {
                            progress = 100;
                        } else {
                            progress = 0;
                        }

                        sendMessageToHandle(201);
                        broadcastProgress(progress);

                        progressChange = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void broadcastProgress(int mProgress) {
        Intent intent = new Intent(ACTION_SYNC_PROGRESS);

        Bundle mBundle = new Bundle();
        // The command sent is MyApplication.runningCommand, not currentCommand, so receivers see
        // whatever that shared value holds when the broadcast goes out.
        mBundle.putInt("command", MyApplication.runningCommand);
        mBundle.putInt("VALUE", mProgress);

        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    private void syncAll() {
        try {
            // Cleared before the progress thread starts, so a true value left from an earlier
            // command cannot be reported as success for this sync.
            setSuccess = false;
            //同步记步数据
            sendMessageToHandle(24,
                    getString(R.string.sync_message_syncing));
            // Sync progress follows progressLevel rather than a fixed display time.
            showProgressForSync();
            mService.syncAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取设备信息
    private void getDeviceInfo() {
        try {
            sendMessageToHandle(24,
                    getString(R.string.sync_message_getting_device_info));
            // 3000 ms of display time means one 1% step every 30 ms.
            progressShowTime = 3000;
            showProgress();
            mService.readDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDeviceBleVersion() {
        try {
            sendMessageToHandle(24,
                    getString(R.string.sync_message_getting_device_info));
            progressShowTime = 3000;
            showProgress();
            mService.readBleVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //runCommand
    private boolean runCurrentCommand() {
        try {
            Bundle mBundle = currentIntent.getExtras();
            // Bundle.getInt returns 0 for a missing key, so an intent without "command" runs
            // syncAll; if the intent has no extras at all, the exception is caught and nothing
            // runs.
            currentCommand = mBundle.getInt("command");
            switch (currentCommand) {

                case 0:
                    syncAll();
                    break;

                case 6:
                    sendMessageToHandle(24,
                            getString(R.string.sync_message_setting_persional_info));
                    progressShowTime = 3000;
                    showProgress();

                    UserInfoItem userInformation = (UserInfoItem) mBundle.getSerializable("persionalInfo");
                    mService.setPersionalInfo(userInformation.mHeight, userInformation.mWeight, userInformation.mAge, userInformation.mSex, userInformation.mTimezone);
                    break;

                case 1:
                    getDeviceInfo();
                    break;

                case 16:
                    getDeviceBleVersion();
                    break;


                case 7:
                    sendMessageToHandle(24, getString(R.string.sync_message_setting_alarms));
                    progressShowTime = 3000;
                    showProgress();

                    List<AlarmItem> alarms = new ArrayList<AlarmItem>();
                    // Up to seven alarms are read from keys "alarm1" to "alarm7"; missing ones are
                    // skipped, and an empty list is still passed to setAlarms.
                    AlarmItem alarm1 = (AlarmItem) mBundle.getSerializable("alarm1");
                    AlarmItem alarm2 = (AlarmItem) mBundle.getSerializable("alarm2");
                    AlarmItem alarm3 = (AlarmItem) mBundle.getSerializable("alarm3");
                    AlarmItem alarm4 = (AlarmItem) mBundle.getSerializable("alarm4");
                    AlarmItem alarm5 = (AlarmItem) mBundle.getSerializable("alarm5");
                    AlarmItem alarm6 = (AlarmItem) mBundle.getSerializable("alarm6");
                    AlarmItem alarm7 = (AlarmItem) mBundle.getSerializable("alarm7");
                    if (alarm1 != null)
                        alarms.add(alarm1);
                    if (alarm2 != null)
                        alarms.add(alarm2);
                    if (alarm3 != null)
                        alarms.add(alarm3);
                    if (alarm4 != null)
                        alarms.add(alarm4);
                    if (alarm5 != null)
                        alarms.add(alarm5);
                    if (alarm6 != null)
                        alarms.add(alarm6);
                    if (alarm7 != null)
                        alarms.add(alarm7);
                    mService.setAlarms(alarms);
                    break;

                case 9:
                    sendMessageToHandle(24, getString(R.string.sync_message_setting_goal));
                    progressShowTime = 3000;
                    showProgress();
                    // A missing "step_goal" sends a goal of 0.
                    int goal = mBundle.getInt("step_goal");
                    mService.setGoal(goal);
                    break;

                case 12:
                // Commands 12 and 22 take the same download path.
                case 22:
                    startDownLoad();
                    break;



                case 20: //切换手环模式
                    sendMessageToHandle(24, "正在切換手環模式");
                    progressShowTime = 3000;
                    showProgress();
                    mService.setDeviceMode3();
                    break;

                case 19://读取设备模式
                    sendMessageToHandle(24, "正在读取手环的当前模式");
                    progressShowTime = 3000;
                    showProgress();
                    mService.readDeviceMode();
                    break;
                //读取手环的当前模式,背景
                case 23://读取设备模式
                    // Same device call as command 19; only the status text differs.
                    sendMessageToHandle(24, "正在读取手环的当前模式,背景");
                    progressShowTime = 3000;
                    showProgress();
                    mService.readDeviceMode();
                    break;
                case 21:
                    sendMessageToHandle(24, "正在讀取手環版本");
                    progressShowTime = 3000;
                    showProgress();
                    mService.readOsBleVersion();
                    break;
                //写入账户uid设备,把本地的保存到设备中去
                case 25:
                    sendMessageToHandle(24, "正在将您的帐户信息写入手环...");
                    progressShowTime = 3000;
                    showProgress();
                    mService.setUid();
                    break;
                //清除手环绑定信息
                case 26:
                // Commands 26 and 27 both remove the bound uid.
                case 27:
                    sendMessageToHandle(24, "正在清除手环中绑定信息...");
                    progressShowTime = 3000;
                    showProgress();
                    mService.removeUid();
                    break;
                //恢复手环出厂设置
                case 28:
                    sendMessageToHandle(24, "正在恢复出厂设置...");
                    progressShowTime = 3000;
                    showProgress();
                    mService.factoryReset();
                    break;
                //来电提醒
                case 29:
                    sendMessageToHandle(24, "来电提醒...");
                    progressShowTime = 3000;
                    showProgress();
                    int warningWhenSleep = mBundle.getInt("arg1");
                    String incoming_name = mBundle.getString("arg2");

                    Log.e(TAG, "warningWhenSleep = " + warningWhenSleep + " incoming_name==" + incoming_name);
                    mService.incomingCallWarning(warningWhenSleep, incoming_name);
                    break;
                //信息来自其他APP
                case 47:
                    sendMessageToHandle(24, "信息来自其他APP...");
                    // Shorter display time, so the bar steps every 10 ms.
                    progressShowTime = 1000;
                    showProgress();
                    String msg = mBundle.getString("arg1");

                    Log.e(TAG, "warningWhenSleep = " + msg);
                    int type = mBundle.getInt("arg2");
                    mService.incomingMSGFromOtherAPP(msg, type);
                    break;
                case 48:
                    sendMessageToHandle(24, "设置短信未接来电...");
                    progressShowTime = 3000;
                    showProgress();
                    int type2 = mBundle.getInt("arg1");

                    mService.setMsgChange(type2);
                    break;
                case 38:
                    sendMessageToHandle(24, "设置通知...");
                    progressShowTime = 3000;
                    showProgress();
                    byte[] hex = mBundle.getByteArray("arg1");

                    mService.setNotifaction(hex);
                    break;

                //设置屏亮模式
                case 39:
                    sendMessageToHandle(24, getString(R.string.setting_screen_light));
                    progressShowTime = 3000;
                    showProgress();
                    int screen_lightup_type = mBundle.getInt("arg1");
                    mService.setLightChange(screen_lightup_type);
                    break;

                //设置屏幕显示样式
                case 31:
                    sendMessageToHandle(24, getString(R.string.setting_device_screen_show));
                    progressShowTime = 3000;
                    showProgress();
                    int title_show_way = mBundle.getInt("screen_type");
                    mService.setScreenShowType(title_show_way);
                    break;
                //设置运动显示数据内容
                case 32:
                    sendMessageToHandle(24, getString(R.string.settting_sport_show_data_type));
                    progressShowTime = 3000;
                    showProgress();
                    byte[] sport_mode_type_data = mBundle.getByteArray("sport_mode_type");
                    // With the flag missing or false, the single-argument overload is used.
                    boolean new_screen_light_style = mBundle.getBoolean("new_screen_light_style", false);
                    if (!new_screen_light_style) {
                        mService.setSportModeShowType(sport_mode_type_data);
                    } else {
                        mService.setSportModeShowType(sport_mode_type_data, new_screen_light_style);
                    }
                    break;
                case 53://plus
                    sendMessageToHandle(24, getString(R.string.settting_sport_show_data_type));
                    progressShowTime = 3000;
                    showProgress();
                    byte[] sport_mode_type_data_plus = mBundle.getByteArray("sport_mode_type_plus");
                    mService.setSportModeShowTypePlus(sport_mode_type_data_plus);
                    break;

                //设置休眠模式显示数据内容
                case 33:
                    sendMessageToHandle(24, getString(R.string.setting_sleep_show_data_type));
                    progressShowTime = 3000;
                    showProgress();
                    byte[] sleep_mode_type_data = mBundle.getByteArray("sleep_mode_type");
                    boolean new_screen_light_style2 = mBundle.getBoolean("new_screen_light_style", false);
                    if (!new_screen_light_style2) {
                        mService.setSleepModeShowType(sleep_mode_type_data);
                    } else {
                        mService.setSleepModeShowType(sleep_mode_type_data, new_screen_light_style2);
                    }
                    break;
                case 54://plus
                    sendMessageToHandle(24, getString(R.string.settting_sport_show_data_type));
                    progressShowTime = 3000;
                    showProgress();
                    byte[] sleep_mode_type_data_plus = mBundle.getByteArray("sleep_mode_type_plus");
                    mService.setSleepModeShowTypePlus(sleep_mode_type_data_plus);
                    break;

                //设置手环紧急联系人
                case 34:
                    sendMessageToHandle(24, getString(R.string.setting_emergency_contatc_title));
                    progressShowTime = 3000;
                    showProgress();
                    String contactName = mBundle.getString("emergency_contact_name");
                    byte[] number = mBundle.getByteArray("emergency_contact_phone");
                    mService.setEmergencyContact(number, contactName);
                    break;

                case 51:
                    // This command sends no status text and starts no progress thread.
                    int flag = mBundle.getInt("switch_hreat_rate");
                    mService.switchHeartRate(flag);
                    break;

                case 41:
                    sendMessageToHandle(24, getString(R.string.setting_screen_lightup_show_data_type));
                    progressShowTime = 3000;
                    showProgress();

                    int screenLightUpType = mBundle.getInt("screen_lightup_type");
                    mService.setScreenLightupShowType(screenLightUpType);
                    break;
                case 42:
                    // Here the progress thread starts before the status message 24 is sent, the
                    // reverse of the other commands.
                    int openCamera = mBundle.getInt("arg1");
                    progressShowTime = 3000;
                    showProgress();
                    sendMessageToHandle(24, "进入拍照模式");
                    mService.setCameraMode(openCamera);
                    break;

                case 43:
                    sendMessageToHandle(24, "开始手机防丢提醒");
                    progressShowTime = 3000;
                    showProgress();
                    mService.setStartCheckLostPhone();
                    break;
                case 44:
                    sendMessageToHandle(24, "停止手机防丢提醒");
                    progressShowTime = 3000;
                    showProgress();
                    mService.setStopCheckLostPhone();
                    break;

                case 46:
                    sendMessageToHandle(24,
                            getString(R.string.roll_titles));
                    progressShowTime = 3000;
                    showProgress();
                    int show_type = mBundle.getInt("roll_titles");
                    mService.setScreenRollTitlesShowType(show_type);
                    break;

                // Unknown command numbers do nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns true, whether the command was unknown, ran, or threw.
        return true;
    }


    private void getServerTime() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // At most three tries, with a 2 s pause after the first and second failures and
                // none after the third.
                for (int i = 0; i < 3; i++) {
                    try {
                        GetServerTimeReturn mGetServerTimeBackMessage = PYHHttpServerUtils.getServerTime();
                        if (mGetServerTimeBackMessage != null && "true".equals(mGetServerTimeBackMessage.getStatus())) {
                            // Stored before message 21 is posted, so the handler reads the new
                            // server time; a time string that cannot be parsed throws and is
                            // handled as a failed try.
                            rtcTimeFromServer = Long.parseLong(mGetServerTimeBackMessage.getTime());

                            Message msg = new Message();
                            msg.what = 21;
                            mHandler.sendMessage(msg);
                            Log.e(TAG, "get server time success");
                            return;
                        } else {
                            //if it is the last time,the we call the fail sync command
                            if (i == 2) {
                                //get the error describtion
                                String errorCode = mGetServerTimeBackMessage.getCode();
                                // This local errorCode hides the field of the same name, so the
                                // field keeps its value.
                                String errorMessage = ErrorMessageUtils.getErrorMessage(SyncBackground.this, errorCode);

                                Message msg = new Message();
                                msg.what = 22;
                                msg.obj = errorMessage;
                                mHandler.sendMessage(msg);

                                Log.e(TAG, "get server time fail");
                            } else {
                                Thread.sleep(2000L);
                                Log.e(TAG, "get server time fail retry" + (i + 1));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        // A null reply on the third try also lands here, because getCode on it
                        // throws, and it is then reported with error code "-1".
                        if (i == 2) {
                            //get the error describtion
                            String errorCode = "-1";
                            String errorMessage = ErrorMessageUtils.getErrorMessage(SyncBackground.this, errorCode);

                            Message msg = new Message();
                            msg.what = 22;
                            msg.obj = errorMessage;
                            mHandler.sendMessage(msg);

                            Log.e(TAG, "get server time fail");
                        } else {
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            Log.e(TAG, "get server time fail retry" + (i + 1));
                        }
                    }
                }


            }
        }).start();
    }


    /**
     * 注册蓝牙状态变化与配对请求的广播接收
     */
    private void doRegisterbtStateReceiver() {
        IntentFilter mFilter = new IntentFilter();
        // These strings equal BluetoothAdapter.ACTION_STATE_CHANGED and
        // BluetoothDevice.ACTION_PAIRING_REQUEST.
        mFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        mFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        registerReceiver(btStateReceiver, mFilter);
    }

    private void SendMsgToUI(int type, Object status) {

        // obtainMessage takes a Message from the shared pool and sets what to type and obj to
        // status.
        Message msg = mUiHandler.obtainMessage(type, status);
        mUiHandler.sendMessage(msg);
    }

}
