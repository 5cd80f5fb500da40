package com.mobile.chilinehealth.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BandRadio;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.more.q2.ScreenShowTypeActivity;
import com.mobile.chilinehealth.more.q2.SettingScreenLightActivity;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

	/** The last broadcast with this action, handed to the band the way MainActivity hands it on. */
	private Intent toBand(String action) throws Exception {
		Intent last = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				last = sent;
			}
		}
		final List<Intent> ends = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				ends.add(intent);
			}
		}, new IntentFilter(SyncBackground.ACTION_SYNC_END));
		SyncBackground sync = Robolectric.setupService(SyncBackground.class);
		sync.setCurrentIntent(last);
		sync.startSync();
		waitFor(() -> !ends.isEmpty());
		assertTrue(ends.get(0).getBooleanExtra("result", false));
		return last;
	}

	/** The seven nightly windows go to the band as sleep alarms when the screen is left. */
	@Test
	public void sleepTimesReachTheBandOnLeaving() throws Exception {
		SleepTimeSetActivityNew sleep = Robolectric.buildActivity(SleepTimeSetActivityNew.class).setup().get();
		((CheckBox) sleep.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(false);
		sleep.findViewById(R.id.textview_left).performClick();
		assertTrue(sleep.isFinishing());
		toBand(SyncManager.ACTION_WRITE_ALARM);
		int days = 0;
		for (byte[] frame : band.written) {
			if (frame[0] == 0x01 && frame[1] == 5) {
				assertEquals(0, frame[4]);
				days++;
			}
		}
		assertEquals(7, days);
	}

	/** Choosing sleep mode is kept and switches the band. */
	@Test
	public void modeChoiceSwitchesTheBand() throws Exception {
		DeviceModeChangeActivity mode = Robolectric.buildActivity(DeviceModeChangeActivity.class).setup().get();
		mode.findViewById(R.id.tv_sleepMode).performClick();
		mode.findViewById(R.id.textview_left).performClick();
		assertEquals(1, User.getInstance().getRingDevice().getDeviceMode());
		toBand(SyncManager.ACTION_SET_DEVICE_MODE);
		assertEquals(1, band.mode);
	}

	/** The screen's brightness and its way of showing the time reach the band when chosen. */
	@Test
	public void screenBrightnessAndShowTypeReachTheBand() throws Exception {
		SettingScreenLightActivity light = Robolectric.buildActivity(SettingScreenLightActivity.class).setup().get();
		light.findViewById(R.id.low_light).performClick();
		light.findViewById(R.id.main_view_save).performClick();
		toBand(SyncManager.ACTION_WRITE_LIGHT_CHANGE);
		assertEquals(60, band.settings[0x29][2]);

		ScreenShowTypeActivity type = Robolectric.buildActivity(ScreenShowTypeActivity.class).setup().get();
		type.findViewById(R.id.show_chinese_tw).performClick();
		type.findViewById(R.id.main_view_save).performClick();
		Intent sent = toBand(SyncManager.ACTION_WRITE_SCREEN_SHOW_TYP);
		assertEquals("010", sent.getStringExtra("arg1"));
		assertEquals(sent.getIntExtra("screen_type", -1), band.settings[0x24][2]);
	}
}
