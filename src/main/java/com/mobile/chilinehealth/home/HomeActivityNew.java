package com.mobile.chilinehealth.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.BiCountService;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.NotificationBrowseModeService;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.ProductIntroductionActivity;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.ble.bs02.SyncBackgroundbs02;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.club.AdvertWebView;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.HeartRate;
import com.mobile.chilinehealth.database.model.SportItemMin;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.http.model.AdvertisementReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.FriendRankReturn;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetOneTrendTypePost;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.GetTwoTrendTypePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.http.model.GetWeChatStatusPost;
import com.mobile.chilinehealth.http.model.GetWeChatStatusReturn;
import com.mobile.chilinehealth.http.model.RegisterPushMessagePost;
import com.mobile.chilinehealth.http.model.RunRankItem;
import com.mobile.chilinehealth.http.model.RunRankReturn;
import com.mobile.chilinehealth.http.model.UploadCityPost;
import com.mobile.chilinehealth.http.model.UploadLocationPost;
import com.mobile.chilinehealth.http.model.UploadRatingPost;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.GetQrcodePost;
import com.mobile.chilinehealth.model.GetQrcodeReturn;
import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.more.EvaluateAppActivity;
import com.mobile.chilinehealth.more.FeedbackActivity;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.more.PersonalInfoActivity;
import com.mobile.chilinehealth.more.StepSettingActivity;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.steps.SyncLite;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.tablelap.TableLap;
import com.mobile.chilinehealth.tablelap.TableLapBusiness;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.thread.Task;
import com.mobile.chilinehealth.thread.UiTask;
import com.mobile.chilinehealth.trend.ComplexTrendActivity;
import com.mobile.chilinehealth.trend.SingleTrendActivity;
import com.mobile.chilinehealth.trend.TrendUtils;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.AppUtil;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.CityAndWeather;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.Health;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.StringUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.BaseBackgroundView;
import com.mobile.chilinehealth.view.BsInfoDialog;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.ComplexTrendFigureView;
import com.mobile.chilinehealth.view.HealthProgressBar;
import com.mobile.chilinehealth.view.HomeHeartRateView;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.view.IndicatorView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.SingleTrendFigureView;
import com.mobile.chilinehealth.view.SleepCoverView;
import com.mobile.chilinehealth.view.SleepFigureView;
import com.mobile.chilinehealth.view.SportCoverView;
import com.mobile.chilinehealth.view.SportFigureView;
import com.mobile.chilinehealth.view.SyncDialog;
import com.mobile.chilinehealth.view.UserCoverView;
import com.mobile.chilinehealth.view.VerticalProgressBar;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Home screen. It handles its own clicks and ViewPager page changes, and it receives WeChat SDK
 * callbacks through IWXAPIEventHandler.
 *
 * Home screen activity. It also takes view clicks, pager page changes and WeChat SDK callbacks,
 * since it is registered as the handler in onCreate.
 *
 * Home screen that shows the user's daily data as swipeable pages in a ViewPager. Which pages
 * appear depends on the mShow* flags at the time initHomeViewPager runs.
 *
 * Home screen activity. It handles clicks, page changes and WeChat SDK callbacks, and can show a
 * popup menu of paired devices.
 *
 * Home screen activity. Shows the home data cards (sport, sleep, health,
 * single and complex trend, heart rate) in a pager, each with its sync time label.
 *
 * Home screen that holds the selected day's sport, sleep, path and body measurement data. It reads
 * from the server and from local provider tables, and caches the raw server response for each day.
 *
 * Home screen activity covering day-by-day navigation of the shown data, the calendar picker, and
 * the manual sync button for ring and balance devices.
 *
 * Home screen. Each worker thread below does its network or storage work off the UI thread and
 * reports back through mHandler using integer message codes. SHOW_TOAST_MESSAGE always carries a
 * user-facing error string in obj.
 *
 * Home Activity
 */
public class HomeActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler {

	/**
	 * NO_TEST_DATA and HAS_TEST_DATA are declared next to the handler codes below but are not
	 * among the cases mHandler switches on.
	 */
	private static final int NO_TEST_DATA = 0;
	private static final int HAS_TEST_DATA = 1;
	/**
	 * Message codes for mHandler. Several values are shared with other constant groups
	 * (REFREASH_VIEW is 0 like NO_TEST_DATA), so only the "what" field of a message sent to
	 * mHandler should be read as one of these.
	 */
	private static final int REFREASH_VIEW = 0;
	private static final int SHOW_PROGRESS_BAR = 30;
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SHOW_TOAST_UPDATE = 8;
	/**
	 * getDataFromServer keeps at most this many cached daily server responses per user in
	 * HomeDetailTable; once a user has more rows, the oldest are deleted.
	 */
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
	/**
	 * Posted by refresh() after every finished load, so any requests queued while the load ran are
	 * served in turn.
	 */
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
     * Request code checked in onActivityResult; a RESULT_OK answer to it resumes the pending
     * one-press sync, or otherwise starts a background sync.
     */
    private static int REQUEST_ENABLE_BT = 1;
    /**
     * Broadcast actions for other screens. registerReceivers adds the same strings to
     * goalReceiver's filter as literals, so changing a value here also needs the literal there
     * changed to match.
     */
    public static final String REFRESH_HOME_UI="refresh_ui";
    public static final String REFRESH_RANK_UI="refresh_rank_ui";
    public static final String REFRESH_MEASURE_DATA="refresh_measure_data";
    public static final String SET_CURRENT_SYNC_ITEM="set_current_sync_item";
    public static final String GOTO_CHENG_DETAIL= "goto_cheng_detail";
    /**
     * REQUEST_SYNC, REQUEST_STEPS and REQUEST_EVALUATE are request codes; only REQUEST_SYNC and
     * REQUEST_EVALUATE are tested in onActivityResult.
     */
    private static int REQUEST_SYNC = 2;
    private static int REQUEST_STEPS = 3;
    private static int REQUEST_EVALUATE = 4;
    //趋势按钮，跳转不同的标志
    public static int REQUEST_SINGLE_TREND = 5;
    /**
     * Besides being request codes, REQUEST_SINGLE_TREND and REQUEST_COMPLEX_TREND are copied into
     * mRequestCode by handleActivityForResult so the next whole refresh returns the pager to the
     * trend page the user left.
     */
    public static int REQUEST_COMPLEX_TREND = 6;
    /**
     * Request code for the home data settings screen that every page's settings link opens through
     * the parent activity; a RESULT_OK reply makes handleActivityForResult re-read the page mask
     * and rebuild the pager.
     */
    public static int REQUEST_DATA_SETTINGS = 39;
    public static final String LANGUAGE_CHANGE = "android.intent.action.LOCALE_CHANGED";
    public static String UPLOAD_LOCAL_DATA_SUCCESS = "upload_local_data_success";
    public static String INTENT_KEY_UPLOAD_LOCAL_DATA_SUCCESS_FILE_ARRAY = "upload_local_data_success_file_array";
    /**
     * Broadcast actions that locationRequestChangedBroadcast maps to enableLocation and
     * disableLocationListener; the package name prefix ties them to this app.
     */
    public static String ACTION_REQUEST_LOCATION = MyApplication.PACKAGE_NAME + ".action_request_location";
    public static String ACTION_REMOVE_LOCATION = MyApplication.PACKAGE_NAME + ".action_remove_location";
    /**
     * Created with a count of one when the exit broadcast arrives; the receiver then waits on it
     * for up to 1000 ms before exiting.
     */
    public static CountDownLatch latch;
    public static boolean BIlatchFlag = false;
    /**
     * Daily step goal shared by every instance. getGoalValue overwrites it with the stored goal
     * when that value is non-zero, and refreshViewPager divides by it to get the completion
     * percent.
     */
    public static int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;// 目标运动量
	  
	  /**
	   * Latest GPS coordinates multiplied by one million and truncated to long, written from the
	   * location callbacks. A latitude of 31.2345678 becomes 31234567. UploadLocationThread sends
	   * these in preference to the network values when both are non-zero.
	   */
	  public static long lat=0, lng = 0;

    /**
     * Static and written from background threads.
     */
    //用于标识上传地址是否成功
    public static boolean isUploadLocationSuccess = false;
		/**
		 * Network-provider coordinates with the same one-million scaling as lat and lng; used for
		 * upload only when the GPS pair is zero.
		 */
		public static long latNetwork=0, lngNetWork = 0;
	public static ExecutorService exec = Executors.newSingleThreadExecutor();

	
	// 存储计步service的初始化时间
	private static long startTimer = 0;	
	
	/**
	 * Static and shared by all instances; it is true only while the day with gap 0 is shown.
	 */
	// 是否刷新
	public static boolean isRefrsh = true;
	
	// WeChat
	/**
	 * 微信的接口
	 */	
	private IWXAPI wxapi;
	
	/**
	 * Push registration id; registerToServer passes its own argument to registerIdThread rather
	 * than reading this field.
	 */
	private String regId = "";
	
	/**
	 * The firmware version fields fill the two placeholders of the update dialog message in
	 * SHOW_FIRMWARE_UPDATE_DIALOG; the URL and MD5 fields go into the SyncDialog bundle.
	 */
	private String latestFirmwareVersion = "";// Firmware最新版本
	private String currentFirmwareVersion = "";// Firmware 当前版本
	// Firware upgrade
	private String firmwareDownloadUrl = "";// Firmware下载地址
	private String firmwareMd5 = "";// Firmware MD5校验值
	
	/**
	 * BLE firmware counterparts, read by startUpdateBleFirmware when it builds the command-15
	 * bundle.
	 */
	private String latestBleVersion = "";// BLE Firmware最新版本
	private String currentBleVersion = "";// BLE Firmware 当前版本
	private String bleDownloadUrl = "";// BLE Firmware下载地址
	private String bleMd5 = "";// BLE Firmware MD5校验值
    HomeHeartRateView heartRateView;
    private AsyncImageLoader asyncImageLoader;
	
	/**
	 * False right after onCreate, so the first onResume only flips it to true instead of rewriting
	 * the sync-time labels that initHomeViewPager has just set; every later resume rewrites them.
	 * handleActivityForResult sets it back to false.
	 */
	private boolean needRefreshViewOnResume = false;

	// service
	/**
	 * Background activity data reading service.
	 */
	private StepService mService;
	/**
	 * Editor on the "luo" preferences file. Sync buttons store the press time under keys such as
	 * "Ring1times", "BS2times", "commontime" or "commontimeHealth" followed by the user id, and
	 * the labels read them back through sp.
	 */
	SharedPreferences.Editor time_editor = null;
    //存放该应用信息的property
    SharedPreferences sp = null;
	/**
	 * Latest sync percentage from ACTION_SYNC_PROGRESS, applied as the progress image level and
	 * label text, and reset to 0 when a sync ends.
	 */
	private int progress;
	
	/**
	 * Total steps parsed from the shown day's server or cached data. STEP_REFREASH_VIEW adds it to
	 * the live count, and refreshViewPager broadcasts it to the step service when the shown day is
	 * today.
	 */
	private int localStep = 0;
	
	/**
	 * Set to GPS_PROVIDER inside enableLocation; the GPS listener's onProviderEnabled reads the
	 * last fix from this provider.
	 */
	private String mProviderName = "";
	//get user location 
	private LocationManager locationManager;
	private Location location;
	/**
	 * Page switches filled by judgeHomePager from the saved bit mask; initHomeViewPager and
	 * refreshViewPager add a page only when its flag is true, always in the order sport, sleep,
	 * health, single trend, complex trend, heart rate.
	 */
	boolean mShowSport = false;
	boolean mShowSleep = false;
	boolean mShowHealth = false;
	boolean mShowSingleTrend = false;
	boolean mShowComplexTrend = false;
    
    /**
     * 历史心率相关
     */
    boolean mShowHeartRate = false;
	int mThreadCount = 0;
	/**
	 * Holds the week label text while a trend page is selected and null otherwise; the refresh_ui
	 * branch of GoalValueReceiver shows it instead of the date so the trend title is kept.
	 */
	private String flag = null;
	
	/**
	 * When true the next refreshViewPager call replaces the adapter with a newly built page list;
	 * set after the data settings or a trend screen returns, cleared after the rebuild.
	 */
	private boolean isWholeRefresh = true;
		
	// Is share 值
			 private String isShare;
			// Rating value
			 private String ratingStr;
	private ProgressBar scanProgress;
	// 是否正在运行查找本地有没有上传的数据的线程
	public static boolean isRunningHasLocalUnuploadDataThread = false;
	private long lastUpdateTime;

  // 体脂称同步时间
  private long updateTime;
	/** 当前的时间 **/
	private long currentTime = System.currentTimeMillis();	
	private float lastX;
	private float lastY;
	private float lastZ;
	private static final int SPEED_SHRESHOLD = 3000;
	
	private int shackNumber = 0;	
	/**
	 * Which device the running sync is for: -1 for none, 1 once MyApplication.runningCommand is
	 * 1000 or more, 100 after the set_current_sync_item broadcast, 101 for a chained balance sync.
	 * The scan, connect and sync methods choose the scale texts when it is 1.
	 */
	private int syncCurrentItem = -1;
	
	/**
	 * Sync to run after the current one finishes. hideSyncProgress reads it: -2 starts a balance
	 * sync if a balance is paired, any other value except -1 is passed to syncByOnePress, and it
	 * is reset to -1 either way.
	 */
	private int syncNextItem = -1;
	/**
	 * Set to false in onCreate; getLocalBmi asks the server to update local scale data only while
	 * this is false and a network is available.
	 */
	private boolean is_offline_mode = false;
	
	private boolean isFirstIn = true;
	  /**
	   * Set before the rating dialog opens so later SHOW_EVALUATE_DIALOG messages skip it; the
	   * dialog's two buttons clear it again.
	   */
	  private boolean isShowEvaluateDialog = false;

	/** advertisement images */
	private ArrayList<AdvertImage> mAdList = null;
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
	private BLESTateReceiver mBleStateReceiver;
	private GoalValueReceiver goalReceiver;

	/**
	 * Every worker thread reports here and all view changes happen on the thread that created the
	 * activity. Each message is wrapped in one try block, so a failing case is printed and the
	 * handler continues with the next message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {	
				case SHOW_WECHAT_DIALOG:
				{
					// The dialog is built on the parent activity, the same one whose getParent()
					// is used elsewhere to start activities for result.
					mWeChatDialog = new Dialog(getParent(), R.style.ProfileDialog);
					iniateProfileDialog();
				}
				break;
				case GET_WECHAT_INFO_SUCCESS:
				{
					// The request opens the WeChat official-account profile; extMsg carries the QR
					// code scene value that GetWeCharQRCodeThread stored in mWeCharQrcode just
					// before sending GET_WECHAT_INFO_SUCCESS.
					JumpToBizProfile.Req req = new JumpToBizProfile.Req();
					req.toUserName = "YOUR_WECHAT_BIZ_USERNAME";
					req.profileType = 1; 
					req.extMsg = mWeCharQrcode; 					// 这里是用户的扫描二维码得到的场景值
					wxapi.sendReq(req);
				}
				break;
				case GET_WECHAT_INFO_FAIL:
					Utils.showToast2(HomeActivityNew.this, getString(R.string.get_weixin_info_fail));
					break;
				case REFREASH_VIEW:
					System.out.println("步数达标率：" + goalCompletePercent);
					try {
						SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
						LogUtils.logDebug("refresh start time:" + mFormat.format(new Date()));
						// refreshViewPager reads the fields the loader threads wrote, so it must
						// run on this thread after those threads are done; refresh() and
						// GetHeartRate post this code at their ends for that reason.
						refreshViewPager();
					} catch (Exception e) {
					}
					break;
				case REFRESH_AD_LIST:
				{
					refreshAdListView();
				}
				break;
				case REFRESH_RUN_RANK:
				{
					refreshRunRankViewPager();
				}
				break;
				case SHOW_TOAST_MESSAGE:
					try {
						
						// Generic toast: msg.obj holds the text. SHOW_FIRMWARE_UPDATE_TOAST and
						// SHOW_BLE_FIRMWARE_UPDATE_TOAST post here before their delayed update.
						Utils.showToast(HomeActivityNew.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// The unread count is stored only as text for later use; GetThread sends an empty
				// string when the server status is not "true".
				case SHOW_UNREAD_MSG:
					String str = msg.obj.toString();
					if (str != null) {
						msgUnreadString = str;
					}else {
						msgUnreadString = null;
					}
					break;
				// Like SHOW_TOAST_MESSAGE but closes mProgressDialog first when it is showing.
				case SHOW_TOAST_UPDATE:
					try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						Utils.showToast(HomeActivityNew.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Confirming the dialog opens SyncDialog with command 13 and the stored download
				// URL and MD5, the same bundle startUpdateFirmware builds.
				case SHOW_FIRMWARE_UPDATE_DIALOG:
					Utils.showComplexChoiceDialog(HomeActivityNew.this, getString(R.string.dialog_message_firmware_update_title), 
							getString(R.string.dialog_message_firmware_update_message, 
									latestFirmwareVersion,
									currentFirmwareVersion),
									getString(R.string.dialog_message_firmware_update_comfirm),
									getString(R.string.dialog_message_firmware_update_cancel), 
									new MyDialogClickInterface() {
										
										@Override
										public void onClick() {
											Intent intent = new Intent(HomeActivityNew.this, SyncDialog.class);
											Bundle bundle = new Bundle();
											bundle.putInt("command", 13);
											bundle.putString("url", firmwareDownloadUrl);
											bundle.putString("md5", firmwareMd5);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									}, null);
					break;
				case SHOW_FIRMWARE_UPDATE_TOAST:
					// Two steps: the toast shows at once, and the update (START_FIRMWARE_UPDATE)
					// starts 3000 ms later, so the user reads the notice before it begins.
					Message mMessageToast = new Message();
					mMessageToast.obj = getString(R.string.toast_message_firmware_update);
					mMessageToast.what = SHOW_TOAST_MESSAGE;
					mHandler.sendMessage(mMessageToast);
					
					Message mMessage = new Message();
					mMessage.what = START_FIRMWARE_UPDATE;
					mHandler.sendMessageDelayed(mMessage, 3000);
					break;
				case START_FIRMWARE_UPDATE:
					startUpdateFirmware();
					break;
				// Posted 2000 ms after onActivityResult turns canSync off, so the sync function
				// comes back after two seconds.
				case ENABLE_SYNC_FUNCTION:
					canSync = true;
					break;
				case SHOW_BLE_FIRMWARE_UPDATE_TOAST:
					// Same pattern as SHOW_FIRMWARE_UPDATE_TOAST: toast now, BLE update
					// (START_BLE_FIRMWARE_UPDATE) 3000 ms later.
					Message bleMessageToast = new Message();
					bleMessageToast.obj = getString(R.string.toast_message_ble_firmware_update);
					bleMessageToast.what = SHOW_TOAST_MESSAGE;
					mHandler.sendMessage(bleMessageToast);
					
					Message bleMessage = new Message();
					bleMessage.what = START_BLE_FIRMWARE_UPDATE;
					mHandler.sendMessageDelayed(bleMessage, 3000);
					break;
				case START_BLE_FIRMWARE_UPDATE:
					startUpdateBleFirmware();
					break;
				// onCreate posts this 15000 ms after enabling location, so both location listeners
				// are removed after fifteen seconds even when no fix ever arrives.
				case REMOVE_LOCATION_REQUEST:
					try {
						disableLocationListener();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Hides the sport time indicator and lets the outer ScrollView intercept touches
				// again; the sleep case does the same for its own indicator.
				case HIDE_TIME_INDICATOR_SPORT:
					try {
						ScrollView mScrollView = (ScrollView) findViewById(R.id.svTop);
						mScrollView.requestDisallowInterceptTouchEvent(false);
						indicatorViewSport.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				case HIDE_TIME_INDICATOR_SLEEP:
					try {
						ScrollView mScrollView = (ScrollView) findViewById(R.id.svTop);
						mScrollView.requestDisallowInterceptTouchEvent(false);
						indicatorViewSleep.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				case SHOW_PROGRESS_BAR:
					if (pbShow != null) {
						// INVISIBLE rather than GONE in DISMISS_PROGRESS_BAR keeps the bar's layout
						// space, so hiding it does not shift the views around it.
						pbShow.setVisibility(View.VISIBLE);
					}
					break;
				case DISMISS_PROGRESS_BAR:
					if (pbShow != null) {
						pbShow.setVisibility(View.INVISIBLE);
					}
					break;
				// Sent 3000 ms after a successful sync and 3000 ms after the full-screen step page
				// closes.
				case SHOW_EVALUATE_DIALOG:
				{
					// The flag is set before the dialog shows, and nothing here clears it, so
					// later SHOW_EVALUATE_DIALOG messages do not show it again. It needs all four:
					// on the home screen, not yet rated, the re-show check on lastTime passes, and
					// at least 80% of the step goal.
					if (!isShowEvaluateDialog) {
						if (MyApplication.isInHomeActivity
							&& !MyApplication.evaluate
							&& evaluateDialogShowAgain(MyApplication.lastTime)
							&& goalCompletePercent >= 80) {
							isShowEvaluateDialog = true;
							showEvaluateDialog();
						}
					}
				}
				break;
				// Rebuilds today's live step total each time: the service's current count
				// (tempSteps) plus every per-minute record stored for the day of startTimer, then
				// refreshViewPager's localStep on top. With tempSteps 120, stored records summing
				// to 3000 and localStep 5000, the label shows 8,120.
				case STEP_REFREASH_VIEW:
					// The totals are fields, so they are zeroed first; otherwise each message
					// would add onto the previous sum.
					steptotal = 0;
					cal = 0;
					dic = 0;
					steptotal += tempSteps;
					cal += mcalories;
					dic += mdistance;
					// The per-minute records are read from the database on this thread every time
					// steps change.
					List<SportItemMin> mSportItemMins = DatabaseUtils.getSportRecordsOneDay(HomeActivityNew.this, startTimer);
					for (int i = 0; i < mSportItemMins.size(); i++) {
						steptotal += mSportItemMins.get(i).getStep();
						cal += mSportItemMins.get(i).getCalorie();
						dic += mSportItemMins.get(i).getDistance();
					}
					final float showStep = steptotal + localStep;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LogUtils.logDebug("refresh step num time:" + mFormat.format(new Date()));
							mStepNumTextView.setText(
									Utils.formatStringWithComma(String.valueOf(showStep)));
						}
					});
					break;
				// Marks every shown page as loading by swapping its title icon for the placeholder
				// and starting the loading animation. isDataSetting forces the swap on every page
				// whatever its flag, and is cleared here after one use. The message's obj text is
				// not read in this case.
				case SHOW_PROGRESS_DIALOG:
				{
					Drawable drawablePlaceHolder = resources.getDrawable(R.drawable.placeholder);
					drawablePlaceHolder.setBounds(0, 0, drawablePlaceHolder.getMinimumWidth(), drawablePlaceHolder.getMinimumHeight());
					// Each page's title view is looked up inside its own inflated layout, since
					// the pages are not part of the activity's content view.
					if (mShowSport || isDataSetting) {
						TextView mTextViewSport = (TextView) mSportItemLayout.findViewById(R.id.tv_home_sport);
						mTextViewSport.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowSleep || isDataSetting) {
						TextView mTextViewSleep = (TextView) mSleepItemLayout.findViewById(R.id.tv_home_sleep);
						mTextViewSleep.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowHealth || isDataSetting) {
						TextView mTextViewHealth = (TextView) mHealthItemLayout.findViewById(R.id.tv_home_health);
						mTextViewHealth.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowSingleTrend || isDataSetting) {
						TextView mTextViewTrend = (TextView) mTrendItemLayout.findViewById(R.id.tv_home_trend);
						mTextViewTrend.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowComplexTrend || isDataSetting) {
						TextView mTextViewComparison = (TextView) mComplexTrendItemLayout.findViewById(R.id.tv_home_compare);
						mTextViewComparison.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowHeartRate || isDataSetting) {
						TextView mTextViewHeart = (TextView) mHeartRateView.findViewById(R.id.tv_home_heart);
						mTextViewHeart.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					
					mImgLoading.setVisibility(View.VISIBLE);
					isDataSetting = false;
					
					// Stopping a running frame animation before start makes it restart from its
					// first frame instead of ignoring the call.
					if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
	                	mAnimationDrawable.stop();
					}   
	                mAnimationDrawable.start();
				}
				break;
				case DISMISS_PROGRESS_DIALOG:	
				{
					// Ends the loading state from SHOW_PROGRESS_DIALOG. Only items whose mShow flag
					// is true get their own icon back; an item changed only because isDataSetting
					// was set keeps the placeholder.
					if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
	                	mAnimationDrawable.stop();
					}   
	                mImgLoading.setVisibility(View.GONE);
	                
	                if (mShowSport) {
	                	Drawable drawableSport = resources.getDrawable(R.drawable.home_data_sport);
						drawableSport.setBounds(0, 0, drawableSport.getMinimumWidth(), drawableSport.getMinimumHeight());
	                	TextView mTextViewSport = (TextView) mSportItemLayout.findViewById(R.id.tv_home_sport);
	                	mTextViewSport.setCompoundDrawables(drawableSport,null,null,null);
					}
					if (mShowSleep) {
						Drawable drawableSleep = resources.getDrawable(R.drawable.home_data_sleep);
						drawableSleep.setBounds(0, 0, drawableSleep.getMinimumWidth(), drawableSleep.getMinimumHeight());
	                	TextView mTextViewSleep = (TextView) mSleepItemLayout.findViewById(R.id.tv_home_sleep);
	                	mTextViewSleep.setCompoundDrawables(drawableSleep,null,null,null);
					}
					if (mShowHealth) {
						Drawable drawableHealth = resources.getDrawable(R.drawable.home_data_health_info);
						drawableHealth.setBounds(0, 0, drawableHealth.getMinimumWidth(), drawableHealth.getMinimumHeight());
	                	TextView mTextViewHealth = (TextView) mHealthItemLayout.findViewById(R.id.tv_home_health);
	                	mTextViewHealth.setCompoundDrawables(drawableHealth,null,null,null);
					}
					if (mShowSingleTrend) {
						Drawable drawableTrend = resources.getDrawable(R.drawable.icon_trend);
						drawableTrend.setBounds(0, 0, drawableTrend.getMinimumWidth(), drawableTrend.getMinimumHeight());
	                	TextView mTextViewTrend = (TextView) mTrendItemLayout.findViewById(R.id.tv_home_trend);
	                	mTextViewTrend.setCompoundDrawables(drawableTrend,null,null,null);
					}
					if (mShowComplexTrend) {
						Drawable drawableCompare = resources.getDrawable(R.drawable.icon_compare);
						drawableCompare.setBounds(0, 0, drawableCompare.getMinimumWidth(), drawableCompare.getMinimumHeight());
	                	TextView mTextViewComparison = (TextView) mComplexTrendItemLayout.findViewById(R.id.tv_home_compare);
	                	mTextViewComparison.setCompoundDrawables(drawableCompare,null,null,null);
					}
					if (mShowHeartRate) {
						Drawable drawableHeart = resources.getDrawable(R.drawable.icon_home_heart);
						drawableHeart.setBounds(0, 0, drawableHeart.getMinimumWidth(), drawableHeart.getMinimumHeight());
	                	TextView mTextViewHeart = (TextView) mHeartRateView.findViewById(R.id.tv_home_heart);
	                	mTextViewHeart.setCompoundDrawables(drawableHeart,null,null,null);
					}
				}
				break;
				// An empty mFriendRank hides the friend rank strip; any other text is shown as is.
				case REFRESH_FRIEND_RANK:
				{
					if (!mFriendRank.equals("")) {
						mFriendRankLayout.setVisibility(View.VISIBLE);
						mFriendRunRank.setText(mFriendRank);
					}else {
						mFriendRankLayout.setVisibility(View.GONE);
					}
				}
				break;
				// refresh() has already removed the request it just served, so anything left
				// arrived during that load; only the newest is worth loading.
				case JUDJE_QUEUE_SIZE:
				{
					if (queue != null && queue.size() > 0) {
						// Keep only the latest queued request
						while (queue.size() > 1) {
							queue.remove();
						}
						// startThread reads currentTime, not the queue entry, so the day loaded is
						// whatever the user is looking at now.
						startThread();
					}
				}
				break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Declared for the calendar dialog; the shown code only dismisses it when
	 * calendarDialogItemClickInterface fires.
	 */
	private CalendarDialog calendarDialog;
	/** 当前是第几页 ? **/
	private int mCurPageItem , mCurPageItemTrend;
	private Dialog mProgressDialog;
    //运动数据的布局
    //睡眠数据的布局
    private RelativeLayout mSportItemLayout, mSleepItemLayout;
	/**
	 * The next-day arrow's visibility doubles as the "showing today" signal: checkDisplaySyncTime
	 * shows the sync-time labels only while it is INVISIBLE.
	 */
	private ImageView mButtonNextDay,syncProgress;
	private TextView mButtonShowCalendarDialog,syncProgressText;
	//运动显示的视图
	private SportFigureView mSportView;
    private LinearLayout mSportLayout, mSleepLayout;
	private TextView mSportSettings;
	private ImageView mButtonPreDay;
	private CircleImageView mAvatarImage;
	private String msgUnreadString;
	private IndicatorView indicatorViewSport;
	private IndicatorView indicatorViewSleep;
	private ImageView mTitleView;
	private TextView mSportViewUpdateTime,mHealthViewUpdateTime,mHeartRateUpdateTime;  //同步显示时间的控件
	//步数
	private TextView mStepNumTextView;
	//步数完成百分比
	private TextView mStepCompletePercentTextView;
    //时
    //分
    private TextView mHourTextView, mMinuteText;
	private ImageView mAdvertiseCancelImage;
	private ImageView ivClose;
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	 private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	 TextView mTrendTypeView;
	 private TextView mCalendarView;
	 // 平均值
	 TextView mAverageView;
	private TextView tvStepOn;
	/**
	 * Running totals rebuilt by STEP_REFREASH_VIEW; tempSteps, mdistance and mcalories hold the
	 * latest values pushed by the step service callback.
	 */
	long steptotal = 0;
	double cal = 0;
	float dic = 0f;
	private long tempSteps = 0;
	private float mdistance = 0f;
	private float mcalories = 0f;
	//睡眠图像
	private SleepFigureView mSleepView;
	/**
	 * Replaced, not updated, whenever the set of pages changes, since getCount reads the list the
	 * adapter was built with.
	 */
	MyHomeDataViewPagerAdater mViewAdapter;
	private Dialog mWeChatDialog;
	private ImageView mSyncImage;
	private ImageView mImageViewSyncWaitingAnim;
	
	// One-Press Sync
	private TextView mTextViewSyncWaitingMsg;
	private AnimationDrawable mAnimSyncWaiting;
	private Dialog mEvaluateThanksDialog;
	private Dialog mEvaluateRequestDialog;
	private List<Pathdata> dailyPath;
	//单曲线的布局
	RelativeLayout mTrendItemLayout;
	
	/**
	 * Default sleep goal of 480 minutes in milliseconds, 28,800,000; getGoalValue replaces it with
	 * the stored value when that is non-zero.
	 */
	long goalSleep = 480 * 60 * 1000;

