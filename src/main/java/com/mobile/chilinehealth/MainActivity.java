/*
 * Runs the app's main screen: a bottom bar of five tabs, each starting a child activity through
 * the local activity manager and placing its window in one container. A large broadcast receiver
 * turns device-command broadcasts into a FIFO queue that PenddingThread works through one at a
 * time. For each command it sets extrasIntent, calls tryToSync and binds the sync service that
 * matches the device type; onServiceConnected hands over the intent, and a sync-end or failure
 * broadcast sets pendIntentComplete so the next command may start. While a step session runs,
 * AMap, GPS and network location callbacks filter fixes into the static points list and
 * mPointQueue. Many short-lived threads upload files, tracks, settings and versions and report
 * back through myHandler or broadcasts.
 */
package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.LostDeviceSevice;
import com.mobile.chilinehealth.ble.MyBtManager;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncBackgroundCheng;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.ble.bs02.SyncBackgroundbs02;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.DeviceAlarm;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.friend.FriendActivity;
import com.mobile.chilinehealth.friend.FriendActivityGroup;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BBSLoginPost;
import com.mobile.chilinehealth.http.model.BBSLoginReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.DailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetDeviceInfoPost;
import com.mobile.chilinehealth.http.model.GetDeviceInfoReturn;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.http.model.GetLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.GetVersionUpdatePost;
import com.mobile.chilinehealth.http.model.NewSyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UploadClientDeviceInfoPost;
import com.mobile.chilinehealth.http.model.UploadEmergencyContactPost;
import com.mobile.chilinehealth.http.model.UploadFactoryResetPost;
import com.mobile.chilinehealth.http.model.UploadLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.UploadScreenLightPost;
import com.mobile.chilinehealth.http.model.UploadScreenLightupShowTypePost;
import com.mobile.chilinehealth.http.model.UploadScreenShowTypePost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.http.model.UploadSleepModeShowTypePost;
import com.mobile.chilinehealth.http.model.UploadSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.UploadTrancePost;
import com.mobile.chilinehealth.http.model.UploadVersionUpdatePost;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.model.GetActivityLinkPost;
import com.mobile.chilinehealth.model.GetActivityLinkReturn;
import com.mobile.chilinehealth.model.InventFriendInfo;
import com.mobile.chilinehealth.model.LostphoneSettingReturn;
import com.mobile.chilinehealth.model.PointDouble;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.model.StepPointInfo;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.more.AboutUsActivity;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.more.HealthReportDetailActivity;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.more.MyBlanceActivity;
import com.mobile.chilinehealth.more.PreferenceSettingsActivity;
import com.mobile.chilinehealth.more.SleepTimeSetActivityNew;
import com.mobile.chilinehealth.more.StepSettingActivity;
import com.mobile.chilinehealth.more.q2.MessageChangeService;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.GpsTranceActivity;
import com.mobile.chilinehealth.steps.MiUiGuideActivity;
import com.mobile.chilinehealth.steps.ModifyOffset;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.steps.SyncLite;
import com.mobile.chilinehealth.steps.SyncTraceLite;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.sync.SyncUtils;
import com.mobile.chilinehealth.tablelap.TableLapBusiness;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.thread.Task;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.Health;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.StringUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint stops flagging newer-API calls in this whole class, so any such call needs its own runtime
 * version check.
 *
 * Hosts the home and community tabs and routes device sync, step tracking and location broadcasts.
 * Device command broadcasts are serialised through mPendingQueue.
 *
 * Tab host that embeds five child activities into the container. It also sends the sync, battery
 * and lost-phone broadcasts.
 *
 * Tab host activity that also binds the device sync service matching the incoming device type and
 * uploads pending sport and sleep files for the current user.
 *
 * Hosts the main screen and runs background threads that push device info, app version, stored
 * tracks and QT2 settings to the server.
 * @ClassName MainActivity
 * @Description 主界面Activity
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements View.OnClickListener, AMapLocationListener {

    /**
     * Static handle to the main layout, looked up and made visible in initViews; because it is
     * static, any class can reach it while this activity is alive.
     */
    public static LinearLayout llMain;
    /**
     * Intent extra keys read in onCreate. INTENT_KEY_TAB picks the first tab (default 1 there and
     * in onNewIntent). SYNC_BS02_KEY makes onCreate send a command-1000 sync with dev_type 2. The
     * other two keys are copied onto the HomeActivityNew intent when tab 1 opens.
     */
    public static String INTENT_KEY_TAB = "tab";
    public static String SYNC_BS02_KEY = "sync_bs02";
    public static String EXPERIENCE_BS02_KEY = "experience_bs02";
    public static String GO_TO_HEALTH_INFO_KEY = "go_to_health_info";
    public static final int RETURN_BACK_USERHASPASSWORD = 50;
    /**
     * Show toast messages.
     */
    private static final int SHOW_TOAST_MESSAGE = 4;
    /**
     * Message codes for myHandler, which the worker threads use to reach the main thread. The
     * switch in handleMessage handles each code it knows; any other code falls to its empty
     * default branch.
     */
    private static final int CONNECTION_ERROR = 5;
    private static final int UPDATE_GOAL_SETTING_SUCESS = 6;
    private static final int MESSAGE_UPDATE_BATTERY = 7;
    private static final int CHECK_LOST_PHONE = 8;
    private static final int EXIT_APP_BROADCAST = 9;
    private static final int SHOW_UNREAD_MSG = 10;
    private static final int MESSAGE_GET_LOST_DEVICE_SETTING = 11;
    private static final int EXIT_STEP_CLOSE_BROADCAST = 12;
    private static final int PHONE_STEP_DATA_UPLOAD_SUCCESS = 13;
    private static final int GET_WEI_XIN_ACCESS_TOKEN_FAIL = 14;
    private static final int GET_WEI_XIN_QR_CODE_SUCCESS = 15;
    private static final int GET_WEI_XIN_QR_CODE_FAIL = 16;
    private static final int GET_MAIKESHI_ACTIVITY_INFO_FAIL = 17;
    private static final int GET_WEI_XIN_ACCESS_TOKEN_SUCCESS = 18;

    /**
     * Broadcast whenever an upload reply has code 0721 for at least one file.
     * mReceiverSportSleepDataException, registered in onCreate, answers it with a dialog.
     */
    public static String ACTION_SPORT_SLEEP_DATA_EXCEPTION =
            new StringBuilder(String.valueOf(MyApplication.PACKAGE_NAME)).append(".action_sport_sleep_data_exception")
                    .toString();
    /**
     * Static guard that lets only one data-exception dialog exist at a time. It is set after the
     * dialog is shown and cleared by either of its buttons.
     */
    public static boolean isDataExceptionDialogShow = false;
    /**
     * 退出app广播
     */
    public static String ACTION_EXTI_APP = MyApplication.PACKAGE_NAME + ".action_exit_app";
    /**
     * Sent when the user taps the step-on banner (tvStepOn), right after the step_on and
     * notification preferences are set to true.
     */
    public static String ACTION_STEP_TURN_ON = MyApplication.PACKAGE_NAME + ".action_step_turn_on";
	/**
	 * Sent before the trend, friend or community tab replaces the current child, and before the
	 * health-report path opens the community tab.
	 */
	public static String ACTION_STEP_QIEHUAN = MyApplication.PACKAGE_NAME
			+ ".action_step_qiehuan";
    public static String ACTION_STEP_START = MyApplication.PACKAGE_NAME + ".action_step_start";
    public static String FIRST_GETIN_CLUB = MyApplication.PACKAGE_NAME + ".first_getin_club";
	
    // 当前location下经纬度的值
	/**
     * 高德经纬度、经纬度
     */
    public static LatLng mLatLng = new LatLng(0,0);
    public static boolean firstGetMap = true;
    public static boolean firstGetMap1 = true;
    

    //开始跑步前，当前的位置
    public static LatLng beforeStartPoint;
    /**
     * Track points of the current step session, in arrival order, created empty in onCreate. Each
     * location callback appends a candidate, compares it with the previous entry and removes it
     * again if it fails, so between callbacks the list holds only accepted points.
     */
    public static List<LatLng> points;
    public static CountDownLatch latch;
    public static boolean BIlatchFlag = false;
    //是否开始运动
    public static boolean IfOrNotStartStep = false;
    //当前步数
    public static int stepCurrentNum = 0;
    public static boolean isBeforeStartExitLine = true;
    /**
     * True from onCreate until onDestroy. It is static so other classes can ask whether the main
     * screen is up.
     */
    public static boolean isLaunch = false;
    //坐标点队列，用于上传
    public static Queue<PointToServer> mPointQueue;
    //获取记录区间的城市名称
    public static String mCityName;

	/**
	 * Chooses the text in showBatteryTooLowDialog: 0 selects the ring message and any other value
	 * the BS02 message. This class only reads it.
	 */
	public static int checkDeviceType = 0;
	/**
	 * Also cleared in onActivityResult for request 74565, whatever the result code.
	 */
	private static boolean isShowWarning = false;		// 是否正在显示判断是否今日设备有同步数据的提示框
    protected static final String TAG = MainActivity.class.getSimpleName();
    //记录时间
    SharedPreferences.Editor time_editor = null;
    /**
     * Preferences file opened in onCreate. time_editor writes the Ring1times, Ring2times and
     * commontime stamps into it, each key suffixed with the user id.
     */
    SharedPreferences sp = null;
    /**
     * Last point built by AddPointToQueue. Each call reassigns it, so it only ever names the
     * newest queued point.
     */
    PointToServer p;
    /**
     * StepService intent kept so that EXIT_STEP_CLOSE_BROADCAST and ACTION_STEP_OFF can stop the
     * same service. It stays null until onCreate, the tvStepOn tap or ACTION_STEP_ON starts the
     * service.
     */
    Intent stepService;
	private final boolean DEBUG = true;
    /**
     * Bottom menu
     */
    private LinearLayout llTabHome, llTabTrack, llTabFriend, llTabCommunity, llTabMe;
    private TextView tvTabHome, tvTabTrack, tvTabFriend, tvTabCommunity, tvTabMe;
    private ImageView mImageViewTabHome, mImageViewTabTrend, mImageViewTabFriend,
            mImageViewTabCommunity, mImageViewTabMore;

	/**
	 * 控制好友是否可以被选中
	 */
	// 是否可以点击
	private boolean setFriendClickAble = true;
	/**
	 * 控制社区是否可以呗选中
	 */
	private boolean setCommunityClickAble = true;
    /**
     * Main container of MainActivity
     */
    private LinearLayout container;
    private PopupWindow mPopupWindowSort;
    private ImageView ivClose;
    /**
     * Fill-parent parameters applied to each tab's decor view when it is added to container.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Pending firmware update reports, read from preferences in onCreate. A non-empty stored time
     * makes onCreate retry that report through tryTouploadOsUpdateTime or
     * tryTouploadBleUpdateTime.
     */
    private String osVersion;
    private String osUpdateTime;
    private String bleVersion;
    private String bleUpdateTime;
    /**
     * Default-file settings used by the version upload threads to read the login time and the app
     * update records. onCreate creates it before it starts those uploads.
     */
    private SharedPreferencesSettings preferencesSettings;
    private Resources resources;

	/**
	 * Request codes for startActivityForResult. REQUEST_ENABLE_BT_MAIN (2) is used for the
	 * enable-Bluetooth prompt. onActivityResult compares against the literals 1, 2 and 74565,
	 * which is the decimal value of REQUEST_ENABLE_BT_LOSt (0x12345).
	 */
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_ENABLE_BT_MAIN = 2;

	private final int REQUEST_ENABLE_BT_LOSt = 0x12345;

	//是否是第一次获取城市名称
	private boolean isFirstgetCityName = false;
	//获取城市名称次数
	private int getCityNameTimes = 0;

	/**
	 * Set to true by stopNetworkListener once the first GPS fix has removed networkListener. When
	 * GPS reports OUT_OF_SERVICE, network updates are registered again and the flag is cleared, so
	 * the next GPS fix removes them once more.
	 */
	public boolean isRemove = false;
    private RelativeLayout mSleepTrackingView;
    private ImageView mCloseSleepTrackingView;
    private TextView mOpenSleepTrackingView;
    private View stepOn;
    private TextView tvStepOn;
    /**
     * Best fix so far, judged by isBetterLocation. Both platform listeners share it, so a good GPS
     * fix can make a later network fix look worse and be skipped.
     */
    private Location currentBestLocation;

	private StepPointInfo stepPoint = new StepPointInfo();
    private static final int TWO_MINUTES = 1000 * 60 * 2;
	//坐标时间
	private String pointStartTime = "", pointEndTime = "", pointTime = "";
	/**
	 * 是否是第一个坐标点，考虑是否是第一次启动定位或者是用户再次返回到跑步界面
	 */
	private boolean firstPoint = true;

	private int testint = 1;
	//前一点的步数
	private int stepLastNum = 0;
	//进程是否被杀死
	private boolean isKilled = false;
	
	/**
	 * Set from the command extra by each set*Command method when a sync service connects.
	 * ACTION_SYNC_END resets it to -1 only for the sync-type commands 0, 19, 23, 1000 and 2000.
	 */
	private int currentCommand = -1; // 当前正在执行的指令

	// 循环 ble 或 otg 同步
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;
	// 目标睡眠时间
	private int mSetTargetSleepTime = 8 * 60 * 60 * 1000;
	// 目标步行量
	private int mSetTargetStepValue = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
	// 目标体重
	private int mSetTargetWeightValue = 50;
	/**
	 * Last values received with the device write broadcasts. The matching upload thread reads the
	 * field when it runs, so a second write broadcast that arrives before the upload replaces the
	 * value that gets sent.
	 */
	private String mSetSleepModeShowType = "00000";
	private String mSetSportModeShowType = "0000010";
	private String mSetScreenLight = "00";
	private String mSetScreenLightup = "00";
	//紧急联系人
	private String mSetEmergencyName = "";
	//紧急联系人电话
	private String mSetEmergencyPhone = "";
	/**
	 * mSetLostPhone becomes "1" on ACTION_START_CHECK_PHONE and "0" on ACTION_STOP_CHECK_PHONE.
	 * uploadLostPhoneSettingThread sends whichever value is current.
	 */
	private String mSetScreenShowType = "000";
	private String mSetScreenRollTitlesType = "00";
	private String mSetLostPhone = "0";
	/**
	 * True while upLoadToServer's thread is working. The connectivity branch of mReceiver and
	 * tryToUpLoadData check it before starting another upload.
	 */
	private boolean uploadDataThreadRunning = false;
	/**
	 * Guard for upLiteLoadToServer and upLiteLoadToServerNew. While it is set, a new request is
	 * refused and ACITON_UPLOAD_FAIL is broadcast instead.
	 */
	private boolean uoloadMobileThreadRuning = false;
	// Start times of stored tracks whose upload is still in progress.
	private final Set<Long> mUploadingTraces = Collections.synchronizedSet(new HashSet<Long>());

	/**
	 * FIFO of command intents waiting for the device. addPendingIntent adds to it on the main
	 * thread and PenddingThread takes from it on its own thread.
	 */
	private Queue<Intent> mPendingQueue = new LinkedList<Intent>();
	/**
	 * True while a PenddingThread is alive. addPendingIntent starts a new worker only when this is
	 * false, and the worker clears it just before it ends.
	 */
	private boolean pendingThreadRuning = false;
	// 接受是否同步Intent ，初始值为false
	private boolean pendIntentComplete = false;
    /**
     * Partial wake lock taken when a start-check-phone command is queued. It is kept until a
     * stop-check-phone command can be queued, which releases it and sets the field back to null.
     */
    private PowerManager.WakeLock wakeLock;
	/**
	 * Refilled by updateGpsStatus on every satellite-status event with every satellite the status
	 * reports, whether or not it was used in the fix.
	 */
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	/**
	 * Number of satellites used in the fix, as last counted by updateGpsStatus. GPS-listener and
	 * AMap points need at least 3. Because it starts at 0, every such point is rejected until a
	 * satellite-status event raises it.
	 */
	private int mGpsStelliteNum = 0;
	/**
	 * 用于从别的activity跳转过来使得mianactivity显示哪个tab，默认为首页
	 */
	// MainActivity打开页 1为HomeActivity 2 为趋势
	private int tab = 4;
	//是否绑定内存清理服务
	private boolean isMemoryClearService = true;

	/**
	 * Receives CONNECTION_ERROR on a connection failure, and SHOW_TOAST_MESSAGE with an error text
	 * in obj for any other failure.
	 */
	// 从独立的线程中发送消息过来
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private Handler myHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(android.os.Message msg) {
			// This handler is created in a field initialiser on the main thread, so handleMessage
			// runs there. Worker threads post here to show toasts and send broadcasts.
			switch (msg.what) {
			// obj must hold the text to show. The try keeps a missing or failing message from
			// crashing the main thread.
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(MainActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(MainActivity.this,
						resources.getString(R.string.connection_error));
				break;
			// Sent after GoalSettingThread has stored the new goals locally, so
			// GoalSettingsActivity can refresh.
			case UPDATE_GOAL_SETTING_SUCESS:
				try {
					Intent activityIntent = new Intent();
					activityIntent
							.setAction(GoalSettingsActivity.Update_goal_setting);
					sendBroadcast(activityIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_MAIKESHI_ACTIVITY_INFO_FAIL:
				if (DEBUG)
					LogUtils.logDebug("ZBL",
							"network broadcast get maikeshi activity info fail");
				break;
			// The 15-minute battery poll runs only on phones with the BLE feature.
			// tryToUpdateBattery posts the next poll itself.
			case MESSAGE_UPDATE_BATTERY:
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					tryToUpdateBattery();
				}
				break;
			// Posted 45 s after each ACTION_START_CHECK_PHONE. checkLostPhone may broadcast that
			// action again, which posts another CHECK_LOST_PHONE, so while the warning stays
			// enabled over BLE the check repeats about every 45 s.
			case CHECK_LOST_PHONE:
				checkLostPhone();
				break;
			// Posted 2000 ms after the user confirms exit or force-finish; the exit broadcast is
			// sent from here on the main thread.
			case EXIT_APP_BROADCAST:
				sendBroadcast(new Intent(ACTION_EXTI_APP));
				break;
			// obj carries either the unread count or an error code from GetThread. The badge is
			// shown for any value except "0" and "0652"; this branch never hides it. The value is
			// also stored in MyApplication.unReadMessage.
			case SHOW_UNREAD_MSG:
				String indicator = msg.obj.toString();
				if (indicator != null) {
					MyApplication.unReadMessage = indicator;
					if (!indicator.equals("0") && !indicator.equals("0652")) {
						ShowUnReadMessageIcon(true);
					}
				}
				break;
			// Stops StepService when it was started from here, then broadcasts the exit action as
			// EXIT_APP_BROADCAST does.
			case EXIT_STEP_CLOSE_BROADCAST:
				if(stepService!=null){
					stopService(stepService);
				}
				sendBroadcast(new Intent(ACTION_EXTI_APP));
				break;
			// Posted by GetLostDeviceSettingThread once its request ends. LostDeviceSevice starts
			// only if the per-user "lostDevice" file has the warning enabled, a value that thread
			// may just have written.
			case MESSAGE_GET_LOST_DEVICE_SETTING:
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					String lostPhonePreferenceName = "lostDevice"
							+ User.getInstance().getUid();
					final SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
							MainActivity.this, lostPhonePreferenceName);

					boolean enableCheckDevice = sharePreferenct
							.getPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE,
									false);

					if (enableCheckDevice) {
						Intent intent = new Intent(MainActivity.this,
								LostDeviceSevice.class);
						startService(intent);
					}
				}
				break;
			// The toast appears only for an automatic upload. IS_AUTO_UPLOAD is then cleared, so
			// the next upload starts unflagged unless something sets it again.
			case PHONE_STEP_DATA_UPLOAD_SUCCESS:
				if (MyApplication.IS_AUTO_UPLOAD) {
					Utils.showToast(MainActivity.this,
							getString(R.string.sync_phone_data));
				}
				MyApplication.IS_AUTO_UPLOAD = false;
				break;

			default:
				break;
			}
		}
	};
    /**
     * Bound sync services. Each is non-null only from its onServiceConnected until it is unbound
     * in the ACTION_SYNC_END branch, in startBackgroundService before a new bind, or in onDestroy.
     */
    private SyncBackground mSyncBackgroundService;
    private SyncBackgroundCheng mSyncBackgroundServiceCheng;
    private SyncBackgroundbs02 mSyncBackgroundServicebs02;
    private UsbBackgroundSyncService mUsbBackgroundService;

	/**
	 * Connection for MemoryClearService, bound in onCreate when isMemoryClearService is true; it
	 * only logs.
	 */
	private final ServiceConnection mServiceConnectionMemoryClear = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.logDebug("***onServiceConnected memory clear");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.logDebug("***onServiceDisconnected log");
		}

	};
	
	/**
	 * Connection for LogService, bound in onCreate and unbound in onDestroy; it only logs.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected log");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected log");
		}
	};
	private final ServiceConnection mSMSServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "mSMSServiceConnection log");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "mSMSServiceConnection log");
		}
	};

	/**
	 * Binding SyncBackground ends here. setSyncCommand must run before startSync so the service
	 * receives extrasIntent, which holds the command to run.
	 */
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			mSyncBackgroundService = ((SyncBackground.LocalBinder) arg1)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}
	};
	/**
	 * Usb sync service connection.
	 */
	private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {

		// Same pattern as bgSyncServiceConnection for the USB service used when sync runs over
		// OTG.
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			// The USB service also gets extrasIntent through setUsbCommand before startSync.
			Log.e(TAG, "onServiceConnected bg sync");
			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) arg1)
					.getService();
			setUsbCommand();
			mUsbBackgroundService.startSync();
		}
	};

	/**
	 * Connection for SyncBackgroundCheng, which startBackgroundService binds for dev_type 100.
	 */
	private final ServiceConnection bgSyncServiceChengConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			mSyncBackgroundServiceCheng = ((SyncBackgroundCheng.LocalBinder) arg1)
					.getService();
			setSyncChengCommand();
			mSyncBackgroundServiceCheng.startSync();
		}
	};
	/**
	 * Connection for SyncBackgroundbs02, bound for dev_type 101 or 2. The ACTION_SYNC_END branch
	 * does not unbind it; startBackgroundService unbinds it before the next bs02 bind.
	 */
	private final ServiceConnection bgSyncServiceConnectionbs02 = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			mSyncBackgroundServicebs02 = ((SyncBackgroundbs02.LocalBinder) arg1)
					.getService();
			setSyncChengbs02Command();
			mSyncBackgroundServicebs02.startSync();
		}
	};
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context arg0, final Intent arg1) {
			// One receiver handles every action registered in onCreate, chosen by comparing the
			// action string. Most device commands only go to addPendingIntent; result actions
			// update fields, free the queue or start an upload thread.
			if (arg1.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				// When the network comes back, unfinished uploads are retried. The band,
				// heart-rate and table-lap uploads are skipped while upLoadToServer is running,
				// and the phone-step upload while its own guard is set.
				if (Utils.getNetWorkStatus(MainActivity.this)) {
					if (!uploadDataThreadRunning) {
						uploadHeartRateDataToServer(MainActivity.this);
						uploadTableLapDataToServer(MainActivity.this);
						upLoadToServer();
					}
					if (!uoloadMobileThreadRuning) {
						upLiteLoadToServerNew();
					}
					// These four threads start on every connected event with no guard.
					// uploadLocalSteps skips tracks whose start time is already in
					// mUploadingTraces, so the same track is not sent twice at once.
					new GetDeviceInfoThread().start();
					new GetMaiKeShiInfoThread().start();
					new GetInviteInfoThread().start();
					new uploadLocalSteps().start();
				}
			} else if (arg1.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				if (mSyncBackgroundService != null) {
					unbindService(bgSyncServiceConnection);
					mSyncBackgroundService = null;
				}
				if (mUsbBackgroundService != null) {
					unbindService(usbSyncServiceConnection);
					mUsbBackgroundService = null;
				}
				if (mSyncBackgroundServiceCheng != null) {
					unbindService(bgSyncServiceChengConnection);
					mSyncBackgroundServiceCheng = null;
				}
				// Releases PenddingThread's wait loop so it can take the next queued command.
				pendIntentComplete = true;
				Bundle mBundle = arg1.getExtras();
				// The sender is expected to put the command, result and, for sync commands,
				// dev_type extras.
				int command = mBundle.getInt("command");
				boolean setResult = mBundle.getBoolean("result");

				Log.e(TAG, "currentCommand = " + currentCommand
						+ "  setResult==" + setResult + "  command:" + command);

				// Sync-type commands are 0, 19, 23, 1000 and 2000. On success, every one except
				// 1000 checks the ring battery unless dev_type is 100. currentCommand is reset for
				// all of them, whether or not they succeeded.
				if ((command == 0)
						|| (command == 19)
						|| (command == 23)
						|| (command == 1000)
						|| (command == 2000)) {
					if (setResult) {
						if (command != 1000) {
							switch (mBundle.getInt("dev_type")) {
							case 100:
								break;
							default:
								checkDevcieBattery();
								break;
							}
						}
						// Only a full sync (0 or 1000) records the last sync time, which
						// isTheFirstSync reads to allow one automatic sync per day, and then
						// starts the firmware version check.
						if (command == 0
								|| command == 1000) {
							new SharedPreferencesSettings(MainActivity.this)
									.setPreferenceValue(
											SharedPreferencesSettings.PREFERENCE_KEY_LAST_SYNC_ALL_TIME,
											Calendar
													.getInstance()
													.getTimeInMillis() + "");
							new SharedPreferencesSettings(MainActivity.this)
									.setPreferenceValue(
											SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME,
											Calendar.getInstance()
													.getTimeInMillis());
							if (setResult) {
								if (DEBUG)
									LogUtils
											.logDebug("mainactivity sync all end check version invoked");
								CheckVersion check = new CheckVersion();
								check.setContext(MainActivity.this);
								check.setConnectWay(syncIoWay);
								// Device type for CheckVersion: command 1000 gives 101 and 2000
								// gives 100. Otherwise the ring serial decides: prefix XE gives 0,
								// HeartRateBusiness.isQT_2H gives 2, anything else 1. For example,
								// command 0 with serial "XE…" gives 0.
								if (command == 1000) {
									check
											.setDeviceType(101);
								} else {
									if (command == 2000) {
										check
												.setDeviceType(100);
									} else if (Utils.getRingSn().startsWith("XE")) {
										check
												.setDeviceType(0);
									} else if (HeartRateBusiness
											.isQT_2H(Utils.getRingSn())) {
										check
												.setDeviceType(2);
									} else {
										check
												.setDeviceType(1);
									}
								}
								check.checkOsBleVersion();
							}

							if (DEBUG) {
								Log.e(TAG,
										"-----------*******************--------------");
							}
						}
					}
					currentCommand = -1;
				} else if (command == 12) {
					Log.d("mira", "MainActivity固件升级成功 : "
							+ MyBlanceActivity.isReSendOSImage);
					if (!MyBlanceActivity.isReSendOSImage) {
						Utils.showToast(getApplicationContext(),
								getString(R.string.sync_message_firmware_update_success));
					} else {
						MyBlanceActivity.isReSendOSImage = false;
					}
				}
			} else if (arg1.getAction().equals(
					SyncBackground.ACTION_SYNC_COMPLETE)) {
				// Sync complete only refreshes the home "today" time; it does not free the queue.
				new SharedPreferencesSettings(MainActivity.this)
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME,
								Calendar.getInstance().getTimeInMillis());
			}
			/** 同步电子环 **/
			else if (arg1.getAction().equals(SyncManager.ACTION_SYNC_ALL)) {
				Log.e("RKT", "----ACTION_SYNC_ALL---");
				// Full sync and most device reads and writes below go straight to the serial
				// queue.
				addPendingIntent(arg1);

			} else if (arg1.getAction()
					.equals(SyncManager.ACTION_READ_OS_BLE_INFO)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_READ_DEVICE_INFO)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_READ_DEVICE_MODE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_READ_DEVICE_MODE_BACKGROUND)) {
				// The background mode read is queued only while Bluetooth is on, so the periodic
				// poll never causes an enable prompt.
				if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					addPendingIntent(arg1);
				}
			} else if (arg1.getAction()
					.equals(SyncManager.ACTION_SET_DEVICE_MODE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_UPDATE_OS_IMAGE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_UPDATE_BLE_IMAGE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_UPDATE_OS_BLE_IMAGE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(SyncManager.ACTION_WRITE_ALARM)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_PERSIONAL_INFO)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(SyncManager.ACTION_WRITE_GOAL)) {
				// The goals are kept before queuing because GoalSettingThread uploads these fields
				// after ACTION_SET_GOAL_SUCCESS. A missing extra reads as 0.
				Bundle mBundle = arg1.getExtras();
				mSetTargetSleepTime = mBundle.getInt("sleep_goal");
				mSetTargetStepValue = mBundle.getInt("step_goal");
				mSetTargetWeightValue = mBundle.getInt("weight_goal");
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncBackground.ACTION_SYNC_PROGRESS)) {
				// The progress value is kept in MyApplication, where other screens can read it.
				MyApplication.mProgress = arg1.getExtras().getInt("VALUE");
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_SET_GOAL_SUCCESS)) {
				// Device accepted the goals; now send the same values to the server.
				new GoalSettingThread().start();
			} else if (arg1
					.getAction()
					.equals(SyncManager.ACTION_SET_PSERSIONAL_INFO_SUCCESS)
					|| arg1.getAction().equals(
							SyncManager.ACTION_SET_ALARM_SUCCESS)) {
				// nothing to do for these results
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_UPDATE_IMAGE_VERSION)) {
				// An empty or missing version extra falls back to the ring's stored version, so
				// updateDeviceVersion stores and uploads both values even when only one changed.
				Bundle mBundle = arg1.getExtras();
				String osVersion = mBundle.getString("version");
				String bleVersion = mBundle.getString("bleVersion");
				if (osVersion == null || "".equals(osVersion)) {
					osVersion = User.getInstance().getRingDevice()
							.getOsVersion();
				}
				if (bleVersion == null || "".equals(bleVersion)) {
					bleVersion = User.getInstance().getRingDevice()
							.getBleVersion();
				}
				Log.e("mira", "osVersion : " + osVersion + "  bleVersion :"
						+ bleVersion);
				updateDeviceVersion(osVersion, bleVersion);
			} else if (arg1.getAction().equals(
					SyncServicebs02.ACTION_UPDATE_BS02_IMAGE_SUCCESS)) {
				// BS02 firmware success has no fallback; an empty version is simply not stored by
				// updateBS02DeviceVersion.
				Bundle mBundle = arg1.getExtras();
				String osVersion = mBundle.getString("version");
				String bleVersion = mBundle.getString("bleVersion");
				updateBS02DeviceVersion(osVersion, bleVersion);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_USER_AGREE_ENABLE_BT)) {
				// User turned Bluetooth on from the prompt. startBackgroundService binds for
				// whatever extrasIntent holds at this moment.
				startBackgroundService();
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_USER_REFUSE_ENABLE_BT)) {
				// User refused Bluetooth; the waiting command is given up so the queue can move
				// on.
				pendIntentComplete = true;
				
			} else if (arg1.getAction()
					.equals(SyncLite.ACTION_LITE_STORE_JSON_SUCCESS)) {
				// Phone step data was packed into files; try to upload it now.
				Log.e(TAG, "收到同步广播");
				tryLiteToUpLoadData();
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SCREEN_SHOW_TYP)) {

				// Each write action keeps its value for the upload thread that its success
				// broadcast starts, then queues the command.
				Bundle mBundle = arg1.getExtras();
				mSetScreenShowType = mBundle.getString("arg1");

				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE)) {

				Bundle mBundle = arg1.getExtras();
				mSetSportModeShowType = mBundle.getString("arg1");

				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SLEEP_MODE_SHOW_TYPE)) {
				
				Bundle mBundle = arg1.getExtras();
				mSetSleepModeShowType = mBundle.getString("arg1");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals("BTService.action.FAIL")) {
				// Device failure: frees the queue, clears syncing, and clears pendingThreadRuning
				// so the next addPendingIntent starts a fresh worker.
				pendIntentComplete = true;
				pendingThreadRuning = false;
				MyApplication.syncing = false;
				Log.d("RKT",
						"bs01未亮起灯：pendIntentComplete+pendingThreadRuning："
								+ pendIntentComplete + pendingThreadRuning
								+ MyApplication.syncing);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE)) {

				Bundle mBundle = arg1.getExtras();
				mSetScreenLightup = mBundle.getString("arg1");
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE)) {
				Bundle mBundle = arg1.getExtras();
				mSetScreenLightup = mBundle.getString("arg1");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SCREEN_ROLLTITLES_SHOW)) {
				Bundle mBundle = arg1.getExtras();
				mSetScreenRollTitlesType = mBundle.getString("arg1");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_EMERGENCY_CONTACT)) {
				Bundle mBundle = arg1.getExtras();
				mSetEmergencyPhone = mBundle.getString("arg1");
				mSetEmergencyName = mBundle
						.getString("emergency_contact_name");
				addPendingIntent(arg1);
			}

			else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_MSG_CHANGE)) {
				addPendingIntent(arg1);
			}

			else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_MSG_CALL_CHANGE)) {
				addPendingIntent(arg1);
			}

			else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_EMERGENCY_CONTACT)) {
				Bundle mBundle = arg1.getExtras();
				mSetEmergencyName = mBundle
						.getString("emergency_contact_name");
				mSetEmergencyPhone = mBundle.getString("arg1");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_CAMERA_MODE)) {
				// Camera mode 1 is queued. Any other value leaves camera mode by unbinding
				// SyncBackground, but only while command 42 is the running command.
				Bundle mBundle = arg1.getExtras();
				int cameraMode = mBundle.getInt("arg1");
				if (cameraMode == 1) {
					addPendingIntent(arg1);
				} else {
					Log.e(TAG, "退出拍照模式");
					if ((MyApplication.runningCommand == 42)
							&& mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_LIGHT_CHANGE)) {
				// The light value comes from the arg2 extra, unlike the other write actions, which
				// use arg1.
				Bundle mBundle = arg1.getExtras();
				mSetScreenLight = mBundle.getString("arg2");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_DEVICE_NOT_TARGET)) {
				Utils.showToast(MainActivity.this,
						getResources()
								.getString(R.string.pair_not_target));
			} else if (arg1.getAction().equals(SyncService.ACTION_SYNC_FAIL)) {
				// The sync-fail toast is shown only when the running command is a full sync (0 or
				// 1000).
				if (MyApplication.runningCommand == 0
						|| MyApplication.runningCommand == 1000) {
					Utils
							.showToast(
									MainActivity.this,getResources()
									.getString(R.string.sync_message_sync_fail));
				}
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS)) {

				// Each "set … success" broadcast from the device starts one upload thread, which
				// sends the value kept when the matching write broadcast arrived.
				new uploadSleepModeShowTypeThread().start();

			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS)) {
				new uploadSportModeShowTypeThread().start();

			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_LIGHT_CHANGE_SUCCESS)) {
				new uploadScreenLightThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS)) {
				new uploadScreenLightupShowTypeThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_EMERGENCY_CONTACT_SUCCESS)) {
				new uploadEmergencyContactThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS)) {
				new uploadScreenShowTypeThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_SUCCESS)) {
				new uploadScreenRollTitlesShowTypeThread().start();
			} else if (arg1.getAction().equals(SyncBackground.GET_HOME_ACTIVITY)) {

				// Switches to the home tab. Unlike the home tab click, this path neither colours
				// the home label, registers MyHomeObserver nor records a BI event.
				resetTabBackground();
				mImageViewTabHome.setBackgroundResource(R.drawable.home_press);
				container.removeAllViews();
				container.addView(
						getLocalActivityManager().startActivity(
								"one",
								new Intent(MainActivity.this,
										HomeActivityNew.class)
										.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
								.getDecorView(), layoutParams);
				setFriendClickAble = true;
				setCommunityClickAble = true;

			} else if (arg1.getAction().equals(
					SyncManager.ACTION__PAIR_CHENG_BS02)) {

				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					FullScreenActivity.CALL_MAINACTIVITY_INITMAPLOCATION)) {

				// AMap path: request AMap updates, then listen for GPS status on both the platform
				// manager and the AMap proxy so satellite counts keep coming.
				initMapLocation();
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.addGpsStatusListener(statusListener);
				myLocationManagerProxy.addGpsStatusListener(statusListener);

			}

			// google map
			else if (arg1.getAction().equals(
					FullScreenActivity.CALL_MAINACTIVITY_INITMAPLOCATION_GOOGLE)) {

				System.out.println("收到廣播");
				// initLocationProvider sets locationMgr and provider. Only when a provider is
				// found do the listeners start; otherwise the user is asked to turn on GPS, and
				// the status listener below is still added.
				if (initLocationProvider()) {
					GoogleLocation();
				} else {
					Utils.showToast2(
							MainActivity.this,
							resources.getString(R.string.open_gps_location));
				}

				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.addGpsStatusListener(statusListener);
				locationMgr.addGpsStatusListener(statusListener);
			}

			else if (arg1.getAction()
					.equals(FullScreenActivity.RECOVERY_MAINACTIVITY_LOCATIONMANAGERPROXY)) {
				// Drops the AMap requests and destroys the proxy without touching the GPS status
				// listeners.
				recoveryLocationManagerProxy();
			} else if (arg1.getAction().equals(
					FullScreenActivity.ACTION_EXIT_STEP_GAODE)) {

				// Leaving the AMap step screen removes the AMap requests and the status listener
				// from both managers; any failure is only logged.
				try {
					recoveryLocationManagerProxy();//去掉请求
					if (locationManager != null) {
						locationManager.removeGpsStatusListener(statusListener);
					}
					if (myLocationManagerProxy != null) {
						myLocationManagerProxy
								.removeGpsStatusListener(statusListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (arg1.getAction().equals(
					FullScreenActivity.ACTION_EXIT_STEP_GOOGLE)) {

				try {
					disableGoogleLocation();//去掉请求
					if (locationManager != null)
						locationManager.removeGpsStatusListener(statusListener);
					if (locationMgr != null)
						locationMgr.removeGpsStatusListener(statusListener);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_START_CHECK_PHONE)) {
				// The value later uploaded is set even when the command cannot be queued below.
				mSetLostPhone = "1";
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
							MainActivity.this);
					syncIoWay = sharePreferenct
							.getPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
									DataHandleService.SYNC_BY_BLE);
					Log.e(TAG, "MyApplication.runningCommand ="
							+ MyApplication.runningCommand + " syncIoWay="
							+ syncIoWay);

					// The start command is queued only when Bluetooth is on, no command is running
					// (runningCommand -1) and sync uses BLE. The wake lock is taken only when none
					// is held.
					if (BluetoothAdapter.getDefaultAdapter().isEnabled()
							&& MyApplication.runningCommand == -1
							&& syncIoWay == DataHandleService.SYNC_BY_BLE) {
						Log.e(TAG, "add check lost phone warning command");
						if (wakeLock == null) {
							PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
							wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
									"LostPhoneWakeLock");
							wakeLock.acquire();
						}
						addPendingIntent(arg1);

					} else {
						Log.e(TAG,
								"ble is not enable or ble is busy or sync way is OTG, so can't check lost phone");
					}
					// CHECK_LOST_PHONE runs checkLostPhone after 45 * 1000 = 45,000 ms whether or
					// not the command was queued. ACTION_STOP_CHECK_PHONE cancels it with
					// removeMessages(CHECK_LOST_PHONE).
					myHandler.sendEmptyMessageDelayed(CHECK_LOST_PHONE, 45 * 1000);
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_STOP_CHECK_PHONE)) {
				// Stopping cancels the pending 45 s re-check first, so the start cycle ends even
				// if the stop command cannot be queued.
				mSetLostPhone = "0";
				myHandler.removeMessages(CHECK_LOST_PHONE);

				SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
						MainActivity.this);
				syncIoWay = sharePreferenct
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
								DataHandleService.SYNC_BY_BLE);

				// The stop command and wake-lock release happen only on a BLE-capable phone with
				// Bluetooth on, no running command and BLE sync.
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)
						&& MyApplication.runningCommand == -1
						&& syncIoWay == DataHandleService.SYNC_BY_BLE) {
					
					if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
						if (wakeLock != null) {
							wakeLock.release();
							wakeLock = null;
						}
						addPendingIntent(arg1);
					}
				} else {
					Log.e(TAG,
							"ble is not enable or ble is busy or sync way is OTG, so can't stop lost phone");
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_START_CHECK_DEVICE)) {
				// Starts LostDeviceSevice directly; the device queue is not used.
				startCheckDevice();
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_STOP_CHECK_DEVICE)) {
				
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_INCOMING_CALL)) {
				Log.e(TAG, "来电提醒。。。");
				// Incoming-call alert. PenddingThread runs it only if the phone is still ringing
				// when the command comes up.
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_INCOMING_CALL_STOP)) {
				Log.e(TAG, "退出来电提醒: 29");
				// The call-alert command (29) is ended by unbinding SyncBackground, but only while
				// it is the running command.
				if ((MyApplication.runningCommand == 29)
						&& mSyncBackgroundService != null) {
					unbindService(bgSyncServiceConnection);
					mSyncBackgroundService = null;
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_INCOMING_MSG_FROM_OTHER_APP)) {
				Log.e(TAG, "信息推送。。。");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_STOP_CHECK_LOST_PHONE_SUCCESS)) {
				new uploadLostPhoneSettingThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_START_CHECK_LOST_PHONE_SUCCESS)) {
				// The start setting is uploaded once per user. The "setting_device" flag in the
				// per-user "lostphone" file goes from 0 to 1 after the first upload, and later
				// start successes only log.
				String lostPhonePreferenceName = "lostphone"
						+ User.getInstance().getUid();
				SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
						MainActivity.this, lostPhonePreferenceName);
				if (sharePreferenct.getPreferenceValue("setting_device", 0) == 0) {
					new uploadLostPhoneSettingThread().start();
					sharePreferenct.setPreferenceValue("setting_device", 1);
				} else {
					Log.e(TAG, "has uploaded the lost phone setting!!!");
				}
			} else if (arg1.getAction().equals(
					SyncService.ACTION_FACTORY_RESET_SUCCESS)) {
				new uploadFactoryResetThread().start();
			}

			else if (arg1.getAction().equals(
					StepSettingActivity.ACTION_STEP_ON)) {
				 // Hides the step-on banner and starts StepService, keeping the intent so it can
				 // be stopped later.
				 stepOn.setVisibility(View.GONE);
				 stepService=new Intent(MainActivity.this, StepService.class);
				startService(stepService);

			}

			else if (arg1.getAction().equals(
					SyncManager.ACTION_SET_CURRENT_USER_BS02)) {
				Log.e(TAG, "设置当前用户。。。");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_START_PUBLIC_MODE_BS02)) {
				Log.e(TAG, "开启公共模式。。。");
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					StepSettingActivity.ACTION_STEP_OFF)) {
				
				stopService(stepService);

			} else if (arg1.getAction()
					.equals(LostDeviceSevice.LOST_DEVICE_ACTION)) {
				showDeviceLostDialog();
			} else if (arg1.getAction().equals(
					HealthReportDetailActivity.ACTION_GOTO_RUNHOME)) {
				
				// Switches to the community tab only if it is not already selected. The flags
				// afterwards match a community tab click.
				if (setCommunityClickAble) {
					sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));

					resetTabBackground();
					mImageViewTabCommunity
							.setBackgroundResource(R.drawable.community_press);
					container.removeAllViews();

					// Tells the community screen that it was opened from a health report.
					MyApplication.isHealthReportReturn = true;
					Intent intent = new Intent(MainActivity.this,
							CommunityActivityGroup.class);
					container.addView(getLocalActivityManager()
							.startActivity(
									"four",
									intent
											.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), layoutParams);
				}

				setFriendClickAble = true;
				setCommunityClickAble = false;
			} else if (arg1.getAction().equals(
					MoreActivityNew.UNREAD_MESSAGE_TO_MAINACTIVITY)) {
				// Only the exact string "true" shows the badge; any other flag hides it. The flag
				// extra must be present.
				String flag = arg1.getStringExtra("flag");
				if (flag.equals("true")) {
					ShowUnReadMessageIcon(true);
				} else
					ShowUnReadMessageIcon(false);

			} else if (arg1.getAction().equals(
					MoreActivityNew.ACTION_LOGOUT_SAVE)) {

			} else if (arg1.getAction().equals(
					"action_switch_hreat_rate")) {
				// Heart-rate switch and the "plus" show-type writes use the same serial queue as
				// the other device commands.
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE_PLUS)) {
				addPendingIntent(arg1);
			}else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SLEEP_MODE_SHOW_TYPE_PLUS)) {
				addPendingIntent(arg1);
			}
		}
	};
	/**
	 * Keeps more than one low-power dialog from stacking. It is set when the dialog shows and
	 * cleared by its button.
	 */
	private boolean batteryLowDialogShow = false;
	/**
	 * Second receiver for the error and request actions the sync services send. It also gets
	 * ACTION_SYNC_END, which mReceiver handles too; here that action only flips the stored mode
	 * after command 20 and logs some failures.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				if (arg1.getAction().equals(
						LostDeviceSevice.LOST_DEVICE_ACTION)) {
					// The lost-device action is not registered in mFilter, and this branch returns
					// at once if it arrives.
					return;
				} else {
					Bundle mBundle = arg1.getExtras();
					int command = mBundle.getInt("command");
					int errorCode = mBundle.getInt("error_code", -1);
					// No dialog is shown for commands 23, 43 and 44.
					if (command == 23
							|| command == 43
							|| command == 44) {
						// these commands need no feedback here
					} else {

						if (arg1.getAction().equals(
								SyncManager.ACTION_BLE_NOT_SUPPORT)) {
							String noBleMsgString;
							// Command 0 (full sync) gets the first warning text; any other command
							// gets the second.
							if (command == 0) {
								noBleMsgString = getString(R.string.ble_not_supported_warning);
							} else {
								noBleMsgString = getString(R.string.ble_not_supported_warning_1);
							}

							Utils.showBleNotSupportDialog(MainActivity.this,
									noBleMsgString);
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_OTG_NOT_SUPPORT)) {
							String noOTGMsgString;
							if (command == 0) {
								noOTGMsgString = getString(R.string.otg_not_supported_warning);
							} else {
								noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
							}
							Utils.showOTGNotSupportDialog(MainActivity.this,
									noOTGMsgString);
						} else if (arg1.getAction().equals(
								SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
							Utils.showDeviceNotFoundDialog(MainActivity.this,
									2);
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
							Utils.showConnectTimeoutDialog(MainActivity.this);
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_BONDED_BY_OTHERS)) {
							Utils.showDeviceBondedByOthersDialog(MainActivity.this);
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_DEVICE_NOT_BOND)) {
							// The not-bonded dialog is skipped while MyBlanceActivity is active.
							if (!MyBlanceActivity.isActive) {
								Utils.showDeviceNotBondedDialog(MainActivity.this);

							}
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW)) {
							showBatteryTooLowDialog();
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_REQUEST_ENABLE_BT)) {
							// The answer comes back to onActivityResult as request 2 and becomes
							// ACTION_USER_AGREE_ENABLE_BT or ACTION_USER_REFUSE_ENABLE_BT.
							// pendIntentComplete is set at once, so the queue goes on before the
							// user answers.
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent,
									REQUEST_ENABLE_BT_MAIN);
							pendIntentComplete = true;
						} else if (arg1.getAction().equals(
								SyncBackground.ACTION_SYNC_END)) {
							boolean setResult = mBundle.getBoolean("result");
							Log.d("VGN","模式切换成功  result:" +setResult +", command:"+command);
							// After a successful mode switch (command 20) the stored mode flips
							// with 1 - mode: 0 becomes 1 and 1 becomes 0, and the device row is
							// saved.
							if(setResult&&(command == 20)){
								if (User.getInstance().getRingDevice() != null) {
									int mode = User.getInstance().getRingDevice().getDeviceMode();
									User.getInstance().getRingDevice().setDeviceMode(1-mode);
									DaoHelper.getInstance().update(User.getInstance().getRingDevice());
								}
							}
							mBundle.getInt("fail_reason", 0);
							// Failed firmware commands 12, 15 and 22 that have no error code only
							// log here, and only while MyBlanceActivity is inactive.
							if (!setResult && (errorCode == -1)
									&& (command == 12 || command == 15 || command == 22)
									&& !MyBlanceActivity.isActive) {
								LogUtils.logDebug("mira", "failReason");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private BroadcastReceiver mReceiverSportSleepDataException = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// The first button opens the support address from the string resources in a
				// browser; both buttons clear the guard.
				if (!isDataExceptionDialogShow) {
					Utils
							.showComplexChoiceDialog(
									MainActivity.this,
									null,
									getString(R.string.sport_sleep_data_exception),
									getString(R.string.contact_service),
									getString(R.string.dialog_confirm_text),
									new MyDialogClickInterface() {

										@Override
										public void onClick() {

											isDataExceptionDialogShow = false;
											Uri uri = Uri
													.parse(getString(R.string.sport_sleep_data_exception_service_url));
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									}, new MyDialogClickInterface() {

										@Override
										public void onClick() {
											isDataExceptionDialogShow = false;
										}
									});

					// Set after showing, so further exception broadcasts are ignored while the
					// dialog is open.
					isDataExceptionDialogShow = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Network-provider listener used in the Google-map path until the first GPS fix removes it.
	 */
	LocationListener networkListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			// Only fixes that isBetterLocation ranks above currentBestLocation are used.
			boolean flag = isBetterLocation(location, currentBestLocation);

			boolean bufferFlag = true;
			if (currentBestLocation != null) {
				// A network fix less than 30 s after the last GPS fix is ignored. For example, GPS
				// at t and network at t+20 s gives diff 20 and is dropped, while network at t+45 s
				// may pass.
				int diff = new Long(
						(location.getTime() - currentBestLocation.getTime()) / 1000)
						.intValue();
				if (currentBestLocation.getProvider()
						.equals(LocationManager.GPS_PROVIDER)
						&& diff < 30) {
					bufferFlag = false;
					LogUtils.logDebug("tobin",
							"***GPS to network transition buffer time");
				}
			}
			if (flag && bufferFlag) {

				currentBestLocation = location;

				if (location != null) {

					// Inside the area that Utils.isZHLocation checks, the fix is shifted with
					// ModifyOffset.s2c, using the raw axisoffset table, before it is used. If the
					// shift fails, the unshifted fix is kept.
					if (Utils.isZHLocation(MainActivity.this, location
							.getLatitude(), location.getLongitude())) {
						PointDouble p = new PointDouble(location.getLongitude(),
								location.getLatitude());
						try {

							LogUtils.logDebug("mira",
									"google map networkListener before ModifyOffset :"
											+ location.getLatitude() + ","
											+ location.getLongitude());
							ModifyOffset m = ModifyOffset
									.getInstance(getResources()
											.openRawResource(R.raw.axisoffset));
							p = m.s2c(p);
							location.setLatitude(p.getY());
							location.setLongitude(p.getX());
							LogUtils.logDebug("mira",
									"google map networkListener after ModifyOffset :"
											+ location.getLatitude() + ","
											+ location.getLongitude());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// During a step session the fix becomes a track candidate. Otherwise it is
					// only reported as the start point.
					if (IfOrNotStartStep) {
						Log.e("mira",
								"#### googel map onLocationChanged for networkListener ###");
						pointTime = String.valueOf(System.currentTimeMillis());
						if (firstPoint) {

							try {
								// Only fixes with both coordinates above zero count. Any other fix
								// leaves firstPoint set and records nothing.
								if (location.getLatitude() > 0
										&& location.getLongitude() > 0) {

									pointStartTime = pointTime;

									if (location.getLatitude() != 0
											&& location.getLongitude() != 0) {
										points.add(new LatLng(location
												.getLatitude(), location
												.getLongitude()));
										LogUtils
												.logDebug(
														"tobin",
														"first network point: "
																+ location
																		.getLatitude()
																+ ","
																+ location
																		.getLongitude());

									}
									// An inaccurate first fix is taken out again, and firstPoint
									// stays true for the next one.
									if (!isAccurateLocation(location)) {
										points.remove(points.size() - 1);
										LogUtils.logDebug("tobin",
												"Remove network point");
										return;
									}

									// From here on each fix is judged against the previous
									// accepted point.
									firstPoint = false;
									LogUtils
											.logDebug(
													"onlocationchanged first point:",
													"第一个点： "
															+ location
																	.getLatitude()
															+ " "
															+ location
																	.getLongitude());

									// The accepted point joins the upload queue, and the step
									// screen is told to redraw.
									AddPointToQueue(location);
									sendBroadcast(new Intent(
											FullScreenActivity.STEP_RECEIVER_PREMISSION));

									pointTime = "";
									pointStartTime = "";
									pointEndTime = "";

								}
							} catch (Exception e) {

								e.printStackTrace();
							}

						} else {

							try {
								// The candidate is appended first so that size-2 is the previous
								// accepted point and size-1 is the candidate.
								points.add(new LatLng(location.getLatitude(),
										location.getLongitude()));

								LogUtils.logDebug("tobin",
										"network point: "
												+ location.getLatitude() + ","
												+ location.getLongitude());

								LatLng latlngStart = new LatLng(
										points.get(points.size() - 2).latitude,
										points.get(points.size() - 2).longitude);
								LatLng latlngEnd = new LatLng(points.get(
										points.size() - 1).latitude, points
										.get(points.size() - 1).longitude);
								// Straight-line distance in metres from the previous accepted
								// point to the candidate.
								float distance = AMapUtils
										.calculateLineDistance(latlngStart,
												latlngEnd);

								LogUtils
										.logDebug(
												"mira",
												"Frist Latitude : "
														+ points.get(points
																.size() - 1).latitude);
								LogUtils
										.logDebug(
												"mira",
												"Frist Longitude : "
														+ points.get(points
																.size() - 1).longitude);
								LogUtils.logDebug("mira", "distance : "
										+ distance);

								// A candidate is kept when it is 10 to 5000 m from the last point,
								// has nonzero coordinates and passes isAccurateLocation. It is
								// rejected when it lies near recent points that already crowd that
								// spot. For example, an 8 m step is dropped; a 25 m step is kept
								// unless PointInOldZone and ZoneMaxPoint are both true (or
								// MidPointInOldZone and ZoneMaxPoint).
								if ((distance >= 10 && distance <= 5000)
										&& latlngEnd.latitude != 0
										&& latlngEnd.longitude != 0
										&& isAccurateLocation(location)
										&& !(
												PointInOldZone(location, points)
														&& ZoneMaxPoint(
																location,
																points, 2))
										&& !(MidPointInOldZone(location, points) && ZoneMaxPoint(
												location, points, 2))) {

									AddPointToQueue(location);

									LogUtils
											.logDebug("mira", "list size : "
													+ points.size());
									sendBroadcast(new Intent(
											FullScreenActivity.STEP_RECEIVER_PREMISSION));

								} else {
									// Rejected candidates are removed, and stepLastNum is not
									// updated for them.
									points.remove(points.size() - 1);
									LogUtils.logDebug("tobin",
											"Remove network point: distance="
													+ distance);
									return;
								}
							} catch (Exception e) {

								e.printStackTrace();
							}

						}

						// Remembers the step count at this fix for the next callback.
						stepLastNum = stepCurrentNum;

					} else {
						// 获得第一个有效点
						if (location.getLatitude() > 0
								&& location.getLongitude() > 0) {
							// Before a session starts, each valid fix is sent to the step screen
							// as the start point.
							beforeStartPoint = new LatLng(location
									.getLatitude(), location.getLongitude());
							Intent pointIntent = new Intent(
									FullScreenActivity.SEND_START_POINT);
							Bundle mBundle = new Bundle();
							mBundle.putDouble("mLatitude",
									location.getLatitude());

							mBundle.putDouble("mLongitude",
									location.getLongitude());
							pointIntent.putExtras(mBundle);
							sendBroadcast(pointIntent);
						}

					}

				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			LogUtils.logDebug("network providerdisabled", "");
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Log.v(TAG, "NET Status Changed: Out of Service");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.v(TAG, "NET Status Changed: Temporarily Unavailable");
				break;
			case LocationProvider.AVAILABLE:
				Log.v(TAG, "NET Status Changed: Available");
				break;
			}
		}

	};

	// 定位监听器
	LocationListener googlelocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			// GPS listener for the Google-map path. Unlike networkListener, it has no 30 s buffer.
			boolean flag = isBetterLocation(location, currentBestLocation);

			// The first GPS fix stops network updates. isRemove keeps this from repeating until
			// OUT_OF_SERVICE registers them again.
			if (location != null && !isRemove) {

				try {

					stopNetworkListener();

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			// Same shift and session logic as networkListener, but GPS points also need at least 3
			// satellites in use.
			if (flag) {

				currentBestLocation = location;

				Log.e("mira", "#### googel map onLocationChanged ###");
				if (location != null) {

					if (Utils.isZHLocation(MainActivity.this, location
							.getLatitude(), location.getLongitude())) {
						PointDouble p = new PointDouble(location.getLongitude(),
								location.getLatitude());
						try {

							LogUtils.logDebug("mira",
									"google map before ModifyOffset :"
											+ location.getLatitude() + ","
											+ location.getLongitude());
							ModifyOffset m = ModifyOffset
									.getInstance(getResources()
											.openRawResource(R.raw.axisoffset));
							p = m.s2c(p);
							location.setLatitude(p.getY());
							location.setLongitude(p.getX());
							LogUtils.logDebug("mira",
									"google map after ModifyOffset :"
											+ location.getLatitude() + ","
											+ location.getLongitude());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					if (IfOrNotStartStep) {
						isAccurateLocation(location);
						pointTime = String.valueOf(System.currentTimeMillis());
						if (firstPoint) {

							try {
								if (location.getLatitude() > 0
										&& location.getLongitude() > 0) {

									pointStartTime = pointTime;

									if (location.getLatitude() != 0
											&& location.getLongitude() != 0) {
										points.add(new LatLng(location
												.getLatitude(), location
												.getLongitude()));

									}
									// The first GPS point also needs at least 3 satellites in use,
									// as counted by the GPS status listener.
									if (!isAccurateLocation(location)
											|| mGpsStelliteNum < 3) {
										points.remove(points.size() - 1);
										LogUtils.logDebug("tobin",
												"remove GPS point");
										return;
									}

									firstPoint = false;
									LogUtils
											.logDebug(
													"onlocationchanged first point:",
													"第一个点： "
															+ location
																	.getLatitude()
															+ " "
															+ location
																	.getLongitude());

									AddPointToQueue(location);
									sendBroadcast(new Intent(
											FullScreenActivity.STEP_RECEIVER_PREMISSION));

									pointTime = "";
									pointStartTime = "";
									pointEndTime = "";

								}
							} catch (Exception e) {

								e.printStackTrace();
							}

						} else {

							try {
								points.add(new LatLng(location.getLatitude(),
										location.getLongitude()));
								LatLng latlngStart = new LatLng(
										points.get(points.size() - 2).latitude,
										points.get(points.size() - 2).longitude);
								LatLng latlngEnd = new LatLng(points.get(
										points.size() - 1).latitude, points
										.get(points.size() - 1).longitude);
								float distance = AMapUtils
										.calculateLineDistance(latlngStart,
												latlngEnd);
								LogUtils
										.logDebug(
												"mira",
												"Frist Latitude : "
														+ points.get(points
																.size() - 1).latitude);
								LogUtils
										.logDebug(
												"mira",
												"Frist Longitude : "
														+ points.get(points
																.size() - 1).longitude);
								LogUtils.logDebug("mira", "distance : "
										+ distance);

								// Same acceptance rule as the network path, plus mGpsStelliteNum
								// >= 3.
								if ((distance >= 10 && distance <= 5000)
										&& latlngEnd.latitude != 0
										&& latlngEnd.longitude != 0
										&& isAccurateLocation(location)
										&& mGpsStelliteNum >= 3
										&& !(PointInOldZone(location, points) && ZoneMaxPoint(
												location, points, 2))
										&& !(MidPointInOldZone(location, points) && ZoneMaxPoint(
												location, points, 2))) {

									AddPointToQueue(location);

									LogUtils
											.logDebug("mira", "list size : "
													+ points.size());
									sendBroadcast(new Intent(
											FullScreenActivity.STEP_RECEIVER_PREMISSION));

								} else {
									points.remove(points.size() - 1);
									LogUtils.logDebug("TOBIN",
											"remove GPS point");
									return;
								}
							} catch (Exception e) {

								e.printStackTrace();
							}

						}

						stepLastNum = stepCurrentNum;

					} else {
						// 获得第一个有效点
						if (location.getLatitude() > 0
								&& location.getLongitude() > 0) {
							beforeStartPoint = new LatLng(location
									.getLatitude(), location.getLongitude());
							Intent pointIntent = new Intent(
									FullScreenActivity.SEND_START_POINT);
							Bundle mBundle = new Bundle();
							mBundle.putDouble("mLatitude",
									location.getLatitude());

							mBundle.putDouble("mLongitude",
									location.getLongitude());
							pointIntent.putExtras(mBundle);
							sendBroadcast(pointIntent);
						}

					}

				}
			}

		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e("mira", "#### googel map  onProviderDisabled ###");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.e("mira", "#### googel map  onProviderEnabled ###");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			// fall back to network updates when GPS goes out of service
			if (status == LocationProvider.OUT_OF_SERVICE) {
				// Network updates use zero minimum time and distance, as in GoogleLocation.
				locationMgr.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						networkListener);
				isRemove = false;
			}

			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Log.v(TAG, "Status Changed: Out of Service");

				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.v(TAG, "Status Changed: Temporarily Unavailable");

				break;
			case LocationProvider.AVAILABLE:
				Log.v(TAG, "Status Changed: Available");

				break;
			}
		}

	};
    /**
     * The command intent being run now. PenddingThread sets it; tryToSync, startBackgroundService,
     * broadcastUpdate and the set*Command methods read it, so it must be set before tryToSync is
     * called.
     */
    private Intent extrasIntent;
    /**
     * Intent for the trend tab (GpsTranceActivity), built at the end of onCreate. Each trend click
     * reuses it and adds FLAG_ACTIVITY_CLEAR_TOP.
     */
    private Intent gpsIntent;
    // gps、network定位
    LocationManager locationManager;
    //高德
    private LocationManagerProxy myLocationManagerProxy;
    //获取记录区间的省会名称
    private String mProvinceName;
    /**
     * Platform manager for the Google-map path. initLocationProvider sets it and
     * disableGoogleLocation sets it back to null.
     */
    private LocationManager locationMgr;
    /**
     * Provider chosen by getBestProvider in initLocationProvider and used by GoogleLocation.
     */
    private String provider;

	/**
	 * Turns satellite counts into the signal label the step screen shows, and keeps
	 * mGpsStelliteNum up to date for the point filters.
	 */
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {

			try {
				// Reads the status from the system LocationManager, so the listener works for both
				// the AMap and the Google path.
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

				GpsStatus status = locationManager.getGpsStatus(null);

				// Satellites used in the fix: under 3 sends R.string.ruo, 3 to 7 sends
				// R.string.zhong, 8 or more sends R.string.qiang. For example, 5 sends zhong. Any
				// event other than a satellite-status event yields "0", so the count drops to 0
				// until the next one.
				String satelliteInfo = updateGpsStatus(event, status);
				int stelliteNum = Integer.parseInt(satelliteInfo);
				if (stelliteNum < 3) {
					mGpsStelliteNum = stelliteNum;
					Intent gpsIntent = new Intent(
							FullScreenActivity.SHOW_GPS_SIGN);
					Bundle mBundle = new Bundle();
					mBundle
							.putString(
									"gps_broadcase_bundle",
									getResources().getString(
											R.string.ruo));
					gpsIntent.putExtras(mBundle);
					sendBroadcast(gpsIntent);

				} else 
					if (3 <= stelliteNum && stelliteNum < 8) {
					mGpsStelliteNum = stelliteNum;
					Intent gpsIntent = new Intent(
							FullScreenActivity.SHOW_GPS_SIGN);
					Bundle mBundle = new Bundle();
					mBundle
							.putString(
									"gps_broadcase_bundle",
									getResources().getString(
											R.string.zhong));
					gpsIntent.putExtras(mBundle);
					sendBroadcast(gpsIntent);

				} else 
					if (stelliteNum >= 8) {
					
					mGpsStelliteNum = stelliteNum;
					
					Intent gpsIntent = new Intent(
							FullScreenActivity.SHOW_GPS_SIGN);
					Bundle mBundle = new Bundle();
					mBundle
							.putString(
									"gps_broadcase_bundle",
									getResources().getString(
											R.string.qiang));
					gpsIntent.putExtras(mBundle);
					sendBroadcast(gpsIntent);

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	};

	// 查询好友邀请信息
	private class GetInviteInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				GetInviteInfoPost getInviteInfoPost = new GetInviteInfoPost();
				getInviteInfoPost.setUid(User.getInstance().getUid());
				GetInviteInfoReturn getInviteInfoReturn = PYHHttpServerUtils
						.getInviteInfoReturn(getInviteInfoPost);
				// The reply is stored in the InventFriendInfo singleton only when its result
				// status is "true". Every failure is only logged.
				if (getInviteInfoReturn != null) {
					if ("true".equals(getInviteInfoReturn.getResult()
							.getStatus())) {
						InventFriendInfo inventFriendInfo = InventFriendInfo
								.getInstance();
						inventFriendInfo
								.setGetInviteInfoReturn(getInviteInfoReturn);

					}
				}
			} catch (ResponseException e) {

				e.printStackTrace();
			} catch (ConnectionException e) {

				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Queues a BLE command unless one with the same command is already pending,
	 * and starts the worker thread if it is not running.
	 */
	private void addPendingIntent(Intent mIntent) {
    	try {
    		// Runs on the main thread, inside mReceiver.
    		boolean repeat = false;
    		Iterator<Intent> actions = mPendingQueue.iterator();
    		
    		while (actions.hasNext()) {
        Intent action = actions.next();
        // Duplicates are matched by the command extra alone. A second intent with the same command
        // is dropped even if its other extras differ; for example, a second command-43 start waits
        // for nothing while one is still queued. The intent being run has already been polled, so
        // it does not count.
        int oldCommand = action.getExtras().getInt("command");
        int newCommand = mIntent.getExtras().getInt("command");
        if (oldCommand == newCommand) {
            repeat = true;
            break;
        }
    }
    // Uses the same lookup as the other three alarms: each call uses request code 0 with
    // FLAG_CANCEL_CURRENT, so the earlier pending intent for that action is cancelled and only one
    // alarm per action stays set.
    if (repeat == false)
    {
    				mPendingQueue.offer(mIntent);
    			} else {
    				Log.e("CDH", "BLE 命令重复");
    			}
    
    			if ((pendingThreadRuning == false)) {
    				pendingThreadRuning = true;
    				new PenddingThread().start();
    			} else {
    				Log.e("CDH", "BLE 前一命令尚未完成");
    			}
    
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
	}

    /**
     * 每天的上传数据
     * @param context
     */
	public void uploadBiStack1(Context context) {
		// Schedules a repeating wake-up broadcast "uploadBiStackalarm1" at 08:00 local time.
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent localIntent = new Intent();
		localIntent.setAction("uploadBiStackalarm1");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int before it is widened to
		// long.
		long oneDay = 24 * 60 * 60 * 1000;

		long selectTime = c.getTimeInMillis();
		long systemTime = System.currentTimeMillis();

		// If 08:00 today has passed, or it is exactly 08:00:00.000, the first run moves to
		// tomorrow. For example, a call at 09:30 first fires at 08:00 the next day and then every
		// 86,400,000 ms.
		if (systemTime >= selectTime) {
			selectTime = oneDay + selectTime;
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP,selectTime,oneDay,pendingIntent);
	}
	
	public void uploadBiStack2(Context context) {
		// Same scheduling as uploadBiStack1, for 13:00 with action "uploadBiStackalarm2".
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 13);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent localIntent = new Intent();
		localIntent.setAction("uploadBiStackalarm2");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		long oneDay = 24 * 60 * 60 * 1000;

		long selectTime = c.getTimeInMillis();
		long systemTime = System.currentTimeMillis();

		if (systemTime >= selectTime) {
			selectTime = oneDay + selectTime;
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP,selectTime,oneDay,pendingIntent);
	}
	
	public void uploadBiStack3(Context context) {
		// Same scheduling, for 18:00 with action "uploadBiStackalarm3".
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 18);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent localIntent = new Intent();
		localIntent.setAction("uploadBiStackalarm3");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				localIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		long oneDay = 24 * 60 * 60 * 1000;

		long selectTime = c.getTimeInMillis();
		long systemTime = System.currentTimeMillis();

		if (systemTime >= selectTime) {
			selectTime = oneDay + selectTime;
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP,selectTime,oneDay,pendingIntent);
	}
	
	public void uploadBiStack4(Context context) {
		// Same scheduling, for 23:00 with action "uploadBiStackalarm4".
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent localIntent = new Intent();
		localIntent.setAction("uploadBiStackalarm4");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				localIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		long oneDay = 24 * 60 * 60 * 1000;

		long selectTime = c.getTimeInMillis();
		long systemTime = System.currentTimeMillis();

		if (systemTime >= selectTime) {
			selectTime = oneDay + selectTime;
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP,selectTime,oneDay,pendingIntent);
	}


    /**
     * Sets up the screen, receivers, background jobs and the first sync. Most steps sit in their
     * own try so that one failure does not stop the rest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("MainActivity登录时间oncreate:" + System.currentTimeMillis());
        Log.e(TAG, "onCreate");
        // The user and device rows are loaded first, since almost everything below reads
        // User.getInstance().
        User.getInstance().loadFromDB();
        User.getInstance().loadDeviceFromDB();
        try {
            setContentView(R.layout.main_activity);
            boolean synBs02 = false;
            boolean experienceBs02= false;
            boolean goToHealthInfoActivity=false;
            try {
                // The default tab here is 1 (home), although the field starts at 4.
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


            // The per-user sync times are stored in this file.
            sp = getSharedPreferences("luo", MODE_PRIVATE);//应用实例， 保存在本地，key–value对
            time_editor = sp.edit();


            preferencesSettings = new SharedPreferencesSettings(this);
            // From here until onDestroy, other classes see isLaunch true.
            isLaunch = true;
            resources = getResources();
            // The location listeners assume points is not null once a session starts.
            points = new ArrayList<LatLng>();

            initViews();
            // Each onCreate replaces the static point queue with a new empty one.
            initPointQueue();

            // Starts with no extras, so broadcastUpdate and the set*Command methods fail and log
            // until PenddingThread sets a real command.
            extrasIntent = new Intent();

            // Binds LogService and, if enabled, MemoryClearService, and starts the message and BI
            // services, all on a separate thread.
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

            // Tab 4 opens community and tab 1 opens home with MyHomeObserver; any other value also
            // opens community.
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

                // The home child was just started, so getCurrentActivity returns it. The observer
                // routes its run and friend requests back to this activity's tabs.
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

            // Pending band uploads and phone and trace packing run off the main thread.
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
            // Must be registered before the location broadcast below, which this same receiver
            // handles.
            registerReceiver(mReceiver, filter);
            registerDynamicReceiver();

            // With network, asks for an AMap fix to look up the city. isFirstgetCityName makes
            // onLocationChanged count tries.
            if (Utils.isNetWorkConnect(this) && !isKilled) {
                isFirstgetCityName = true;
                Intent intentService = new Intent(
                        FullScreenActivity.CALL_MAINACTIVITY_INITMAPLOCATION);
                sendBroadcast(intentService);
            } else {
                isKilled = false;
            }

            // Reports phone model, Android version and app version; the reply is ignored.
            new UploadClientDeviceInfoThread().start();

            syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
                    DataHandleService.SYNC_BY_BLE);
            // A firmware report that failed earlier left its time in preferences; a non-empty
            // value is retried now.
            osUpdateTime = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_TIME, "");
            osVersion = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_VERSION, "");
            if (osUpdateTime != null && !osUpdateTime.equals("")) {
                tryTouploadOsUpdateTime(osUpdateTime, osVersion);
            }

            bleUpdateTime = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_TIME, "");
            bleVersion = new SharedPreferencesSettings(this).getPreferenceValue(
                    SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_VERSION, "");
            if (bleUpdateTime != null && !bleUpdateTime.equals("")) {
                tryTouploadBleUpdateTime(bleUpdateTime, bleVersion);
            }

            // A full sync (command 0) is sent when syncRate is 0 and no full sync happened today,
            // when syncRate is 1, or when NEED_SYNC is set. Otherwise only the device mode is read
            // with command 23.
            int syncRate = new SharedPreferencesSettings(this).getPreferenceValue(
                    PreferenceSettingsActivity.Preference_Key_Sync_Rate, 0);
            Log.e(TAG, "syncRate = " + syncRate);
            LogUtils.logDebug("******need sync="+MyApplication.NEED_SYNC);
            String ringSn = Utils.getRingSn();
            // Needs a ring serial, plus either the BLE feature with BLE sync or USB sync.
            if (!ringSn.isEmpty() && ((getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && syncIoWay == DataHandleService.SYNC_BY_BLE) || syncIoWay == DataHandleService.SYNC_BY_USB)) {
                if ((isTheFirstSync() && syncRate == 0) || syncRate == 1||MyApplication.NEED_SYNC) {
                    // All three start stamps get the same time and are keyed per user.
                    time_editor.putLong("Ring1times" + User.getInstance().getUid(), System.currentTimeMillis());//记录开启app开启同步的时间
                    time_editor.putLong("Ring2times" + User.getInstance().getUid(), System.currentTimeMillis());//记录开启app开启同步的时间
                    time_editor.putLong("commontime" + User.getInstance().getUid(), System.currentTimeMillis());//记录开启app开启同步的时间
                    time_editor.commit();
                    LogUtils.logDebug("LMO", "存储主页手环同步时间：" + sp.getLong("commontime" + User.getInstance().getUid(), 0));
                    // NEED_SYNC forces one sync only; it is cleared as soon as the sync is
                    // requested.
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
                // MESSAGE_UPDATE_BATTERY is posted after 15 * 60 * 1000 = 900000 ms, i.e.
                // 15 minutes. It is scheduled in both branches above.
                myHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_BATTERY, 15 * 60 * 1000);
                // May start the lost-phone cycle right away if the warning is enabled.
                checkLostPhone();
            }

            // A bs02 sync request from the caller uses command 1000 with dev_type 2, which
            // tryToSync sends down the BLE-only path.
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
        try {
            // The push service key comes from manifest metadata chosen by environment:
            // development, test or the default.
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

        // Registers the four daily alarms; repeated onCreate calls replace them.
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

        try{
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SPORT_SLEEP_DATA_EXCEPTION);
            registerReceiver(mReceiverSportSleepDataException,filter);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs once per install, because change_mode is set to false first. Map mode becomes 1
        // when Utils.isZh is true or Play Services are unavailable, and 0 otherwise.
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
            // step_on false shows the banner that asks the user to turn step counting on.
            // Otherwise the guide dialog may show and StepService starts.
            stepOn.setVisibility(View.VISIBLE);
        } else {
            stepOn.setVisibility(View.GONE);
            showMUIGuideDialog();
            stepService = new Intent(this, StepService.class);
            startService(stepService);
        }

        //是否弹出要求用户选择睡眠模式对话框
        if (judgeNeedPopupSleepTrackingDialog()) {
            // Shown only when judgeNeedPopupSleepTrackingDialog finds a stored sleep entry that is
            // switched off.
            mSleepTrackingView.setVisibility(View.VISIBLE);
        } else {
            mSleepTrackingView.setVisibility(View.GONE);
        }

        //防丢
        Intent lostService = new Intent(this, LostDeviceSevice.class);
        // Any running LostDeviceSevice is stopped. GetLostDeviceSettingThread may start it again
        // through MESSAGE_GET_LOST_DEVICE_SETTING for a paired ring.
        stopService(lostService);
        if (User.getInstance().getRingDevice() != null && User.getInstance().getRingDevice().isPaired()) {
            new GetLostDeviceSettingThread().start();
        }

        // Built last; the trend tab click is the only reader.
        gpsIntent = new Intent(this, GpsTranceActivity.class);
    }


    /**
     * 查询用户是否有未读信息
     */
    /**
     * Fetches the unread push message count and posts it to the handler as SHOW_UNREAD_MSG.
     */
    private class GetThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // The uid comes from the local account table, which is closed again before the
                // network call.
                UserAccount userAccount = new UserAccount(MainActivity.this);
                userAccount.getAccount();
                userAccount.close();
                GetUnreadPushMessagePost pushMessagePost = new GetUnreadPushMessagePost();
                pushMessagePost.setUid(userAccount.mUid);
                GetUnreadPushMessageReturn pushMessageReturn = PYHHttpServerUtils.getUnreadPushMessage(pushMessagePost);
                // SHOW_UNREAD_MSG carries the unread count on status "true" and the error code
                // otherwise. The handler gets both in msg.obj and cannot tell them apart by what
                // alone.
                if ("true".equals(pushMessageReturn.getStatus())) {
                    String unreadMsgCount = pushMessageReturn.getUnReadCount();
                    Message msg = new Message();
                    msg.what = SHOW_UNREAD_MSG;
                    msg.obj = unreadMsgCount;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = SHOW_UNREAD_MSG;
                    msg.obj = pushMessageReturn.getCode();
                    myHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent");
		super.onNewIntent(intent);

		// must store the new intent unless getIntent() will return the old one
		setIntent(intent);


		try {
			// The default is 1. Only tabs 1 and 4 switch here, through performClick, so the normal
			// click path runs with its flags and BI records.
			tab = getIntent().getIntExtra(MainActivity.INTENT_KEY_TAB, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (tab) {
		case 1:
			llTabHome.performClick();
			break;
		case 4:
			llTabCommunity.performClick();
			break;
		}
	}

	/**
	 * 是否需要弹出 睡眠时间策略 界面 让用户 选择该项功能
	 */
	private boolean judgeNeedPopupSleepTrackingDialog() {
		// Finds the alarm with aid 17 and type 5; if several match, the last one wins. When none
		// exists (_id 0), defaults are filled in but needPopup stays false, because _id must be
		// nonzero. So the prompt shows only for a stored entry whose state is not 1; for example,
		// state 0 with _id 5 returns true.
		boolean needPopup = false;

		AlarmItem mAlarmItem = new AlarmItem();
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(i);
			if (alarmItem.mAid == 17 && alarmItem.mType == 5) {
				mAlarmItem = alarmItem;
			}
		}
		
		if (mAlarmItem._id == 0) {
			mAlarmItem.mStartH = 23;
			mAlarmItem.mStartM = 0;
			mAlarmItem.mEndH = 7;
			mAlarmItem.mEndM = 0;
			mAlarmItem.mState = 1;
		}

		if (mAlarmItem.mState != 1 && mAlarmItem._id != 0) {
			needPopup = true;
		}

		return needPopup;
	}


	private void checkLostPhone() {

		// Reads the per-user "lostphone" file. A ring of type 0 uses the QT1 key; any other type,
		// or no ring at all, uses the QT2 key. For example, type 2 reads QT2.
		String lostPhonePreferenceName = "lostphone" + User.getInstance().getUid();
		SharedPreferencesSettings mSettings = new SharedPreferencesSettings(MainActivity.this, lostPhonePreferenceName);

		String shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT1;
		if (User.getInstance().getRingDevice() != null && User.getInstance().getRingDevice().getType() == 0) {
			shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT1;
		} else {
			shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT2;
		}

		boolean warningEnable = mSettings.getPreferenceValue(shareKey, false);

		// Sends ACTION_START_CHECK_PHONE with command 43, which mReceiver may queue and which
		// schedules the next 45 s check.
		if (warningEnable && syncIoWay == DataHandleService.SYNC_BY_BLE) {
			Intent checkPhoneIntent = new Intent(SyncManager.ACTION_START_CHECK_PHONE);
			final Bundle mBundle = new Bundle();
			mBundle.putInt("command", 43);
			checkPhoneIntent.putExtras(mBundle);
			sendBroadcast(checkPhoneIntent);
		}
	}

	private void initViews() {
		// Finds the tab views and banners and wires them to onClick. The sleep-tracking reopen and
		// close buttons get their own listeners.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		container = (LinearLayout) findViewById(R.id.linearlayout_contain);
		stepOn = findViewById(R.id.stepOn);
		tvStepOn = (TextView) findViewById(R.id.tvStepOn);
		
		ivClose = (ImageView) findViewById(R.id.ivClose);

		mImageViewTabHome = (ImageView) findViewById(R.id.imageview_home);
		mImageViewTabTrend = (ImageView) findViewById(R.id.imageview_trend);
		mImageViewTabFriend = (ImageView) findViewById(R.id.imageview_friend);
		mImageViewTabCommunity = (ImageView) findViewById(R.id.imageview_community);
		mImageViewTabMore = (ImageView) findViewById(R.id.imageview_more);

		tvTabHome = (TextView) findViewById(R.id.imageview_home_textview);
		tvTabTrack = (TextView) findViewById(R.id.imageview_trend_textview);
		tvTabFriend = (TextView) findViewById(R.id.imageview_friend_textview);
		tvTabCommunity = (TextView) findViewById(R.id.imageview_community_textview);
		tvTabMe = (TextView) findViewById(R.id.imageview_more_textview);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		llMain.setVisibility(View.VISIBLE);

		llTabHome = (LinearLayout) findViewById(R.id.imageview_home_linearlayout);
		llTabTrack = (LinearLayout) findViewById(R.id.imageview_trend_linearlayout);
		llTabFriend = (LinearLayout) findViewById(R.id.imageview_friend_linearlayout);
		llTabCommunity = (LinearLayout) findViewById(R.id.imageview_community_linearlayout);
		llTabMe = (LinearLayout) findViewById(R.id.imageview_more_linearlayout);

		
		llTabHome.setOnClickListener(this);
		llTabTrack.setOnClickListener(this);
		llTabFriend.setOnClickListener(this);
		llTabCommunity.setOnClickListener(this);
		llTabMe.setOnClickListener(this);
		tvStepOn.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		stepOn.setOnClickListener(this);
		
		
		mSleepTrackingView = (RelativeLayout) findViewById(R.id.sleepTrackingDialog);
		mSleepTrackingView.setOnClickListener(this);
		
		mOpenSleepTrackingView = (TextView) findViewById(R.id.sleep_tracking_dialog_reopen);
		mCloseSleepTrackingView = (ImageView) findViewById(R.id.sleep_tracking_dialog_close);
		mOpenSleepTrackingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MainActivity.this, SleepTimeSetActivityNew.class);
				startActivity(mIntent);
				mSleepTrackingView.setVisibility(View.GONE);
			}
		});
		
		mCloseSleepTrackingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSleepTrackingView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logDebug("****main activity onResume");
		System.out.println("MainActivity登录时间onResume:" + System.currentTimeMillis());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// The unbinds and unregisters share one try, so an exception in one skips the ones after
		// it.
		super.onDestroy();
		isLaunch = false;
		try {
			unbindService(mServiceConnection);
			if (mSyncBackgroundService != null)
				unbindService(bgSyncServiceConnection);
			if (mUsbBackgroundService != null)
				unbindService(usbSyncServiceConnection);

			if (mSyncBackgroundServiceCheng != null) {
				unbindService(bgSyncServiceChengConnection);
				mSyncBackgroundServiceCheng = null;
			}

			if (mReceiver != null)
				unregisterReceiver(mReceiver);
			
			if (mDynamicReceiver != null)
				unregisterReceiver(mDynamicReceiver);
			
			if (mReceiverSportSleepDataException != null)
				unregisterReceiver(mReceiverSportSleepDataException);

			if (isMemoryClearService) {
				unbindService(mServiceConnectionMemoryClear);
			}

			// Clearing the flag does not stop a running PenddingThread; it ends when the queue is
			// empty.
			pendingThreadRuning = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The GPS status listener is removed from both managers if they exist.
			if (myLocationManagerProxy != null) {
				myLocationManagerProxy.removeGpsStatusListener(statusListener);
			}
			if (locationManager != null) {
				locationManager.removeGpsStatusListener(statusListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

		// Drops pending handler messages 4 to 8, including the 15-minute battery poll
		// (MESSAGE_UPDATE_BATTERY), so none fire on a destroyed activity.
		myHandler.removeMessages(SHOW_TOAST_MESSAGE);
		myHandler.removeMessages(CONNECTION_ERROR);
		myHandler.removeMessages(UPDATE_GOAL_SETTING_SUCESS);
		myHandler.removeMessages(MESSAGE_UPDATE_BATTERY);
		myHandler.removeMessages(CHECK_LOST_PHONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);

		// Request 1 comes from tryToStartSync. Accepting binds the sync service; refusing frees
		// the queue and clears syncing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				startBackgroundService();
			} else {
				pendIntentComplete = true;
				MyApplication.syncing = false;
			}
		}

		// Request 2 comes from mDynamicReceiver's enable prompt. The answer is turned into a
		// broadcast that mReceiver handles.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				MyApplication.syncing = false;
			}
		}
		
		// 74565 equals REQUEST_ENABLE_BT_LOSt. OK turns off today's lost-device warning, and the
		// warning guard is cleared in every case.
		if (requestCode == 74565) {
			if (resultCode == RESULT_OK) {
				stopCheckDeviceToday();
			}
			isShowWarning = false;
		}
		
		// Trend and data-settings results are passed to the home child, which is assumed to be the
		// current activity.
		if(requestCode == HomeActivityNew.REQUEST_SINGLE_TREND || requestCode == HomeActivityNew.REQUEST_COMPLEX_TREND|| requestCode == HomeActivityNew.REQUEST_DATA_SETTINGS){
			LogUtils.logDebug("mainactivity onactivity result invoke");
			HomeActivityNew activity = (HomeActivityNew) getLocalActivityManager().getCurrentActivity();
			activity.handleActivityForResult(requestCode, resultCode, data);
		}
	}

	private void broadcastUpdate(final String action) {
		// Copies only the command extra of the current extrasIntent into the new broadcast. If
		// extrasIntent has no extras, the exception is logged and nothing is sent.
		try {
			final Intent intent = new Intent(action);
			Bundle mBundle = new Bundle();
			int command = extrasIntent.getExtras().getInt("command");
			mBundle.putInt("command", command);
			intent.putExtras(mBundle);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void broadcastUpdate(final String action, Bundle mBundle) {
		// Sends the given bundle as the extras of a new broadcast.
		final Intent intent = new Intent(action);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			// Set for every click handled here, tab or not.
			MyApplication.isChangeTab = true;
			switch (v.getId()) {
			case R.id.ivClose:
				stepOn.setVisibility(View.GONE);
				break;

			case R.id.imageview_home_linearlayout:	//主页
				
				// Home rebuilds its window on every tap, even when it is already showing, and
				// registers a new MyHomeObserver each time.
				tab = 1;
				resetTabBackground();
				mImageViewTabHome.setBackgroundResource(R.drawable.home_press);
				tvTabHome.setTextColor(getResources().getColor(R.color.main_bar_origen));
				container.removeAllViews();
				container.addView(getLocalActivityManager().startActivity("one", new Intent(MainActivity.this, HomeActivityNew.class) 
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
				
				setFriendClickAble = true;
				setCommunityClickAble = true;
				LogUtils.logDebug("BI", "***068主頁***");
				new BiRecord(this).addContact("02", "068", null);
				
				HomeActivityNew mActivity = (HomeActivityNew) getCurrentActivity();
				mActivity.registerHomeObserver(new MyHomeObserver());
				
				break;
			case R.id.imageview_trend_linearlayout:		//运动记录

				// The trend tab reuses gpsIntent from onCreate with FLAG_ACTIVITY_CLEAR_TOP.
				tab = 2;
				sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
				resetTabBackground();
				mImageViewTabTrend.setBackgroundResource(R.drawable.trend_press);
				tvTabTrack.setTextColor(getResources().getColor(R.color.main_bar_origen));
				container.removeAllViews();
				container.addView(
						getLocalActivityManager().startActivity("two", gpsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(),
						layoutParams);
				setFriendClickAble = true;
				setCommunityClickAble = true;
				LogUtils.logDebug("BI", "***007TrendPage***");
				new BiRecord(this).addContact("02", "007", null);
				
				break;
			case R.id.imageview_friend_linearlayout:	//好友
				tab = 3;
				// setFriendClickAble is false while the friend tab shows, so a second tap does not
				// rebuild it, though tab and the BI record still update.
				if (setFriendClickAble) {
					sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
					resetTabBackground();
					
					tvTabFriend.setTextColor(getResources().getColor(R.color.main_bar_origen));
					mImageViewTabFriend.setBackgroundResource(R.drawable.friend_press);
					container.removeAllViews();
					container.addView(
							getLocalActivityManager().startActivity(
									"three",
									new Intent(MainActivity.this, FriendActivityGroup.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(), layoutParams);
				}
				setFriendClickAble = false;
				setCommunityClickAble = true;
				
				LogUtils.logDebug("BI", "***004FriendPage***");
				new BiRecord(this).addContact("02", "004", null);
				
				break;
			case R.id.imageview_community_linearlayout:	//社区
				tab = 4;
				// Same one-shot guard for the community tab through setCommunityClickAble.
				if (setCommunityClickAble) {
					sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
					resetTabBackground();
					tvTabCommunity.setTextColor(getResources().getColor(R.color.main_bar_origen));
					mImageViewTabCommunity.setBackgroundResource(R.drawable.community_press);
					container.removeAllViews();
					container.addView(
							getLocalActivityManager().startActivity(
									"four",
									new Intent(MainActivity.this, CommunityActivityGroup.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(), layoutParams);
				}
				setFriendClickAble = true;
				setCommunityClickAble = false;
				
				LogUtils.logDebug("BI", "***078社區***");
				new BiRecord(this).addContact("02", "078", null);
				
				break;
			case R.id.imageview_more_linearlayout:	//更多
				tab = 5;
				resetTabBackground();
				mImageViewTabMore.setBackgroundResource(R.drawable.more_press);
				tvTabMe.setTextColor(getResources().getColor(R.color.main_bar_origen));
				container.removeAllViews();
				container.addView(getLocalActivityManager().startActivity("five", new Intent(MainActivity.this, MoreActivityNew.class) 
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
				
				setFriendClickAble = true;
				setCommunityClickAble = true;
				LogUtils.logDebug("BI", "***040更多***");
				new BiRecord(this).addContact("02", "040", null);
				
				break;
			case R.id.tvStepOn:
				// Turning steps on stores both flags, hides the banner, tells listeners and starts
				// StepService.
				new SharedPreferencesSettings(this).setPreferenceValue("step_on", true);
				new SharedPreferencesSettings(this).setPreferenceValue("is_noticfication_open", true);
				stepOn.setVisibility(View.GONE);
				sendBroadcast(new Intent(ACTION_STEP_TURN_ON));
				stepService = new Intent(this, StepService.class);
    			startService(stepService);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void tryToUpdateBattery() {
		// Works only with a ring serial. With no bound device it returns without posting, so the
		// 15-minute poll stops.
		boolean isBindDevice = false;
		
		if (User.getInstance().getRingDevice() != null && !TextUtils.isEmpty(User.getInstance().getRingDevice().getSn())) {
			isBindDevice = true;
		}
		if (isBindDevice) {
			// When not syncing and runningCommand is not -1, a background mode read (command 23)
			// is sent, but only in the foreground and with the keyguard not restricting input.
			if (!MyApplication.syncing
					&& MyApplication.runningCommand != -1) {
				if (!Utils.isBackground(this) && !Utils.inKeyguardRestrictedInputMode(this)) {
					Log.e(TAG, "is not in background");

					Intent readDevice = new Intent(SyncManager.ACTION_READ_DEVICE_MODE_BACKGROUND);
					Bundle mBundle = new Bundle();
					mBundle.putInt("command", 23);
					readDevice.putExtras(mBundle);
					sendBroadcast(readDevice);
				}

				// 900000 ms is 15 minutes. Every path with a bound device posts the next poll, so
				// it repeats until onDestroy removes it.
				myHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_BATTERY, 900000L);

			} else {
				myHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_BATTERY, 900000L);
			}
		}
	}

	private void tryToSync() {
		try {
			// The path depends on dev_type in extrasIntent. 100 uses MyBtManager's adapter; any
			// value except 101 and 2 follows the stored sync way; 101 and 2 need BLE. A missing
			// dev_type reads as 0 and takes the ring path. Each unsupported case sets
			// pendIntentComplete so the queue does not wait.
			int devtype = extrasIntent.getExtras().getInt("dev_type");
			syncIoWay = new SharedPreferencesSettings(this)
					.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);

			// For dev_type 100 a missing adapter counts as no BLE support, and a disabled adapter
			// asks the user to enable it.
			if (devtype == 100) {
				MyBtManager bluetoothManager = new MyBtManager(getApplicationContext());
				BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
				if (bluetoothAdapter != null) {
					if (!bluetoothAdapter.isEnabled()) {
						broadcastUpdate(SyncManager.ACTION_REQUEST_ENABLE_BT);
					} else {
						startBackgroundService();
					}
				} else {
					pendIntentComplete = true;
					broadcastUpdate(SyncManager.ACTION_BLE_NOT_SUPPORT);
				}
			} else if (devtype != 101 && devtype != 2) {
				// 根据同步方式选择 BT 或 OTG
				if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
					// BLE sync needs the BLE feature and an enabled adapter; otherwise the user is
					// asked to enable it or told BLE is unsupported.
					if (getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
						if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
							startBackgroundService();
						} else {
							Log.e(TAG, "request open BT");
							broadcastUpdate(SyncManager.ACTION_REQUEST_ENABLE_BT);
						}
					} else {
						pendIntentComplete = true;
						broadcastUpdate(SyncManager.ACTION_BLE_NOT_SUPPORT);
					}
				} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
					if (getPackageManager().hasSystemFeature("android.hardware.usb.host")) {
						startBackgroundService();
					} else {
						pendIntentComplete = true;
						broadcastUpdate(SyncManager.ACTION_OTG_NOT_SUPPORT);
						Log.e(TAG, "ACTION_OTG_NOT_SUPPORT");
					}
				}
			} else if (getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
				// Commands for dev_type 101 and 2 always need BLE, whatever sync way is stored.
				if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					startBackgroundService();
				} else {
					Log.e(TAG, "request open BT");
					broadcastUpdate(SyncManager.ACTION_REQUEST_ENABLE_BT);
				}
			} else {
				pendIntentComplete = true;
				broadcastUpdate(SyncManager.ACTION_BLE_NOT_SUPPORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isTheFirstSync() {
		boolean isFirstSync = false;

		// The last full-sync time is stored as a millisecond string.
		String lastString = new SharedPreferencesSettings(MainActivity.this)
		.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_SYNC_ALL_TIME, "0");
		long lastSyncTime = Long.parseLong(lastString);

		TimeZone mTimeZone = TimeZone.getDefault();
		long dateTime1 = SyncUtils.changeToDayTime(lastSyncTime, mTimeZone.getID());
		long dateTime2 = SyncUtils.changeToDayTime(Calendar.getInstance().getTimeInMillis(), mTimeZone.getID());

		// True when the stored time falls on a different local day than now. With no record, the
		// default "0" is the epoch day, so the result is true.
		if (dateTime1 != dateTime2) {
			isFirstSync = true;
		}

		return isFirstSync;
	}
	
	private void resetTabBackground() {
		// Sets every tab icon and label back to normal before the caller marks one selected.
		mImageViewTabHome.setBackgroundResource(R.drawable.home_normal);
		mImageViewTabTrend.setBackgroundResource(R.drawable.trend_normal);
		mImageViewTabFriend.setBackgroundResource(R.drawable.friend_normal);
		mImageViewTabCommunity.setBackgroundResource(R.drawable.community_normal);
		mImageViewTabMore.setBackgroundResource(R.drawable.more_normal);
		
		tvTabHome.setTextColor(getResources().getColor(R.color.main_bar_black));
		tvTabTrack.setTextColor(getResources().getColor(R.color.main_bar_black));
		tvTabFriend.setTextColor(getResources().getColor(R.color.main_bar_black));
		tvTabCommunity.setTextColor(getResources().getColor(R.color.main_bar_black));
		tvTabMe.setTextColor(getResources().getColor(R.color.main_bar_black));
	}

	private void startBackgroundService(){
		Log.e("LWS", "startBackgroundService");
		try {
			// One binding per device kind. An earlier binding of the same kind is unbound first so
			// that onServiceConnected runs again and hands over the new command.
			int devtype = extrasIntent.getExtras().getInt("dev_type");
			Log.e("LWS", "startBackgroundService :"+devtype);
			// dev_type 100 binds SyncBackgroundCheng.
			if(devtype == 100){
				if(mSyncBackgroundServiceCheng != null) {
					unbindService(bgSyncServiceChengConnection);
					mSyncBackgroundServiceCheng = null;
				}
				Intent bgSyncServiceChengIntent = new Intent(this, SyncBackgroundCheng.class);
				bindService(bgSyncServiceChengIntent, bgSyncServiceChengConnection, BIND_AUTO_CREATE);
			}else if(devtype == 101||devtype == 2){
				if(mSyncBackgroundServicebs02 != null){
					unbindService(bgSyncServiceConnectionbs02);
					mSyncBackgroundServicebs02 = null;
				}
				Intent bgSyncServiceChengIntent = new Intent(this, SyncBackgroundbs02.class);
				bindService(bgSyncServiceChengIntent, bgSyncServiceConnectionbs02, BIND_AUTO_CREATE);
			}else{
				LogUtils.logDebug("jerry", "devicesn : " + Utils.getRingSn());
				// Ring path: without a serial, ACTION_DEVICE_NOT_PAIRED is sent and the queue is
				// freed; otherwise SyncBackground or the USB service is bound, by syncIoWay.
				if(!Utils.getRingSn().isEmpty()) {
					if(mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
					if(mUsbBackgroundService != null) {
						unbindService(usbSyncServiceConnection);
						mUsbBackgroundService = null;
					}
					if(syncIoWay == DataHandleService.SYNC_BY_BLE) {
						Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
						bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE);
					} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
						Intent usbService = new Intent(this, UsbBackgroundSyncService.class);
						bindService(usbService, usbSyncServiceConnection, BIND_AUTO_CREATE);
					}
				} else {
					pendIntentComplete = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_PAIRED);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void tryToStartSync() {
		Log.e(TAG, "auto sync start");
		
		BluetoothAdapter mBluetoothAdapter = null;
		// Starts startSync when Bluetooth is on. Otherwise it prompts with request code 1, whose
		// result onActivityResult turns into startBackgroundService.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter.isEnabled()) {

			startSync();
		} else {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}
	}

	private void startSync() {
		// Runs at most once per local day and only with a ring serial. It puts command 0 into
		// extrasIntent and binds SyncBackground directly, outside the queue.
		if (!isTheFirstSync()) {
			return;
		}
		if(Utils.getRingSn().isEmpty())
			return;
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			extrasIntent.putExtras(bundle);

			Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
			bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSyncCommand() {
		try {
			// Called from onServiceConnected. It records the command and hands the service the
			// whole intent before startSync.
			Bundle bundle = extrasIntent.getExtras();
			currentCommand = bundle.getInt("command");
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUsbCommand() {
		try {
			// USB counterpart of setSyncCommand.
			Bundle bundle = extrasIntent.getExtras();
			currentCommand = bundle.getInt("command");
			mUsbBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSyncChengCommand() {
		try {
			// Cheng counterpart of setSyncCommand.
			Bundle bundle = extrasIntent.getExtras();
			currentCommand = bundle.getInt("command");
			mSyncBackgroundServiceCheng.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSyncChengbs02Command() {
		try {
			// bs02 counterpart of setSyncCommand.
			Bundle bundle = extrasIntent.getExtras();
			currentCommand = bundle.getInt("command");
			mSyncBackgroundServicebs02.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void uploadHeartRateDataToServer(final Context context) {
		// Hands the heart-rate upload to HeartRateBusiness inside a Task.
		new Task() {
			@Override
			public void onRun() {
				HeartRateBusiness.uploadHeartRateDataToServer(context);
			}
		}.execute();
	}

	private void uploadTableLapDataToServer(final Context context) {
		// Hands the table-lap upload to TableLapBusiness inside a Task.
		new Task() {
			@Override
			public void onRun() {
				TableLapBusiness.uploadTableLapDataToServer(context);
			}
		}.execute();
	}

	private void tryToUpLoadData() {
		// Returns at once when the user has no un-uploaded band files. Unlike the connectivity
		// path, this one does not upload table-lap data.
		File[] datas = Util.lookForUnLoadData(this, User.getInstance().getUid(), 0l);
		if (datas == null || datas.length <= 0) {
			return;
		}
		// Runs only with network and no band upload already running.
		if (Utils.getNetWorkStatus(this) && !uploadDataThreadRunning) {
			// upload Data;

			uploadHeartRateDataToServer(this);

			upLoadToServer();
		}
	}
	
	private boolean upLoadToServer() {
		// isUploadSportSleepDate is a process-wide guard. A second call returns false while a run
		// is active; otherwise the call returns true at once and the work continues on a new
		// thread.
		if (MyApplication.isUploadSportSleepDate) {
			return false;
		}
		MyApplication.isUploadSportSleepDate = true;

		new Thread(new Runnable() {

			@Override
			public void run() { 
				String userId = User.getInstance().getUid();
		 
				ArrayList<String> uploadSuccessFiles = new ArrayList<String>();
				ArrayList<String> abnormalFiles = new ArrayList<String>();
				// Holding the shared UPLOAD_SPORT_SLEEP_DATA lock makes other code that locks it
				// wait for this run.
				synchronized (MyApplication.UPLOAD_SPORT_SLEEP_DATA) {

					try {
						uploadDataThreadRunning = true;
						// The files are listed again inside the thread, so files added since
						// tryToUpLoadData are included.
						File[] datas = Util.lookForUnLoadData(MainActivity.this, userId, 0l);
						boolean upLoadSuccess = false;
						boolean isSuccess = true;

						FileInputStream fileInputStream = null;
						InputStreamReader inputStreamReader = null;
						BufferedReader bufferedReader = null;
						String readString = null;

						for (int i = 0; i < datas.length; i++) {
							boolean currentUploadSuccess = false;
							String jsonString = null;
							StringBuffer stringBuffer = new StringBuffer();
							File dataFile = datas[i];

							if (dataFile.exists()) {
								// can be upload
								Log.e(TAG, "upload " + dataFile.getAbsolutePath());
								// Each file is read in full, with a newline after each line, and
								// parsed as one JSON object.
								fileInputStream = new FileInputStream(dataFile);
								inputStreamReader = new InputStreamReader(fileInputStream);
								bufferedReader = new BufferedReader(inputStreamReader, 512);

								// read data
								while ((readString = bufferedReader.readLine()) != null) {
									stringBuffer.append(readString);
									stringBuffer.append("\n");
								}

								if (bufferedReader != null)
									bufferedReader.close();
								if (fileInputStream != null)
									fileInputStream.close();
								readString = null;

								jsonString = stringBuffer.toString();
								// A missing timestamp is sent as "0".
								long timestamp = 0;
								JSONObject jsonObject = new JSONObject(jsonString);
								if(jsonObject.has("timestamp")){
									timestamp = jsonObject.getLong("timestamp");
								}

								// An empty uid ends the loop, and no file is sent.
								if (!TextUtils.isEmpty(userId)) {
									// The device type defaults to "001" and becomes "000" when the
									// record's uuid starts with XE.
									String mDeviceType = "001";
									// 标识 字段
									if (jsonObject.has("uuid")) {
										String uuid = jsonObject.getString("uuid");
										if (uuid.startsWith("XE")) {
											mDeviceType = "000";
										}
									}

									// commit sport sleep data to server
									SyncSportAndSleepToServerPost syncSportAndSleepToServerPost = new SyncSportAndSleepToServerPost();
									syncSportAndSleepToServerPost.setData(jsonString);
									syncSportAndSleepToServerPost.setUid(userId);
									syncSportAndSleepToServerPost.setDeviceType("1");
									syncSportAndSleepToServerPost.setDeviceType1(mDeviceType);
									syncSportAndSleepToServerPost.setTimestamp(timestamp + "");
									BaseReturn baseReturn = PYHHttpServerUtils
											.getSyncSportAndSleepToServer(syncSportAndSleepToServerPost);

									// Status "true" means uploaded. Status "false" with code 0732
									// counts as done, and code 0721 counts as done but is listed
									// as abnormal. Any other code, another status or no reply
									// clears isSuccess while the loop goes on to the next file.
									if (baseReturn != null) {
										if ("true".equals(baseReturn.getStatus())) {
											currentUploadSuccess = true;
											uploadSuccessFiles.add(dataFile.getAbsolutePath());
											Intent refreshRank=new Intent("refresh_rank_ui");
											sendBroadcast(refreshRank);
										} else if ("false".equals(baseReturn.getStatus())) {
											if("0732".equals(baseReturn.getCode())){
												currentUploadSuccess = true;
												uploadSuccessFiles.add(dataFile.getAbsolutePath());
											}else if("0721".equals(baseReturn.getCode())){
												abnormalFiles.add(dataFile.getAbsolutePath());
												currentUploadSuccess=true;
											}else{
												isSuccess = false;
											}
										}else{
											isSuccess = false;
										}
									}else{
										isSuccess = false;
									}
									
									// upLoadSuccess becomes true once any file is accepted.
									upLoadSuccess |= currentUploadSuccess;

									// An accepted file is marked uploaded in the local table. The
									// row's path is "uid/filename", not the absolute path.
									if (currentUploadSuccess) {
										// update local db
										ContentValues updateValues = new ContentValues();
										updateValues.put("upload_state", 1);
										updateValues.put("date_upload",
												System.currentTimeMillis());
										getContentResolver().update(
												DataStore.LocalSportSleepStateTable.CONTENT_URI,
												updateValues,
												"user_id = ? AND file_path = ? ",
												new String[] {
														userId,
														userId + "/" + dataFile.getName() });
									}
								} else {
									break;
								}
							}
						}  
						// refresh_ui lists the absolute paths of accepted files.
						if (upLoadSuccess) {
							Log.e(TAG, "手环数据 upload success!");
							Intent intent = new Intent("refresh_ui");
							intent.putExtra("result", upLoadSuccess);
							intent.putExtra("file_name", uploadSuccessFiles);
							sendBroadcast(intent);
						} else {
							Log.e(TAG, "upload fail!");
						}
						uploadDataThreadRunning = false;
						// Code 0721 on any file triggers the data-exception dialog through the
						// broadcast.
						if(abnormalFiles != null && abnormalFiles.size() > 0){
							Intent intent = new Intent(ACTION_SPORT_SLEEP_DATA_EXCEPTION);
							sendBroadcast(intent);
						}
						Health.UpdateLocalChengDataEx(getContentResolver(), new Date().getTime(), 1, true, false);

						uploadDataThreadRunning = false;
						// The home screen gets isSuccess, which is false if any file was refused.
						Intent intent = new Intent(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS);
						intent.putExtra(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS, isSuccess);
						sendBroadcast(intent);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (IOException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (ConnectionException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (Exception e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					}
					MyApplication.isUploadSportSleepDate = false;
				}
			}
		}).start();

		return true;
	}

	private boolean upLiteLoadToServer() {
		// Per-file variant of the phone-step upload. If one is already running it returns false
		// and broadcasts ACITON_UPLOAD_FAIL; otherwise it returns true before the upload finishes.
		boolean isSuccess = true;
		if(uoloadMobileThreadRuning){
			isSuccess = false;
			sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			return isSuccess;
		}

		// Runs on SingleTask. Replies other than the codes handled below simply count as not
		// uploaded, and no flag changes.
		new SingleTask() {

			@Override
			public void onRun() {
					try {
						uoloadMobileThreadRuning = true;
						String userId = User.getInstance().getUid();

						ArrayList<String> uploadSuccessFiles = new ArrayList<String>();
						ArrayList<String> abnormalFiles = new ArrayList<String>();

							File[] datas = Util.lookLiteForUnLoadData(MainActivity.this, userId, 0l);
							boolean upLoadSuccess = false;

							FileInputStream fileInputStream = null;
							InputStreamReader inputStreamReader = null;
							BufferedReader bufferedReader = null;
							String readString = null;

							for (int i = 0; i < datas.length; i++) {
								boolean currentUploadSuccess = false;
								String jsonString = null;
								StringBuffer stringBuffer = new StringBuffer();
								File dataFile = datas[i];

								if (dataFile.exists()) {
									// can be upload
									Log.e(TAG, "upload " + dataFile.getAbsolutePath());
									fileInputStream = new FileInputStream(dataFile);
									inputStreamReader = new InputStreamReader(fileInputStream);
									bufferedReader = new BufferedReader(inputStreamReader, 512);

									// read data
									while ((readString = bufferedReader.readLine()) != null) {
										stringBuffer.append(readString);
										stringBuffer.append("\n");
									}

									if (bufferedReader != null)
										bufferedReader.close();
									if (fileInputStream != null)
										fileInputStream.close();
									readString = null;

									jsonString = stringBuffer.toString();
									long timestamp = 0;
									JSONObject jsonObject = new JSONObject(jsonString);
									if (jsonObject.has("timestamp")) {
										timestamp = jsonObject.getLong("timestamp");
									}
									// commit sport sleep data to server
									SyncSportAndSleepToServerPost syncSportAndSleepToServerPost = new SyncSportAndSleepToServerPost();
									syncSportAndSleepToServerPost.setData(jsonString);
									syncSportAndSleepToServerPost.setUid(User.getInstance().getUid());
									syncSportAndSleepToServerPost.setDeviceType("1");
									syncSportAndSleepToServerPost.setTimestamp(timestamp + "");
									BaseReturn baseReturn =
											PYHHttpServerUtils.getLiteSyncSportAndSleepToServer(syncSportAndSleepToServerPost);

									// Same code rules as upLoadToServer, except that an unknown
									// code here does not mark any failure.
									if (baseReturn != null) {
										if ("true".equals(baseReturn.getStatus())) {
											currentUploadSuccess = true;
											Intent refreshRank = new Intent("refresh_rank_ui");
											sendBroadcast(refreshRank);
											uploadSuccessFiles.add(dataFile.getAbsolutePath());
										} else if ("false".equals(baseReturn.getStatus())) {
											if ("0732".equals(baseReturn.getCode())) {
												currentUploadSuccess = true;
												uploadSuccessFiles.add(dataFile.getAbsolutePath());
											} else if ("0721".equals(baseReturn.getCode())) {
												currentUploadSuccess = true;
												abnormalFiles.add(dataFile.getAbsolutePath());
											}
										}
									}
									upLoadSuccess |= currentUploadSuccess;
									if (currentUploadSuccess) {
										// update local db
										ContentValues updateValues = new ContentValues();
										updateValues.put("upload_state", 1);
										updateValues.put("date_upload",
												System.currentTimeMillis());
										getContentResolver().update(
												DataStore.LocalSportSleepStateTable.CONTENT_URI,
												updateValues,
												"user_id = ? AND file_path = ? ",
												new String[]{
														userId,
														userId + "/" + dataFile.getName()});
									}
								}
							}

							if (upLoadSuccess) {
								Log.e(TAG, "计步数据 upload success!");
								Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_SUCCESS);
								sendBroadcast(intent);

								Intent intent1 = new Intent("refresh_ui");
								intent1.putExtra("result", true);
								intent1.putExtra("file_name", new ArrayList());
								sendBroadcast(intent1);
							} else {
								Log.e(TAG, "计步数据 upload fail!");
								Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
								sendBroadcast(intent);
							}
							uoloadMobileThreadRuning = false;
							if(abnormalFiles != null && abnormalFiles.size() > 0){
								Intent intent = new Intent(ACTION_SPORT_SLEEP_DATA_EXCEPTION);
								sendBroadcast(intent);
							}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						uoloadMobileThreadRuning = false;
						Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						uoloadMobileThreadRuning = false;
						Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
						sendBroadcast(intent);
					} catch (ConnectionException e) {
						e.printStackTrace();
						uoloadMobileThreadRuning = false;
						Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
						sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
						uoloadMobileThreadRuning = false;
						Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
						sendBroadcast(intent);
					}
			}
		}.execute();
		return isSuccess;
	}

	private void tryLiteToUpLoadData() {
		// Runs after phone step data was stored. With files and network it starts
		// upLiteLoadToServerNew; otherwise it sends ACITON_UPLOAD_FAIL.
		File[] datas = Util.lookLiteForUnLoadData(this, User.getInstance().getUid(), 0l);
		Log.e("strong", "datas.length:" + datas.length);
		if (datas.length > 0) {
			// upload Data;
			if(Utils.getNetWorkStatus(this)) {

				upLiteLoadToServerNew();

			}else{
				Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
				sendBroadcast(intent);
			}
		}else{
			Intent intent = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
			sendBroadcast(intent);
		}
	}

	private File[] lookLiteForUnLoadData(){
		// Lists files in files/<uid> whose names start with lite_sport_sleep_data. It returns an
		// empty array if the folder is missing or is not a directory.
		File dir = new File(getFilesDir(), User.getInstance().getUid());
		if(!dir.exists()) {
			return new File[] {};
		} else if(!dir.isDirectory()) {
			return new File[] {};
		}

		File[] files = dir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				if(filename != null && filename.startsWith("lite_sport_sleep_data")) {
					return true;
				}
				return false;
			}
		});
		return files;
	}

	private void updateDeviceVersion(String osVersion, String bleVersion){
		// Stores each non-empty version on the ring, reports it as type 4 (OS) or 5 (BLE), saves
		// the ring and tells AboutUs. The broadcast and bindToServer run even without a ring
		// device.
		if(User.getInstance().getRingDevice() != null){
			if(osVersion != null && !osVersion.equals("")){
				User.getInstance().getRingDevice().setOsVersion(osVersion);
				uploadUpdateTime(4, osVersion);
			}
			if(bleVersion != null && !bleVersion.equals("")){
				User.getInstance().getRingDevice().setBleVersion(bleVersion);
				uploadUpdateTime(5, bleVersion);
			}
			DaoHelper.getInstance().update(User.getInstance().getRingDevice());
		}
		// AboutUs refreshes its version display, and bindToServer then sends the new versions to
		// the server.
		Intent updateIntent = new Intent(AboutUsActivity.ACTION_UPDATE_DEVICE_VERSION);
		sendBroadcast(updateIntent);

		bindToServer();
	}

	private void updateBS02DeviceVersion(String osVersion, String bleVersion){
		// BS02 counterpart of updateDeviceVersion: it updates the balance device and reports
		// through uploadBS02UpdateTime.
		if(User.getInstance().getBalanceDevice() != null){
			if(osVersion != null && !osVersion.equals("")){
				User.getInstance().getBalanceDevice().setOsVersion(osVersion);
				uploadBS02UpdateTime(4, osVersion);
			}
			if(bleVersion != null && !bleVersion.equals("")){
				User.getInstance().getBalanceDevice().setBleVersion(bleVersion);
				uploadBS02UpdateTime(5, bleVersion);
			}
			DaoHelper.getInstance().update(User.getInstance().getBalanceDevice());
		}
		
		Intent updateIntent = new Intent(AboutUsActivity.ACTION_UPDATE_DEVICE_VERSION);
		sendBroadcast(updateIntent);

		bindBS02ToServer();
	}

	private void bindBS02ToServer(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// connect to server
					BindDevicePost bindDevicePost = new BindDevicePost();
					// Device fields are sent only when a balance device exists; uid is always
					// sent.
					if(User.getInstance().getBalanceDevice() != null){
						Device device = User.getInstance().getBalanceDevice();
						bindDevicePost.setDeviceSerialNumber(device.getSn());
						bindDevicePost.setOsVersion(device.getOsVersion());
						bindDevicePost.setBleVersion(device.getBleVersion());
						bindDevicePost.setDeviceType(String.valueOf(device.getType()));
						bindDevicePost.setBtmac(device.getMacAddress());
						bindDevicePost.setUserIndex(String.valueOf(device.getUserIndex()));
					}
					bindDevicePost.setUid(User.getInstance().getUid());
					BaseReturn baseReturn = PYHHttpServerUtils.getBindChengDevice(bindDevicePost);
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e("LWS", "MainActivity upload device address success");
						MyApplication.NeedRebondToServerCheng = false;
					} else{
						Log.e(TAG, "upload bs02 device address fail");
						// NeedRebondToServerCheng is cleared on success, failure and exception
						// alike.
						MyApplication.NeedRebondToServerCheng = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "upload bs02 device address fail");
					MyApplication.NeedRebondToServerCheng = false;
				}
			}
		}).start();
	}

	private void bindToServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the ring's serial and versions with device type "0".
				BindDevicePost bindDevicePost = new BindDevicePost();
				if(User.getInstance().getRingDevice() != null){
					bindDevicePost.setDeviceSerialNumber(User.getInstance().getRingDevice().getSn());
					bindDevicePost.setOsVersion(User.getInstance().getRingDevice().getOsVersion());
					bindDevicePost.setBleVersion(User.getInstance().getRingDevice().getBleVersion());
				}
				bindDevicePost.setDeviceType("0");
				bindDevicePost.setUid(User.getInstance().getUid());
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.getBindDevice(bindDevicePost);
					// NeedRebondToServer is cleared only when the status is "true", so a failed
					// bind leaves it set.
					if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						MyApplication.NeedRebondToServer = false;
						Log.e(TAG, "bond device info to server success");
					}else{
						Log.e(TAG, "bond device info to server fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void uploadBS02UpdateTime(final int type, final String version){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The time is taken before the request, so a failed report stores when it was
					// attempted.
					long updateTime = Calendar.getInstance().getTimeInMillis();
					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid());
					uploadVersionUpdatePost.setType(type+"");
					uploadVersionUpdatePost.setDate(updateTime+"");
					uploadVersionUpdatePost.setVersion(version);
					// App type "101" marks the BS02 report.
					uploadVersionUpdatePost.setAppType("101");
					String model = android.os.Build.MODEL;
					String release = android.os.Build.VERSION.RELEASE;
					uploadVersionUpdatePost.setDeviceName(model);
					uploadVersionUpdatePost.setDeviceVersion(release);
					long mLoginTime = preferencesSettings.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(mLoginTime+"");
					BaseReturn baseReturn = PYHHttpServerUtils.getUploadBS02VersionUpdate(uploadVersionUpdatePost);
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e(TAG, "upload BS02 update time to server success");
					}else{
						Log.e(TAG, "upload BS02 update time to server fail store to local");
						// On failure the time and version go under the BS02 OS keys for type 4 or
						// the BS02 BLE keys for type 5. Any other type stores nothing.
						switch (type) {
						case 4:
							SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BS02_OS_UPDATE_TIME, updateTime+"");
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BS02_OS_UPDATE_VERSION, version);
							break;
						case 5:
							preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BS02_BLE_UPDATE_TIME, updateTime+"");
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BS02_BLE_UPDATE_VERSION, version);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void uploadUpdateTime(final int type, final String version){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid());
					uploadVersionUpdatePost.setType(type+"");
					// Sends date "0" with app type "-1". Only a failure records the real time,
					// under the OS or BLE keys.
					uploadVersionUpdatePost.setDate("0");
					uploadVersionUpdatePost.setVersion(version);
					uploadVersionUpdatePost.setAppType("-1");
					String model = android.os.Build.MODEL;
					String release = android.os.Build.VERSION.RELEASE;
					uploadVersionUpdatePost.setDeviceName(model);
					uploadVersionUpdatePost.setDeviceVersion(release);
					long mLoginTime = preferencesSettings.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(mLoginTime+"");
					BaseReturn baseReturn = PYHHttpServerUtils.getUploadVersionUpdate(uploadVersionUpdatePost);
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e("jerry", "upload update time to server success");
						Log.e("jerry", "os version : "+User.getInstance().getRingDevice().getOsVersion());
						Log.e("jerry", "ble version : "+User.getInstance().getRingDevice().getBleVersion());
						
					}else{
						Log.e("jerry", "upload update time to server fail store to local");
						long updateTime = Calendar.getInstance().getTimeInMillis();
						// These keys are what onCreate reads to retry with tryTouploadOsUpdateTime
						// or tryTouploadBleUpdateTime.
						switch (type) {
						case 4:
							SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_TIME, updateTime+"");
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_VERSION, version);
							break;
						case 5:
							preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_TIME, updateTime+"");
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_VERSION, version);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void tryTouploadOsUpdateTime(final String osUpdateTime, final String version){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid());
					uploadVersionUpdatePost.setType("4");
					// Retry of a stored OS report, sent with the stored time as its date.
					uploadVersionUpdatePost.setDate(osUpdateTime);
					uploadVersionUpdatePost.setVersion(version);
					uploadVersionUpdatePost.setAppType("-1");
					String model = android.os.Build.MODEL;
					String release = android.os.Build.VERSION.RELEASE;
					uploadVersionUpdatePost.setDeviceName(model);
					uploadVersionUpdatePost.setDeviceVersion(release);
					long mLoginTime = preferencesSettings.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(mLoginTime+"");
					BaseReturn baseReturn = PYHHttpServerUtils.getUploadVersionUpdate(uploadVersionUpdatePost);
					// Success clears the stored time, so onCreate stops retrying. The version key
					// is left as it is.
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e(TAG, "upload os update time to server success");
						SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_TIME, "");
					}else{
						Log.e(TAG, "upload os update time to server fail keep local");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void tryTouploadBleUpdateTime(final String bleUpdateTime, final String version){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid());
					uploadVersionUpdatePost.setType("5");
					// Retry of a stored BLE report, sent with its stored time as the date.
					uploadVersionUpdatePost.setDate(bleUpdateTime);
					uploadVersionUpdatePost.setVersion(version);
					uploadVersionUpdatePost.setAppType("-1");
					String model = android.os.Build.MODEL;
					String release = android.os.Build.VERSION.RELEASE;
					uploadVersionUpdatePost.setDeviceName(model);
					uploadVersionUpdatePost.setDeviceVersion(release);
					long mLoginTime = preferencesSettings.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(mLoginTime+"");
					BaseReturn baseReturn = PYHHttpServerUtils.getUploadVersionUpdate(uploadVersionUpdatePost);
					// Success clears the stored BLE time, so this retry stops.
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e(TAG, "upload ble update time to server success");
						SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_TIME, "");
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_VERSION,
								release);
					}else{
						Log.e(TAG, "upload ble update time to server fail keep local");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		LogUtils.logDebug("***dispatchKeyEvent--back key="+KeyEvent.KEYCODE_BACK+"--"+event.getKeyCode()+",--current key="+event.getAction());

		try {
			// Back key down is consumed here, and key up goes to the superclass. On the home tab:
			// an active step session shows a notice, otherwise exit is confirmed, or a sync
			// warning shows while syncing. Other tabs return home except in the cases below.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){

				Activity subActivity = getLocalActivityManager().getCurrentActivity();

				if(subActivity instanceof HomeActivityNew){
					if(!MyApplication.syncing){
						if(MyApplication.STEP_ISALIVE){
							showStepExitDialog();
						}else{
							showExitDialog();
						}
					}else{
						if(MyApplication.STEP_ISALIVE){
							showStepExitDialog();
						}else{
							showSyncWarningDialog();
						}
					}
				}else{

					// The friend hero list returns to the friend list instead (when its back key
					// is allowed), and the trend tab stays put during an active step session.
					boolean isBackToHome = true;
					if(subActivity instanceof FriendActivity){
						if(FriendActivity.mIsHeroList){
							isBackToHome = false;
							if(FriendActivity.heroBackKeyClickAble){
								FriendActivity friendActivity = (FriendActivity)subActivity;
								friendActivity.ReturnFriendListActivity();
							}
						}
					}
					if(subActivity instanceof GpsTranceActivity){
						if(MyApplication.STEP_ISALIVE){
							isBackToHome = false;
						}
					}
					if(isBackToHome){
						llTabHome.performClick();
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return super.dispatchKeyEvent(event);
	}

	private void showSyncWarningDialog(){
		String demo = getString(R.string.dialog_message_syncing);
		String messageString = demo;
		// Command 15 gets a dialog with no force-finish. Commands 0, 12, 22 and any other command
		// get one whose first button can force an exit.
		switch (MyApplication.runningCommand) {
		case 0:
			messageString = getString(R.string.dialog_message_syncing);
			showDialogCanClose(messageString);
			break;
		case 12:
			messageString = getString(R.string.dialog_message_updating_os_image);
			showDialogCanClose(messageString);
			break;
		case 15:
			messageString = getString(R.string.dialog_message_updating_ble_image);
			showDialogCanNotClose(messageString);
			break;
		case 22:
			messageString = getString(R.string.dialog_message_updating_os_image);
			showDialogCanClose(messageString);
			break;
		default:
			messageString = resources.getString(R.string.aboutus_data_setting_cannt_finish);
			showDialogCanClose(messageString);
			break;
		}
	}

	private void showDialogCanClose(String message){
		// The first button forces the exit; the second only closes the dialog.
		Utils.showComplexChoiceDialog(this, null, message
				, resources.getString(R.string.aboutus_froce_finish), "稍候片刻", new MyDialogClickInterface(){
			@Override
			public void onClick() {
				Dialog mProgressDialog = Utils.getProgressDialog(MainActivity.this, getString(R.string.sync_message_syncing));
				mProgressDialog.show();
				// Force finishing shows a progress dialog and posts EXIT_APP_BROADCAST to myHandler
				// 2000 ms later, the same path the exit dialog uses.
				myHandler.sendEmptyMessageDelayed(EXIT_APP_BROADCAST, 2000);
			}
		}, null);
	}

	private void showDialogCanNotClose(String message){
		Utils.showSingleChoiceDialog(this, null, message, getString(R.string.dialog_confirm_text));
	}
	
	private void checkDevcieBattery(){
		int battery = 0; 
		int batteryState = 0;
		// Without a ring device both values stay 0, so 0 < 20 with state 0 shows the dialog. For
		// example, battery 15 with state 0 shows it, and battery 15 with state 1 does not.
		if(User.getInstance().getRingDevice()!=null){
			battery = User.getInstance().getRingDevice().getBattery();
			batteryState = User.getInstance().getRingDevice().getBatteryState();
		}
		if(battery <20 && batteryState == 0){
			showDialogPowerLow(battery);
		}
	}

	private void showBatteryTooLowDialog(){
		// Text for a firmware update refused because of low battery, chosen by checkDeviceType.
		if(checkDeviceType == 0){
			Utils.showSingleChoiceDialog(MainActivity.this, getString(R.string.aboutus_battery_low_warning_title), getString(R.string.aboutus_battery_low_warning_message), getString(R.string.dialog_confirm_text));
		} else {
			Utils.showSingleChoiceDialog(MainActivity.this, getString(R.string.aboutus_battery_low_warning_title), getString(R.string.aboutus_bs02_battery_low_warning_message), getString(R.string.dialog_confirm_text));
		}
	}
	
	private void showDialogPowerLow(int battery){
		// The battery value is formatted into the message. The guard keeps one dialog at a time.
		if(!batteryLowDialogShow){
			batteryLowDialogShow = true;
			String msgString = getString(R.string.dialog_message_device_power_low);
			msgString = String.format(msgString , battery);
			Utils.showSingleChoiceDialog2(this, null, msgString, 
					getString(R.string.dialog_confirm_text), new MyDialogClickInterface(){
				@Override
				public void onClick() {
					batteryLowDialogShow = false;
				}
			});
		}
	}

	private void showExitDialog(){
		// Confirming shows a progress dialog and posts EXIT_APP_BROADCAST after 2000 ms.
		Utils.showComplexChoiceDialog(this, null, getString(R.string.exit_app_message)
				, getString(R.string.dialog_ok), getString(R.string.dialog_cancle), new MyDialogClickInterface() {
			
			@Override
			public void onClick() {
				Dialog mProgressDialog = Utils.getProgressDialog(MainActivity.this, getString(R.string.sync_message_syncing));
				mProgressDialog.show();
				myHandler.sendEmptyMessageDelayed(EXIT_APP_BROADCAST, 2000);
			}
		}, null);
	}
	
	@SuppressLint("NewApi")
	private void showStepExitDialog(){
		// Single-button notice shown on back while a step session is alive; nothing else happens.
		Utils.showSingleChoiceDialog(this, null, getString(R.string.run_ing_exit), getString(R.string.guide_btn_back_text));
	}
	
	private void registerDynamicReceiver(){
		// Registered in onCreate and unregistered in onDestroy; listed here are the error and
		// request actions mDynamicReceiver handles.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		registerReceiver(mDynamicReceiver, mFilter);
	}

	private void doLiteSync(){
		// Runs SyncLite.doSync on SingleTask under the key "pack_data"; errors are only logged.
		new SingleTask() {
			
			@Override
			public void onRun() {
				try {
					SyncLite mSyncLite = new SyncLite(MainActivity.this);
					mSyncLite.doSync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute("pack_data");
	}

	private void doTraceLiteSync(){
		// Runs SyncTraceLite.doSync on a plain thread; errors are only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SyncTraceLite syncTraceLite = new SyncTraceLite(MainActivity.this);
					syncTraceLite.doSync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();


	}
    
    /**
     * Returns the server reply, or null when the request throws. A failure reading the credentials
     * is logged, and the request is still sent.
     */
    public static BBSLoginReturn loginBBS(Context context) {
		BBSLoginPost obj = new BBSLoginPost();
		try{
			obj.setAccount(User.getInstance().getAccount());
			obj.setPassword(User.getInstance().getPassword());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		BBSLoginReturn result=null;
		try{
			result = PYHHttpServerUtils.getBBSLogin(obj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
    }
    
    public void initMapLocation(){
    	// Requests AMap "lbs" updates every 2000 ms with distance 1, delivered to
    	// onLocationChanged(AMapLocation). Each call replaces the proxy field.
    	myLocationManagerProxy = LocationManagerProxy.getInstance(this);
    	myLocationManagerProxy.requestLocationData(
    		    "lbs", 2000L, 1, this);
    }
    
    /**
     * 选择最佳的定位提供者
     * 
     */
    private boolean initLocationProvider() {
    	// Accuracy 1 and power 1 are the platform constants ACCURACY_FINE and POWER_LOW.
    	// getBestProvider with true considers only enabled providers, so the result is false when
    	// none is enabled.
    	locationMgr = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(1);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(1);
        provider = locationMgr.getBestProvider(criteria, true);
        return provider != null;
    }
    
    private void GoogleLocation(){
		// The chosen provider goes to googlelocationListener (2000 ms, 1 m) and network to
		// networkListener with no limits. The first accepted GPS fix then removes the network
		// listener.
		locationMgr.getLastKnownLocation(provider);
		locationMgr.requestLocationUpdates(provider, 2000L, 1, googlelocationListener);
		locationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
	}
	
	private void disableGoogleLocation() {
	    // Each removal has its own try, so one failure does not skip the other. locationMgr is
	    // then set to null.
	    try {
	        if (null != googlelocationListener && null != locationMgr)
	            locationMgr.removeUpdates(googlelocationListener);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    try {
	        if (null != networkListener && null != locationMgr)
	            locationMgr.removeUpdates(networkListener);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    locationMgr = null;
	}
    
    /**
     * 销毁定位
     */
    public void recoveryLocationManagerProxy() {
        // Removes this activity as the AMap listener and destroys the proxy; the field is set to
        // null either way.
        if (myLocationManagerProxy != null) {
        	myLocationManagerProxy.removeUpdates(this);
        	myLocationManagerProxy.destory();
        }
        myLocationManagerProxy = null;
    }
    
    
	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Logs the satellites extra. Missing extras only log an exception.
		try{
    	Log.e("strong", "satellites:"+extras.getInt("satellites"));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
    
	/**
     * 高德地图 当位置发生变化
     */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		
		// City lookup: each callback while isFirstgetCityName is set counts one try. A good fix
		// stores city, province and mLatLng.
		if (isFirstgetCityName) {
			//回调获取省会
			getCityNameTimes ++;
			 if(null != aLocation && aLocation.getAMapException().getErrorCode() == 0) {
				 mCityName = aLocation.getCity();
				 mProvinceName = aLocation.getProvince();
				mLatLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
				
				// The lookup ends on a non-empty city or once the count passes 3. Outside a
				// session it then sends ACTION_EXIT_STEP_GAODE to drop the AMap requests. For
				// example, empty cities on tries 1 to 3 and another on try 4 end it.
				if (getCityNameTimes > 3 || !TextUtils.isEmpty(mCityName)) {
					isFirstgetCityName = false;
					if(!TextUtils.isEmpty(mCityName)){
						System.out.println("打印省会名称： " + aLocation.getProvince()+" "+getCityNameTimes);
						System.out.println("打印城市名称： " + mCityName+" "+getCityNameTimes);
					}else{
						System.out.println("打印城市名称： " +"空 "+getCityNameTimes);
					}
					if(!IfOrNotStartStep && !isKilled){
						sendBroadcast(new Intent(FullScreenActivity.ACTION_EXIT_STEP_GAODE));
					}
				}
			} else {
				System.out.println("打印城市名称： " +"没有获取 "+getCityNameTimes);
				// Error fixes also send the exit broadcast once the count passes 3.
				if(getCityNameTimes > 3 ){
					if(!IfOrNotStartStep && !isKilled){
						sendBroadcast(new Intent(FullScreenActivity.ACTION_EXIT_STEP_GAODE));
					}
				}
			} 
		}
		 
		
		 if(null != aLocation && aLocation.getAMapException().getErrorCode() == 0 ){
			
			if(!Utils.isZHLocation(MainActivity.this,aLocation.getLatitude(),aLocation.getLongitude())){
	    		PointDouble p = new PointDouble(aLocation.getLongitude(), aLocation.getLatitude());
	    		try {
	        		ModifyOffset m = ModifyOffset.getInstance(this.getResources().openRawResource(R.raw.axisoffset));
	    			m.c2s(p);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}
		 }
			// In a session AMap fixes follow the GPS listener's rules, including at least 3
			// satellites.
			if(IfOrNotStartStep){				//如果开始步数运动
				 if(null != aLocation && aLocation.getAMapException().getErrorCode() == 0 ){
					 LogUtils.logDebug("alex", "高德 mainactivity onlocationchanged 方法" );
					 
					 isAccurateLocation(aLocation);
					 	pointTime = String.valueOf(System.currentTimeMillis());
					 if (firstPoint) {
						 try{
							 if (aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0) 
							{
								 pointStartTime = pointTime;
								 if (aLocation.getLatitude() != 0 && aLocation.getLongitude() != 0) {
									 points.add(new LatLng(aLocation.getLatitude(),aLocation.getLongitude()));
								}
								 
								 // 精度不够或卫星数不足时丢弃第一个点
								 if(!isAccurateLocation(aLocation) || mGpsStelliteNum <3){
									 points.remove(points.size() - 1);
									 return;
								 }
								 firstPoint = false;
								 LogUtils.logDebug("onlocationchanged first point:", "第一个点： " + aLocation.getLatitude() 
									 + " " + aLocation.getLongitude());
								 AddPointToQueue(aLocation);
								 sendBroadcast(new Intent(FullScreenActivity.STEP_RECEIVER_PREMISSION));
								 pointTime = "";		
								 pointStartTime = "";
								 pointEndTime = "";
							 }
						 }catch(Exception e){
							 e.printStackTrace();
						 }
						
					}else
						{
						try{	
							//判断，如果当前距离太短，则不处理这个点，控制在10米内
								points.add(new LatLng(aLocation.getLatitude(),aLocation.getLongitude()));
								// The candidate is the last entry and the previous accepted point
								// is the one before it.
								LatLng latlngStart = new LatLng(points.get(points.size() - 2).latitude,points.get(points.size() - 2).longitude);
								LatLng latlngEnd = new LatLng(points.get(points.size() - 1).latitude,points.get(points.size() - 1).longitude);
								
								float distance = AMapUtils.calculateLineDistance(latlngStart, latlngEnd);
								LogUtils.logDebug("alex", "Frist Latitude : " +  points.get(points.size() - 1).latitude);
								LogUtils.logDebug("alex", "Frist Longitude : " +  points.get(points.size() - 1).longitude);
								LogUtils.logDebug("alex", "distance : " +  distance);
								/**
								 * 丢弃的点：
								 * 1.距离小于10米或超出5000米
								 * 2.坐标为0
								 * 3.精度不够或卫星数不足
								 * 4.落在已记录点附近且附近点过多
								 */
								
								if (distance < 10.0f || distance > 5000.0f || latlngEnd.latitude == 0 || 
										latlngEnd.longitude == 0 || !isAccurateLocation(aLocation) || mGpsStelliteNum <3 
									|| (PointInOldZone(aLocation,points) && ZoneMaxPoint(aLocation,points,2)) || 
									(MidPointInOldZone(aLocation,points) && ZoneMaxPoint(aLocation,points,2) )) {
									points.remove(points.size() - 1);
									return;
								}else{
									AddPointToQueue(aLocation);
									LogUtils.logDebug("alex", "list size : " +  points.size());
									sendBroadcast(new Intent(FullScreenActivity.STEP_RECEIVER_PREMISSION));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
					}
					 
					 stepLastNum = stepCurrentNum;
				}
				/**
				 * 获取当前的经纬度并发广播显示
				 */
		}else{
			// Outside a session, valid AMap fixes are reported as the start point, as in the
			// platform listeners.
			if(null != aLocation && aLocation.getAMapException().getErrorCode() == 0 ){
	     		if(aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0){
	     			beforeStartPoint  = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
	     			Intent PointIntent = new Intent(FullScreenActivity.SEND_START_POINT);
	     		 	Bundle mBundle = new Bundle();
	     		 	mBundle.putDouble("mLatitude", aLocation.getLatitude());
	     		 	mBundle.putDouble("mLongitude", aLocation.getLongitude());
	     		 	PointIntent.putExtras(mBundle);
	     			MainActivity.this.sendBroadcast(PointIntent);
	     		}
	         }
		
		}
        
    }
	
	/*
     * 更新GPS状态
     */
    private String updateGpsStatus(int event, GpsStatus status) {
        // Returns the count as a string. Null status or any event other than a satellite-status
        // event gives "0".
        String gpsStatusString = "";
        int count = 0; 
        if (null == status) {
            gpsStatusString = "0";
        } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {//卫星状态发生变化
            int maxSatellites = status.getMaxSatellites();
            Iterator<GpsSatellite> it = status.getSatellites().iterator();
            numSatelliteList.clear();
            // Counts satellites used in the fix. The loop also stops once that count exceeds
            // getMaxSatellites().
            while (it.hasNext() && count <= maxSatellites) {
            	GpsSatellite tempSatellite = it.next();
                numSatelliteList.add(tempSatellite);
                if(tempSatellite.usedInFix()){
                        count++;
                }
            }
            gpsStatusString = String.valueOf(count);
        } else {
                gpsStatusString = String.valueOf(count);
        }	   
        return gpsStatusString;
    }
    
    
    /**
     * 判断精度是否符合标准
     */
    public boolean isAccurateLocation(AMapLocation aLocation){
    	// Non-positive coordinates fail. Provider "gps" needs accuracy under 31 m, and any other
    	// provider under 91 m. For example, gps at 30.5 m passes and network at 95 m fails.
    	if(!(aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0)){
    		return false;
    	}
    	if(aLocation.getProvider().equals("gps")){
    		LogUtils.logDebug("alex", "GPS精度 : " +  aLocation.getAccuracy());
    		if(aLocation.getAccuracy() < 31f ){
        		return true;
        	}
    	}else{
    		LogUtils.logDebug("alex", "Wifi精度 : " +  aLocation.getAccuracy());
    		if(aLocation.getAccuracy() < 91f ){
        		return true;
        	}
    	}
    	return false;
    }
    
    /**
     * Same rules for a platform Location.
     */
    public boolean isAccurateLocation(Location aLocation){
    	if(!(aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0)){
    		return false;
    	}
    	if(aLocation.getProvider().equals("gps")){
    		LogUtils.logDebug("alex", "GPS精度 : " +  aLocation.getAccuracy());
    		if(aLocation.getAccuracy() < 31f ){
        		return true;
        	}
    	}else{
    		LogUtils.logDebug("alex", "Wifi精度 : " +  aLocation.getAccuracy());
    		if(aLocation.getAccuracy() < 91f ){
        		return true;
        	}
    	}
    	return false;
    }
    
    public void initPointQueue(){
    	 // Replaces the static queue with a new empty list each time it is called.
    	 mPointQueue = new LinkedList< PointToServer >();
    }

    private void AddPointToQueue(AMapLocation aLocation){
    	// Adds only latitude and longitude; the fix time is not stored.
    	p= new PointToServer();
    	p.setmLatitude(aLocation.getLatitude());
    	p.setmLongitude(aLocation.getLongitude());
    	mPointQueue.add(p);
    }

    private void AddPointToQueue(Location aLocation){
    	p= new PointToServer();
    	p.setmLatitude(aLocation.getLatitude());
    	p.setmLongitude(aLocation.getLongitude());
    	mPointQueue.add(p);
    }
    
    private boolean PointInOldZone(AMapLocation aLocation,List<LatLng> points){
    	   // Checks up to five points before the candidate, newest first, and is true if any lies
    	   // within 20 m. For example, with 8 points, indices 6 down to 2 are checked.
    	   int count = 0;
    	   for(int i = points.size() - 2 ; i >= 0; i -- ,count ++){
    		   if(count < 5){
    			   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
        		   float distance = AMapUtils.calculateLineDistance(currPoint, points.get(i));
        		   if(distance < 20){
        			   LogUtils.logDebug("alex", "PointInOldZone方法返回true");
        			   return true;
        		   }
    		   }else{
    			   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
    			   return false;
    		   }
    		   
    	   }
    	   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
    	   return false;
    }
    
    private boolean PointInOldZone(Location aLocation,List<LatLng> points){
 	   // Same check for a platform Location.
 	   int count = 0;
 	   for(int i = points.size() - 2 ; i >= 0; i -- ,count ++){
 		   if(count < 5){
 			   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
     		   float distance = AMapUtils.calculateLineDistance(currPoint, points.get(i));
     		   if(distance < 20  ){
     			   LogUtils.logDebug("alex", "PointInOldZone方法返回true");
     			   return true;
     		   }
 		   }else{
 			  LogUtils.logDebug("alex", "PointInOldZone方法返回false");
 			   return false;
 		   }
 		   
 	   }
 	   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
 	   return false;
    }
    
    private boolean MidPointInOldZone(AMapLocation aLocation,List<LatLng> points){
  	   // For up to five segments, starting with the one that ends at the candidate, the midpoint
  	   // is the average of the end coordinates. The radius is half the segment length, capped at
  	   // 40 m. The result is true if the candidate is closer than the radius to any midpoint; for
  	   // example, a 100 m segment gives 40 m and a 30 m segment gives 15 m.
  	   int count = 0;
  	   for(int i = points.size() - 1 ; i >=1 ; i -- ,count ++){
  		  if(count < 5){
  			double fLatitude = points.get(i).latitude;
    		   double fLongitude = points.get(i).longitude;
    		   double sLatitude = points.get(i - 1).latitude;
    		   double sLongitude = points.get(i - 1).longitude;
    		   
    		   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
    		   LatLng midPoint = new LatLng((fLatitude + sLatitude)/2, (fLongitude + sLongitude)/2);
    		   LogUtils.logDebug("alex", "midPoint Latitude:" + midPoint.latitude);
    		   LogUtils.logDebug("alex", "midPoint Longitude:" + midPoint.longitude);
    		   float distance = AMapUtils.calculateLineDistance(currPoint, midPoint);
    		   float radiusDistance = AMapUtils.calculateLineDistance(points.get(i), points.get(i - 1));
    		   
    		   radiusDistance = radiusDistance / 2;
    		   if(radiusDistance > 40){
    			   radiusDistance = 40;
    		   }
    		   if(distance < radiusDistance){
    			   LogUtils.logDebug("alex", "MidPointInOldZone方法返回true");
    			   return true;
    		   }
  		  }else{
  			   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
			   return false;
  		  }
  	   }
  	   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
  	   return false;
     }

    private boolean MidPointInOldZone(Location aLocation,List<LatLng> points){
    	   // Same midpoint test for a platform Location.
    	   int count = 0;
    	   for(int i = points.size() - 1 ; i >=1 ; i -- ,count ++){
    		  if(count < 5){
    			double fLatitude = points.get(i).latitude;
      		   double fLongitude = points.get(i).longitude;
      		   double sLatitude = points.get(i - 1).latitude;
      		   double sLongitude = points.get(i - 1).longitude;
      		   
      		   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
      		   LatLng midPoint = new LatLng((fLatitude + sLatitude)/2, (fLongitude + sLongitude)/2);
      		   LogUtils.logDebug("alex", "midPoint Latitude:" + midPoint.latitude);
      		   LogUtils.logDebug("alex", "midPoint Longitude:" + midPoint.longitude);
      		   float distance = AMapUtils.calculateLineDistance(currPoint, midPoint);
      		   float radiusDistance = AMapUtils.calculateLineDistance(points.get(i), points.get(i - 1));
      		   
      		   radiusDistance = radiusDistance / 2;
      		   if(radiusDistance > 40){
      			   radiusDistance = 40;
      		   }
      		   if(distance < radiusDistance){
      			 LogUtils.logDebug("alex", "MidPointInOldZone方法返回true");
    			   return true;
      		   }
    		  }else{
    			   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
  			   return false;
    		  }
    	   }
    	   LogUtils.logDebug("alex", "PointInOldZone方法返回false");
    	   return false;
       }

    private boolean ZoneMaxPoint(AMapLocation aLocation,List<LatLng> points,int MaxPoint){
 	  	   // Counts how many of the six points before the candidate lie within 20 m. The result is
 	  	   // true only when that count is above MaxPoint, which is 2 in every call here. For
 	  	   // example, three nearby points give true and two give false.
 	  	   int maxPointNum = 0;
 	  	   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
 	  	   int count = 0;
 	  	   for(int i = points.size() - 2; i >= 0;i--){
 	  		 if(count < 6){
 	  			 LatLng completePoint = points.get(i);
   	  		   float distance = AMapUtils.calculateLineDistance(currPoint, completePoint);
   	  		   if(distance < 20){
   	  			   maxPointNum ++;
   	  		   }
 	  		 }else{
 			   break;
 		     }
   		   
 	  		count ++;
     	   }
 	  	   
 	     if(maxPointNum <= MaxPoint){
 	    	 LogUtils.logDebug("alex", "ZoneMaxPoint方法返回false" + maxPointNum);
 	    	 return false;
 		 }else{
 			LogUtils.logDebug("alex", "ZoneMaxPoint方法返回true:" + maxPointNum);
 			return true;
 		 }
	}

    private boolean ZoneMaxPoint(Location aLocation,List<LatLng> points,int MaxPoint){
  	  	   // Same count for a platform Location.
  	  	   int maxPointNum = 0;
  	  	   LatLng currPoint = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
  	  	   int count = 0;
  	  	   for(int i = points.size() - 2; i >= 0;i--){
  	  		 if(count < 6){
  	  			 LatLng completePoint = points.get(i);
    	  		   float distance = AMapUtils.calculateLineDistance(currPoint, completePoint);
    	  		   if(distance < 20){
    	  			   maxPointNum ++;
    	  		   }
  	  		 }else{
  			   break;
  		     }
    		   
  	  		count ++;
      	   }
  	  	   
  	     if(maxPointNum <= MaxPoint){
  	    	 LogUtils.logDebug("alex", "ZoneMaxPoint方法返回false" + maxPointNum);
  	    	 return false;
  		 }else{
  			LogUtils.logDebug("alex", "ZoneMaxPoint方法返回true:" + maxPointNum);
  			return true;
  		 }
 }
	
	 public void stopNetworkListener(){
	    	// Called from googlelocationListener on a GPS fix. locationMgr must be set, which
	    	// GoogleLocation guarantees.
	    	locationMgr.removeUpdates(networkListener);	//停止google定位
	    	isRemove = true;
	 }
	 
	 protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		   // Newer by more than two minutes wins and older by more than two loses. Otherwise the
		   // fix wins if it is more accurate, newer and not less accurate, or newer from the same
		   // provider and at most 200 m worse. For example, 30 s newer at 50 m against 20 m gives
		   // delta 30: accepted from the same provider, rejected from another.
		   final int TWO_MINUTES = 1000 * 60 * 2;

		    if  (currentBestLocation ==  null ) {
		         // A new location is always better than no location
		        return  true ;
		   }else{
		   
		   long timeDelta = location.getTime() - currentBestLocation.getTime();
		   boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		   boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		   boolean isNewer = timeDelta > 0 ;

		   // If it's been more than two minutes since the current location, use the
		   // new location
		   // because the user has likely moved
		   if  (isSignificantlyNewer){
		         return  true ;
		         // If the new location is more than two minutes older, it must be worse
		    } else  if  (isSignificantlyOlder) {
		         return  false ;
		   }

		   // Check whether the new location fix is more or less accurate
		   int accuracyDelta = ( int ) (location.getAccuracy() - currentBestLocation.getAccuracy());
		   // The accuracy delta is truncated to int, so a fix 0.5 m worse counts as equal.
		   boolean isLessAccurate = accuracyDelta >  0 ;
		   boolean isMoreAccurate = accuracyDelta <  0 ;
		   boolean isSignificantlyLessAccurate = accuracyDelta >  200 ;

		   // Check if the old and new location are from the same provider
		   boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
		  
		   // Determine location quality using a combination of timeliness and accuracy
		   if  (isMoreAccurate){
		          return  true ;
		         } else  if  (isNewer && !isLessAccurate) {
		          return  true ;
		         } else  if  (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
		          return  true ;
		   }
		         }
		       return  false ;
		}
	 
	 /** Checks whether two providers are the same */
	 private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null ) {
		    return provider2 == null ;
	   }
	  return provider1.equals(provider2);
	 }

    private boolean upLiteLoadToServerNew() {
        // Batch version: all pending phone-step files are read and sent in one JSON array, and one
        // reply decides for every file.
        boolean uploadMobileData = false;
        // A second call while one runs only broadcasts ACITON_UPLOAD_FAIL and returns false.
        if (uoloadMobileThreadRuning) {
            sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
            Log.e(TAG, "upload有问题");
            uploadMobileData = false;
        } else {
            Log.e(TAG, "开始上传");
            new SingleTask() {
                @Override
                public void onRun() {
                    try {

                        uoloadMobileThreadRuning = true;
                        String userId = User.getInstance().getUid();

                        ArrayList<String> uploadSuccessFiles = new ArrayList<String>();
                        ArrayList<String> abnormalFiles = new ArrayList<String>();

                        File[] datas = Util.lookLiteForUnLoadData(
                                MainActivity.this, userId, 0);
                        // With no files nothing is sent, but ACITON_UPLOAD_REFRSH is still
                        // broadcast at the end.
                        if (datas.length == 0) {
                            // 没有数据需要上传
                        } else {
                            boolean upLoadSuccess = false;
                            // 所有文件的数据一次发给服务器
                            JSONArray dataArray = new JSONArray();
                            // The request's timestamp is the one from the last file that has one,
                            // or 0.
                            long timeStamp = 0;
                            for (int i = 0; i < datas.length; i++) {
                                Log.e(TAG, "文件有数据");
                                StringBuffer buffer = new StringBuffer();
                                File dataFile = datas[i];
                                if (dataFile.exists()) {
                                    Log.e(TAG, "upload " + dataFile.getAbsolutePath());
                                    FileInputStream fileInputStream = new FileInputStream(
                                            dataFile);

                                    BufferedReader bufferedReader = new BufferedReader(
                                            new InputStreamReader(fileInputStream), 512);
                                    String line;
                                    while ((line = bufferedReader.readLine()) != null) {
                                        buffer.append(line).append("\n");
                                    }
                                    if (bufferedReader != null) {
                                        bufferedReader.close();
                                    }
                                    if (fileInputStream != null) {
                                        fileInputStream.close();
                                    }
                                    String jsonString = buffer.toString();
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    if (jsonObject.has("timestamp")) {
                                        timeStamp = jsonObject.getLong("timestamp");
                                    }
                                    dataArray.put(jsonObject);
                                }
                            }
                            // The same codes as in upLoadToServer decide the whole batch. Any
                            // other reply leaves every file un-uploaded.
                            boolean currentUploadSuccess = false;
                            NewSyncSportAndSleepToServerPost post = new NewSyncSportAndSleepToServerPost();
                            post.setData(dataArray.toString());
                            post.setUid(User.getInstance().getUid());
                            post.setDeviceType("1");
                            post.setTimestamp(timeStamp + "");
                            BaseReturn ret = PYHHttpServerUtils.getNewLiteSyncSportAndSleepToServer(post);

                            // Status "true" also refreshes the ranking and step screens before
                            // every file is marked uploaded.
                            if (ret != null && "true".equals(ret.getStatus())) {

                                // 上传成功
                                currentUploadSuccess = true;

                                // 刷新排行界面
                                Intent refreshRankingIntent = new Intent(
                                        "refresh_rank_ui");
                                sendBroadcast(refreshRankingIntent);

                                // 刷新步数界面
                                Intent intent2 = new Intent("refresh_step_ui");
                                sendBroadcast(intent2);

                                for (int i = 0; i < datas.length; i++) {
                                    uploadSuccessFiles.add(datas[i].getAbsolutePath());
                                }
                            } else if (ret != null && "false".equals(ret.getStatus()) && "0732".equals(ret.getCode())) {
                                // 标志为已上传
                                currentUploadSuccess = true;
                                for (int i = 0; i < datas.length; i++) {
                                    uploadSuccessFiles.add(datas[i].getAbsolutePath());
                                }
                            } else if (ret != null && "false".equals(ret.getStatus()) && "0721".equals(ret.getCode())) {
                                // 数据异常
                                currentUploadSuccess = true;
                                for (int i = 0; i < datas.length; i++) {
                                    abnormalFiles.add(datas[i].getAbsolutePath());
                                }
                            }

                            upLoadSuccess = upLoadSuccess | currentUploadSuccess;

                            // Every file in the batch is marked uploaded under its "uid/filename"
                            // path.
                            if (currentUploadSuccess) {
                                for (int i = 0; i < datas.length; i++) {
                                    ContentValues values = new ContentValues();
                                    values.put("upload_state", 1);
                                    values.put("date_upload", System.currentTimeMillis()); // 上传时间
                                    getContentResolver()
                                            .update(DataStore.LocalSportSleepStateTable.CONTENT_URI,
                                                    values,
                                                    "user_id = ? AND file_path = ? ",
                                                    new String[]{userId, userId + "/" + datas[i].getName()});
                                }
                            }


                            // A success also posts PHONE_STEP_DATA_UPLOAD_SUCCESS for the
                            // auto-upload toast.
                            if (upLoadSuccess) {
                                Log.e(TAG, "计步数据 upload success!");
                                myHandler.sendEmptyMessage(PHONE_STEP_DATA_UPLOAD_SUCCESS);

                                Intent uploadIntent = new Intent(FullScreenActivity.ACITON_UPLOAD_SUCCESS);
                                sendBroadcast(uploadIntent);
                                Intent refrshIntent = new Intent("refresh_ui");
                                refrshIntent.putExtra("result", true);
                                refrshIntent.putExtra("file_name",
                                        new ArrayList<String>());
                                sendBroadcast(refrshIntent);
                            } else {
                                Log.e(TAG, "计步数据 upload fail!");
                                sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                            }

                            uoloadMobileThreadRuning = false;
                            // 有异常数据时发送广播
                            if (abnormalFiles != null && abnormalFiles.size() > 0) {
                                sendBroadcast(new Intent(ACTION_SPORT_SLEEP_DATA_EXCEPTION));
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        uoloadMobileThreadRuning = false;
                        sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                    } catch (IOException e) {
                        e.printStackTrace();
                        uoloadMobileThreadRuning = false;
                        sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                    } catch (ConnectionException e) {
                        e.printStackTrace();
                        uoloadMobileThreadRuning = false;
                        sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                    } catch (Exception e) {
                        e.printStackTrace();
                        uoloadMobileThreadRuning = false;
                        sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                    }
                    // Runs after every path, including errors and the empty case, so the guard is
                    // always cleared and the refresh always sent.
                    sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_REFRSH));
                    uoloadMobileThreadRuning = false;
                }

            }.execute();


            uploadMobileData = true;
            return uploadMobileData;
        }
        return uploadMobileData;
    }

    private void startCheckDevice() {
        Intent intent = new Intent(this, LostDeviceSevice.class);
        startService(intent);
    }

    private void stopCheckDeviceToday() {
        // Turns off the per-day lost-device warning and records when, both in the per-user
        // "lostDevice" file.
        String lostPhonePreferenceName = "lostDevice" + User.getInstance().getUid();
        SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
                this, lostPhonePreferenceName);
        sharePreferenct
                .setPreferenceValue(
                        SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY,
                        false);
        sharePreferenct
                .setPreferenceValue(
                        SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY_TIME,
                        Calendar.getInstance().getTimeInMillis() + "");

    }


    private void showDeviceLostDialog() {
        // Every call vibrates for 5000 ms and plays the notification sound. The dialog itself
        // shows only when none is open, and its first button stops the warning for today.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(5000);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        if (!isShowWarning) {
            isShowWarning = true;
            Utils.showComplexChoiceDialog(MainActivity.this, null, getString(R.string.lost_device_dialog), getString(R.string.lost_device_dailog_button),
                    getString(R.string.dialog_confirm_text),
                    new MyDialogClickInterface() {

                        @Override
                        public void onClick() {
                            stopCheckDeviceToday();
                            isShowWarning = false;
                        }
                    }, null);

        }

    }

    /**
     * 显示 消息 提示符
     *
     * @param flag true 显示 false 不显示
     */
    private void ShowUnReadMessageIcon(boolean flag) {
        if (flag) {
            findViewById(R.id.message_icon_imageview).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.message_icon_imageview).setVisibility(View.GONE);
        }
    }

    /**
     * Xiaomi MIui 特殊处理
     */
    private void showMUIGuideDialog() {

        // The guide appears only when Build.MANUFACTURER equals the exact string checked and
        // auto-start is off. miVersion is only logged.
        String miVersion = Utils.getSystemProperty();
        final String band = Build.MANUFACTURER;

        if (!TextUtils.isEmpty(band) && band.equals("Xiaomi")) {
            boolean isOpenAutoStart = Utils.isOpenAutoStart(this);

            if (!isOpenAutoStart) {
                Log.e("strong", band + "手机，版本号是" + miVersion);
                Utils.showComplexChoiceDialog(MainActivity.this, null, getString(R.string.mi_ui_warning), getString(R.string.mi_ui_warning_ok),
                        getString(R.string.mi_ui_warning_no),
                        new MyDialogClickInterface() {

                            @Override
                            public void onClick() {
                                Intent intent = new Intent(MainActivity.this, MiUiGuideActivity.class);
                                startActivity(intent);
                            }
                        }, null);
            }
        }
    }

    private void getDataFromServer() {
        // Fetches today's totals and sends the step count to the home bar as "localStep"; failures
        // are only logged.
        new Thread(new Runnable() {

            @Override
            public void run() {

                GetDailySportAndSleepDataPost post = new GetDailySportAndSleepDataPost();
                post.setDate(String.valueOf(System.currentTimeMillis()));
                String uid = User.getInstance().getUid();
                post.setUid(uid);
                try {
                    GetDailySportAndSleepDataReturn postReturn = PYHHttpServerUtils.getGetDailySportAndSleepData(post);
                    if (postReturn != null) {
                        if (postReturn.getStatus().equals("true")) {
                            //显示首页下面的数据
                            String step = postReturn.getDailySportData().getTotalSteps();
                            Intent bottomInfo = new Intent(StepService.ACTION_HOME_BAR_DATA);
                            bottomInfo.putExtra("localStep", step);
                            sendBroadcast(bottomInfo);

                        }
                    }
                } catch (ConnectionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取屏幕宽度
     */
    @SuppressWarnings("deprecation")
    private void getScreenWidthHeight() {
        // Stores the screen width for other classes.
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        MyApplication.SCREEN_WIDTH = display.getWidth();
    }

    /**
     * 上传跑步轨迹到服务器
     */
    private void uploadTranceToServer(final String picUrl,
                                      final TranceHistory tranceHistory, final String description,
                                      final int currentEmoji, final String shareInfo, final String coordinate, final String heartSpeed) {
        // Builds the track upload from the history row, plus the coordinates, heart data and
        // comma-separated picture list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadTrancePost uploadTrancePost = new UploadTrancePost();

                uploadTrancePost.setUid(User.getInstance().getUid());
                uploadTrancePost.setSportType(tranceHistory.getType());
                uploadTrancePost.setDate(Utils
                        .getDateFormat3(tranceHistory.getStartTime()));
                uploadTrancePost.setStartTime(tranceHistory.getStartTime() + "");
                uploadTrancePost.setEndTime(tranceHistory.getEndTime() + "");
                uploadTrancePost.setDistance(tranceHistory.getDistance());
                // Sport time is end minus start in ms. For example, start 1,000,000 and end
                // 4,600,000 gives "3600000".
                uploadTrancePost.setSportTime((tranceHistory.getEndTime() - tranceHistory
                        .getStartTime()) + "");
                uploadTrancePost.setAverageSpeed(tranceHistory.getSpeed());
                uploadTrancePost.setCalorie(tranceHistory.getCalorie());
                // The timestamp is the current millis with a random 0 to 999 appended as text, so
                // it gains one to three digits.
                int tail = new Random().nextInt(1000);
                // 时间戳后拼接随机数
                uploadTrancePost.setTimestamp(String.valueOf(System.currentTimeMillis()) + tail);

                try {
                    Log.d("LWS", "MainActivity开始上传轨迹--");
                    uploadTrancePost.setCoordinate(coordinate);
                    uploadTrancePost.setHeartSpeed(heartSpeed);

                    JSONArray picJsonArray = new JSONArray();
                    if (!TextUtils.isEmpty(picUrl)) {
                        String[] strPic = picUrl.split(",");
                        for (String str : strPic) {
                            picJsonArray.put(str);
                        }
                    }
                    uploadTrancePost.setImgArray(picJsonArray.toString());
                    uploadTrancePost.setMood(currentEmoji + "");
                    uploadTrancePost.setDescription(description);

                    //将轨迹信息上传到服务器
                    BaseReturn baseReturn = PYHHttpServerUtils.uploadTranceToServer(uploadTrancePost);
                    // On success, local rows whose date equals the start time are deleted. Any
                    // other reply, including none, ends in a failure toast.
                    if (baseReturn != null && baseReturn.getStatus().equals("true")) {

                        System.out.println("本地运动轨迹数据:上传成功---------" + picUrl);
                        // 上传成功 需要删除对应的本地数据
                        ContentResolver mResolver = getContentResolver();
                        long deleteId = mResolver
                                .delete(DataStore.StepsRecordTable.CONTENT_URI,
                                        "uid = ? and date = ? ",
                                        new String[]{
                                                User.getInstance().getUid(),
                                                String.valueOf(tranceHistory.getStartTime())});
                        System.out.println("delete本地运动轨迹数据:"
                                + deleteId + " time:" + tranceHistory.getStartTime());

                    } else {
                        String errorMessage = ErrorMessageUtils.getErrorMessage(
                                MainActivity.this, baseReturn.getCode());
                        Message msg = new Message();
                        // SHOW_TOAST_MESSAGE carries the text to show in obj; every failure path
                        // here uses it.
                        msg.what = SHOW_TOAST_MESSAGE;
                        msg.obj = errorMessage;
                        myHandler.sendMessage(msg);
                        Log.d("LWS", "MainActivity开始上传轨迹exception--" + errorMessage);

                    }
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg);

                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg);

                }
                // In every case the start time leaves mUploadingTraces, so a later pass can retry
                // the track.
                mUploadingTraces.remove(tranceHistory.getStartTime());

            }
        }).start();

    }

    /**
     * 上传本地图片，30秒超时
     */
    private void uploadPicture(final String picUrl,
                               final TranceHistory tranceHistory, final String description,
                               final int currentEmoji, final String shareInfo, final String coordinate, final String heartSpeed) {

        // Waits up to 30 s for ShareTask on a single-thread executor. On timeout or error,
        // shutdownNow interrupts it. The track upload ShareTask starts runs on its own thread
        // outside this limit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExecutorService singleThreadExecutor = Executors
                        .newSingleThreadExecutor();
                try {
                    Future<Void> future = singleThreadExecutor.submit(new ShareTask(
                            picUrl, tranceHistory, description, currentEmoji, shareInfo, coordinate, heartSpeed));
                    future.get(30, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        singleThreadExecutor.shutdownNow();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                singleThreadExecutor.shutdown();
                LogUtils.logDebug("&&&&share dynamic end");
            }
        }).start();
    }

    /**
     * 压缩图片后上传到服务器，返回服务器的响应内容，失败返回 null
     *
     * @param picList 图片路径列表
     */
    protected String sendRequest(List<String> picList) {
        // Each picture is recompressed and written back over its own file before the multipart
        // upload. The method returns the response body for HTTP 200 and null otherwise.
        List<File> files = new ArrayList<File>();

        for (String str : picList) {
            files.add(new File(str));
        }

        String urlpath = HttpConfig.BASE_URL
                + "api/uploadsharepicture";
        System.out.println(urlpath);
        HttpParams httpParameters = new BasicHttpParams();
        //设置连接超时和 Socket 超时  
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
        // Connect and read timeouts are 10 s each, set both through the helpers and as raw
        // parameters.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        int BUFFER_SIZE = 8 * 1024;
        HttpConnectionParams.setSocketBufferSize(httpParameters, BUFFER_SIZE);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        httpclient.getParams().setParameter(
                "http.connection.timeout", 10000);
        httpclient.getParams().setParameter("http.socket.timeout",
                10000);
        HttpPost httpRequest = new HttpPost(urlpath);
        String response = null;
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        Bitmap bitmap = null;
        for (int i = 0; i < files.size(); i++) {
            try {

                File f = new File(files.get(i).getAbsolutePath());
                System.out.println("断网上传的照片路径：" + files.get(i).getAbsolutePath());
                // create bitmap 压缩  
                bitmap = Utils.readBitmap(files.get(i).getAbsolutePath());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

              
                // 循环判断如果压缩后图片是否大于1M,大于继续压缩     
                int options = 40;
                // After an initial JPEG pass at quality 50, output over 1024 KB is retried at 40,
                // 30, 20 and 10, stopping once under the limit. For example, 3 MB at 50 that drops
                // to 900 KB at 30 stops there.
                while (baos.toByteArray().length / 1024 > 1024 && options > 0) {
                    baos.reset();
                    // 这里压缩options%，把压缩后的数据存放到baos中     
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }
             

                if (!f.exists()) {
                    f.createNewFile();
                }
                // write the bytes in file     
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
        // Every file goes into the same part name "file".
        MultipartEntity mpEntity = new MultipartEntity();
        try {
            for (int i = 0; i < files.size(); i++) {
                mpEntity.addPart("file", new FileBody(new File(files.get(i).getAbsolutePath())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            httpRequest.setEntity(mpEntity);
            HttpResponse httpresponse = httpclient.execute(httpRequest);
            if (httpresponse.getStatusLine().getStatusCode() == 200) {            
                response = responseHandler.handleResponse(httpresponse);
            } else {
                System.out.println("http reponse fail to get body");
                System.out.println("http client execute");
            }
        } catch (Exception e) {
            System.out
                    .println("http request fail to execute:" + e.toString() + files.get(0).getAbsolutePath());
            e.printStackTrace();
        }

        return response;
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The current tab is saved so that onRestoreInstanceState can bring it back.
		outState.putInt("tab", tab);
		LogUtils.logDebug("LMO", "***onSaveInstanceState():tab="+tab);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		// Marks that the activity was rebuilt after being killed, and restores the saved tab.
		isKilled = true;
		tab = inState.getInt("tab", tab);
		LogUtils.logDebug("LMO", "***onRestoreInstanceState():tab="+tab);
		super.onRestoreInstanceState(inState);
	}

	/**
	 * Receives tab requests from the home child.
	 */
	private class MyHomeObserver implements HomeActivityNew.HomeObserver {
		@Override
		public void changeToRunTag(int runid) {
			LogUtils.logDebug("homeactivity changetoruntag");
			// Fast double clicks are ignored. Run id 0 opens the community tab, and any other id
			// opens RunDetailActivity with the id as a string.
			if (!ClickUtils.isFastDoubleClick()) {
				if (runid == 0) {
					sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
					resetTabBackground();
					tvTabCommunity.setTextColor(getResources().getColor(R.color.main_bar_origen));
					mImageViewTabCommunity.setBackgroundResource(R.drawable.community_press);
					container.removeAllViews();
					container.addView(getLocalActivityManager().startActivity(
							"four",
							new Intent(MainActivity.this, CommunityActivityGroup.class)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), layoutParams);
					setFriendClickAble = true;
					setCommunityClickAble = false;
					LogUtils.logDebug("BI", "***078\u793e\u5340***");
					new BiRecord(MainActivity.this).addContact("02", "004", null);
				} else {
					Intent intent = new Intent(MainActivity.this, RunDetailActivity.class);
					System.out.println("runid : " + String.valueOf(runid));
					intent.putExtra("RunId", String.valueOf(runid));
					startActivity(intent);
				}
			}
		}

		@Override
		public void changeToFriendTag() {
			// Opens the friend tab with the same flags as a friend tab click.
			LogUtils.logDebug("homeactivity changetofriendtag");
			sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
			resetTabBackground();
			tvTabFriend.setTextColor(getResources().getColor(R.color.main_bar_origen));
			mImageViewTabFriend.setBackgroundResource(R.drawable.friend_press);
			container.removeAllViews();
			container.addView(getLocalActivityManager()
					.startActivity(
							"three",
							new Intent(MainActivity.this, FriendActivityGroup.class)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView(), layoutParams);
			setFriendClickAble = false;
			setCommunityClickAble = true;
			LogUtils.logDebug("BI", "***004FriendPage***");
			new BiRecord(MainActivity.this).addContact("02", "004", null);
		}
	}

	/**
	 * 服务器返回的用户信息
	 */
	private class GetUserInfoThread extends Thread {

		@Override
		public void run() {
			// Overwrites the local user info with the server copy. Optional fields keep their
			// local value when empty or "null".
			super.run();
			try {
				GetUserInfoPost infoPost = new GetUserInfoPost();
				infoPost.setUid(User.getInstance().getUid());
				GetUserInfoReturn UserInfoReturn = PYHHttpServerUtils
						.getUserInfoNew(infoPost);
				if ("true".equals(UserInfoReturn.getStatus())) {
					String nickname = UserInfoReturn.getNickname();
					String sex = UserInfoReturn.getGender();
					String height = UserInfoReturn.getHeight();
					String weight = UserInfoReturn.getWeight();
					String wanwei = UserInfoReturn.getWristCir();
					String birthday = UserInfoReturn.getBirthday();
					String declaration = UserInfoReturn.getDeclaration();
					String phone = UserInfoReturn.getTelephone();
					String avatar = UserInfoReturn.getAvatar();
					
					
					UserInformation info = new UserInformation(MainActivity.this);
					info.getInfo();
					if (null != declaration && !"".equals(declaration) && !"null".equals(declaration)) {
						info.item.mDeclaration = declaration;
					}
					if (null != phone && !"".equals(phone) && !"null".equals(phone)) {
						info.item.mPhone = phone;
					}
					if (null != wanwei && !"".equals(wanwei) && !"null".equals(wanwei)) {
						info.item.mWanwei =  Float.parseFloat(wanwei);
					}
					info.item.mNickname = nickname;
					// A non-numeric sex, height or weight throws here, so setInfo is never reached
					// and nothing is saved.
					info.item.mSex = Integer.parseInt(sex);
					info.item.mHeight = Integer.parseInt(height);
					// Weight is stored as the float times ten, truncated; for example, "62.5"
					// becomes 625.
					info.item.mWeight = (int) (Float.parseFloat(weight) * 10);
					info.item.mBirthday = birthday;
					info.item.mAvatar = avatar;
					info.setInfo();
					info.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 设置目标步行量和睡眠时间
	private class GoalSettingThread extends Thread {

		@Override
		public void run() {
			// Sends the goals kept from ACTION_WRITE_GOAL.
			super.run();
			try {
				LogUtils.logDebug("GoalSettingThread start");
				DailyTargetPost mDailyTargetPost = new DailyTargetPost();
				mDailyTargetPost.setUid(User.getInstance().getUid());
				mDailyTargetPost.setSleepTime(String
						.valueOf(mSetTargetSleepTime));
				mDailyTargetPost.setSteps(String.valueOf(mSetTargetStepValue));
				mDailyTargetPost.setWeight(String
						.valueOf(mSetTargetWeightValue));
				LogUtils.logDebug("******sleep time=" + mSetTargetSleepTime
						+ ",target step=" + mSetTargetStepValue
						+ ",target weight=" + mSetTargetWeightValue);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getSetDailyTargetNew(mDailyTargetPost);
				// The local goal values are changed only after the server accepts them, and then
				// UPDATE_GOAL_SETTING_SUCESS is sent.
				if (baseReturn != null
						&& "true".equals(baseReturn.getStatus())) {
					// 连接服务器成功之后，更新本地数据库
					ContentResolver mResolver = getContentResolver();
					ContentValues mValues = new ContentValues();
					mValues.put("sleep",
							String.valueOf(mSetTargetSleepTime));
					mValues.put("sport", String.valueOf(mSetTargetStepValue));
					mValues.put("target_weight",
							String.valueOf(mSetTargetWeightValue));
					mResolver.update(DataStore.UserInfoTable.CONTENT_URI, mValues, null, null);
					myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_SUCESS);
				} else {
					// Server rejection and unexpected errors both post SHOW_TOAST_MESSAGE with
					// readable text. Unexpected errors use code "-1".
					String message = ErrorMessageUtils.getErrorMessage(
							MainActivity.this, baseReturn.getCode());
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				// Connection failures are reported apart from other errors, as CONNECTION_ERROR.
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
		}
	}

	// 查询和绑定设备信息
	private class GetDeviceInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Fetches the bound device from the server. Request errors leave mReturn null, and
			// nothing changes.
			GetDeviceInfoPost mDeviceInfoPost = new GetDeviceInfoPost();
			mDeviceInfoPost.setUid(User.getInstance().getUid());
			GetDeviceInfoReturn mReturn = null;
			try {
				mReturn = PYHHttpServerUtils.getDeviceInfo(mDeviceInfoPost);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mReturn != null && "true".equals(mReturn.getStatus())) {
				Device device = User.getInstance().getRingDevice();
				// Creates a ring device if none exists. The MAC is cleared when the server's
				// non-empty serial differs from the stored one.
				if (device == null) {
					device = new Device();
					User.getInstance().setRingDevice(device);
				}
				// 如果当前的绑定关系与记录中的不相同，清空该设备的Mac地址
				if (!TextUtils.isEmpty(mReturn.getSerialNumber())
						&& !mReturn.getSerialNumber().equals(device.getSn())) {
					device.setMacAddress(null);
				}
				// The server's serial replaces the stored one even when it is empty, and the type
				// is derived from it.
				device.setSn(mReturn.getSerialNumber());
				device.setType(device.parseType(device.getSn()));
				// Missing versions are stored as "0.0".
				if (!StringUtil.isEmpty(mReturn.getOsVersion())) {
					device.setOsVersion(mReturn.getOsVersion());
				} else {
					device.setOsVersion("0.0");
				}

				if (!StringUtil.isEmpty(mReturn.getBleVersion())) {
					device.setBleVersion(mReturn.getBleVersion());
				} else {
					device.setBleVersion("0.0");
				}

				DaoHelper.getInstance().saveOrUpdate(device);
			}
		}
	}
	
	//获取麦科士的活动链接
	private class GetMaiKeShiInfoThread extends Thread {
		@Override
		public void run() {
			// Stores the link and show flag in MyApplication only when the result status is
			// "true".
			super.run();
			try {
				GetActivityLinkPost getActivityLinkPost = new GetActivityLinkPost();
				getActivityLinkPost.setUid(User.getInstance().getUid());
				GetActivityLinkReturn getActivityLinkReturn = PYHHttpServerUtils.getActivityLinkReturn(getActivityLinkPost);
				if (getActivityLinkReturn != null && "true".equals(getActivityLinkReturn.getResult().getStatus())) {
					MyApplication.MaiKeShiURL = getActivityLinkReturn.getResult().getLink();
					MyApplication.isMaiKeShiGoing = getActivityLinkReturn.getResult().getIfshow();
				}else{
					// GET_MAIKESHI_ACTIVITY_INFO_FAIL is sent for every failure path: a non-true
					// status or any exception.
					myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
			}
		}
	}
	
	// 获取丢失手机设置的内容
	private class GetLostDeviceSettingThread extends Thread {

		@Override
		public void run() {
			try {
				// No ring gives an empty serial, which sends type "1". Serials starting XE send
				// "0".
				String sn = null;
				if (User.getInstance().getRingDevice() != null) {
					sn = User.getInstance().getRingDevice().getSn();
				}
				if (sn == null) {
					sn = "";
				}
				LostphoneSettingReturn lostReturn = new LostphoneSettingReturn();
				GetLostPhoneSettingPost mPost = new GetLostPhoneSettingPost();
				mPost.setUid(User.getInstance().getUid());
				mPost.setType(sn.startsWith("XE")?"0":"1");
				lostReturn = PYHHttpServerUtils.getLostdeviceSetting(mPost);
				// The setting is stored only on status "true"; otherwise the old value stays.
				if (lostReturn != null
						&& "true".equals(lostReturn.getStatus())) {
					String lostPhonePreferenceName = "lostDevice"
							+ User.getInstance().getUid();
					SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
							MainActivity.this, lostPhonePreferenceName);
					sharePreferenct.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE,
							lostReturn.getSetting());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// MESSAGE_GET_LOST_DEVICE_SETTING is sent whether or not the request succeeded.
			myHandler.sendEmptyMessage(MESSAGE_GET_LOST_DEVICE_SETTING);
		}
	}

	private class PenddingThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
	            // The telephony service is fetched once, on the first call-alert command.
	            TelephonyManager tm = null;

				// Worker loop. It waits 100 ms, takes one intent and runs it, waits in 100 ms
				// steps until pendIntentComplete, and pauses 1000 ms when more intents wait.
				while (mPendingQueue.size() > 0) {
					sleep(100);
					Log.e("LWS","PenddingThread mPendingQueue.size()1 = " + mPendingQueue.size());
					pendIntentComplete = false;
					// The queue is not empty here, since only this thread removes from it.
					Intent pendIntent = mPendingQueue.poll();
					
					if (pendIntent.getAction().equals(SyncManager.ACTION_WRITE_INCOMING_CALL)) {
						if (null == tm) {
							tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						}
						int state = tm.getCallState();
						// A call alert runs only while the phone is ringing; otherwise it is
						// marked complete and skipped.
						if (state == TelephonyManager.CALL_STATE_RINGING) {
							Log.e(TAG, "the current phone state is CALL_STATE_RINGING");
							pendIntentComplete = false;
							extrasIntent = new Intent();
							extrasIntent = pendIntent;
							// The phone is ringing, we must execute this intent
							tryToSync();
						} else {
							// The phone is not ringing, so this intent is skipped
							Log.e(TAG, "the current phone state is CALL_STATE_IDLE");
							pendIntentComplete = true; 
						}
					} else {
						pendIntentComplete = false;
						extrasIntent = pendIntent;
						Log.i("CDH", "运行命令:" + extrasIntent.getIntExtra("command", -1));
						tryToSync();
					}

					// The wait has no time limit. Only the receivers, onActivityResult and the
					// unsupported paths in tryToSync and startBackgroundService set the flag.
					while (!pendIntentComplete) {
						sleep(100);
					}

					Log.e(TAG, "mPendingQueue.size()2 = " + mPendingQueue.size());
					if (mPendingQueue.size() > 0) {
						Log.e(TAG, "sleep 1000ms before next intent");
						sleep(1000);
					}
				}
				Log.e("CDH", "BLE 队列已无命令");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared only after the queue is empty, so addPendingIntent starts a new worker for
			// the next command.
			pendingThreadRuning = false;
		}
	}

    /**
     * Uploads the share pictures first and sends the trace only if that upload succeeds. Every
     * failure posts SHOW_TOAST_MESSAGE with the network-failure text, and call() always returns
     * null.
     */
    class ShareTask implements Callable<Void> {

        /**
         * Fields copied from the constructor for call(). picList is filled from mPhotoStr.
         */
        private TranceHistory tranceHistory = new TranceHistory();
        private String description = "";
        private String mPhotoStr = "";
		private List<String> picList = new ArrayList<String>();
        private int currentEmoji = 0;
        private String shareInfo = "";
        private String coordinate = "";
        private String heartSpeed = "";

        public ShareTask(String picUrl, TranceHistory tranceHistory,
                String description, int currentEmoji, String shareInfo,
                String coordinate, String heartSpeed) {
            this.tranceHistory = tranceHistory;
            this.description = description;
            this.currentEmoji = currentEmoji;
            this.shareInfo = shareInfo;
            this.coordinate = coordinate;
            this.heartSpeed = heartSpeed;
            mPhotoStr = picUrl;
        }

        @Override
        public Void call() {
            try {
				// The comma-separated picture paths become picList. With no paths the list stays
				// empty and sendRequest still runs.
				if (!TextUtils.isEmpty(mPhotoStr)) {
					String[] str = mPhotoStr.split(",");
					picList = new ArrayList<String>();
					for (String s:str) {
						picList.add(s);
						System.out.println("ShareTask--call()解析本地数据的照片地址:"+s);
					}
				}

                UploadSharePictureReturn picReturn = JSONParserFactory
                        .parserUploadSharePicture(sendRequest(picList));
				LogUtils.logDebug("***upload picture--return=", picReturn.getStatus());
				System.out.println("ShareTask--上传的照片返回的地址："+picReturn.getStatus() + picReturn.getPictureArray());
                Thread.sleep(200);
                // Only a "true" reply sends the track, with the server's picture list in place of
                // the local paths.
                if ("true".equals(picReturn.getStatus())) {
                uploadTranceToServer(picReturn.getPictureArray(), tranceHistory, description, currentEmoji, shareInfo, coordinate, heartSpeed);
                } else {
                    mUploadingTraces.remove(tranceHistory.getStartTime());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mUploadingTraces.remove(tranceHistory.getStartTime());
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = getString(R.string.fail_by_network);
				myHandler.sendMessage(msg2);
            }
            return null;
        }

    }

	private class UploadClientDeviceInfoThread extends Thread {
		@Override
		public void run() {
			// Reports the phone model, Android release and app version (empty if unknown) with
			// device type "1" and the current time as login time. The reply is ignored.
			super.run();
			try {
				MyApplication.moedeName = Build.MODEL;
				String model = Build.MODEL; // 手机型号
				String version = android.os.Build.VERSION.RELEASE; // 系统版本号
				String appVersion = Utils.getAPKVersionName(MainActivity.this); // 手机app版本号
				UploadClientDeviceInfoPost uploadClientDeviceInfoPost = new UploadClientDeviceInfoPost();
				uploadClientDeviceInfoPost.setUid(User.getInstance().getUid()); // UID
				uploadClientDeviceInfoPost.setDeviceType("1"); // 设备类型
				uploadClientDeviceInfoPost.setDeviceName(model); // 手机型号
				uploadClientDeviceInfoPost.setDeviceVersion(version); // 手机系统版本号
				if (appVersion == null) {
					appVersion = "";
				}
				uploadClientDeviceInfoPost.setAppVersion(appVersion); // 手机app版本号
				uploadClientDeviceInfoPost.setLoginTime(new StringBuilder(
						String.valueOf(new Date().getTime())).toString()); // 登录服务器时间
				PYHHttpServerUtils
						.getUploadClientDeviceInfo(uploadClientDeviceInfoPost);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class UploadVersionUpdateThread extends Thread {

		@Override
		public void run() {

			super.run();
			try {

				GetVersionUpdatePost getVersionUpdatePost = new GetVersionUpdatePost();
				getVersionUpdatePost.setUid(User.getInstance().getUid()); // UID
				getVersionUpdatePost.setType("1"); // 下载升级类型
				AppVersionReturn appVersionReturn = PYHHttpServerUtils
						.getVersionUpdateInfo(getVersionUpdatePost);
				String localVersion = Utils.getAPKVersionName(MainActivity.this);
				String serverVersion = appVersionReturn.getVersion();
				// The versions are compared part by part as numbers. The report below runs only
				// when the local version is newer than the server's, e.g. "1.10" against "1.9".
				// A null local version or a null server reply throws here and lands in the outer
				// catch, so nothing is reported or saved.
				int compareResult = AppVersionUpdateThread.compareVersions(localVersion, serverVersion);
				if (compareResult <= 0) {
					return;
				}

				// Runs only when the local version is newer than the server's.
				boolean isSucees = false;
				try {

					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid()); // UID
					uploadVersionUpdatePost.setType("1");// 上传升级类型
					uploadVersionUpdatePost.setVersion(localVersion); // 升级的版本号
					// The date sent is the stored update time, "0" by default or the time of an
					// earlier failed report.
					String date = preferencesSettings
							.getPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_LAST_APP_UPDATE_TIME,
									"0");
					uploadVersionUpdatePost.setDate(date); // 升级时间
					uploadVersionUpdatePost.setAppType("2"); // app类型

					String model = Build.MODEL; // 手机型号
					String version = android.os.Build.VERSION.RELEASE; // 系统版本号
					uploadVersionUpdatePost.setDeviceName(model); // 手机型号
					uploadVersionUpdatePost.setDeviceVersion(version); // 手机系统版本号

					long mLoginTime = preferencesSettings
							.getPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME,
									new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(new StringBuilder(
							String.valueOf(mLoginTime)).toString()); // 登录服务器时间

					BaseReturn baseReturn = PYHHttpServerUtils
							.getUploadVersionUpdate(uploadVersionUpdatePost);
					if (baseReturn != null) {
						if ("true".equals(baseReturn.getStatus())) {
							isSucees = true;
							// 若提交成功则清空相关设置
							preferencesSettings.setPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_LAST_APP_UPDATE_TIME,
									"0");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// On failure the current time and the local version are stored, and the next run
				// sends that time as the date. Success resets the time to "0".
				if (!isSucees) {
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LAST_APP_UPDATE_TIME,
							new StringBuilder(String.valueOf(System
									.currentTimeMillis())).toString());
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LAST_APP_UPDATE_VERSION,
							localVersion);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class uploadEmergencyContactThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadEmergencyContactThread start");
			try {
				UploadEmergencyContactPost uploadEmergencyContactPost = new UploadEmergencyContactPost();
				uploadEmergencyContactPost.setUid(User.getInstance().getUid());
				uploadEmergencyContactPost.setName(mSetEmergencyName);
				uploadEmergencyContactPost.setPhone(mSetEmergencyPhone);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadEmergancyContact(uploadEmergencyContactPost);
				if (baseReturn != null) {
					// On success the personal info screen is told to reload.
					if ("true".equals(baseReturn.getStatus())) {

						// 通知个人信息页面更新数据
						sendBroadcast(new Intent(
								SyncBackgroundbs02.ACTION_REFLASH_PERSONAL_INFO_UI));
					}
				}
			} catch (ConnectionException e) {
				// ConnectionException is caught first, so it alone sends CONNECTION_ERROR. A plain
				// IOException is only logged and shows nothing to the user.
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure shows the generic text for code "-1", passed to the handler as
				// SHOW_TOAST_MESSAGE with the text in obj.
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}

		}
	}

	private class uploadFactoryResetThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadFactoryResetThread start");
			try {
				UploadFactoryResetPost factoryResetPost = new UploadFactoryResetPost();
				factoryResetPost.setUid(User.getInstance().getUid());
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadFactoryReset(factoryResetPost);
				if (baseReturn != null) {
					// On success the local QT2 settings and emergency contact are cleared.
					if ("true".equals(baseReturn.getStatus())) {
						// 若提交成功则清空相关设置
						Utils.clearQT2Setting(MainActivity.this);
						Utils.clearQT2EmergencyContact(MainActivity.this);
					}
				}
			} catch (ConnectionException e) {
				// Same error mapping as in uploadEmergencyContactThread: CONNECTION_ERROR for a
				// connection failure, silence for IOException, and SHOW_TOAST_MESSAGE with text for
				// anything else.
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}

		}
	}

	private class uploadLocalSteps extends Thread {

		private String description = "";
		private String mPhotoStr = "";
		private TranceHistory tranceHistory;
		private int currentEmoji = 0;
		private String shareInfo = "";
		private String coordinate = "";
		private String heartSpeed = "";
		@Override
		public void run() {
				// Runs through every stored track with division "0".
				ContentResolver mResolver2 = getContentResolver();
				Cursor cursor = mResolver2.query(
						DataStore.StepsRecordTable.CONTENT_URI, null, "division = ? ",
						new String[] { "0" }, null);
				// Every stored row with division "0" not already being uploaded is sent in this pass. The thread fields above
				// are overwritten on each row, so they only ever hold the current row's values.
				while (cursor.moveToNext()) {

					tranceHistory = new TranceHistory();
					String calories = cursor.getString(cursor
							.getColumnIndex("calories"));

					description = cursor.getString(cursor
							.getColumnIndex("description"));
					String dis = cursor.getString(cursor
							.getColumnIndex("distance"));
					currentEmoji = cursor.getInt(cursor
							.getColumnIndex("emoji"));
					String sid = cursor.getString(cursor
							.getColumnIndex("sid"));// 数据id
					long end = cursor.getLong(cursor
							.getColumnIndex("end"));
					long start = cursor.getLong(cursor
							.getColumnIndex("start"));
					// add returns false when this start time is already uploading, so each track
					// has at most one upload in flight. The upload removes the entry when it ends.
					if (!mUploadingTraces.add(start)) {
						continue;
					}
					shareInfo = cursor.getString(cursor
							.getColumnIndex("shareInfo"));
					coordinate = cursor.getString(cursor
							.getColumnIndex("points"));
					heartSpeed = cursor.getString(cursor
							.getColumnIndex("heartRate"));
					String speed = cursor.getString(cursor
							.getColumnIndex("speed"));
					String type = cursor.getString(cursor
							.getColumnIndex("type"));
					mPhotoStr = cursor.getString(cursor
							.getColumnIndex("pics"));
					tranceHistory.setCalorie(calories);
					tranceHistory.setSportId(sid);
					tranceHistory.setDistance(dis);
					tranceHistory.setEndTime(end);
					tranceHistory.setType(type);
					tranceHistory.setSpeed(speed);
					tranceHistory.setStartTime(start);

					System.out.println("MainActivity local获取保存的公里数据是dis："
							+ dis + "tranceHistory startTime:"
							+ tranceHistory.getStartTime());

					System.out.println("MainActivity local本地获取未上传的轨迹照片地址："
							+ mPhotoStr + shareInfo
							+ tranceHistory.getDistance());
					//判断是否有图
					if (!TextUtils.isEmpty(mPhotoStr)) {
						uploadPicture(mPhotoStr, tranceHistory, description,
								currentEmoji, shareInfo, coordinate, heartSpeed);
					}

					else {
						uploadTranceToServer("", tranceHistory, description,
								currentEmoji, shareInfo, coordinate, heartSpeed);
					}

				}

				// Closed after the loop.
				if(cursor!=null)cursor.close();
			
		
		}
	}

	private class uploadLostPhoneSettingThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadLostPhoneSettingThread start");
			try {
				UploadLostPhoneSettingPost lostPost = new UploadLostPhoneSettingPost();
				lostPost.setUid(User.getInstance().getUid());
				String ringSn = Utils.getRingSn();
				// Type "0" for serials starting XE, "1" otherwise; the value sent is
				// mSetLostPhone. The reply is ignored, and errors map as in the other upload
				// threads.
				if (ringSn.startsWith("XE")) {
					lostPost.setType("0");
				} else {
					lostPost.setType("1");
				}
				lostPost.setPhoneSetting(mSetLostPhone);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadLostphoneSetting(lostPost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	private class uploadScreenLightThread extends Thread {
		@Override
		public void run() {
			// Sends mSetScreenLight. The reply is ignored, and errors map as in the other upload
			// threads.
			super.run();
			LogUtils.logDebug("GoalSettingThread start");
			try {
				UploadScreenLightPost uploadScreenLightPost = new UploadScreenLightPost();
				uploadScreenLightPost.setUid(User.getInstance().getUid());
				uploadScreenLightPost.setType(mSetScreenLight);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadScreenLight(uploadScreenLightPost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	private class uploadScreenLightupShowTypeThread extends Thread {
		@Override
		public void run() {
			// Sends mSetScreenLightup. The reply is ignored, and errors map as in the other upload
			// threads.
			super.run();
			LogUtils.logDebug("uploadSportModeShowTypeThread start");
			try {
				UploadScreenLightupShowTypePost uploadScreenLightupShowTypePost = new UploadScreenLightupShowTypePost();
				uploadScreenLightupShowTypePost.setUid(User.getInstance()
						.getUid());
				uploadScreenLightupShowTypePost.setType(mSetScreenLightup);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadScreenLightupShowType(uploadScreenLightupShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	private class uploadScreenRollTitlesShowTypeThread extends Thread {
		@Override
		public void run() {
			// Reuses UploadScreenShowTypePost but sends mSetScreenRollTitlesType to the
			// roll-titles endpoint.
			super.run();
			LogUtils.logDebug("uploadScreenRollTitlesShowTypeThread start");
			try {
				UploadScreenShowTypePost uploadScreenShowTypePost = new UploadScreenShowTypePost();
				uploadScreenShowTypePost.setUid(User.getInstance().getUid());
				uploadScreenShowTypePost.setType(mSetScreenRollTitlesType);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadScreenRollTitlesShowType(uploadScreenShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	private class uploadScreenShowTypeThread extends Thread {
		@Override
		public void run() {
			// Sends mSetScreenShowType. The reply is ignored, and errors map as in the other
			// upload threads.
			super.run();
			LogUtils.logDebug("uploadScreenShowTypeThread start");
			try {
				UploadScreenShowTypePost uploadScreenShowTypePost = new UploadScreenShowTypePost();
				uploadScreenShowTypePost.setUid(User.getInstance().getUid());
				uploadScreenShowTypePost.setType(mSetScreenShowType);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadScreenShowType(uploadScreenShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {

					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	private class uploadSleepModeShowTypeThread extends Thread {
		@Override
		public void run() {
			// Sends mSetSleepModeShowType. The reply is ignored, and errors map as in the other
			// upload threads.
			super.run();
			LogUtils.logDebug("uploadSleepModeShowTypeThread start");
			try {
				UploadSleepModeShowTypePost uploadsleepModeShowTypePost = new UploadSleepModeShowTypePost();
				uploadsleepModeShowTypePost.setUid(User.getInstance().getUid());
				uploadsleepModeShowTypePost.setType(mSetSleepModeShowType);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadSleepModeShowType(uploadsleepModeShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	private class uploadSportModeShowTypeThread extends Thread {
		@Override
		public void run() {
			// Sends mSetSportModeShowType. The reply is ignored, and errors map as in the other
			// upload threads.
			super.run();
			LogUtils.logDebug("uploadSportModeShowTypeThread start");
			try {
				UploadSportModeShowTypePost uploadSportModeShowTypePost = new UploadSportModeShowTypePost();
				uploadSportModeShowTypePost.setUid(User.getInstance().getUid());
				uploadSportModeShowTypePost.setType(mSetSportModeShowType);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadSportModeShowType(uploadSportModeShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}
}
