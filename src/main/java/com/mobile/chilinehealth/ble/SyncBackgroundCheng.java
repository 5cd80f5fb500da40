/*
 * Runs Bluetooth synchronisation with the user's balance device as a bound Android service and
 * reports each stage to the rest of the app through broadcasts and shared flags in MyApplication.
 * A caller binds through LocalBinder, calls setCurrentIntent and then startSync, which binds
 * BtService; when that service initialises, a message on a private handler thread runs BeginSync,
 * which bonds or connects the device. Two receivers then follow the sync: mReceiver handles
 * bonding, connection, finish and failure, while btStateReceiver turns step broadcasts into
 * percentage progress. A 20-second timeout fails the sync if bonding never completes.
 */
package com.mobile.chilinehealth.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.bt.BtService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;

public class SyncBackgroundCheng extends Service {

	private static final String TAG = SyncBackgroundCheng.class.getSimpleName();

	/**
	 * The same "command" key is read from the caller's intent in setCurrentIntent and written into
	 * every outgoing broadcast.
	 */
	public final static String KEY_COMMAND = "command";
	public final static String KEY_DEVICE_TYPE = "dev_type";
	public final static String KEY_RESULT = "result";

	private final IBinder mBinder = new LocalBinder();
	/*
	 * 蓝牙设备服务相关参数成员
	 */
	private BtService mBtSrv;

	/**
	 * Read once in onCreate and used only to decide whether to bind BtService there; later steps
	 * read the address again through GetAddressFromDB.
	 */
	private String mDeviceAddress = null;
	private String mDeviceSerialNumber = null;

	/*
	 * 设备同步状态相关参数成员
	 */
	private int currentCommand = -1;
	private int currenUserIndex = 0;
	private Intent currentIntent;
	private boolean setSuccess = false;
	private boolean mReceiversRegistered = false;

	/**
	 * Progress state for btStateReceiver: progress counts step broadcasts, progress_max is the
	 * total from the steps broadcast, and progress_start stays false until that total arrives.
	 */
	private int progress = 0;
	private int progress_max = 100;
	private boolean progress_start = false;

	/**
	 * Lets a client in the same process get this service instance so it can call setCurrentIntent
	 * and startSync directly.
	 */
	public class LocalBinder extends Binder {
		public SyncBackgroundCheng getService() {
			return SyncBackgroundCheng.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		LogUtils.logDebug(TAG, "onCreate");
		super.onCreate();

		// 获取设备MAC地址
		if (User.getInstance().getBalanceDevice() != null) {
			mDeviceAddress = User.getInstance().getBalanceDevice()
					.getMacAddress();
			mDeviceSerialNumber = User.getInstance().getBalanceDevice().getSn();
			System.out.println("SysncBackgroundCheng同步秤的mac和sn："
					+ mDeviceAddress + mDeviceSerialNumber);
		}
		LogUtils.logDebug(TAG, "mDeviceSerialNumber = " + mDeviceSerialNumber
				+ "mDeviceAddress = " + mDeviceAddress);

		// Both receivers are registered before binding so that the bond, connection and sync
		// broadcasts that follow have a listener; the flag stops startSync from registering them
		// again.
		doRegisterReceiver();
		doRegisterbtStateReceiver();
		mReceiversRegistered = true;
		// Binding only starts when a device address is known; onServiceConnected then posts
		// MESSAGE_BEGIN_SYNC.
		if (mDeviceAddress != null) {
			mBtSrv = null;
			mSyncBegined = 0;

			Intent btIntent = new Intent(SyncBackgroundCheng.this,
					BtService.class);

			bindService(btIntent, mBtSrvConnection, Context.BIND_AUTO_CREATE);
			LogUtils.logDebug(TAG, "bindService");

		}

		MyApplication.syncBackgroundActive = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			LogUtils.logDebug(TAG,
					"(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)");
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.logDebug(TAG, "onDestroy");
		super.onDestroy();

		// If the service is destroyed mid-sync, listeners still get ACTION_SYNC_END, carrying
		// setSuccess as the result, and the shared flags are cleared.
		if (MyApplication.syncing == true) {
			MyApplication.syncing = false;
			MyApplication.connected = false;
			MyApplication.deviceFound = false;

			Bundle mBundle = new Bundle();
			mBundle.putBoolean(KEY_RESULT, setSuccess);
			mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
			mBundle.putInt(KEY_DEVICE_TYPE, 100);

			broadcastUpdate(SyncManager.ACTION_SYNC_END, mBundle);

			// Reset only after broadcasting, because broadcastUpdate copies runningCommand into
			// the bundle.
			MyApplication.runningCommand = -1;

			Log.e(TAG, "ACTION_SYNC_END 1");
		}

		// Unbinding is skipped when no BtService is held, for example when no device address was
		// known at creation.
		if (mBtSrv != null) {
			unbindService(mBtSrvConnection);

			mBtSrv = null;
		}

		if (btStateReceiver != null) {
			unregisterReceiver(btStateReceiver);
		}

		// 清除所有Message
		removeAllPendingMessage();

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		MyApplication.syncBackgroundActive = false;

	}

