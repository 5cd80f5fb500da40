/*
 * Sends a ringing phone-state intent straight into BackgroundReceiver and checks whether it
 * broadcasts a call write for the band. setUp gives the phone Bluetooth LE with the adapter on and
 * binds a TYPE_QT02 device to the User singleton. It also sets the call-alert window to span the
 * day. ring() runs the receiver synchronously and returns every broadcast the application has
 * sent, which the tests treat as the receiver's output.
 */
package com.mobile.chilinehealth.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiverTest {

	private Application app;
	private SharedPreferencesSettings settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Device ring = new Device(Device.TYPE_QT02);
		ring.setSn("Q20000000001");
		User.getInstance().setRingDevice(ring);
		settings = new SharedPreferencesSettings(app);
		// The window spans the day, so the time at which the test runs doesn't block the alert.
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_START_TIME, "00:00");
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_END_TIME, "23:59");
	}

	private List<Intent> ring() {
		Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra("incoming_number", "13800000000");
		// onReceive is called directly on this thread, so its broadcasts are recorded by the time
		// it returns.
		new BackgroundReceiver().onReceive(app, call);
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void anIncomingCallIsPassedToTheBandWithTheCaller() {
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE, true);
		List<Intent> sent = ring();
		// Exactly one broadcast: the call write and nothing else.
		assertEquals(1, sent.size());
		Intent toBand = sent.get(0);
		assertEquals(SyncManager.ACTION_WRITE_INCOMING_CALL, toBand.getAction());
		assertEquals(29, toBand.getIntExtra("command", 0));
		// The caller's number travels in arg2.
		assertEquals("13800000000", toBand.getStringExtra("arg2"));
	}

	@Test
	public void noCallIsPassedWhileTheAlertIsOff() {
		settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE, false);
		assertTrue(ring().isEmpty());
	}
}
