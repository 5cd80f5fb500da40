package com.mobile.chilinehealth.trend;

import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SignedInUser;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.GetFriendDynamicPost;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.view.HorizontalListView;
import com.mobile.chilinehealth.view.TrendSportViewItem;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The trend screens: one measure and two measures by day, week and month, from what the band uploaded. */
@RunWith(RobolectricTestRunner.class)
public class TrendJobsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;
	private long today;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// External storage is reported as mounted; a later share test reads a picture file from
		// the path the screen hands on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		User.getInstance().setUid(register("trend@mail.example", "trend"));
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// today is midnight of the current day, and the uploaded step times are today and exactly
		// 24 hours earlier.
		today = day.getTimeInMillis();
		// what a band sync uploads: yesterday's and today's steps, and last night's sleep in two parts
		SyncSportAndSleepToServerPost sync = new SyncSportAndSleepToServerPost();
		sync.setUid(User.getInstance().getUid());
		sync.setTimestamp(String.valueOf(today));
		// Steps are 800 yesterday and 1200 today. Sleep is one day in two parts of 300 and 60,
		// which add up to the 360 the compare test expects.
		sync.setData("{\"sportData\":[{\"time\":\"" + (today - 86400000L) + "\",\"steps\":\"800\"},{\"time\":\"" + today
				+ "\",\"steps\":\"1200\"}],\"sleepData\":[{\"singleDayData\":[{\"time\":\"" + today
				+ "\",\"totalSleepTimeLength\":\"300\"},{\"totalSleepTimeLength\":\"60\"}]}]}");
		// A refused upload stops the test here rather than later at an empty chart.
		assertEquals("true", PYHHttpServerUtils.getSyncSportAndSleepToServer(sync).getStatus());
		// the charts' scales, which the screens keep in static fields
		SingleTrendActivity.mSingleTrendMax = 0;
		ComplexTrendActivity.mDoubleTrendMax1 = 0;
		ComplexTrendActivity.mDoubleTrendMax2 = 0;
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// The loop polls for up to 400 rounds; each round sleeps 50 ms so loading threads can run,
		// then advances the main looper 50 ms.
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// the screens set their maximum on the loading thread just before they post the chart
		for (int i = 0; i < 5; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The bar the chart shows in column position. */
	private static double bar(Activity activity, int position) {
		HorizontalListView list = (HorizontalListView) activity.findViewById(R.id.hlSportShow);
		// Asking the adapter for a fresh view builds the column for that position. Its first child
		// is the bar whose current value is returned.
		LinearLayout column = (LinearLayout) list.getAdapter().getView(position, null, new FrameLayout(activity));
		return ((TrendSportViewItem) column.getChildAt(0)).getCurrentValue();
	}

	@Test
	public void singleTrendShowsTheUploadedStepsByDay() throws Exception {
		final SingleTrendActivity trend = Robolectric.buildActivity(SingleTrendActivity.class).setup().get();
		waitFor(() -> SingleTrendActivity.mSingleTrendMax > 0);
		assertEquals(1200, SingleTrendActivity.mSingleTrendMax, 0);
		// There are 30 day columns with today last: position 29 holds 1200 and 28 holds
		// yesterday's 800. Position 27 has no data, so it reads 0.
		assertEquals(30, ((HorizontalListView) trend.findViewById(R.id.hlSportShow)).getAdapter().getCount());
		assertEquals(800, bar(trend, 28), 0);
		assertEquals(1200, bar(trend, 29), 0);
		assertEquals(0, bar(trend, 27), 0);
	}

	@Test
	public void singleTrendByWeekAveragesTheDaysWithData() throws Exception {
		final SingleTrendActivity trend = Robolectric.buildActivity(SingleTrendActivity.class).setup().get();
		waitFor(() -> SingleTrendActivity.mSingleTrendMax > 0);
		// Zeroing the maximum before the click lets the next wait see the week load rather than
		// the day load that already finished.
		SingleTrendActivity.mSingleTrendMax = 0;
		trend.findViewById(R.id.btnTrendWeek).performClick();
		waitFor(() -> SingleTrendActivity.mSingleTrendMax > 0);
		assertEquals(12, ((HorizontalListView) trend.findViewById(R.id.hlSportShow)).getAdapter().getCount());
		Calendar yesterday = Calendar.getInstance();
		// Weeks start on Monday here, so yesterday falls in the previous week only when it is a
		// Sunday.
		yesterday.setFirstDayOfWeek(Calendar.MONDAY);
		yesterday.setTimeInMillis(today - 86400000L);
		// yesterday in this week: (800 + 1200) / 2; in the week before: 1200 and 800 a week apart
		boolean sameWeek = yesterday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
		assertEquals(sameWeek ? 1000 : 1200, bar(trend, 11), 0);
		assertEquals(sameWeek ? 0 : 800, bar(trend, 10), 0);
	}

	@Test
	public void myCompareKeepsTheSportOrSleepMeasureFirst() throws Exception {
		ComplexTrendActivity compare = Robolectric.buildActivity(ComplexTrendActivity.class).setup().get();
		// The test waits for the default comparison to finish loading before changing its options.
		waitFor(() -> ComplexTrendActivity.mDoubleTrendMax2 > 0);
		compare.findViewById(R.id.my_compare_layout).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.trend_option_health_bmi).performClick();
		options.findViewById(R.id.trend_option_sleep_total_time).performClick();
		// Zeroing max1 lets the next wait detect the reload that confirming the options starts.
		ComplexTrendActivity.mDoubleTrendMax1 = 0;
		options.findViewById(R.id.tv_my_compare_confirm).performClick();
		SharedPreferencesSettings settings = new SharedPreferencesSettings(app);
		assertEquals(12, settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1, 0));
		assertEquals(3, settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2, 0));
		waitFor(() -> ComplexTrendActivity.mDoubleTrendMax1 > 0);
		// 360 is 300 + 60 from setUp's two sleep parts, so the first chart shows total sleep even
		// though BMI was picked first.
		assertEquals(360, ComplexTrendActivity.mDoubleTrendMax1, 0);
	}

	@Test
	public void trendTabShowsTheLastLoadedStepsOffline() throws Exception {
		Robolectric.buildActivity(TrendActivity.class).setup();
		// The first screen loads its data online. The second is opened with no active network and
		// must still show today's 1200 as its maximum.
		waitFor(() -> TrendActivity.mSingleTrendMax > 0);
		TrendActivity.mSingleTrendMax = 0;
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(TrendActivity.class).setup();
		waitFor(() -> TrendActivity.mSingleTrendMax > 0);
		assertEquals(1200, TrendActivity.mSingleTrendMax, 0);
	}

	@Test
	public void sharingATrendPostsItsPictureToTheFriendsFeed() throws Exception {
		SignedInUser.store(User.getInstance().getUid(), "trend@mail.example");
		TrendActivity trend = Robolectric.buildActivity(TrendActivity.class).setup().get();
		// The share task runs directly on the test thread, then the main looper is idled so the
		// toast its result posts is shown.
		trend.new ShareTask(0).call();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		GetFriendDynamicPost feed = new GetFriendDynamicPost();
		feed.setUID(User.getInstance().getUid());
		// The newest entry in the account's friend feed must carry the shared trend's caption.
		assertEquals("My Steps trend", PYHHttpServerUtils.getFriendDynamicReturn(feed).getDynamicList().get(0).getmContent());
	}

	@Test
	public void sharingASingleTrendHandsTheChartPictureToTheShareScreen() throws Exception {
		SingleTrendActivity trend = Robolectric.buildActivity(SingleTrendActivity.class).setup().get();
		waitFor(() -> SingleTrendActivity.mSingleTrendMax > 0);
		trend.findViewById(R.id.ivShare).performClick();
		// The share icon starts WXEntryActivity with a path extra, and the file at that path must
		// not be empty.
		Intent share = shadowOf(trend).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(new File(share.getStringExtra("path")).length() > 0);
	}

	@Test
	public void sharingOfflineSaysTheNetworkIsMissing() {
		SingleTrendActivity trend = Robolectric.buildActivity(SingleTrendActivity.class).setup().get();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, sharing shows the warning toast and starts nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		trend.findViewById(R.id.ivShare).performClick();
		assertEquals(app.getString(R.string.network_warning), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(trend).getNextStartedActivity());
	}
}
