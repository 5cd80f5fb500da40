package com.mobile.chilinehealth.user;

import static com.mobile.chilinehealth.MainLooperWait.threadsIn;
import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.MainLooperWait.waitUntil;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.GetRunAddPost;
import com.mobile.chilinehealth.http.model.PraiseCountPost;
import com.mobile.chilinehealth.http.model.ReplyPersonalCommentPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.pulllistview.PullToRefreshGridView;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pages a personal home opens: another user's profile, the comment board, the praises, the
 * awards, the weekly bests and the run certificates.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesJobsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	/**
	 * uid from signIn; the pages that show "my" data are opened for this account.
	 */
	private String me;
	/**
	 * uid of a second registered account, used as the board's owner, the praise's uid and the
	 * other entrant of a run.
	 */
	private String pal;

	@Before
	public void setUp() throws Exception {
		me = signIn("me@mail.test", "me");
		pal = register("pal@mail.test", "pal");
		// The shared User singleton gets my uid, the same singleton that tearDown clears.
		User.getInstance().setUid(me);
		// ClickUtils keeps its last click time in a static field; setting it back to 0 means a
		// click made in an earlier test cannot make the first click of this test count as a
		// repeat.
		ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
	}

	@After
	public void tearDown() {
		User.getInstance().clear();
	}

	/** Another user's profile shows their name. */
	@Test
	public void othersInformationShowsTheUser() throws Exception {
		OthersInformationActivity others = Robolectric.buildActivity(OthersInformationActivity.class,
				new Intent().putExtra("uid", pal)).setup().get();
		TextView name = (TextView) others.findViewById(R.id.tv_nickname);
		// The name only appears after the page's load finishes, so the test polls for it instead
		// of reading the view once.
		waitUntil(() -> name.getText().toString().equals("pal"));
		assertEquals("pal", name.getText().toString());
	}

	/** A comment written on someone's board is listed there, and its writer deletes it with a long press. */
	@Test
	public void commentIsSentListedAndDeleted() throws Exception {
		PeopleCommentActivity board = Robolectric.buildActivity(PeopleCommentActivity.class,
				new Intent().putExtra("uid", pal).putExtra("mainNickName", "pal")).setup().get();
		((EditText) board.findViewById(R.id.commend_etInput)).setText("well run");
		board.findViewById(R.id.commend_btnSend).performClick();
		ListView list = (ListView) board.findViewById(R.id.commend_pullToRefreshListView_pushmsg);
		// rows leaves out the header and footer views, so a count of 1 means the one sent comment
		// is listed.
		waitUntil(() -> rows(list) == 1);
		// getView at getHeaderViewsCount() builds the first data row; a long press on it opens the
		// delete confirmation, and the next line presses its positive button.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(list) == 0);
		assertEquals(0, rows(list));
	}

	/** After a load-more, a comment I send heads the board, reloaded from its start. */
	@Test
	public void sentCommentHeadsTheBoardAfterLoadMore() throws Exception {
		// The comment goes to the server before the board opens, so the board's first load already
		// holds it.
		comment("first");
		PeopleCommentActivity board = openBoard();
		ListView list = (ListView) board.findViewById(R.id.commend_pullToRefreshListView_pushmsg);
		waitUntil(() -> rows(list) == 1);
		// The footer is tapped to load another page before the new comment is sent.
		loadMore(list);
		((EditText) board.findViewById(R.id.commend_etInput)).setText("well run");
		board.findViewById(R.id.commend_btnSend).performClick();
		waitFor(() -> "well run".equals(commentText(list, 0)));
		// The new comment must be in row 0 and the count must be 2, so the board was reloaded from
		// its start rather than having the comment added at the end.
		assertEquals("well run", commentText(list, 0));
		assertEquals(2, rows(list));
	}

	/** A comment that does not reach the server stays in the input, to be sent again. */
	@Test
	public void unsentCommentStaysTyped() throws Exception {
		PeopleCommentActivity board = openBoard();
		// Waits until threadsIn reports no GetCommendThread in run, so the stopped server cannot
		// break the board's first load as well.
		waitUntil(() -> threadsIn("GetCommendThread", "run") == 0);
		// With the server down, the send that follows fails.
		standIn.server.stop();
		EditText input = (EditText) board.findViewById(R.id.commend_etInput);
		input.setText("well run");
		board.findViewById(R.id.commend_btnSend).performClick();
		waitUntil(() -> threadsIn("SendCommendThread", "run") == 0);
		// After the send thread has ended, idling the main looper runs whatever it posted back, so
		// the input is read after the failure has been handled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("well run", input.getText().toString());
	}

	/** Loading more keeps the board where I had scrolled to. */
	@Test
	public void loadMoreKeepsTheBoardsPlace() throws Exception {
		for (int i = 0; i < 12; i++) {
			comment("comment " + i);
		}
		PeopleCommentActivity board = openBoard();
		ListView list = (ListView) board.findViewById(R.id.commend_pullToRefreshListView_pushmsg);
		// All twelve comments must be listed before the list is scrolled.
		waitUntil(() -> rows(list) == 12);
		list.setSelection(list.getCount() - 2); // the last comment, above the footer
		shadowOf(Looper.getMainLooper()).idle();
		loadMore(list);
		// If loading more had sent the list back to its top, the first visible position would be
		// 0.
		assertNotEquals(0, list.getFirstVisiblePosition());
	}

	/** Who praised me is listed on my praise page. */
	@Test
	public void praiseIsListed() throws Exception {
		// The praise is set straight on the server, with pal as the uid and my uid as the praise
		// id, before the page opens.
		PraiseCountPost praise = new PraiseCountPost();
		praise.setUId(pal);
		praise.setPraiseId(me);
		PYHHttpServerUtils.praiseCount(praise);
		// The page gets an empty intent; the one entry it must list is the praise just sent.
		PeoplePraiseActivity praises = Robolectric.buildActivity(PeoplePraiseActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) praises.findViewById(R.id.praise_pullToRefreshGridView_pushmsg))
				.getRefreshableView();
		// The adapter stays null until the first load, so the wait checks for it before counting.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** A day of 12,000 uploaded steps earns the 10,000-step day's award on my awards page, not the 15,000 one. */
	@Test
	public void awardsFollowTheUploadedSteps() throws Exception {
		// 12,000 steps for the start of today, as DateUtil.getDayMinTime gives it.
		upload(me, DateUtil.getDayMinTime(System.currentTimeMillis()), 12000);
		PersonalAwardActivity awards = openFromHome(R.id.textview_get_award, PersonalAwardActivity.class);
		GridView grid = (GridView) awards.findViewById(R.id.gridview_sport_award);
		waitUntil(() -> grid.getAdapter() != null);
		// positions 8 and 9 of the sport row are the 10,000- and 15,000-step days
		assertEquals(R.drawable.sport_award_3_press, icon(grid, 8));
		assertEquals(R.drawable.sport_award_4_normal, icon(grid, 9));
	}

	/** My weekly bests list a week's best day and the mean of its days. */
	@Test
	public void weeklyRecordIsTheWeeksBestDay() throws Exception {
		// Two days in a row of one week, 3,000 and then 6,000 steps.
		Calendar monday = Calendar.getInstance();
		monday.set(2026, Calendar.MARCH, 2, 0, 0, 0);
		monday.set(Calendar.MILLISECOND, 0);
		upload(me, monday.getTimeInMillis(), 3000);
		monday.add(Calendar.DAY_OF_YEAR, 1);
		upload(me, monday.getTimeInMillis(), 6000);
		WeeklyRecodeActivity weekly = openFromHome(R.id.textview_best_weekly, WeeklyRecodeActivity.class);
		ListView list = (ListView) weekly.findViewById(R.id.recode_pullToRefreshListView_pushmsg);
		// Both days fall in one week, so there is one row.
		waitUntil(() -> rows(list) == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("6,000", ((TextView) row.findViewById(R.id.weekly_record_hight_data)).getText().toString());
		// The mean is over the days with steps: (3000 + 6000) / 2 = 4500, shown with a grouping
		// comma.
		assertEquals("4,500", ((TextView) row.findViewById(R.id.weekly_record_avg_data)).getText().toString());
	}

	/** A run that has ended gives me its certificate, which opens on my steps and place in the run. */
	@Test
	public void endedRunGivesACertificate() throws Exception {
		// 86400000 ms is one day, so day is the midnight three days back; the run below goes from
		// day - 1 to day + 1 and so has ended before today.
		long day = DateUtil.getDayMinTime(System.currentTimeMillis()) - 3 * 86400000L;
		SetepRunInfoPost run = new SetepRunInfoPost();
		run.setUid(me);
		run.setTitle("Spring steps");
		run.setContent("");
		run.setStartDate(String.valueOf(day - 86400000L));
		run.setEndDate(String.valueOf(day + 86400000L));
		GetRunAddPost join = new GetRunAddPost();
		join.setUid(pal);
		// getSetepRunInfo creates the run and returns it with its id, which pal then joins.
		join.setRunId(PYHHttpServerUtils.getSetepRunInfo(run).getRunId());
		join.setType("1");
		PYHHttpServerUtils.getAddRun(join);
		upload(me, day, 8000);
		upload(pal, day, 9000);
		RunCertificateActivity certificates = openFromHome(R.id.textview_get_centificate, RunCertificateActivity.class);
		ListView list = (ListView) certificates.findViewById(R.id.pullToRefreshListView_pushmsg);
		waitUntil(() -> rows(list) == 1);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		PersonalRunCertificateInfoActivity info = Robolectric.buildActivity(PersonalRunCertificateInfoActivity.class,
				shadowOf(certificates).getNextStartedActivity()).setup().get();
		TextView rank = (TextView) info.findViewById(R.id.run_rank_textview);
		waitUntil(() -> rank.getText().toString().equals("2"));
		// The score is my own 8,000 steps, with a grouping comma and the unit text.
		assertEquals("8,000 步", ((TextView) info.findViewById(R.id.run_score_textview)).getText().toString());
	}

	/** Of three certificates, deleting the first and the last leaves the middle one. */
	@Test
	public void deletedCertificatesLeaveTheList() throws Exception {
		long day = DateUtil.getDayMinTime(System.currentTimeMillis()) - 3 * 86400000L;
		// Three ended runs with the same dates, created in the order C, B, A.
		for (String title : new String[] { "Run C", "Run B", "Run A" }) {
			SetepRunInfoPost run = new SetepRunInfoPost();
			run.setUid(me);
			run.setTitle(title);
			run.setContent("");
			run.setStartDate(String.valueOf(day - 86400000L));
			run.setEndDate(String.valueOf(day + 86400000L));
			PYHHttpServerUtils.getSetepRunInfo(run);
		}
		RunCertificateActivity certificates = openFromHome(R.id.textview_get_centificate, RunCertificateActivity.class);
		ListView list = (ListView) certificates.findViewById(R.id.pullToRefreshListView_pushmsg);
		waitUntil(() -> rows(list) == 3);
		// This control is pressed before the rows' check boxes are tapped, so that tapping them
		// selects rows.
		certificates.findViewById(R.id.textview_right2).performClick();
		for (int i : new int[] { 0, 2 }) {
			// Rows 0 and 2 after the headers are selected; whether the list shows the runs in the
			// order they were made or in its reverse, Run B is the middle one.
			list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list)
					.findViewById(R.id.iv_msglist_checkbox_relativelayout).performClick();
		}
		certificates.findViewById(R.id.msg_bottom_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls until only one row is left and that row is Run B.
		waitUntil(() -> rows(list) == 1 && "Run B".equals(title(list, 0)));
		assertEquals("Run B", title(list, 0));
	}

	/** My home page, as the app opens it, and the page that its control id starts. */
	private <T extends Activity> T openFromHome(int id, Class<T> page) {
		// The home page is opened with my uid under INTENT_KEY_UID.
		PersonalHomeActivityNew home = Robolectric.buildActivity(PersonalHomeActivityNew.class,
				new Intent().putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, me)).setup().get();
		home.findViewById(id).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// The page the click started must be the one asked for; it is then built from that same
		// intent, with its extras.
		assertEquals(page.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(page, next).setup().get();
	}

	/** pal's comment board. */
	private PeopleCommentActivity openBoard() {
		return Robolectric.buildActivity(PeopleCommentActivity.class,
				new Intent().putExtra("uid", pal).putExtra("mainNickName", "pal")).setup().get();
	}

	/** A comment of mine on pal's board. */
	private void comment(String text) throws Exception {
		// Written by me, as a reply to pal and on pal's board.
		ReplyPersonalCommentPost post = new ReplyPersonalCommentPost();
		post.setCommentId("0");
		post.setReply(text);
		post.setReplyuid(pal);
		post.setUid(me);
		post.setOwnerUid(pal);
		PYHHttpServerUtils.replyPersonalCommentReturn(post);
	}

	/** A tap on the list's footer, and the wait until the page it loads is in. */
	private static void loadMore(ListView list) throws InterruptedException {
		// The footer is the adapter's last item, and its first child is the hint that a tap loads
		// more from.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView hint = (TextView) footer.getChildAt(0);
		hint.performClick();
		String done = list.getContext().getString(R.string.pull_to_refresh_from_bottom_pull_label);
		// The hint goes back to the pull label once the page has loaded, so its text marks the end
		// of the load.
		waitUntil(() -> done.equals(hint.getText().toString()));
	}

	private static String commentText(ListView list, int position) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
		return ((TextView) row.findViewById(R.id.textview_item_commend_context)).getText().toString();
	}

	/** A band's upload of a day's steps. */
	private static void upload(String uid, long day, int steps) throws Exception {
		SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
		post.setUid(uid);
		// One sportData entry, with the day's start time and the step count both as strings.
		post.setData("{\"sportData\":[{\"time\":\"" + day + "\",\"steps\":\"" + steps + "\"}]}");
		post.setTimestamp(String.valueOf(System.currentTimeMillis()));
		post.setDeviceType("1");
		PYHHttpServerUtils.getSyncSportAndSleepToServer(post);
	}

	private static int icon(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		// getCreatedFromResId gives the drawable resource the background was made from, so it can
		// be compared with R.drawable ids.
		return shadowOf(cell.findViewById(R.id.imageview_item_award).getBackground()).getCreatedFromResId();
	}

	private static String title(ListView list, int position) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
		return ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString();
	}

	private static int rows(ListView list) {
		// Before the first load there is no adapter and the count is 0, so a waitUntil can call
		// this at once without a null adapter; after that only data rows are counted.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