	/**
	 * Clears message codes 0 to 4, which covers MESSAGE_BEGIN_SYNC (1) and MESSAGE_CONNECT_TIMEOUT
	 * (2), so a queued begin or timeout cannot run after destruction.
	 */
	private void removeAllPendingMessage() {
		for (int i = 0; i < 5; i++) {
			mHandler.removeMessages(i);
		}
	}

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_SET_FAIL = 1;
	public static final int RESULT_DEVICE_NOT_PAIR = 2;
	public static final int RESULT_CONNECT_CANCEL = 3;

	/**
	 * Sends the action with only the running command attached.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		Bundle mBundle = new Bundle();
		mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
		intent.putExtras(mBundle);
		
		sendBroadcast(intent);
	}

	/**
	 * Writes runningCommand into the caller's bundle, replacing any KEY_COMMAND the caller set.
	 */
	private void broadcastUpdate(final String action, Bundle mBundle) {
		final Intent intent = new Intent(action);
		mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
		intent.putExtras(mBundle);
		
		sendBroadcast(intent);
	}

	/**
	 * Sends a 0 to 100 percentage under the "VALUE" extra, tagged with the running command.
	 */
	private void broadcastProgress(int value) {
		final Intent intent = new Intent(SyncManager.ACTION_SYNC_PROGRESS);
		Bundle mBundle = new Bundle();
		mBundle.putInt(KEY_COMMAND, MyApplication.runningCommand);
		mBundle.putInt("VALUE", value);
		intent.putExtras(mBundle);
		
		sendBroadcast(intent);
	}

