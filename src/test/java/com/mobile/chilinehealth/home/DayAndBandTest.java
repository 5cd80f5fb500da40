package com.mobile.chilinehealth.home;

import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BandRadio;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import band.BandStandIn;

/** A family member's day, the phone's own steps and the band's battery and mode. */
@RunWith(RobolectricTestRunner.class)
public class DayAndBandTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	/**
	 * The Robolectric application, used for intents, strings and system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		MyApplication.UserId = register("carer@mail.example", "carer");
		User.getInstance().setUid(MyApplication.UserId);
		// The field is static, so it is reset to 0 before each test's first click.
		ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
	}

	/** Family care opens a member's day: the pages fetch that member's previous day and offer no sharing. */
	@Test
	public void membersDayPagesShowTheMembersPreviousDay() throws Exception {
		String member = register("granny@mail.example", "granny");
		// Midnight of the day before, from now minus 86400000 ms (one day).
		long yesterday = DateUtil.getDayMinTime(System.currentTimeMillis() - 86400000L);
		SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
		post.setUid(member);
		// The member's previous day: 4321 steps and a sleep total of 25200000 ms, which is seven
		// hours.
		post.setData("{\"sportData\":[{\"time\":\"" + yesterday + "\",\"steps\":\"4321\",\"timeLength\":\"50\"}],"
				+ "\"sleepData\":[{\"singleDayData\":[{\"time\":\"" + yesterday + "\",\"totalSleepTimeLength\":\"25200000\"}]}]}");
		post.setTimestamp(String.valueOf(System.currentTimeMillis()));
		post.setDeviceType("1");
		assertEquals("true", PYHHttpServerUtils.getSyncSportAndSleepToServer(post).getStatus());

		// as FamilySportSleepHomeActivity starts the sport page for the member's today
		Intent day = new Intent(app, SportInfoActivity.class).putExtra("time", System.currentTimeMillis())
				.putExtra(SleepInfoActivity.INTENT_KEY_UID, member);
		// The uid extra makes the page show the member's day, and the share button stays
		// invisible.
		SportInfoActivity sport = Robolectric.buildActivity(SportInfoActivity.class, day).setup().get();
		assertEquals(View.INVISIBLE, sport.findViewById(R.id.ibShare).getVisibility());
		sport.findViewById(R.id.btnPreDay).performClick();
		TextView steps = (TextView) sport.findViewById(R.id.tvSportStepTime);
		// The step count is shown with a grouping separator, 4321 as "4,321", followed by the step
		// unit.
		String expected = "4,321" + app.getString(R.string.unit_step);
		waitFor(() -> expected.equals(steps.getText().toString()));
		assertEquals(expected, steps.getText().toString());

		// Reset again so the sleep page's click counts as a fresh one.
		ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
		// The same intent, retargeted with setClass, keeps the time and member extras.
		SleepInfoActivity sleep = Robolectric.buildActivity(SleepInfoActivity.class,
				day.setClass(app, SleepInfoActivity.class)).setup().get();
		assertEquals(View.INVISIBLE, sleep.findViewById(R.id.ibShare).getVisibility());
		sleep.findViewById(R.id.btnPreDay).performClick();
		TextView total = (TextView) sleep.findViewById(R.id.tvSleepTotal);
		// The expected text comes from the same formatter applied to the stored millisecond
		// string.
		String seven = Utils.getTimeFormat(app, "25200000");
		waitFor(() -> seven.equals(total.getText().toString()));
		assertEquals(seven, total.getText().toString());
	}

	/** Stepping from a member's day with steps back to one without, the goal percent goes back to 0%. */
	@Test
	public void membersSportPageShowsNoGoalPercentForADayWithoutSteps() throws Exception {
		String member = register("grandpa@mail.example", "grandpa");
		long yesterday = DateUtil.getDayMinTime(System.currentTimeMillis() - 86400000L);
		SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
		post.setUid(member);
		// Only sport data is uploaded for this member, on the previous day.
		post.setData("{\"sportData\":[{\"time\":\"" + yesterday + "\",\"steps\":\"4321\",\"timeLength\":\"50\"}]}");
		post.setTimestamp(String.valueOf(System.currentTimeMillis()));
		post.setDeviceType("1");
		assertEquals("true", PYHHttpServerUtils.getSyncSportAndSleepToServer(post).getStatus());

		SportInfoActivity sport = Robolectric.buildActivity(SportInfoActivity.class, new Intent(app, SportInfoActivity.class)
				.putExtra("time", System.currentTimeMillis()).putExtra(SleepInfoActivity.INTENT_KEY_UID, member)).setup().get();
		TextView steps = (TextView) sport.findViewById(R.id.tvSportStepTime);
		TextView percent = (TextView) sport.findViewById(R.id.tvSportPrecent);
		sport.findViewById(R.id.btnPreDay).performClick();
		String some = "4,321" + app.getString(R.string.unit_step);
		waitFor(() -> some.equals(steps.getText().toString()));
		// The day with 4321 steps shows a goal percent other than 0%.
		assertNotEquals("0%", percent.getText().toString());

		ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
		// A second step back reaches a day with no upload, shown as 0 steps.
		sport.findViewById(R.id.btnPreDay).performClick();
		String none = "0" + app.getString(R.string.unit_step);
		waitFor(() -> none.equals(steps.getText().toString()));
		// After leaving a day with steps, the percent must fall back to 0%.
		assertEquals("0%", percent.getText().toString());
	}

	/** Offline, a member's walk of the day the page opened on is not offered as the walk of the day before. */
	@Test
	public void membersSportPageOfflineOffersNoWalkOfTheDayItLeft() throws Exception {
		String member = register("grandpa@mail.example", "grandpa");
		// A 1200-step walk with no points, passed in the "path" extra for the day the page opens
		// on.
		Pathdata walk = new Pathdata();
		walk.setStep("1200");
		walk.setLocations(new ArrayList<PointToServer>());
		ArrayList<Pathdata> walks = new ArrayList<Pathdata>();
		walks.add(walk);
		SportInfoActivity sport = Robolectric.buildActivity(SportInfoActivity.class, new Intent(app, SportInfoActivity.class)
				.putExtra("time", System.currentTimeMillis()).putExtra(SleepInfoActivity.INTENT_KEY_UID, member)
				.putParcelableArrayListExtra("path", walks)).setup().get();

		// A null active network makes the app see itself offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sport.findViewById(R.id.btnPreDay).performClick();
		String offline = app.getString(R.string.fail_by_network);
		// The previous-day click fails for lack of network and shows the fail_by_network toast.
		waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
		sport.findViewById(R.id.tvTraceHistory).performClick();
		// The trace history click starts no activity; the test expects the trace_has_history toast
		// instead.
		assertNull(shadowOf(sport).getNextStartedActivity());
		assertEquals(app.getString(R.string.trace_has_history), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The page shows the day of the phone's own steps that the lite sync uploaded; a sync with
	 * nothing new to store ends with the upload's failure broadcast, which hides its progress.
	 */
	@Test
	public void stepPageShowsThePhonesUploadedDay() throws Exception {
		// Today's phone steps, 1234 with datafrom 1, uploaded through the lite sync.
		SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
		post.setUid(MyApplication.UserId);
		post.setData("{\"sportData\":[{\"time\":\"" + DateUtil.getDayMinTime(System.currentTimeMillis())
				+ "\",\"steps\":\"1234\",\"distance\":\"900\",\"calories\":\"40\",\"timeLength\":\"50\"}],\"datafrom\":\"1\"}");
		post.setTimestamp(String.valueOf(System.currentTimeMillis()));
		assertEquals("true", PYHHttpServerUtils.getLiteSyncSportAndSleepToServer(post).getStatus());
		Intent bind = new Intent(app, StepService.class);
		// Binding an intent for StepService returns the binder of a real created StepService, so
		// StepActivity can bind to it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.buildService(StepService.class).create().get().onBind(bind));

		StepActivity steps = Robolectric.buildActivity(StepActivity.class).setup().get();
		TextView shown = (TextView) steps.findViewById(R.id.textview_steps);
		// This page puts two spaces between the number and the step unit.
		String expected = "1,234  " + app.getString(R.string.unit_step);
		waitFor(() -> expected.equals(shown.getText().toString()));
		assertEquals(expected, shown.getText().toString());

		// Per the test comment, this sync finds nothing new to store and ends with the upload's
		// failure broadcast, so the test waits for the progress bar to become GONE.
		steps.findViewById(R.id.imageview_sync_data).performClick();
		View bar = steps.findViewById(R.id.uploadBar);
		waitFor(() -> bar.getVisibility() == View.GONE);
		assertEquals(View.GONE, bar.getVisibility());
	}

	/** Without a network the page shows the day it stored when it last fetched it. */
	@Test
	public void stepPageShowsTheStoredDayOffline() throws Exception {
		SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
		post.setUid(MyApplication.UserId);
		post.setData("{\"sportData\":[{\"time\":\"" + DateUtil.getDayMinTime(System.currentTimeMillis())
				+ "\",\"steps\":\"2345\",\"distance\":\"900\",\"calories\":\"40\",\"timeLength\":\"50\"}],\"datafrom\":\"1\"}");
		post.setTimestamp(String.valueOf(System.currentTimeMillis()));
		assertEquals("true", PYHHttpServerUtils.getLiteSyncSportAndSleepToServer(post).getStatus());
		Intent bind = new Intent(app, StepService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.buildService(StepService.class).create().get().onBind(bind));
		String expected = "2,345  " + app.getString(R.string.unit_step);
		// The first, online visit fetches the day and stores it.
		TextView online = (TextView) Robolectric.buildActivity(StepActivity.class).setup().get().findViewById(R.id.textview_steps);
		waitFor(() -> expected.equals(online.getText().toString()));

		// With the network gone, a second visit must show the stored 2,345 steps.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TextView offline = (TextView) Robolectric.buildActivity(StepActivity.class).setup().get().findViewById(R.id.textview_steps);
		waitFor(() -> expected.equals(offline.getText().toString()));
		assertEquals(expected, offline.getText().toString());
	}

	/** The band's battery is read over Bluetooth and shown; setting sleep mode reaches the band. */
	@Test
	public void deviceInfoReadsTheBatteryAndSetsSleepMode() throws Exception {
		BandStandIn band = new BandStandIn("XE0000000001", "00:11:22:33:44:55");
		band.battery = 57;
		band.uid = Long.parseLong(MyApplication.UserId);
		BandRadio.bindToUser(app, band);

		DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
		info.findViewById(R.id.device_info_button_1).performClick();
		// Expected message: the battery_message format filled with 57.
		String battery = String.format(app.getString(R.string.battery_message), 57);
		// Waits until the battery dialog has appeared, then checks its message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(battery, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		info.findViewById(R.id.device_info_button_4).performClick();
		// The sleep-mode button is expected to set the band's mode to 1.
		waitFor(() -> band.mode == 1);
		assertEquals(1, band.mode);
	}
}
