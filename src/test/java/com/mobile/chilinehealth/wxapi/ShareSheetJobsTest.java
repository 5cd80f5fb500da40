/*
 * Opens WXEntryActivity with the extras that a shared system message carries, once for each
 * channel. It checks the SMS and mail intents it starts and the toast it shows after posting to
 * the feed. A signed-in user is set up before each test. Each channel gets its own freshly built
 * sheet, so a started intent or toast from one click never reaches the next check.
 */
package com.mobile.chilinehealth.wxapi;

import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The share sheet as a system message opens it: by SMS, by mail and to the app's own feed. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetJobsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();

	@Before
	public void setUp() throws Exception {
		signIn("me@mail.test", "me");
	}

	/**
	 * Builds, creates, starts and resumes a new activity with the message text, link and share
	 * type.
	 */
	private static WXEntryActivity sheet() {
		// as MsgDetalInfoActivity opens it
		return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("value", "Walk week")
				.putExtra("Link", "http://link.test/1").putExtra("type", WXEntryActivity.MESSAGE_SHARE_TYPE))
				.setup().get();
	}

	@Test
	public void messageGoesBySmsByMailAndToTheFeed() throws Exception {
		WXEntryActivity sms = sheet();
		sms.findViewById(R.id.share_to_contact).performClick();
		// Takes the intent that the click launched.
		Intent sent = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The shared text is the value, a newline, then the link.
		assertEquals("Walk week\nhttp://link.test/1", sent.getStringExtra(Intent.EXTRA_TEXT));

		WXEntryActivity mail = sheet();
		mail.findViewById(R.id.share_to_email).performClick();
		sent = shadowOf(mail).getNextStartedActivity();
		// Mail goes out with the RFC 822 message type.
		assertEquals("message/rfc822", sent.getType());
		assertEquals("Walk week\nhttp://link.test/1", sent.getStringExtra(Intent.EXTRA_TEXT));

		WXEntryActivity feed = sheet();
		feed.findViewById(R.id.share_send).performClick();
		String shared = feed.getString(R.string.share_success);
		// The feed post finishes asynchronously: the loop polls up to 400 times at 50 ms, about 20
		// seconds, idling the main looper each time so that posted results run, and stops once the
		// success toast appears.
		for (int i = 0; i < 400 && !shared.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(shared, ShadowToast.getTextOfLatestToast());
		// After a successful feed post the sheet closes itself.
		assertTrue(feed.isFinishing());
	}
}
