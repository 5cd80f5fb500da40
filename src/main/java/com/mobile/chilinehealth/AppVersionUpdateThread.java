/*
 * Checks on a background thread, over Wi-Fi only, whether the server offers a newer app version
 * and, if so, offers a download through the system DownloadManager. run() queries the server,
 * stores the download URL in appDownloadUrl and posts HAD_NEWWEST_VERSION to a Handler on the main
 * looper, which shows a yes/no dialog. Choosing yes calls download(), which enqueues the file and
 * saves its download id and target path in SharedPreferencesSettings. DownloadEndBroadcastReceiver
 * reads those back when the download finishes. Callers must use start(), not run(), to keep the
 * network request off the UI thread.
 */
package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BasePost;
import com.mobile.chilinehealth.utils.CheckUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

public class AppVersionUpdateThread extends Thread {

	private Dialog dialog;
	private Activity context;
	private SharedPreferencesSettings preferencesSettings;
	/**
	 * Id returned by DownloadManager.enqueue for the latest update download; it is also saved
	 * under PREFERENCE_KEY_APK_DOWNLOAD_ID so the completion receiver can match it after the
	 * process is gone.
	 */
	public static long downloadId;
	/**
	 * run() overwrites this with the server-supplied path before it requests the update dialog, so
	 * the dialog's download button uses the server URL.
	 */
	private String appDownloadUrl = "http://bs.baidu.com/appstore/apk_00965E46E384CFDA31A4C7B6D7746A81.apk";

	private Dialog mProgressDialog;

	public AppVersionUpdateThread(Activity context) {
		this.context = context;

		preferencesSettings = new SharedPreferencesSettings(context);
	}

