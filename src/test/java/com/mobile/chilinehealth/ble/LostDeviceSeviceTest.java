/*
 * Checks the lost-device warning, in which LostDeviceSevice scans for the user's band and
 * broadcasts LOST_DEVICE_ACTION when the band is not seen. setUp attaches a band through BandRadio
 * and makes it the user's ring device. It also turns both warning switches on in the user's
 * lost-device preferences and clears the shared sync flags in MyApplication. warnings starts the
 * service, waits for its scan, optionally makes the band advertise, then advances the main looper
 * 11 seconds and counts the warning broadcasts. One test shows that a check started during a sync
 * still runs once the sync has ended, and the last presses the warning screen's positive button.
 */
package com.mobile.chilinehealth.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import band.BandStandIn;

@RunWith(RobolectricTestRunner.class)
public class LostDeviceSeviceTest {

	private Application app;
	private BluetoothDevice nearby;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BandStandIn band = new BandStandIn("XE0000000009", "00:11:22:33:44:99");
		nearby = BandRadio.attach(app, band);
		User.getInstance().setUid("1001");
		Device ring = new Device(Device.TYPE_QT01);
		ring.setSn(band.sn);
		User.getInstance().setRingDevice(ring);
		// The preference file name carries the same uid, 1001, that is set just above.
		SharedPreferencesSettings lost = new SharedPreferencesSettings(app, "lostDevice1001");
		lost.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE, true);
		lost.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY, true);
		// Both fields are static, so each test resets them to start with no running command and no
		// sync.
		MyApplication.runningCommand = -1;
		MyApplication.syncing = false;
	}

	private long warnings(boolean bandNearby) throws InterruptedException {
		Robolectric.buildService(LostDeviceSevice.class, new Intent()).create().startCommand(0, 1);
		BluetoothManager manager = app.getSystemService(BluetoothManager.class);
		// Polls up to 200 times at 10 ms, about 2 s, because the scan callback may register after
		// startCommand returns and an earlier advertisement could be missed.
		for (int i = 0; i < 200 && shadowOf(manager.getAdapter()).getLeScanCallbacks().isEmpty(); i++) {
			Thread.sleep(10);
		}
		if (bandNearby) {
			BandRadio.advertise(app, nearby);
		}
		// Eleven seconds of main-looper time let any timed check in the service run before the
		// broadcasts are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(intent -> LostDeviceSevice.LOST_DEVICE_ACTION.equals(intent.getAction())).count();
	}

	@Test
	public void aBandOutOfReachIsReported() throws Exception {
		assertEquals(1, warnings(false));
	}

	@Test
	public void aBandNearbyIsNot() throws Exception {
		assertEquals(0, warnings(true));
	}

	@Test
	public void aCheckPutOffDuringASyncIsTriedAgain() throws Exception {
		MyApplication.syncing = true;
		Robolectric.buildService(LostDeviceSevice.class, new Intent()).create().startCommand(0, 1);
		// The flag is cleared only after startCommand, so the service saw a sync in progress when
		// it started and must come back to the check by itself.
		MyApplication.syncing = false;
		// Two minutes of looper time let the put-off check come due before the test waits for its
		// scan.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		BluetoothManager manager = app.getSystemService(BluetoothManager.class);
		for (int i = 0; i < 200 && shadowOf(manager.getAdapter()).getLeScanCallbacks().isEmpty(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
				.filter(intent -> LostDeviceSevice.LOST_DEVICE_ACTION.equals(intent.getAction())).count());
	}

	@Test
	public void theWarningScreenAnswersWhetherToLookForTheBand() {
		Activity details = Robolectric.buildActivity(DeviceLostDetails.class).setup().get();
		details.findViewById(R.id.devicelostdetails_posive).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
	}
}
