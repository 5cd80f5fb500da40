package com.mobile.chilinehealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file for the whole app, opened once by init (MyApplication names it) and read
 * and written through static calls. clear() empties it, as on logout.
 */
public class SharedPreferencesUtil {
	private static SharedPreferences sharedPreferences;

	public static void init(Context context, String name) {
		sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public static void saveBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return sharedPreferences.getInt(key, defValue);
	}

	public static void saveInt(String key, int value) {
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public static void clear() {
		sharedPreferences.edit().clear().commit();
	}
}
