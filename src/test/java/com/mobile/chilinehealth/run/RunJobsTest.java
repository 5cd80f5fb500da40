/*
 * Tests the group-run screens against the StandInServerRule server: creating, searching, joining,
 * commenting, praising, inviting, ranking and counting the phone's own steps. setUp signs in a
 * runner, zeroes ClickUtils.lastClickTime, and stores a sport level of 5 in the local user-info
 * table. Most tests first set up state directly through PYHHttpServerUtils with postRun, joins,
 * comments or friend requests. They then build a screen with Robolectric, wait with waitFor until
 * its fetch has filled a list, and read rows through rowTexts or detailHeader. The last two tests
 * hold the server's monitor while they start a pull-down and a load-more, so both requests are out
 * before either is answered. They then check that the list shows the entry once.
 */
package com.mobile.chilinehealth.run;

import static com.mobile.chilinehealth.MainLooperWait.threadsIn;
import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SdkSandboxCheck;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.friend.FriendJobsTest;
import com.mobile.chilinehealth.http.model.AddFriendPost;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.GetRunAddPost;
import com.mobile.chilinehealth.http.model.GetRunCommentListPost;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicPrayListReturn;
import com.mobile.chilinehealth.http.model.ReplyRunCommentPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
import com.mobile.chilinehealth.http.model.UpdateUserInfoPost;
import com.mobile.chilinehealth.http.model.UploadRunDynamicPost;
import com.mobile.chilinehealth.model.runCommentList;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.steps.SyncLite;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Group runs: creating one, the checks before it is sent, and reaching it again from the run list. */
@RunWith(RobolectricTestRunner.class)
public class RunJobsTest {

    /**
     * standIn.server is this rule's server. The pull-down tests also lock on it, and the invite
     * test builds the expected URL from its baseUrl().
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private Application app;
    private String uid;

    @Before
    public void setUp() throws Exception {
        // The static tap time is reset in the next step, before any screen is built.
        app = RuntimeEnvironment.getApplication();
        // the screens' double-tap guard keeps the last tap's time statically, across tests
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        // The signed-in uid is used as the host of most runs and as the reader in the server
        // reads.
        uid = signIn("runner@mail.example", "runner");
        ContentValues info = new ContentValues();
        info.put(DataStore.UserInfoTable.USER_ID, uid);
        info.put(DataStore.UserInfoTable.USER_SPORTLEVEL, "5");
        // The table is updated first, and a row is inserted only if no row matched, so this user's
        // info row exists exactly once whether or not one was already there.
        if (app.getContentResolver().update(DataStore.UserInfoTable.CONTENT_URI, info, null, null) == 0) {
            app.getContentResolver().insert(DataStore.UserInfoTable.CONTENT_URI, info);
        }
    }

    /** Lets the screens' threads talk to the stand-in until the condition holds. */
    /** The text of the given view in each row the list's adapter makes. */
    private static java.util.List<String> rowTexts(ListView list, int id) {
        // Each row is built fresh with getView, not taken from the on-screen children, so rows
        // outside the visible area count too. Rows with no TextView under id, such as headers and
        // footers, are skipped, and a null adapter gives an empty list.
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && row.findViewById(id) instanceof TextView) {
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    /** A week's run by host starting in the given ms, sent the way AddRunTogetherActivity sends it; returns its id. */
    private String postRun(String host, String title, long startIn) throws Exception {
        SetepRunInfoPost run = new SetepRunInfoPost();
        run.setUid(host);
        run.setTitle(title);
        run.setContent("");
        // The run starts startIn ms from now and ends 7 days (7 × 86400000 = 604800000 ms) after
        // that start. For example, -2 days gives a run that began two days ago and ends in five.
        run.setStartDate(String.valueOf(System.currentTimeMillis() + startIn));
        run.setEndDate(String.valueOf(System.currentTimeMillis() + startIn + 7 * 86400000L));
        // The run id is the one the server assigns, so callers can open or query this exact run.
        return PYHHttpServerUtils.getSetepRunInfo(run).getRunId();
    }

    private RunDetailActivity openDetail(String runId) {
        // The detail screen reads the run from the "RunId" extra, with a capital R, while the
        // invite screens use "runid".
        return Robolectric.buildActivity(RunDetailActivity.class,
                new Intent(app, RunDetailActivity.class).putExtra("RunId", runId)).setup().get();
    }

    /** The run's own header row in RunDetailActivity's list, once the detail has come. */
    private static View detailHeader(RunDetailActivity detail) throws InterruptedException {
        ListView ranks = (ListView) detail.findViewById(R.id.seach_result_PullListView);
        // More than 2 rows means the pull header, the run's header and at least one further row
        // are in, so the detail fetch has returned.
        waitFor(() -> ranks.getAdapter() != null && ranks.getAdapter().getCount() > 2);
        // row 0 is the list's pull header, row 1 the run's own header
        return ranks.getAdapter().getView(1, null, ranks);
    }

    private Intent createRun(String title) throws InterruptedException {
        AddRunTogetherActivity add = Robolectric.buildActivity(AddRunTogetherActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.etTitle)).setText(title);
        add.findViewById(R.id.btnInvite).performClick();
        // Invite finishes the form only after the server has created the run, and the next
        // activity it started is returned to the caller.
        waitFor(() -> add.isFinishing());
        return shadowOf(add).getNextStartedActivity();
    }

