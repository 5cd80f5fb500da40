/*
 * Drives SyncBackground, the band sync service, through whole jobs chosen by the intent's command
 * extra, against a BandStandIn and the rule's server. setUp gives the user a band that already
 * carries uid 1001 and OS 1.300. It maps bindService for SyncService to an instance built here and
 * records every ACTION_SYNC_END broadcast in ends. run starts one job and pumps the main looper
 * until an end arrives, advertising the band each round when advertising is set. The tests cover
 * storing sport and sleep days, a second sync adding a day, sending a step goal, sending an OS
 * image and sending a radio image through BtSmartService.
 */
package com.mobile.chilinehealth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.btsmart.BtSmartService;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.GetDeviceImageVersionPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import band.BandStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyncBackgroundTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;
	private BandStandIn band;
	private BluetoothDevice device;
	/** the band shows itself to the app's LE scans */
	private boolean advertising;
	/**
	 * The receiver registered in setUp fills this list, and run stops waiting at its first entry,
	 * so a test that runs twice must clear it in between.
	 */
	private final List<Intent> ends = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		User.getInstance().setUid("1001");
		band = new BandStandIn("XE0000000001", "00:11:22:33:44:55");
		// The band already holds the signed-in uid; SyncServiceTest shows a band with no uid being
		// refused a connection.
		band.uid = 1001;
		Device ring = new Device(Device.TYPE_QT01);
		ring.setSn(band.sn);
		ring.setMacAddress(band.address);
		// The OS image test offers version 1.400 from the server against this stored 1.300.
		ring.setOsVersion("1.300");
		User.getInstance().setRingDevice(ring);
		device = BandRadio.attach(app, band);
		// bindService(SyncService) in SyncBackground gets the transport, as on a phone
		SyncService transport = Robolectric.setupService(SyncService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SyncService.class), transport.onBind(null));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				ends.add(intent);
			}
		}, new IntentFilter(SyncBackground.ACTION_SYNC_END));
	}

	private SyncBackground run(Intent command) throws InterruptedException {
		SyncBackground sync = Robolectric.setupService(SyncBackground.class);
		sync.setCurrentIntent(command);
		sync.startSync();
		// Up to 3000 rounds, each giving 20 ms of looper time plus 10 ms of real sleep, so both
		// timed main-looper steps and work on other threads can move on. The assert below fails
		// the test if no end came.
		for (int i = 0; i < 3000 && ends.isEmpty(); i++) {
			if (advertising) {
				// Advertising again every round reaches whichever scan the job has open at that
				// moment.
				BandRadio.advertise(app, device);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertFalse("no end of the sync", ends.isEmpty());
		return sync;
	}

	@Test
	public void aSyncStoresTheBandsDaysForTheUser() throws Exception {
		band.addSportRecord(2024, 5, 1, 8, 0, 12345, 300, 250, 0x3FF);
		band.addSleepRecord(2024, 5, 1, 23, 0, 2, 1);
		// The first end broadcast's result extra tells whether the plain sync, command 0,
		// succeeded.
		run(new Intent().putExtra("command", 0));

		assertTrue(ends.get(0).getBooleanExtra("result", false));
		Cursor rows = app.getContentResolver().query(DataStore.LocalSportSleepStateTable.CONTENT_URI,
				null, "user_id=?", new String[] { "1001" }, null);
		assertTrue(rows.getCount() > 0);
		rows.close();
	}

	@Test
	public void aLaterSyncStoresTheNewDayToo() throws Exception {
		band.addSportRecord(2024, 5, 1, 8, 0, 12345, 300, 250, 0x3FF);
		run(new Intent().putExtra("command", 0));
		String[] mine = new String[] { "1001" };
		Cursor rows = app.getContentResolver().query(DataStore.LocalSportSleepStateTable.CONTENT_URI,
				null, "user_id=?", mine, null);
		int first = rows.getCount();
		rows.close();
		ends.clear();
		// Adds a record for the next day; the row count must grow past the first sync's count.
		band.addSportRecord(2024, 5, 2, 8, 0, 23456, 600, 500, 0x3FF);
		run(new Intent().putExtra("command", 0));

		assertTrue(ends.get(0).getBooleanExtra("result", false));
		rows = app.getContentResolver().query(DataStore.LocalSportSleepStateTable.CONTENT_URI,
				null, "user_id=?", mine, null);
		assertTrue(rows.getCount() > first);
		rows.close();
	}

	@Test
	public void aGoalFromTheSettingsReachesTheBand() throws Exception {
		run(new Intent().putExtra("command", 9).putExtra("step_goal", 9000));
		assertTrue(ends.get(0).getBooleanExtra("result", false));
		assertEquals(9000, band.goal);
	}

	@Test
	public void anOsImageFromTheServerIsSentToTheBand() throws Exception {
		byte[] image = new byte[1000];
		new java.util.Random(7).nextBytes(image);
		// The server now offers OS image 1.400 for type 0. Its version, URL and MD5 are read back
		// through the app's own client and passed on in the intent.
		standIn.server.putImage("0", false, "1.400", image);
		GetDeviceImageVersionPost post = new GetDeviceImageVersionPost();
		post.setType("0");
		AppVersionReturn latest = PYHHttpServerUtils.getGetDeviceImageVersion(post);
		User.getInstance().getRingDevice().setBleVersion(band.bleVersion);
		run(new Intent().putExtra("command", 12).putExtra("version", latest.getVersion())
				.putExtra("url", latest.getDownloadUrl()).putExtra("md5", latest.getMd5()));

		assertTrue(ends.get(0).getBooleanExtra("result", false));
		byte[] last = band.written.get(band.written.size() - 1);
		assertEquals(0x28, last[2]);
	}

	@Test
	public void aRadioImageFromTheServerReachesTheBandsBootLoader() throws Exception {
		byte[] image = new byte[1000];
		new java.util.Random(5).nextBytes(image);
		standIn.server.putImage("0", true, "0.36", image);
		GetDeviceImageVersionPost post = new GetDeviceImageVersionPost();
		post.setType("0");
		AppVersionReturn latest = PYHHttpServerUtils.getGetDeviceImageVersion(post);
		BtSmartService ota = Robolectric.setupService(BtSmartService.class);
		// This mapping gives BtSmartService's binder to the radio image job when it binds to that
		// component.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BtSmartService.class), ota.onBind(null));
		advertising = true;
		run(new Intent().putExtra("command", 15).putExtra("bleVersion", latest.getVersion2())
				.putExtra("bleUrl", latest.getDownloadUrl2()).putExtra("bleMd5", latest.getMd52()));

		assertTrue(ends.get(0).getBooleanExtra("result", false));
		// After the job ends, the band must hold the whole image byte for byte and must no longer
		// be in its boot loader.
		assertArrayEquals(image, band.radioImage.toByteArray());
		assertFalse(band.bootLoader);
	}
}