	/**
	 * Needs setCurrentIntent first; otherwise runningCommand takes whatever currentCommand holds,
	 * -1 by default. Listeners get ACTION_SYNC_START before the bind that leads to BeginSync.
	 */
	public void startSync() {
		try {
			Log.e("LWS", "startSync");
			MyApplication.syncing = true;
			MyApplication.runningCommand = currentCommand;

			// 通知UI，同步开始
			broadcastUpdate(SyncManager.ACTION_SYNC_START);

			if (!mReceiversRegistered) {
				doRegisterReceiver();

				doRegisterbtStateReceiver();
				mReceiversRegistered = true;
			}

			Intent btIntent = new Intent(SyncBackgroundCheng.this,
					BtService.class);
			bindService(btIntent, mBtSrvConnection, Context.BIND_AUTO_CREATE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles progress only; adapter state changes are ignored, pairing requests and sync finish
	 * are logged, and the end of sync is handled by mReceiver.
	 */
	private BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			if (!intent.getAction()
					.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
				if (intent.getAction().equals(
						"android.bluetooth.device.action.PAIRING_REQUEST")) {
					int mType = intent.getIntExtra(
							"android.bluetooth.device.extra.PAIRING_VARIANT",
							Integer.MIN_VALUE);
					LogUtils.logDebug(TAG, "mType = " + mType);
				} else if (intent.getAction().equals(
						"ACTION_DAT_SYNC_FINISHED")) {
					LogUtils.logDebug(TAG,
							"ACTION_DAT_SYNC_FINISHED and SyncDialogCheng.this.finish().");
				} else if (intent.getAction().equals("bs01.ACTION_DAT_SYNC_STEP")) {
					LogUtils.logDebug(TAG, "ACTION_DAT_SYNC_STEP");
					// Before the total arrives, each step reports 0. After it, the step count is
					// scaled and capped at 100: with progress_max 8, the third step gives 3*100/8
					// = 37.
					if (progress_start) {
						progress++;
						int value = (progress * 100) / progress_max;
						broadcastProgress(value >= 100 ? 100 : value);
					} else {
						broadcastProgress(0);
					}
				} else if (intent.getAction().equals("bs01.ACTION_DAT_SYNC_STEPS")) {
					// A missing extra defaults to 1, so the first later step already reports 100.
					int nSteps = intent.getIntExtra("ACTION_DAT_SYNC_STEPS", 1);
					LogUtils.logDebug(TAG, "ACTION_DAT_SYNC_STEPS " + nSteps);

					// 获取到总进度
					progress_max = nSteps;
					progress_start = true;
				}

			}
		}
	};

	/*
	 * 蓝牙服务连接与广播定义
	 */

	private static final int MESSAGE_BEGIN_SYNC = 1;
	private static final int MESSAGE_CONNECT_TIMEOUT = 2;

	/**
	 * Holds the BtService reference used by BeginSync and mReceiver; the reference is cleared when
	 * the service disconnects.
	 */
	private final ServiceConnection mBtSrvConnection = new ServiceConnection() {
		// 连接蓝牙设备服务
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			LogUtils.logDebug("mBtSrvConnection", "onServiceConnected");
			mBtSrv = ((BtService.LocalBinder) rawBinder).getService();
			// The sync starts only if BtService initialises, and it runs on the handler thread
			// rather than on the binder callback.
			if (mBtSrv.initialize()) {
				Message Msg = new Message();
				Msg.what = MESSAGE_BEGIN_SYNC;
				mHandler.sendMessage(Msg);
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			LogUtils.logDebug("mBtSrvConnection", "onServiceDisconnected");
			mBtSrv = null;
		}
	};

	/**
	 * Drives the sync after BeginSync: it connects once bonding completes and, on finish or
	 * failure, resets the shared flags and announces ACTION_SYNC_END.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String Action = intent.getAction();
			LogUtils.logDebug(TAG, "onReceive" + Action);
			if ("BTAdapter.action.STATE_CHANGED".equals(Action)) {
				int nState = intent.getIntExtra(
						"BTAdapter.action.STATE_CHANGED", -1);
				
				
				LogUtils.logDebug(TAG, "BtService.ACTION_STATE_CHANGED nState "
						+ nState);
			} else if ("BTAdapter.action.CONNECTION_STATE_CHANGED"
					.equals(Action)) {
				int nState = intent.getIntExtra(
						"BTAdapter.action.CONNECTION_STATE_CHANGED", -1);

				String sBtDevAdd = GetAddressFromDB();
				
				// Only the connected state updates the flag and notifies listeners; other
				// connection states are just logged.
				if (BluetoothProfile.STATE_CONNECTED == nState) {
					Log.i("LWS", "Device Connected" + sBtDevAdd);
					MyApplication.connected = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECTED);
					
					
				}

				LogUtils.logDebug(TAG,
						"BtService.ACTION_CONNECTION_STATE_CHANGED nState "
								+ nState);
			} else if ("BTDevice.action.BOND_STATE_CHANGED"
					.equals(Action)) {
				int nState = intent.getIntExtra(
						"BTDevice.action.BOND_STATE_CHANGED", -1);

				String sBtDevAdd = GetAddressFromDB();

				LogUtils.logDebug(TAG,
						"BtService.ACTION_BOND_STATE_CHANGED nState " + nState);
				
				if (BluetoothDevice.BOND_BONDED == nState) {
					Log.i("LWS", "BeginSync() BOND_BONDED 22 mBtSrv.Connect();" + sBtDevAdd);
					
					
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
					
					// Bonding succeeded in time, so the 20-second timeout set in BeginSync is
					// cancelled before connecting.
					mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
					mBtSrv.Connect(sBtDevAdd);

				}
			} else if ("bs01.ACTION_DAT_SYNC_FINISHED".equals(Action)) {
				LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_FINISHED");

				String address = GetAddressFromDB();
				// The finished path disconnects the device through the adapter's remote device for
				// the stored address before the flags are cleared.
				BluetoothDevice btDev = mBtSrv.GetBluetoothAdapter().getRemoteDevice(address);
				mBtSrv.Disconnect(btDev.getAddress());

				MyApplication.syncing = false;
				MyApplication.connected = false;
				MyApplication.deviceFound = false;

				MyApplication.mProgress = 0;

				Bundle mBundle = new Bundle();
				mBundle.putBoolean(KEY_RESULT, true);
				mBundle.putInt(KEY_DEVICE_TYPE, 100);

				// Success is reported with result true; runningCommand is still set at this point,
				// so the broadcast carries the command.
				broadcastUpdate(SyncManager.ACTION_SYNC_END, mBundle);

				MyApplication.runningCommand = -1;

				refreshHomeUI();

			} else if ("bs01.ACTION_DAT_SYNC_FAIL".equals(Action)) {
				// Same reset as the finished path, but result false and no disconnect.
				LogUtils.logDebug(TAG,
						"SyncDev2DBService.ACTION_DAT_SYNC_FAIL \t");

				MyApplication.syncing = false;
				MyApplication.connected = false;
				MyApplication.deviceFound = false;

				MyApplication.mProgress = 0;

				Bundle mBundle = new Bundle();
				mBundle.putBoolean(KEY_RESULT, false);
				mBundle.putInt(KEY_DEVICE_TYPE, 100);

				broadcastUpdate(SyncManager.ACTION_SYNC_END, mBundle);

				MyApplication.runningCommand = -1;

				refreshHomeUI();

			} else if ("bs01.ACTION_DAT_SYNC_STEP".equals(Action)) {
				LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_STEP \t");

			} else if ("bs01.ACTION_DAT_SYNC_STEPS".equals(Action)) {
				// The step total is only logged here; btStateReceiver uses it for progress.
				int nSteps = intent.getIntExtra(
						"ACTION_DAT_SYNC_STEPS", -1);
				LogUtils.logDebug(TAG,
						"SyncDev2DBService.ACTION_DAT_SYNC_STEPS nSteps "
								+ nSteps);
			}
		}
	};

	private static int mSyncBegined = 0;

	/**
	 * Listens for BtService's own action strings and the "bs01" sync actions.
	 */
	private void doRegisterReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("BTAdapter.action.STATE_CHANGED");
		mFilter.addAction("BTAdapter.action.CONNECTION_STATE_CHANGED");
		mFilter.addAction("BTDevice.action.BOND_STATE_CHANGED");

		mFilter.addAction("bs01.ACTION_DAT_SYNC_FINISHED");
		mFilter.addAction("bs01.ACTION_DAT_SYNC_FAIL");
		mFilter.addAction("bs01.ACTION_DAT_SYNC_STEP");
		mFilter.addAction("bs01.ACTION_DAT_SYNC_STEPS");

		registerReceiver(mReceiver, mFilter);

	}

