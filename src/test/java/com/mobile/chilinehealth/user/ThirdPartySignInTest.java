package com.mobile.chilinehealth.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.mobile.chilinehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook and WeChat sign-in on the login screen, through their stand-ins: no Facebook account is
 * signed in on this machine and WeChat isn't installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

	/** Outside China the Facebook button is offered; pressing it with nobody signed in opens nothing. */
	@Test
	public void facebookWithNobodySignedInStaysOnLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_fb).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_wx).getVisibility());
		login.findViewById(R.id.login_fb).performClick();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** In China WeChat is offered; with WeChat not installed the screen says so. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void wechatNotInstalledIsTold() {
		java.util.Locale.setDefault(java.util.Locale.CHINA);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_wx).getVisibility());
		login.findViewById(R.id.login_wx).performClick();
		assertEquals(login.getString(R.string.wechat_uninstall_login), ShadowToast.getTextOfLatestToast());
	}
}
