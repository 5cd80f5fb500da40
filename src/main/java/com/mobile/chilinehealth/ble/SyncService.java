/*
 * Drives the band over Bluetooth LE as the byte transport under DataHandleService, which issues
 * commands through write and read and gets answers back through onWriteResult and onReadResult.
 * connect opens a GATT link with a timeout. Once services are found, notifications on the notify
 * characteristic are enabled and onPreConnect is called. Each notification either answers a
 * pending read or waits in mReceived, and write empties that queue before each frame. onReadResult
 * first tries replies to the commands this class queues itself, among them multi-frame name texts,
 * then hands the rest to the base class.
 */
package com.mobile.chilinehealth.ble;

import android.annotation.SuppressLint;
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
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.syncContact.CharacterHandler;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * The band's transport over Bluetooth LE. Frames built by BleCommandFactory are written to the
 * band's write characteristic; the band answers with notifications, which are handed on to
 * DataHandleService one per read(). The BLE version is a characteristic of its own, read when
 * the version command (which has no frame) is written.
 */
@SuppressLint("NewApi")
public class SyncService extends DataHandleService {

	private final String TAG1 = SyncService.class.getSimpleName();

	/**
	 * getCharacteristic looks up every band characteristic under this one service.
	 */
	public static final UUID BAND_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID BAND_NOTIFY_CHAR_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID BAND_WRITE_CHAR_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID BAND_VERSION_CHAR_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
	/**
	 * The client characteristic configuration descriptor, written to switch notifications on.
	 */
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * If notifications are not on within this time after connect, mConnectTimeout closes the link
	 * and broadcasts the timeout.
	 */
	private static final long CONNECT_TIMEOUT = 20 * 1000;
	/**
	 * Camera mode ends this long after it is set, or after the last shutter press.
	 */
	private static final long CAMERA_TIMEOUT = 60 * 1000;

