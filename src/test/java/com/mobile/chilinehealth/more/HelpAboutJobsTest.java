/*
 * Drives the help list, the about and upgrade screens, and the collection screen under
 * Robolectric, with the server held by a StandInServerRule. Each test builds an activity with
 * setup() and clicks a view. It then either reads the next started intent from the activity's
 * shadow, or polls with waitUntil until a dialog, a toast or a row count appears, because these
 * screens answer only after background work. The collection tests sign in first and put the
 * returned uid into the User singleton before the screen is built. rows and collect are helpers
 * for the last test: rows counts data rows, and collect collects a report directly through
 * PYHHttpServerUtils.
 */
package com.mobile.chilinehealth.more;

import static com.mobile.chilinehealth.MainLooperWait.waitUntil;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.CollectHealthReportPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Help and about: the help list, the app's version check against the server, and the collection. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutJobsTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();

    /** The help list's entries open the band guide, the first steps, the feedback and about pages. */
    @Test
    public void helpEntriesOpenTheirScreens() {
        HelpInfoActivity help = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
        int[] entries = { R.id.textview_know_your_fitting, R.id.textview_intruduction_help,
                R.id.textview_feedback, R.id.textview_about_us };
        Class<?>[] screens = { HelpDeviceChooseActivity.class, HelpActivity.class, FeedbackActivity.class,
                AboutUsActivity.class };
        // entries and screens are paired by index, so both arrays must keep the same length and
        // order. getNextStartedActivity takes each intent off the shadow's queue, so each click is
        // checked against its own intent.
        for (int i = 0; i < entries.length; i++) {
            help.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** About offers the newer app on the server; the upgrade page says when there is none. */
    @Test
    public void appVersionIsCheckedAgainstTheServer() throws Exception {
        // The server gets an app image of version 9.0, higher than the 1.0 that the second half
        // treats as installed. The About check must then show version_have_newwest as its dialog
        // message.
        standIn.server.putImage("app", false, "9.0", new byte[] { 1 });
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.app_version_check_button).performClick();
        // The check answers off the main thread, so the test polls until an AlertDialog is the
        // latest dialog before it casts and reads its message.
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertEquals(about.getString(R.string.version_have_newwest),
                shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        standIn.server.putImage("app", false, "1.0", new byte[] { 1 }); // the version installed
        // With the server's version equal to the installed one, the upgrade page's check ends in a
        // toast, not a dialog, and the test waits for that toast's text.
        Activity upgrade = Robolectric.buildActivity(VersionUpgradeActivity.class).setup().get();
        upgrade.findViewById(R.id.textview_software_upgrade_check).performClick();
        String newest = upgrade.getString(R.string.dialog_message_app_no_update_message);
        waitUntil(() -> newest.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A collected report is listed in my collection. */
    @Test
    public void collectedReportIsListed() throws Exception {
        // signIn returns the account's uid, which is also set on the User singleton before any
        // screen is built.
        String uid = signIn("me@mail.example", "me");
        User.getInstance().setUid(uid);
        CollectHealthReportPost collect = new CollectHealthReportPost();
        collect.setUid(uid);
        collect.setMessageId("7");
        // The report is collected straight through PYHHttpServerUtils, so the server holds one
        // collected report, message id 7, before the collection screen opens.
        PYHHttpServerUtils.collectHealthReport(collect);

        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.my_collect_PullListView);
        // The adapter count includes header and footer views, so both are subtracted. For example,
        // a count of 3 with one header and one footer gives 1 data row.
        waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
    }

    /**
     * Counts data rows as the adapter count minus header and footer views; the adapter must not be
     * null, so callers check it first.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Collects the report with the given message id for uid through the server call, with no
     * screen involved.
     */
    private static void collect(String uid, String messageId) throws Exception {
        CollectHealthReportPost collect = new CollectHealthReportPost();
        collect.setUid(uid);
        collect.setMessageId(messageId);
        PYHHttpServerUtils.collectHealthReport(collect);
    }

    /** Without a network my collection says the connection failed. */
    @Test
    public void collectionOfflineSaysTheConnectionFailed() throws Exception {
        User.getInstance().setUid(signIn("me@mail.example", "me"));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline, and the collection
        // screen must then toast connection_error.
        shadowOf(network).setActiveNetworkInfo(null);
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        String failed = mine.getString(R.string.connection_error);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Back on my collection after a load-more that failed offline, the list is loaded again from its first page. */
    @Test
    public void collectionIsLoadedFromItsFirstPageOnReturn() throws Exception {
        String uid = signIn("me@mail.example", "me");
        User.getInstance().setUid(uid);
        collect(uid, "7");
        ActivityController<MyCollectActivity> screen = Robolectric.buildActivity(MyCollectActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.my_collect_PullListView);
        // Waits until the first page shows the single collected report.
        waitUntil(() -> list.getAdapter() != null && rows(list) == 1);

        ConnectivityManager network = (ConnectivityManager) screen.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline load-more.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // The footer is the adapter's last view. Clicking its first child asks for the next page,
        // which must fail while offline.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        String failed = screen.get().getString(R.string.connection_error);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(network).setActiveNetworkInfo(online);

        // A second report is collected while the screen is showing. Pause and resume must then
        // reload from the first page, so two rows are listed.
        collect(uid, "8");
        screen.pause().resume();
        waitUntil(() -> rows(list) == 2);
    }
}
