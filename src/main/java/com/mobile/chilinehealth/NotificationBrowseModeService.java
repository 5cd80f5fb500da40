/*
 * Periodically gathers per-app counts of pending phone notifications and forwards them to a paired
 * ring device. onStartCommand reads the push preferences and, when the feature is enabled in mode
 * 2 with a positive frequency, arms a repeating wakeup alarm that broadcasts a private action. The
 * receiver registered in onCreate starts a BrowseModeThread for each broadcast. That thread sends
 * nothing unless canSendNotificationMessage passes and neither isSleepTime nor isSleepMode holds;
 * it then builds a package-to-count map and hands it to NotificationMonitorService. The three
 * static gates take a Context and touch no instance state.
 */
package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.DeviceAlarm;
import com.mobile.chilinehealth.more.q2.MessageChangeService;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

public class NotificationBrowseModeService extends Service {

	public static String COMMON_SYMBOLS = "。？！，、；：“”‘’（）——-【】.?!,;:\"\"''()_-[]";
	/**
	 * Alarm type that marks the sleep-window records in the DeviceAlarm list; isSleepTime ignores
	 * items of any other type.
	 */
	private static final int IDLE_ALARM_MODE = 5;
	private static final int MEMORY_MONITOR_INTERVAL = 60 * 10 * 1000;
	/**
	 * Action shared by the PendingIntent built in onStartCommand and the filter in init, which is
	 * how each alarm tick reaches BrowseModeReceiver.
	 */
	private static final String ACTION_NOTIFICATION_BROWSE_MODE = MyApplication.PACKAGE_NAME + ".action_notification_browse_mode";

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		// Bound clients get a LocalBinder, whose getService returns this instance directly.
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug("*******notification browse mode service onStartCommand()");
		// init must run here because onStartCommand reads preferencesSettings and alarmManager,
		// and Android calls onCreate before the first onStartCommand.
		init();
	}

	private AlarmManager alarmManager;
	/**
	 * Last alarm operation armed by onStartCommand, kept so a later start or onDestroy can cancel
	 * it; it stays null until the first successful scheduling.
	 */
	private PendingIntent pendingIntent;
	private SharedPreferencesSettings preferencesSettings;

	private void init() {
		try {
			preferencesSettings = new SharedPreferencesSettings(NotificationBrowseModeService.this);
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_NOTIFICATION_BROWSE_MODE);
			browseModeReceiver = new BrowseModeReceiver();
			this.registerReceiver(browseModeReceiver, intentFilter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BrowseModeReceiver browseModeReceiver;

	class BrowseModeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Actions are compared case-insensitively, though the filter already limits
				// deliveries to this one action.
				if (ACTION_NOTIFICATION_BROWSE_MODE.equalsIgnoreCase(intent.getAction())) {
					LogUtils.logDebug("***receiver action=" + intent.getAction());
					// Each tick gets a fresh thread so the notification scan, preference reads and
					// SMS/MMS count queries run off the thread that delivers onReceive;
					// overlapping ticks can run two threads at once.
					BrowseModeThread thread = new BrowseModeThread();
					thread.start();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	class BrowseModeThread extends Thread {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			try {

				// All three gates must pass: canSendNotificationMessage checks the OS level and
				// ring firmware, isSleepTime checks today's configured sleep window, and
				// isSleepMode checks the device's own mode. If any fails, the tick ends with
				// nothing sent.
				if (canSendNotificationMessage(NotificationBrowseModeService.this)
						&& !isSleepTime(NotificationBrowseModeService.this) && !isSleepMode(NotificationBrowseModeService.this)) {
					StatusBarNotification[] currentNos = null;

					currentNos = NotificationMonitorService.getCurrentNotifications();
					// With no notifications in the status bar the tick ends here, so the SMS/MMS
					// fallback below also runs only when at least one notification is present.
					if (currentNos != null && currentNos.length > 0) {
						LogUtils.logDebug("****status bar notification size=" + currentNos.length);
						HashMap<String, Integer> hashMap = new HashMap<String, Integer>();

						// count the pending notifications of each enabled app
						for (int i = 0; i < currentNos.length; i++) {
							String pckName = currentNos[i].getPackageName();
							LogUtils.logDebug("****notification browse mode service pck=" + pckName);
							// Packages not matched below stay disabled and are never counted.
							boolean appEnable = false;
							boolean isChinese = Utils.isChinese();
							// Call and telecom notifications share the missed-call preference but
							// are counted under their own package keys.
							if (pckName.equals(NotificationMonitorService.PACKAGE_CALL) || pckName.equals(NotificationMonitorService.PACKAGE_TELECOM)) {
								appEnable = preferencesSettings.getPreferenceValue(
										SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE, false);
							} else if (pckName.equals(NotificationMonitorService.PACKAGE_SMS)) {
								appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS, false);
							} else if (pckName.equals(NotificationMonitorService.PACKAGE_WECHAT)) {
								appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT, false);
							} else if (pckName.equals(NotificationMonitorService.PACKAGE_QQ)) {
								// QQ is counted only when Utils.isChinese() is true, whatever its
								// preference says.
								if (isChinese) {
									appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ, false);
								}
							} else if (pckName.equals(NotificationMonitorService.PACKAGE_LINE)) {
								appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE, false);
							} else if (pckName.equals(NotificationMonitorService.PACKAGE_FACEBOOK)) {
								appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK, false);
							}

							if (appEnable) {
								// Each notification adds one, so three WeChat notifications give
								// an entry of 3.
								if (hashMap.containsKey(pckName)) {
									int num = hashMap.get(pckName);
									hashMap.put(pckName, ++num);
								} else {
									hashMap.put(pckName, 1);
								}
							}

						}

						// fall back to the unread SMS/MMS count when no SMS notification is shown
						boolean appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS, false);
						// Runs only when SMS is enabled and no SMS notification was counted, so an
						// existing SMS entry is never overwritten. For example, 2 unread MMS plus
						// 3 unread SMS put 5 under PACKAGE_SMS, while a total of 0 adds nothing.
						if (appEnable && !hashMap.containsKey(NotificationMonitorService.PACKAGE_SMS)) {
							int count = MessageChangeService.getNewMmsCount(NotificationBrowseModeService.this)
									+ MessageChangeService.getNewSmsCount(NotificationBrowseModeService.this);
							if (count > 0) {
								hashMap.put(NotificationMonitorService.PACKAGE_SMS, count);
							}
						}

						// An empty map sends nothing, so the device only hears about apps that
						// have something pending.
						if (hashMap.keySet().size() > 0) {
							NotificationMonitorService.sendBrowseNotificationToQTX(NotificationBrowseModeService.this, hashMap);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			LogUtils.logDebug("*******notification browse mode service onStartCommand()");
			// Frequency is in minutes, and mode 2 selects this periodic browse behaviour. Missing
			// preferences fall back to 0, false and 0, which leave the alarm off.
			int frequency = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY, 0);
			boolean enableMessagePushNotify = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, false);
			int mode = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 0);
			LogUtils.logDebug("*******mode->" + mode + ",enable=" + enableMessagePushNotify);
			// Cancelling first means each start replaces the previous schedule, and a start with
			// the feature turned off leaves no alarm running.
			if (alarmManager != null && (pendingIntent != null)) {
				alarmManager.cancel(pendingIntent);
			}

			if (enableMessagePushNotify && (2 == mode) && frequency > 0) {

				Intent intentAction = new Intent(ACTION_NOTIFICATION_BROWSE_MODE);
				pendingIntent = PendingIntent.getBroadcast(NotificationBrowseModeService.this, 0, intentAction, 0);

				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// The first tick fires immediately, then one fires every frequency minutes: a
				// frequency of 15 gives 15 * 60 * 1000 = 900000 ms. RTC_WAKEUP lets ticks wake the
				// phone, and request code 0 with the same action yields a PendingIntent that the
				// cancel above matches.
				am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), (frequency * 60 * 1000), pendingIntent);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.logDebug("***notification browse mode service onDestroy()");
		try {
			// Receiver and alarm are torn down together so no broadcast reaches a destroyed
			// service; if unregisterReceiver throws, the catch skips the cancel call as well.
			unregisterReceiver(browseModeReceiver);
			if (alarmManager != null && (pendingIntent != null)) {
				alarmManager.cancel(pendingIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class LocalBinder extends Binder {
		public NotificationBrowseModeService getService() {
			return NotificationBrowseModeService.this;
		}
	}

	/**
	 * Returns true only on API 18 or later and when the ring firmware version sorts at or above
	 * 0.2900. With no ring device the version defaults to 1.0 and the check passes; a ring that is
	 * unpaired, is not type 1, or has an empty version fails it.
	 */
	public static boolean canSendNotificationMessage(Context context) {
		boolean bFlag = true;
		try {
			LogUtils.logDebug("****sdk int version=" + Build.VERSION.SDK + ",version release=" + Build.VERSION.RELEASE);
			if (Build.VERSION.SDK_INT < 18) {
				return false;
			} else {
				String osVersion = "1.0";
				if (User.getInstance().getRingDevice() != null) {
					if (User.getInstance().getRingDevice().isPaired()&&(1==User.getInstance().getRingDevice().getType())) {
						osVersion = User.getInstance().getRingDevice().getOsVersion();
						if(TextUtils.isEmpty(osVersion)){
							return false;
						}
					} else {
						return false;
					}
				}

				// parseFloat serves only as validation: a non-numeric version throws, and the
				// catch turns that into false.
				float version = Float.parseFloat(osVersion);

				Log.e("Robin...", "version==" + version + "," + osVersion.compareToIgnoreCase("0.2900"));
				// The comparison is of strings, character by character: "0.3" passes because '3'
				// sorts above '2', while "0.28" fails because '8' sorts below '9'.
				if (osVersion.compareToIgnoreCase("0.2900") < 0) {
					bFlag = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bFlag = false;
		}
		return bFlag;
	}

	/**
	 * Tells whether the current time falls in today's configured sleep window. It returns false on
	 * any exception, or when the aid 17 record is stored and switched off.
	 */
	public static boolean isSleepTime(Context context) {
		boolean bFlag = false;
		try {
			AlarmItem mAlarmItem1 = new AlarmItem();
			AlarmItem mAlarmItem2 = new AlarmItem();
			AlarmItem mAlarmItem3 = new AlarmItem();
			AlarmItem mAlarmItem4 = new AlarmItem();
			AlarmItem mAlarmItem5 = new AlarmItem();
			AlarmItem mAlarmItem6 = new AlarmItem();
			AlarmItem mAlarmItem7 = new AlarmItem();

			DeviceAlarm mDeviceAlarm = new DeviceAlarm(context);

			mDeviceAlarm.getAlarm();
			// Picks the type-5 records with aid 17 and 11 to 16 into seven slots; the weekday
			// switch below pairs aid 11 to 16 with Monday to Saturday and aid 17 with Sunday.
			// Slots left unmatched keep their fresh AlarmItem.
			for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
				AlarmItem mAlarmItem = mDeviceAlarm.list.get(i);
				if (mAlarmItem.mAid == 17 && mAlarmItem.mType == IDLE_ALARM_MODE) {
					mAlarmItem1 = mAlarmItem;
				} else if (mAlarmItem.mAid == 11 && mAlarmItem.mType == IDLE_ALARM_MODE) {
					mAlarmItem2 = mAlarmItem;
				} else if (mAlarmItem.mAid == 12 && mAlarmItem.mType == IDLE_ALARM_MODE) {
					mAlarmItem3 = mAlarmItem;
				} else if (mAlarmItem.mAid == 13 && mAlarmItem.mType == IDLE_ALARM_MODE) {
					mAlarmItem4 = mAlarmItem;
				} else if (mAlarmItem.mAid == 14 && mAlarmItem.mType == IDLE_ALARM_MODE) {
					mAlarmItem5 = mAlarmItem;
				} else if (mAlarmItem.mAid == 15 && mAlarmItem.mType == IDLE_ALARM_MODE) {
					mAlarmItem6 = mAlarmItem;
				} else if (mAlarmItem.mAid == 16 && mAlarmItem.mType == IDLE_ALARM_MODE) {
					mAlarmItem7 = mAlarmItem;
				}
			}

			mDeviceAlarm.close();

			// Slots with _id 0 get the enabled 23:00 to 07:00 default, so the comparisons below
			// always have times to use.
			mAlarmItem1 = ifDefaultTime(mAlarmItem1);
			mAlarmItem2 = ifDefaultTime(mAlarmItem2);
			mAlarmItem3 = ifDefaultTime(mAlarmItem3);
			mAlarmItem4 = ifDefaultTime(mAlarmItem4);
			mAlarmItem5 = ifDefaultTime(mAlarmItem5);
			mAlarmItem6 = ifDefaultTime(mAlarmItem6);
			mAlarmItem7 = ifDefaultTime(mAlarmItem7);

			// Only the aid 17 record's state switches the whole check off, and only when it is a
			// stored record.
			if (mAlarmItem1.mState != 1 && mAlarmItem1._id != 0) {
				LogUtils.logDebug("**sleep mode close");
				return false;
			}

			Calendar calendar = Calendar.getInstance();
			int week = calendar.get(Calendar.DAY_OF_WEEK);// 一周的第几天
			LogUtils.logDebug("***week=" + week);
			AlarmItem alarmItemStart = null;
			AlarmItem alarmItemEnd = null;

			// Tonight's start comes from today's record, while this morning's end comes from the
			// previous day's record, since the morning belongs to last night's window.
			switch (week) {
			case Calendar.MONDAY:
				alarmItemStart = mAlarmItem2;
				alarmItemEnd = mAlarmItem1;
				break;
			case Calendar.TUESDAY:
				alarmItemStart = mAlarmItem3;
				alarmItemEnd = mAlarmItem2;
				break;
			case Calendar.WEDNESDAY:
				alarmItemStart = mAlarmItem4;
				alarmItemEnd = mAlarmItem3;
				break;
			case Calendar.THURSDAY:
				alarmItemStart = mAlarmItem5;
				alarmItemEnd = mAlarmItem4;
				break;
			case Calendar.FRIDAY:
				alarmItemStart = mAlarmItem6;
				alarmItemEnd = mAlarmItem5;
				break;
			case Calendar.SATURDAY:
				alarmItemStart = mAlarmItem7;
				alarmItemEnd = mAlarmItem6;
				break;
			case Calendar.SUNDAY:
				alarmItemStart = mAlarmItem1;
				alarmItemEnd = mAlarmItem7;
				break;
			}
			int hour = calendar.get(Calendar.HOUR_OF_DAY);// 小时
			int min = calendar.get(Calendar.MINUTE);
			LogUtils.logDebug("***now hour=" + hour + ", min=" + min + ",set start hour=" + alarmItemStart.mStartH + ", start min="
					+ alarmItemStart.mStartM + ",set end hour=" + alarmItemEnd.mEndH + ", end min=" + alarmItemEnd.mEndM);

			LogUtils.logDebug("***now hour=" + hour + ", min=" + min + ",set start hour2=" + alarmItemStart.mEndH + ", start min2=" + alarmItemStart.mEndM);
			// An end hour no earlier than the start hour means the window lies within one day;
			// otherwise the window crosses midnight.
			if (alarmItemStart.mEndH >= alarmItemStart.mStartH) {
				// 今日之内
				Calendar calendarStart = Calendar.getInstance();
				Calendar calendarEnd = Calendar.getInstance();
				// Milliseconds are cleared on all three calendars, and start and end keep the
				// current second, so the bounds compare at minute level. A 13:00 to 14:00 window
				// with the clock at 13:30 gives true.
				calendar.set(Calendar.MILLISECOND, 0);
				calendarStart.set(Calendar.MILLISECOND, 0);
				calendarEnd.set(Calendar.MILLISECOND, 0);

				calendarStart.set(Calendar.HOUR_OF_DAY, alarmItemStart.mStartH);
				calendarStart.set(Calendar.MINUTE, alarmItemStart.mStartM);
				calendarEnd.set(Calendar.HOUR_OF_DAY, alarmItemStart.mEndH);
				calendarEnd.set(Calendar.MINUTE, alarmItemStart.mEndM);
				if (calendar.getTimeInMillis() >= calendarStart.getTimeInMillis() && calendar.getTimeInMillis() <= calendarEnd.getTimeInMillis()) {
					bFlag = true;
				}
			} else {
				// sleep period crosses midnight
				if ((hour <= alarmItemStart.mStartH && (hour != alarmItemStart.mStartH || min <= alarmItemStart.mStartM))
						&& hour >= alarmItemEnd.mEndH) {
					if (hour == alarmItemEnd.mEndH && min < alarmItemEnd.mEndM) {
						bFlag = true;
					}
				} else {
					bFlag = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtils.logDebug("***is sleep time=" + bFlag);
		return bFlag;
	}

	/**
	 * Mutates and returns the same object; items with a nonzero _id pass through unchanged.
	 */
	public static AlarmItem ifDefaultTime(AlarmItem mAlarmItem) {

		if (mAlarmItem._id == 0) {
			mAlarmItem.mStartH = 23;
			mAlarmItem.mStartM = 0;
			mAlarmItem.mEndH = 7;
			mAlarmItem.mEndM = 0;
			mAlarmItem.mState = 1;
		}

		return mAlarmItem;
	}

	/**
	 * Returns true when a ring device exists but is unpaired or not type 1, or when a paired
	 * type-1 device reports mode 1. With no ring device, or on an exception, it returns false.
	 */
	public static boolean isSleepMode(Context context) {
		boolean bSflag = false;
		try {
			if (User.getInstance().getRingDevice() != null) {
				if (User.getInstance().getRingDevice().isPaired()&&(1==User.getInstance().getRingDevice().getType())) {
					int mode = User.getInstance().getRingDevice().getDeviceMode();
					LogUtils.logDebug("***device mode=" + mode);
					if (1 == mode) {
						bSflag = true;
					} else {
						bSflag = false;
					}
				} else {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bSflag = false;
		}
		return bSflag;
	}

}
