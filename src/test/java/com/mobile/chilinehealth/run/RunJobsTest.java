package com.mobile.chilinehealth.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoPost;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/** Group runs: creating one, the checks before it is sent, and reaching it again from the run list. */
@RunWith(RobolectricTestRunner.class)
public class RunJobsTest {

    private StandInServer server;
    private Application app;
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        Utils.initBaseUrl();
        app = RuntimeEnvironment.getApplication();
        // the screens' double-tap guard keeps the last tap's time statically, across tests
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        RegisterPost register = new RegisterPost();
        register.setAccount("runner@mail.example");
        register.setPassword("secret1");
        register.setNickname("runner");
        uid = PYHHttpServerUtils.getRegister(register).getUid();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", "runner@mail.example");
        values.put("password", "secret1");
        values.put("type", MyApplication.NormalRegister);
        app.getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
        ContentValues info = new ContentValues();
        info.put(DataStore.UserInfoTable.USER_ID, uid);
        info.put(DataStore.UserInfoTable.USER_SPORTLEVEL, "5");
        if (app.getContentResolver().update(DataStore.UserInfoTable.CONTENT_URI, info, null, null) == 0) {
            app.getContentResolver().insert(DataStore.UserInfoTable.CONTENT_URI, info);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("chilinehealth.base_url");
        server.stop();
    }

    /** Lets the screens' threads talk to the stand-in until the condition holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The text of the given view in each row the list's adapter makes. */
    private static java.util.List<String> rowTexts(ListView list, int id) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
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
        run.setStartDate(String.valueOf(System.currentTimeMillis() + startIn));
        run.setEndDate(String.valueOf(System.currentTimeMillis() + startIn + 7 * 86400000L));
        return PYHHttpServerUtils.getSetepRunInfo(run).getRunId();
    }

    private RunDetailActivity openDetail(String runId) {
        return Robolectric.buildActivity(RunDetailActivity.class,
                new Intent(app, RunDetailActivity.class).putExtra("RunId", runId)).setup().get();
    }

    /** The run's own header row in RunDetailActivity's list, once the detail has come. */
    private static View detailHeader(RunDetailActivity detail) throws InterruptedException {
        ListView ranks = (ListView) detail.findViewById(R.id.seach_result_PullListView);
        waitFor(() -> ranks.getAdapter() != null && ranks.getAdapter().getCount() > 2);
        // row 0 is the list's pull header, row 1 the run's own header
        return ranks.getAdapter().getView(1, null, ranks);
    }

    private Intent createRun(String title) throws InterruptedException {
        AddRunTogetherActivity add = Robolectric.buildActivity(AddRunTogetherActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.etTitle)).setText(title);
        add.findViewById(R.id.btnInvite).performClick();
        waitFor(() -> add.isFinishing());
        return shadowOf(add).getNextStartedActivity();
    }

    @Test
    public void createdRunOpensItsInvitePageAndShowsInItsDetail() throws Exception {
        Intent invite = createRun("Lakeside ten thousand");
        assertEquals(DetailInviteRunActivity.class.getName(), invite.getComponent().getClassName());
        String runId = invite.getStringExtra("runid");
        assertNotNull(runId);

        View header = detailHeader(openDetail(runId));
        assertEquals("Lakeside ten thousand", ((TextView) header.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void runWithoutTitleIsNotSent() {
        AddRunTogetherActivity add = Robolectric.buildActivity(AddRunTogetherActivity.class).setup().get();
        add.findViewById(R.id.btnInvite).performClick();
        assertEquals(app.getString(R.string.run_notice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void communityTabListsTheRuns() throws Exception {
        postRun(uid, "Riverside morning", 86400000L);
        MyApplication.hotSortCache = "4";
        // the first tab of CommunityActivityGroup, whose LocalActivityManager Robolectric can't run: a plain
        // activity with the group's layout stands as its parent, with the extras the group gives
        Activity community = Robolectric.buildActivity(Activity.class).setup().get();
        community.setContentView(R.layout.community_activity_group);
        ActivityController<RunHomeActivity> tab = Robolectric.buildActivity(RunHomeActivity.class,
                new Intent().putExtra("sort", MyApplication.hotSortCache).putExtra("showtopcreaterun", "0"));
        shadowOf(tab.get()).setParent(community);
        RunHomeActivity home = tab.setup().get();
        ListView runs = (ListView) home.findViewById(R.id.run_Home_PullListView);
        waitFor(() -> runs.getAdapter() != null && runs.getAdapter().getCount() > 3);
        assertTrue(rowTexts(runs, R.id.tvTitle).contains("Riverside morning"));
    }

    @Test
    public void joiningARunMakesTheUserAMember() throws Exception {
        RegisterPost register = new RegisterPost();
        register.setAccount("host@mail.example");
        register.setPassword("secret1");
        register.setNickname("host");
        String host = PYHHttpServerUtils.getRegister(register).getUid();
        String runId = postRun(host, "Park loop", -3600000L);

        View header = detailHeader(openDetail(runId));
        header.findViewById(R.id.run_add).performClick();
        waitFor(() -> app.getString(R.string.run_add_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.run_add_success), ShadowToast.getTextOfLatestToast());
        GetRunDescriptionVersionTwoPost read = new GetRunDescriptionVersionTwoPost();
        read.setUid(uid);
        read.setRunId(runId);
        read.setPage("1");
        read.setCount("50");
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
        waitFor(() -> post.isFinishing());

        RunDynamicActivity feed = Robolectric.buildActivity(RunDynamicActivity.class,
                new Intent(app, RunDynamicActivity.class).putExtra("RunId", runId)).setup().get();
        ListView posts = (ListView) feed.findViewById(R.id.friend_dynamic_list);
        waitFor(() -> posts.getAdapter() != null && rowTexts(posts, R.id.user_sleep_sport_share).stream()
                .anyMatch(text -> text.endsWith("Stretching first")));
        assertTrue(rowTexts(posts, R.id.user_sleep_sport_share).stream().anyMatch(text -> text.endsWith("Stretching first")));
    }

    @Test
    public void searchByThemeFindsOnlyMatchingRuns() throws Exception {
        postRun(uid, "Harbour sunrise", 86400000L);
        postRun(uid, "Forest trail", 86400000L);
        SeachRunActivity search = Robolectric.buildActivity(SeachRunActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etStatus)).setText("Harbour");
        search.findViewById(R.id.seach_run_continue).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SeachRunResultActivity.class.getName(), results.getComponent().getClassName());

        SeachRunResultActivity found = Robolectric.buildActivity(SeachRunResultActivity.class, results).setup().get();
        ListView runs = (ListView) found.findViewById(R.id.seach_result_PullListView);
        waitFor(() -> runs.getAdapter() != null && runs.getAdapter().getCount() > 2);
        java.util.List<String> titles = rowTexts(runs, R.id.tvTitle);
        assertTrue(titles.contains("Harbour sunrise"));
        assertTrue(!titles.contains("Forest trail"));
    }
}
