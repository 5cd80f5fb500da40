package com.mobile.chilinehealth.log;

/**
 * The app's own logger in front of android.util.Log. Each kind of message has one bit in the
 * level mask set by setLevel (VERBOSE 1, DEBUG 2, INFO 4, WARN 8, ERROR 16; 31 lets all through);
 * a message whose bit is not set is dropped. Calls without a tag use the app's tag.
 */
public class Log {
	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 4;
	private static final int ERROR = 16;

	private static final String TAG = "chilinehealth";
	private static int level = 31;

	public static void setLevel(int mask) {
		level = mask;
	}

	private static boolean on(int kind) {
		return (level & kind) != 0;
	}

	public static void v(String tag, String msg) {
		if (on(VERBOSE)) android.util.Log.v(tag, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (on(DEBUG)) android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (on(INFO)) android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (on(ERROR)) android.util.Log.e(tag, msg);
	}

	public static void e(String msg, Throwable tr) {
		if (on(ERROR)) android.util.Log.e(TAG, msg, tr);
	}
}
