/*
 * Wires a ScaleStandIn into Robolectric's Bluetooth shadows so that the bs02 code runs against it
 * unchanged; attach has to run before the app checks for LE, binds its service, scans or connects.
 * It switches the LE feature on, hands bindService the binder of a SyncServicebs02 built here,
 * enables the adapter and names the device. It then installs an interceptor: on each connectGatt,
 * it builds the scale service from SyncServicebs02's UUIDs and wraps the app's GATT callback.
 * Through that wrapper, every characteristic write goes to scale.onWrite, and each frame that
 * comes back reaches the app as a notification.
 */
package com.mobile.chilinehealth.ble.bs02;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

import scale.ScaleStandIn;

/**
 * Puts the scale stand-in on Robolectric's Bluetooth: it answers LE scans with its name, offers
 * the scale service on a GATT connection, and answers each written frame with its notifications.
 * The app's BLE transport is bound as on a phone with Bluetooth LE.
 */
public class ScaleRadio {

	public static BluetoothDevice attach(Application application, final ScaleStandIn scale) {
		shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// bindService for SyncServicebs02 returns the binder of a service that is created and set
		// up here, rather than none.
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application,
				SyncServicebs02.class), Robolectric.setupService(SyncServicebs02.class).onBind(null));
		BluetoothAdapter adapter = ((BluetoothManager) application
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		final BluetoothDevice device = adapter.getRemoteDevice(scale.address);
		shadowOf(device).setName(scale.name());
		// Runs on every connectGatt for this device and builds a new GATT service each time.
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
			// The app's own callback is captured before setGattCallback replaces it, because the
			// wrapper forwards every event to it.
			final BluetoothGattCallback app = shadowGatt.getGattCallback();
			BluetoothGattService service = new BluetoothGattService(SyncServicebs02.SCALE_SERVICE_UUID,
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
					SyncServicebs02.SCALE_NOTIFY_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
			// The client characteristic configuration descriptor, which the app writes to turn
			// notifications on; that write comes back through onDescriptorWrite.
			notify.addDescriptor(new BluetoothGattDescriptor(SyncServicebs02.CLIENT_CHARACTERISTIC_CONFIG,
					BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(notify);
			service.addCharacteristic(new BluetoothGattCharacteristic(SyncServicebs02.SCALE_WRITE_CHAR_UUID,
					BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
			shadowGatt.addDiscoverableService(service);
			shadowGatt.allowCharacteristicNotification(notify);
			shadowGatt.setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
					app.onConnectionStateChange(g, status, newState);
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					app.onServicesDiscovered(g, status);
				}

				@Override
				public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
					app.onDescriptorWrite(g, d, status);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					app.onCharacteristicWrite(g, c, status);
					// The app first learns that its write completed, then receives each reply
					// frame in order as a change on the notify characteristic, all within this one
					// call.
					for (byte[] reply : scale.onWrite(c.getValue())) {
						notify.setValue(reply);
						app.onCharacteristicChanged(g, notify);
					}
				}
			});
			// Posted to the main looper, so the connection callback arrives only after the
			// interceptor and connectGatt have returned.
			new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(scale.address));
		});
		return device;
	}
}
