package com.mobile.chilinehealth.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.AdvertisementReturn;
import com.mobile.chilinehealth.http.model.GetOneTrendTypePost;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.GetTwoTrendTypePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.http.model.GetWeChatStatusPost;
import com.mobile.chilinehealth.http.model.GetWeChatStatusReturn;
import com.mobile.chilinehealth.http.model.RunRankItem;
import com.mobile.chilinehealth.http.model.RunRankReturn;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.GetQrcodePost;
import com.mobile.chilinehealth.model.GetQrcodeReturn;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Queue;

/**
 * Home screen. Each worker thread below does its network or storage work off the UI thread and
 * reports back through mHandler using integer message codes. Code 4 always carries a user-facing
 * error string in obj.
 */
public class HomeActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler {

	/**
	 * Background activity data reading service.
	 */
	private StepService mService;

	/** WeChat binding QR code */
	private String mWeCharQrcode;
	private SharedPreferencesSettings preferencesSettings;

	/**
	 * <p>isGetingSportSleepData</p> whether sport and sleep data is being fetched
	 */
	private boolean isGetingSportSleepData = false;
	/**
	 * <p>isGetingMeasureData</p> whether vital-sign data is being fetched
	 */
	private boolean isGetingMeasureData = false;
	/**
	 * <p>isGetingOneTrendData</p> whether single-trend data is being fetched
	 */
	private boolean isGetingOneTrendData = false;
	/**
	 * <p>isGettingTwoTrendData</p> whether dual-trend data is being fetched
	 */
	private boolean isGettingTwoTrendData = false;

	/** advertisement images */
	private ArrayList<AdvertImage> mAdList = null;
	private long currentTime;

	/**
	 * The head entry supplies the upload state, file list and show-local flag to
	 * GetSportSleepDataThread, which does not remove it.
	 */
	private Queue<HomeQueue> queue;

	private GetTrendDataReturn mOneTrendReturn;

	private GetTrendDataReturn mTwoTrendReturn;

	// Running rank
	private ArrayList<RunRankItem> mRunRankList;

	private boolean isShowLocalUnuploadDataIcon;

	private Handler mHandler;

	private class GetHomeAdvertiseThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {

					GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
					msgPost.setUid(User.getInstance().getUid());

					AdvertisementReturn msgReturn = PYHHttpServerUtils.getHomeAdvertiseReturn(msgPost);

