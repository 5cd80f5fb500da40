/*
 * Wires a BandStandIn into Robolectric's Bluetooth shadows so that the app's own GATT code talks
 * to it. attach names the remote device and installs a connection interceptor. On each
 * connectGatt, the interceptor builds the band service and an OTA service and wraps the app's
 * callback. Connection, discovery, descriptor and read events pass straight through. Each
 * characteristic write is first handed to the band, and the band's replies arrive as notifications
 * before the write is acknowledged. bindToUser records the band as the user's Device and binds
 * SyncService and SyncBackground; advertise replays the device to every running LE scan.
 * Connection and reboot disconnection are posted to the main looper, so tests must idle it to see
 * them.
 */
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
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.updatebleimage.UUIDS;
import com.mobile.chilinehealth.db.model.Device;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import band.BandStandIn;

/**
 * Puts the band stand-in on Robolectric's Bluetooth: it answers LE scans with its name, offers
 * the band service on a GATT connection, and answers each written frame with its notifications.
 * For the radio-image update it offers the OTA service of the band's application or, after the
 * reboot into it, of its boot loader, which asks for a bond as its link comes up.
 */
public class BandRadio {

	/**
	 * Returns the device for the band's address. Nothing is built until the app connects, since
	 * the interceptor runs once for each connectGatt.
	 */
	public static BluetoothDevice attach(Context context, final BandStandIn band) {
		BluetoothAdapter adapter = ((BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		// The bonded set is given to the shadow adapter empty and filled later, so the bond
		// appears only once a connection reaches the boot loader.
		final BluetoothDevice device = adapter.getRemoteDevice(band.address);
		final Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		shadowOf(adapter).setBondedDevices(bonded);
		shadowOf(device).setName(band.name());
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
			// The app's own callback is captured before it is replaced below; each forwarded event
			// goes to it.
			final BluetoothGattCallback app = shadowGatt.getGattCallback();
			BluetoothGattService service = new BluetoothGattService(SyncService.BAND_SERVICE_UUID,
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
					SyncService.BAND_NOTIFY_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
			// The client characteristic configuration descriptor lets the app switch notifications
			// on with a descriptor write.
			notify.addDescriptor(new BluetoothGattDescriptor(SyncService.CLIENT_CHARACTERISTIC_CONFIG,
					BluetoothGattDescriptor.PERMISSION_WRITE));
			BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
					SyncService.BAND_WRITE_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
			BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(
					SyncService.BAND_VERSION_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_READ, 0);
			// Holds the band's version bytes, which the app gets back through
			// onCharacteristicRead.
			version.setValue(band.versionValue());
			service.addCharacteristic(notify);
			service.addCharacteristic(write);
			service.addCharacteristic(version);
			shadowGatt.addDiscoverableService(service);
			shadowGatt.allowCharacteristicNotification(notify);
			// The OTA service offered depends on band.bootLoader at connect time, so a reconnect
			// after the reboot sees the other service.
			BluetoothGattService ota = new BluetoothGattService(band.bootLoader
					? UUIDS.OtaUpgradeBootloaderServiceUuid : UUIDS.OtaUpgradeApplicationServiceUuid,
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			int writes = BluetoothGattCharacteristic.PROPERTY_WRITE;
			// notifies = write | notify. In the boot loader the data characteristic is write-only
			// and a separate transfer-control characteristic notifies. In the application the data
			// characteristic itself notifies, carrying the CS key replies.
			int notifies = writes | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
			add(ota, UUIDS.OtaCurAppCharUuid, writes | BluetoothGattCharacteristic.PROPERTY_READ,
					new byte[] { (byte) band.applicationId });
			final BluetoothGattCharacteristic otaData = add(ota, UUIDS.OtaDataTransCharUuid,
					band.bootLoader ? writes : notifies, null);
			if (band.bootLoader) {
				add(ota, UUIDS.OtaVersionCharUuid, BluetoothGattCharacteristic.PROPERTY_READ,
						new byte[] { (byte) band.bootLoaderVersion });
				shadowGatt.allowCharacteristicNotification(add(ota, UUIDS.OtaTransCtrlCharUuid, notifies, null));
				// The boot loader's device counts as bonded from its first connection on.
				bonded.add(device);
			} else {
				add(ota, UUIDS.OtaReadCSKeyCharUuid, writes, null);
				shadowGatt.allowCharacteristicNotification(otaData);
			}
			shadowGatt.addDiscoverableService(ota);
			// Replaces the shadow's callback with this wrapper; only the callbacks overridden here
			// ever reach the app.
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
					UUID uuid = c.getUuid();
					byte[] value = c.getValue();
					boolean reboot = false;
					if (uuid.equals(SyncService.BAND_WRITE_CHAR_UUID)) {
						// One write can yield several replies. Each is set on the notify
						// characteristic and delivered in order, all before the write is
						// acknowledged below.
						for (byte[] reply : band.onWrite(value)) {
							notify.setValue(reply);
							app.onCharacteristicChanged(g, notify);
						}
					} else if (uuid.equals(UUIDS.OtaReadCSKeyCharUuid)) {
						// The CS key reply depends on the first written byte and comes back on the
						// data characteristic.
						otaData.setValue(band.csKey(value[0]));
						app.onCharacteristicChanged(g, otaData);
					} else if (uuid.equals(UUIDS.OtaCurAppCharUuid)) {
						// selectApplication and transferControl return whether the band reboots.
						reboot = band.selectApplication(value[0]);
					} else if (uuid.equals(UUIDS.OtaTransCtrlCharUuid)) {
						reboot = band.transferControl(value[0]);
					} else if (uuid.equals(UUIDS.OtaDataTransCharUuid)) {
						// Image chunks get no reply beyond the write acknowledgement.
						band.imageChunk(value);
					}
					// The acknowledgement comes after any notifications above, so the app sees
					// replies first.
					app.onCharacteristicWrite(g, c, status);
					// The disconnection is posted rather than called at once, so the app finishes
					// handling the acknowledgement before the link drops.
					if (reboot) {
						// the band drops the link to boot its other image
						new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyDisconnection(band.address));
					}
				}
			});
			// band.link lets the band push notifications on its own, outside a write. It is reset
			// on each connection, so it always targets the latest gatt.
			band.link = value -> {
				notify.setValue(value);
				app.onCharacteristicChanged(gatt, notify);
			};
			// the link comes up after connectGatt has returned, as on a phone
			new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(band.address));
		});
		return device;
	}

	/**
	 * Creates a characteristic with no permissions, sets its initial value (null sets none) and
	 * adds it to the service. It is returned so the caller can keep it for replies.
	 */
	private static BluetoothGattCharacteristic add(BluetoothGattService service, UUID uuid,
			int properties, byte[] value) {
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties, 0);
		characteristic.setValue(value);
		service.addCharacteristic(characteristic);
		return characteristic;
	}

	/**
	 * The band as the user's bound band: its row in User, on the radio, and the app's band services
	 * bound as on a phone with Bluetooth LE.
	 */
	public static void bindToUser(Application app, BandStandIn band) {
		// The LE feature is declared before the services are set up, as on a phone that supports
		// it.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// The bound Device carries the band's serial and address, so it matches the radio device
		// that attach creates.
		Device ring = new Device(Device.TYPE_QT01);
		ring.setSn(band.sn);
		ring.setMacAddress(band.address);
		ring.setOsVersion("1.300");
		User.getInstance().setRingDevice(ring);
		attach(app, band);
		// Real service instances are set up and their binders registered. bindService for
		// SyncService's component, or for this exact SyncBackground intent, then connects to them.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
				Robolectric.setupService(SyncService.class).onBind(null));
		Intent sync = new Intent(app, SyncBackground.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, sync.getComponent(),
				Robolectric.setupService(SyncBackground.class).onBind(sync));
	}

	/** Shows the band to every LE scan running now. */
	public static void advertise(Context context, BluetoothDevice device) {
		BluetoothAdapter adapter = ((BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			// A fixed RSSI of -50 and an empty scan record; only the device, with the name set in
			// attach, identifies the band.
			callback.onLeScan(device, -50, new byte[0]);
		}
	}
}
