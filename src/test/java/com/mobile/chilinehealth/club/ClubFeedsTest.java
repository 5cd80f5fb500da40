/*
 * Three tests share one setup. In it, the manager founds a club with a single group, North, and
 * the signed-in user is then switched to a second account that is outside the club. One test
 * expects the club as the first row of the hot clubs. One removes the network and expects the
 * connection error toast from both the hot clubs and the my clubs screens. One posts an activity
 * through PYHHttpServerUtils, then sends an empty comment and a real one from the comment screen.
 */
package com.mobile.chilinehealth.club;

import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.MainLooperWait.waitUntil;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.club.ClubJobsTest.wrapped;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.GetClubActivityPost;
import com.mobile.chilinehealth.http.model.PostActivityPost;
import com.mobile.chilinehealth.model.ClubComment;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The hot clubs and the comments on a club's activity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClubFeedsTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private String managerUid;
    private String clubId;

    @Before
    public void setUp() throws Exception {
        managerUid = register("boss@mail.example", "boss");
        // The manager is signed in while the club is founded; the last setup line then signs in
        // the second account for every test.
        User.getInstance().setUid(managerUid);
        // foundClub is shared with ClubJobsTest and returns the id of the club it founds.
        clubId = ClubJobsTest.foundClub(managerUid, "North");
        User.getInstance().setUid(register("walker@mail.example", "walker"));
    }

    /** Someone outside the club sees it among the hot clubs. */
    @Test
    public void hotClubsListTheClub() throws Exception {
        HotClubActivity hot = Robolectric.buildActivity(HotClubActivity.class).setup().get();
        final ListView list = (ListView) hot.findViewById(R.id.pullToRefreshListView_club);
        // The outer adapter counts header and footer views too, so the test waits for a count
        // above 2 before reading the first club row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        View row = wrapped(list).getView(0, null, list);
        assertEquals("Morning walkers", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    /** Without a network the hot clubs and my clubs say the connection failed. */
    @Test
    public void clubListsOfflineSayTheConnectionFailed() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the shadow ConnectivityManager reports no connection to the
        // screens built after this line.
        shadowOf(network).setActiveNetworkInfo(null);
        HotClubActivity hot = Robolectric.buildActivity(HotClubActivity.class).setup().get();
        String failed = hot.getString(R.string.connection_error);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting clears the latest toast, so the next wait can pass only on a new toast shown
        // by MyClubActivity.
        ShadowToast.reset();
        Robolectric.buildActivity(MyClubActivity.class).setup();
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A comment sent on an activity is listed under it; an empty one is refused with the app's message. */
    @Test
    public void commentOnAnActivityIsListed() throws Exception {
        PostActivityPost activity = new PostActivityPost();
        activity.setUid(managerUid);
        activity.setClubId(clubId);
        activity.setTitle("Sunday walk");
        activity.setContent("We meet at the north gate at seven.");
        activity.setPictureurl("");
        // The activity is posted by the manager directly, so the comment screen has something to
        // comment on.
        assertEquals("true", PYHHttpServerUtils.postActivity(activity).getStatus());
        GetClubActivityPost activities = new GetClubActivityPost();
        activities.setUid(managerUid);
        activities.setClubId(clubId);
        // The first activity the club lists is the one just posted, and its id is the extra the
        // comment screen reads.
        String activityId = PYHHttpServerUtils.getClubActivity(activities).getClubActivities().get(0).getActivityId();

        ClubCommentActivity comments = Robolectric.buildActivity(ClubCommentActivity.class,
                new Intent().putExtra("activityId", activityId)).setup().get();
        final ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // The test waits for the comment list's adapter before tapping send.
        waitFor(() -> list.getAdapter() != null);
        // With the box empty, the send is refused synchronously, so the toast is checked without
        // waiting.
        comments.findViewById(R.id.btn_send).performClick();
        assertEquals(comments.getString(R.string.keyword_not_null), ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100); // a second tap within the double-click guard is dropped
        ((EditText) comments.findViewById(R.id.comments_value)).setText("I'll bring water.");
        comments.findViewById(R.id.btn_send).performClick();
        // The list is expected to hold two items once the comment is sent, with the new comment
        // second, at index 1.
        waitFor(() -> wrapped(list).getCount() == 2);
        assertEquals("I'll bring water.", ((ClubComment) wrapped(list).getItem(1)).getContent());
    }
}
