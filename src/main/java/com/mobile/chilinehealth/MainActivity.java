package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncBackgroundCheng;
import com.mobile.chilinehealth.ble.bs02.SyncBackgroundbs02;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.model.StepPointInfo;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

/**
 * Lint stops flagging newer-API calls in this whole class, so any such call needs its own runtime
 * version check.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements View.OnClickListener, AMapLocationListener {

    public static LinearLayout llMain;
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
     * Message codes must stay distinct from one another and from SHOW_TOAST_MESSAGE (4); codes 4
     * to 18 are already taken.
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
     * Action strings are prefixed with MyApplication.PACKAGE_NAME so they do not collide with
     * other apps' broadcast actions.
     */
    public static String ACTION_SPORT_SLEEP_DATA_EXCEPTION = MyApplication.PACKAGE_NAME + ".action_sport_sleep_data_exception";
    public static boolean isDataExceptionDialogShow = false;
    /**
     * 退出app广播
     */
    public static String ACTION_EXTI_APP = MyApplication.PACKAGE_NAME + ".action_exit_app";
    public static String ACTION_STEP_TURN_ON = MyApplication.PACKAGE_NAME + ".action_step_turn_on";
    public static String ACTION_STEP_QIEHUAN = MyApplication.PACKAGE_NAME + ".action_step_qiehuan";
    public static String ACTION_STEP_START = MyApplication.PACKAGE_NAME + ".action_step_start";
    public static String FIRST_GETIN_CLUB = MyApplication.PACKAGE_NAME + ".first_getin_club";
    // 当前location下经纬度的值
    public static LatLng mLatLng = new LatLng(0, 0);
    public static boolean firstGetMap = true;
    public static boolean firstGetMap1 = true;
    public static LatLng beforeStartPoint;
    public static List<LatLng> points;
    /**
     * Static, so the latch and its flag are shared by every instance and outlive a single
     * activity.
     */
    public static CountDownLatch latch;
    public static boolean BIlatchFlag = false;
    public static boolean IfOrNotStartStep = false;
    public static int stepCurrentNum = 0;
    public static boolean isBeforeStartExitLine = true;
    public static boolean isLaunch = false;
    /**
     * Static queue shared across instances; points added by one MainActivity stay visible after it
     * is recreated.
     */
    public static Queue<PointToServer> mPointQueue;
    public static String mCityName;
    public static int checkDeviceType = 0;
    private static boolean isShowWarning = false;
    /**
     * getSimpleName yields "MainActivity", which serves as the log tag.
     */
    protected static final String TAG = MainActivity.class.getSimpleName();
    SharedPreferences.Editor time_editor = null;
    SharedPreferences sp = null;
    PointToServer p;
    Intent stepService;
    /**
     * Final without a value, so each constructor must set it exactly once.
     */
    private final boolean DEBUG;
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
    private boolean setFriendClickAble;
    /**
     * 控制社区是否可以呗选中
     */
    private boolean setCommunityClickAble;
    private LinearLayout container;
    private PopupWindow mPopupWindowSort;
    private ImageView ivClose;
    private LinearLayout.LayoutParams layoutParams;
    private String osVersion;
    private String osUpdateTime;
    private String bleVersion;
    private String bleUpdateTime;
    private SharedPreferencesSettings preferencesSettings;
    private Resources resources;
    /**
     * Final with no initializer, so Java requires every constructor to assign each request code
     * exactly once before use.
     */
    private final int REQUEST_ENABLE_BT;
    private final int REQUEST_ENABLE_BT_MAIN;
    private final int REQUEST_ENABLE_BT_LOSt;
    private boolean isFirstgetCityName;
    private int getCityNameTimes;
    public boolean isRemove;
    private RelativeLayout mSleepTrackingView;
    private ImageView mCloseSleepTrackingView;
    private TextView mOpenSleepTrackingView;
    private View stepOn;
    private TextView tvStepOn;
    private Location currentBestLocation;
    private StepPointInfo stepPoint;
    /**
     * Two minutes in milliseconds, 1000 * 60 * 2 = 120000, kept as an int to compare against
     * location time deltas.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    private String pointStartTime;
    private String pointEndTime;
    private String pointTime;
    private boolean firstPoint;
    private int testint;
    private int stepLastNum;
    private boolean isKilled;
    private int currentCommand;
    private int syncIoWay;
    private int mSetTargetSleepTime;
    private int mSetTargetStepValue;
    private int mSetTargetWeightValue;
    private String mSetSleepModeShowType;
    private String mSetSportModeShowType;
    private String mSetScreenLight;
    private String mSetScreenLightup;
    //紧急联系人
    private String mSetEmergencyName;
    //紧急联系人电话
    private String mSetEmergencyPhone;
    private String mSetScreenShowType;
    private String mSetScreenRollTitlesType;
    private String mSetLostPhone;
    /**
     * One running flag per upload path, so device data and phone data uploads are tracked
     * separately.
     */
    private boolean uploadDataThreadRunning;
    private boolean uoloadMobileThreadRuning;
    /**
     * Holds intents waiting to be handled, with the two flags below tracking whether that work is
     * running and finished.
     */
    private Queue<Intent> mPendingQueue;
    private boolean pendingThreadRuning;
    private boolean pendIntentComplete;
    private PowerManager.WakeLock wakeLock;
    private List<GpsSatellite> numSatelliteList;
    private int mGpsStelliteNum;
    private int tab;
    private boolean isMemoryClearService;
    private Handler myHandler;
    private SyncBackground mSyncBackgroundService;
    private SyncBackgroundCheng mSyncBackgroundServiceCheng;
    private SyncBackgroundbs02 mSyncBackgroundServicebs02;
    private UsbBackgroundSyncService mUsbBackgroundService;

    /**
     * These connections are final without initializers, so each constructor must build and assign
     * all of them exactly once.
     */
    private final ServiceConnection mServiceConnectionMemoryClear;
    private final ServiceConnection mServiceConnection;
    private final ServiceConnection mSMSServiceConnection;
    private final ServiceConnection bgSyncServiceConnection;
    /**
     * Usb sync service connection.
     */
    private final ServiceConnection usbSyncServiceConnection;
    private final ServiceConnection bgSyncServiceChengConnection;
    private final ServiceConnection bgSyncServiceConnectionbs02;
    private BroadcastReceiver mReceiver;
    private boolean batteryLowDialogShow;
    private BroadcastReceiver mDynamicReceiver;
    private BroadcastReceiver mReceiverSportSleepDataException;
    LocationListener networkListener;
    LocationListener googlelocationListener;
    private Intent extrasIntent;
    private Intent gpsIntent;
    LocationManager locationManager;
    private LocationManagerProxy myLocationManagerProxy;
    private String mProvinceName;
    private LocationManager locationMgr;
    private String provider;
    /**
     * Final and uninitialized here, so the GPS status listener has to be created in every
     * constructor.
     */
    private final GpsStatus.Listener statusListener;

}
