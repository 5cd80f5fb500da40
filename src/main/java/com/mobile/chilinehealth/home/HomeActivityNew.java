package com.mobile.chilinehealth.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.RunRankItem;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.view.BaseBackgroundView;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.ComplexTrendFigureView;
import com.mobile.chilinehealth.view.HealthProgressBar;
import com.mobile.chilinehealth.view.HomeHeartRateView;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.view.IndicatorView;
import com.mobile.chilinehealth.view.SingleTrendFigureView;
import com.mobile.chilinehealth.view.SleepFigureView;
import com.mobile.chilinehealth.view.SportFigureView;
import com.mobile.chilinehealth.view.VerticalProgressBar;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Home screen. It handles its own clicks and ViewPager page changes, and it receives WeChat SDK
 * callbacks through IWXAPIEventHandler.
 */
public class HomeActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler {

	/**
	 * NO_TEST_DATA and REFREASH_VIEW are both 0. They are separate flags, not Handler codes that
	 * clash with each other.
	 */
	private static final int NO_TEST_DATA = 0;
	private static final int HAS_TEST_DATA = 1;
	/**
	 * Handler message codes. Every value from here down to REMOVE_LOCATION_REQUEST is distinct, so
	 * a new code must not reuse any of them.
	 */
	private static final int REFREASH_VIEW = 0;
	private static final int SHOW_PROGRESS_BAR = 30;
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SHOW_TOAST_UPDATE = 8;
	public static final int STORE_TOTAL_LIMIT = 30;
	private static final int SHOW_UNREAD_MSG = 10;
	private static final int SHOW_FIRMWARE_UPDATE_DIALOG = 11;
	private static final int SHOW_FIRMWARE_UPDATE_TOAST = 12;
	private static final int START_FIRMWARE_UPDATE = 13;
	private static final int START_BLE_FIRMWARE_UPDATE = 16;
	private static final int ENABLE_SYNC_FUNCTION = 14;	
	private static final int SHOW_BLE_FIRMWARE_UPDATE_TOAST = 15;	
	private static final int SHOW_WECHAT_DIALOG = 54;
	private static final int HIDE_TIME_INDICATOR_SPORT = 23;
	private static final int HIDE_TIME_INDICATOR_SLEEP = 24;
	private static final int GET_WECHAT_INFO_SUCCESS = 55;
	private static final int GET_WECHAT_INFO_FAIL = 56;
	private static final int SHOW_EVALUATE_DIALOG = 41;
	private static final int STEP_REFREASH_VIEW = 42;
	private static final int DISMISS_PROGRESS_BAR = 31;
	private static final int JUDJE_QUEUE_SIZE = 40;
	private static final int REFRESH_FRIEND_RANK = 51;
	private static final int REFRESH_RUN_RANK = 52;
	private static final int REFRESH_AD_LIST = 53;
	private static final int REFRESH_MENU_BATTERY = 22;
	private static final int REMOVE_LOCATION_REQUEST = 50;
	private final static int UPTATE_INTERVAL_TIME = 70;
	private final static String WECHAT_PUBLIC_ID = "YOUR_WECHAT_PUBLIC_ID";
	private final static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Activity request codes 1 to 6 and 39. They must stay distinct so each result is routed to
     * the right branch.
     */
    private static int REQUEST_ENABLE_BT = 1;
    public static final String REFRESH_HOME_UI="refresh_ui";
    public static final String REFRESH_RANK_UI="refresh_rank_ui";
    public static final String REFRESH_MEASURE_DATA="refresh_measure_data";
    public static final String SET_CURRENT_SYNC_ITEM="set_current_sync_item";
    public static final String GOTO_CHENG_DETAIL= "goto_cheng_detail";
    private static int REQUEST_SYNC = 2;
    private static int REQUEST_STEPS = 3;
    private static int REQUEST_EVALUATE = 4;
    public static int REQUEST_SINGLE_TREND = 5;
    public static int REQUEST_COMPLEX_TREND = 6;
    public static int REQUEST_DATA_SETTINGS = 39;
    /**
     * This string matches the platform's Intent.ACTION_LOCALE_CHANGED, so a receiver registered
     * for it fires when the system language changes.
     */
    public static final String LANGUAGE_CHANGE = "android.intent.action.LOCALE_CHANGED";
    public static String UPLOAD_LOCAL_DATA_SUCCESS = "upload_local_data_success";
    public static String INTENT_KEY_UPLOAD_LOCAL_DATA_SUCCESS_FILE_ARRAY = "upload_local_data_success_file_array";
    /**
     * Prefixing the action with the package name keeps these broadcasts from matching actions sent
     * by other apps.
     */
    public static String ACTION_REQUEST_LOCATION = MyApplication.PACKAGE_NAME + ".action_request_location";
    public static String ACTION_REMOVE_LOCATION = MyApplication.PACKAGE_NAME + ".action_remove_location";
    /**
     * Static, so one latch is shared by every instance of this activity and by any class that
     * reads it.
     */
    public static CountDownLatch latch;
    public static boolean BIlatchFlag = false;
    public static int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
    public static long lat=0L;
    public static long lng=0L;
    public static boolean isUploadLocationSuccess = false;
    public static long latNetwork=0L;
    public static long lngNetWork=0L;
	/**
	 * A single-thread executor runs submitted tasks one at a time, in the order they were
	 * submitted. Because it is static, it lives beyond any one activity instance.
	 */
	public static ExecutorService exec = Executors.newSingleThreadExecutor();
	private static long startTimer = 0;
	public static boolean isRefrsh=true;
    private IWXAPI wxapi;
    private String regId;
	private String latestFirmwareVersion;
	private String currentFirmwareVersion;
	private String firmwareDownloadUrl;
	private String firmwareMd5;
	private String latestBleVersion;
	private String currentBleVersion;
	private String bleDownloadUrl;
	private String bleMd5;
    HomeHeartRateView heartRateView;
    private AsyncImageLoader asyncImageLoader;
	private boolean needRefreshViewOnResume;
	private StepService mService;
	SharedPreferences.Editor time_editor = null;
	SharedPreferences sp = null;
	private int localStep;
	private String mProviderName;
	private LocationManager locationManager;
	private Location location;
	boolean mShowSport = false;
	boolean mShowSleep = false;
	boolean mShowHealth = false;
	boolean mShowSingleTrend = false;
	boolean mShowComplexTrend = false;
	boolean mShowHeartRate = false;
	int mThreadCount = 0;
	private String flag = null;
	private boolean isWholeRefresh = true;
	private String isShare;
	private String ratingStr;
	private ProgressBar scanProgress;
	public static boolean isRunningHasLocalUnuploadDataThread = false;
	private long lastUpdateTime;
	private long updateTime;
	private long currentTime;
	private float lastX;
	private float lastY;
	private float lastZ;
	private static final int SPEED_SHRESHOLD = 3000;
	private int shackNumber;
	private int syncCurrentItem;
	private int syncNextItem;
	private boolean is_offline_mode = false;
	private boolean isFirstIn;
	  private boolean isShowEvaluateDialog = false;
	  private ArrayList<AdvertImage> mAdList = null;
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
	private BLESTateReceiver mBleStateReceiver;
	private GoalValueReceiver goalReceiver;
	
