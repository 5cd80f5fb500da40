/*
 * Bound Android service that keeps one GATT link to the scale and runs its commands strictly one
 * at a time. Public methods queue command frames. runNextCommand writes the head of the queue and
 * arms a reply timeout. Each notification is posted to a main-thread handler, where onResult
 * matches it against mRunningCommand and then calls commandDone, which either posts the next
 * command or clears the queue and reports failure. A connection counts as usable only after
 * notifications are enabled and, unless pairing, after the scale's uids are checked. Every outcome
 * reaches the screens only as a broadcast.
 */
package com.mobile.chilinehealth.ble.bs02;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.UserInfoItem;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.sync.ImageUpdate;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * The scale's (bs02) transport over Bluetooth LE. Frames built by BleCommandFactorybs02 are
 * written one at a time to the scale's write characteristic; the scale answers with
 * notifications: a read by its data packets and the end mark "5A 0B" (or by one packet that
 * carries the read's opcode), a write by "5A opcode+0x10 flag". Measurements go into the measure
 * table through ChengDataHandle, device info onto the balance device through DeviceInfoHandlebs02.
 */
@SuppressLint("NewApi")
public class SyncServicebs02 extends Service {

	private static final String TAG = SyncServicebs02.class.getSimpleName();

	/**
	 * getCharacteristic looks up both scale characteristics only inside this service, so a scale
	 * without it fails service discovery.
	 */
	public static final UUID SCALE_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID SCALE_NOTIFY_CHAR_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID SCALE_WRITE_CHAR_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	/**
	 * Standard client characteristic configuration descriptor: writing ENABLE_NOTIFICATION_VALUE
	 * to it on the notify characteristic makes the scale's answers arrive as notifications.
	 */
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Every action gets the package name plus ".bs02." in front, so receivers must register the
	 * full constants, not the bare names.
	 */
	private static final String ACTION_PREFIX = MyApplication.PACKAGE_NAME + ".bs02.";

	public static final String ACTION_GATT_CONNECTED = ACTION_PREFIX + "ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = ACTION_PREFIX + "ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_CONNECT_TIMEOUT = ACTION_PREFIX + "ACTION_GATT_CONNECT_TIMEOUT";
	public static final String ACTION_PAIR_SUCCESS = ACTION_PREFIX + "ACTION_PAIR_SUCCESS";
	public static final String ACTION_PAIR_TIMEOUT = ACTION_PREFIX + "ACTION_PAIR_TIMEOUT";
	public static final String ACTION_SYNC_SUCCESS = ACTION_PREFIX + "ACTION_SYNC_SUCCESS";
	public static final String ACTION_SYNC_FAIL = ACTION_PREFIX + "ACTION_SYNC_FAIL";
	public static final String ACTION_READ_DEVICE_INFO_SUCCESS = ACTION_PREFIX + "ACTION_READ_DEVICE_INFO_SUCCESS";
	public static final String ACTION_READ_DEVICE_BLE_VERSION_SUCCESS = ACTION_PREFIX + "ACTION_READ_DEVICE_BLE_VERSION_SUCCESS";
	public static final String ACTION_READ_PERSIONAL_INFO_SUCCESS = ACTION_PREFIX + "ACTION_READ_PERSIONAL_INFO_SUCCESS";
	public static final String ACTION_READ_DATA_SUCCESS = ACTION_PREFIX + "ACTION_READ_DATA_SUCCESS";
	public static final String ACTION_READ_SLEEP_DATA_SUCCESS = ACTION_PREFIX + "ACTION_READ_SLEEP_DATA_SUCCESS";
	public static final String ACTION_READ_EMPTY_DATA = ACTION_PREFIX + "ACTION_READ_EMPTY_DATA";
	public static final String ACTION_READ_FULL_DATA = ACTION_PREFIX + "ACTION_READ_FULL_DATA";
	public static final String ACTION_SET_RTC_SUCCESS = ACTION_PREFIX + "ACTION_SET_RTC_SUCCESS";
	public static final String ACTION_SET_RTC_FAIL = ACTION_PREFIX + "ACTION_SET_RTC_FAIL";
	public static final String ACTION_SET_UID_SUCCESS = ACTION_PREFIX + "ACTION_SET_UID_SUCCESS";
	public static final String ACTION_SET_UID_FAIL = ACTION_PREFIX + "ACTION_SET_UID_FAIL";
	public static final String ACTION_SET_GOAL_SUCCESS = ACTION_PREFIX + "ACTION_SET_GOAL_SUCCESS";
	public static final String ACTION_SET_GOAL_FAIL = ACTION_PREFIX + "ACTION_SET_GOAL_FAIL";
	public static final String ACTION_SET_PSERSIONAL_INFO_SUCCESS = ACTION_PREFIX + "ACTION_SET_PSERSIONAL_INFO_SUCCESS";
	public static final String ACTION_SET_PSERSIONAL_INFO_FAIL = ACTION_PREFIX + "ACTION_SET_PSERSIONAL_INFO_FAIL";
	public static final String ACTION_REMOVE_UID_SUCCESS = ACTION_PREFIX + "ACTION_REMOVE_UID_SUCCESS";
	public static final String ACTION_BS02_FACTORY_RESET_SUCCESS = ACTION_PREFIX + "ACTION_BS02_FACTORY_RESET_SUCCESS";
	public static final String ACTION_BS02_FACTORY_RESET_FAIL = ACTION_PREFIX + "ACTION_BS02_FACTORY_RESET_FAIL";
	public static final String ACTION_BS02_REMOVE_USER_SUCCESS = ACTION_PREFIX + "ACTION_BS02_REMOVE_USER_SUCCESS";
	public static final String ACTION_BS02_REMOVE_USER_FAIL = ACTION_PREFIX + "ACTION_BS02_REMOVE_USER_FAIL";
	public static final String ACTION_BS02_SET_CURRENT_USER_SUCCESS = ACTION_PREFIX + "ACTION_BS02_SET_CURRENT_USER_SUCCESS";
	public static final String ACTION_BS02_SET_CURRENT_USER_FAIL = ACTION_PREFIX + "ACTION_BS02_SET_CURRENT_USER_FAIL";
	public static final String ACTION_BS02_START_PUBLIC_MODE_SUCCESS = ACTION_PREFIX + "ACTION_BS02_START_PUBLIC_MODE_SUCCESS";
	public static final String ACTION_BS02_START_PUBLIC_MODE_FAIL = ACTION_PREFIX + "ACTION_BS02_START_PUBLIC_MODE_FAIL";
	public static final String ACTION_BS02_PUBLIC_MODE_READ_DATA = ACTION_PREFIX + "ACTION_BS02_PUBLIC_MODE_READ_DATA";
	public static final String ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS = ACTION_PREFIX + "ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS";
	public static final String ACTION_BS02_FINISH_PUBLIC_MODE_FAIL = ACTION_PREFIX + "ACTION_BS02_FINISH_PUBLIC_MODE_FAIL";
	public static final String ACTION_FIRMWARE_SEND_SUCCESS = ACTION_PREFIX + "ACTION_FIRMWARE_SEND_SUCCESS";
	public static final String ACTION_FIRMWARE_SEND_BREAK = ACTION_PREFIX + "ACTION_FIRMWARE_SEND_BREAK";
	public static final String ACTION_FIRMWARE_SEND_FAIL = ACTION_PREFIX + "ACTION_FIRMWARE_SEND_FAIL";
	public static final String ACTION_UPDATE_SUCCESS = ACTION_PREFIX + "ACTION_UPDATE_SUCCESS";
	public static final String ACTION_UPDATE_FAIL = ACTION_PREFIX + "ACTION_UPDATE_FAIL";
	public static final String ACTION_UPDATE_FAIL_BATTERY_LOW = ACTION_PREFIX + "ACTION_UPDATE_FAIL_BATTERY_LOW";
	public static final String ACTION_UPDATE_BS02_IMAGE_SUCCESS = ACTION_PREFIX + "ACTION_UPDATE_BS02_IMAGE_SUCCESS";
	public static final String ACTION_PROGRESS = ACTION_PREFIX + "ACTION_PROGRESS";
	public static final String ACTION_DEVICE_NOT_FOUND = ACTION_PREFIX + "ACTION_DEVICE_NOT_FOUND";
	public static final String ACTION_DEVICE_NOT_BOND = ACTION_PREFIX + "ACTION_DEVICE_NOT_BOND";
	public static final String ACTION_BONDED_BY_OTHERS = ACTION_PREFIX + "ACTION_BONDED_BY_OTHERS";
	public static final String ACTION_BLUETOOTH_DISABLE = ACTION_PREFIX + "ACTION_BLUETOOTH_DISABLE";

	/**
	 * Carried only by ACTION_PROGRESS, as chunks sent divided by the image's progress interval.
	 */
	public static final String EXTRA_VALUE = "VALUE";

	/** user slot of a guest measurement (public mode); the scale keeps users 1 to 6 */
	public static final int PUBLIC_USER_INDEX = 7;

	/**
	 * Armed in connect and cleared in onConnected or disconnectByOther. When it fires it only acts
	 * if the link never finished its setup.
	 */
	private static final long CONNECT_TIMEOUT = 20 * 1000;
	/**
	 * Re-armed by every write, including each firmware chunk, so it limits one wait for a reply
	 * rather than a whole command.
	 */
	private static final long COMMAND_TIMEOUT = 10 * 1000;
	/** how long public mode (and a set current user) waits for someone to step on the scale */
	private static final long WAIT_DATA_TIME = 60 * 1000;
	/**
	 * Poll period for the measurement wait: with a 60 s window that allows about twenty data count
	 * reads, fewer when replies are slow.
	 */
	private static final long WAIT_DATA_INTERVAL = 3 * 1000;

	/**
	 * Message codes for mHandler. Every state change goes through them, so it happens on the main
	 * thread.
	 */
	private static final int MESSAGE_RESULT = 1;
	private static final int MESSAGE_NEXT_COMMAND = 2;
	private static final int MESSAGE_COMMAND_TIMEOUT = 3;
	private static final int MESSAGE_CONNECT_TIMEOUT = 4;
	private static final int MESSAGE_CONNECTED = 5;
	private static final int MESSAGE_DISCONNECTED = 6;
	private static final int MESSAGE_WAIT_DATA = 7;

	/** what a data count read is for */
	private static final int READ_FOR_BIND = 0;
	/**
	 * BIND reports empty or full data to the binding screen, SYNC ends in sync success, WAIT polls
	 * until waitEndTime.
	 */
	private static final int READ_FOR_SYNC = 1;
	private static final int READ_FOR_WAIT = 2;

	private final IBinder mBinder = new LocalBinder();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Only one client is kept. connect closes the previous one, and onDisconnected compares
	 * against it to tell an old client from the current one.
	 */
	private BluetoothGatt mBluetoothGatt;

	private DeviceInfoHandlebs02 mDeviceInfoHandle;
	private ChengDataHandle mChengDataHandle;
	private ImageUpdate mImageUpdate;
	private File imageFile;
	/**
	 * True from the scale's 0x30 answer until the last chunk is sent or the update ends. 0x31
	 * answers and breakSend act only while it is set.
	 */
	private boolean mUpdateImageSending = false;

	/**
	 * Passed to the device info handler and to every clock-setting command.
	 */
	private String deviceTimezoneId = "Asia/Shanghai";

	/**
	 * Commands waiting to be written. Some callers add several directly and then call addCommand
	 * once, so that one call starts the whole batch in order.
	 */
	private final Queue<BleCommandFactorybs02.CommandItem> mCommandQueue = new LinkedList<BleCommandFactorybs02.CommandItem>();
	private BleCommandFactorybs02.CommandItem currentCommand = null;
	/**
	 * commandTyte of the command whose reply is awaited, or -1 when idle. onResult drops every
	 * notification while it is -1.
	 */
	private int mRunningCommand = -1;

	private boolean connected = false;
	/**
	 * Set by startPair and cleared by a successful clock write or disconnectByOther. While set,
	 * onConnected skips the uid check.
	 */
	private boolean pairing = false;
	/**
	 * True while the post-connect uid read runs, so that a failure then is reported as
	 * ACTION_DEVICE_NOT_BOND rather than ACTION_SYNC_FAIL.
	 */
	private boolean checkingUid = false;
	/** set by disconnectByOther: the link is dropped without ACTION_GATT_DISCONNECTED */
	private boolean disconnectQuietly = false;
	/**
	 * When false, a binding count read that finds data reports ACTION_READ_FULL_DATA without
	 * reading the measurements.
	 */
	private boolean needContinueReadData = true;

	/**
	 * Set together by readDataCount and read back in onDataCount and onDataReceived to decide what
	 * a count or a finished read means.
	 */
	private int readPurpose = READ_FOR_SYNC;
	private int readUserIndex = 0;
	private int dataCount = 0;
	/**
	 * Counts only second packets received, so it equals the number of complete measurements read
	 * in this batch.
	 */
	private int dataRead = 0;
	/** the slot waited for and the actions told when its data came in or the wait ended */
	private int waitUserIndex = 0;
	/**
	 * Wall-clock deadline in milliseconds, set when the scale acknowledges a current user write.
	 */
	private long waitEndTime = 0;
	private String waitSuccessAction;
	private String waitFailAction;
	/**
	 * Passed to each new ChengDataHandle: 0 for sync and current user, 1 for public mode.
	 */
	private int testMode = 0;
	/**
	 * Filled from the device info read, or from startPublicMode, and stored with every
	 * measurement.
	 */
	private String mDeviceSerialNumber = "";

	/**
	 * Lets clients in the same process call the service's methods directly once bound.
	 */
	public class LocalBinder extends Binder {
		public SyncServicebs02 getService() {
			return SyncServicebs02.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding drops the link and the queue without any disconnect broadcast.
		disconnectByOther();
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler created here lives as long as the service and collects uids, device info and
		// the user slot across connections.
		mDeviceInfoHandle = new DeviceInfoHandlebs02(this);
		mDeviceInfoHandle.setTimeZoneId(deviceTimezoneId);
	}

	@Override
	public void onDestroy() {
		// Pending timeouts and commands are removed first, so none of them runs against a closed
		// client.
		mHandler.removeCallbacksAndMessages(null);
		close();
		super.onDestroy();
	}

	/**
	 * Must succeed before connect. Without it the adapter is null and connect reports
	 * ACTION_DEVICE_NOT_FOUND.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			broadcastUpdate(ACTION_DEVICE_NOT_FOUND, null);
			return false;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			broadcastUpdate(ACTION_BLUETOOTH_DISABLE, null);
			return false;
		}
		// Direct connection (autoConnect false). The connect timeout is armed before connectGatt,
		// so a scale that never answers still gets a timeout broadcast.
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Closing the previous client first keeps a single GATT client per service.
		close();
		connected = false;
		// Reset so that a drop of this new link is broadcast again after an earlier quiet
		// disconnect.
		disconnectQuietly = false;
		Log.e(TAG, "Trying to create a new connection to " + address);
		mDeviceInfoHandle.setDeviceAddress(address);
		mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
		mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, CONNECT_TIMEOUT);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return true;
	}

	/**
	 * Drops the link (and every queued command) without telling the receivers: the screens call
	 * it when they are done with the scale or give up on it.
	 */
	public void disconnectByOther() {
		// Set before disconnect, because onDisconnected runs later from the handler and checks
		// this flag to stay silent.
		disconnectQuietly = true;
		pairing = false;
		clearCommandQueue();
		mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
		close();
		connected = false;
	}

	private void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/**
	 * These callbacks only post messages to mHandler, so queue and flags are touched on the main
	 * thread only.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.e(TAG, "onConnectionStateChange status = " + status + " newState = " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// The link is not yet counted as connected: that waits until notifications are
				// enabled.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// The client is passed along so that onDisconnected can close an old one without
				// touching mBluetoothGatt.
				mHandler.obtainMessage(MESSAGE_DISCONNECTED, gatt).sendToTarget();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattCharacteristic notify = getCharacteristic(gatt, SCALE_NOTIFY_CHAR_UUID);
			// Nothing is broadcast here. The disconnect is silent because the link never became
			// connected, and the pending connect timeout later reports
			// ACTION_GATT_CONNECT_TIMEOUT.
			if (status != BluetoothGatt.GATT_SUCCESS || notify == null) {
				Log.e(TAG, "scale service not found");
				gatt.disconnect();
				return;
			}
			gatt.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				// If the descriptor write started, setup continues in onDescriptorWrite. Otherwise
				// it continues at once with only local notification enabled.
				if (gatt.writeDescriptor(descriptor)) {
					return;
				}
			}
			mHandler.sendEmptyMessage(MESSAGE_CONNECTED);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Setup continues whatever the write status is.
			if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
				mHandler.sendEmptyMessage(MESSAGE_CONNECTED);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// A successful write completes nothing: a command ends only on its notification. A
			// failed one posts a null result, which onResult treats as failure.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.e(TAG, "write fail");
				mHandler.obtainMessage(MESSAGE_RESULT, null).sendToTarget();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (SCALE_NOTIFY_CHAR_UUID.equals(characteristic.getUuid())) {
				// The value is copied because the characteristic's buffer can be replaced by the
				// next notification before the handler runs.
				mHandler.obtainMessage(MESSAGE_RESULT, characteristic.getValue().clone()).sendToTarget();
			}
		}
	};

	/**
	 * Returns null when there is no client or the scale service is missing; write turns that into
	 * a failed command.
	 */
	private BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID charUuid) {
		if (gatt == null) {
			return null;
		}
		BluetoothGattService service = gatt.getService(SCALE_SERVICE_UUID);
		return service == null ? null : service.getCharacteristic(charUuid);
	}

	/**
	 * Everything that the scale reports is handled here, on the main thread, one command at a
	 * time.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Exceptions are logged and swallowed. If one is thrown before commandDone, the
			// command is ended later by its pending timeout.
			try {
				switch (msg.what) {
				case MESSAGE_CONNECTED:
					onConnected();
					break;
				case MESSAGE_DISCONNECTED:
					onDisconnected((BluetoothGatt) msg.obj);
					break;
				case MESSAGE_CONNECT_TIMEOUT:
					// A timeout that fires after setup finished does nothing.
					if (!connected) {
						Log.e(TAG, "connect timeout");
						close();
						broadcastUpdate(ACTION_GATT_CONNECT_TIMEOUT, null);
					}
					break;
				case MESSAGE_RESULT:
					onResult((byte[]) msg.obj);
					break;
				case MESSAGE_NEXT_COMMAND:
					runNextCommand();
					break;
				case MESSAGE_COMMAND_TIMEOUT:
					Log.e(TAG, "command timeout " + mRunningCommand);
					commandDone(false);
					break;
				case MESSAGE_WAIT_DATA:
					// Polls only when connected and no command is awaiting a reply.
					if (connected && mRunningCommand == -1) {
						readDataCount(waitUserIndex, READ_FOR_WAIT);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * While pairing or in public mode any scale is taken. Otherwise the scale must hold the
	 * user's uid in one of its slots: its uids are read first.
	 */
	private void onConnected() {
		// The connect timeout is removed first so that it cannot close the link while the uid
		// check runs.
		mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
		connected = true;
		if (pairing) {
			broadcastUpdate(ACTION_GATT_CONNECTED, null);
		} else {
			checkingUid = true;
			// Uids collected on an earlier connection must not count for this scale.
			mDeviceInfoHandle.clearUidArraylist();
			addCommand(BleCommandFactorybs02.createReadUid());
		}
	}

	private void onDisconnected(BluetoothGatt gatt) {
		// Captured so that a link that never finished its setup drops silently.
		boolean wasConnected = connected;
		connected = false;
		checkingUid = false;
		// The queue and any running command are discarded without ACTION_SYNC_FAIL; only the
		// disconnect itself is reported.
		mCommandQueue.clear();
		mRunningCommand = -1;
		mHandler.removeMessages(MESSAGE_COMMAND_TIMEOUT);
		mHandler.removeMessages(MESSAGE_WAIT_DATA);
		if (gatt == mBluetoothGatt) {
			close();
		} else {
			gatt.close();
		}
		if (!disconnectQuietly && wasConnected) {
			broadcastUpdate(ACTION_GATT_DISCONNECTED, null);
		}
	}

	/**
	 * Posts the next command only when idle. While a command runs, its successful commandDone
	 * posts the next one.
	 */
	private void addCommand(BleCommandFactorybs02.CommandItem item) {
		mCommandQueue.add(item);
		if (mRunningCommand == -1) {
			mHandler.sendEmptyMessage(MESSAGE_NEXT_COMMAND);
		}
	}

	/**
	 * Several NEXT_COMMAND messages can be pending, for example after two addCommand calls or
	 * after onDataCount; every one after the first returns here.
	 */
	private void runNextCommand() {
		if (mRunningCommand != -1) {
			return;
		}
		currentCommand = mCommandQueue.poll();
		if (currentCommand == null) {
			return;
		}
		// A command dequeued while disconnected drops the whole queue and is reported as
		// ACTION_SYNC_FAIL.
		if (!connected) {
			Log.w(TAG, "device not connect");
			mCommandQueue.clear();
			broadcastUpdate(ACTION_SYNC_FAIL, null);
			return;
		}
		mRunningCommand = currentCommand.commandTyte;
		Log.e(TAG, "mRunningCommand = " + mRunningCommand);
		write(currentCommand.command);
	}

	/**
	 * The reply timeout is armed before the write, and commandDone removes it again when the write
	 * cannot start.
	 */
	private void write(byte[] value) {
		String string = "";
		for (int i = 0; i < value.length; i++) {
			string += Integer.toHexString(value[i] & 255) + " ";
		}
		Log.e(TAG, "write : " + string);
		mHandler.removeMessages(MESSAGE_COMMAND_TIMEOUT);
		mHandler.sendEmptyMessageDelayed(MESSAGE_COMMAND_TIMEOUT, COMMAND_TIMEOUT);
		BluetoothGattCharacteristic characteristic = getCharacteristic(mBluetoothGatt, SCALE_WRITE_CHAR_UUID);
		if (characteristic == null) {
			commandDone(false);
			return;
		}
		characteristic.setValue(value);
		if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
			commandDone(false);
		}
	}

	/**
	 * Ends the running command. A failed one drops the rest of the queue and is told as
	 * ACTION_SYNC_FAIL.
	 */
	private void commandDone(boolean success) {
		// The timer is removed first so that a late timeout cannot end the command that runs next.
		mHandler.removeMessages(MESSAGE_COMMAND_TIMEOUT);
		int command = mRunningCommand;
		mRunningCommand = -1;
		// When already idle, nothing is reported, so a timeout that races a failure is not
		// broadcast twice.
		if (command == -1) {
			return;
		}
		if (success) {
			// Posted rather than run at once, so a caller such as onDataCount can still queue its
			// commands before the next one is taken.
			mHandler.sendEmptyMessage(MESSAGE_NEXT_COMMAND);
		} else {
			mCommandQueue.clear();
			mUpdateImageSending = false;
			if (checkingUid) {
				checkingUid = false;
				broadcastUpdate(ACTION_DEVICE_NOT_BOND, null);
			} else {
				broadcastUpdate(ACTION_SYNC_FAIL, null);
			}
		}
	}

	/**
	 * Notifications arriving while idle are ignored. A packet that does not match the running
	 * command's expected opcode is also ignored, and the command keeps waiting until its timeout.
	 */
	private void onResult(byte[] value) {
		if (mRunningCommand == -1) {
			return;
		}
		// Every packet must start with 0x5A and hold at least two bytes. A null value from a
		// failed write lands here too.
		if (value == null || value.length < 2 || (value[0] & 0xFF) != 0x5A) {
			commandDone(false);
			return;
		}
		String valueString = "";
		for (int i = 0; i < value.length; i++) {
			valueString += Integer.toHexString(value[i] & 0xFF) + " ";
		}
		Log.e(TAG, "result : " + valueString + " mRunningCommand = " + mRunningCommand);
		// The end mark is exactly two bytes, 5A 0B. A longer packet whose second byte is 0x0B is
		// not the end mark.
		boolean end = value.length == 2 && value[1] == 0x0B;
		switch (mRunningCommand) {
		case BleCommandFactorybs02.COMMAND_READ_UID:
			// Uids arrive one per 10-byte packet with opcode 0x08 and are judged only when the end
			// mark comes.
			if (end) {
				checkUid();
			} else if (value.length == 10 && value[1] == 0x08) {
				mDeviceInfoHandle.handleReadUid(value);
			}
			break;
		case BleCommandFactorybs02.COMMAND_READ_DEVICE_INFO:
			// A single packet answers this read: the serial number is taken before the handler
			// stores the rest.
			if (value[1] == 0x01) {
				mDeviceSerialNumber = mDeviceInfoHandle.getDeviceSNFromDeviceInfo(value).trim();
				mDeviceInfoHandle.handleReadDeviceInfoResult(value);
				broadcastUpdate(ACTION_READ_DEVICE_INFO_SUCCESS, null);
				commandDone(true);
			}
			break;
		case BleCommandFactorybs02.COMMAND_READ_BLE_VERSION:
			if (value[1] == 0x06) {
				mDeviceInfoHandle.handleReadBleVersion(value);
				broadcastUpdate(ACTION_READ_DEVICE_BLE_VERSION_SUCCESS, null);
				commandDone(true);
			}
			break;
		case BleCommandFactorybs02.COMMAND_READ_PERSIONAL_INFO:
			if (value[1] == 0x02 && value.length >= 19) {
				mDeviceInfoHandle.handleReadPersionalInfoResult(value);
				broadcastUpdate(ACTION_READ_PERSIONAL_INFO_SUCCESS, null);
				commandDone(true);
			} else if (end) {
				// an empty slot has no record
				commandDone(true);
			}
			break;
		case BleCommandFactorybs02.COMMAND_READ_DATA_COUNT:
			// The count is big-endian in bytes 2 and 3: 5A 0D 01 02 gives (1 << 8) + 2 = 258. If
			// the handler rejects the packet, the count becomes 0.
			if (value[1] == 0x0D && value.length >= 4) {
				onDataCount(mDeviceInfoHandle.handleReadCount(value)
						? ((value[2] & 0xFF) << 8) + (value[3] & 0xFF) : 0);
			}
			break;
		case BleCommandFactorybs02.COMMAND_READ_CHENG_DATA_1:
			// Each measurement needs its first packet (at least 19 bytes) and then its second
			// packet (at least 20 bytes). Only the second one advances dataRead.
			if (value[1] == 0x03 && value.length >= 19) {
				mChengDataHandle.handleReadData1Result(value);
				commandDone(true);
			}
			break;
		case BleCommandFactorybs02.COMMAND_READ_CHENG_DATA_2:
			if (value[1] == 0x04 && value.length >= 20) {
				mChengDataHandle.handleReadData2Result(value);
				dataRead++;
				commandDone(true);
			}
			break;
		case BleCommandFactorybs02.COMMAND_WRITE_CHENG_DATA_COUNT:
			// The command ends before onDataReceived, so the queue goes on while the results are
			// broadcast. A rejected write fails through commandDone instead.
			if (value[1] == 0x15) {
				boolean result = mDeviceInfoHandle.handleSetResult(value);
				commandDone(result);
				if (result) {
					onDataReceived();
				}
			}
			break;
		case BleCommandFactorybs02.COMMAND_PAIR_CONFIRM:
			if (value[1] == 0x1A) {
				boolean result = mDeviceInfoHandle.handleSetResult(value);
				if (result) {
					broadcastUpdate(ACTION_PAIR_SUCCESS, null);
				}
				commandDone(result);
			}
			break;
		case BleCommandFactorybs02.COMMAND_WRITE_CURRENT_USER:
			// Shares the 0x1A acknowledgement with pair confirm. waitUserIndex decides whether
			// this is reported as public mode or as a current user change.
			if (value[1] == 0x1A) {
				boolean result = mDeviceInfoHandle.handleSetResult(value);
				if (waitUserIndex == PUBLIC_USER_INDEX) {
					broadcastUpdate(result ? ACTION_BS02_START_PUBLIC_MODE_SUCCESS : ACTION_BS02_START_PUBLIC_MODE_FAIL, null);
				} else {
					broadcastUpdate(result ? ACTION_BS02_SET_CURRENT_USER_SUCCESS : ACTION_BS02_SET_CURRENT_USER_FAIL, null);
				}
				commandDone(result);
				if (result) {
					// now someone steps on the scale: look for the measurement
					waitEndTime = Calendar.getInstance().getTimeInMillis() + WAIT_DATA_TIME;
					mHandler.sendEmptyMessageDelayed(MESSAGE_WAIT_DATA, WAIT_DATA_INTERVAL);
				}
			}
			break;
		case BleCommandFactorybs02.COMMAND_WRITE_PERSIONAL_INFO:
			if (value[1] == 0x12) {
				boolean result = mDeviceInfoHandle.handleSetResult(value);
				broadcastUpdate(result ? ACTION_SET_PSERSIONAL_INFO_SUCCESS : ACTION_SET_PSERSIONAL_INFO_FAIL, null);
				commandDone(result);
			}
			break;
		case BleCommandFactorybs02.COMMAND_WRITE_RTC:
		case BleCommandFactorybs02.COMMAND_WRITE_RTC_REAL_TIME:
			// Both clock commands are acknowledged with 0x17. Clearing pairing here means the next
			// connect runs the uid check.
			if (value[1] == 0x17) {
				boolean result = mDeviceInfoHandle.handleSetResult(value);
				if (result) {
					pairing = false;
				}
				broadcastUpdate(result ? ACTION_SET_RTC_SUCCESS : ACTION_SET_RTC_FAIL, null);
				commandDone(result);
			}
			break;
		case BleCommandFactorybs02.COMMAND_REMOVE_USER:
			if (value[1] == 0x1E) {
				boolean result = mDeviceInfoHandle.handleSetResult(value);
				broadcastUpdate(result ? ACTION_BS02_REMOVE_USER_SUCCESS : ACTION_BS02_REMOVE_USER_FAIL, null);
				commandDone(result);
			}
			break;
		case BleCommandFactorybs02.COMMAND_FACTORY_RESET:
			if (value[1] == 0x1F) {
				boolean result = mDeviceInfoHandle.handleSetResult(value);
				broadcastUpdate(result ? ACTION_BS02_FACTORY_RESET_SUCCESS : ACTION_BS02_FACTORY_RESET_FAIL, null);
				commandDone(result);
			}
			break;
		case BleCommandFactorybs02.COMMAND_UPDATE_IMAGE:
			// The sub-code in byte 2 needs a packet of at least three bytes.
			if (value.length >= 3 && value[1] == 0x1C) {
				onImageResult(value);
			}
			break;
		// Any other running command fails on its first valid packet.
		default:
			commandDone(false);
			break;
		}
	}

	/**
	 * 1: the user's uid is on the scale. 0: the scale holds no uid (it was reset). -1: only
	 * other accounts' uids.
	 */
	private void checkUid() {
		// The uids gathered by the COMMAND_READ_UID packets are judged by the handler. The command
		// ends before the broadcast, so queued commands keep running either way.
		checkingUid = false;
		int result = mDeviceInfoHandle.checkTargetUid();
		commandDone(true);
		if (result == 1) {
			broadcastUpdate(ACTION_GATT_CONNECTED, null);
		} else {
			broadcastUpdate(result == 0 ? ACTION_DEVICE_NOT_BOND : ACTION_BONDED_BY_OTHERS, null);
		}
	}

	/**
	 * The shared fields are overwritten by each call, so onDataCount sees the purpose and slot of
	 * the latest call.
	 */
	private void readDataCount(int userIndex, int purpose) {
		readUserIndex = userIndex;
		readPurpose = purpose;
		addCommand(BleCommandFactorybs02.createReadDataCount(userIndex));
	}

	/**
	 * Each measurement comes as two packets; once all are in, the count is written back so that
	 * the scale lets them go.
	 */
	private void onDataCount(int count) {
		Log.e(TAG, "data count of user " + readUserIndex + ": " + count);
		// The count command ends before any reads are queued, and its posted NEXT_COMMAND runs
		// after this method has filled the queue.
		commandDone(true);
		dataCount = count;
		dataRead = 0;
		if (count == 0) {
			if (readPurpose == READ_FOR_BIND) {
				broadcastUpdate(ACTION_READ_EMPTY_DATA, null);
			} else if (readPurpose == READ_FOR_SYNC) {
				onDataReceived();
			} else if (Calendar.getInstance().getTimeInMillis() < waitEndTime) {
				mHandler.sendEmptyMessageDelayed(MESSAGE_WAIT_DATA, WAIT_DATA_INTERVAL);
			} else {
				broadcastUpdate(waitFailAction, null);
			}
			return;
		}
		if (readPurpose == READ_FOR_BIND && !needContinueReadData) {
			broadcastUpdate(ACTION_READ_FULL_DATA, null);
			return;
		}
		if (readPurpose == READ_FOR_WAIT && waitUserIndex == PUBLIC_USER_INDEX) {
			broadcastUpdate(ACTION_BS02_PUBLIC_MODE_READ_DATA, null);
		}
		// A new handler is made for each batch with the current serial number and test mode.
		// Without a balance device the device id is "".
		Device device = User.getInstance().getBalanceDevice();
		String deviceId = device == null ? "" : String.valueOf(device.getId());
		mChengDataHandle = new ChengDataHandle(this, User.getInstance().getUid(), deviceId,
				mDeviceSerialNumber, testMode);
		// For example, a count of 2 queues data 1, data 2, data 1, data 2, and then the count
		// write: five commands in all.
		for (int i = 0; i < count; i++) {
			mCommandQueue.add(BleCommandFactorybs02.createReadChengData1(readUserIndex));
			mCommandQueue.add(BleCommandFactorybs02.createReadChengData2(readUserIndex));
		}
		mCommandQueue.add(BleCommandFactorybs02.createWriteDataCount(count));
		mHandler.sendEmptyMessage(MESSAGE_NEXT_COMMAND);
	}

	private void onDataReceived() {
		Log.e(TAG, "data received: " + dataRead + "/" + dataCount);
		// Example: after setCurrentUser(2), waitSuccessAction is null, so only
		// ACTION_READ_DATA_SUCCESS and ACTION_SYNC_SUCCESS go out. In public mode only
		// ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS goes out.
		if (readPurpose == READ_FOR_BIND) {
			broadcastUpdate(ACTION_READ_FULL_DATA, null);
		} else if (readPurpose == READ_FOR_WAIT && waitSuccessAction != null) {
			broadcastUpdate(waitSuccessAction, null);
		}
		if (readPurpose != READ_FOR_BIND && waitUserIndex != PUBLIC_USER_INDEX) {
			broadcastUpdate(ACTION_READ_DATA_SUCCESS, null);
			Bundle mBundle = new Bundle();
			mBundle.putLong("timeStamp", Calendar.getInstance().getTimeInMillis());
			broadcastUpdate(ACTION_SYNC_SUCCESS, mBundle);
		}
	}

	private void onImageResult(byte[] value) {
		// 0x30 opens the image kept by sendUpdateImage and sends the first chunk. The command
		// stays running across all chunks, and each write re-arms the timeout.
		if (value[2] == (byte) 0x30) {
			mImageUpdate = new ImageUpdate(imageFile);
			mUpdateImageSending = true;
			sendImage();
		} else if (value[2] == (byte) 0x31 && mUpdateImageSending && value.length >= 5) {
			// The checksum is little-endian: byte 3 is the low byte and byte 4 the high byte, so
			// 34 12 gives 0x1234. A mismatch resends the previous chunk.
			int checkSum = (value[3] & 0xff) + ((value[4] & 0xff) << 8);
			if (checkSum == mImageUpdate.currentSum) {
				// Progress goes out only on every dataIntervel-th chunk, carrying the quotient as
				// EXTRA_VALUE.
				if (mImageUpdate.dataCount % mImageUpdate.dataIntervel == 0) {
					Bundle mBundle = new Bundle();
					mBundle.putInt(EXTRA_VALUE, (int) (mImageUpdate.dataCount / mImageUpdate.dataIntervel));
					broadcastUpdate(ACTION_PROGRESS, mBundle);
				}
				sendImage();
			} else {
				write(mImageUpdate.reSendPreData());
			}
		} else if (value[2] == (byte) 0x32) {
			// The final answers end the command as a success, even a failed update, so only the
			// update action is broadcast and never ACTION_SYNC_FAIL.
			mUpdateImageSending = false;
			commandDone(true);
			broadcastUpdate(ACTION_UPDATE_SUCCESS, null);
		} else if (value[2] == (byte) 0x33) {
			mUpdateImageSending = false;
			commandDone(true);
			broadcastUpdate(ACTION_UPDATE_FAIL_BATTERY_LOW, null);
		} else if (value[2] == (byte) 0x34) {
			mUpdateImageSending = false;
			commandDone(true);
			broadcastUpdate(ACTION_UPDATE_FAIL, null);
		}
	}

	private void sendImage() {
		byte[] data = mImageUpdate.nextImageData();
		// With no chunks left, the finish frame is written and sending stops, so later 0x31
		// answers are ignored until a final 0x32 to 0x34 answer.
		if (data == null) {
			mUpdateImageSending = false;
			data = mImageUpdate.imageSendFinish();
			broadcastUpdate(ACTION_FIRMWARE_SEND_SUCCESS, null);
		}
		write(data);
	}

	private BleCommandFactorybs02.CommandItem createSetPersionalInfo(UserInfoItem item, int userIndex) {
		// Each date part is parsed in turn, so a partial date keeps the earlier parts: "1990-02"
		// gives 1990, 2 and the default day 15.
		int year = 1983;
		int month = 6;
		int day = 15;
		try {
			String[] items = item.mBirthday.split("-");
			year = Integer.valueOf(items[0]);
			month = Integer.valueOf(items[1]);
			day = Integer.valueOf(items[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A uid that is not a number is sent as 0.
		long uid = 0;
		try {
			uid = Long.parseLong(User.getInstance().getUid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BleCommandFactorybs02.createSetPersionalInfo(item.mHeight, year, month, day, item.mSex, uid,
				userIndex, 0);
	}

	/**
	 * Extras are added only when a bundle is given; most actions carry none.
	 */
	private void broadcastUpdate(final String action, final Bundle mBundle) {
		final Intent intent = new Intent(action);
		if (null != mBundle) {
			intent.putExtras(mBundle);
		}
		sendBroadcast(intent);
	}

	/**
	 * The next connect is a binding (or public mode): the scale is taken without the uid check.
	 */
	public void startPair() {
		pairing = true;
	}

	/**
	 * Binds the user to slot userIndex: confirms the pairing, reads the scale's versions and info
	 * (stored on the balance device with that slot), writes the user's data into the slot and sets
	 * the clock, which is told as ACTION_SET_RTC_SUCCESS.
	 */
	public void pairConfirm(long rtcTime, int userIndex) {
		Log.e(TAG, "pairConfirm " + userIndex);
		mDeviceInfoHandle.setUserIndex(userIndex);
		UserInformation info = new UserInformation(this);
		info.getInfo();
		UserInfoItem item = info.item;
		info.close();
		// Queued in this order so the slot is set before the device info read stores it. Only the
		// last call, through addCommand, starts the batch.
		mCommandQueue.add(BleCommandFactorybs02.createPairConfirm());
		mCommandQueue.add(BleCommandFactorybs02.readBleVersion());
		mCommandQueue.add(BleCommandFactorybs02.createReadDeviceInfo());
		mCommandQueue.add(createSetPersionalInfo(item, userIndex));
		addCommand(BleCommandFactorybs02.createSetRtc(rtcTime, deviceTimezoneId));
	}

	/**
	 * Reads the measurements of slot userIndex: ACTION_READ_FULL_DATA once they are stored (or
	 * at once when setNeedContinueReadData(false)), ACTION_READ_EMPTY_DATA when there are none.
	 */
	public void readDataCountWhenBind(int userIndex) {
		readDataCount(userIndex, READ_FOR_BIND);
	}

	public void setNeedContinueReadData(boolean need) {
		needContinueReadData = need;
	}

	/**
	 * Device info, the clock, the user's slot and the measurements stored for it; ends with
	 * ACTION_READ_DATA_SUCCESS and ACTION_SYNC_SUCCESS.
	 */
	public void syncAll() {
		// Without a balance device, slot 0 is used.
		int userIndex = 0;
		Device device = User.getInstance().getBalanceDevice();
		if (device != null) {
			userIndex = device.getUserIndex();
		}
		testMode = 0;
		// Slot 0 here is not the public slot, so onDataReceived reports ACTION_READ_DATA_SUCCESS
		// and ACTION_SYNC_SUCCESS. A count of 0 reaches it directly.
		waitUserIndex = 0;
		mDeviceInfoHandle.setUserIndex(userIndex);
		// Device info comes first so that the serial number is known before onDataCount builds the
		// measurement handler.
		mCommandQueue.add(BleCommandFactorybs02.createReadDeviceInfo());
		mCommandQueue.add(BleCommandFactorybs02.createSetRtcRealTime(deviceTimezoneId));
		mCommandQueue.add(BleCommandFactorybs02.createReadPersionalInfo(userIndex));
		readDataCount(userIndex, READ_FOR_SYNC);
	}

	public void readDeviceInfo() {
		addCommand(BleCommandFactorybs02.createReadDeviceInfo());
	}

	public void readBleVersion() {
		addCommand(BleCommandFactorybs02.readBleVersion());
	}

	/**
	 * Both versions: the BLE one, then the device info that holds the os version.
	 */
	public void readOsBleVersion() {
		// Queued directly and started by the addCommand below, so the two reads run in this order.
		mCommandQueue.add(BleCommandFactorybs02.readBleVersion());
		addCommand(BleCommandFactorybs02.createReadDeviceInfo());
	}

	public void factoryReset() {
		addCommand(BleCommandFactorybs02.createFactoryReset());
	}

	public void RemoveUser(int userIndex) {
		addCommand(BleCommandFactorybs02.createRemoveUser(userIndex));
	}

	public void moidfyPersonInfo(UserInfoItem item) {
		int userIndex = 0;
		// Without a balance device, slot 0 is written.
		Device device = User.getInstance().getBalanceDevice();
		if (device != null) {
			userIndex = device.getUserIndex();
		}
		addCommand(createSetPersionalInfo(item, userIndex));
	}

	/**
	 * The scale measures for slot userIndex next; the measurement is read when it comes
	 * (ACTION_SYNC_SUCCESS), or ACTION_SYNC_FAIL after a minute without one.
	 */
	public void setCurrentUser(int userIndex) {
		testMode = 0;
		waitUserIndex = userIndex;
		// With no success action, a measurement is reported through ACTION_SYNC_SUCCESS in
		// onDataReceived.
		waitSuccessAction = null;
		waitFailAction = ACTION_SYNC_FAIL;
		addCommand(BleCommandFactorybs02.createWriteCurrentUser(userIndex));
	}

	public void startPublicMode(String serialNumber) {
		// The scale's clock is set to the phone's current time.
		startPublicMode(serialNumber, Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Public mode: a guest measurement for the user without a slot. The clock is set, the scale
	 * is told to measure for the guest slot, and the measurement is stored (test_mode 1) as soon
	 * as it comes: ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS, or _FAIL after a minute without one.
	 */
	public void startPublicMode(String serialNumber, long rtcTime) {
		Log.e(TAG, "startPublicMode " + serialNumber);
		// A null serial keeps the one last read from the scale.
		if (serialNumber != null) {
			mDeviceSerialNumber = serialNumber;
		}
		testMode = 1;
		waitUserIndex = PUBLIC_USER_INDEX;
		waitSuccessAction = ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS;
		waitFailAction = ACTION_BS02_FINISH_PUBLIC_MODE_FAIL;
		// The clock command runs first; the addCommand below starts both.
		mCommandQueue.add(BleCommandFactorybs02.createSetRtc(rtcTime, deviceTimezoneId));
		addCommand(BleCommandFactorybs02.createWriteCurrentUser(PUBLIC_USER_INDEX));
	}

	/**
	 * Only the image size is sent here; the scale answers 0x30 when it is ready for the image.
	 */
	public boolean sendUpdateImage(File file) {
		imageFile = file;
		// This ImageUpdate only builds the size frame and is closed at once; the image is opened
		// again when the scale answers 0x30. The method returns true in every case.
		ImageUpdate imageUpdate = new ImageUpdate(imageFile);
		BleCommandFactorybs02.CommandItem mItem = new BleCommandFactorybs02.CommandItem();
		mItem.commandTyte = BleCommandFactorybs02.COMMAND_UPDATE_IMAGE;
		mItem.command = imageUpdate.imageSize();
		imageUpdate.closeStream();
		addCommand(mItem);
		return true;
	}

	public void breakSend() {
		// Acts only while chunks are being sent. The cancel frame is written, and the command is
		// marked idle without waiting for its reply, so any later 0x1C answer is ignored.
		if (mRunningCommand == BleCommandFactorybs02.COMMAND_UPDATE_IMAGE && mUpdateImageSending) {
			mUpdateImageSending = false;
			write(mImageUpdate.imageSendcancel());
			// write re-armed the timeout just above; removing it keeps it from reporting
			// ACTION_SYNC_FAIL after the break.
			mHandler.removeMessages(MESSAGE_COMMAND_TIMEOUT);
			mRunningCommand = -1;
			mCommandQueue.clear();
			broadcastUpdate(ACTION_FIRMWARE_SEND_BREAK, null);
		}
	}

	/**
	 * The link stays up. A reply to the command that was in flight is ignored because
	 * mRunningCommand becomes -1.
	 */
	public void clearCommandQueue() {
		mCommandQueue.clear();
		mHandler.removeMessages(MESSAGE_WAIT_DATA);
		mHandler.removeMessages(MESSAGE_COMMAND_TIMEOUT);
		mRunningCommand = -1;
		checkingUid = false;
	}
}
