/*
 * Application subclass that stores itself in a static field on startup, registers a crash handler,
 * and then sets up the image loader, four shared bitmaps, preferences, the base URL and the user
 * and device records loaded from the database. It also serves as a global store of static flags,
 * validation regexes, message-type codes and current-user fields that other classes read and
 * write. getInstance, getContext and the activity list only work after onCreate has run.
 */
package com.mobile.chilinehealth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.baidu.frontia.FrontiaApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.debug.CrashHandler;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.utils.ImageUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends FrontiaApplication {
    public static final int DEF_DOUBLE_OPTION_FIRST = 6;
    public static final int DEF_DOUBLE_OPTION_SECOND = 9;
    /**
     * Device type codes fall into two families, numbered 0-1 and 100-101.
     */
    public static final int DEVICE_TYPE_RING = 0;
    public static final int DEVICE_TYPE_RING2 = 1;
    public static final int DEVICE_TYPE_CHENG = 100;
    public static final int DEVICE_TYPE_CHENG2 = 101;
    /**
     * Set in onCreate; it is null until then.
     */
    private static MyApplication self;
    /**
     * Created in init, so addActivity or removeAllActivity called before onCreate throws
     * NullPointerException.
     */
    public static ArrayList<Activity> activityList;
    public static String Manage = "0";
    public static boolean NeedRebondToServer = false;
    public static boolean NeedSetUidToDevice = false; // 在连接脚印模式下如果此值为true，需要新APP做新建的逻辑，设置uid，版本号等，否则同步数据时，会提示未授权
    public static boolean syncing = false;
    public static boolean deviceFound = false;
    public static boolean connected = false;
    
    public static int runningCommand = -1; // 标志当前的command
    public static boolean syncBackgroundActive = false; // 标志当前后台同步是否正在运行
    public static boolean batteryLowDialogShow = false; // 标志电量低对话框是否已经显示
    public static boolean deviceNotFoundDialogShow = false; // 标志设备未找到
    
    public static String emailFormat = "^[a-zA-Z0-9]+[a-zA-Z0-9\\.\\-\\_]*[a-zA-Z0-9\\-\\_]+@([a-zA-Z0-9\\_\\-]+\\.){1,3}[a-zA-Z]{2,5}$"; // 邮箱格式
    /**
     * The lookahead rejects input made only of whitespace. The empty string still matches, because
     * \s+ needs at least one character.
     */
    public static String nicknameFormat = "^(?!\\s+$)[\\u4E00-\\uFA29\\uE7C7-\\uE7F3\\w\\-\\s]*$"; // 昵称格式
    /**
     * Accepts either one allowed character or a string whose first and last characters are not
     * whitespace. "Li Ming" matches; " Li" fails.
     */
    public static String realnameFormat = "^([\\u4e00-\\u9fa5a-zA-Z\\.]|([\\u4e00-\\u9fa5a-zA-Z\\.][\\u4e00-\\u9fa5a-zA-Z\\.\\s]*[\\u4e00-\\u9fa5a-zA-Z\\.]))$"; // 真实姓名
    /**
     * The pattern has no ^ or $ anchors, so it limits the whole string to 1-8 characters only when
     * used with a full-match call such as String.matches.
     */
    public static String mClubGroupName = "[\u4e00-\u9fa5a-zA-Z0-9]{1,8}"; //团队名称
    public static String FacebookRegisterUser = "1"; // facebook注册用户
    public static String NormalRegister = "0"; // 普通注册用户
    public static String moedeName = ""; // 判定当前登陆者是以什么方式登陆的，需谨慎
    /**
     * Accepts 11 digits: a three-digit prefix, then eight digits. For example "13812345678"
     * passes. The class [^4,\D] lets 15x through except 154.
     */
    public static String phoneFormat = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9])|(14[5,7]))\\d{8}$"; // 电话号码格式，支持中国大陆
    public static String phoneTwFormat = "^09[0-9]{8}$"; // 電話號碼(台湾手机支持 手机号需要以09开始 09后有8组0到9的元素组成的数字 )
    /**
     * Because of *, the empty string also matches.
     */
    public static String isNumberFormat = "[0-9]*"; // 是否是数字
    /**
     * Accepts 1 to 10 digits.
     */
    public static String emergenctPhoneFormat = "^([0-9]\\d{0,9})$"; // 紧急联系人电话，填写时可用数字
    
    public static boolean isPushRegistered = false; // 百度推送是否已经注册
    
    public static String unReadMessage="0"; //未读信息的条数
    
    public static Bitmap afBitmap; // A-F的图片
	public static Bitmap laBitmap; // LA的图片
	public static Bitmap moBitmap; // Mo的图片
	public static Bitmap zeroBitmap; // 0的图片
	
	public static Boolean isHealthReportReturn = false;
	
	/**
	 * Incremented for each notification in MyPushMessageReceiver and reset to 0 once it exceeds
	 * 100.
	 */
	public static int notifyId = 0; // 推送通知id
	
	public static boolean isUploadSportSleepDate = false; // 是否正在与上传sport和sleep数据
	public static final Object UPLOAD_SPORT_SLEEP_DATA = new Object();	//上传数据的锁
	
	/**
	 * Taken from this class's package, so it is "com.mobile.chilinehealth".
	 */
	public static String PACKAGE_NAME = MyApplication.class.getPackage().getName(); // 包名
	
	/**
	 * Signature permission (declared in the manifest) that receivers registered below API 33
	 * require of senders, so that only this app reaches them.
	 */
	public static final String RECEIVER_PERMISSION = PACKAGE_NAME + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
	
	public static boolean NEED_SYNC = false;
	
	public static int SCREEN_WIDTH; // 屏幕的宽度
	
    public static Bundle savedInstanceState = null;
    
    public static String UNKNOWN_EXCEPTION_ERROR_CODE = "-1";
    
    /* 消息详情参数名和参数类型 */
    public static String MSG_TYPE_RUN_HOME_LIST = "5";
    public static String MESSAGE_DETAIL_TYPE = "type";
    public static String MSG_TYPE_PERSONAL_DATA = "0";
    public static String MSG_TYPE_FRIEND_LIST = "1";
    public static String MSG_TYPE_FRIEND_DYNAMIC = "2";
    public static String MSG_TYPE_HOT_TOPIC = "3";
    public static String MSG_TYPE_WEEKLY_RECORD = "4";
    public static String MSG_TYPE_FAMILY_LIST = "5";
    public static String MSG_TYPE_FAMILY_NICKNAME = "6";
    public static String MSG_TYPE_FAMILY_ITEM = "10";
    
    // 热门排行类型
    public static String hotSortCache="4"; 
    public static String mySortCache="7";
    public static String myClubCache="10";
    
    // 根据纬度算出的BS02序列值
    public static int latForBs02 = 28;
    
    public static boolean STEP_ISALIVE = false;
    public static long STEP_TIME = 0; // 开机后，初始暂停的时间
    public static boolean IS_AUTO_UPLOAD = false;
    
    public static boolean isShared = false;
    
    public static String isMaiKeShiGoing = ""; // 是否正在参与麦克狮活动
    public static String MaiKeShiURL = ""; // 麦克狮调查URL
    
    public static boolean isInHomeActivity = true; // 当前是否在主Activity中
    
    public static boolean evaluate = false; // 当前是否在评论动态中
    public static long lastTime = 0; // 最后观察妄图的时间
    public static boolean NeedRebondToServerCheng = false;
    
    // 增加刷新标识
    public static boolean isRefrshData = true; // 触发动态刷新
    public static boolean isRefrshDataFriend = false; // 触发动态刷新
    public static boolean isChangeTab = false;
    public static int mProgress = 0;
    
    // 当前查看的用户（个人主页、家人等页面读取）
    public static String UserId;
    public static String Avatar;
    public static String NickName;
    
    
    /**
     * On a failed load, deletes the disk-cache file for that URI, so a later request fetches the
     * image again instead of reading the same file.
     */
    public ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// A null or empty URI has no cache entry to remove.
			if(imageUri!=null&&!imageUri.equals("")){
				ImageLoader mageLoader = ImageLoader.getInstance();
				File file = mageLoader.getDiskCache().get(imageUri);
				if(file!=null){
					file.delete();
				}
			}
			
		}
		
		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			
		}
		
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			
		}
	};
	
	
	public static MyApplication getInstance() {
		return self;
	}

	public static Context getContext() {
		// Throws NullPointerException if called before onCreate has set self.
		return getInstance().getApplicationContext();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before the crash handler is registered, because getContext() below reads
		// self.
		self = this;
		Log.setLevel(31);
		CrashHandler catchHandler = CrashHandler.getInstance();
		catchHandler.register(getContext());
		Log.d("****MyApplication  onCreate()");
		init();
	}
	
	private void init() {
		activityList = new ArrayList<Activity>();
		// The loader has to be initialised before any ImageLoader use, including the disk-cache
		// lookup in imageLoadingListener.
		MyApplication.initImageLoader(getApplicationContext());
		initView(getApplicationContext());
        SharedPreferencesUtil.init(this, "chili_shared_data");
		Utils.initBaseUrl();
		
		User.getInstance().loadFromDB();
        User.getInstance().loadDeviceFromDB();
	}


	/**
	 * No duplicate check, so adding an activity twice means it is finished twice by
	 * removeAllActivity.
	 */
	public static void addActivity(Activity activity) {

		activityList.add(activity);

	}

	// 让所有Activity finish()
	public static void removeAllActivity() {
		// Finishes every tracked activity, then empties the list so the finished ones are not
		// held.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
	
	/**
	 * The cache lives in "pyh/Cache" under the app's own cache directory and is never
	 * size-limited. Three threads run at priority NORM_PRIORITY - 2 = 3. LIFO order loads the
	 * newest requests first. File names are MD5 hashes of the URI, and the weak memory cache keeps
	 * only one size per image.
	 */
	public static void initImageLoader(Context context) {  
	    File cacheDir = StorageUtils.getOwnCacheDirectory(context, "pyh/Cache");  
	  
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
	            context)  
	            .threadPoolSize(3)  
	            .threadPriority(Thread.NORM_PRIORITY - 2)  
	            .memoryCache(new WeakMemoryCache())  
	            .denyCacheImageMultipleSizesInMemory()  
	            .discCacheFileNameGenerator(new Md5FileNameGenerator())  
	            .tasksProcessingOrder(QueueProcessingType.LIFO)  
	            .discCache(new UnlimitedDiscCache(cacheDir)).build();
	            
	    ImageLoader.getInstance().init(config);  
	}
	
	 // 初始化图片信息
    private void initView(Context context) {
    	// Each bitmap is decoded once at startup and held in a static field for the life of the
    	// process.
    	afBitmap = ImageUtils.readBitmap(context, R.drawable.sp_af);
    	laBitmap = ImageUtils.readBitmap(context, R.drawable.sp_la);
    	moBitmap = ImageUtils.readBitmap(context, R.drawable.sp_mo);
    	zeroBitmap = ImageUtils.readBitmap(context, R.drawable.sp_zero);
    }
    
    /** 获取AndroidManifest.xml中meta-data节点的值 */
    public static String getMetaData(String metaName) {
		// Stays null when the package lookup fails, when the app has no meta-data, or when the key
		// is absent.
		String metaValue = null;
		try {
			ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				metaValue = ai.metaData.getString(metaName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaValue;
	}
}