	/**
	 * Callback for switching tabs. changeToRunTag also passes a position.
	 */
	public interface HomeObserver {
		void changeToFriendTag();
		void changeToRunTag(int position);
	}
	
	private Handler mHandler;

	private CalendarDialog calendarDialog;
	private int mCurPageItem;
	private int mCurPageItemTrend;
	private Dialog mProgressDialog;
	private RelativeLayout mSportItemLayout;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private SportFigureView mSportView;
	private LinearLayout mSportLayout;
	private TextView mSportSettings;
	private ImageView mButtonPreDay;
	private ImageView mButtonNextDay;
	private TextView mButtonShowCalendarDialog;
	private CircleImageView mAvatarImage;
	private String msgUnreadString;
	private IndicatorView indicatorViewSport;
	private IndicatorView indicatorViewSleep;
	private ImageView mTitleView;
	private TextView mSportViewUpdateTime;
	private TextView mStepNumTextView;
	private TextView mStepCompletePercentTextView;
	private TextView mHourTextView;
	private TextView mMinuteText;
	private ImageView mAdvertiseCancelImage;
	private ImageView ivClose;
	/**
	 * This is the Settings.Secure key that lists the enabled notification listener components.
	 */
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	 /**
	  * This is the system settings action that opens the notification listener access screen.
	  */
	 private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	 TextView mTrendTypeView;
	 private TextView mCalendarView;
	 TextView mAverageView;
	private TextView tvStepOn;
	long steptotal;
	double cal;
	float dic;
	private long tempSteps;
	private float mdistance;
	private float mcalories;
	private SleepFigureView mSleepView;
	private RelativeLayout mSleepItemLayout;
	private LinearLayout mSleepLayout;
	MyHomeDataViewPagerAdater mViewAdapter;
	private Dialog mWeChatDialog;
	private ImageView mSyncImage;
	private ImageView mImageViewSyncWaitingAnim;
	private TextView mTextViewSyncWaitingMsg;
	private AnimationDrawable mAnimSyncWaiting;
	private Dialog mEvaluateThanksDialog;
	private Dialog mEvaluateRequestDialog;
	private List<Pathdata> dailyPath;
	RelativeLayout mTrendItemLayout;
	long goalSleep;
	private boolean mIsRunningThread = false;
	private final String TAG = HomeActivityNew.class.getSimpleName();
	private int goalCompletePercent;
	private bs01_MeasureData dailyMeasureData;
	private DailySleepData dailySleepData;
	private DailySportData dailySportData;
	private HeartData mHeartData;
	private List<HeartData> mHeartDataList;
	private int mCurrentChengState = 0;
	private boolean isGetingSportSleepData = false;
	private boolean isGetingMeasureData = false;
	private boolean isGetingOneTrendData = false;
	private boolean isGettingTwoTrendData = false;
	private boolean isGettingHeartRateData = false;
	private boolean isDataSetting = false;

