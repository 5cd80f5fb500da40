/*
 * Starts GpsStepService when this service is created and again on each onTrimMemory call, but only
 * when Utils.isProessRunning reports the process named in Process_Name as not running.
 * START_STICKY asks the system to recreate the service after it is killed, and binding is not
 * supported because onBind returns null.
 */
package com.mobile.chilinehealth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mobile.chilinehealth.steps.GpsStepService;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

public class DaemonService extends Service {
	private String Process_Name = "com.mobile.chilinehealth:daemonservice";

	@Override
	public void onCreate() {
		keepGpsStepService();
	}

	@Override
	public void onTrimMemory(int level) {
		LogUtils.logDebug("LMO", "DaemonService onTrimMemory..." + level);
		keepGpsStepService();
	}

	private void keepGpsStepService() {
		boolean isRun = Utils.isProessRunning(this, Process_Name);
		if (!isRun)
			try {
				this.startService(new Intent(this.getBaseContext(),
						GpsStepService.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
