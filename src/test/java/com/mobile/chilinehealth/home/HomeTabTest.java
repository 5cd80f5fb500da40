package com.mobile.chilinehealth.home;

import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SdkSandboxCheck;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.GetRunAddPost;
import com.mobile.chilinehealth.http.model.SearchNearbyFriendListPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
import com.mobile.chilinehealth.http.model.UploadLocationPost;
import com.mobile.chilinehealth.model.Friend;
import com.mobile.chilinehealth.more.EvaluateAppActivity;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home tab and the day's detail read back what the band uploaded for the day; the tab's ranks,
 * rating prompt and location upload go through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;
	private String uid;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		uid = signIn("me@mail.example", "me");
		// Two uploads of the band for today: the day is their sum.
		String today = String.valueOf(DateUtil.getDayMinTime(System.currentTimeMillis()));
		upload(uid, "{\"sportData\":[{\"time\":\"" + today
				+ "\",\"steps\":\"1200\",\"distance\":\"900\",\"calorie\":\"30\",\"timeLength\":\"20\"}]}");
		upload(uid, "{\"sportData\":[{\"time\":\"" + today
				+ "\",\"steps\":\"34\",\"distance\":\"25\",\"calorie\":\"12\",\"timeLength\":\"3\"}]}");
	}

	private static void upload(String who, String data) throws Exception {
		SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
		post.setUid(who);
		post.setData(data);
		post.setTimestamp(String.valueOf(System.currentTimeMillis()));
		post.setDeviceType("1");
		assertEquals("true", PYHHttpServerUtils.getSyncSportAndSleepToServer(post).getStatus());
	}

	/** The band of that user uploads today's steps. */
	private static void uploadToday(String who, int steps) throws Exception {
		upload(who, "{\"sportData\":[{\"time\":\"" + DateUtil.getDayMinTime(System.currentTimeMillis())
				+ "\",\"steps\":\"" + steps + "\"}]}");
	}

	/** Waits for the screen's background fetch to put the text in place. */
	private String waitForText(TextView view, String expected) throws InterruptedException {
		waitFor(() -> expected.equals(view.getText().toString()));
		return view.getText().toString();
	}

	/** Starts the app at its main screen, as the launcher does, and returns its home tab. */
	private HomeActivityNew openHomeTab() {
		SdkSandboxCheck.switchOff();
		// The tab binds the phone's pedometer: hand it the service's binder as Android would.
		Intent bind = new Intent(app, StepService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.buildService(StepService.class).create().get().onBind(bind));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric's ActivityGroup shadow answers no current activity: ask the tab's manager.
		return (HomeActivityNew) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void theSportCardShowsTheStepsOfTheDay() throws Exception {
		HomeActivityNew home = openHomeTab();
		assertEquals("1,234", waitForText((TextView) home.findViewById(R.id.step_num), "1,234"));
	}

	/** A user without a birthday counts as age 0; the heart card of a day without records still draws. */
	@Test
	public void theHeartCardDrawsForAUserWithoutBirthday() throws Exception {
		HomeActivityNew home = openHomeTab();
		View heart = ReflectionHelpers.getField(home, "heartRateView");
		heart.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
	}

	/** The step trend card, once chosen for the tab, shows the mean of the week's days with steps. */
	@Test
	public void theTrendCardShowsTheWeeksMeanSteps() throws Exception {
		upload(uid, "{\"sportData\":[{\"time\":\"" + DateUtil.getDayMinTime(System.currentTimeMillis() - 86400000L)
				+ "\",\"steps\":\"766\"}]}");
		new SharedPreferencesSettings(app).setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_DATE_SETTING, 39 | 8);
		HomeActivityNew home = openHomeTab();
		assertEquals("1,000", waitForText(ReflectionHelpers.getField(home, "mAverageView"), "1,000"));
	}

	/**
	 * My place by today's steps among my friends, and in the run I joined, whose members need not
	 * be friends; no advert was ever put on the server, so the advert area goes.
	 */
	@Test
	public void theTabShowsMyRanksAndNoAdvert() throws Exception {
		String pal = register("pal@mail.example", "pal");
		String stranger = register("stranger@mail.example", "stranger");
		AgreeAddFriendPost agree = new AgreeAddFriendPost();
		agree.setUid(uid);
		agree.setUidFriend(pal);
		PYHHttpServerUtils.getAgreeAddFriend(agree);
		uploadToday(pal, 5000);
		uploadToday(stranger, 9000);
		SetepRunInfoPost run = new SetepRunInfoPost();
		run.setUid(pal);
		run.setTitle("Morning loop");
		run.setContent("");
		run.setStartDate(String.valueOf(System.currentTimeMillis()));
		run.setEndDate(String.valueOf(System.currentTimeMillis() + 7 * 86400000L));
		String runId = PYHHttpServerUtils.getSetepRunInfo(run).getRunId();
		for (String who : new String[] { uid, stranger }) {
			GetRunAddPost join = new GetRunAddPost();
			join.setUid(who);
			join.setRunId(runId);
			join.setType("1");
			PYHHttpServerUtils.getAddRun(join);
		}

		HomeActivityNew home = openHomeTab();
		assertEquals("2", waitForText((TextView) home.findViewById(R.id.tv_friend_rank), "2"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.friend_rank_layout).getVisibility());
		View runs = home.findViewById(R.id.run_viewpage_layout);
		waitFor(() -> runs.getVisibility() == View.VISIBLE);
		View firstRun = ((ViewPager) home.findViewById(R.id.run_rank_pager)).getChildAt(0);
		assertEquals("3", ((TextView) firstRun.findViewById(R.id.run_rank)).getText().toString());
		assertEquals("Morning loop", ((TextView) firstRun.findViewById(R.id.run_rank_name)).getText().toString());
		View advert = home.findViewById(R.id.advertisement_layout);
		waitFor(() -> advert.getVisibility() == View.GONE);
		assertEquals(View.GONE, advert.getVisibility());
	}

	/**
	 * After a day near the step goal, leaving the step screen brings the rating prompt; the rating
	 * given is uploaded and the prompt is marked as answered for this user.
	 */
	@Test
	public void aGoodDayBringsTheRatingPromptAndTheRatingIsUploaded() throws Exception {
		uploadToday(uid, 12000); // 13,234 of the default goal of 15,000: 88%
		HomeActivityNew home = openHomeTab();
		waitForText((TextView) home.findViewById(R.id.step_num), "13,234");
		app.sendBroadcast(new Intent(FullScreenActivity.ACTION_EXIT_STEP_ACTIVITY));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		shadowOf(app).clearNextStartedActivities();
		ShadowDialog.getLatestDialog().findViewById(R.id.bn_evaluate_positive).performClick();
		assertEquals(EvaluateAppActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// EvaluateAppActivity hands back the ratings given (request REQUEST_EVALUATE)
		home.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("ratingStr", "540000"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_evaluate_next_time).performClick();
		SharedPreferencesSettings settings = new SharedPreferencesSettings(app);
		waitFor(() -> settings.getPreferenceValue(uid + "isShown", false));
		assertTrue(settings.getPreferenceValue(uid + "isShown", false));
	}

	/**
	 * With the user's consent, the tab uploads where the phone is when a screen asks for the
	 * location: a neighbour's nearby search then finds me one degree of latitude away.
	 */
	@Test
	public void theTabUploadsWhereThePhoneIs() throws Exception {
		new SharedPreferencesSettings(app).setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
		String neighbour = register("neighbour@mail.example", "neighbour");
		UploadLocationPost position = new UploadLocationPost();
		position.setUid(neighbour);
		position.setLatitude("26.0");
		position.setLongitude("121.5");
		PYHHttpServerUtils.getUploadLocation(position);

		HomeActivityNew home = openHomeTab();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(25.0);
		here.setLongitude(121.5);
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		app.sendBroadcast(new Intent(HomeActivityNew.ACTION_REQUEST_LOCATION));
		waitFor(() -> HomeActivityNew.isUploadLocationSuccess);
		SearchNearbyFriendListPost search = new SearchNearbyFriendListPost();
		search.setUid(neighbour);
		List<Friend> nearby = PYHHttpServerUtils.getSearchNearbyFriendList(search).getmListFriend();
		assertEquals(uid, nearby.get(0).getUid());
		assertEquals(111.19, Double.parseDouble(nearby.get(0).getDistance()), 0.01);
	}

	@Test
	public void theDayDetailShowsTheDaysTotals() throws Exception {
		Intent intent = new Intent(app, SportInfoActivityNew.class).putExtra("time", System.currentTimeMillis());
		SportInfoActivityNew detail = Robolectric.buildActivity(SportInfoActivityNew.class, intent).setup().get();
		assertEquals("1,234", waitForText((TextView) detail.findViewById(R.id.tvSportStepTime), "1,234"));
		assertEquals("42" + app.getString(R.string.unit_carl),
				((TextView) detail.findViewById(R.id.tvSportTotalCa)).getText().toString());
	}
}
