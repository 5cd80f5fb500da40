/*
 * Shows the app, device firmware and radio firmware versions and the serial numbers of the stored
 * ring and balance devices, and runs the checks and updates for them. A check button broadcasts a
 * device-info read to the sync layer (command 21, or 1021 for the balance device). When
 * syncProgressReceiver sees the matching sync-end broadcast, it refreshes the labels and starts a
 * server query on a worker thread, whose outcome returns through mHandler as a toast or an update
 * dialog. Accepting an update broadcasts an update command and sets updateStart, so the next sync
 * end is read as that update's outcome. App updates go through VersionUpdateThread,
 * DownloadManager and receiverDownloadEnd.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BasePost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.GetDeviceImageVersionPost;
import com.mobile.chilinehealth.http.model.GetDeviceInfoPost;
import com.mobile.chilinehealth.http.model.GetDeviceInfoReturn;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.DeviceUnpairDialog;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.user.ProtocolActivity;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.SyncDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * TargetApi(18) covers the BLE framework classes used here, such as BluetoothManager, which first
 * appeared at API level 18.
 */
@TargetApi(18)
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	protected String TAG = AboutUsActivity.class.getSimpleName();
	// request code
	private final int REQUEST_ENABLE_BT = 1;
	/**
	 * Request code for the SyncDialog screen. Its result re-enables the check buttons in
	 * onActivityResult and, on result 0, starts the server version check.
	 */
	private final int REQUEST_GET_DEVICE_INFO = 2;
	private final int REQUEST_UPDATE_FIRMWARE = 3;

	/**
	 * Latest firmware version, download URL and MD5 reported by the server, written by the checker
	 * threads and put into the update broadcast when the user accepts. A null MD5 makes the
	 * checker report no update.
	 */
	private String latestFirmwareVersion = "";
	private String currentFirmwareVersion = "";
	private String firmwareDownloadUrl = "";
	private String firmwareMd5 = "";

	/**
	 * The same values for the second image, which the server returns as version2, downloadUrl2 and
	 * md52. currentBleVersion is also set by getInfos from the ring device.
	 */
	private String latestBleVersion = "";
	private String currentBleVersion = "";
	private String bleDownloadUrl = "";
	private String bleMd5 = "";
	/**
	 * Id of the last DownloadManager request, also stored in preferences. receiverDownloadEnd acts
	 * only on a completion broadcast that carries this id.
	 */
	public static long downloadId;
	/**
	 * Default app download address. VersionUpdateThread overwrites it with the server-given path
	 * before sending the message that can show the download dialog.
	 */
	private String appDownloadUrl = "http://bs.baidu.com/appstore/apk_00965E46E384CFDA31A4C7B6D7746A81.apk";

	/**
	 * Picks which server check runs after a device-info read: TYPE_OS calls checkFirmwareVersion,
	 * TYPE_BLE calls checkBleVersion, and any other value calls checkOsBleVersion. setSyncCommand
	 * maps the same values to commands 1, 16 and 21.
	 */
	private final int TYPE_OS = 1;
	private final int TYPE_BLE = 2;
	private final int TYPE_OS_BLE = 3;
	private int checkingType = TYPE_OS;

	/**
	 * Bit flags OR-ed into updateWay by checkOsBleVersion, so UPDATE_OS_BLE (1 | 2 = 3) means both
	 * images are newer. Each check entry point resets updateWay to 0 first; otherwise flags from
	 * an earlier check would carry over into the next dialog choice.
	 */
	private final int UPDATE_OS = 1;
	private final int UPDATE_BLE = 2;
	private final int UPDATE_OS_BLE = 3;
	private int updateWay = 0;
	/**
	 * True while an update is in flight. It decides whether the next sync-end broadcast is an info
	 * read, which starts a server check, or an update outcome, which shows success or failure. It
	 * is cleared when that sync end is handled.
	 */
	private boolean updateStart = false;

	/**
	 * Transport read from preferences in onCreate. It chooses between the BLE and USB message text
	 * in showUpdateDialog.
	 */
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;
	private int checkDeviceType = 0;// 0=ring, 1=bs02

	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private ImageView logoView;

	private SharedPreferencesSettings preferencesSettings;
	private Resources resources;
	private Dialog dialog;

	private Dialog mProgressDialog;

	private TextView appVersion;
	private TextView bleVersion;
	private TextView deviceVersion;
	private TextView deviceSerialNumber;
	private TextView deviceSerialLable;
	private Button appVersionCheckButton;
	private Button deviceVersionCheckButton;
	private Button userProtocol;
	private Button bleVersionCheckButton;
	private Button osBleVersionCheckButton;

	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private TextView syncProgressText;
	private ImageView syncProgress;
	/**
	 * Last value from ACTION_SYNC_PROGRESS, shown as text and as the drawable level of
	 * syncProgress. It is reset to 0 when a sync ends.
	 */
	private int progress;

	private TextView bs02SerialNumber;
	private TextView bs02SerialLable;
	private Button btnBs02Check;

	/**
	 * what codes for mHandler. Worker threads send these so that dialogs, toasts and view changes
	 * run on the handler's thread.
	 */
	public static final int MESSAGE_SHOW_TOAST = 0;
	public static final int MESSAGE_SHOW_UPDATE = 1;

	public static final int MESSAGE_SHOW_NO_UPDATE = 2;
	public static final int MESSAGE_SHOW_BLE_NO_UPDATE = 3;
	public static final int MESSAGE_SHOW_BLE_UPDATE = 4;
	public static final int MESSAGE_BOND_DEVICE_SUCCESS = 5;
	public static final int MESSAGE_BOND_DEVICE_FAIL = 6;
	public static final int MESSAGE_SHOW_OS_BLE_NO_UPDATE = 7;
	public static final int MESSAGE_SHOW_OS_BLE_UPDATE = 8;
	public static final int MESSAGE_GET_VERSION_FROM_SERVER = 9;
	public static final int SHOW_PROGRESS_DIALOG = 12;
	public static final int DISMISS_PROGRESS_DIALOG = 13;
	public static final int SHOW_TOAST_MESSAGE = 14;
	public static final int HAD_NEWWEST_VERSION = 15;
	public static final int IS_NEWWEST_VERSION = 16;

	public static final int CHECK_BLE_OS_VERSION = 18;

	/**
	 * Broadcast action, prefixed with the package name, that makes mReceiver reload the version
	 * labels through getInfos.
	 */
	public static final String ACTION_UPDATE_DEVICE_VERSION = MyApplication.PACKAGE_NAME + ".UPDATE_DEVICE_VERSION";

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper. The worker threads in this class reach the views only by sending it
	 * messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SHOW_TOAST:
				try {
					// msg.obj must carry the text. A null obj throws here, the exception is
					// swallowed, and no toast appears.
					Utils.showToast(getApplicationContext(), msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MESSAGE_SHOW_UPDATE:
				showUpdateDialog();
				break;
			case MESSAGE_SHOW_NO_UPDATE:
				Utils.showToast(getApplicationContext(),
						getString(R.string.dialog_message_firmware_no_update_message));
				break;
			case MESSAGE_SHOW_BLE_NO_UPDATE:
				Utils.showToast(getApplicationContext(),
						getString(R.string.dialog_message_ble_firmware_no_update_message));
				break;
			case MESSAGE_SHOW_BLE_UPDATE:
				showBleUpdateDialog();
				break;

			case MESSAGE_SHOW_OS_BLE_NO_UPDATE:
				Log.e(TAG, "MESSAGE_SHOW_OS_BLE_NO_UPDATE");
				Utils.showToast(getApplicationContext(), getString(R.string.version_is_newwest));
				break;
			case MESSAGE_SHOW_OS_BLE_UPDATE:
				showOsBleUpdateDialog();
				break;
			case MESSAGE_GET_VERSION_FROM_SERVER:
				getInfos();
				break;
			// Any progress text carried in obj is ignored. This case only switches the indicator
			// to the connect spinner, and DISMISS_PROGRESS_DIALOG hides every indicator.
			case SHOW_PROGRESS_DIALOG:
				try {
					showConnectProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					hideSyncProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(AboutUsActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A newer app version was found. Choosing yes enqueues a DownloadManager request for
			// appDownloadUrl, and receiverDownloadEnd handles its completion.
			case HAD_NEWWEST_VERSION:
				try {
					Utils.showComplexChoiceDialog(AboutUsActivity.this, getString(R.string.version_check),
							getString(R.string.version_have_newwest), getString(R.string.dialog_yes),
							getString(R.string.dialog_no), new MyDialogClickInterface() {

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
					Utils.showToast(getApplicationContext(),
							getString(R.string.dialog_message_app_no_update_message));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same flow as the combined check button, except that checkDeviceType is left
			// unchanged, so the target device is whichever one the last check used.
			case CHECK_BLE_OS_VERSION:
			    updateWay = 0;
				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					checkingType = TYPE_OS_BLE;
					tryToGetDeviceInfo();
				} else {
					String content = Utils.getSyncWarning(AboutUsActivity.this);
					Utils.showToast(AboutUsActivity.this, content);
				}
				break;
			}

		}
	};

	/**
	 * Registered in onCreate and removed in onDestroy, so version refresh requests are handled
	 * even while the screen is paused.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_UPDATE_DEVICE_VERSION)) {
				getInfos();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		SharedPreferencesSettings sharedPreferencesSettings = new SharedPreferencesSettings(this);
		syncIoWay = sharedPreferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
				DataHandleService.SYNC_BY_BLE);
		resources = getResources();
		preferencesSettings = new SharedPreferencesSettings(this);
		initViews();
		getInfos();
		IntentFilter mFilter = new IntentFilter(ACTION_UPDATE_DEVICE_VERSION);
		registerReceiver(mReceiver, mFilter);
		registerStaticReceiver();
		registerReceiver(receiverDownloadEnd, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// If a ring update (12, 15, 22) or balance update (1012, 1015, 1022) is still syncing when
		// the screen opens, the indicator is restored to the stage already reached: connected,
		// device found, or still scanning. The progress receiver is then attached so the screen
		// follows the rest of the run.
		if ((MyApplication.runningCommand == 12
				|| MyApplication.runningCommand == 15
				|| MyApplication.runningCommand == 22 || 
				MyApplication.runningCommand == 1012
				|| MyApplication.runningCommand == 1015
				|| MyApplication.runningCommand == 1022) && MyApplication.syncing) {
			if (MyApplication.connected) {
				showSyncProgress();
			} else if (MyApplication.deviceFound) {
				showConnectProgress();
			} else {
				showScanProgress();
			}
			registerSyncReceiver();
		}
		
		// Stored device info is fetched from the server on every creation. GetDeviceInfoThread
		// starts the balance-device fetch once it has finished.
		new GetDeviceInfoThread().start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with registerDynamicReceiver in onResume, so the error dialogs from
		// mDynamicReceiver appear only while this screen is in front.
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An update that is already running counts as started. Its sync-end broadcast is then read
		// as an update outcome rather than as an info read.
		if (MyApplication.syncing && (MyApplication.runningCommand == 22
				|| MyApplication.runningCommand == 15
				|| MyApplication.runningCommand == 12 || 
				MyApplication.runningCommand == 1022
				|| MyApplication.runningCommand == 1015
				|| MyApplication.runningCommand == 1012)) {
			updateStart = true;
		}
		registerDynamicReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All receivers and bindings are released in one try block. unbindService is called only
		// for a service reference that was set on connect.
		try {
			unregisterReceiver(mReceiver);
			unregisterReceiver(receiverDownloadEnd);
			if (mSyncBackgroundService != null) {
				unbindService(bgSyncServiceConnection);
				mSyncBackgroundService = null;
			}

			if (mUsbBackgroundService != null) {
				unbindService(usbSyncServiceConnection);
				mUsbBackgroundService = null;
			}

			if (receiverRegisted) {
				unregisterReceiver(syncProgressReceiver);
			}
			unregisterReceiver(mStaticReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		logoView = (ImageView) findViewById(R.id.webset_address_logo);
		appVersion = (TextView) findViewById(R.id.apk_version_number);
		deviceVersion = (TextView) findViewById(R.id.device_version_number_2);
		bleVersion = (TextView) findViewById(R.id.ble_version_number_2);
		deviceSerialNumber = (TextView) findViewById(R.id.device_sn_number);
		deviceSerialLable = (TextView) findViewById(R.id.device_sn_label);
		appVersionCheckButton = (Button) findViewById(R.id.app_version_check_button);
		deviceVersionCheckButton = (Button) findViewById(R.id.device_version_check_button);
		bleVersionCheckButton = (Button) findViewById(R.id.ble_version_check_button);
		osBleVersionCheckButton = (Button) findViewById(R.id.os_ble_version_check_button);
		osBleVersionCheckButton.setVisibility(View.GONE);
		userProtocol = (Button) findViewById(R.id.about_us_userprotocol);
		userProtocol.setOnClickListener(this);
		mTextViewTitle.setText(R.string.about_us);
		logoView.setOnClickListener(this);
		mTextViewLeft.setOnClickListener(this);
		appVersionCheckButton.setOnClickListener(this);
		deviceVersionCheckButton.setOnClickListener(this);
		bleVersionCheckButton.setOnClickListener(this);
		osBleVersionCheckButton.setOnClickListener(this);
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText(progress + "");

		bs02SerialNumber = (TextView) findViewById(R.id.bs02_sn_number);
		btnBs02Check = (Button) findViewById(R.id.bs02_version_check_button);
		btnBs02Check.setOnClickListener(this);
		bs02SerialLable = (TextView) findViewById(R.id.bs02_sn_label);
	}

	/**
	 * Builds the version line as V<app>_<ring os>_<ring ble>_<balance os>_<balance ble>, using
	 * 0.00 for a missing device or version. For example, app 2.1, ring os 1.23, ring ble 0.36 and
	 * no balance device give V2.1_1.23_0.360_0.00_0.00. It also fills the serial numbers, hides
	 * the labels of absent devices and copies the ring radio version into currentBleVersion.
	 */
	private void getInfos() {
		String content = "V" + Utils.getAPKVersionName(AboutUsActivity.this);
		Device device = User.getInstance().getRingDevice();
		if (device != null) {
			// The defaults are written into the shared Device object, not only into the label, so
			// later readers see 0.00 instead of null.
			if (device.getOsVersion() == null) {
				device.setOsVersion("0.00");
			}
			if (device.getBleVersion() == null) {
				device.setBleVersion("0.00");
			} else {
				Log.e(TAG, "mBleVersion.length== " + device.getBleVersion().length());
				// A radio version shorter than five characters gets one trailing zero, so 0.36
				// becomes 0.360. The change stays on the Device object and is what
				// checkOsBleVersion later parses.
				if (device.getBleVersion().length() < 5) {
					device.setBleVersion(device.getBleVersion() + "0");
				}
			}
			deviceSerialNumber.setText(device.getSn());
			content += "_" + device.getOsVersion() + "_" + device.getBleVersion();
			currentBleVersion = device.getBleVersion();
		} else {
			deviceSerialLable.setVisibility(View.GONE);
			deviceSerialNumber.setVisibility(View.GONE);
			osBleVersionCheckButton.setVisibility(View.GONE);
			content += "_0.00_0.00";
		}

		device = User.getInstance().getBalanceDevice();
		if (device != null) {
			String bs02SN = device.getSn();
			bs02SerialLable.setVisibility(View.VISIBLE);
			bs02SerialNumber.setText(bs02SN);
			if (device.getOsVersion() == null) {
				device.setOsVersion("0.00");
			}
			if (device.getBleVersion() == null) {
				device.setBleVersion("0.00");
			} else {
				Log.e(TAG, "mBleVersion.length== " + device.getBleVersion().length());
				if (device.getBleVersion().length() < 5) {
					device.setBleVersion(device.getBleVersion() + "0");
				}
			}
			content += "_" + device.getOsVersion() + "_" + device.getBleVersion();

			if (bs02SN.startsWith("XQ")) {
				btnBs02Check.setVisibility(View.GONE);
			} else {
				btnBs02Check.setVisibility(View.GONE);
			}
		} else {
			btnBs02Check.setVisibility(View.GONE);
			bs02SerialLable.setVisibility(View.GONE);
			content += "_0.00_0.00";
		}
		
		btnBs02Check.setVisibility(View.GONE);
		osBleVersionCheckButton.setVisibility(View.GONE);
		appVersion.setText(content);
	}

	/**
	 * Each button except the logo and back arrow is guarded by ClickUtils.isFastDoubleClick. The
	 * device checks are refused with a sync warning toast while MyApplication.syncing is set.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.webset_address_logo:
				Uri uri = Uri.parse("http://" + getString(R.string.aboutus_website));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;

			case R.id.app_version_check_button:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}

				try {
					checkDeviceType = 0;
					new VersionUpdateThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.about_us_userprotocol:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				Intent mIntent = new Intent(AboutUsActivity.this, ProtocolActivity.class);
				startActivity(mIntent);
				break;

			case R.id.device_version_check_button:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				// Starts the two-step ring firmware check. The button stays unclickable until a
				// sync end, a not-paired report or the SyncDialog result re-enables it. The read's
				// outcome arrives through syncProgressReceiver, which then runs
				// checkFirmwareVersion.
				updateWay = 0;
				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					deviceVersionCheckButton.setClickable(false);
					checkingType = TYPE_OS;
					checkDeviceType = 0;
					tryToGetDeviceInfo();
				} else {
					String msg = Utils.getSyncWarning(AboutUsActivity.this);
					Utils.showToast(AboutUsActivity.this, msg);
				}
				break;

			case R.id.ble_version_check_button:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				updateWay = 0;
				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					checkDeviceType = 0;
					bleVersionCheckButton.setClickable(false);
					checkingType = TYPE_BLE;
					tryToGetDeviceInfo();
				} else {
					String msg = Utils.getSyncWarning(AboutUsActivity.this);
					Utils.showToast(AboutUsActivity.this, msg);
				}
				break;
			case R.id.os_ble_version_check_button:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				updateWay = 0;
				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					checkDeviceType = 0;
					checkingType = TYPE_OS_BLE;
					tryToGetDeviceInfo();
				} else {
					String msg = Utils.getSyncWarning(AboutUsActivity.this);
					Utils.showToast(AboutUsActivity.this, msg);
				}
				break;
			case R.id.bs02_version_check_button:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				updateWay = 0;
				// The balance check needs a stored balance device. Its read uses command 1021 with
				// dev_type 2 instead of 21, and later dialogs use balance-device wording because
				// checkDeviceType is 1.
				if (User.getInstance().getBalanceDevice() == null) {
					Utils.showToast(AboutUsActivity.this, getString(R.string.cheng_not_bind));
					return;
				}

				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					checkDeviceType = 1;
					checkingType = TYPE_OS_BLE;
					tryToGetBs02DeviceInfo();
				} else {
					String msg = Utils.getSyncWarning(AboutUsActivity.this);
					Utils.showToast(AboutUsActivity.this, msg);
				}
				break;
			case R.id.textview_left:
				this.finish();
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles three request codes: the Bluetooth enable prompt, whose answer is rebroadcast to
	 * SyncManager; the SyncDialog device-info read; and the update screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int result = -1;
		Log.e(TAG, "requestCode = " + requestCode);
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
			}
		} else if (requestCode == REQUEST_GET_DEVICE_INFO) {
			deviceVersionCheckButton.setClickable(true);
			bleVersionCheckButton.setClickable(true);
			osBleVersionCheckButton.setClickable(true);
			if (resultCode == Activity.RESULT_OK) {
				// Result 0 is a successful read. The labels are refreshed and, when a network is
				// available, TYPE_OS runs checkFirmwareVersion and any other type runs
				// checkBleVersion. Result 1 shows a read-failure toast, and other values do
				// nothing.
				result = data.getIntExtra("result", -1);
				if (result == 0) {
					getInfos();
					if (Utils.getNetWorkStatus(getApplicationContext())) { // network is available
						if (checkingType == TYPE_OS) {
							checkFirmwareVersion();
						} else {
							checkBleVersion();
						}

					} else {
						Utils.showToast(getApplicationContext(),
								getString(R.string.toast_message_network_unable));
					}

				} else if (result == 1) {
					Utils.showToast(getApplicationContext(),
							getString(R.string.sync_message_read_device_info_fail));
				}
			}
		} else if (requestCode == REQUEST_UPDATE_FIRMWARE && resultCode == Activity.RESULT_OK) {
			result = data.getIntExtra("result", -1);
		}

	}

	private boolean checkBle() {
		boolean result = false;
		// Use this check to determine whether BLE is supported on the device.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Utils.showToast(getApplicationContext(), getString(R.string.error_bluetooth_not_supported));
			} else {
				result = true;

			}
		}

		return result;
	}

	/**
	 * Asks the sync layer, by broadcast, to read the ring's firmware and radio versions with
	 * command 21. The answer comes back as an ACTION_SYNC_END broadcast handled in
	 * syncProgressReceiver. It returns true without waiting, so the value says nothing about the
	 * read itself.
	 */
	private boolean tryToGetDeviceInfo() {
		boolean result = false;
		Intent syncIntent = new Intent(SyncManager.ACTION_READ_OS_BLE_INFO);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 21);
		syncIntent.putExtras(mBundle);
		sendBroadcast(syncIntent);
		result = true;
		return result;
	}

	private void startSync(int type) {
		Intent syncServiceIntent = new Intent(AboutUsActivity.this, SyncDialog.class);
		Bundle bundle = new Bundle();
		if (type == TYPE_OS) {
			bundle.putInt("command", 1);
		} else {
			bundle.putInt("command", 16);
		}

		syncServiceIntent.putExtras(bundle);
		startActivityForResult(syncServiceIntent, REQUEST_GET_DEVICE_INFO);
	}

	/**
	 * Queries the server for image type 0 on a worker thread and compares the returned version
	 * with the ring's OS version. A newer version with an MD5 shows the update dialog, any other
	 * outcome shows the no-update toast, and exceptions show the generic error toast.
	 */
	private void checkFirmwareVersion() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GetDeviceImageVersionPost getDeviceImageVersionPost = new GetDeviceImageVersionPost();
					getDeviceImageVersionPost.setType("0");
					AppVersionReturn appVersionReturn = PYHHttpServerUtils
							.getGetDeviceImageVersion(getDeviceImageVersionPost);
					if (appVersionReturn != null && "true".equals(appVersionReturn.getStatus())) {
						latestFirmwareVersion = appVersionReturn.getVersion();
						firmwareDownloadUrl = appVersionReturn.getDownloadUrl();
						firmwareMd5 = appVersionReturn.getMd5();
						if (User.getInstance().getRingDevice() != null) {
							currentFirmwareVersion = User.getInstance().getRingDevice().getOsVersion();
						}
						boolean result = false;
						Log.e(TAG,
								"latestVersion = " + latestFirmwareVersion + " currentVersion = "
										+ currentFirmwareVersion);
						// Both versions must split into exactly major and minor; otherwise no
						// update is reported. The major goes into slot 0 and each digit of the
						// minor into the following slots, with unfilled slots set to 0. Example:
						// latest 1.23 and current 1.2 give 1,2,3,0,0 against 1,2,0,0,0, and slot 2
						// (3 > 0) reports an update.
						String[] tmpLatestVersionArray = latestFirmwareVersion.split("\\.");
						String[] tmpcurrentVersionArray = currentFirmwareVersion.split("\\.");
						if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
							String[] latestVersionArray = new String[5];
							String[] currentVersionArray = new String[5];
							for (int i = 0; i < 5; i++) {
								latestVersionArray[i] = "0";
								currentVersionArray[i] = "0";
							}

							latestVersionArray[0] = tmpLatestVersionArray[0];
							currentVersionArray[0] = tmpcurrentVersionArray[0];
							// Only four slots follow the major, so a minor part of five or more
							// digits on either side skips the comparison and reports no update.
							if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
								for (int i = 0; i < tmpLatestVersionArray[1].length(); i++) {
									latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
								}

								for (int i = 0; i < tmpcurrentVersionArray[1].length(); i++) {
									currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
								}

								// The first differing slot decides: larger means update, smaller
								// stops with no update, and equal moves to the next slot. A
								// non-digit character makes parseInt throw, which ends in the
								// error toast.
								for (int i = 0; i < currentVersionArray.length; i++) {
									int latest = Integer.parseInt(latestVersionArray[i]);
									int current = Integer.parseInt(currentVersionArray[i]);
									if (latest > current) {
										result = true;
										break;
									} else if (latest == current) {
										continue;
									} else {
										break;
									}
								}
							}

						}
						if (firmwareMd5 == null) {
							result = false;
						}
						if (result) {
							mHandler.sendEmptyMessage(MESSAGE_SHOW_UPDATE);
						} else {
							mHandler.sendEmptyMessage(MESSAGE_SHOW_NO_UPDATE);
						}
					} else { // server return error
						String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this,
								appVersionReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this, "-1");
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Same query and slot comparison as checkFirmwareVersion, but using the second image fields
	 * (version2, downloadUrl2, md52) and the ring's radio version. Server, connection and other
	 * failures each get their own toast.
	 */
	private void checkBleVersion() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GetDeviceImageVersionPost getDeviceImageVersionPost = new GetDeviceImageVersionPost();
					getDeviceImageVersionPost.setType("0");
					AppVersionReturn appVersionReturn = PYHHttpServerUtils
							.getGetDeviceImageVersion(getDeviceImageVersionPost);
					if (appVersionReturn != null && "true".equals(appVersionReturn.getStatus())) {
						latestBleVersion = appVersionReturn.getVersion2();
						bleDownloadUrl = appVersionReturn.getDownloadUrl2();
						bleMd5 = appVersionReturn.getMd52();
						if (User.getInstance().getRingDevice() != null) {
							currentBleVersion = User.getInstance().getRingDevice().getBleVersion();
						}

						boolean result = false;
						Log.e(TAG,
								"latestBleVersion = " + latestBleVersion + " currentBleVersion = "
										+ currentBleVersion);
						String[] tmpLatestVersionArray = latestBleVersion.split("\\.");
						String[] tmpcurrentVersionArray = currentBleVersion.split("\\.");
						if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
							String[] latestVersionArray = new String[5];
							String[] currentVersionArray = new String[5];
							for (int i = 0; i < 5; i++) {
								latestVersionArray[i] = "0";
								currentVersionArray[i] = "0";
							}

							latestVersionArray[0] = tmpLatestVersionArray[0];
							currentVersionArray[0] = tmpcurrentVersionArray[0];
							if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
								for (int i = 0; i < tmpLatestVersionArray[1].length(); i++) {
									latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
								}

								for (int i = 0; i < tmpcurrentVersionArray[1].length(); i++) {
									currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
								}

								for (int i = 0; i < currentVersionArray.length; i++) {
									int latest = Integer.parseInt(latestVersionArray[i]);
									int current = Integer.parseInt(currentVersionArray[i]);
									if (latest > current) {
										result = true;
										break;
									} else if (latest == current) {
										continue;
									} else {
										break;
									}
								}
							}

						}

						if (bleMd5 == null) {
							result = false;
						}
						if (result) {
							mHandler.sendEmptyMessage(MESSAGE_SHOW_BLE_UPDATE);
						} else {
							mHandler.sendEmptyMessage(MESSAGE_SHOW_BLE_NO_UPDATE);
						}
					} else { // server return error

						String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this,
								appVersionReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = AboutUsActivity.this
							.getString(R.string.error_code_message_server);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					String message = resources.getString(R.string.connection_error);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}

				catch (Exception e) {
					e.printStackTrace();
					Message firmwareTost = new Message();
					firmwareTost.obj = getString(R.string.toast_message_network_unable);
					firmwareTost.what = MESSAGE_SHOW_TOAST;
					mHandler.sendMessage(firmwareTost);
				}
			}
		}).start();
	}

	/**
	 * Checks both images in one server call for the device chosen by checkDeviceType and ORs the
	 * outcomes into updateWay. It then sends one of four handler messages: firmware only, radio
	 * only, both, or neither.
	 */
	private void checkOsBleVersion() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GetDeviceImageVersionPost getDeviceImageVersionPost = new GetDeviceImageVersionPost();
					// The image type depends on the ring serial. A serial not starting with Q2
					// gives 0, and a Q2 serial that isQT_2H rejects gives 1. A Q2 serial that
					// isQT_2H accepts gives 2 when its radio version is unknown or below 0.36
					// (0.350 parses to 0.35) and 3 otherwise. The balance device always asks for
					// 101.
					if (checkDeviceType == 0) {
						if (Utils.getRingSn().startsWith("Q2")) {
							if (Utils.isQT_2H(Utils.getRingSn())) {
								if (User.getInstance().getRingDevice() != null
										&& User.getInstance().getRingDevice().getBleVersion() != null) {
									if (Double.parseDouble(User.getInstance().getRingDevice().getBleVersion()) < 0.36) {
										getDeviceImageVersionPost.setType("2");
									} else {
										getDeviceImageVersionPost.setType("3");
									}
								} else {
									getDeviceImageVersionPost.setType("2");
								}
							} else {
								getDeviceImageVersionPost.setType("1");
							}
						} else {
							getDeviceImageVersionPost.setType("0");

						}
					} else {
						getDeviceImageVersionPost.setType("101");
					}

					AppVersionReturn appVersionReturn = PYHHttpServerUtils
							.getGetDeviceImageVersion(getDeviceImageVersionPost);
					if (appVersionReturn != null && "true".equals(appVersionReturn.getStatus())) {
						latestFirmwareVersion = appVersionReturn.getVersion();
						firmwareDownloadUrl = appVersionReturn.getDownloadUrl();
						firmwareMd5 = appVersionReturn.getMd5();

						latestBleVersion = appVersionReturn.getVersion2();
						bleDownloadUrl = appVersionReturn.getDownloadUrl2();
						bleMd5 = appVersionReturn.getMd52();

						if (checkDeviceType == 0) {
							if (User.getInstance().getRingDevice() != null) {
								currentFirmwareVersion = User.getInstance().getRingDevice().getOsVersion();
								currentBleVersion = User.getInstance().getRingDevice().getBleVersion();
							}
						} else {
							if (User.getInstance().getBalanceDevice() != null) {
								currentFirmwareVersion = User.getInstance().getBalanceDevice().getOsVersion();
								currentBleVersion = User.getInstance().getBalanceDevice().getBleVersion();
							}
						}

						// A missing current version becomes 0.000, which still splits into two
						// parts and so compares. For example, latest 1.05 against 0.000 differs at
						// slot 0 (1 > 0) and reports an update.
						if (currentFirmwareVersion == null || currentFirmwareVersion.equals("")) {
							currentFirmwareVersion = "0.000";
						}

						if (currentBleVersion == null || currentBleVersion.equals("")) {
							currentBleVersion = "0.000";
						}

						boolean result = false;
						Log.e(TAG,
								"latestVersion = " + latestFirmwareVersion + " currentVersion = "
										+ currentFirmwareVersion);
						String[] tmpLatestVersionArray = latestFirmwareVersion.split("\\.");
						String[] tmpcurrentVersionArray = currentFirmwareVersion.split("\\.");
						if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
							String[] latestVersionArray = new String[5];
							String[] currentVersionArray = new String[5];
							for (int i = 0; i < 5; i++) {
								latestVersionArray[i] = "0";
								currentVersionArray[i] = "0";
							}

							latestVersionArray[0] = tmpLatestVersionArray[0];
							currentVersionArray[0] = tmpcurrentVersionArray[0];
							if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
								for (int i = 0; i < tmpLatestVersionArray[1].length(); i++) {
									latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
								}

								for (int i = 0; i < tmpcurrentVersionArray[1].length(); i++) {
									currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
								}

								for (int i = 0; i < currentVersionArray.length; i++) {
									int latest = Integer.parseInt(latestVersionArray[i]);
									int current = Integer.parseInt(currentVersionArray[i]);
									if (latest > current) {
										result = true;
										break;
									} else if (latest == current) {
										continue;
									} else {
										break;
									}
								}
							}

						}
						// A newer firmware counts only if the server sent an MD5. The flag is
						// OR-ed into updateWay so the radio result below can add to it.
						if (firmwareMd5 == null) {
							result = false;
						}
						if (result) {
							updateWay = updateWay | UPDATE_OS;
						}

						// result is cleared before the radio comparison, which repeats the same
						// slot scheme on the second image.
						result = false;
						Log.e(TAG,
								"latestBleVersion = " + latestBleVersion + " currentBleVersion = "
										+ currentBleVersion);
						tmpLatestVersionArray = latestBleVersion.split("\\.");
						tmpcurrentVersionArray = currentBleVersion.split("\\.");
						if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
							String[] latestVersionArray = new String[5];
							String[] currentVersionArray = new String[5];
							for (int i = 0; i < 5; i++) {
								latestVersionArray[i] = "0";
								currentVersionArray[i] = "0";
							}

							latestVersionArray[0] = tmpLatestVersionArray[0];
							currentVersionArray[0] = tmpcurrentVersionArray[0];
							if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
								for (int i = 0; i < tmpLatestVersionArray[1].length(); i++) {
									latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
								}

								for (int i = 0; i < tmpcurrentVersionArray[1].length(); i++) {
									currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
								}

								for (int i = 0; i < currentVersionArray.length; i++) {
									int latest = Integer.parseInt(latestVersionArray[i]);
									int current = Integer.parseInt(currentVersionArray[i]);
									if (latest > current) {
										result = true;
										break;
									} else if (latest == current) {
										continue;
									} else {
										break;
									}
								}
							}

						}

						if (bleMd5 == null) {
							result = false;
						}
						if (result) {
							updateWay = updateWay | UPDATE_BLE;
						}

						Log.e(TAG, "updateWay = " + updateWay);
						// updateWay values 1, 2 and 3 pick the firmware, radio and combined
						// dialogs; 0 means both images are current.
						switch (updateWay) {
						case UPDATE_OS:
							mHandler.sendEmptyMessage(MESSAGE_SHOW_UPDATE);
							break;
						case UPDATE_BLE:
							mHandler.sendEmptyMessage(MESSAGE_SHOW_BLE_UPDATE);
							break;
						case UPDATE_OS_BLE:
							mHandler.sendEmptyMessage(MESSAGE_SHOW_OS_BLE_UPDATE);
							break;
						default:
							mHandler.sendEmptyMessage(MESSAGE_SHOW_OS_BLE_NO_UPDATE);
							break;
						}
					} else { // server return error
						String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this,
								appVersionReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = AboutUsActivity.this
							.getString(R.string.error_code_message_server);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					String message = resources.getString(R.string.connection_error);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}

				catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this, "-1");
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * The text depends on device and transport. For the ring over BLE, a serial starting with XE
	 * gets the plain message and any other serial gets the q2 one; over USB the ring gets a third
	 * message. The balance device has its own title and text. Confirming calls
	 * updateOsInBackground.
	 */
	private void showUpdateDialog() {
		String title = "";
		String messageString = "";
		if (checkDeviceType == 0) {
			title = getString(R.string.dialog_message_firmware_update_title);
			if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
				if (Utils.getRingSn().startsWith("XE")) {
					messageString = getString(R.string.dialog_message_firmware_update_message);
				} else {
					messageString = getString(R.string.dialog_message_firmware_update_message_q2);
				}
			} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
				messageString = getString(R.string.dialog_message_firmware_update_message_1);

			}
		} else {
			messageString = getString(R.string.dialog_message_firmware_update_message_bs02);
			title = getString(R.string.dialog_message_firmware_update_title_bs02);
		}

		Utils.showComplexChoiceDialog(AboutUsActivity.this,
				title, messageString,
				getString(R.string.dialog_message_firmware_update_comfirm),
				getString(R.string.dialog_message_firmware_update_cancel), new MyDialogClickInterface() {

					@Override
					public void onClick() {
						updateOsInBackground();
					}
				}, null);
	}

	private void startOsUpdate() {
		Intent intent = new Intent(AboutUsActivity.this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 13);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_UPDATE_FIRMWARE);
	}

	/**
	 * Broadcasts the firmware update to the sync layer with command 12 for the ring, or 1012 with
	 * dev_type 2 for the balance device, along with the version, URL and MD5 from the last check.
	 * Setting updateStart makes the next sync end count as this update's outcome.
	 */
	private void updateOsInBackground() {
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_IMAGE);
		Bundle bundle = new Bundle();
		if (checkDeviceType == 0) {
			bundle.putInt("command", 12);
		} else {
			bundle.putInt("command", 1012);
			bundle.putInt("dev_type", 2);// 2=bs02
		}
		bundle.putString("version", latestFirmwareVersion);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		updateStart = true;
	}

	private boolean ifBatteryToLow() {
		boolean result = false;
		int battery = User.getInstance().getRingDevice().getBattery();
		if (battery < 30 && battery > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * One-button warning, shown when the sync layer reports that an update was refused because of
	 * low battery.
	 */
	private void showBatteryToLowDialog(String warning) {
		Utils.showSingleChoiceDialog(AboutUsActivity.this,
				getString(R.string.aboutus_battery_low_warning_title), warning,
				getString(R.string.dialog_confirm_text));
	}

	/**
	 * Confirming calls updateBleInBackground with the radio image data found by the last check.
	 */
	private void showBleUpdateDialog() {
		Utils.showComplexChoiceDialog(AboutUsActivity.this,
				getString(R.string.dialog_message_ble_firmware_update_title),
				getString(R.string.dialog_message_ble_firmware_update_message),
				getString(R.string.dialog_message_firmware_update_comfirm),
				getString(R.string.dialog_message_firmware_update_cancel), new MyDialogClickInterface() {

					@Override
					public void onClick() {
						updateBleInBackground();
					}
				}, null);
	}

	private void startBleUpdate() {
		Intent intent = new Intent(AboutUsActivity.this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 15);
		bundle.putString("url", bleDownloadUrl);
		bundle.putString("md5", bleMd5);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_UPDATE_FIRMWARE);
	}

	/**
	 * Radio counterpart of updateOsInBackground. It uses command 15 for the ring, or 1015 with
	 * dev_type 2, and puts the image data under the bleVersion, bleUrl and bleMd5 keys.
	 */
	private void updateBleInBackground() {
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_BLE_IMAGE);

		Bundle bundle = new Bundle();
		if (checkDeviceType == 0) {
			bundle.putInt("command", 15);
		} else {
			bundle.putInt("command", 1015);
			bundle.putInt("dev_type", 2);// 2=bs02
		}
		bundle.putString("bleVersion", latestBleVersion);

		bundle.putString("bleUrl", bleDownloadUrl);
		bundle.putString("bleMd5", bleMd5);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		updateStart = true;
	}

	/**
	 * Same wording rules as showUpdateDialog, except that the transport is not consulted.
	 * Confirming calls updateOsBleInBackground.
	 */
	private void showOsBleUpdateDialog() {
		Log.e(TAG, "showOsBleUpdateDialog");
		String title = "";
		String messageString = "";
		if (checkDeviceType == 0) {
			title = getString(R.string.dialog_message_firmware_update_title);
			if (Utils.getRingSn().startsWith("XE")) {
				messageString = getString(R.string.dialog_message_firmware_update_message);
			} else {
				messageString = getString(R.string.dialog_message_firmware_update_message_q2);
			}
		} else {
			title = getString(R.string.dialog_message_firmware_update_title_bs02);
			messageString = getString(R.string.dialog_message_firmware_update_message_bs02);
		}

		Utils.showComplexChoiceDialog(AboutUsActivity.this,

		title, messageString,
				getString(R.string.dialog_message_firmware_update_comfirm),
				getString(R.string.dialog_message_firmware_update_cancel), new MyDialogClickInterface() {

					@Override
					public void onClick() {
						updateOsBleInBackground();
					}
				}, null);
	}

	/**
	 * Sends both images in one broadcast with command 22, or 1022 with dev_type 2, carrying the
	 * firmware keys and the radio keys together.
	 */
	private void updateOsBleInBackground() {
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_BLE_IMAGE);
		Bundle bundle = new Bundle();
		if (checkDeviceType == 0) {
			bundle.putInt("command", 22);
		} else {
			bundle.putInt("command", 1022);
			bundle.putInt("dev_type", 2);// 2=bs02
		}
		bundle.putString("version", latestFirmwareVersion);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		bundle.putString("bleVersion", latestBleVersion);

		bundle.putString("bleUrl", bleDownloadUrl);
		bundle.putString("bleMd5", bleMd5);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		updateStart = true;
	}

	private void bindToServer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					BindDevicePost bindDevicePost = new BindDevicePost();
					bindDevicePost.setDeviceSerialNumber(User.getInstance().getRingDevice().getSn());
					bindDevicePost.setOsVersion(User.getInstance().getRingDevice().getOsVersion());
					bindDevicePost.setBleVersion(User.getInstance().getRingDevice().getBleVersion());
					bindDevicePost.setDeviceType("0");
					bindDevicePost.setUid(User.getInstance().getUid());
					BaseReturn baseReturn = PYHHttpServerUtils.getBindDevice(bindDevicePost);
					if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						MyApplication.NeedRebondToServer = false;
						Log.e(TAG, "bond device info to server success");
					} else {
						Log.e(TAG, "bond device info to server fail");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// sync
	private SyncBackground mSyncBackgroundService;
	/**
	 * Bound service references, set in onServiceConnected and cleared after unbinding at sync end
	 * or in onDestroy. The null checks there keep unbindService from running twice for one
	 * binding.
	 */
	private UsbBackgroundSyncService mUsbBackgroundService;
	private boolean syncing = false;
	/**
	 * Set once syncProgressReceiver is registered. The check handlers test it so the receiver is
	 * not registered twice, and onDestroy unregisters only when it is set.
	 */
	private boolean receiverRegisted = false;

	/**
	 * On connect, the connect spinner is shown and the service is stored. The command intent is
	 * then handed over with setSyncCommand before startSync is called.
	 */
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected bg sync");

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}
	};

	/**
	 * USB counterpart: it stores the service, hands over the command through setUsbCommand, then
	 * starts the sync.
	 */
	private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected bg sync");

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service).getService();
			setUsbCommand();
			mUsbBackgroundService.startSync();
		}
	};

	/**
	 * Covers sync start, device found, device connected, progress, sync end and the low-battery
	 * update failure. The receiver drops any broadcast whose command is not one of this screen's.
	 */
	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		mFilter.addAction(SyncBackground.ACTION_SYNC_START);
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	private void syncInBackground() {
		if (Utils.getRingSn().isEmpty()) {
			// no device paired yet
			Intent intentpair = new Intent(AboutUsActivity.this, DeviceUnpairDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
			Intent intent1 = new Intent(SyncManager.ACTION_DEVICE_NOT_PAIRED);
			sendBroadcast(intent1);
		} else {
			try {
				if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
					Intent bgSyncServiceIntent = new Intent(AboutUsActivity.this, SyncBackground.class);
					bindService(bgSyncServiceIntent, bgSyncServiceConnection, Context.BIND_AUTO_CREATE);
				} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
					Intent usbService = new Intent(AboutUsActivity.this, UsbBackgroundSyncService.class);
					bindService(usbService, usbSyncServiceConnection, Context.BIND_AUTO_CREATE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Follows a sync-layer run for this screen's commands: reads 21 and 1021, and updates 12, 15
	 * and 22 with their 1000-offset balance forms. Start, found and connected switch the indicator
	 * stage, and progress updates the level and the text. Sync end either starts a server check or
	 * reports an update outcome.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// Every broadcast this receiver takes must carry extras; getExtras returning null
			// would throw here.
			int command = mBundle.getInt("command");
			Log.e(TAG, "command = " + command);
			if (command == 21 || command == 12
					|| command == 15
					|| command == 22
					|| command == 1012
					|| command == 1015
					|| command == 1022
					|| command == 1021) {
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					try {
						deviceVersionCheckButton.setClickable(true);
						bleVersionCheckButton.setClickable(true);
						osBleVersionCheckButton.setClickable(true);
						hideSyncProgress();
						progress = 0;
						syncProgressText.setText(progress + "");
						if (mSyncBackgroundService != null) {
							unbindService(bgSyncServiceConnection);
							mSyncBackgroundService = null;
						}

						if (mUsbBackgroundService != null) {
							unbindService(usbSyncServiceConnection);
							mUsbBackgroundService = null;
						}

						// A successful end with updateStart false closes an info read, so the
						// server check picked by checkingType runs, or a no-network toast appears
						// instead.
						boolean setResult = mBundle.getBoolean("result");
						if (setResult) {
							getInfos();
							if (!updateStart) {
								if (Utils.getNetWorkStatus(getApplicationContext())) {
									if (checkingType == TYPE_OS) {
										checkFirmwareVersion();
									} else if (checkingType == TYPE_BLE) {
										checkBleVersion();
									} else {
										checkOsBleVersion();
									}
								} else {
									Utils.showToast(getApplicationContext(),
											getString(R.string.toast_message_network_unable));
								}
							} else {
								// With updateStart set, a successful end is an update outcome: the
								// flag is cleared and a success toast shown, with no new check.
								updateStart = false;

								Utils.showToast(getApplicationContext(),
										getString(R.string.sync_message_firmware_update_success));
							}
						} else {
							// After a failed update, the failure dialog appears only for
							// runningCommand 12 or 15, or for 22 when the ending command is 12.
							// runningCommand is then reset to -1.
							if (updateStart) {
								updateStart = false;
								if (MyApplication.runningCommand == 12
										|| MyApplication.runningCommand == 15
										|| (MyApplication.runningCommand == 22 && command == 12)) {
									int failReason = mBundle.getInt("fail_reason", 0);
									Log.e(TAG, "failReason = " + failReason);
									MyApplication.runningCommand = -1;
									Utils.showImageUpdateFailDialog(AboutUsActivity.this, failReason);
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
					Bundle extras = intent.getExtras();
					int newProgress = extras.getInt("VALUE");

					progress = newProgress;
					// VALUE is used unscaled, both as the drawable level of the progress image and
					// as the number shown beside it.
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText(progress + "");
					Log.e(TAG, "progress = " + newProgress);
				} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_START)) {

					osBleVersionCheckButton.setClickable(false);
					showScanProgress();
				} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
					showConnectProgress();
				} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
					showSyncProgress();
				} else if (intent.getAction().equals(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW)) {
					// bs02 commands are above 1000
					if (command > 1000) {
						showBatteryToLowDialog(getString(R.string.aboutus_bs02_battery_low_warning_message));
					} else {
						showBatteryToLowDialog(getString(R.string.aboutus_battery_low_warning_message));
					}
				}
			}

		}
	};

	/**
	 * Maps checkingType to the command the bound service will run: TYPE_OS to 1, TYPE_BLE to 16,
	 * TYPE_OS_BLE to 21. Any other value leaves the bundle without a command.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			if (checkingType == TYPE_OS) {
				bundle.putInt("command", 1);
			} else if (checkingType == TYPE_BLE) {
				bundle.putInt("command", 16);
			} else if (checkingType == TYPE_OS_BLE) {
				bundle.putInt("command", 21);
			}

			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * USB counterpart with the same mapping, handed to the USB service.
	 */
	private void setUsbCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			if (checkingType == TYPE_OS) {
				bundle.putInt("command", 1);
			} else if (checkingType == TYPE_BLE) {
				bundle.putInt("command", 16);
			} else if (checkingType == TYPE_OS_BLE) {
				bundle.putInt("command", 21);
			}

			extrasIntent.putExtras(bundle);
			mUsbBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The indicator methods each show exactly one stage: the scan spinner, the connect spinner, or
	 * the level image with its number. hideSyncProgress hides all of them.
	 */
	private void showScanProgress() {
		scanProgress.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "showScanProgress call");
	}

	/**
	 * Also sets the local syncing flag, which hideSyncProgress clears.
	 */
	private void showConnectProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}

	private void showSyncProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	private void hideSyncProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Checks the app version on a worker thread. It first switches to the connect indicator, and
	 * sends DISMISS_PROGRESS_DIALOG both on the no-network return and after the server query,
	 * whatever its outcome.
	 */
	private class VersionUpdateThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			mHandler.sendMessage(msg);
			String message = null;
			try {
				boolean hasNetwork = Utils.getNetWorkStatus(AboutUsActivity.this);
				if (!hasNetwork) {
					message = resources.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				BasePost baspost = new BasePost();
				AppVersionReturn appVersionReturn = PYHHttpServerUtils.getAppServerVersion(baspost);
				if ("true".equals(appVersionReturn.getStatus())) {
					String localVersion = Utils.getAPKVersionName(AboutUsActivity.this);
					String serverVersion = appVersionReturn.getVersion();
					// The server returns a path relative to the API root. For example, the path
					// apk/app.apk becomes BASE_URL followed by api/apk/app.apk.
					appDownloadUrl = HttpConfig.BASE_URL + "api/" + appVersionReturn.getDownloadUrl();
					LogUtils.logDebug("******app download url=" + appDownloadUrl);
					// Versions are compared part by part around the dots, as numbers where
					// possible. For example, "2.0" is greater than "1.9" and "1.10" than "1.9".
					if (compareVersionNames(serverVersion, localVersion) > 0) {
						msg = new Message();
						msg.what = HAD_NEWWEST_VERSION;
						// obj is null here; the HAD_NEWWEST_VERSION and IS_NEWWEST_VERSION cases
						// do not read it.
						msg.obj = message;
						mHandler.sendMessage(msg);

					} else {
						msg = new Message();
						msg.what = IS_NEWWEST_VERSION;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}

				} else { // server return error

					message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this,
							appVersionReturn.getCode());
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = AboutUsActivity.this.getString(R.string.error_code_message_server);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				mHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this, "-1");
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				mHandler.sendMessage(msg);
			}

			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Enqueues a DownloadManager request into the public PYH folder. It stores the id and the
	 * expected local path in preferences so the completion broadcast can be matched and the file
	 * found.
	 */
	@SuppressLint("NewApi")
	private void download(String url) {
		try {
			DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.replaceAll(" ", "%20")));
			// The file name is the current time in milliseconds, an underscore and the last path
			// segment, so repeated downloads of app.apk get distinct names such as
			// <millis>_app.apk. The notification title is the bare segment.
			String name = System.currentTimeMillis() + "_" + url.substring(url.lastIndexOf("/") + 1);

			request.setTitle(url.substring(url.lastIndexOf("/") + 1));

			request.setDestinationInExternalPublicDir("PYH", name);
			LogUtils.logDebug("****name=" + name);
			// The MIME type comes from the lower-cased extension. Any extension not listed falls
			// back to the package archive type.
			if (url.toLowerCase().endsWith(".apk"))
				request.setMimeType("application/vnd.android.package-archive");
			else if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg")
					|| url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".bmp"))
				request.setMimeType("image/*");
			else if (url.toLowerCase().endsWith(".3gp") || url.toLowerCase().endsWith(".mp4")
					|| url.toLowerCase().endsWith(".avi") || url.toLowerCase().endsWith(".asf"))
				request.setMimeType("video/*");
			else if (url.toLowerCase().endsWith(".aif") || url.toLowerCase().endsWith(".mp3")
					|| url.toLowerCase().endsWith(".wmv") || url.toLowerCase().endsWith(".wma"))
				request.setMimeType("audio/*");
			else
				request.setMimeType("application/vnd.android.package-archive");

			// setNotificationVisibility exists from API 11; older releases use
			// setVisibleInDownloadsUi instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				request.setNotificationVisibility(
						DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			} else {
				request.setVisibleInDownloadsUi(true);
			}
			downloadId = downloadManager.enqueue(request);
			preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_DOWNLOAD_ID, downloadId);
			preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_PATH, new StringBuilder(
					Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("PYH")
					.append(File.separator).append(name).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives every DownloadManager completion while registered and ignores any whose id differs
	 * from downloadId.
	 */
	BroadcastReceiver receiverDownloadEnd = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (downloadId == id) {
					DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					Intent install = new Intent(Intent.ACTION_VIEW);
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(id);
					Cursor c = downloadManager.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
						int uriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						String filename = c.getString(columnIndex);
						String uri = c.getString(uriIndex);
						LogUtils.logDebug("****download end=" + filename + " : " + uri);
						// The installer opens only when the query row names a local file and
						// isSignedAsThisApp accepts it; otherwise the event is only logged.
						if (filename != null && isSignedAsThisApp(filename)) {
							install.setDataAndType(Uri.fromFile(new File(filename)),
									"application/vnd.android.package-archive");
							startActivity(install);
						} else {
							Log.e(TAG, "downloaded package does not match this application");
						}
					}

					// The cursor is closed whether or not a row was found.
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns negative, zero or positive, in the manner of compareTo. Missing trailing parts count
	 * as 0, so 1.2 equals 1.2.0. A part that is not an integer on both sides is compared as text,
	 * so 1.2a is less than 1.2b.
	 */
	private int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int r;
			try {
				r = Integer.valueOf(Integer.parseInt(x)).compareTo(Integer.parseInt(y));
			} catch (NumberFormatException e) {
				r = x.compareTo(y);
			}
			if (r != 0) {
				return r;
			}
		}
		return 0;
	}

	/**
	 * Accepts an archive only if its package name equals this app's and its signer set equals the
	 * installed app's, ignoring order. Missing archive info, missing signatures, an empty own set
	 * or any exception gives false.
	 */
	private boolean isSignedAsThisApp(String archivePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return own != null && own.length > 0
					&& new HashSet<Signature>(Arrays.asList(own)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Registered in onResume and removed in onPause. It turns device and transport errors from the
	 * sync layer into dialogs.
	 */
	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_COMMAND_NOT_SUPPORT_FOR_IO);
		registerReceiver(mDynamicReceiver, mFilter);
	}

	/**
	 * Error dialogs appear only for this screen's commands. The Bluetooth enable request is
	 * honoured for any command, and its answer returns through onActivityResult with
	 * REQUEST_ENABLE_BT.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast this receiver takes must carry extras, or this line throws.
			int command = intent.getExtras().getInt("command");
			if (command == 21 || command == 12
					|| command == 15
					|| command == 22
					|| command == 1012
					|| command == 1015
					|| command == 1022
					|| command == 1021) {
				if (intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)) {
					String noBleMsgString = "";
					if (command == 0) {
						noBleMsgString = getString(R.string.ble_not_supported_warning);
					} else {
						noBleMsgString = getString(R.string.ble_not_supported_warning_1);
					}

					Utils.showBleNotSupportDialog(AboutUsActivity.this, noBleMsgString);
				} else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
					String noOTGMsgString = "";
					if (command == 0) {
						noOTGMsgString = getString(R.string.otg_not_supported_warning);
					} else {
						noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
					}

					Utils.showOTGNotSupportDialog(AboutUsActivity.this, noOTGMsgString);
				} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
					Utils.showDeviceNotFoundDialog(AboutUsActivity.this, 2);
				} else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
					Utils.showDeviceBondedByOthersDialog(AboutUsActivity.this);
				} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)) {
					Utils.showDeviceNotBondedDialog(AboutUsActivity.this);
				}

				else if (intent.getAction().equals(SyncManager.ACTION_COMMAND_NOT_SUPPORT_FOR_IO)) {
					showCommandNotSupportDialog();
				}
			}

			if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}

		}
	};

	private void showCommandNotSupportDialog() {

		try {
			Utils.showSingleChoiceDialog(AboutUsActivity.this, null,
					getString(R.string.sync_message_firmware_update_fail_io),
					getString(R.string.dialog_confirm_text));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered in onCreate and removed in onDestroy, so a not-paired report is seen even while
	 * the screen is paused.
	 */
	private void registerStaticReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		registerReceiver(mStaticReceiver, mFilter);
	}

	/**
	 * On a not-paired report, the scan and connect spinners are hidden and the check buttons made
	 * clickable again, since no read will follow.
	 */
	private BroadcastReceiver mStaticReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)) {
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				deviceVersionCheckButton.setClickable(true);
				bleVersionCheckButton.setClickable(true);
				osBleVersionCheckButton.setClickable(true);
			}

		}
	};

	private void updateBS02OSImage() {
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_BLE_IMAGE);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 1022);
		bundle.putInt("dev_type", 2);// 2=bs02

		bundle.putString("version", latestFirmwareVersion);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		bundle.putString("bleVersion", latestBleVersion);
		bundle.putString("bleUrl", bleDownloadUrl);
		bundle.putString("bleMd5", bleMd5);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		updateStart = true;
	}

	/**
	 * Balance-device form of tryToGetDeviceInfo, using command 1021 with dev_type 2. The read's
	 * outcome is handled by syncProgressReceiver, which accepts 1021.
	 */
	private boolean tryToGetBs02DeviceInfo() {
		boolean result = false;
		Intent syncIntent = new Intent(SyncManager.ACTION_READ_OS_BLE_INFO);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 1021);
		mBundle.putInt("dev_type", 2);// 2=bs02
		syncIntent.putExtras(mBundle);
		sendBroadcast(syncIntent);
		result = true;
		return result;
	}

	/**
	 * Loads the ring device record from the server, saves it through DaoHelper and asks mHandler
	 * to redraw the version labels. The balance fetch starts in finally, so it follows this one
	 * after success, a server error or an exception alike.
	 */
	private class GetDeviceInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {

				GetDeviceInfoPost mDeviceInfoPost = new GetDeviceInfoPost();
				mDeviceInfoPost.setUid(User.getInstance().getUid());
				GetDeviceInfoReturn mReturn = PYHHttpServerUtils.getDeviceInfo(mDeviceInfoPost);
				if (mReturn != null && "true".equals(mReturn.getStatus())) {
					Device device = User.getInstance().getRingDevice();
					// The existing ring Device object is cleared, all but its versions, and reused,
					// so other holders of the same reference see the new values.
					if (device == null) {
						device = new Device();
						User.getInstance().setRingDevice(device);
					} else {
						String osVersion = device.getOsVersion();
						String bleVersion = device.getBleVersion();
						device.clear();
						device.setOsVersion(osVersion);
						device.setBleVersion(bleVersion);
					}
					// The type is derived from the new serial, and the MAC address is set to null,
					// so no address from the earlier record stays on the object.
					device.setSn(mReturn.getSerialNumber());
					device.setType(device.parseType(device.getSn()));
					device.setMacAddress(null);
					// A server version replaces the local one only when it holds a real value; an
					// empty string, 0 or the text null keeps the local version.
					if (!TextUtils.isEmpty(mReturn.getOsVersion()) && !mReturn.getOsVersion().equals("0")
							&& !mReturn.getOsVersion().equals("null")) {
						device.setOsVersion(mReturn.getOsVersion());
					}

					if (!TextUtils.isEmpty(mReturn.getBleVersion()) && !mReturn.getBleVersion().equals("0")
							&& !mReturn.getBleVersion().equals("null")) {
						device.setBleVersion(mReturn.getBleVersion());
					}

					DaoHelper.getInstance().saveOrUpdate(device);

					mHandler.sendEmptyMessage(MESSAGE_GET_VERSION_FROM_SERVER);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				new GetDeviceBS02InfoThread().start();
			}
		}
	}
	
	/**
	 * Runs only when a balance device is stored, and sends that device's current type with the
	 * request. The serial, type and versions follow the same rules as the ring fetch, but the
	 * existing record is updated in place without being cleared.
	 */
	private class GetDeviceBS02InfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {

				Device device=User.getInstance().getBalanceDevice();
				if(device!=null){
					GetDeviceInfoPost mDeviceInfoPost = new GetDeviceInfoPost();
					mDeviceInfoPost.setUid(User.getInstance().getUid());
					GetDeviceInfoReturn mReturn = PYHHttpServerUtils
							.getDeviceBs02Info(mDeviceInfoPost, String.valueOf(device.getType()));
					if (mReturn != null && "true".equals(mReturn.getStatus())) {
						device.setSn(mReturn.getSerialNumber());
						device.setType(device.parseType(device.getSn()));
						if (!TextUtils.isEmpty(mReturn.getOsVersion()) && !mReturn.getOsVersion().equals("0")
								&& !mReturn.getOsVersion().equals("null")) {
							device.setOsVersion(mReturn.getOsVersion());
						}

						if (!TextUtils.isEmpty(mReturn.getBleVersion()) && !mReturn.getBleVersion().equals("0")
								&& !mReturn.getBleVersion().equals("null")) {
							device.setBleVersion(mReturn.getBleVersion());
						}

						DaoHelper.getInstance().saveOrUpdate(device);
						mHandler.sendEmptyMessage(MESSAGE_GET_VERSION_FROM_SERVER);
					}
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
