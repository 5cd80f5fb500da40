package com.mobile.chilinehealth.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BandRadio;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.utils.Utils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import band.BandStandIn;
import server.StandInServer;

/** The band's settings screens that write to the band: alarms, sleep times, mode. */
@RunWith(RobolectricTestRunner.class)
public class BandScreensJobsTest {

	private StandInServer server;
	private Application app;
	private BandStandIn band;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		System.setProperty("chilinehealth.base_url", server.baseUrl());
		Utils.initBaseUrl();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		User.getInstance().setUid("1001");
		band = new BandStandIn("XE0000000001", "00:11:22:33:44:55");
		band.uid = 1001;
		Device ring = new Device(Device.TYPE_QT01);
		ring.setSn(band.sn);
		ring.setMacAddress(band.address);
		ring.setOsVersion("1.300");
		User.getInstance().setRingDevice(ring);
		BandRadio.attach(app, band);
		SyncService transport = Robolectric.setupService(SyncService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SyncService.class),
				new ComponentName(app, SyncService.class), transport.onBind(null));
		SyncBackground sync = Robolectric.setupService(SyncBackground.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SyncBackground.class),
				new ComponentName(app, SyncBackground.class), sync.onBind(null));
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("chilinehealth.base_url");
		MyApplication.syncing = false;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	/** Saving on each alarm screen writes its alarm to the band and tells the user. */
	@Test
	public void eachAlarmScreenWritesItsAlarmToTheBand() throws Exception {
		saveOnTheBand(AlarmSetNormalActivity.class, 3);
		saveOnTheBand(AlarmSetSmartActivity.class, 4);
		saveOnTheBand(AlarmSetIdleActivity.class, 5);
	}

	private void saveOnTheBand(Class<? extends Activity> screen, int alarmType) throws Exception {
		Activity alarms = Robolectric.buildActivity(screen).setup().get();
		alarms.findViewById(R.id.alarm_save_button).performClick();
		final String done = app.getString(R.string.sync_to_device_success);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(done, ShadowToast.getTextOfLatestToast());
		assertTrue(band.settings[alarmType] != null);
		ShadowToast.reset();
	}
}
