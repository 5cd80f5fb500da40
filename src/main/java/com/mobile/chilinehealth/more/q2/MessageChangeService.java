package com.mobile.chilinehealth.more.q2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.DateFormatUtil;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

/**
 * Watches the phone's SMS and MMS inbox (started by MainActivity). When the unread messages come
 * or go, it tells the band through SyncManager.ACTION_WRITE_MSG_CALL_CHANGE (command 48, arg1 1 =
 * unread messages, 0 = none), as the incoming message alert (IncomingMsgWarning) allows: switched
 * on, inside its start and end time, and in sleep mode only when "while asleep" is on.
 */
public class MessageChangeService extends Service {
	private static final String TAG = MessageChangeService.class.getSimpleName();

	private int mLastCount = -1;

	private ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			onMessageChange();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mLastCount = getNewSmsCount(this) + getNewMmsCount(this);
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
		getContentResolver().registerContentObserver(Uri.parse("content://mms"), true, mObserver);
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void onMessageChange() {
		int count = getNewSmsCount(this) + getNewMmsCount(this);
		Log.i(TAG, "unread messages: " + count);
		// Only a change between "none" and "some" is told to the band.
		boolean changed = (count > 0) != (mLastCount > 0);
		mLastCount = count;
		if (!changed) {
			return;
		}
		SharedPreferencesSettings mSettings = new SharedPreferencesSettings(getApplicationContext());
		if (!mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE, false)) {
			return;
		}
		boolean warningWhenSleep = mSettings.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_WHEN_SLEEP_ENABLE, false);
		if (User.getInstance().getRingDevice() != null && User.getInstance().getRingDevice().getDeviceMode() == 1
				&& !warningWhenSleep) {
			return;
		}
		// "HH:mm" texts compare in time order.
		String now = DateFormatUtil.customDateTime("HH:mm");
		String start = mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_START_TIME, "00:00");
		String end = mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_END_TIME, "23:59");
		if (now.compareTo(start) < 0 || now.compareTo(end) > 0) {
			return;
		}
		Intent intent = new Intent(SyncManager.ACTION_WRITE_MSG_CALL_CHANGE);
		intent.setPackage(getPackageName());
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 48);
		mBundle.putInt("arg1", count > 0 ? 1 : 0);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}

	/** Unread SMS in the inbox. */
	public static int getNewSmsCount(Context context) {
		return count(context, "content://sms", "type = 1 AND read = 0");
	}

	/** Unread MMS in the inbox. */
	public static int getNewMmsCount(Context context) {
		return count(context, "content://mms/inbox", "read = 0");
	}

	private static int count(Context context, String uri, String selection) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse(uri), null, selection, null, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			// No message store or no READ_SMS permission.
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