					if ("true".equals(msgReturn.getStatus())) {
						//初始化轮播图
						mAdList = null;
						mAdList = msgReturn.getAdvertiseList();

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				// Message 53 is sent from finally, so it fires on success, on a failed status,
				// with no network, and after the return in the catch. When no new list arrives,
				// mAdList keeps its previous value.
				mHandler.sendEmptyMessage(53);
			}

		}

	}

	// 获取未读推送消息数
	private class GetThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {

				UserAccount account = new UserAccount(HomeActivityNew.this);
				//获取用户账号信息
				account.getAccount();
				account.close();

				GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
				msgPost.setUid(account.mUid);

				GetUnreadPushMessageReturn msgReturn = PYHHttpServerUtils.getUnreadPushMessage(msgPost);

				// Message 10 carries the unread count on a "true" status and an empty string
				// otherwise. If an exception is thrown, no message is sent.
				if ("true".equals(msgReturn.getStatus())) {

					String unread = msgReturn.getUnReadCount();
					Message msg = new Message();
					msg.what = 10;
					msg.obj = unread;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 10;
					msg.obj = "";
					mHandler.sendMessage(msg);
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 获取跑步排行数据
	private class GetRunRankThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {

					GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
					msgPost.setUid(User.getInstance().getUid());

					RunRankReturn msgReturn = PYHHttpServerUtils.getRunRankReturn(msgPost);

					if ("true".equals(msgReturn.getStatus())) {
						mRunRankList = msgReturn.getRunRankList();
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				// Like message 53 above, message 52 is sent on every path, and mRunRankList is
				// replaced only on a "true" status.
				mHandler.sendEmptyMessage(52);
			}

		}

	}

	private class GetOneTrendThread extends Thread {

		@Override
		public void run() {
			super.run();

			isGetingOneTrendData = true;

			LogUtils.logDebug("getonethread start");

			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
					GetOneTrendTypePost getTrendDataPost = new GetOneTrendTypePost();
					getTrendDataPost.setDate(new Date().getTime() + "");
					getTrendDataPost.setUid(User.getInstance().getUid());
					// Falls back to option 9 when no single-trend preference is stored.
					int mTrendOption = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, 9);
					getTrendDataPost.setTrendType(mTrendOption + "");
					String value = PYHHttpServerUtils.getOneTrendWeekData(getTrendDataPost, mTrendOption);
					//首页单个趋势图解析
					mOneTrendReturn = JSONParserFactory.parserGetTrendData(value, mTrendOption);

					//存储趋势图数据
					SharedPreferences sharedPreferences = getSharedPreferences("trend", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("onetrend", value);
					editor.commit();

				} else {
					//从sharedpreference中读取
					mOneTrendReturn = null;
					SharedPreferences sharedPreferences = getSharedPreferences("trend", Activity.MODE_PRIVATE);
					String value = sharedPreferences.getString("onetrend", "");
					if (!TextUtils.isEmpty(value)) {
						int mTrendOption = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, 9);
						mOneTrendReturn = JSONParserFactory.parserGetTrendData(value, mTrendOption);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
				Log.v("rush_yu", "e");
				try {
					// Any failure leaves the one-trend result null.
					mOneTrendReturn = null;
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} finally {
				LogUtils.logDebug("LMO", "趋势数据thread结束");
			}

		}

	}

	private class GetTwoTrendThread extends Thread {

		@Override
		public void run() {
			super.run();

			isGettingTwoTrendData = true;

			LogUtils.logDebug("gettwotread start");

			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {

					GetTwoTrendTypePost getTrendDataPost = new GetTwoTrendTypePost();
					getTrendDataPost.setDate(new Date().getTime() + "");
					getTrendDataPost.setUid(User.getInstance().getUid());
					// Defaults are 6 for the first trend and 9 for the second when nothing is
					// stored.
					int mTrendType0 = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
							6);
					int mTrendType1 = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
							9);
					getTrendDataPost.setTrendType0(mTrendType0 + "");
					getTrendDataPost.setTrendType1(mTrendType1 + "");
					String value = PYHHttpServerUtils.getTwoTrendWeekData(getTrendDataPost, mTrendType0, mTrendType1);
					mTwoTrendReturn = JSONParserFactory.parserGetTrendData(value, mTrendType0, mTrendType1);

					//存储趋势图数据
					SharedPreferences sharedPreferences = getSharedPreferences("trend", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("twotrend", value);
					editor.commit();

				} else {
					//从sharedpreference中读取
					mTwoTrendReturn = null;
					SharedPreferences sharedPreferences = getSharedPreferences("trend", Activity.MODE_PRIVATE);
					String value = sharedPreferences.getString("twotrend", "");
					if (!TextUtils.isEmpty(value)) {
						int mTrendType0 = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
								6);
						int mTrendType1 = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
								9);
						mTwoTrendReturn = JSONParserFactory.parserGetTrendData(value, mTrendType0, mTrendType1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				try {
					// Any failure leaves the two-trend result null.
					mTwoTrendReturn = null;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				LogUtils.logDebug("LMO", "对比数据thread结束");
			}

		}

	}

	private class GetSportSleepDataThread extends Thread {
		boolean uploadSuccess;
		ArrayList<String> mListLocalFiles;
		boolean isShowLocalFirst;

		private long getTime;

		GetSportSleepDataThread(long getTime) {
			this.getTime = getTime;
		}

		@Override
		public void run() {
			super.run();

			isGetingSportSleepData = true;

			LogUtils.logDebug("getsportsleepthread start uploadSuccess:" + uploadSuccess);

			try {
				// element() reads the head of the queue without removing it. On an empty queue it
				// throws, and that is caught here, so the three fields keep their defaults.
				// uploadSuccess stays false, which sends the run into the local-read and upload
				// branch below.
				uploadSuccess = queue.element().isUploadSuccess();
				mListLocalFiles = queue.element().getmListLocalFiles();
				isShowLocalFirst = queue.element().isShowLocalFirst();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Outcome codes. 1 means data was fetched from the server; 2 means local data was
			// read, with an upload tried when online; 0 means no network or a connection failure;
			// 3 means the server responded with an error; -1 means any other failure. The block
			// after the try maps these to the service refresh or to an error message.
			int errorStatus = -1;
			try {
				if (uploadSuccess) {
					if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
						//从服务器获取数据
						getDataFromServer(currentTime, uploadSuccess, mListLocalFiles);
						errorStatus = 1;
					} else {
						errorStatus = 0;
						// With no network, local JSON is loaded only when the queued entry does
						// not have isShowLocalFirst set.
						if (!isShowLocalFirst) {
							//无网络
							getLocalJson(getTime);
						}
					}

					Log.d("LWS", "有网上传数据状态uploadSuccess:" + uploadSuccess);

				} else {

					errorStatus = 2;
					//读取本地数据
					getLocalJson(getTime);

					isShowLocalUnuploadDataIcon = false;

					if (Utils.getNetWorkStatus(HomeActivityNew.this)) {

						File[] mFiles = Util.lookForUnLoadData(HomeActivityNew.this, User.getInstance().getUid(), 0L);
						if (mListLocalFiles != null) {
							// The list is rebuilt from scratch so the upload covers exactly the
							// files found now, not those carried over from the queue entry.
							mListLocalFiles.clear();
						} else {
							mListLocalFiles = new ArrayList<String>();
						}
						for (int i = 0; i < mFiles.length; i++) {
							mListLocalFiles.add(mFiles[i].getAbsolutePath());
						}
						//上传数据到服务器
						boolean uploadSuccess2 = Util.upLoadToServer(HomeActivityNew.this, mListLocalFiles, User.getInstance()
								.getUid());
						if (uploadSuccess2) {
							getDataFromServer(getTime, uploadSuccess2, mListLocalFiles);

							// isHideUploadStateIcon is posted to the UI thread; true follows a
							// successful upload, false a failed one.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									isHideUploadStateIcon(true);
								}
							});
							Log.d("LWS", "有网上传数据状态uploadSuccess2:" + uploadSuccess2);
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									isHideUploadStateIcon(false);
								}
							});
							Log.d("LWS", "有网上传数据状态uploadSuccess2:" + uploadSuccess2);
						}

					}

				}

			} catch (ResponseException e) {
				// A server error still falls back to local data, but the user is told the server
				// failed.
				errorStatus = 3;
				e.printStackTrace();

				try {
					getLocalJson(getTime);

					getLocalJson(getTime);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (ConnectionException e) {
				errorStatus = 0;

				e.printStackTrace();

				try {
					getLocalJson(getTime);
					getLocalJson(getTime);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (Exception e) {
				// Only failures other than response and connection errors clear the displayed
				// data.
				errorStatus = -1;

				e.printStackTrace();

				clearData();

			}
			//步数等数据
			if (errorStatus == 1 || 2 == errorStatus) {
				// 正常获取到数据或者有网获取不到数据时，更新实时运动数据,无网获取不到数据不更新
				if (mService != null) {
					try {

						mService.setLocalStep(mService.getLocalJson(getTime));

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} else if (errorStatus == 0) {
				Message msg = new Message();
				msg.obj = HomeActivityNew.this.getString(R.string.fail_by_network);
				msg.what = 4;
				mHandler.sendMessage(msg);

			} else if (errorStatus == 3) {
				Message msg = new Message();
				msg.obj = HomeActivityNew.this.getString(R.string.error_code_message_server);
				msg.what = 4;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.obj = HomeActivityNew.this.getString(R.string.no_data_try_again);
				msg.what = 4;
				mHandler.sendMessage(msg);
			}

			LogUtils.logDebug("LMO", "运动睡眠数据thread结束");

		}

	}

	private class GetMeasureThread extends Thread {

		private long getTime;

		GetMeasureThread(long getTime) {
			this.getTime = getTime;
		}

		@Override
		public void run() {
			super.run();

			isGetingMeasureData = true;
			LogUtils.logDebug("getmeasurethread start");
			try {
				// Online reads use getLocalBmi and offline reads use getLocalBmi1. Any exception
				// retries with getLocalBmi1.
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
					 getLocalBmi(getTime);
				} else {
					 getLocalBmi1(getTime);
				}
			} catch (Exception e) {
				e.printStackTrace();


				try {
					getLocalBmi1(getTime);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} finally {

				LogUtils.logDebug("LMO", "体况数据thread结束");
			}

		}

	}


	class GetWeChatStatusThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
					try {
						GetWeChatStatusPost getWeChatStatusPost = new GetWeChatStatusPost();
						getWeChatStatusPost.setUid(User.getInstance().getUid());

						GetWeChatStatusReturn getWeChatStatusReturn = PYHHttpServerUtils.getWeChatStatusReturn(getWeChatStatusPost);
						LogUtils.logDebug("LMO","首页是否绑定微信运动：" + getWeChatStatusReturn.getResult().getIfBind());
						// Message 54 is sent only when the bind flag is exactly "0". A missing
						// result or flag throws, and the inner catch then reports an unknown error
						// through message 4.
						if(getWeChatStatusReturn.getResult().getIfBind().equals("0")){
							mHandler.sendEmptyMessage(54);
						}


					} catch (Exception e) {
						e.printStackTrace();
						String erroMessage = ErrorMessageUtils.getErrorMessage(
								HomeActivityNew.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = erroMessage;
						msg.what = 4;
						mHandler.sendMessage(msg);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	//创建微信二维码Thread
	private class GetWeCharQRCodeThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Message 5 with the updating text is sent before the request starts. Message 6 at the
			// end is sent whatever happens, including after an exception.
			Message msg = new Message();
			msg.what = 5;
			msg.obj = getResources().getString(R.string.updating);
			mHandler.sendMessage(msg);

			try {

				UserAccount account = new UserAccount(HomeActivityNew.this);
				account.getAccount();
				account.close();

				GetQrcodePost mPost = new GetQrcodePost();
				mPost.setUid(account.mUid);
				mPost.setMac(Utils.getMacAddress(HomeActivityNew.this));

				GetQrcodeReturn mReturn = PYHHttpServerUtils.getActivityLinkReturn(mPost);
				if ("true".equals(mReturn.getResult().getStatus())) {
					// The QR code is stored before message 55 is sent, so the handler reads the
					// new value.
					mWeCharQrcode = mReturn.getResult().getQrcode();
					mHandler.sendEmptyMessage(55);
				} else {
					// Message 56 means the server answered with a status other than "true".
					mHandler.sendEmptyMessage(56);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			mHandler.sendEmptyMessage(6);
		}
	}

}
