package com.mobile.chilinehealth.user;

import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BandRadio;
import com.mobile.chilinehealth.http.model.GetDailyTargetPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.view.AverageRecommendView;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import band.BandStandIn;

/** The first setup's daily goals: written to the band first, then to the server, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UserGoalSettingsJobTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();

	@After
	public void tearDown() {
		// MyApplication.syncing is a static flag, so it is reset here to keep a value left by this
		// test out of the next one.
		MyApplication.syncing = false;
	}

	@Test
	public void goalsReachTheBandAndTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String uid = register("me@mail.test", "me");
		User.getInstance().setUid(uid);
		BandStandIn band = new BandStandIn("XE0000000001", "00:11:22:33:44:55");
		band.uid = Long.parseLong(uid);
		BandRadio.bindToUser(app, band);

		// as InputUserInfoActivity opens it after a first login with a band (call_from 5, type 3)
		UserGoalSettingsActivity goals = Robolectric.buildActivity(UserGoalSettingsActivity.class,
				new Intent().putExtra("call_from", 5).putExtra("type", 3)).setup().get();
		SeekBar steps = ((AverageRecommendView) goals.findViewById(R.id.sport_recommend)).getSeekBar();
		steps.setProgress(16); // 2000 + 16 steps of the slider
		// The slider's progress counts steps of DEFAULT_SPORT_STEP_LENGTH above a base of 2000, so
		// a progress of 16 gives 2000 + 16 × that length.
		int wanted = 2000 + 16 * com.mobile.chilinehealth.more.GoalSettingsActivity.DEFAULT_SPORT_STEP_LENGTH;
		goals.findViewById(R.id.btn_continue).performClick();
		Intent next = null;
		// Up to 1500 rounds, each idling 20 ms of looper time and sleeping 10 ms of real time, so
		// the band and server writes can finish and post back before MainActivity is started.
		for (int i = 0; i < 1500 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
			next = shadowOf(goals).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(wanted, band.goal);
		GetDailyTargetPost post = new GetDailyTargetPost();
		post.setUid(uid);
		// The goal is read back from the server for the same uid.
		assertEquals(String.valueOf(wanted),
				PYHHttpServerUtils.getGetDailyTargetNew(post).getDailyTargect().getSteps());
	}
}
