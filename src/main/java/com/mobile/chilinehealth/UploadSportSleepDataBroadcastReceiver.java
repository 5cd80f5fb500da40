/*
 * On each broadcast, when the network is up, starts two background uploads of locally stored sport
 * and sleep JSON files: one for band data and one for lite, step-counter data. Each pass reads
 * every pending file, posts it with the user id and its timestamp, and marks accepted files as
 * uploaded in the local state table. It then reports the outcome through broadcasts. Static flags
 * shared by all instances stop a pass from starting while one of the same kind is running. The
 * band pass also holds a lock on MyApplication.UPLOAD_SPORT_SLEEP_DATA.
 */
package com.mobile.chilinehealth;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 同步运动睡眠数据的广播接收
 * 
 */
public class UploadSportSleepDataBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The action is the package name plus a fixed suffix, giving
	 * "com.mobile.chilinehealth.UPLOAD_SPORT_SLEEP_DATA_BROADCAST_RECEIVER".
	 */
	public static String ACTION = UploadSportSleepDataBroadcastReceiver.class.getPackage().getName() + ".UPLOAD_SPORT_SLEEP_DATA_BROADCAST_RECEIVER";

	// 是否正在同步中,防止重复同步
	public static boolean uploadDataThreadRunning = false;

	/**
	 * Guards the lite pass: set when its task starts running, and cleared when it finishes or on
	 * any caught exception.
	 */
	public static boolean uoloadMobileThreadRuning = false;

	/**
	 * Overwritten by each onReceive and read later by the background work, so a pass uses
	 * whichever context was stored last.
	 */
	private Context mContext;

	@SuppressWarnings("null")
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		try {
			// With no network nothing is started and no result broadcast is sent.
			if (Utils.getNetWorkStatus(mContext)) {
				if (!uploadDataThreadRunning) {
					upLoadToServer();
				}
				if (!uoloadMobileThreadRuning) {
					upLiteLoadToServer();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when skipped and true once the thread is started; onReceive ignores the value.
	 * MyApplication.isUploadSportSleepDate is set here, before the thread starts, so a second call
	 * arriving before the thread sets uploadDataThreadRunning is still turned away.
	 */
	private boolean upLoadToServer() {
		boolean result = true;
		if (MyApplication.isUploadSportSleepDate) {
			LogUtils.logDebug("&&&***MyApplication isUploadSportSleepDate");
			return false;
		}
		MyApplication.isUploadSportSleepDate = true;
		new Thread(new Runnable() {
			public void run() {
				String userId = User.getInstance().getUid();
				ArrayList<String> uploadSuccessFiles = new ArrayList<String>();
				ArrayList<String> abnormalFiles = new ArrayList<String>();

				// Serializes this pass with any other code that locks the same object.
				synchronized (MyApplication.UPLOAD_SPORT_SLEEP_DATA) {
					try {
						uploadDataThreadRunning = true;
						File[] datas = Util.lookForUnLoadData(mContext, userId, 0);
						boolean upLoadSuccess = false;// 同步是否成功
						boolean isUploadSuccess = true;
						for (int i = 0; i < datas.length; i++) {
							boolean currentUploadSuccess = false;// 该文件是否同步成功

							StringBuffer buffer = new StringBuffer();
							File dataFile = datas[i];
							if (dataFile.exists()) {
								LogUtils.logDebug("upload " + dataFile.getAbsolutePath());
								FileInputStream fileInputStream = new FileInputStream(dataFile);
								// The whole file is read, with "\n" appended after every line, so
								// a file holding lines "a" and "b" becomes "a\nb\n".
								BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream), 512);
								while (true) {
									String line = bufferedReader.readLine();
									if (null == line) {
										break;
									}
									buffer.append(line);
									buffer.append("\n");
								}

								if (bufferedReader != null) {
									bufferedReader.close();
								}

								if (fileInputStream != null) {
									fileInputStream.close();
								}
								String jsonString = buffer.toString();
								long timeStamp = 0;
								// A file that is not valid JSON throws here; the generic catch
								// then ends the whole pass, and the files after it are not sent.
								JSONObject jsonObject = new JSONObject(jsonString);
								if (jsonObject.has("timestamp")) {
									// Without a "timestamp" key the post carries "0".
									timeStamp = jsonObject.getLong("timestamp");
								}

								// With an empty uid the loop stops at the first existing file, so
								// nothing is posted and no row is updated.
								if (!TextUtils.isEmpty(userId)) {
									BaseReturn baseReturn = null;
									SyncSportAndSleepToServerPost syncSportAndSleepToServerPost = new SyncSportAndSleepToServerPost();
									syncSportAndSleepToServerPost.setData(jsonString);
									syncSportAndSleepToServerPost.setUid(userId);
									syncSportAndSleepToServerPost.setDeviceType("1");
									syncSportAndSleepToServerPost.setTimestamp(timeStamp + "");
									baseReturn = PYHHttpServerUtils.getSyncSportAndSleepToServer(syncSportAndSleepToServerPost);
									// Status "true" counts as success, and so do the codes 0732
									// and 0721. Any other reply, including null, clears
									// isUploadSuccess and the loop goes on to the next file.
									if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
										currentUploadSuccess = true;
										uploadSuccessFiles.add(dataFile.getAbsolutePath());
										// 刷新排名
										Intent intent = new Intent(
												"refresh_rank_ui");
										mContext.sendBroadcast(intent);
									} else if (baseReturn != null && "false".equals(baseReturn.getStatus())
											&& "0732".equals(baseReturn.getCode())) {// 该数据历史已经提交过不必重复则设置成功
										currentUploadSuccess = true;
										uploadSuccessFiles.add(dataFile.getAbsolutePath());
									} else if (baseReturn != null && "false".equals(baseReturn.getStatus())
											&& "0721".equals(baseReturn.getCode())) {
										// 【关键】用户状态异常--服务器动作：后台抛出一条广播，促使界面弹出提示框
										abnormalFiles.add(dataFile.getAbsolutePath());
										// The file is still marked uploaded in the table, but its
										// path is left out of uploadSuccessFiles.
										currentUploadSuccess = true;
									} else {
										isUploadSuccess = false;
									}
								} else {
									break;
								}
								// Becomes true once any single file has been accepted.
								upLoadSuccess = upLoadSuccess || currentUploadSuccess;
								// 更新同步状态
								if (currentUploadSuccess) {
									ContentValues values = new ContentValues();
									values.put("upload_state", 1);
									values.put("date_upload", System.currentTimeMillis());
									// The row is matched by user id and by the path relative to
									// the user, e.g. uid "42" and file "x.json" give "42/x.json".
									mContext.getContentResolver().update(
											DataStore.LocalSportSleepStateTable.CONTENT_URI,
											values,
											"user_id = ? AND file_path = ? ",
											new String[] { userId, userId + "/" + dataFile.getName() });
								}
							}
						}
						// The "file_name" extra lists only the files that got status true or code
						// 0732.
						if (upLoadSuccess) {
							LogUtils.logDebug("手环数据 upload success!");
							Intent intent = new Intent("refresh_ui");
							intent.putExtra("result", upLoadSuccess);
							intent.putExtra("file_name", uploadSuccessFiles);
							mContext.sendBroadcast(intent);
						} else {
							LogUtils.logDebug("upload fail!");
						}
						// Cleared before the final broadcasts, so a new pass may begin while they
						// are still being sent.
						uploadDataThreadRunning = false;

						//【关键】同步动作完成，故发送该广播：用于整个APP的用户状态判断
						if (abnormalFiles != null && abnormalFiles.size() > 0) {
							mContext.sendBroadcast(new Intent(MainActivity.ACTION_SPORT_SLEEP_DATA_EXCEPTION));
						}
						// Sent on every normal finish, even when no file was accepted. It goes
						// through the application context and carries false if any file got an
						// unrecognized reply.
						Intent intent = new Intent(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS);
						intent.putExtra(HomeActivityNew.UPLOAD_LOCAL_DATA_SUCCESS, isUploadSuccess);
						MyApplication.getContext().sendBroadcast(intent);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (IOException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (ConnectionException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (Exception e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					}
					// Placed after the catches, so it is reset on both the normal and the
					// exception paths.
					MyApplication.isUploadSportSleepDate = false;
				}
			}
		}).start();
		return result;
	}

	/**
	 * Like upLoadToServer, but it reads the lite file list and posts to the lite endpoint. It has
	 * no empty-uid check, leaves unrecognized replies out of the result, and reports through
	 * FullScreenActivity's success and fail actions. The flag is only set once onRun starts, so
	 * the check here only catches a pass that is already running.
	 */
	private boolean upLiteLoadToServer() {
		boolean result = true;
		if (uoloadMobileThreadRuning) {
			return false;
		}
		new SingleTask() {
			@Override
			public void onRun() {
				try {
					uoloadMobileThreadRuning = true;
					String userId = User.getInstance().getUid();
					ArrayList<String> uploadSuccessFiles = new ArrayList<String>();
					ArrayList<String> abnormalFiles = new ArrayList<String>();

					File[] datas = Util.lookLiteForUnLoadData(mContext, userId, 0);
					boolean upLoadSuccess = false;// ////同步是否成功

					for (int i = 0; i < datas.length; i++) {

						StringBuffer buffer = new StringBuffer();
						boolean currentUploadSuccess = false;// //该文件是否同步成功

						File dataFile = datas[i];
						if (dataFile.exists()) {

							LogUtils.logDebug("upload " + dataFile.getAbsolutePath());
							FileInputStream fileInputStream = new FileInputStream(dataFile);
							BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream), 512);
							final String end = "\n";
							while (true) {
								String line = bufferedReader.readLine();
								if (null == line) {
									break;
								}
								buffer.append(line);
								buffer.append(end);
							}

							if (bufferedReader != null) {
								bufferedReader.close();
							}

							if (fileInputStream != null) {
								fileInputStream.close();
							}

							String jsonString = buffer.toString();

							long timeStamp = 0;
							JSONObject jsonObject = new JSONObject(jsonString);
							if (jsonObject.has("timestamp")) {
								timeStamp = jsonObject.getLong("timestamp");
							}

							BaseReturn baseReturn = null;

							SyncSportAndSleepToServerPost syncSportAndSleepToServerPost = new SyncSportAndSleepToServerPost();
							syncSportAndSleepToServerPost.setData(jsonString);
							// The uid is read again here rather than reusing userId; the table
							// update below still uses userId.
							syncSportAndSleepToServerPost.setUid(User.getInstance().getUid());
							syncSportAndSleepToServerPost.setDeviceType("1");
							syncSportAndSleepToServerPost.setTimestamp(timeStamp + "");
							baseReturn = PYHHttpServerUtils.getLiteSyncSportAndSleepToServer(syncSportAndSleepToServerPost);

							if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
								currentUploadSuccess = true;
								// 刷新排名
								Intent intent = new Intent(
										"refresh_rank_ui");
								mContext.sendBroadcast(intent);

								uploadSuccessFiles.add(dataFile.getAbsolutePath());
							} else if (baseReturn != null && "false".equals(baseReturn.getStatus())
									&& "0732".equals(baseReturn.getCode())) {// 该数据历史已经提交过不必重复则设置成功
								currentUploadSuccess = true;
								uploadSuccessFiles.add(dataFile.getAbsolutePath());
							} else if (baseReturn != null && "false".equals(baseReturn.getStatus())
									&& "0721".equals(baseReturn.getCode())) {// 用户状态异常
								currentUploadSuccess = true;
								abnormalFiles.add(dataFile.getAbsolutePath());
							}
							// Unlike the band pass, a failed reply here has no effect beyond
							// leaving currentUploadSuccess false.
							upLoadSuccess = upLoadSuccess || currentUploadSuccess;
							// 更新同步状态
							if (currentUploadSuccess) {
								ContentValues values = new ContentValues();
								values.put("upload_state", 1);
								values.put("date_upload", System.currentTimeMillis());
								mContext.getContentResolver().update(
										DataStore.LocalSportSleepStateTable.CONTENT_URI,
										values,
										"user_id = ? AND file_path = ? ",
										new String[] { userId, userId + "/" + dataFile.getName() });
							}
						}

					}
					// Any one accepted file makes the pass report success. The "file_name" extra
					// here is always an empty list.
					if (upLoadSuccess) {
						LogUtils.logDebug("计步数据 upload success!");
						// 广播发送
						Intent intentLite = new Intent(FullScreenActivity.ACITON_UPLOAD_SUCCESS);
						mContext.sendBroadcast(intentLite);
						Intent intent = new Intent("refresh_ui");
						intent.putExtra("result", true);
						intent.putExtra("file_name", new ArrayList<String>());
						mContext.sendBroadcast(intent);
					} else {
						LogUtils.logDebug("计步数据 upload fail!");
						mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
					}
					// Cleared before the abnormal-state broadcast, matching the band pass.
					uoloadMobileThreadRuning = false;

					//【关键】同步动作完成，故发送该广播：用于整个APP的用户状态判断
					if (abnormalFiles != null && abnormalFiles.size() > 0) {
						mContext.sendBroadcast(new Intent(MainActivity.ACTION_SPORT_SLEEP_DATA_EXCEPTION));
					}

				} catch (FileNotFoundException e) {
					// Each exception path clears the flag and sends the fail action; the
					// abnormal-state broadcast is skipped.
					e.printStackTrace();
					uoloadMobileThreadRuning = false;
					mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
				} catch (IOException e) {
					e.printStackTrace();
					uoloadMobileThreadRuning = false;
					mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
				} catch (ConnectionException e) {
					e.printStackTrace();
					uoloadMobileThreadRuning = false;
					mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
				} catch (Exception e) {
					e.printStackTrace();
					uoloadMobileThreadRuning = false;
					mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
				}

			}
		}.execute();
		return result;
	}
}
