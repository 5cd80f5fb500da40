/*
 * Runs a background pedometer: the accelerometer feeds AllDayStepDetector, whose step events reach
 * StepDisplayer, DistanceNotifier and CaloriesNotifier, and their listeners keep mSteps, mDistance
 * and mCalories and forward them to the one bound ICallback. A timer calls saveSportRecordMin
 * every minute, which writes the counts gathered since the last save as one row of
 * SportRecordMinTable and resets them to zero. An ongoing notification shows a day total built in
 * the handler from the unsaved steps, today's saved minute rows and todayLocalStep. Broadcasts
 * re-register the sensor on screen off, reload body settings, show or hide the notification and
 * refresh the day's base count. Clients bind through StepBinder, then call registerCallback;
 * onDestroy cancels the timers, releases the wake lock and unregisters the sensor and receiver.
 */
package com.mobile.chilinehealth.steps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.SportItemMin;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.more.PersonalInfoActivity;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PhoneUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StepService extends Service {

	private static final String TAG = "chilinehealth.StepService";
	/**
	 * Shared by notify, cancel and the notification's PendingIntent request code, so every post
	 * replaces the same notification.
	 */
	public static final int STEP_NOTIFICATION_ID = 12451; 
	/**
	 * Message code the handler answers by recomputing the day total and reposting the
	 * notification.
	 */
	private static final int REFRSH_VIEW = 16;
	private SharedPreferences mSettings;
	private PedometerSettings mPedometerSettings;
	private Utils mUtils;

	/**
	 * Milliseconds added by speedTimer, one second per tick, and only while a callback is
	 * registered; cleared to zero in onDestroy.
	 */
	public static long stepTime = 0;
	public static double speed = 0;
	/**
	 * Reference moment for day-change detection in saveSportRecordMin; set when the service is
	 * created and moved forward when a new day is seen.
	 */
	public static long startTime = 0;

	/**
	 * Cleared by SportTimer on its second tick with a callback present: the first such tick (20
	 * minutes) only sets isFirstMin, the second (40 minutes) clears isMin.
	 */
	public boolean isMin = true;
	public boolean isFirstMin = false;

	public static final String ACTION_OPEN_SERVICE_NOTIFICAITON = MyApplication.PACKAGE_NAME + "aciton_open_service_notification";
	public static final String ACTION_CLOSE_SERVICE_NOTIFICAITON = MyApplication.PACKAGE_NAME + "aciton_close_service_notification";
	public static final String ACTION_REFRSH_DATA = MyApplication.PACKAGE_NAME +"stepService_aciton_refrsh_data";
	public static final String ACTION_HOME_BAR_DATA = MyApplication.PACKAGE_NAME + "stepService_aciton_home_bar_data";

	/**
	 * Set from getLocalJson; the handler only logs it, while the notification total adds
	 * todayLocalStep.
	 */
	private int localStep=0;
	private int todayLocalStep=0;
	private PowerManager.WakeLock wakeLock;
	private NotificationManager notificationManager;
	private Notification notification; 

	/**
	 * 和activity交流的接口
	 *
	 */
	public interface ICallback {
		public void stepsChanged(int value);
		public void paceChanged(int value);
		public void distanceChanged(float value);
		public void speedChanged(float value);
		public void caloriesChanged(float value);
		public void timeChanged(long value);
		public void historyChange();
	}

	/**
	 * Steps since the last save; saveSportRecordMin sets it back to zero after writing a row.
	 */
	private int mSteps;
	private float mDistance;
	private float mCalories;

	private StepDisplayer mStepDisplayer;
	private DistanceNotifier mDistanceNotifier;
	private CaloriesNotifier mCaloriesNotifier;

	private Timer timer;
	public Timer SportTimer;
	public Timer speedTimer;


	/** 接口本地实例 */
	private ICallback mCallback;

	/**
	 * Each step update stores the count, asks the handler to repost the notification, publishes
	 * the count to MainActivity's static field and passes it to the callback.
	 */
	private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {
		public void stepsChanged(int value) {
			mSteps = value;
			// The preference defaults to true, so the notification is refreshed unless the user
			// has turned it off.
			if(new SharedPreferencesSettings(StepService.this).getPreferenceValue("is_noticfication_open", true)) {
				handler.sendEmptyMessage(REFRSH_VIEW);
			};
			MainActivity.stepCurrentNum = value;
			passValue();
		}
		public void passValue() {
			if (mCallback != null) {
				mCallback.stepsChanged(mSteps);
			}

		}
	};

	private DistanceNotifier.Listener mDistanceListener = new DistanceNotifier.Listener() {
		public void valueChanged(float value) {
			mDistance = value;
			passValue();
		}
		public void passValue() {
			if (mCallback != null) {
				mCallback.distanceChanged(mDistance);
			}
		}
	};

	private CaloriesNotifier.Listener mCaloriesListener = new CaloriesNotifier.Listener() {
		@Override
		public void valueChanged(float value) {
			mCalories = value;
			passValue();
		}
		public void passValue() {
			if (mCallback != null) {
				mCallback.caloriesChanged(mCalories);
			}
		}
	};

	private AllDayStepDetector mStepDetector;
	private Sensor mSensor;
	private SensorManager mSensorManager;

	@Override
	public void onCreate() {
		Log.d("CDH","StepService onCreate");
		super.onCreate();
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mPedometerSettings = new PedometerSettings(mSettings,this);
		mUtils = Utils.getInstance();
		mUtils.setService(this);
		
		acquireWakeLock();

		mStepDetector = new AllDayStepDetector();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Lets the detector ask for the sensor listener to be torn down and registered again
		// through delayChange.
		mStepDetector.registerCallback(delayChange);
		registerDetector();			

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(PersonalInfoActivity.ACTION_CHANGE_INFO);
		filter.addAction(ACTION_CLOSE_SERVICE_NOTIFICAITON);
		filter.addAction(ACTION_OPEN_SERVICE_NOTIFICAITON);
		filter.addAction(ACTION_REFRSH_DATA);
		filter.addAction(ACTION_HOME_BAR_DATA);

		this.registerReceiver(mReceiver, filter);
		mStepDisplayer = new StepDisplayer(mPedometerSettings,mUtils);
		mStepDisplayer.setSteps(0);
		mStepDisplayer.addListener(mStepListener);
		mStepDetector.addStepListener(mStepDisplayer);


		mDistanceNotifier = new DistanceNotifier(mDistanceListener,mPedometerSettings,mUtils);
		mDistanceNotifier.setDistance(0);
		mStepDetector.addStepListener(mDistanceNotifier);

		mCaloriesNotifier = new CaloriesNotifier( mCaloriesListener,mPedometerSettings,mUtils);
		mCaloriesNotifier.setCalories(0);
		mStepDetector.addStepListener(mCaloriesNotifier);
		
		// Called once all three notifiers exist so each picks up the current settings.
		reloadSettings();
		contentResolver = getContentResolver();
		timer = new Timer();
		// 每分钟保存一次计步数据
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				saveSportRecordMin();

				LogUtils.logDebug("strong", "现在时间是"+TimeUtil.getDateFormat(getTimeInMin()));
			}
		},0,60000);

		startTime = System.currentTimeMillis();
		SportTimer=new Timer();
		// Fires every 1200000 ms (20 minutes), first after 20 minutes, and does nothing while no
		// callback is registered.
		SportTimer.schedule(new TimerTask() {


			@Override
			public void run() {
				if(mCallback!=null){
					mCallback.historyChange();
					if(isFirstMin){
						isMin = false;
					}
					isFirstMin = true;
				}
			}
		}, 1200000,1200000);
	}



	/**
	 * Each call makes a new Timer that adds 1000 ms per second to stepTime and reports it,
	 * skipping ticks while no callback is registered; stepTime is not reset here, so time keeps
	 * adding up until onDestroy.
	 */
	public void startStepTime() {
		speedTimer=new Timer();
		speedTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mCallback != null) {
					stepTime += 1000;
					mCallback.timeChanged(stepTime);
				}
			}
		},0,1000);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logDebug("*****stepservice--onStartCommand()");
		return super.onStartCommand(intent,START_STICKY, startId);
	}

	/**
	 * Loads today's stored step total as both todayLocalStep and localStep, then shows the
	 * notification if enabled; any exception is only printed so startup goes on.
	 */
	public void onStart(Intent intent, int startId) {

		Log.d("CDH","StepService onStart");
		try {
			todayLocalStep=getLocalJson(System.currentTimeMillis());
			setLocalStep(todayLocalStep);
			if(new SharedPreferencesSettings(this).getPreferenceValue("is_noticfication_open", true)) {
				showNotification();
			};

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		Log.d("CDH","StepService onDestroy");
		stepTime = 0;
		startTime=0;
		speed = 0;
		unregisterReceiver(mReceiver);
		unregisterDetector();
		wakeLock.release();
		if(timer!=null)
		{
			timer.cancel();
			timer = null;
		}
		if(SportTimer!=null)
		{
			SportTimer.cancel();
			SportTimer=null;
		}
		if(speedTimer!=null)
		{
			speedTimer.cancel();
			speedTimer=null;

		}
		if(mStepDetector!=null){

			mStepDetector.stopTimer();
		}
		removeNotifiction();
		super.onDestroy();
	}

	/**
	 * Called by the detector; re-registering the sensor restarts event delivery with fresh
	 * detector state.
	 */
	private AllDayStepDetector.sensorDelayChange delayChange = new AllDayStepDetector.sensorDelayChange(){

		@Override
		public void delayChange() {
			Log.e("strong", "Sensor异常了 重新注册");
			unregisterDetector();
			registerDetector();
		}
	};


	/**
	 * Registers the accelerometer at SENSOR_DELAY_GAME; the boolean result is only logged, so a
	 * failed registration leaves the service running without steps.
	 */
	private void registerDetector() {
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		boolean isStart =mSensorManager.registerListener(mStepDetector,
				mSensor,SensorManager.SENSOR_DELAY_GAME);

		Log.e("strong", "全天sensor注册:"+isStart);
	}


	private void unregisterDetector() {
		if(mStepDetector!=null){
			// initData runs before unregistering so the detector starts clean when registered
			// again.
			mStepDetector.initData();
		}
		mSensorManager.unregisterListener(mStepDetector);
	}


	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "[SERVICE] onBind");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "[SERVICE] onUnBind");
		// Saves the counts gathered so far when a client unbinds, so they reach the database
		// without waiting for the next timer tick.
		saveSportRecordMin();
		return super.onUnbind(intent);
	}

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	private final IBinder mBinder = new StepBinder();


	/**
	 * 登记接口
	 * @param cb
	 */ 
	public void registerCallback(ICallback cb) {
		mCallback = cb;
		LogUtils.logDebug("&&&&&&&&&register callback()--mcallback is null = "+(mCallback == null));
	}
	/**
	 * 取消登记
	 */
	public  void unRegisterCallBack(){
		mCallback = null;
	}


	/**
	 * Null checks let this run at any time; in onCreate it runs after all three notifiers are
	 * built.
	 */
	public void reloadSettings() {

		if(mStepDisplayer != null){


			mStepDisplayer.reloadSettings();
		}
		if(mDistanceNotifier != null){
			mDistanceNotifier.reloadSettings();
		}

		if( mCaloriesNotifier != null) {
			mCaloriesNotifier.reloadSettings();
		}

	}

	public void resetValues() {
		mStepDisplayer.setSteps(0);
		mDistanceNotifier.setDistance(0);
		mCaloriesNotifier.setCalories(0);
	}

	/**
	 * 按设置获取唤醒锁，保持 CPU 或屏幕唤醒
	 */
	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		int wakeFlags;
		if (mPedometerSettings.wakeAggressively()) {
			wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
		}
		else if (mPedometerSettings.keepScreenOn()) {
			wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK;
		} else {
			wakeFlags = PowerManager.PARTIAL_WAKE_LOCK;
		}
		wakeLock = pm.newWakeLock(wakeFlags, "chilinehealth.StepService");
		wakeLock.acquire();
	}
	/**
	 * 接收灭屏、个人信息修改、通知栏开关和步数刷新的广播
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// One receiver handles all six actions added to the filter in onCreate.
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
				// On screen off the sensor listener is registered again; with aggressive wake the
				// lock is also released and taken again so ACQUIRE_CAUSES_WAKEUP applies anew.
				unregisterDetector();
				registerDetector();
				if (mPedometerSettings.wakeAggressively()) {
					// 先释放已有的wakelock，然后再重新获取
					wakeLock.release();
					acquireWakeLock();
				}
				
			} else if (strAction.equals(PersonalInfoActivity.ACTION_CHANGE_INFO)) {
				// Body information changed, so distance and calorie settings are reloaded; step
				// counting is left as is.
				mDistanceNotifier.reloadSettings();
				mCaloriesNotifier.reloadSettings();
			} else if(strAction.equals(ACTION_CLOSE_SERVICE_NOTIFICAITON)){
				Log.e("strong", "关闭通知");
				removeNotifiction();
			}else if(strAction.equals(ACTION_OPEN_SERVICE_NOTIFICAITON)){
				Log.e("strong", "打开通知");
				showNotification();
			}
			else if(strAction.equals(ACTION_REFRSH_DATA)){
				try {
					setLocalStep(getLocalJson(System.currentTimeMillis()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(strAction.equals(ACTION_HOME_BAR_DATA)){
				// Both fields read the same "localStep" extra, each keeping its old value when the
				// extra is missing, and the notification is then redrawn with the new base.
				localStep =Math.round(intent.getIntExtra("localStep", localStep));
				todayLocalStep=intent.getIntExtra("localStep", todayLocalStep);
				Log.d("CDH",intent.getStringExtra("lai")+" 主页的刷新 localStep："+localStep+", todayLocalStep:"+todayLocalStep);
				if(new SharedPreferencesSettings(StepService.this).getPreferenceValue("is_noticfication_open", true)) {
					handler.sendEmptyMessage(REFRSH_VIEW);
				};
			}
		
		}
	};


	/**
	 * Set in saveSportRecordMin before use; all queries and inserts go through it.
	 */
	private ContentResolver contentResolver;
	/**
	 * True while saveSportRecordMin runs, so stopService does not start a second save at the same
	 * time.
	 */
	public boolean mSaving = false;

	/**
	 * 把当前累计的步数、距离、卡路里写入数据库，跨天时重新读取当天步数
	 */
	public void saveSportRecordMin() {

		mSaving = true;
		long nowTime=getTimeInMin();
		try{
			if(mSteps > 0){
				UserAccount myuser = new UserAccount(StepService.this);
				if(myuser.getAccount()){
					Log.e("strong", "保存数据中，新增"+mSteps);
					int step =mSteps;
					float distance =mDistance;
					float calories=mCalories;
					ContentValues values = new ContentValues();
					values.put("step",step);
					values.put("distance",distance);
					values.put("calorie", calories);
					values.put("time_stamp",nowTime);
					values.put("state","new");
					contentResolver.insert(DataStore.SportRecordMinTable.CONTENT_URI,values);
				}
				myuser.close();
				resetValues();
			}
		}catch(Exception e){
			e.printStackTrace();
		}



		mSaving = false;
		// When now and startTime fall on different days, startTime moves to now, localStep is
		// reloaded for the new day and todayLocalStep is zeroed, so the notification total
		// restarts from the new day's saved rows.
		if(!com.mobile.chilinehealth.utils.Utils.isSameDay(nowTime, startTime)){
			LogUtils.logDebug("strong", "不是同一天");
			try {
				startTime = nowTime;
				setLocalStep(getLocalJson(System.currentTimeMillis()));
				todayLocalStep=0;
				handler.sendEmptyMessage(REFRSH_VIEW);
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		}
	}

	/**
	 * Returns the current time in milliseconds; the value is not rounded to the minute.
	 */
	private long getTimeInMin(){
		return System.currentTimeMillis();
	}

	@Override
	public boolean stopService(Intent name) {
		if(!mSaving){
			saveSportRecordMin();
		}
		return super.stopService(name);
	}
	/**
	 * Builds the notification only the first time; later calls only reload localStep. The build
	 * does not post it: posting happens in the handler via notify.
	 */
	private void showNotification(){
		 notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if(notification==null){
			Log.e("strong", "重新初始化通知栏");
			Intent notificationIntent = new Intent(this,NotifyMidLevelActivity.class); 
			notificationIntent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code,
			// so the tab extra is always current.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, STEP_NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT); 
			notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_notification).setWhen(System.currentTimeMillis())
					.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.step_runing)).setContentIntent(pendingIntent).build();
			// Plain assignment leaves FLAG_NO_CLEAR as the only flag, overwriting any flags the
			// builder set.
			notification.flags=Notification.FLAG_NO_CLEAR;//不能清除通知栏
			RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.step_count_notification);
			notification.contentView = contentView;//设置自定义布局
			notification.contentView.setTextViewText(R.id.tvStep, todayLocalStep+"步");
			if(new SharedPreferencesSettings(this).getPreferenceValue("is_noticfication_open", true)) {
				handler.sendEmptyMessage(REFRSH_VIEW);
			};
		}else{
			try {
				setLocalStep(getLocalJson(System.currentTimeMillis()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sets only the field; it does not refresh the notification.
	 */
	public void setLocalStep(int step){
		localStep=step;
	}
	/**
	 * Returns the day's step total for the current user: the cached home JSON row for that day is
	 * merged with local data via Util.mergeLocalData and totalled by Util.mergeSportData. A null
	 * cached string or a missing row merges with an empty string instead and yields 0 if the merge
	 * is empty. The local localStep hides the field, so callers must store the result themselves;
	 * exceptions leave 0 or the value reached so far.
	 */
	public int getLocalJson(long date) throws Exception{
		Cursor cursor=null;
		String buffer;
		int localStep=0;
		Log.d("CDH","uid:"+User.getInstance().getUid());
		try {
			// Rows are keyed by the day's midnight timestamp, so any time within the day finds the
			// same row.
			long time = getDateFromStr3(date);
			cursor = getContentResolver().query(DataStore.HomeDetailTable.CONTENT_URI, null, 
					"date =? AND user_id = ? ",new String[] { String.valueOf(time),User.getInstance().getUid()}, null);
			if (cursor != null && cursor.moveToFirst()) {
			  buffer = cursor.getString(cursor.getColumnIndexOrThrow("string")); 
			  LogUtils.logDebug("***download date="+buffer);
			  if(buffer!=null) {
				  /**解析主页缓存的服务器数据，并与本地数据合并**/
				GetDailySportAndSleepDataReturn datasServer = JSONParserFactory.parserGetDailySportAndSleepDataReturn(buffer);
				String resultData = Util.mergeLocalData( StepService.this,  datasServer.getResponseValue(), date, User.getInstance().getUid());
				
				GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
				DailySportData dailySportData = datas.getDailySportData();
				Log.e("strong", "merge步数:"+dailySportData.getTotalSteps()+"当前的local是:"+this.localStep);
				localStep=Integer.valueOf(Util.mergeSportData(dailySportData).getTotalSteps());
				if(new SharedPreferencesSettings(this).getPreferenceValue("is_noticfication_open", true)) {
					handler.sendEmptyMessage(REFRSH_VIEW);
					Log.e("strong", "计步service start,Local step is:"+localStep+" nowTime is:"+startTime);
				};

			  }else{
				  Log.e("strong", "buffer is null");
					try{
						
						String resultData = Util.mergeLocalData( StepService.this,  "", date, User.getInstance().getUid());
						if(!TextUtils.isEmpty(resultData)) {
							GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
							DailySportData dailySportData = datas.getDailySportData();
							Log.e("strong", "merge步数:"+dailySportData.getTotalSteps()+"当前的local是:"+this.localStep);
							dailySportData = Util.mergeSportData(dailySportData);
							localStep=Integer.valueOf(dailySportData.getTotalSteps());
						}else{
							Log.e("strong", "没有主页 没有文件 resultData is:"+resultData);
						}
					}catch(Exception e)
					 {
						 Log.e("strong", "异常咯");
					 }
				  
					 if(new SharedPreferencesSettings(this).getPreferenceValue("is_noticfication_open", true)) {
						 handler.sendEmptyMessage(REFRSH_VIEW);
					};
				 Log.e("strong", "本地没有当天数据");
			  }

			} else {
				try{
					
					String resultData = Util.mergeLocalData( StepService.this,  "", date, User.getInstance().getUid());
					if(!TextUtils.isEmpty(resultData)) {
						GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
						DailySportData dailySportData = datas.getDailySportData();
						Log.e("strong", "merge步数:"+dailySportData.getTotalSteps()+"当前的local是:"+this.localStep);
						dailySportData = Util.mergeSportData(dailySportData);
						localStep=Integer.valueOf(dailySportData.getTotalSteps());
					}else{
						Log.e("strong", "没有主页 没有文件 resultData is:"+resultData);
					}
				}catch(Exception e)
				 {
					 Log.e("strong", "异常咯");
				 }
				 if(new SharedPreferencesSettings(this).getPreferenceValue("is_noticfication_open", true)) {
					 handler.sendEmptyMessage(REFRSH_VIEW);
				};
				Log.e("strong", "本地没有当天数据");
			}
			if (cursor != null) {
				cursor.close();
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return localStep;
	}

	 /**
	  * Formatting to yyyy-MM-dd and parsing back drops the time of day: 14:30 on a day becomes
	  * that day's 00:00 in the default time zone. Returns 0 if parsing fails.
	  */
	 public static Long getDateFromStr3(long timeMillsecondes) {  //只保留年月日
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    
		    long time = 0;
		    
		    try {
		    	Date date = new Date(timeMillsecondes);
		    	String dateStr = sdf.format(date);
		    	time =  sdf.parse(dateStr).getTime();
		    	
			} catch (Exception e) {
				e.printStackTrace();
			}
		     return  time;
		 }
	
	
	
	/**
	 * Created on the service's main thread, so REFRSH_VIEW messages sent from timer or sensor
	 * threads are handled there one at a time.
	 */
	private Handler handler = new Handler(){
		private int total;
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REFRSH_VIEW:
				// Example: 12 unsaved steps, saved minute rows of 300 and 45, and todayLocalStep
				// 2000 give a total of 2357.
				total=0;
				total+=mSteps;
				List<SportItemMin> mSportItemMins = DatabaseUtils.getSportRecordsOneDay(StepService.this, System.currentTimeMillis());
				for(int i=0;i<mSportItemMins.size();i++){
					total+=mSportItemMins.get(i).getStep();
				}
				total+=todayLocalStep;
				Log.d("CDH","localStep:"+localStep+" = mSteps:"+mSteps+ " + todayLocalStep:"+todayLocalStep +" = total:"+total);
				
				Log.d("CDH","是否更新步数：HomeActivityNew.isRefrsh="+HomeActivityNew.isRefrsh);
				final int finalTotal = total;
				// The notification is only reposted while HomeActivityNew.isRefrsh is set; the
				// post runs on a new thread.
				if (HomeActivityNew.isRefrsh) {
					 new Thread(new Runnable() {
		                 @Override
		                 public void run() {
		                    if(notification!=null) {
		                        // A fresh RemoteViews is built for each post so only the current
		                        // text is sent.
		                        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.step_count_notification);
		               
		        				notification.contentView = contentView;
		                        Log.d("CDH","更新步数：total="+finalTotal);
		                		notification.contentView.setTextViewText(R.id.tvStep,finalTotal+"步");
		                		LogUtils.logDebug("LMO",Build.MODEL);
		                		// For one phone model PhoneUtils checks for, the notification is
		                		// cancelled before notify so the new text shows.
		                		if (PhoneUtils.equalsPhoneModel("vivo X6S A")) {

									notificationManager.cancel(STEP_NOTIFICATION_ID);
								}
		            		    notificationManager.notify(STEP_NOTIFICATION_ID,notification); 
		                    }else{
		                    	Log.e("strong", "通知有问题");
		                    }
		                 }
		             }).start();;
				}
				
				
				break;
			}
		}
	};

	
	/**
	 * Sets the hour, minute, second and millisecond of the given time to zero, giving local
	 * midnight of that day.
	 */
	private  long getFirstTimeOfADay(long timeInMils){
		Calendar calendarTime = Calendar.getInstance();
		calendarTime.setTimeInMillis(timeInMils);
		calendarTime.set(Calendar.HOUR_OF_DAY, 0);
		calendarTime.set(Calendar.MINUTE, 0);
		calendarTime.set(Calendar.SECOND, 0);
		calendarTime.set(Calendar.MILLISECOND, 0);
		return calendarTime.getTimeInMillis();
	}
	
	
	/**
	 * Cancels only when a notification was built and posted through the manager; the Notification
	 * object is kept, so a later showNotification does not rebuild it and it reappears on the next
	 * REFRSH_VIEW post.
	 */
	public void removeNotifiction() {
		LogUtils.logDebug("jerry","removeNotifiction()");
		if(notificationManager!=null && notification!=null){
			LogUtils.logDebug("jerry","removeNotifiction()1");
			notificationManager.cancel(STEP_NOTIFICATION_ID);
		}
	}
	
	
}
