/*
 * Runs the band pairing screen end to end against a BandStandIn reached through BandRadio and the
 * server from StandInServerRule. setUp declares LE support and maps the screen's bindService for
 * SyncService to a SyncService built here, so the screen reaches the band through the app's own
 * transport. The test waits for the screen's LE scan and makes the band advertise. It picks the
 * radio button matching the lights the band shows and confirms. It then checks that the band holds
 * the account's uid and a clock, that a local Device row keyed by serial has the band's address,
 * and that the server reports that serial for the user.
 */
package com.mobile.chilinehealth.ble;

import static com.mobile.chilinehealth.MainLooperWait.until;
import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.GetDeviceInfoPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import net.tsz.afinal.Where;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import band.BandStandIn;

@RunWith(RobolectricTestRunner.class)
public class DevicePairActivityTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		SyncService transport = Robolectric.setupService(SyncService.class);
		// The mapping hands this service's binder to whatever binds to that component name.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SyncService.class), transport.onBind(null));
	}

	@Test
	public void aBandFoundNearbyIsPairedStoredAndBoundToTheAccount() throws Exception {
		String uid = register("pair@example.com", "pair");
		User.getInstance().setUid(uid);
		final BandStandIn band = new BandStandIn("XE0000000007", "00:11:22:33:44:77");
		BandRadio.attach(app, band);

		ActivityController<DevicePairActivity> controller = Robolectric.buildActivity(
				DevicePairActivity.class, new Intent().putExtra("call_from", 2)
						.putExtra("select_type", 1)).setup();
		final DevicePairActivity activity = controller.get();
		// An advertisement sent before the screen has registered a scan callback would reach no
		// one, so the test first waits for one to appear.
		until(() -> !shadowOf(RuntimeEnvironment.getApplication().getSystemService(
				android.bluetooth.BluetoothManager.class).getAdapter()).getLeScanCallbacks().isEmpty());
		BandRadio.advertise(app, app.getSystemService(android.bluetooth.BluetoothManager.class)
				.getAdapter().getRemoteDevice(band.address));
		// the band lights the leds of the code it was sent; the wearer counts them
		until(() -> band.settings[0x0A] != null && band.paired);
		until(() -> activity.findViewById(R.id.guide_complete_button).isEnabled());
		// Counts the set bits among the low five bits of byte 3. For example, a byte of 0x0B keeps
		// 0b01011, which is three lights, so radios[2], radio3, is clicked.
		int lights = Integer.bitCount(band.settings[0x0A][3] & 0x1F);
		int[] radios = { R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5 };
		activity.findViewById(radios[lights - 1]).performClick();
		activity.findViewById(R.id.guide_complete_button).performClick();

		// The screen either starts its next screen or finishes; either one marks the confirmation
		// as handled before the band and stores are checked.
		until(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
		assertEquals(Long.parseLong(uid), band.uid);
		assertNotNull(band.clock);
		Device stored = DaoHelper.getInstance().<Device>queryByWhere(Device.class,
				new Where("did", Where.Match.EQ, band.sn)).get(0);
		assertEquals(band.address, stored.getMacAddress());
		GetDeviceInfoPost read = new GetDeviceInfoPost();
		read.setUid(uid);
		read.setType("0");
		assertEquals(band.sn, PYHHttpServerUtils.getDeviceInfo(read).getSerialNumber());
	}
}
