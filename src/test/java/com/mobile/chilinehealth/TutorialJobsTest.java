/*
 * Exercises OperationGuideActivity and TutorialActivity by clicking their views and reading the
 * next started activity or the latest toast. StandInServerRule runs a local server, so the visitor
 * login can reach the guest accounts registered on it. The guide tests depend on preference flags
 * named SplashActivity.isFirstUsedString plus a digit, and on a user row written by
 * SignedInUser.store. The WeChat test runs with zh-rCN resources and Locale.CHINA as the default
 * locale; the other tests use the defaults.
 */
package com.mobile.chilinehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.user.RegisterActivityNew;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The first-use guide and the tutorial hub that the guide opens. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	/** On first use the last guide page's button opens the tutorial. */
	@Test
	public void guideLastPageOpensTutorial() {
		Activity guide = Robolectric.buildActivity(OperationGuideActivity.class, new Intent()).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vPager);
		// Page index 2 is taken as the last page. Idling afterwards lets the pager lay out its
		// children, so their buttons can be searched.
		pages.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		View next = null;
		// The pager holds several pages as children, each with its own imageview_item_click; the
		// loop keeps the last visible one. If none is visible, next stays null and performClick
		// throws.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View button = pages.getChildAt(i).findViewById(R.id.imageview_item_click);
			if (button.getVisibility() == View.VISIBLE) {
				next = button;
			}
		}
		next.performClick();
		assertEquals(TutorialActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	/** Where "isFirstUsed2" is stored as false (nothing in this version writes it), skip opens Login with the stored account. */
	@Test
	public void guideSkipWithTutorialSeenOpensLoginWithStoredAccount() {
		// The flag and the user row are written before the guide is built, so both are in place
		// whether the activity reads them at creation or on the skip click.
		new SharedPreferencesSettings(app).setPreferenceValue(SplashActivity.isFirstUsedString + 2, false);
		// The uid "1" is arbitrary; what the login intent must carry is the account name.
		SignedInUser.store("1", "me@mail.example");
		Activity guide = Robolectric.buildActivity(OperationGuideActivity.class, new Intent()).setup().get();
		guide.findViewById(R.id.imageview_jump).performClick();
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("me@mail.example", login.getStringExtra(SplashActivity.UserAccountString));
	}

	/**
	 * Login opens the login screen; "no device" and "buy now" open registration; outside China
	 * Facebook is offered and, with nobody signed in, opens nothing.
	 */
	@Test
	public void tutorialButtonsOpenLoginAndRegister() {
		Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, new Intent()).setup().get();
		// buttons and screens are parallel arrays: the i-th click must start the i-th screen. Each
		// getNextStartedActivity call consumes that start, so the next check sees only the next
		// click's.
		int[] buttons = { R.id.btn_login, R.id.btn_nodevices, R.id.btn_just_buy_one };
		Class<?>[] screens = { LoginActivity.class, RegisterActivityNew.class, RegisterActivityNew.class };
		for (int i = 0; i < buttons.length; i++) {
			tutorial.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.login_fb).getVisibility());
		tutorial.findViewById(R.id.login_fb).performClick();
		// Null means the Facebook click started no activity at all.
		assertNull(shadowOf(tutorial).getNextStartedActivity());
	}

	/** The visitor text logs in with a guest account (the server holds both) and opens Home. */
	@Test
	public void visitorLogsInAndOpensMain() throws Exception {
		// Both guest accounts are registered before the tutorial runs, so whichever one the
		// activity uses can log in.
		for (String account : new String[] { "guest@mail.example", "guest.tw@mail.example" }) {
			RegisterPost register = new RegisterPost();
			register.setAccount(account);
			register.setPassword("GUEST_PASSWORD_PLACEHOLDER");
			register.setNickname("guest");
			PYHHttpServerUtils.getRegister(register);
		}
		Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, new Intent()).setup().get();
		tutorial.findViewById(R.id.textview_visitor).performClick();
		// Up to 200 rounds of 100 ms sleep and 200 ms of looper time, until the login has finished
		// and started the next screen.
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next = shadowOf(tutorial).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Home is passed as INTENT_KEY_TAB 1. Default 0 makes a missing extra fail.
		assertEquals(1, next.getIntExtra(MainActivity.INTENT_KEY_TAB, 0));
		// The visitor state must be stored where Utils.isVisitor reads it.
		assertTrue(Utils.isVisitor(app));
	}

	/** In China WeChat is offered; with WeChat not installed the tutorial says so. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void wechatNotInstalledIsTold() {
		// Config sets only the resource qualifiers; code that asks Locale.getDefault() needs the
		// default set separately.
		Locale.setDefault(Locale.CHINA);
		Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, new Intent()).setup().get();
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.login_wx).getVisibility());
		tutorial.findViewById(R.id.login_wx).performClick();
		// Robolectric has no WeChat package installed, so the not-installed message is the
		// expected toast.
		assertEquals(tutorial.getString(R.string.wechat_uninstall_login), ShadowToast.getTextOfLatestToast());
	}
}