	/**
	 * True from startThread until refresh(); the refresh_ui broadcast starts a load immediately
	 * only while it is false, otherwise the request waits in the queue.
	 */
	private boolean mIsRunningThread = false;
	private final String TAG = HomeActivityNew.class.getSimpleName();
	/**
	 * Rounded percent of the step goal for the shown day, set in refreshViewPager;
	 * SHOW_EVALUATE_DIALOG needs it to be at least 80.
	 */
	private int goalCompletePercent;
	private bs01_MeasureData dailyMeasureData;
	private DailySleepData dailySleepData;

	// data
	private DailySportData dailySportData;
	//当天心率数据
	private HeartData mHeartData;
	/**
	 * Heart data list written by showHeartRateDataFromServer, newest first after reversal; the
	 * queued loaders keep their own lists and only set mHeartData.
	 */
	private List<HeartData> mHeartDataList;
	//表示当前日期下是否有体测数据  0=没有   1=有
	private int mCurrentChengState = 0;

	/**
	 * <p>isGetingSportSleepData</p> whether sport and sleep data is being fetched
	 */
	private boolean isGetingSportSleepData = false;
	/**
	 * <p>isGetingMeasureData</p> whether vital-sign data is being fetched
	 */
	private boolean isGetingMeasureData = false;
	/**
	 * <p>isGetingOneTrendData</p> whether single-trend data is being fetched
	 */
	private boolean isGetingOneTrendData = false;
	/**
	 * <p>isGettingTwoTrendData</p> whether dual-trend data is being fetched
	 */
	private boolean isGettingTwoTrendData = false;
	/**
	 * The isGeting and isGetting flags are set to true at the start of each loader thread; none of
	 * the shown code sets them back to false or reads them.
	 */
	private boolean isGettingHeartRateData = false;
	/**
	 * Set by handleActivityForResult so the next SHOW_PROGRESS_DIALOG puts the placeholder on all
	 * six pages, including ones just turned off.
	 */
	private boolean isDataSetting = false;

	private AnimationDrawable mAnimationDrawable;
	
	private ImageView syncHasData;
	/**
	 * Raw avatar value from User at the time setAvatar ran; onResume compares it with the current
	 * value to decide whether to reload the image.
	 */
	private String mHomeAvatar;
	private DayDatePickerPopWindow dayPopWindow;
	//体检数据的布局
	private RelativeLayout mHealthItemLayout;
	LinearLayout mHealthLayout;
    //身体指数
    HealthProgressBar mHealthProgressBar,
            mHealthProgressBar1, mHealthProgressBar2, mHealthProgressBar3;
	//自定义竖直方向的进度条
	private VerticalProgressBar mProgressBar;
	//睡眠进度条
	private SeekBar mBar;
	//手控条
	private SeekBar mHeartBar;
	//体重
	TextView mWeightView;
    //BMI
    //内脏脂肪
    //脂肪率
    //水分
    TextView mHealthDataView, mHealthDataView1, mHealthDataView2,
            mHealthDataView3;
	private  PopupWindow mPopupWindowSort;
	/**
	 * Home data pager; its adapter is a MyHomeDataViewPagerAdater over mLayoutList, and this
	 * activity is its page change listener.
	 */
	private ViewPager mHomeDataPager;
	ArrayList<View> mLayoutList;
	/**
	 * Set by initCallBack to the pattern yyyyMMddHHmmss; the calendar click formats date1 with it
	 * and cuts year, month and day by position.
	 */
	DateFormat df;
	private BaseBackgroundView baseBackgroundView;
	//体脂秤
	private Device device;

	/** WeChat binding QR code */
	private String mWeCharQrcode;
	/**
	 * Fixed at initCallBack time, so the calendar picker's "today" reference is the moment the
	 * activity was created.
	 */
	Date date1;
	private Date CurrentDate;
	/** 同步后台Service **/
	private SyncBackground mSyncBackgroundService;
	/**
	 * Device menu popup built fresh by initSyncPopupWindowView each time both a ring and a balance
	 * are paired and the sync button is pressed.
	 */
	private  PopupWindow mPopupMenu;
	private TextView mFriendRunRank;
	private LinearLayout mFriendRankLayout;
	/**
	 * Host-provided listener that switches to the friend or running tab; clicks on the rank
	 * widgets are ignored while it is null.
	 */
	private HomeObserver mObserver;
	private ViewPager mRunRankPager;
	private RelativeLayout mRunViewPagerLayout;
	private LinearLayout mRunRankLayoutDots;
	private ImageView[] mRunRankDots;
	// 圆点容器
	private LinearLayout layoutDots;
	/**
	 * One dot per home page, rebuilt by initDots; onPageSelected turns the dot at the selected
	 * index black and the rest gray.
	 */
	private ImageView[] mDots;
	private AnimationDrawable anim;
	LinearLayout mHeartRateClickLayout;//心率的点击区域
	RelativeLayout mHeartRateView;
	private TextView tvAverageHeartRate,tvMaxHeartRate,tvMinHeartRate;     //平均，最大，最小	
	private TextView mHeartRateSettings ; 
	ComplexTrendFigureView mComplexFigureView;
	//双曲线的布局
	RelativeLayout mComplexTrendItemLayout;
	//单曲线的图表
	SingleTrendFigureView mSingleTrendFigure;
	TextView mSleepViewUpdateTime,mTrendViewUpdateTime,mCompareViewUpdateTime;  //同步显示时间的控件
	LinearLayout mComplexTrendClickLayout;
	LinearLayout mSingleTrendClickLayout;
	TextView mTrendSettings;
	TextView mSleepSettings;
	TextView mHealthSettings;
	TextView mHasCheng;
	TextView   mCompareSettings;//数据对比的方案设置
	//性别
	private int msex;
	private SharedPreferencesSettings preferencesSettings;
	//年龄
	private int mage;
	private int mHeight;
	private ContentResolver resolver;
	private Resources resources;
	/**
	 * Time stamp of the newest measurement row found by getLocalBmi or getLocalBmi1.
	 */
	private long mMeasureDataUpdateTime;

	private ImageView mImgLoading;
	private ProgressBar connectProgress;
	private ProgressBar pbShow;
	
    //单指标走势页的位置
    private int view_single_position=-1;
    //复合指数对比页位置
    private int view_complex_position=-1;
    /**
     * Holds REQUEST_SINGLE_TREND or REQUEST_COMPLEX_TREND until the next whole refresh restores
     * the saved trend page and resets it to 0.
     */
    private int mRequestCode = 0;   
    private LinearLayout mAdLayoutDots;
    private ImageView[] mAdDots;
	/**
	 * Friend rank text from the server; empty means no rank, which hides the strip.
	 */
	private String mFriendRank = "";

	// Running rank
	private ArrayList<RunRankItem> mRunRankList;
    private ViewPager mAdViewPager;
    private FrameLayout mAdvertiseLayout;
    /**
     * Drives the advert carousel; built in the constructor with a weak reference so queued
     * carousel messages do not keep a finished activity reachable.
     */
    private ImageHandler mImageHandler;
	
