package com.mobile.chilinehealth.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers shared by every screen: network state, toasts and dialogs, the visitor account, the
 * kind of band or scale a serial number names, the server address by locale, date and number
 * formatting for the screens, and bitmap decoding and saving.
 */
public class Utils {

	/** The accounts the tutorial's visitor login signs in with (mainland and Taiwan server). */
	private static final String VISITOR_ACCOUNT = "guest@mail.example";
	private static final String VISITOR_ACCOUNT_TW = "guest.tw@mail.example";

	/** The network state found by the last getNetWorkStatus call. */
	public static boolean NET_WORK_STATE = true;

	private static final long ONE_DAY = 24 * 3600 * 1000L;

	/**
	 * Points HttpConfig at the server for the phone's locale: the mainland server for a Chinese
	 * (PRC) locale, the Taiwan server otherwise. The system property chilinehealth.base_url, when
	 * set, wins over both (the tests and the start point the app at the local stand-in so).
	 */
	public static void initBaseUrl() {
		String url = System.getProperty("chilinehealth.base_url");
		if (TextUtils.isEmpty(url)) {
			url = isChinese() ? HttpConfig.chooseUrlFromEnvZH() : HttpConfig.chooseUrlFromEnvTW();
		} else if (!url.endsWith("/")) {
			url = url + "/";
		}
		HttpConfig.BASE_URL = url;
		HttpConfig.BASE_URL_BBS = url + "bbs/";
		HttpConfig.BASE_URL_WEB_HOME = url + "index";
		HttpConfig.BASE_URL_WEB_REGISTER = url + "register";
		HttpConfig.BASE_URL_BBS_HOME = HttpConfig.BASE_URL_BBS + "index.php";
		HttpConfig.BASE_URL_INVITE_FRIEND = url + "invitefriend/new_20";
		HttpConfig.BASE_URL_INVITE_FRIEND_SHARE = url + "getnewfriend";
		HttpConfig.FID = isChinese() ? HttpConfig.FID_CN : HttpConfig.FID_TW;
		HttpConfig.TYPE_ID = isChinese() ? HttpConfig.TYPE_ID_CN : HttpConfig.TYPE_ID_TW;
	}

	/** True for simplified Chinese as spoken in the PRC. */
	public static boolean isChinese() {
		Locale locale = Locale.getDefault();
		return "zh".equals(locale.getLanguage()) && Locale.CHINA.getCountry().equals(locale.getCountry());
	}

	/** True when the phone's country is the PRC, whatever its language. */
	public static boolean isZh() {
		return Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
	}

	/**
	 * True for a point inside mainland China's bounds, where map coordinates need the offset
	 * correction.
	 */
	public static boolean isZHLocation(Context context, double latitude, double longitude) {
		return longitude > 73.66 && longitude < 135.05 && latitude > 3.86 && latitude < 53.55
				&& !(longitude > 119.3 && longitude < 122.3 && latitude > 21.8 && latitude < 25.4);
	}

	/** True when the signed-in account is the shared visitor account. */
	public static boolean isVisitor(Context context) {
		String account = User.getInstance().getAccount();
		return VISITOR_ACCOUNT.equals(account) || VISITOR_ACCOUNT_TW.equals(account);
	}

	// ------------------------------------------------------------------ network

	/** True when a network is connected; also kept in NET_WORK_STATE. */
	public static boolean getNetWorkStatus(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			connected = info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		NET_WORK_STATE = connected;
		return connected;
	}

	public static boolean isNetWorkConnect(Context context) {
		return getNetWorkStatus(context);
	}

