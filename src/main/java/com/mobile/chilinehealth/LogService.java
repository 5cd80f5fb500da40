package com.mobile.chilinehealth;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mobile.chilinehealth.utils.LogUtils;

/**
 * Bound by MainActivity for as long as the main screen lives, so that the app's process keeps a
 * running service while it is in the background.
 */
public class LogService extends Service {

	private final IBinder mBinder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.logDebug("***LogService onBind()");
		return mBinder;
	}
}
