package com.mobile.chilinehealth.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.HeartRate;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.thread.UiTask;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.HomeHeartRateView;
import com.mobile.chilinehealth.view.SyncDialog;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class HomeActivityNew extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, IWXAPIEventHandler {


    SharedPreferences.Editor time_editor = null;

    private TextView mHealthViewUpdateTime;
	private TextView mSportViewUpdateTime;
	
	HomeHeartRateView heartRateView;
	
	TextView mCompareViewUpdateTime;
	TextView mTrendViewUpdateTime;
	TextView mSleepViewUpdateTime;
	private TextView mHeartRateUpdateTime;
	private TextView tvAverageHeartRate,tvMaxHeartRate,tvMinHeartRate;
	

	private ImageView mButtonNextDay;

	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;

	// service
	private StepService mService;

	// data
	private DailySportData dailySportData;
	private DailySleepData dailySleepData;
	private bs01_MeasureData dailyMeasureData;
	private HeartData mHeartData;
	private List<HeartData> mHeartDataList;
	
	private ImageView mSyncImage;

	/**
	 * This is cleared in refresh when a queued task finishes.
	 */
	private boolean mIsRunningThread = false;

	private final String TAG = HomeActivityNew.class.getSimpleName();

	// Firware upgrade
    private String  firmwareDownloadUrl;
    private String  firmwareMd5;
    private String  bleDownloadUrl;
    private String  bleMd5;

	/**
	 * The head is the request being served. refresh removes it when its task ends.
	 */
	private Queue<HomeQueue> queue;
	
	// One-Press Sync
	private TextView mTextViewSyncWaitingMsg;
	private ImageView mImageViewSyncWaitingAnim;
	private AnimationDrawable mAnimSyncWaiting;

	/**
	 * -1 means nothing is chained. -2 means item 101 runs next if the balance device is paired.
	 */
	private int syncNextItem; 
	private int syncCurrentItem;
	
	private ImageView mTitleView;


	private Handler mHandler;
	private void checkDisplaySyncTime(){
			// The value 4 equals View.INVISIBLE. The update-time labels show only while the
			// next-day button is invisible and are hidden in every other state.
			if(mButtonNextDay.getVisibility() == 4){
				mSportViewUpdateTime.setVisibility(View.VISIBLE);
				mSleepViewUpdateTime.setVisibility(View.VISIBLE);
				mHealthViewUpdateTime.setVisibility(View.VISIBLE);
				mTrendViewUpdateTime.setVisibility(View.VISIBLE);
				mCompareViewUpdateTime.setVisibility(View.VISIBLE);
				mHeartRateUpdateTime.setVisibility(View.VISIBLE);
			}else{
				mSportViewUpdateTime.setVisibility(View.INVISIBLE);
				mSleepViewUpdateTime.setVisibility(View.INVISIBLE);
				mHealthViewUpdateTime.setVisibility(View.INVISIBLE);
				mTrendViewUpdateTime.setVisibility(View.INVISIBLE);
				mCompareViewUpdateTime.setVisibility(View.INVISIBLE);
				mHeartRateUpdateTime.setVisibility(View.INVISIBLE);
			}
	}


	/**
	 * 是否显示本地有未上传的数据
	 */
	private boolean isShowLocalUnuploadDataIcon;

	private void showHeartRateDataFromServer(final Context context,final long dateTime){
		new UiTask(){
			// This local field hides the activity's mHeartData, so this task never updates that
			// field. Only mHeartDataList is written on the activity.
			private HeartData mHeartData;
			@Override
			public void onRun() {
				// 获取服务端心率数据并存到本地
				if (Utils.isNetWorkConnect(context)) {
					// 如果有网络,就从服务端获取数据
					HeartRate.HeartRateData heartRateData = HeartRateBusiness.getHeartRateDataFromServer(dateTime,0);
					// Duplicates are removed by time before saving, so items already stored are
					// not inserted again.
					if(heartRateData!=null&&heartRateData.getDataList()!=null&&heartRateData.getDataList().size()>0){
						// 根据时间去除重复数据
						HeartRateBusiness.duplicateDemove(context,heartRateData.getDataList());
						HeartRateBusiness.saveHeartRateToDB(context,heartRateData.getDataList());
					}
				}
				// The day's records are read from the database whether or not the server fetch
				// ran, so with no network the stored data is still shown.
				long startTime = DateUtil.getDayMinTime(dateTime);
				long endTime = DateUtil.getDayMaxTime(dateTime) ;
				// 获取本地心率数据
				List<HeartRate.HeartRateItem> dataList = HeartRateBusiness.getHeartRateDataFromDB(context, startTime, endTime);
				mHeartDataList = HeartRateBusiness.convertHeartDatas(dataList, Utils.getUserAge(HomeActivityNew.this));
				if (mHeartDataList != null && mHeartDataList.size() > 0) {
					Collections.reverse(mHeartDataList);
				}
				/**
				 * 第一个心率/平均心率为当前最后一个时间点的心率/平均心率
				 */
				if (mHeartDataList != null && mHeartDataList.size() > 0) {
					mHeartData = mHeartDataList.get(0);
				}
			}
			public void onUiRun(){
					// When the day has no records, the view is cleared and all three numbers read
					// "0".
					if(mHeartData!=null) {
						heartRateView.setHeartData(mHeartData);
						tvAverageHeartRate.setText(mHeartData.getAverageHeart());
						tvMaxHeartRate.setText(mHeartData.getMaxHeart());
						tvMinHeartRate.setText(mHeartData.getMinHeart());

					}else{
						heartRateView.setHeartData(null);
						tvAverageHeartRate.setText("0");
						tvMaxHeartRate.setText("0");
						tvMinHeartRate.setText("0");
					}
			}
		}.execute();
	}

	/**
	 * This differs from startUpdateBleFirmware only in the command value (13 here, 15 there) and
	 * the url and md5 fields sent with it.
	 */
	private void startUpdateFirmware() {
		final Intent intent = new Intent(this, SyncDialog.class);
		final Bundle bundle = new Bundle();
		bundle.putInt("command", 13);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	
	private void startUpdateBleFirmware() {
		final Intent intent = new Intent(this, SyncDialog.class);
		final Bundle bundle = new Bundle();
		bundle.putInt("command", 15);
		bundle.putString("url", bleDownloadUrl);
		bundle.putString("md5", bleMd5);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	/**
	 * This drops the cached day data so no stale data remains after an unexpected failure.
	 */
	private void clearData(){
		try {
			if (dailySportData != null) {
                dailySportData = null;
            }
			if (dailySleepData != null) {
                dailySleepData = null;
            }
			if (dailyMeasureData != null) {
                dailyMeasureData = null;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike showHeartRateDataFromServer, this writes the activity's mHeartData. refresh runs in
	 * finally so the queue advances even on failure.
	 */
	private void GetHeartRate(final long getTime) {
		new SingleTask() {
			@Override
			public void onRun() {
				HeartRate.HeartRateData heartRateData = null;
				try {
					// 获取服务端心率数据并存到本地
					if (Utils.isNetWorkConnect(HomeActivityNew.this)) {
						// 如果有网络,就从服务端获取数据
						heartRateData = HeartRateBusiness.getHeartRateDataFromServer(getTime, 0);
						if(heartRateData!=null&&heartRateData.getDataList()!=null&&heartRateData.getDataList().size()>0){
							// 根据时间去除重复数据
							HeartRateBusiness.duplicateDemove(HomeActivityNew.this,heartRateData.getDataList());
							LogUtils.logDebug("LMO","SingleTask中："+"heartRateData.getDataList():"+heartRateData.getDataList().size());
							HeartRateBusiness.saveHeartRateToDB(HomeActivityNew.this,heartRateData.getDataList());
						}
					}
					long startTime = DateUtil.getDayMinTime(getTime);
					long endTime = DateUtil.getDayMaxTime(getTime) ;
					// 获取本地心率数据
					List<HeartRate.HeartRateItem> dataList = HeartRateBusiness.getHeartRateDataFromDB(HomeActivityNew.this, startTime, endTime);
					LogUtils.logDebug("LMO","SingleTask中："+"HeartRateItem"+dataList.size());
					// This local list hides the activity field, so here only mHeartData is written
					// on the activity.
					List<HeartData> mHeartDataList = HeartRateBusiness.convertHeartDatas(dataList, Utils.getUserAge(HomeActivityNew.this));
					if (mHeartDataList != null && mHeartDataList.size() > 0) {
						Collections.reverse(mHeartDataList);
					}
					/**
					 * 第一个心率/平均心率为当前最后一个时间点的心率/平均心率
					 */
					if(mHeartDataList != null && mHeartDataList.size() > 0){
						mHeartData = mHeartDataList.get(0);
					}else{
						mHeartData = null ;
					}
					LogUtils.logDebug("LMO","SingleTask中："+"mHeartData.endTime:"+mHeartData.getEndTime()+"   "+"mHeartData.size:"+mHeartData.getHeartArray().size());
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					// This releases the queue for the next request even when loading throws.
					refresh();
				}
			}
		}.execute("GetHeartRate");
	}

	/**
	 * Every queued task ends here. It is synchronized because the tasks call it from their own
	 * runs. It clears the running flag, drops the queue head for the request just served, then
	 * posts messages 0 and 40 to the handler.
	 */
	private synchronized void refresh() {
		LogUtils.logDebug("LMO", "调用refresh()");
		mIsRunningThread = false;
		if (queue != null && queue.size() > 0) {
			queue.remove();
		}
		mHandler.sendEmptyMessage(0);
		mHandler.sendEmptyMessage(40);
	}

	/**
	 * With a network, getLocalBmi is used; otherwise getLocalBmi1 is used. Any exception also
	 * falls back to getLocalBmi1. The queue advances in finally whatever happens.
	 */
	private void GetMeasure(final long getTime) {
		new SingleTask() {
			@Override
			public void onRun() {
				LogUtils.logDebug("GetMeasure start");
				try {
					if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
						getLocalBmi(getTime);
					} else {
						getLocalBmi1(getTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 出错时退回本地数据
					try {
						getLocalBmi1(getTime);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} finally {
					refresh();
				}
			}
		}.execute("GetMeasure");
	}

	/**
	 * Upload state comes from the queue head. If the queue is null or empty, element() throws, the
	 * catch keeps all three flags false, and the run takes the not-uploaded branch.
	 */
	private void GetSportSleepData(final long getTime) {
		new SingleTask() {
			@Override
			public void onRun() {
				boolean uploadSuccess = false;
				ArrayList<String> mListLocalFiles = null;
				boolean isShowLocalFirst = false;
				try {
					uploadSuccess = queue.element().isUploadSuccess();
					mListLocalFiles = queue.element().getmListLocalFiles();
					isShowLocalFirst = queue.element().isShowLocalFirst();
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtils.logDebug("getsportsleepthread start uploadSuccess:" + uploadSuccess);
				// 1: 已上传, 2: 有未上传数据, 0: 网络错误, 3: 服务端错误, -1: 其他错误
				int result;
				try {
					result = 1;
					// Offline with data already uploaded gives result 0. Local data is loaded here
					// only when it was not already shown first.
					if (uploadSuccess) {
						if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
							getDataFromServer(getTime, uploadSuccess, mListLocalFiles);
						} else {
							result = 0;
							if (!isShowLocalFirst) {
								getLocalJson(getTime);
							}
						}
					} else {
						// Local data is shown first. When online, every unuploaded file (from time
						// 0) is uploaded, and only a successful upload triggers a server reload. A
						// failed upload keeps result 2, so no error message is posted.
						result = 2;
						getLocalJson(getTime);
						isShowLocalUnuploadDataIcon = false;
						if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
							File[] mFiles = Util.lookForUnLoadData(HomeActivityNew.this, User.getInstance().getUid(), 0L);
							if (mListLocalFiles != null) {
								mListLocalFiles.clear();
							}
							for (int i = 0; i < mFiles.length; i++) {
								Log.i("LWS", "需要上传的手环文件" + i + ":" + mFiles[i].getAbsolutePath());
								mListLocalFiles.add(mFiles[i].getAbsolutePath());
							}
							boolean uploadSuccess2 = Util.upLoadToServer(HomeActivityNew.this, mListLocalFiles,
									User.getInstance().getUid());
							if (uploadSuccess2) {
								getDataFromServer(getTime, uploadSuccess2, mListLocalFiles);
							}
						}
					}
				} catch (ResponseException e) {
					result = 3;
					e.printStackTrace();
					try {
						getLocalJson(getTime);
						getLocalJson(getTime);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} catch (ConnectionException e) {
					result = 0;
					e.printStackTrace();
					try {
						getLocalJson(getTime);
						getLocalJson(getTime);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} catch (Exception e) {
					result = -1;
					e.printStackTrace();
					clearData();
				}
				// Results 1 and 2 count as success and refresh the step service's local steps.
				// Every other result posts message 4 carrying a text for network, server or other
				// failure.
				if (result != 1 && 2 != result) {
					if (result == 0) {
						Message msg = new Message();
						msg.obj = getString(R.string.fail_by_network);
						msg.what = 4;
						mHandler.sendMessage(msg);
					} else if (result == 3) {
						Message msg = new Message();
						msg.obj = getString(R.string.error_code_message_server);
						msg.what = 4;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.obj = getString(R.string.no_data_try_again);
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				} else if (mService != null) {
					try {
						mService.setLocalStep(mService.getLocalJson(getTime));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				System.out.println("开始执行HasLocalUnuploadDataThead");
				// The unuploaded-data check runs after every outcome, before the queue head is
				// dropped.
				new HasLocalUnuploadDataThead().execute();
				refresh();
			}
		}.execute("GetSportSleepData");
	}

	private void showScanProgress() {
		isHideUploadStateIcon(true);
		if (MyApplication.runningCommand == 23) {
			return;
		}
		time_editor.commit();
		mSyncImage.setVisibility(View.GONE);
		scanProgress.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "showScanProgress call" + MyApplication.runningCommand);
		mTitleView.setVisibility(View.GONE);
		// Commands of 1000 or more force item 1, which selects the "cheng" text. Otherwise command
		// 19 selects the read-device-mode text.
		if (MyApplication.runningCommand >= 1000) {
			syncCurrentItem = 1;
		}
		int resId;
		if (syncCurrentItem == 1) {
			resId = R.string.sync_waiting_msg_cheng_scanning;
		} else if (MyApplication.runningCommand == 19) {
			resId = R.string.read_device_mode;
		} else {
			resId = R.string.sync_waiting_msg_ring_scanning;
		}
		mTextViewSyncWaitingMsg.setText(resId);
		mTextViewSyncWaitingMsg.setVisibility(View.VISIBLE);
		mImageViewSyncWaitingAnim.setVisibility(View.VISIBLE);
		// AnimationDrawable.start() does nothing while the animation is running, so stop first
		// makes it restart from the first frame.
		if (mAnimSyncWaiting != null) {
			mAnimSyncWaiting.stop();
			mAnimSyncWaiting.start();
		}
	}

	/**
	 * Only the text changes here. The waiting message and its animation keep the visibility set by
	 * showScanProgress.
	 */
	private void showConnectProgress() {
		isHideUploadStateIcon(true);
		if (MyApplication.runningCommand == 23) {
			return;
		}
		mSyncImage.setVisibility(View.GONE);
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "showConnectProgress call");
		if (MyApplication.runningCommand >= 1000) {
			syncCurrentItem = 1;
		}
		int resId;
		if (syncCurrentItem == 1) {
			resId = R.string.sync_waiting_msg_cheng_connecting;
		} else if (MyApplication.runningCommand == 19) {
			resId = R.string.read_device_mode;
		} else {
			resId = R.string.sync_waiting_msg_ring_connecting;
		}
		mTextViewSyncWaitingMsg.setText(resId);
	}

	private void showSyncProgress() {
		isHideUploadStateIcon(true);
		if (MyApplication.runningCommand == 23) {
			return;
		}
		mSyncImage.setVisibility(View.GONE);
		Log.e(TAG, "MyApplication.runningCommand = " + MyApplication.runningCommand);
		int cmd = MyApplication.runningCommand;
		// 这些命令显示同步进度, 其他命令只显示连接进度
		if (cmd != 0 && cmd != 12 && cmd != 15 && cmd != 22 && cmd != 1000 && cmd != 2000
				&& cmd != 1012 && cmd != 1015 && cmd != 1022 && cmd != 1034 && cmd != 1035
				&& cmd != 32 && cmd != 33) {
			mSyncImage.setVisibility(View.GONE);
			scanProgress.setVisibility(View.GONE);
			connectProgress.setVisibility(View.VISIBLE);
			syncProgress.setVisibility(View.GONE);
			syncProgressText.setVisibility(View.GONE);
			Log.e(TAG, "showSyncProgress2 call");
			return;
		}
		mSyncImage.setVisibility(View.GONE);
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress1 call");
		if (MyApplication.runningCommand >= 1000) {
			syncCurrentItem = 1;
		}
		int resId;
		if (syncCurrentItem == 1) {
			if (MyApplication.runningCommand == 1012 || MyApplication.runningCommand == 1015
					|| MyApplication.runningCommand == 1022) {
				resId = R.string.sync_waiting_msg_update;
			} else if (MyApplication.runningCommand == 1034 || MyApplication.runningCommand == 1035) {
				resId = R.string.sync_waiting_msg_cheng_connecting;
				syncProgress.setVisibility(View.GONE);
				syncProgressText.setVisibility(View.GONE);
				connectProgress.setVisibility(View.VISIBLE);
			} else {
				resId = R.string.sync_waiting_msg_cheng_syncing;
			}
		} else {
			if (MyApplication.runningCommand == 19) {
			}
			if (MyApplication.runningCommand == 15 || MyApplication.runningCommand == 12
					|| MyApplication.runningCommand == 22) {
				resId = R.string.sync_waiting_msg_update;
			} else if (MyApplication.runningCommand == 32 || MyApplication.runningCommand == 33) {
				resId = R.string.sync_waiting_msg_ring_setting;
			} else {
				resId = R.string.sync_waiting_msg_ring_syncing;
			}
		}
		mTextViewSyncWaitingMsg.setText(resId);
	}


	// 界面上的"同步完成"图标显示
	private void hideSyncProgress() {
		// Command 23 leaves every progress view as it is, and it also skips the unuploaded-data
		// check below.
		if (MyApplication.runningCommand == 23) {
			return;
		}
		
		new HasLocalUnuploadDataThead().execute();

		mSyncImage.setVisibility(View.VISIBLE);
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "hideSyncProgress call");
		
		boolean stopSync = true;
		syncCurrentItem = -1;
		if (syncNextItem == -2) {
			if (User.getInstance().getBalanceDevice().isPaired()) {
				syncCurrentItem = 101;
				// This is reset before syncByOnePress runs, so unless something sets it again, the
				// next hide ends the chain.
				syncNextItem = -1;
				stopSync = false;
				syncByOnePress(syncCurrentItem);
			}
		} else if (syncNextItem != -1) {
			syncCurrentItem = syncNextItem;
			syncNextItem = -1;
			stopSync = false;
			syncByOnePress(syncCurrentItem);
		}
		
		if (stopSync) {
			mTextViewSyncWaitingMsg.setVisibility(View.GONE);
			mImageViewSyncWaitingAnim.setVisibility(View.GONE);
			if (mAnimSyncWaiting != null) {
				mAnimSyncWaiting.stop();
			}
			this.mTitleView.setVisibility(View.VISIBLE);
		}
	}
}
