package com.mobile.chilinehealth.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

/** The More tab's jobs: its entry list and the feedback screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        Utils.initBaseUrl();
    }

    @After
    public void tearDown() {
        System.clearProperty("chilinehealth.base_url");
        server.stop();
    }

    /** Each entry of the More tab opens its screen; the messages entry also clears the unread mark. */
    @Test
    public void moreTabEntriesOpenTheirScreens() {
        MyApplication.unReadMessage = "3";
        MoreActivityNew more = Robolectric.buildActivity(MoreActivityNew.class).setup().get();
        int[] ids = { R.id.tvPersonalInfo, R.id.tvMyDevice, R.id.tvGoal, R.id.tvMessage, R.id.tvCollect,
                R.id.tvHealthReport, R.id.tvFamily, R.id.tvHelp, R.id.tvSetting };
        Class<?>[] screens = { PersonalInfoActivity.class, MyDeviceActivity.class, GoalSettingsActivity.class,
                MsgListActivity.class, MyCollectActivity.class, HealthReportActivity.class, MyFamilyActivity.class,
                HelpInfoActivity.class, SettingActivity.class };
        for (int i = 0; i < ids.length; i++) {
            more.findViewById(ids[i]).performClick();
            Intent next = shadowOf(more).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        assertEquals("0", MyApplication.unReadMessage);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent unread = sent.get(sent.size() - 1);
        assertEquals(MoreActivityNew.UNREAD_MESSAGE_TO_MAINACTIVITY, unread.getAction());
        assertEquals("false", unread.getStringExtra("flag"));
    }

    /** Empty feedback gives the code's message; written feedback is sent and thanked for. */
    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.textview_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_content_is_null), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.edittext_feedback_content)).setText("The band is great");
        feedback.findViewById(R.id.textview_send).performClick();
        String wanted = feedback.getString(R.string.feedback_success);
        for (int i = 0; i < 100 && !wanted.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(wanted, ShadowToast.getTextOfLatestToast());
    }
}