	private AnimationDrawable mAnimationDrawable;
	
	private ImageView syncHasData;
	private String mHomeAvatar;
	private DayDatePickerPopWindow dayPopWindow;
	private RelativeLayout mHealthItemLayout;
	private TextView mHealthViewUpdateTime;
	LinearLayout mHealthLayout;
	HealthProgressBar mHealthProgressBar;
	HealthProgressBar mHealthProgressBar1;
	HealthProgressBar mHealthProgressBar2;
	HealthProgressBar mHealthProgressBar3;
	private VerticalProgressBar mProgressBar;
	private SeekBar mBar;
	private SeekBar mHeartBar;
	TextView mWeightView;
	TextView mHealthDataView;
	TextView mHealthDataView1;
	TextView mHealthDataView2;
	TextView mHealthDataView3;
	private  PopupWindow mPopupWindowSort;
	private ViewPager mHomeDataPager;
	ArrayList<View> mLayoutList;
	DateFormat df;
	private BaseBackgroundView baseBackgroundView;
	private Device device;
	private String mWeCharQrcode;
	Date date1;
	private Date CurrentDate;
	private SyncBackground mSyncBackgroundService;
	private  PopupWindow mPopupMenu;
	private TextView mFriendRunRank;
	private LinearLayout mFriendRankLayout;
	private HomeObserver mObserver;
	private ViewPager mRunRankPager;
	private RelativeLayout mRunViewPagerLayout;
	private LinearLayout mRunRankLayoutDots;
	private ImageView[] mRunRankDots;
	private LinearLayout layoutDots;
	private ImageView[] mDots;
	private AnimationDrawable anim;
	/**
	 * Click area for the heart rate card.
	 */
	LinearLayout mHeartRateClickLayout;//心率的点击区域
	RelativeLayout mHeartRateView;
	private TextView tvAverageHeartRate;
	private TextView tvMinHeartRate;
	private TextView tvMaxHeartRate;
	private TextView mHeartRateUpdateTime;
	private TextView mHeartRateSettings ; 
	ComplexTrendFigureView mComplexFigureView;
	RelativeLayout mComplexTrendItemLayout;
	SingleTrendFigureView mSingleTrendFigure;
	TextView mTrendViewUpdateTime;
	LinearLayout mComplexTrendClickLayout;
	LinearLayout mSingleTrendClickLayout;
	TextView mSleepViewUpdateTime;
	TextView mTrendSettings;
	TextView mSleepSettings;
	TextView mHealthSettings;
	TextView mHasCheng;
	TextView mCompareViewUpdateTime;
	/**
	 * Settings for the data comparison scheme.
	 */
	TextView   mCompareSettings;//数据对比的方案设置
	private int msex;
	private SharedPreferencesSettings preferencesSettings;
	private int mage;
	private int mHeight;
	private int progress;
	private ContentResolver resolver;
	private Resources resources;
	private long mMeasureDataUpdateTime;

