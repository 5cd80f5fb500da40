/*
 * Bound service that, once created, registers a receiver for a package-scoped action and sets a
 * repeating wake-up alarm that broadcasts that action. Each matching broadcast starts a new
 * MemoryClearThread with the receiving context. Clients that bind get the running service instance
 * through LocalBinder. onDestroy unregisters the receiver.
 */
package com.mobile.chilinehealth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.mobile.chilinehealth.utils.LogUtils;

public class MemoryClearService extends Service{
	/*** log tag **/
	private static final String TAG = "LogService";

	/**
	 * The alarm repeats every 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
	 */
	private static final int MEMORY_MONITOR_INTERVAL = 10 * 60 * 1000;

	/**
	 * Built from the package name, so with PACKAGE_NAME "com.mobile.chilinehealth" the action is
	 * "com.mobile.chilinehealth.action_memory_clear".
	 */
	private static final String ACTION_MEMORY_CLEAR = MyApplication.PACKAGE_NAME + ".action_memory_clear";

	private MemoryClearReceiver memoryClearReceiver;
	
	private final IBinder mBinder = new LocalBinder();
	
	/**
	 * 内部binder类
	 */
	public class LocalBinder extends Binder {
		public MemoryClearService getService() {
			return MemoryClearService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
    @Override
    public boolean onUnbind(Intent intent) {
            return super.onUnbind(intent);
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug("***MemoryClearService onCreate()");
		init();
	}
	
	private void init() {
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(ACTION_MEMORY_CLEAR); 
		// The receiver is registered before the alarm is set, so the first broadcast already has a
		// listener.
		memoryClearReceiver=new MemoryClearReceiver();
		registerReceiver(memoryClearReceiver,intentFilter);
		
		Intent sysIntent = new Intent(ACTION_MEMORY_CLEAR);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, sysIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The start time is now, so the first broadcast fires right away and then every interval.
		// RTC_WAKEUP wakes the device for each one.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), MEMORY_MONITOR_INTERVAL, sender);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.logDebug("***MemoryClearService onDestroy()");
		try{
			// unregisterReceiver throws if the receiver was never registered, for example when
			// init failed first, so the exception is caught and logged.
			unregisterReceiver(memoryClearReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	class MemoryClearReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// The constant is on the left, so a null action gives false instead of a
				// NullPointerException.
				if(ACTION_MEMORY_CLEAR.equalsIgnoreCase(intent.getAction())){
					LogUtils.logDebug("***receiver action="+intent.getAction());
					// A new thread is started for every broadcast, so a slow run can overlap with
					// the next one.
					MemoryClearThread clear = new MemoryClearThread(context);
					clear.start();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
