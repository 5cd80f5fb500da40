/*
 * Downloads one URL into a fixed folder on external storage and broadcasts an action once the file
 * is written. The same copy runs either on a new thread through run, which also holds a screen
 * wake lock, or on the caller's thread through the static downloadFile. Both paths share the
 * static URL list. A URL is added before fetching, stays on success and is removed on failure, so
 * a listed URL is skipped until an earlier attempt for it fails. On failure the partly written
 * file is deleted.
 */
package com.mobile.chilinehealth.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;

import com.mobile.chilinehealth.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread extends Thread {

	/**
	 * The broadcast intent carries no extras, so receivers must already know which file they are
	 * waiting for.
	 */
	public static String DOWNLOAD_SUCCESSFUL_ACTION = MyApplication.PACKAGE_NAME + ".download_end";
	/**
	 * The path always ends with a slash, so file names are appended to it directly.
	 */
	public static String IMAGES_SAVE_PATH = Environment.getExternalStorageDirectory().toString() + "/pyh/";
	private Context mContext;
	private String imageUrl;
	private String fileName;
	/**
	 * Static and shared by every instance and by downloadFile; a URL stays here after a successful
	 * download, so that URL is never fetched again while the process lives.
	 */
	public static List<String> mListDownloadUrls = new ArrayList<String>();

	/**
	 * Only stores the arguments; nothing is fetched until start runs run on the new thread.
	 */
	public DownloadThread(Context context, final String imageUrl, final String fileName) {
		super();
		this.mContext = context;
		this.imageUrl = imageUrl;
		this.fileName = fileName;
	}

	@SuppressLint("Wakelock")
	@Override
	public void run() {
		super.run();
		// A URL already listed ends run at once, with no request and no broadcast.
		if (!mListDownloadUrls.contains(imageUrl)) {
			mListDownloadUrls.add(imageUrl);
			final PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "download book");
			// Without reference counting, the single release below frees the lock no matter how
			// often it was acquired.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
			FileOutputStream fos = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(imageUrl);
				request.setHeader("Accept", "application/json");
				request.setHeader("Content-Type", "application/x-www-form-urlencoded");
				HttpResponse response = httpClient.execute(request);
				int statusCode = response.getStatusLine().getStatusCode();
				// Any status outside 200 to 299, such as 404, becomes an IOException, so the catch
				// block deletes the file and unlists the URL.
				if (statusCode < 200 || statusCode >= 300) {
					throw new IOException("HTTP status " + statusCode);
				}
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				if (is != null) {
					File file = new File(IMAGES_SAVE_PATH);
					file.mkdirs();

					File fileIMG = new File(IMAGES_SAVE_PATH + fileName);
					fos = new FileOutputStream(fileIMG);
					byte[] buffr = new byte[1024];
					int ch = 0;
					// read returns -1 at end of stream; otherwise only the first ch bytes of the
					// buffer are valid in each round.
					while ((ch = is.read(buffr)) != -1) {
						fos.write(buffr, 0, ch);
					}
				}

				// A null content stream makes this throw, which takes the failure path below
				fos.flush();
				Intent intent = new Intent();
				intent.setAction(DOWNLOAD_SUCCESSFUL_ACTION);
				mContext.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
				File f = new File(IMAGES_SAVE_PATH + fileName);
				if (f.exists()) {
					f.delete();
				}
				// Unlisting the URL lets a later call try it again.
				mListDownloadUrls.remove(imageUrl);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (wakeLock != null) {
				wakeLock.release();
			}
		}
	}

	/**
	 * Same download as run, but on the calling thread, with no wake lock and no request headers.
	 */
	@SuppressWarnings("resource")
	public static void downloadFile(Context context, String imageUrl, String fileName) {
		if (mListDownloadUrls.contains(imageUrl)) {
			return;
		}
		mListDownloadUrls.add(imageUrl);
		FileOutputStream fos = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(imageUrl);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode < 200 || statusCode >= 300) {
				throw new IOException("HTTP status " + statusCode);
			}
			HttpEntity httpEntity = response.getEntity();
			httpEntity.getContentLength();
			InputStream is = httpEntity.getContent();
			if (is != null) {
				File file = new File(IMAGES_SAVE_PATH);
				file.mkdirs();

				File fileIMG = new File(IMAGES_SAVE_PATH + fileName);
				fos = new FileOutputStream(fileIMG);
				byte[] buffer = new byte[1024];

				int count = 0;
				int numread = 0;
				while ((numread = is.read(buffer)) != -1) {
					fos.write(buffer, 0, numread);
					count += numread;

				}
			}

			fos.flush();
			Intent intent = new Intent();
			intent.setAction(DOWNLOAD_SUCCESSFUL_ACTION);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
			File f = new File(IMAGES_SAVE_PATH + fileName);
			if (f.exists()) {
				f.delete();
			}
			mListDownloadUrls.remove(imageUrl);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
