/*
 * Runs the settings screen for the paired wearable. It lists feature rows that open other screens
 * and runs three device jobs through broadcasts to a sync layer: a firmware version check and
 * update, a factory reset, and a mode switch before starting the remote camera. Each job sends an
 * intent carrying a "command" number, and syncProgressReceiver filters the replies by that same
 * number while it moves the scan, connect, sync and end progress panels. Server calls run on plain
 * threads and post their results to myHandler, which touches the views on the main thread. Fields
 * such as updateStart, updateWay and the static resend flags carry state between these steps, so
 * the order in which they are set matters.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BindDeviceTypePickerActivity;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDeviceImageVersionPost;
import com.mobile.chilinehealth.model.GetUserDeviceInfoPost;
import com.mobile.chilinehealth.model.GetUserDeviceInfoReturn;
import com.mobile.chilinehealth.more.q2.EmergencyContactSettingActivity;
import com.mobile.chilinehealth.more.q2.SettingDeviceScreenInfoActivity;
import com.mobile.chilinehealth.nfc.NFCStartSettingActivity;
import com.mobile.chilinehealth.nfc.NFCUtils;
import com.mobile.chilinehealth.nfc.NFCVcardSettingsActivity;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.DeviceUnpairDialog;
import com.mobile.chilinehealth.sync.ImageUpdate;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

/**
 * Every clickable row, the back arrow and the bind overlay share this activity as their listener,
 * so onClick dispatches purely on view id.
 */