	/**绑定同步服务**/
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
		// Once the background sync service is bound, it gets an intent with command 0 and the sync
		// starts; BLESTateReceiver unbinds it when ACTION_SYNC_END arrives.
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();

		}

		public void onServiceDisconnected(ComponentName className) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};
	
	/**
	 * Its onReceive is empty, so an intent delivered to it changes nothing.
	 */
	private final BroadcastReceiver GCMMessageReceiver = new BroadcastReceiver() {

		@Override

		public void onReceive(Context context, Intent intent) {
			
		}

	};

	/**
	 * Any intent it receives reloads the unread push message count through GetThread.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new GetThread().start();
		}
	};
	
	/**
	 * Connection to the step service. On connect the activity registers mCallbackStep for live
	 * step, distance and calorie updates, makes the service reload its settings, then saves local
	 * step data with doLocalLiteSync; on disconnect the reference is dropped.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			LogUtils.logDebug("&&&&&&&onServiceConnected()");
			mService = ((StepService.StepBinder)service).getService();
			mService.registerCallback(mCallbackStep);
			mService.reloadSettings();
			
			doLocalLiteSync();	
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

    private Intent stepService;

	/**
	 * Lets other components start or stop location tracking by broadcasting
	 * ACTION_REQUEST_LOCATION or ACTION_REMOVE_LOCATION.
	 */
	private BroadcastReceiver locationRequestChangedBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (ACTION_REQUEST_LOCATION.equals(intent.getAction())) {
					enableLocation();
				} else if (ACTION_REMOVE_LOCATION.equals(intent.getAction())) {
					disableLocationListener();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Network-provider listener. The first usable fix is stored in latNetwork and lngNetWork,
	 * starts an upload unless one has already succeeded, and removes both listeners, so at most
	 * one network fix is used per enableLocation call.
	 */
	LocationListener netWorkLocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle b) {
			LogUtils.logDebug("*****onStatusChanged->network-provider=" + (s == null ? "null" : s));	
		}

		@Override
		public void onProviderEnabled(String s) {
			LogUtils.logDebug("*****onProviderEnabled->network-provider=" + (s == null ? "null" : s));		
			try {
				// When the provider is switched on, the last cached network fix is used at once
				// instead of waiting for a fresh one.
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						
				if(location != null){
					// Scaling by 1E6 keeps six decimal places in a long: 39.9042 becomes 39904200.
					latNetwork=(long) (location.getLatitude()*1E6);
					lngNetWork=(long) (location.getLongitude()*1E6);	
					disableLocationListener();
				}
				
				if(!isUploadLocationSuccess)
					new UploadLocationThread().start();
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}

		@Override
		public void onProviderDisabled(String s) {
			LogUtils.logDebug("*****onProviderDisabled->network-provider=" + (s == null ? "null" : s));	
		}

		@Override
		public void onLocationChanged(Location lc) {
			// Called when a new location is found by the network	
			try {
				LogUtils.logDebug("*****onLocationChanged->network-location.latitude=" + (lc == null?"null":lc.getLatitude()));
				if (lc != null) {
					latNetwork=(long) (lc.getLatitude()*1E6);
					lngNetWork=(long) (lc.getLongitude()*1E6);	
					if(!isUploadLocationSuccess)
						new UploadLocationThread().start();
					disableLocationListener();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * GPS listener; a new fix or the provider being switched on goes through updateWithNewLocation
	 * and then removes both listeners.
	 */
	LocationListener gpsLocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			try {
				LogUtils.logDebug("*******onProviderEnabled-->provider=" + (provider == null ? "null" : provider));
				HomeActivityNew.this.location = HomeActivityNew.this.locationManager
						.getLastKnownLocation(HomeActivityNew.this.mProviderName);
				updateWithNewLocation(HomeActivityNew.this.location);
				disableLocationListener();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location newLocation) {
			try {
				LogUtils.logDebug("*******onLocationChanged-->location.getLatitude=" + (newLocation == null ? "null" : newLocation.getLatitude()));
				updateWithNewLocation(newLocation);
				disableLocationListener();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * Callback from the day picker pop-up. A time later than now is ignored; otherwise the day
	 * becomes the shown one, a load is queued, and the day label and next-day arrow are updated
	 * from the day gap.
	 */
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerPopWindow.DayCallBackInterface() {
		
		@Override
		public void DayCallBackInterface(long timeInMillis) {
			System.out.println("mTimeMillis : " + timeInMillis);
			Log.d("CDH", "Pick date:" + new Date(timeInMillis));
			
			// Saves the step service's pending per-minute record and local step data before
			// another day is loaded, so the day being left keeps its latest count.
			doLocalLiteSyncNoRefrsh();
			
			try {
		    	if (timeInMillis <= System.currentTimeMillis()) {
		    		currentTime = timeInMillis;
					startGetingThread();
					
					// A gap of 0 means today: live step updates are allowed and the next-day arrow
					// hides. Any past day stops live updates and shows the arrow.
					int gap = Utils.getDateGap(currentTime);
					switch (gap) {
					case -1: {
						isRefrsh = false;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
					}
					break;
					case 0: {
						isRefrsh = true;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.INVISIBLE);
					}
					break;
					default:
						isRefrsh = false;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
						break;
					}

				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * Same day-change logic as dayCallBackInterface, used by the calendar dialog, which is
	 * dismissed first.
	 */
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = 
		new ICalendarDialogItemClickInterface() {
		
		@Override
		public void itemClick(long timeInMillis) {
			doLocalLiteSyncNoRefrsh();  	
			try {
									
				if (calendarDialog != null && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
		    	if (timeInMillis <= System.currentTimeMillis()) {
					currentTime = timeInMillis;
					startGetingThread();	
					
					int gap = Utils.getDateGap(currentTime);
					switch (gap) {
					case -1: {
						isRefrsh = false;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
					}
					break;
					case 0: {
						isRefrsh = true;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.INVISIBLE);
					}
					break;
					default:
						isRefrsh = false;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
						break;
					}

				}

			}catch(Exception e) {
				e.printStackTrace();
			
			}	
		}	
	};
	/**
	 * Index into mCurrentDateMeasureList of the measurement the health page shows; 0 is the newest
	 * row found.
	 */
	private int mMeasureDataIndex = 0;
	
	/**
	 * Measurement rows of the newest measured day at or before the shown day, newest first;
	 * getLocalBmi and getLocalBmi1 replace the list, and it is passed whole to HealthInfoActivity.
	 */
	ArrayList<bs01_MeasureData> mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
	/**
	 * Parsed weekly trend results; refreshViewPager draws them only when they are non-null and
	 * otherwise leaves the figure's previous data in place.
	 */
	private GetTrendDataReturn mOneTrendReturn = null;
	private GetTrendDataReturn mTwoTrendReturn = null;
	
	SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd:HH:mm:ss");

	/**
	 * Receives personal info updates and refreshes the avatar
	 */
	private BroadcastReceiver broadcastReceiverChangeUserInfo = new BroadcastReceiver() {

		// Avatar reload when the personal info screen reports a change of type "2". A relative
		// avatar path gets a "download" prefix when it lacks one and then the base URL plus
		// "api/", so "/a.png" becomes BASE_URL + "api/download/a.png".
		public void onReceive(Context context, Intent intent) {
			try {
				if (PersonalInfoActivity.RECEIVED_UPDATE_INFO_ACIONT.equals(intent
						.getAction())) {
					String type = intent.getStringExtra("type");

					// User icon
				  if ("2".equals(type)) {
						try {				
								String avatar;

									avatar=User.getInstance().getAvatar();
																		
									LogUtils.logDebug("********avatar="+avatar);
								// A missing, empty or "null" avatar shows the default unknown-user
								// image.
								if (avatar == null || "".equals(avatar)
										|| "null".equals(avatar)) {
									mAvatarImage
											.setImageResource(R.drawable.community_unkown_image);
								} else {									
									if (!avatar.contains("download")) {
										avatar="download"+avatar;
									}		
									
									if(!Utils.isAbsoluteUrlPath(avatar)){
										avatar = HttpConfig.BASE_URL+"api/"+avatar;
									}
									
									ImageLoader.getInstance().displayImage(avatar, mAvatarImage, ImageLoadOptions.getOptionsAvatar(),  new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}
										
										@Override
										public void onLoadingFailed(String url, View view, FailReason failReason) {
											try {
												if (url != null && !url.equals("")) {
													// Removing the disk-cached file for a failed URL
													// makes the next attempt fetch it again instead of
													// reusing the failed copy.
													File mFile = ImageLoader.getInstance().getDiskCache().get(url);
													if (mFile != null) {
														mFile.delete();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
									
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
    /**
     * Step service callback. Only steps, distance and calories are kept, and only the step change
     * triggers a redraw, since the handler recomputes the totals from all three.
     */
    private StepService.ICallback mCallbackStep = new StepService.ICallback() {
        public void stepsChanged(final int value) {
        	try {
        		runOnUiThread(new Runnable() {
	        		public void run() {
	        			
						// The value is stored even when no redraw follows, so the next
						// STEP_REFREASH_VIEW uses the latest count.
						tempSteps = value;
						// Redraws only while live refresh is allowed (the lite-sync methods switch
						// it off) and the shown day is today.
						if (MyApplication.isRefrshData && isRefrsh) {
							mHandler.sendEmptyMessage(STEP_REFREASH_VIEW);
						}
	        		}
	        	});
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        public void paceChanged(int value) {
        }
        public void distanceChanged(float value) {
        	mdistance = value;
        }
        public void speedChanged(float value) {
        }
        public void caloriesChanged(float value) {
        	mcalories = value;
        }
		// When the service reports a history change, local step data is saved again with
		// doLocalLiteSync.
		@Override
		public void historyChange() {
			doLocalLiteSync();
		}
		@Override
		public void timeChanged(long time) {
			
		}
    };
	
	/**
	 * 是否显示本地有未上传的数据
	 */
	private boolean isShowLocalUnuploadDataIcon = true;
	private int mUsercheckIndex = 1;
	
	// 每小时同步一次数据，采用精简模式
	// 定时同步计步数据
	Timer uploadTimer = new Timer();
	/**
	 * False until the end of the first onResume; later resumes save local step data when step
	 * counting is on.
	 */
	private boolean isFirstUpload = false;
	
	/**
	 * JUDJE_QUEUE_SIZE trims this to its newest entry before starting work.
	 */
	private Queue<HomeQueue> queue = new ConcurrentLinkedQueue<HomeQueue>();
	
	/**
	 * Cleared for two seconds after REQUEST_SYNC returns a failure or result 3, and set back by
	 * ENABLE_SYNC_FUNCTION.
	 */
	private boolean canSync = true;
	private final int OPTION_READ_BATTERY = 1;
	private final int OPTION_READ_MODE = 2;
	private final int OPTION_SET_MODE = 3;
	/**
	 * Compared with the OPTION_ constants by BLESTateReceiver; every path shown resets it to 0.
	 */
	private int currentOption = 0;
	
	/**
	 * Implemented by the hosting screen to switch tabs; changeToRunTag takes a run id, or 0 for
	 * the default run page.
	 */
	public interface HomeObserver {
		void changeToFriendTag();
		void changeToRunTag(int position);
	}
	
	/**
	 * Plain adapter over a fixed list of inflated page layouts: a page is added to the pager when
	 * instantiated and removed when destroyed, and each view is matched to itself.
	 */
	private class MyHomeDataViewPagerAdater extends PagerAdapter{
		//实现PagerAdapter  
		private List<View> content;   
		
		public MyHomeDataViewPagerAdater(List<View> content){
			this.content=content;
		}
		
	/**
	 * The view itself is the page key, which isViewFromObject checks by identity.
	 */
	@Override  
	public Object instantiateItem(ViewGroup container, int position) {
	  ((ViewPager) container).addView(content.get(position));   
	  return content.get(position);
	  }

	@Override
	public int getCount() {  
	  return content.size();   
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
	return arg0==arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	 ((ViewPager)container).removeView(content.get(position));
	
	}
	
	}
	
    /**
     * The handler needs a reference to this activity, so it is made here, after the instance
     * exists, rather than as a field initializer.
     */
    public HomeActivityNew() {
		mImageHandler = new ImageHandler(new WeakReference<Object>(this));
	}
	
	/**
	 * Loads the home advert list. REFRESH_AD_LIST is sent from finally, so the advert area is
	 * redrawn even offline or after an error, and mAdList is replaced only when the server status
	 * is "true".
	 */
	private class GetHomeAdvertiseThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
					GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
					msgPost.setUid(User.getInstance().getUid());
					AdvertisementReturn msgReturn = PYHHttpServerUtils.getHomeAdvertiseReturn(msgPost);
					if("true".equals(msgReturn.getStatus()))
					{
						mAdList = null;
						mAdList = msgReturn.getAdvertiseList();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// 刷新主页广告
				mHandler.sendEmptyMessage(REFRESH_AD_LIST);
			}
		}
	}	
	
	/**
	 * 上传当前所在城市
	 *
	 *
	 */
	private class UploadCityThread extends Thread {
		/**
		 * Sends the city name found by CityAndWeather to the server for the current account. An
		 * empty city skips the upload, the server result is only logged, and any exception is
		 * silently dropped.
		 */
		@Override
		public void run() {
			try {
				CityAndWeather city = new CityAndWeather(HomeActivityNew.this);
				String strCity = city.getCityNameFromWeb();
				if (!strCity.equals("")) {
					LogUtils.logDebug("strCity=" + strCity);
					
					long time = System.currentTimeMillis();
					UserAccount account = new UserAccount(HomeActivityNew.this);
					account.getAccount();
					
					UploadCityPost post = new UploadCityPost();
					post.setCityName(strCity);
					post.setUid(account.mUid);
					BaseReturn mReturn = PYHHttpServerUtils.getUploadCity(post);
					if(mReturn != null && mReturn.getStatus().equals("true"))
					{
						LogUtils.logDebug("upload city success");
					}
					else
					{
						LogUtils.logDebug("upload city fail");
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 绑定计步服务
	 */
	private void bindStepService() {
		LogUtils.logDebug("&&&&&&&step [SERVICE] Bind");
		// Bound through the application context so the binding is not tied to this activity's own
		// context; the two flags are distinct bits, so adding them gives the same value as OR-ing
		// them.
		getApplicationContext().bindService(stepService, mConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	/**
	 * 解绑 计步服务
	 */
	private void unbindStepService() {
		LogUtils.logDebug("&&&&&&&&&&&step [SERVICE] UnBind");
		// Unbinding also goes through the application context, matching bindStepService.
		getApplicationContext().unbindService(mConnection);
	}

	/**
	 * 关闭 计步服务
	 */
	private void stopStepService() {		
		// The service's pending minute record is saved first unless it is already saving, then the
		// callback is removed so no step updates reach this activity, and only then the binding is
		// released.
		if (mService != null) {
			if (mService != null && !mService.mSaving) {
				mService.saveSportRecordMin();
			}
			mService.unRegisterCallBack();

			Log.e("strong", "关闭计步");

			getApplicationContext().unbindService(mConnection);
		}
	}

	@Override
	protected void onPause() {
		// Clearing the flag when leaving stops a delayed SHOW_EVALUATE_DIALOG from opening the
		// rating prompt while another screen is in front.
		MyApplication.isInHomeActivity = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		MyApplication.isInHomeActivity = false;
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: initViews finds mHomeDataPager before initHomeViewPager sets its
		// adapter, and getGoalValue runs first so the first redraw divides by the stored goal.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_new);
		// Same preferences file that the sync buttons write their time stamps to; time_editor
		// stays open for the life of the activity.
		sp = getSharedPreferences("luo",MODE_PRIVATE);
		time_editor = sp.edit();
		preferencesSettings = new SharedPreferencesSettings(this);
		is_offline_mode = false;
		// The queue is already created by its field initializer, so this only matters if that
		// field is ever cleared.
		if (queue == null) {
			queue = new ConcurrentLinkedQueue<HomeQueue>();
		}
		
		boolean experienceBs02 = false;  //体验版
		boolean gotoHealthInfo = false;
		
		try {
			// Launch extras: one enters an experience mode and the other opens the health details
			// right away.
			experienceBs02 = getIntent()
					.getBooleanExtra(MainActivity.EXPERIENCE_BS02_KEY, false);
			gotoHealthInfo = getIntent()
					.getBooleanExtra(MainActivity.GO_TO_HEALTH_INFO_KEY, false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		
		try{
			resources = getResources();
			resolver = getContentResolver();
			
			// Balance device cached for the health page; refreshViewPager reloads it from the
			// database before each health redraw.
			device = User.getInstance().getBalanceDevice();
				
			getGoalValue();	
			initViews();
			// Inflates all pages and wires their clicks; the exception guard means a failure here
			// still lets the rest of onCreate run.
			initHomeViewPager();
			
			// 设置 callback
			initCallBack();			
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		// 设置并显示头像
		setAvatar();
		
		// 注册需要的广播
		registerReceivers();
		
		try {
			// 尚未同意定位时弹出位置功能的提示框
			boolean hadAgree = preferencesSettings.getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
			// The location consent dialog shows until the user allows it once; the choice is
			// stored in preferences.
			if (!hadAgree) {
				showGetLocationDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// 上传地址
		new UploadCityThread().start();
		
		// 获取主页广告
		new GetHomeAdvertiseThread().start();
		
		// 定位监听器
		enableLocation();
		
		// 定位失败监听
		mHandler.sendEmptyMessageDelayed(REMOVE_LOCATION_REQUEST, 15000);
		
		// 后台开启计步服务
		SharedPreferencesSettings mIsStepOn = new SharedPreferencesSettings(this);
		// Step counting defaults to on when the preference was never set.
		boolean onoff = mIsStepOn.getPreferenceValue("step_on", true);
		if (onoff) {
			// 开始计步
			stepService = new Intent(HomeActivityNew.this, StepService.class);
			// The service time is recorded so STEP_REFREASH_VIEW reads the stored minute records
			// of that day.
			bindStepService();
			startTimer = System.currentTimeMillis();
			
			// 开始同步每小时的步数数据
			uploadTimer = new Timer();
			// Hourly upload of counted steps, first run one hour after start: 60 × 60 × 1000 =
			// 3,600,000 ms for both delay and period.
			uploadTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// 同步数据
					doLiteSync();
				}
			}, 60 * 60 * 1000, 60 * 60 * 1000);
		}
		
		// set notification data
		Intent sIntent = new Intent(this, NotificationBrowseModeService.class);
		startService(sIntent);
		
		if (experienceBs02) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
		if (gotoHealthInfo) {
			// The health page is opened with the current time and with mCurrentDateMeasureList as
			// it is at this point, before any loader has run.
			if(updateTime == 0)	{
				updateTime = System.currentTimeMillis();
			}
			// Records now as the health sync time shown on the health page label.
			time_editor.putLong("commontimeHealth" + User.getInstance().getUid(),  System.currentTimeMillis());
			time_editor.commit();
			LogUtils.logDebug("LMO","存储主页体脂秤同步时间：" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));
			Intent intent = new Intent();
			intent.setClass(this, HealthInfoActivity.class);
			intent.putExtra("currentTime", updateTime);
			intent.putParcelableArrayListExtra("measure_list", mCurrentDateMeasureList);
			startActivity(intent);
		}
		
		// Keeps the first onResume from rewriting the sync labels just set by initHomeViewPager.
		needRefreshViewOnResume = false;
		// Schedules the switch to the new day at the next midnight.
		nextDayRefreshUI();

		/**
		 * 通过WXAPIFactory工厂，获取IWXAPI的实例
		 */

		wxapi = WXAPIFactory.createWXAPI(HomeActivityNew.this,"YOUR_WECHAT_APP_ID", true);
		// Routes any WeChat callback in the launch intent to onReq and onResp, which do nothing.
		wxapi.handleIntent(getIntent(), this);
		// 每天第一次弹微信分享弹窗
		LogUtils.logDebug("LMO","第一次微信弹窗时间：" + sp.getLong("weixindiolog" + User.getInstance().getUid(), 0));
		// The WeChat follow prompt is checked at most once a day per user: visitors are skipped,
		// and the stamp is written before the status request starts, so a failed request still
		// uses up that day.
		if(Utils.isVisitor(this))
		{
			LogUtils.logDebug("LMO","游客登录，不弹微信弹窗");
		}
		else if(sp.getLong("weixindiolog" + User.getInstance().getUid(), 0) == 0 || !Utils.isSameDay(sp.getLong("weixindiolog" + User.getInstance().getUid(), 0), System.currentTimeMillis()))
		{
			// Only when the app runs in Chinese and WeChat is installed is the bind status
			// requested; GetWeChatStatusThread opens the dialog when the account is not yet bound.
			if(Utils.isChinese() && wxapi.isWXAppInstalled())
			{
				time_editor.putLong("weixindiolog" + User.getInstance().getUid(),  System.currentTimeMillis());
				LogUtils.logDebug("LMO","存储第一次微信弹窗时间：" + System.currentTimeMillis());
				time_editor.commit();
				new GetWeChatStatusThread().start();
			}
		}
		else
		{
			LogUtils.logDebug("LMO","不弹微信弹窗");
		}
	}
	
    /**
     * Schedules one switch to the new day at the next local midnight. At 23:30 the delay is 30
     * minutes, 1,800,000 ms. The runnable does not re-post itself, so it fires once per onCreate.
     */
    private void nextDayRefreshUI() {
        long nextDayMinTime = DateUtil.getDayMinTime(DateUtil.addDays(new Date(), 1).getTime());
        long delayMillis =  nextDayMinTime - System.currentTimeMillis();
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The shown day moves to the start of the new day and startThread loads it
				// directly, without adding a queue entry.
				currentTime = nextDayMinTime;
				Log.d("CDH", "nextDayRefreshUI() date:" + new Date(nextDayMinTime));
		        mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
		        mButtonNextDay.setVisibility(View.INVISIBLE);
		        startThread();
			}
		}, delayMillis);
    }

	@Override
	protected void onDestroy() {
		// Teardown undoes onCreate: receivers, the background sync binding, cover bitmaps,
		// location listeners, the hourly upload timer and the step service binding.
		super.onDestroy();

		try {
			
			// The receivers registered in registerReceivers are unregistered one by one, each only
			// when its field is set.
			if (downloadedBroadcastReceiver != null) {
				unregisterReceiver(downloadedBroadcastReceiver);
			}			
			if (goalReceiver != null) {
				unregisterReceiver(goalReceiver);
			}
			if (mBleStateReceiver != null) {				
				unregisterReceiver(mBleStateReceiver);
			}
			if (broadcastReceiverChangeUserInfo != null) {
				unregisterReceiver(broadcastReceiverChangeUserInfo);
				
			}
			// Unbound only while the service reference is set; BLESTateReceiver clears it after
			// unbinding when a sync ends.
			if (mSyncBackgroundService != null) {
				getApplicationContext().unbindService(bgSyncServiceConnection);
			}
			if (locationRequestChangedBroadcast != null) {
				unregisterReceiver(locationRequestChangedBroadcast);
			}
			
			SportCoverView.recycle();
			SleepCoverView.recycle();
			UserCoverView.recycle();
			
			// Location listeners are removed before the manager reference is dropped, since
			// disableLocationListener needs the manager.
			disableLocationListener();
			
			location = null;
			locationManager = null;		
			
			// Canceling the timer stops the hourly lite sync before the step service is stopped.
			if (uploadTimer != null) {
				// 停止同步每小时的步数数据
				uploadTimer.cancel();
			}
			
			// 停止计步的对应
			stopStepService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 注册 需要的 广播接收器BroadcastReceiver
	 */
	private void registerReceivers() {
		// Sync lifecycle broadcasts from SyncManager, SyncBackground, SyncService and the BS02
		// service all go to BLESTateReceiver, which maps them to the scan, connect and progress
		// views.
		mBleStateReceiver = new BLESTateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("set_current_sync_item");
		filter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		filter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		filter.addAction(SyncBackground.ACTION_SYNC_START);
		filter.addAction(SyncBackground.ACTION_SYNC_END);
		filter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		filter.addAction(SyncManager.ACTION_DEVICE_FOUND);		

		filter.addAction(SyncManager.ACTION_BLE_REUPDATE);													
		filter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		filter.addAction(SyncManager.ACTION_START_SCAN_DEVICE);
		filter.addAction(SyncManager.ACTION_STOP_SCAN_DEVICE);
		filter.addAction(SyncManager.ACTION_USER_REFUSE_ENABLE_BT);
		filter.addAction(SyncServicebs02.ACTION_BS02_START_PUBLIC_MODE_SUCCESS);
		filter.addAction(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA);
		filter.addAction(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_SUCCESS);
		filter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		filter.addAction(SyncService.ACTION_SYNC_END);
		registerReceiver(mBleStateReceiver, filter);
		
		
		// Goal changes, UI refresh requests, step service switches, app exit, logout, locale
		// change and upload results all go to GoalValueReceiver.
		goalReceiver = new GoalValueReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(GoalSettingsActivity.Update_goal_setting);
		filter1.addAction("refresh_ui");
		filter1.addAction("refresh_rank_ui");
		filter1.addAction("goto_cheng_detail");
		filter1.addAction("refresh_measure_data");
		filter1.addAction(FullScreenActivity.ACTION_EXIT_STEP);
		filter1.addAction(FullScreenActivity.ACTION_START_STEP);
		filter1.addAction(FullScreenActivity.ACTION_EXIT_STEP_ACTIVITY);
		filter1.addAction(Intent.ACTION_LOCALE_CHANGED);// 	语言设置
		filter1.addAction(MainActivity.ACTION_EXTI_APP);
		filter1.addAction(MainActivity.ACTION_STEP_TURN_ON);
		filter1.addAction(StepSettingActivity.ACTION_STEP_ON);
		filter1.addAction(StepSettingActivity.ACTION_STEP_OFF);
		filter1.addAction(MainActivity.ACTION_STEP_QIEHUAN);
		filter1.addAction(MoreActivityNew.ACTION_LOGOUT_SAVE);
		filter1.addAction(SyncService.ACTION_SYNC_FAIL);
		filter1.addAction("bs01.ACTION_DAT_SYNC_FAIL_NO_NET");
		filter1.addAction("BTService.action.FAIL");
		filter1.addAction(UPLOAD_LOCAL_DATA_SUCCESS);        
		registerReceiver(goalReceiver, filter1);
		
		// Avatar updates from the personal info screen.
		registerReceiver(broadcastReceiverChangeUserInfo,
				new IntentFilter(PersonalInfoActivity.RECEIVED_UPDATE_INFO_ACIONT));

		// Location start and stop requests from other components.
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ACTION_REMOVE_LOCATION);
		filter2.addAction(ACTION_REQUEST_LOCATION);
		registerReceiver(locationRequestChangedBroadcast, filter2);
		
	}

    /*
     * Inflates each home data page, wires up its views, click handlers and
     * sync-time labels, and registers the pages to be shown with the pager.
     */
    private void initHomeViewPager() {
        // Must run first: the mShow flags it sets decide which pages go into mLayoutList at the
        // end of this method.
        judgeHomePager();
        mLayoutList = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        mSportItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.sport_bar_item, null);
        mStepNumTextView = (TextView) mSportItemLayout
                .findViewById(R.id.step_num);
        mStepCompletePercentTextView = (TextView) mSportItemLayout
                .findViewById(R.id.goal_complete_percent);
        mProgressBar = (VerticalProgressBar) mSportItemLayout
                .findViewById(R.id.progress);
        mSportView = (SportFigureView) mSportItemLayout
                .findViewById(R.id.sport_figure);
        mSportSettings = (TextView) mSportItemLayout
                .findViewById(R.id.tv_settings);
        mSportLayout = (LinearLayout) mSportItemLayout.findViewById(R.id.sport_layout);
        mSportSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });
        mSportViewUpdateTime = (TextView) mSportItemLayout.findViewById(R.id.tv_sync_time);


        // A stored time of 0 means no sync has been recorded, shown as the "not synced" text; the
        // same check is repeated for each page label.
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mSportViewUpdateTime.setText(getString(R.string.sync_at)+

                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else {
            mSportViewUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));
        }

        mSportLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no sport record the toast shows, but the detail page still opens with the
                // same data.
                if (dailySportData == null || dailySportData.getTimeLength() == null || "0".equalsIgnoreCase(dailySportData.getTimeLength())) {
                    Utils.showToast(HomeActivityNew.this, getString(R.string.no_found_sport_record));
                }
                Intent intent2 = new Intent();
                intent2.setClass(HomeActivityNew.this, SportInfoActivityNew.class);
                intent2.putExtra("time", currentTime);
                intent2.putExtra("sportData", dailySportData);
                HomeActivityNew.this.startActivity(intent2);

                LogUtils.logDebug("BI", "***005SportInfoPage***");
                new BiRecord(HomeActivityNew.this).addContact("02", "005", null);
            }
        });
        mSleepItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.sleep_bar_item, null);
        mSleepLayout = (LinearLayout) mSleepItemLayout.findViewById(R.id.sleep_layout);
        mHourTextView = (TextView) mSleepItemLayout.findViewById(R.id.tv_hour);
        mMinuteText = (TextView) mSleepItemLayout.findViewById(R.id.tv_minute);
        mBar = (SeekBar) mSleepItemLayout.findViewById(R.id.sleep_seekbar);
        mSleepView = (SleepFigureView) mSleepItemLayout
                .findViewById(R.id.sleep_figure);
        mSleepSettings = (TextView) mSleepItemLayout
                .findViewById(R.id.tv_settings);
        mSleepSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });
        mSleepViewUpdateTime = (TextView) mSleepItemLayout.findViewById(R.id.tv_sync_time);
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mSleepViewUpdateTime.setText(getString(R.string.sync_at)+
                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else
            mSleepViewUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));

        mSleepLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The toast shows when both total sleep time and waking time are missing or
                    // "0", or when there is no data at all; the detail page opens either way.
                    if (dailySleepData == null || (dailySleepData.getTotalSleepTimeLength() == null || "0".equalsIgnoreCase(dailySleepData.getTotalSleepTimeLength()))
                            && (dailySleepData.getWakingTime() == null || "0".equalsIgnoreCase(dailySleepData.getWakingTime()))) {
                        Utils.showToast(getApplicationContext(), getString(R.string.no_found_sleep_record));
                    }
                    Intent intent = new Intent();
                    intent.setClass(HomeActivityNew.this, SleepInfoActivityNew.class);
                    intent.putExtra("sleepData", dailySleepData);
                    intent.putExtra("time", currentTime);

                    HomeActivityNew.this.startActivity(intent);

                    LogUtils.logDebug("BI", "***006SleepInfoPage***");
                    new BiRecord(HomeActivityNew.this).addContact("02", "006", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mHealthItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.health_info_bar_item, null);
        mHealthViewUpdateTime = (TextView) mHealthItemLayout.findViewById(R.id.tv_sync_time);
        device = User.getInstance().getBalanceDevice();

        if (sp.getLong("commontimeHealth"+ User.getInstance().getUid(), 0) != 0) {
            LogUtils.logDebug("LMO", "体况视图更新时间"+sp.getLong("commontimeHealth"+ User.getInstance().getUid(), 0));
            mHealthViewUpdateTime.setVisibility(View.VISIBLE);
            mHealthViewUpdateTime.setText(getString(R.string.sync_at)+
                    Utils.displayTimeStamp(resources, sp.getLong("commontimeHealth"+ User.getInstance().getUid(), 0)));
        } else {
            mHealthViewUpdateTime.setText(getString(R.string.sync_at)+
                    getString(R.string.sync_at_no));
        }

        mHealthLayout = (LinearLayout) mHealthItemLayout.findViewById(R.id.health_layout);
        mWeightView = (TextView) mHealthItemLayout.findViewById(R.id.weight);
        mHealthDataView = (TextView) mHealthItemLayout
                .findViewById(R.id.health_data1);
        mHealthProgressBar = (HealthProgressBar) mHealthItemLayout
                .findViewById(R.id.health_progress1);
        mHealthDataView1 = (TextView) mHealthItemLayout
                .findViewById(R.id.health_data2);
        mHealthProgressBar1 = (HealthProgressBar) mHealthItemLayout
                .findViewById(R.id.health_progress2);
        mHealthDataView2 = (TextView) mHealthItemLayout
                .findViewById(R.id.health_data3);
        mHealthProgressBar2 = (HealthProgressBar) mHealthItemLayout
                .findViewById(R.id.health_progress3);
        mHealthDataView3 = (TextView) mHealthItemLayout
                .findViewById(R.id.health_data4);
        mHealthProgressBar3 = (HealthProgressBar) mHealthItemLayout
                .findViewById(R.id.health_progress4);
        mHasCheng = (TextView) mHealthItemLayout.findViewById(R.id.tv_has_cheng);
        // The "has scale" link starts the BS02 public measuring mode by broadcast: command 1035,
        // device type 2. BLESTateReceiver then shows the set-current-user text while
        // runningCommand is 1035.
        mHasCheng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isVisitor(HomeActivityNew.this)) {
                    Utils.showLoginDialogToVisitor(HomeActivityNew.this);
                } else {
                    MyApplication.syncing = true;
                Intent syncIntent = new Intent(SyncManager.ACTION_START_PUBLIC_MODE_BS02);
                Bundle mBundle = new Bundle();
                mBundle.putInt("command", 1035);
                mBundle.putInt("dev_type", 2);
                syncIntent.putExtras(mBundle);
                    HomeActivityNew.this.sendBroadcast(syncIntent);
                }
            }
        });
        mHealthSettings = (TextView) mHealthItemLayout
                .findViewById(R.id.tv_settings);
        mHealthSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });

        mHealthLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Utils.isVisitor(HomeActivityNew.this)) {
                    Utils.showLoginDialogToVisitor(HomeActivityNew.this);
                } else {
                    // With no recorded health sync time, the detail page gets the current time.
                    if (updateTime == 0)
                        updateTime = System.currentTimeMillis();
                    Intent intent = new Intent();
                    intent.setClass(HomeActivityNew.this, HealthInfoActivity.class);
                    intent.putExtra("currentTime", updateTime);
                    intent.putParcelableArrayListExtra("measure_list", mCurrentDateMeasureList);
                    HomeActivityNew.this.startActivity(intent);

                    LogUtils.logDebug("updatetime to bs01:" + updateTime);
                    LogUtils.logDebug("BI", "***070体况数据详情***");
                    new BiRecord(HomeActivityNew.this).addContact("02", "070", null);
                }
            }
        });

        // Zero placeholders until refreshViewPager fills in a measurement; the grade argument
        // picks which of the four indicators each bar draws.
        mHealthDataView.setText("0.0");
        mHealthProgressBar.setGrade(1);
        mHealthDataView1.setText("0.0");
        mHealthProgressBar1.setGrade(2);
        mHealthDataView2.setText("0.0%");
        mHealthProgressBar2.setGrade(3);
        mHealthDataView3.setText("0%");
        mHealthProgressBar3.setGrade(4);
        mWeightView.setText("0.0");


        mTrendItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.single_trend_bar_item, null);
        mTrendViewUpdateTime = (TextView) mTrendItemLayout.findViewById(R.id.tv_sync_time);
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mTrendViewUpdateTime.setText(getString(R.string.sync_at)+
                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else
            mTrendViewUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));

        mAverageView = (TextView) mTrendItemLayout
                .findViewById(R.id.tv_average);
        mTrendTypeView = (TextView) mTrendItemLayout
                .findViewById(R.id.trend_type);
        mSingleTrendClickLayout = (LinearLayout) mTrendItemLayout.findViewById(R.id.sport_layout);
        mSingleTrendClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        SingleTrendActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_SINGLE_TREND);
            }
        });
        // The stored option is used as an index into trend_option_array3 to label the single trend
        // page.
        int mOption = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION,
                TrendUtils.TREND_OPTION_STEP);
        mTrendTypeView.setText(getResources().getStringArray(
                R.array.trend_option_array3)[mOption]);
        mSingleTrendFigure = (SingleTrendFigureView) mTrendItemLayout.findViewById(R.id.single_trend_figure);
        mSingleTrendFigure.setDates(TrendUtils.getWeekDays(this));
        // The trend page's settings link is stored in mHealthSettings as well, so after this line
        // that field refers to the trend page's view; both links open the same settings screen.
        mHealthSettings = (TextView) mTrendItemLayout.findViewById(R.id.tv_settings);
        mHealthSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });

        mComplexTrendItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.complex_trend_bar_item, null);
        mCompareViewUpdateTime = (TextView) mComplexTrendItemLayout.findViewById(R.id.tv_sync_time);
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mCompareViewUpdateTime.setText(getString(R.string.sync_at)+
                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else
            mCompareViewUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));

        // Both trend figures label their axes with the week's days from TrendUtils.getWeekDays.
        mComplexFigureView = (ComplexTrendFigureView) mComplexTrendItemLayout.findViewById(R.id.complex_trend_figure);
        mComplexFigureView.setDates(TrendUtils.getWeekDays(this));
        mComplexTrendClickLayout = (LinearLayout) mComplexTrendItemLayout.findViewById(R.id.sport_layout);
        mComplexTrendClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        ComplexTrendActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_COMPLEX_TREND);
            }
        });
        mCompareSettings = (TextView) mComplexTrendItemLayout.findViewById(R.id.tv_settings);
        mCompareSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });

        mHeartRateView = (RelativeLayout) mInflater.inflate
                (R.layout.single_heart_bar_item, null);
        mHeartBar = (SeekBar) mHeartRateView.findViewById(R.id.heart_seekbar);
        mHeartRateSettings = (TextView) mHeartRateView.findViewById(R.id.tv_settings);
        mHeartRateUpdateTime = (TextView) mHeartRateView.findViewById(R.id.tv_sync_hearttime);
        mHeartRateClickLayout = (LinearLayout) mHeartRateView.findViewById(R.id.sport_layout);
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mHeartRateUpdateTime.setText(getString(R.string.sync_at)+
                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else
            mHeartRateUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));

        mHeartRateSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });
        heartRateView = (HomeHeartRateView) mHeartRateView.findViewById(R.id.single_heart_figure);
        tvAverageHeartRate = (TextView) mHeartRateView.findViewById(R.id.tvHeart);
        tvMaxHeartRate = (TextView) mHeartRateView.findViewById(R.id.max_heart_rate);
        tvMinHeartRate = (TextView) mHeartRateView.findViewById(R.id.min_heart_rate);
        mHeartRateClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The heart rate detail screen gets the currently shown day.
                Intent intent = new Intent(HomeActivityNew.this, HeartDetailActivity.class);

                intent.putExtra("heart_rate_date_time", currentTime);
                startActivity(intent);
            }
        });

        // This fixed order is what judgeHomePager assumes when it counts the positions of the two
        // trend pages.
        if (mShowSport)
            mLayoutList.add(mSportItemLayout);
        if (mShowSleep)
            mLayoutList.add(mSleepItemLayout);
        if (mShowHealth)
            mLayoutList.add(mHealthItemLayout);
        if (mShowSingleTrend)
            mLayoutList.add(mTrendItemLayout);
        if (mShowComplexTrend)
            mLayoutList.add(mComplexTrendItemLayout);
        if (mShowHeartRate)
            mLayoutList.add(mHeartRateView);
        mViewAdapter = new MyHomeDataViewPagerAdater(mLayoutList);
        mHomeDataPager.setAdapter(mViewAdapter);
        mHomeDataPager.setOnPageChangeListener(this);

        // The title and date arrows are set for whichever page the pager starts on.
        mCurPageItem = mHomeDataPager.getCurrentItem();
        handleChartTitle(mCurPageItem);
        initDots(mLayoutList.size());
        // The pages were just built from the current flags, so the next refreshViewPager only
        // updates their contents.
        isWholeRefresh = false;
    }

    private void initViews() {

        syncHasData = (ImageView) findViewById(R.id.button_sync_has_data);
        // The pending-upload icon starts hidden; HasLocalUnuploadDataThead and upload results show
        // it again.
        isHideUploadStateIcon(true);
        mImgLoading = (ImageView) findViewById(R.id.img_loading);
        // The loading image's background must be an AnimationDrawable; the progress cases of
        // mHandler start and stop it.
        mAnimationDrawable = (AnimationDrawable) mImgLoading.getBackground();
        mAvatarImage = (CircleImageView) findViewById(R.id.ivIcon);
        mAvatarImage.setOnClickListener(this);
        mSyncImage = (ImageView) findViewById(R.id.button_sync);
        mSyncImage.setOnClickListener(this);
        scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
        connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
        syncProgress = (ImageView) findViewById(R.id.pb_sync);
        syncProgressText = (TextView) findViewById(R.id.progress_text);
        mTitleView = (ImageView) findViewById(R.id.tv_title);
        mTextViewSyncWaitingMsg = (TextView) findViewById(R.id.tvSyncWaitingMsg);
        mImageViewSyncWaitingAnim = (ImageView) findViewById(R.id.ivSyncWaiting);
        // The sync waiting animation is the image's drawable, started by showScanProgress and
        // stopped by hideSyncProgress.
        mAnimSyncWaiting = (AnimationDrawable) mImageViewSyncWaitingAnim.getDrawable();

        mButtonPreDay = (ImageView) findViewById(R.id.btnPreDay);
        mButtonNextDay = (ImageView) findViewById(R.id.btnNextDay);
        mButtonPreDay.setOnClickListener(this);
        mButtonNextDay.setOnClickListener(this);
        // The app opens on today, so there is no later day to move to.
        mButtonNextDay.setVisibility(View.INVISIBLE);

        mButtonShowCalendarDialog = (TextView) findViewById(R.id.tvShowCalendar);
        mButtonShowCalendarDialog.setOnClickListener(this);

        mHomeDataPager = (ViewPager) findViewById(R.id.viewPager);

        layoutDots = (LinearLayout) findViewById(R.id.dotLayout);
        mHomeDataPager.setPageTransformer(true, new DepthPageTransformer());

        findViewById(R.id.tv_title).setOnClickListener(this);
        // The default rank links switch tabs through mObserver and do nothing before
        // registerHomeObserver is called.
        findViewById(R.id.default_run_rank).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mObserver != null)
                    mObserver.changeToRunTag(0);
            }
        });

        findViewById(R.id.default_friend_rank).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mObserver != null)
                    mObserver.changeToFriendTag();
            }
        });

        mFriendRankLayout = (LinearLayout) findViewById(R.id.friend_rank_layout);
        mFriendRankLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mObserver != null)
                    mObserver.changeToFriendTag();

            }
        });
        mFriendRunRank = (TextView) findViewById(R.id.tv_friend_rank);

        // The friend rank strip and run rank pager stay hidden until their data arrives.
        mFriendRankLayout.setVisibility(View.GONE);

        mRunViewPagerLayout = (RelativeLayout) findViewById(R.id.run_viewpage_layout);
        mRunViewPagerLayout.setVisibility(View.GONE);

        mRunRankPager = (ViewPager) findViewById(R.id.run_rank_pager);

        mRunRankLayoutDots = (LinearLayout) findViewById(R.id.dot_rank_Layout);

        mAdvertiseLayout = (FrameLayout) findViewById(R.id.advertisement_layout);
        mAdvertiseCancelImage = (ImageView) findViewById(R.id.cancel_advertise);
        mAdViewPager = (ViewPager) findViewById(R.id.adViewPager);
        mAdLayoutDots = (LinearLayout) findViewById(R.id.adLayout);
        // Closing the advert only hides its layout; the next REFRESH_AD_LIST with adverts shows it
        // again.
        mAdvertiseCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdvertiseLayout.setVisibility(View.GONE);
            }
        });

    }

    /*
     * last sync data time
     */
    private String showSyncTimeMessage(long syncTiem) {
        // Picks one unit for how long ago a sync was: minutes under an hour, hours under a day,
        // then days. A delta of 90 minutes gives "1" with the hour suffix; a zero or negative
        // delta returns an empty string.
        String givenMessage = "";
        final long now = Calendar.getInstance().getTimeInMillis();
        final long delta = now - syncTiem;
        if (delta > 0 && delta < 60 * 60 * 1000) {
            final long min = delta / (60 * 1000);
            givenMessage = getString(R.string.home_menu_battery_summary_pre) + min
                    + getString(R.string.home_menu_battery_summary_tail_min);
        } else if (delta >= 60 * 60 * 1000 && delta < 24 * 60 * 60 * 1000) {
            final long hour = delta / (60 * 60 * 1000);
            givenMessage = getString(R.string.home_menu_battery_summary_pre) + hour
                    + getString(R.string.home_menu_battery_summary_tail_hour);
        } else if (delta >= 24 * 60 * 60 * 1000) {
            final long day = delta / (24 * 60 * 60 * 1000);
            givenMessage = getString(R.string.home_menu_battery_summary_pre) + day
                    + getString(R.string.home_menu_battery_summary_tail_day);
        }
        return givenMessage;
    }

    /**
     * 获取目标睡眠量和运动量
     */
    private void getGoalValue() {
        // Reads the stored sleep and sport goals from the first user info row; a zero or missing
        // value keeps the current goal.
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, new String[]{"sleep", "sport"},
                    null, null, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                long db_sleep = cursor.getLong(cursor.getColumnIndexOrThrow("sleep"));
                if (db_sleep != 0) {
                    goalSleep = db_sleep;
                }

                int db_sport = cursor.getInt(cursor.getColumnIndexOrThrow("sport"));
                if (db_sport != 0) {
                    goalSport = db_sport;
                }

                Log.e("star", "the goalSleep=" + goalSleep + ",the goalSport is=" + goalSport);
            }
            // The cursor is closed only on the normal path; an exception from the column lookups
            // goes straight to the catch.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initAdDots(int count) {
        // Advert page dots. Sizes scale from a 1080-pixel design width: on a 720-pixel screen the
        // ratio is 0.666667, giving 12-pixel dots with 6-pixel margins.
        mAdDots = new ImageView[count];
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int lenght = (int) (18f * divideWidth(screenWidth, 1080, 6));
        int lefRightMargin = (int) (9f * divideWidth(screenWidth, 1080, 6));
        mAdLayoutDots.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lenght, lenght);
            layoutParams.leftMargin = lefRightMargin;
            layoutParams.rightMargin = lefRightMargin;
            layoutParams.topMargin = lefRightMargin;
            layoutParams.bottomMargin = lefRightMargin;
            image.setLayoutParams(layoutParams);
            image.setImageResource(R.drawable.dot_gray);
            mAdLayoutDots.addView(image);

            mAdDots[i] = image;
        }
        // The first dot starts black because every pager starts on page 0.
        if (count > 0) {
            mAdDots[0].setImageResource(R.drawable.dot_black);
        }
    }

    /**
     * 跑步排名点点
     *
     * @param count 点数
     */
    private void initRunRankDots(int count) {
        // Same dot layout as initAdDots, one dot per run rank entry, not per view in the doubled
        // list.
        mRunRankDots = new ImageView[count];
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int lenght = (int) (18f * divideWidth(screenWidth, 1080, 6));
        int lefRightMargin = (int) (9f * divideWidth(screenWidth, 1080, 6));
        mRunRankLayoutDots.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lenght, lenght);
            layoutParams.leftMargin = lefRightMargin;
            layoutParams.rightMargin = lefRightMargin;
            layoutParams.topMargin = lefRightMargin;
            layoutParams.bottomMargin = lefRightMargin;
            image.setLayoutParams(layoutParams);
            image.setImageResource(R.drawable.dot_gray);
            mRunRankLayoutDots.addView(image);

            mRunRankDots[i] = image;
        }
        if (count > 0) {
            mRunRankDots[0].setImageResource(R.drawable.dot_black);
        }
    }

    /**
     * 数据页点点
     *
     * @param count 点数
     */
    private void initDots(int count) {
        // Same dot layout as initAdDots, one per home page.
        mDots = new ImageView[count];
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int lenght = (int) (18f * divideWidth(screenWidth, 1080, 6));
        int lefRightMargin = (int) (9f * divideWidth(screenWidth, 1080, 6));
        layoutDots.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lenght, lenght);
            layoutParams.leftMargin = lefRightMargin;
            layoutParams.rightMargin = lefRightMargin;
            layoutParams.topMargin = lefRightMargin;
            layoutParams.bottomMargin = lefRightMargin;
            image.setLayoutParams(layoutParams);
            image.setImageResource(R.drawable.dot_gray);
            layoutDots.addView(image);

            mDots[i] = image;
        }
        if (count > 0) {
            mDots[0].setImageResource(R.drawable.dot_black);
        }
    }

    // 屏幕宽度与设计宽度之比，保留 temp 位小数（四舍五入）
    public double divideWidth(int screenTemp, int rankHeight, int temp) {
        // Going through Double.toString gives BigDecimal an exact short decimal to divide.
        BigDecimal d1 = new BigDecimal(Double.toString(screenTemp));
        BigDecimal d2 = new BigDecimal(Double.toString(rankHeight));
        // Divides to temp decimal places with half-up rounding: 720 / 1080 to 6 places is
        // 0.666667.
        return d1.divide(d2, temp, BigDecimal.ROUND_HALF_UP).doubleValue();

    }

    private void initSyncPopupWindowView() {

		// Builds a drop-down menu with one row per supported device (two rings, two scales). A
		// paired row shows battery and last sync time and starts a sync when tapped; an unpaired
		// row shows "disconnected" and opens pairing or a hint.
		getApplicationContext();
		LayoutInflater inflater = getLayoutInflater();
		View customView =  inflater.inflate(R.layout.home_device_menu, null);

		LinearLayout mQT1Layout = (LinearLayout) customView.findViewById(R.id.menu_qt1);
		LinearLayout mQT2Layout = (LinearLayout) customView.findViewById(R.id.menu_qt2);
		LinearLayout mBS02Layout = (LinearLayout) customView.findViewById(R.id.menu_bs02);
		LinearLayout mBS01Layout = (LinearLayout) customView.findViewById(R.id.menu_bs01);

		//QT1 info
		ImageView mDeviceQT1 = (ImageView) customView.findViewById(R.id.img_qt1);
		TextView mQT1Name = (TextView) customView.findViewById(R.id.tv_qt1_name);
		TextView mQT1SyncTime = (TextView) customView.findViewById(R.id.tv_qt1_sync_time);
		TextView mQT1Power = (TextView) customView.findViewById(R.id.tv_qt1_power);
		TextView mQT1PowerTips = (TextView) customView.findViewById(R.id.tv_qt1_power_tips);

		//QT2 Info
		ImageView mDeviceQT2 = (ImageView) customView.findViewById(R.id.img_qt2);
		TextView mQT2Name = (TextView) customView.findViewById(R.id.tv_qt2_name);
		TextView mQT2SyncTime = (TextView) customView.findViewById(R.id.tv_qt2_sync_time);
		TextView mQT2Power = (TextView) customView.findViewById(R.id.tv_qt2_power);
		TextView mQT2PowerTips = (TextView) customView.findViewById(R.id.tv_qt2_power_tips);

		//BS02 Info
		ImageView mDeviceBS02 = (ImageView) customView.findViewById(R.id.img_bs02);
		TextView mBS02Name = (TextView) customView.findViewById(R.id.tv_bs02_name);
		TextView mBS02SyncTime = (TextView) customView.findViewById(R.id.tv_bs02_sync_time);
		TextView mBS02Power = (TextView) customView.findViewById(R.id.tv_bs02_power);
		TextView mBS02PowerTips = (TextView) customView.findViewById(R.id.tv_bs02_power_tips);
		mBS02PowerTips.setVisibility(View.INVISIBLE);
		mBS02Power.setVisibility(View.INVISIBLE);

		//BS01 Info
		ImageView mDeviceBS01 = (ImageView) customView.findViewById(R.id.img_bs01);
		TextView mBS01Name = (TextView) customView.findViewById(R.id.tv_bs01_name);
		TextView mBS01SyncTime = (TextView) customView.findViewById(R.id.tv_bs01_sync_time);
		TextView mBS01Power = (TextView) customView.findViewById(R.id.tv_bs01_power);
		TextView mBS01PowerTips = (TextView) customView.findViewById(R.id.tv_bs01_power_tips);
		mBS01PowerTips.setVisibility(View.INVISIBLE);
		mBS01Power.setVisibility(View.INVISIBLE);

		// Both devices are read from User here, so the menu shows the pairing state at the moment
		// it is built.
		boolean bindRing = User.getInstance().getRingDevice().isPaired();
		boolean bindHealth = User.getInstance().getBalanceDevice().isPaired();

		Device device = User.getInstance().getRingDevice();
		
		/** 查看是否绑定 手环01 */

		if (bindRing && Utils.isRingQt01(device.getSn())) {
            // checkDeviceType is a shared static; 0 selects the ring and 1 the scale for whatever
            // sync follows.
            MainActivity.checkDeviceType = 0; //手环 qt01

			mDeviceQT1.setImageResource(R.drawable.device_qt1);
			mQT1Name.setTextColor(resources.getColor(R.color.device_name_bind_color));

			device.getLastSyncTime();

			String mBattery = null;
				// A battery of 0 is treated as unknown and shown as "--" in the unknown colour;
				// otherwise 60 and above is high, 30 to 59 middle and below 30 low, so 45% gets
				// the middle colour.
				if (device.getBattery() == 0) {
					mBattery = "--";
					mQT1Power.setText(mBattery);
					mQT1Power.setTextColor(resources.getColor(R.color.device_power_unkown));
					mQT1PowerTips.setTextColor(resources.getColor(R.color.device_power_unkown));
				} else {
					int power = device.getBattery();
					mBattery = power + "%";
					mQT1Power.setText(mBattery);
					if (power >= 60) {
						mQT1Power.setTextColor(resources.getColor(R.color.device_power_high_color));
						mQT1PowerTips.setTextColor(resources.getColor(R.color.device_power_high_color));
					} else if (power >= 30) {
						mQT1Power.setTextColor(resources.getColor(R.color.device_power_middle_color));
						mQT1PowerTips.setTextColor(resources.getColor(R.color.device_power_middle_color));
					} else {
						mQT1Power.setTextColor(resources.getColor(R.color.device_power_low_color));
						mQT1PowerTips.setTextColor(resources.getColor(R.color.device_power_low_color));
					}
				}
			
			mQT1SyncTime.setTextColor(resources.getColor(R.color.sync_time_bind_color));
			// Last sync time is the press time stored under the device key plus user id; 0 means
			// never.
			if(sp.getLong("Ring1times"+ User.getInstance().getUid(), 0)!=0){
				String st = Utils.displayTimeStamp(resources,sp.getLong("Ring1times"+ User.getInstance().getUid(), 0));
				mQT1SyncTime.setText(st + getString(R.string.sync_string)); 
			}else{
				mQT1SyncTime.setText(getString(R.string.sync_at_unknown_time));
			}

			mQT1Layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//同步数据
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 0;

						// Ring sync: command 0 and device type 0 in the ACTION_SYNC_ALL broadcast;
						// the sync service replies with the broadcasts BLESTateReceiver listens
						// for.
						Intent syncActionIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
						Bundle bundle = new Bundle();
						bundle.putInt("command", 0);
						bundle.putInt("dev_type", 0);
						syncActionIntent.putExtras(bundle);
						sendBroadcast(syncActionIntent);

						// The menu closes and the scan spinner replaces the sync button until the
						// sync broadcasts take over.
						mPopupMenu.dismiss();
						scanProgress.setVisibility(View.VISIBLE);
						mSyncImage.setVisibility(View.GONE);
						//更新同步时间
						time_editor.putLong("Ring1times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontime" + User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页手环同步时间：" + sp.getLong("commontime" + User.getInstance().getUid(), 0));
					} else {
						Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			// Unpaired ring rows open the product introduction screen; select_type 1 is the first
			// ring model and 2 the second.
			mDeviceQT1.setImageResource(R.drawable.device_qt1_unbind);
			mQT1Name.setTextColor(resources.getColor(R.color.deivce_name_unbind_color));
			mQT1SyncTime.setTextColor(resources.getColor(R.color.sync_time_unbind_color));
			mQT1SyncTime.setText(R.string.disconnect);
			mQT1Power.setVisibility(View.INVISIBLE);
			mQT1PowerTips.setVisibility(View.INVISIBLE);
			mQT1Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//开始绑定
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 0;

						Intent qt1IntroductionIntent = new Intent(HomeActivityNew.this, ProductIntroductionActivity.class);
						qt1IntroductionIntent.putExtra("select_type", 1);
						qt1IntroductionIntent.putExtra("type", 0);
						startActivity(qt1IntroductionIntent);
						mPopupMenu.dismiss();
						//更新同步时间
						time_editor.putLong("Ring1times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontime" + User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页手环同步时间：" + sp.getLong("commontime" + User.getInstance().getUid(), 0));
					} else {
						Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}


		// Each ring model is detected from the serial number, so only one of the two ring rows can
		// show as bound.
		if (bindRing && Utils.isRingQt02(device.getSn())) {
            MainActivity.checkDeviceType = 0; //手环 qt02

			mDeviceQT2.setImageResource(R.drawable.device_qt2);
			mQT2Name.setTextColor(resources.getColor(R.color.device_name_bind_color));

			device.getLastSyncTime();

			int power = device.getBattery();
			String mBattery = null;
			if (power == 0) {
				mBattery = "--";
				mQT2Power.setText(mBattery);
				mQT2Power.setTextColor(resources.getColor(R.color.device_power_unkown));
				mQT2PowerTips.setTextColor(resources.getColor(R.color.device_power_unkown));
			} else {

				mBattery = power + "%";
				mQT2Power.setText(mBattery);
				if (power >= 60) {
					mQT2Power.setTextColor(resources.getColor(R.color.device_power_high_color));
					mQT2PowerTips.setTextColor(resources.getColor(R.color.device_power_high_color));
				} else if (power >= 30) {
					mQT2Power.setTextColor(resources.getColor(R.color.device_power_middle_color));
					mQT2PowerTips.setTextColor(resources.getColor(R.color.device_power_middle_color));
				} else {
					mQT2Power.setTextColor(resources.getColor(R.color.device_power_low_color));
					mQT2PowerTips.setTextColor(resources.getColor(R.color.device_power_low_color));
				}
			}
				
			mQT2SyncTime.setTextColor(resources.getColor(R.color.sync_time_bind_color));		
			if(sp.getLong("Ring2times"+ User.getInstance().getUid(), 0)!=0){
				String st = Utils.displayTimeStamp(resources,sp.getLong("Ring2times"+ User.getInstance().getUid(), 0));
			mQT2SyncTime.setText(st + getString(R.string.sync_string)); 
			}else{
				mQT2SyncTime.setText(R.string.sync_at_unknown_time);
			}
			mQT2Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 0;


						Intent syncActionIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
						Bundle bundle = new Bundle();
						bundle.putInt("command", 0);
						bundle.putInt("dev_type", 0);
						syncActionIntent.putExtras(bundle);
						sendBroadcast(syncActionIntent);

						scanProgress.setVisibility(View.VISIBLE);
						mSyncImage.setVisibility(View.GONE);
					
						mPopupMenu.dismiss();
						//更新同步时间
						time_editor.putLong("Ring2times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontime" + User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页手环同步时间：" + sp.getLong("commontime" + User.getInstance().getUid(), 0));
					} else {
						Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			mDeviceQT2.setImageResource(R.drawable.device_qt2_unbind);
			mQT2Name.setTextColor(resources.getColor(R.color.deivce_name_unbind_color));
			mQT2SyncTime.setTextColor(resources.getColor(R.color.sync_time_unbind_color));
			mQT2SyncTime.setText(R.string.disconnect);
			mQT2Power.setVisibility(View.INVISIBLE);
			mQT2PowerTips.setVisibility(View.INVISIBLE);
			mQT2Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//开始绑定
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 0;

						Intent qt2IntroductionIntent = new Intent(HomeActivityNew.this, ProductIntroductionActivity.class);
						qt2IntroductionIntent.putExtra("select_type", 2);
						qt2IntroductionIntent.putExtra("type", 0);
						startActivity(qt2IntroductionIntent);
						mPopupMenu.dismiss();

					} else {
						Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}



		device = User.getInstance().getBalanceDevice();
        /*** 查看是否绑定 体脂称 BS01 */
        if (bindHealth && Utils.isBalance01(device.getSn())) {
        	// Scale rows set checkDeviceType to 1 and are detected from the balance device's
        	// serial number.
        	MainActivity.checkDeviceType = 1; // BS01 体脂称
            
        	mDeviceBS01.setImageResource(R.drawable.bs01);
        	mBS01Name.setTextColor(resources.getColor(R.color.device_name_bind_color));

        	device.getLastSyncTime();

        	mBS01SyncTime.setTextColor(resources.getColor(R.color.sync_time_bind_color));
        	
        	if(sp.getLong("BS1times"+ User.getInstance().getUid(), 0)!=0){
				String st = Utils.displayTimeStamp(resources,sp.getLong("BS1times"+ User.getInstance().getUid(), 0));
				mBS01SyncTime.setText(st + getString(R.string.sync_string)); 
				}else{
					mBS01SyncTime.setText(R.string.sync_at_unknown_time);
				}
            mBS01Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 同步体脂称BS01数据
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 1;
                        Intent syncActionIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
                        Bundle bundle = new Bundle();
                        // BS01 sync uses command 2000 with device type 100; the BS02 row below
                        // uses command 1000 with device type 101.
                        bundle.putInt("command", 2000);
                        bundle.putInt("dev_type", 100);
                        syncActionIntent.putExtras(bundle);
                        sendBroadcast(syncActionIntent);

                        scanProgress.setVisibility(View.VISIBLE);
                        mSyncImage.setVisibility(View.GONE);
                        mPopupMenu.dismiss();
						//更新同步时间
						time_editor.putLong("BS1times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontimeHealth" + User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页体脂称同步时间：" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));
                    } else {
                        Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Unpaired scale rows only show a toast asking the user to pair first.
            mDeviceBS01.setImageResource(R.drawable.bs01);
            mBS01Name.setTextColor(resources.getColor(R.color.deivce_name_unbind_color));
            mBS01SyncTime.setTextColor(resources.getColor(R.color.sync_time_unbind_color));
            mBS01SyncTime.setText(R.string.disconnect);

            mBS01Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.checkDeviceType = 1;
                    String noBindTips = resources.getString(R.string.bind_bs1_tip);
                    Utils.showToast(HomeActivityNew.this, noBindTips);
                }
            });

        }
		if (bindHealth && Utils.isBalance02(device.getSn())) {
            MainActivity.checkDeviceType = 1; // BS02 体脂称

            mDeviceBS02.setImageResource(R.drawable.device_bs02);
            mBS02Name.setTextColor(resources.getColor(R.color.device_name_bind_color));

            device.getLastSyncTime();

            mBS02SyncTime.setTextColor(resources.getColor(R.color.sync_time_bind_color));
			if(sp.getLong("BS2times"+ User.getInstance().getUid(), 0)!=0){
				String st = Utils.displayTimeStamp(resources, sp.getLong("BS2times"+ User.getInstance().getUid(), 0));
				mBS02SyncTime.setText(st + getString(R.string.sync_string));;
			}else{
				mBS02SyncTime.setText(R.string.sync_at_unknown_time);
			}
        	
            mBS02Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 1;

                        Intent syncActionIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
                        Bundle bundle = new Bundle();
                        bundle.putInt("command", 1000);
                        bundle.putInt("dev_type", 101);
                        syncActionIntent.putExtras(bundle);
                        sendBroadcast(syncActionIntent);

                        scanProgress.setVisibility(View.VISIBLE);
                        mSyncImage.setVisibility(View.GONE);
                        mPopupMenu.dismiss();
						//更新同步时间
						time_editor.putLong("BS2times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontimeHealth" + User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页体脂称bs02同步时间BS2times：" + sp.getLong("BS2times" + User.getInstance().getUid(),0));
						LogUtils.logDebug("LMO", "存储主页体脂称同步时间：" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));
                    } else {
                        Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            mDeviceBS02.setImageResource(R.drawable.device_bs02_unbind);
            mBS02Name.setTextColor(resources.getColor(R.color.deivce_name_unbind_color));
            mBS02SyncTime.setTextColor(resources.getColor(R.color.sync_time_unbind_color));
            mBS02SyncTime.setText(R.string.disconnect);

            mBS02Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.checkDeviceType = 1;
                    String noBindTips = resources.getString(R.string.bind_bs01_tip);
                    Utils.showToast(HomeActivityNew.this, noBindTips);
                }
            });

        }


		// Full-width popup sized to its content.
		mPopupMenu = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with focusable and outside-touchable so a tap
		// outside closes the popup.
		mPopupMenu.setBackgroundDrawable(new BitmapDrawable());
		
		// 使其聚集
		mPopupMenu.setFocusable(true);
		// 设置允许在外点击消失
		mPopupMenu.setOutsideTouchable(true);

		// 刷新状态
		mPopupMenu.update();

	
		View view = findViewById(R.id.rlTop);
		// Dropped just below the top bar.
		mPopupMenu.showAsDropDown(view,0 ,0);

	}


    /**
     * Adapter for endless paging: with more than one view it reports Integer.MAX_VALUE pages and
     * maps each position onto the list by remainder, so position 7 over 3 views shows view 1.
     */
    private class HomeRunRankPagerAdaper extends PagerAdapter {

        private List<View> content;

        public HomeRunRankPagerAdaper(List<View> content) {
            this.content = content;
        }

        /**
         * Views are reused for many positions, so they are not removed here; instantiateItem moves
         * a view from its old parent instead.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are kept and reused for the endless paging
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The remainder is made non-negative as well, so any index gives a valid list slot.
            position = position % content.size();

            if (position < 0) {
                position = position + content.size();
            }

            View view = content.get(position);

            // A view can have only one parent, so a view still attached from an earlier position
            // is detached before being added again.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // One item gives a single fixed page with no wrap.
            return content.size() == 1 ? content.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Shows the advert pager when there are adverts, builds its dots, wires the auto-scroll
     * through mImageHandler, and hides the advert area otherwise.
     */
    private void refreshAdListView() {
        if (mAdList.size() > 0) {
            mAdvertiseLayout.setVisibility(View.VISIBLE);
            initAdDots(mAdList.size());
            ArrayList<View> list = getAdImageViewList(mAdList);
            HomeRunRankPagerAdaper mAdapter = new HomeRunRankPagerAdaper(list);
            mAdViewPager.setAdapter(mAdapter);

            mAdViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Dot index is the page position modulo the real advert count; with 2 adverts
                    // shown as 4 views, page 3 lights dot 1.
                    for (int i = 0; i < mAdDots.length; i++) {
                        if (i == arg0 % mAdList.size()) {
                            mAdDots[i].setImageResource(R.drawable.dot_black);
                        } else {
                            mAdDots[i].setImageResource(R.drawable.dot_gray);
                        }
                    }
                    // The handler records the selected page so its next automatic step moves on
                    // from there.
                    mImageHandler.sendMessage(Message.obtain(mImageHandler, ImageHandler.MSG_PAGE_CHANGED, arg0, 0));
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    switch (arg0) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // MSG_UPDATE_IMAGE is re-posted 3000 ms after scrolling settles; dragging
                            // sends MSG_KEEP_SILENT straight away.
                            mImageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            mImageHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                            break;
                        default:
                            break;
                    }
                }
            });

            // A single advert does not rotate.
            if (mAdList.size() > 1) {

                mImageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
            }

        } else {
            mAdvertiseLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one ImageView per advert. With exactly two adverts the pair is added twice, so the
     * endless pager never needs the same view on two neighbouring pages at once.
     */
    private ArrayList<View> getAdImageViewList(ArrayList<AdvertImage> list) {
        final ArrayList<AdvertImage> advertImageList = list;
        ArrayList<View> imagelist = new ArrayList<View>();
        for (int i = 0; i < advertImageList.size(); i++) {
            ImageView iv = getIndexImageView(advertImageList, i);
            imagelist.add(iv);
        }
        if (advertImageList.size() == 2) {
            ImageView iv = getIndexImageView(advertImageList, 0);
            imagelist.add(iv);
            ImageView iv1 = getIndexImageView(advertImageList, 1);
            imagelist.add(iv1);
        }
        return imagelist;
    }

    /**
     * Loads one advert image from the base URL plus its relative path and sets what a tap does:
     * type "1" opens or installs an app, anything else opens the advert URL in AdvertWebView when
     * one is set.
     */
    private ImageView getIndexImageView(final ArrayList<AdvertImage> advertImageList, int i) {
        ImageView iv = new ImageView(HomeActivityNew.this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        final AdvertImage advertImage = advertImageList.get(i);
        String mImageUrl = "";
        // An advert without an image gets an empty URL, which ImageLoader handles through its own
        // options.
        if (advertImage.getImage() != null && !TextUtils.isEmpty(advertImage.getImage())) {
            mImageUrl = HttpConfig.BASE_URL + advertImageList.get(i).getImage();
        }
        LogUtils.logDebug("mImageUrl:" + mImageUrl);

        ImageLoader.getInstance().displayImage(mImageUrl, iv, ImageLoadOptions.getNoneOptions(),
                ImageLoadOptions.getImageLoadigListener());
        iv.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(advertImage.getType()) && advertImage.getType().equals("1")) {
                    // An installed app is started, passing the advert's includeData as a bundle;
                    // an app that is not installed opens the app store page, and a toast explains
                    // when no store app can handle that.
                    if (AppUtil.isAppInstalled(HomeActivityNew.this, advertImage.getAppName())) {
                        //data数据如果不为空，设置启动参数
                        Bundle bundle = AppUtil.getBundle(HomeActivityNew.this, advertImage.getIncludeData());
                        Uri uri = null;
                        // getString with a default of "action" returns that default when the key
                        // is missing, so this branch runs only when the data names a real action.
                        if (bundle != null && !bundle.getString("action", "action").equals("action")) {
                            LogUtils.logDebug("bundle", "参数中存在action");
                            AppUtil.startAppAction(HomeActivityNew.this, bundle.getString("action"), bundle);
                        } else {
                            // One specific package is started with a deep-link URI that carries
                            // the user's nickname, URL-encoded.
                            if (advertImage.getAppName().equals("com.firstbank.firstecard")) {
                                String data = User.getInstance().getNickname();
                                data = URLEncoder.encode(data);
                                String strUri = String.format("firstecard://toFunction?fcode=chilinelottery&nickname=%1$s", data);
                                uri = Uri.parse(strUri);
                            }
                            AppUtil.startAppClass(HomeActivityNew.this, advertImage.getAppName(), advertImage.getJumpAction(), uri, bundle);
                        }
                    } else {
                        try {
                            AppUtil.gotoAppStore(HomeActivityNew.this, advertImage.getAppName());
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(HomeActivityNew.this, getString(R.string.hint_install_app_store), Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    // Non-app adverts need a URL; an empty one makes the tap do nothing.
                    String url = advertImage.getUrl();
                    if (!TextUtils.isEmpty(url) && !url.equals("")) {
                        Intent intent = new Intent(HomeActivityNew.this, AdvertWebView.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            }
        });

        return iv;
    }

    /**
     * Builds one page per run rank entry and uses the same endless adapter; when there are exactly
     * two entries each is inflated twice, four pages in all, for the reason given at
     * getAdImageViewList.
     */
    private void refreshRunRankViewPager() {
        if (mRunRankList.size() > 0) {
            mRunViewPagerLayout.setVisibility(View.VISIBLE);
            ArrayList<View> mRankLayouList = new ArrayList<View>();
            int len = mRunRankList.size();
            if (len == 2) {
                len = len * 2;
            }
            for (int i = 0; i < len; i++) {
                LinearLayout mRunRankLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.run_rank_item,
                        null);
                TextView mRunRank = (TextView) mRunRankLayout.findViewById(R.id.run_rank);
                TextView mRunRankName = (TextView) mRunRankLayout.findViewById(R.id.run_rank_name);
                //listview 不用position%count
                //而viewpager用 position=position%count
                final RunRankItem mItem = mRunRankList.get(i % mRunRankList.size());
                //格式化
                String mRunRankString = Utils.formatStringWithComma(mItem.mRunRank);
                mRunRank.setText(mRunRankString);
                mRunRankName.setText(mItem.mTitle);
                mRunRankLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogUtils.logDebug("run rank click" + Integer.valueOf(mItem.mRunId));
                        if (mObserver != null) {
                            // Visitors are always sent to the default run page; signed-in users go
                            // to the tapped run's id.
                            if (Utils.isVisitor(HomeActivityNew.this)) {
                                mObserver.changeToRunTag(0);
                            } else
                                mObserver.changeToRunTag(Integer.valueOf(mItem.mRunId));
                        }

                    }
                });
                mRankLayouList.add(mRunRankLayout);
            }

            // Dots follow the real list size, so the doubled pages share dots through the modulo
            // in onPageSelected.
            initRunRankDots(mRunRankList.size());
            LogUtils.logDebug("mRunRankList.size():" + mRunRankList.size());
            HomeRunRankPagerAdaper mAdapter = new HomeRunRankPagerAdaper(mRankLayouList);
            mRunRankPager.setAdapter(mAdapter);

            mRunRankPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    for (int i = 0; i < mRunRankDots.length; i++) {
                        if (i == arg0 % mRunRankList.size()) {
                            mRunRankDots[i].setImageResource(R.drawable.dot_black);
                        } else {
                            mRunRankDots[i].setImageResource(R.drawable.dot_gray);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

        } else {
            mRunViewPagerLayout.setVisibility(View.GONE);
        }

    }
	
	/**
	 * Fills every page from the data fields the loaders wrote and, when isWholeRefresh is set,
	 * swaps in a new adapter built from the pages now enabled. Runs on the UI thread from
	 * REFREASH_VIEW or the goal broadcast, and ends by dismissing the loading state.
	 */
	private void refreshViewPager()
	{

		LogUtils.logDebug("LMO","***refreshViewPager()");
		// Collects the enabled pages in display order; the list is used only when the adapter is
		// rebuilt.
		ArrayList<View> mTempLayoutList = new ArrayList<View>();
		
		/* 运动 */
		if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
			mSportViewUpdateTime.setText(getString(R.string.sync_at)
					+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
		}else {
			mSportViewUpdateTime.setText(getString(R.string.sync_at)
					+ getString(R.string.sync_at_no));
		}
		//有数据
		if(dailySportData!=null) {
			
				/* 目标 */
				NumberFormat nf1 = NumberFormat.getInstance(Locale.CHINA);  
				// Grouping separators come from the Chinese locale format, so 12345 steps show as
				// 12,345.
				mStepNumTextView.setText(nf1.format(Integer.parseInt(dailySportData.getTotalSteps())));
				int totalStep = Integer.valueOf(dailySportData.getTotalSteps());
				System.out.println("步数目标设置:"+goalSport);
				// Rounded percent of the goal: 6543 steps against a goal of 8000 is 81.79, shown
				// as 82%.
				goalCompletePercent = Math.round(totalStep * 100f / goalSport);

				mStepCompletePercentTextView.setText(goalCompletePercent + "%");
				
				// The bar gets the raw fraction, about 0.818 in the same case, and above 1 when
				// the goal is exceeded.
				mProgressBar.setProgressValue((float)totalStep / goalSport);				
				mSportView.setDailySportData(dailySportData);
				// Stored for STEP_REFREASH_VIEW, which adds live steps on top of this figure.
				localStep = Integer.parseInt(dailySportData.getTotalSteps());
				//判断是否为同一天
				if(Utils.isSameDay(System.currentTimeMillis(), currentTime)) {
					// When the shown day is today, the step service is told the server-side total
					// through ACTION_HOME_BAR_DATA.
					Intent homeBar = new Intent(StepService.ACTION_HOME_BAR_DATA);
					homeBar.putExtra("localStep", localStep);
					homeBar.putExtra("lai", "refreshViewPager");
					sendBroadcast(homeBar);
				}			
		}
		//无数据
		else {
			// With no sport data the counters show zero and the figure is cleared.
			mStepNumTextView.setText("0");
			mStepCompletePercentTextView.setText("0%");
			mProgressBar.setProgressValue(0f);
			mSportView.setDailySportData(null);
		}
		
		
		if (mShowSport) {
			mTempLayoutList.add(mSportItemLayout);
		}
		
		/* 睡眠 */
		if (mShowSleep) {				
			if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
				mSleepViewUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
			}else {
				mSleepViewUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			
			if(dailySleepData != null){//有数据
				// The sleep length text is required to be present and not "null" or "0" before it
				// is parsed, so an empty day shows zeros.
				if(dailySleepData!=null&& !(dailySleepData.getTotalSleepTimeLength()==null 
						|| "null".equals(dailySleepData.getTotalSleepTimeLength()) || "0".equals(dailySleepData.getTotalSleepTimeLength()))){ //有数据				
					LogUtils.logDebug("timeLength:" + dailySleepData.getTotalSleepTimeLength());
					LogUtils.logDebug("sleepStarttime:" + dailySleepData.getSleepStartTime());
					LogUtils.logDebug("sleepEndtime:" + dailySleepData.getSleepEndTime());
					// The stored length is in milliseconds despite the variable name: 27,000,000
					// gives 7 hours and 30 minutes.
					int mSeconds = Integer.valueOf(dailySleepData.getTotalSleepTimeLength());
					int hour = mSeconds/(1000 * 60 * 60);
					int minute= mSeconds % (1000 *60 *60) /(1000 * 60);								
					LogUtils.logDebug("mills:"+mSeconds+" hour:"+hour+" minute:"+minute);
					mHourTextView.setText(hour+"");
					mMinuteText.setText(minute+"");
					mSleepView.setDailySleepData(dailySleepData,currentTime);
					    // The seek bar appears only when the figure reports it can be moved; each
					    // move calls setProgress with a second argument of 30.
					    if(mSleepView.canMoved())
                        {
                            mBar.setVisibility(View.VISIBLE);
                            mBar.setProgress(0);
                            mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onProgressChanged(SeekBar seekBar,
                                        int progress, boolean fromUser) {
                                	mSleepView.setProgress(progress,30);
                                }
                            });
                        }else
                        {
                            mBar.setVisibility(View.GONE);
                        }
				}else{//无数据
					LogUtils.logDebug("timeLength ==null");
					mHourTextView.setText("0");
					mMinuteText.setText("0");
					mSleepView.setDailySleepData(null,currentTime);
					mBar.setVisibility(View.GONE);
				}
			}else { //无数据
				LogUtils.logDebug("dailySleepData ==null");
				mHourTextView.setText("0");
				mMinuteText.setText("0");
				mSleepView.setDailySleepData(null,currentTime);
				mBar.setVisibility(View.GONE);
			}			
			mTempLayoutList.add(mSleepItemLayout);
		}
		/** 身体指标 */
		if (mShowHealth) {			
			// Device info is re-read from the database before the health page is redrawn.
			User.getInstance().reloadDeviceFromDB();
			device = User.getInstance().getBalanceDevice();
			if(sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0)!=0) {
				LogUtils.logDebug("LMO", "体况视图更新时间"+sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0));
				mHealthViewUpdateTime.setVisibility(View.VISIBLE);
				mHealthViewUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0)));
			}else {
				mHealthViewUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			// A state of 1 means a measurement day was found at or before the shown day.
			if(mCurrentChengState ==1)			
			{
				if(mCurrentDateMeasureList.size()>0){				 
					// The newest measurement of that day is shown and also kept as
					// dailyMeasureData.
					bs01_MeasureData measureData = mCurrentDateMeasureList.get(mMeasureDataIndex);dailyMeasureData = measureData;
					int mWeight = Integer.parseInt(measureData.getWeight());
					int mFatRate = Integer.parseInt(measureData.getFatRate());
					int mVisceralFat = Integer.parseInt(measureData.getVisceralFat());
					int mBodyWater = Integer.parseInt(measureData.getBodyWater());
					int mBMI = Integer.parseInt(measureData.getBMI());
					
					// Weight is an integer scaled by 1000, shown with one truncated decimal: 65432
					// becomes "65.4".
					String tvWeightStr = String.valueOf(mWeight/1000)+"."+String.valueOf((mWeight/100 % 10));
					mWeightView.setText(tvWeightStr);
					//BMI
					if (mBMI < 32767 && mBMI > 0) {
						// BMI is stored ×10, so 225 shows as 22.5; values of 32767 and above, or 0
						// and below, show 0.0 with the plain grade.
						mHealthDataView.setText(mBMI/10.0f+"");
						int face = Health.JudgeBmiFace((mBMI/10.0f));
						mHealthProgressBar.setGrade(1,face);
					}else{
						mHealthProgressBar.setGrade(1);
						mHealthDataView.setText("0.0");
					}  
					
					//内脏脂肪
					if (mVisceralFat > 0) {
						// Visceral fat is stored ×10, so 85 shows as 8.5 and picks its face from
						// that value.
						float mVisceralFloat = (float)mVisceralFat/10.0f;
						mHealthDataView1.setText(mVisceralFloat+"");
						int face = Health.JudgeNzFace(mVisceralFloat);
						mHealthProgressBar1.setGrade(2,face);
					}else{
						mHealthProgressBar1.setGrade(2);
						mHealthDataView1.setText("0.0");
					}
					
					//脂肪率
					if (mFatRate > 0) {
						// Fat rate is stored ×10 and shown with a percent sign; its face also uses
						// sex, age and BMI from the user info row.
						mHealthDataView2.setText(mFatRate/10.0f+"%");
						int face = Health.JdugeTzFace(msex,mage,(float)mBMI/10.0f,(float)mFatRate/10.0f);
						mHealthProgressBar2.setGrade(3,face);
					}else{
						mHealthProgressBar2.setGrade(3);
						mHealthDataView2.setText("0.0%");
					}
					
					//身体水分
					if (mBodyWater > 0) {
						// Body water is shown as a whole-number percent; its face depends on sex.
						mHealthDataView3.setText(mBodyWater+"%");
						int face = Health.JudegWaterFace(msex,mBodyWater);
						mHealthProgressBar3.setGrade(4,face);
					}else{
						mHealthProgressBar3.setGrade(4);
						mHealthDataView3.setText("0%");
					}	
				}else
				{
					mHealthDataView.setText("0.0");
					mHealthProgressBar.setGrade(1);
					mHealthDataView1.setText("0.0");
					mHealthProgressBar1.setGrade(2);
					mHealthDataView2.setText("0.0%");
					mHealthProgressBar2.setGrade(3);
					mHealthDataView3.setText("0%");
					mHealthProgressBar3.setGrade(4);
					mWeightView.setText("0.0");					
				}
			}else
			{
				mHealthDataView.setText("0.0");
				mHealthProgressBar.setGrade(1);
				mHealthDataView1.setText("0.0");
				mHealthProgressBar1.setGrade(2);
				mHealthDataView2.setText("0.0%");
				mHealthProgressBar2.setGrade(3);
				mHealthDataView3.setText("0%");
				mHealthProgressBar3.setGrade(4);
				mWeightView.setText("0.0");
			}					
			mTempLayoutList.add(mHealthItemLayout);
			
		}
		
		/* 单条曲线 */
		if (mShowSingleTrend) {
			if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
				mTrendViewUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
			}else {
				mTrendViewUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			
			// The option index picks the page title and tells the figure how to read the parsed
			// data.
			int mOption = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION,TrendUtils.TREND_OPTION_STEP);
			mTrendTypeView.setText(getResources().getStringArray(R.array.trend_option_array3)[mOption]);
			SingleTrendFigureView mSingleTrendFigure=(SingleTrendFigureView) mTrendItemLayout.findViewById(R.id.single_trend_figure);
			// When no trend result was parsed, the figure keeps whatever data it had before.
			if(mOneTrendReturn!=null){
			    mSingleTrendFigure.setDatas(mOneTrendReturn,mOption);
			}
			mSingleTrendFigure.setDates(TrendUtils.getWeekDays(this));
			if(mOneTrendReturn!=null){
			    mAverageView.setText(TrendUtils.getTrendFormatData(this,mOption,mOneTrendReturn.getDataAverage0()));
			}
			mTempLayoutList.add(mTrendItemLayout);
		}
		
		/* 双条曲线 */
		if (mShowComplexTrend) {
			if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
				mCompareViewUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
			}else {
				mCompareViewUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			mComplexFigureView.setDates(TrendUtils.getWeekDays(this));
			// Default options are weight for the first line and steps for the second.
			int mOptionFirst = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,TrendUtils.TREND_OPTION_WEIGHT);
			int mOptionSecond = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,TrendUtils.TREND_OPTION_STEP);
			if(mTwoTrendReturn!=null){
			    mComplexFigureView.setDatas(mTwoTrendReturn,mOptionFirst,mOptionSecond);
			}
			mTempLayoutList.add(mComplexTrendItemLayout);
		}
		
		/* 心率 */
		if (mShowHeartRate) {
			if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
				mHeartRateUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
			}else {
				mHeartRateUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			// The newest heart data of the day fills the chart and the average, maximum and
			// minimum labels; without data they show 0.
			if(mHeartData != null) {
				LogUtils.logDebug("LMO",  
						"mHeartData.endTime:" +mHeartData.getEndTime()+
						"   mHeartData.size:" +mHeartData.getHeartArray().size());
				heartRateView.setHeartData(mHeartData);
				tvAverageHeartRate.setText(mHeartData.getAverageHeart());
				tvMaxHeartRate.setText(mHeartData.getMaxHeart());
				tvMinHeartRate.setText(mHeartData.getMinHeart());
				if(heartRateView.canMoved())
				{
					mHeartBar.setVisibility(View.VISIBLE);
					mHeartBar.setProgress(0);
					mHeartBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						
						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar arg0) {
						}
						
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							heartRateView.setProgress(progress, 30);
						}
					});
					
				}else
				{
					mHeartBar.setVisibility(View.GONE);
				}
				
			}else {
				heartRateView.setHeartData(null);
				mHeartBar.setVisibility(View.GONE);
				tvAverageHeartRate.setText("0");
				tvMaxHeartRate.setText("0");
				tvMinHeartRate.setText("0");
			}		
			mTempLayoutList.add(mHeartRateView);
		}
		
		// Labels are shown or hidden to match the next-day arrow just set by the day change.
		checkDisplaySyncTime();
		
		// Pages were added or removed, so the pager gets a new adapter and the dots and title are
		// reset.
		if (isWholeRefresh) {
			mLayoutList = mTempLayoutList;
			mViewAdapter = new MyHomeDataViewPagerAdater(mLayoutList);
			mHomeDataPager.setAdapter(mViewAdapter);
			mHomeDataPager.setOnPageChangeListener(this);
			mCurPageItem = mHomeDataPager.getCurrentItem();
			handleChartTitle(mCurPageItem);
			// Coming back from a trend screen, the old dots are kept and the pager returns to the
			// page saved in mCurPageItemTrend.
			if (mRequestCode != REQUEST_COMPLEX_TREND && mRequestCode != REQUEST_SINGLE_TREND) {
				initDots(mLayoutList.size());
			}

			if (mRequestCode == REQUEST_COMPLEX_TREND || mRequestCode == REQUEST_SINGLE_TREND) {
				mHomeDataPager.setCurrentItem(mCurPageItemTrend);
				mRequestCode = 0;
			}		
			isWholeRefresh = false;
		}
		// Ends the loading animation and restores the page icons.
		mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		LogUtils.logDebug("refresh finish time:"+mFormat.format(new Date()));
	}

	private void checkDisplaySyncTime(){
			// The update-time labels show only while the next-day button is invisible and are
			// hidden in every other state.
			if(mButtonNextDay.getVisibility() == View.INVISIBLE){
				mSportViewUpdateTime.setVisibility(View.VISIBLE);
				mSleepViewUpdateTime.setVisibility(View.VISIBLE);
				mHealthViewUpdateTime.setVisibility(View.VISIBLE);
				mTrendViewUpdateTime.setVisibility(View.VISIBLE);
				mCompareViewUpdateTime.setVisibility(View.VISIBLE);
				mHeartRateUpdateTime.setVisibility(View.VISIBLE);
			}else{
				mSportViewUpdateTime.setVisibility(View.INVISIBLE);
				mSleepViewUpdateTime.setVisibility(View.INVISIBLE);
				mHealthViewUpdateTime.setVisibility(View.INVISIBLE);
				mTrendViewUpdateTime.setVisibility(View.INVISIBLE);
				mCompareViewUpdateTime.setVisibility(View.INVISIBLE);
				mHeartRateUpdateTime.setVisibility(View.INVISIBLE);
			}
	}

	/**
	 * Background load of one day's heart rate: when online, server data is fetched, de-duplicated
	 * against local rows and saved, then the local rows for the whole day are read. The UI part
	 * shows the newest entry or zeros.
	 */
	private void showHeartRateDataFromServer(final Context context,final long dateTime){
		new UiTask(){
			private HeartData mHeartData;
			@Override
			public void onRun() {
				// 获取服务端心率数据并存到本地
				if (Utils.isNetWorkConnect(context)) {
					// 如果有网络,就从服务端获取数据
					HeartRate.HeartRateData heartRateData = HeartRateBusiness.getHeartRateDataFromServer(dateTime,0);
					// Only a non-empty server list is de-duplicated and saved; local rows are read
					// either way.
					if(heartRateData!=null&&heartRateData.getDataList()!=null&&heartRateData.getDataList().size()>0){
						// 根据时间去除重复数据
						HeartRateBusiness.duplicateDemove(context,heartRateData.getDataList());
						HeartRateBusiness.saveHeartRateToDB(context,heartRateData.getDataList());
					}
				}
				// The day's bounds come from DateUtil, so the query covers the whole calendar day
				// around dateTime.
				long startTime = DateUtil.getDayMinTime(dateTime);
				long endTime = DateUtil.getDayMaxTime(dateTime) ;
				// 获取本地心率数据
				List<HeartRate.HeartRateItem> dataList = HeartRateBusiness.getHeartRateDataFromDB(context, startTime, endTime);
				// Converted with the user's age, then reversed so the newest entry comes first.
				mHeartDataList = HeartRateBusiness.convertHeartDatas(dataList, Utils.getUserAge(HomeActivityNew.this));
				if (mHeartDataList != null && mHeartDataList.size() > 0) {
					Collections.reverse(mHeartDataList);
				}
				/**
				 * 第一个心率/平均心率为当前最后一个时间点的心率/平均心率
				 */
				if (mHeartDataList != null && mHeartDataList.size() > 0) {
					mHeartData = mHeartDataList.get(0);
				}
			}
			// onUiRun runs after onRun and writes the views; this task keeps its own mHeartData
			// and does not touch the activity's field.
			public void onUiRun(){
					if(mHeartData!=null) {
						heartRateView.setHeartData(mHeartData);
						tvAverageHeartRate.setText(mHeartData.getAverageHeart());
						tvMaxHeartRate.setText(mHeartData.getMaxHeart());
						tvMinHeartRate.setText(mHeartData.getMinHeart());

					}else{
						heartRateView.setHeartData(null);
						tvAverageHeartRate.setText("0");
						tvMaxHeartRate.setText("0");
						tvMinHeartRate.setText("0");
					}
			}
		}.execute();
	}

	/**
	 * Opens SyncDialog with command 13 and the stored firmware URL and MD5; the BLE version below
	 * uses command 15.
	 */
	private void startUpdateFirmware() {
		final Intent intent = new Intent(this, SyncDialog.class);
		final Bundle bundle = new Bundle();
		bundle.putInt("command", 13);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	
	private void startUpdateBleFirmware() {
		final Intent intent = new Intent(this, SyncDialog.class);
		final Bundle bundle = new Bundle();
		bundle.putInt("command", 15);
		bundle.putString("url", bleDownloadUrl);
		bundle.putString("md5", bleMd5);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	/**
	 * Drops the day's sport, sleep and measurement objects so the next redraw shows zero values
	 * instead of the previous day.
	 */
	private void clearData(){
		try {
			if (dailySportData != null) {
                dailySportData = null;
            }
			if (dailySleepData != null) {
                dailySleepData = null;
            }
			if (dailyMeasureData != null) {
                dailyMeasureData = null;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike showHeartRateDataFromServer, this writes the activity's mHeartData. A redraw is posted
	 * in finally, even on failure; the queue itself is advanced by ControlThread.
	 */
	private void GetHeartRate(final long getTime) {
		new SingleTask() {
			@Override
			public void onRun() {
				// Same server, de-duplicate, save and local read steps as
				// showHeartRateDataFromServer, but the result goes to the activity's mHeartData.
				HeartRate.HeartRateData heartRateData = null;
				try {
					// 获取服务端心率数据并存到本地
					if (Utils.isNetWorkConnect(HomeActivityNew.this)) {
						// 如果有网络,就从服务端获取数据
						heartRateData = HeartRateBusiness.getHeartRateDataFromServer(getTime, 0);
						if(heartRateData!=null&&heartRateData.getDataList()!=null&&heartRateData.getDataList().size()>0){
							// 根据时间去除重复数据
							HeartRateBusiness.duplicateDemove(HomeActivityNew.this,heartRateData.getDataList());
							LogUtils.logDebug("LMO","SingleTask中："+"heartRateData.getDataList():"+heartRateData.getDataList().size());
							HeartRateBusiness.saveHeartRateToDB(HomeActivityNew.this,heartRateData.getDataList());
						}
					}
					long startTime = DateUtil.getDayMinTime(getTime);
					long endTime = DateUtil.getDayMaxTime(getTime) ;
					// 获取本地心率数据
					List<HeartRate.HeartRateItem> dataList = HeartRateBusiness.getHeartRateDataFromDB(HomeActivityNew.this, startTime, endTime);
					LogUtils.logDebug("LMO","SingleTask中："+"HeartRateItem"+dataList.size());
					// A local list shadows the field of the same name, so only mHeartData keeps
					// the result.
					List<HeartData> mHeartDataList = HeartRateBusiness.convertHeartDatas(dataList, Utils.getUserAge(HomeActivityNew.this));
					if (mHeartDataList != null && mHeartDataList.size() > 0) {
						Collections.reverse(mHeartDataList);
					}
					/**
					 * 第一个心率/平均心率为当前最后一个时间点的心率/平均心率
					 */
					if(mHeartDataList != null && mHeartDataList.size() > 0){
						// With no entries for the day, mHeartData is cleared so the page shows
						// zeros.
						mHeartData = mHeartDataList.get(0);
					}else{
						mHeartData = null ;
					}
					LogUtils.logDebug("LMO","SingleTask中："+"mHeartData.endTime:"+mHeartData.getEndTime()+"   "+"mHeartData.size:"+mHeartData.getHeartArray().size());
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					// This redraws the pages once loading ends, even when it throws.
					mHandler.sendEmptyMessage(REFREASH_VIEW);
				}
			}
		}.execute("GetHeartRate");
	}

	/**
	 * Every queued task ends here. It is synchronized because the tasks call it from their own
	 * runs. It clears the running flag, drops the queue head for the request just served, then
	 * posts REFREASH_VIEW and JUDJE_QUEUE_SIZE to the handler.
	 */
	private synchronized void refresh() {
		LogUtils.logDebug("LMO", "调用refresh()");
		mIsRunningThread = false;
		// The size check is needed because ConcurrentLinkedQueue.remove() throws on an empty
		// queue.
		if (queue != null && queue.size() > 0) {
			queue.remove();
		}
		mHandler.sendEmptyMessage(REFREASH_VIEW);
		mHandler.sendEmptyMessage(JUDJE_QUEUE_SIZE);
	}

	/**
	 * Task form of the measurement load: online it uses getLocalBmi, which first updates local
	 * rows from the server, offline getLocalBmi1; any error falls back to local rows. Its finally
	 * calls refresh(), which also pops the queue.
	 */
	private void GetMeasure(final long getTime) {
		new SingleTask() {
			@Override
			public void onRun() {
				LogUtils.logDebug("GetMeasure start");
				try {
					if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
						getLocalBmi(getTime);
					} else {
						getLocalBmi1(getTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 出错时退回本地数据
					try {
						getLocalBmi1(getTime);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} finally {
					refresh();
				}
			}
		}.execute("GetMeasure");
	}

	/**
	 * Task form of the sport and sleep load. It reads the queue head's flags, loads from the
	 * server or the local cache, tries to upload pending files, turns failures into a toast, and
	 * ends with refresh().
	 */
	private void GetSportSleepData(final long getTime) {
		new SingleTask() {
			@Override
			public void onRun() {
				boolean uploadSuccess = false;
				ArrayList<String> mListLocalFiles = null;
				boolean isShowLocalFirst = false;
				try {
					// The queue head is the request being served; if it is missing the defaults
					// below (false, null, false) apply.
					uploadSuccess = queue.element().isUploadSuccess();
					mListLocalFiles = queue.element().getmListLocalFiles();
					isShowLocalFirst = queue.element().isShowLocalFirst();
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtils.logDebug("getsportsleepthread start uploadSuccess:" + uploadSuccess);
				// 1: 已上传, 2: 有未上传数据, 0: 网络错误, 3: 服务端错误, -1: 其他错误
				int result;
				try {
					result = 1;
					// When the last upload succeeded, the day comes from the server; offline, the
					// cache is loaded unless the request said local data was already shown.
					if (uploadSuccess) {
						if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
							getDataFromServer(getTime, uploadSuccess, mListLocalFiles);
						} else {
							result = 0;
							if (!isShowLocalFirst) {
								getLocalJson(getTime);
							}
						}
					} else {
						// When the last upload failed, the cached day is shown first, every
						// pending file is uploaded again, and only a successful upload leads to a
						// server reload.
						result = 2;
						getLocalJson(getTime);
						// Cleared so the pending-upload icon logic does not repeat while this
						// retry runs.
						isShowLocalUnuploadDataIcon = false;
						if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
							// Looks for every pending file of this user with no time limit.
							File[] mFiles = Util.lookForUnLoadData(HomeActivityNew.this, User.getInstance().getUid(), 0L);
							if (mListLocalFiles != null) {
								mListLocalFiles.clear();
							}
							for (int i = 0; i < mFiles.length; i++) {
								Log.i("LWS", "需要上传的手环文件" + i + ":" + mFiles[i].getAbsolutePath());
								mListLocalFiles.add(mFiles[i].getAbsolutePath());
							}
							boolean uploadSuccess2 = Util.upLoadToServer(HomeActivityNew.this, mListLocalFiles,
									User.getInstance().getUid());
							if (uploadSuccess2) {
								getDataFromServer(getTime, uploadSuccess2, mListLocalFiles);
							}
						}
					}
				} catch (ResponseException e) {
					// Both server-error and connection-error paths fall back to the cached day
					// before the toast.
					result = 3;
					e.printStackTrace();
					try {
						getLocalJson(getTime);
						getLocalJson(getTime);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} catch (ConnectionException e) {
					result = 0;
					e.printStackTrace();
					try {
						getLocalJson(getTime);
						getLocalJson(getTime);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} catch (Exception e) {
					// Any other failure clears the day, so the pages show zeros rather than old
					// data.
					result = -1;
					e.printStackTrace();
					clearData();
				}
				// Results 1 and 2 count as success and refresh the step service's local steps.
				// Every other result posts SHOW_TOAST_MESSAGE carrying a text for network, server
				// or other failure.
				if (result != 1 && 2 != result) {
					if (result == 0) {
						Message msg = new Message();
						msg.obj = getString(R.string.fail_by_network);
						msg.what = SHOW_TOAST_MESSAGE;
						mHandler.sendMessage(msg);
					} else if (result == 3) {
						Message msg = new Message();
						msg.obj = getString(R.string.error_code_message_server);
						msg.what = SHOW_TOAST_MESSAGE;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.obj = getString(R.string.no_data_try_again);
						msg.what = SHOW_TOAST_MESSAGE;
						mHandler.sendMessage(msg);
					}
				} else if (mService != null) {
					try {
						// On success the service's local step base is reset from its own cached
						// data for the day.
						mService.setLocalStep(mService.getLocalJson(getTime));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				System.out.println("开始执行HasLocalUnuploadDataThead");
				// Rechecks pending uploads so the upload icon matches the files left.
				new HasLocalUnuploadDataThead().execute();
				refresh();
			}
		}.execute("GetSportSleepData");
	}

	/**
	 * Shows the scanning state: only the scan spinner, the waiting text and its animation stay
	 * visible. runningCommand 23 leaves the sync UI unchanged here and in the connect, sync and
	 * hide methods.
	 */
	private void showScanProgress() {
		isHideUploadStateIcon(true);
		if (MyApplication.runningCommand == 23) {
			return;
		}
		// Commits any pending sync time stamps before the sync starts.
		time_editor.commit();
		mSyncImage.setVisibility(View.GONE);
		scanProgress.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "showScanProgress call" + MyApplication.runningCommand);
		mTitleView.setVisibility(View.GONE);
		// Commands 1000 and above are scale commands, so the scale texts are used.
		if (MyApplication.runningCommand >= 1000) {
			syncCurrentItem = 1;
		}
		int resId;
		// Text choice: scale scanning, reading the device mode for command 19, otherwise ring
		// scanning.
		if (syncCurrentItem == 1) {
			resId = R.string.sync_waiting_msg_cheng_scanning;
		} else if (MyApplication.runningCommand == 19) {
			resId = R.string.read_device_mode;
		} else {
			resId = R.string.sync_waiting_msg_ring_scanning;
		}
		mTextViewSyncWaitingMsg.setText(resId);
		mTextViewSyncWaitingMsg.setVisibility(View.VISIBLE);
		mImageViewSyncWaitingAnim.setVisibility(View.VISIBLE);
		if (mAnimSyncWaiting != null) {
			mAnimSyncWaiting.stop();
			mAnimSyncWaiting.start();
		}
	}

	/**
	 * Switches to the connecting spinner with the connecting text for the scale or the ring; the
	 * same command-19 and scale rules as showScanProgress apply.
	 */
	private void showConnectProgress() {
		isHideUploadStateIcon(true);
		if (MyApplication.runningCommand == 23) {
			return;
		}
		mSyncImage.setVisibility(View.GONE);
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "showConnectProgress call");
		if (MyApplication.runningCommand >= 1000) {
			syncCurrentItem = 1;
		}
		int resId;
		if (syncCurrentItem == 1) {
			resId = R.string.sync_waiting_msg_cheng_connecting;
		} else if (MyApplication.runningCommand == 19) {
			resId = R.string.read_device_mode;
		} else {
			resId = R.string.sync_waiting_msg_ring_connecting;
		}
		mTextViewSyncWaitingMsg.setText(resId);
	}

	/**
	 * Shows the percentage view only for commands that report progress; any other command keeps
	 * the connecting spinner. Update commands (12, 15, 22 and their 1000-range forms) show the
	 * update text, 1034 and 1035 keep a connecting state while the scale is prepared, and 32 and
	 * 33 show the settings text.
	 */
	private void showSyncProgress() {
		isHideUploadStateIcon(true);
		if (MyApplication.runningCommand == 23) {
			return;
		}
		mSyncImage.setVisibility(View.GONE);
		Log.e(TAG, "MyApplication.runningCommand = " + MyApplication.runningCommand);
		// The command is read once for the whitelist; the later checks read
		// MyApplication.runningCommand again.
		int cmd = MyApplication.runningCommand;
		// 这些命令显示同步进度, 其他命令只显示连接进度
		if (cmd != 0 && cmd != 12 && cmd != 15 && cmd != 22 && cmd != 1000 && cmd != 2000
				&& cmd != 1012 && cmd != 1015 && cmd != 1022 && cmd != 1034 && cmd != 1035
				&& cmd != 32 && cmd != 33) {
			mSyncImage.setVisibility(View.GONE);
			scanProgress.setVisibility(View.GONE);
			connectProgress.setVisibility(View.VISIBLE);
			syncProgress.setVisibility(View.GONE);
			syncProgressText.setVisibility(View.GONE);
			Log.e(TAG, "showSyncProgress2 call");
			return;
		}
		mSyncImage.setVisibility(View.GONE);
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress1 call");
		if (MyApplication.runningCommand >= 1000) {
			syncCurrentItem = 1;
		}
		int resId;
		if (syncCurrentItem == 1) {
			if (MyApplication.runningCommand == 1012 || MyApplication.runningCommand == 1015
					|| MyApplication.runningCommand == 1022) {
				resId = R.string.sync_waiting_msg_update;
			} else if (MyApplication.runningCommand == 1034 || MyApplication.runningCommand == 1035) {
				resId = R.string.sync_waiting_msg_cheng_connecting;
				syncProgress.setVisibility(View.GONE);
				syncProgressText.setVisibility(View.GONE);
				connectProgress.setVisibility(View.VISIBLE);
			} else {
				resId = R.string.sync_waiting_msg_cheng_syncing;
			}
		} else {
			if (MyApplication.runningCommand == 19) {
			}
			if (MyApplication.runningCommand == 15 || MyApplication.runningCommand == 12
					|| MyApplication.runningCommand == 22) {
				resId = R.string.sync_waiting_msg_update;
			} else if (MyApplication.runningCommand == 32 || MyApplication.runningCommand == 33) {
				resId = R.string.sync_waiting_msg_ring_setting;
			} else {
				resId = R.string.sync_waiting_msg_ring_syncing;
			}
		}
		mTextViewSyncWaitingMsg.setText(resId);
	}


	// 界面上的"同步完成"图标显示
	private void hideSyncProgress() {
		// Leaves every view as it is for command 23, like the other progress methods.
		if (MyApplication.runningCommand == 23) {
			return;
		}
		
		// Rechecks pending uploads so the icon is right once the sync ends.
		new HasLocalUnuploadDataThead().execute();

		mSyncImage.setVisibility(View.VISIBLE);
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "hideSyncProgress call");
		
		// Starts a chained sync when one is pending; only when nothing follows does the waiting
		// text and animation go away and the title return.
		boolean stopSync = true;
		syncCurrentItem = -1;
		// -2 asks for a balance sync next, which only happens when a balance is paired.
		if (syncNextItem == -2) {
			if (User.getInstance().getBalanceDevice().isPaired()) {
				syncCurrentItem = 101;
				syncNextItem = -1;
				stopSync = false;
				syncByOnePress(syncCurrentItem);
			}
		} else if (syncNextItem != -1) {
			syncCurrentItem = syncNextItem;
			syncNextItem = -1;
			stopSync = false;
			syncByOnePress(syncCurrentItem);
		}
		
		// With a chained sync started, the waiting text stays for the next device.
		if (stopSync) {
			mTextViewSyncWaitingMsg.setVisibility(View.GONE);
			mImageViewSyncWaitingAnim.setVisibility(View.GONE);
			if (mAnimSyncWaiting != null) {
				mAnimSyncWaiting.stop();
			}
			this.mTitleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the day's sport and sleep data. A "false" status clears the day, and a response for
	 * another user falls back to the local cache. Otherwise local data is merged into the response
	 * and parsed into dailySportData, dailySleepData and dailyPath. Any non-null response is then
	 * cached in HomeDetailTable, one row per day and user, keeping at most STORE_TOTAL_LIMIT rows
	 * per user.
	 */
	private void getDataFromServer(Long date,boolean isUploadLocalFileSucess, ArrayList<String> mListLocalFiles) throws ConnectionException, IOException, Exception {
        GetDailySportAndSleepDataPost post = new GetDailySportAndSleepDataPost();
        post.setDate(String.valueOf(date));
        post.setUid(User.getInstance().getUid());
		// Network and server failures from this call are thrown to the caller, which decides
		// between the cache and an error toast.
		GetDailySportAndSleepDataReturn datasServer = PYHHttpServerUtils.getGetDailySportAndSleepData(post);
        try {
            if (datasServer != null) {
                if (datasServer.getStatus()!=null && "false".equals(datasServer.getStatus())) {
                    clearData();
                    return;
                }
                // uid不同 返回本地数据
                if (!TextUtils.isEmpty(datasServer.getUid()) && !datasServer.getUid().equals(User.getInstance().getUid())) {
                    clearData();
                    LogUtils.logDebug("***uid diffrent");
                    getLocalJson(date);
                    return;
                }

                //要是上次上传的运动数据成功，这里删除对应日期的本地数据
                if(isUploadLocalFileSucess){
                    try {
                        // When the earlier upload succeeded, the day's local files are deleted,
                        // since the server copy now holds them.
                        Util.deleteLocalFileByDay(this,date,User.getInstance().getUid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 检查路由数据是否需要合并
                String resultData = Util.mergeLocalData(this, datasServer.getResponseValue(), date, User.getInstance().getUid());
                // 解析合并后的json
                GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                // Sport data goes through mergeSportData after parsing, in both this branch and
                // the null-response branch.
                dailySportData = datas.getDailySportData();
                dailySportData = Util.mergeSportData(dailySportData);
                dailySleepData = datas.getDailySleepData();
                dailyPath      = datas.getPathdata();
            } else {
                // 检查路由数据是否需要合并
                String resultData = Util.mergeLocalData(this, "", date, User.getInstance().getUid());
                // 解析合并后的json
                GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                dailySportData = datas.getDailySportData();
                dailySportData = Util.mergeSportData(dailySportData);
                dailySleepData = datas.getDailySleepData();
                dailyPath      = datas.getPathdata();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only real server responses are cached; local-only results are not stored.
        if (datasServer != null) {
             // 保存首页数据到local database
            try {
                System.currentTimeMillis();
                // Turns the time into the day key used for the date column.
                long time = Utils.getDateFromStr3(date);
                Cursor cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
                        null, "date =? AND user_id = ? ",
                        new String[] { String.valueOf(time) ,User.getInstance().getUid()}, null);
                ContentValues cv = new ContentValues();
                // Duplicate rows for the same day and user are replaced by one inserted row; a
                // single row is updated in place, and a missing row is inserted.
                if (cur != null && cur.getCount() > 0) {
                    LogUtils.logDebug("****current data ——>database sport&sleep cursor size="+cur.getCount());
                    if (cur.getCount()>1) {
                        resolver.delete(DataStore.HomeDetailTable.CONTENT_URI,
                                "date =? AND user_id = ? ",
                                new String[] { String.valueOf(time) ,User.getInstance().getUid()});
                        cv.put("string", datasServer.getResponseValue());
                        cv.put("date", time);
                        cv.put("user_id", User.getInstance().getUid());
                        resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, cv);
                    } else {
                        cv.put("string", datasServer.getResponseValue());
                        cv.put("user_id", User.getInstance().getUid());
                        resolver.update(DataStore.HomeDetailTable.CONTENT_URI, cv, "date =?  AND user_id = ? ",
                                new String[] { String.valueOf(time), User.getInstance().getUid()});
                    }
                } else {
                    cv.put("string", datasServer.getResponseValue());
                    cv.put("date", time);
                    cv.put("user_id", User.getInstance().getUid());
                    resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, cv);
                }
                if (cur != null) {
                    cur.close();
                }

                // 只保留最近30条首页数据
                cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
                        null, "user_id = ? ",
                        new String[] { User.getInstance().getUid()}, null);
                // Trims the cache to STORE_TOTAL_LIMIT rows: with 33 rows the count is 3, the
                // cursor moves to position 2, and every row of this user with an _id up to that
                // row's is deleted.
                if (cur != null && cur.getCount() > STORE_TOTAL_LIMIT) {
                    LogUtils.logDebug("***database home data size="+cur.getCount());
                    int count = cur.getCount() - STORE_TOTAL_LIMIT;
                    // The query has no sort order, so the trim relies on the provider's default
                    // row order.
                    cur.moveToPosition(count - 1);
                    String row_id = cur.getString(cur.getColumnIndex("_id"));
                    resolver.delete(DataStore.HomeDetailTable.CONTENT_URI,
                            "_id <= ? AND user_id = ? ",
                            new String[] { row_id ,User.getInstance().getUid()});
                }

                if (cur != null) {
                    cur.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Offline measurement load: takes up to six rows at or before the end of the shown day, newest
	 * first, keeps those from the same day as the newest one, and sets mCurrentChengState. It then
	 * reads age, sex and height for the health faces.
	 */
	private void getLocalBmi1(long date) throws Exception {
        Date mTempDate = new Date();
        mTempDate.setTime(date);
        // The list is replaced at the start, so a day without rows ends with an empty list.
        mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
        LogUtils.logDebug("home getLocalBmi1() before:"+mCurrentDateMeasureList.size());
        new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate(),0,0,0);
        // The day ends at 23:59:59 local time; rows later than that are left out.
        final Date mDateFinish = new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate(),23,59,59);
        CurrentDate = new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate());

        // Newest six rows only; a day with more measurements shows at most six of them.
        Cursor mCursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI, null,
                "time_stamp <=? AND uid = ? ",
                new String[]{mDateFinish.getTime() + "",User.getInstance().getUid()}, "time_stamp desc limit 6");

        if (mCursor != null && mCursor.moveToFirst()) {
            mCurrentChengState = 1;
            long mFirstTime = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
            mMeasureDataUpdateTime = mFirstTime;

            // 只取与最新一条同一天的数据
            do {

                long mCursorTime = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
                // Rows are kept until one falls on another day; since they are newest first, the
                // list holds only the latest measured day. If that day is two days before the
                // shown one, those rows are still shown.
                if(Utils.isSameDay(mFirstTime,mCursorTime)){
                    bs01_MeasureData mMeasureData = new bs01_MeasureData();
                    mMeasureData.setWeight(mCursor.getString(mCursor.getColumnIndex("Weight")));
                    mMeasureData.setmIsWeightUserInput(mCursor.getInt(mCursor.getColumnIndex("isWeightUserInput")));
                    mMeasureData.setBoneMass(mCursor.getString(mCursor.getColumnIndex("BoneMass")));
                    mMeasureData.setmIsBoneMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isBoneMassUserInput")));
                    mMeasureData.setBodyAge(mCursor.getString(mCursor.getColumnIndex("BodyAge")));
                    mMeasureData.setmIsBodyAgeUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyAgeUserInput")));
                    mMeasureData.setBMI(mCursor.getString(mCursor.getColumnIndex("BMI")));
                    mMeasureData.setmIsBMIUserInput(mCursor.getInt(mCursor.getColumnIndex("isBMIUserInput")));
                    mMeasureData.setBasalmetabolism(mCursor.getString(mCursor.getColumnIndex("BasalMetabolism")));
                    mMeasureData.setmIsBasalmetabolismUserInput(mCursor.getInt(mCursor.getColumnIndex("isBasalMetabolismUserInput")));
                    mMeasureData.setFatRate(mCursor.getString(mCursor.getColumnIndex("FatRate")));
                    mMeasureData.setmIsFatRateUserInput(mCursor.getInt(mCursor.getColumnIndex("isFatRateUserInput")));
                    mMeasureData.setBodyWater(mCursor.getString(mCursor.getColumnIndex("BodyWater")));
                    mMeasureData.setmIsBodyWaterUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyWaterUserInput")));
                    mMeasureData.setMuscleMass(mCursor.getString(mCursor.getColumnIndex("MuscleMass")));
                    mMeasureData.setmIsMuscleMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isMuscleMassUserInput")));
                    mMeasureData.setVisceralFat(mCursor.getString(mCursor.getColumnIndex("VisceralFat")));
                    mMeasureData.setmIsVisceralFatUserInput(mCursor.getInt(mCursor.getColumnIndex("isVisceralFatUserInput")));
                    mMeasureData.setTime(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
                    mMeasureData.setBMI_Lv(mCursor.getString(mCursor.getColumnIndex("BMI_Lv")));
                    mMeasureData.setFatRate_Lv(mCursor.getString(mCursor.getColumnIndex("FatRate_Lv")));
                    mMeasureData.setVisceralFat_Lv(mCursor.getString(mCursor.getColumnIndex("VisceralFat_Lv")));
                    mMeasureData.setBodyWater_Lv(mCursor.getString(mCursor.getColumnIndex("BodyWater_Lv")));
                    mMeasureData.setBasalmetabolism_Lv(mCursor.getString(mCursor.getColumnIndex("BasalMetabolism_Lv")));
                    mMeasureData.setBodyAge_Lv(mCursor.getString(mCursor.getColumnIndex("BodyAge_Lv")));
                    LogUtils.logDebug("home getLocalBmi1() added to list:" + mFormat.format(new Date(mCursorTime)));
                    LogUtils.logDebug("home getLocalBmi1() added to size before:" + mCurrentDateMeasureList.size());
                    mCurrentDateMeasureList.add(mMeasureData);
                    LogUtils.logDebug("home getLocalBmi1() added to size after:" + mCurrentDateMeasureList.size());
                }else{
                    break;
                }

            } while (mCursor.moveToNext());
        } else {
            mCurrentChengState = 0;
        }

		if (mCursor != null) {
			mCursor.close();
		}

        //之前load完之后应该获取一下age sex height
        try {
            // Age, sex and height feed the face judgements in refreshViewPager; a failure reading
            // them sets the state to 0 so the health page shows placeholders.
            Cursor cur = resolver.query(DataStore.UserInfoTable.CONTENT_URI, null,
                    "uid = ? ", new String[]{User.getInstance().getUid()}, null);

            if (cur != null && cur.moveToFirst()) {
                mage = Utils.getAge(cur.getString(cur
                        .getColumnIndexOrThrow("birthday")));
                msex = Integer.parseInt(cur.getString(cur
                        .getColumnIndexOrThrow("gender")));
                mHeight = Integer.parseInt(cur.getString(cur
                        .getColumnIndexOrThrow("height")));
            }

            if (null != cur) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentChengState = 0;
        }
	}


	/**
	 * Online measurement load: like getLocalBmi1 but first asks Health.UpdateLocalChengDataEx to
	 * bring the day's server rows into the local table, and only replaces the list once rows are
	 * found or none exist.
	 */
	private void getLocalBmi(long date) throws Exception {
		LogUtils.logDebug("getlocalbmi date:" + mFormat.format(new Date(date)));
        Date mTempDate = new Date();
        mTempDate.setTime(date);
        // The server update is skipped in offline mode and without a network.
        if (!is_offline_mode && Utils.getNetWorkStatus(this)) {
            Health.UpdateLocalChengDataEx(resolver, date, 1, true, true);
        }
        new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate(),0,0,0);
        final Date mDateFinish = new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate(),23,59,59);
        CurrentDate = new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate());

        Cursor mCursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI, null,
                "time_stamp <=? AND uid = ? ",
                new String[]{mDateFinish.getTime() + "",User.getInstance().getUid()}, "time_stamp desc limit 6");

        if (mCursor != null && mCursor.moveToFirst()) {
            mCurrentChengState = 1;
            long mFirstTime = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
            mMeasureDataUpdateTime = mFirstTime;
            LogUtils.logDebug("home getlocal bmi first data time:" + mFormat.format(new Date(mFirstTime)));
            mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
            LogUtils.logDebug("home getLocalBmi() before:" + mCurrentDateMeasureList.size());

            // 只取与最新一条同一天的数据
            do {
                long mCursorTime = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
                LogUtils.logDebug("home getlocal bmi data time:" + mFormat.format(new Date(mCursorTime)));
                if (Utils.isSameDay(mFirstTime, mCursorTime)) {

                    bs01_MeasureData mMeasureData = new bs01_MeasureData();
                    mMeasureData.setWeight(mCursor.getString(mCursor.getColumnIndex("Weight")));
                    mMeasureData.setmIsWeightUserInput(mCursor.getInt(mCursor.getColumnIndex("isWeightUserInput")));
                    mMeasureData.setBoneMass(mCursor.getString(mCursor.getColumnIndex("BoneMass")));
                    mMeasureData.setmIsBoneMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isBoneMassUserInput")));
                    mMeasureData.setBodyAge(mCursor.getString(mCursor.getColumnIndex("BodyAge")));
                    mMeasureData.setmIsBodyAgeUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyAgeUserInput")));
                    mMeasureData.setBMI(mCursor.getString(mCursor.getColumnIndex("BMI")));
                    mMeasureData.setmIsBMIUserInput(mCursor.getInt(mCursor.getColumnIndex("isBMIUserInput")));
                    mMeasureData.setBasalmetabolism(mCursor.getString(mCursor.getColumnIndex("BasalMetabolism")));
                    mMeasureData.setmIsBasalmetabolismUserInput(mCursor.getInt(mCursor.getColumnIndex("isBasalMetabolismUserInput")));
                    mMeasureData.setFatRate(mCursor.getString(mCursor.getColumnIndex("FatRate")));
                    mMeasureData.setmIsFatRateUserInput(mCursor.getInt(mCursor.getColumnIndex("isFatRateUserInput")));
                    mMeasureData.setBodyWater(mCursor.getString(mCursor.getColumnIndex("BodyWater")));
                    mMeasureData.setmIsBodyWaterUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyWaterUserInput")));
                    mMeasureData.setMuscleMass(mCursor.getString(mCursor.getColumnIndex("MuscleMass")));
                    mMeasureData.setmIsMuscleMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isMuscleMassUserInput")));
                    mMeasureData.setVisceralFat(mCursor.getString(mCursor.getColumnIndex("VisceralFat")));
                    mMeasureData.setmIsVisceralFatUserInput(mCursor.getInt(mCursor.getColumnIndex("isVisceralFatUserInput")));
                    mMeasureData.setTime(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
                    mMeasureData.setBMI_Lv(mCursor.getString(mCursor.getColumnIndex("BMI_Lv")));
                    mMeasureData.setFatRate_Lv(mCursor.getString(mCursor.getColumnIndex("FatRate_Lv")));
                    mMeasureData.setVisceralFat_Lv(mCursor.getString(mCursor.getColumnIndex("VisceralFat_Lv")));
                    mMeasureData.setBodyWater_Lv(mCursor.getString(mCursor.getColumnIndex("BodyWater_Lv")));
                    mMeasureData.setBasalmetabolism_Lv(mCursor.getString(mCursor.getColumnIndex("BasalMetabolism_Lv")));
                    mMeasureData.setBodyAge_Lv(mCursor.getString(mCursor.getColumnIndex("BodyAge_Lv")));
                    LogUtils.logDebug("home getLocalBmi() added to list:" + mFormat.format(new Date(mCursorTime)));
                    LogUtils.logDebug("home getLocalBmi() added to size before:" + mCurrentDateMeasureList.size());
                    mCurrentDateMeasureList.add(mMeasureData);
                    LogUtils.logDebug("home getLocalBmi() added to size after:" + mCurrentDateMeasureList.size());

                } else {
                    break;
                }

            } while (mCursor.moveToNext());
        } else {
            mCurrentChengState = 0;
            // With no rows at all, the list is emptied and the state set to 0.
            mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
            LogUtils.logDebug("home getLocalBmi() before else:" + mCurrentDateMeasureList.size());
        }
        if (mCursor != null) {
			mCursor.close();
		}

        //之前load完之后应该获取一下age sex height
        try {
            Cursor cur = resolver.query(DataStore.UserInfoTable.CONTENT_URI, null,
                    "uid = ? ", new String[]{User.getInstance().getUid()}, null);

            if (cur != null && cur.moveToFirst()) {
                mage = Utils.getAge(cur.getString(cur
                        .getColumnIndexOrThrow("birthday")));
                msex = Integer.parseInt(cur.getString(cur
                        .getColumnIndexOrThrow("gender")));
                mHeight = Integer.parseInt(cur.getString(cur
                        .getColumnIndexOrThrow("height")));
            }

            if (null != cur) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentChengState = 0;
        }
	}

	// 获取本地运动数据
	private void getLocalJson(long date) throws Exception {
		// Builds the day from the cached server response merged with local data. With no cached
		// row, the day is cleared first and built from local data alone.
		try {
			long time = Utils.getDateFromStr3(date);
			Cursor cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
					null,"date =? AND user_id = ? ",
					new String[] { String.valueOf(time) ,User.getInstance().getUid()}, null);
			// Only the first cached row for the day and user is used.
			if (cur != null && cur.moveToFirst()) {
				String buffer = cur.getString(cur.getColumnIndexOrThrow("string"));
				LogUtils.logDebug("***download date="+buffer);
				if (buffer != null) {
					GetDailySportAndSleepDataReturn datasServer = JSONParserFactory.parserGetDailySportAndSleepDataReturn(buffer);
					// The cached string is parsed once to get its response value, which is merged
					// with local data and parsed again.
					String resultData = Util.mergeLocalData(this, datasServer.getResponseValue(), date, User.getInstance().getUid());
	               	// 解析合并后的json
	               	GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
				    dailySportData = datas.getDailySportData();
					dailySportData = Util.mergeSportData(dailySportData);
				    dailySleepData = datas.getDailySleepData();
				    dailyPath = datas.getPathdata();
				}

			} else {
				clearData();
	            // 检查路由数据是否需要合并
	           	String resultData = Util.mergeLocalData(this, "", date, User.getInstance().getUid());
	           	// 解析合并后的json
	           	GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
			    dailySportData = datas.getDailySportData();
				dailySportData = Util.mergeSportData(dailySportData);
			    dailySleepData = datas.getDailySleepData();
			    dailyPath = datas.getPathdata();
			}
			if (cur != null) {
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached response string for the day, or null; this lookup uses the day key alone.
	 */
	private String getLocalString(long date) throws Exception {
		String buffer = null;
		try {
			long time = Utils.getDateFromStr3(date);
			Cursor cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
					null,"date =? ",
					new String[] { String.valueOf(time) }, null);
			if (cur != null && cur.moveToFirst()) {
				buffer = cur.getString(cur.getColumnIndexOrThrow("string"));
				LogUtils.logDebug("hx","have buffer"+buffer);

			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
        // Bluetooth was turned on: a pending one-press sync resumes, otherwise the background sync
        // starts.
        if ((requestCode == REQUEST_ENABLE_BT) && (resultCode == RESULT_OK)) {

            if (syncCurrentItem != -1) {
                syncByOnePress(syncCurrentItem);

            } else {
                syncInBackground();
            }
        }
        // The rating activity returns its rating text, which UploadRatingThread sends after the
        // thanks dialog choice.
        if ((requestCode == REQUEST_EVALUATE) && (resultCode == RESULT_OK)) {
            ratingStr = data.getStringExtra("ratingStr");
            showEvaluateThanksDialog();
        }

        if (requestCode == REQUEST_SYNC) {
            if (resultCode == RESULT_OK) {
                int result = data.getIntExtra("result", -1);
                // Results 0, 1 and unlisted values leave canSync unchanged. Result 3, and any
                // result other than RESULT_OK, clear it and post ENABLE_SYNC_FUNCTION to mHandler
                // 2000 ms later.
                switch (result) {
                    case 0:

                        break;
                    case 1:

                        break;
                    case 3:
                        canSync = false;
                        Message messageEnable = new Message();
                        messageEnable.what = ENABLE_SYNC_FUNCTION;
                        mHandler.sendMessageDelayed(messageEnable, 2000);
                        break;
                }
            } else {
                canSync = false;
                Message messageEnable = new Message();
                messageEnable.what = ENABLE_SYNC_FUNCTION;
                mHandler.sendMessageDelayed(messageEnable, 2000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Avatar tap opens the user's own personal home page and records a usage event.
                case R.id.ivIcon:
                    LogUtils.logDebug("BI", "***001MainPage***");
                    new BiRecord(this).addContact("02", "001", null);
                    Intent intent = new Intent();
                    intent.setClass(HomeActivityNew.this, PersonalHomeActivityNew.class);
                    intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
                    startActivity(intent);
                    break;
                // The title opens WeChat sharing, which needs a network connection.
                case R.id.tv_title:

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
                // Previous day: steps are saved, the time moves back 86,400,000 ms (one day), a
                // load is queued, and the label and arrow follow the new gap. Fast double taps are
                // ignored.
                case R.id.btnPreDay:
                    if (!ClickUtils.isFastDoubleClick()) {

                        doLocalLiteSyncNoRefrsh();
                        currentTime = currentTime - 86400000L;
                        startGetingThread();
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
                        // Only a past day can move forward, so the shown day never passes today.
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
                    // Copies the database file before the picker opens.
                    saveDataBase();
                    // Year, month and day of the reference date come from fixed positions of the
                    // yyyyMMddHHmmss text.
                    int mnyear = Integer.valueOf((df.format(date1).substring(0, 4))).intValue();
                    int mnmonth = Integer.valueOf(df.format(date1).substring(4, 6)).intValue();
                    int mnday = Integer.valueOf(df.format(date1).substring(6, 8)).intValue();
                    String Timestr = mButtonShowCalendarDialog.getText().toString();
                    // The label is cut at fixed positions (year 0–3, month 5–6, day 8–9) and
                    // turned into picker indices: year minus 1900, month and day minus one.
                    int preDayCurrentId1 = Integer.valueOf(Timestr.substring(0, 4).trim()).intValue() - 1900;
                    int preDayCurrentId2 = Integer.valueOf(Timestr.substring(5, 7)).intValue() - 1;
                    int preDayCurrentId3 = Integer.valueOf(Timestr.substring(8, 10)).intValue() - 1;
                    dayPopWindow = new DayDatePickerPopWindow(HomeActivityNew.this,
                            df.format(date1), preDayCurrentId1, preDayCurrentId2,
                            preDayCurrentId3
                    );

                    // The parent window is dimmed to half opacity while the picker shows; the
                    // dismiss listener sets it back to 1.
                    WindowManager.LayoutParams lp = getParent().getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getParent().getWindow().setAttributes(lp);
                    dayPopWindow.showAtLocation((View) findViewById(R.id.rl_calendar),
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
                        // Manual sync hides the pending-upload icon and, when step counting is on,
                        // uploads step data first.
                        isHideUploadStateIcon(true);

                        boolean isRingPaired = false;
                        boolean isBalancePaired = false;

                        if (User.getInstance().getRingDevice() != null) {
                            isRingPaired = User.getInstance().getRingDevice().isPaired();
                        }

                        if (User.getInstance().getBalanceDevice() != null) {
                            isBalancePaired = User.getInstance().getBalanceDevice().isPaired();
                        }
                        if (new SharedPreferencesSettings(this).getPreferenceValue("step_on", true)) {
                            doLiteSync();
                        }
                        // With both device kinds paired the user picks one from the menu; with one
                        // kind paired that device syncs directly.
                        if (isRingPaired && isBalancePaired) {
                            initSyncPopupWindowView();
                        } else if (isRingPaired) {
                            MainActivity.checkDeviceType = 0;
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
                                time_editor.putLong("Ring1times"+ User.getInstance().getUid(), System.currentTimeMillis());
                                time_editor.putLong("Ring2times"+ User.getInstance().getUid(), System.currentTimeMillis());
                                time_editor.putLong("commontime"+ User.getInstance().getUid(), System.currentTimeMillis());
                                time_editor.commit();
                                LogUtils.logDebug("LMO","存储主页手环同步时间："+sp.getLong("commontime"+ User.getInstance().getUid(),0));
                            }
                        } else if (isBalancePaired) {
                            MainActivity.checkDeviceType = 1;
                            int type = 101;
                            if (User.getInstance().getBalanceDevice() != null) {
                                type = User.getInstance().getBalanceDevice().getType();
                            }
                            // BS01 (type 100) needs classic Bluetooth and syncs with command 2000;
                            // BS02 (type 101, also the default) needs Bluetooth LE and uses
                            // command 1000.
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
                        // With no paired device only the phone's own data is synced, and a toast
                        // says so.
                        if (!isRingPaired && !isBalancePaired) {
                            Utils.showToast(this, getString(R.string.sync_phone_data));
                        }
                    }
                    break;
                case R.id.ivStep:
                    // The full-screen step page opens when step counting is on or the service is
                    // alive; otherwise a dialog explains it cannot.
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

    /**
     * Asks once for location consent; allowing starts an upload unless one has already succeeded
     * and stores the consent that UploadLocationThread checks.
     */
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
                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
                    }

                },
                null);
    }

    /**
     * With no ring serial stored, SyncDialog opens with command 0; otherwise the background sync
     * service is bound, and its connection callback sets the command and starts the sync.
     */
    private void syncInBackground() {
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
                getApplicationContext().bindService(bgSyncService, bgSyncServiceConnection, Context.BIND_AUTO_CREATE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Gives the background service an intent carrying command 0 before startSync.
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
     * Same buckets as showSyncTimeMessage but with an "unknown" text for 0: a gap of 2 days and 5
     * hours gives "2" with the day suffix.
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


    /**
     * Reads a string meta-data value from this app's manifest entry; null for a null argument, a
     * missing key or a missing package.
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
     * Re-registers the paired ring and scale with the server when their flags ask for it; each
     * flag is cleared only on a "true" reply, so a failure is retried on a later call.
     */
    private void bindToServer() {
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        if (MyApplication.NeedRebondToServer) {
                            try {
                                BindDevicePost bindDevicePost = new BindDevicePost();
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
                                BindDevicePost bindDevicePost = new BindDevicePost(1);
                                bindDevicePost.setBtmac(User.getInstance().getBalanceDevice().getMacAddress());
                                bindDevicePost.setDeviceSerialNumber(User.getInstance().getBalanceDevice().getSn());
                                bindDevicePost.setOsVersion(User.getInstance().getBalanceDevice().getOsVersion());
                                bindDevicePost.setBleVersion(User.getInstance().getBalanceDevice().getBleVersion());
                                bindDevicePost.setDeviceType(String.valueOf(User.getInstance().getBalanceDevice().getType()));
                                bindDevicePost.setBtmac(User.getInstance().getBalanceDevice().getMacAddress());
                                // The scale binding also sends the MAC address and the user slot
                                // index on the scale.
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


    private void showDialogBattery() {
        int mPowerLevel = 0;
        if (User.getInstance().getRingDevice() != null) {
            mPowerLevel = User.getInstance().getRingDevice().getBattery();
        }

        String batteryString = this.getString(R.string.battery_message);
        // The battery level fills the message's format placeholder.
        batteryString = String.format(batteryString, mPowerLevel);

        Utils.showSingleChoiceDialog(
                this,
                null,
                batteryString,
                this.getString(R.string.dialog_confirm_text)
        );
        currentOption = 0;
    }
	
	@Override
	protected void onResume() {

		// Labels are matched to the next-day arrow before any data loads.
		checkDisplaySyncTime();
		// From the second resume on, step data is saved when step counting is on.
		if(new SharedPreferencesSettings(this).getPreferenceValue("step_on", true)&&isFirstUpload){
			doLocalLiteSync();
		}
		
		if(!needRefreshViewOnResume){
			needRefreshViewOnResume = true;
		}
		else{
			// Later resumes rewrite every sync label from the stored time stamps, which other
			// screens or syncs may have changed.
			if(sp.getLong("commontime" + User.getInstance().getUid(), 0) != 0){
				mSportViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
				mSleepViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
			}
			else {
				mSportViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
				mSleepViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
			}
			if(sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0) != 0){
				LogUtils.logDebug("LMO", "体况视图更新时间" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));
				mHealthViewUpdateTime.setVisibility(View.VISIBLE);
				mHealthViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0)));
			}
			else {
				mHealthViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
			}
			if(sp.getLong("commontime" + User.getInstance().getUid(), 0) != 0){
				mTrendViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
				mCompareViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
				mHeartRateUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
			}
			else {
				mTrendViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
				mCompareViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
				mHeartRateUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
			}
		}
		isFirstUpload = true;

		if (!MyApplication.isInHomeActivity) {
			MyApplication.isInHomeActivity = true;
		}
		// The rating prompt state is per user: whether it was already answered and when it was
		// last declined.
		MyApplication.evaluate = preferencesSettings.getPreferenceValue(User.getInstance().getUid()+"isShown", false);
		MyApplication.lastTime = preferencesSettings.getPreferenceValue(User.getInstance().getUid()+"lastTime", 0L);
		System.out.println("MyApplication.evaluate:  "+ MyApplication.evaluate);
		System.out.println("MyApplication.lastTime:  "+ MyApplication.lastTime);

		// Each resume reloads the unread count, both rankings and the shown day.
		new GetThread().start();
		new GetFriendRankThread().start();
		new GetRunRankThread().start();
		startGetingThread();

		super.onResume();
		// The avatar is reloaded when nothing is cached, or when the current value differs and
		// neither string contains the other, so added prefixes alone do not force a reload.
		try {
			// 当返回該界面时如果发现头像有了改变，则不采用缓存
			if (TextUtils.isEmpty(mHomeAvatar) || !User.getInstance().getAvatar().equals(mHomeAvatar) 
					&& !User.getInstance().getAvatar().contains(mHomeAvatar) 
					&& !mHomeAvatar.contains(User.getInstance().getAvatar())) {
				setAvatar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 调用服务器上传缓存数据接口
		uploadSportSleepDataToServer();
	}
	
	/**
	 * 缓存的睡眠运动数据上传到服务器
	 ***/
	private void uploadSportSleepDataToServer(){
		// Uploads every pending local sport and sleep file for the signed-in user; nothing happens
		// offline or without a user id.
		if (!Utils.getNetWorkStatus(this) ||StringUtil.isEmpty(User.getInstance().getUid())) {
			return;
		}
		File[] mFiles = Util.lookForUnLoadData(this,User.getInstance().getUid(),0L);
		ArrayList<String> mListLocalFiles = new ArrayList<String>();
		for (int i = 0; i < mFiles.length; i++) {
			Log.i("LWS", "uploadSportSleepDataToServer 需要上传的手环文件" + i + ":"
					+ mFiles[i].getAbsolutePath());
			mListLocalFiles.add(mFiles[i].getAbsolutePath());
		}
		Util.upLoadToServer(this,mListLocalFiles, User.getInstance().getUid());
	}

	/**
	 * 注册到服务器端
	 */
	private void registerToServer(String regId) {
		registerIdThread thread = new registerIdThread(regId);
		thread.start();

	}

	/**
	 * Registers the push id for the current account with phone type "0"; the reply is only logged
	 * and exceptions are dropped.
	 */
	private class registerIdThread extends Thread {
		String regId = "";

		public registerIdThread(String regId) {
			this.regId = regId;
		}

		@Override
		public void run() {
			super.run();
			try {
				UserAccount account = new UserAccount(HomeActivityNew.this);
				account.getAccount();
				account.close();
				LogUtils.logDebug("regId :" + regId);
				RegisterPushMessagePost registerPushMessagePost = new RegisterPushMessagePost();
				registerPushMessagePost.setRegId(regId);
				registerPushMessagePost.setUid(account.mUid);
				registerPushMessagePost.setPhoneType("0");// 0表示android
				BaseReturn msgReturn = PYHHttpServerUtils
						.getRegisterPushMessage(registerPushMessagePost);
				LogUtils.logDebug("regId msgReturn.getStatus():"
						+ msgReturn.getStatus());
				if ("true".equals(msgReturn.getStatus())) {

				}
			} catch (Exception e) {

			}
		}

	}
	
	/**
	 * Runs the four loaders of one request in two stages: the first two threads (sport/sleep and
	 * measurement) together, then after both finish the two trend threads, then refresh(). Exactly
	 * four threads must be added in that order before start.
	 */
	private class ControlThread extends Thread {
		private ArrayList<Thread> mJoinThreadList = new ArrayList<Thread>();

		public void addJoin(Thread joinTread) {
			mJoinThreadList.add(joinTread);
		}

		@Override
		public void run() {
			mJoinThreadList.get(0).start();
			mJoinThreadList.get(1).start();

			// An interrupt while waiting only skips the wait; the next stage still starts.
			try {
				mJoinThreadList.get(0).join();
				mJoinThreadList.get(1).join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			mJoinThreadList.get(2).start();
			mJoinThreadList.get(3).start();

			try {
				mJoinThreadList.get(2).join();
				mJoinThreadList.get(3).join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// refresh() pops the request and posts the redraw and the queue check.
			refresh();
		}
	}

    /**
     * 在运动、睡眠完成后需要加载图表
     */
    private void startGetingThread(boolean uploadSucess, ArrayList<String> mFiles, boolean mShowLocalFirst) {
    	// Adds a request with the given upload result and files, and starts loading only when it
    	// is the only entry, meaning nothing is running.
    	LogUtils.logDebug("startGetingThread invoked");
    	try{
        	HomeQueue homeQueue = new HomeQueue();
        	homeQueue.setUploadSuccess(uploadSucess);
        	homeQueue.setmListLocalFiles(mFiles);
        	homeQueue.setShowLocalFirst(false);
        	queue.add(homeQueue);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	LogUtils.logDebug("queue.size:" + queue.size());
    	if(queue != null && queue.size() == 1)
    		startThread();
    }
    
    private void startGetingThread() {
    	// Adds a request marked as already showing local data and starts loading when it is the
    	// only entry. Otherwise it waits: refresh() removes the served head and JUDJE_QUEUE_SIZE
    	// keeps only the newest.
    	LogUtils.logDebug("startGetingThread invoked");
    	try{
        	HomeQueue homeQueue = new HomeQueue();
        	homeQueue.setUploadSuccess(true);
        	homeQueue.setmListLocalFiles(new ArrayList<String>());
        	homeQueue.setShowLocalFirst(true);
        	queue.add(homeQueue);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	LogUtils.logDebug("queue.size:" + queue.size());
    	if(queue != null && queue.size() == 1){
    		if(queue != null && queue.size() != 0)
    			for(int i = 0; i < queue.size() - 1; i++)
    				queue.remove();
    		startThread();
    	}
    }
    
    private void startThread() {
    	// get sport & sleep data in background thread
    	Message msg = Message.obtain();
    	// Shows the loading placeholders before the loaders start.
    	msg.what = SHOW_PROGRESS_DIALOG;
    	msg.obj = resources
    			.getString(R.string.loading_data_progress_text);
    	mHandler.sendMessage(msg);
    	// The requested day is fixed now, so the loaders created here use this time even if the
    	// user changes day meanwhile.
    	long getTime = currentTime;
    	// Heart rate runs as its own task outside ControlThread and redraws when done.
    	if (mShowHeartRate) {
    		GetHeartRate(getTime); // 获取心率数据
    	}
    	// Lap data is fetched and stored in the background; nothing here redraws from it.
    	getTableLapDataFromServer(getTime); // 获取圈数
    	// Marked as running until refresh(), so refresh_ui requests wait in the queue.
    	mIsRunningThread = true;
    	GetSportSleepDataThread getSportSleepDataThread = new GetSportSleepDataThread(
    			getTime);
    	GetMeasureThread getMeasureThread = new GetMeasureThread(getTime);
    	GetOneTrendThread getOneTrendThread = new GetOneTrendThread();
    	GetTwoTrendThread getTwoTrendThread = new GetTwoTrendThread();

    	ControlThread controlThread = new ControlThread();
    	controlThread.addJoin(getSportSleepDataThread);
    	controlThread.addJoin(getMeasureThread);
    	controlThread.addJoin(getOneTrendThread);
    	controlThread.addJoin(getTwoTrendThread);
    	controlThread.start();
    }

	/**
	 * Thread form of GetMeasure for ControlThread: the same online and offline choice and local
	 * fallback, but no refresh(), which ControlThread calls after all four threads.
	 */
	private class GetMeasureThread extends Thread {

		private long getTime;

		GetMeasureThread(long getTime) {
			this.getTime = getTime;
		}

		@Override
		public void run() {
			super.run();
			isGetingMeasureData = true;
			LogUtils.logDebug("getmeasurethread start");
			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
					getLocalBmi(getTime);
				} else {
					getLocalBmi1(getTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					getLocalBmi1(getTime);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				LogUtils.logDebug("LMO", "体况数据thread结束");
			}
		}
	}
    
    /**
     * Loads the friend rank text; REFRESH_FRIEND_RANK shows or hides the strip.
     */
    private class GetFriendRankThread extends Thread {
    	@Override
    	public void run() {
    		super.run();
    		try {
    			if(Utils.getNetWorkStatus(HomeActivityNew.this)) {
    				GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
    				msgPost.setUid(User.getInstance().getUid());
    		  		
    				FriendRankReturn msgReturn = PYHHttpServerUtils.getFriendRankReturn(msgPost);
    				if ("true".equals(msgReturn
    						.getStatus())) { // 跟朋友的排名
    					mFriendRank = msgReturn.getFriendRank();
    				} 
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    		} finally {
    			// Sent from finally, so the handler gets REFRESH_FRIEND_RANK even when offline or
    			// when the request throws; mFriendRank then keeps its previous value.
    			mHandler.sendEmptyMessage(REFRESH_FRIEND_RANK);
    		}
    	}
    }


	private void judgeHomePager(){
		// Reads the page mask, default 39. Bit values: 1 sport, 2 sleep, 4 health, 8 single trend,
		// 16 complex trend, 32 heart rate. 39 = 32 + 4 + 2 + 1 shows heart rate, health, sleep and
		// sport.
		int mViewSettings = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_DATE_SETTING, 39);
		
		// check can show data
		if((mViewSettings & 0x20) > 0){
			mShowHeartRate = true;
		}else{
			mShowHeartRate = false;
		}
		
		// Each remainder-and-divide test reads one bit: (mask % 32) / 16 is the 16 bit.
		if((mViewSettings%32)/16 != 0){
			mShowComplexTrend = true;
		}else{
			mShowComplexTrend = false;
		}
		
		if((mViewSettings%16)/8 != 0){
			mShowSingleTrend = true;
		}else{
			mShowSingleTrend = false;
		}
		
		if((mViewSettings%8)/4 != 0){
			mShowHealth = true;
		}else{
			mShowHealth = false;
		}
		
		if((mViewSettings%4)/2 != 0){
			mShowSleep = true;
		}else{
			mShowSleep = false;
		}
		
		if((mViewSettings%2) != 0){
			mShowSport = true;
		}else{
			mShowSport = false;
		}
		// The trend page positions count the pages before them in display order: with mask 31,
		// sport, sleep and health come first, so the single trend is at 3 and the complex trend at
		// 4. A hidden trend page has position -1.
		if(mShowComplexTrend){
			int num1 = 0;
			if(mShowSport) num1++;
			if(mShowSleep) num1++;
			if(mShowHealth) num1++;
			if(mShowSingleTrend) num1++;
			view_complex_position = num1;
		}else{
			view_complex_position = -1;
		}
		
		if(mShowSingleTrend){
			int num1 = 0;
			if(mShowSport) num1++;
			if(mShowSleep) num1++;
			if(mShowHealth) num1++;
			view_single_position = num1;
		}else {
			view_single_position = -1;
		}
		
		
	}
	
    /**
     * Called by the parent activity, which receives the results because the pages start their
     * screens through getParent().startActivityForResult.
     */
    public void handleActivityForResult(int requestCode, int resultCode,
            Intent data) {
        LogUtils.logDebug("homeactivity requestCode="+requestCode+" resultCode="+resultCode);
    	// Any OK result from the trend or data settings screens re-reads the mask, forces a whole
    	// redraw with placeholders on all pages, and queues a load.
    	if ((requestCode == REQUEST_SINGLE_TREND || requestCode == REQUEST_COMPLEX_TREND || requestCode == REQUEST_DATA_SETTINGS)
                && resultCode == RESULT_OK) {
        	if(requestCode == REQUEST_SINGLE_TREND)
        		mRequestCode = REQUEST_SINGLE_TREND;
        	else if(requestCode == REQUEST_COMPLEX_TREND){
        		mRequestCode = REQUEST_COMPLEX_TREND;
        	}
        	// Stops the next resume from skipping its label rewrite.
        	needRefreshViewOnResume  = false;
        	isWholeRefresh = true;
        	isDataSetting = true;
    		judgeHomePager();
    		startGetingThread();
        }
    }

	private void setAvatar() {
		try {
			String avatar = User.getInstance().getAvatar();
			// The raw value is kept for the comparison in onResume, before any prefix is added.
			mHomeAvatar = User.getInstance().getAvatar();
			LogUtils.logDebug("********avatar=" + avatar);
			if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {

				// Same URL building as the avatar receiver: add "download" when missing, then the
				// base URL and "api/" for relative paths.
				if (!avatar.contains("download")) {
					avatar = "download" + avatar;
				}
				if (!Utils.isAbsoluteUrlPath(avatar)) {
					avatar = HttpConfig.BASE_URL + "api/" + avatar;
				}

				ImageLoader.getInstance().displayImage(avatar, mAvatarImage,
						ImageLoadOptions.getOptionsAvatar(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String url, View arg1,
									FailReason arg2) {
								try {
									if (url != null && !url.equals("")) {
										File cacheFile = ImageLoader
												.getInstance().getDiskCache()
												.get(url);
										if (cacheFile != null)
											cacheFile.delete();
									}
								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {

							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});

				
			} else {
				mAvatarImage.setImageResource(R.drawable.community_unkown_image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /****
	 * 显示上传同步提示
	 ****/
	private void showSyncWarningDialog() {

		Log.e(TAG, "showSyncWarningDialog");
		
		// The warning's confirm action sends the user to the home screen, kills this process and
		// finishes the activity; cancel does nothing.
		Utils.showComplexChoiceDialog(getApplicationContext(), resources
				.getString(R.string.aboutus_battery_low_warning_title),
				resources.getString(R.string.aboutus_sync_cannt_finish),
				resources.getString(R.string.aboutus_froce_finish),resources
				.getString(R.string.dialog_cancle),new MyDialogClickInterface(){
		@Override
		public void onClick() {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}}
		,null);
		
	}
	
	/**返回同步进度dialog*/
	public Dialog getProgressDialog(String mMessage) {
		// Full-size loading dialog with the given text that the back key cannot close.
		View v = LayoutInflater.from(this).inflate(
				R.layout.home_sync_dialog, null);

		TextView mSyncTextView = (TextView) v.findViewById(R.id.sync_tips);
		mSyncTextView.setText(mMessage);
		Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(-1, -1));
		
		
		return loadingDialog;
	}

	/**
	 * Stores a GPS fix scaled by one million into lat and lng and starts an upload unless one has
	 * succeeded; a null location is only logged.
	 */
	private void updateWithNewLocation(Location location) {
		try {
			if (location != null) {
				LogUtils.logDebug("*******location not null");
				// Scaling and truncation: a latitude of 22.5431234 becomes 22543123.
				lat = (long) (location.getLatitude() * 1e6);
				lng = (long) (location.getLongitude() * 1e6);
				float speed = location.getSpeed();  
				float accuracy = location.getAccuracy();
				double height = location.getAltitude();
				float angle = location.getBearing();
				long time = location.getTime();
				String latLongString = "纬度:" + lat + "\n经度:" + lng;
				LogUtils.logDebug("*******location info=" + latLongString);
				
				if(!isUploadLocationSuccess){
					new UploadLocationThread().start();
				}
				
			} else {
				LogUtils.logDebug("*******location is null");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True hides the pending-upload icon and false shows it.
	 */
	private void isHideUploadStateIcon(boolean isHide){
		
		if(isHide){
			syncHasData.setVisibility(View.GONE);
			System.out.println("isHideUploadStateIcon 隐藏");
		}else{
			syncHasData.setVisibility(View.VISIBLE);
			System.out.println("isHideUploadStateIcon 可见");
		}
	}

	/**
	 * Copies the app's database file to a copy in the app's private databases directory. The
	 * result is only logged; callers get no success or failure back.
	 */
	public static void saveDataBase(){
		String dbpath = "/data/data/com.mobile.chilinehealth/databases/chilinehealth.db";
		
		// The copy goes next to the original in the app's databases directory under a "_copy"
		// name.
		boolean success = copyFile(dbpath,"/data/data/com.mobile.chilinehealth/databases/chilinehealth_copy.db");
		Log.e("Strong", "dbpath"+dbpath+"  是否成功"+success);
	}

	/**
	 * Copies a file in 1 KB chunks. Returns true after the whole copy, and false when either file
	 * cannot be opened or a read or write fails.
	 */
	public static boolean copyFile(String oldPathName, String newPathName) {  
        try {   
            File oldFile = new File(oldPathName);  
            File newFile = new File(newPathName);  

            InputStream in = new FileInputStream(oldFile);  
            OutputStream out = new FileOutputStream(newFile);  
            
            //Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;  
   
        } catch (FileNotFoundException ex) {  

            return false;  
        } catch (IOException e) {   
            return false;  
        }   
    } 

	/**
	 * sync data by one press
	 */
	private void syncByOnePress(int which) {

		// One-press sync for device 0 (ring) or 101 (balance); Bluetooth LE is required for both,
		// and other values do nothing.
		final PackageManager packageManager = this.getPackageManager();
		if (!packageManager
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported,
					Toast.LENGTH_SHORT).show();
		} else {
			switch (which) {
			case 0:
				// sync  ring
				Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
				Bundle mBundle = new Bundle();
				mBundle.putInt("command", 0);
				mBundle.putInt("dev_type", 0);
				syncIntent.putExtras(mBundle);
				sendBroadcast(syncIntent);

				scanProgress.setVisibility(View.VISIBLE);
				mSyncImage.setVisibility(View.GONE);
				//存储当前按下同步按钮的时间
				time_editor.putLong("Ring1times"+User.getInstance().getUid(), System.currentTimeMillis());
				time_editor.putLong("Ring2times"+User.getInstance().getUid(), System.currentTimeMillis());
				time_editor.putLong("commontime"+User.getInstance().getUid(), System.currentTimeMillis());
				time_editor.commit();
				LogUtils.logDebug("LMO","存储主页手环同步时间："+sp.getLong("commontime"+User.getInstance().getUid(), 0));
				break;
			case 101:
				// Without a balance device the type defaults to 101, BS02.
				int type = User.getInstance().getBalanceDevice() == null ? 101
						: User.getInstance().getBalanceDevice().getType();
				// Here BS01 (type 100) is started with command 0 and device type 100, and BS02
				// with command 1000 and device type 101.
				if (type == 100) {
					Intent syncBSIntent = new Intent(
							SyncManager.ACTION_SYNC_ALL);
					Bundle bundle = new Bundle();
					bundle.putInt("command", 0);
					bundle.putInt("dev_type", 100);
					syncBSIntent.putExtras(bundle);
					sendBroadcast(syncBSIntent);

					scanProgress.setVisibility(View.VISIBLE);
					mSyncImage.setVisibility(View.GONE);
					//存储当前按下同步按钮的时间
					time_editor.putLong("BS1times"+User.getInstance().getUid(), System.currentTimeMillis());
					time_editor.putLong("commontimeHealth"+User.getInstance().getUid(), System.currentTimeMillis());
					time_editor.commit();
					LogUtils.logDebug("LMO","存储主页体脂称同步时间："+sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0));
				} else if (type == 101) {
					Intent syncBSIntent = new Intent(
							SyncManager.ACTION_SYNC_ALL);
					Bundle bundle = new Bundle();
					bundle.putInt("command", 1000);
					bundle.putInt("dev_type", 101);
					syncBSIntent.putExtras(bundle);
					sendBroadcast(syncBSIntent);

					scanProgress.setVisibility(View.VISIBLE);
					mSyncImage.setVisibility(View.GONE);
					//存储当前按下同步按钮的时间
					time_editor.putLong("BS2times", System.currentTimeMillis());
					time_editor.putLong("commontimeHealth"+User.getInstance().getUid(), System.currentTimeMillis());
					time_editor.commit();
					LogUtils.logDebug("LMO","存储主页体脂称bs02同步时间BS2times："+sp.getLong("BS2times"+User.getInstance().getUid(), 0));
					LogUtils.logDebug("LMO","存储主页体脂称同步时间："+sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0));
				}
				break;
			}
		}
	}

	/**
	 * True when the current hour passes any of the checks for 7–8, 12–13 or 20–21, as
	 * Utils.isInValueRange decides.
	 */
	private boolean isCorrectTime(){
		long timeMills = System.currentTimeMillis();
		
		int currentHour = Utils.getTimeHour(timeMills);
		boolean isCorrectTime = false;
		if(Utils.isInValueRange(currentHour, 7, 8) || Utils.isInValueRange(currentHour, 12, 13) ||
				Utils.isInValueRange(currentHour, 20, 21)){
			isCorrectTime = true;
		}else{
			isCorrectTime = false;
		}
		return isCorrectTime;
	}

	/**
	 * show the dialog asking the user to rate the app
	 */
	private void showEvaluateDialog(){
		// Rating request dialog sized to 85% of the screen width and 30% of its height; it cannot
		// be cancelled, so one of its two buttons must close it.
		mEvaluateRequestDialog = new Dialog(this, R.style.ProfileDialog);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View view = mLayoutInflater.inflate(R.layout.evaluate_request_dialog_layout, null);
		Display display = this.getWindowManager().getDefaultDisplay();
		mEvaluateRequestDialog.setContentView(view);
		
		TextView tv_nagetive = (TextView)view.findViewById(R.id.bn_evaluate_negative);
		TextView tv_positive = (TextView)view.findViewById(R.id.bn_evaluate_positive);
		
		tv_nagetive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Declining stores now as the last decline time the first time, or when the
				// re-show check already passes; the in-memory time is always updated.
				if(MyApplication.lastTime == 0){
					preferencesSettings.setPreferenceValue(User.getInstance().getUid()+"lastTime", System.currentTimeMillis());
				}else{
					if(evaluateDialogShowAgain(MyApplication.lastTime)){
						preferencesSettings.setPreferenceValue(User.getInstance().getUid()+"lastTime", System.currentTimeMillis());
					}
				}
				MyApplication.lastTime = System.currentTimeMillis();
				mEvaluateRequestDialog.dismiss();
				isShowEvaluateDialog = false;
			}
		});
		
		tv_positive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				// Accepting needs a network; the rating screen is started for result so
				// onActivityResult can show the thanks dialog.
				if(!Utils.isNetWorkConnect(HomeActivityNew.this)){
					String e_msg = resources.getString(R.string.fail_by_network);
					Utils.showToast(HomeActivityNew.this, e_msg);
				}else{
					Intent intent = new Intent(HomeActivityNew.this, EvaluateAppActivity.class); 
                    startActivityForResult(intent, REQUEST_EVALUATE);
                    mEvaluateRequestDialog.dismiss();
					isShowEvaluateDialog = false;
				}
				}catch(Exception e){
					
				}
			}
		});
		mEvaluateRequestDialog.setCancelable(false);
		mEvaluateRequestDialog.show();
		LayoutParams params = mEvaluateRequestDialog.getWindow().getAttributes();
		params.height = (int) (display.getHeight() * .30);
		params.width = (int) (display.getWidth() * .85);
		mEvaluateRequestDialog.getWindow().setAttributes(params);
		
	}

	/*
	 * show the thanks dialog offering share, feedback or next time
	 */
	private void showEvaluateThanksDialog(){
		// Thanks dialog after rating, with three choices: share sets isShare to "1", feedback "0",
		// next time "2". Each choice uploads the rating with that value.
		mEvaluateThanksDialog = new Dialog(this, R.style.ProfileDialog);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View view = mLayoutInflater.inflate(R.layout.evaluate_thanks_layout, null);
		Display display = this.getWindowManager().getDefaultDisplay();
		mEvaluateThanksDialog.setContentView(view);
		
		TextView tv_share = (TextView)view.findViewById(R.id.tv_evaluate_share);
		TextView tv_feedback = (TextView)view.findViewById(R.id.tv_evaluate_feedback);
		TextView tv_nexttime = (TextView)view.findViewById(R.id.tv_evaluate_next_time);
		
		tv_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isNetWorkConnect(HomeActivityNew.this)){
					String message = resources.getString(R.string.network_warning);
					Utils.showOwerToast(HomeActivityNew.this, message);
				}else{
					// Sharing needs a network; without one the dialog stays open.
					isShare = "1";
					Intent wintent = new Intent();
					wintent.setClass(HomeActivityNew.this, WXEntryActivity.class);
					wintent.putExtra("value", "");
					wintent.putExtra("type", 2);
					startActivity(wintent);
					LogUtils.logDebug("BI", "***069一鍵分享***");
					new BiRecord(HomeActivityNew.this).addContact(
							"02", "069", null);
					mEvaluateThanksDialog.dismiss();
					new UploadRatingThread().start();
				}
			}
		});
		
		tv_feedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShare = "0";
				Intent intent = new Intent(HomeActivityNew.this, FeedbackActivity.class);
				startActivity(intent);	
				mEvaluateThanksDialog.dismiss();
				new UploadRatingThread().start();
			}
		});
		
		tv_nexttime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShare = "2";
				mEvaluateThanksDialog.dismiss();
				new UploadRatingThread().start();
			}
		});
		
		mEvaluateThanksDialog.setCancelable(false);
		mEvaluateThanksDialog.show();
		LayoutParams params = mEvaluateThanksDialog.getWindow().getAttributes();
		params.height = (int) (display.getHeight() * .30);
		params.width = (int) (display.getWidth() * .85);
		mEvaluateThanksDialog.getWindow().setAttributes(params);
		
	}

	/**
	 * True when the given time is at least four days in the past by Utils.getDateGap: a decline
	 * five days ago gives -5, so the prompt may show again.
	 */
	private boolean evaluateDialogShowAgain(long mills){
		int dayGap = Utils.getDateGap(mills);
		LogUtils.logDebug("$$$$$%%%%%%%  dayGap:  " + dayGap);
		if(dayGap <= -4){
			return true;
		}
		return false;
	}

	/**
	 * do lite sync
	 */
	public void doLiteSync() {

		// Saves the pending minute record and runs a full lite sync of step data in the
		// background. Live step redraws are turned off first, and a failure broadcasts
		// ACITON_UPLOAD_FAIL to the step screen.
		new SingleTask() {

			@Override
			public void onRun() {
				MyApplication.isRefrshData = false; 
				try { 
                   if(mService != null && !mService.mSaving) {
                       mService.saveSportRecordMin();
                   }
					
                    SyncLite mSyncLite = new SyncLite(HomeActivityNew.this);
					mSyncLite.doSync();

				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL)); 
				}
			}

		}.execute("pack_data");
		// Posted from the calling thread right away, so DISMISS_PROGRESS_BAR arrives about 2 s
		// later whether or not the sync has finished.
		mHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS_BAR, 2000);
		
	}

	/**
	 * Same as doLiteSync but calls SyncLite.doLocalSync and posts no progress bar message.
	 */
	public void doLocalLiteSync() {

		new SingleTask() {

			@Override
			public void onRun() {
				MyApplication.isRefrshData = false; 
				try { 
                   if(mService != null && !mService.mSaving) {
                       mService.saveSportRecordMin();
                   }
					
                    SyncLite mSyncLite = new SyncLite(HomeActivityNew.this);
                    mSyncLite.doLocalSync();
				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL)); 
				}
			}

		}.execute("pack_data");
		
	}

	/**
	 * Same again with SyncLite.doLocalSyncNoRefrsh; used before switching days.
	 */
	public void doLocalLiteSyncNoRefrsh() {

		new SingleTask() {

			@Override
			public void onRun() {
				MyApplication.isRefrshData = false; 
				try { 
                   if(mService != null && !mService.mSaving) {
                       mService.saveSportRecordMin();
                   }
					
                    SyncLite mSyncLite = new SyncLite(HomeActivityNew.this);
					mSyncLite.doLocalSyncNoRefrsh();

				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL)); 
				}
			}

		}.execute("pack_data");
		
	}

	/**
	 * Scroll callbacks of the home pager are not needed; page selection is handled in
	 * onPageSelected.
	 */
	public void onPageScrollStateChanged(int arg0) {
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	private void showIntoTraceDialog() {
		String title = getString(R.string.gps_not_enable_title);
		String msgString = getString(R.string.cannot_into_step);
		String sure = getString(R.string.dialog_confirm_text);

		Utils.showSingleChoiceDialog(
				this, 
				title, 
				msgString, 
				sure);
	}

	
	/**
	 * Reads the secure setting listing enabled notification listeners as colon-separated component
	 * names and returns true when any belongs to this package.
	 */
	public static boolean isEnabledNotification(Context context) {
		String pkgName = context.getPackageName();
		final String flat = Secure.getString(context.getContentResolver(),
				"enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Asks the user to enable notification access; confirming opens the system notification
	 * listener settings.
	 */
	public static void showConfirmNotificationDialog(final Context context) {
		String title = context.getString(R.string.message_push_notify_permission_title);
		String content = context.getString(R.string.message_push_notify_permission_content);
		String sure = context.getString(R.string.dialog_ok); 
		String cancel = context.getString(R.string.dialog_cancle);
		Utils.showComplexChoiceDialog(
				context, 
				title, 
				content, 
				sure,
				cancel,
				new MyDialogClickInterface() {
					@Override
					public void onClick() {
						context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
					}
				},
				null);
	}
	
	/**
	 * Removes both location listeners; the null checks let it run before enableLocation has set
	 * the manager, and calling it twice is harmless.
	 */
	private void disableLocationListener(){
		try{
			LogUtils.logDebug("*****disable location listener-->location manager is " +
					"null ? " + (locationManager == null) + ", net work location listener is null ? " +
					(netWorkLocationListener == null) + ", gps location listener is null ? " +
					(gpsLocationListener == null));
			if(netWorkLocationListener != null && locationManager != null){
				locationManager.removeUpdates(netWorkLocationListener);
			}
			if(gpsLocationListener != null && locationManager != null){
				locationManager.removeUpdates(gpsLocationListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void enableLocation(){
		// Location setup runs on a new thread that calls Looper.prepare, since
		// requestLocationUpdates without an explicit looper needs one on the calling thread.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					Looper.prepare();
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					
					try{
						// The last network fix is used at once when present, and also fills
						// latForBs02 with the latitude truncated to whole degrees, 31.7 becoming
						// 31.
						Location lastFixLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if(lastFixLocation != null){
							latNetwork = (long)(1e6 * lastFixLocation.getLatitude());
			                lngNetWork = (long)(1e6 * lastFixLocation.getLongitude()); 
			                MyApplication.latForBs02 = (int) lastFixLocation.getLatitude();
			                Log.e(TAG,"mira****latForBs02=="+MyApplication.latForBs02);
			                LogUtils.logDebug("*****network provider location");
			                if(isUploadLocationSuccess == false){
								new UploadLocationThread().start();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// Register the listener with the Location Manager to receive location updates
					try{
						// Network updates are requested every 2000 ms with no minimum distance;
						// the first fix removes both listeners.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000L, 0, netWorkLocationListener);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					mProviderName = LocationManager.GPS_PROVIDER;
					// The last GPS fix is applied straight away, and GPS updates are then
					// requested with the same interval.
					location = locationManager.getLastKnownLocation(mProviderName);
					updateWithNewLocation(location);
				    
				    locationManager.requestLocationUpdates(mProviderName, 2000L, 0, gpsLocationListener);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}}).start(); 
	}
    
    /**
     * Thread form of the heart rate load: server fetch, de-duplicate and save when online, then
     * the local rows for the day, newest first, into mHeartData; no redraw is posted here.
     */
    private class GetHeartRateThread extends Thread {
        private long getTime;

        GetHeartRateThread(long getTime) {
            this.getTime = getTime;
        }

        @Override
        public void run() {
            super.run();
            isGettingHeartRateData = true;
            try {
                if (Utils.isNetWorkConnect(HomeActivityNew.this)) {
                	HeartRate.HeartRateData heartRateData = HeartRateBusiness
                			.getHeartRateDataFromServer(getTime, 0);
                	if (heartRateData != null
                			&& heartRateData.getDataList() != null
                			&& heartRateData.getDataList().size() > 0) {
                		HeartRateBusiness.duplicateDemove(
                				HomeActivityNew.this,
                				heartRateData.getDataList());
                		HeartRateBusiness.saveHeartRateToDB(HomeActivityNew.this,
                				heartRateData.getDataList());
                	}
                }
                
                long startTime = DateUtil.getDayMinTime(getTime);
				long endTime = DateUtil.getDayMaxTime(getTime);
				
				List<HeartRate.HeartRateItem> dataList = HeartRateBusiness
						.getHeartRateDataFromDB(HomeActivityNew.this, startTime, endTime);
				
				List<HeartData> mHeartDataList = HeartRateBusiness.convertHeartDatas(dataList,
						Utils.getUserAge(HomeActivityNew.this));
				if (mHeartDataList != null && mHeartDataList.size() > 0) {
					Collections.reverse(mHeartDataList);
				}
				
				if (mHeartDataList != null && mHeartDataList.size() > 0) {
					mHeartData = mHeartDataList.get(0);
				} else {
					mHeartData = null;
				}
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
            	LogUtils.logDebug("LMO", "心率数据thread结束");
            }
        }
    }

	@Override
	public void onPageSelected(int position) {
		// Saved so a whole refresh after a trend screen can return to this page.
		mCurPageItemTrend = position;

		for (int i = 0; i < mDots.length; i++) {
			if (i == position) {
				mDots[i].setImageResource(R.drawable.dot_black);
			} else {
				mDots[i].setImageResource(R.drawable.dot_gray);
			}
		}

		// Trend pages switch the title to the week label and lock day navigation.
		handleChartTitle(position);
		
		// The heart rate views are rebuilt from mHeartData on every page change, with the seek bar
		// shown only when the chart can move.
		if(mShowHeartRate) {
			if(mHeartData != null) {
	    		heartRateView.setHeartData(mHeartData);
	    		tvAverageHeartRate.setText(mHeartData.getAverageHeart());
	        	tvMaxHeartRate.setText(mHeartData.getMaxHeart());
	        	tvMinHeartRate.setText(mHeartData.getMinHeart());
	    		
	    		if(heartRateView.canMoved()) {
	    			mHeartBar.setVisibility(View.VISIBLE);
	    			mHeartBar.setProgress(0);
	    			mHeartBar
	    					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	    						@Override
	    						public void onStopTrackingTouch(SeekBar seekBar) {
	    						}

	    						@Override
	    						public void onStartTrackingTouch(SeekBar seekBar) {
	    						}

	    						@Override
	    						public void onProgressChanged(SeekBar seekBar, int progress,
	    								boolean fromUser) {
	    							heartRateView.setProgress(progress, 30);
	    						}
	    					});
	    		} else {
	    			mHeartBar.setVisibility(View.GONE);
	    		}
	    	} else {
	    		heartRateView.setHeartData(null);
	    		mHeartBar.setVisibility(View.GONE);
	    		
	    		tvAverageHeartRate.setText("0");
				tvMaxHeartRate.setText("0");
				tvMinHeartRate.setText("0");
	    	}
		}
	}

	/**
	 * 左上角显示的字符串
	 * 
	 * @param position
	 */
	private void handleChartTitle(int position) {
		// On the complex or single trend page, both arrows hide, the calendar label shows the week
		// comparison or trend title and stops responding to taps, and flag keeps that text. Other
		// pages get the date label, the previous-day arrow, and the next-day arrow unless today is
		// shown.
		if (position == view_complex_position || position == view_single_position) {
			mButtonPreDay.setVisibility(View.INVISIBLE);
			mButtonNextDay.setVisibility(View.INVISIBLE);
			if (position == view_complex_position) {

				flag = getString(R.string.lastest_week_compare);
				mButtonShowCalendarDialog
						.setText(getString(R.string.lastest_week_compare));
			} else {
				flag = getString(R.string.lastest_week_trend);
				mButtonShowCalendarDialog
						.setText(getString(R.string.lastest_week_trend));
			}
			mButtonShowCalendarDialog.setClickable(false);
		} else {
			flag = null;
			mButtonPreDay.setVisibility(View.VISIBLE);
			if (Utils.getDateGap(currentTime) == 0) {
				mButtonNextDay.setVisibility(View.INVISIBLE);
			} else {
				mButtonNextDay.setVisibility(View.VISIBLE);
			}
			mButtonShowCalendarDialog.setText(Utils
					.getDateFormat3(currentTime));
			mButtonShowCalendarDialog.setClickable(true);
		}
	}
	
	public void registerHomeObserver(HomeObserver observer) {
		mObserver = observer;
	}

    /**
     * Sets the reference date and the format the calendar click needs.
     */
    private void initCallBack() {
    	date1 = new Date();
        df = (DateFormat) new SimpleDateFormat("yyyyMMddHHmmss");
    }

    /**
     * Fetches the day's lap data from the server, drops rows already stored and saves the rest;
     * nothing on screen changes.
     */
    private void getTableLapDataFromServer(final long dateTime) {
    	new Task() {

    		private TableLap.TableLapData tableLapData;

			@Override
			public void onRun() {
				tableLapData = TableLapBusiness.getTableLapDataFromServer(dateTime);
				
				if(tableLapData != null) {
					LogUtils.logDebug("CDH", "tableData不为空");
					if(tableLapData.getDataList() != null &&
							tableLapData.getDataList().size() > 0) {
						TableLapBusiness.duplicateDemove(HomeActivityNew.this, tableLapData.getDataList());
						TableLapBusiness.saveTableLapToDB(HomeActivityNew.this, tableLapData.getDataList());
					}
				}
			}
    	}.execute();
    }

	/**
	 * 显示添加微信的对话框
	 */
	private void iniateProfileDialog() {
		// WeChat follow dialog at 60% of the screen height and 80% of its width. Cancel closes it,
		// and add checks visitor state, network and WeChat installation before requesting a QR
		// code.
		RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.home_wechat_diolog, null);
		Button btnCancle = (Button) mLayout.findViewById(R.id.cancle_wechat_btn);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeChatDialog.dismiss();
			}
		});
		Button btnAddWeChat = (Button) mLayout.findViewById(R.id.add_wechat_btn);
		btnAddWeChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeChatDialog.dismiss();
				if (Utils.isVisitor(getParent())) {
					Utils.showLoginDialogToVisitor(getParent());
				} else if (!Utils.isNetWorkConnect(HomeActivityNew.this)) {
					Utils.showToast(HomeActivityNew.this, getString(R.string.fail_by_network));
				} else if (!wxapi.isWXAppInstalled()) {
					Utils.showToast(HomeActivityNew.this, getString(R.string.wechat_uninstall_login));
				} else {
					new GetWeCharQRCodeThread().start();
				}
			}
		});
		mWeChatDialog.setCanceledOnTouchOutside(false);
		mWeChatDialog.setCancelable(false);
		mWeChatDialog.setContentView(mLayout);
		// Any key closes the dialog; returning false still lets the key event continue.
		mWeChatDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				mWeChatDialog.dismiss();
				return false;
			}
		});
		if (!mWeChatDialog.isShowing()) {
			mWeChatDialog.show();
		}
		// 对话框占屏幕高的60%、宽的80%
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = mWeChatDialog.getWindow().getAttributes();
		p.height = (int) (d.getHeight() * 0.6);
		p.width = (int) (d.getWidth() * 0.8);
		mWeChatDialog.getWindow().setAttributes(p);
	}
    
	/**
	 * Turns sync lifecycle broadcasts into the header state: start shows scanning, device found or
	 * re-update shows connecting, connected shows progress, and stop, end, refusal and errors hide
	 * it. BS02 public-mode broadcasts set the matching texts, and the sync service's end uploads
	 * heart rate and lap data.
	 */
	class BLESTateReceiver  extends  BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("set_current_sync_item")){
				// Marks the running sync as being for the device the set_current_sync_item
				// broadcast refers to.
				syncCurrentItem = 100;
				
			}else if(intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)|| intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_BLE_OR_OTG_NOT_SUPPORT");
				currentOption = 0;
				hideSyncProgress();
								
			}else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_START)){
				LogUtils.logDebug("goalreceiver receive SyncBackground.ACTION_SYNC_START");
				
				if(currentOption != 2){
				}
				showScanProgress();
				
			}else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_END)){
				
			    LogUtils.logDebug("goalreceiver receive SyncBackground.ACTION_SYNC_END");
				// The end broadcast's extras carry the command that ran and a boolean result.
				Bundle mBundle = intent.getExtras();
				
				// The header is restored for every command except 23.
				if (mBundle.getInt("command") != 23) {
					hideSyncProgress();
				}
		       
				boolean setResult = mBundle.getBoolean("result");
		        progress = 0;
				syncProgress.setImageLevel(progress);
				syncProgressText.setText(progress + "");
		       
				try {
					// The background sync service is unbound once its sync ends, so the next sync
					// binds it again.
					if (null != mSyncBackgroundService) {
						getApplicationContext().unbindService(
								bgSyncServiceConnection);
						mSyncBackgroundService = null;

					}

					// A successful sync asks for the rating prompt three seconds later;
					// currentOption is reset in both outcomes.
					if(setResult) {
						switch (currentOption) {
						default:
							currentOption = 0;
							mHandler.sendEmptyMessageDelayed(SHOW_EVALUATE_DIALOG, 3000);

							break;
						}

					} else {
						currentOption = 0;
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			
			else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)){
				Bundle mBundle = intent.getExtras();
				// Progress arrives as an int under "VALUE" and becomes the image level and the
				// label.
				int prgress = mBundle.getInt("VALUE");
				LogUtils.logDebug("goalreceiver receive SyncBackground.ACTION_SYNC_PROGRESS prgress:"+prgress);
				progress = prgress;
				syncProgress.setImageLevel(progress);
				syncProgressText.setText(progress + "");
				Log.e(TAG, "progress = " + prgress);
				
			}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND) ||intent.getAction().equals(SyncManager.ACTION_BLE_REUPDATE)){
				LogUtils.logDebug("goalreceiver receive action:"+intent.getAction());
				
				showConnectProgress();
				
			}else if(intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)){
				
				LogUtils.logDebug("goalreceiver receive SyncBackground.ACTION_DEVICE_CONNECTED");
				showSyncProgress();
				
			}else if(intent.getAction().equals(SyncManager.ACTION_START_SCAN_DEVICE)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_START_SCAN_DEVICE");
				
			}else if(intent.getAction().equals(SyncManager.ACTION_STOP_SCAN_DEVICE)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_STOP_SCAN_DEVICE");
				
				hideSyncProgress();

			}else if(intent.getAction().equals(SyncManager.ACTION_USER_REFUSE_ENABLE_BT)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_USER_REFUSE_ENABLE_BT");
				currentOption = 0;
				hideSyncProgress();
				
			}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_DEVICE_NOT_PAIRED");
				hideSyncProgress();
			}
			//BS02
			else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_START_PUBLIC_MODE_SUCCESS)) {
				// Only in command 1035 does the public-mode start show the set-current-user text
				// with the user's nickname in place of "X".
				if(MyApplication.runningCommand == 1035) {
					isHideUploadStateIcon(true);
					
					UserInformation info = new UserInformation(HomeActivityNew.this);
					info.getInfo();
					String title = getString(R.string.sync_waiting_msg_set_current_user).replace("X", info.item.mNickname);										
					syncProgress.setVisibility(View.GONE);
					syncProgressText.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
					mTextViewSyncWaitingMsg.setText(title);
				}
			} else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_SUCCESS)) {
				UserInformation info = new UserInformation(HomeActivityNew.this);
				info.getInfo();
				String title = getString(R.string.sync_waiting_msg_set_current_user).replace("X", info.item.mNickname);	
				info.close();
				syncProgress.setVisibility(View.GONE);
				syncProgressText.setVisibility(View.GONE);
				connectProgress.setVisibility(View.VISIBLE);
				mTextViewSyncWaitingMsg.setText(title);
			} else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA)) {
				// Reading data in public mode switches from the connecting spinner to the progress
				// view.
				int resId = R.string.sync_message_syncing;
				syncProgress.setVisibility(View.VISIBLE);
				syncProgressText.setVisibility(View.VISIBLE);
				connectProgress.setVisibility(View.GONE);
				mTextViewSyncWaitingMsg.setText(resId);
			}
			
			// 同步结束后上传心率和码表计圈数据
			else if(intent.getAction().equals(SyncService.ACTION_SYNC_END)){
				
				LogUtils.logDebug("CDH", "同步完成, 上传心率");
				// Each upload runs in its own background task and only while online.
				if(Utils.isNetWorkConnect(context)) {
					new Task() {
						@Override
						public void onRun() {
							HeartRateBusiness.uploadHeartRateDataToServer(HomeActivityNew.this);
						}
					}.execute();
				}
				LogUtils.logDebug("CDH", "同步完成, 上传码表计圈数据");
				if(Utils.isNetWorkConnect(context)) {
					new Task() {
						@Override
						public void onRun() {
							TableLapBusiness.uploadTableLapDataToServer(HomeActivityNew.this);
						}
					}.execute();
				}
			}
		}
		
	}
	
	/**
	 * The WeChat callbacks have empty bodies, so requests and responses from WeChat are ignored
	 * here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}

	// 获取未读推送消息数
	private class GetThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {

				// Reads the stored account to get its uid, then asks the server for the unread
				// push message count.
				UserAccount account = new UserAccount(HomeActivityNew.this);
				//获取用户账号信息
				account.getAccount();
				account.close();

				GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
				msgPost.setUid(account.mUid);

				GetUnreadPushMessageReturn msgReturn = PYHHttpServerUtils.getUnreadPushMessage(msgPost);

				// SHOW_UNREAD_MSG carries the unread count on a "true" status and an empty string
				// otherwise. If an exception is thrown, no message is sent.
				if ("true".equals(msgReturn.getStatus())) {

					String unread = msgReturn.getUnReadCount();
					Message msg = new Message();
					msg.what = SHOW_UNREAD_MSG;
					msg.obj = unread;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = SHOW_UNREAD_MSG;
					msg.obj = "";
					mHandler.sendMessage(msg);
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 获取跑步排行数据
	private class GetRunRankThread extends Thread {

		/**
		 * Loads the run rank list; REFRESH_RUN_RANK builds or hides the rank pager.
		 */
		@Override
		public void run() {
			super.run();

			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {

					GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
					msgPost.setUid(User.getInstance().getUid());

					RunRankReturn msgReturn = PYHHttpServerUtils.getRunRankReturn(msgPost);

					if ("true".equals(msgReturn.getStatus())) {
						mRunRankList = msgReturn.getRunRankList();
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				// Like REFRESH_AD_LIST above, REFRESH_RUN_RANK is sent on every path, and
				// mRunRankList is replaced only on a "true" status.
				mHandler.sendEmptyMessage(REFRESH_RUN_RANK);
			}

		}

	}

	/**
	 * Loads the single trend for the week ending now, not the shown day. Online, the raw JSON is
	 * parsed and cached under "onetrend" in the "trend" preferences. Offline, the cached text is
	 * parsed with the current option, or the result is null.
	 */
	private class GetOneTrendThread extends Thread {

		@Override
		public void run() {
			super.run();

			isGetingOneTrendData = true;

			LogUtils.logDebug("getonethread start");

			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
					GetOneTrendTypePost getTrendDataPost = new GetOneTrendTypePost();
					getTrendDataPost.setDate(new Date().getTime() + "");
					getTrendDataPost.setUid(User.getInstance().getUid());
					// The option chosen in the trend settings decides both the request type and
					// how the reply is parsed.
					int mTrendOption = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, TrendUtils.TREND_OPTION_STEP);
					getTrendDataPost.setTrendType(mTrendOption + "");
					String value = PYHHttpServerUtils.getOneTrendWeekData(getTrendDataPost, mTrendOption);
					//首页单个趋势图解析
					mOneTrendReturn = JSONParserFactory.parserGetTrendData(value, mTrendOption);

					//存储趋势图数据
					SharedPreferences sharedPreferences = getSharedPreferences("trend", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("onetrend", value);
					editor.commit();

				} else {
					//从sharedpreference中读取
					mOneTrendReturn = null;
					SharedPreferences sharedPreferences = getSharedPreferences("trend", Activity.MODE_PRIVATE);
					String value = sharedPreferences.getString("onetrend", "");
					if (!TextUtils.isEmpty(value)) {
						int mTrendOption = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, TrendUtils.TREND_OPTION_STEP);
						mOneTrendReturn = JSONParserFactory.parserGetTrendData(value, mTrendOption);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
				Log.v("rush_yu", "e");
				try {
					// Any failure clears the result, so the figure keeps its previous data.
					mOneTrendReturn = null;
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} finally {
				LogUtils.logDebug("LMO", "趋势数据thread结束");
			}

		}

	}

	/**
	 * Two-line trend counterpart of GetOneTrendThread, cached under "twotrend"; the options
	 * default to weight and steps.
	 */
	private class GetTwoTrendThread extends Thread {

		@Override
		public void run() {
			super.run();

			isGettingTwoTrendData = true;

			LogUtils.logDebug("gettwotread start");

			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {

					GetTwoTrendTypePost getTrendDataPost = new GetTwoTrendTypePost();
					getTrendDataPost.setDate(new Date().getTime() + "");
					getTrendDataPost.setUid(User.getInstance().getUid());
					int mTrendType0 = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
							TrendUtils.TREND_OPTION_WEIGHT);
					int mTrendType1 = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
							TrendUtils.TREND_OPTION_STEP);
					getTrendDataPost.setTrendType0(mTrendType0 + "");
					getTrendDataPost.setTrendType1(mTrendType1 + "");
					String value = PYHHttpServerUtils.getTwoTrendWeekData(getTrendDataPost, mTrendType0, mTrendType1);
					mTwoTrendReturn = JSONParserFactory.parserGetTrendData(value, mTrendType0, mTrendType1);

					//存储趋势图数据
					SharedPreferences sharedPreferences = getSharedPreferences("trend", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("twotrend", value);
					editor.commit();

				} else {
					//从sharedpreference中读取
					mTwoTrendReturn = null;
					SharedPreferences sharedPreferences = getSharedPreferences("trend", Activity.MODE_PRIVATE);
					String value = sharedPreferences.getString("twotrend", "");
					if (!TextUtils.isEmpty(value)) {
						int mTrendType0 = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
								TrendUtils.TREND_OPTION_WEIGHT);
						int mTrendType1 = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
								TrendUtils.TREND_OPTION_STEP);
						mTwoTrendReturn = JSONParserFactory.parserGetTrendData(value, mTrendType0, mTrendType1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				try {
					mTwoTrendReturn = null;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				LogUtils.logDebug("LMO", "对比数据thread结束");
			}

		}

	}

	/**
	 * Thread form of GetSportSleepData for ControlThread. The status codes are 1 server data, 2
	 * had pending files, 0 network failure, 3 server error and -1 anything else. Only 1 and 2
	 * reset the step service's local steps; the others post a matching toast. refresh() is left to
	 * ControlThread.
	 */
	private class GetSportSleepDataThread extends Thread {
		boolean uploadSuccess;
		ArrayList<String> mListLocalFiles;
		boolean isShowLocalFirst;

		private long getTime;

		GetSportSleepDataThread(long getTime) {
			this.getTime = getTime;
		}

		@Override
		public void run() {
			super.run();

			isGetingSportSleepData = true;

			LogUtils.logDebug("getsportsleepthread start uploadSuccess:" + uploadSuccess);

			try {
				// The flags come from the queue head, the request this run serves.
				uploadSuccess = queue.element().isUploadSuccess();
				mListLocalFiles = queue.element().getmListLocalFiles();
				isShowLocalFirst = queue.element().isShowLocalFirst();

			} catch (Exception e) {
				e.printStackTrace();
			}

			int errorStatus = -1;
			try {
				// The server path uses currentTime and the cache paths use getTime, which
				// startThread captured.
				if (uploadSuccess) {
					if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
						//从服务器获取数据
						getDataFromServer(currentTime, uploadSuccess, mListLocalFiles);
						errorStatus = 1;
					} else {
						errorStatus = 0;
						if (!isShowLocalFirst) {
							//无网络
							getLocalJson(getTime);
						}
					}

					Log.d("LWS", "有网上传数据状态uploadSuccess:" + uploadSuccess);

				} else {

					// A failed earlier upload first shows the cached day, then retries every
					// pending file.
					errorStatus = 2;
					//读取本地数据
					getLocalJson(getTime);

					isShowLocalUnuploadDataIcon = false;

					if (Utils.getNetWorkStatus(HomeActivityNew.this)) {

						// A null file list from the request is replaced with a new list before the
						// pending paths are added.
						File[] mFiles = Util.lookForUnLoadData(HomeActivityNew.this, User.getInstance().getUid(), 0L);
						if (mListLocalFiles != null) {
							mListLocalFiles.clear();
						} else {
							mListLocalFiles = new ArrayList<String>();
						}
						for (int i = 0; i < mFiles.length; i++) {
							mListLocalFiles.add(mFiles[i].getAbsolutePath());
						}
						//上传数据到服务器
						boolean uploadSuccess2 = Util.upLoadToServer(HomeActivityNew.this, mListLocalFiles, User.getInstance()
								.getUid());
						// A successful retry reloads the day from the server and hides the upload
						// icon; a failure shows it. Both changes run on the UI thread.
						if (uploadSuccess2) {
							getDataFromServer(getTime, uploadSuccess2, mListLocalFiles);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									isHideUploadStateIcon(true);
								}
							});
							Log.d("LWS", "有网上传数据状态uploadSuccess2:" + uploadSuccess2);
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									isHideUploadStateIcon(false);
								}
							});
							Log.d("LWS", "有网上传数据状态uploadSuccess2:" + uploadSuccess2);
						}

					}

				}

			} catch (ResponseException e) {
				// Server errors keep the cached day visible and report the error by toast.
				errorStatus = 3;
				e.printStackTrace();

				try {
					getLocalJson(getTime);

					getLocalJson(getTime);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (ConnectionException e) {
				errorStatus = 0;

				e.printStackTrace();

				try {
					getLocalJson(getTime);
					getLocalJson(getTime);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (Exception e) {
				// Any other failure clears the day so zeros show.
				errorStatus = -1;

				e.printStackTrace();

				clearData();

			}
			//步数等数据
			if (errorStatus == 1 || 2 == errorStatus) {
				// 正常获取到数据或者有网获取不到数据时，更新实时运动数据,无网获取不到数据不更新
				if (mService != null) {
					try {

						mService.setLocalStep(mService.getLocalJson(getTime));

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} else if (errorStatus == 0) {
				Message msg = new Message();
				msg.obj = HomeActivityNew.this.getString(R.string.fail_by_network);
				msg.what = SHOW_TOAST_MESSAGE;
				mHandler.sendMessage(msg);

			} else if (errorStatus == 3) {
				Message msg = new Message();
				msg.obj = HomeActivityNew.this.getString(R.string.error_code_message_server);
				msg.what = SHOW_TOAST_MESSAGE;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.obj = HomeActivityNew.this.getString(R.string.no_data_try_again);
				msg.what = SHOW_TOAST_MESSAGE;
				mHandler.sendMessage(msg);
			}

			LogUtils.logDebug("LMO", "运动睡眠数据thread结束");

		}

	}


	/**
	 * Checks whether the account is bound to WeChat; a network failure or missing reply shows the
	 * unknown-error toast, and an unbound account opens the follow dialog.
	 */
	class GetWeChatStatusThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
					try {
						GetWeChatStatusPost getWeChatStatusPost = new GetWeChatStatusPost();
						getWeChatStatusPost.setUid(User.getInstance().getUid());

						GetWeChatStatusReturn getWeChatStatusReturn = PYHHttpServerUtils.getWeChatStatusReturn(getWeChatStatusPost);
						LogUtils.logDebug("LMO","首页是否绑定微信运动：" + getWeChatStatusReturn.getResult().getIfBind());
						// SHOW_WECHAT_DIALOG is sent only when the bind flag is exactly "0". A missing
						// result or flag throws, and the inner catch then reports an unknown error
						// through SHOW_TOAST_MESSAGE.
						if(getWeChatStatusReturn.getResult().getIfBind().equals("0")){
							mHandler.sendEmptyMessage(SHOW_WECHAT_DIALOG);
						}


					} catch (Exception e) {
						e.printStackTrace();
						String erroMessage = ErrorMessageUtils.getErrorMessage(
								HomeActivityNew.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = erroMessage;
						msg.what = SHOW_TOAST_MESSAGE;
						mHandler.sendMessage(msg);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	//创建微信二维码Thread
	private class GetWeCharQRCodeThread extends Thread {

		/**
		 * Gets a QR code for the account and this device's MAC address and opens the WeChat
		 * profile on success, or shows the failure toast on a non-"true" status; an exception only
		 * prints.
		 */
		@Override
		public void run() {
			super.run();
			// SHOW_PROGRESS_DIALOG with the updating text is sent before the request starts.
			// DISMISS_PROGRESS_DIALOG at the end is sent whatever happens, including after an
			// exception.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getResources().getString(R.string.updating);
			mHandler.sendMessage(msg);

			try {

				UserAccount account = new UserAccount(HomeActivityNew.this);
				account.getAccount();
				account.close();

				GetQrcodePost mPost = new GetQrcodePost();
				mPost.setUid(account.mUid);
				mPost.setMac(Utils.getMacAddress(HomeActivityNew.this));

				GetQrcodeReturn mReturn = PYHHttpServerUtils.getActivityLinkReturn(mPost);
				if ("true".equals(mReturn.getResult().getStatus())) {
					// The QR code is stored before GET_WECHAT_INFO_SUCCESS is sent, so the handler reads the
					// new value.
					mWeCharQrcode = mReturn.getResult().getQrcode();
					mHandler.sendEmptyMessage(GET_WECHAT_INFO_SUCCESS);
				} else {
					// GET_WECHAT_INFO_FAIL means the server answered with a status other than "true".
					mHandler.sendEmptyMessage(GET_WECHAT_INFO_FAIL);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sent outside the try, so it runs on every path.
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

  /**
   * Checks for pending upload files and shows the icon when full files exist, or when lite files
   * exist and auto upload is on; otherwise it hides the icon.
   */
  private class HasLocalUnuploadDataThead extends SingleTask {

    @Override
    public void onRun() {

      // The shared static flag skips a check while another is running.
      if (!isRunningHasLocalUnuploadDataThread) {
        isRunningHasLocalUnuploadDataThread = true;
        try {
          final File[] unuploadFiles = Util.lookForUnLoadData(HomeActivityNew.this, User.getInstance().getUid(), 0);
          final File[] unuploadLiteFiles = Util.lookLiteForUnLoadData(HomeActivityNew.this, User.getInstance().getUid(), 0);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (unuploadFiles != null && unuploadFiles.length > 0) {
                isHideUploadStateIcon(false);
                Log.d("LWS", "HasLocalUnuploadDataThead存在未上传的文件unuploadFiles length:" + unuploadFiles.length);
              } else if (unuploadLiteFiles != null && unuploadLiteFiles.length > 0 && MyApplication.IS_AUTO_UPLOAD) {
                isHideUploadStateIcon(false);
                Log.d("LWS", "HasLocalUnuploadDataThead存在未上传的文件unuploadLiteFiles length:" + unuploadLiteFiles.length + "MyApplication.IS_AUTO_UPLOAD:" + MyApplication.IS_AUTO_UPLOAD);
              } else {
                isHideUploadStateIcon(true);
                Log.d("LWS", "HasLocalUnuploadDataThead没有上传的文件");
              }
            }
          });

        } catch (Exception e) {
          e.printStackTrace();
        }
        // Cleared after the scan even when it throws, since the catch does not return.
        isRunningHasLocalUnuploadDataThread = false;
      }
    }
  }

  /**
   * Handles the app-wide broadcasts registered in registerReceivers: upload results, goal changes,
   * refresh requests, health detail jumps, step service switches, locale change, app exit, logout
   * and sync failures.
   */
  public class GoalValueReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

      // 上传本地数据成功，更新主页UI
      if (UPLOAD_LOCAL_DATA_SUCCESS.equals(intent.getAction())) {
        // A missing extra defaults to true, which hides the upload icon; a false result shows it.
        boolean isUploadSuccess = intent.getBooleanExtra(UPLOAD_LOCAL_DATA_SUCCESS, true);
        isHideUploadStateIcon(isUploadSuccess);
      } else if (intent.getAction().equals(GoalSettingsActivity.Update_goal_setting)) {
        LogUtils.logDebug("star", "action start...");
        // The new goal is read first so the redraw divides by it.
        getGoalValue();
        System.out.println("广播成功，步数目标设置:" + goalSport);
        LogUtils.logDebug("star", "action  refreash...");
        mHandler.sendEmptyMessage(REFREASH_VIEW);
      } else if (intent.getAction().equals("refresh_measure_data")) {
        try {
          // A measurement refresh jumps to today and queues a load.
          currentTime = System.currentTimeMillis();
          startGetingThread();
        } catch (Exception e) {
          e.printStackTrace();
        }

      } else if ("refresh_ui".equals(intent.getAction())) {
        // 数据上传成功后，刷新UI
        MyApplication.isRefrshData = false;
        LogUtils.logDebug("star", "will refreash home ui...");
        // Upload result and uploaded file names from the sender; a missing list becomes empty.
        boolean upLoadSuccess = intent.getBooleanExtra("result", false);
        ArrayList<String> mListFiles = intent.getStringArrayListExtra("file_name");
        if (mListFiles == null) {
          mListFiles = new ArrayList<String>();
        }

        LogUtils.logDebug("****upload success=" + upLoadSuccess + ", file size=" + mListFiles.size());

        try {
          // 获取的是当前时间
          currentTime = System.currentTimeMillis();
          // The shown day is reset to now, so the gap is 0 in practice; on a trend page the week
          // title in flag is kept instead of the date.
          int result = Utils.getDateGap(currentTime);
          switch (result) {
            case 0:
              // 今天
              isRefrsh = true;
              if (flag == null) {
                mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
              } else {
                mButtonShowCalendarDialog.setText(flag);
              }
              mButtonNextDay.setVisibility(View.INVISIBLE);
              break;
            case -1:
              // 昨天
              isRefrsh = false;
              mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
              mButtonNextDay.setVisibility(View.VISIBLE);

              break;
            default:
              // 昨天前
              isRefrsh = false;
              mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
              mButtonNextDay.setVisibility(View.VISIBLE);
              break;
          }

        } catch (Exception e) {
          e.printStackTrace();
        }

        // The request carries the upload result so the loader decides between server and cache.
        HomeQueue homeQueue = new HomeQueue();
        homeQueue.setUploadSuccess(upLoadSuccess);
        homeQueue.setmListLocalFiles(mListFiles);
        homeQueue.setShowLocalFirst(false);
        queue.add(homeQueue);
        LogUtils.logDebug("REFRESH_HOME_UI queue.size:" + queue.size());
        // When nothing is loading, only the newest request is kept and loading starts; otherwise
        // ControlThread's refresh() picks it up.
        if (mIsRunningThread == false) {
          // 只保留最新的一项
          if (queue != null && queue.size() > 1) {
            while (queue.size() > 1) {
              queue.remove();
            }
          }
          startThread();

        }

        // Live step redraws resume once the request is queued.
        MyApplication.isRefrshData = true;

      } else if ("refresh_rank_ui".equals(intent.getAction())) {// 刷新跑步排名和好友排名
        LogUtils.logDebug("LMO", "上传数据成功，更新主页好友排名及约跑排名");
        // Both rankings are reloaded after an upload, only while online.
        if (Utils.isNetWorkConnect(HomeActivityNew.this)) {
          new GetFriendRankThread().start();
          new GetRunRankThread().start();
        }
      } else if ("goto_cheng_detail".equals(intent.getAction())) {
        // Opening the health details stamps now as the health sync time and passes the current
        // measurement list.
        updateTime = System.currentTimeMillis();

        time_editor.putLong("commontimeHealth" + User.getInstance().getUid(), System.currentTimeMillis());
        time_editor.commit();
        LogUtils.logDebug("LMO", "存储主页体脂称同步时间：" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));

        Intent intent1 = new Intent();
        intent1.setClass(HomeActivityNew.this, HealthInfoActivity.class);
        intent1.putExtra("currentTime", updateTime);
        intent1.putParcelableArrayListExtra("measure_list", mCurrentDateMeasureList);
        startActivity(intent1);
      } else if (intent.getAction().equals(FullScreenActivity.ACTION_EXIT_STEP)) {
        // 此处无需处理
      } else if (intent.getAction().equals(FullScreenActivity.ACTION_EXIT_STEP_ACTIVITY)) {
        // SHOW_EVALUATE_DIALOG reaches the handler 3000 ms, that is 3 seconds, after the
        // step screen closes.
        mHandler.sendEmptyMessageDelayed(SHOW_EVALUATE_DIALOG, 3000);
      } else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
        if (mEvaluateRequestDialog != null && mEvaluateRequestDialog.isShowing()) {
          mEvaluateRequestDialog.dismiss();
        }

      } else if (SyncBackgroundbs02.ACTION_SHOW_CHENG_DIALOG.equals(intent.getAction())) {
        // The scale info dialog is stretched to the full screen width.
        @SuppressWarnings("deprecation")
        BsInfoDialog bsInfoDialog = new BsInfoDialog(HomeActivityNew.this);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = bsInfoDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        bsInfoDialog.getWindow().setAttributes(lp);
        bsInfoDialog.show();

      } else if (intent.getAction().equals(MainActivity.ACTION_EXTI_APP)) {
        // 在退出APP的时候，将计步器的计步数据进行一次同步。
        SharedPreferencesSettings sp = new SharedPreferencesSettings(HomeActivityNew.this);
        // On exit, step data is uploaded first when counting is on.
        boolean stepOn = sp.getPreferenceValue("step_on", true);
        if (stepOn) {
          doLiteSync();
        }

        // Waits up to 1000 ms on a fresh latch; BIlatchFlag and the usage timing fields are set
        // for BiCountService before the wait.
        latch = new CountDownLatch(1);
        BIlatchFlag = true;

        BiCountService.spentTime = (System.currentTimeMillis() - BiCountService.startTime) / 1000;
        BiCountService.timeFlag = false;
        try {
          latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        // Then the logout broadcast is sent and the process exits.
        sendBroadcast(new Intent(ACTION_LOGOUT));
        System.exit(0);
        finish();
      } else if (intent.getAction().equals(MainActivity.ACTION_STEP_TURN_ON)) {
        // 启动计步服务
        stepService = new Intent(HomeActivityNew.this, StepService.class);
        // Turning step counting on binds the service, records the start time, and schedules the
        // hourly lite sync, 3,600,000 ms for both delay and period.
        bindStepService();
        startTimer = System.currentTimeMillis();
        // 启动定时任务
        uploadTimer = new Timer();
        uploadTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            doLiteSync();
          }
        }, 3600000L, 3600000L);
      } else if (intent.getAction().equals(StepSettingActivity.ACTION_STEP_OFF)) {
        // Turning it off cancels the timer, uploads once more, and stops the service.
        uploadTimer.cancel();
        doLiteSync();
        stopStepService();
      } else if (intent.getAction().equals(StepSettingActivity.ACTION_STEP_ON)) {
        // The old timer is cancelled before a new one is made, so only one hourly sync runs.
        uploadTimer.cancel();
        stepService = new Intent(HomeActivityNew.this, StepService.class);
        bindStepService();
        startTimer = System.currentTimeMillis();
        // 启动定时任务
        uploadTimer = new Timer();
        uploadTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            doLiteSync();
          }
        }, 3600000L, 3600000L);
      } else if (intent.getAction().equals(MainActivity.ACTION_STEP_QIEHUAN)) {
        SharedPreferencesSettings sp = new SharedPreferencesSettings(HomeActivityNew.this);
        boolean stepOn = sp.getPreferenceValue("step_on", true);
        if (stepOn) {
          doLiteSync();
        }
      } else if (intent.getAction().equals(MoreActivityNew.ACTION_LOGOUT_SAVE)) {

        // Logout uploads step data first.
        doLiteSync();
      } else if (intent.getAction().equals(SyncService.ACTION_SYNC_FAIL)) {
        Log.d("CDH", "Home SYNC_FAIL runningCommand=" + MyApplication.runningCommand);
        // A failed sync restores the sync button only for command 0.
        if (MyApplication.runningCommand == 0) {
          mSyncImage.setVisibility(View.VISIBLE);
          scanProgress.setVisibility(View.GONE);
          connectProgress.setVisibility(View.GONE);
          syncProgress.setVisibility(View.GONE);
          syncProgressText.setVisibility(View.GONE);
        }
      } else if (intent.getAction().equals("BTService.action.FAIL")) {
        Log.d("LWS", "Home SYNC_FAIL runningCommand=" + MyApplication.runningCommand);
        // Classic Bluetooth failures and offline scale syncs show a toast and restore the header.
        String e_msg = resources.getString(R.string.bs01_sync_fail);
        Utils.showToast(HomeActivityNew.this, e_msg);
        hideSyncProgress();
      } else if (intent.getAction().equals("bs01.ACTION_DAT_SYNC_FAIL_NO_NET")) {
        String e_msg = resources.getString(R.string.fail_by_network);
        Utils.showToast(HomeActivityNew.this, e_msg);
        hideSyncProgress();
      }
    }
  }
	
	
	
	
	// 接受广播，来接收联网下载的图片，这里主要是用户头像
		
		public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context ctx, Intent intent) {
				try{
					System.out.println("***download end broadcast receiver,action="+intent.getAction());
					// When the async image loader reports a finished download, the avatar is shown
					// again with the same URL rules as setAvatar.
					if (AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END.equalsIgnoreCase(intent.getAction())){
						
						    String avatar=User.getInstance().getAvatar();
						    LogUtils.logDebug("********avatar="+avatar);
						    if (avatar==null||"".equals(avatar) || "null".equals(avatar)) {
						    	// 当没获取到任何头像信息时应设置显示的图片
						    	mAvatarImage.setImageResource(R.drawable.community_unkown_image);
								return;
							}
						    if(!avatar.contains("download")) {
						    	avatar = "download" + avatar;
						    }
						    if(!Utils.isAbsoluteUrlPath(avatar)){
						    	avatar=HttpConfig.BASE_URL+"api/"+avatar;
						    }
						    ImageLoader.getInstance().displayImage(avatar, mAvatarImage, ImageLoadOptions.getOptionsAvatar(),
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String arg0, View arg1) {
										}

										@Override
										public void onLoadingFailed(
												String url, View arg1,
												FailReason arg2) {
											// 如果图片加载失败的话，应该去除缓存，否则下次显示总是显示失败图片
											try{
												if(url != null && !url.equals("")){
													File file = ImageLoader.getInstance().getDiskCache().get(url);
													if(file != null){
														file.delete();
													}
												}
												
											} catch (Exception e){
												e.printStackTrace();
											}

										}

										@Override
										public void onLoadingComplete(
												String arg0, View arg1,
												Bitmap arg2) {
										}

										@Override
										public void onLoadingCancelled(
												String arg0, View arg1) {
										}
									});

					}
				} catch (Exception e){
					e.printStackTrace();
				}

			}
		}
		
			
			
			
			
			/**
			 * 上传地址信息
			 * 
			 */

			private class UploadLocationThread extends Thread{
				/**
				 * Uploads the stored location once consent was given: the GPS pair when both
				 * values are non-zero, otherwise the network pair, otherwise nothing. A "true"
				 * reply sets the static success flag so later fixes skip the upload.
				 */
				@Override
				public void run() {
					super.run(); 
					try{
						LogUtils.logDebug("****lat="+lat+",lng="+lng+",lat netword="+latNetwork+", lng netword="+lngNetWork);
						boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
						if(!hadAgree ){
							return;
						}
						BaseReturn baseReturn = null;
						if(lat != 0 && lng != 0){
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(User.getInstance().getUid());
							uploadLocationPost.setLatitude(lat+"");
							uploadLocationPost.setLongitude(lng+"");
							baseReturn = PYHHttpServerUtils.getUploadLocation(uploadLocationPost);    
						} else if(latNetwork != 0 && lngNetWork != 0){
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(User.getInstance().getUid()); 
							uploadLocationPost.setLatitude(latNetwork+"");
							uploadLocationPost.setLongitude(lngNetWork+"");
							baseReturn = PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
						}
						if(baseReturn != null && "true".equals(baseReturn.getStatus())){
							isUploadLocationSuccess = true;
						}
					} catch (Exception e){
						e.printStackTrace();
					}
					
					// The listeners are removed on the UI thread after every attempt, whether it
					// succeeded or not.
					try{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								disableLocationListener(); 
								
							}
						});
					} catch (Exception e){
						e.printStackTrace();
					}
					

				}
			}
			
			
			/**
			 * 上传用户评价信息
			 * 
			 */

			private class UploadRatingThread extends Thread {
				/**
				 * Sends the rating text and share choice for the current user; on a "true" reply
				 * the per-user "isShown" preference and MyApplication.evaluate become true, so the
				 * rating prompt does not show again.
				 */
				@Override
				public void run() {
					super.run();

					try {
						UploadRatingPost mPost = new UploadRatingPost();
						System.out.println("uid: " + User.getInstance().getUid());
						System.out.println("ratingStr: " + ratingStr);
						System.out.println("isShare: " + isShare);
						mPost.setUid(User.getInstance().getUid());
						mPost.setRating(ratingStr);
						mPost.setIsShare(isShare);
						BaseReturn mReturn = PYHHttpServerUtils.getUploadRating(mPost);

						if (mReturn != null && mReturn.getStatus().equals("true")) {
							LogUtils.logDebug("upload rating success");
			            	preferencesSettings.setPreferenceValue(User.getInstance().getUid() + "isShown", true);
			            	LogUtils.logDebug(  "更新评价框是否弹出过的状态：  ");
			            	// 评论后更新为true，设定为全局变量
			            	MyApplication.evaluate=true;
						} else {
							LogUtils.logDebug("upload rating fail");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		
		
		
		/**
		 * Advert carousel driver. MSG_UPDATE_IMAGE moves the pager one page; the pager's idle
		 * callback posts the next step after MSG_DELAY, which forms the rotation loop. Dragging
		 * sends MSG_KEEP_SILENT, which only removes the pending step.
		 */
		@SuppressLint("HandlerLeak")
	    private static class ImageHandler extends Handler {

	        /**
	         * 请求更新显示的View。
	         */
	        protected static final int MSG_UPDATE_IMAGE  = 0x01;
	        /**
	         * 请求暂停轮播。
	         */
	        protected static final int MSG_KEEP_SILENT   = 0x02;
	        /**
	         * 请求恢复轮播。
	         */
	        protected static final int MSG_BREAK_SILENT  = 0x03;
	        /**
	         * 记录最新的页号。
	         */
	        protected static final int MSG_PAGE_CHANGED  = 0x04;
	        
	        /**
	         * Three seconds between automatic advert steps.
	         */
	        protected static final long MSG_DELAY = 3000;
	        
	        /**
	         * Last page reported by MSG_PAGE_CHANGED or reached by MSG_UPDATE_IMAGE.
	         */
	        private int currentItem = 0;
	    	
	    	private WeakReference<Object> weakReference;
	    	

	    	protected ImageHandler(WeakReference<Object> wk){
	    		weakReference = wk;
	    	}
	        /**
	         * dispatchMessage is overridden rather than handleMessage, so this code sees every
	         * message before handling.
	         */
	        @Override
	        public void dispatchMessage(Message msg) {
	            // Once the activity is gone, the weak reference returns null and the message is
	            // dropped.
	            HomeActivityNew activity = (HomeActivityNew) weakReference.get();
				if(activity != null){
					// Any queued step is removed first, so at most one step is pending and a drag
					// stops the rotation until the pager goes idle again.
					if(activity.mImageHandler.hasMessages(MSG_UPDATE_IMAGE)){
		            	activity.mImageHandler.removeMessages(MSG_UPDATE_IMAGE);
		            }
		            switch (msg.what) {
		                case MSG_UPDATE_IMAGE:
		                    // The next index is read from the pager itself; the endless adapter
		                    // maps it onto the advert list.
		                    currentItem = activity.mAdViewPager.getCurrentItem() + 1;
		                    activity.mAdViewPager.setCurrentItem(currentItem);
		                    break;
		            	// Resumes rotation after the normal delay.
		            	case MSG_BREAK_SILENT:
		                    activity.mImageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
		                    break;
		                case MSG_PAGE_CHANGED:
		                	currentItem = msg.arg1;
		                    break;
		                default:
		                    break;
		            }
				}
	            
	        }
	    }
}
