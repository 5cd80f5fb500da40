package com.mobile.chilinehealth.home;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.NotificationBrowseModeService;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.AdvertisementReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.UploadCityPost;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.more.PersonalInfoActivity;
import com.mobile.chilinehealth.more.StepSettingActivity;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.CityAndWeather;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.SleepCoverView;
import com.mobile.chilinehealth.view.SportCoverView;
import com.mobile.chilinehealth.view.UserCoverView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen activity. It also takes view clicks, pager page changes and WeChat SDK callbacks,
 * since it is registered as the handler in onCreate.
 */
public class HomeActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler {
	
	SharedPreferences.Editor time_editor = null;
	SharedPreferences sp = null;
	public static String UPLOAD_LOCAL_DATA_SUCCESS = "upload_local_data_success";
	
	
	private StepService mService;
	private SharedPreferencesSettings preferencesSettings;
	public static String ACTION_REQUEST_LOCATION = MyApplication.PACKAGE_NAME + ".action_request_location";
	public static String ACTION_REMOVE_LOCATION = MyApplication.PACKAGE_NAME + ".action_remove_location";
	
	Timer uploadTimer; // 每小时同步一次数据，采用精简模式
	
	private ContentResolver resolver;
	private Resources resources;
	private Intent stepService;
	private Queue<HomeQueue> queue; 
	private Device device;
	
	private ImageView mButtonNextDay;
	private TextView mButtonShowCalendarDialog;
	private long currentTime;
	private long updateTime;
	
	private SyncBackground mSyncBackgroundService;
	private boolean is_offline_mode;
	ArrayList<bs01_MeasureData> mCurrentDateMeasureList;
	
	/**
	 * 微信的接口
	 */	
	private IWXAPI wxapi;
	
