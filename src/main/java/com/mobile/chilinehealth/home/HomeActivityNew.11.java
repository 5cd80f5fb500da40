package com.mobile.chilinehealth.home;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.SyncDialog;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Home screen activity covering day-by-day navigation of the shown data, the calendar picker, and
 * the manual sync button for ring and balance devices.
 */
public class HomeActivityNew extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,IWXAPIEventHandler{


    private TextView mButtonShowCalendarDialog;
    private ImageView mButtonNextDay;
    Date date1;
    DateFormat df;
    private DayDatePickerPopWindow dayPopWindow;
    private ImageView mSyncImage;
    private ProgressBar scanProgress;
    SharedPreferences.Editor time_editor = null;
    SharedPreferences sp = null;

    private Resources resources;
    private final String TAG = HomeActivityNew.class.getSimpleName();
    /**
     * Request codes are distinct so each branch of onActivityResult matches one caller. The
     * branches are tested independently, not as else-if.
     */
    private static int REQUEST_ENABLE_BT = 1;
    private static int REQUEST_SYNC = 2;
    private static int REQUEST_EVALUATE = 4;
    private String ratingStr;
    private int currentOption;
    private long currentTime;
    /**
     * Static and shared by all instances; it is true only while the day with gap 0 is shown.
     */
    public static boolean isRefrsh = true;

    private SharedPreferencesSettings preferencesSettings;
    private Device device;

    private int syncCurrentItem;
    private SyncBackground mSyncBackgroundService;
    private boolean canSync;
    private final ServiceConnection bgSyncServiceConnection;
    private Handler mHandler;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
        if ((requestCode == REQUEST_ENABLE_BT) && (resultCode == RESULT_OK)) {

            // A syncCurrentItem of -1 means no item was chosen, so the background service sync is
            // used instead.
            if (syncCurrentItem != -1) {
                syncByOnePress(syncCurrentItem);

            } else {
                syncInBackground();
            }
        }
        if ((requestCode == REQUEST_EVALUATE) && (resultCode == RESULT_OK)) {
            // Assumes a non-null data Intent whenever the evaluate screen returns RESULT_OK.
            ratingStr = data.getStringExtra("ratingStr");
            showEvaluateThanksDialog();
        }

