package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.friend.FriendActivityGroup;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDeviceInfoPost;
import com.mobile.chilinehealth.http.model.GetDeviceInfoReturn;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.http.model.GetLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.model.GetActivityLinkPost;
import com.mobile.chilinehealth.model.GetActivityLinkReturn;
import com.mobile.chilinehealth.model.InventFriendInfo;
import com.mobile.chilinehealth.model.LostphoneSettingReturn;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.StringUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements
		View.OnClickListener, AMapLocationListener {

	protected static final String TAG = MainActivity.class.getSimpleName();
	public static String ACTION_STEP_QIEHUAN = MyApplication.PACKAGE_NAME + ".action_step_qiehuan";

	private TextView tvTabFriend, tvTabCommunity;
	
	private ImageView mImageViewTabFriend, mImageViewTabCommunity;

	private LinearLayout.LayoutParams layoutParams;

	// 是否可以点击
	private boolean setFriendClickAble;
	private boolean setCommunityClickAble;
	private boolean isKilled;
	
	private Intent extrasIntent;
	private boolean pendIntentComplete;
	private Queue<Intent> mPendingQueue;	
	private boolean pendingThreadRuning;
	
	private LinearLayout container;
	private int tab;
	
	// 目标睡眠时间
	private int mSetTargetSleepTime;
	// 目标步行量
	private int mSetTargetStepValue;
	// 目标体重
	private int mSetTargetWeightValue;

	private Handler myHandler;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so onRestoreInstanceState can return to the same tab.
		outState.putInt("tab", tab);
		LogUtils.logDebug("LMO", "***onSaveInstanceState():tab="+tab);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		// Set only when state is restored, which marks an activity recreated after being
		// destroyed.
		isKilled = true;
		// Keeps the current tab if the bundle has no "tab" entry.
		tab = inState.getInt("tab", tab);
		LogUtils.logDebug("LMO", "***onRestoreInstanceState():tab="+tab);
		super.onRestoreInstanceState(inState);
	}

	private class MyHomeObserver implements HomeActivityNew.HomeObserver {
		@Override
		public void changeToRunTag(int runid) {
			LogUtils.logDebug("homeactivity changetoruntag");
			// Repeated taps in quick succession are ignored.
			if (!ClickUtils.isFastDoubleClick()) {
				// A runid of 0 switches to the community tab. Any other value opens that run's
				// details, with the id passed as a string.
				if (runid == 0) {
					sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
					resetTabBackground();
					tvTabCommunity.setTextColor(getResources().getColor(R.color.main_bar_origen));
					mImageViewTabCommunity.setBackgroundResource(R.drawable.community_press);
					container.removeAllViews();
					// "four" is the embedded activity id for the community tab.
					// FLAG_ACTIVITY_SINGLE_TOP lets an existing instance be reused.
					container.addView(getLocalActivityManager().startActivity(
							"four",
							new Intent(MainActivity.this, CommunityActivityGroup.class)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), layoutParams);
					// The tab now shown is made unclickable and the other tab clickable.
					setFriendClickAble = true;
					setCommunityClickAble = false;
					LogUtils.logDebug("BI", "***078\u793e\u5340***");
					new BiRecord(MainActivity.this).addContact("02", "004", null);
				} else {
					Intent intent = new Intent(MainActivity.this, RunDetailActivity.class);
					System.out.println("runid : " + String.valueOf(runid));
					intent.putExtra("RunId", String.valueOf(runid));
					startActivity(intent);
				}
			}
		}

		@Override
		public void changeToFriendTag() {
			LogUtils.logDebug("homeactivity changetofriendtag");
			sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
			resetTabBackground();
			tvTabFriend.setTextColor(getResources().getColor(R.color.main_bar_origen));
			mImageViewTabFriend.setBackgroundResource(R.drawable.friend_press);
			container.removeAllViews();
			// "three" is the embedded activity id for the friend tab.
			container.addView(getLocalActivityManager()
					.startActivity(
							"three",
							new Intent(MainActivity.this, FriendActivityGroup.class)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView(), layoutParams);
			// Mirrors changeToRunTag: the friend tab is disabled while it is shown.
			setFriendClickAble = false;
			setCommunityClickAble = true;
			LogUtils.logDebug("BI", "***004FriendPage***");
			new BiRecord(MainActivity.this).addContact("02", "004", null);
		}
	}

	/**
	 * 服务器返回的用户信息
	 */
	private class GetUserInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				GetUserInfoPost infoPost = new GetUserInfoPost();
				infoPost.setUid(User.getInstance().getUid());
				GetUserInfoReturn UserInfoReturn = PYHHttpServerUtils
						.getUserInfoNew(infoPost);
				if ("true".equals(UserInfoReturn.getStatus())) {
					String nickname = UserInfoReturn.getNickname();
					String sex = UserInfoReturn.getGender();
					String height = UserInfoReturn.getHeight();
					String weight = UserInfoReturn.getWeight();
					String wanwei = UserInfoReturn.getWristCir();
					String birthday = UserInfoReturn.getBirthday();
					String declaration = UserInfoReturn.getDeclaration();
					String phone = UserInfoReturn.getTelephone();
					String avatar = UserInfoReturn.getAvatar();
					
					
					UserInformation info = new UserInformation(MainActivity.this);
					info.getInfo();
					// Declaration, phone and wanwei replace the local values only when the server
					// sends a non-empty value that is not the text "null". Otherwise the stored
					// value is kept.
					if (null != declaration && !"".equals(declaration) && !"null".equals(declaration)) {
						info.item.mDeclaration = declaration;
					}
					if (null != phone && !"".equals(phone) && !"null".equals(phone)) {
						info.item.mPhone = phone;
					}
					if (null != wanwei && !"".equals(wanwei) && !"null".equals(wanwei)) {
						info.item.mWanwei =  Float.parseFloat(wanwei);
					}
					info.item.mNickname = nickname;
					// A sex, height or weight that cannot be parsed throws here, before setInfo(),
					// so nothing from this reply is written.
					info.item.mSex = Integer.parseInt(sex);
					info.item.mHeight = Integer.parseInt(height);
					// Weight is stored in tenths, for example "65.5" becomes 655.
					info.item.mWeight = (int) (Float.parseFloat(weight) * 10);
					info.item.mBirthday = birthday;
					info.item.mAvatar = avatar;
					info.setInfo();
					info.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查询用户是否有未读信息
	 */
	private class GetThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {

				// The account is read and closed before the request. Only its uid is used
				// afterwards.
				UserAccount account = new UserAccount(MainActivity.this);
				account.getAccount();
				account.close();
				// 网络请求
				GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
				msgPost.setUid(account.mUid);
				GetUnreadPushMessageReturn msgReturn = PYHHttpServerUtils.getUnreadPushMessage(msgPost);
				if ("true".equals(msgReturn.getStatus())) {
					String unread = msgReturn.getUnReadCount();
					Message msg = new Message();
					// Message 10 carries either the unread count or the error code in obj, so the
					// handler gets a string in both cases.
					msg.what = 10;
					msg.obj = unread;
					myHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 10;
					msg.obj = msgReturn.getCode();
					myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 设置目标步行量和睡眠时间
	private class GoalSettingThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				LogUtils.logDebug("GoalSettingThread start");
				DailyTargetPost mDailyTargetPost = new DailyTargetPost();
				mDailyTargetPost.setUid(User.getInstance().getUid());
				mDailyTargetPost.setSleepTime(String
						.valueOf(mSetTargetSleepTime));
				mDailyTargetPost.setSteps(String.valueOf(mSetTargetStepValue));
				mDailyTargetPost.setWeight(String
						.valueOf(mSetTargetWeightValue));
				LogUtils.logDebug("******sleep time=" + mSetTargetSleepTime
						+ ",target step=" + mSetTargetStepValue
						+ ",target weight=" + mSetTargetWeightValue);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getSetDailyTargetNew(mDailyTargetPost);
				// The local goal values are changed only after the server accepts them, and then
				// message 6 is sent.
				if (baseReturn != null
						&& "true".equals(baseReturn.getStatus())) {
					// 连接服务器成功之后，更新本地数据库
					ContentResolver mResolver = getContentResolver();
					ContentValues mValues = new ContentValues();
					mValues.put("sleep",
							String.valueOf(mSetTargetSleepTime));
					mValues.put("sport", String.valueOf(mSetTargetStepValue));
					mValues.put("target_weight",
							String.valueOf(mSetTargetWeightValue));
					mResolver.update(DataStore.UserInfoTable.CONTENT_URI, mValues, null, null);
					myHandler.sendEmptyMessage(6);
				} else {
					// Server rejection and unexpected errors both post message 4 with readable
					// text. Unexpected errors use code "-1".
					String message = ErrorMessageUtils.getErrorMessage(
							MainActivity.this, baseReturn.getCode());
					Message msg = new Message();
					msg.what = 4;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				// Connection failures are reported apart from other errors, as message 5.
				myHandler.sendEmptyMessage(5);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MainActivity.this, "-1");
				Message msg = new Message();
				msg.what = 4;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
		}
	}

	// 查询和绑定设备信息
	private class GetDeviceInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			GetDeviceInfoPost mDeviceInfoPost = new GetDeviceInfoPost();
			mDeviceInfoPost.setUid(User.getInstance().getUid());
			GetDeviceInfoReturn mReturn = null;
			try {
				mReturn = PYHHttpServerUtils.getDeviceInfo(mDeviceInfoPost);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mReturn != null && "true".equals(mReturn.getStatus())) {
				Device device = User.getInstance().getRingDevice();
				if (device == null) {
					device = new Device();
					User.getInstance().setRingDevice(device);
				}
				// 如果当前的绑定关系与记录中的不相同，清空该设备的Mac地址
				if (!TextUtils.isEmpty(mReturn.getSerialNumber())
						&& !mReturn.getSerialNumber().equals(device.getSn())) {
					device.setMacAddress(null);
				}
				device.setSn(mReturn.getSerialNumber());
				// The type is derived from the serial, so this must come after setSn().
				device.setType(device.parseType(device.getSn()));
				if (!StringUtil.isEmpty(mReturn.getOsVersion())) {
					device.setOsVersion(mReturn.getOsVersion());
				} else {
					// A missing version is stored as "0.0" rather than left empty.
					device.setOsVersion("0.0");
				}

				if (!StringUtil.isEmpty(mReturn.getBleVersion())) {
					device.setBleVersion(mReturn.getBleVersion());
				} else {
					device.setBleVersion("0.0");
				}

				DaoHelper.getInstance().saveOrUpdate(device);
			}
		}
	}

	// 查询好友邀请信息
	private class GetInviteInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				GetInviteInfoPost getInviteInfoPost = new GetInviteInfoPost();
				getInviteInfoPost.setUid(User.getInstance().getUid());
				GetInviteInfoReturn getInviteInfoReturn = PYHHttpServerUtils
						.getInviteInfoReturn(getInviteInfoPost);
				if (getInviteInfoReturn != null
						&& "true".equals(getInviteInfoReturn.getResult()
								.getStatus())) {
					InventFriendInfo inventFriendInfo = InventFriendInfo.getInstance();
					inventFriendInfo.setGetInviteInfoReturn(getInviteInfoReturn);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//获取麦科士的活动链接
	private class GetMaiKeShiInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				GetActivityLinkPost getActivityLinkPost = new GetActivityLinkPost();
				getActivityLinkPost.setUid(User.getInstance().getUid());
				GetActivityLinkReturn getActivityLinkReturn = PYHHttpServerUtils.getActivityLinkReturn(getActivityLinkPost);
				if (getActivityLinkReturn != null && "true".equals(getActivityLinkReturn.getResult().getStatus())) {
					MyApplication.MaiKeShiURL = getActivityLinkReturn.getResult().getLink();
					MyApplication.isMaiKeShiGoing = getActivityLinkReturn.getResult().getIfshow();
				}else{
					// Message 17 is sent for every failure path: a non-true status or any
					// exception.
					myHandler.sendEmptyMessage(17);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(17);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(17);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(17);
			}
		}
	}
	
	// 获取丢失手机设置的内容
	private class GetLostDeviceSettingThread extends Thread {

		@Override
		public void run() {
			try {
				String sn = null;
				if (User.getInstance().getRingDevice() != null) {
					sn = User.getInstance().getRingDevice().getSn();
				}
				if (sn == null) {
					sn = "";
				}
				LostphoneSettingReturn lostReturn = new LostphoneSettingReturn();
				GetLostPhoneSettingPost mPost = new GetLostPhoneSettingPost();
				mPost.setUid(User.getInstance().getUid());
				// Type "0" is sent only for serials starting with "XE". A missing ring device
				// gives an empty serial and so type "1".
				mPost.setType(sn.startsWith("XE")?"0":"1");
				lostReturn = PYHHttpServerUtils.getLostdeviceSetting(mPost);
				if (lostReturn != null
						&& "true".equals(lostReturn.getStatus())) {
					String lostPhonePreferenceName = "lostDevice"
							+ User.getInstance().getUid();
					SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
							MainActivity.this, lostPhonePreferenceName);
					sharePreferenct.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE,
							lostReturn.getSetting());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Message 11 is sent whether or not the request succeeded.
			myHandler.sendEmptyMessage(11);
		}
	}

	/**
	 * Background runner that feeds queued intents to tryToSync() in order.
	 */
	private class PenddingThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
	            TelephonyManager tm = null;

				// Works through the queued intents one at a time. Each intent must finish, with
				// pendIntentComplete turning true, before the next is taken. pendingThreadRuning
				// is cleared only after the queue is empty or an exception ends the loop.
				while (mPendingQueue.size() > 0) {
					sleep(100);
					Log.e("LWS","PenddingThread mPendingQueue.size()1 = " + mPendingQueue.size());
					// Cleared before each intent so the wait loop below blocks until this intent
					// is reported complete.
					pendIntentComplete = false;
					Intent pendIntent = mPendingQueue.poll();
					
					// Incoming-call intents run only while the phone is still ringing. If the call
					// has already ended, the intent is dropped and marked complete at once.
					if (pendIntent.getAction().equals(SyncManager.ACTION_WRITE_INCOMING_CALL)) {
						if (null == tm) {
							tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						}
						int state = tm.getCallState();
						if (state == TelephonyManager.CALL_STATE_RINGING) {
							Log.e(TAG, "the current phone state is CALL_STATE_RINGING");
							pendIntentComplete = false;
							// extrasIntent is set to the polled intent before tryToSync() is
							// called.
							extrasIntent = new Intent();
							extrasIntent = pendIntent;
							// The phone is ringing, we must execute this intent
							tryToSync();
						} else {
							// The phone is not ringing, so this intent is skipped
							Log.e(TAG, "the current phone state is CALL_STATE_IDLE");
							pendIntentComplete = true; 
						}
					} else {
						pendIntentComplete = false;
						extrasIntent = pendIntent;
						Log.i("CDH", "运行命令:" + extrasIntent.getIntExtra("command", -1));
						tryToSync();
					}

					// Polls every 100 ms with no timeout, so the thread stays here until
					// pendIntentComplete is set to true.
					while (!pendIntentComplete) {
						sleep(100);
					}

					Log.e(TAG, "mPendingQueue.size()2 = " + mPendingQueue.size());
					// Waits 1 s between two queued intents, but not after the last one.
					if (mPendingQueue.size() > 0) {
						Log.e(TAG, "sleep 1000ms before next intent");
						sleep(1000);
					}
				}
				Log.e("CDH", "BLE 队列已无命令");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on both normal and exceptional exit, so a new pending thread can be started
			// later.
			pendingThreadRuning = false;
		}
	}

    /**
     * Uploads the share pictures first and sends the trace only if that upload succeeds. Every
     * failure posts message 4 with the network-failure text, and call() always returns null.
     */
    class ShareTask implements Callable<Void> {

        private TranceHistory tranceHistory = new TranceHistory();
        private String description = "";
        private String mPhotoStr = "";
		private List<String> picList = new ArrayList<String>();
        private int currentEmoji = 0;
        private String shareInfo = "";
        private String coordinate = "";
        private String heartSpeed = "";

        public ShareTask(String picUrl, TranceHistory tranceHistory,
                String description, int currentEmoji, String shareInfo,
                String coordinate, String heartSpeed) {
            this.tranceHistory = tranceHistory;
            this.description = description;
            this.currentEmoji = currentEmoji;
            this.shareInfo = shareInfo;
            this.coordinate = coordinate;
            this.heartSpeed = heartSpeed;
            mPhotoStr = picUrl;
        }

        @Override
        public Void call() {
            try {
				if (!TextUtils.isEmpty(mPhotoStr)) {
					// picUrl is a comma-separated list of picture paths. When it is empty, the
					// request is still sent with an empty list.
					String[] str = mPhotoStr.split(",");
					picList = new ArrayList<String>();
					for (String s:str) {
						picList.add(s);
						System.out.println("ShareTask--call()解析本地数据的照片地址:"+s);
					}
				}

                UploadSharePictureReturn picReturn = JSONParserFactory
                        .parserUploadSharePicture(sendRequest(picList));
				LogUtils.logDebug("***upload picture--return=", picReturn.getStatus());
				System.out.println("ShareTask--上传的照片返回的地址："+picReturn.getStatus() + picReturn.getPictureArray());
                Thread.sleep(200);
                // The trace is uploaded only after the pictures are accepted, using the picture
                // addresses the server returned.
                if ("true".equals(picReturn.getStatus())) {
                uploadTranceToServer(picReturn.getPictureArray(), tranceHistory, description, currentEmoji, shareInfo, coordinate, heartSpeed);
                } else {
					Message msg2 = new Message();
					msg2.what = 4;
					msg2.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
                }

            } catch (Exception e) {
                e.printStackTrace();
				Message msg2 = new Message();
				msg2.what = 4;
				msg2.obj = getString(R.string.fail_by_network);
				myHandler.sendMessage(msg2);
            }
            return null;
        }

    }

}
