package com.mobile.chilinehealth.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/** The home tab and the day's detail read back what the band uploaded for the day. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private StandInServer server;
	private Application app;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		System.setProperty("chilinehealth.base_url", server.baseUrl());
		Utils.initBaseUrl();
		app = RuntimeEnvironment.getApplication();
		RegisterPost register = new RegisterPost();
		register.setAccount("me@mail.example");
		register.setPassword("secret1");
		register.setNickname("me");
		uid = PYHHttpServerUtils.getRegister(register).getUid();
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("account", "me@mail.example");
		values.put("password", "secret1");
		values.put("type", MyApplication.NormalRegister);
		app.getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
		// Two uploads of the band for today: the day is their sum.
		String today = String.valueOf(DateUtil.getDayMinTime(System.currentTimeMillis()));
		upload("{\"sportData\":[{\"time\":\"" + today
				+ "\",\"steps\":\"1200\",\"distance\":\"900\",\"calorie\":\"30\",\"timeLength\":\"20\"}]}");
		upload("{\"sportData\":[{\"time\":\"" + today
				+ "\",\"steps\":\"34\",\"distance\":\"25\",\"calorie\":\"12\",\"timeLength\":\"3\"}]}");
	}

	@After
	public void tearDown() {
		System.clearProperty("chilinehealth.base_url");
		server.stop();
	}

	private void upload(String data) throws Exception {
		SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
		post.setUid(uid);
		post.setData(data);
		post.setTimestamp(String.valueOf(System.currentTimeMillis()));
		post.setDeviceType("1");
		assertEquals("true", PYHHttpServerUtils.getSyncSportAndSleepToServer(post).getStatus());
	}

	/** Waits for the screen's background fetch to put the text in place. */
	private String waitForText(TextView view, String expected) throws InterruptedException {
		for (int i = 0; i < 200 && !expected.equals(view.getText().toString()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return view.getText().toString();
	}

	@Test
	public void theSportCardShowsTheStepsOfTheDay() throws Exception {
		// SDK 35 asks the package manager about the SDK sandbox when an ActivityGroup starts its tab, which Robolectric can't answer.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The tab binds the phone's pedometer: hand it the service's binder as Android would.
		Intent bind = new Intent(app, StepService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.buildService(StepService.class).create().get().onBind(bind));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric's ActivityGroup shadow answers no current activity: ask the tab's manager.
		HomeActivityNew home = (HomeActivityNew) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("1,234", waitForText((TextView) home.findViewById(R.id.step_num), "1,234"));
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
