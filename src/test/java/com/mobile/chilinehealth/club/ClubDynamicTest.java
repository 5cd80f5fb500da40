/*
 * Sets up a manager and a member through PYHHttpServerUtils before any screen is built. The
 * manager founds a club, the member joins it with the manager's pass code, and the member shares
 * one text post. The test then drives the club page's feed tab as the member. The list is read
 * through its wrapped adapter, because the ListView's own adapter also counts header and footer
 * views. The steps run in a fixed order: the like and the collect each wait for their count to
 * reach 1 before the next tap, and the delete confirms the dialog that a long press raises.
 */
package com.mobile.chilinehealth.club;

import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.club.ClubJobsTest.wrapped;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SdkSandboxCheck;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.AgreeClubRequestPost;
import com.mobile.chilinehealth.http.model.ClubListPost;
import com.mobile.chilinehealth.http.model.JoinClubByCodePost;
import com.mobile.chilinehealth.http.model.SetepClubInfoPost;
import com.mobile.chilinehealth.http.model.ShareMessagePost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A club's feed, the third tab of the club's page: a member's post is liked, collected and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ClubDynamicTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own instance of
     * this rule.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private String clubId;

    @Before
    public void setUp() throws Exception {
        String managerUid = register("boss@mail.example", "boss");
        String memberUid = register("walker@mail.example", "walker");
        SetepClubInfoPost club = new SetepClubInfoPost();
        club.setUid(managerUid);
        club.setClubTitle("Morning walkers");
        club.setClubLable("walking");
        // Each setup call asserts a "true" status, so a failed step stops the test here instead of
        // surfacing later as a confusing UI failure.
        assertEquals("true", PYHHttpServerUtils.setepClubinfo(club).getStatus());
        ClubListPost clubs = new ClubListPost();
        clubs.setUid(managerUid);
        // The manager has just founded this club, and the test takes the first club in the
        // manager's list as that club.
        clubId = PYHHttpServerUtils.clubList(clubs).getMyclubList().get(0).getClubld();
        AgreeClubRequestPost info = new AgreeClubRequestPost();
        info.setUid(managerUid);
        info.setClubId(clubId);
        JoinClubByCodePost join = new JoinClubByCodePost();
        join.setUid(memberUid);
        join.setClubId(clubId);
        // The pass code is read with the manager's uid and then sent with the member's join
        // request.
        join.setClubCode(PYHHttpServerUtils.getClubInfo(info).getCode());
        assertEquals("true", PYHHttpServerUtils.joinClubByCode(join).getStatus());
        // as PostDynamicActivity shares a text
        ShareMessagePost post = new ShareMessagePost();
        post.setUid(memberUid);
        post.setContent("Ten thousand steps before breakfast");
        post.setType("8");
        post.setPicUrl("");
        assertEquals("true", PYHHttpServerUtils.getShareMessage(post).getStatus());
        // The signed-in user becomes the member, so the feed screens act as the author of the
        // post.
        User.getInstance().setUid(memberUid);
    }

    @Test
    public void memberLikesCollectsAndDeletesAPost() throws Exception {
        SdkSandboxCheck.switchOff();
        // as a club row of ClubHomeAdpater opens it
        ClubDetailInfoGroup group = Robolectric.buildActivity(ClubDetailInfoGroup.class, new Intent()
                .putExtra("clubid", clubId).putExtra("isjoin", "1").putExtra("ismanage", "0")).setup().get();
        // Tapping the activity tab swaps the group's current child to the feed, which is then
        // fetched back from the group's LocalActivityManager.
        group.findViewById(R.id.activity_textview).performClick();
        ClubDynamicActivity feed = (ClubDynamicActivity) group.getLocalActivityManager().getCurrentActivity();
        ListView list = (ListView) feed.findViewById(R.id.pullToRefreshListView_club_dynamic);
        // With ismanage "0" in the intent, the publish button is expected to be hidden for this
        // member.
        assertEquals(View.GONE, feed.findViewById(R.id.btnPublish).getVisibility());
        // The feed loads asynchronously, so the test waits until the wrapped adapter lists exactly
        // the one post before reading it.
        waitFor(() -> wrapped(list).getCount() == 1);
        assertEquals("Ten thousand steps before breakfast", text(row(list), R.id.user_sleep_sport_share));
        assertEquals("0", text(row(list), R.id.user_praise_values));

        row(list).findViewById(R.id.praise_layout).performClick();
        // Each read builds the row afresh, so the condition sees the item's updated like count
        // rather than a stale view.
        waitFor(() -> text(row(list), R.id.user_praise_values).equals("1"));
        assertEquals("1", text(row(list), R.id.user_praise_values));
        // The collect tap comes only after the like count has reached 1, so the two requests do
        // not overlap.
        row(list).findViewById(R.id.collect_layout).performClick();
        waitFor(() -> text(row(list), R.id.user_collect_values).equals("1"));
        assertEquals("1", text(row(list), R.id.user_collect_values));

        row(list).performLongClick();
        // Idling the main looper lets the long press's dialog show, so getLatestDialog returns it
        // and not an older one.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete is expected to empty the list; the wait polls the wrapped count
        // until it reaches 0.
        waitFor(() -> wrapped(list).getCount() == 0);
        assertEquals(0, wrapped(list).getCount());
    }

    /**
     * Builds row 0 with no view to recycle, so it reflects the adapter's current item each time;
     * an empty list would fail here.
     */
    private static View row(ListView list) {
        return wrapped(list).getView(0, null, list);
    }

    /**
     * The id must name a TextView inside the row; a missing id gives a NullPointerException, and
     * any other view type gives a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
