package com.mobile.chilinehealth.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.sync.SyncManager;

/**
 * Service that turns SyncService broadcasts into handler messages, progress values and
 * rebroadcasts for the UI. Lint checks it against API level 18, the first level with Android's
 * Bluetooth LE API.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SyncBackground extends Service {

    protected static final String TAG = SyncBackground.class.getSimpleName();

    /**
     * Action names carry the package name so they cannot clash with other apps' actions. The
     * firmware download and scan actions below are also received by this class's own receiver.
     */
    public final static String ACTION_FIRMWARE_DOWNLOAD_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_SUCCESS";
    public final static String ACTION_FIRMWARE_DOWNLOAD_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_DOWNLOAD_FAIL";
    public final static String ACTION_SYNC_END = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_END";
    public final static String ACTION_DEVICE_NOT_FOUND = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_NOT_FOUND";
    public final static String ACTION_RESEND_IMAGE = MyApplication.PACKAGE_NAME + ".ACTION_RESEND_IMAGE";
    public final static String ACTION_SCAN_TRY_AGAIN = MyApplication.PACKAGE_NAME + ".ACTION_SCAN_TRY_AGAIN";
    public final static String ACTION_SCAN_GIVE_UP = MyApplication.PACKAGE_NAME + ".ACTION_SCAN_GIVE_UP";

    /**
     * Holds the last reason received. A fail broadcast without extras leaves the earlier value in
     * place.
     */
    private int syncFailResion;

    /**
     * Full sync milestones set fixed values: device info 10, personal info 20, alarms 30, sport
     * data 60, sleep data 90, sync success 95. Only ACTION_PROGRESS compares against the current
     * value before writing.
     */
    private int progress = 0;
    private boolean progressChange = false;
    private int progressLevel = 0;

    private long timeStamp = 0;

    /**
     * -1 matches none of the command checks below, so results that depend on the command are
     * ignored until a command is set.
     */
    private int currentCommand = -1;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One else-if chain, so each intent runs at most one branch. An action that matches
            // nothing is dropped.
            final String action = intent.getAction();
            // Forwarded under this class's own action name rather than SyncService's.
            if (action.equals(SyncService.ACTION_RESTART_SEND_OS_IMAGE)) {
                broadcastUpdate(ACTION_RESEND_IMAGE);
            } else if (action.equals(SyncService.ACTION_GATT_CONNECTED)) {
                sendMessageToHandle(2);
            } else if (action.equals(SyncService.ACTION_GATT_CONNECT_TIMEOUT)) {
                sendMessageToHandle(3);
            } else if (action.equals(SyncService.ACTION_GATT_DISCONNECTED)) {
                Log.e(TAG, "disconnect");
                sendMessageToHandle(4);
            } else if (action.equals(SyncService.ACTION_SYNC_SUCCESS)) {
                Bundle mBundle = intent.getExtras();
                // The timestamp is stored before message 6 is queued, so the handler sees the new
                // value.
                timeStamp = mBundle.getLong("timeStamp");
                sendMessageToHandle(6);
                progressLevel = 6;
                progressChange = true;
                progress = 95;
            } else if (action.equals(SyncService.ACTION_SYNC_END)) {
                sendMessageToHandle(33);
            } else if (action.equals(SyncService.ACTION_SYNC_FAIL)) {
                Bundle mBundle = intent.getExtras();
                if (mBundle != null) {
                    syncFailResion = mBundle.getInt("fail_reason");
                    Log.e(TAG, "syncFailResion = " + syncFailResion);
                }
                sendMessageToHandle(7);
            } else if (action.equals(SyncService.ACTION_SET_RTC_SUCCESS)) {
                // nothing to do when the clock was set
            } else if (action.equals(SyncService.ACTION_READ_DEVICE_INFO_SUCCESS)) {
                // The same broadcast means different things by command. Command 0 is a step of a
                // full sync and only advances progress. Commands 1 and 21 end the dialog. Any
                // other command does nothing.
                if (currentCommand == 0) {
                    showBattery();
                    progressLevel = 1;
                    progressChange = true;
                    progress = 10;
                } else if (currentCommand == 1) {
                    sendMessageToHandle(24, getString(R.string.sync_message_read_device_info_complete));
                    broadcastUpdate(SyncManager.ACTION_READ_DEVICE_INFO_SUCCESS);
                    dialogFinishSuccess();
                } else if (currentCommand == 21) {
                    broadcastUpdate(SyncManager.ACTION_READ_OS_BLE_INFO_SUCCESS);
                    dialogFinishSuccess();
                }

            } else if (action.equals(SyncService.ACTION_READ_DEVICE_BLE_VERSION_SUCCESS)) {
                // Only command 16 ends the dialog on this result.
                if (currentCommand == 16) {
                    sendMessageToHandle(24, getString(R.string.sync_message_read_device_info_complete));
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_READ_DEVICE_MODE_SUCCESS)) {
                sendMessageToHandle(24, "读取手环当前模式成功");
                broadcastUpdate(SyncManager.ACTION_READ_DEVICE_MODE_SUCCESS);
                // The message and rebroadcast always go out, but only commands 19 and 23 end the
                // dialog here.
                if (currentCommand == 19
                        || currentCommand == 23) {
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_READ_PERSIONAL_INFO_SUCCESS)) {
                // Same level and value as a personal info write during a full sync, so either
                // result moves the bar to 20.
                progressLevel = 2;
                progressChange = true;
                progress = 20;
            } else if (action.equals(SyncService.ACTION_READ_ALARMS_SUCCESS)) {
                progressLevel = 3;
                progressChange = true;
                progress = 30;
                broadcastUpdate(SyncManager.ACTION_READ_ALARMS_SUCCESS);
            } else if (action.equals(SyncService.ACTION_READ_SPORT_DATA_SUCCESS)) {
                progressLevel = 4;
                progressChange = true;
                progress = 60;
            } else if (action.equals(SyncService.ACTION_READ_SLEEP_DATA_SUCCESS)) {
                progressLevel = 5;
                progressChange = true;
                progress = 90;
            } else if (action.equals(SyncService.ACTION_SET_ALARM_SUCCESS)) {
                sendMessageToHandle(24, getString(R.string.sync_message_set_alarms_complete));
                broadcastUpdate(SyncManager.ACTION_SET_ALARM_SUCCESS);
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_ALARM_FAIL)) {
                sendMessageToHandle(24, getString(R.string.sync_message_set_alarms_fail));
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_PSERSIONAL_INFO_SUCCESS)) {
                // Only command 6 treats this as the end of the operation. Under any other command
                // it is a step of the full sync and sets level 2, progress 20.
                if (currentCommand == 6) {
                    sendMessageToHandle(24, getString(R.string.sync_message_set_persional_info_complete));
                    broadcastUpdate(SyncManager.ACTION_SET_PSERSIONAL_INFO_SUCCESS);
                    dialogFinishSuccess();
                } else {
                    progressLevel = 2;
                    progressChange = true;
                    progress = 20;
                }

            } else if (action.equals(SyncService.ACTION_SET_PSERSIONAL_INFO_FAIL)) {
                sendMessageToHandle(24, getString(R.string.sync_message_set_persional_info_fail));
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_GOAL_SUCCESS)) {
                sendMessageToHandle(24, getString(R.string.sync_message_set_goal_complete));
                // The status text is shown for every command, but only command 9 rebroadcasts and
                // ends the dialog.
                if (currentCommand == 9) {
                    broadcastUpdate(SyncManager.ACTION_SET_GOAL_SUCCESS);
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_SET_GOAL_FAIL)) {
                sendMessageToHandle(24, getString(R.string.sync_message_set_goal_fail));
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(24, "设置屏幕显示方式成功");
                // Success ends the dialog only for command 31. Failure always ends it.
                if (currentCommand == 31) {
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(24, "设置屏幕显示方式失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(24, "设置屏幕滚动显示方式成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(24, "设置屏幕滚动显示方式失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(24, "设置运动模式显示成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(24, "设置运动模式显示失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(24, "设置睡眠模式显示成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(24, "设置睡眠模式显示失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_DEVICE_MODE_SUCCESS)) {
                sendMessageToHandle(24, "切换模式成功");
                broadcastUpdate(SyncManager.ACTION_SET_DEVICE_MODE_SUCCESS);
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_DEVICE_MODE_FAIL)) {
                sendMessageToHandle(24, "切换模式失败");
                broadcastUpdate(SyncManager.ACTION_SET_DEVICE_MODE_FAIL);
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_EMERGENCY_CONTACT_SUCCESS)) {
                sendMessageToHandle(24, "设置紧急联系人成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_EMERGENCY_CONTACT_FAIL)) {
                sendMessageToHandle(24, "设置紧急联系人失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_MSG_CHANGE_SUCCESS)) {
                sendMessageToHandle(24, "设置通知变化成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_MSG_CHANGE_FAIL)) {
                sendMessageToHandle(24, "设置通知变化失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_MSG_CALL_CHANGE_SUCCESS)) {
                sendMessageToHandle(24, "设置短信未接來電变化成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_MSG_CALL_CHANGE_FAIL)) {
                sendMessageToHandle(24, "设置未接來電变化失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_LIGHT_CHANGE_SUCCESS)) {
                sendMessageToHandle(24, "设置屏幕亮度成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_LIGHT_CHANGE_FAIL)) {
                sendMessageToHandle(24, "设置屏幕亮度失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS)) {
                sendMessageToHandle(24, "设置智能亮屏显示成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_FAIL)) {
                sendMessageToHandle(24, "设置智能亮屏显示失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_CAMERA_MODE_SUCCESS)) {
                // Success leaves the dialog open while picture actions arrive. Only a camera mode
                // failure or a picture timeout ends it.
                sendMessageToHandle(24, "设置拍照模式成功");
            } else if (action.equals(SyncService.ACTION_SET_CAMERA_MODE_FAIL)) {
                sendMessageToHandle(24, "设置拍照模式失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_CAMERA_TAKE_PICTURE)) {
                sendMessageToHandle(24, "拍照动作");
            } else if (action.equals(SyncService.ACTION_CAMERA_TAKE_PICTURE_TIMEOUT)) {
                sendMessageToHandle(24, "拍照动作timeout");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_START_CHECK_LOST_PHONE_SUCCESS)) {
                sendMessageToHandle(24, "设置启动手机防丢成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_START_CHECK_LOST_PHONE_FAIL)) {
                sendMessageToHandle(24, "设置启动手机防丢失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_STOP_CHECK_LOST_PHONE_SUCCESS)) {
                sendMessageToHandle(24, "设置停止手机防丢成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_SET_STOP_CHECK_LOST_PHONE_FAIL)) {
                sendMessageToHandle(24, "设置停止手机防丢失败");
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_SET_MSG_FROM_OTHER_APP_SUCCESS)) {
                sendMessageToHandle(24, "设置信息推送成功");
                dialogFinishSuccess();
            } else if (action.equals(SyncService.ACTION_FAST_UPDATE_OS_CHECKSUM)) {
                // nothing to do for the fast update checksum
            } else if (action.equals(SyncService.ACTION_SET_MSG_FROM_OTHER_APP_FAIL)) {
                sendMessageToHandle(24, "设置信息推送失败");
                dialogFinishFail();
            } else if (action.equals(ACTION_FIRMWARE_DOWNLOAD_SUCCESS)) {
                sendMessageToHandle(10);
            } else if (action.equals(ACTION_FIRMWARE_DOWNLOAD_FAIL)) {
                sendMessageToHandle(11);
            } else if (action.equals(SyncService.ACTION_FIRMWARE_SEND_SUCCESS)) {
                sendMessageToHandle(13);
            } else if (action.equals(SyncService.ACTION_FIRMWARE_SEND_BREAK)) {
                sendMessageToHandle(14);
            } else if (action.equals(SyncService.ACTION_FIRMWARE_SEND_FAIL)) {
                sendMessageToHandle(15);
            } else if (action.equals(SyncService.ACTION_UPDATE_SUCCESS)) {
                // Posted directly on mHandler because it needs a delay. Message 17 arrives 30000
                // ms (30 s) after the success broadcast, not at once.
                mHandler.sendEmptyMessageDelayed(17, 30000);
            } else if (action.equals(SyncService.ACTION_UPDATE_FAIL_BATTERY_LOW)) {
                broadcastUpdate(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_UPDATE_FAIL)) {
                sendMessageToHandle(18);
            } else if (action.equals(SyncService.ACTION_PROGRESS)) {
                // Progress only moves forward: with progress at 30, a VALUE of 25 is ignored,
                // while 45 raises it to 45 and is broadcast.
                int newProgress = intent.getExtras().getInt("VALUE");
                if (newProgress > progress) {
                    progressChange = true;
                    progress = newProgress;
                    broadcastProgress(progress);
                }
                Log.e(TAG, "progress = " + progress);
            } else if (action.equals(SyncService.ACTION_DEVICE_NOT_FOUND)) {
                sendMessageToHandle(24, getString(R.string.device_not_found));
                // Rebroadcast under this class's ACTION_DEVICE_NOT_FOUND, not a SyncManager
                // action.
                broadcastUpdate(ACTION_DEVICE_NOT_FOUND);
                dialogFinishFail();

            } else if (action.equals(ACTION_SCAN_TRY_AGAIN)) {
                // A retry starts a new scan directly and does not end the dialog.
                scanDevice();
            } else if (action.equals(ACTION_SCAN_GIVE_UP)) {
                // Message 8 is posted 100 ms later instead of being handled inline.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(8), 100);
            } else if (action.equals(SyncService.ACTION_BONDED_BY_OTHERS)) {
                sendMessageToHandle(24, "该手环已被其它帐号绑定，无法对其操作");
                broadcastUpdate(SyncManager.ACTION_BONDED_BY_OTHERS);
                dialogFinishFail();
            } else if (action.equals(SyncService.ACTION_DEVICE_NOT_BOND)) {
                sendMessageToHandle(24, "您的手环已经恢复出厂设置，请重新绑定再同步");
                broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_BOND);
                dialogFinishFail();
            }
            else if (action.equals(SyncService.ACTION_SET_UID_SUCCESS)) {
                // UID results are acted on only under command 25. Under any other command, both
                // success and failure are ignored.
                if (currentCommand == 25) {
                    sendMessageToHandle(24, "帐户信息写入成功");
                    dialogFinishSuccess();
                }
            } else if (action.equals(SyncService.ACTION_SET_UID_FAIL)) {
                if (currentCommand == 25) {
                    sendMessageToHandle(24, "帐户信息写入失败");
                    dialogFinishFail();
                }
            }

			else if (action.equals(SyncService.ACTION_REMOVE_UID_SUCCESS)) {
				sendMessageToHandle(24, "清除绑定信息成功");
				dialogFinishSuccess();
			} else if (action.equals(SyncService.ACTION_FACTORY_RESET_SUCCESS)) {
				sendMessageToHandle(24, "恢复出厂设置成功");
				dialogFinishSuccess();
			} else if (action.equals(SyncService.ACTION_FACTORY_RESET_FAIL)) {
				sendMessageToHandle(24, "恢复出厂设置成功失败");
				dialogFinishFail();
			} else if (action.equals(SyncService.ACTION_SWITCH_HEART_RATE_SUCCESS)) {
				dialogFinishFail();
			} else if (action.equals(SyncService.ACTION_READ_HEART_RATE_COMPLETE)) {
				refreshHomeUI();
			}
        }

    };

}
