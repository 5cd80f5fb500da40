package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.MyBtManager;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncBackgroundCheng;
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.DeviceAlarm;
import com.mobile.chilinehealth.friend.FriendActivityGroup;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.more.SleepTimeSetActivityNew;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.sync.SyncUtils;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Tab host that embeds five child activities into the container. It also sends the sync, battery
 * and lost-phone broadcasts.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements View.OnClickListener,AMapLocationListener {

	public static LinearLayout llMain;
	LocationManager locationManager; // gps、network定位
	public static String INTENT_KEY_TAB = "tab";

	protected static final String TAG = MainActivity.class.getSimpleName();
	
	public static String ACTION_STEP_TURN_ON = MyApplication.PACKAGE_NAME + ".action_step_turn_on";
	public static String ACTION_STEP_QIEHUAN = MyApplication.PACKAGE_NAME + ".action_step_qiehuan";

	public static boolean isLaunch = false;
	/**
	 * Static, so the flag is shared by every instance of this activity.
	 */
	private static boolean isShowWarning = false;		// 是否正在显示判断是否今日设备有同步数据的提示框
	
	private Intent extrasIntent;
	private Intent gpsIntent;
	
	private LinearLayout container;
	private LinearLayout.LayoutParams layoutParams;
	
	private ImageView ivClose;
	private View stepOn;
	private TextView tvStepOn;
	Intent stepService;
	
	private ImageView mImageViewTabHome;
	private ImageView mImageViewTabTrend;
	private ImageView mImageViewTabFriend;
	private ImageView mImageViewTabCommunity;
	private ImageView mImageViewTabMore;
	

	private LinearLayout llTabHome;
	private TextView tvTabHome;
	private LinearLayout llTabTrack;
	private TextView tvTabTrack;
	private LinearLayout llTabFriend;
	private TextView tvTabFriend;
	private LinearLayout llTabCommunity;
	private TextView tvTabCommunity;
	private LinearLayout llTabMe;
	private TextView tvTabMe;
	
	private boolean setFriendClickAble;
	private boolean setCommunityClickAble;

	// 循环 ble 或 otg 同步
	private int syncIoWay;	// 0 为BT 1 为OTG
	private boolean pendingThreadRuning;

	// 接受是否同步Intent ，初始值为false
	private boolean pendIntentComplete;

	// MainActivity打开页 1为HomeActivity 2 为趋势
	private int tab;
	
	private RelativeLayout mSleepTrackingView;
	private TextView mOpenSleepTrackingView;
	private ImageView mCloseSleepTrackingView;

	private SyncBackground mSyncBackgroundService;
	private SyncBackgroundCheng mSyncBackgroundServiceCheng;
	private UsbBackgroundSyncService mUsbBackgroundService;
	private LocationManagerProxy myLocationManagerProxy;

	private boolean isMemoryClearService;
	private Handler myHandler;

	private final ServiceConnection mServiceConnection;
	private final ServiceConnection bgSyncServiceConnection;
	private final ServiceConnection usbSyncServiceConnection;
	private final ServiceConnection bgSyncServiceChengConnection;

	private BroadcastReceiver mReceiver;
	private BroadcastReceiver mDynamicReceiver;
	private BroadcastReceiver mReceiverSportSleepDataException;

	private final GpsStatus.Listener statusListener;
	private final ServiceConnection mServiceConnectionMemoryClear;

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent");
		super.onNewIntent(intent);

		// must store the new intent unless getIntent() will return the old one
		setIntent(intent);


		try {
			// A missing extra defaults to tab 1 (home). Only 1 and 4 switch tabs here; other
			// values leave the current content in place.
			tab = getIntent().getIntExtra(MainActivity.INTENT_KEY_TAB, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (tab) {
		case 1:
			llTabHome.performClick();
			break;
		case 4:
			llTabCommunity.performClick();
			break;
		}

		resetTabBackground();
		mImageViewTabHome.setBackgroundResource(R.drawable.home_press);
	}

	/**
	 * 是否需要弹出 睡眠时间策略 界面 让用户 选择该项功能
	 */
	private boolean judgeNeedPopupSleepTrackingDialog() {
		boolean needPopup = false;

		AlarmItem mAlarmItem = new AlarmItem();
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(i);
			// When several alarms have aid 17 and type 5, the last one in the list wins.
			if (alarmItem.mAid == 17 && alarmItem.mType == 5) {
				mAlarmItem = alarmItem;
			}
		}
		
		// An _id of 0 means no stored sleep-tracking alarm was found. The 23:00 to 07:00 defaults
		// get state 1, so a missing alarm never triggers the popup.
		if (mAlarmItem._id == 0) {
			mAlarmItem.mStartH = 23;
			mAlarmItem.mStartM = 0;
			mAlarmItem.mEndH = 7;
			mAlarmItem.mEndM = 0;
			mAlarmItem.mState = 1;
		}

		// Popup only for a stored alarm (_id not 0) whose state is anything but 1, that is, one
		// the user has but which is not on.
		if (mAlarmItem.mState != 1 && mAlarmItem._id != 0) {
			needPopup = true;
		}

		return needPopup;
	}


	private void checkLostPhone() {

		// Lost-phone settings live in a separate preference file per user id.
		String lostPhonePreferenceName = "lostphone" + User.getInstance().getUid();
		SharedPreferencesSettings mSettings = new SharedPreferencesSettings(MainActivity.this, lostPhonePreferenceName);

		String shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT1;
		// Ring device type 0 reads the QT1 key. Any other type, or no device at all, reads QT2.
		if (User.getInstance().getRingDevice() != null && User.getInstance().getRingDevice().getType() == 0) {
			shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT1;
		} else {
			shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT2;
		}

		boolean warningEnable = mSettings.getPreferenceValue(shareKey, false);

		// Command 43 is broadcast only when the warning is enabled and syncing uses Bluetooth
		// (syncIoWay 0). With OTG nothing is sent.
		if (warningEnable && syncIoWay == 0) {
			Intent checkPhoneIntent = new Intent(SyncManager.ACTION_START_CHECK_PHONE);
			final Bundle mBundle = new Bundle();
			mBundle.putInt("command", 43);
			checkPhoneIntent.putExtras(mBundle);
			sendBroadcast(checkPhoneIntent);
		}
	}

	private void initViews() {
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		container = (LinearLayout) findViewById(R.id.linearlayout_contain);
		stepOn = findViewById(R.id.stepOn);
		tvStepOn = (TextView) findViewById(R.id.tvStepOn);
		
		ivClose = (ImageView) findViewById(R.id.ivClose);

		mImageViewTabHome = (ImageView) findViewById(R.id.imageview_home);
		mImageViewTabTrend = (ImageView) findViewById(R.id.imageview_trend);
		mImageViewTabFriend = (ImageView) findViewById(R.id.imageview_friend);
		mImageViewTabCommunity = (ImageView) findViewById(R.id.imageview_community);
		mImageViewTabMore = (ImageView) findViewById(R.id.imageview_more);

		tvTabHome = (TextView) findViewById(R.id.imageview_home_textview);
		tvTabTrack = (TextView) findViewById(R.id.imageview_trend_textview);
		tvTabFriend = (TextView) findViewById(R.id.imageview_friend_textview);
		tvTabCommunity = (TextView) findViewById(R.id.imageview_community_textview);
		tvTabMe = (TextView) findViewById(R.id.imageview_more_textview);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		llMain.setVisibility(View.VISIBLE);

		llTabHome = (LinearLayout) findViewById(R.id.imageview_home_linearlayout);
		llTabTrack = (LinearLayout) findViewById(R.id.imageview_trend_linearlayout);
		llTabFriend = (LinearLayout) findViewById(R.id.imageview_friend_linearlayout);
		llTabCommunity = (LinearLayout) findViewById(R.id.imageview_community_linearlayout);
		llTabMe = (LinearLayout) findViewById(R.id.imageview_more_linearlayout);

		
		llTabHome.setOnClickListener(this);
		llTabTrack.setOnClickListener(this);
		llTabFriend.setOnClickListener(this);
		llTabCommunity.setOnClickListener(this);
		llTabMe.setOnClickListener(this);
		tvStepOn.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		stepOn.setOnClickListener(this);
		
		
		mSleepTrackingView = (RelativeLayout) findViewById(R.id.sleepTrackingDialog);
		mSleepTrackingView.setOnClickListener(this);
		
		mOpenSleepTrackingView = (TextView) findViewById(R.id.sleep_tracking_dialog_reopen);
		mCloseSleepTrackingView = (ImageView) findViewById(R.id.sleep_tracking_dialog_close);
		mOpenSleepTrackingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MainActivity.this, SleepTimeSetActivityNew.class);
				startActivity(mIntent);
				mSleepTrackingView.setVisibility(View.GONE);
			}
		});
		
		mCloseSleepTrackingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSleepTrackingView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logDebug("****main activity onResume");
		System.out.println("MainActivity登录时间onResume:" + System.currentTimeMillis());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isLaunch = false;
		try {
			unbindService(mServiceConnection);
			// Only connections whose service reference was set are unbound here;
			// mServiceConnection is unbound unconditionally above.
			if (mSyncBackgroundService != null)
				unbindService(bgSyncServiceConnection);
			if (mUsbBackgroundService != null)
				unbindService(usbSyncServiceConnection);

			if (mSyncBackgroundServiceCheng != null) {
				unbindService(bgSyncServiceChengConnection);
				mSyncBackgroundServiceCheng = null;
			}

			if (mReceiver != null)
				unregisterReceiver(mReceiver);
			
			if (mDynamicReceiver != null)
				unregisterReceiver(mDynamicReceiver);
			
			if (mReceiverSportSleepDataException != null)
				unregisterReceiver(mReceiverSportSleepDataException);

			if (isMemoryClearService) {
				unbindService(mServiceConnectionMemoryClear);
			}

			pendingThreadRuning = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (myLocationManagerProxy != null) {
				myLocationManagerProxy.removeGpsStatusListener(statusListener);
			}
			if (locationManager != null) {
				locationManager.removeGpsStatusListener(statusListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

		// Drops pending handler messages 4 to 8, including the 15-minute battery poll (7), so none
		// fire on a destroyed activity.
		myHandler.removeMessages(4);
		myHandler.removeMessages(5);
		myHandler.removeMessages(6);
		myHandler.removeMessages(7);
		myHandler.removeMessages(8);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				startBackgroundService();
			} else {
				// When the user declines, the pending sync is marked complete and the global
				// syncing flag is cleared, ending this sync attempt.
				pendIntentComplete = true;
				MyApplication.syncing = false;
			}
		}

		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				MyApplication.syncing = false;
			}
		}
		
		// Only RESULT_OK stops today's device check.
		if (requestCode == 74565) {
			if (resultCode == RESULT_OK) {
				stopCheckDeviceToday();
			}
			// Cleared for every result, so the device-check prompt can be shown again.
			isShowWarning = false;
		}
		
		if(requestCode == HomeActivityNew.REQUEST_SINGLE_TREND || requestCode == HomeActivityNew.REQUEST_COMPLEX_TREND|| requestCode == HomeActivityNew.REQUEST_DATA_SETTINGS){
			LogUtils.logDebug("mainactivity onactivity result invoke");
			// Forwards the result to the embedded current activity, which must be a
			// HomeActivityNew for this cast to succeed.
			HomeActivityNew activity = (HomeActivityNew) getLocalActivityManager().getCurrentActivity();
			activity.handleActivityForResult(requestCode, resultCode, data);
		}
	}

	private void broadcastUpdate(final String action) {
		try {
			final Intent intent = new Intent(action);
			Bundle mBundle = new Bundle();
			// getInt gives 0 when the extra is absent. A null extrasIntent or null extras throws,
			// is caught here, and no broadcast goes out.
			int command = extrasIntent.getExtras().getInt("command");
			mBundle.putInt("command", command);
			intent.putExtras(mBundle);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void broadcastUpdate(final String action, Bundle mBundle) {
		final Intent intent = new Intent(action);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			// Set on every click, including the close and step-on buttons.
			MyApplication.isChangeTab = true;
			switch (v.getId()) {
			case R.id.ivClose:
				stepOn.setVisibility(View.GONE);
				break;

			case R.id.imageview_home_linearlayout:	//主页
				
				tab = 1;
				resetTabBackground();
				mImageViewTabHome.setBackgroundResource(R.drawable.home_press);
				tvTabHome.setTextColor(getResources().getColor(R.color.main_bar_origen));
				container.removeAllViews();
				// Each tab has its own id ("one" to "five") in the local activity manager, so
				// switching back can return the existing embedded activity instead of a new one.
				container.addView(getLocalActivityManager().startActivity("one", new Intent(MainActivity.this, HomeActivityNew.class) 
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
				
				setFriendClickAble = true;
				setCommunityClickAble = true;
				LogUtils.logDebug("BI", "***068主頁***");
				new BiRecord(this).addContact("02", "068", null);
				
				// Must run after startActivity above, so the current activity is the home page
				// that gets the observer.
				HomeActivityNew mActivity = (HomeActivityNew) getCurrentActivity();
				mActivity.registerHomeObserver(new MyHomeObserver());
				
				break;
			case R.id.imageview_trend_linearlayout:		//运动记录

				tab = 2;
				sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
				resetTabBackground();
				mImageViewTabTrend.setBackgroundResource(R.drawable.trend_press);
				tvTabTrack.setTextColor(getResources().getColor(R.color.main_bar_origen));
				container.removeAllViews();
				container.addView(
						getLocalActivityManager().startActivity("two", gpsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(),
						layoutParams);
				setFriendClickAble = true;
				setCommunityClickAble = true;
				LogUtils.logDebug("BI", "***007TrendPage***");
				new BiRecord(this).addContact("02", "007", null);
				
				break;
			case R.id.imageview_friend_linearlayout:	//好友
				tab = 3;
				// Both flags start false, so friend and community only load after another tab,
				// such as home, has set them.
				if (setFriendClickAble) {
					sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
					resetTabBackground();
					
					tvTabFriend.setTextColor(getResources().getColor(R.color.main_bar_origen));
					mImageViewTabFriend.setBackgroundResource(R.drawable.friend_press);
					container.removeAllViews();
					container.addView(
							getLocalActivityManager().startActivity(
									"three",
									new Intent(MainActivity.this, FriendActivityGroup.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(), layoutParams);
				}
				// Once the friend tab is shown, tapping it again does not reload it until another
				// tab sets the flag back to true. The community tab works the same way below.
				setFriendClickAble = false;
				setCommunityClickAble = true;
				
				LogUtils.logDebug("BI", "***004FriendPage***");
				new BiRecord(this).addContact("02", "004", null);
				
				break;
			case R.id.imageview_community_linearlayout:	//社区
				tab = 4;
				if (setCommunityClickAble) {
					sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));
					resetTabBackground();
					tvTabCommunity.setTextColor(getResources().getColor(R.color.main_bar_origen));
					mImageViewTabCommunity.setBackgroundResource(R.drawable.community_press);
					container.removeAllViews();
					container.addView(
							getLocalActivityManager().startActivity(
									"four",
									new Intent(MainActivity.this, CommunityActivityGroup.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(), layoutParams);
				}
				setFriendClickAble = true;
				setCommunityClickAble = false;
				
				LogUtils.logDebug("BI", "***078社區***");
				new BiRecord(this).addContact("02", "078", null);
				
				break;
			case R.id.imageview_more_linearlayout:	//更多
				tab = 5;
				resetTabBackground();
				mImageViewTabMore.setBackgroundResource(R.drawable.more_press);
				tvTabMe.setTextColor(getResources().getColor(R.color.main_bar_origen));
				container.removeAllViews();
				container.addView(getLocalActivityManager().startActivity("five", new Intent(MainActivity.this, MoreActivityNew.class) 
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
				
				setFriendClickAble = true;
				setCommunityClickAble = true;
				LogUtils.logDebug("BI", "***040更多***");
				new BiRecord(this).addContact("02", "040", null);
				
				break;
			case R.id.tvStepOn:
				// Both preferences are written before the broadcast and the StepService start.
				new SharedPreferencesSettings(this).setPreferenceValue("step_on", true);
				new SharedPreferencesSettings(this).setPreferenceValue("is_noticfication_open", true);
				stepOn.setVisibility(View.GONE);
				sendBroadcast(new Intent(ACTION_STEP_TURN_ON));
				stepService = new Intent(this, StepService.class);
    			startService(stepService);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void tryToUpdateBattery() {
		boolean isBindDevice = false;
		
		if (User.getInstance().getRingDevice() != null && !TextUtils.isEmpty(User.getInstance().getRingDevice().getSn())) {
			isBindDevice = true;
		}
		if (isBindDevice) {
			// Reads the device only when no sync is running and runningCommand is not -1. The read
			// is also sent only while the app is in the foreground and the screen is not locked.
			if (!MyApplication.syncing
					&& MyApplication.runningCommand != -1) {
				if (!Utils.isBackground(this) && !Utils.inKeyguardRestrictedInputMode(this)) {
					Log.e(TAG, "is not in background");

					Intent readDevice = new Intent(SyncManager.ACTION_READ_DEVICE_MODE_BACKGROUND);
					Bundle mBundle = new Bundle();
					mBundle.putInt("command", 23);
					readDevice.putExtras(mBundle);
					sendBroadcast(readDevice);
				}

				// Polls again after 900000 ms (15 minutes) whether or not a read was sent this
				// round. With no bound device nothing is rescheduled and the polling stops.
				myHandler.sendEmptyMessageDelayed(7, 900000L);

			} else {
				myHandler.sendEmptyMessageDelayed(7, 900000L);
			}
		}
	}

	private void tryToSync() {
		try {
			// A missing dev_type reads as 0 and falls into the sync-way branch below.
			int devtype = extrasIntent.getExtras().getInt("dev_type");
			syncIoWay = new SharedPreferencesSettings(this)
					.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);

			// Type 100 needs an adapter from MyBtManager. With none, the pending sync is marked
			// complete and nothing waits on it.
			if (devtype == 100) {
				MyBtManager bluetoothManager = new MyBtManager(getApplicationContext());
				BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
				if (bluetoothAdapter != null) {
					if (!bluetoothAdapter.isEnabled()) {
						broadcastUpdate(SyncManager.ACTION_REQUEST_ENABLE_BT);
					} else {
						startBackgroundService();
					}
				} else {
					pendIntentComplete = true;
					broadcastUpdate(SyncManager.ACTION_BLE_NOT_SUPPORT);
				}
			} else if (devtype != 101 && devtype != 2) {
				// 根据同步方式选择 BT 或 OTG
				if (syncIoWay == 0) {
					// Other types follow the stored sync way: 0 needs BLE, 1 needs USB host, and
					// any other value starts nothing.
					if (getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
						if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
							startBackgroundService();
						} else {
							Log.e(TAG, "request open BT");
							broadcastUpdate(SyncManager.ACTION_REQUEST_ENABLE_BT);
						}
					} else {
						pendIntentComplete = true;
						broadcastUpdate(SyncManager.ACTION_BLE_NOT_SUPPORT);
					}
				} else if (syncIoWay == 1) {
					if (getPackageManager().hasSystemFeature("android.hardware.usb.host")) {
						startBackgroundService();
					} else {
						pendIntentComplete = true;
						broadcastUpdate(SyncManager.ACTION_OTG_NOT_SUPPORT);
						Log.e(TAG, "ACTION_OTG_NOT_SUPPORT");
					}
				}
			} else if (getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
				// Types 101 and 2 always use BLE, whatever the stored sync way.
				if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					startBackgroundService();
				} else {
					Log.e(TAG, "request open BT");
					broadcastUpdate(SyncManager.ACTION_REQUEST_ENABLE_BT);
				}
			} else {
				pendIntentComplete = true;
				broadcastUpdate(SyncManager.ACTION_BLE_NOT_SUPPORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isTheFirstSync() {
		boolean isFirstSync = false;

		String lastString = new SharedPreferencesSettings(MainActivity.this)
		.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_SYNC_ALL_TIME, "0");
		// The "0" default parses to the epoch, so a user who never synced always counts as a first
		// sync today. A non-numeric stored value throws NumberFormatException out of this method.
		long lastSyncTime = Long.parseLong(lastString);

		TimeZone mTimeZone = TimeZone.getDefault();
		long dateTime1 = SyncUtils.changeToDayTime(lastSyncTime, mTimeZone.getID());
		long dateTime2 = SyncUtils.changeToDayTime(Calendar.getInstance().getTimeInMillis(), mTimeZone.getID());

		// Compares calendar days in the device time zone, not elapsed time. A last sync at 23:50
		// checked at 00:10 gives true after only 20 minutes.
		if (dateTime1 != dateTime2) {
			isFirstSync = true;
		}

		return isFirstSync;
	}
}
