package com.mobile.chilinehealth.more;

import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BandRadio;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.http.model.GetDailyTargetPost;
import com.mobile.chilinehealth.http.model.GetLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.UploadLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.UploadScreenLightupShowTypePost;
import com.mobile.chilinehealth.http.model.UploadScreenShowTypePost;
import com.mobile.chilinehealth.more.q2.FindBlanceActivity;
import com.mobile.chilinehealth.more.q2.IncomingMsgWarning;
import com.mobile.chilinehealth.more.q2.LostDeviceWarning;
import com.mobile.chilinehealth.more.q2.LostPhoneWarning;
import com.mobile.chilinehealth.more.q2.ScreenShowTypeActivity;
import com.mobile.chilinehealth.more.q2.SettingDeviceScreenInfoActivity;
import com.mobile.chilinehealth.more.q2.SettingScreenLightActivity;
import com.mobile.chilinehealth.more.q2.SleepModeShowTypeActivity;
import com.mobile.chilinehealth.more.q2.SportModeShowTypeActivity;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import band.BandStandIn;

/** The band's settings screens that write to the band: alarms, sleep times, mode. */
@RunWith(RobolectricTestRunner.class)
public class BandScreensJobsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;
	private BandStandIn band;
	private String uid;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		uid = register("me@mail.example", "me");
		User.getInstance().setUid(uid);
		band = new BandStandIn("XE0000000001", "00:11:22:33:44:55");
		// The band carries the user's numeric uid, which a factory reset is expected to set back
		// to 0.
		band.uid = Long.parseLong(uid);
		BandRadio.bindToUser(app, band);
	}

	@After
	public void tearDown() {
		MyApplication.syncing = false;
	}

	/**
	 * Runs up to 6000 rounds of advancing the main looper 20 ms and sleeping 10 ms, about a minute
	 * of real sleep. It returns quietly when time runs out, so each caller asserts afterwards.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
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
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		Activity alarms = controller.get();
		alarms.findViewById(R.id.alarm_save_button).performClick();
		final String done = app.getString(R.string.sync_to_device_success);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(done, ShadowToast.getTextOfLatestToast());
		assertTrue(band.settings[alarmType] != null);
		// Clears the toast so the next screen's wait cannot pass on this one.
		ShadowToast.reset();
		// Takes the screen through the rest of its lifecycle, as leaving it would.
		controller.pause().stop().destroy(); // the user leaves the screen
	}

	/** The last broadcast with this action, handed to the band the way MainActivity hands it on. */
	private Intent toBand(String action) throws Exception {
		// Keeps the last matching broadcast, so earlier ones with the same action are ignored.
		Intent last = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				last = sent;
			}
		}
		final List<Intent> ends = new ArrayList<Intent>();
		// The end receiver is registered before the sync starts, so the end broadcast cannot be
		// missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				ends.add(intent);
			}
		}, new IntentFilter(SyncBackground.ACTION_SYNC_END));
		SyncBackground sync = Robolectric.setupService(SyncBackground.class);
		// The sync is given the screen's own broadcast and then started directly.
		sync.setCurrentIntent(last);
		sync.startSync();
		waitFor(() -> !ends.isEmpty());
		// The first end broadcast must carry result true.
		assertTrue(ends.get(0).getBooleanExtra("result", false));
		// Returned so that callers can check the extras that went to the band.
		return last;
	}

	/** The seven nightly windows go to the band as sleep alarms when the screen is left. */
	@Test
	public void sleepTimesReachTheBandOnLeaving() throws Exception {
		SleepTimeSetActivityNew sleep = Robolectric.buildActivity(SleepTimeSetActivityNew.class).setup().get();
		((CheckBox) sleep.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(false);
		sleep.findViewById(R.id.textview_left).performClick();
		// The left text must close the screen; its broadcast is then replayed to the band.
		assertTrue(sleep.isFinishing());
		toBand(SyncManager.ACTION_WRITE_ALARM);
		int days = 0;
		for (byte[] frame : band.written) {
			// Counts the frames that start 0x01, 5, one for each of the seven nights; each must
			// hold 0 at index 4 once the first switch is off.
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
		// Choosing sleep mode and leaving must store mode 1 on the bound device before anything
		// reaches the band.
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
		// Low brightness must arrive as 60 in byte 2 of the band's slot 0x29.
		light.findViewById(R.id.low_light).performClick();
		light.findViewById(R.id.main_view_save).performClick();
		toBand(SyncManager.ACTION_WRITE_LIGHT_CHANGE);
		assertEquals(60, band.settings[0x29][2]);

		ScreenShowTypeActivity type = Robolectric.buildActivity(ScreenShowTypeActivity.class).setup().get();
		type.findViewById(R.id.show_chinese_tw).performClick();
		type.findViewById(R.id.main_view_save).performClick();
		Intent sent = toBand(SyncManager.ACTION_WRITE_SCREEN_SHOW_TYP);
		// The broadcast carries the choice both as the text 010 and as the int screen_type, which
		// the band stores in byte 2 of slot 0x24.
		assertEquals("010", sent.getStringExtra("arg1"));
		assertEquals(sent.getIntExtra("screen_type", -1), band.settings[0x24][2]);
	}

	/** The call and message alerts keep what was switched on when their screens are left. */
	@Test
	public void callAndMessageAlertsAreKeptOnLeaving() {
		SharedPreferencesSettings settings = new SharedPreferencesSettings(app);
		switchOnAndLeave(IncomingCallWarning.class);
		assertTrue(settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE, false));
		assertTrue(settings.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_WHEN_SLEEP_ENABLE, false));
		switchOnAndLeave(IncomingMsgWarning.class);
		assertTrue(settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE, false));
		assertTrue(settings.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_WHEN_SLEEP_ENABLE, false));
	}

	/**
	 * Turns both switches on, leaves by the back button and expects the screen to close; the
	 * caller then reads the stored preferences.
	 */
	private void switchOnAndLeave(Class<? extends Activity> screen) {
		Activity warning = Robolectric.buildActivity(screen).setup().get();
		((CheckBox) warning.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(true);
		((CheckBox) warning.findViewById(R.id.alarm_on_off_checkBox2)).setChecked(true);
		warning.findViewById(R.id.alarm_back_button).performClick();
		assertTrue(warning.isFinishing());
	}

	/** The lost-phone alert shows the server's setting; turning it off stops the band's check. */
	@Test
	public void lostPhoneAlertFollowsTheServerAndStopsTheCheck() throws Exception {
		UploadLostPhoneSettingPost on = new UploadLostPhoneSettingPost();
		on.setUid(uid);
		on.setType("0");
		on.setPhoneSetting("1");
		// Stores the lost-phone setting as on for this uid on the server before the screen opens.
		PYHHttpServerUtils.getUploadLostphoneSetting(on);
		LostPhoneWarning lost = Robolectric.buildActivity(LostPhoneWarning.class).setup().get();
		final CheckBox alert = (CheckBox) lost.findViewById(R.id.alarm_on_off_checkBox1);
		// The switch turns on only once the screen has fetched the server's setting.
		waitFor(alert::isChecked);
		assertTrue(alert.isChecked());

		alert.setChecked(false);
		lost.findViewById(R.id.alarm_back_button).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Leaving with the alert off must make the stop broadcast the last one sent, with command
		// 0x2C.
		Intent stop = sent.get(sent.size() - 1);
		assertEquals(SyncManager.ACTION_STOP_CHECK_PHONE, stop.getAction());
		assertEquals(0x2C, stop.getIntExtra("command", 0));
	}

	/** The lost-phone alert is refused below firmware 1.17 only; a band whose version is not known yet lets it be switched. */
	@Test
	public void lostPhoneAlertIsRefusedBelowFirmware117Only() {
		LostPhoneWarning lost = Robolectric.buildActivity(LostPhoneWarning.class).setup().get();
		CheckBox alert = (CheckBox) lost.findViewById(R.id.alarm_on_off_checkBox1);
		String refused = app.getString(R.string.not_support_function_tip);
		// Only the first version, below 1.170, is expected to be refused; a null version is a band
		// whose version is not known yet.
		String[] versions = { "1.160", "1.170", null };
		for (int i = 0; i < versions.length; i++) {
			// Clears the toast so each version is judged by its own touch.
			ShadowToast.reset();
			User.getInstance().getRingDevice().setOsVersion(versions[i]);
			alert.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			// The version serves as the failure message; i == 0 is the only case expected to show
			// the refusal.
			assertEquals(versions[i], i == 0, refused.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/** The bound band's row opens its settings hub, whose entries open their screens. */
	@Test
	public void boundBandOpensItsSettings() throws Exception {
		MyDeviceActivity devices = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		ListView list = (ListView) devices.findViewById(R.id.device_list);
		Intent next = null;
		// Builds each row fresh and clicks it until one starts an activity; the bound band's row
		// is expected to open MyBlanceActivity.
		for (int i = 0; i < list.getAdapter().getCount() && next == null; i++) {
			list.getAdapter().getView(i, null, list).findViewById(R.id.device_layout).performClick();
			next = shadowOf(devices).getNextStartedActivity();
		}
		assertEquals(MyBlanceActivity.class.getName(), next.getComponent().getClassName());

		// The hub is opened with the same intent the device list started.
		MyBlanceActivity hub = Robolectric.buildActivity(MyBlanceActivity.class, next).setup().get();
		Thread.sleep(900); // past the double-tap guard
		hub.findViewById(R.id.tvSleep).performClick();
		assertEquals(SleepTimeSetActivityNew.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		Thread.sleep(900);
		hub.findViewById(R.id.tvMode).performClick();
		assertEquals(DeviceModeChangeActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	/** Switching the lost-band alert on is stored on the server and starts the band's check. */
	@Test
	public void lostBandAlertIsStoredAndStartsTheCheck() throws Exception {
		LostDeviceWarning lost = Robolectric.buildActivity(LostDeviceWarning.class).setup().get();
		((CheckBox) lost.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(true);
		lost.findViewById(R.id.alarm_back_button).performClick();
		// The screen finishes asynchronously, so the test waits for it before it reads the
		// broadcasts.
		waitFor(lost::isFinishing);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(SyncManager.ACTION_START_CHECK_DEVICE, sent.get(sent.size() - 1).getAction());
		GetLostPhoneSettingPost get = new GetLostPhoneSettingPost();
		get.setUid(uid);
		get.setType("0");
		// The server must now report the setting as on for this uid.
		assertTrue(PYHHttpServerUtils.getLostdeviceSetting(get).getSetting());
	}

	/** Switching on the search finds the band by its name and makes it ring. */
	@Test
	public void findingTheBandMakesItRing() throws Exception {
		FindBlanceActivity find = Robolectric.buildActivity(FindBlanceActivity.class).setup().get();
		((CheckBox) find.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Turning the search on must start a Bluetooth LE scan; the band is advertised only after
		// a scan callback is registered.
		waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		BandRadio.advertise(app, adapter.getRemoteDevice(band.address));
		// The band's slot 0x43 fills once the app makes it ring.
		waitFor(() -> band.settings[0x43] != null);
		assertTrue(band.settings[0x43] != null);
		find.finish();
	}

	/** The items chosen for the band's sport and sleep screens reach the band on leaving. */
	@Test
	public void sportAndSleepShowTypesReachTheBand() throws Exception {
		SportModeShowTypeActivity sport = Robolectric.buildActivity(SportModeShowTypeActivity.class).setup().get();
		Thread.sleep(900);
		sport.findViewById(R.id.setting_distance).performClick();
		Thread.sleep(900);
		sport.findViewById(R.id.textview_left).performClick();
		// The sport screen's type list is taken from its broadcast and checked against slot 0x23.
		byte[] types = toBand(SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE).getByteArrayExtra("sport_mode_type");
		// Byte 2 tells the two screens apart, 0 for sport and 1 for sleep; byte 3 holds the item
		// count, and the items follow from byte 4 with the distance just chosen last.
		assertEquals(0, band.settings[0x23][2]);
		assertEquals(types.length, band.settings[0x23][3]);
		// The sport screen's distance item is expected to equal SleepModeShowTypeActivity's value.
		assertEquals(SleepModeShowTypeActivity.VALUE_DISTANCE, band.settings[0x23][4 + types.length - 1]);

		SleepModeShowTypeActivity sleep = Robolectric.buildActivity(SleepModeShowTypeActivity.class).setup().get();
		Thread.sleep(900);
		sleep.findViewById(R.id.setting_distance).performClick();
		Thread.sleep(900);
		sleep.findViewById(R.id.textview_left).performClick();
		types = toBand(SyncManager.ACTION_WRITE_SLEEP_MODE_SHOW_TYPE).getByteArrayExtra("sleep_mode_type");
		assertEquals(1, band.settings[0x23][2]);
		assertEquals(types.length, band.settings[0x23][3]);
		assertEquals(SleepModeShowTypeActivity.VALUE_DISTANCE, band.settings[0x23][4 + types.length - 1]);
	}

	/** A confirmed factory reset after another setting clears the band, and the default goals go back to the server. */
	@Test
	public void factoryResetReachesTheBandAndRestoresTheGoals() throws Exception {
		// The hub is opened first; the alarm saved next gives the reset something to clear in slot
		// 3.
		MyBlanceActivity hub = Robolectric.buildActivity(MyBlanceActivity.class).setup().get();
		saveOnTheBand(AlarmSetNormalActivity.class, 3);
		hub.findViewById(R.id.tvReset).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final String done = app.getString(R.string.toast_message_factory_reset_success);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(done, ShadowToast.getTextOfLatestToast());
		// A reset band has uid 0 and no normal alarm.
		assertEquals(0, band.uid);
		assertEquals(null, band.settings[3]);
		final GetDailyTargetPost goals = new GetDailyTargetPost();
		goals.setUid(uid);
		final String steps = String.valueOf(GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE);
		// The goals reach the server later, so the server is polled, and a failed fetch counts as
		// not yet.
		waitFor(() -> {
			try {
				return steps.equals(PYHHttpServerUtils.getGetDailyTarget(goals).getDailyTargect().getSteps());
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(steps, PYHHttpServerUtils.getGetDailyTarget(goals).getDailyTargect().getSteps());
	}

	/** After the band's version is read, a newer image on the server is offered and sent to the band. */
	@Test
	public void newerFirmwareIsOfferedAndReachesTheBand() throws Exception {
		byte[] image = new byte[1000];
		// Seed 3 gives the same 1000 bytes on every run.
		new java.util.Random(3).nextBytes(image);
		// An OS image of version 1.400 is put on the server as newer than the band's own.
		standIn.server.putImage("0", false, "1.400", image);
		standIn.server.putImage("0", true, band.bleVersion, new byte[] { 1 }); // the radio image the band has
		MyBlanceActivity hub = Robolectric.buildActivity(MyBlanceActivity.class).setup().get();
		Thread.sleep(900);
		hub.findViewById(R.id.tvVersionUpdate).performClick();
		// The band's version has to be read before the offer can appear.
		toBand(SyncManager.ACTION_READ_OS_BLE_INFO);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_message_firmware_update_message), shadowOf(offer).getMessage());
		assertFalse(shadowOf(offer).getMessage().toString().contains("%")); // no placeholder left unfilled
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted before the update broadcast is replayed.
		shadowOf(Looper.getMainLooper()).idle();
		toBand(SyncManager.ACTION_UPDATE_OS_IMAGE);
		final String done = app.getString(R.string.sync_message_firmware_update_success);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(done, ShadowToast.getTextOfLatestToast());
	}

	/** The wrist-lift and rolling-title screens show the server's choice; another one goes to the band. */
	@Test
	public void wristLiftAndRollingTitlesReachTheBand() throws Exception {
		UploadScreenLightupShowTypePost lightUp = new UploadScreenLightupShowTypePost();
		lightUp.setUid(uid);
		lightUp.setType("10"); // the default screen
		PYHHttpServerUtils.getUploadScreenLightupShowType(lightUp);
		UploadScreenShowTypePost titles = new UploadScreenShowTypePost();
		titles.setUid(uid);
		titles.setType("10"); // short titles
		PYHHttpServerUtils.getUploadScreenRollTitlesShowType(titles);

		// Each screen must first show the server's choice ticked; then a different choice is
		// saved.
		Activity wrist = openFromScreenMenu(R.id.setting_screen_lightup_show_type, R.id.default_value);
		wrist.findViewById(R.id.last_value).performClick();
		wrist.findViewById(R.id.main_view_save).performClick();
		toBand(SyncManager.ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE);
		// The last value must reach the band as 0 in byte 2 of slot 0x2B.
		assertEquals(0, band.settings[0x2B][2]);

		Activity rolling = openFromScreenMenu(R.id.setting_screen_rolltitles, R.id.show_shortup);
		rolling.findViewById(R.id.show_roll_grace).performClick();
		rolling.findViewById(R.id.main_view_save).performClick();
		toBand(SyncManager.ACTION_WRITE_SCREEN_ROLLTITLES_SHOW);
		// The chosen rolling title likewise arrives as 0 in byte 2 of slot 0x2F.
		assertEquals(0, band.settings[0x2F][2]);
	}

	/** The screen that the band screen menu opens at this entry, once it shows the choice ticked. */
	private Activity openFromScreenMenu(int entry, int ticked) throws Exception {
		SettingDeviceScreenInfoActivity menu = Robolectric.buildActivity(SettingDeviceScreenInfoActivity.class).setup().get();
		Thread.sleep(900); // past the double-tap guard
		menu.findViewById(entry).performClick();
		// Takes the intent the menu started and builds that activity class from it.
		Intent next = shadowOf(menu).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		final TextView choice = (TextView) screen.findViewById(ticked);
		// The ticked choice shows as a left drawable made from icon_pitch_on; the wait covers the
		// screen's fetch from the server.
		waitFor(() -> shadowOf(choice.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.icon_pitch_on);
		assertEquals(R.drawable.icon_pitch_on, shadowOf(choice.getCompoundDrawables()[0]).getCreatedFromResId());
		return screen;
	}
}