	@Override
	public void run() {

		// If the status check throws, the exception is only printed and the check goes on; only a
		// false result ends the thread here.
		try {
			boolean networkStatus = Utils.getNetWorkStatus(context);
			if (!networkStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Updates are looked for only on Wi-Fi; any other connection ends the thread without
		// telling the user.
		try {
			boolean isWifi = Utils.isWifiNetwork(context);
			if (!isWifi) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			BasePost basePost = new BasePost();
			AppVersionReturn appVersionReturn = PYHHttpServerUtils
					.getAppServerVersion(basePost);
			if ("true".equals(appVersionReturn.getStatus())) {

				String local_version = Utils.getAPKVersionName(context);
				String server_version = appVersionReturn.getVersion();
				// The server returns a relative path, which is appended to BASE_URL plus "api/";
				// this is the URL that download() later receives.
				appDownloadUrl = HttpConfig.BASE_URL + "api/"
						+ appVersionReturn.getDownloadUrl();

				LogUtils.logDebug("******app download url=" + appDownloadUrl);
				// 判断是否为浮点型
				if (CheckUtil.isFloat(server_version)
						&& CheckUtil.isFloat(local_version)) {
					float server_v = Float.parseFloat(server_version);
					float local_v = Float.parseFloat(local_version);
					// Both branches compare the strings with compareVersions; a positive result
					// means the server is newer, e.g. server "1.10" against local "1.9" is
					// positive because 10 > 9.
					if (compareVersions(server_version, local_version) > 0) {
						// update
						Message msgMsg = new Message();
						msgMsg.what = HAD_NEWWEST_VERSION;
						msgMsg.obj = null;
						// Dialogs must be shown on the main thread, so the request is posted to
						// mHandler instead of being handled here.
						mHandler.sendMessage(msgMsg);
					}
				} else {
					if (compareVersions(server_version, local_version) > 0) {
						// update
						Message msgMsg = new Message();
						msgMsg.what = HAD_NEWWEST_VERSION;
						msgMsg.obj = null;
						mHandler.sendMessage(msgMsg);
					}
				}

			}

		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure, including a null server response that throws at getStatus(), is
			// printed and the check ends silently.
			e.printStackTrace();
		}
	}

	private static final int SHOW_PROGRESS_DIALOG = 12;
	private static final int DISMISS_PROGRESS_DIALOG = 13;
	private static final int HAD_NEWWEST_VERSION = 15;
	private static final int IS_NEWWEST_VERSION = 16;
	private static final int SHOW_TOAST_MESSAGE = 14;
	/**
	 * Because this Handler is bound to the main looper, every case runs on the UI thread whichever
	 * thread sent the message. Each case catches its own exceptions, so a failed dialog or toast
	 * never reaches the looper.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier progress dialog is dismissed and dropped first, so only one is
					// referenced; msg.obj must be the String shown in the new dialog.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(context,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HAD_NEWWEST_VERSION:
				try {
					// The yes button starts download() with the URL that run() set; the no button
					// gets a null listener.
					Utils.showComplexChoiceDialog(context, context
							.getString(R.string.version_check), context
							.getString(R.string.version_have_newwest), context
							.getString(R.string.dialog_yes), context
							.getString(R.string.dialog_no),
							new MyDialogClickInterface() {

								@Override
								public void onClick() {
									download(appDownloadUrl);
								}
							}, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case IS_NEWWEST_VERSION:
				try {
					Utils.showToast(
							context,
							context.getString(R.string.dialog_message_app_no_update_message));
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj supplies the toast text through toString(); a null obj throws, and
					// the catch below absorbs it.
					Utils.showToast(context, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Compares dot-separated versions segment by segment and returns the sign of the first segment
	 * that differs, or 0 when all are equal. A missing segment counts as "0", so "1.2" equals
	 * "1.2.0". When both segments parse as long they compare as numbers ("10" > "9"). If either
	 * fails to parse, both compare as strings, so "2b" against "2a" is positive. An empty string
	 * yields one empty segment, which falls through to the string comparison.
	 */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Enqueues url into the public external directory "PYH", then stores the download id and the
	 * matching absolute file path for DownloadEndBroadcastReceiver. Any failure is only printed,
	 * and nothing is stored.
	 */
	@SuppressLint("NewApi")
	private void download(String url) {

		try {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// Spaces are replaced with %20 because Uri.parse does not escape them.
			Request request = new Request(Uri.parse(url.replaceAll(" ", "%20")));
			// The current time in milliseconds is put in front of the last path segment, e.g.
			// ".../app.apk" becomes "<millis>_app.apk", so repeated downloads get distinct file
			// names; the notification title keeps the plain segment.
			String name = System.currentTimeMillis()+"_"+url.substring(url.lastIndexOf("/")+1);
			request.setTitle(url.substring(url.lastIndexOf("/")+1));
			request.setDestinationInExternalPublicDir("PYH", name);
			LogUtils.logDebug("****name="+name);
			// The MIME type comes from the lower-cased extension, so ".APK" also matches; any
			// extension not listed falls back to the APK type.
			if (url.toLowerCase().endsWith(".apk")) {
				request.setMimeType("application/vnd.android.package-archive");
			} else if (url.toLowerCase().endsWith(".png")
					|| url.toLowerCase().endsWith(".jpg")
					|| url.toLowerCase().endsWith(".jpeg")
					|| url.toLowerCase().endsWith(".bmp")) {
				request.setMimeType("image/*");
			} else if (url.toLowerCase().endsWith(".3gp")
					|| url.toLowerCase().endsWith(".mp4")
					|| url.toLowerCase().endsWith(".avi")
					|| url.toLowerCase().endsWith(".asf")) {
				request.setMimeType("video/*");
			} else if (url.toLowerCase().endsWith(".aif")
					|| url.toLowerCase().endsWith(".mp3")
					|| url.toLowerCase().endsWith(".wmv")
					|| url.toLowerCase().endsWith(".wma")) {
				request.setMimeType("audio/*");
			} else {
				request.setMimeType("application/vnd.android.package-archive");
			}

			// 在通知栏显示下载进度
			if (Build.VERSION.SDK_INT >= 11) {
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			} else {
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);
			}

			downloadId = downloadManager.enqueue(request);
			preferencesSettings.setPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_APK_DOWNLOAD_ID,
					downloadId);
			// This path is rebuilt by hand to match setDestinationInExternalPublicDir("PYH",
			// name), because the receiver needs the real file path to check signatures and start
			// the installer.
			preferencesSettings
					.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_APK_PATH,
							Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ java.io.File.separator
									+ "PYH"
									+ java.io.File.separator + name);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
