package com.mobile.chilinehealth.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import band.BandStandIn;

/**
 * Puts the band stand-in on Robolectric's Bluetooth: it answers LE scans with its name, offers
 * the band service on a GATT connection, and answers each written frame with its notifications.
 */
public class BandRadio {

	public static BluetoothDevice attach(Context context, final BandStandIn band) {
		BluetoothAdapter adapter = ((BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		final BluetoothDevice device = adapter.getRemoteDevice(band.address);
		shadowOf(device).setName(band.name());
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
			final BluetoothGattCallback app = shadowGatt.getGattCallback();
			BluetoothGattService service = new BluetoothGattService(SyncService.BAND_SERVICE_UUID,
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
					SyncService.BAND_NOTIFY_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
			notify.addDescriptor(new BluetoothGattDescriptor(SyncService.CLIENT_CHARACTERISTIC_CONFIG,
					BluetoothGattDescriptor.PERMISSION_WRITE));
			BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
					SyncService.BAND_WRITE_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
			BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(
					SyncService.BAND_VERSION_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_READ, 0);
			version.setValue(band.versionValue());
			service.addCharacteristic(notify);
			service.addCharacteristic(write);
			service.addCharacteristic(version);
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
				public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					app.onCharacteristicRead(g, c, status);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					for (byte[] reply : band.onWrite(c.getValue())) {
						notify.setValue(reply);
						app.onCharacteristicChanged(g, notify);
					}
					app.onCharacteristicWrite(g, c, status);
				}
			});
			band.link = value -> {
				notify.setValue(value);
				app.onCharacteristicChanged(gatt, notify);
			};
			// the link comes up after connectGatt has returned, as on a phone
			new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(band.address));
		});
		return device;
	}

	/** Shows the band to every LE scan running now. */
	public static void advertise(Context context, BluetoothDevice device) {
		BluetoothAdapter adapter = ((BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(device, -50, new byte[0]);
		}
	}
}