	private ImageView mImgLoading;
	private ProgressBar connectProgress;
	private ProgressBar pbShow;
	
    /**
     * -1 is never a valid pager index, so it marks that no position has been set yet.
     */
    private int view_single_position=-1;
    private int view_complex_position=-1;
    private int mRequestCode = 0;   
    private LinearLayout mAdLayoutDots;
    private ImageView[] mAdDots;
    private String mFriendRank;
    private ArrayList<RunRankItem> mRunRankList;
    private ViewPager mAdViewPager;
    private FrameLayout mAdvertiseLayout;
    private ImageHandler mImageHandler;
    /**
     * Final fields with no initializer must be assigned exactly once in every constructor, or the
     * class will not compile.
     */
    private final ServiceConnection bgSyncServiceConnection;

    private final BroadcastReceiver GCMMessageReceiver;
    private final BroadcastReceiver mHandleMessageReceiver;

	private ServiceConnection mConnection;

    private Intent stepService;
    private BroadcastReceiver locationRequestChangedBroadcast;
	LocationListener netWorkLocationListener;
	LocationListener gpsLocationListener;
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface;
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface;
	private int mMeasureDataIndex;
	ArrayList<bs01_MeasureData> mCurrentDateMeasureList = null;
	private GetTrendDataReturn mOneTrendReturn = null;
	private GetTrendDataReturn mTwoTrendReturn = null;
	SimpleDateFormat mFormat;
    private BroadcastReceiver broadcastReceiverChangeUserInfo;
    private StepService.ICallback mCallbackStep;
    private boolean isShowLocalUnuploadDataIcon;
    private int mUsercheckIndex;

    Timer uploadTimer;
    private boolean isFirstUpload;
	
	/**
	 * Pages the fixed list of home data cards. Each page's View is also its key object.
	 */
	private class MyHomeDataViewPagerAdater extends PagerAdapter{
		//实现PagerAdapter  
		private List<View> content;   
		
		/**
		 * Keeps a reference to the caller's list, not a copy. Any later change to that list must
		 * be followed by notifyDataSetChanged(), or the pager works from stale counts.
		 */
		public MyHomeDataViewPagerAdater(List<View> content){
			this.content=content;
		}
		
	/**
	 * Adds the page view and returns that same view as the key. A View can have only one parent,
	 * so this relies on destroyItem having already removed it before the page comes back.
	 */
	@Override  
	public Object instantiateItem(ViewGroup container, int position) {
	  ((ViewPager) container).addView(content.get(position));   
	  return content.get(position);
	  }

	/**
	 * The size is read live from the shared list.
	 */
	@Override
	public int getCount() {  
	  return content.size();   
	}

	/**
	 * Identity check. It works only because instantiateItem returns the view itself as the key.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
	return arg0==arg1;
	}

	/**
	 * Removes by position from the list rather than using the object passed in. These are the same
	 * view, since the key is the view.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	 ((ViewPager)container).removeView(content.get(position));
	
	}
	
	}

	/**
	 * Stays null until it is created elsewhere, so any access before then must handle null.
	 */
	private Queue<HomeQueue> queue = null;

   private boolean canSync;
	
	/**
	 * These option constants are final with no initializer, so each constructor must assign them,
	 * as with the other final fields.
	 */
	private final int OPTION_READ_BATTERY;
	private final int OPTION_READ_MODE;
	private final int OPTION_SET_MODE;
	private int currentOption;
	
}
