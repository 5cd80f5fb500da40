/*
 * Runs as a foreground service that counts steps from the accelerometer through a
 * StepFilterDetector and keeps the screen or CPU awake with a wake lock. The detector feeds three
 * notifiers (steps, distance, calories). Their listeners cache the latest values in this service
 * and forward them to the one bound ICallback. A one-minute timer writes those cached totals as a
 * row in the per-minute sport table when the user is logged in, then zeroes the notifiers, so each
 * row holds one minute's counts. A one-second timer advances the shared elapsed-time counter, and
 * a screen-off receiver re-registers the sensor.
 */
package com.mobile.chilinehealth.steps;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.utils.LogUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TraceStepService extends Service {
	private static final String TAG = "trace.StepService";
	private SharedPreferences mSettings;
	private PedometerSettings mPedometerSettings;
	private Utils mUtils;

	private int mSteps;
	private float mDistance;
	private float mCalories;
	/**
	 * Shared elapsed time in milliseconds; the one-second timer adds 1000 per tick only while a
	 * callback is registered, and onDestroy sets it back to zero together with startTime and
	 * speed.
	 */
	public static long stepTime = 0;
	public static long startTime = 0;
	public static double speed;
	/**
	 * true:正在保存数据
	 */
	public boolean mSaving = false;
	public boolean isMin = true;
	public boolean isFirstMin = false;

	public Timer speedTimer;
	private ContentResolver contentResolver;

	/**
	 * Client-side listener; at most one is held at a time, and timeChanged is invoked on the
	 * java.util.Timer background thread rather than the main thread.
	 */
	public static interface ICallback {
		public void stepsChanged(int value);

		public void distanceChanged(float value);

		public void caloriesChanged(float value);

		public void speedChanged(float value);

		public void timeChanged(long time);

		public void paceChanged(int values);

		public void historyChange();

	}

	/**
	 * Fires saveSportRecordMin every 60 000 ms, starting immediately; cancelled in onDestroy.
	 */
	private Timer timer;

	// 1.定义计步器传感器管理器
	private SensorManager mSensorManager;
	// 2.定义计步器传感器
	private Sensor mSensor;

	// 5.定义计步检测器
	private StepFilterDetector mStepDetector;

	private StepDisplayer mStepDisplayer;
	private DistanceNotifier mDistanceNotifier;
	private CaloriesNotifier mCaloriesNotifier;

	/**
	 * Only one callback is kept; registerCallback replaces any previous one and unRegisterCallBack
	 * clears it, after which updates are still counted but not forwarded.
	 */
	private ICallback mCallback;
	/**
	 * Acquired in onCreate and released in onDestroy; the screen-off receiver may swap it for a
	 * fresh one.
	 */
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		Log.e("Strong", "TraceStepService start");
		super.onCreate();
		// Set true here and in onStart, and false only in onDestroy, so other code can see whether
		// the service is running.
		MyApplication.STEP_ISALIVE = true;
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mPedometerSettings = new PedometerSettings(mSettings, this);
		mUtils = Utils.getInstance();
		mUtils.setService(this);
		// Must come after mPedometerSettings is built, because the wake-lock level is chosen from
		// those settings.
		acquireWakeLock();

		mStepDetector = new StepFilterDetector();
		// 3.初始化传感器管理器
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		 // The delay-change callback is registered before the sensor so that a fault the detector
		 // reports can immediately trigger a re-registration.
		 mStepDetector.registerCallback(delayChange);
		// 4.注册传感器,如果能用,则进行初始化和注册
		 registerDetector();
		
		contentResolver = getContentResolver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, filter);

		mStepDisplayer = new StepDisplayer(mPedometerSettings, mUtils);
		// All three notifiers listen to the same detector and start at zero, so the first saved
		// minute counts only steps taken since the service started.
		mStepDisplayer.setSteps(0);
		mStepDisplayer.addListener(mStepListener);
		mStepDetector.addStepListener(mStepDisplayer);

		mDistanceNotifier = new DistanceNotifier(mDistanceListener, mPedometerSettings, mUtils);
		mDistanceNotifier.setDistance(0);
		mStepDetector.addStepListener(mDistanceNotifier);

		mCaloriesNotifier = new CaloriesNotifier(mCaloriesListener, mPedometerSettings, mUtils);
		mCaloriesNotifier.setCalories(0);
		mStepDetector.addStepListener(mCaloriesNotifier);
		// Runs after all three notifiers exist, so none of the null checks in reloadSettings skips
		// one.
		reloadSettings();
		Intent notificationIntent = new Intent(this, FullScreenActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_notification)
				.setTicker(getString(R.string.step_runing)).setWhen(System.currentTimeMillis())
				.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.step_runing))
				.setContentIntent(pendingIntent).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Keeps the service in the foreground with this notification; onDestroy removes it with
		// stopForeground(true).
		startForeground(12345, notification);
		startTime = System.currentTimeMillis();
		// The start time is also copied into SyncTraceLite so both places read the same session
		// start.
		SyncTraceLite.startTime = startTime;
		startStepTime();
		timer = new Timer();
		// 每隔1分钟存储数据
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				saveSportRecordMin();
			}
		}, 0, 60 * 1000);

	}

	/**
	 * 运动时间开始
	 */
	public void startStepTime() {
		speedTimer = new Timer();
		speedTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The callback is read once into a local, so an unRegisterCallBack from another
				// thread between the null check and the call cannot cause a NullPointerException.
				ICallback callback = mCallback;
				if (callback != null) {
					stepTime += 1000;
					callback.timeChanged(stepTime);
				}
			}
		}, 0, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "[SERVICE] onStart");
		MyApplication.STEP_ISALIVE = true;
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "[SERVICE] onDestroy");
		// Static counters outlive the instance, so they are zeroed here so that the next service
		// starts from zero.
		stepTime = 0;
		startTime = 0;
		speed = 0;
		unregisterReceiver(mReceiver);
		unregisterDetector();
		wakeLock.release();
		stopForeground(true);
		MyApplication.STEP_ISALIVE = false;
		if (speedTimer != null) {
			speedTimer.cancel();
			speedTimer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mStepDetector != null) {
			// The detector runs a timer of its own, which is stopped here along with the service's
			// two timers.
			mStepDetector.stopTimer();
		}
		super.onDestroy();
	}

	// 6.注册监听器
	private void registerDetector() {
		// 6.1初始化传感器为加速度传感器
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 6.2注册加速度传感器,监听传感器的数据变化
		boolean isOk = mSensorManager.registerListener(mStepDetector, mSensor, SensorManager.SENSOR_DELAY_GAME);
		// registerListener returns false when the listener could not be registered, for example
		// when there is no accelerometer; the result is only logged.
		Log.e("strong", "轨迹sensor注册:" + isOk);
	}

	// 7.取消注册
	private void unregisterDetector() {
		// Every re-registration passes through here, so the detector's initData runs each time the
		// sensor is re-registered.
		if(mStepDetector != null){
			mStepDetector.initData();
		}
		mSensorManager.unregisterListener(mStepDetector);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "[SERVICE] onBind");
		return mBinder;
	}

	public void registerCallback(ICallback cb) {
		mCallback = cb;
		LogUtils.logDebug("&&&&&&&&&register callback()--mcallback is null = " + (mCallback == null));
	}

	public void unRegisterCallBack() {
		mCallback = null;
	}

	public void reloadSettings() {

		if (mStepDisplayer != null)
			mStepDisplayer.reloadSettings();
		if (mDistanceNotifier != null)
			mDistanceNotifier.reloadSettings();
		if (mCaloriesNotifier != null)
			mCaloriesNotifier.reloadSettings();
	}

	/**
	 * Called after each minute's save, so the next record holds only the following minute's
	 * values.
	 */
	public void resetValues() {
		mStepDisplayer.setSteps(0);
		mDistanceNotifier.setDistance(0);
		mCaloriesNotifier.setCalories(0);
	}

	private void acquireWakeLock() {
		int wakeFlags;
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Aggressive waking takes precedence over keepScreenOn; if neither is set, only the CPU is
		// kept awake with a partial lock.
		if (mPedometerSettings.wakeAggressively()) {
			wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
		} else if (mPedometerSettings.keepScreenOn()) {
			wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK;
		} else {
			wakeFlags = PowerManager.PARTIAL_WAKE_LOCK;
		}
		wakeLock = pm.newWakeLock(wakeFlags, TAG);
		wakeLock.acquire();
	}

	public class StepBinder extends Binder {
		public TraceStepService getService() {
			return TraceStepService.this;
		}
	}

	private final IBinder mBinder = new StepBinder();

	/**
	 * Caches the step count for saveSportRecordMin, which reads it on the timer thread, and
	 * mirrors it into MainActivity.stepCurrentNum.
	 */
	private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {
		@Override
		public void stepsChanged(int value) {

			mSteps = value;
			MainActivity.stepCurrentNum = value;
			passValue();
		}

		@Override
		public void passValue() {

			if (mCallback != null) {
				mCallback.stepsChanged(mSteps);
			}
		}
	};

	private DistanceNotifier.Listener mDistanceListener = new DistanceNotifier.Listener() {
		@Override
		public void valueChanged(float value) {
			mDistance = value;
			passValue();
		}

		@Override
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

		@Override
		public void passValue() {
			if (mCallback != null) {
				mCallback.caloriesChanged(mCalories);
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On screen off the sensor listener is removed and added again; with aggressive waking
			// the wake lock is also released and re-acquired with ACQUIRE_CAUSES_WAKEUP.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// ===========re-register the steps sensor.
				unregisterDetector();
				registerDetector();
				// ===========re-register END
				if (mPedometerSettings.wakeAggressively()) {
					wakeLock.release();
					acquireWakeLock();
				}
			}
		}
	};

	/**
	 * The detector calls this when it judges its sensor input faulty; the response is a full
	 * unregister and register cycle.
	 */
	private StepFilterDetector.sensorDelayChange delayChange = new StepFilterDetector.sensorDelayChange() {

		@Override
		public void delayChange() {
			Log.e("strong", "轨迹Sensor异常了 重新注册");
			unregisterDetector();
			registerDetector();
		}
	};

	/**
	 * 存盘一个min record
	 */

	public void saveSportRecordMin() {

		// Lets stopService refuse to stop the service while a row is being written.
		mSaving = true;

		try {
			// Minutes with no steps are skipped entirely: no row is inserted and the counters are
			// not reset.
			if (mSteps > 0) {
				UserAccount account = new UserAccount(this);
				boolean islogin = account.getAccount();
				if (islogin) {
					int step = mSteps;
					float distance = mDistance;
					float calorie = mCalories;

					ContentValues dbValues = new ContentValues();

					dbValues.put("step", step);
					dbValues.put("distance", distance);
					dbValues.put("calorie", calorie);

					// The timestamp is the current minute with seconds and milliseconds cleared,
					// e.g. 10:15:42.500 becomes 10:15:00.000.
					dbValues.put("time_stamp", getTimeInMin());
					dbValues.put("state", "new");
					contentResolver.insert(DataStore.SportRecordMinForDrawTable.CONTENT_URI, dbValues);
				}
				// The account is closed and the counters are reset even when the user is not
				// logged in, so steps counted while logged out are discarded.
				account.close();
				resetValues();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		mSaving = false;
	}

	private long getTimeInMin() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	@Override
	public boolean stopService(Intent name) {
		// While a save is in progress this returns true without passing the stop request on.
		return mSaving ? true : super.stopService(name);
	}
}
