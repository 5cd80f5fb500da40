/*
 * Wraps one Android SharedPreferences file opened in private mode, and reads or writes single
 * values through overloads chosen by the Java type of the default or value. Instances opened with
 * the same name see the same stored data. A value set through one instance is read by another, as
 * Utils.clearQT2Setting and isOpenAutoStart do with the default file. Each setter opens its own
 * editor and commits it, so several sets in a row are separate writes.
 */
package com.mobile.chilinehealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to a preference file: the app's settings file, or a file of its own when a name is
 * given. Every set is written at once. The keys the screens share are the constants below.
 */
public class SharedPreferencesSettings {
	/**
	 * The file name used by the one-argument constructor; if it were renamed, reads would go to a
	 * file without the saved keys and fall back to their defaults.
	 */
	private static final String DEFAULT_NAME = "settings";

	/**
	 * Each constant is the key string as stored, so changing a value leaves what is already saved
	 * under the old string unreachable; Utils.clearQT2Setting resets nine of these keys to false.
	 */
	public static final String PREFERENCE_IS_STEP = "is_step";
	public static final String PREFERENCE_KEY_APK_DOWNLOAD_ID = "apk_download_id";
	public static final String PREFERENCE_KEY_APK_PATH = "apk_path";
	public static final String PREFERENCE_KEY_CONNECT_DEVICE_TYPE = "connect_device_type";
	public static final String PREFERENCE_KEY_DOUBLE_TREND_OPTION1 = "double_trend_option1";
	public static final String PREFERENCE_KEY_DOUBLE_TREND_OPTION2 = "double_trend_option2";
	public static final String PREFERENCE_KEY_HAD_AGREE_LOCATION = "had_agree_location";
	public static final String PREFERENCE_KEY_HOME_DATE_SETTING = "home_date_setting";
	public static final String PREFERENCE_KEY_HOME_SLEEP_HAD_UPDATE_PERCENT = "home_sleep_had_update_percent";
	public static final String PREFERENCE_KEY_HOME_SPORT_HAD_UPDATE_PERCENT = "home_sport_had_update_percent";
	public static final String PREFERENCE_KEY_HOME_TODAY_TIME = "home_today_time";
	public static final String PREFERENCE_KEY_INCOMING_CALL_END_TIME = "incoming_call_end_time";
	public static final String PREFERENCE_KEY_INCOMING_CALL_START_TIME = "incoming_call_start_time";
	public static final String PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE = "incoming_call_warning_enable";
	public static final String PREFERENCE_KEY_INCOMING_CALL_WARNING_WHEN_SLEEP_ENABLE = "incoming_call_warning_when_sleep_enable";
	public static final String PREFERENCE_KEY_INCOMING_MSG_END_TIME = "incoming_msg_end_time";
	public static final String PREFERENCE_KEY_INCOMING_MSG_START_TIME = "incoming_msg_start_time";
	public static final String PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE = "incoming_msg_warning_enable";
	public static final String PREFERENCE_KEY_INCOMING_MSG_WARNING_WHEN_SLEEP_ENABLE = "incoming_msg_warning_when_sleep_enable";
	public static final String PREFERENCE_KEY_LAST_APP_UPDATE_TIME = "last_app_update_time";
	public static final String PREFERENCE_KEY_LAST_APP_UPDATE_VERSION = "last_app_update_version";
	public static final String PREFERENCE_KEY_LAST_BLE_UPDATE_TIME = "last_ble_update_time";
	public static final String PREFERENCE_KEY_LAST_BLE_UPDATE_VERSION = "last_ble_update_version";
	public static final String PREFERENCE_KEY_LAST_BS02_BLE_UPDATE_TIME = "last_bs02_ble_update_time";
	public static final String PREFERENCE_KEY_LAST_BS02_BLE_UPDATE_VERSION = "last_bs02_ble_update_version";
	public static final String PREFERENCE_KEY_LAST_BS02_OS_UPDATE_TIME = "last_bs02_os_update_time";
	public static final String PREFERENCE_KEY_LAST_BS02_OS_UPDATE_VERSION = "last_bs02_os_update_version";
	public static final String PREFERENCE_KEY_LAST_GOTO_SLEEP_END = "last_goto_sleep_end";
	public static final String PREFERENCE_KEY_LAST_OS_UPDATE_TIME = "last_os_update_time";
	public static final String PREFERENCE_KEY_LAST_OS_UPDATE_VERSION = "last_os_update_version";
	public static final String PREFERENCE_KEY_LAST_SLEEP_STATE = "last_sleep_state";
	public static final String PREFERENCE_KEY_LAST_SYNC_ALL_TIME = "last_sync_all_time";
	public static final String PREFERENCE_KEY_LEVEL = "level";
	public static final String PREFERENCE_KEY_LOGIN_TIME = "login_time";
	public static final String PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE = "lost_device_warning_enable";
	public static final String PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY = "lost_device_warning_enable_day";
	public static final String PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY_TIME = "lost_device_warning_enable_day_time";
	public static final String PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT1 = "lost_phone_warning_enable_qt1";
	public static final String PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT2 = "lost_phone_warning_enable_qt2";
	public static final String PREFERENCE_KEY_MAP_MODE = "map_mode";
	public static final String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE = "message_push_notify_receive_enable";
	public static final String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK = "message_push_notify_receive_facebook";
	public static final String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY = "message_push_notify_receive_frequency";
	public static final String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE = "message_push_notify_receive_incoming_call_unreceive";
	public static final String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE = "message_push_notify_receive_line";
	public static final String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE = "message_push_notify_receive_mode";
	public static final String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ = "message_push_notify_receive_qq";
	public static final String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS = "message_push_notify_receive_sms";
	public static final String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT = "message_push_notify_receive_wechat";
	public static final String PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING = "old_user_bind_device_warning";
	public static final String PREFERENCE_KEY_PRIVACY = "privacy";
	public static final String PREFERENCE_KEY_PRIVACY_MY_INFO = "privacy_my_info";
	public static final String PREFERENCE_KEY_PRIVACY_RUN_SETTING = "privacy_run_setting";
	public static final String PREFERENCE_KEY_SINGLE_TREND_OPTION = "single_trend_option";
	public static final String PREFERENCE_KEY_SLEEP_DEFAULT = "sleep_default";
	public static final String PREFERENCE_KEY_SPORT_DEFAULT = "sport_default";
	public static final String PREFERENCE_KEY_SYNC_IO_WAY = "sync_io_way";
	public static final String PREFERENCE_KEY_TYPE = "type";