	private void doRegisterbtStateReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		mFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");

		mFilter.addAction("bs01.ACTION_DAT_SYNC_FINISHED");
		mFilter.addAction("bs01.ACTION_DAT_SYNC_STEP");
		mFilter.addAction("bs01.ACTION_DAT_SYNC_STEPS");

		registerReceiver(btStateReceiver, mFilter);
	}

	/**
	 * Requires an intent with extras; a missing "command" extra gives 0 from Bundle.getInt.
	 */
	public void setCurrentIntent(Intent intent) {
		this.currentIntent = intent;
		
		this.currentCommand = currentIntent.getExtras().getInt("command");
	}

	
	/**
	 * Runs on the "bs01" thread created during construction; exceptions are caught so a failing
	 * BeginSync or syncFailed does not end the thread.
	 */
	private Handler mHandler = new Handler(getThreadLooper()) {
		public void handleMessage(Message msg) {
			Log.i("LWS", "handleMessage msg.what " + msg.what);
			try {
				switch (msg.what) {
				case MESSAGE_BEGIN_SYNC:
					BeginSync();

					break;

				case MESSAGE_CONNECT_TIMEOUT:
					syncFailed();
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Reads the MAC address of the user's current balance device each call, returning null when no
	 * device is set.
	 */
	private String GetAddressFromDB() {
		String sBtDevAdd = null;

		if (User.getInstance().getBalanceDevice() != null) {
			sBtDevAdd = User.getInstance().getBalanceDevice().getMacAddress();
		}

		return sBtDevAdd;
	}

	/**
	 * Does nothing until BtService is bound. A connected device is handed straight to connected();
	 * otherwise the next step depends on the bond state.
	 */
	private void BeginSync() {
		Log.i("LWS", "BeginSync()");
		if (mBtSrv != null) {
			String sBtDevAdd = GetAddressFromDB();

			if (mBtSrv.isConnected()) {
				Log.i("LWS", "BeginSync() BOND_BONDED mSyncSrv.BeginSynDatProcess()" + sBtDevAdd);
				mBtSrv.connected();
			} else {

				BluetoothDevice btDev = mBtSrv.GetBluetoothAdapter().getRemoteDevice(sBtDevAdd);

				switch (btDev.getBondState()) {
				case BluetoothDevice.BOND_NONE:
					// 1000 * 20 = 20 000 ms; only mReceiver's BOND_BONDED branch removes this, so
					// a bond that never completes ends in syncFailed.
					mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, 1000 * 20);
					mBtSrv.Bond(sBtDevAdd);
					Log.i("LWS", "BeginSync() BOND_NONE mBtSrv.Bond();" + sBtDevAdd);
					break;
				// Bonding is already in progress, so the BOND_STATE_CHANGED broadcast will trigger
				// the connect instead.
				case BluetoothDevice.BOND_BONDING:
					LogUtils.logDebug(TAG,
							"BeginSync() Do nothing to wait for the message of BOND_BONDED." + sBtDevAdd);
					break;
				case BluetoothDevice.BOND_BONDED:
					Log.i("LWS", "BeginSync() BOND_BONDED 11 mBtSrv.Connect();" + sBtDevAdd);
					if (!mBtSrv.Connect(sBtDevAdd)) {
						LogUtils.logDebug(TAG, "BeginSync() mBtSrv.Connect() fail;" + sBtDevAdd);
					}
					break;
				default:
					LogUtils.logDebug(TAG, "BeginSync() invalid status;" + sBtDevAdd);
				}
			}

		}
	}

	/**
	 * Starts a new HandlerThread and returns its looper, so mHandler's messages run off the main
	 * thread.
	 */
	private Looper getThreadLooper() {
		HandlerThread mHandlerTHread = new HandlerThread("bs01");
		mHandlerTHread.start();
		return mHandlerTHread.getLooper();
	}

	/**
	 * Called from the connect timeout: it clears the shared flags and sends a failure broadcast
	 * with its reason code and an end broadcast with command 2000.
	 */
	private void syncFailed() {
		MyApplication.syncing = false;
		MyApplication.connected = false;
		MyApplication.deviceFound = false;
		MyApplication.runningCommand = -1;

		Intent i1 = new Intent("BTService.action.FAIL");
		i1.putExtra("BTService.action.FAIL", 6);// reason
		sendBroadcast(i1);

		Intent i2 = new Intent(SyncBackground.ACTION_SYNC_END);
		i2.putExtra(KEY_COMMAND, 2000);
		sendBroadcast(i2);
	}

	/**
	 * Asks listeners of "refresh_ui" to reload after the sync finishes or fails.
	 */
	private void refreshHomeUI() {
		Intent i = new Intent("refresh_ui");
		sendBroadcast(i);
	}
}
