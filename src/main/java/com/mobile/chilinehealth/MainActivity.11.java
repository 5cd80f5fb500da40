package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.amap.api.location.AMapLocationListener;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.bs02.SyncBackgroundbs02;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetVersionUpdatePost;
import com.mobile.chilinehealth.http.model.UploadClientDeviceInfoPost;
import com.mobile.chilinehealth.http.model.UploadEmergencyContactPost;
import com.mobile.chilinehealth.http.model.UploadFactoryResetPost;
import com.mobile.chilinehealth.http.model.UploadLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.UploadScreenLightPost;
import com.mobile.chilinehealth.http.model.UploadScreenLightupShowTypePost;
import com.mobile.chilinehealth.http.model.UploadScreenShowTypePost;
import com.mobile.chilinehealth.http.model.UploadSleepModeShowTypePost;
import com.mobile.chilinehealth.http.model.UploadSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.UploadVersionUpdatePost;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import java.io.IOException;
import java.util.Date;

/**
 * Hosts the main screen and runs background threads that push device info, app version, stored
 * tracks and QT2 settings to the server.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements
		View.OnClickListener, AMapLocationListener {
	/**
	 * Reports the phone model, OS release and app version under the user's id. Failures are only
	 * logged.
	 */
	private class UploadClientDeviceInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// The phone model is recorded on MyApplication before the request, so it is set
				// even when the upload fails.
				MyApplication.moedeName = Build.MODEL;
				String model = Build.MODEL; // 手机型号
				String version = android.os.Build.VERSION.RELEASE; // 系统版本号
				String appVersion = Utils.getAPKVersionName(MainActivity.this); // 手机app版本号
				UploadClientDeviceInfoPost uploadClientDeviceInfoPost = new UploadClientDeviceInfoPost();
				uploadClientDeviceInfoPost.setUid(User.getInstance().getUid()); // UID
				uploadClientDeviceInfoPost.setDeviceType("1"); // 设备类型
				uploadClientDeviceInfoPost.setDeviceName(model); // 手机型号
				uploadClientDeviceInfoPost.setDeviceVersion(version); // 手机系统版本号
				// A missing APK version name is sent as an empty string rather than null.
				if (appVersion == null) {
					appVersion = "";
				}
				uploadClientDeviceInfoPost.setAppVersion(appVersion); // 手机app版本号
				// Login time is the current epoch time in milliseconds.
				uploadClientDeviceInfoPost.setLoginTime(new StringBuilder(
						String.valueOf(new Date().getTime())).toString()); // 登录服务器时间
				PYHHttpServerUtils
						.getUploadClientDeviceInfo(uploadClientDeviceInfoPost);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports a local app version newer than the server's. A report that was not sent is kept in
	 * preferences for a later attempt.
	 */
	private class UploadVersionUpdateThread extends Thread {

		@Override
		public void run() {

			super.run();
			try {

				GetVersionUpdatePost getVersionUpdatePost = new GetVersionUpdatePost();
				getVersionUpdatePost.setUid(User.getInstance().getUid()); // UID
				getVersionUpdatePost.setType("1"); // 下载升级类型
				AppVersionReturn appVersionReturn = PYHHttpServerUtils
						.getVersionUpdateInfo(getVersionUpdatePost);
				String localVersion = Utils.getAPKVersionName(MainActivity.this);
				String serverVersion = appVersionReturn.getVersion();
				// This is a plain character-by-character String comparison. The report below runs
				// only when the local version sorts after the server's, e.g. "2.1" against "2.0".
				// A null local version or a null server reply throws here and lands in the outer
				// catch, so nothing is reported or saved.
				int compareResult = localVersion.compareTo(serverVersion);
				if (compareResult <= 0) {
					return;
				}

				boolean isSucees = false;
				try {

					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid()); // UID
					uploadVersionUpdatePost.setType("1");// 上传升级类型
					uploadVersionUpdatePost.setVersion(localVersion); // 升级的版本号
					// "0" means no update time was recorded.
					String date = preferencesSettings
							.getPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_LAST_APP_UPDATE_TIME,
									"0");
					uploadVersionUpdatePost.setDate(date); // 升级时间
					uploadVersionUpdatePost.setAppType("2"); // app类型

					String model = Build.MODEL; // 手机型号
					String version = android.os.Build.VERSION.RELEASE; // 系统版本号
					uploadVersionUpdatePost.setDeviceName(model); // 手机型号
					uploadVersionUpdatePost.setDeviceVersion(version); // 手机系统版本号

					// Falls back to the current time when no login time was stored.
					long mLoginTime = preferencesSettings
							.getPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME,
									new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(new StringBuilder(
							String.valueOf(mLoginTime)).toString()); // 登录服务器时间

					BaseReturn baseReturn = PYHHttpServerUtils
							.getUploadVersionUpdate(uploadVersionUpdatePost);
					if (baseReturn != null) {
						if ("true".equals(baseReturn.getStatus())) {
							isSucees = true;
							// 若提交成功则清空相关设置
							preferencesSettings.setPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_LAST_APP_UPDATE_TIME,
									"0");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// On any failure, the current time and local version are saved so the report can
				// be sent on a later run. A successful report instead resets the stored time to
				// "0".
				if (!isSucees) {
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LAST_APP_UPDATE_TIME,
							new StringBuilder(String.valueOf(System
									.currentTimeMillis())).toString());
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LAST_APP_UPDATE_VERSION,
							localVersion);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends mSetEmergencyName and mSetEmergencyPhone as they are when the thread runs, so both
	 * must be set before start().
	 */
	private class uploadEmergencyContactThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadEmergencyContactThread start");
			try {
				UploadEmergencyContactPost uploadEmergencyContactPost = new UploadEmergencyContactPost();
				uploadEmergencyContactPost.setUid(User.getInstance().getUid());
				uploadEmergencyContactPost.setName(mSetEmergencyName);
				uploadEmergencyContactPost.setPhone(mSetEmergencyPhone);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadEmergancyContact(uploadEmergencyContactPost);
				if (baseReturn != null) {
					// Only a reply whose status is exactly "true" triggers the personal-info
					// refresh broadcast. A null reply or any other status is dropped without
					// notice.
					if ("true".equals(baseReturn.getStatus())) {

						// 通知个人信息页面更新数据
						sendBroadcast(new Intent(
								SyncBackgroundbs02.ACTION_REFLASH_PERSONAL_INFO_UI));
					}
				}
			} catch (ConnectionException e) {
				// ConnectionException is caught first, so it alone sends message 5. A plain
				// IOException is only logged and shows nothing to the user.
				e.printStackTrace();
				myHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure shows the generic text for code "-1", passed to the handler as
				// message 4 with the text in obj.
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}

		}
	}

	private class uploadFactoryResetThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadFactoryResetThread start");
			try {
				UploadFactoryResetPost factoryResetPost = new UploadFactoryResetPost();
				factoryResetPost.setUid(User.getInstance().getUid());
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadFactoryReset(factoryResetPost);
				if (baseReturn != null) {
					// The local QT2 settings and emergency contact are cleared only after the
					// server confirms the reset. A failed or refused request leaves them in place.
					if ("true".equals(baseReturn.getStatus())) {
						// 若提交成功则清空相关设置
						Utils.clearQT2Setting(MainActivity.this);
						Utils.clearQT2EmergencyContact(MainActivity.this);
					}
				}
			} catch (ConnectionException e) {
				// Same error mapping as in uploadEmergencyContactThread: 5 for a connection
				// failure, silence for IOException, and 4 with text for anything else.
				e.printStackTrace();
				myHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}

		}
	}

	/**
	 * Uploads locally stored tracks one row at a time, picking the photo or non-photo path per
	 * row.
	 */
	private class uploadLocalSteps extends Thread {

		private String description = "";
		private String mPhotoStr = "";
		private TranceHistory tranceHistory;
		private int currentEmoji = 0;
		private String shareInfo = "";
		private String coordinate = "";
		private String heartSpeed = "";
		@Override
		public void run() {
				ContentResolver mResolver2 = getContentResolver();
				Cursor cursor = mResolver2.query(
						DataStore.StepsRecordTable.CONTENT_URI, null, "division = ? ",
						new String[] { "0" }, null);
				// Every stored row with division "0" is sent in this pass. The thread fields above
				// are overwritten on each row, so they only ever hold the current row's values.
				while (cursor.moveToNext()) {

					// A fresh TranceHistory per row, so one row's upload never shares its object
					// with the next.
					tranceHistory = new TranceHistory();
					String car = cursor.getString(cursor
							.getColumnIndex("calories"));

					description = cursor.getString(cursor
							.getColumnIndex("description"));
					String dis = cursor.getString(cursor
							.getColumnIndex("distance"));
					currentEmoji = cursor.getInt(cursor
							.getColumnIndex("emoji"));
					String sid = cursor.getString(cursor
							.getColumnIndex("sid"));// 数据id
					long end = cursor.getLong(cursor
							.getColumnIndex("end"));
					long start = cursor.getLong(cursor
							.getColumnIndex("start"));
					shareInfo = cursor.getString(cursor
							.getColumnIndex("shareInfo"));
					coordinate = cursor.getString(cursor
							.getColumnIndex("points"));
					heartSpeed = cursor.getString(cursor
							.getColumnIndex("heartRate"));
					String speed = cursor.getString(cursor
							.getColumnIndex("speed"));
					String type = cursor.getString(cursor
							.getColumnIndex("type"));
					mPhotoStr = cursor.getString(cursor
							.getColumnIndex("pics"));
					tranceHistory.setCalorie(car);
					tranceHistory.setSportId(sid);
					tranceHistory.setDistance(dis);
					tranceHistory.setEndTime(end);
					tranceHistory.setType(type);
					tranceHistory.setSpeed(speed);
					tranceHistory.setStartTime(start);

					System.out.println("MainActivity local获取保存的公里数据是dis："
							+ dis + "tranceHistory startTime:"
							+ tranceHistory.getStartTime());

					System.out.println("MainActivity local本地获取未上传的轨迹照片地址："
							+ mPhotoStr + shareInfo
							+ tranceHistory.getDistance());
					//判断是否有图
					if (!TextUtils.isEmpty(mPhotoStr)) {
						// Rows with stored photo paths go to uploadPicture. Rows without one go to
						// uploadTranceToServer with an empty photo string.
						uploadPicture(mPhotoStr, tranceHistory, description,
								currentEmoji, shareInfo, coordinate, heartSpeed);
					}

					else {
						uploadTranceToServer("", tranceHistory, description,
								currentEmoji, shareInfo, coordinate, heartSpeed);
					}

				}

				if(cursor!=null)cursor.close();
			
		
		}
	}

	/**
	 * Sends mSetLostPhone together with a type derived from the ring serial.
	 */
	private class uploadLostPhoneSettingThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadLostPhoneSettingThread start");
			try {
				UploadLostPhoneSettingPost lostPost = new UploadLostPhoneSettingPost();
				lostPost.setUid(User.getInstance().getUid());
				String ringSn = Utils.getRingSn();
				// Ring serials starting with "XE" are sent as type "0" and all others as "1". A
				// null serial throws and takes the generic-error path below.
				if (ringSn.startsWith("XE")) {
					lostPost.setType("0");
				} else {
					lostPost.setType("1");
				}
				lostPost.setPhoneSetting(mSetLostPhone);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadLostphoneSetting(lostPost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	/**
	 * Sends mSetScreenLight as the type. The success reply triggers nothing.
	 */
	private class uploadScreenLightThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("GoalSettingThread start");
			try {
				UploadScreenLightPost uploadScreenLightPost = new UploadScreenLightPost();
				uploadScreenLightPost.setUid(User.getInstance().getUid());
				uploadScreenLightPost.setType(mSetScreenLight);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadScreenLight(uploadScreenLightPost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	/**
	 * Sends mSetScreenLightup as the type, with the same error mapping as the other upload
	 * threads.
	 */
	private class uploadScreenLightupShowTypeThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadSportModeShowTypeThread start");
			try {
				UploadScreenLightupShowTypePost uploadScreenLightupShowTypePost = new UploadScreenLightupShowTypePost();
				uploadScreenLightupShowTypePost.setUid(User.getInstance()
						.getUid());
				uploadScreenLightupShowTypePost.setType(mSetScreenLightup);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadScreenLightupShowType(uploadScreenLightupShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	/**
	 * Sends mSetScreenRollTitlesType in the same post model used by uploadScreenShowTypeThread,
	 * through a different server call.
	 */
	private class uploadScreenRollTitlesShowTypeThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadScreenRollTitlesShowTypeThread start");
			try {
				UploadScreenShowTypePost uploadScreenShowTypePost = new UploadScreenShowTypePost();
				uploadScreenShowTypePost.setUid(User.getInstance().getUid());
				uploadScreenShowTypePost.setType(mSetScreenRollTitlesType);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadScreenRollTitlesShowType(uploadScreenShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	private class uploadScreenShowTypeThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadScreenShowTypeThread start");
			try {
				UploadScreenShowTypePost uploadScreenShowTypePost = new UploadScreenShowTypePost();
				uploadScreenShowTypePost.setUid(User.getInstance().getUid());
				uploadScreenShowTypePost.setType(mSetScreenShowType);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadScreenShowType(uploadScreenShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {

					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	/**
	 * Sends mSetSleepModeShowType as the type, with the same error mapping as the other upload
	 * threads.
	 */
	private class uploadSleepModeShowTypeThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadSleepModeShowTypeThread start");
			try {
				UploadSleepModeShowTypePost uploadsleepModeShowTypePost = new UploadSleepModeShowTypePost();
				uploadsleepModeShowTypePost.setUid(User.getInstance().getUid());
				uploadsleepModeShowTypePost.setType(mSetSleepModeShowType);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadSleepModeShowType(uploadsleepModeShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	private class uploadSportModeShowTypeThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadSportModeShowTypeThread start");
			try {
				UploadSportModeShowTypePost uploadSportModeShowTypePost = new UploadSportModeShowTypePost();
				uploadSportModeShowTypePost.setUid(User.getInstance().getUid());
				uploadSportModeShowTypePost.setType(mSetSportModeShowType);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getUploadSportModeShowType(uploadSportModeShowTypePost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())) {
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}
	private SharedPreferencesSettings preferencesSettings;
	
	/**
	 * Read by the upload threads at run time, not when they are created. Each value must be set
	 * before its thread starts.
	 */
	private String mSetScreenRollTitlesType;
	private String mSetSportModeShowType;
	private String mSetSleepModeShowType;
	private String mSetEmergencyName;
	private String mSetEmergencyPhone;
	private String mSetScreenShowType;
	private String mSetLostPhone;
	private String mSetScreenLight;
	private String mSetScreenLightup;
	



	/**
	 * Receives message 5 on a connection failure, and message 4 with an error text in obj for any
	 * other failure.
	 */
	private Handler myHandler ;
}
