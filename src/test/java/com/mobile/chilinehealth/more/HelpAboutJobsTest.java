package com.mobile.chilinehealth.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.ListView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.CollectHealthReportPost;
import com.mobile.chilinehealth.http.model.RegisterPost;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Help and about: the help list, the app's version check against the server, and the collection. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutJobsTest {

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

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The help list's entries open the band guide, the first steps, the feedback and about pages. */
    @Test
    public void helpEntriesOpenTheirScreens() {
        HelpInfoActivity help = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
        int[] entries = { R.id.textview_know_your_fitting, R.id.textview_intruduction_help,
                R.id.textview_feedback, R.id.textview_about_us };
        Class<?>[] screens = { HelpDeviceChooseActivity.class, HelpActivity.class, FeedbackActivity.class,
                AboutUsActivity.class };
        for (int i = 0; i < entries.length; i++) {
            help.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** About offers the newer app on the server; the upgrade page says when there is none. */
    @Test
    public void appVersionIsCheckedAgainstTheServer() throws Exception {
        server.putImage("app", false, "9.0", new byte[] { 1 });
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.app_version_check_button).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertEquals(about.getString(R.string.version_have_newwest),
                shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        server.putImage("app", false, "1.0", new byte[] { 1 }); // the version installed
        Activity upgrade = Robolectric.buildActivity(VersionUpgradeActivity.class).setup().get();
        upgrade.findViewById(R.id.textview_software_upgrade_check).performClick();
        String newest = upgrade.getString(R.string.dialog_message_app_no_update_message);
        waitUntil(() -> newest.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A collected report is listed in my collection. */
    @Test
    public void collectedReportIsListed() throws Exception {
        RegisterPost register = new RegisterPost();
        register.setAccount("me@mail.example");
        register.setPassword("secret1");
        register.setNickname("me");
        String uid = PYHHttpServerUtils.getRegister(register).getUid();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", "me@mail.example");
        values.put("password", "secret1");
        values.put("type", MyApplication.NormalRegister);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
        User.getInstance().setUid(uid);
        CollectHealthReportPost collect = new CollectHealthReportPost();
        collect.setUid(uid);
        collect.setMessageId("7");
        PYHHttpServerUtils.collectHealthReport(collect);

        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.my_collect_PullListView);
        waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
    }
}
