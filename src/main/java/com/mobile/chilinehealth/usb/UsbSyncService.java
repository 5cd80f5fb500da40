/*
 * Drives a USB device as the sync transport for DataHandleService. connect takes a UsbDevice from
 * the bundle, and setDevice checks its interface and endpoint layout and caches them. The device
 * is opened and both interfaces are claimed only when that check passed. read and write then do
 * blocking bulk transfers on the cached endpoints and report through onReadResult and
 * onWriteResult. disconnect releases the interfaces and closes the connection, and bound clients
 * reach the instance through LocalBinder.
 */
package com.mobile.chilinehealth.usb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.mobile.chilinehealth.sync.DataHandleService;

@SuppressLint("NewApi") 
public class UsbSyncService extends DataHandleService {
	
	private final String TAG1 = UsbSyncService.class.getSimpleName();
	
	/**
	 * Returned from onBind so that a client in the same process can call getService and use this
	 * object directly.
	 */
	private final IBinder mBinder = new LocalBinder();
	private UsbManager mUsbManager;
	private UsbDeviceConnection mConnection;
	private UsbDevice mDevice;
	private UsbInterface interface1;
	private UsbInterface interface2;
	private UsbEndpoint endpointInt;
	private UsbEndpoint endpointWrite;
	private UsbEndpoint endpointRead;
	
	/**
	 * Set to true only inside setDevice, once a device passes the layout check; while it is false,
	 * connect opens nothing and sends no broadcast.
	 */
	private boolean deviceInit = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Marks the inherited syncIoWay field so the base class treats this instance as the USB
		// transport.
		syncIoWay = SYNC_BY_USB;
		mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void connect(Bundle bundleData) {
		try {
			// A bundle without "key_device" yields null here; setDevice then changes nothing.
			UsbDevice dev = (UsbDevice) bundleData.getParcelable("key_device");
			setDevice(dev);
			Log.d("Davee"," OTG 连接设备 deviceInit：" + deviceInit);
			if (deviceInit) {
				// openDevice returns null when the device cannot be opened, which lands in the
				// failure branch below.
				UsbDeviceConnection connection = mUsbManager.openDevice(mDevice);
				// Both interfaces must be claimed, with force set to true. Because &&
				// short-circuits, a failed first claim skips the second.
				if (connection != null && connection.claimInterface(interface1, true) && connection.claimInterface(interface2, true)) {
					Log.d(TAG1, "open SUCCESS");
					Log.d("Davee"," OTG open SUCCESS");
					mConnection = connection;
					onPreConnect();
				} else {
					Log.d(TAG1, "open FAIL");
					Log.d("Davee"," OTG open FAIL");
					mConnection = null;
					Intent intentWrong = new Intent(ACTION_DEVICE_CONNECT_WRONG);
					sendBroadcast(intentWrong);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void disconnect() {
		try {
			// The null check makes a repeated disconnect a no-op, so onDisconnect fires once per
			// opened connection.
			if (null != mConnection) {
				mConnection.releaseInterface(interface1);
				mConnection.releaseInterface(interface2);
				mConnection.close();
				mConnection = null;
				interface1 = null;
				interface2 = null;
				onDisconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void read(int currentCommand) {
		try {
			// A single read returns at most 20 bytes. bulkTransfer waits up to 10000 ms and
			// returns the byte count, or a negative value on failure.
			byte[] buffer = new byte[20];
			if (mConnection == null || endpointRead == null) return;
			
			int ret = mConnection.bulkTransfer(endpointRead, buffer, buffer.length, 10000);
			Log.d("Davee"," OTG read data length:" + ret);
			// Only the received bytes are passed on; for example, ret = 7 gives a 7-byte array
			// copied from buffer[0..6].
			if (ret > 0) {
				byte[] data = new byte[ret];
				for (int i = 0; i < ret; i++) {
					data[i] = buffer[i];
				}
				Log.d("Davee"," OTG read data 0");
				onReadResult(0, data);
			} else {
				Log.d("Davee"," OTG read data -1");
				onReadResult(-1, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void write(int currentCommand, byte[] data) {
		try {
			String string = "";
			for (int i = 0; i < data.length; i++) {
				// Masking with 255 prints each byte unsigned without padding, so bytes 0x0A and
				// 0xFF log as "a ff ".
				string += Integer.toHexString(data[i] & 255) + " ";
			}
			Log.e(TAG1, "write : " + string);
			Log.d("Davee"," OTG send data：" + string);
			
			if (mConnection == null || endpointWrite == null) return;
			int ret = mConnection.bulkTransfer(endpointWrite, data, data.length, 10000);
			// A partial transfer counts as a failure: success needs bulkTransfer to accept the
			// whole array.
			if (ret == data.length) {
				Log.e(TAG1, "writeData success");
				Log.d("Davee"," OTG send data success");
				onWriteResult(0);
			} else {
				Log.e(TAG1, "writeData fail");
				Log.d("Davee"," OTG send data fail");
				onWriteResult(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void setDevice(UsbDevice device) {
		try {
			// The accepted layout is interface 0 with an interrupt endpoint first, and interface 1
			// with two bulk endpoints. Endpoints are picked by index, so the write endpoint is
			// index 0 and the read endpoint is index 1.
			if (device != null && device.getInterfaceCount() >= 2) {
				interface1 = device.getInterface(0);
				interface2 = device.getInterface(1);
				if (interface1.getEndpointCount() >= 1 && interface2.getEndpointCount() >= 2) {
					endpointInt = interface1.getEndpoint(0);
					endpointWrite = interface2.getEndpoint(0);
					endpointRead = interface2.getEndpoint(1);
					if (endpointInt.getType() == UsbConstants.USB_ENDPOINT_XFER_INT && endpointWrite.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpointRead.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
						deviceInit = true;
						// The interface and endpoint fields are assigned before this check, but
						// mDevice changes only when the whole layout matches.
						mDevice = device;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class LocalBinder extends Binder {
		public UsbSyncService getService() {
			return UsbSyncService.this;
		}
	}
	
}