public class MyBlanceActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = MyBlanceActivity.class.getSimpleName();
	private TextView mTextViewTitle;
	private ImageView textview_left;
	private TextView tvSleep, tvWarning, tvTackPicture, tvSetScreen, textview_alarm_set, textview_smart_alarm_set,
			tvNfcCard, tvNfcSetting, tvContact, tvBindDevice, tvSync, tvMode, tvReset, tvVersionUpdate;
	private View viewSetScreen, viewNfcCard, viewNfcSetting, viewContact, viewClock, line_smart_alarm_set;
	private LinearLayout tvVersionUpdate_LL;
	private LinearLayout layout_smart_alarm_set, layout_set_screen, layout_nfc_card, layout_nfc_setting, layout_contact,
			layout_alarm_set;

	private LinearLayout llCilck;
	/**
	 * Public and static so other classes can read it; it is true from onStart until onStop of the
	 * most recent instance.
	 */
	public static boolean isActive = false; // 判斷當前界面是否存活

	/**
	 * A layout shown over the screen when the ring is not paired; its two buttons either open the
	 * bind picker or just hide it.
	 */
	private LinearLayout mBindBalanceDialog;
	private ImageView mBindBalanceOk, mBindBalanceCancel;
	private Dialog dialogStartingCamera;
	/**
	 * Set when the user agrees to leave device mode 1 before taking pictures; the command-20
	 * SYNC_END branch checks it to launch the camera and then clears it whatever the result.
	 */
	private boolean mStartCamera;
	/**
	 * Captured once in onCreate from User; the camera path, the mode reply and the ring version
	 * lookup all read this reference rather than fetching the device again.
	 */
	private Device mDevice;
	/**
	 * Message ids handled by myHandler; START_CAMERA is always posted with a 1000 ms delay so the
	 * spinner dialog is on screen first.
	 */
	private static final int SHOW_CAMERA_DIALOG = 0x01;
	private static final int START_CAMERA = 0x02;

	private ProgressBar scanProgress, connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * Last value received in a progress broadcast; it is reset to 0 at each SYNC_END before the
	 * text view is refreshed.
	 */
	private int progress;
	private String dialogTitle = "";
	private String dialogMessage = "";
	private String dialogCancel = "";
	private SyncBackground mSyncBackgroundService;
	private UsbBackgroundSyncService mUsbBackgroundService;
	/**
	 * Loaded from preferences in onCreate with BLE as the default; it picks which background
	 * service syncInBackground binds and which update dialog text is shown.
	 */
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;
	/**
	 * deviceVersion and ifNeedUpdate are written by GetUserDeviceInfoThread on a worker thread and
	 * read by myHandler after it posts GET_DEVICE_INFO_SUCCESS.
	 */
	private String deviceVersion = "";
	private String ifNeedUpdate = "";
	public static final int GET_DEVICE_INFO_SUCCESS = 0x09;
	public static final int GET_DEVICE_INFO_FAIL = 0x0A;
	private TextView tvVersion;
	private ImageView ivVersionDot;
	/**
	 * True while a version check or image transfer is in progress. The firmware SYNC_END branch
	 * uses it to tell the reply to the version read (start a server check) from the reply to an
	 * image send (report success or failure); cancelling any update dialog clears it.
	 */
	private boolean updateStart;
	/**
	 * Public static flags shared with the sync classes. In this class isReSendImage is set true
	 * before each update broadcast, isSendImageOver is reset on each version click and after a
	 * success, and isReSendOSImage makes one SYNC_END count as a restart rather than a finished
	 * update.
	 */
	public static long sendImageOsTimes = 1L;
	public static long reSendImageOsTimes = 1L;
	public static boolean isReSendOSImage = false;
	public static boolean isReSendImageCommand = true;
	public static boolean isSendImageOver = false;
	public static boolean isReSendImage = true;

	/**
	 * Each update helper branches on this value. Zero sends ring commands (12, 15 or 22); any
	 * other value sends the same number plus 1000, together with dev_type 2. Nothing in this class
	 * assigns it after this initialiser.
	 */
	private int mCheckDeviceType = 0;// 0 戒指

	private final int REQUEST_ENABLE_BT = 1;
	private final int MESSAGE_SHOW_UPDATE = 3;
	private final int MESSAGE_SHOW_NO_UPDATE = 4;
	private final int SHOW_TOAST_MESSAGE = 5;
	public final int MESSAGE_SHOW_BLE_UPDATE = 6;
	public final int MESSAGE_SHOW_OS_BLE_NO_UPDATE = 7;
	public final int MESSAGE_SHOW_OS_BLE_UPDATE = 8;
	/**
	 * Bit set built by checkOsBleVersion: UPDATE_OS (1) and UPDATE_BLE (2) are OR-ed in, so
	 * needing both gives 1 | 2 = 3, which equals UPDATE_OS_BLE. The version click resets it to 0
	 * so that results from an earlier check do not carry over.
	 */
	private int updateWay = 0;
	private final int UPDATE_OS = 1;
	private final int UPDATE_BLE = 2;
	private final int UPDATE_OS_BLE = 3;
	/**
	 * Set on every tap in onClick. The firmware progress branch switches to the sync bar on its
	 * first event only while this is still false.
	 */
	private boolean isClicked;

	/**
	 * Asks whether to send the OS image. For the ring the message depends on the sync path and,
	 * for BLE, the serial prefix: "XE" picks the first text and any other prefix picks the q2
	 * text. A sync path that is neither BLE nor USB leaves the message empty. Cancelling clears
	 * updateStart, so the next version-read reply can start a fresh check.
	 */
	private void showUpdateDialog() {
		String messageString = "";
		String title;
		if (mCheckDeviceType == 0) {
			title = getString(R.string.dialog_message_firmware_update_title);
			if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
				String ingSn = Utils.getRingSn();
				if (ingSn.startsWith("XE")) {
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
		Utils.showComplexChoiceDialog(MyBlanceActivity.this, title, messageString,
				getString(R.string.dialog_message_firmware_update_comfirm),
				getString(R.string.dialog_message_firmware_update_cancel), new MyDialogClickInterface() {

					@Override
					public void onClick() {
						Log.d("QRS", "点击了固件升级");
						isReSendImage = true;
						// updateOsInBackground leaves updateStart as it is; it is still true from
						// the receiver's version-check step, so the later SYNC_END is read as the
						// update result.
						updateOsInBackground();
					}
				}, new MyDialogClickInterface() {

					@Override
					public void onClick() {
						Log.d("QRS", "点击取消了固件升级");
						updateStart = false;
					}
				});
	}

	/**
	 * Same confirm and cancel flow as showUpdateDialog, but for the BLE image only, with fixed
	 * title and message strings.
	 */
	private void showBleUpdateDialog() {
		Utils.showComplexChoiceDialog(MyBlanceActivity.this,
				getString(R.string.dialog_message_ble_firmware_update_title),
				getString(R.string.dialog_message_ble_firmware_update_message),
				getString(R.string.dialog_message_firmware_update_comfirm),
				getString(R.string.dialog_message_firmware_update_cancel), new MyDialogClickInterface() {

					@Override
					public void onClick() {
						isReSendImage = true;
						updateBleInBackground();
					}
				}, new MyDialogClickInterface() {

					@Override
					public void onClick() {
						updateStart = false;
					}
				});
	}

	/**
	 * Sends ACTION_UPDATE_BLE_IMAGE with the BLE version, URL and MD5 that checkOsBleVersion
	 * stored; until a check has run these are empty strings. Setting updateStart after the
	 * broadcast makes the matching SYNC_END be treated as the update result.
	 */
	private void updateBleInBackground() {
		LogUtils.logDebug("robin", "MyBlanceActivity updateBleInBackground");
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_BLE_IMAGE);
		Bundle bundle = new Bundle();

		if (mCheckDeviceType == 0) {
			bundle.putInt("command", 15);
		} else {
			bundle.putInt("command", 1015);
			bundle.putInt("dev_type", 2);
		}
		bundle.putString("bleVersion", this.latestBleVersion);
		bundle.putString("bleUrl", this.bleDownloadUrl);
		bundle.putString("bleMd5", this.bleMd5);
		intent.putExtras(bundle);
		this.sendBroadcast(intent);
		updateStart = true;
	}

	/**
	 * Used when both images are newer. The ring text again depends on the "XE" serial prefix, but
	 * unlike showUpdateDialog it does not look at the sync path.
	 */
	private void showOsBleUpdateDialog() {
		Log.e(TAG, "showOsBleUpdateDialog");
		String title;
		String messageString;
		if (mCheckDeviceType == 0) {
			title = getString(R.string.dialog_message_firmware_update_title);
			String ingSn = Utils.getRingSn();
			if (ingSn.startsWith("XE")) {
				messageString = getString(R.string.dialog_message_firmware_update_message);
			} else {
				messageString = getString(R.string.dialog_message_firmware_update_message_q2);
			}
		} else {
			title = getString(R.string.dialog_message_firmware_update_title_bs02);
			messageString = getString(R.string.dialog_message_firmware_update_message_bs02);
		}

		Utils.showComplexChoiceDialog(MyBlanceActivity.this, title, messageString,
				getString(R.string.dialog_message_firmware_update_comfirm),
				getString(R.string.dialog_message_firmware_update_cancel), new MyDialogClickInterface() {

					@Override
					public void onClick() {
						isReSendImage = true;
						updateOsBleInBackground();
					}
				}, new MyDialogClickInterface() {

					@Override
					public void onClick() {
						updateStart = false;
					}
				});
	}

	/**
	 * Packs both images into one broadcast: the OS fields under version, url and md5, and the BLE
	 * fields under the ble-prefixed keys. The command is 22, or 1022 with dev_type 2 for the other
	 * device type.
	 */
	private void updateOsBleInBackground() {
		LogUtils.logDebug("robin", "MyBlanceActivity updateOsBleInBackground");
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_BLE_IMAGE);
		Bundle bundle = new Bundle();
		if (mCheckDeviceType == 0) {
			bundle.putInt("command", 22);
		} else {
			bundle.putInt("command", 1022);
			bundle.putInt("dev_type", 2);
		}
		bundle.putString("version", this.latestFirmwareVersion);
		bundle.putString("url", this.firmwareDownloadUrl);
		bundle.putString("md5", this.firmwareMd5);
		bundle.putString("bleVersion", this.latestBleVersion);
		bundle.putString("bleUrl", this.bleDownloadUrl);
		bundle.putString("bleMd5", this.bleMd5);
		intent.putExtras(bundle);
		this.sendBroadcast(intent);
		updateStart = true;
	}

	/**
	 * Also called from mDynamicReceiver on ACTION_RESEND_IMAGE, which repeats the same OS
	 * broadcast using whatever version, URL and MD5 are currently stored.
	 */
	private void updateOsInBackground() {
		LogUtils.logDebug("robin", "MyBlanceActivity updateOsInBackground");
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_IMAGE);
		Bundle bundle = new Bundle();
		if (mCheckDeviceType == 0) {
			bundle.putInt("command", 12);
		} else {
			bundle.putInt("command", 1012);
			bundle.putInt("dev_type", 2);
		}
		bundle.putString("version", this.latestFirmwareVersion);
		bundle.putString("url", this.firmwareDownloadUrl);
		bundle.putString("md5", this.firmwareMd5);
		intent.putExtras(bundle);
		this.sendBroadcast(intent);
	}

	/**
	 * The preference and the device must be read here, before onResume, because onResume and the
	 * click handlers rely on syncIoWay and mDevice already being set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_blance);
		SharedPreferencesSettings mPreferencesSettings = new SharedPreferencesSettings(MyBlanceActivity.this);
		syncIoWay = mPreferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		mDevice = User.getInstance().getRingDevice();
		initView();
	}

	/**
	 * Built during construction on the main thread, so it is bound to the main looper; worker
	 * threads post here so that dialogs, toasts and view changes run on the UI thread. The whole
	 * switch sits in a try block so that one failing case does not escape handleMessage.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				switch (msg.what) {
					case SHOW_CAMERA_DIALOG:
						showStartingCamera();
						break;
					case START_CAMERA:
						// The take-picture command goes to the device before the camera app is
						// launched, in that order.
						NFCUtils.sendCommandTakePicture(MyBlanceActivity.this);
						NFCUtils.startCamera(MyBlanceActivity.this);
						break;

					case MESSAGE_SHOW_UPDATE:
						showUpdateDialog();
						break;
					case MESSAGE_SHOW_NO_UPDATE:
						Utils.showToast(getApplicationContext(),
								getString(R.string.dialog_message_firmware_no_update_message));
						break;
					case SHOW_TOAST_MESSAGE:
						// msg.obj holds a message string prepared by the worker thread; if it is
						// null, toString throws and the inner catch swallows the error.
						try {
							Utils.showToast(MyBlanceActivity.this, msg.obj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case MESSAGE_SHOW_BLE_UPDATE:
						showBleUpdateDialog();
						break;
					// Nothing is done here; for this path the no-update toast is already shown
					// inside checkOsBleVersion.
					case MESSAGE_SHOW_OS_BLE_NO_UPDATE:
						break;
					case MESSAGE_SHOW_OS_BLE_UPDATE:
						showOsBleUpdateDialog();
						break;

					case GET_DEVICE_INFO_SUCCESS:
						LogUtils.logDebug("robin", "获取设备信息成功");
						// The badge is shown only when the server returned "1" and a non-empty
						// version. For example, ifNeedUpdate "1" with deviceVersion "2.05" shows
						// "V2.05" plus the dot, while "0" or an empty version hides both.
						if (!TextUtils.isEmpty(ifNeedUpdate) && "1".equals(ifNeedUpdate)) {
							if (!TextUtils.isEmpty(deviceVersion)) {
								tvVersion.setVisibility(View.VISIBLE);
								ivVersionDot.setVisibility(View.VISIBLE);
								tvVersion.setText("V" + deviceVersion);
							} else {
								tvVersion.setVisibility(View.GONE);
								ivVersionDot.setVisibility(View.GONE);
							}
						} else {
							tvVersion.setVisibility(View.GONE);
							ivVersionDot.setVisibility(View.GONE);
						}
						break;

					case GET_DEVICE_INFO_FAIL:
						LogUtils.logDebug("robin", "获取设备信息失败");
						tvVersion.setVisibility(View.GONE);
						ivVersionDot.setVisibility(View.GONE);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Balances the registerDynamicReceiver call made in every onResume. syncProgressReceiver
		// is kept registered, so replies that arrive while paused are still handled.
		unregisterReceiver(mDynamicReceiver);
		// The camera spinner is not cancelable, so it is dismissed here rather than being left on
		// screen after the activity stops being in the foreground.
		if (dialogStartingCamera != null && dialogStartingCamera.isShowing()) {
			dialogStartingCamera.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerDynamicReceiver();
		// Starts a new thread on every resume, so the version badge reflects the server state each
		// time the screen returns.
		new GetUserDeviceInfoThread().start();
		try {
			// whether show bind balance dialog

			if (!User.getInstance().getRingDevice().isPaired()) {
				mBindBalanceDialog.setVisibility(View.VISIBLE);
			} else {
				mBindBalanceDialog.setVisibility(View.GONE);
			}

			// Every optional row is first made visible and then the QT02 check hides one group, so
			// each resume starts from the same state. A QT02 serial hides the alarm rows and sets
			// the ring_stylish title; any other serial hides the screen, NFC and contact rows and
			// sets ring_walking.
			tvSetScreen.setVisibility(View.VISIBLE);
			tvNfcCard.setVisibility(View.VISIBLE);
			tvNfcSetting.setVisibility(View.VISIBLE);
			tvContact.setVisibility(View.VISIBLE);

			viewSetScreen.setVisibility(View.VISIBLE);
			viewNfcCard.setVisibility(View.VISIBLE);
			viewNfcSetting.setVisibility(View.VISIBLE);
			viewContact.setVisibility(View.VISIBLE);

			textview_alarm_set.setVisibility(View.VISIBLE);
			viewClock.setVisibility(View.VISIBLE);
			textview_smart_alarm_set.setVisibility(View.VISIBLE);
			line_smart_alarm_set.setVisibility(View.VISIBLE);
			layout_alarm_set.setVisibility(View.VISIBLE);
			layout_smart_alarm_set.setVisibility(View.VISIBLE);
			if (User.getInstance().getRingDevice() != null && Utils.isRingQt02(User.getInstance().getRingDevice().getSn())) {
				textview_alarm_set.setVisibility(View.GONE);
				viewClock.setVisibility(View.GONE);
				textview_smart_alarm_set.setVisibility(View.GONE);
				line_smart_alarm_set.setVisibility(View.GONE);
				layout_alarm_set.setVisibility(View.GONE);
				layout_smart_alarm_set.setVisibility(View.GONE);
				mTextViewTitle.setText(getString(R.string.ring_stylish));
				findViewById(R.id.line123).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.line123).setVisibility(View.GONE);
				tvSetScreen.setVisibility(View.GONE);
				tvNfcCard.setVisibility(View.GONE);
				tvNfcSetting.setVisibility(View.GONE);
				tvContact.setVisibility(View.GONE);

				viewSetScreen.setVisibility(View.GONE);
				viewNfcCard.setVisibility(View.GONE);
				viewNfcSetting.setVisibility(View.GONE);

				layout_set_screen.setVisibility(View.GONE);
				layout_nfc_card.setVisibility(View.GONE);
				layout_nfc_setting.setVisibility(View.GONE);
				layout_contact.setVisibility(View.GONE);

				mTextViewTitle.setText(getString(R.string.ring_walking));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Once set, receiverRegisted stays true for the life of the activity, so the sync receiver
		// is registered at most once and is released in onDestroy.
		if (!receiverRegisted) {
			registerSyncReceiver();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActive = false;
	}

	/**
	 * Must run after setContentView. The title set here is overwritten by onResume. The overlay is
	 * hidden here and onResume shows it again if the ring is unpaired.
	 */
	private void initView() {
		textview_left = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		tvSleep = (TextView) findViewById(R.id.tvSleep);
		tvWarning = (TextView) findViewById(R.id.tvWarning);
		textview_alarm_set = (TextView) findViewById(R.id.textview_alarm_set);
		textview_smart_alarm_set = (TextView) findViewById(R.id.textview_smart_alarm_set);
		tvTackPicture = (TextView) findViewById(R.id.tvTackPicture);
		tvSetScreen = (TextView) findViewById(R.id.tvSetScreen);
		tvNfcCard = (TextView) findViewById(R.id.tvNfcCard);
		tvNfcSetting = (TextView) findViewById(R.id.tvNfcSetting);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvBindDevice = (TextView) findViewById(R.id.tvBindDevice);
		tvSync = (TextView) findViewById(R.id.tvSync);
		tvMode = (TextView) findViewById(R.id.tvMode);
		tvReset = (TextView) findViewById(R.id.tvReset);
		tvVersionUpdate = (TextView) findViewById(R.id.tvVersionUpdate);
		tvVersionUpdate_LL = (LinearLayout) findViewById(R.id.tvVersionUpdate_LL);
		llCilck = (LinearLayout) findViewById(R.id.llCilck);
		layout_smart_alarm_set = (LinearLayout) findViewById(R.id.layout_smart_alarm_set);
		layout_alarm_set = (LinearLayout) findViewById(R.id.layout_alarm_set);
		layout_set_screen = (LinearLayout) findViewById(R.id.layout_set_screen);
		layout_nfc_card = (LinearLayout) findViewById(R.id.layout_nfc_card);
		layout_nfc_setting = (LinearLayout) findViewById(R.id.layout_nfc_setting);

		layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
		viewClock = findViewById(R.id.viewClock);
		line_smart_alarm_set = findViewById(R.id.line_smart_alarm_set);
		viewSetScreen = findViewById(R.id.viewSetScreen);
		viewNfcCard = findViewById(R.id.viewNfcCard);
		viewNfcSetting = findViewById(R.id.viewNfcSetting);
		viewContact = findViewById(R.id.viewContact);

		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		ivVersionDot = (ImageView) findViewById(R.id.ivVersionDot);

		textview_left.setOnClickListener(this);
		tvSleep.setOnClickListener(this);
		textview_alarm_set.setOnClickListener(this);
		textview_smart_alarm_set.setOnClickListener(this);
		tvWarning.setOnClickListener(this);
		tvTackPicture.setOnClickListener(this);
		tvSetScreen.setOnClickListener(this);
		tvNfcCard.setOnClickListener(this);
		tvNfcSetting.setOnClickListener(this);
		tvContact.setOnClickListener(this);
		tvBindDevice.setOnClickListener(this);
		tvSync.setOnClickListener(this);
		tvMode.setOnClickListener(this);
		tvReset.setOnClickListener(this);
		tvVersionUpdate.setOnClickListener(this);
		tvVersionUpdate_LL.setOnClickListener(this);
		mTextViewTitle.setText(getString(R.string.device_info_title));

		mBindBalanceDialog = (LinearLayout) findViewById(R.id.bind_blance_dialog);
		mBindBalanceDialog.setVisibility(View.GONE);

		mBindBalanceOk = (ImageView) findViewById(R.id.bind_blance_dialog_postive);
		mBindBalanceCancel = (ImageView) findViewById(R.id.bind_blance_dialog_negtive);
		mBindBalanceOk.setOnClickListener(this);
		mBindBalanceCancel.setOnClickListener(this);

		// Making the overlay itself clickable routes taps on its background to the default case of
		// onClick, which does nothing, so those taps are consumed instead of reaching the rows
		// underneath.
		mBindBalanceDialog.setOnClickListener(this);
	}

	/**
	 * Most rows follow the same pattern: refuse with a dialog if the phone lacks Bluetooth LE, log
	 * a BiRecord with group "02" and the row's code, then open the target screen unless ClickUtils
	 * reports a fast double tap. The record is written even when the double-tap guard then skips
	 * navigation.
	 */
	@Override
	public void onClick(View v) {
		isClicked = true;
		switch (v.getId()) {
			case R.id.textview_left:
				onBackPressed();
				break;
			case R.id.tvSleep:
				LogUtils.logDebug("BI", "***041睡眠追蹤***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord bdBi41 = new BiRecord(MyBlanceActivity.this);
				bdBi41.addContact("02", "041", null);

				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyBlanceActivity.this, SleepTimeSetActivityNew.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_alarm_set:
				LogUtils.logDebug("BI", "***004 鬧鈴設定***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord dbBi04 = new BiRecord(MyBlanceActivity.this);
				dbBi04.addContact("02", "004", null);

				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyBlanceActivity.this, AlarmSetNormalActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_smart_alarm_set:
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyBlanceActivity.this, AlarmSetSmartActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tvWarning:
				LogUtils.logDebug("BI", "***042提醒功能***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord dbBi42 = new BiRecord(MyBlanceActivity.this);
				dbBi42.addContact("02", "042", null);

				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyBlanceActivity.this, WarningInfoActivity.class);
					startActivity(intent);
				}
				break;
			// Picks one of three camera flows: no bound ring, a device in mode 1 that must first
			// be switched, or a direct start. The try block covers a null serial or device lookup.
			case R.id.tvTackPicture:
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				try {
					String sn = Utils.getRingSn();
					// With no bound serial the user is warned, and acknowledging still opens the
					// camera, but without sending any command to a device.
					if (sn.isEmpty()) {
						Utils.showSingleChoiceDialog2(MyBlanceActivity.this, null,
								getResources().getString(R.string.bind_warning),
								getResources().getString(R.string.bind_warning_known), new MyDialogClickInterface() {
									@Override
									public void onClick() {
										NFCUtils.startCamera(MyBlanceActivity.this);
									}
								});
					} else {
						// Mode 1 requires a dialog that offers to switch modes first. Device type
						// 0 and any other type get different title, message and cancel texts.
						if (1 == mDevice.getDeviceMode()) {
							if (mDevice.getType() == 0) {
								dialogTitle = getString(R.string.camera_sleep_mode_title_qt1);
								dialogMessage = getString(R.string.camera_sleep_mode_message_qt1);
								dialogCancel = getString(R.string.camera_sleep_mode_cancel_qt1);
							} else {
								dialogTitle = getString(R.string.camera_sleep_mode_title_qt2);
								dialogMessage = getString(R.string.camera_sleep_mode_message_qt2);
								dialogCancel = getString(R.string.camera_sleep_mode_cancel_qt2);
							}
							Utils.showComplexChoiceDialog(MyBlanceActivity.this, dialogTitle, dialogMessage,
									getString(R.string.camera_sleep_mode_ok), dialogCancel, new MyDialogClickInterface() {

										@Override
										public void onClick() {
											// MyApplication.syncing blocks starting a second
											// device job while one is running; the user gets the
											// sync warning toast instead.
											if (!MyApplication.syncing) {
												// The local mode is set to 0 before the device
												// answers. The command-20 SYNC_END handler persists
												// the device and launches the camera only when the
												// reply reports success.
												User.getInstance().getRingDevice().setDeviceMode(0);
												if (!receiverRegisted) {
													registerSyncReceiver();
												}
												mStartCamera = true;
												Intent setModeIntent = new Intent(SyncManager.ACTION_SET_DEVICE_MODE);
												Bundle mBundle = new Bundle();
												mBundle.putInt("command", 20);
												setModeIntent.putExtras(mBundle);
												sendBroadcast(setModeIntent);

												LogUtils.logDebug("BI", "***076 我 - 我的手环 - 遥控自拍***");
												new BiRecord(MyBlanceActivity.this).addContact("02", "076", null);

											} else {
												String msg = Utils.getSyncWarning(MyBlanceActivity.this);
												Utils.showToast(MyBlanceActivity.this, msg);
											}
										}
									}, new MyDialogClickInterface() {

										@Override
										public void onClick() {
											// Declining the switch still starts the camera for
											// device type 1; for type 0 declining does nothing.
											if (mDevice.getType() == 1) {
												showStartingCamera();
												myHandler.sendEmptyMessageDelayed(START_CAMERA, 1000);
											}

										}
									});
						} else {
							// Any mode other than 1 goes straight to the spinner, and the camera
							// starts after the 1000 ms delay.
							showStartingCamera();
							myHandler.sendEmptyMessageDelayed(START_CAMERA, 1000);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				break;
			case R.id.tvSetScreen:
				LogUtils.logDebug("BI", "***046定製屏幕顯示功能***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord dbBi46 = new BiRecord(MyBlanceActivity.this);
				dbBi46.addContact("02", "046", null);

				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyBlanceActivity.this, SettingDeviceScreenInfoActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.tvNfcCard:
				LogUtils.logDebug("BI", "***051設置NFC名片***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord dbBi51 = new BiRecord(MyBlanceActivity.this);
				dbBi51.addContact("02", "051", null);

				// The NFC checks run in order: hardware support first, then whether NFC is
				// switched on, so the user sees the more basic problem first.
				if (!ClickUtils.isFastDoubleClick()) {
					if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
						Utils.showNFCNotSupportDialog(MyBlanceActivity.this, getString(R.string.device_not_support_nfc));
						return;
					}
					if (!NFCUtils.isNfcEnable(MyBlanceActivity.this)) {
						Utils.showToast(MyBlanceActivity.this, getString(R.string.nfc_not_enable));
						return;
					}
					Intent intent = new Intent(MyBlanceActivity.this, NFCVcardSettingsActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tvNfcSetting:
				LogUtils.logDebug("BI", "***052手機NFC啟動功能設定***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord dbBi52 = new BiRecord(MyBlanceActivity.this);
				dbBi52.addContact("02", "052", null);

				try {
					if (!ClickUtils.isFastDoubleClick()) {
						if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
							Utils.showNFCNotSupportDialog(MyBlanceActivity.this, getString(R.string.device_not_support_nfc));
							return;
						}
						Intent intent = new Intent(MyBlanceActivity.this, NFCStartSettingActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.tvContact:
				LogUtils.logDebug("BI", "***053設定緊急聯絡人***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord dbBi53 = new BiRecord(MyBlanceActivity.this);
				dbBi53.addContact("02", "053", null);

				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyBlanceActivity.this, EmergencyContactSettingActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tvBindDevice:
				LogUtils.logDebug("BI", "***061設備綁定***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord bdBi61 = new BiRecord(MyBlanceActivity.this);
				bdBi61.addContact("02", "061", null);

				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyBlanceActivity.this, BindDeviceTypePickerActivity.class);
					startActivityForResult(intent, 100);
				}

				break;
			case R.id.tvSync:
				LogUtils.logDebug("BI", "***059同步設定***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord bdBi59 = new BiRecord(MyBlanceActivity.this);
				bdBi59.addContact("02", "059", null);

				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyBlanceActivity.this, PreferenceSettingsActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tvMode:
				LogUtils.logDebug("BI", "***060模式切換***");
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				BiRecord bdBi60 = new BiRecord(MyBlanceActivity.this);
				bdBi60.addContact("02", "060", null);

				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyBlanceActivity.this, DeviceModeChangeActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tvReset:
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
					return;
				}

				// Registers the sync receiver before starting, so the command-28 progress and end
				// broadcasts have a listener.
				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					tryToFactoryResetDevice();
				} else {
					String msg = Utils.getSyncWarning(MyBlanceActivity.this);
					Utils.showToast(MyBlanceActivity.this, msg);
				}
				break;
			case R.id.tvVersionUpdate_LL:
			case R.id.tvVersionUpdate:
				// The double-tap check comes before any shared state is reset, so a repeated tap
				// leaves a check that is already running untouched.
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				// Resets shared update state before a new round: the fast-transfer counter goes to
				// -1, the image-sent flag is cleared and updateWay returns to 0.
				MainActivity.checkDeviceType = 0;

				ImageUpdate.fastCurrentSum = -1;
				isSendImageOver = false;
				updateWay = 0;
				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					// Command 21 asks the sync layer to read the device's OS and BLE versions. The
					// SYNC_END reply, with updateStart false, is what triggers checkOsBleVersion.
					Intent syncIntent = new Intent(SyncManager.ACTION_READ_OS_BLE_INFO);
					Bundle mBundle = new Bundle();
					mBundle.putInt("command", 21);
					syncIntent.putExtras(mBundle);
					sendBroadcast(syncIntent);
				} else {
					String msg = Utils.getSyncWarning(MyBlanceActivity.this);
					Utils.showToast(MyBlanceActivity.this, msg);
				}
				break;
			case R.id.bind_blance_dialog_postive:
				// Request code 100 is the same one used by the tvBindDevice row, and the overlay
				// is hidden as soon as the picker opens.
				Intent intent = new Intent(MyBlanceActivity.this, BindDeviceTypePickerActivity.class);
				startActivityForResult(intent, 100);
				mBindBalanceDialog.setVisibility(View.GONE);
				break;
			case R.id.bind_blance_dialog_negtive:
				mBindBalanceDialog.setVisibility(View.GONE);
				break;
			default:
				break;

		}
	}

	/**
	 * Registered in onResume and unregistered in onPause. Only the four actions listed here are
	 * delivered to mDynamicReceiver.
	 */
	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncBackground.ACTION_RESEND_IMAGE);
		registerReceiver(mDynamicReceiver, mFilter);
	}

	/**
	 * Compares the action against each known constant in turn. A resend request re-broadcasts the
	 * OS image through updateOsInBackground using the stored version fields.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)) {
				String noBleMsgString = getString(R.string.ble_not_supported_warning_1);
				Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
			} else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
				String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
				Utils.showOTGNotSupportDialog(MyBlanceActivity.this, noOTGMsgString);
			} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
				Utils.showDeviceNotFoundDialog(MyBlanceActivity.this, 2);
			} else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			} else if (intent.getAction().equals(SyncBackground.ACTION_RESEND_IMAGE)) {
				Log.e("robin1", "重新开始传送image");
				updateOsInBackground();
			}
		}
	};

	/**
	 * Kept distinct from REQUEST_ENABLE_BT (1) so onActivityResult can tell this Bluetooth prompt
	 * apart from the one raised during a factory reset.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("casey", "requestCode = " + requestCode + " resultCode = " + resultCode);
		// A refusal also clears the global syncing flag so later syncs are not blocked.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == Activity.RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				MyApplication.syncing = false;
			}
		} else if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				showFactoryWarningDialog();
			} else {
				setViewsClickable(true);
			}
		}
	}

	/**
	 * Builds a new dialog on every call and then widens it to 80% of the display width, so on a
	 * 1080-pixel-wide display the dialog becomes 864 pixels wide. The width is applied after show
	 * so that the window attributes already exist.
	 */
	private void showStartingCamera() {
		initDialog();
		try {
			dialogStartingCamera.show();
			WindowManager windowManager = getWindowManager();
			@SuppressWarnings("deprecation")
			Display display = windowManager.getDefaultDisplay();
			android.view.WindowManager.LayoutParams params = dialogStartingCamera.getWindow().getAttributes();
			params.width = (int) (display.getWidth() * .8);
			dialogStartingCamera.getWindow().setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The spinner animation uses a linear interpolator so its speed stays even, and the dialog
	 * cannot be cancelled by back or outside taps. It is dismissed only in onPause.
	 */
	private void initDialog() {
		try {
			dialogStartingCamera = new Dialog(this, R.style.ProfileDialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_camera_starting, null);
			ImageView ivProgress = (ImageView) view.findViewById(R.id.imageview_progress);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_loading_set);
			animation.setInterpolator(new LinearInterpolator());
			ivProgress.startAnimation(animation);
			dialogStartingCamera.setContentView(view);
			dialogStartingCamera.setCancelable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checking the flag avoids unregistering a receiver that was never registered, which would
		// throw.
		if (receiverRegisted) {
			unregisterReceiver(syncProgressReceiver);
		}
	}

	/**
	 * Confirming logs BI code 077 and starts the reset through syncInBackground. Cancelling
	 * re-enables the rows disabled before this dialog appeared.
	 */
	private void showFactoryWarningDialog() {
		Utils.showComplexChoiceDialog(MyBlanceActivity.this, null,
				getString(R.string.dialog_message_factory_message), getString(R.string.dialog_ok),
				getString(R.string.dialog_cancle), new MyDialogClickInterface() {

					@Override
					public void onClick() {
						LogUtils.logDebug("BI", "***077 我 - 我的手环 - 恢复出厂设置***");
						BiRecord dbBi77 = new BiRecord(MyBlanceActivity.this);
						dbBi77.addContact("02", "077", null);

						syncInBackground();
					}
				}, new MyDialogClickInterface() {

					@Override
					public void onClick() {
						setViewsClickable(true);
					}
				});
	}

	private void showBatteryToLowDialog(String warning) {
		Utils.showSingleChoiceDialog(MyBlanceActivity.this, getString(R.string.aboutus_battery_low_warning_title),
				warning, getString(R.string.dialog_confirm_text));
	}

	/**
	 * Filled by checkOsBleVersion on its worker thread and read later on the main thread by the
	 * update helpers, once the user confirms a dialog.
	 */
	private String latestFirmwareVersion = "";
	private String currentFirmwareVersion = "";
	private String firmwareDownloadUrl = "";
	private String firmwareMd5 = "";
	private String latestBleVersion = "";
	private String currentBleVersion = "";
	private String bleDownloadUrl = "";
	private String bleMd5 = "";

	/**
	 * Runs on a new thread. It asks the server for the latest images, compares them with the
	 * device's current OS and BLE versions, and builds updateWay from the result. It then posts
	 * the matching dialog message to myHandler, or clears updateStart on no update or on any error
	 * so a new check can start.
	 */
	private void checkOsBleVersion() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GetDeviceImageVersionPost getDeviceImageVersionPost = new GetDeviceImageVersionPost();
					// The request type comes from the serial. A non-"Q2" ring sends "0", a plain
					// Q2 sends "1", and a QT_2H sends "2" or "3" depending on whether its BLE
					// version is below 0.36. For example, "0.35" gives "2", and a null version
					// also gives "2". The other device type sends "101".
					if (mCheckDeviceType == 0) {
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
					AppVersionReturn appVersionReturn = PYHHttpServerUtils.getGetDeviceImageVersion(getDeviceImageVersionPost);
					// Only a status of exactly "true" counts as success; any other status falls
					// through to the error-code toast in the else branch.
					if (appVersionReturn != null && "true".equals(appVersionReturn.getStatus())) {
						latestFirmwareVersion = appVersionReturn.getVersion();
						firmwareDownloadUrl = appVersionReturn.getDownloadUrl();
						firmwareMd5 = appVersionReturn.getMd5();

						latestBleVersion = appVersionReturn.getVersion2();
						bleDownloadUrl = appVersionReturn.getDownloadUrl2();
						bleMd5 = appVersionReturn.getMd52();

						if (mCheckDeviceType == 0) {
							currentFirmwareVersion = mDevice.getOsVersion();
							currentBleVersion = mDevice.getBleVersion();
						} else {
							currentFirmwareVersion = User.getInstance().getBalanceDevice().getOsVersion();
							currentBleVersion = User.getInstance().getBalanceDevice().getBleVersion();
						}

						// An empty or null current version becomes "0.000", which has a two-part
						// form, so the comparison below treats any published version as newer.
						if (currentFirmwareVersion == null || currentFirmwareVersion.equals("")) {
							currentFirmwareVersion = "0.000";
						}

						if (currentBleVersion == null || currentBleVersion.equals("")) {
							currentBleVersion = "0.000";
						}

						boolean canUpdate = false;

						// 对比操作系统版本
						Log.e("robin", "latestOSVersion = " + latestFirmwareVersion + " currentOSVersion = "
								+ User.getInstance().getRingDevice().getOsVersion());
						// Versions are compared as a major number plus up to four single minor
						// digits. For "1.25" against "1.2", the arrays are [1,2,5,0,0] and
						// [1,2,0,0,0], so the third slot decides in favour of the update. For
						// "1.10" against "1.9", the second slot gives 1 < 9 and the loop stops
						// with no update.
						String[] tmpLatestVersionArray = latestFirmwareVersion.split("\\.");
						String[] tmpcurrentVersionArray = currentFirmwareVersion.split("\\.");
						// Both strings must split into exactly two parts, and the minor part must
						// be shorter than five characters; otherwise canUpdate stays false. Each
						// minor character goes through Integer.parseInt, so a non-digit throws and
						// is reported through the general catch.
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
										canUpdate = true;
										break;
									} else if (latest == current) {
										continue;
									} else {
										break;
									}
								}
							}
						}
						// An image without an MD5 is never offered, even if its version is newer.
						if (firmwareMd5 == null) {
							canUpdate = false;
						}
						if (canUpdate) {
							updateWay = updateWay | UPDATE_OS;
						}

						// 对比ble版本
						canUpdate = false;
						// When the current BLE version is still the placeholder, or is the text
						// "null", it is read again from the ring device before comparing.
						if (currentBleVersion == null || currentBleVersion.equals("0.000") || currentBleVersion.equals("")
								|| currentBleVersion.equals("null")) {
							currentBleVersion = User.getInstance().getRingDevice().getBleVersion();
						}
						Log.e("robin", "latestBleVersion = " + latestBleVersion + " currentBleVersion = "
								+ User.getInstance().getRingDevice().getBleVersion());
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
										canUpdate = true;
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
							canUpdate = false;
						}
						if (canUpdate) {
							updateWay = updateWay | UPDATE_BLE;
						}

						Log.e(TAG, "updateWay = " + updateWay);
						// With OS newer only, updateWay is 1 and the OS dialog is shown; with BLE
						// newer only it is 2; with both it is 3 and the combined dialog is shown.
						// 0 means no update.
						switch (updateWay) {
							case UPDATE_OS:
								myHandler.sendEmptyMessage(MESSAGE_SHOW_UPDATE);
								break;
							case UPDATE_BLE:
								myHandler.sendEmptyMessage(MESSAGE_SHOW_BLE_UPDATE);
								break;
							case UPDATE_OS_BLE:
								myHandler.sendEmptyMessage(MESSAGE_SHOW_OS_BLE_UPDATE);
								break;
							default:
								// This branch runs on the worker thread, and clearing updateStart
								// here lets the next version-read reply start a fresh check.
								updateStart = false;
								Utils.showToast(getApplicationContext(),
										getString(R.string.dialog_message_firmware_no_update_message));
								myHandler.sendEmptyMessage(MESSAGE_SHOW_OS_BLE_NO_UPDATE);
								break;
						}
					} else {
						// The server's error code is turned into text here, and the text goes
						// through SHOW_TOAST_MESSAGE so the toast is shown on the main thread.
						String message = ErrorMessageUtils.getErrorMessage(MyBlanceActivity.this, appVersionReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
						updateStart = false;
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					updateStart = false;
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					updateStart = false;
					String message = getResources().getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (Exception e) {
					e.printStackTrace();
					updateStart = false;
					String message = ErrorMessageUtils.getErrorMessage(MyBlanceActivity.this, "-1");
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}

			}
		}).start();
	}

	private boolean receiverRegisted = false;

	/**
	 * The receiver listens for the whole scan, connect, sync and end sequence plus the battery-low
	 * and not-bonded actions. Which branch handles an event is decided by the "command" extra, not
	 * by the action alone.
	 */
	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		mFilter.addAction(SyncBackground.ACTION_SYNC_START);
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	/**
	 * An empty serial ends the reset at once: it opens the unpaired screen with command 0,
	 * broadcasts that no device is paired, and re-enables the rows. Otherwise it only binds a
	 * service; the actual work starts in that connection's onServiceConnected.
	 */
	private void syncInBackground() {
		String sn = Utils.getRingSn();
		if (sn.isEmpty()) {
			Intent intentpair = new Intent(this, DeviceUnpairDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
			Intent intent1 = new Intent(SyncManager.ACTION_DEVICE_NOT_PAIRED);
			sendBroadcast(intent1);
			setViewsClickable(true);
		} else {
			try {
				if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
					Intent bgSyncServiceIntent = new Intent(MyBlanceActivity.this, SyncBackground.class);
					bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE);
				} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
					Intent usbService = new Intent(MyBlanceActivity.this, UsbBackgroundSyncService.class);
					bindService(usbService, usbSyncServiceConnection, BIND_AUTO_CREATE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Check Bluetooth 4.0
	 */
	@SuppressLint("NewApi")
	private boolean checkBle() {
		// Requires both the LE feature and a non-null adapter from BluetoothManager. A missing
		// adapter shows a toast and returns false.
		boolean supported = false;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Utils.showToast(getApplicationContext(), getString(R.string.error_bluetooth_not_supported));
			} else {
				supported = true;
			}
		}
		return supported;
	}

	/**
	 * Check USB host (OTG) support
	 */
	private boolean checkOTG() {
		// Without USB host support it shows the OTG dialog itself, so the caller only needs the
		// returned boolean.
		boolean supported = false;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
			supported = true;
		} else {
			String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
			Utils.showOTGNotSupportDialog(MyBlanceActivity.this, noOTGMsgString);
		}
		return supported;
	}

	/**
	 * check the connection and ask to confirm the factory reset
	 */
	private boolean tryToFactoryResetDevice() {
		// The BLE path disables the rows first and then either shows the warning or asks to enable
		// Bluetooth, which continues in onActivityResult. The USB path skips row disabling. The
		// result is always true.
		if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
			if (checkBle()) {
				setViewsClickable(false);
				if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					showFactoryWarningDialog();
				} else {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
			} else {
				Utils.showSingleChoiceDialog(MyBlanceActivity.this, null,
						getString(R.string.ble_not_supported_warning_1), getString(R.string.dialog_confirm_text));
			}
		} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
			if (checkOTG()) {
				showFactoryWarningDialog();
			}
		}

		return true;
	}

	/**
	 * Sets the progress panel straight to "connecting", stores the service, and attaches the
	 * command-28 intent before calling startSync, so the service runs the reset job and its
	 * broadcasts reach the command-28 branch.
	 */
	private ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress(); // 连接过程
			mSyncBackgroundService = ((SyncBackground.LocalBinder) arg1).getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");

		}
	};

	/**
	 * Same sequence as the BLE connection, except that no connect progress is shown on bind.
	 */
	private ServiceConnection usbSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			Log.e(TAG, "onServiceConnected bg sync");
			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) arg1).getService();
			setUsbCommand();
			mUsbBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(TAG, "onServiceDisconnected bg sync");

		}
	};

	/**
	 * Command 28 here must match the value tested at the start of syncProgressReceiver; otherwise
	 * reset progress would go unhandled.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 28);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setUsbCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 28);
			extrasIntent.putExtras(bundle);
			mUsbBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads "command" from the extras and routes the event to the reset branch (28), the
	 * mode-switch branch (20) or the firmware branch (12, 15, 21 or 22). Other commands are
	 * ignored.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			int command = mBundle.getInt("command");

			LogUtils.logDebug("****sync progress receiver-->command=" + command);
			if (command == 28) {
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					// 完成
					try {
						hideSyncProgress();
						progress = 0;
						syncProgressText.setText(progress + "");
						// Both services are unbound only if they were bound, and the reference is
						// then cleared, so a second SYNC_END does not unbind twice.
						if (mSyncBackgroundService != null) {
							unbindService(bgSyncServiceConnection);
							mSyncBackgroundService = null;
						}

						if (mUsbBackgroundService != null) {
							unbindService(usbSyncServiceConnection);
							mUsbBackgroundService = null;
						}
						boolean setResult = mBundle.getBoolean("result");
						// A successful reset also pushes default daily targets to the server
						// through GoalSettingThread.
						if (setResult) {
							new GoalSettingThread().start();
							Utils.showToast2(MyBlanceActivity.this,
									getString(R.string.toast_message_factory_reset_success));
						} else {
							Utils.showToast2(MyBlanceActivity.this,
									getString(R.string.toast_message_factory_reset_fail));
						}
						setViewsClickable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
					// 进度
					int newProgress = intent.getExtras().getInt("VALUE");
					progress = newProgress;
					// The progress value is used directly as the Drawable level, which drives how
					// much of the sync image is drawn.
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText(progress + "");
					Log.e(TAG, "progress = " + newProgress);
				} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_START)) {
					// 扫描
					showScanProgress();
				} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
					// 连接
					showConnectProgress();
				} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
					// 同步
					showSyncProgress();
				}
			} else if (20 == command) {
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					// 完成
					try {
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
						boolean setResult = mBundle.getBoolean("result");
						if (setResult) {
							if (mDevice.getDeviceMode() == 1) {
								mDevice.setDeviceMode(1);
							} else {
								mDevice.setDeviceMode(0);
							}
							// The device row is persisted only when the mode command succeeded,
							// and the camera then starts after the usual 1000 ms delay if the user
							// asked for it.
							DaoHelper.getInstance().update(mDevice);
							if (mStartCamera) {
								mStartCamera = false;
								showStartingCamera();
								myHandler.sendEmptyMessageDelayed(START_CAMERA, 1000);
							}
						}
						mStartCamera = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
					// 连接
					showConnectProgress();
				}
			} else if (command == 12 || command == 21 || command == 22 || command == 15) {
				Log.d("QRS", "更新手环固件" + " command:" + command + ", action:" + intent.getAction());
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					// 完成
					hideSyncProgress();
					progress = 0;
					syncProgressText.setText(progress + "");
					// Re-enables the update row that was made unclickable at SYNC_START for this
					// branch.
					tvVersionUpdate.setClickable(true);
					boolean setResult = mBundle.getBoolean("result");
					if (setResult) {
						// With updateStart false and no image sent, this SYNC_END is the reply to
						// the command-21 version read, so a server check starts if the network is
						// up. Otherwise it is the end of an image transfer.
						if (!updateStart && !isSendImageOver) {
							if (Utils.getNetWorkStatus(getApplicationContext())) {
								Log.e("robin", "checkOsBleVersion()");
								updateStart = true;
								checkOsBleVersion();
							} else {
								Utils.showToast(getApplicationContext(),
										getString(R.string.toast_message_network_unable));
							}
						} else {// 更新成功、
							// A resend turns this SYNC_END into a restart: the flag is consumed
							// and updateStart stays true for the next end event.
							if (!isReSendOSImage) {
								updateStart = false;
								Utils.showToast(getApplicationContext(),
										getString(R.string.sync_message_firmware_update_success));
								isSendImageOver = false;
							} else {
								isReSendOSImage = false;
								updateStart = true;
							}
						}
					} else {
						if (updateStart) {
							if (!isReSendOSImage) {
								updateStart = false;
							}
							// Because && binds tighter than ||, this holds when runningCommand is
							// 12, when it is 15, or when it is 22 and this reply's command is 12.
							// runningCommand is then set to -1 before the failure dialog is shown.
							if (MyApplication.runningCommand == 12 ||
									MyApplication.runningCommand == 15 ||
									MyApplication.runningCommand == 22 &&
											command == 12) {
								int failReason = mBundle.getInt("fail_reason", 0);
								Log.e("QRS", "failReason = " + failReason);
								MyApplication.runningCommand = -1;
								Utils.showImageUpdateFailDialog(MyBlanceActivity.this, failReason);
							}
						}
					}

				} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
					// 进度
					if (!isClicked) {
						isClicked = true;
						showSyncProgress();
					}
					int newProgress = intent.getExtras().getInt("VALUE");
					progress = newProgress;
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText(progress + "");
					Log.e(TAG, "myblanceactivity progress = " + newProgress);
				} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_START)) {
					// 扫描
					tvVersionUpdate.setClickable(false);
					showScanProgress();
				} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
					// 连接
					showConnectProgress();
				} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
					// 同步
					showSyncProgress();
				} else if (intent.getAction().equals(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW)) {
					// 电量低
					if (command > 1000) {
						showBatteryToLowDialog(getString(R.string.aboutus_bs02_battery_low_warning_message));
					} else {
						showBatteryToLowDialog(getString(R.string.aboutus_battery_low_warning_message));
					}

				} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)) {
					Utils.showDeviceNotBondedDialog(MyBlanceActivity.this);
				}

			}
		}
	};

	/**
	 * The four show and hide helpers keep at most one progress indicator visible at a time.
	 */
	private void showScanProgress() {
		scanProgress.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "showScanProgress call");
	}

	private void showConnectProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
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
		// Every finished job refreshes the version badge through a new GetUserDeviceInfoThread.
		new GetUserDeviceInfoThread().start();
		Log.e(TAG, "hideSyncProgress call");
	}

	/**
	 * The mode row and the version-update rows are left out, so their clickable state is not
	 * touched here.
	 */
	private void setViewsClickable(boolean clickable) {
		tvSleep.setClickable(clickable);
		textview_alarm_set.setClickable(clickable);
		textview_smart_alarm_set.setClickable(clickable);
		tvWarning.setClickable(clickable);
		tvTackPicture.setClickable(clickable);
		tvSetScreen.setClickable(clickable);
		tvNfcCard.setClickable(clickable);
		tvNfcSetting.setClickable(clickable);
		tvContact.setClickable(clickable);
		tvBindDevice.setClickable(clickable);
		tvSync.setClickable(clickable);
		tvReset.setClickable(clickable);

	}

	/**
	 * Does nothing without a network connection. The request type is "0" for an "XE" serial, "2"
	 * or "3" for QT_2H using the same 0.36 BLE threshold as checkOsBleVersion, and "1" otherwise.
	 * The thread writes the result fields and then signals myHandler.
	 */
	private class GetUserDeviceInfoThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {
				if (Utils.isNetWorkConnect(MyBlanceActivity.this)) {
					GetUserDeviceInfoPost mPost = new GetUserDeviceInfoPost();
					mPost.setUid(User.getInstance().getUid());
					if (Utils.getRingSn().startsWith("XE")) {
						mPost.setType("0");
					} else if (Utils.isQT_2H(Utils.getRingSn())) {
						if (User.getInstance().getRingDevice() != null
								&& User.getInstance().getRingDevice().getBleVersion() != null) {
							if (Double.parseDouble(User.getInstance().getRingDevice().getBleVersion()) < 0.36) {
								mPost.setType("2");
							} else {
								mPost.setType("3");
							}
						} else {
							mPost.setType("2");
						}
					} else {
						mPost.setType("1");
					}

					GetUserDeviceInfoReturn mReturn = PYHHttpServerUtils.getUserDeviceInfoReturn(mPost);
					if ("true".equals(mReturn.getResult().getStatus())) {
						deviceVersion = mReturn.getResult().getDeviceVersion();
						ifNeedUpdate = mReturn.getResult().getIfNeedUpdate();
						myHandler.sendEmptyMessage(GET_DEVICE_INFO_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(GET_DEVICE_INFO_FAIL);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the default sleep and step targets for the user to the server. Only when the returned
	 * status is "true" does it write the same two values into the local user-info table, passing a
	 * null selection to the update.
	 */
	private class GoalSettingThread extends Thread {
		@Override
		public void run() {
			super.run();

			long defaultTargetSleepTime = 28800000L;
			try {
				long defaultTargetStepValue = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
				DailyTargetPost mDailyTargetPost = new DailyTargetPost();
				mDailyTargetPost.setUid(User.getInstance().getUid());
				mDailyTargetPost.setSleepTime(defaultTargetSleepTime + "");
				mDailyTargetPost.setSteps(defaultTargetStepValue + "");

				BaseReturn baseReturn = PYHHttpServerUtils.getSetDailyTarget(mDailyTargetPost);
				if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
					ContentResolver mResolver = MyBlanceActivity.this.getContentResolver();
					ContentValues mValues = new ContentValues();
					mValues.put("sleep", defaultTargetSleepTime + "");
					mValues.put("sport", defaultTargetStepValue + "");
					mResolver.update(DataStore.UserInfoTable.CONTENT_URI, mValues, null, null);
				}

			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