	public static final String ACTION_SYNC_END = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SYNC_END";
	public static final String ACTION_READ_HEART_RATE_COMPLETE = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_READ_HEART_RATE_COMPLETE";
	public static final String ACTION_SWITCH_HEART_RATE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SWITCH_HEART_RATE_SUCCESS";
	public static final String ACTION_RESTART_SEND_OS_IMAGE = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_RESTART_SEND_OS_IMAGE";
	public static final String ACTION_FAST_UPDATE_OS_CHECKSUM = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_FAST_UPDATE_OS_CHECKSUM";
	public static final String ACTION_CAMERA_TAKE_PICTURE = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_CAMERA_TAKE_PICTURE";
	public static final String ACTION_CAMERA_TAKE_PICTURE_TIMEOUT = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_CAMERA_TAKE_PICTURE_TIMEOUT";
	public static final String ACTION_WRITE_FIND_BLANCE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_WRITE_FIND_BLANCE_SUCCESS";
	public static final String ACTION_WRITE_FIND_BLANCE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_WRITE_FIND_BLANCE_FAIL";
	public static final String ACTION_WRITE_FIND_BLANCE_TIMEOUT = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_WRITE_FIND_BLANCE_TIMEOUT";
	public static final String ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SCREEN_SHOW_TYPE_SUCCESS";
	public static final String ACTION_SET_SCREEN_SHOW_TYPE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SCREEN_SHOW_TYPE_FAIL";
	public static final String ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_SUCCESS";
	public static final String ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SCREEN_ROLL_TITLES_SHOW_TYPE_FAIL";
	public static final String ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_SUCCESS";
	public static final String ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SCREEN_LIGHTUP_SHOW_TYPE_FAIL";
	public static final String ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS";
	public static final String ACTION_SET_SPORT_MODE_SHOW_TYPE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SPORT_MODE_SHOW_TYPE_FAIL";
	public static final String ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SLEEP_MODE_SHOW_TYPE_SUCCESS";
	public static final String ACTION_SET_SLEEP_MODE_SHOW_TYPE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_SLEEP_MODE_SHOW_TYPE_FAIL";
	public static final String ACTION_SET_EMERGENCY_CONTACT_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_EMERGENCY_CONTACT_SUCCESS";
	public static final String ACTION_SET_EMERGENCY_CONTACT_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_EMERGENCY_CONTACT_FAIL";
	public static final String ACTION_SET_LIGHT_CHANGE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_LIGHT_CHANGE_SUCCESS";
	public static final String ACTION_SET_LIGHT_CHANGE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_LIGHT_CHANGE_FAIL";
	public static final String ACTION_SET_MSG_CHANGE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_MSG_CHANGE_SUCCESS";
	public static final String ACTION_SET_MSG_CHANGE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_MSG_CHANGE_FAIL";
	public static final String ACTION_SET_MSG_CALL_CHANGE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_MSG_CALL_CHANGE_SUCCESS";
	public static final String ACTION_SET_MSG_CALL_CHANGE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_MSG_CALL_CHANGE_FAIL";
	public static final String ACTION_SET_MSG_FROM_OTHER_APP_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_MSG_FROM_OTHER_APP_SUCCESS";
	public static final String ACTION_SET_MSG_FROM_OTHER_APP_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_MSG_FROM_OTHER_APP_FAIL";
	public static final String ACTION_SET_CAMERA_MODE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_CAMERA_MODE_SUCCESS";
	public static final String ACTION_SET_CAMERA_MODE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_CAMERA_MODE_FAIL";
	public static final String ACTION_SET_START_CHECK_LOST_PHONE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_START_CHECK_LOST_PHONE_SUCCESS";
	public static final String ACTION_SET_START_CHECK_LOST_PHONE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_START_CHECK_LOST_PHONE_FAIL";
	public static final String ACTION_SET_STOP_CHECK_LOST_PHONE_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_STOP_CHECK_LOST_PHONE_SUCCESS";
	public static final String ACTION_SET_STOP_CHECK_LOST_PHONE_FAIL = MyApplication.PACKAGE_NAME
			+ ".ble.ACTION_SET_STOP_CHECK_LOST_PHONE_FAIL";

	private final IBinder mBinder = new LocalBinder();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;

