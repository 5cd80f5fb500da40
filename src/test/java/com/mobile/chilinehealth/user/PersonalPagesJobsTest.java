package com.mobile.chilinehealth.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.PraiseCountPost;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.pulllistview.PullToRefreshGridView;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The pages a personal home opens: another user's profile, the comment board and the praises. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesJobsTest {

	private StandInServer server;
	private String me;
	private String pal;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		System.setProperty("chilinehealth.base_url", server.baseUrl());
		Utils.initBaseUrl();
		me = register("me@mail.test");
		pal = register("pal@mail.test");
		// signed in: the account in the user table, whence these screens read the uid
		ContentValues values = new ContentValues();
		values.put("uid", me);
		values.put("account", "me@mail.test");
		values.put("password", "secret1");
		values.put("type", MyApplication.NormalRegister);
		RuntimeEnvironment.getApplication().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
		User.getInstance().setUid(me);
	}

	@After
	public void tearDown() {
		System.clearProperty("chilinehealth.base_url");
		User.getInstance().clear();
		server.stop();
	}

	/** Another user's profile shows their name. */
	@Test
	public void othersInformationShowsTheUser() throws Exception {
		OthersInformationActivity others = Robolectric.buildActivity(OthersInformationActivity.class,
				new Intent().putExtra("uid", pal)).setup().get();
		TextView name = (TextView) others.findViewById(R.id.tv_nickname);
		waitFor(() -> name.getText().toString().equals("pal"));
		assertEquals("pal", name.getText().toString());
	}

	/** A comment written on someone's board is listed there. */
	@Test
	public void commentIsSentAndListed() throws Exception {
		PeopleCommentActivity board = Robolectric.buildActivity(PeopleCommentActivity.class,
				new Intent().putExtra("uid", pal).putExtra("mainNickName", "pal")).setup().get();
		((EditText) board.findViewById(R.id.commend_etInput)).setText("well run");
		board.findViewById(R.id.commend_btnSend).performClick();
		ListView list = (ListView) board.findViewById(R.id.commend_pullToRefreshListView_pushmsg);
		waitFor(() -> rows(list) == 1);
		assertEquals(1, rows(list));
	}

	/** Who praised me is listed on my praise page. */
	@Test
	public void praiseIsListed() throws Exception {
		PraiseCountPost praise = new PraiseCountPost();
		praise.setUId(pal);
		praise.setPraiseId(me);
		PYHHttpServerUtils.praiseCount(praise);
		PeoplePraiseActivity praises = Robolectric.buildActivity(PeoplePraiseActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) praises.findViewById(R.id.praise_pullToRefreshGridView_pushmsg))
				.getRefreshableView();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals(1, grid.getAdapter().getCount());
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String register(String account) throws Exception {
		RegisterPost post = new RegisterPost();
		post.setAccount(account);
		post.setPassword("secret1");
		post.setNickname(account.substring(0, account.indexOf('@')));
		return PYHHttpServerUtils.getRegister(post).getUid();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
