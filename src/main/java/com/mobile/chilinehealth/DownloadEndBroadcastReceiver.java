/*
 * Handles the DownloadManager completion broadcast for the update APK that AppVersionUpdateThread
 * enqueued. It matches the broadcast's download id against the id saved in preferences and queries
 * that download's status. On success it checks that the APK's signatures equal the installed
 * app's, then opens the system installer on the saved file path. An exception or a signature
 * mismatch shows the download-failed toast; any other status is ignored.
 */
package com.mobile.chilinehealth;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadEndBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(
					context);
			long savedDownloadId = preferencesSettings
					.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_APK_DOWNLOAD_ID,
							-1L);
			// Both ids default to -1, so a broadcast without the extra passes this check only when
			// no id has been saved.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);

			if (savedDownloadId == downloadId) {
				DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				
				Intent intentInstall = new Intent(Intent.ACTION_VIEW);
				// This flag is needed because the installer is started from a receiver's Context
				// rather than from an Activity.
				intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
				myDownloadQuery.setFilterById(downloadId);
				Cursor myDownload = downloadManager.query(myDownloadQuery);
			
				// Only STATUS_SUCCESSFUL leads to an action; failed, paused or pending downloads
				// fall to the default case and nothing happens.
				if (myDownload != null && myDownload.moveToFirst()) {
					int downloadStateIndex = myDownload.getColumnIndex(DownloadManager.COLUMN_STATUS);
					int downloadState = myDownload.getInt(downloadStateIndex);
					LogUtils.logDebug("*******download state="+downloadState);
					
					switch (downloadState) {
					case DownloadManager.STATUS_SUCCESSFUL:
						// An empty saved path makes the archive lookup return null, so the
						// signature check fails and the toast is shown.
						String apkPath = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_PATH, "");
						if (!hasInstalledAppSignatures(context, apkPath)) {
							Utils.showToast(context, context.getString(R.string.soft_download_fail_message));
							break;
						}
						intentInstall.setDataAndType(Uri.fromFile(new File(apkPath)),
								"application/vnd.android.package-archive");
						context.startActivity(intentInstall);
						break;

					default:
						break;
					}
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(context, context.getString(R.string.soft_download_fail_message));
		}

	}

	/**
	 * Returns true only when both signature arrays are non-empty and hold the same signatures as
	 * sets, so order and repeats do not matter. Any exception counts as false.
	 */
	private boolean hasInstalledAppSignatures(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null
					|| archiveInfo.signatures.length == 0) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null
					|| installedInfo.signatures.length == 0) {
				return false;
			}
			return new HashSet<Object>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Object>(Arrays.asList(installedInfo.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
