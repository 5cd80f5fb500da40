/*
 * Exercises the family-group screens under Robolectric against the server behind
 * StandInServerRule: creating a group, accepting an invitation from the messages, removing and
 * replacing members, paging the member search, and the members' health screens. setUp signs in the
 * carer and registers a second account; helpers put that account's uid into groups, result bundles
 * and uploads. createdGroup and memberUploadsToday write server state directly through
 * PYHHttpServerUtils before a screen opens. The screens do their network work on their own
 * threads, so the tests poll with waitFor, wait with threadsIn for named threads to leave, and
 * then idle the main looper so that the updates those threads posted are applied before any
 * assertion. Many tests switch the User singleton's uid to act as the owner or as the member.
 */
package com.mobile.chilinehealth.carefamily;

import static com.mobile.chilinehealth.MainLooperWait.threadsIn;
import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.MainLooperWait.waitUntil;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.friend.FriendJobsTest;
import com.mobile.chilinehealth.http.model.GetFamilyListPost;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UploadFamilyGroupPost;
import com.mobile.chilinehealth.more.MsgListActivity;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.pulllistview.PullToRefreshListView;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Family groups: creating one with a member, the name check, and replacing a member. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    /**
     * JUnit applies this rule around every test; loadMoreDuringAPullDownListsTheFoundOnce also
     * locks its server field to hold back answers.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private Application app;
    /**
     * The signed-in carer's uid; depending on the test, this user is a group owner or an invited
     * member.
     */
    private String uid;
    /**
     * A second account that is only registered on the server and is never signed in.
     */
    private String memberUid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        uid = signIn("carer@mail.example", "carer");
        memberUid = register("granny@mail.example", "granny");
        // The carer's id also goes into the static MyApplication.UserId; tests that need the User
        // singleton set its uid themselves.
        MyApplication.UserId = uid;
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L); // each test's first tap is past the double-tap guard
    }

    @After
    public void tearDown() {
        // The User singleton outlives each test, so its state is cleared for the next one.
        User.getInstance().clear();
    }

    /** The member's band uploads today's 4321 steps and 7 hours of sleep. */
    private void memberUploadsToday() throws Exception {
        // The start of today, so the upload falls on the day that the screens ask for.
        String today = String.valueOf(DateUtil.getDayMinTime(System.currentTimeMillis()));
        SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
        post.setUid(memberUid);
        // One sport entry of 4321 steps with timeLength 50, and a sleep total of 25200000 ms,
        // which is 7 hours (25200000 / 3600000).
        post.setData("{\"sportData\":[{\"time\":\"" + today + "\",\"steps\":\"4321\",\"timeLength\":\"50\"}],"
                + "\"sleepData\":[{\"singleDayData\":[{\"time\":\"" + today + "\",\"totalSleepTimeLength\":\"25200000\"}]}]}");
        post.setTimestamp(String.valueOf(System.currentTimeMillis()));
        post.setDeviceType("1");
        // Sent straight to the server; no band or screen is involved.
        PYHHttpServerUtils.getSyncSportAndSleepToServer(post);
    }

    /** The "member" bundle that AddFamilyMemberActivity returns under its code 2001. */
    private Intent pickedMember() {
        // The same keys that the screens read back from a member bundle; isjoin is "0" and avater
        // is empty.
        Bundle bundle = new Bundle();
        bundle.putString("nickname", "granny");
        bundle.putString("name", "Mother");
        bundle.putString("uid", memberUid);
        bundle.putString("isjoin", "0");
        bundle.putString("avater", "");
        return new Intent().putExtra("member", bundle);
    }

    @Test
    public void createdGroupIsListedAmongTheUsersGroups() throws Exception {
        CreateFamilyGroupActivity create = Robolectric.buildActivity(CreateFamilyGroupActivity.class).setup().get();
        GridView names = (GridView) create.findViewById(R.id.name_gridview);
        // Tapping the first name cell opens AddFamilyMemberActivity for a result, as the next
        // lines check.
        names.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(AddFamilyMemberActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Hands the picked member back with 2001 as the result code, as AddFamilyMemberActivity
        // returns it.
        shadowOf(create).receiveResult(picker.intent, 2001, pickedMember());
        // Drops the next started intent from the shadow's queue, so that the check after create
        // reads the screen the create button opens.
        shadowOf(create).getNextStartedActivity();
        ((EditText) create.findViewById(R.id.familygroup_name_edittext)).setText("Home");
        // The group name has to be set first; groupWithoutNameIsNotSent shows that an empty name
        // stops at a toast.
        create.findViewById(R.id.create_button).performClick();
        // Creating runs off the main thread; the wait ends once a started activity is queued.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(FamilyCaringActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        FamilyMultipleCaringActivity groups = Robolectric.buildActivity(FamilyMultipleCaringActivity.class).setup().get();
        XListView list = (XListView) groups.findViewById(R.id.pullToRefreshListView_friend_mul);
        // The adapter count includes header and footer views, so this waits for at least one real
        // row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Exactly one group is listed: the one just created.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** An invitation reaches the invited member's messages; once accepted there, the owner's group lists the member as joined. */
    @Test
    public void invitationIsAcceptedFromTheMessagesAndListed() throws Exception {
        UploadFamilyGroupPost group = new UploadFamilyGroupPost(); // granny's group, with the signed-in carer in it
        group.setUid(memberUid);
        group.setFamilyTitle("Home");
        // The carer is listed as "Son" in granny's group, which puts an invitation into the
        // carer's messages.
        group.setFamilyUids("{\"familylist\":[{\"uid\":\"" + uid + "\",\"name\":\"Son\"}]}");
        PYHHttpServerUtils.getUpdateFamilyGroupInfo(group);
        // The messages screen is read as the carer, who is the invited user.
        User.getInstance().setUid(uid);
        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.pullToRefreshListView_pushmsg);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        // Row 1 carries the add control whose tap opens the dialog.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.bt_item_add).performClick();
        // Its bn_evaluate_negative button is the one that leads to the join checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.bn_evaluate_negative).performClick();
        GetFamilyListPost joined = new GetFamilyListPost();
        joined.setUid(uid);
        // Polls the server until the carer has joined one group; a failed request counts as not
        // yet.
        waitFor(() -> {
            try {
                return PYHHttpServerUtils.getFamilyGroup(joined).getMyJoinFamily().size() == 1;
            } catch (Exception e) {
                return false;
            }
        });

        User.getInstance().setUid(memberUid); // the owner opens the group, as its group list does
        // The group id comes from the carer's joined list, which is the group granny created.
        FamilyCaringActivity family = Robolectric.buildActivity(FamilyCaringActivity.class, new Intent().putExtra("familyId",
                PYHHttpServerUtils.getFamilyGroup(joined).getMyJoinFamily().get(0).getFamilyId())).setup().get();
        XListView members = (XListView) family.findViewById(R.id.pullToRefreshListView_friend);
        // Waits until position header + 1 exists; that position is the row read next.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() > members.getHeaderViewsCount() + 1);
        View row = members.getAdapter().getView(members.getHeaderViewsCount() + 1, null, members);
        assertEquals("carer", ((TextView) row.findViewById(R.id.textview_item_nickname)).getText().toString());
        // An empty state text means the carer shows as joined, with no pending note.
        assertEquals("", ((TextView) row.findViewById(R.id.textview_nickname_state)).getText().toString());
    }

    /** The owner removes a member from a row view that the list binds again to another member: that member goes. */
    @Test
    public void removingAMemberTakesTheRowsMember() throws Exception {
        // A group owned by the carer, with granny and a newly registered aunt as members.
        GetFamilyListPost post = createdGroup("{\"familylist\":[{\"uid\":\"" + memberUid + "\",\"name\":\"Mother\"},{\"uid\":\""
                + register("aunt@mail.example", "aunt") + "\",\"name\":\"Aunt\"}]}");
        User.getInstance().setUid(uid);
        FamilyCaringActivity family = Robolectric.buildActivity(FamilyCaringActivity.class,
                new Intent().putExtra("familyId", post.getFamilyId())).setup().get();
        XListView members = (XListView) family.findViewById(R.id.pullToRefreshListView_friend);
        // The first member row's position as this test counts it: the header views plus one.
        int first = members.getHeaderViewsCount() + 1;
        // Position first + 1 has to exist, because its row view is taken and rebound below.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() > first + 1);
        // the last member's row view is bound again to the first member, as a scrolled list does
        View row = members.getAdapter().getView(first + 1, null, members);
        // Rebinds that same view to position first; a row that kept pointing at its old member
        // would remove the wrong one.
        members.getAdapter().getView(first, row, members);
        // The nickname shown after rebinding, which names the member who must go.
        String removed = ((TextView) row.findViewById(R.id.textview_item_nickname)).getText().toString();
        row.findViewById(R.id.cancel_member_img).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the server's member list is down to two.
        waitFor(() -> {
            try {
                return PYHHttpServerUtils.getFamilyList(post).getCaringFamily().getmListMembers().size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        // None of the remaining members has the nickname that the row showed.
        for (CaringFamilyMember left : PYHHttpServerUtils.getFamilyList(post).getCaringFamily().getmListMembers()) {
            assertFalse(removed.equals(left.getNickname()));
        }
    }

    /** A search that finds someone, then a load of more: the load asks for the second page. */
    @Test
    public void loadMoreAfterASearchAsksForTheSecondPage() throws Exception {
        AddFamilyMemberActivity add = searchedForGranny();
        // Its last adapter item is the footer, and tapping that item's first child asks for more
        // results.
        XListView list = (XListView) add.findViewById(R.id.pullToRefreshListView_family);
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        // Waits until no GetSearchFamilyResult thread is inside run, so every search request has
        // finished.
        waitFor(() -> threadsIn("GetSearchFamilyResult", "run") == 0);
        // Applies what the search thread posted to the main thread before the page counter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // mCurrentPage is read by reflection; 2 means the load asked for the page after the
        // search's first.
        assertEquals(2, (int) ReflectionHelpers.<Integer>getField(add, "mCurrentPage"));
    }

    /** The one found is picked, then more are loaded: adding returns the one picked. */
    @Test
    public void pickMadeBeforeALoadOfMoreIsAdded() throws Exception {
        AddFamilyMemberActivity add = searchedForGranny();
        XListView list = (XListView) add.findViewById(R.id.pullToRefreshListView_family);
        // The first row after the headers is the member found; tapping it picks that member.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        waitFor(() -> threadsIn("GetSearchFamilyResult", "run") == 0);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.bn_add_family_member).performClick();
        // The screen finishes once it has set its result.
        waitFor(add::isFinishing);
        // The result is code 2001 with a member bundle whose uid is the one picked before the
        // load.
        assertEquals(2001, shadowOf(add).getResultCode());
        assertEquals(memberUid, shadowOf(add).getResultIntent().getBundleExtra("member").getString("uid"));
    }

    /** A search pulled down, then asked for more before the server answers: the one found is listed once. */
    @Test
    public void loadMoreDuringAPullDownListsTheFoundOnce() throws Exception {
        AddFamilyMemberActivity add = searchedForGranny();
        XListView list = (XListView) add.findViewById(R.id.pullToRefreshListView_family);
        synchronized (standIn.server) { // a slow network: the server answers once both asks are out
            // Pulls down to refresh the search, then asks for more, while the server is held.
            FriendJobsTest.pullDown(list);
            ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
            // Both requests are waiting inside getSearchFriendList; leaving the block lets the
            // server answer them.
            waitFor(() -> threadsIn("GetSearchFamilyResult", "getSearchFriendList") == 2);
        }
        waitFor(() -> threadsIn("GetSearchFamilyResult", "run") == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Two answers arrived, but the member found is listed only once.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The owner replaces a member on the manage screen: the member picked takes the replaced row's title. */
    @Test
    public void replacingAMemberGivesTheNewMemberTheRowsTitle() throws Exception {
        // A group owned by the carer with one other member, whose title is "Uncle".
        GetFamilyListPost post = createdGroup("{\"familylist\":[{\"uid\":\"" + register("uncle@mail.example", "uncle") + "\",\"name\":\"Uncle\"}]}");
        // The manage screen receives the members as the server lists them, a setTime value and the
        // group id.
        Intent intent = new Intent(app, ManageFamilyGroupActivity.class).putExtra("ManageFamilyList",
                new ArrayList<CaringFamilyMember>(PYHHttpServerUtils.getFamilyList(post).getCaringFamily().getmListMembers()))
                .putExtra("setTime", "2024-01-01").putExtra("familyID", post.getFamilyId());
        ManageFamilyGroupActivity manage = Robolectric.buildActivity(ManageFamilyGroupActivity.class, intent).setup().get();
        ListView rows = ((PullToRefreshListView) manage.findViewById(R.id.pullToRefreshListView_family_manage)).getRefreshableView();
        // Row 0's modify control starts the member picker for a result.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.textview_item_member_modify).performClick();
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, 2001, pickedMember());
        // Polls until the server list has two entries, with granny's uid at index 1.
        waitFor(() -> {
            try {
                List<CaringFamilyMember> members = PYHHttpServerUtils.getFamilyList(post).getCaringFamily().getmListMembers();
                return members.size() == 2 && memberUid.equals(members.get(1).getUid());
            } catch (Exception e) {
                return false;
            }
        });
        // Granny takes the title "Uncle" from the replaced entry, not the "Mother" in her bundle.
        assertEquals("Uncle", PYHHttpServerUtils.getFamilyList(post).getCaringFamily().getmListMembers().get(1).getName());
    }

    /** The owner removes a member on the manage screen: the row goes on the main thread, and the member list then uploaded leaves that member out. */
    @Test
    public void removedMemberStaysOutOfTheUploadedList() throws Exception {
        GetFamilyListPost post = createdGroup("{\"familylist\":[{\"uid\":\"" + memberUid + "\",\"name\":\"Mother\"},{\"uid\":\""
                + register("aunt@mail.example", "aunt") + "\",\"name\":\"Aunt\"}]}");
        // the list as the group screen passes it, whose lock the main thread holds below, so that only it can drop the row
        List<CaringFamilyMember> members = Collections.synchronizedList(
                new ArrayList<CaringFamilyMember>(PYHHttpServerUtils.getFamilyList(post).getCaringFamily().getmListMembers()));
        // The cast selects the Serializable overload of putExtra for the synchronized list.
        Intent intent = new Intent(app, ManageFamilyGroupActivity.class).putExtra("ManageFamilyList", (Serializable) members)
                .putExtra("setTime", "2024-01-01").putExtra("familyID", post.getFamilyId());
        ManageFamilyGroupActivity manage = Robolectric.buildActivity(ManageFamilyGroupActivity.class, intent).setup().get();
        ListView rows = ((PullToRefreshListView) manage.findViewById(R.id.pullToRefreshListView_family_manage)).getRefreshableView();
        // Deletes row 0's member, then confirms in the alert dialog.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.textview_item_member_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        synchronized (members) {
            waitUntil(() -> members.size() == 1);
        }
        // Waits until neither ManagerFamilyGroupThread nor UpdateFamilyListGroupThread is inside
        // run, so both uploads are done.
        waitFor(() -> threadsIn("ManagerFamilyGroupThread", "run") + threadsIn("UpdateFamilyListGroupThread", "run") == 0);
        // Two members stay on the server and granny is not among them: the list uploaded after the
        // removal left her out.
        assertEquals(2, PYHHttpServerUtils.getFamilyList(post).getCaringFamily().getmListMembers().size());
        for (CaringFamilyMember left : PYHHttpServerUtils.getFamilyList(post).getCaringFamily().getmListMembers()) {
            assertFalse("granny".equals(left.getNickname()));
        }
    }

    @Test
    public void groupWithoutNameIsNotSent() {
        CreateFamilyGroupActivity create = Robolectric.buildActivity(CreateFamilyGroupActivity.class).setup().get();
        create.findViewById(R.id.create_button).performClick();
        // The toast goes through the main looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.family_no_familyTitle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replacingAMemberTakesTheMemberAddFamilyMemberReturns() {
        // A single member built locally, in group "1".
        CaringFamilyMember old = new CaringFamilyMember();
        old.setUid("old-uid");
        old.setNickname("uncle");
        old.setName("Uncle");
        ArrayList<CaringFamilyMember> members = new ArrayList<CaringFamilyMember>();
        members.add(old);
        Intent intent = new Intent(app, ManageFamilyGroupActivity.class)
                .putExtra("ManageFamilyList", members).putExtra("setTime", "2024-01-01").putExtra("familyID", "1");
        ManageFamilyGroupActivity manage = Robolectric.buildActivity(ManageFamilyGroupActivity.class, intent).setup().get();
        ListView rows = ((PullToRefreshListView) manage.findViewById(R.id.pullToRefreshListView_family_manage)).getRefreshableView();
        int before = rows.getAdapter().getCount();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.textview_item_member_modify).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(AddFamilyMemberActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(manage).receiveResult(picker.intent, 2001, pickedMember());
        // The picked member's row is added as soon as the result arrives, with no wait, so there
        // is one row more.
        assertTrue(rows.getAdapter().getCount() == before + 1);
    }

    /** A replacement whose add the server refuses (here: no such group): the picked member's row goes again. */
    @Test
    public void refusedReplacementTakesThePickedMembersRowOut() throws Exception {
        // A single member with only a uid, in group "1", which the server does not have.
        CaringFamilyMember old = new CaringFamilyMember();
        old.setUid("old-uid");
        ArrayList<CaringFamilyMember> members = new ArrayList<CaringFamilyMember>(Collections.singletonList(old));
        Intent intent = new Intent(app, ManageFamilyGroupActivity.class)
                .putExtra("ManageFamilyList", members).putExtra("setTime", "2024-01-01").putExtra("familyID", "1");
        ManageFamilyGroupActivity manage = Robolectric.buildActivity(ManageFamilyGroupActivity.class, intent).setup().get();
        ListView rows = ((PullToRefreshListView) manage.findViewById(R.id.pullToRefreshListView_family_manage)).getRefreshableView();
        int before = rows.getAdapter().getCount();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.textview_item_member_modify).performClick();
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, 2001, pickedMember());
        // After the server refuses the add, the row count returns to its value before the pick.
        waitFor(() -> rows.getAdapter().getCount() == before);
        assertEquals(before, rows.getAdapter().getCount());
    }

    @Test
    public void healthReportShowsTheMembersWeek() throws Exception {
        memberUploadsToday();
        CaringFamilyMember granny = new CaringFamilyMember();
        granny.setUid(memberUid);
        granny.setName("Mother");
        ArrayList<CaringFamilyMember> members = new ArrayList<CaringFamilyMember>();
        members.add(granny);
        FamilyHealthGramActivity gram = Robolectric.buildActivity(FamilyHealthGramActivity.class,
                new Intent(app, FamilyHealthGramActivity.class).putExtra(FamilyCaringActivity.FAMILY_LIST, members)).setup().get();
        XListView sport = (XListView) gram.findViewById(R.id.pullToRefreshListView_health_gram_sport);
        // The report fills its list once its data has loaded.
        waitFor(() -> sport.getAdapter() != null);
        // The member is shown by the title "Mother" from the list passed in, not by the nickname.
        assertEquals("Mother", ((TextView) gram.findViewById(R.id.textview_gram_member)).getText().toString());
        // the rows: average, most, fewest steps and the active time, after the list's header
        TextView average = (TextView) sport.getAdapter().getView(1, null, sport).findViewById(R.id.family_health_item_data);
        // With one day of data, the average is that day's 4321 steps followed by the step unit.
        assertEquals("4321" + app.getString(R.string.step), average.getText().toString());
        TextView active = (TextView) sport.getAdapter().getView(4, null, sport).findViewById(R.id.family_health_item_data);
        // The active-time row shows the uploaded timeLength, 50.
        assertEquals("50", active.getText().toString());
    }

    @Test
    public void membersDayShowsTheStepsTheirBandUploaded() throws Exception {
        memberUploadsToday();
        FamilySportSleepHomeActivity day = Robolectric.buildActivity(FamilySportSleepHomeActivity.class,
                new Intent(app, FamilySportSleepHomeActivity.class).putExtra(FamilySportSleepHomeActivity.INTENT_KEY_UID, memberUid))
                .setup().get();
        TextView steps = (TextView) day.findViewById(R.id.tvSport);
        // sport_step_format is filled with the count written with grouping, so 4321 appears as
        // "4,321".
        String expected = app.getString(R.string.sport_step_format, "4,321");
        // The screen loads its day asynchronously; this waits for the formatted text.
        waitFor(() -> expected.equals(steps.getText().toString()));
        assertEquals(expected, steps.getText().toString());
    }

    /** The owner's group "Home" with the given members, as the server keeps it; the post asks for its list. */
    private GetFamilyListPost createdGroup(String familyUids) throws Exception {
        UploadFamilyGroupPost group = new UploadFamilyGroupPost();
        group.setUid(uid);
        group.setFamilyTitle("Home");
        group.setFamilyUids(familyUids);
        PYHHttpServerUtils.getUpdateFamilyGroupInfo(group);
        GetFamilyListPost post = new GetFamilyListPost();
        post.setUid(uid);
        // Reads the id back from the carer's created groups; each test creates at most one group,
        // so entry 0 is it.
        post.setFamilyId(PYHHttpServerUtils.getFamilyGroup(post).getMyCreateFamily().get(0).getFamilyId());
        // The post carries both the carer's uid and the group id, as getFamilyList needs.
        return post;
    }

    /** The add-member screen once its search for "granny" has listed someone. */
    private AddFamilyMemberActivity searchedForGranny() throws Exception {
        AddFamilyMemberActivity add = Robolectric.buildActivity(AddFamilyMemberActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.family_member_search_et)).setText("granny");
        // The search icon starts the search for the text entered above.
        add.findViewById(R.id.family_member_search_iv).performClick();
        XListView list = (XListView) add.findViewById(R.id.pullToRefreshListView_family);
        // Returns once at least one row found sits between the header and footer views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return add;
    }
}
