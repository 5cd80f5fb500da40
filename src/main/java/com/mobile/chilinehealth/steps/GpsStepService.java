/*
 * Runs as a foreground service that counts steps from the accelerometer and reports them to one
 * bound client. Sensor events go to StepFilterDetector, which forwards each step to StepDisplayer,
 * DistanceNotifier and CaloriesNotifier. Their listeners cache the newest value in this service
 * and pass it to the registered ICallback, if there is one. A wake lock chosen from the pedometer
 * settings is held while the service lives. A screen-off receiver re-registers the sensor and, in
 * aggressive mode, renews the lock, while MyApplication.STEP_ISALIVE tracks whether the service is
 * running.
 */
package com.mobile.chilinehealth.steps;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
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

import com.mobile.chilinehealth.DaemonService;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;

public class GpsStepService extends Service
{

	/**
	 * Used both as the log tag and as the wake lock tag.
	 */
	private final static String TAG = "GpsStepService";

	private SharedPreferences mSettings;

	private PedometerSettings mPedometerSettings;

	private Utils mUtils;

	private Sensor mSensor;

	private SensorManager mSensorManager;

	private StepFilterDetector mStepDetector;

	private StepDisplayer mStepDisplayer;

	private DistanceNotifier mDistanceNotifier;

	private CaloriesNotifier mCaloriesNotifier;

	private PowerManager.WakeLock wakeLock;

	/**
	 * Latest values, kept so each listener's passValue can resend them to the client.
	 */
	private int mSteps;

	private float mDistance;

	private float mCalories;

	/**
	 * Returned from onBind for every bind; clients reach the service through
	 * StepBinder.getService.
	 */
	private final IBinder mBinder = new StepBinder();

	/**
	 * Only one client at a time: registerCallback replaces it. While it is null, new values are
	 * still cached in the fields above but not delivered.
	 */
	private ICallback mCallback;

	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only screen-off arrives here, since the filter registered in onCreate holds that
			// single action.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{

				// Removing and re-adding the listener also resets the detector, through the
				// initData call inside unregisterDetector.
				unregisterDetector();
				registerDetector();

