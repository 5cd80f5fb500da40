package com.mobile.chilinehealth.usb;

import static com.mobile.chilinehealth.MainLooperWait.until;
import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BandRadio;
import com.mobile.chilinehealth.ble.BindWayPickerActivity;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.http.model.GetDeviceInfoPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import band.BandStandIn;

/**
 * With UsbCable as the connection's shadow, bulk OUT writes go to band.onWrite and their replies
 * are queued. Each bulk IN read takes one queued reply, or gets -1 when the queue is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbCable.class)
public class UsbDevicePairActivityTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;
	private String uid;
	private BandStandIn band;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
		// For each service, bindService with an intent naming it is answered with the binder of a
		// service Robolectric has created. This way the pair screen reaches the real service code.
		for (Class<? extends android.app.Service> service : new Class[] { UsbBackgroundSyncService.class,
				UsbSyncService.class }) {
			Intent bind = new Intent(app, service);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
					Robolectric.setupService(service).onBind(null));
		}
		uid = register("usb@example.com", "usb");
		User.getInstance().setUid(uid);
		band = new BandStandIn("XE0000000009", "00:11:22:33:44:09");
		// UsbCable reads the band from this static field, so it must be set before any transfer
		// happens.
		UsbCable.band = band;
		// The second argument grants permission, so the app can open the device without asking.
		shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(stm32(), true);
	}

	/** The band on the phone's USB port: an STM32 serial device, interrupt then bulk out and in. */
	private static UsbDevice stm32() {
		UsbInterface control = new UsbInterface(0, 0, "control", 2, 2, 1);
		// Endpoints 0x82 and 0x81 have the direction bit 0x80 set, so getDirection reports IN,
		// while 0x01 is OUT. UsbCable uses that direction to decide whether a transfer is a write
		// to the band or a read of its reply.
		control.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 16) });
		UsbInterface data = new UsbInterface(1, 0, "data", 10, 0, 0);
		data.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "cdc", 0, 50);
		configuration.setInterfaces(new UsbInterface[] { control, data });
		// The constructor is called through reflection; its serial reader always answers "1".
		return ReflectionHelpers.callConstructor(UsbDevice.class,
				ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 0x0483),
				ClassParameter.from(int.class, 0x5740), ClassParameter.from(int.class, 2),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
				ClassParameter.from(String.class, "STM"), ClassParameter.from(String.class, "band"),
				ClassParameter.from(String.class, "1.0"),
				ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[] { configuration }),
				ClassParameter.from(IUsbSerialReader.class, new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "1";
					}
				}),
				ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, false));
	}

	@Test
	public void aBandOnTheUsbPortIsPairedAndBoundToTheAccount() throws Exception {
		// as BindWayPickerActivity opens it from the main page
		UsbDevicePairActivity activity = Robolectric.buildActivity(UsbDevicePairActivity.class,
				new Intent().putExtra("call_from", UsbDevicePairActivity.CALL_FROM_MAIN)).setup().get();
		activity.findViewById(R.id.pair_confirm_btn).performClick();

		until(() -> activity.isFinishing());
		// Pairing must leave the band holding the account's uid, and the server's device record
		// for type "0" must carry the band's serial.
		assertEquals(Long.parseLong(uid), band.uid);
		GetDeviceInfoPost read = new GetDeviceInfoPost();
		read.setUid(uid);
		read.setType("0");
		assertEquals(band.sn, PYHHttpServerUtils.getDeviceInfo(read).getSerialNumber());
	}

	/**
	 * From My devices' band row: while the band's Bluetooth sync runs the cable waits, with the
	 * sync's progress; once that sync's service has gone, the cable pairs the band.
	 */
	@Test
	public void theCablePairsTheBandAfterABluetoothSyncHasGone() throws Exception {
		// The band is bound to the account first, and a sync is then started in a created
		// SyncBackground service.
		BandRadio.bindToUser(app, band);
		ServiceController<SyncBackground> bluetooth = Robolectric.buildService(SyncBackground.class).create();
		bluetooth.get().setCurrentIntent(new Intent().putExtra("command", 0));
		bluetooth.get().startSync();

		// as the product introduction opens it for the band
		Activity way = Robolectric.buildActivity(BindWayPickerActivity.class,
				new Intent().putExtra("select_type", 1)).setup().get();
		way.findViewById(R.id.select_usb_way).performClick();
		// While that sync runs, choosing USB only shows the syncing toast with the current
		// progress value.
		assertEquals(String.format(way.getString(R.string.toast_message_syncing), MyApplication.mProgress),
				ShadowToast.getTextOfLatestToast());
		// Destroying the service ends the sync. The second tap then starts the pair screen, whose
		// intent is used to build it.
		bluetooth.destroy();
		way.findViewById(R.id.select_usb_way).performClick();
		UsbDevicePairActivity activity = Robolectric.buildActivity(UsbDevicePairActivity.class,
				shadowOf(way).getNextStartedActivity()).setup().get();
		activity.findViewById(R.id.pair_confirm_btn).performClick();

		until(() -> activity.isFinishing());
		assertEquals(Long.parseLong(uid), band.uid);
		// After the USB pairing, the application's syncing flag must be cleared.
		assertFalse(MyApplication.syncing);
	}
}
