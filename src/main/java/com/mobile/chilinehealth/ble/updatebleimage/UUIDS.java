/*
 * Holds the 128-bit identifiers that the update code uses to find the band's OTA services and
 * characteristics, and the standard device-name characteristic.
 */
package com.mobile.chilinehealth.ble.updatebleimage;

import java.util.UUID;

/**
 * Services and characteristics of the band's radio-image update (OTA), in the application and
 * in the boot loader, and the GAP device name.
 */
public class UUIDS {

	/**
	 * The vendor UUIDs share one base and differ only in their first field; the application and
	 * boot-loader services have separate UUIDs.
	 */
	public static final UUID OtaUpgradeApplicationServiceUuid = UUID.fromString("00001016-d102-11e1-9b23-00025b00a5a5");
	public static final UUID OtaUpgradeBootloaderServiceUuid = UUID.fromString("00001010-d102-11e1-9b23-00025b00a5a5");
	public static final UUID OtaVersionCharUuid = UUID.fromString("00001011-d102-11e1-9b23-00025b00a5a5");
	public static final UUID OtaCurAppCharUuid = UUID.fromString("00001013-d102-11e1-9b23-00025b00a5a5");
	public static final UUID OtaDataTransCharUuid = UUID.fromString("00001014-d102-11e1-9b23-00025b00a5a5");
	public static final UUID OtaTransCtrlCharUuid = UUID.fromString("00001015-d102-11e1-9b23-00025b00a5a5");
	public static final UUID OtaReadCSKeyCharUuid = UUID.fromString("00001017-d102-11e1-9b23-00025b00a5a5");

	/**
	 * Standard Bluetooth SIG short UUIDs 0x1800 (Generic Access) and 0x2A00 (Device Name) on the
	 * Bluetooth base UUID.
	 */
	public static final UUID DeviceNameServiceUuid = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
	public static final UUID DeviceNameCharUuid = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
}