				if (mPedometerSettings.wakeAggressively())
				{
					// acquireWakeLock overwrites the wakeLock field, so the old lock is released
					// first; otherwise it would stay held with no reference left to release it.
					wakeLock.release();
					acquireWakeLock();
				}
			}
		}
	};

	private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener()
	{
		@Override
		public void stepsChanged(int value)
		{
			mSteps = value;

			// The count is also written to a static field on MainActivity, so that screen can read
			// it without binding.
			MainActivity.stepCurrentNum = value;
			passValue();
		}

		@Override
		public void passValue()
		{
			if (mCallback != null)
			{
				mCallback.stepsChanged(mSteps);
			}
		}
	};

	private DistanceNotifier.Listener mDistanceListener = new DistanceNotifier.Listener()
	{
		@Override
		public void valueChanged(float value)
		{
			mDistance = value;
			passValue();
		}

		@Override
		public void passValue()
		{
			if (mCallback != null)
			{
				mCallback.distanceChanged(mDistance);
			}
		}
	};

	private CaloriesNotifier.Listener mCaloriesListener = new CaloriesNotifier.Listener()
	{
		@Override
		public void valueChanged(float value)
		{
			mCalories = value;
			passValue();
		}

		@Override
		public void passValue()
		{
			if (mCallback != null)
			{
				mCallback.caloriesChanged(mCalories);
			}
		}
	};

	/**
	 * Invoked by the detector through the callback registered in onCreate; the pair below resets
	 * the detector's data and registers it again at the rate set in registerDetector.
	 */
	private StepFilterDetector.sensorDelayChange delayChange = new StepFilterDetector.sensorDelayChange()
	{

		@Override
		public void delayChange()
		{
			unregisterDetector();
			registerDetector();
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.e("Mark", "GpsStepService onCreate");
		MyApplication.STEP_ISALIVE = true;
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mPedometerSettings = new PedometerSettings(mSettings, this);

		// The shared Utils instance is handed this service before the consumers below are built
		// with it.
		mUtils = Utils.getInstance();
		mUtils.setService(this);

		// Must follow the PedometerSettings setup, since acquireWakeLock reads the wake options
		// from it.
		acquireWakeLock();

		mStepDetector = new StepFilterDetector();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mStepDetector.registerCallback(delayChange);

		registerDetector();

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, filter);

		// Each consumer starts from zero and is attached as a step listener of the detector, so
		// one detected step updates steps, distance and calories. StepDisplayer takes its listener
		// through addListener; the other two take theirs in their constructors.
		mStepDisplayer = new StepDisplayer(mPedometerSettings, mUtils);
		mStepDisplayer.setSteps(0);
		mStepDisplayer.addListener(mStepListener);
		mStepDetector.addStepListener(mStepDisplayer);

		mDistanceNotifier = new DistanceNotifier(mDistanceListener, mPedometerSettings, mUtils);
		mDistanceNotifier.setDistance(0);
		mStepDetector.addStepListener(mDistanceNotifier);

		mCaloriesNotifier = new CaloriesNotifier(mCaloriesListener, mPedometerSettings, mUtils);
		mCaloriesNotifier.setCalories(0);
		mStepDetector.addStepListener(mCaloriesNotifier);


		// Runs once all three consumers exist, so none of the null checks in reloadSettings skips
		// one.
		reloadSettings();


		// Tapping the notification opens NotifyMidLevelActivity; FLAG_CANCEL_CURRENT drops any
		// earlier PendingIntent with request code 0 before this one is made.
		Intent notificationIntent = new Intent(this, NotifyMidLevelActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(getString(R.string.step_runing)).setWhen(System.currentTimeMillis())
				.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.step_runing))
				.setContentIntent(pendingIntent).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Keeps the service in the foreground with this notification until onDestroy calls
		// stopForeground(true), which also removes the notification.
		startForeground(12345, notification);

	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Log.i(TAG, "[SERVICE] onStart");
		MyApplication.STEP_ISALIVE = true;
		super.onStart(intent, startId);
	}

	/**
	 * The framework's default onStartCommand forwards to onStart, which marks the service alive
	 * again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		int START_STICKY = 1;
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Teardown undoes onCreate: notification, screen-off receiver, sensor listener, wake lock,
		// then the alive flag and the detector's timer.
		stopForeground(true);
		Log.i(TAG, "[SERVICE] onDestroy");
		unregisterReceiver(mReceiver);
		unregisterDetector();
		wakeLock.release();
		MyApplication.STEP_ISALIVE = false;
		if (mStepDetector != null)
		{
			mStepDetector.stopTimer();
		}
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	/**
	 * Local binder: clients cast the IBinder from onBind and call getService to reach
	 * registerCallback and reloadSettings directly.
	 */
	public class StepBinder extends Binder
	{
		public GpsStepService getService()
		{
			return GpsStepService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}


	/**
	 * Public so a bound client can apply changed preferences; the null checks skip any consumer
	 * not yet created.
	 */
	public void reloadSettings()
	{
		if (mStepDisplayer != null)
		{
			mStepDisplayer.reloadSettings();
		}
		if (mDistanceNotifier != null)
		{
			mDistanceNotifier.reloadSettings();
		}
		if (mCaloriesNotifier != null)
		{
			mCaloriesNotifier.reloadSettings();
		}
	}

	public void registerCallback(ICallback cb)
	{
		mCallback = cb;
	}

	public void unRegisterCallBack()
	{
		mCallback = null;
	}

	private void acquireWakeLock()
	{
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		int wakeFlags;
		// Settings are checked in order, so wakeAggressively wins. With it and keepScreenOn both
		// true the flags are SCREEN_DIM_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP; with neither set, a
		// partial lock keeps only the CPU awake.
		if (mPedometerSettings.wakeAggressively())
		{
			wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
		}
		else if (mPedometerSettings.keepScreenOn())
		{
			wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK;
		}
		else
		{
			wakeFlags = PowerManager.PARTIAL_WAKE_LOCK;
		}
		wakeLock = pm.newWakeLock(wakeFlags, TAG);
		wakeLock.acquire();
	}

	private void registerDetector()
	{
		// The default accelerometer is looked up again on every registration and sampled at
		// SENSOR_DELAY_GAME.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(mStepDetector, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void unregisterDetector()
	{
		if (mStepDetector != null)
		{
			// Detector state is reset before the listener is removed, so the next registration
			// starts from reset data.
			mStepDetector.initData();
		}
		mSensorManager.unregisterListener(mStepDetector);
	}

	/**
	 * Starts DaemonService when isProessRunning reports the named process absent; a failure to
	 * start is caught and its stack trace printed.
	 */
	private void keepDaemonService()
	{
		boolean isRun = com.mobile.chilinehealth.utils.Utils.isProessRunning(this, "Process_Name");
		if (!isRun)
		{
			Intent intent = new Intent(getBaseContext(), DaemonService.class);
			try
			{
				startService(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Contract for the bound client; in this file the service calls only stepsChanged,
	 * distanceChanged and caloriesChanged.
	 */
	public interface ICallback
	{
		public void stepsChanged(int value);

		public void paceChanged(int value);

		public void distanceChanged(float value);

		public void speedChanged(float value);

		public void caloriesChanged(float value);

		public void historyChange();

		public void timeChanged(long value);
	}
}
