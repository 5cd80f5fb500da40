package com.mobile.chilinehealth.user;

import static com.mobile.chilinehealth.MainLooperWait.waitUntil;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.user.AccountJobsTest.login;
import static com.mobile.chilinehealth.user.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * The mobile tabs of registration and of the forgotten password, each with a plain activity as the
 * tab group's parent (Robolectric can't run an ActivityGroup's tabs).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileAccountJobsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();

	@After
	public void tearDown() {
		User.getInstance().clear();
	}

	/** A phone is registered with the SMS code (a wrong code refused first), then the setup opens. */
	@Test
	public void registerByMobileWithTheSentCode() throws Exception {
		RegisterByMobileActivity tab = tab(RegisterByMobileActivity.class, new Intent());
		type(tab, R.id.etPhone, "0912345678");
		((CheckBox) tab.findViewById(R.id.agree_protocol_image)).setChecked(true);
		tab.findViewById(R.id.btnNext).performClick();
		TextView tips = (TextView) tab.findViewById(R.id.tvTips);
		String sent = tab.getString(R.string.register_verification, "0912345678");
		waitUntil(() -> sent.equals(tips.getText().toString()));
		type(tab, R.id.etPhone, "0");
		tab.findViewById(R.id.btnSure).performClick();
		assertEquals(tab.getString(R.string.verification_fail), ShadowToast.getTextOfLatestToast());
		// the code that the text message carries
		type(tab, R.id.etPhone, (String) ReflectionHelpers.getField(tab, "verifcationString"));
		tab.findViewById(R.id.btnSure).performClick();
		type(tab, R.id.etNickName, "mobi");
		type(tab, R.id.etPassWord, "secret1");
		tab.findViewById(R.id.btnSure).performClick();
		waitUntil(() -> shadowOf(tab).peekNextStartedActivity() != null);
		assertEquals(InputUserInfoActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	/** A new password goes only to a phone that an account holds (another gets the code's message), and it logs in. */
	@Test
	public void regainPasswordByMobileOnlyForAKnownPhone() throws Exception {
		register("0912345678", "mobi");
		RegainPasswordByMoblieActivity tab = tab(RegainPasswordByMoblieActivity.class,
				new Intent().putExtra("email", "0987654321"));
		tab.findViewById(R.id.btn_regainpassword).performClick();
		String unknown = ErrorMessageUtils.getErrorMessage(tab, StandInServer.CODE_NO_ACCOUNT);
		waitUntil(() -> unknown.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(unknown, ShadowToast.getTextOfLatestToast());

		type(tab, R.id.email_values, "0912345678");
		Thread.sleep(1000); // the button ignores a second click within a moment
		tab.findViewById(R.id.btn_regainpassword).performClick();
		String success = tab.getString(R.string.regain_mobile_success);
		waitUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(success, ShadowToast.getTextOfLatestToast());
		String password = standIn.server.sentTo("0912345678").replaceAll(".* ", "");
		assertEquals(InputUserInfoActivity.class.getName(), login("0912345678", password).getComponent().getClassName());
	}

	private static <T extends Activity> T tab(Class<T> screen, Intent groupIntent) {
		Activity group = Robolectric.buildActivity(Activity.class, groupIntent).setup().get();
		ActivityController<T> tab = Robolectric.buildActivity(screen);
		shadowOf(tab.get()).setParent(group);
		return tab.setup().get();
	}
}
