package com.mobile.chilinehealth.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Opens partner apps named by advertisements: checks whether one is installed, starts it by
 * package, action or class, or opens its page in the app store.
 */
public class AppUtil {

	public static boolean isAppInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Throws ActivityNotFoundException when no app store is installed; the callers show a hint then.
	 */
	public static void gotoAppStore(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void startAppAction(Context context, String action, Bundle bundle) {
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startAppClass(Context context, String packageName, String className, Uri uri, Bundle bundle) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		if (uri != null) {
			intent.setData(uri);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Turns an advertisement's includeData, a JSON object of names and values, into launch extras
	 * (all as text). Gives null when there is none or it is no JSON object.
	 */
	public static Bundle getBundle(Context context, String includeData) {
		if (TextUtils.isEmpty(includeData)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(includeData);
			Bundle bundle = new Bundle();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				bundle.putString(key, json.optString(key));
			}
			return bundle;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
