package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.LostDeviceSevice;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncBackgroundCheng;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.ble.bs02.SyncBackgroundbs02;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.model.InventFriendInfo;
import com.mobile.chilinehealth.model.PointDouble;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.model.StepPointInfo;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.more.HealthReportDetailActivity;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.more.MyBlanceActivity;
import com.mobile.chilinehealth.more.StepSettingActivity;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.ModifyOffset;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.steps.SyncLite;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Hosts the home and community tabs and routes device sync, step tracking and location broadcasts.
 * Device command broadcasts are serialised through mPendingQueue.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements
		View.OnClickListener, AMapLocationListener {

	protected final static String TAG = MainActivity.class.getSimpleName();
	public static boolean IfOrNotStartStep = false;
	public static int stepCurrentNum = 0;
	public static boolean isDataExceptionDialogShow = false;
	private final boolean DEBUG = true;
	private ImageView mImageViewTabHome;
	private ImageView mImageViewTabCommunity;
	private LinearLayout container;
	private LinearLayout.LayoutParams layoutParams;
	private Resources resources;
	public static String ACTION_EXTI_APP = MyApplication.PACKAGE_NAME
			+ ".action_exit_app";
	public static String ACTION_STEP_QIEHUAN = MyApplication.PACKAGE_NAME
			+ ".action_step_qiehuan";

	private View stepOn;

	private boolean setFriendClickAble = true;
	private boolean setCommunityClickAble = true;

	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_ENABLE_BT_MAIN = 2;

	private final int REQUEST_ENABLE_BT_LOSt = 0x12345;

	public static List<LatLng> points;

	private StepPointInfo stepPoint = new StepPointInfo();
	private String pointStartTime = "", pointEndTime = "", pointTime = "";
	private boolean firstPoint = true;

	public static LatLng beforeStartPoint;

	private boolean isFirstgetCityName = false;
	private int getCityNameTimes = 0;

	private int testint = 1;
	private int stepLastNum = 0;
	private boolean isKilled = false;

	private UsbBackgroundSyncService mUsbBackgroundService;
	private SyncBackground mSyncBackgroundService;
	private SyncBackgroundCheng mSyncBackgroundServiceCheng;
	private SyncBackgroundbs02 mSyncBackgroundServicebs02;
	
	private int currentCommand = -1; // 当前正在执行的指令
	private Intent gpsIntent;

	LocationManager locationManager;
	private LocationManager locationMgr;
	private LocationManagerProxy myLocationManagerProxy;
	private Location currentBestLocation = null;
	PointToServer p;

	private int syncIoWay = 0;
	private String bleVersion;
	private String osVersion;
	/**
	 * 8 * 60 * 60 * 1000 = 28,800,000 ms (8 hours), which fits in an int.
	 */
	private int mSetTargetSleepTime = 8 * 60 * 60 * 1000;
	private int mSetTargetStepValue = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
	private int mSetTargetWeightValue = 50;
	private String mSetSleepModeShowType = "00000";
	private String mSetSportModeShowType = "0000010";
	private String mSetScreenLight = "00";
	private String mSetScreenLightup = "00";
	private String mSetEmergencyName = "";
	private String mSetEmergencyPhone = "";
	private String mSetScreenShowType = "000";
	private String mSetScreenRollTitlesType = "00";
	private String mSetLostPhone = "0";

	private PowerManager.WakeLock wakeLock;
	private boolean uploadDataThreadRunning = false;
	private boolean uoloadMobileThreadRuning = false;

	/**
	 * FIFO queue of device-command intents. Broadcasts are added through addPendingIntent and
	 * leave it in arrival order.
	 */
	private Queue<Intent> mPendingQueue = new LinkedList<Intent>();
	private boolean pendingThreadRuning = false;
	private boolean pendIntentComplete = false;
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	private int mGpsStelliteNum = 0;
	private int tab = 4;
	private boolean isMemoryClearService = true;

	Intent stepService;
	/**
	 * Fetches the user's invite info once per start; the connectivity receiver starts it on every
	 * connected broadcast.
	 */
	private class GetInviteInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				GetInviteInfoPost getInviteInfoPost = new GetInviteInfoPost();
				getInviteInfoPost.setUid(User.getInstance().getUid());
				GetInviteInfoReturn getInviteInfoReturn = PYHHttpServerUtils
						.getInviteInfoReturn(getInviteInfoPost);
				// The invite info is stored only when the server status is exactly "true". A null
				// reply or any exception leaves the previous InventFriendInfo unchanged.
				if (getInviteInfoReturn != null) {
					if ("true".equals(getInviteInfoReturn.getResult()
							.getStatus())) {
						InventFriendInfo inventFriendInfo = InventFriendInfo
								.getInstance();
						inventFriendInfo
								.setGetInviteInfoReturn(getInviteInfoReturn);

					}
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

	// 从独立的线程中发送消息过来
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private Handler myHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				try {
					Utils.showToast(MainActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				Utils.showToast(MainActivity.this,
						resources.getString(R.string.connection_error));
				break;
			case 6:
				try {
					Intent activityIntent = new Intent();
					activityIntent
							.setAction(GoalSettingsActivity.Update_goal_setting);
					sendBroadcast(activityIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 17:
				if (DEBUG)
					LogUtils.logDebug("ZBL",
							"network broadcast get maikeshi activity info fail");
				break;
			case 7:
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					tryToUpdateBattery();
				}
				break;
			case 8:
				checkLostPhone();
				break;
			case 9:
				sendBroadcast(new Intent(ACTION_EXTI_APP));
				break;
			case 10:
				String indicator = msg.obj.toString();
				if (indicator != null) {
					MyApplication.unReadMessage = indicator;
					// Values "0" and "0652" are stored without showing the unread icon. Any other
					// value shows it. A null msg.obj throws before this check.
					if (!indicator.equals("0") && !indicator.equals("0652")) {
						ShowUnReadMessageIcon(true);
					}
				}
				break;
			case 12:
				// stepService stays null until ACTION_STEP_ON starts the step service, so the stop
				// is guarded here.
				if(stepService!=null){
					stopService(stepService);
				}
				sendBroadcast(new Intent(ACTION_EXTI_APP));
				break;
			case 11:
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					// Lost-device warnings use a separate per-user preference file, "lostDevice" +
					// uid. LostDeviceSevice starts only when the warning is enabled there, and the
					// default is false.
					String lostPhonePreferenceName = "lostDevice"
							+ User.getInstance().getUid();
					final SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
							MainActivity.this, lostPhonePreferenceName);

					boolean enableCheckDevice = sharePreferenct
							.getPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE,
									false);

					if (enableCheckDevice) {
						Intent intent = new Intent(MainActivity.this,
								LostDeviceSevice.class);
						startService(intent);
					}
				}
				break;
			case 13:
				// The sync toast is shown only for an automatic upload. The flag is then cleared
				// either way, so each automatic upload toasts once.
				if (MyApplication.IS_AUTO_UPLOAD) {
					Utils.showToast(MainActivity.this,
							getString(R.string.sync_phone_data));
				}
				MyApplication.IS_AUTO_UPLOAD = false;
				break;

			default:
				break;
			}
		}
	};
	
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected log");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected log");
		}
	};
	private final ServiceConnection mSMSServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "mSMSServiceConnection log");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "mSMSServiceConnection log");
		}
	};

	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			// The sync command must be set before startSync, because the service starts with
			// whatever command it holds at that moment.
			mSyncBackgroundService = ((SyncBackground.LocalBinder) arg1)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}
	};
	private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			// Same order as the BLE connection: set the USB command, then start the sync.
			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) arg1)
					.getService();
			setUsbCommand();
			mUsbBackgroundService.startSync();
		}
	};

	private final ServiceConnection bgSyncServiceChengConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			// Same order: setSyncChengCommand before startSync.
			mSyncBackgroundServiceCheng = ((SyncBackgroundCheng.LocalBinder) arg1)
					.getService();
			setSyncChengCommand();
			mSyncBackgroundServiceCheng.startSync();
		}
	};
	private final ServiceConnection bgSyncServiceConnectionbs02 = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			// Same order: setSyncChengbs02Command before startSync.
			mSyncBackgroundServicebs02 = ((SyncBackgroundbs02.LocalBinder) arg1)
					.getService();
			setSyncChengbs02Command();
			mSyncBackgroundServicebs02.startSync();
		}
	};
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context arg0, final Intent arg1) {
			// Uploads are skipped while their running flags are set. The four info threads below
			// start on every connected broadcast, so repeated connectivity changes start them
			// again.
			if (arg1.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				if (Utils.getNetWorkStatus(MainActivity.this)) {
					if (!uploadDataThreadRunning) {
						uploadHeartRateDataToServer(MainActivity.this);
						uploadTableLapDataToServer(MainActivity.this);
						upLoadToServer();
					}
					if (!uoloadMobileThreadRuning) {
						upLiteLoadToServerNew();
					}
					new GetDeviceInfoThread().start();
					new GetMaiKeShiInfoThread().start();
					new GetInviteInfoThread().start();
					new uploadLocalSteps().start();
				}
			} else if (arg1.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				// Each bound sync service is unbound and its field nulled, so a later bind can be
				// detected by the null check.
				if (mSyncBackgroundService != null) {
					unbindService(bgSyncServiceConnection);
					mSyncBackgroundService = null;
				}
				if (mUsbBackgroundService != null) {
					unbindService(usbSyncServiceConnection);
					mUsbBackgroundService = null;
				}
				if (mSyncBackgroundServiceCheng != null) {
					unbindService(bgSyncServiceChengConnection);
					mSyncBackgroundServiceCheng = null;
				}
				// The pending intent is marked finished before the result is read, so a failed
				// sync also lets the queue move on.
				pendIntentComplete = true;
				Bundle mBundle = arg1.getExtras();
				int command = mBundle.getInt("command");
				boolean setResult = mBundle.getBoolean("result");

				Log.e(TAG, "currentCommand = " + currentCommand
						+ "  setResult==" + setResult + "  command:" + command);

				// Result handling applies only to commands 0, 19, 23, 1000 and 2000.
				// currentCommand is reset to -1 for these whether or not they succeeded.
				if ((command == 0)
						|| (command == 19)
						|| (command == 23)
						|| (command == 1000)
						|| (command == 2000)) {
					if (setResult) {
						// The battery check is skipped for command 1000 and for any result whose
						// dev_type is 100.
						if (command != 1000) {
							switch (mBundle.getInt("dev_type")) {
							case 100:
								break;
							default:
								checkDevcieBattery();
								break;
							}
						}
						// Only commands 0 and 1000 record the last full-sync time and the home
						// "today" time, both as the current epoch milliseconds, and then run the
						// firmware version check.
						if (command == 0
								|| command == 1000) {
							new SharedPreferencesSettings(MainActivity.this)
									.setPreferenceValue(
											SharedPreferencesSettings.PREFERENCE_KEY_LAST_SYNC_ALL_TIME,
											Calendar
													.getInstance()
													.getTimeInMillis() + "");
							new SharedPreferencesSettings(MainActivity.this)
									.setPreferenceValue(
											SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME,
											Calendar.getInstance()
													.getTimeInMillis());
							if (setResult) {
								if (DEBUG)
									LogUtils
											.logDebug("mainactivity sync all end check version invoked");
								CheckVersion check = new CheckVersion();
								check.setContext(MainActivity.this);
								check.setConnectWay(syncIoWay);
								// The device type for CheckVersion comes from the command first,
								// then from the ring serial. The "XE" prefix is tested before
								// isQT_2H, so a serial matching both gets type 0.
								if (command == 1000) {
									check
											.setDeviceType(101);
								} else {
									if (command == 2000) {
										check
												.setDeviceType(100);
									} else if (Utils.getRingSn().startsWith("XE")) {
										check
												.setDeviceType(0);
									} else if (HeartRateBusiness
											.isQT_2H(Utils.getRingSn())) {
										check
												.setDeviceType(2);
									} else {
										check
												.setDeviceType(1);
									}
								}
								check.checkOsBleVersion();
							}

							if (DEBUG) {
								Log.e(TAG,
										"-----------*******************--------------");
							}
						}
					}
					currentCommand = -1;
				} else if (command == 12) {
					Log.d("mira", "MainActivity固件升级成功 : "
							+ MyBlanceActivity.isReSendOSImage);
					// isReSendOSImage suppresses the firmware-success toast once and is cleared
					// here, so the next successful update shows it again.
					if (!MyBlanceActivity.isReSendOSImage) {
						Utils.showToast(getApplicationContext(),
								getString(R.string.sync_message_firmware_update_success));
					} else {
						MyBlanceActivity.isReSendOSImage = false;
					}
				}
			} else if (arg1.getAction().equals(
					SyncBackground.ACTION_SYNC_COMPLETE)) {
				new SharedPreferencesSettings(MainActivity.this)
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME,
								Calendar.getInstance().getTimeInMillis());
			}
			/** 同步电子环 **/
			else if (arg1.getAction().equals(SyncManager.ACTION_SYNC_ALL)) {
				Log.e("RKT", "----ACTION_SYNC_ALL---");
				addPendingIntent(arg1);

			} else if (arg1.getAction()
					.equals(SyncManager.ACTION_READ_OS_BLE_INFO)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_READ_DEVICE_INFO)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_READ_DEVICE_MODE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_READ_DEVICE_MODE_BACKGROUND)) {
				if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					addPendingIntent(arg1);
				}
			} else if (arg1.getAction()
					.equals(SyncManager.ACTION_SET_DEVICE_MODE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_UPDATE_OS_IMAGE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_UPDATE_BLE_IMAGE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_UPDATE_OS_BLE_IMAGE)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(SyncManager.ACTION_WRITE_ALARM)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_PERSIONAL_INFO)) {
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(SyncManager.ACTION_WRITE_GOAL)) {
				// The goals are stored before queueing so that setSyncCommand can read them. A
				// missing extra reads as 0, because Bundle.getInt defaults to 0.
				Bundle mBundle = arg1.getExtras();
				mSetTargetSleepTime = mBundle.getInt("sleep_goal");
				mSetTargetStepValue = mBundle.getInt("step_goal");
				mSetTargetWeightValue = mBundle.getInt("weight_goal");
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncBackground.ACTION_SYNC_PROGRESS)) {
				MyApplication.mProgress = arg1.getExtras().getInt("VALUE");
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_SET_GOAL_SUCCESS)) {
				new GoalSettingThread().start();
			} else if (arg1
					.getAction()
					.equals(SyncManager.ACTION_SET_PSERSIONAL_INFO_SUCCESS)
					|| arg1.getAction().equals(
							SyncManager.ACTION_SET_ALARM_SUCCESS)) {
				// nothing to do for these results
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_UPDATE_IMAGE_VERSION)) {
				Bundle mBundle = arg1.getExtras();
				String osVersion = mBundle.getString("version");
				String bleVersion = mBundle.getString("bleVersion");
				// A null or empty version from the broadcast falls back to the value already
				// stored on the user's ring device.
				if (osVersion == null || "".equals(osVersion)) {
					osVersion = User.getInstance().getRingDevice()
							.getOsVersion();
				}
				if (bleVersion == null || "".equals(bleVersion)) {
					bleVersion = User.getInstance().getRingDevice()
							.getBleVersion();
				}
				Log.e("mira", "osVersion : " + osVersion + "  bleVersion :"
						+ bleVersion);
				updateDeviceVersion(osVersion, bleVersion);
			} else if (arg1.getAction().equals(
					SyncServicebs02.ACTION_UPDATE_BS02_IMAGE_SUCCESS)) {
				Bundle mBundle = arg1.getExtras();
				String osVersion = mBundle.getString("version");
				String bleVersion = mBundle.getString("bleVersion");
				updateBS02DeviceVersion(osVersion, bleVersion);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_USER_AGREE_ENABLE_BT)) {
				startBackgroundService();
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_USER_REFUSE_ENABLE_BT)) {
				// A refused Bluetooth request marks the pending intent finished, so the queue does
				// not wait on it.
				pendIntentComplete = true;
				
			} else if (arg1.getAction()
					.equals(SyncLite.ACTION_LITE_STORE_JSON_SUCCESS)) {
				Log.e(TAG, "收到同步广播");
				tryLiteToUpLoadData();
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SCREEN_SHOW_TYP)) {

				Bundle mBundle = arg1.getExtras();
				mSetScreenShowType = mBundle.getString("arg1");

				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE)) {

				Bundle mBundle = arg1.getExtras();
				mSetSportModeShowType = mBundle.getString("arg1");

				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SLEEP_MODE_SHOW_TYPE)) {
				
				Bundle mBundle = arg1.getExtras();
				mSetSleepModeShowType = mBundle.getString("arg1");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals("BTService.action.FAIL")) {
				// A device failure clears the completion flag, the queue thread flag and
				// MyApplication.syncing together, so the next queued intent can start.
				pendIntentComplete = true;
				pendingThreadRuning = false;
				MyApplication.syncing = false;
				Log.d("RKT",
						"bs01未亮起灯：pendIntentComplete+pendingThreadRuning："
								+ pendIntentComplete + pendingThreadRuning
								+ MyApplication.syncing);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE)) {

				Bundle mBundle = arg1.getExtras();
				mSetScreenLightup = mBundle.getString("arg1");
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE)) {
				Bundle mBundle = arg1.getExtras();
				mSetScreenLightup = mBundle.getString("arg1");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SCREEN_ROLLTITLES_SHOW)) {
				Bundle mBundle = arg1.getExtras();
				mSetScreenRollTitlesType = mBundle.getString("arg1");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_EMERGENCY_CONTACT)) {
				Bundle mBundle = arg1.getExtras();
				mSetEmergencyPhone = mBundle.getString("arg1");
				mSetEmergencyName = mBundle
						.getString("emergency_contact_name");
				addPendingIntent(arg1);
			}

			else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_MSG_CHANGE)) {
				addPendingIntent(arg1);
			}

			else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_MSG_CALL_CHANGE)) {
				addPendingIntent(arg1);
			}

			else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_EMERGENCY_CONTACT)) {
				Bundle mBundle = arg1.getExtras();
				mSetEmergencyName = mBundle
						.getString("emergency_contact_name");
				mSetEmergencyPhone = mBundle.getString("arg1");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_CAMERA_MODE)) {
				Bundle mBundle = arg1.getExtras();
				int cameraMode = mBundle.getInt("arg1");
				if (cameraMode == 1) {
					addPendingIntent(arg1);
				} else {
					Log.e(TAG, "退出拍照模式");
					// Leaving camera mode unbinds the background sync only if command 42 is the
					// one running and the service is bound. Otherwise nothing is done.
					if ((MyApplication.runningCommand == 42)
							&& mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_LIGHT_CHANGE)) {
				Bundle mBundle = arg1.getExtras();
				mSetScreenLight = mBundle.getString("arg2");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_DEVICE_NOT_TARGET)) {
				Utils.showToast(MainActivity.this,
						getResources()
								.getString(R.string.pair_not_target));
			} else if (arg1.getAction().equals(SyncService.ACTION_SYNC_FAIL)) {
				if (MyApplication.runningCommand == 0
						|| MyApplication.runningCommand == 1000) {
					Utils
							.showToast(
									MainActivity.this,getResources()
									.getString(R.string.sync_message_sync_fail));
				}
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS)) {

				new uploadSleepModeShowTypeThread().start();

			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS)) {
				new uploadSportModeShowTypeThread().start();

			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_LIGHT_CHANGE_SUCCESS)) {
				new uploadScreenLightThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS)) {
				new uploadScreenLightupShowTypeThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_EMERGENCY_CONTACT_SUCCESS)) {
				new uploadEmergencyContactThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS)) {
				new uploadScreenShowTypeThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_SUCCESS)) {
				new uploadScreenRollTitlesShowTypeThread().start();
			} else if (arg1.getAction().equals(SyncBackground.GET_HOME_ACTIVITY)) {

				resetTabBackground();
				mImageViewTabHome.setBackgroundResource(R.drawable.home_press);
				container.removeAllViews();
				container.addView(
						getLocalActivityManager().startActivity(
								"one",
								new Intent(MainActivity.this,
										HomeActivityNew.class)
										.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
								.getDecorView(), layoutParams);
				setFriendClickAble = true;
				setCommunityClickAble = true;

			} else if (arg1.getAction().equals(
					SyncManager.ACTION__PAIR_CHENG_BS02)) {

				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					FullScreenActivity.CALL_MAINACTIVITY_INITMAPLOCATION)) {

				initMapLocation();
				// Each init broadcast adds statusListener to both managers. ACTION_EXIT_STEP_GAODE
				// removes it from both again.
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.addGpsStatusListener(statusListener);
				myLocationManagerProxy.addGpsStatusListener(statusListener);

			}

			// google map
			else if (arg1.getAction().equals(
					FullScreenActivity.CALL_MAINACTIVITY_INITMAPLOCATION_GOOGLE)) {

				System.out.println("收到廣播");
				// When initLocationProvider fails, the user is told to enable GPS, but the GPS
				// status listeners are still registered.
				if (initLocationProvider()) {
					GoogleLocation();
				} else {
					Utils.showToast2(
							MainActivity.this,
							resources.getString(R.string.open_gps_location));
				}

				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.addGpsStatusListener(statusListener);
				locationMgr.addGpsStatusListener(statusListener);
			}

			else if (arg1.getAction()
					.equals(FullScreenActivity.RECOVERY_MAINACTIVITY_LOCATIONMANAGERPROXY)) {
				recoveryLocationManagerProxy();
			} else if (arg1.getAction().equals(
					FullScreenActivity.ACTION_EXIT_STEP_GAODE)) {

				try {
					recoveryLocationManagerProxy();//去掉请求
					if (locationManager != null) {
						locationManager.removeGpsStatusListener(statusListener);
					}
					if (myLocationManagerProxy != null) {
						myLocationManagerProxy
								.removeGpsStatusListener(statusListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (arg1.getAction().equals(
					FullScreenActivity.ACTION_EXIT_STEP_GOOGLE)) {

				try {
					disableGoogleLocation();//去掉请求
					if (locationManager != null)
						locationManager.removeGpsStatusListener(statusListener);
					if (locationMgr != null)
						locationMgr.removeGpsStatusListener(statusListener);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_START_CHECK_PHONE)) {
				mSetLostPhone = "1";
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
							MainActivity.this);
					syncIoWay = sharePreferenct
							.getPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
									0);
					Log.e(TAG, "MyApplication.runningCommand ="
							+ MyApplication.runningCommand + " syncIoWay="
							+ syncIoWay);

					// A lost-phone check is queued only when Bluetooth is on, no command is
					// running (runningCommand == -1) and the sync way is 0. A partial wake lock is
					// held until ACTION_STOP_CHECK_PHONE releases it.
					if (BluetoothAdapter.getDefaultAdapter().isEnabled()
							&& MyApplication.runningCommand == -1
							&& syncIoWay == 0) {
						Log.e(TAG, "add check lost phone warning command");
						PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
						wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
								"LostPhoneWakeLock");
						wakeLock.acquire();
						addPendingIntent(arg1);

					} else {
						Log.e(TAG,
								"ble is not enable or ble is busy or sync way is OTG, so can't check lost phone");
					}
					// Message 8 runs checkLostPhone after 45 * 1000 = 45,000 ms whether or not the
					// command was queued. ACTION_STOP_CHECK_PHONE cancels it with
					// removeMessages(8).
					myHandler.sendEmptyMessageDelayed(8, 45 * 1000);
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_STOP_CHECK_PHONE)) {
				mSetLostPhone = "0";
				myHandler.removeMessages(8);

				SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
						MainActivity.this);
				syncIoWay = sharePreferenct
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
								0);

				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)
						&& MyApplication.runningCommand == -1
						&& syncIoWay == 0) {
					
					// The wake lock is released only when the stop command can actually be queued.
					// If Bluetooth is off or a command is running, it stays held.
					if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
						if (wakeLock != null) {
							wakeLock.release();
							wakeLock = null;
						}
						addPendingIntent(arg1);
					}
				} else {
					Log.e(TAG,
							"ble is not enable or ble is busy or sync way is OTG, so can't stop lost phone");
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_START_CHECK_DEVICE)) {
				startCheckDevice();
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_STOP_CHECK_DEVICE)) {
				
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_INCOMING_CALL)) {
				Log.e(TAG, "来电提醒。。。");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_INCOMING_CALL_STOP)) {
				Log.e(TAG, "退出来电提醒: 29");
				// Incoming-call mode is left by unbinding only when command 29 is running and the
				// service is bound.
				if ((MyApplication.runningCommand == 29)
						&& mSyncBackgroundService != null) {
					unbindService(bgSyncServiceConnection);
					mSyncBackgroundService = null;
				}
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_INCOMING_MSG_FROM_OTHER_APP)) {
				Log.e(TAG, "信息推送。。。");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_STOP_CHECK_LOST_PHONE_SUCCESS)) {
				new uploadLostPhoneSettingThread().start();
			} else if (arg1.getAction().equals(
					SyncService.ACTION_SET_START_CHECK_LOST_PHONE_SUCCESS)) {
				String lostPhonePreferenceName = "lostphone"
						+ User.getInstance().getUid();
				SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
						MainActivity.this, lostPhonePreferenceName);
				// The per-user "lostphone" + uid preferences record in setting_device whether the
				// start setting was uploaded. It is uploaded only the first time (value 0), after
				// which the flag becomes 1.
				if (sharePreferenct.getPreferenceValue("setting_device", 0) == 0) {
					new uploadLostPhoneSettingThread().start();
					sharePreferenct.setPreferenceValue("setting_device", 1);
				} else {
					Log.e(TAG, "has uploaded the lost phone setting!!!");
				}
			} else if (arg1.getAction().equals(
					SyncService.ACTION_FACTORY_RESET_SUCCESS)) {
				new uploadFactoryResetThread().start();
			}

			else if (arg1.getAction().equals(
					StepSettingActivity.ACTION_STEP_ON)) {
				 stepOn.setVisibility(View.GONE);
				 stepService=new Intent(MainActivity.this, StepService.class);
				startService(stepService);

			}

			else if (arg1.getAction().equals(
					SyncManager.ACTION_SET_CURRENT_USER_BS02)) {
				Log.e(TAG, "设置当前用户。。。");
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_START_PUBLIC_MODE_BS02)) {
				Log.e(TAG, "开启公共模式。。。");
				addPendingIntent(arg1);

			} else if (arg1.getAction().equals(
					StepSettingActivity.ACTION_STEP_OFF)) {
				
				stopService(stepService);

			} else if (arg1.getAction()
					.equals(LostDeviceSevice.LOST_DEVICE_ACTION)) {
				showDeviceLostDialog();
			} else if (arg1.getAction().equals(
					HealthReportDetailActivity.ACTION_GOTO_RUNHOME)) {
				
				// While the community tab is already shown (setCommunityClickAble false), this
				// broadcast only resets the flags and does not restart the tab.
				if (setCommunityClickAble) {
					sendBroadcast(new Intent(ACTION_STEP_QIEHUAN));

					resetTabBackground();
					mImageViewTabCommunity
							.setBackgroundResource(R.drawable.community_press);
					container.removeAllViews();

					MyApplication.isHealthReportReturn = true;
					Intent intent = new Intent(MainActivity.this,
							CommunityActivityGroup.class);
					container.addView(getLocalActivityManager()
							.startActivity(
									"four",
									intent
											.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), layoutParams);
				}

				setFriendClickAble = true;
				setCommunityClickAble = false;
			} else if (arg1.getAction().equals(
					MoreActivityNew.UNREAD_MESSAGE_TO_MAINACTIVITY)) {
				String flag = arg1.getStringExtra("flag");
				if (flag.equals("true")) {
					ShowUnReadMessageIcon(true);
				} else
					ShowUnReadMessageIcon(false);

			} else if (arg1.getAction().equals(
					MoreActivityNew.ACTION_LOGOUT_SAVE)) {

			} else if (arg1.getAction().equals(
					"action_switch_hreat_rate")) {
				addPendingIntent(arg1);
			} else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE_PLUS)) {
				addPendingIntent(arg1);
			}else if (arg1.getAction().equals(
					SyncManager.ACTION_WRITE_SLEEP_MODE_SHOW_TYPE_PLUS)) {
				addPendingIntent(arg1);
			}
		}
	};
	private boolean batteryLowDialogShow = false;
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				if (arg1.getAction().equals(
						LostDeviceSevice.LOST_DEVICE_ACTION)) {
					// Lost-device broadcasts are ignored here. mReceiver shows the dialog for
					// them.
					return;
				} else {
					Bundle mBundle = arg1.getExtras();
					int command = mBundle.getInt("command");
					// -1 means no error code was sent. The failure log below fires only in that
					// case.
					int errorCode = mBundle.getInt("error_code", -1);
					// Commands 23, 43 and 44 get no dialog or feedback from this receiver.
					if (command == 23
							|| command == 43
							|| command == 44) {
						// these commands need no feedback here
					} else {

						if (arg1.getAction().equals(
								SyncManager.ACTION_BLE_NOT_SUPPORT)) {
							String noBleMsgString;
							if (command == 0) {
								noBleMsgString = getString(R.string.ble_not_supported_warning);
							} else {
								noBleMsgString = getString(R.string.ble_not_supported_warning_1);
							}

							Utils.showBleNotSupportDialog(MainActivity.this,
									noBleMsgString);
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_OTG_NOT_SUPPORT)) {
							String noOTGMsgString;
							if (command == 0) {
								noOTGMsgString = getString(R.string.otg_not_supported_warning);
							} else {
								noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
							}
							Utils.showOTGNotSupportDialog(MainActivity.this,
									noOTGMsgString);
						} else if (arg1.getAction().equals(
								SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
							Utils.showDeviceNotFoundDialog(MainActivity.this,
									2);
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
							Utils.showConnectTimeoutDialog(MainActivity.this);
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_BONDED_BY_OTHERS)) {
							Utils.showDeviceBondedByOthersDialog(MainActivity.this);
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_DEVICE_NOT_BOND)) {
							if (!MyBlanceActivity.isActive) {
								Utils.showDeviceNotBondedDialog(MainActivity.this);

							}
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW)) {
							showBatteryTooLowDialog();
						} else if (arg1.getAction().equals(
								SyncManager.ACTION_REQUEST_ENABLE_BT)) {
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent,
									REQUEST_ENABLE_BT_MAIN);
							// The pending intent is marked finished right after the
							// enable-Bluetooth request starts. The user's answer arrives later
							// through onActivityResult.
							pendIntentComplete = true;
						} else if (arg1.getAction().equals(
								SyncBackground.ACTION_SYNC_END)) {
							boolean setResult = mBundle.getBoolean("result");
							Log.d("VGN","模式切换成功  result:" +setResult +", command:"+command);
							if(setResult&&(command == 20)){
								if (User.getInstance().getRingDevice() != null) {
									int mode = User.getInstance().getRingDevice().getDeviceMode();
									// The mode is flipped by 1 - mode, which maps 0 to 1 and 1 to
									// 0. Any other stored value would become negative or greater
									// than 1.
									User.getInstance().getRingDevice().setDeviceMode(1-mode);
									DaoHelper.getInstance().update(User.getInstance().getRingDevice());
								}
							}
							mBundle.getInt("fail_reason", 0);
							if (!setResult && (errorCode == -1)
									&& (command == 12 || command == 15 || command == 22)
									&& !MyBlanceActivity.isActive) {
								LogUtils.logDebug("mira", "failReason");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private BroadcastReceiver mReceiverSportSleepDataException = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// The static flag keeps at most one data-exception dialog shown across all
				// instances. Both buttons clear it, and it is set only after the dialog call
				// returns.
				if (!isDataExceptionDialogShow) {
					Utils
							.showComplexChoiceDialog(
									MainActivity.this,
									null,
									getString(R.string.sport_sleep_data_exception),
									getString(R.string.contact_service),
									getString(R.string.dialog_confirm_text),
									new MyDialogClickInterface() {

										@Override
										public void onClick() {

											isDataExceptionDialogShow = false;
											Uri uri = Uri
													.parse(getString(R.string.sport_sleep_data_exception_service_url));
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									}, new MyDialogClickInterface() {

										@Override
										public void onClick() {
											isDataExceptionDialogShow = false;
										}
									});

					isDataExceptionDialogShow = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * False means network updates may still be registered, so the next GPS fix stops them.
	 */
	public boolean isRemove = false;
	/**
	 * Network-provider fixes feed the same points list as GPS. They are held back for 30 s after a
	 * GPS best fix so that a GPS-to-network switch does not add a jump.
	 */
	LocationListener networkListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			boolean flag = isBetterLocation(location, currentBestLocation);

			boolean bufferFlag = true;
			if (currentBestLocation != null) {
				// Age gap in whole seconds between this fix and the current best one. Example:
				// 1,700,025,000 ms minus 1,700,000,000 ms is 25,000 ms, which gives 25 s. If the
				// best fix came from GPS, that gap is under 30, so this network fix is ignored.
				int diff = new Long(
						(location.getTime() - currentBestLocation.getTime()) / 1000)
						.intValue();
				if (currentBestLocation.getProvider()
						.equals(LocationManager.GPS_PROVIDER)
						&& diff < 30) {
					bufferFlag = false;
					LogUtils.logDebug("tobin",
							"***GPS to network transition buffer time");
				}
			}
			// A network fix replaces the best location only if isBetterLocation accepts it and it
			// falls outside the 30 s buffer after a GPS fix. Rejected fixes change neither
			// currentBestLocation nor points.
			if (flag && bufferFlag) {

				currentBestLocation = location;

				if (location != null) {

					// The axisoffset correction is applied only where Utils.isZHLocation says so.
					// If the resource or conversion throws, the uncorrected coordinates are kept
					// and processing continues.
					if (Utils.isZHLocation(MainActivity.this, location
							.getLatitude(), location.getLongitude())) {
						PointDouble p = new PointDouble(location.getLongitude(),
								location.getLatitude());
						try {

							LogUtils.logDebug("mira",
									"google map networkListener before ModifyOffset :"
											+ location.getLatitude() + ","
											+ location.getLongitude());
							// PointDouble is built as (x = longitude, y = latitude) and read back
							// the same way after s2c. Swapping getX/getY here would transpose the
							// corrected fix.
							ModifyOffset m = ModifyOffset
									.getInstance(getResources()
											.openRawResource(R.raw.axisoffset));
							p = m.s2c(p);
							location.setLatitude(p.getY());
							location.setLongitude(p.getX());
							LogUtils.logDebug("mira",
									"google map networkListener after ModifyOffset :"
											+ location.getLatitude() + ","
											+ location.getLongitude());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					if (IfOrNotStartStep) {
						Log.e("mira",
								"#### googel map onLocationChanged for networkListener ###");
						// Reset to "" once the first point has been queued.
						pointTime = String.valueOf(System.currentTimeMillis());
						if (firstPoint) {

							try {
								// Only a fix with both latitude and longitude above zero can
								// become the first point of a session. Other fixes leave
								// firstPoint true, so a later fix is tried again.
								if (location.getLatitude() > 0
										&& location.getLongitude() > 0) {

									pointStartTime = pointTime;

									if (location.getLatitude() != 0
											&& location.getLongitude() != 0) {
										points.add(new LatLng(location
												.getLatitude(), location
												.getLongitude()));
										LogUtils
												.logDebug(
														"tobin",
														"first network point: "
																+ location
																		.getLatitude()
																+ ","
																+ location
																		.getLongitude());

									}
									// The candidate was appended before this check, so a rejected
									// first point must be removed again. firstPoint stays true,
									// and the next fix is treated as a first point too.
									if (!isAccurateLocation(location)) {
										points.remove(points.size() - 1);
										LogUtils.logDebug("tobin",
												"Remove network point");
										return;
									}

									firstPoint = false;
									LogUtils
											.logDebug(
													"onlocationchanged first point:",
													"第一个点： "
															+ location
																	.getLatitude()
															+ " "
															+ location
																	.getLongitude());

									AddPointToQueue(location);
									sendBroadcast(new Intent(
											FullScreenActivity.STEP_RECEIVER_PREMISSION));

									pointTime = "";
									pointStartTime = "";
									pointEndTime = "";

								}
							} catch (Exception e) {

								e.printStackTrace();
							}

						} else {

							try {
								points.add(new LatLng(location.getLatitude(),
										location.getLongitude()));

								LogUtils.logDebug("tobin",
										"network point: "
												+ location.getLatitude() + ","
												+ location.getLongitude());

								// The new fix has just been appended, so size()-1 is the candidate
								// and size()-2 is the last kept point. This depends on points
								// already holding the accepted first point.
								LatLng latlngStart = new LatLng(
										points.get(points.size() - 2).latitude,
										points.get(points.size() - 2).longitude);
								LatLng latlngEnd = new LatLng(points.get(
										points.size() - 1).latitude, points
										.get(points.size() - 1).longitude);
								float distance = AMapUtils
										.calculateLineDistance(latlngStart,
												latlngEnd);

								LogUtils
										.logDebug(
												"mira",
												"Frist Latitude : "
														+ points.get(points
																.size() - 1).latitude);
								LogUtils
										.logDebug(
												"mira",
												"Frist Longitude : "
														+ points.get(points
																.size() - 1).longitude);
								LogUtils.logDebug("mira", "distance : "
										+ distance);

								// A point is kept only if it lies 10 to 5000 m from the previous
								// kept point, has non-zero coordinates, passes isAccurateLocation
								// and fails neither old-zone test. Example: an 8 m jitter or a 6
								// km jump is dropped.
								if ((distance >= 10 && distance <= 5000)
										&& latlngEnd.latitude != 0
										&& latlngEnd.longitude != 0
										&& isAccurateLocation(location)
										&& !(
												PointInOldZone(location, points)
														&& ZoneMaxPoint(
																location,
																points, 2))
										&& !(MidPointInOldZone(location, points) && ZoneMaxPoint(
												location, points, 2))) {

									AddPointToQueue(location);

									LogUtils
											.logDebug("mira", "list size : "
													+ points.size());
									sendBroadcast(new Intent(
											FullScreenActivity.STEP_RECEIVER_PREMISSION));

								} else {
									// Removing the rejected candidate keeps points holding only
									// accepted fixes. The early return also skips the stepLastNum
									// update below.
									points.remove(points.size() - 1);
									LogUtils.logDebug("tobin",
											"Remove network point: distance="
													+ distance);
									return;
								}
							} catch (Exception e) {

								e.printStackTrace();
							}

						}

						// Reached after an accepted fix, a first fix with a non-positive
						// coordinate, or a caught exception. Every rejection path returns before
						// this line.
						stepLastNum = stepCurrentNum;

					} else {
						// 获得第一个有效点
						if (location.getLatitude() > 0
								&& location.getLongitude() > 0) {
							// Outside a session, any fix with positive coordinates is stored as
							// beforeStartPoint and broadcast under the extras mLatitude and
							// mLongitude. Listeners can then show a start position before
							// recording begins.
							beforeStartPoint = new LatLng(location
									.getLatitude(), location.getLongitude());
							Intent pointIntent = new Intent(
									FullScreenActivity.SEND_START_POINT);
							Bundle mBundle = new Bundle();
							mBundle.putDouble("mLatitude",
									location.getLatitude());

							mBundle.putDouble("mLongitude",
									location.getLongitude());
							pointIntent.putExtras(mBundle);
							sendBroadcast(pointIntent);
						}

					}

				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			LogUtils.logDebug("network providerdisabled", "");
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Log.v(TAG, "NET Status Changed: Out of Service");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.v(TAG, "NET Status Changed: Temporarily Unavailable");
				break;
			case LocationProvider.AVAILABLE:
				Log.v(TAG, "NET Status Changed: Available");
				break;
			}
		}

	};

	// 定位监听器
	LocationListener googlelocationListener = new LocationListener() {

		// GPS fixes. Like network fixes, they are offset-corrected in the region and filtered by
		// distance and accuracy, and additionally require at least 3 satellites.
		@Override
		public void onLocationChanged(Location location) {

			// Unlike networkListener, GPS fixes have no transition buffer; isBetterLocation alone
			// decides whether they replace the best location.
			boolean flag = isBetterLocation(location, currentBestLocation);

			// Every non-null GPS fix stops network updates while isRemove is false.
			// onStatusChanged sets isRemove back to false whenever it re-registers
			// networkListener, so the next GPS fix stops them again.
			if (location != null && !isRemove) {

				try {

					stopNetworkListener();

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			if (flag) {

				currentBestLocation = location;

				Log.e("mira", "#### googel map onLocationChanged ###");
				if (location != null) {

					if (Utils.isZHLocation(MainActivity.this, location
							.getLatitude(), location.getLongitude())) {
						PointDouble p = new PointDouble(location.getLongitude(),
								location.getLatitude());
						try {

							LogUtils.logDebug("mira",
									"google map before ModifyOffset :"
											+ location.getLatitude() + ","
											+ location.getLongitude());
							ModifyOffset m = ModifyOffset
									.getInstance(getResources()
											.openRawResource(R.raw.axisoffset));
							p = m.s2c(p);
							location.setLatitude(p.getY());
							location.setLongitude(p.getX());
							LogUtils.logDebug("mira",
									"google map after ModifyOffset :"
											+ location.getLatitude() + ","
											+ location.getLongitude());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					if (IfOrNotStartStep) {
						isAccurateLocation(location);
						pointTime = String.valueOf(System.currentTimeMillis());
						if (firstPoint) {

							try {
								if (location.getLatitude() > 0
										&& location.getLongitude() > 0) {

									pointStartTime = pointTime;

									if (location.getLatitude() != 0
											&& location.getLongitude() != 0) {
										points.add(new LatLng(location
												.getLatitude(), location
												.getLongitude()));

									}
									// A GPS first point also needs at least 3 satellites.
									// mGpsStelliteNum is set only by statusListener, so it keeps
									// its last value (0 initially) until a GPS status event
									// arrives.
									if (!isAccurateLocation(location)
											|| mGpsStelliteNum < 3) {
										points.remove(points.size() - 1);
										LogUtils.logDebug("tobin",
												"remove GPS point");
										return;
									}

									firstPoint = false;
									LogUtils
											.logDebug(
													"onlocationchanged first point:",
													"第一个点： "
															+ location
																	.getLatitude()
															+ " "
															+ location
																	.getLongitude());

									AddPointToQueue(location);
									sendBroadcast(new Intent(
											FullScreenActivity.STEP_RECEIVER_PREMISSION));

									pointTime = "";
									pointStartTime = "";
									pointEndTime = "";

								}
							} catch (Exception e) {

								e.printStackTrace();
							}

						} else {

							try {
								points.add(new LatLng(location.getLatitude(),
										location.getLongitude()));
								LatLng latlngStart = new LatLng(
										points.get(points.size() - 2).latitude,
										points.get(points.size() - 2).longitude);
								LatLng latlngEnd = new LatLng(points.get(
										points.size() - 1).latitude, points
										.get(points.size() - 1).longitude);
								float distance = AMapUtils
										.calculateLineDistance(latlngStart,
												latlngEnd);
								LogUtils
										.logDebug(
												"mira",
												"Frist Latitude : "
														+ points.get(points
																.size() - 1).latitude);
								LogUtils
										.logDebug(
												"mira",
												"Frist Longitude : "
														+ points.get(points
																.size() - 1).longitude);
								LogUtils.logDebug("mira", "distance : "
										+ distance);

								// Same window as the network path (10 to 5000 m, non-zero,
								// accurate, not in an old zone), plus the 3-satellite minimum. A
								// GPS point seen with 2 satellites is dropped even when its
								// distance fits.
								if ((distance >= 10 && distance <= 5000)
										&& latlngEnd.latitude != 0
										&& latlngEnd.longitude != 0
										&& isAccurateLocation(location)
										&& mGpsStelliteNum >= 3
										&& !(PointInOldZone(location, points) && ZoneMaxPoint(
												location, points, 2))
										&& !(MidPointInOldZone(location, points) && ZoneMaxPoint(
												location, points, 2))) {

									AddPointToQueue(location);

									LogUtils
											.logDebug("mira", "list size : "
													+ points.size());
									sendBroadcast(new Intent(
											FullScreenActivity.STEP_RECEIVER_PREMISSION));

								} else {
									points.remove(points.size() - 1);
									LogUtils.logDebug("TOBIN",
											"remove GPS point");
									return;
								}
							} catch (Exception e) {

								e.printStackTrace();
							}

						}

						stepLastNum = stepCurrentNum;

					} else {
						// 获得第一个有效点
						if (location.getLatitude() > 0
								&& location.getLongitude() > 0) {
							beforeStartPoint = new LatLng(location
									.getLatitude(), location.getLongitude());
							Intent pointIntent = new Intent(
									FullScreenActivity.SEND_START_POINT);
							Bundle mBundle = new Bundle();
							mBundle.putDouble("mLatitude",
									location.getLatitude());

							mBundle.putDouble("mLongitude",
									location.getLongitude());
							pointIntent.putExtras(mBundle);
							sendBroadcast(pointIntent);
						}

					}

				}
			}

		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e("mira", "#### googel map  onProviderDisabled ###");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.e("mira", "#### googel map  onProviderEnabled ###");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			// fall back to network updates when GPS goes out of service
			if (status == LocationProvider.OUT_OF_SERVICE) {
				// When GPS goes out of service, network updates are requested again with 0 ms and
				// 0 m limits, so every network fix reaches networkListener until a GPS fix stops
				// them.
				locationMgr.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						networkListener);
				isRemove = false;
			}

			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Log.v(TAG, "Status Changed: Out of Service");

				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.v(TAG, "Status Changed: Temporarily Unavailable");

				break;
			case LocationProvider.AVAILABLE:
				Log.v(TAG, "Status Changed: Available");

				break;
			}
		}

	};

	/**
	 * Turns GPS satellite counts into a signal-level broadcast and keeps mGpsStelliteNum, which
	 * the GPS point filter reads.
	 */
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {

			try {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

				// The system location service is looked up here instead of using the field, so
				// this listener works whichever handler registered it.
				GpsStatus status = locationManager.getGpsStatus(null);

				String satelliteInfo = updateGpsStatus(event, status);
				// updateGpsStatus returns the count as text. If it does not parse, the exception
				// is caught below, no broadcast is sent and mGpsStelliteNum keeps its old value.
				int stelliteNum = Integer.parseInt(satelliteInfo);
				// Counts below 3, from 3 to 7, and 8 or more map to the R.string.ruo,
				// R.string.zhong and R.string.qiang labels. Example: 5 satellites sends the zhong
				// label and sets mGpsStelliteNum to 5, which passes the GPS point checks.
				if (stelliteNum < 3) {
					mGpsStelliteNum = stelliteNum;
					Intent gpsIntent = new Intent(
							FullScreenActivity.SHOW_GPS_SIGN);
					Bundle mBundle = new Bundle();
					mBundle
							.putString(
									"gps_broadcase_bundle",
									getResources().getString(
											R.string.ruo));
					gpsIntent.putExtras(mBundle);
					sendBroadcast(gpsIntent);

				} else 
					if (3 <= stelliteNum && stelliteNum < 8) {
					mGpsStelliteNum = stelliteNum;
					Intent gpsIntent = new Intent(
							FullScreenActivity.SHOW_GPS_SIGN);
					Bundle mBundle = new Bundle();
					mBundle
							.putString(
									"gps_broadcase_bundle",
									getResources().getString(
											R.string.zhong));
					gpsIntent.putExtras(mBundle);
					sendBroadcast(gpsIntent);

				} else 
					if (stelliteNum >= 8) {
					
					mGpsStelliteNum = stelliteNum;
					
					Intent gpsIntent = new Intent(
							FullScreenActivity.SHOW_GPS_SIGN);
					Bundle mBundle = new Bundle();
					mBundle
							.putString(
									"gps_broadcase_bundle",
									getResources().getString(
											R.string.qiang));
					gpsIntent.putExtras(mBundle);
					sendBroadcast(gpsIntent);

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	};

	private final ServiceConnection mServiceConnectionMemoryClear = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.logDebug("***onServiceConnected memory clear");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.logDebug("***onServiceDisconnected log");
		}

	};

}