	/**
	 * Set once in the constructor and never replaced, so every call on an instance goes to the
	 * same file.
	 */
	private SharedPreferences preferences;

	public SharedPreferencesSettings(Context context) {
		this(context, DEFAULT_NAME);
	}

	/**
	 * MODE_PRIVATE keeps the file to this app; the name picks the file, so a different name gives
	 * a separate store with its own keys.
	 */
	public SharedPreferencesSettings(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Which overload runs depends on the default's static type: getPreferenceValue(key, 0) reads
	 * an int and (key, 0L) reads a long. Reading a key through a type other than the one it was
	 * stored with throws ClassCastException, e.g. a value saved with setPreferenceValue(key, 5L)
	 * and read back with default 0.
	 */
	public boolean getPreferenceValue(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getPreferenceValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getPreferenceValue(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	/**
	 * A float default needs the f suffix, as in 1.5f; a plain 1.5 is a double and matches none of
	 * these overloads.
	 */
	public float getPreferenceValue(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	/**
	 * Returns defValue, which may be null, when the key was never stored.
	 */
	public String getPreferenceValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	/**
	 * commit writes to storage before returning, blocking the calling thread meanwhile; its
	 * boolean result is not passed on.
	 */
	public void setPreferenceValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void setPreferenceValue(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * As with reading, the literal's type picks the overload: setPreferenceValue(key, 5) stores an
	 * int and (key, 5L) a long, and the two can't be read through each other's getter.
	 */
	public void setPreferenceValue(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public void setPreferenceValue(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	/**
	 * Under the Android API a null value removes the key, so a later get returns its default.
	 */
	public void setPreferenceValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
