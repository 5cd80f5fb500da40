package com.mobile.chilinehealth.bt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.ble.MyBtManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.lang.reflect.Field;
import java.util.UUID;

import scale.Bs01ScaleStandIn;

/**
 * Puts the bs01 scale stand-in on Robolectric's classic Bluetooth: the platform's discovery and
 * bond broadcasts for it, and its side of each RFCOMM socket that BtService connects.
 */
public class Bs01Radio {

	public static BluetoothDevice attach(Application app, final Bs01ScaleStandIn scale) throws Exception {
		// the app keeps these for the life of its process; each test is a new one
		reset(MyBtManager.class, "mAdapter", null);
		reset(BtService.class, "mBluetoothSocket", null);
		reset(BtService.class, "mCmdThreadRunning", false);
		MyApplication.runningCommand = -1;
		BtService service = Robolectric.setupService(BtService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BtService.class),
				service.onBind(new Intent()));
		BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(scale.address);
		shadowOf(device).setName(scale.name());
		shadowOf(device).setCreatedBond(true);
		nextLink(device, scale);
		return device;
	}

	/**
	 * The shadows hand every RFCOMM connect the same socket until it is reset: once the app has
	 * connected this one, the next link the app opens gets a new socket, as a scale answers each.
	 */
	private static void nextLink(final BluetoothDevice device, final Bs01ScaleStandIn scale) throws Exception {
		final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		final ShadowBluetoothSocket link = shadowOf(socket);
		Thread thread = new Thread(() -> {
			try {
				while (!socket.isConnected()) {
					Thread.sleep(10);
				}
				ShadowBluetoothDevice.reset();
				nextLink(device, scale);
			} catch (Exception stop) {
				return;
			}
			scale.serve(link.getOutputStreamSink(), link.getInputStreamFeeder());
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void reset(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	public static void found(Application app, BluetoothDevice device) {
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	/** The platform tells that the bond the app asked for is made. */
	public static void bonded(Application app, BluetoothDevice device) {
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
	}
}