	/**
	 * Both timeouts are posted here, and onDestroy removes all of them at once.
	 */
	private final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());

	/**
	 * Notifications that came before DataHandleService asked for them. read() takes the oldest;
	 * with none waiting, the next notification goes straight on.
	 */
	private final Queue<byte[]> mReceived = new LinkedList<byte[]>();
	/**
	 * True once read() has found nothing queued; the next notification then goes straight to
	 * onReadResult. It is read and written only under mReceived's lock.
	 */
	private boolean mWaitingRead = false;

	/**
	 * Texts queued by incomingCallWarning and incomingMSGFromOtherAPP, one per name command, in
	 * queue order. The head is taken when its command's length frame is acknowledged.
	 */
	private final Queue<CharacterHandler> mCharHandlers = new LinkedList<CharacterHandler>();
	/**
	 * The handler whose text is being sent; null between texts.
	 */
	private CharacterHandler mCurrentCharHandler;
	/**
	 * Set when the last piece has been written, so the next acknowledgement ends the command
	 * instead of sending more.
	 */
	private boolean mCharSendFinish = false;

	/**
	 * Only while this is true is the two-byte shutter notification turned into a picture
	 * broadcast.
	 */
	private boolean mCameraMode = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Makes DataHandleService use this BLE transport.
		syncIoWay = SYNC_BY_BLE;
	}

	@Override
	public void onDestroy() {
		// Timeouts go first so none can fire and broadcast after close.
		mTimeoutHandler.removeCallbacksAndMessages(null);
		close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		public SyncService getService() {
			return SyncService.this;
		}
	}

	/**
	 * Must succeed before connect, which returns false while mBluetoothAdapter is null. The
	 * manager is fetched once; the adapter is fetched again on each call.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG1, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG1, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	public int getConnectionState(BluetoothDevice device, int profile) {
		// Before initialize this reports disconnected instead of failing.
		if (mBluetoothManager == null) {
			return BluetoothProfile.STATE_DISCONNECTED;
		}
		return mBluetoothManager.getConnectionState(device, profile);
	}

	@Override
	public void connect(Bundle bundle) {
		// The boolean result of the string variant is dropped here.
		connect(bundle.getString(KEY_DEVICE));
	}

	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG1, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			// Bluetooth being off is broadcast as well as returned, so listeners learn why nothing
			// connects.
			broadcastUpdate(ACTION_BLUETOOTH_DISABLE, null);
			return false;
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_FOUND, null);
			return false;
		}
		// Any earlier link is closed first, so only one BluetoothGatt is live. Clearing connected
		// lets the timeout and the disconnect handling treat this as a new attempt.
		close();
		connected = false;
		Log.d(TAG1, "Trying to create a new connection to " + address);
		mBluetoothDeviceAddress = address;
		mDeviceInfoHandle.setDeviceAddress(address);
		// Removing before posting leaves one timeout even after two quick connects.
		mTimeoutHandler.removeCallbacks(mConnectTimeout);
		mTimeoutHandler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return true;
	}

	private final Runnable mConnectTimeout = new Runnable() {
		@Override
		public void run() {
			if (!connected) {
				Log.e(TAG1, "connect timeout");
				close();
				broadcastUpdate(ACTION_GATT_CONNECT_TIMEOUT, null);
			}
		}
	};

	@Override
	public void disconnect() {
		// This only asks the link to drop; cleanup follows when onConnectionStateChange reports
		// the disconnected state.
		mTimeoutHandler.removeCallbacks(mConnectTimeout);
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	private void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		// Notifications and a pending read from the old link are dropped, so none can answer the
		// next link's commands.
		synchronized (mReceived) {
			mReceived.clear();
			mWaitingRead = false;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.e(TAG1, "onConnectionStateChange status = " + status + " newState = " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// The connect timeout keeps running until notifications are on, not merely until
				// the link is up.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Taken before the reset, so the drop of a live link is broadcast even with an
				// error status. An attempt that never connected and failed with an error status
				// broadcasts nothing.
				boolean wasConnected = connected;
				connected = false;
				mCameraMode = false;
				// A callback from an older gatt, replaced by a later connect, closes only that
				// object and leaves the current link and its queue alone.
				if (gatt == mBluetoothGatt) {
					close();
				} else {
					gatt.close();
				}
				onDisconnect();
				if (wasConnected || status == BluetoothGatt.GATT_SUCCESS) {
					broadcastUpdate(ACTION_GATT_DISCONNECTED, null);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattCharacteristic notify = getCharacteristic(gatt, BAND_NOTIFY_CHAR_UUID);
			// A failed discovery or a missing service ends the link; the disconnect callback then
			// cleans up.
			if (status != BluetoothGatt.GATT_SUCCESS || notify == null) {
				Log.e(TAG1, "band service not found");
				gatt.disconnect();
				return;
			}
			gatt.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				// When the descriptor write starts, setup ends in onDescriptorWrite. With no
				// descriptor, or a write that cannot start, setup ends right here.
				if (gatt.writeDescriptor(descriptor)) {
					return;
				}
			}
			onNotificationEnabled();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
				// Setup ends whatever status the descriptor write reports.
				onNotificationEnabled();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Maps the GATT status to 0 for success and -1 for failure, as the base class expects.
			onWriteResult(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// In this class readCharacteristic is issued only for the version characteristic,
				// so this answers the version command.
				onReadResult(0, characteristic.getValue());
			} else {
				onReadResult(-1, null);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (BAND_NOTIFY_CHAR_UUID.equals(characteristic.getUuid())) {
				// A copy is passed, so bytes waiting in the queue do not share the
				// characteristic's array.
				onNotify(characteristic.getValue().clone());
			}
		}
	};

	private void onNotificationEnabled() {
		mTimeoutHandler.removeCallbacks(mConnectTimeout);
		Log.e(TAG1, "band connected " + mBluetoothDeviceAddress);
		onPreConnect();
	}

	private BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID charUuid) {
		if (gatt == null) {
			return null;
		}
		BluetoothGattService service = gatt.getService(BAND_SERVICE_UUID);
		// Null when gatt is null or the service or characteristic is missing; callers treat null
		// as failure.
		return service == null ? null : service.getCharacteristic(charUuid);
	}

	private void onNotify(byte[] value) {
		// A shutter press on the band comes unasked while the camera mode is on.
		if (mCameraMode && value.length == 2 && (value[0] & 0xFF) == 0x5A && value[1] == 0x2A) {
			mTimeoutHandler.removeCallbacks(mCameraTimeout);
			mTimeoutHandler.postDelayed(mCameraTimeout, CAMERA_TIMEOUT);
			broadcastUpdate(ACTION_CAMERA_TAKE_PICTURE, null);
			return;
		}
		synchronized (mReceived) {
			if (!mWaitingRead) {
				// No reader is waiting, so the bytes are held for the next read().
				mReceived.add(value);
				return;
			}
			// Clearing the flag under the lock lets only one notification answer a waiting read;
			// onReadResult runs outside the lock.
			mWaitingRead = false;
		}
		onReadResult(0, value);
	}

	@Override
	public void read(int commandTyte) {
		byte[] value;
		synchronized (mReceived) {
			// The oldest notification is taken first; an empty queue makes the next notification
			// answer this read.
			value = mReceived.poll();
			mWaitingRead = value == null;
		}
		if (value != null) {
			onReadResult(0, value);
		}
	}

	@Override
	public void write(int commandTyte, byte[] value) {
		BluetoothGatt gatt = mBluetoothGatt;
		synchronized (mReceived) {
			// A reply can only match the frame written after this point; notifications that came
			// earlier are discarded.
			mReceived.clear();
			mWaitingRead = false;
		}
		if (value == null) {
			// the version command has no frame: the version is read from its characteristic
			BluetoothGattCharacteristic version = getCharacteristic(gatt, BAND_VERSION_CHAR_UUID);
			// A missing characteristic or a read that cannot start is reported as a failed read,
			// because the caller then waits for a read result.
			if (version == null || !gatt.readCharacteristic(version)) {
				onReadResult(-1, null);
			}
			return;
		}
		// Builds a hex dump for the log, without leading zeros: bytes {0x5A, 0x0A} give "5a a ".
		String string = "";
		for (int i = 0; i < value.length; i++) {
			string += Integer.toHexString(value[i] & 255) + " ";
		}
		Log.e(TAG1, "write : " + string);
		BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, BAND_WRITE_CHAR_UUID);
		if (characteristic == null) {
			// A write that cannot start fails at once; a started write is reported later by
			// onCharacteristicWrite.
			onWriteResult(-1);
			return;
		}
		characteristic.setValue(value);
		if (!gatt.writeCharacteristic(characteristic)) {
			onWriteResult(-1);
		}
	}

	/**
	 * Replies to the commands that only this transport sends. Each is a set result, "5A op+0x10
	 * flag", except for the name frames, which are acknowledged one by one.
	 */
	@Override
	public void onReadResult(int state, byte[] value) {
		// Only successful reads of at least 3 bytes with that first byte are tried here, and only
		// outside the uid and SN checks while the command is unfinished. Everything else, and any
		// reply handleOwnResult declines, goes to the base class.
		if (state == 0 && value != null && value.length >= 3 && !checkingUid && !checkingSN
				&& !commandComplete && (value[0] & 0xFF) == 0x5A && handleOwnResult(value)) {
			return;
		}
		super.onReadResult(state, value);
	}

	private boolean handleOwnResult(byte[] value) {
		String success;
		String fail;
		int reply;
		// Each case sets the reply byte expected at value[1] and the actions to broadcast;
		// commands not listed go to the base class.
		switch (mRunningCommand) {
		case BleCommandFactory.COMMAND_WRITE_RTC_REAL_TIME:
			reply = 0x18;
			success = ACTION_SET_RTC_SUCCESS;
			fail = ACTION_SET_RTC_FAIL;
			break;
		case BleCommandFactory.COMMAND_WRITE_MSG_CHANGE:
			reply = 0x36;
			success = ACTION_SET_MSG_CHANGE_SUCCESS;
			fail = ACTION_SET_MSG_CHANGE_FAIL;
			break;
		case BleCommandFactory.COMMAND_WRITE_MSG_CALL_CHANGE:
			reply = 0x36;
			success = ACTION_SET_MSG_CALL_CHANGE_SUCCESS;
			fail = ACTION_SET_MSG_CALL_CHANGE_FAIL;
			break;
		case BleCommandFactory.COMMAND_WRITE_CAMERA_MODE:
			reply = 0x3A;
			success = ACTION_SET_CAMERA_MODE_SUCCESS;
			fail = ACTION_SET_CAMERA_MODE_FAIL;
			break;
		case BleCommandFactory.COMMAND_WRITE_START_CHECK_PHONE:
			reply = 0x35;
			success = ACTION_SET_START_CHECK_LOST_PHONE_SUCCESS;
			fail = ACTION_SET_START_CHECK_LOST_PHONE_FAIL;
			break;
		case BleCommandFactory.COMMAND_WRITE_STOP_CHECK_PHONE:
			reply = 0x35;
			success = ACTION_SET_STOP_CHECK_LOST_PHONE_SUCCESS;
			fail = ACTION_SET_STOP_CHECK_LOST_PHONE_FAIL;
			break;
		case BleCommandFactory.COMMAND_WRITE_FIND_BLANCE:
			reply = 0x53;
			success = ACTION_WRITE_FIND_BLANCE_SUCCESS;
			fail = ACTION_WRITE_FIND_BLANCE_FAIL;
			break;
		case BleCommandFactory.COMMAND_SWITCH_HEART_RATE:
			reply = 0x56;
			success = ACTION_SWITCH_HEART_RATE_SUCCESS;
			// No failure broadcast for the heart-rate switch.
			fail = null;
			break;
		case BleCommandFactory.COMMAND_WRITE_SPORT_MODE_SHOW_TYPE_PLUS:
			reply = 0x47;
			success = ACTION_SET_SPORT_MODE_SHOW_TYPE_SUCCESS;
			fail = ACTION_SET_SPORT_MODE_SHOW_TYPE_FAIL;
			break;
		case BleCommandFactory.COMMAND_WRITE_INCOMING_CALL_CONTACT:
			return handleNameResult(value, 0x32, null, null);
		case BleCommandFactory.COMMAND_WRITE_MSG_FROM_OTHER_APP:
			return handleNameResult(value, 0x50, ACTION_SET_MSG_FROM_OTHER_APP_SUCCESS,
					ACTION_SET_MSG_FROM_OTHER_APP_FAIL);
		default:
			return false;
		}
		// A reply with another byte is not this command's answer and goes to the base class.
		if (value[1] != reply) {
			return false;
		}
		boolean result = mDeviceInfoHandle.handleSetResult(value);
		if (result && mRunningCommand == BleCommandFactory.COMMAND_WRITE_SPORT_MODE_SHOW_TYPE_PLUS) {
			// The preference file is per user: uid "123" gives "sportmode123".
			new SharedPreferencesSettings(this, "sportmode" + User.getInstance().getUid())
					.setPreferenceValue("setting_device", 1);
		}
		if (mRunningCommand == BleCommandFactory.COMMAND_WRITE_CAMERA_MODE) {
			// command[2] is the flag that was sent; camera mode turns on only when the band
			// accepted it and the flag was 1. Any other outcome cancels the timeout.
			mCameraMode = result && currentCommand.command[2] == 1;
			mTimeoutHandler.removeCallbacks(mCameraTimeout);
			if (mCameraMode) {
				mTimeoutHandler.postDelayed(mCameraTimeout, CAMERA_TIMEOUT);
			}
		}
		// the clock is the last step of syncAll; read before commandComplete lets CommandThread
		// reset mRunningCommand
		boolean syncEnd = result && mRunningCommand == BleCommandFactory.COMMAND_WRITE_RTC_REAL_TIME;
		// Set before commandComplete, which marks the command finished.
		commandSuccess = result;
		commandComplete = true;
		// Success is always broadcast; a failure is broadcast only when the command has a fail
		// action.
		if (result || fail != null) {
			broadcastUpdate(result ? success : fail, null);
		}
		if (syncEnd) {
			broadcastUpdate(ACTION_SYNC_END, null);
		}
		return true;
	}

	private boolean handleNameResult(byte[] value, int reply, String success, String fail) {
		if (value[1] != reply) {
			return false;
		}
		// The first acknowledgement of a name command answers its length frame, and the head of
		// mCharHandlers becomes current then. This relies on handlers being queued in the same
		// order as their commands.
		if (mCurrentCharHandler == null) {
			mCurrentCharHandler = mCharHandlers.poll();
			mCharSendFinish = false;
		}
		boolean result = mDeviceInfoHandle.handleSetResult(value);
		// Each good acknowledgement sends the next piece within the same command, leaving
		// commandComplete false. Example with three pieces: length ack sends piece 1, then piece
		// 2, then piece 3, which sets mCharSendFinish; the ack of piece 3 ends the command.
		if (result && mCurrentCharHandler != null && !mCharSendFinish) {
			byte[] data = mCurrentCharHandler.sendContactName();
			if (data != null) {
				// byte 2 is 0x02 on the last piece of the text
				mCharSendFinish = data[2] == (byte) 0x02;
				write(mRunningCommand, data);
				return true;
			}
		}
		// The handler is closed when the text finishes and when it fails alike.
		if (mCurrentCharHandler != null) {
			mCurrentCharHandler.closeHandler();
			mCurrentCharHandler = null;
		}
		commandSuccess = result;
		commandComplete = true;
		// Incoming-call names pass null actions, so they broadcast nothing.
		if (success != null) {
			broadcastUpdate(result ? success : fail, null);
		}
		return true;
	}

	private final Runnable mCameraTimeout = new Runnable() {
		@Override
		public void run() {
			// Does nothing if a disconnect or a later camera command already turned the mode off.
			if (mCameraMode) {
				mCameraMode = false;
				broadcastUpdate(ACTION_CAMERA_TAKE_PICTURE_TIMEOUT, null);
			}
		}
	};

	private void addCommand(BleCommandFactory.CommandItem item) {
		mCommandQueue.add(item);
		// A new CommandThread starts only while threadOn is false.
		if (!threadOn) {
			new CommandThread().start();
		}
	}

	private BleCommandFactory.CommandItem createNameCommand(CharacterHandler handler, byte[] lengthFrame, int type) {
		// Handlers enter mCharHandlers in the order their commands are queued.
		mCharHandlers.add(handler);
		BleCommandFactory.CommandItem mItem = new BleCommandFactory.CommandItem();
		mItem.command = lengthFrame;
		mItem.commandTyte = type;
		return mItem;
	}

	public void pairQ2Device(int sn) {
		Log.e(TAG1, "pairQ2Device");
		// A running pair command is marked complete, and queued commands and texts are dropped
		// before the new request is added.
		if (mRunningCommand == BleCommandFactory.COMMAND_PAIR) {
			commandComplete = true;
		}
		mCommandQueue.clear();
		clearCharHandlers();
		addCommand(BleCommandFactory.createQ2PairRequest(sn));
	}

	public void clearCommandQueue() {
		mCommandQueue.clear();
		clearCharHandlers();
	}

	private void clearCharHandlers() {
		CharacterHandler running = null;
		// A name command that is running but whose length frame has not been acknowledged still
		// owns the head of mCharHandlers. That handler is kept and all the others are closed.
		if (mCurrentCharHandler == null
				&& (mRunningCommand == BleCommandFactory.COMMAND_WRITE_INCOMING_CALL_CONTACT
				|| mRunningCommand == BleCommandFactory.COMMAND_WRITE_MSG_FROM_OTHER_APP)) {
			running = mCharHandlers.poll();
		}
		for (CharacterHandler handler : mCharHandlers) {
			handler.closeHandler();
		}
		mCharHandlers.clear();
		if (running != null) {
			mCharHandlers.add(running);
		}
	}

	public void findBlance() {
		addCommand(BleCommandFactory.createWriteFindBlance());
	}

	public void setMsgChange(int msgFlag) {
		addCommand(BleCommandFactory.createSetMsgChange(msgFlag));
	}

	public void setNotifaction(byte[] weekBytes) {
		addCommand(BleCommandFactory.createSetNotificationChange(weekBytes));
	}

	public void setCameraMode(int open) {
		addCommand(BleCommandFactory.createSetCameraMode(open));
	}

	public void setStartCheckLostPhone() {
		addCommand(BleCommandFactory.createSetStartCheckLostPhone());
	}

	public void setStopCheckLostPhone() {
		addCommand(BleCommandFactory.createSetStopCheckLostPhone());
	}

	public void switchHeartRate(int flag) {
		addCommand(BleCommandFactory.createSwitchHeartRate(flag));
	}

	/**
	 * Bands with the new screen style take the list in the 0x47 frame.
	 */
	public void setSportModeShowType(byte[] data, boolean newScreenStyle) {
		if (newScreenStyle) {
			setSportModeShowTypePlus(data);
		} else {
			setSportModeShowType(data);
		}
	}

	public void setSleepModeShowType(byte[] data, boolean newScreenStyle) {
		if (newScreenStyle) {
			setSleepModeShowTypePlus(data);
		} else {
			setSleepModeShowType(data);
		}
	}

	public void incomingCallWarning(int warningWhenSleep, String name) {
		// A null or empty name queues only the warning.
		if (name != null && !name.isEmpty()) {
			CharacterHandler handler = new CharacterHandler(getApplicationContext(), name,
					CharacterHandler.INCOMING_CONTACT_NAME);
			handler.countChar();
			// Queued with mCommandQueue.add, so this line starts no command thread; the name
			// command goes ahead of the warning queued below.
			mCommandQueue.add(createNameCommand(handler, handler.sendIncomingNameLength(),
					BleCommandFactory.COMMAND_WRITE_INCOMING_CALL_CONTACT));
		}
		incomingCallWarning(warningWhenSleep);
	}

	public void incomingMSGFromOtherAPP(String msg, int type) {
		CharacterHandler handler = new CharacterHandler(getApplicationContext(), msg,
				CharacterHandler.INCOMING_MESSAGE);
		handler.countChar();
		addCommand(createNameCommand(handler, handler.sendNotificationLength(type),
				BleCommandFactory.COMMAND_WRITE_MSG_FROM_OTHER_APP));
	}

	/**
	 * The fast transfer goes out as the checked one: packet by packet, each confirmed by the
	 * band's checksum.
	 */
	public boolean sendFastUpdateImageStartCommend(File file) {
		return sendUpdateImage(file);
	}
}
