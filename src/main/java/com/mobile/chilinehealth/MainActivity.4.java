package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.LostDeviceSevice;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.more.HealthReportDetailActivity;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.more.PreferenceSettingsActivity;
import com.mobile.chilinehealth.more.StepSettingActivity;
import com.mobile.chilinehealth.more.q2.MessageChangeService;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.GpsTranceActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.steps.SyncLite;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements View.OnClickListener, AMapLocationListener {
    public static String INTENT_KEY_TAB = "tab";
    public static String SYNC_BS02_KEY = "sync_bs02";
    public static String EXPERIENCE_BS02_KEY = "experience_bs02";
    public static String GO_TO_HEALTH_INFO_KEY = "go_to_health_info";

    protected static final String TAG = MainActivity.class.getSimpleName();

    private ImageView mImageViewTabHome, mImageViewTabCommunity;

    private LinearLayout.LayoutParams layoutParams;
    /**
     * Main container of MainActivity
     */
    private LinearLayout container;
    private Intent extrasIntent;
    private Intent gpsIntent;
    /**
     * 用于从别的activity跳转过来使得mianactivity显示哪个tab，默认为首页
     */
    private int tab;
    public static List<LatLng> points;

    private Resources resources;
    private SharedPreferencesSettings preferencesSettings;
    private View stepOn;
    //记录时间
    SharedPreferences.Editor time_editor = null;
    SharedPreferences sp = null;
    Intent stepService;

    private boolean isFirstgetCityName;

    private boolean isKilled;
    public static boolean isLaunch = false;

    private int syncIoWay;

    private String bleUpdateTime;
    private String bleVersion;
    private String osUpdateTime;
    private String osVersion;

    /**
     * The action is prefixed with the package name so it does not clash with other apps' actions.
     */
    public static String ACTION_SPORT_SLEEP_DATA_EXCEPTION =
            new StringBuilder(String.valueOf(MyApplication.PACKAGE_NAME)).append(".action_sport_sleep_data_exception")
                    .toString();
    private RelativeLayout mSleepTrackingView;
    private boolean isMemoryClearService;//是否绑定内存清理服务

    private Handler myHandler;
    private final ServiceConnection mServiceConnection;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mReceiverSportSleepDataException;
    private final ServiceConnection mServiceConnectionMemoryClear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("MainActivity登录时间oncreate:" + System.currentTimeMillis());
        Log.e(TAG, "onCreate");
        // User and device data are loaded before any other step, since later code reads the uid
        // and the ring device.
        User.getInstance().loadFromDB();
        User.getInstance().loadDeviceFromDB();
        // Any exception in this block skips the rest of it, but push start, BI uploads and the
        // threads after the block still run.
        try {
            setContentView(R.layout.main_activity);
            boolean synBs02 = false;
            boolean experienceBs02= false;
            boolean goToHealthInfoActivity=false;
            try {
                // The tab defaults to 1, the home tab. Tab 4 and any value other than 1 both open
                // the community tab.
                tab = getIntent().getIntExtra(INTENT_KEY_TAB, 1);
                synBs02 = getIntent().getBooleanExtra(SYNC_BS02_KEY, false);
                experienceBs02 = getIntent().getBooleanExtra(EXPERIENCE_BS02_KEY, false);
                goToHealthInfoActivity = getIntent().getBooleanExtra(GO_TO_HEALTH_INFO_KEY, false);
                LogUtils.logDebug("mainactivity on create() tab:"+tab);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new GetThread().start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                getScreenWidthHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Mode 0 is Context.MODE_PRIVATE. The per-user sync times are stored in this file.
            sp = getSharedPreferences("luo", 0);//应用实例， 保存在本地，key–value对
            time_editor = sp.edit();


            preferencesSettings = new SharedPreferencesSettings(this);
            // isLaunch is static, so it stays true for the process after the first creation.
            isLaunch = true;
            resources = getResources();
            // points is static and is replaced on each creation, dropping points from any earlier
            // instance.
            points = new ArrayList<LatLng>();

            initViews();
            initPointQueue();

            extrasIntent = new Intent();

            // Service binding and starting run off the main thread. The memory clear service binds
            // only if isMemoryClearService is true when the thread runs.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this,
                            LogService.class);
                    bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                    if (isMemoryClearService) {
                        Intent intent_MemoryClear = new Intent(MainActivity.this,
                                MemoryClearService.class);
                        bindService(intent_MemoryClear, mServiceConnectionMemoryClear, Context.BIND_AUTO_CREATE);
                    }
                    Intent msgChangeServiceIntent = new Intent(MainActivity.this,
                            MessageChangeService.class);
                    startService(msgChangeServiceIntent);
                    Intent biAppTimeCount = new Intent(MainActivity.this,
                            BiCountService.class);
                    startService(biAppTimeCount);

                }
            }).start();

            resetTabBackground();

            // This branch and the final else are identical, so only tab 1 differs.
            if (4 == tab) {
                resetTabBackground();

                mImageViewTabCommunity.setBackgroundResource(R.drawable.community_press);
                container.removeAllViews();
                Window w = getLocalActivityManager().startActivity(
                        "four",
                        new Intent(MainActivity.this, CommunityActivityGroup.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                container.addView(w.getDecorView(), layoutParams);

            } else if (1 == tab) {
                Intent intent1 = new Intent(this, HomeActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent1.putExtra(EXPERIENCE_BS02_KEY, experienceBs02);
                intent1.putExtra(GO_TO_HEALTH_INFO_KEY, goToHealthInfoActivity);
                resetTabBackground();
                LogUtils.logDebug("mainactivity on create() start homeactivity");
                mImageViewTabHome.setBackgroundResource(R.drawable.home_press);

                container.removeAllViews();
                Window w = getLocalActivityManager().startActivity("one", intent1);
                container.addView(w.getDecorView(), layoutParams);

                // The cast assumes the activity just started under "one" is now the current one. A
                // ClassCastException here is caught by the outer try, which skips receiver
                // registration and every sync step below.
                HomeActivityNew mActivity = (HomeActivityNew) this.getCurrentActivity();
                mActivity.registerHomeObserver(new MyHomeObserver());
            } else {
                resetTabBackground();

                mImageViewTabCommunity.setBackgroundResource(R.drawable.community_press);
                container.removeAllViews();
                Window w = getLocalActivityManager().startActivity(
                        "four",
                        new Intent(MainActivity.this, CommunityActivityGroup.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                container.addView(w.getDecorView(), layoutParams);
            }

            // The upload and lite syncs run on their own thread because they may block. Their
            // order is upload, step lite sync, then trace lite sync.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    tryToUpLoadData();
                    doLiteSync();
                    doTraceLiteSync();
                    Log.d("LWS", "MainActivity 步数上传...");
                }
            }).start();

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(SyncBackground.ACTION_SYNC_END);
            filter.addAction(SyncBackground.ACTION_SYNC_COMPLETE);
            filter.addAction(SyncManager.ACTION_SYNC_ALL);
            filter.addAction("BTService.action.FAIL");
            filter.addAction(SyncManager.ACTION_READ_OS_BLE_INFO);
            filter.addAction(SyncManager.ACTION_UPDATE_OS_IMAGE);
            filter.addAction(SyncManager.ACTION_UPDATE_BLE_IMAGE);
            filter.addAction(SyncManager.ACTION_UPDATE_OS_BLE_IMAGE);
            filter.addAction(SyncManager.ACTION_READ_DEVICE_INFO);
            filter.addAction(SyncManager.ACTION_READ_DEVICE_MODE);
            filter.addAction(SyncManager.ACTION_READ_DEVICE_MODE_BACKGROUND);
            filter.addAction(SyncManager.ACTION_SET_DEVICE_MODE);
            filter.addAction(SyncManager.ACTION_WRITE_ALARM);
            filter.addAction(SyncManager.ACTION_WRITE_PERSIONAL_INFO);
            filter.addAction(SyncManager.ACTION_WRITE_GOAL);
            filter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
            filter.addAction(SyncManager.ACTION_SET_GOAL_SUCCESS);
            filter.addAction(SyncManager.ACTION_UPDATE_IMAGE_VERSION);//更新新的image时写入版本
            filter.addAction(SyncServicebs02.ACTION_UPDATE_BS02_IMAGE_SUCCESS);
            filter.addAction(SyncManager.ACTION_USER_AGREE_ENABLE_BT);
            filter.addAction(SyncManager.ACTION_USER_REFUSE_ENABLE_BT);
            filter.addAction(SyncLite.ACTION_LITE_STORE_JSON_SUCCESS);
            filter.addAction(SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE);
            filter.addAction(SyncManager.ACTION_WRITE_SCREEN_SHOW_TYP);
            filter.addAction(SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS);
            filter.addAction(SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS);
            filter.addAction(SyncService.ACTION_SET_LIGHT_CHANGE_SUCCESS);
            filter.addAction(SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS);
            filter.addAction(SyncService.ACTION_SET_EMERGENCY_CONTACT_SUCCESS);
            filter.addAction(SyncService.ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS);
            filter.addAction(SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_SUCCESS);
            filter.addAction(SyncService.ACTION_SET_START_CHECK_LOST_PHONE_SUCCESS);
            filter.addAction(SyncService.ACTION_SET_STOP_CHECK_LOST_PHONE_SUCCESS);

            filter.addAction(SyncService.ACTION_FACTORY_RESET_SUCCESS);

            filter.addAction(SyncManager.ACTION_WRITE_SLEEP_MODE_SHOW_TYPE);
            filter.addAction(SyncManager.ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE);
            filter.addAction(SyncManager.ACTION_WRITE_EMERGENCY_CONTACT);
            filter.addAction(SyncManager.ACTION_WRITE_MSG_CHANGE);
            filter.addAction(SyncManager.ACTION_WRITE_MSG_CALL_CHANGE);
            filter.addAction(SyncManager.ACTION_WRITE_LIGHT_CHANGE);
            filter.addAction(SyncManager.ACTION_WRITE_SCREEN_ROLLTITLES_SHOW);
            filter.addAction(SyncManager.ACTION_WRITE_CAMERA_MODE);
            filter.addAction(SyncManager.ACTION_DEVICE_NOT_TARGET);
            filter.addAction(SyncService.ACTION_SYNC_FAIL);
            filter.addAction(SyncBackground.GET_HOME_ACTIVITY);
            filter.addAction(SyncManager.ACTION_START_CHECK_PHONE);
            filter.addAction(SyncManager.ACTION_STOP_CHECK_PHONE);
            filter.addAction(SyncManager.ACTION_START_CHECK_DEVICE);
            filter.addAction(SyncManager.ACTION_STOP_CHECK_DEVICE);
            filter.addAction(SyncManager.ACTION_WRITE_INCOMING_CALL);
            filter.addAction(SyncManager.ACTION_WRITE_INCOMING_CALL_STOP);
            filter.addAction(SyncManager.ACTION_WRITE_INCOMING_MSG_FROM_OTHER_APP);
            filter.addAction(FullScreenActivity.CALL_MAINACTIVITY_INITMAPLOCATION);
            filter.addAction(FullScreenActivity.RECOVERY_MAINACTIVITY_LOCATIONMANAGERPROXY);
            filter.addAction(FullScreenActivity.CALL_MAINACTIVITY_INITMAPLOCATION_GOOGLE);
            filter.addAction(FullScreenActivity.ACTION_EXIT_STEP_GOOGLE);
            filter.addAction(FullScreenActivity.ACTION_EXIT_STEP_GAODE);
            filter.addAction(MoreActivityNew.UNREAD_MESSAGE_TO_MAINACTIVITY);
            filter.addAction(SyncManager.ACTION__PAIR_CHENG_BS02);
            filter.addAction(StepSettingActivity.ACTION_STEP_ON);
            filter.addAction(SyncManager.ACTION_SET_CURRENT_USER_BS02);
            filter.addAction(SyncManager.ACTION_START_PUBLIC_MODE_BS02);
            filter.addAction(StepSettingActivity.ACTION_STEP_OFF);
            filter.addAction(LostDeviceSevice.LOST_DEVICE_ACTION);
            filter.addAction(HealthReportDetailActivity.ACTION_GOTO_RUNHOME);
            filter.addAction(MoreActivityNew.ACTION_LOGOUT_SAVE);
            filter.addAction("action_switch_hreat_rate");//同步心率
            filter.addAction(SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE_PLUS);

            filter.addAction(SyncManager.ACTION_WRITE_SLEEP_MODE_SHOW_TYPE_PLUS);
            // One receiver handles every action added above. Actions not listed here never reach
            // it.
            registerReceiver(mReceiver, filter);
            registerDynamicReceiver();

            // The location setup broadcast goes out only when online and isKilled is false.
            // Otherwise isKilled is cleared, so it suppresses the request for at most one
            // creation.
            if (Utils.isNetWorkConnect(this) && !isKilled) {
                isFirstgetCityName = true;
                Intent intentService = new Intent(
                        FullScreenActivity.CALL_MAINACTIVITY_INITMAPLOCATION);
                sendBroadcast(intentService);
            } else {
                isKilled = false;
            }

            new UploadClientDeviceInfoThread().start();

            // syncIoWay defaults to 0 when the preference is unset.
            syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
                    0);
            osUpdateTime = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_TIME, "");
            osVersion = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_VERSION, "");
            // An empty string means no OS update time is stored, so nothing is uploaded.
            if (osUpdateTime != null && !osUpdateTime.equals("")) {
                tryTouploadOsUpdateTime(osUpdateTime, osVersion);
            }

            bleUpdateTime = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_TIME, "");
            bleVersion = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_VERSION, "");
            // The same rule applies to the BLE update time: an empty value skips the upload.
            if (bleUpdateTime != null && !bleUpdateTime.equals("")) {
                tryTouploadBleUpdateTime(bleUpdateTime, bleVersion);
            }

            // syncRate defaults to 0 when unset, which only syncs on the first sync.
            int syncRate = new SharedPreferencesSettings(this).getPreferenceValue(
                    PreferenceSettingsActivity.Preference_Key_Sync_Rate, 0);
            Log.e(TAG, "syncRate = " + syncRate);
            LogUtils.logDebug("******need sync="+MyApplication.NEED_SYNC);
            String ringSn = Utils.getRingSn();
            // Precedence matters here. The ring serial must be non-empty. Then either BLE is
            // supported and syncIoWay is 0, or syncIoWay is 1, where the BLE feature check is
            // skipped.
            if (!ringSn.isEmpty() && ((getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && syncIoWay == 0) || syncIoWay == 1)) {
                // A full sync runs when this is the first sync and syncRate is 0, when syncRate is
                // 1, or when MyApplication.NEED_SYNC is set. Otherwise only the device mode is
                // read in the background.
                if ((isTheFirstSync() && syncRate == 0) || syncRate == 1||MyApplication.NEED_SYNC) {
                    // All three timestamps get the same value and are keyed by uid, so each user
                    // keeps separate sync times.
                    time_editor.putLong("Ring1times" + User.getInstance().getUid(), System.currentTimeMillis());//记录开启app开启同步的时间
                    time_editor.putLong("Ring2times" + User.getInstance().getUid(), System.currentTimeMillis());//记录开启app开启同步的时间
                    time_editor.putLong("commontime" + User.getInstance().getUid(), System.currentTimeMillis());//记录开启app开启同步的时间
                    // commit() writes synchronously, so the times are stored before the sync
                    // broadcast below is sent.
                    time_editor.commit();
                    LogUtils.logDebug("LMO", "存储主页手环同步时间：" + sp.getLong("commontime" + User.getInstance().getUid(), 0));
                    // Clearing the flag makes a forced sync happen once, not on every later
                    // creation.
                    MyApplication.NEED_SYNC = false;
                    Intent intentSync = new Intent(SyncManager.ACTION_SYNC_ALL);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("command", 0);
                    intentSync.putExtras(mBundle);
                    sendBroadcast(intentSync);
                } else {
                    Intent intentSync = new Intent(SyncManager.ACTION_READ_DEVICE_MODE_BACKGROUND);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("command", 23);
                    intentSync.putExtras(mBundle);
                    sendBroadcast(intentSync);
                }
                // Message 7 is posted after 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes. It is
                // scheduled in both branches above.
                myHandler.sendEmptyMessageDelayed(7, 15 * 60 * 1000);
                checkLostPhone();
            }

            // This runs on its own, even when the ring sync above was skipped. It sends command
            // 1000 with dev_type 2.
            if (synBs02) {
                Intent intentSync = new Intent(SyncManager.ACTION_SYNC_ALL);
                Bundle mBundle = new Bundle();
                mBundle.putInt("command", 1000);
                mBundle.putInt("dev_type", 2);
                intentSync.putExtras(mBundle);
                sendBroadcast(intentSync);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The push api key meta-data name is chosen by environment: dev, test, or release.
        try {
            if (Env.isDevelop()) {
                PushManager.startWork(getApplicationContext(),
                        0,
                        HomeActivityNew.getMetaValue(this, "api_key_dev"));
            } else if (Env.isTest()) {
                PushManager.startWork(getApplicationContext(),
                        0,
                        HomeActivityNew.getMetaValue(this, "api_key_test"));
            } else {
                PushManager.startWork(getApplicationContext(),
                        0,
                        HomeActivityNew.getMetaValue(this, "api_key"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadBiStack1(this);
        uploadBiStack2(this);
        uploadBiStack3(this);
        uploadBiStack4(this);
        GetUserInfoThread t = new GetUserInfoThread();
        t.start();
        UploadVersionUpdateThread uploadVersionUpdateThread = new UploadVersionUpdateThread();
        uploadVersionUpdateThread.start();

        new UploadCountryCodeThread(this).start();

        new AppVersionUpdateThread(this).start();

        // This is registered outside the main try, so the data exception receiver exists even if
        // the setup above failed.
        try{
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SPORT_SLEEP_DATA_EXCEPTION);
            registerReceiver(mReceiverSportSleepDataException,filter);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The flag defaults to true, so this block runs only on first launch. It is set false
        // before the mode is chosen.
        if (new SharedPreferencesSettings(this).getPreferenceValue("change_mode", true))//首次安装打开app,设置默认的模式
        {
            new SharedPreferencesSettings(this).setPreferenceValue("change_mode", false);
            //中国及谷歌不可用模式显示国内模式
            if (Utils.isZh()) {
                new SharedPreferencesSettings(this).setPreferenceValue("map_mode", 1);
            } else {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                    new SharedPreferencesSettings(this).setPreferenceValue("map_mode", 1);
                } else {
                    new SharedPreferencesSettings(this).setPreferenceValue("map_mode", 0);
                }
            }
        }
        //打开app是否弹出开启计步的引导页
        if (!new SharedPreferencesSettings(this).getPreferenceValue("step_on", true)) {
            stepOn.setVisibility(View.VISIBLE);
        } else {
            stepOn.setVisibility(View.GONE);
            showMUIGuideDialog();
            stepService = new Intent(this, StepService.class);
            startService(stepService);
        }

        //是否弹出要求用户选择睡眠模式对话框
        if (judgeNeedPopupSleepTrackingDialog()) {
            mSleepTrackingView.setVisibility(View.VISIBLE);
        } else {
            mSleepTrackingView.setVisibility(View.GONE);
        }

        //防丢
        Intent lostService = new Intent(this, LostDeviceSevice.class);
        stopService(lostService);
        if (User.getInstance().getRingDevice() != null && User.getInstance().getRingDevice().isPaired()) {
            new GetLostDeviceSettingThread().start();
        }

        gpsIntent = new Intent(this, GpsTranceActivity.class);
    }


    /**
     * Fetches the unread push message count and posts it to the handler as message 10.
     */
    private class GetThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                UserAccount userAccount = new UserAccount(MainActivity.this);
                userAccount.getAccount();
                // The uid is already copied into mUid, so the account store is closed before the
                // network call.
                userAccount.close();
                GetUnreadPushMessagePost pushMessagePost = new GetUnreadPushMessagePost();
                pushMessagePost.setUid(userAccount.mUid);
                GetUnreadPushMessageReturn pushMessageReturn = PYHHttpServerUtils.getUnreadPushMessage(pushMessagePost);
                // Message 10 carries the unread count on status "true" and the error code
                // otherwise. The handler gets both in msg.obj and cannot tell them apart by what
                // alone.
                if ("true".equals(pushMessageReturn.getStatus())) {
                    String unreadMsgCount = pushMessageReturn.getUnReadCount();
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = unreadMsgCount;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = pushMessageReturn.getCode();
                    myHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
