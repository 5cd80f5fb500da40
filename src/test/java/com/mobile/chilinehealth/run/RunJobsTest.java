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
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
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
import org.robolectric.shadows.ShadowToast;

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

    /** A run starting tomorrow, sent the way AddRunTogetherActivity sends it; returns its id. */
    private String postRun(String title) throws Exception {
        SetepRunInfoPost run = new SetepRunInfoPost();
        run.setUid(uid);
        run.setTitle(title);
        run.setContent("");
        run.setStartDate(String.valueOf(System.currentTimeMillis() + 86400000L));
        run.setEndDate(String.valueOf(System.currentTimeMillis() + 8 * 86400000L));
        return PYHHttpServerUtils.getSetepRunInfo(run).getRunId();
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

        RunDetailActivity detail = Robolectric.buildActivity(RunDetailActivity.class,
                new Intent(app, RunDetailActivity.class).putExtra("RunId", runId)).setup().get();
        ListView ranks = (ListView) detail.findViewById(R.id.seach_result_PullListView);
        waitFor(() -> ranks.getAdapter().getCount() > 2);
        // row 0 is the list's pull header, row 1 the run's own header
        View header = ranks.getAdapter().getView(1, null, ranks);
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
        postRun("Riverside morning");
        CommunityActivityGroup community = Robolectric.buildActivity(CommunityActivityGroup.class).setup().get();
        RunHomeActivity home = (RunHomeActivity) community.getLocalActivityManager().getActivity("one");
        ListView runs = (ListView) home.findViewById(R.id.run_Home_PullListView);
        waitFor(() -> runs.getAdapter().getCount() > 3);
        assertTrue(rowTexts(runs, R.id.tvTitle).contains("Riverside morning"));
    }
}
