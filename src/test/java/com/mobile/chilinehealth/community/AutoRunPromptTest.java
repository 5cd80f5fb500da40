/*
 * Checks that opening the Community tab offers a running group run to a user whose privacy setting
 * lets runs add them, and that accepting the prompt joins the run. A host creates the run, the
 * user turns the run setting on, and only then becomes the current user. The tab is built with a
 * plain Activity as its parent, and the main looper is polled until a dialog shows. Clicking its
 * add button must start RunDetailActivity, through the parent, for that run, and the server must
 * then count two people on it.
 */
package com.mobile.chilinehealth.community;

import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SdkSandboxCheck;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoPost;
import com.mobile.chilinehealth.http.model.SetSecurityAndPrivacydPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The Community tab offers a running group run to a user whose privacy setting lets runs add them. */
@RunWith(RobolectricTestRunner.class)
public class AutoRunPromptTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void promptJoinsTheRun() throws Exception {
        String host = register("host@mail.example", "host");
        String uid = register("me@mail.example", "me");
        SetepRunInfoPost run = new SetepRunInfoPost();
        run.setUid(host);
        run.setTitle("Office steps");
        // The run started an hour ago (3600000 ms) and ends seven days from now (7 × 86400000 =
        // 604800000 ms), so it is running when the tab opens.
        run.setStartDate(String.valueOf(System.currentTimeMillis() - 3600000L));
        run.setEndDate(String.valueOf(System.currentTimeMillis() + 7 * 86400000L));
        String runId = PYHHttpServerUtils.getSetepRunInfo(run).getRunId();
        // the user turns "runs may add me" on, as SecurityPrivacyActivity sends it
        SetSecurityAndPrivacydPost privacy = new SetSecurityAndPrivacydPost();
        privacy.setUid(uid);
        // "1" is the value that turns the setting on.
        privacy.setRunSetting("1");
        PYHHttpServerUtils.getSetSecurityAndPrivacy(privacy);
        User.getInstance().setUid(uid);

        SdkSandboxCheck.switchOff();
        // MainActivity hosts the tab: the prompt is made on the parent
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<CommunityActivityGroup> tab = Robolectric.buildActivity(CommunityActivityGroup.class);
        ((ShadowActivity) Shadow.extract(tab.get())).setParent(main);
        tab.setup();
        // Each round sleeps 100 ms of real time for work off the main thread, then runs the main
        // looper's tasks for 100 ms; 200 rounds cap the wait at about 20 seconds.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        // If no dialog appeared in those rounds, prompt is null and this line fails with a
        // NullPointerException.
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.add_run_btn).performClick();
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The started activity is read from the parent, not the tab.
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(RunDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(runId, opened.getStringExtra("RunId"));
        GetRunDescriptionVersionTwoPost read = new GetRunDescriptionVersionTwoPost();
        read.setUid(uid);
        read.setRunId(runId);
        // The host and the user are the only two users registered here, so "2" means the click
        // added the user to the run.
        assertEquals("2", PYHHttpServerUtils.getGetRunDescriptionVersionTwo(read).getRunInfo().getTotalpeople());
    }
}