    @Test
    public void createdRunOpensItsInvitePageAndShowsInItsDetail() throws Exception {
        Intent invite = createRun("Lakeside ten thousand");
        assertEquals(DetailInviteRunActivity.class.getName(), invite.getComponent().getClassName());
        // The invite page gets the new run's id under "runid", which is how the test finds the run
        // again.
        String runId = invite.getStringExtra("runid");
        assertNotNull(runId);

        View header = detailHeader(openDetail(runId));
        assertEquals("Lakeside ten thousand", ((TextView) header.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The run is sent with the prize qualification the form shows, though the step wheel is left alone. */
    @Test
    public void createdRunKeepsTheShownQualification() throws Exception {
        AddRunTogetherActivity add = Robolectric.buildActivity(AddRunTogetherActivity.class).setup().get();
        TextView qualification = (TextView) add.findViewById(R.id.tvQualification);
        // The qualification text is filled in asynchronously. The test waits until "105,000" is
        // shown before tapping invite, so the run is sent with that shown value.
        waitFor(() -> qualification.getText().toString().contains("105,000"));
        ((EditText) add.findViewById(R.id.etTitle)).setText("Ridge week");
        add.findViewById(R.id.btnInvite).performClick();
        waitFor(() -> add.isFinishing());

        GetRunDescriptionVersionTwoPost read = new GetRunDescriptionVersionTwoPost();
        read.setUid(uid);
        read.setRunId(shadowOf(add).getNextStartedActivity().getStringExtra("runid"));
        read.setPage("1");
        read.setCount("50");
        // The server keeps the value without the grouping comma, so the form's "105,000" reads
        // back as "105000".
        assertEquals("105000", PYHHttpServerUtils.getGetRunDescriptionVersionTwo(read).getRunInfo().getAwardqualify());
    }

    /** The phone's own steps, which the main screen uploads once the network is there, count in the user's run. */
    @Test
    public void phoneStepsCountInTheRunsRanking() throws Exception {
        // The run started two days ago, so steps stamped now fall inside it.
        String runId = postRun(uid, "Pocket steps", -2 * 86400000L);
        User.getInstance().setUid(uid);
        // The two minute rows add up to 120 + 72 = 192 steps, the total the ranking must show.
        for (int steps : new int[] {120, 72}) { // the pedometer's minute rows
            ContentValues row = new ContentValues();
            row.put("step", steps);
            row.put("time_stamp", System.currentTimeMillis());
            row.put("state", "new");
            app.getContentResolver().insert(DataStore.SportRecordMinTable.CONTENT_URI, row);
        }
        new SyncLite(app).doSync();
        SdkSandboxCheck.switchOff();
        Intent bind = new Intent(app, StepService.class);
        // Binding to StepService yields the binder of a created StepService, so MainActivity's
        // bind succeeds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(StepService.class).create().get().onBind(bind));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The connectivity broadcast is the trigger for the main screen's upload of the phone's
        // steps.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The "refresh_rank_ui" broadcast is taken as the sign that the step upload has finished.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "refresh_rank_ui".equals(sent.getAction())));

        ListView ranks = (ListView) openDetail(runId).findViewById(R.id.seach_result_PullListView);
        // The step cell shows the total, a space and the unit, giving "192 " followed by the step
        // unit here.
        waitFor(() -> rowTexts(ranks, R.id.textview_item_step).contains("192 " + app.getString(R.string.unit_step)));
        assertTrue(rowTexts(ranks, R.id.textview_item_step).contains("192 " + app.getString(R.string.unit_step)));
    }

    @Test
    public void runWithoutTitleIsNotSent() {
        AddRunTogetherActivity add = Robolectric.buildActivity(AddRunTogetherActivity.class).setup().get();
        // With the title empty, the tap only shows run_notice. No request is sent and the form
        // stays open.
        add.findViewById(R.id.btnInvite).performClick();
        assertEquals(app.getString(R.string.run_notice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void communityTabListsTheRuns() throws Exception {
        GetRunAddPost join = new GetRunAddPost(); // a second runner joins
        join.setUid(register("pal@mail.example", "pal"));
        // The run starts in a day and is hosted by the signed-in runner. Once the second account
        // joins, the run has 2 people.
        join.setRunId(postRun(uid, "Riverside morning", 86400000L));
        join.setType("1");
        PYHHttpServerUtils.getAddRun(join);
        // The cached sort value is also passed to the tab as its "sort" extra, so both agree.
        MyApplication.hotSortCache = "4";
        // the first tab of CommunityActivityGroup, whose LocalActivityManager Robolectric can't run: a plain
        // activity with the group's layout stands as its parent, with the extras the group gives
        Activity community = Robolectric.buildActivity(Activity.class).setup().get();
        community.setContentView(R.layout.community_activity_group);
        ActivityController<RunHomeActivity> tab = Robolectric.buildActivity(RunHomeActivity.class,
                new Intent().putExtra("sort", MyApplication.hotSortCache).putExtra("showtopcreaterun", "0"));
        // The parent is set before setup, so the tab can find the group's layout while it is being
        // created.
        shadowOf(tab.get()).setParent(community);
        RunHomeActivity home = tab.setup().get();
        ListView runs = (ListView) home.findViewById(R.id.run_Home_PullListView);
        waitFor(() -> runs.getAdapter() != null && runs.getAdapter().getCount() > 3);
        assertTrue(rowTexts(runs, R.id.tvTitle).contains("Riverside morning"));
        // The people cell shows the count followed by a space, so 2 members appear as "2 ".
        assertTrue(rowTexts(runs, R.id.people_num).contains("2 "));
    }

    @Test
    public void joiningARunMakesTheUserAMember() throws Exception {
        String host = register("host@mail.example", "host");
        // The run is hosted by a different account and started an hour ago, so the signed-in
        // runner is not a member yet and can join.
        String runId = postRun(host, "Park loop", -3600000L);

        View header = detailHeader(openDetail(runId));
        // The join button sits in the run's header row built by detailHeader.
        header.findViewById(R.id.run_add).performClick();
        waitFor(() -> app.getString(R.string.run_add_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.run_add_success), ShadowToast.getTextOfLatestToast());
        GetRunDescriptionVersionTwoPost read = new GetRunDescriptionVersionTwoPost();
        read.setUid(uid);
        read.setRunId(runId);
        read.setPage("1");
        read.setCount("50");
        // "2" counts the host and the runner who just joined.
        assertEquals("2", PYHHttpServerUtils.getGetRunDescriptionVersionTwo(read).getRunInfo().getTotalpeople());
    }

    @Test
    public void postInARunShowsInItsFeed() throws Exception {
        String runId = postRun(uid, "Bridge walk", 86400000L);
        PostRunDynamicActivity post = Robolectric.buildActivity(PostRunDynamicActivity.class,
                new Intent(app, PostRunDynamicActivity.class).putExtra("RunId", runId)
                        .putExtra(PostRunDynamicActivity.INTENT_KEY_TYPE, 2)).setup().get();
        ((EditText) post.findViewById(R.id.edittext_comment)).setText("Stretching first");
        post.findViewById(R.id.textview_post).performClick();
        // The post screen finishes only after the server has taken the post, so the feed opened
        // next can show it.
        waitFor(() -> post.isFinishing());

        RunDynamicActivity feed = Robolectric.buildActivity(RunDynamicActivity.class,
                new Intent(app, RunDynamicActivity.class).putExtra("RunId", runId)).setup().get();
        ListView posts = (ListView) feed.findViewById(R.id.friend_dynamic_list);
        // Rows are matched on how their text ends, so any name or prefix the feed puts before the
        // post's words does not affect the match.
        waitFor(() -> posts.getAdapter() != null && rowTexts(posts, R.id.user_sleep_sport_share).stream()
                .anyMatch(text -> text.endsWith("Stretching first")));
        assertTrue(rowTexts(posts, R.id.user_sleep_sport_share).stream().anyMatch(text -> text.endsWith("Stretching first")));
    }

    @Test
    public void searchByThemeFindsOnlyMatchingRuns() throws Exception {
        postRun(uid, "Harbour sunrise", 86400000L);
        // Only the first title contains the keyword, so the second run must be left out of the
        // results.
        postRun(uid, "Forest trail", 86400000L);
        SeachRunActivity search = Robolectric.buildActivity(SeachRunActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etStatus)).setText("Harbour");
        search.findViewById(R.id.seach_run_continue).performClick();
        // The search screen only starts the results screen, and the server query runs when that
        // screen is built.
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SeachRunResultActivity.class.getName(), results.getComponent().getClassName());

        SeachRunResultActivity found = Robolectric.buildActivity(SeachRunResultActivity.class, results).setup().get();
        ListView runs = (ListView) found.findViewById(R.id.seach_result_PullListView);
        // More than 2 rows means at least one result is in, past the list's header and footer.
        waitFor(() -> runs.getAdapter() != null && runs.getAdapter().getCount() > 2);
        java.util.List<String> titles = rowTexts(runs, R.id.tvTitle);
        assertTrue(titles.contains("Harbour sunrise"));
        assertTrue(!titles.contains("Forest trail"));
    }

    @Test
    public void verificationAsksForTheMissingNameThenOpensTheRunForm() throws Exception {
        // The runner has no real name on the server yet, so reading the info must end in the
        // warning and a disabled start button.
        ActivityController<VerificationInfoActivity> first = Robolectric.buildActivity(VerificationInfoActivity.class).setup();
        first.get().findViewById(R.id.btnRead).performClick();
        TextView warning = (TextView) first.get().findViewById(R.id.tvWarning);
        waitFor(() -> warning.getText().length() > 0);
        // The warning text is run_permisson_fail with a leading "*".
        assertEquals("*" + app.getString(R.string.run_permisson_fail), warning.getText().toString());
        assertTrue(!first.get().findViewById(R.id.btnStart).isEnabled());

        UpdateUserInfoPost profile = new UpdateUserInfoPost();
        profile.setUid(uid);
        profile.setRealname("Ann Lee");
        profile.setTelephone("0912345678");
        // A real name and phone are set on the server. A new verification screen then reads them
        // and enables the start button.
        PYHHttpServerUtils.getUpdateUserInfo(profile);
        VerificationInfoActivity verify = Robolectric.buildActivity(VerificationInfoActivity.class).setup().get();
        verify.findViewById(R.id.btnRead).performClick();
        EditText name = (EditText) verify.findViewById(R.id.tvRealName);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Ann Lee", ((EditText) verify.findViewById(R.id.tvRealName)).getText().toString());
        // The mail field shows the address the runner signed in with.
        assertEquals("runner@mail.example", ((TextView) verify.findViewById(R.id.tvMail)).getText().toString());
        verify.findViewById(R.id.btnStart).performClick();
        assertEquals(AddRunTogetherActivity.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentOnARunIsListedAndLiked() throws Exception {
        String runId = postRun(uid, "Canal run", 86400000L);
        RunCommentActivity comments = Robolectric.buildActivity(RunCommentActivity.class,
                new Intent(app, RunCommentActivity.class).putExtra("RunId", runId)).setup().get();
        ((EditText) comments.findViewById(R.id.commend_etInput)).setText("See you at six");
        comments.findViewById(R.id.commend_btnSend).performClick();
        ListView list = (ListView) comments.findViewById(R.id.commend_pullToRefreshListView_pushmsg);
        // The comment shows only after the send request returns and the list reloads.
        waitFor(() -> rowTexts(list, R.id.textview_item_commend_context).contains("See you at six"));
        assertTrue(rowTexts(list, R.id.textview_item_commend_context).contains("See you at six"));

        // the row after the list's pull header is the comment
        list.getAdapter().getView(1, null, list).findViewById(R.id.run_prise_textview).performClick();
        // After the like, the praise cell of the comment row reads "1".
        waitFor(() -> rowTexts(list, R.id.run_prise_textview).contains("1"));
        // A second screen loads the comments from the server, which shows the like was stored and
        // is not only shown locally.
        RunCommentActivity again = Robolectric.buildActivity(RunCommentActivity.class,
                new Intent(app, RunCommentActivity.class).putExtra("RunId", runId)).setup().get();
        ListView stored = (ListView) again.findViewById(R.id.commend_pullToRefreshListView_pushmsg);
        waitFor(() -> rowTexts(stored, R.id.run_prise_textview).contains("1"));
        assertTrue(rowTexts(stored, R.id.run_prise_textview).contains("1"));
    }

    @Test
    public void pictureCommentNeedsAPictureAndIsStoredWithIt() throws Exception {
        String runId = postRun(uid, "Hill repeats", 86400000L);
        RunCommentActivity comments = Robolectric.buildActivity(RunCommentActivity.class,
                new Intent(app, RunCommentActivity.class).putExtra("RunId", runId)).setup().get();
        comments.findViewById(R.id.send_pic).performClick();
        // send_pic opens PostRunCommentActivity, built here from the intent it started.
        Intent start = shadowOf(comments).getNextStartedActivity();
        PostRunCommentActivity post = Robolectric.buildActivity(PostRunCommentActivity.class, start).setup().get();
        ((EditText) post.findViewById(R.id.edittext_comment)).setText("Top of the hill");
        post.findViewById(R.id.textview_post).performClick();
        // Without a picture, the post tap only shows post_dynamic_no_set_pic1 and nothing is sent.
        assertEquals(app.getString(R.string.post_dynamic_no_set_pic1), ShadowToast.getTextOfLatestToast());

        java.io.File picture = new java.io.File(app.getCacheDir(), "hill.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        // picList is static, and the file is added to it directly rather than through the picker.
        PostRunCommentActivity.picList.add(picture.getPath());
        // The earlier post tap set lastClickTime, so it is cleared again or this second tap would
        // be ignored.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        post.findViewById(R.id.textview_post).performClick();
        waitFor(() -> post.isFinishing());
        GetRunCommentListPost read = new GetRunCommentListPost();
        read.setUid(uid);
        read.setRunId(runId);
        read.setCommentId("0");
        read.setCount("10");
        // The run has only this one comment, so index 0 is the one just posted.
        runCommentList stored = PYHHttpServerUtils.getRunCommentList(read).getCommentList().get(0);
        assertEquals("Top of the hill", stored.getContent());
        assertTrue(!stored.getPicture().isEmpty());
    }

    @Test
    public void praiseOnARunPostIsStored() throws Exception {
        String runId = postRun(uid, "Dune walk", 86400000L);
        UploadRunDynamicPost dynamic = new UploadRunDynamicPost();
        dynamic.setUid(uid);
        dynamic.setRunId(runId);
        dynamic.setContent("Sand everywhere");
        dynamic.setPicUrl("");
        // The post goes straight to the server with no picture, so the feed has one post to show.
        PYHHttpServerUtils.getUploadRunDynamic(dynamic);
        RunDynamicActivity feed = Robolectric.buildActivity(RunDynamicActivity.class,
                new Intent(app, RunDynamicActivity.class).putExtra("RunId", runId)).setup().get();
        ListView posts = (ListView) feed.findViewById(R.id.friend_dynamic_list);
        // More than 2 rows means the post row is in, after the list's header.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 2);
        // The comment area of row 1, the post, opens RunCommentListActivity for that post.
        posts.getAdapter().getView(1, null, posts).findViewById(R.id.comment_layout).performClick();
        RunCommentListActivity thread = Robolectric.buildActivity(RunCommentListActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        thread.findViewById(R.id.user_praise_values).performClick();
        // praises() asks the server on every poll, so the wait ends only once the praise is stored
        // there.
        waitFor(() -> "true".equals(praises(thread)));
        assertEquals("true", praises(thread));
    }

    /** Whether the runner shows among the praises of the post RunCommentListActivity holds, as the stand-in keeps them. */
    private String praises(RunCommentListActivity thread) {
        try {
            GetRunDynamicCommentPost read = new GetRunDynamicCommentPost();
            // The post's id is read from the activity's mDynamicId field, an Integer, so the
            // server query concerns the same post the screen shows.
            read.setDynamicId(String.valueOf(ReflectionHelpers.<Integer>getField(thread, "mDynamicId")));
            read.setPage("1");
            read.setCount("10");
            GetRunDynamicPrayListReturn list = PYHHttpServerUtils.getRunDynamicPrayListReturn(read);
            // The result is "true" only if the post has exactly one praise and it is the runner's.
            // Any other state gives "false".
            return String.valueOf(list.getmRunDynamicPrayList().size() == 1 && uid.equals(list.getmRunDynamicPrayList().get(0).getUid()));
        } catch (Exception e) {
            // The exception text is returned instead of thrown, so waitFor keeps polling and the
            // final assertEquals shows the error.
            return e.toString();
        }
    }

    @Test
    public void invitedFriendIsShownAsInvited() throws Exception {
        String friend = register("walker@mail.example", "walker");
        AddFriendPost ask = new AddFriendPost();
        ask.setUid(uid);
        ask.setUidFriend(friend);
        // The friendship needs both steps: the runner asks, then the friend agrees.
        PYHHttpServerUtils.getAddFriend(ask);
        AgreeAddFriendPost agree = new AgreeAddFriendPost();
        agree.setUid(friend);
        agree.setUidFriend(uid);
        PYHHttpServerUtils.getAgreeAddFriend(agree);
        String runId = postRun(uid, "Night loop", 86400000L);

        DetailInviteRunActivity invite = Robolectric.buildActivity(DetailInviteRunActivity.class,
                new Intent(app, DetailInviteRunActivity.class).putExtra("runid", runId)).setup().get();
        ListView friends = (ListView) invite.findViewById(R.id.runPeopleView_friend);
        waitFor(() -> rowTexts(friends, R.id.tvName).contains("walker"));
        // State [0] of run_invite_state is the one shown before any invite is sent.
        assertTrue(rowTexts(friends, R.id.tvState).contains(app.getResources().getStringArray(R.array.run_invite_state)[0]));
        invite.findViewById(R.id.run_invited_friend_select_current_linearlayout).performClick();
        invite.findViewById(R.id.run_invited_friend_send).performClick();
        // The invite screen finishes after the send request returns.
        waitFor(() -> invite.isFinishing());

        // A new screen reloads the friend list from the server, where the friend must now show
        // state [1].
        DetailInviteRunActivity again = Robolectric.buildActivity(DetailInviteRunActivity.class,
                new Intent(app, DetailInviteRunActivity.class).putExtra("runid", runId)).setup().get();
        ListView shown = (ListView) again.findViewById(R.id.runPeopleView_friend);
        waitFor(() -> rowTexts(shown, R.id.tvName).contains("walker"));
        assertTrue(rowTexts(shown, R.id.tvState).contains(app.getResources().getStringArray(R.array.run_invite_state)[1]));
    }

    @Test
    public void invitePageShowsTheUsersLinkAndShares() {
        InviteFriendActivity page = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent(app, InviteFriendActivity.class).putExtra("type", 2)
                        .putExtra("inviteType", InviteFriendActivity.RUN_DETAIL_INVITE).putExtra("linkStr", "")).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.wvInvite)).getLastLoadedUrl();
        // The loaded URL must begin with the server's base URL and the invite path with this uid,
        // followed by an "&" and further parameters.
        assertTrue(url.startsWith(standIn.server.baseUrl() + "invitefriend/new_20?uid=" + uid + "&"));
        page.findViewById(R.id.tvInvite).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(91, share.getIntExtra("type", 0));
    }

    @Test
    public void rankSearchFindsMembersOfTheRunOnly() throws Exception {
        // Both accounts contain "Tom", but only Tom Runner hosts the run the runner joins below,
        // so only he may be found.
        String member = register("Tom Runner@mail.example", "Tom Runner");
        register("Tom Outsider@mail.example", "Tom Outsider");
        String runId = postRun(member, "Tom's ten", -3600000L);
        GetRunAddPost join = new GetRunAddPost();
        join.setUid(uid);
        join.setRunId(runId);
        join.setType("1");
        PYHHttpServerUtils.getAddRun(join);

        SeachRunRankActivity search = Robolectric.buildActivity(SeachRunRankActivity.class,
                new Intent(app, SeachRunRankActivity.class).putExtra("runid", runId)).setup().get();
        search.findViewById(R.id.textview_search).performClick();
        // A search with an empty keyword only shows keyword_not_null and starts nothing.
        assertEquals(app.getString(R.string.keyword_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.edittext_search_key)).setText("Tom");
        search.findViewById(R.id.textview_search).performClick();
        SeachRunRankResultActivity found = Robolectric.buildActivity(SeachRunRankResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) found.findViewById(R.id.pullToRefreshListView_friend);
        waitFor(() -> rows.getAdapter() != null && rowTexts(rows, R.id.textview_item_nickname).contains("Tom Runner"));
        // Exactly one row, Tom Runner, proves that Tom Outsider, who is not a member, is left out.
        assertEquals(java.util.Arrays.asList("Tom Runner"), rowTexts(rows, R.id.textview_item_nickname));
        assertEquals(java.util.Arrays.asList("1 名"), rowTexts(rows, R.id.textview_item_relation));
    }

    /** The rank search pulled down, then asked for more before the server answers: the member found is listed once. */
    @Test
    public void rankSearchLoadMoreDuringAPullDownListsTheMemberOnce() throws Exception {
        // The run is hosted by the new account, so it is its only member and the search finds one
        // row.
        String runId = postRun(register("Tom Runner@mail.example", "Tom Runner"), "Tom's ten", -3600000L);
        SeachRunRankResultActivity found = Robolectric.buildActivity(SeachRunRankResultActivity.class,
                new Intent(app, SeachRunRankResultActivity.class).putExtra("runid", runId)
                        .putExtra(SeachRunRankResultActivity.INTENT_KEY_KEWORD, "Tom")).setup().get();
        ListView rows = (ListView) found.findViewById(R.id.pullToRefreshListView_friend);
        waitFor(() -> rows.getAdapter() != null && rowTexts(rows, R.id.textview_item_nickname).contains("Tom Runner"));
        synchronized (standIn.server) { // a slow network: the server answers once both asks are out
            FriendJobsTest.pullDown(rows);
            ((ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).getChildAt(0).performClick();
            // Both fetches are only known to be out once two threads are inside
            // getSearchRunFriend, and the held lock keeps the server from answering either until
            // then.
            waitFor(() -> threadsIn("GetFriendListThread", "getSearchRunFriend") == 2);
        }
        // Once the lock is released, the test waits until no GetFriendListThread is still running,
        // so both answers have arrived.
        waitFor(() -> threadsIn("GetFriendListThread", "run") == 0);
        // Idling the main looper runs the result handlers the threads posted, so the adapter holds
        // the merged rows before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Both answers carried Tom Runner, yet he must appear only once.
        assertEquals(java.util.Arrays.asList("Tom Runner"), rowTexts(rows, R.id.textview_item_nickname));
    }

    /** The run helper's comments pulled down, then asked for more before the server answers: the comment is listed once. */
    @Test
    public void oldCommentsLoadMoreDuringAPullDownListsTheCommentOnce() throws Exception {
        String runId = postRun(uid, "Quay run", 86400000L);
        ReplyRunCommentPost comment = new ReplyRunCommentPost();
        comment.setUid(uid);
        comment.setRunId(runId);
        comment.setCommentId("0");
        comment.setReplyuid("0");
        comment.setReply("Bring water");
        // The comment is posted straight to the server with commentId and replyuid both "0", so
        // the screen has one comment to list.
        PYHHttpServerUtils.getReplyRunComment(comment);
        RunCommentOldActivity comments = Robolectric.buildActivity(RunCommentOldActivity.class,
                new Intent(app, RunCommentOldActivity.class).putExtra("RunId", runId) // as the run's feed opens it
                        .putExtra(RunCommentOldActivity.DynamicUserContent, "").putExtra(RunCommentOldActivity.DynamicThisRunTitle, "Quay run")).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // the run's own row, then the comment
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        synchronized (standIn.server) { // a slow network: the server answers once both asks are out
            FriendJobsTest.pullDown(list);
            ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
            // The held lock keeps the server from answering either request until two threads are
            // inside getRunCommentList.
            waitFor(() -> threadsIn("GetRunCommentListThread", "getRunCommentList") == 2);
        }
        // After the lock is released, the test waits until no GetRunCommentListThread is still
        // running, so both answers are in.
        waitFor(() -> threadsIn("GetRunCommentListThread", "run") == 0);
        // Idling the main looper delivers the posted results to the list before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Still 2 data rows, the run's own row and the one comment, so the second answer did not
        // add the comment again.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