	public static boolean isWifiNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The MAC address of the Wi-Fi interface (wlan0) as "aa:bb:..", or "" without one. */
	public static String getMacAddress() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** The Wi-Fi MAC address as the Wi-Fi service reports it, else as getMacAddress() finds it. */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getMacAddress();
	}

	public static boolean getGpsStatus(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// ------------------------------------------------------------------ toasts and dialogs

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** A toast that stays long. */
	public static void showToast2(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** A toast in the middle of the screen. */
	public static void showOwerToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** A toast near the top, above the input box and keyboard. */
	public static void showOwerPosotionToash(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
		toast.show();
	}

	/** A progress dialog with the message; Back doesn't close it, the caller dismisses it. */
	public static ProgressDialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}

	/** A message with one button that only closes it. */
	public static void showSingleChoiceDialog(Context context, String title, String message, String buttonText) {
		showSingleChoiceDialog2(context, title, message, buttonText, null);
	}

	/** A message with one button that runs the callback (if any) as it closes. */
	public static void showSingleChoiceDialog2(Context context, String title, String message, String buttonText,
			MyDialogClickInterface listener) {
		show(context, title, message,
				new AlertDialog.Builder(context).setPositiveButton(buttonText, dismissThen(listener)));
	}

	/** A question with two buttons, each running its callback (if any) as the dialog closes. */
	public static void showComplexChoiceDialog(Context context, String title, String message, String okText,
			String cancelText, MyDialogClickInterface okListener, MyDialogClickInterface cancelListener) {
		show(context, title, message, new AlertDialog.Builder(context)
				.setPositiveButton(okText, dismissThen(okListener))
				.setNegativeButton(cancelText, dismissThen(cancelListener)));
	}

	private static DialogInterface.OnClickListener dismissThen(final MyDialogClickInterface listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick();
				}
			}
		};
	}

	/** A dialog from a service or receiver context goes over other apps' windows. */
	private static void show(Context context, String title, String message, AlertDialog.Builder builder) {
		if (title != null) {
			builder.setTitle(title);
		}
		Dialog dialog = builder.setMessage(message).setCancelable(false).create();
		if (!(context instanceof Activity)) {
			dialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		}
		dialog.show();
	}

	public static void showBleNotSupportDialog(Context context, String message) {
		showSingleChoiceDialog(context, null, message, context.getString(R.string.dialog_confirm_text));
	}

	public static void showOTGNotSupportDialog(Context context, String message) {
		showSingleChoiceDialog(context, null, message, context.getString(R.string.dialog_confirm_text));
	}

	public static void showNFCNotSupportDialog(Context context, String message) {
		showSingleChoiceDialog(context, null, message, context.getString(R.string.dialog_confirm_text));
	}

	/** The band (type 2) or the scale was not found while scanning. */
	public static void showDeviceNotFoundDialog(Context context, int type) {
		String message = context.getString(type == 2 ? R.string.dialog_message_device_not_found_when_sync
				: R.string.dialog_message_device_not_found_bs02);
		showSingleChoiceDialog(context, null, message, context.getString(R.string.dialog_confirm_text));
	}

	public static void showConnectTimeoutDialog(Context context) {
		showSingleChoiceDialog(context, null, context.getString(R.string.sync_message_connect_timeout),
				context.getString(R.string.dialog_confirm_text));
	}

	public static void showDeviceBondedByOthersDialog(Context context) {
		showSingleChoiceDialog(context, null, context.getString(R.string.dialog_message_device_bonded_by_others),
				context.getString(R.string.dialog_confirm_text));
	}

	public static void showDeviceBondedByOthersToast(Context context) {
		showToast(context, context.getString(R.string.dialog_message_device_bonded_by_others));
	}

	public static void showDeviceNotBondedDialog(Context context) {
		showSingleChoiceDialog(context, null, context.getString(R.string.device_not_pair_warning),
				context.getString(R.string.dialog_confirm_text));
	}

	/** failReason is the sync's "fail_reason"; 6 is SyncManager.FAIL_REASON_NOT_SUPPORT_IO. */
	public static void showImageUpdateFailDialog(Context context, int failReason) {
		showSingleChoiceDialog(context, null, context.getString(
				failReason == 6 ? R.string.sync_message_firmware_update_fail_io : R.string.sync_message_firmware_update_fail),
				context.getString(R.string.dialog_confirm_text));
	}

	/**
	 * Asks a visitor to log in; "log in now" signs the visitor out (the BaseActivity.ACTION_LOGOUT
	 * broadcast, "<package>.Logout") and opens user.LoginActivity.
	 */
	public static void showLoginDialogToVisitor(final Context context) {
		showComplexChoiceDialog(context, null, context.getString(R.string.visitor_dialog_message_login),
				context.getString(R.string.login_now), context.getString(R.string.btn_give_up_label),
				new MyDialogClickInterface() {
					@Override
					public void onClick() {
						context.sendBroadcast(new Intent(context.getPackageName() + ".Logout"));
						Intent intent = new Intent();
						intent.setClassName(context, "com.mobile.chilinehealth.user.LoginActivity");
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
				}, null);
	}

	/** The text shown when a setting is tried while the band is busy syncing. */
	public static String getSyncWarning(Context context) {
		return String.format(context.getString(R.string.toast_message_syncing), MyApplication.mProgress);
	}

	public static void closeSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** Lets the screen follow the light sensor again. */
	public static void startAutoBrightness(Activity activity) {
		try {
			Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ devices

	/** The serial number of the paired band, or "" without one. */
	public static String getRingSn() {
		Device ring = User.getInstance().getRingDevice();
		if (ring == null || ring.getSn() == null) {
			return "";
		}
		return ring.getSn();
	}

	/** The serial number in a band's Bluetooth name: the name without "Chiline" or "Chili". */
	public static String extractSn(String name) {
		if (name == null) {
			return "";
		}
		if (name.startsWith("Chiline")) {
			return name.substring("Chiline".length());
		}
		if (name.startsWith("Chili")) {
			return name.substring("Chili".length());
		}
		return name;
	}

	/** First band (QT01): serial numbers start with "XE". */
	public static boolean isRingQt01(String sn) {
		return !TextUtils.isEmpty(sn) && sn.startsWith("XE");
	}

	/** Second band (QT02): serial numbers start with "Q2". */
	public static boolean isRingQt02(String sn) {
		return !TextUtils.isEmpty(sn) && sn.startsWith("Q2");
	}

	/** The QT02 with heart rate: "Q2" and A or B as seventh character. */
	public static boolean isQT_2H(String sn) {
		return isRingQt02(sn) && sn.length() > 6 && (sn.charAt(6) == 'A' || sn.charAt(6) == 'B');
	}

	/** First scale (BS01): serial numbers start with "HM". */
	public static boolean isBalance01(String sn) {
		return !TextUtils.isEmpty(sn) && sn.startsWith("HM");
	}

	/** Second scale (BS02): serial numbers start with "XQ". */
	public static boolean isBalance02(String sn) {
		return !TextUtils.isEmpty(sn) && sn.startsWith("XQ");
	}

	public static boolean IsGalaxyNote4() {
		return android.os.Build.MODEL != null && android.os.Build.MODEL.startsWith("SM-N910");
	}

	public static boolean IsGalaxyNote5() {
		return android.os.Build.MODEL != null && android.os.Build.MODEL.startsWith("SM-N920");
	}

	/** After a factory reset or a new band: the QT02 settings go back to their defaults. */
	public static void clearQT2Setting(Context context) {
		SharedPreferencesSettings settings = new SharedPreferencesSettings(context);
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE, false);
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT2, false);
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, false);
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS, false);
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE, false);
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ, false);
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT, false);
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK, false);
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE, false);
	}

	/** The emergency contact kept for the QT02 is forgotten. */
	public static void clearQT2EmergencyContact(Context context) {
		SharedPreferencesSettings settings = new SharedPreferencesSettings(context);
		settings.setPreferenceValue("emergency_contact_name", "");
		settings.setPreferenceValue("emergency_contact_phone", "");
	}

	/**
	 * Sends the scale measurements not yet on the server (upload 0) of the signed-in user to
	 * api/tizhicheng/syncdatatoserver, one request per scale, and marks them sent (upload 1)
	 * when the server accepts them.
	 */
	public static void upLoadToServer4(ContentResolver resolver) {
		String uid = User.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI, null,
					DataStore.MeasureDataTab.UPLOAD + "=? AND " + DataStore.MeasureDataTab.UID + "=?",
					new String[] { "0", uid }, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			JSONArray rows = new JSONArray();
			String sn = "";
			long timestamp = 0;
			List<String> sent = new ArrayList<String>();
			do {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					if (!cursor.isNull(i)) {
						row.put(cursor.getColumnName(i), cursor.getString(i));
					}
				}
				rows.put(row);
				sent.add(row.has(DataStore.MeasureDataTab.TIME_STAMP)
						? row.optString(DataStore.MeasureDataTab.TIME_STAMP) : null);
				sn = row.optString(DataStore.MeasureDataTab.DEV_SN, sn);
				timestamp = Math.max(timestamp, row.optLong(DataStore.MeasureDataTab.TIME_STAMP, 0));
			} while (cursor.moveToNext());
			JSONObject data = new JSONObject();
			data.put("uuid", sn);
			data.put("timestamp", timestamp);
			data.put("mestureData", rows);

			SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
			post.setUid(uid);
			post.setData(data.toString());
			post.setDeviceType("2");
			post.setTimestamp(timestamp + "");
			BaseReturn result = PYHHttpServerUtils.getSyncChengToServer(post);
			if (result != null && "true".equals(result.getStatus())) {
				ContentValues values = new ContentValues();
				values.put(DataStore.MeasureDataTab.UPLOAD, 1);
				for (String ts : sent) {
					resolver.update(DataStore.MeasureDataTab.CONTENT_URI, values,
							DataStore.MeasureDataTab.UPLOAD + "=? AND " + DataStore.MeasureDataTab.UID + "=? AND "
									+ DataStore.MeasureDataTab.TIME_STAMP + (ts == null ? " IS NULL" : "=?"),
							ts == null ? new String[] { "0", uid } : new String[] { "0", uid, ts });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// ------------------------------------------------------------------ app and system

	public static String getAPKVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAPKVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean isPackageIntalled(Context context, String packageName) {
		return AppUtil.isAppInstalled(context, packageName);
	}

	public static boolean isProessRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when no screen of this app is in the foreground. */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(context.getPackageName())) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static boolean inKeyguardRestrictedInputMode(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

	/** The MIUI version (ro.miui.ui.version.name), or "" on other systems. */
	public static String getSystemProperty() {
		String line = "";
		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
		}
		return line == null ? "" : line;
	}

	/**
	 * MIUI lets an app start on its own only with the auto-start permission; it is taken as given
	 * once the user has gone through the guide (the pref "mi_auto_start").
	 */
	public static boolean isOpenAutoStart(Context context) {
		return new SharedPreferencesSettings(context).getPreferenceValue("mi_auto_start", false);
	}

	// ------------------------------------------------------------------ text checks

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isAbsoluteUrlPath(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/** A mobile number: 11 digits from 1 (mainland) or 09 and 8 digits (Taiwan), with or without +. */
	public static boolean checkMobile(String mobile) {
		return mobile != null && mobile.matches("(\\+?\\d{1,4})?(1\\d{10}|09\\d{8})");
	}

	/** A fixed-line number: area code and number, dashes allowed. */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("(\\+?\\d{1,4}-?)?(0\\d{1,3}-?)?\\d{6,8}");
	}

	/** True for text of digits only, e.g. "07". */
	public static boolean IsNum(String str) {
		return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
	}

	public static boolean isInValueRange(int value, int min, int max) {
		return value >= min && value <= max;
	}

	public static String genRandomNum(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	public static String MD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String fileToMD5(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				md.update(buffer, 0, n);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** URL-encodes the characters that need it, keeping the address's own ":", "/", "?", "&" and "=". */
	public static String encode(String url, String charset) throws Exception {
		String encoded = URLEncoder.encode(url, charset);
		return encoded.replace("%3A", ":").replace("%2F", "/").replace("%3F", "?").replace("%26", "&")
				.replace("%3D", "=").replace("+", "%20");
	}

	public static java.net.URL replaceBlankForUrl(java.net.URL url) throws Exception {
		return new java.net.URL(url.toString().replace(" ", "%20"));
	}

	// ------------------------------------------------------------------ numbers

	/** Groups the whole part in thousands, without trailing zeros: "1234567.5" gives "1,234,567.5", a float's "1234.0" gives "1,234"; text that is no number stays. */
	public static String formatStringWithComma(String number) {
		if (number == null) {
			return "";
		}
		try {
			BigDecimal value = new BigDecimal(number.trim()).stripTrailingZeros();
			int scale = Math.max(value.scale(), 0);
			StringBuilder pattern = new StringBuilder("#,##0");
			if (scale > 0) {
				pattern.append('.');
				for (int i = 0; i < scale; i++) {
					pattern.append('0');
				}
			}
			return new DecimalFormat(pattern.toString()).format(value);
		} catch (Exception e) {
			return number;
		}
	}

	/** Rounded to a whole number: 85.6 gives 86. */
	public static int getDoubleAccuracy(double value) {
		return (int) Math.round(value);
	}

	/** Rounded half up to the given number of decimals. */
	public static double getDoubleAccuracy(double value, int digits) {
		return new BigDecimal(Double.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Rounded half up to the given number of decimals; 0 decimals gives a whole number. */
	public static String getFloatAccuracy(float value, int digits) {
		return new BigDecimal(Float.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Metres as kilometres with two decimals: "1234" gives "1.23". */
	public static String getKMile(Context context, String meters) {
		double m = 0;
		try {
			m = Double.parseDouble(meters);
		} catch (Exception e) {
		}
		return new DecimalFormat("0.00").format(m / 1000);
	}

	public static String getKMile2(Context context, double meters) {
		return getKMile(context, String.valueOf(meters));
	}

	/** A distance in metres rounded to whole hundreds, at least 100. */
	public static int getAboutDistance(int meters) {
		int rounded = (meters + 50) / 100 * 100;
		return Math.max(rounded, 100);
	}

	// ------------------------------------------------------------------ spans

	/** The number, a space and the unit, the number (with the space) enlarged 1.2x. */
	public static Spannable getTotalDistance(Context context, String num, String format) {
		return enlarge(num + ' ' + format, 1.2f, 0, num.length() + 1);
	}

	/** Digits enlarged 1.5x, units in plain size. */
	public static Spannable getSpannable(Context context, String text) {
		return enlargeDigits(text, 1.5f, false);
	}

	public static Spannable getSpannableTime(Context context, String text) {
		return enlargeDigits(text, 1.5f, false);
	}

	public static Spannable getSpannableTime20(Context context, String text) {
		return enlargeDigits(text, 2.0f, false);
	}

	public static Spannable getSpannableTotalDistance(Context context, String text) {
		return enlargeDigits(text, 1.5f, false);
	}

	public static Spannable getSpannableTotalDistanceBold(Context context, String text) {
		return enlargeDigits(text, 1.5f, true);
	}

	public static Spannable getSpannableFriendStep(Context context, String text) {
		return enlargeDigits(text, 1.5f, false);
	}

	/** The steps enlarged; bold when asked. */
	public static Spannable getSpannableFriendStep(Context context, String text, boolean bold) {
		return enlargeDigits(text, 1.5f, bold);
	}

	public static Spannable getSpannableFriendStepBold(Context context, String text) {
		return enlargeDigits(text, 1.5f, true);
	}

	/** The steps doubled in size; bold when asked. */
	public static Spannable getSpannableFriendStep20(Context context, String text, boolean bold) {
		return enlargeDigits(text, 2.0f, bold);
	}

	/** The number enlarged, the unit after it in plain size. */
	public static Spannable getSpannableCalorie(Context context, String number, String unit) {
		return enlarge(number + " " + unit, 1.5f, 0, number.length());
	}

	/** "Reached 85%": the percentage enlarged. */
	public static Spannable getSpannableTargetPercent(Context context, String text) {
		int start = text.lastIndexOf(' ') + 1;
		return enlarge(text, 1.5f, start, text.length());
	}

	private static Spannable enlarge(String text, float size, int start, int end) {
		Spannable span = new SpannableString(text);
		if (end > start && end <= text.length()) {
			span.setSpan(new RelativeSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	private static Spannable enlargeDigits(String text, float size, boolean bold) {
		Spannable span = new SpannableString(text);
		int i = 0;
		while (i < text.length()) {
			if (isNumberChar(text.charAt(i))) {
				int start = i;
				while (i < text.length() && isNumberChar(text.charAt(i))) {
					i++;
				}
				span.setSpan(new RelativeSizeSpan(size), start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (bold) {
					span.setSpan(new StyleSpan(Typeface.BOLD), start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				i++;
			}
		}
		return span;
	}

	private static boolean isNumberChar(char c) {
		return Character.isDigit(c) || c == '.' || c == ',' || c == '%' || c == ':';
	}

	// ------------------------------------------------------------------ times and dates

	/** A length in milliseconds as hours and minutes, e.g. "7 h 30 min" with the app's units. */
	public static String getTimeFormat(Context context, String millis) {
		long minutes = parseLong(millis) / 60000;
		return (minutes / 60) + context.getString(R.string.unit_hours) + (minutes % 60)
				+ context.getString(R.string.unit_mins);
	}

	/** Like getTimeFormat with the hours grouped in thousands. */
	public static String getTimeFormatComma(Context context, String millis) {
		long minutes = parseLong(millis) / 60000;
		return formatStringWithComma(String.valueOf(minutes / 60)) + context.getString(R.string.unit_hours)
				+ (minutes % 60) + context.getString(R.string.unit_mins);
	}

	/** A length in milliseconds as "7h30m", for the charts. */
	public static String getTimeFormatEnglish(Context context, String millis) {
		long minutes = parseLong(millis) / 60000;
		return (minutes / 60) + "h" + (minutes % 60) + "m";
	}

	public static String getTimeFormat2(Context context, String millis) {
		return getTimeFormat(context, millis);
	}

	/** The clock time "HH:mm". */
	public static String getTimeFormat2(long time) {
		return format("HH:mm", time);
	}

	private static long parseLong(String text) {
		try {
			return (long) Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String format(String pattern, long time) {
		return DateFormatUtil.customDateTime(pattern, time);
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String getDateFormat(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** "yyyy-MM-dd": the date of a day, also in file names and parsed back by its position. */
	public static String getDateFormat3(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public static String getDateFormat4(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/** "MM/dd" */
	public static String getDateFormat6(long time) {
		return format("MM/dd", time);
	}

	/** "HH:mm" */
	public static String getDateFormat7(long time) {
		return format("HH:mm", time);
	}

	/** The date with the given unit after year, month and day: "2015年3月8日". */
	public static String getDateFormat7(long time, String year, String month, String day) {
		return format("yyyy", time) + year + format("M", time) + month + format("d", time) + day;
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String getDateFormat8(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** "MM-dd HH:mm" */
	public static String getDateFormat9(long time) {
		return format("MM-dd HH:mm", time);
	}

	/** "yyyy.MM.dd" */
	public static String getDateFormat11(long time) {
		return format("yyyy.MM.dd", time);
	}

	/** "MM-dd HH:mm", for a comment older than yesterday. */
	public static String getDateFormat12(long time) {
		return format("MM-dd HH:mm", time);
	}

	/** "yyyy/MM/dd" */
	public static String getDateFormat13(long time) {
		return format("yyyy/MM/dd", time);
	}

	/** "MM-dd" */
	public static String getDateFormat14(long time) {
		return format("MM-dd", time);
	}

	/** "HH:mm" */
	public static String getDateFormat15(long time) {
		return format("HH:mm", time);
	}

	/** "MM.dd" */
	public static String getDateFormat16(long time) {
		return format("MM.dd", time);
	}

	/** "MM-dd HH:mm" */
	public static String getDateFormat17(long time) {
		return format("MM-dd HH:mm", time);
	}

	/** The day of the month, "dd". */
	public static String getDateFormat18(long time) {
		return format("dd", time);
	}

	/** The month with its unit: "3月". */
	public static String getDateFormat19(Context context, long time) {
		return format("M", time) + context.getString(R.string.unit_month);
	}

	/** "yyyy年M月d日" */
	public static String getDateFormat20(long time) {
		return format("yyyy", time) + "年" + format("M", time) + "月" + format("d", time) + "日";
	}

	/** The year and month with their units: "2015年3月". */
	public static String getDateFormatMonth(long time, String year, String month) {
		return format("yyyy", time) + year + format("M", time) + month;
	}

	public static String getDateFormatMonthForFriend(long time, String year, String month) {
		return getDateFormatMonth(time, year, month);
	}

	/** The year and the week of the year put into the format (year, week). */
	public static String getDateFormatBestWeek(long time, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return String.format(format, calendar.get(Calendar.YEAR), calendar.get(Calendar.WEEK_OF_YEAR));
	}

	public static String getDateFormatBestWeekForFriend(long time, String format) {
		return getDateFormatBestWeek(time, format);
	}

	/** The days of the longest run of activity, ending on the given day: "2015.03.01-2015.03.08". */
	public static String getDateFormatLongestMovement(long time, String format, int days) {
		long start = time - (days > 0 ? days - 1 : 0) * ONE_DAY;
		return getDateFormat11(start) + "-" + getDateFormat11(time);
	}

	/** Midnight of the day of the given time. */
	public static Long getDateFromStr3(long time) {
		return DateUtil.getDayMinTime(time);
	}

	/** The date of the given time as "yyyy-MM-dd". */
	public static String getDateFromStrZero(long time) {
		return getDateFormat3(time);
	}

	/** "yyyy-MM-dd" back to the time of its midnight; 0 for other text. */
	public static long getLongDateFromStr(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Year, month and day of a time given in milliseconds or as "yyyy-MM-dd". */
	public static String[] getYearMonthDay(String time) {
		long millis = TextUtils.isDigitsOnly(time) ? Long.parseLong(time) : getLongDateFromStr(time);
		return new String[] { format("yyyy", millis), format("M", millis), format("d", millis) };
	}

	/** The date n days after a "yyyy-MM-dd" date, in the same form. */
	public static String getDateAfterNDay(String date, int n) {
		return getDateFormat3(getLongDateFromStr(date) + n * ONE_DAY);
	}

	/** The date n days after a "yyyy-MM-dd" date; type 2 gives only "MM-dd". */
	public static String getDateAfterNDay(String date, int n, int type) {
		long time = getLongDateFromStr(date) + n * ONE_DAY;
		return type == 2 ? getDateFormat14(time) : getDateFormat3(time);
	}

	/** Days from today: 0 today, -1 yesterday, 1 tomorrow. */
	public static int getDateGap(long time) {
		return getDateGap(time, System.currentTimeMillis());
	}

	/** Days from the day of base to the day of time. */
	public static int getDateGap(long time, long base) {
		return (int) Math.round((DateUtil.getDayMinTime(time) - DateUtil.getDayMinTime(base)) / (double) ONE_DAY);
	}

	public static boolean isSameDay(long time1, long time2) {
		return DateUtil.isTheSameDay(time1, time2);
	}

	/** The weekday name (R.array.week) of a "yyyy-M-d" date. */
	public static String getWeeks(Context context, String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] week = context.getResources().getStringArray(R.array.week);
		return week[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** The day of the week, 1 for Sunday to 7 for Saturday. */
	public static int getDayForWeek(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/** The hour of the day, 0 to 23. */
	public static int getHour(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static int getTimeHour(long time) {
		return getHour(time);
	}

	/** Minutes since midnight. */
	public static int getTimeByMillis(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	/** Midnight of the Monday of the week. */
	public static long getWeekStartMills(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(DateUtil.getDayMinTime(time));
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.DAY_OF_MONTH, day == Calendar.SUNDAY ? -6 : Calendar.MONDAY - day);
		return calendar.getTimeInMillis();
	}

	/** The last millisecond of the Sunday of the week. */
	public static long getWeekEndMills(long time) {
		return getWeekStartMills(time) + 7 * ONE_DAY - 1;
	}

	/** The start of the last day of the week (Sunday), for showing the week's end date. */
	public static long getWeekEndMills1(long time) {
		return getWeekStartMills(time) + 6 * ONE_DAY;
	}

	/** Midnight of the first day of the month. */
	public static long getMonthStartMills(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(DateUtil.getDayMinTime(time));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}

	/** The last millisecond of the month. */
	public static long getMonthEndMills(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getMonthStartMills(time));
		calendar.add(Calendar.MONTH, 1);
		return calendar.getTimeInMillis() - 1;
	}

	/** "Just now", "n minutes ago", "n hours ago" or the date and time of the sync. */
	public static String displayTimeStamp(Resources resources, long time) {
		long gap = System.currentTimeMillis() - time;
		if (gap < 60 * 1000L) {
			return resources.getString(R.string.display_time_just);
		} else if (gap < 3600 * 1000L) {
			return String.format(resources.getString(R.string.display_several_minute_ago), gap / 60000 + "");
		} else if (gap < ONE_DAY) {
			return String.format(resources.getString(R.string.display_several_hour_ago), gap / 3600000 + "");
		}
		return getDateFormat9(time);
	}

	/** Age in whole years from a "yyyy-M-d" birthday; 0 for no birthday. */
	public static int getAge(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return 0;
		}
		String[] parts = birthday.trim().split("[-/]");
		try {
			return getAge(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (Exception e) {
			return 0;
		}
	}

	/** Age in whole years of someone born on the given day (month from 1). */
	public static int getAge(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - year;
		int nowMonth = now.get(Calendar.MONTH) + 1;
		if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		return Math.max(age, 0);
	}

	/** The signed-in user's age. */
	public static int getUserAge(Context context) {
		return getAge(User.getInstance().getBirthday());
	}

	// ------------------------------------------------------------------ bitmaps and files

	/** The app's folder for a user's files in the cache, made when missing. */
	public static File getDiskCacheDir(Context context, String name) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
			dir = new File(context.getExternalCacheDir(), name);
		} else {
			dir = new File(context.getCacheDir(), name);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Saves the bitmap as pyh/share/NAME.png on external storage and gives its path; "-1" when no
	 * storage is mounted, null when writing fails.
	 */
	public static String saveBitmapToSdcard(String name, Bitmap bitmap) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "-1";
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "pyh/share");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** What the view shows, drawn into a bitmap of its size. */
	public static Bitmap convertViewToBitmap(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			width = Math.max(view.getMeasuredWidth(), 1);
			height = Math.max(view.getMeasuredHeight(), 1);
			view.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The foreground laid over the background, at its bottom (0) or its top (1). */
	public static Bitmap toConformBitmap(Bitmap background, Bitmap foreground, int position) {
		if (background == null) {
			return foreground;
		}
		int width = background.getWidth();
		int height = background.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, 0, 0, null);
		if (foreground != null) {
			int top = position == 0 ? height - foreground.getHeight() : 0;
			canvas.drawBitmap(foreground, 0, top, null);
		}
		return result;
	}

	/** The power-of-two sample size that keeps the image at least reqWidth x reqHeight; 1 for no size. */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0 && (options.outHeight > reqHeight || options.outWidth > reqWidth)) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** As above; a file that can't be decoded gives the default drawable instead. */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, Context context,
			int defaultResId) {
		Bitmap bitmap = decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
		}
		return bitmap;
	}

	/** Decoded down in size and turned upright as its EXIF orientation says. */
	public static Bitmap decodeSampledBitmapFromFileAdjustOritation(String path, int reqWidth, int reqHeight) {
		Bitmap bitmap = decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A photo for upload: RGB_565 and sampled down to about 720 pixels. */
	public static Bitmap readBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, 720, 720);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}

	// ------------------------------------------------------------------ grid heights

	/** Sizes a grid inside a scroll view to show all its rows (columns as the grid has them). */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		int columns = Math.max(gridView.getNumColumns(), 1);
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		View item = adapter.getView(0, null, gridView);
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rows = (adapter.getCount() + columns - 1) / columns;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}

	public static void setListViewHeightBasedOnChildren1(GridView gridView) {
		setListViewHeightBasedOnChildren(gridView);
	}

	public static void setListViewHeightBasedOnChildren2(GridView gridView) {
		setListViewHeightBasedOnChildren(gridView);
	}
}
