/*
 * Pairs the user with a Bluetooth device found by scanning, then registers it with the server and
 * in the local database. onCreate makes sure Bluetooth is on and no sync is running. startScan
 * then binds BtService and registers the broadcast receiver, and once the service connects,
 * scanning starts and each found-device broadcast adds a row to LeDeviceListAdapter. Tapping a row
 * bonds or connects through the service, and a sync-finished broadcast starts bindToServer on a
 * worker thread, whose result comes back to mHandler. On success the device is saved, the
 * connection is dropped, and showBondStep walks the user through timed steps driven by TimeCount.
 */
package com.mobile.chilinehealth.ble.bs01;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.bt.BtService;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.user.InputUserInfoActivity;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.Where;

/**
 * Activity that runs the whole pairing flow and acts as its own listener for the back and cancel
 * buttons and for taps on device rows. mState, isbonded and mScanning are shared between mHandler
 * and the broadcast receiver, and both of those run on the main thread.
 */
@TargetApi(18)
public class DevicePairActivitybs01 extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "BtService";

	/**
	 * Action of the broadcast sent by refreshHomeUI; this activity's own filter also includes it,
	 * and there it reaches the final branch, which only logs.
	 */
	public static final String REFRESH_DevicePairActivitybs01_UI = "refresh_ui";

	/**
	 * Values the caller puts under KEY_CALL_FROM. initViews reads them with a default of 0, and
	 * jumpToNext picks the next screen from them; 0 and CALL_FROM_MAIN both take its final branch.
	 */
	public static final int CALL_FROM_GUIDE = 1;
	public static final int CALL_FROM_MAIN = 2;
	public static final int CALL_FROM_MORE = 3;
	public static final int CALL_FROM_REGEDIT = 4;
	public static final String KEY_CALL_FROM = "call_from";

	/**
	 * Outcome codes placed under KEY_RESULT by setResultBack; the activity result code itself is
	 * RESULT_OK in both cases.
	 */
	public static final int RESULT_GIVE_UP = 5;
	public static final int RESULT_COMPLETE = 6;
	public static final String KEY_RESULT = "result";

	/**
	 * Handler message codes; together with the other private codes below they must stay distinct,
	 * since mHandler dispatches on msg.what alone.
	 */
	private static final int CONNECTION_ERROR = 21;
	private static final int MESSAGE_CURRENT_CHENG_FULL = 23;
	private static final int MESSAGE_CURRENT_USER_IN_CHENG = 22;

	private TextView mTitle;
	private TextView mTips;
	private TextView mCancle;
	private ProgressBar mScan;

	private ImageView mBack;
	private FrameLayout mFlFindTop;
	private RelativeLayout mListTitle;
	private FrameLayout mFlFindImg;
	private View mLine;
	private TextView mDialogText;
	private TextView mPostive;
	private LinearLayout llToast;
	private TextView mNagetive;
	/**
	 * Step started by the next press of the negative button in the bond-step dialog: 1 at first,
	 * raised by TimeCount.onFinish after steps 1 and 2, and set back to 1 after step 3.
	 */
	private int mCount = 1;
	private static final int MESSAGE_BOND_DEVICE_SUCCESS = 4;
	private static final int MESSAGE_BOND_DEVICE_FAIL = 5;
	private static final int SHOW_PROGRESS_DIALOG = 6;
	private static final int DISMISS_PROGRESS_DIALOG = 7;
	private static final int SHOW_TOAST_MESSAGE = 8;
	private static final int MESSAGE_GET_SERVER_TIME_SUCCESS = 9;
	private static final int MESSAGE_GET_SERVER_TIME_FAIL = 10;
	private static final int MESSAGE_SHOW_SCAN_PROGRESS = 12;
	private static final int MESSAGE_HIDE_SCAN_PROGRESS = 13;
	private static final int SYNC_UPLOAD_TO_SERVER = 15;
	private static final int MESSAGE_BT_IS_READY = 16;

	private Resources mResources;

	/**
	 * Read from the launching intent; set to 0 on destroy or cancel and when handing off to
	 * LoginActivity.
	 */
	private int mCallFrom = 0;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Bound BtService: null until onServiceConnected and again after unbinding. The scan, bond,
	 * connect and disconnect calls all go through it.
	 */
	private BtService mService = null;
	private TimeCount mTimeCount;
	private Dialog mProgressDialog;

	private BluetoothDevice mDevice;
	private LeDeviceListAdapter mLeDeviceListAdapter;
	/**
	 * True while a scan should be under way. startScan uses it to choose between the scanning view
	 * and the list, and Bluetooth turning off clears it.
	 */
	private boolean mScanning = true;
	private boolean isregistered = false;
	/**
	 * Set once the server bind has succeeded or failed; after that, BOND_NONE and BOND_BONDING
	 * broadcasts no longer change mState.
	 */
	private boolean isbonded = false;
	// @state : 0=Not Bond,1=Bonding,2=Bonded.
	private int mState = 0;
	private static final int MESSAGE_SCAN_START = 1;
	private static final int MESSAGE_SCAN_END = 2;

	/**
	 * Serial number accepted by the server, written by the bindToServer thread just before it
	 * posts MESSAGE_BOND_DEVICE_SUCCESS, which hands it to saveToDatabase.
	 */
	private String mBondSn;
	private ListView mDevices;
	private static final int REQUEST_ENABLE_BT_MAIN = 20;

	/**
	 * Address of the row the user tapped, used by every Disconnect call; empty until a row is
	 * tapped.
	 */
	private String mCurrentMacAddress = "";

	/**
	 * Stop flag polled once a second by waitThread; onDestroy and the cancel button set it.
	 */
	private boolean threadWillExit;

	private Thread waitThread;

	/**
	 * User slot reported by the sync-finished broadcast; it goes to the server, into the saved
	 * Device and into the second-step dialog text.
	 */
	private int mCurrentBondedUserIndex = 0;

	private Dialog mDialog;

	/**
	 * Custom broadcast actions this activity's receiver handles; KEY_SN names the serial-number
	 * extra of the sync-finished broadcast.
	 */
	public static final String ACTION_DAT_HAS_BONDED = "bs01.ACTION_DAT_HAS_BONDED";
	public static final String ACTION_DAT_HAS_FULL = "bs01.ACTION_DAT_HAS_FULL";
	public static final String ACTION_DAT_SYNC_FINISHED = "bs01.ACTION_DAT_SYNC_FINISHED";
	public static final String ACTION_DAT_SYNC_FAIL = "bs01.ACTION_DAT_SYNC_FAIL";
	public static final String ACTION_DAT_SYNC_STEP = "bs01.ACTION_DAT_SYNC_STEP";
	public static final String ACTION_DAT_SYNC_STEPS = "bs01.ACTION_DAT_SYNC_STEPS";
	public static final String KEY_SN = "serialNumber";

	/**
	 * Created with the activity on the main thread, so the worker threads post here for anything
	 * that touches views, dialogs or the service's scan calls.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SCAN_START:
				mService.ScanBegin();
				break;
			// Sent by the receiver when discovery finishes with an empty list; the not-found
			// dialog then offers retry or give up.
			case MESSAGE_SCAN_END:
				LogUtils.logDebug(TAG, "scan end");
				mScanning = false;
				mService.ScanCancel();
				scaningBarShow(true);
				if (mLeDeviceListAdapter.getCount() == 0) {
					showDeviceNotFoundDialog();
				}
				break;
			// Server bind failed. isbonded stops later bond broadcasts from resetting mState, the
			// connection is dropped and the activity closes. Each Disconnect is wrapped so an
			// exception from the service cannot skip finish().
			case MESSAGE_BOND_DEVICE_FAIL:
				mState = 0;
				isbonded = true;
				Utils.showToast(DevicePairActivitybs01.this,
						mResources.getString(R.string.toast_message_network_unstable));
				try {
					if (mService != null) {
						mService.Disconnect(mCurrentMacAddress);
					}
				} catch (Exception e) {

				}
				finish();
				break;
			// Order matters here. saveToDatabase needs mDevice and the stored user index, and it
			// also dismisses the progress dialog before the bond-step dialog appears.
			case MESSAGE_BOND_DEVICE_SUCCESS:
				saveToDatabase(mBondSn);
				mState = 2;
				isbonded = true;
				try {
					if (mService != null) {
						mService.Disconnect(mCurrentMacAddress);
					}
				} catch (Exception e) {

				}
				showBondStep();
				break;
			// The dialog is built once with the first message's text; later show requests reuse it
			// without passing the new text.
			case SHOW_PROGRESS_DIALOG:
				if (mProgressDialog == null) {
					mProgressDialog = Utils
							.getProgressDialog(DevicePairActivitybs01.this, (String) msg.obj);
				}
				mProgressDialog.show();
				break;
			case DISMISS_PROGRESS_DIALOG:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			// Closes the activity only when the text equals the unknown-error string; other errors
			// leave the list up so the user can pick again.
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(DevicePairActivitybs01.this, msg.obj.toString());
				if (msg.obj.toString().equals(
						mResources.getString(R.string.error_code_message_unknown))) {
					finish();
				}
				break;
			case MESSAGE_SHOW_SCAN_PROGRESS:
				mScan.setVisibility(View.VISIBLE);
				scaningBarShow(false);
				break;
			case MESSAGE_HIDE_SCAN_PROGRESS:
				scaningBarShow(true);
				break;
			// Unlike the bond failures, this case keeps the activity open and resets the row state
			// so another device can be tapped.
			case CONNECTION_ERROR:
				Utils.showToast(DevicePairActivitybs01.this,
						mResources.getString(R.string.connection_error));
				Utils.showToast(DevicePairActivitybs01.this,
						mResources.getString(R.string.toast_message_network_unstable));
				mState = 0;
				mLeDeviceListAdapter.notifyDataSetChanged();
				try {
					if (mService != null) {
						mService.Disconnect(mCurrentMacAddress);
					}
				} catch (Exception e) {

				}
				break;
			// Posted when the ACTION_DAT_HAS_BONDED broadcast arrives; shows a tip, disconnects
			// and closes.
			case MESSAGE_CURRENT_USER_IN_CHENG:
				Utils.showToast(DevicePairActivitybs01.this,
						mResources.getString(R.string.bind_bs2_tip));
				mState = 0;
				mLeDeviceListAdapter.notifyDataSetChanged();
				try {
					if (mService != null) {
						mService.Disconnect(mCurrentMacAddress);
					}
				} catch (Exception e) {

				}
				finish();
				break;
			case MESSAGE_CURRENT_CHENG_FULL:
				Utils.showToast(DevicePairActivitybs01.this,
						mResources.getString(R.string.full_user_bs02));
				mState = 0;
				try {
					if (mService != null) {
						mService.Disconnect(mCurrentMacAddress);
					}
				} catch (Exception e) {

				}
				finish();
				break;
			// Posted once Bluetooth is enabled and no sync is running, either from
			// onActivityResult or from waitThread.
			case MESSAGE_BT_IS_READY:
				startScan();
				break;
			// Any arg1 other than 1 adds a socket error toast; in both cases the flow continues to
			// jumpToNext with RESULT_COMPLETE.
			case SYNC_UPLOAD_TO_SERVER:
				LogUtils.logDebug(TAG, "SYNC_UPLOAD_TO_SERVER ");
				if (msg.arg1 != 1) {
					try {
						Utils.showToast(DevicePairActivitybs01.this, mResources
								.getString(R.string.socket_connection_error));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				jumpToNext(RESULT_COMPLETE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Second-step dialog text with the user index filled in; built in showBondStep and shown by
	 * TimeCount at step 1.
	 */
	private String contentFirst;

	/**
	 * The binder is cast straight to BtService.LocalBinder, so the service must run in this
	 * process.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			LogUtils.logDebug(TAG, " mService onServiceConnected");
			mService = ((BtService.LocalBinder) rawBinder).getService();

			if (!mService.initialize()) {
				LogUtils.logDebug(TAG, "Unable to initialize Bluetooth");
				finish();
			}

			// Scanning starts only after the service is bound, because the handler's scan messages
			// call mService directly.
			mScanning = true;
			mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			LogUtils.logDebug(TAG, "onServiceDisconnected");
			// Cleared so that onDestroy and the cancel button do not unbind again.
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_pair_bs01);

		initViews();

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		mLeDeviceListAdapter = new LeDeviceListAdapter();
		mDevices.setAdapter(mLeDeviceListAdapter);
		// With no default adapter the device has no Bluetooth, so the activity closes.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			// If Bluetooth is off, the system enable dialog answers in onActivityResult; otherwise
			// waitBtReady holds off until any running sync ends. Either path ends in
			// MESSAGE_BT_IS_READY and then startScan.
			if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			} else {
				waitBtReady();
			}
			isbonded = false;
		}
	}

	/** 初始化 */
	private void initViews() {
		mCallFrom = getIntent().getIntExtra(KEY_CALL_FROM, 0);
		mResources = getResources();
		mCancle = (TextView) findViewById(R.id.device_pair_cancel_btn);
		mTitle = (TextView) findViewById(R.id.device_pair_title);
		mTips = (TextView) findViewById(R.id.device_pair_subtitle);
		mTitle.setText(getString(R.string.device_pair_title_bs02_1));
		mTips.setText(getString(R.string.device_pair_bs02_summary_1));
		mScan = (ProgressBar) findViewById(R.id.guide_device_scan_progress);
		mBack = (ImageView) findViewById(R.id.ivBack);
		mListTitle = (RelativeLayout) findViewById(R.id.rl_title);
		mDevices = (ListView) findViewById(R.id.lv_devices);
		mFlFindImg = (FrameLayout) findViewById(R.id.show_image);
		mFlFindTop = (FrameLayout) findViewById(R.id.title_summary_layout);

		mListTitle.setVisibility(View.GONE);
		mDevices.setVisibility(View.GONE);
		isregistered = false;
		// While another sync is running, a toast tells the user to wait; waitBtReady does the
		// actual waiting.
		if (MyApplication.syncing) {
			Utils.showToast(this, getString(R.string.message_waiting_bt_device));
		}
		mBack.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		mDevices.setOnItemClickListener(this);
	}

	/** 注册广播接收者处理结果 */
	private void doRegisterReceivers() {
		// Actions are custom strings rather than the platform's BluetoothAdapter constants, and
		// each one carries its value in an extra keyed by the same string.
		IntentFilter Filter = new IntentFilter();
		Filter.addAction("BTAdapter.action.STATE_CHANGED");
		Filter.addAction("BTAdapter.action.DISCOVERY_STARTED");
		Filter.addAction("BTAdapter.action.DISCOVERY_FINISHED");
		Filter.addAction("BTAdapter.action.SCAN_MODE_CHANGED");
		Filter.addAction("BTDevice.action.FOUND");
		Filter.addAction("BTDevice.action.BOND_STATE_CHANGED");
		Filter.addAction("BTAdapter.action.CONNECTION_STATE_CHANGED");
		Filter.addAction("BTService.action.FAIL");
		Filter.addAction(ACTION_DAT_SYNC_FINISHED);
		Filter.addAction(ACTION_DAT_HAS_BONDED);
		Filter.addAction(ACTION_DAT_HAS_FULL);
		Filter.addAction(ACTION_DAT_SYNC_FAIL);
		Filter.addAction(ACTION_DAT_SYNC_STEP);
		Filter.addAction(ACTION_DAT_SYNC_STEPS);
		Filter.addAction(REFRESH_DevicePairActivitybs01_UI);
		// From API 33 the receiver is registered as not exported, and below it senders need the
		// app's signature permission, so broadcasts from other apps are not delivered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, Filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, Filter, MyApplication.RECEIVER_PERMISSION, null);
		}
		// Lets onDestroy and the cancel button unregister only when registration happened.
		isregistered = true;
	}

	/**
	 * 广播接收者的处理结果
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Runs on the main thread; the whole body is wrapped so a missing extra or a null service
		// logs a stack trace instead of crashing.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int nStatus;
				LogUtils.logDebug(TAG, "onReceive() " + intent.getAction());
				if ("BTAdapter.action.STATE_CHANGED".equals(intent.getAction())) {
					int state = intent.getIntExtra("BTAdapter.action.STATE_CHANGED",
							BluetoothAdapter.STATE_OFF);
					LogUtils.logDebug(TAG, "ACTION_STATE_CHANGED state " + state);

					// Bluetooth off: stop scanning and drop any pending scan-end message so the
					// not-found dialog is not shown for an adapter that is off.
					if (state == BluetoothAdapter.STATE_OFF) {
						mScanning = false;
						mService.ScanCancel();
						mHandler.removeMessages(MESSAGE_SCAN_END);
					} else if (state == BluetoothAdapter.STATE_ON) {
						mScanning = true;
					}
				} else if ("BTAdapter.action.DISCOVERY_STARTED".equals(intent.getAction())) {
					LogUtils.logDebug(TAG, "ACTION_DISCOVERY_STARTED");
				} else if ("BTAdapter.action.DISCOVERY_FINISHED".equals(intent.getAction())) {
					LogUtils.logDebug(TAG, "ACTION_DISCOVERY_FINISHED");
					// When discovery ends with devices already listed nothing happens and the list
					// stays; only an empty result closes the progress dialog and ends the scan.
					if (mLeDeviceListAdapter != null && mLeDeviceListAdapter.getCount() == 0) {
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(MESSAGE_SCAN_END);
					}
				} else if ("BTAdapter.action.SCAN_MODE_CHANGED".equals(intent.getAction())) {
					nStatus = intent.getIntExtra("BTAdapter.action.SCAN_MODE_CHANGED", -1);
					LogUtils.logDebug(TAG, "ACTION_SCAN_MODE_CHANGED" + nStatus);
				} else if ("BTDevice.action.FOUND".equals(intent.getAction())) {
					// FilterName only appears in the log below; devices are not filtered by name,
					// and only those with a null name are dropped.
					String FilterName = getString(R.string.bluetooth_scan_str);
					Bundle b = intent.getExtras();
					String sDevName = b.getString("DevName");
					String sAddress = b.getString("Address");
					int nBondStats = b.getInt("BondStats");
					System.out.println("扫描到的设备名称:" + sDevName + "mac地址:" + sAddress + "bond状态:"
							+ nBondStats);
					if (sDevName != null) {
						LogUtils.logDebug(TAG, "ACTION_FOUND" + " DevName "
								+ sDevName + ", Address " + sAddress
								+ ", BondStat " + nBondStats);
						System.out.println("发现体脂称1:" + FilterName + sDevName
								+ sAddress + nBondStats);
						BluetoothAdapter bta;
						if (mService != null) {
							bta = mService.GetBluetoothAdapter();
							if (bta != null) {
								if (mLeDeviceListAdapter != null) {
									// The address is turned into a BluetoothDevice through the
									// service's adapter. addDevice skips duplicates, and
									// scaningBarShow(true) swaps the scanning view for the list as
									// soon as the first device arrives.
									mLeDeviceListAdapter
											.addDevice(bta
													.getRemoteDevice(sAddress));
									scaningBarShow(true);
									mLeDeviceListAdapter
											.notifyDataSetChanged();
								} else {
									LogUtils.logDebug(TAG,
											"mLeDeviceListAdapter is null!!!");
								}
							} else {
								LogUtils.logDebug(TAG, "bta is null!!!");
							}
						} else {
							LogUtils.logDebug(TAG, "mService is null!!!");
						}
					} else {
						LogUtils.logDebug(TAG, "NOT Post to app" + " DevName "
								+ sDevName + ", Address " + sAddress
								+ ", BondStats " + nBondStats);
					}
				} else if ("BTDevice.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
					nStatus = intent.getIntExtra("BTDevice.action.BOND_STATE_CHANGED", -1);
					LogUtils.logDebug(TAG, "ACTION_BOND_STATE_CHANGED" + nStatus);
					switch (nStatus) {
					// Until the server has answered, bond progress drives mState. A change to
					// BOND_BONDED instead connects to the tapped device, continuing the bond path
					// started in onItemClick.
					case BluetoothDevice.BOND_NONE:
						LogUtils.logDebug(TAG, "BluetoothDevice.BOND_NONE ");
						if (!isbonded) {
							mState = 0;
						}
						mLeDeviceListAdapter.notifyDataSetChanged();
						break;

					case BluetoothDevice.BOND_BONDING:
						LogUtils.logDebug(TAG, "BluetoothDevice.BOND_BONDING ");
						if (!isbonded) {
							mState = 1;
						}
						mLeDeviceListAdapter.notifyDataSetChanged();
						break;

					case BluetoothDevice.BOND_BONDED:

						LogUtils.logDebug(TAG, "BluetoothDevice.BOND_BONDED ");
						if (mDevice != null) {
							mService.Connect(mDevice.getAddress());
						}
						break;
					default:
						LogUtils.logDebug(TAG, "ACTION_BOND_STATE_CHANGED Invalid nState "
								+ nStatus);
						break;
					}
				} else if ("BTAdapter.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
					nStatus = intent.getIntExtra("BTAdapter.action.CONNECTION_STATE_CHANGED", -1);
					LogUtils.logDebug(TAG, "ACTION_CONNECTION_STATE_CHANGED " + nStatus);
					if (BluetoothProfile.STATE_CONNECTED == nStatus) {
						LogUtils.logDebug(TAG, "ACTION_CONNECTION_STATE_CHANGED  STATE_CONNECTED");
					} else if (nStatus == BluetoothProfile.STATE_DISCONNECTED) {
						LogUtils.logDebug(TAG,
								"ACTION_CONNECTION_STATE_CHANGED  STATE_DISCONNECTED");
					}
				} else if ("BTService.action.FAIL".equals(intent.getAction())) {
					// An absent extra gives 0; codes other than those below show no toast but
					// still hide the spinner and reset the row state.
					int ErrCode = intent.getIntExtra("BTService.action.FAIL", 0);
					LogUtils.logDebug("BtDevBondActivity",
							"ACTION_FAIL And set mSyncFail = true; ErrCode " + ErrCode);

					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// 6: connect timeout, 4: pair fail, 2: scan fail
					if (ErrCode == 6) {
						Message msg = mHandler.obtainMessage();
						msg.obj = mResources.getString(R.string.btn_connect_timeout_label);
						msg.what = SHOW_TOAST_MESSAGE;
						mHandler.sendMessage(msg);
					} else if (ErrCode == 4) {
						Message msg = mHandler.obtainMessage();
						msg.obj = mResources.getString(R.string.pair_fail_message);
						msg.what = SHOW_TOAST_MESSAGE;
						mHandler.sendMessage(msg);
					} else if (ErrCode == 2) {
						Message msg = mHandler.obtainMessage();
						msg.obj = mResources.getString(R.string.scan_fail_message);
						msg.what = SHOW_TOAST_MESSAGE;
						mHandler.sendMessage(msg);
					}
					mScan.setVisibility(View.GONE);
					mState = 0;
					mLeDeviceListAdapter.notifyDataSetChanged();
				} else if (ACTION_DAT_SYNC_FINISHED.equals(intent.getAction())) {
					// The sync reports the serial number, address and user slot (default 0). The
					// slot is kept for saveToDatabase and the dialog before the server upload
					// starts. The local mBondSn here shadows the field, which only the upload
					// thread sets.
					LogUtils.logDebug(
							TAG,
							"ACTION_DAT_SYNC_FINISHED mCurrentBondedUserIndex:"
									+ mCurrentBondedUserIndex);
					String mBondSn = intent.getStringExtra(KEY_SN);
					String macAddress = intent.getStringExtra("macAddress");
					int userIndex = intent.getIntExtra("userIndex", 0);
					mCurrentBondedUserIndex = userIndex;
					bindToServer(mBondSn, macAddress, String.valueOf(userIndex));
				} else if (ACTION_DAT_HAS_BONDED.equals(intent.getAction())) {
					// Both messages are queued in order, so the toast and finish run before the
					// progress dialog is dismissed.
					mHandler.sendEmptyMessage(MESSAGE_CURRENT_USER_IN_CHENG);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else if (ACTION_DAT_HAS_FULL.equals(intent.getAction())) {
					mHandler.sendEmptyMessage(MESSAGE_CURRENT_CHENG_FULL);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else if (ACTION_DAT_SYNC_FAIL.equals(intent.getAction())) {
					// runningCommand goes back to -1, undoing the 1 set when a row was tapped.
					LogUtils.logDebug(TAG, "DevicePairActivitybs01.ACTION_DAT_SYNC_FAIL \t");
					mState = 0;
					MyApplication.runningCommand = -1;
					mLeDeviceListAdapter.notifyDataSetChanged();
					mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else if (ACTION_DAT_SYNC_STEP.equals(intent.getAction())) {
					LogUtils.logDebug(TAG, "DevicePairActivitybs01.ACTION_DAT_SYNC_STEP \t");
				} else if (ACTION_DAT_SYNC_STEPS.equals(intent.getAction())) {
					int nSteps = intent.getIntExtra(ACTION_DAT_SYNC_STEPS, -1);
					LogUtils.logDebug(TAG, "DevicePairActivitybs01.ACTION_DAT_SYNC_STEPS nSteps "
							+ nSteps);
				} else {
					LogUtils.logDebug(TAG, "Invalid Action " + intent.getAction());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		CheckBox pairSuccessFlag;
		TextView deviceName;
		TextView deviceAddress;
	}

	// Adapter for holding devices found through scanning.
	private class LeDeviceListAdapter extends BaseAdapter {
		/**
		 * Holds devices in discovery order; list positions index straight into it.
		 */
		private ArrayList<BluetoothDevice> mLeDevices;
		private LayoutInflater mInflator;

		public LeDeviceListAdapter() {
			super();
			mLeDevices = new ArrayList<BluetoothDevice>();
			mInflator = DevicePairActivitybs01.this.getLayoutInflater();
		}

		/**
		 * Duplicates are skipped by equals, which for BluetoothDevice compares the address, so
		 * repeated found broadcasts for one device keep a single row.
		 */
		public void addDevice(BluetoothDevice device) {
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
			}
		}

		public BluetoothDevice getDevice(int position) {
			return mLeDevices.get(position);
		}

		public void clear() {
			mLeDevices.clear();
		}

		// 计数
		@Override
		public int getCount() {
			return mLeDevices.size();
		}

		@Override
		public Object getItem(int i) {
			return mLeDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses the recycled row when one is given. The name cell shows a fixed label whenever
		 * the device reports any non-empty name and the unknown label otherwise, so the device's
		 * own name is not displayed.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				view = mInflator.inflate(R.layout.list_item_device_new, null);
				viewHolder = new ViewHolder();
				viewHolder.deviceAddress = (TextView) view.findViewById(R.id.tv_devices_mac);
				viewHolder.deviceName = (TextView) view.findViewById(R.id.tv_devices_name);
				viewHolder.pairSuccessFlag = (CheckBox) view.findViewById(R.id.img_choice);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			BluetoothDevice device = mLeDevices.get(i);
			final String deviceName = device.getName();
			if (deviceName != null && deviceName.length() > 0) {
				viewHolder.deviceName.setText(R.string.bs01_name);
			} else {
				viewHolder.deviceName.setText(R.string.unknown_device);
			}

			viewHolder.deviceAddress.setText(device.getAddress());

			return view;
		}
	}

	/**
	 * Only the enable-Bluetooth request is handled; refusing it closes the activity because
	 * scanning cannot start.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == RESULT_OK) {
				mHandler.sendEmptyMessage(MESSAGE_BT_IS_READY);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.device_pair_cancel_btn:
			// Does the same teardown as onDestroy before finishing; the flags reset here keep
			// onDestroy from unregistering or unbinding a second time.
			threadWillExit = true;
			LogUtils.logDebug(TAG, "onDestroy");
			if (isregistered) {
				unregisterReceiver(mBroadcastReceiver);
				isregistered = false;
			}
			if (mService != null) {
				unbindService(mServiceConnection);
				mService = null;
			}
			mCallFrom = 0;
			finish();
		default:
			break;
		}
	}

	/**
	 * 当当前的界面销毁的时候，将监听的服务和广播注销释放，以免造成浪费
	 */
	@Override
	protected void onDestroy() {
		// Setting the flag first lets waitThread leave its loop within a second; if a sync is
		// still running, the thread then exits without posting.
		threadWillExit = true;
		LogUtils.logDebug(TAG, "onDestroy");
		if (isregistered) {
			unregisterReceiver(mBroadcastReceiver);
			isregistered = false;
		}
		if (mService != null) {
			unbindService(mServiceConnection);
			mService = null;
		}
		mCallFrom = 0;
		super.onDestroy();
	}

	/** 删除已经绑定的设备 */
	static void deleteBondedDevice() {
		// Removes the user's stored balance device from the database, if there is one; this method
		// does not clear the reference held by User.
		if (User.getInstance().getBalanceDevice() != null) {
			DaoHelper.getInstance().delete(User.getInstance().getBalanceDevice());
		}
	}

	/** 返回刷新UI */
	private void refreshHomeUI() {
		// The same action is in this activity's filter, where it only reaches the logging branch.
		Intent syncSuccess = new Intent(REFRESH_DevicePairActivitybs01_UI);
		sendBroadcast(syncSuccess);
	}

	private void saveToDatabase(String sn) {
		// Reuses the user's existing device record after clearing it, or creates a new one, so a
		// rebind updates the earlier record. Needs mDevice, which is set when a row is tapped.
		Device device = User.getInstance().getBalanceDevice();
		if (device == null) {
			device = new Device();
		} else {
			device.clear();
		}

		device.setSn(sn);
		device.setType(100);
		device.setMacAddress(mDevice.getAddress());

		device.setUserIndex(mCurrentBondedUserIndex);
		
		DaoHelper.getInstance().saveOrUpdate(device);

		// Re-reads the records of type 100 and stores the first one on User so the in-memory
		// device matches the database.
		List<Device> deviceList = DaoHelper.getInstance().queryByWhere(Device.class,
				new Where("dev_type", Where.Match.EQ, Integer.valueOf(100)));
		if (deviceList != null && deviceList.size() > 0) {
			User.getInstance().setBalanceDevice(deviceList.get(0));
		}
		Log.e(TAG, "写入本地数据库成功:mDevice.getName() = " + mDevice.getName()
				+ " mDevice.getAddress()  "
				+ mDevice.getAddress());
		mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}

	private void showDeviceNotFoundDialog() {
		try {
			// Retry restarts the scan on the same bound service and shows the scanning view;
			// cancel returns RESULT_GIVE_UP to the caller.
			Utils.showComplexChoiceDialog(this, null,
					getString(R.string.dialog_message_device_not_found_bs02),
					getString(R.string.dialog_cancle),
					getString(R.string.btn_try_again_label), new MyDialogClickInterface() {

						@Override
						public void onClick() {
							setResultBack(RESULT_GIVE_UP);
							finish();
						}
					}, new MyDialogClickInterface() {

						@Override
						public void onClick() {
							scaningBarShow(false);
							mService.ScanBegin();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setResultBack(int result) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(KEY_RESULT, result);
		LogUtils.logDebug(TAG, "setResultBack result = " + result);
		// The result code is always RESULT_OK; callers read the real outcome from KEY_RESULT.
		setResult(RESULT_OK, resultIntent);
	}

	private void scaningBarShow(boolean show) {
		// true shows the device list and hides the scanning views, and false does the reverse; the
		// v_lines divider follows the list.
		if (!show) {
			mDevices.setVisibility(View.GONE);
			mListTitle.setVisibility(View.GONE);
			mFlFindTop.setVisibility(View.VISIBLE);
			mFlFindImg.setVisibility(View.VISIBLE);
			mScan.setVisibility(View.VISIBLE);
			findViewById(R.id.v_lines).setVisibility(View.GONE);
		} else {
			mDevices.setVisibility(View.VISIBLE);
			mListTitle.setVisibility(View.VISIBLE);
			findViewById(R.id.v_lines).setVisibility(View.VISIBLE);
			mFlFindTop.setVisibility(View.GONE);
			mFlFindImg.setVisibility(View.GONE);
			mScan.setVisibility(View.GONE);
		}
	}

	/**
	 * start to scan...
	 * 开始扫描蓝牙
	 */
	private void startScan() {
		// Closes the wait dialog from showWaitingDialog, if one is up, before scanning.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		Intent intent = new Intent(this, BtService.class);
		// The connection callback arrives later on the main thread, so the receiver registered
		// below is in place before onServiceConnected starts the scan.
		bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
		if (mScanning) {

			scaningBarShow(false);
		} else {
			scaningBarShow(true);
		}
		doRegisterReceivers();
	}

	@SuppressLint("NewApi")
	private void showWaitingDialog() {
		// Built only once; startScan dismisses it and clears the field so a later call can build a
		// new one.
		if (mDialog == null) {
			mDialog = new Dialog(this);
			Window dialogWindow = mDialog.getWindow();
			dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.wait_bt_ready);
			dialogWindow.setGravity(Gravity.CENTER);
			mDialog.show();
		}

	}

	private void waitBtReady() {
		// Polls MyApplication.syncing once a second on a worker thread and posts
		// MESSAGE_BT_IS_READY when the sync has ended. If threadWillExit or an interrupt ends the
		// loop while syncing is still true, nothing is posted.
		threadWillExit = false;
		waitThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (!threadWillExit && MyApplication.syncing) {
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {

				}
				if (!MyApplication.syncing) {
					mHandler.sendEmptyMessage(MESSAGE_BT_IS_READY);
				} else {
					LogUtils.logDebug("waitBtReady", "thread exit!!!!!!!!!!!!!");
				}
			}
		});
		waitThread.start();
	}

	private void jumpToNext(int result) {
		setResultBack(result);
		LogUtils.logDebug(TAG, "jumpToNext  mCallFrom = " + mCallFrom);
		// Picks the next screen by caller. From the guide it only closes, from the more page it
		// stays open, and from registration it opens LoginActivity. From anywhere else it asks for
		// a home refresh and opens InputUserInfoActivity.
		if (mCallFrom == CALL_FROM_GUIDE) {
			LogUtils.logDebug(TAG, "jumpToNext CALL_FROM_GUIDE");
			finish();
		} else if (mCallFrom == CALL_FROM_MORE) {
			// nothing further to do when opened from the more page
		} else if (mCallFrom == CALL_FROM_REGEDIT) {
			// mCallFrom goes into the extra before it is reset to 0, so LoginActivity still
			// receives CALL_FROM_REGEDIT.
			Intent setIntent = new Intent(this, LoginActivity.class);
			setIntent.putExtra(DevicePairActivitybs01.KEY_CALL_FROM, mCallFrom);
			mCallFrom = 0;
			startActivity(setIntent);

		} else {
			LogUtils.logDebug(TAG, "jumpToNext jumpToNext");
			refreshHomeUI();
			setInfoToDevice();
			finish();
		}
	}

	/** 跳转到设置的界面 */
	private void setInfoToDevice() {
		// Finishes whether or not the user info screen is started.
		if (User.getInstance() != null) {
			Intent setIntent = new Intent(this, InputUserInfoActivity.class);
			setIntent.putExtra(KEY_CALL_FROM, mCallFrom);
			startActivity(setIntent);
		}
		finish();
	}

	/**
	 * 点击设备查看的结果
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The progress dialog goes up first; it is dismissed later by a failure broadcast, a
		// server error or saveToDatabase.
		Message message = mHandler.obtainMessage();
		message.obj = mResources.getString(R.string.bs01_bonding_lable);
		message.what = SHOW_PROGRESS_DIALOG;
		mHandler.sendMessage(message);

		CheckBox checkBox = (CheckBox) view.findViewById(R.id.img_choice);
		checkBox.setChecked(true);
		Log.d("PairLog", "check设备绑定状态checkBox.isChecked():" + checkBox.isChecked());
		final BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
		if (device == null) {
			LogUtils.logDebug(TAG, "The device for position " + position + " is null");
		} else {
			LogUtils.logDebug(TAG, "position" + position + "device.getBondState()"
					+ device.getBondState());
			// mDevice and mCurrentMacAddress are recorded before bonding so that the BOND_BONDED
			// broadcast, the Disconnect calls and saveToDatabase all refer to this device.
			// Scanning stops before the bond starts.
			mDevice = device;
			mState = 1;
			mLeDeviceListAdapter.notifyDataSetChanged();
			mCurrentMacAddress = device.getAddress();
			mService.ScanCancel();
			MyApplication.runningCommand = 1;
			// An unbonded device is bonded first and connected when the BOND_BONDED broadcast
			// arrives. A device that is already bonded connects at once, and one still bonding
			// waits for that broadcast.
			switch (device.getBondState()) {
			case BluetoothDevice.BOND_NONE:
				LogUtils.logDebug(TAG, "开始匹配：BluetoothDevice.BOND_NONE：" + device.getAddress());
				mService.Bond(device.getAddress());
				break;
			case BluetoothDevice.BOND_BONDING:
				LogUtils.logDebug(TAG, "正在匹配中：do nothing for BOND_BONDING");
				break;
			case BluetoothDevice.BOND_BONDED:
				LogUtils.logDebug(TAG, "BOND_BONDED:" + device.getAddress());
				mService.Connect(device.getAddress());
				break;
			default:
				LogUtils.logDebug(TAG, "invalid status for bond " + device.getBondState());
				break;
			}
		}
	}

	/** 绑定服务器 */
	private void bindToServer(final String sn, final String macAddress, final String userIndex) {
		// Runs the upload on a new thread, keeping the server call off the main thread, and sends
		// every outcome back through mHandler. Only a status of exactly "true" counts as success.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					BindDevicePost bindDevicePost = new BindDevicePost(100);
					bindDevicePost.setBtmac(macAddress);
					bindDevicePost.setDeviceSerialNumber(sn);
					bindDevicePost.setDeviceType(String
							.valueOf(100));
					bindDevicePost.setUid(User.getInstance().getUid());
					bindDevicePost.setUserIndex(userIndex);
					Log.d("PairLog", "一代体体脂称服务器非配的顺号:"+mCurrentBondedUserIndex);
					BaseReturn baseReturn = PYHHttpServerUtils.getBindChengDevice(bindDevicePost);
					if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						mBondSn = sn;
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
						Log.e(TAG, "upload device address success");
					} else {
						Log.e(TAG, "upload device address fail");
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions map to the message for error code "-1" and are shown as a toast;
					// SHOW_TOAST_MESSAGE closes the activity only if that text is the
					// unknown-error string.
					String message = ErrorMessageUtils.getErrorMessage(DevicePairActivitybs01.this, "-1");
					Message msg2 = mHandler.obtainMessage();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					mHandler.sendMessage(msg2);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		}).start();
	}

	/**
	 * Bond-step dialog built by showBondStep. It is not cancelable, so only its positive button
	 * closes it.
	 */
	private Dialog mTimeoutDialog;

	/**
	 * 初始化绑定的逻辑
	 */
	private void showBondStep() {
		// Opens the step dialog after a successful bind. A 5020 ms timer with step 0 counts down
		// on the negative button, with about 5020 ms left giving 5 at the first tick. Each later
		// press of the negative button replaces the timer with a 10020 ms one whose step is
		// mCount, so the dialog walks through steps 1, 2 and 3, and a press after step 3 goes back
		// to step 1.
		mTimeoutDialog = new Dialog(this, R.style.loading_dialog);
		mTimeCount = new TimeCount((5020), 1000, 0);
		// 显示的提示内容
		contentFirst = String.format(mResources.getString(R.string.second_step_bond), mCurrentBondedUserIndex);
		String contentString = mResources.getString(R.string.first_step_bond);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.complex_choice_dialog, null);
		TextView title = (TextView) linearLayout.findViewById(R.id.tv_title);
		mDialogText = (TextView) linearLayout.findViewById(R.id.tv_message);
		mPostive = (TextView) linearLayout.findViewById(R.id.tv_postive);
		mNagetive = (TextView) linearLayout.findViewById(R.id.tv_negative);
		mLine = linearLayout.findViewById(R.id.devide_view_v);
		llToast = (LinearLayout) linearLayout.findViewById(R.id.ll_toast);
		mPostive.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);
		title.setText(mResources.getString(R.string.waring));// 标题
		mDialogText.setText(contentString);
		mNagetive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each press cancels the current timer first, so only one countdown drives the
				// dialog.
				if (mTimeCount != null) {// 绑定下一个user
					mTimeCount.cancel();
					mTimeCount = null;
				}
				mTimeCount = new TimeCount(10020, 1000, mCount);
				mTimeCount.start();
				Log.d("PairLog", "计时次数:"+mCount);
			}
		});
		mPostive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown only at step 3; closing here ends pairing with a success toast and cancels
				// the countdown.
				mTimeoutDialog.dismiss();
				Utils.showToast(DevicePairActivitybs01.this,
						mResources.getString(R.string.binding_result_sucess));
				if (mTimeCount != null) {
					mTimeCount.cancel();
					mTimeCount = null;
				}
				finish();
			}
		});
		mTimeoutDialog.setContentView(linearLayout);
		mTimeoutDialog.setCancelable(false);
		mTimeoutDialog.show();
		mTimeCount.start();
	}

	/**
	 * Countdown that drives the bond-step dialog. During ticks both buttons are disabled and the
	 * toast area is grey, and the step chooses the message and button labels; onFinish re-enables
	 * the buttons and advances mCount.
	 */
	private class TimeCount extends CountDownTimer {
		private int step = 0;

		public TimeCount(long millisInFuture, long countDownInterval, int step) {
			super(millisInFuture, countDownInterval);
			this.step = step;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mNagetive.setEnabled(true);
			llToast.setBackground(null);
			// Steps 1 and 2 move mCount on to the next step; step 3 sets it back to 1 and enables
			// the positive button to confirm.
			if (step == 0) {
				mNagetive.setText(mResources.getString(R.string.dialog_confirm_text));

			} else if (step == 1) {
				mNagetive.setText(mResources.getString(R.string.finished));
				mCount += 1;

			} else if (step == 2) {
				mNagetive.setText(mResources.getString(R.string.finished));
				mCount += 1;
			} else if (step == 3) {
				mPostive.setEnabled(true);
				mPostive.setText(mResources.getString(R.string.bond_right));
				mCount=1;

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Both buttons stay disabled until onFinish, so a step cannot be skipped mid-count.
			mPostive.setEnabled(false);// 计时过程显示
			mNagetive.setEnabled(false);// 计时过程显示
			llToast.setBackgroundColor(mResources.getColor(R.color.ui_text_color_gray_label));
			if (step == 0) {
				mPostive.setVisibility(View.GONE);
				mLine.setVisibility(View.GONE);
				// Remaining time is shown in whole seconds, rounded down: 3400 ms left shows 3s.
				mNagetive.setText(mResources.getString(R.string.dialog_confirm_text) + "("
						+ millisUntilFinished / 1000 + "s)");

			} else if (step == 1) {
				mPostive.setVisibility(View.GONE);
				mLine.setVisibility(View.GONE);
				mNagetive.setText(mResources.getString(R.string.finished) + "("
						+ millisUntilFinished / 1000 + "s)");
				mDialogText.setText(contentFirst);

			} else if (step == 2) {
				mPostive.setVisibility(View.GONE);
				mLine.setVisibility(View.GONE);
				mNagetive.setText(mResources.getString(R.string.finished) + "("
						+ millisUntilFinished / 1000 + "s)");
				mDialogText.setText(mResources.getString(R.string.third_step_bond));

			} else if (step == 3) {
				// Step 3 offers both answers. The positive button confirms, and the negative one,
				// labelled unfinished, restarts from step 1 after this count ends.
				mPostive.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
				mPostive.setText(mResources.getString(R.string.bond_right) + "("
						+ millisUntilFinished / 1000 + "s)");
				mDialogText.setText(mResources.getString(R.string.fourth_step_bond));
				mNagetive.setText(mResources.getString(R.string.unfinished));

			}
			Log.d("PairLog", "millisUntilFinished:"+millisUntilFinished);

		}
	}
}
