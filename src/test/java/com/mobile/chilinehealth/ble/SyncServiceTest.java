/*
 * Exercises SyncService, the GATT transport, directly against a BandStandIn attached through
 * BandRadio. setUp registers one receiver for the service's result actions, collects each action
 * name in actions, then creates and initializes the service. Each test calls connect and then one
 * of the service's methods, and waitFor pumps the main looper until the awaited action appears.
 * The tests show that a band with no uid is refused and that a goal, camera mode and button press
 * pass through. They also show an OS image sent in packets and a caller's name written before the
 * call alert.
 */
package com.mobile.chilinehealth.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.model.Device;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import band.BandStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Context context;
	private BandStandIn band;
	private SyncService service;
	private final List<String> actions = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		User.getInstance().setUid("1001");
		band = new BandStandIn("XE0000000001", "00:11:22:33:44:55");
		Device ring = new Device(Device.TYPE_QT01);
		ring.setSn(band.sn);
		ring.setMacAddress(band.address);
		ring.setOsVersion("1.300");
		User.getInstance().setRingDevice(ring);
		BandRadio.attach(context, band);
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { SyncService.ACTION_GATT_CONNECTED,
				SyncService.ACTION_DEVICE_NOT_BOND, SyncService.ACTION_SYNC_SUCCESS,
				SyncService.ACTION_SYNC_FAIL, SyncService.ACTION_SYNC_END,
				SyncService.ACTION_SET_GOAL_SUCCESS, SyncService.ACTION_SET_CAMERA_MODE_SUCCESS,
				SyncService.ACTION_CAMERA_TAKE_PICTURE, SyncService.ACTION_UPDATE_SUCCESS }) {
			filter.addAction(action);
		}
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				actions.add(intent.getAction());
			}
		}, filter);
		service = Robolectric.setupService(SyncService.class);
		// Every test relies on initialize having succeeded before its first connect.
		assertTrue(service.initialize());
	}

	private void waitFor(String action) throws InterruptedException {
		// Up to 3000 rounds of 10 ms looper time and 10 ms sleep; on time-out the assertion
		// message lists every action seen so far.
		for (int i = 0; i < 3000 && !actions.contains(action); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(action + " in " + actions, actions.contains(action));
	}

	@Test
	public void aBandBoundToNobodyIsRefusedOutsidePairing() throws Exception {
		service.connect(band.address);
		waitFor(SyncService.ACTION_DEVICE_NOT_BOND);
		// The band's uid is left unset, so connect must end in the not-bound action without ever
		// reporting a connection.
		assertFalse(actions.contains(SyncService.ACTION_GATT_CONNECTED));
	}

	@Test
	public void settingsAndTheShutterGoThroughTheBand() throws Exception {
		// Giving the band the user's uid, 1001, lets connect reach ACTION_GATT_CONNECTED in this
		// and the later tests.
		band.uid = 1001;
		service.connect(band.address);
		waitFor(SyncService.ACTION_GATT_CONNECTED);

		service.setGoal(12000);
		waitFor(SyncService.ACTION_SET_GOAL_SUCCESS);
		assertEquals(12000, band.goal);

		service.setCameraMode(1);
		waitFor(SyncService.ACTION_SET_CAMERA_MODE_SUCCESS);
		band.pressButton();
		waitFor(SyncService.ACTION_CAMERA_TAKE_PICTURE);
	}

	@Test
	public void anOsImageGoesToTheBandInCheckedPackets() throws Exception {
		band.uid = 1001;
		service.connect(band.address);
		waitFor(SyncService.ACTION_GATT_CONNECTED);
		File image = new File(context.getFilesDir(), SyncService.FIRMWARE_IMAGE_FILE_NAME);
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[100]);
		out.close();

		service.sendUpdateImage(image);
		waitFor(SyncService.ACTION_UPDATE_SUCCESS);

		int packets = 0;
		for (byte[] frame : band.written) {
			// The 100-byte image must produce exactly seven frames that carry 0x0C in byte 1 and
			// 0x26 in byte 2.
			if (frame[1] == 0x0C && frame[2] == 0x26) {
				packets++;
			}
		}
		assertEquals(7, packets);
	}

	@Test
	public void anIncomingCallPutsTheCallersNameOnTheBandBeforeTheAlert() throws Exception {
		band.uid = 1001;
		service.connect(band.address);
		waitFor(SyncService.ACTION_GATT_CONNECTED);

		service.incomingCallWarning(1, "Tom张");
		// Waits up to 1500 rounds for the band to record its 0x21 setting before the frame order
		// is read.
		for (int i = 0; i < 1500 && band.settings[0x21] == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		List<Integer> ops = new ArrayList<Integer>();
		for (byte[] frame : band.written) {
			ops.add((int) frame[1]);
		}
		// the name's length, its pieces (the last one marked 2), then the alert
		int alert = ops.indexOf(0x21);
		// The alert index must exceed the first 0x22 frame's index plus one, so at least one more
		// frame lies between them.
		assertTrue(alert > ops.indexOf(0x22) + 1);
		assertEquals(2, band.written.get(alert - 1)[2]);
		// Byte 3 of the stored alert holds the first argument, 1, passed to incomingCallWarning.
		assertEquals(1, band.settings[0x21][3]);
	}
}
