/*
 * Tests the club tab of the community page and club messages under Robolectric, against the server
 * the rule provides. setUp registers a manager and a member, founds a club as the manager, then
 * leaves the member as the current user, so each test starts with the member in no club. Tests
 * that build CommunityActivityGroup call SdkSandboxCheck.switchOff first, click the club tab, and
 * read which child activity the group's LocalActivityManager now shows. memberJoins reads the
 * club's code as the manager and joins with it as the member; the message test then switches the
 * current user to the manager to read what the member sent.
 */
package com.mobile.chilinehealth.club;

import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.club.ClubJobsTest.wrapped;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SdkSandboxCheck;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.http.model.AgreeClubRequestPost;
import com.mobile.chilinehealth.http.model.ClublistReturn;
import com.mobile.chilinehealth.http.model.JoinClubByCodePost;
import com.mobile.chilinehealth.model.ClubMessage;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The club tab of the community page, and the messages between a club's members and its manager. */
@RunWith(RobolectricTestRunner.class)
public class ClubTabsTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    /**
     * These three ids are set again in setUp before every test, so no test sees another's users or
     * club.
     */
    private String managerUid;
    private String memberUid;
    private String clubId;

    @Before
    public void setUp() throws Exception {
        managerUid = register("boss@mail.example", "boss");
        memberUid = register("walker@mail.example", "walker");
        clubId = ClubJobsTest.foundClub(managerUid, "North");
        // The member is set last, so every test begins signed in as the member; only the message
        // test later switches to the manager.
        User.getInstance().setUid(memberUid);
    }

    /** Someone in no club gets the welcome page first; entering from it lists the hot clubs. */
    @Test
    public void clubTabWelcomesThenListsTheClubs() throws Exception {
        SdkSandboxCheck.switchOff();
        CommunityActivityGroup community = Robolectric.buildActivity(CommunityActivityGroup.class).setup().get();
        community.findViewById(R.id.textview_club_activity).performClick();
        // The cast holds only because the member belongs to no club yet, so the tab shows the
        // welcome page.
        ClubWelcomeActivity welcome = (ClubWelcomeActivity) community.getLocalActivityManager().getCurrentActivity();
        welcome.findViewById(R.id.injoin_club_button).performClick();

        ClubHomeActivity home = (ClubHomeActivity) community.getLocalActivityManager().getCurrentActivity();
        ListView list = (ListView) home.findViewById(R.id.pullToRefreshListView_club);
        // The adapter is checked first so wrapped(list) is never reached while the list has none;
        // a count of 2 is the advert row plus one club row.
        waitFor(() -> list.getAdapter() != null && wrapped(list).getCount() == 2);
        // row 0 holds the adverts; the only club is a hot one, under its heading
        View row = wrapped(list).getView(1, null, list);
        assertEquals(home.getString(R.string.club_hot_club), ((TextView) row.findViewById(R.id.my_title_textview)).getText().toString());
        assertEquals("Morning walkers", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    /** Once the page holding the clubs' home is closed, the adverts above the clubs stop turning. */
    @Test
    public void closedClubHomeStopsTurningItsAdverts() throws Exception {
        // Registering an advert at the server's base URL plus "files/advert" gives the clubs' home
        // something to show in its pager.
        standIn.server.putAdvert(standIn.server.baseUrl() + "files/advert", "");
        SdkSandboxCheck.switchOff();
        ActivityController<CommunityActivityGroup> page = Robolectric.buildActivity(CommunityActivityGroup.class).setup();
        page.get().findViewById(R.id.textview_club_activity).performClick();
        ClubWelcomeActivity welcome = (ClubWelcomeActivity) page.get().getLocalActivityManager().getCurrentActivity();
        welcome.findViewById(R.id.injoin_club_button).performClick();
        ClubHomeActivity home = (ClubHomeActivity) page.get().getLocalActivityManager().getCurrentActivity();
        // The pager is looked up again inside the condition because the view or its adapter may
        // not exist until the data arrives.
        waitFor(() -> home.findViewById(R.id.viewPager) != null
                && ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null);
        ViewPager adverts = (ViewPager) home.findViewById(R.id.viewPager);

        // The page is destroyed before the current item is recorded, so only turns scheduled after
        // closing could change it.
        page.pause().stop().destroy();
        int shown = adverts.getCurrentItem();
        // idleFor moves the main looper's clock on by 10 seconds and runs every task falling due
        // in that time; an unchanged item means no turn ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, adverts.getCurrentItem());
    }

    /** A club's member goes from the club tab straight to the clubs' home, with no welcome page. */
    @Test
    public void clubTabOpensAMembersClubHome() throws Exception {
        // Joining first puts the club in the member's club list, which is what sends the tab past
        // the welcome page.
        memberJoins();
        SdkSandboxCheck.switchOff();
        CommunityActivityGroup community = Robolectric.buildActivity(CommunityActivityGroup.class).setup().get();
        // the tab reads the club list that the page fetches as it opens
        waitFor(() -> ReflectionHelpers.<ClublistReturn>getField(community, "mClublistInfo").getMyclubList().size() == 1);
        // The click must wait for mClublistInfo to hold the club; before that the tab would treat
        // the member as in no club.
        community.findViewById(R.id.textview_club_activity).performClick();
        assertEquals(ClubHomeActivity.class, community.getLocalActivityManager().getCurrentActivity().getClass());
    }

    /** The member joins the club with its code, as the club's page takes it. */
    private void memberJoins() throws Exception {
        JoinClubByCodePost join = new JoinClubByCodePost();
        join.setUid(memberUid);
        join.setClubId(clubId);
        AgreeClubRequestPost info = new AgreeClubRequestPost();
        info.setUid(managerUid);
        info.setClubId(clubId);
        // The club's code is read with the manager's uid and then sent with the member's uid.
        join.setClubCode(PYHHttpServerUtils.getClubInfo(info).getCode());
        assertEquals("true", PYHHttpServerUtils.joinClubByCode(join).getStatus());
    }

    /**
     * A member writes to the manager (an empty message is refused with the app's message); the
     * manager's message list shows the member with one unread message and opens the conversation.
     */
    @Test
    public void memberMessageReachesTheManager() throws Exception {
        memberJoins();

        // as ClubDetailInfoGroup opens it for a member
        ClubMessageCommentActivity write = Robolectric.buildActivity(ClubMessageCommentActivity.class, new Intent()
                .putExtra("clubId", clubId).putExtra("isMrLi", "0").putExtra("isManage", "0")
                .putExtra("manageId", managerUid).putExtra("uid", memberUid)).setup().get();
        // The first send has an empty field, so it must raise the toast instead of sending.
        write.findViewById(R.id.btn_send).performClick();
        assertEquals(write.getString(R.string.pls_input_reply_content), ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.comments_value)).setText("May I bring my dog?");
        write.findViewById(R.id.btn_send).performClick();
        ListView sent = (ListView) write.findViewById(R.id.comment_list);
        // The check waits for two entries and then reads only item 0, the text just typed.
        waitFor(() -> wrapped(sent).getCount() == 2);
        assertEquals("May I bring my dog?", ((ClubMessage) wrapped(sent).getItem(0)).getContent());

        // The current user switches to the manager before the message list is built, and isManage
        // changes from "0" to "1".
        User.getInstance().setUid(managerUid);
        ClubMessageActivity messages = Robolectric.buildActivity(ClubMessageActivity.class, new Intent()
                .putExtra("clubId", clubId).putExtra("isMrLi", "0").putExtra("isManage", "1")
                .putExtra("manageId", managerUid)).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.pullToRefreshListView_club);
        waitFor(() -> wrapped(list).getCount() == 1);
        View row = wrapped(list).getView(0, null, list);
        // The row name is the member's nickname from setUp, "walker", followed by the from-label
        // string.
        assertEquals("walker" + messages.getString(R.string.club_func_message_from),
                ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // "1" is the unread count for the member's single message.
        assertEquals("1", ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());

        // Position 1 is passed for the row read at index 0 of wrapped(list), one more than the
        // wrapped index.
        list.performItemClick(row, 1, 0);
        // Robolectric records the started Intent without launching it; the next line builds the
        // activity from that Intent, so the conversation opens with the extras the list passed.
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(memberUid, open.getStringExtra("uid"));
        ClubMessageCommentActivity read = Robolectric.buildActivity(ClubMessageCommentActivity.class, open).setup().get();
        ListView conversation = (ListView) read.findViewById(R.id.comment_list);
        waitFor(() -> wrapped(conversation).getCount() == 2);
        assertEquals("May I bring my dog?", ((ClubMessage) wrapped(conversation).getItem(0)).getContent());
    }
}
