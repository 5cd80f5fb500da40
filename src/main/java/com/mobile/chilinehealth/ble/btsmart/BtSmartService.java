/*
 * Serialises GATT reads, writes and notification switches on one connection: callers queue
 * requests, and only one is outstanding with the stack at a time, because the next one starts only
 * after the callback for the current one (or its immediate failure) calls finishRequest.
 * connectAsClient opens the link; the callback discovers services on connect, and on disconnect it
 * closes the link and drops the queued requests. The queue and the current request are shared
 * between caller threads and the GATT callback thread under the mRequests lock. Notify requests
 * are kept by characteristic UUID so that later value changes reach the handler of the request
 * that set them up.
 */
package com.mobile.chilinehealth.ble.btsmart;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * GATT client used by the radio-image update. Requests run one at a time; each answer goes to
 * the handler given with it, as a message whose data holds REQUESTID, SERVUUID and CHARUUID
 * (ParcelUuid) and, for values, CVALUE. The connection handler gets MESSAGE_CONNECTED once the
 * services are known and MESSAGE_DISCONNECTED when the link drops.
 */
@SuppressLint("NewApi")
public class BtSmartService extends Service {

	private static final String TAG = BtSmartService.class.getSimpleName();

	public static final int MESSAGE_CONNECTED = 2;
	public static final int MESSAGE_DISCONNECTED = 4;
	public static final int MESSAGE_CHARACTERISTIC_VALUE = 3;
	public static final int MESSAGE_REQUEST_FAILED = 5;
	public static final int MESSAGE_WRITE_COMPLETE = 6;

	public static final String EXTRA_REQUEST_ID = "REQUESTID";
	public static final String EXTRA_SERVICE_UUID = "SERVUUID";
	public static final String EXTRA_CHARACTERISTIC_UUID = "CHARUUID";
	public static final String EXTRA_VALUE = "CVALUE";

	/**
	 * Standard descriptor 0x2902, which tells the peer whether to send notifications; writing it
	 * is the second step of a notify request.
	 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Any type other than read or write is handled as a notify request in nextRequest.
	 */
	private static final int REQUEST_READ = 0;
	private static final int REQUEST_WRITE = 1;
	private static final int REQUEST_NOTIFY = 2;

	private final IBinder mBinder = new LocalBinder();
	private BluetoothGatt mGatt;
	private Handler mConnectionHandler;

	/**
	 * Waiting requests in FIFO order; this queue is also the lock that guards mCurrentRequest.
	 */
	private final Queue<Request> mRequests = new LinkedList<Request>();
	/**
	 * The request the stack is working on; null means idle, and then addRequest starts the queue
	 * itself.
	 */
	private Request mCurrentRequest;
	/**
	 * A later notify request for the same characteristic replaces the earlier one here, and
	 * changed values go out with the stored request's id and handler.
	 */
	private final Map<UUID, Request> mNotifications = new HashMap<UUID, Request>();

	private static class Request {
		int type;
		int requestId;
		UUID service;
		UUID characteristic;
		Handler handler;
		byte[] value;
		boolean enable;
	}

	public class LocalBinder extends Binder {
		public BtSmartService getService() {
			return BtSmartService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// This only asks the link to drop; the GATT object is closed later, in
		// onConnectionStateChange, when the disconnect arrives.
		disconnect();
		return super.onUnbind(intent);
	}

	public void connectAsClient(BluetoothDevice device, Handler connectionHandler) {
		// Closing first drops the previous link and any queued requests, and their handlers get no
		// message.
		closeGatt();
		mConnectionHandler = connectionHandler;
		// With autoConnect false, the stack connects directly to this device now instead of
		// waiting for it in the background.
		mGatt = device.connectGatt(this, false, mGattCallback);
	}

	public void disconnect() {
		if (mGatt != null) {
			mGatt.disconnect();
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mGatt == null) {
			// Before a connection there are no services, and an empty list spares callers a null
			// check.
			return new ArrayList<BluetoothGattService>();
		}
		return mGatt.getServices();
	}

	public void requestReadCharacteristicValue(int requestId, UUID service, UUID characteristic,
			Handler handler) {
		addRequest(REQUEST_READ, requestId, service, characteristic, handler, null, false);
	}

	public void requestWriteCharacteristicValue(int requestId, UUID service, UUID characteristic,
			Handler handler, byte[] value) {
		addRequest(REQUEST_WRITE, requestId, service, characteristic, handler, value, false);
	}

	public void requestCharacteristicNotification(int requestId, UUID service,
			UUID characteristic, Handler handler, boolean enable) {
		addRequest(REQUEST_NOTIFY, requestId, service, characteristic, handler, null, enable);
	}

	private void addRequest(int type, int requestId, UUID service, UUID characteristic,
			Handler handler, byte[] value, boolean enable) {
		Request request = new Request();
		request.type = type;
		request.requestId = requestId;
		request.service = service;
		request.characteristic = characteristic;
		request.handler = handler;
		request.value = value;
		request.enable = enable;
		// Queueing and the idle check share one lock, so only one of two concurrent callers goes
		// on to start the queue; e.g. with A running, adding B only queues it, and B starts when
		// A's callback finishes A.
		synchronized (mRequests) {
			mRequests.add(request);
			if (mCurrentRequest != null) {
				return;
			}
		}
		nextRequest();
	}

