package com.mobile.chilinehealth.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The share sheet as a system message opens it: by SMS, by mail and to the app's own feed. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetJobsTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		System.setProperty("chilinehealth.base_url", server.baseUrl());
		Utils.initBaseUrl();
		RegisterPost register = new RegisterPost();
		register.setAccount("me@mail.test");
		register.setPassword("secret1");
		register.setNickname("me");
		ContentValues values = new ContentValues();
		values.put("uid", PYHHttpServerUtils.getRegister(register).getUid());
		values.put("account", "me@mail.test");
		values.put("password", "secret1");
		values.put("type", MyApplication.NormalRegister);
		RuntimeEnvironment.getApplication().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
	}

	@After
	public void tearDown() {
		System.clearProperty("chilinehealth.base_url");
		server.stop();
	}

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
		Intent sent = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Walk week\nhttp://link.test/1", sent.getStringExtra(Intent.EXTRA_TEXT));

		WXEntryActivity mail = sheet();
		mail.findViewById(R.id.share_to_email).performClick();
		sent = shadowOf(mail).getNextStartedActivity();
		assertEquals("message/rfc822", sent.getType());
		assertEquals("Walk week\nhttp://link.test/1", sent.getStringExtra(Intent.EXTRA_TEXT));

		WXEntryActivity feed = sheet();
		feed.findViewById(R.id.share_send).performClick();
		String shared = feed.getString(R.string.share_success);
		for (int i = 0; i < 400 && !shared.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(shared, ShadowToast.getTextOfLatestToast());
		assertTrue(feed.isFinishing());
	}
}