        if (requestCode == REQUEST_SYNC) {
            if (resultCode == RESULT_OK) {
                int result = data.getIntExtra("result", -1);
                // Results 0, 1 and unlisted values leave canSync unchanged. Result 3, and any
                // result other than RESULT_OK, clear it and post message 14 to mHandler 2000 ms
                // later.
                switch (result) {
                    case 0:

                        break;
                    case 1:

                        break;
                    case 3:
                        canSync = false;
                        Message messageEnable = new Message();
                        messageEnable.what = 14;
                        mHandler.sendMessageDelayed(messageEnable, 2000);
                        break;
                }
            } else {
                canSync = false;
                Message messageEnable = new Message();
                messageEnable.what = 14;
                mHandler.sendMessageDelayed(messageEnable, 2000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from a branch is printed and dropped. Steps already done, such as dimming
        // the window, stay in effect.
        try {
            switch (v.getId()) {
                case R.id.ivIcon:
                    LogUtils.logDebug("BI", "***001MainPage***");
                    new BiRecord(this).addContact("02", "001", null);
                    Intent intent = new Intent();
                    intent.setClass(HomeActivityNew.this, PersonalHomeActivityNew.class);
                    intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
                    startActivity(intent);
                    break;
                case R.id.tv_title:

                    // Opens WXEntryActivity only when a network is connected; otherwise shows the
                    // network warning toast.
                    if (Utils.isNetWorkConnect(HomeActivityNew.this)) {
                        Intent intent2 = new Intent();
                        intent2.setClass(HomeActivityNew.this, WXEntryActivity.class);
                        intent2.putExtra("value", "");
                        intent2.putExtra("type", 2);
                        startActivity(intent2);
                    } else {
                        String networkWarning = resources.getString(R.string.network_warning);
                        Utils.showOwerToast(HomeActivityNew.this, networkWarning);
                    }
                    break;
                case R.id.btnPreDay:
                    if (!ClickUtils.isFastDoubleClick()) {

                        // Called before currentTime changes, so it runs while the previous day is
                        // still in currentTime.
                        doLocalLiteSyncNoRefrsh();
                        // Steps back a fixed 86,400,000 ms (24 h) before reloading data for the
                        // new time.
                        currentTime = currentTime - 86400000L;
                        startGetingThread();
                        // Only gap 0 is handled differently: it hides the next-day arrow and sets
                        // isRefrsh back to true. Gap -1 and every other value keep the arrow
                        // visible and isRefrsh false.
                        int gap = Utils.getDateGap(currentTime);
                        switch (gap) {
                            case -1:
                                isRefrsh = false;
                                mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                mButtonNextDay.setVisibility(View.VISIBLE);
                                break;
                            case 0:
                                isRefrsh = true;
                                mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                mButtonNextDay.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                isRefrsh = false;
                                mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                mButtonNextDay.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    break;
                case R.id.btnNextDay:
                    if (!ClickUtils.isFastDoubleClick()) {

                        doLocalLiteSyncNoRefrsh();
                        int currentGap = Utils.getDateGap(currentTime);
                        // Moves forward only while the gap is below 0, so navigation never passes
                        // the day with gap 0, where the arrow is hidden.
                        if (currentGap < 0) {
                            currentTime = currentTime + 86400000L;
                            startGetingThread();
                            int nextGap = Utils.getDateGap(currentTime);

                            switch (nextGap) {
                                case -1:
                                    isRefrsh = false;
                                    mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                    mButtonNextDay.setVisibility(View.VISIBLE);
                                    break;
                                case 0:
                                    isRefrsh = true;
                                    mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                    mButtonNextDay.setVisibility(View.INVISIBLE);
                                    break;
                                default:
                                    isRefrsh = false;
                                    mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                    mButtonNextDay.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                    break;
                case R.id.tvShowCalendar:
                    saveDataBase();
                    // df must format date1 with year, month and day as the first eight digits,
                    // year first. Any other pattern makes the substring or parse calls throw.
                    int mnyear = Integer.valueOf((df.format(date1).substring(0, 4))).intValue();
                    int mnmonth = Integer.valueOf(df.format(date1).substring(4, 6)).intValue();
                    int mnday = Integer.valueOf(df.format(date1).substring(6, 8)).intValue();
                    String Timestr = mButtonShowCalendarDialog.getText().toString();
                    // The label text must keep the year in characters 0-3, the month in 5-6 and
                    // the day in 8-9. Any other layout throws here and the click ends in the catch
                    // below. The values become zero-based picker indexes: year 1990 gives 90,
                    // month 12 gives 11, day 31 gives 30.
                    int preDayCurrentId1 = Integer.valueOf(Timestr.substring(0, 4).trim()).intValue() - 1900;
                    int preDayCurrentId2 = Integer.valueOf(Timestr.substring(5, 7)).intValue() - 1;
                    int preDayCurrentId3 = Integer.valueOf(Timestr.substring(8, 10)).intValue() - 1;
                    dayPopWindow = new DayDatePickerPopWindow(HomeActivityNew.this,
                            df.format(date1), preDayCurrentId1, preDayCurrentId2,
                            preDayCurrentId3
                    );

                    // Dims the parent activity's window, so this screen must run embedded in a
                    // parent. The dismiss listener below is what restores full opacity.
                    WindowManager.LayoutParams lp = getParent().getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getParent().getWindow().setAttributes(lp);
                    dayPopWindow.showAtLocation(findViewById(R.id.rl_calendar),
                            Gravity.BOTTOM, 0, 0);
                    dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
                    dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        // 添加pop窗口关闭事件
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getParent().getWindow().getAttributes();
                            lp.alpha = 1f;
                            getParent().getWindow().setAttributes(lp);
                        }
                    });

                    break;
                case R.id.button_sync:
                    if (Utils.isVisitor(this)) {
                        Utils.showLoginDialogToVisitor(this);
                    } else {
                        // manual sync
                        MyApplication.IS_AUTO_UPLOAD = true;
                        isHideUploadStateIcon(true);

                        boolean isRingPaired = false;
                        boolean isBalancePaired = false;

                        if (User.getInstance().getRingDevice() != null) {
                            isRingPaired = User.getInstance().getRingDevice().isPaired();
                        }

                        if (User.getInstance().getBalanceDevice() != null) {
                            isBalancePaired = User.getInstance().getBalanceDevice().isPaired();
                        }
                        // The step_on preference defaults to true when it was never set.
                        if (new SharedPreferencesSettings(this).getPreferenceValue("step_on", true)) {
                            doLiteSync();
                        }
                        // With both devices paired, the user picks one in a popup. With only one
                        // paired, the sync broadcast goes out directly.
                        if (isRingPaired && isBalancePaired) {
                            initSyncPopupWindowView();
                        } else if (isRingPaired) {
                            MainActivity.checkDeviceType = 0;
                            // The ring and the type-101 balance require BLE, while type 100 checks
                            // only classic Bluetooth. Command and dev_type go in pairs: ring 0/0,
                            // type 100 2000/100, type 101 1000/101.
                            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                            } else {
                                Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("command", 0);
                                mBundle.putInt("dev_type", 0);
                                syncIntent.putExtras(mBundle);
                                sendBroadcast(syncIntent);
                                scanProgress.setVisibility(View.VISIBLE);
                                mSyncImage.setVisibility(View.GONE);
                                // Times are stored per uid when the broadcast is sent, not when
                                // the sync finishes. They are committed synchronously before the
                                // log line reads one back from sp.
                                time_editor.putLong("Ring1times"+ User.getInstance().getUid(), System.currentTimeMillis());
                                time_editor.putLong("Ring2times"+ User.getInstance().getUid(), System.currentTimeMillis());
                                time_editor.putLong("commontime"+ User.getInstance().getUid(), System.currentTimeMillis());
                                time_editor.commit();
                                LogUtils.logDebug("LMO","存储主页手环同步时间："+sp.getLong("commontime"+ User.getInstance().getUid(),0));
                            }
                        } else if (isBalancePaired) {
                            MainActivity.checkDeviceType = 1;
                            // Falls back to 101 if the balance device is missing. A type other
                            // than 100 or 101 sends nothing and shows no message.
                            int type = 101;
                            if (User.getInstance().getBalanceDevice() != null) {
                                type = User.getInstance().getBalanceDevice().getType();
                            }
                            if (type == 100) {
                                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                                    Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("command", 2000);
                                    mBundle.putInt("dev_type", 100);
                                    syncIntent.putExtras(mBundle);
                                    sendBroadcast(syncIntent);
                                    scanProgress.setVisibility(View.VISIBLE);
                                    mSyncImage.setVisibility(View.GONE);
                                    Log.i("LWS", "HomeActivityNew Onclick：");
                                    time_editor.putLong("BS1times" + User.getInstance().getUid(), System.currentTimeMillis());
                                    time_editor.putLong("commontimeHealth" + User.getInstance().getUid(), System.currentTimeMillis());
                                    time_editor.commit();
                                    LogUtils.logDebug("LMO","存储主页体脂称同步时间："+sp.getLong("commontimeHealth"+ User.getInstance().getUid(),0));
                                }

                            } else if (type == 101) {
                                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                    Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("command", 1000);
                                    mBundle.putInt("dev_type", 101);
                                    syncIntent.putExtras(mBundle);
                                    sendBroadcast(syncIntent);
                                    scanProgress.setVisibility(View.VISIBLE);
                                    mSyncImage.setVisibility(View.GONE);
                                    time_editor.putLong("BS2times" + User.getInstance().getUid(), System.currentTimeMillis());
                                    time_editor.putLong("commontimeHealth" + User.getInstance().getUid(), System.currentTimeMillis());
                                    time_editor.commit();


                                    LogUtils.logDebug("LMO","存储主页体脂称bs02同步时间BS2times："+sp.getLong("BS2times"+ User.getInstance().getUid(),0));
                                    LogUtils.logDebug("LMO","存储主页体脂称同步时间："+sp.getLong("commontimeHealth"+ User.getInstance().getUid(),0));
                                }

                            }

                        }
                        // With nothing paired, only a toast is shown, though the lite sync above
                        // may already have run.
                        if (!isRingPaired && !isBalancePaired) {
                            Utils.showToast(this, getString(R.string.sync_phone_data));
                        }
                    }
                    break;
                case R.id.ivStep:
                    // Opens the step page when step_on is set (default true) or STEP_ISALIVE is
                    // true. Otherwise the dialog is shown, and the return has the same effect as
                    // break.
                    if(new SharedPreferencesSettings(this).getPreferenceValue("step_on", true)|| MyApplication.STEP_ISALIVE) {
                        Intent i = new Intent(HomeActivityNew.this, FullScreenActivity.class);
                        startActivity(i);
                        LogUtils.logDebug("BI", "***003StepPage***");
                        new BiRecord(this).addContact("02", "003", null);
                    }else{
                        showIntoTraceDialog();
                        return;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGetLocationDialog() {
        Utils.showComplexChoiceDialog(
                this,
                null,
                resources.getString(R.string.dialog_title_get_location),
                resources.getString(R.string.dialog_allow),
                resources.getString(R.string.dialog_not_allow),
                new MyDialogClickInterface() {

                    @Override
                    public void onClick() {
                        if (!isUploadLocationSuccess) {
                            new UploadLocationThread().start();
                        }
                        // Stored as agreed whether or not an upload was started or succeeded. The
                        // negative button has no action.
                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
                    }

                },
                null);
    }

    private void syncInBackground() {
        // An empty ring serial opens the pairing dialog instead of binding. Utils.getRingSn() must
        // not return null here.
        if (Utils.getRingSn().isEmpty()) {
            Intent intentpair = new Intent(this, SyncDialog.class);
            Bundle bundle = new Bundle();
            bundle.putInt("command", 0);
            intentpair.putExtras(bundle);
            startActivity(intentpair);
        } else {
            Log.e(TAG,"syncInBackground");
            try{
                Intent bgSyncService = new Intent(this, SyncBackground.class);
                // Bound through the application context, so the binding is not tied to this
                // activity's lifecycle. bgSyncServiceConnection receives the connection.
                getApplicationContext().bindService(bgSyncService, bgSyncServiceConnection, Context.BIND_AUTO_CREATE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Relies on mSyncBackgroundService already being connected. If it is still null, the exception
     * is printed and no command is set.
     */
    private void setSyncCommand() {
        try{
            Intent extrasIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("command", 0);
            extrasIntent.putExtras(bundle);
            mSyncBackgroundService.setCurrentIntent(extrasIntent);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the unknown text for 0, and an empty string when the time is not in the past (gap of
     * 0 or less). Units are truncated: 150,000 ms gives 2 minutes, 5,400,000 ms gives 1 hour, and
     * under a minute gives 0 minutes.
     */
    private String getSyncTimeString(long lastSyncTime) {
        String syncString = "";
        if (lastSyncTime == 0) {
            syncString = getString(R.string.home_menu_sync_text_unknow);
        } else {
            long now = Calendar.getInstance().getTimeInMillis();
            long gap = now - lastSyncTime;
            if (gap > 0 && gap < 3600000) {
                long min = gap / 60000;
                syncString = getString(R.string.home_menu_battery_summary_pre) + min + getString(R.string.home_menu_battery_summary_tail_min);
            } else if (gap >= 3600000 && gap < 86400000) {
                long hour = gap / 3600000;
                syncString = getString(R.string.home_menu_battery_summary_pre) + hour + getString(R.string.home_menu_battery_summary_tail_hour);
            } else if (gap >= 86400000) {
                long day = gap / 86400000;
                syncString = getString(R.string.home_menu_battery_summary_pre) + day + getString(R.string.home_menu_battery_summary_tail_day);
            }
        }
        return syncString;
    }




    public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface;


    /**
     * Reads an application meta-data entry from the manifest. Returns null for a null argument, a
     * missing package, missing meta-data or a missing key. Bundle.getString also gives null when
     * the stored value is not a String.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }

    /**
     * Static, so one successful upload suppresses further uploads for the whole process. It is
     * checked before UploadLocationThread is started.
     */
    public static boolean isUploadLocationSuccess = false;
    /**
     * Runs both bindings off the main thread. Each flag is cleared only when the server returns
     * status "true", so a failed or thrown attempt leaves it set for the next call. A failure in
     * the ring binding does not stop the balance binding.
     */
    private void bindToServer() {
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        if (MyApplication.NeedRebondToServer) {
                            try {
                                BindDevicePost bindDevicePost = new BindDevicePost();
                                // A null ring device throws here and is caught below, leaving
                                // NeedRebondToServer set.
                                Device device = User.getInstance().getRingDevice();
                                bindDevicePost.setDeviceSerialNumber(device.getSn());
                                bindDevicePost.setOsVersion(device.getOsVersion());
                                bindDevicePost.setBleVersion(device.getBleVersion());
                                bindDevicePost.setDeviceType("0");
                                bindDevicePost.setUid(User.getInstance().getUid());
                                BaseReturn mReturn = PYHHttpServerUtils.getBindDevice(bindDevicePost);
                                if (mReturn != null && "true".equals(mReturn.getStatus())) {
                                    MyApplication.NeedRebondToServer = false;
                                    Log.e(TAG, "bond device info to server success");
                                } else {
                                    Log.e(TAG, "bond device info to server fail");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (MyApplication.NeedRebondToServerCheng) {
                            try {
                                // Unlike the ring post, this one carries the MAC address, the user
                                // index, and the device's own type as text.
                                BindDevicePost bindDevicePost = new BindDevicePost(1);
                                bindDevicePost.setBtmac(User.getInstance().getBalanceDevice().getMacAddress());
                                bindDevicePost.setDeviceSerialNumber(User.getInstance().getBalanceDevice().getSn());
                                bindDevicePost.setOsVersion(User.getInstance().getBalanceDevice().getOsVersion());
                                bindDevicePost.setBleVersion(User.getInstance().getBalanceDevice().getBleVersion());
                                bindDevicePost.setDeviceType(String.valueOf(User.getInstance().getBalanceDevice().getType()));
                                bindDevicePost.setBtmac(User.getInstance().getBalanceDevice().getMacAddress());
                                bindDevicePost.setUserIndex(String.valueOf(User.getInstance().getBalanceDevice().getUserIndex()));
                                bindDevicePost.setUid(User.getInstance().getUid());

                                BaseReturn mReturn = PYHHttpServerUtils.getBindChengDevice(bindDevicePost);
                                if (mReturn != null && "true".equals(mReturn.getStatus())) {
                                    MyApplication.NeedRebondToServerCheng = false;
                                    Log.e(TAG, "bond device cheng info to server success");
                                } else {
                                    Log.e(TAG, "bond device cheng info to server fail");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        ).start();
    }


    /**
     * Shows 0 when no ring device is stored. battery_message is filled with the level as its only
     * format argument, so its placeholder must accept an int.
     */
    private void showDialogBattery() {
        int mPowerLevel = 0;
        if (User.getInstance().getRingDevice() != null) {
            mPowerLevel = User.getInstance().getRingDevice().getBattery();
        }

        String batteryString = this.getString(R.string.battery_message);
        batteryString = String.format(batteryString, mPowerLevel);

        Utils.showSingleChoiceDialog(
                this,
                null,
                batteryString,
                this.getString(R.string.dialog_confirm_text)
        );
        currentOption = 0;
    }
}