	private void nextRequest() {
		Request request;
		synchronized (mRequests) {
			if (mCurrentRequest != null) {
				return;
			}
			request = mRequests.poll();
			mCurrentRequest = request;
		}
		if (request == null) {
			return;
		}
		// The characteristic stays null when there is no link, when the service is absent or when
		// the characteristic isn't in it, and each of these ends as MESSAGE_REQUEST_FAILED below.
		BluetoothGattCharacteristic characteristic = null;
		if (mGatt != null) {
			BluetoothGattService service = mGatt.getService(request.service);
			if (service != null) {
				characteristic = service.getCharacteristic(request.characteristic);
			}
		}
		boolean started = false;
		if (characteristic != null) {
			if (request.type == REQUEST_READ) {
				started = mGatt.readCharacteristic(characteristic);
			} else if (request.type == REQUEST_WRITE) {
				// The value is set on the characteristic object just before the write because the
				// write sends what that object holds.
				characteristic.setValue(request.value);
				started = mGatt.writeCharacteristic(characteristic);
			} else {
				// Enabling locally only routes changes to onCharacteristicChanged; the peer is
				// told by the descriptor write, so such a request finishes in onDescriptorWrite.
				started = mGatt.setCharacteristicNotification(characteristic, request.enable);
				if (started) {
					mNotifications.put(request.characteristic, request);
					BluetoothGattDescriptor descriptor = characteristic
							.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
					if (descriptor != null) {
						descriptor.setValue(request.enable
								? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
								: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						started = mGatt.writeDescriptor(descriptor);
					} else {
						// Without the descriptor there is no second step and no callback to wait
						// for, so the request completes at once.
						finishRequest(MESSAGE_WRITE_COMPLETE, null);
						return;
					}
				}
			}
		}
		// A call that refused to start brings no callback, so failing here keeps the queue moving;
		// finishRequest starts the next request, and a run of failing requests is drained by
		// recursion.
		if (!started) {
			Log.e(TAG, "request failed " + request.characteristic);
			finishRequest(MESSAGE_REQUEST_FAILED, null);
		}
	}

	/**
	 * The current request is cleared before the message is sent and the next request starts, so
	 * the idle check in nextRequest passes.
	 */
	private void finishRequest(int what, byte[] value) {
		Request request;
		synchronized (mRequests) {
			request = mCurrentRequest;
			mCurrentRequest = null;
		}
		if (request != null) {
			sendToHandler(request, what, value);
		}
		nextRequest();
	}

	/**
	 * A request without a handler still runs but is not reported.
	 */
	private void sendToHandler(Request request, int what, byte[] value) {
		if (request.handler == null) {
			return;
		}
		Message msg = request.handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(EXTRA_REQUEST_ID, request.requestId);
		data.putParcelable(EXTRA_SERVICE_UUID, new ParcelUuid(request.service));
		data.putParcelable(EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(request.characteristic));
		// Only read and notification results carry a value; completion and failure messages have
		// no EXTRA_VALUE.
		if (value != null) {
			data.putByteArray(EXTRA_VALUE, value);
		}
		msg.setData(data);
		msg.sendToTarget();
	}

	private void closeGatt() {
		if (mGatt != null) {
			mGatt.close();
			mGatt = null;
		}
		synchronized (mRequests) {
			mRequests.clear();
			mCurrentRequest = null;
		}
		mNotifications.clear();
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// A disconnect from a GATT object that connectAsClient already replaced must not
				// close the new one.
				if (gatt == mGatt) {
					closeGatt();
				}
				if (mConnectionHandler != null) {
					mConnectionHandler.sendEmptyMessage(MESSAGE_DISCONNECTED);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (mConnectionHandler != null) {
				// The services are known only after discovery, so MESSAGE_CONNECTED waits for it,
				// and a failed discovery is reported as a disconnect.
				mConnectionHandler.sendEmptyMessage(status == BluetoothGatt.GATT_SUCCESS
						? MESSAGE_CONNECTED : MESSAGE_DISCONNECTED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				finishRequest(MESSAGE_CHARACTERISTIC_VALUE, characteristic.getValue());
			} else {
				finishRequest(MESSAGE_REQUEST_FAILED, null);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			finishRequest(status == BluetoothGatt.GATT_SUCCESS ? MESSAGE_WRITE_COMPLETE
					: MESSAGE_REQUEST_FAILED, null);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
				int status) {
			finishRequest(status == BluetoothGatt.GATT_SUCCESS ? MESSAGE_WRITE_COMPLETE
					: MESSAGE_REQUEST_FAILED, null);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			Request request = mNotifications.get(characteristic.getUuid());
			if (request != null) {
				// The handler gets a copy, not the characteristic's own array.
				sendToHandler(request, MESSAGE_CHARACTERISTIC_VALUE, characteristic.getValue().clone());
			}
		}
	};
}