	/**
	 * Fetches the home page ads for the current uid when the network is up. It then always asks
	 * the handler to refresh them.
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
						// mAdList is replaced only when the server reports "true". Any other
						// status keeps the previous list.
						mAdList = null;
						mAdList = msgReturn.getAdvertiseList();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// 刷新主页广告
				mHandler.sendEmptyMessage(53);
			}
		}
	}	
	
	/**
	 * Resolves the city name from the web and uploads it under the stored account uid. Any
	 * exception ends the thread with nothing uploaded.
	 */
	private class UploadCityThread extends Thread {
		@Override
		public void run() {
			try {
				CityAndWeather city = new CityAndWeather(HomeActivityNew.this);
				String strCity = city.getCityNameFromWeb();
				// An empty city name skips the upload entirely.
				if (!strCity.equals("")) {
					LogUtils.logDebug("strCity=" + strCity);
					
					long time = System.currentTimeMillis();
					UserAccount account = new UserAccount(HomeActivityNew.this);
					account.getAccount();
					
					UploadCityPost post = new UploadCityPost();
					post.setCityName(strCity);
					post.setUid(account.mUid);
					BaseReturn mReturn = PYHHttpServerUtils.getUploadCity(post);
					// A null response is logged as a failure, the same as any status other than
					// "true".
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
		// The binding is made on the application context, so unbindService must also use the
		// application context, as in unbindStepService and stopStepService. The flags are separate
		// bits, so adding them equals OR-ing them.
		getApplicationContext().bindService(stepService, mConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	/**
	 * 解绑 计步服务
	 */
	private void unbindStepService() {
		LogUtils.logDebug("&&&&&&&&&&&step [SERVICE] UnBind");
		getApplicationContext().unbindService(mConnection);
	}

	/**
	 * 关闭 计步服务
	 */
	private void stopStepService() {		
		// Does nothing until mService is set. The minute record is saved only while the service is
		// not already saving.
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
		// The flag is cleared in both onPause and onStop, so it is false whenever the activity is
		// not in the foreground.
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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_new);
		sp = getSharedPreferences("luo",MODE_PRIVATE);
		time_editor = sp.edit();
		preferencesSettings = new SharedPreferencesSettings(this);
		is_offline_mode = false;
		// The queue is created only once, so an existing one is kept.
		if (queue == null) {
			queue = new LinkedList<HomeQueue>();
		}
		
		boolean experienceBs02 = false;  //体验版
		boolean gotoHealthInfo = false;
		
		// Both flags stay false if the intent extras can't be read.
		try {
			experienceBs02 = getIntent()
					.getBooleanExtra(MainActivity.EXPERIENCE_BS02_KEY, false);
			gotoHealthInfo = getIntent()
					.getBooleanExtra(MainActivity.GO_TO_HEALTH_INFO_KEY, false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		
		// A failure here is only printed. Avatar setup, receiver registration and the later steps
		// still run.
		try{
			resources = getResources();
			resolver = getContentResolver();
			
			device = User.getInstance().getBalanceDevice();
				
			getGoalValue();	
			initViews();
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
		mHandler.sendEmptyMessageDelayed(50, 15000);
		
		// 后台开启计步服务
		SharedPreferencesSettings mIsStepOn = new SharedPreferencesSettings(this);
		// Step counting defaults to on when "step_on" has never been stored.
		boolean onoff = mIsStepOn.getPreferenceValue("step_on", true);
		if (onoff) {
			// 开始计步
			stepService = new Intent(HomeActivityNew.this, StepService.class);
			bindStepService();
			startTimer = System.currentTimeMillis();
			
			// 开始同步每小时的步数数据
			uploadTimer = new Timer();
			// The first run is one hour after onCreate, and then every hour. TimerTask runs on the
			// Timer's own thread, not the UI thread.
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
			// An updateTime of 0 means no date has been chosen yet, so the current time is used
			// instead.
			if(updateTime == 0)	{
				updateTime = System.currentTimeMillis();
			}
			// The key is per uid, so each account keeps its own body-fat-scale sync time.
			time_editor.putLong("commontimeHealth" + User.getInstance().getUid(),  System.currentTimeMillis());
			time_editor.commit();
			LogUtils.logDebug("LMO","存储主页体脂秤同步时间：" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));
			Intent intent = new Intent();
			intent.setClass(this, HealthInfoActivity.class);
			intent.putExtra("currentTime", updateTime);
			intent.putParcelableArrayListExtra("measure_list", mCurrentDateMeasureList);
			startActivity(intent);
		}
		
		needRefreshViewOnResume = false;
		nextDayRefreshUI();

		/**
		 * 通过WXAPIFactory工厂，获取IWXAPI的实例
		 */

		wxapi = WXAPIFactory.createWXAPI(HomeActivityNew.this,"YOUR_WECHAT_APP_ID", true);
		// Passing the launch intent lets the SDK deliver any WeChat response carried in it to this
		// activity's callbacks.
		wxapi.handleIntent(getIntent(), this);
		// 每天第一次弹微信分享弹窗
		LogUtils.logDebug("LMO","第一次微信弹窗时间：" + sp.getLong("weixindiolog" + User.getInstance().getUid(), 0));
		// Visitor logins never get the WeChat dialog.
		if(Utils.isVisitor(this))
		{
			LogUtils.logDebug("LMO","游客登录，不弹微信弹窗");
		}
		else if(sp.getLong("weixindiolog" + User.getInstance().getUid(), 0) == 0 || !Utils.isSameDay(sp.getLong("weixindiolog" + User.getInstance().getUid(), 0), System.currentTimeMillis()))
		{
			if(Utils.isChinese() && wxapi.isWXAppInstalled())
			{
				// The time is saved before the thread starts, so a failed status fetch is not
				// retried the same day. The time is saved only when the locale is Chinese and
				// WeChat is installed; otherwise the check repeats on the next launch.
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
	
    private void nextDayRefreshUI() {
        // The delay runs until the start of tomorrow. For example, at 23:00 the delay is about
        // 3,600,000 ms.
        long nextDayMinTime = DateUtil.getDayMinTime(DateUtil.addDays(new Date(), 1).getTime());
        long delayMillis =  nextDayMinTime - System.currentTimeMillis();
        // The runnable does not re-post itself. Each call to nextDayRefreshUI moves the view to
        // the next day once.
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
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
		super.onDestroy();

		// All cleanup shares one try. An exception in any step skips every later step, including
		// the timer cancel and stopStepService.
		try {
			
			// Each receiver is unregistered only if its field is non-null.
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
			if (mSyncBackgroundService != null) {
				// The sync service is unbound only when mSyncBackgroundService is set.
				unbindService(bgSyncServiceConnection);
			}
			if (locationRequestChangedBroadcast != null) {
				unregisterReceiver(locationRequestChangedBroadcast);
			}
			
			SportCoverView.recycle();
			SleepCoverView.recycle();
			UserCoverView.recycle();
			
			disableLocationListener();
			
			location = null;
			locationManager = null;		
			
			// uploadTimer stays null when step counting was off in onCreate.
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
		
		registerReceiver(broadcastReceiverChangeUserInfo,
				new IntentFilter(PersonalInfoActivity.RECEIVED_UPDATE_INFO_ACIONT));

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ACTION_REMOVE_LOCATION);
		filter2.addAction(ACTION_REQUEST_LOCATION);
		registerReceiver(locationRequestChangedBroadcast, filter2);
		
	}

	
	// 存储计步service的初始化时间
	private static long startTimer = 0;	
	private LocationManager locationManager;
	private Location location;
	private Handler mHandler;
	private boolean needRefreshViewOnResume;
	private ServiceConnection mConnection;
	private final ServiceConnection bgSyncServiceConnection;
	private GoalValueReceiver goalReceiver;
	private BLESTateReceiver mBleStateReceiver;
	private BroadcastReceiver broadcastReceiverChangeUserInfo;
	private BroadcastReceiver locationRequestChangedBroadcast;
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
	
}
