package com.mobile.chilinehealth.utils;

import android.util.Log;

import com.mobile.chilinehealth.BuildConfig;

/**
 * Debug logging of the app: the messages go to the Android log only in a debug build.
 */
public class LogUtils {
	private static final String TAG = "chilinehealth";

	public static void logDebug(Object message) {
		logDebug(TAG, message);
	}

	public static void logDebug(String tag, Object message) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(message));
		}
	}

	public static void logWarn(String tag, Object message) {
		if (BuildConfig.DEBUG) {
			Log.w(tag, String.valueOf(message));
		}
	}
}
