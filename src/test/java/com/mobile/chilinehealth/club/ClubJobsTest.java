/*
 * Every test starts the same way: a manager founds a club with groups North and South through
 * foundClub, and the member is signed in. Each test then drives one club screen under Robolectric
 * and checks the outcome in the views, or by asking the server again through PYHHttpServerUtils.
 * The signed-in user in User.getInstance() is shared state, so tests switch it before building a
 * screen, and the screen acts as that user. Tabs of the club page get a plain parent activity from
 * tabController, and lists with header and footer views are read through wrapped.
 */
package com.mobile.chilinehealth.club;

import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SignedInUser;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.PoPictureChangeIconActivity;
import com.mobile.chilinehealth.http.model.AgreeClubRequestPost;
import com.mobile.chilinehealth.http.model.ClubListPost;
import com.mobile.chilinehealth.http.model.GetClubMemberListPost;
import com.mobile.chilinehealth.http.model.GetTeamMemberPost;
import com.mobile.chilinehealth.http.model.JoinClubByCodePost;
import com.mobile.chilinehealth.http.model.JoinClubByRequestPost;
import com.mobile.chilinehealth.http.model.PostActivityPost;
import com.mobile.chilinehealth.http.model.SetepClubInfoPost;
import com.mobile.chilinehealth.http.model.UpdateClubGroupPost;
import com.mobile.chilinehealth.model.Club;
import com.mobile.chilinehealth.model.ClubGroup;
import com.mobile.chilinehealth.model.GroupSelectedInfo;
import com.mobile.chilinehealth.model.RankList;
import com.mobile.chilinehealth.model.TeamMember;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The clubs' jobs against the server stand-in: the club lists, joining, the groups and members, the ranking, activities, founding. */
@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest {

    /**
     * JUnit builds a new test object per test method, so every test gets its own instance of this
     * rule.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private String managerUid;
    private String memberUid;
    private String clubId;

    @Before
    public void setUp() throws Exception {
        managerUid = register("boss@mail.example", "boss");
        memberUid = register("walker@mail.example", "walker");
        // The groups are passed as one string, "North,South"; later tests read North at group
        // index 0 and South at index 1.
        clubId = foundClub(managerUid, "North,South");
        // The member is signed in by default; tests that act as the manager switch users before
        // building any screen.
        User.getInstance().setUid(memberUid);
    }

    /** The club's pass code lets a user in, who then picks one of the club's groups. */
    @Test
    public void joiningByCodeLeadsToTheGroupChoice() throws Exception {
        // join fills the joining page with the real pass code and submits it, without waiting for
        // the answer.
        final AddClubActivity add = join(code());
        // The group choice starts only after the server's answer, so the test waits for the
        // started intent before taking it.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent choice = shadowOf(add).getNextStartedActivity();
        assertEquals(ClubGroupActivity.class.getName(), choice.getComponent().getClassName());

        // The captured intent starts a new ClubGroupActivity, so the screen gets the extras the
        // joining page put in it.
        final ClubGroupActivity groups = Robolectric.buildActivity(ClubGroupActivity.class, choice).setup().get();
        final ListView list = (ListView) groups.findViewById(R.id.groupList);
        // The count includes header and footer views, so positions start after the header:
        // position 1 is the first group, North, which the final assertion checks.
        waitFor(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 0);
        groups.findViewById(R.id.tvSure).performClick();
        // The screen finishes once the group choice is saved; only then is the server asked which
        // members North holds.
        waitFor(groups::isFinishing);
        assertEquals(memberUid, teamMembers(groups(managerUid).get(0).getTeamId()).get(0).getUid());
    }

    /** A wrong pass code is refused with the app's own message. */
    @Test
    public void wrongCodeIsRefused() throws Exception {
        join("000");
        // The refusal toast appears only after the server answers, hence the wait before comparing
        // it with the app's message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_code_message_0104),
                ShadowToast.getTextOfLatestToast());
    }

    /** The manager allows a join request, and the user is in the club outside any group. */
    @Test
    public void managerAllowsJoinRequest() throws Exception {
        JoinClubByRequestPost request = new JoinClubByRequestPost();
        request.setUid(memberUid);
        request.setClubId(clubId);
        request.setRealname("Wang");
        request.setReason("I walk every day");
        // The request is sent straight to the server as the member; only the manager's side goes
        // through a screen.
        assertEquals("true", PYHHttpServerUtils.joinCluBbyRequest(request).getStatus());
        User.getInstance().setUid(managerUid);
        final ClubInviteActivity invite = Robolectric.buildActivity(ClubInviteActivity.class,
                new Intent().putExtra("clubId", clubId)).setup().get();
        final ListView list = (ListView) invite.findViewById(R.id.inviteList);
        // The test waits for a count above 2, past the header and footer views, before reading the
        // first request row.
        waitFor(() -> list.getAdapter().getCount() > 2);
        View row = wrapped(list).getView(0, null, list);
        // The row shows a label followed by the real name; removing the label's text leaves only
        // the name to compare.
        assertEquals("Wang", ((TextView) row.findViewById(R.id.tvRealName)).getText().toString().replace(
                invite.getString(R.string.club_add_realname), ""));
        row.findViewById(R.id.btnAllow).performClick();
        // The invite screen sets RESULT_OK once the allow request returns, so the test waits on
        // the result code.
        waitFor(() -> shadowOf(invite).getResultCode() == Activity.RESULT_OK);
        // Team id "0" holds the members outside any group; index 0 is taken to be the manager, so
        // the new member is read at index 1.
        assertEquals(memberUid, teamMembers("0").get(1).getUid());
    }

    /** A club's rank tab lists its groups, with the place of the user's own group in the header. */
    @Test
    public void rankTabShowsTheGroups() throws Exception {
        User.getInstance().setUid(managerUid);
        // openTab gives the tab a parent activity; without one, the tab cannot find the window it
        // looks up through getParent().
        ClubRankActivity rank = openTab(ClubRankActivity.class, new Intent().putExtra("clubid", clubId)
                .putExtra("isjoin", "1").putExtra("manager", "1").putExtra("rankType", "0"));
        final TextView myGroup = (TextView) rank.findViewById(R.id.my_textview_near_friend_distance);
        // The header text stays empty until the ranking loads, so a non-empty text marks the end
        // of loading.
        waitFor(() -> myGroup.getText().length() > 0);
        // North and South have no members; the manager is in no group, which comes third
        assertEquals("3/3", myGroup.getText().toString());
        ExpandableListView list = (ExpandableListView) rank.findViewById(R.id.expandable_listview);
        // The groups keep their founding order in the expandable list, so group 1 is South, after
        // North at 0.
        assertEquals("South", ((RankList) list.getExpandableListAdapter().getGroup(1)).getTeamName());
    }

    /** My clubs list the clubs the user is in; a row opens that club. */
    @Test
    public void myClubsOpenTheClub() throws Exception {
        User.getInstance().setUid(managerUid);
        MyClubActivity clubs = Robolectric.buildActivity(MyClubActivity.class).setup().get();
        final ListView list = (ListView) clubs.findViewById(R.id.pullToRefreshListView_club);
        // The test waits past the header and footer views, then reads the first club row from the
        // wrapped adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        View row = wrapped(list).getView(0, null, list);
        assertEquals("Morning walkers", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The row click starts ClubDetailInfoGroup at once, so the started intent is read without
        // waiting.
        row.performClick();
        Intent club = shadowOf(clubs).getNextStartedActivity();
        assertEquals(ClubDetailInfoGroup.class.getName(), club.getComponent().getClassName());
        assertEquals(clubId, club.getStringExtra("clubid"));
    }

    /** The member list shows the club's groups; opening one fetches its members. */
    @Test
    public void memberListOpensAGroup() throws Exception {
        JoinClubByCodePost join = new JoinClubByCodePost();
        join.setUid(memberUid);
        join.setClubId(clubId);
        join.setClubCode(code());
        // The member first joins by code, then moves into South, index 1 of the groups, before the
        // manager opens the list.
        assertEquals("true", PYHHttpServerUtils.joinClubByCode(join).getStatus());
        UpdateClubGroupPost team = new UpdateClubGroupPost();
        team.setUid(memberUid);
        team.setClubId(clubId);
        team.setTeamId(groups(memberUid).get(1).getTeamId());
        assertEquals("true", PYHHttpServerUtils.updateClubGroup(team).getStatus());
        User.getInstance().setUid(managerUid);
        MembersListActivity members = Robolectric.buildActivity(MembersListActivity.class, new Intent()
                .putExtra("join", "1").putExtra("manager", "1").putExtra("clubId", clubId)).setup().get();
        final ExpandableListView list = (ExpandableListView) members.findViewById(R.id.member_pinnedExpandableListView);
        // Three groups are expected: North, South and a third one holding the members in no group,
        // which the manager is in.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        // The click goes to group 1's flat position, so South expands and fetches its members; the
        // test waits for the expansion.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        waitFor(() -> list.isGroupExpanded(1));
        // South's first child is the member moved there above, identified by nickname.
        assertEquals("walker", ((TeamMember) list.getExpandableListAdapter().getChild(1, 0)).getNickname());
    }

    /** The manager publishes an activity, which the club's activity tab then lists. */
    @Test
    public void publishedActivityIsListed() throws Exception {
        User.getInstance().setUid(managerUid);
        final PublishClubActivity publish = Robolectric.buildActivity(PublishClubActivity.class,
                new Intent().putExtra("clubId", clubId)).setup().get();
        ((EditText) publish.findViewById(R.id.etTitle)).setText("Sunday walk");
        ((EditText) publish.findViewById(R.id.etContent)).setText("We meet at the north gate at seven.");
        // tvNext submits the form, and the screen finishes once the server accepts, so isFinishing
        // marks the end.
        publish.findViewById(R.id.tvNext).performClick();
        waitFor(publish::isFinishing);

        // The tab is opened after publishing, so its first load already includes the new activity.
        ClubActivityAnnouncement activities = openTab(ClubActivityAnnouncement.class, new Intent()
                .putExtra("clubid", clubId).putExtra("isjoin", "1").putExtra("isManage", "1"));
        final ListView list = (ListView) activities.findViewById(R.id.pullToRefreshListView_activity_announcement_club);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        View row = wrapped(list).getView(0, null, list);
        assertEquals("Sunday walk", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    /** An activity published while the tab was left shows at the top of the list when the tab comes back. */
    @Test
    public void activityPublishedMeanwhileIsListedOnReturn() throws Exception {
        User.getInstance().setUid(managerUid);
        postActivity("Sunday walk");
        // The controller is kept, rather than only the activity, so the tab can later be paused
        // and resumed.
        ActivityController<ClubActivityAnnouncement> tab = tabController(ClubActivityAnnouncement.class, new Intent()
                .putExtra("clubid", clubId).putExtra("isjoin", "1").putExtra("isManage", "1")).setup();
        final ListView list = (ListView) tab.get().findViewById(R.id.pullToRefreshListView_activity_announcement_club);
        // The list must first show exactly one activity, so that a later count of 2 can only come
        // from the reload.
        waitFor(() -> list.getAdapter() != null && wrapped(list).getCount() == 1);
        tab.pause();
        // The activity is posted while the tab is paused, so only a reload on resume can bring it
        // into the list.
        postActivity("Monday run");
        tab.resume();
        waitFor(() -> wrapped(list).getCount() == 2);
        // The newer activity, Monday run, is expected at row 0, above the one listed first.
        assertEquals("Monday run", ((TextView) wrapped(list).getView(0, null, list).findViewById(R.id.title)).getText().toString());
    }

    /** A group's name, tapped while founding a club, is changed in place. */
    @Test
    public void foundingRenamesAGroup() {
        ApplyInfoActivity apply = Robolectric.buildActivity(ApplyInfoActivity.class).setup().get();
        apply.findViewById(R.id.ly_add_group).performClick();
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText)).setText("North");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the dialog's button posts, so the list holds
        // North before its name is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) apply.findViewById(R.id.list_view);
        // Tapping the name of row 0 opens the rename dialog for that same group.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_group_name).performClick();
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("South");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One item, not two, shows that the rename replaced North instead of adding a group.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("South", list.getAdapter().getItem(0));
    }

    /** An activity needs a title of 4 characters or more. */
    @Test
    public void shortActivityTitleIsRefused() {
        // The test does not change the signed-in user, since the title check runs before anything
        // is sent.
        PublishClubActivity publish = Robolectric.buildActivity(PublishClubActivity.class,
                new Intent().putExtra("clubId", clubId)).setup().get();
        ((EditText) publish.findViewById(R.id.etTitle)).setText("Go");
        ((EditText) publish.findViewById(R.id.etContent)).setText("We meet at the north gate at seven.");
        // "Go" has 2 characters, fewer than the 4 a title needs, so the error toast is shown
        // synchronously.
        publish.findViewById(R.id.tvNext).performClick();
        assertEquals(publish.getString(R.string.club_publish_error), ShadowToast.getTextOfLatestToast());
    }

    /** The manager adds a group while editing the club. */
    @Test
    public void editingAddsAGroup() throws Exception {
        User.getInstance().setUid(managerUid);
        EditClubActivity edit = Robolectric.buildActivity(EditClubActivity.class,
                new Intent().putExtra("clubId", clubId)).setup().get();
        final ListView list = (ListView) edit.findViewById(R.id.list_view);
        // The club's two groups must be listed before a third is added, so that the count of 3
        // below means exactly one group was added.
        waitFor(() -> list.getAdapter().getCount() == 2);
        edit.findViewById(R.id.ly_add_group).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("West");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The new group comes last, at index 2, both in the screen's list and in the server's
        // group list.
        assertEquals("West", ((GroupSelectedInfo) list.getAdapter().getItem(2)).getTeamName());
        assertEquals("West", groups(managerUid).get(2).getTeamName());
    }

    /** The member joins the club and its first group, North, and the manager is signed in; returns North's id. */
    private String memberInNorth() throws Exception {
        // North's id is read as the manager sees the groups, taking the first one.
        String north = groups(managerUid).get(0).getTeamId();
        JoinClubByCodePost join = new JoinClubByCodePost();
        join.setUid(memberUid);
        join.setClubId(clubId);
        join.setClubCode(code());
        // The join status is not asserted here; the tests that call this check the result through
        // teamMembers.
        PYHHttpServerUtils.joinClubByCode(join);
        UpdateClubGroupPost team = new UpdateClubGroupPost();
        team.setUid(memberUid);
        team.setClubId(clubId);
        team.setTeamId(north);
        // This moves the member into North, so the supervisor screens have a member to list.
        PYHHttpServerUtils.updateClubGroup(team);
        // The manager is signed in last, because the supervisor screens below act as the manager.
        User.getInstance().setUid(managerUid);
        return north;
    }

    /** A group's supervisor is picked from its members. */
    @Test
    public void supervisorIsPickedFromTheGroup() throws Exception {
        String north = memberInNorth();
        final SupervisorChooseActivity choose = Robolectric.buildActivity(SupervisorChooseActivity.class, new Intent()
                .putExtra("clubId", clubId).putExtra("isManager", true).putExtra("userTeamId", north)
                .putExtra("userTeamName", "North")).setup().get();
        final ListView list = (ListView) choose.findViewById(R.id.member_list);
        // The test waits past the header and footer views before picking a member.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // Position 1 is the first member row under the header, which is the member put in North.
        list.performItemClick(null, 1, 1);
        choose.findViewById(R.id.tvSure).performClick();
        // The screen finishes once the choice is saved, and then the result code is set.
        waitFor(choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // North's first member, the one just chosen, is expected to be its supervisor on the
        // server.
        assertEquals(true, teamMembers(north).get(0).isSupervisor());
    }

    /** A group's supervisor removes a member from the group. */
    @Test
    public void supervisorRemovesAMember() throws Exception {
        String north = memberInNorth();
        final SupervisorDeleteMemberActivity delete = Robolectric.buildActivity(SupervisorDeleteMemberActivity.class,
                new Intent().putExtra("teamId", north).putExtra("clubId", clubId).putExtra("isManager", true))
                .setup().get();
        final ListView list = (ListView) delete.findViewById(R.id.member_list);
        waitFor(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 1);
        delete.findViewById(R.id.tvSure).performClick();
        // tvSure raises a confirming alert dialog, and the removal proceeds only when its positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(delete::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        // The one member is gone, so North is empty; teamMembers turns a null list into an empty
        // one, so size() returns 0.
        assertEquals(0, teamMembers(north).size());
    }

    /** The club agreement, opened from the joining page, shows its text. */
    @Test
    public void agreementShowsItsText() throws Exception {
        AddClubActivity add = Robolectric.buildActivity(AddClubActivity.class,
                new Intent().putExtra("clubId", clubId).putExtra("ifactivated", "0")).setup().get();
        // The agreement link starts ClubProtocolActivity, which the test builds from the captured
        // intent.
        add.findViewById(R.id.protocol_tv).performClick();
        ClubProtocolActivity protocol = Robolectric.buildActivity(ClubProtocolActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        final TextView text = (TextView) protocol.findViewById(R.id.protocol_tv);
        // The agreement text arrives after setup, so the test waits until the TextView is
        // non-empty.
        waitFor(() -> text.getText().length() > 0);
        // Only the first line of the text is compared, split on "\n".
        assertEquals("Club membership agreement", text.getText().toString().split("\n")[0]);
    }

    /** Founding a club: the city comes from the city list. */
    @Test
    public void foundingPicksTheCityFromTheList() {
        ApplyInfoActivity apply = Robolectric.buildActivity(ApplyInfoActivity.class).setup().get();
        apply.findViewById(R.id.tvCity).performClick();
        // The pick intent is kept, because the result must be sent back against that same intent.
        Intent pick = shadowOf(apply).getNextStartedActivity();
        ChooseCityActivity cities = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.city_list_view);
        // Position 1 of the city list is clicked, and the same item is compared with the label
        // below.
        list.performItemClick(null, 1, 1);
        // Robolectric does not return a finished screen's result to its caller, so the test passes
        // the city list's result code and intent back by hand.
        shadowOf(apply).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(list.getAdapter().getItem(1), ((TextView) apply.findViewById(R.id.tvCity)).getText().toString());
    }

    /**
     * A club is founded: the SMS code that was sent, an avatar from the gallery, cropped, the form; then the
     * page of success, and the club is among the founder's clubs with the uploaded avatar.
     */
    @Test
    public void foundingAClubMakesItTheFoundersClub() throws Exception {
        final ApplyClubActivity apply = Robolectric.buildActivity(ApplyClubActivity.class).setup().get();
        ((EditText) apply.findViewById(R.id.etMobile)).setText("13800138000");
        ((CheckBox) apply.findViewById(R.id.agree_protocol_image)).setChecked(true);
        // tvVer asks for the SMS code; the activity keeps the code it expects in its field
        // verifcationString, which the test reads by reflection.
        apply.findViewById(R.id.tvVer).performClick();
        // the code that the text message carries
        waitFor(() -> !ReflectionHelpers.getField(apply, "verifcationString").equals(""));
        ((EditText) apply.findViewById(R.id.etVer)).setText((String) ReflectionHelpers.getField(apply, "verifcationString"));
        // tvNext starts ApplyInfoActivity, and the test builds that screen from the started
        // intent, so the form's values carry over.
        apply.findViewById(R.id.tvNext).performClick();
        final ApplyInfoActivity info = Robolectric.buildActivity(ApplyInfoActivity.class,
                shadowOf(apply).getNextStartedActivity()).setup().get();

        // ivEdit asks PoPictureChangeIconActivity for a picture source; picking the gallery
        // returns a result to the form.
        info.findViewById(R.id.ivEdit).performClick();
        Intent ask = shadowOf(info).getNextStartedActivity();
        PoPictureChangeIconActivity source = Robolectric.buildActivity(PoPictureChangeIconActivity.class, ask).setup().get();
        source.findViewById(R.id.btn_pick_photo).performClick();
        // Handing that result back makes ApplyInfoActivity start the gallery pick, which the next
        // step answers.
        shadowOf(info).receiveResult(ask, shadowOf(source).getResultCode(), shadowOf(source).getResultIntent());
        File picked = File.createTempFile("picked", ".jpg");
        photo(picked);
        // The gallery's answer is a real JPEG written by photo and returned as the result's data
        // Uri; ApplyInfoActivity then starts the crop.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop intent names its output file in EXTRA_OUTPUT, and the test writes a picture
        // there itself before returning RESULT_OK.
        photo(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        ((EditText) info.findViewById(R.id.etName)).setText("Night owls");
        ((EditText) info.findViewById(R.id.etReal)).setText("Wang");
        // tvMark opens the label dialog; the button in view1 picks the first label, the one the
        // club is later checked to have.
        info.findViewById(R.id.tvMark).performClick();
        Dialog marks = ShadowDialog.getLatestDialog();
        marks.findViewById(R.id.view1).findViewById(R.id.btnMark).performClick();
        marks.findViewById(R.id.tvSure).performClick();
        // Idling runs the work posted by tvSure, so the chosen label is on the form before the
        // city step.
        shadowOf(Looper.getMainLooper()).idle();
        // The city result is returned by hand with a "city" extra instead of going through the
        // city list.
        info.findViewById(R.id.tvCity).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("city", "Taipei"));
        // Clearing the last click time kept by ClickUtils stops this tap from being taken as a
        // repeat of the earlier taps and dropped.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        info.findViewById(R.id.tvSure).performClick();
        // ApplyClubSuccessActivity starts only after the server has founded the club, so the test
        // waits for it.
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(ApplyClubSuccessActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        ClubListPost clubs = new ClubListPost();
        // The founder here is the member, who was signed in throughout, so the club is looked up
        // with memberUid.
        clubs.setUid(memberUid);
        Club club = PYHHttpServerUtils.clubList(clubs).getMyclubList().get(0);
        assertEquals("Night owls", club.getTitle());
        // The label must be the text of club_mark_1, matching the first label picked in the
        // dialog.
        assertEquals(info.getString(R.string.club_mark_1), club.getLabel());
        assertEquals("1", club.getIsmanager());
        // An avatar path starting with "files/" shows that the cropped picture was uploaded and
        // stored with the club.
        assertTrue(club.getClubavatar().startsWith("files/"));
    }

    /** Founding a club needs the SMS code that was sent: another one gives the app's message. */
    @Test
    public void foundingWithWrongSmsCodeIsRefused() {
        ApplyClubActivity apply = Robolectric.buildActivity(ApplyClubActivity.class).setup().get();
        ((EditText) apply.findViewById(R.id.etMobile)).setText("13800138000");
        ((CheckBox) apply.findViewById(R.id.agree_protocol_image)).setChecked(true);
        ((EditText) apply.findViewById(R.id.etVer)).setText("1234");
        // No code was requested, so "1234" cannot match the code the activity holds, and the
        // refusal toast is shown synchronously.
        apply.findViewById(R.id.tvNext).performClick();
        assertEquals(apply.getString(R.string.verification_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * One of the tabs of a club's page (ClubDetailInfoGroup). The group's children look up its window through
     * getParent(), which Robolectric leaves unset for the activities of a LocalActivityManager: a plain
     * activity showing the group's layout stands as the parent.
     */
    private static <T extends Activity> T openTab(Class<T> tab, Intent intent) {
        // setup() creates, starts and resumes the tab only after its parent is set, in
        // tabController.
        return tabController(tab, intent).setup().get();
    }

    private static <T extends Activity> ActivityController<T> tabController(Class<T> tab, Intent intent) {
        // A plain activity is set up first, so its window exists for the tab to use.
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        // The group's layout is shown, so the views the tab looks up in its parent can be found.
        group.setContentView(R.layout.club_detail_info_group);
        ActivityController<T> controller = Robolectric.buildActivity(tab, intent);
        // The parent is set before the controller is set up, because the tab reads its parent
        // while it is being created.
        shadowOf(controller.get()).setParent(group);
        return controller;
    }

    private AddClubActivity join(String code) {
        // Builds the joining page for this club, types the code, ticks the agreement and taps
        // tvAdd; callers wait for the outcome themselves.
        AddClubActivity add = Robolectric.buildActivity(AddClubActivity.class,
                new Intent().putExtra("clubId", clubId).putExtra("ifactivated", "0")).setup().get();
        ((EditText) add.findViewById(R.id.etClubPass)).setText(code);
        ((CheckBox) add.findViewById(R.id.agree_protocol_image)).setChecked(true);
        add.findViewById(R.id.tvAdd).performClick();
        return add;
    }

    /** A picture, as the gallery holds one and the crop writes one. */
    private static void photo(File to) throws Exception {
        // Try-with-resources closes the stream even if compression throws.
        try (FileOutputStream file = new FileOutputStream(to)) {
            // An 8 by 8 bitmap compressed as a JPEG at quality 90 gives a small but valid image
            // file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
    }

    private void postActivity(String title) throws Exception {
        PostActivityPost post = new PostActivityPost();
        post.setUid(managerUid);
        post.setClubId(clubId);
        post.setTitle(title);
        post.setContent("We meet at the north gate at seven.");
        post.setPictureurl("");
        assertEquals("true", PYHHttpServerUtils.postActivity(post).getStatus());
    }

    private String code() throws Exception {
        // The pass code is read with the manager's uid, whichever user is signed in.
        AgreeClubRequestPost info = new AgreeClubRequestPost();
        info.setUid(managerUid);
        info.setClubId(clubId);
        return PYHHttpServerUtils.getClubInfo(info).getCode();
    }

    private List<ClubGroup> groups(String uid) throws Exception {
        // The groups come from the member list call, read as the given user, in founding order.
        GetClubMemberListPost post = new GetClubMemberListPost();
        post.setUid(uid);
        post.setClubId(clubId);
        return PYHHttpServerUtils.getClubMemberList(post).getTeamMemberList();
    }

    private List<TeamMember> teamMembers(String teamId) throws Exception {
        GetTeamMemberPost post = new GetTeamMemberPost();
        // The members are always read with the manager's uid, whichever user is signed in.
        post.setUid(managerUid);
        post.setKEY_CLUBID(clubId);
        post.setKEY_TEAMID(teamId);
        List<TeamMember> members = PYHHttpServerUtils.getTeamMemberList(post).getMemberList();
        // A null member list becomes an empty one, so an empty group gives size 0 instead of a
        // NullPointerException.
        return members == null ? new ArrayList<TeamMember>() : members;
    }

    /** The manager founds "Morning walkers" with the given groups at the stand-in; returns the club's id. */
    static String foundClub(String managerUid, String groups) throws Exception {
        SetepClubInfoPost club = new SetepClubInfoPost();
        club.setUid(managerUid);
        club.setClubTitle("Morning walkers");
        // The groups are sent as a single string, for example "North,South" for two groups.
        club.setKEY_CLUB_GROUP(groups);
        assertEquals("true", PYHHttpServerUtils.setepClubinfo(club).getStatus());
        ClubListPost clubs = new ClubListPost();
        clubs.setUid(managerUid);
        // The club is taken as the first in the manager's list, which assumes the new club comes
        // first.
        return PYHHttpServerUtils.clubList(clubs).getMyclubList().get(0).getClubld();
    }

    /** The rows of a list under its header and above its footer. */
    static ListAdapter wrapped(ListView list) {
        // The cast requires the list's adapter to be a HeaderViewListAdapter; a list without
        // header or footer views throws ClassCastException here.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String register(String account, String nickname) throws Exception {
        String uid = SignedInUser.register(account, nickname);
        // Fails the test at once if registering returns no uid, instead of letting later steps
        // fail on a null.
        assertNotNull(uid);
        return uid;
    }
}
