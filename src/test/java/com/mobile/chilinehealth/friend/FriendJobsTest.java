package com.mobile.chilinehealth.friend;

import static com.mobile.chilinehealth.MainLooperWait.threadsIn;
import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SdkSandboxCheck;
import com.mobile.chilinehealth.SignedInUser;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.MyGroupPost;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UpdateUserInfoPost;
import com.mobile.chilinehealth.http.model.UploadLocationPost;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Friends tab: the ranking of my friends, my circle, the hero list, the fun rankings, people I may know,
 * a keyword search that lists a registered user, and the empty-keyword check.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private Application app;
    /**
     * My id and pal's id, both from registration; the two are not friends until befriendPal is
     * called.
     */
    private String uid;
    private String palUid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        uid = register("me@mail.example", "me", "0");
        palUid = register("pal@mail.example", "pal", "0");
        // The server knows both users, but the app only acts as me once my id and account are
        // stored as the signed-in user.
        SignedInUser.store(uid, "me@mail.example");
    }

    @After
    public void tearDown() {
        // Both statics are reset together because located() sets them for only some tests.
        HomeActivityNew.latNetwork = HomeActivityNew.lngNetWork = 0;
    }

    /** My friend is listed, and my place counts me among us. */
    @Test
    public void rankingListsMyFriend() throws Exception {
        // One agree call is enough to make pal and me friends in both directions for every list
        // below.
        befriendPal();
        Activity ranking = friendsTab().getCurrentActivity();
        ListView list = (ListView) ranking.findViewById(R.id.pullToRefreshListView_friend);
        assertTrue(shownTexts(list, R.id.textview_item_nickname).contains("pal"));
        TextView place = (TextView) ranking.findViewById(R.id.friendRank);
        // The expected place is 1, then the app's slash text, then 2, the two of us: me and pal.
        String ofTwo = "1" + app.getString(R.string.friend_rank_slash) + "2";
        for (int i = 0; i < 200 && !ofTwo.equals(place.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(ofTwo, place.getText().toString());
    }

    /** The week's ranking gives each friend's daily average over the days with steps. */
    @Test
    public void weekRankingShowsTheDailyAverage() throws Exception {
        befriendPal();
        long today = DateUtil.getDayMinTime(System.currentTimeMillis());
        uploadToday(palUid, 4000);
        // Pal has 4000 steps today and 2000 on a second day of the same week. On a Monday that day
        // is tomorrow, because yesterday falls in the week before; on any other day it is
        // yesterday. The average over the two days with steps is (4000+2000)/2 = 3000.
        uploadOn(palUid, 2000, today + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? 86400000L : -86400000L));
        Activity ranking = friendsTab().getCurrentActivity();
        ListView list = (ListView) ranking.findViewById(R.id.pullToRefreshListView_friend);
        // The result is ignored; the call only waits for the day ranking's first answer before the
        // week tab is clicked.
        shownTexts(list, R.id.textview_item_nickname);
        ranking.findViewById(R.id.textview_friend_week_best).performClick();
        for (int i = 0; i < 200 && !shownTexts(list, R.id.textview_item_step_bottom_avg_step).contains("3000"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("3000"), shownTexts(list, R.id.textview_item_step_bottom_avg_step));
    }

    @Test
    public void tickedFriendJoinsMyCircle() throws Exception {
        befriendPal();
        EditMyGroupActivity edit = Robolectric.buildActivity(EditMyGroupActivity.class).setup().get();
        ListView list = (ListView) edit.findViewById(R.id.runPeopleView);
        assertEquals(Arrays.asList("pal"), shownTexts(list, R.id.textview_item_nickname));
        // getChildAt at the header count is the first data row, pal's, and the click ticks pal
        // into the circle.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.image_item_checked).performClick();
        edit.findViewById(R.id.info_save).performClick();
        // The screen finishes once the save has been answered, so finishing is the sign to check
        // the toast and the server.
        for (int i = 0; i < 200 && !edit.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(app.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        MyGroupPost circle = new MyGroupPost();
        circle.setUid(uid);
        // The circle is checked on the server: its first member must be pal.
        assertEquals(palUid, PYHHttpServerUtils.getMyGroupList(circle).getmListFriend().get(0).getUid());
    }

    @Test
    public void keywordSearchListsTheMatchingUser() throws Exception {
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edittext_search_key)).setText(" pal ");
        search.findViewById(R.id.textview_search).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("pal", results.getStringExtra(SearchFriendResultActivity.INTENT_KEY_KEWORD));

        SearchFriendResultActivity found = Robolectric.buildActivity(SearchFriendResultActivity.class, results).setup().get();
        ListView list = (ListView) found.findViewById(R.id.pullToRefreshListView_friend);
        assertEquals(Arrays.asList("pal"), shownTexts(list, R.id.textview_item_nickname));
    }

    /** Pulled down, then asked for more before the server answers: each user is listed once. */
    @Test
    public void loadMoreDuringAPullDownListsEachUserOnce() throws Exception {
        // The results screen is started with the keyword directly, skipping the search screen.
        SearchFriendResultActivity found = Robolectric.buildActivity(SearchFriendResultActivity.class,
                new Intent(app, SearchFriendResultActivity.class).putExtra(SearchFriendResultActivity.INTENT_KEY_KEWORD, "pal")).setup().get();
        ListView list = (ListView) found.findViewById(R.id.pullToRefreshListView_friend);
        // Waits for the first load, so that the pull-down below starts from a list that is already
        // filled.
        shownTexts(list, R.id.textview_item_nickname);
        synchronized (standIn.server) { // a slow network: the server answers once both asks are out
            pullDown(list);
            ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
            // Both requests must be inside getSearchFriendList before the lock on the server is
            // let go, so the two answers arrive after both have been sent.
            waitFor(() -> threadsIn("GetFriendListThread", "getSearchFriendList") == 2);
        }
        // Both worker threads must have ended before the main looper is drained; only then are
        // both answers applied to the list.
        waitFor(() -> threadsIn("GetFriendListThread", "run") == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Both answers contain pal, and the list must still show the name once.
        assertEquals(Arrays.asList("pal"), shownTexts(list, R.id.textview_item_nickname));
    }

    @Test
    public void heroListRanksTodaysStepsOfMeAndMyFriends() throws Exception {
        befriendPal();
        uploadToday(uid, 3000);
        uploadToday(palUid, 5000);
        // sue, with 9000 steps, is not my friend, so the hero list leaves her out even though she
        // has the most steps.
        uploadToday(register("sue@mail.example", "sue", "1"), 9000);
        FriendHeroListActivity heroes = Robolectric.buildActivity(FriendHeroListActivity.class).setup().get();
        ListView list = (ListView) heroes.findViewById(R.id.pullToRefreshListView_friend_hero_rank);
        // Rows run from most to fewest steps today, pal's 5000 then my 3000, and my own row shows
        // the app's "me" text instead of my nickname.
        assertEquals(Arrays.asList("pal", app.getString(R.string.me)), shownTexts(list, R.id.textview_item_nickname));
    }

    @Test
    public void funRankingListsThoseNearbyAfterConsentAndMenByGender() throws Exception {
        uploadToday(palUid, 5000);
        position(palUid, "22.001");
        String sue = register("sue@mail.example", "sue", "1");
        uploadToday(sue, 9000);
        position(sue, "22.002");
        // 11 km away: out of the first choice, "within 1 km"
        String ann = register("ann@mail.example", "ann", "1");
        uploadToday(ann, 7000);
        position(ann, "22.1");
        located();
        FriendInterestListActivity fun = Robolectric.buildActivity(FriendInterestListActivity.class).setup().get();
        // The list of nearby people appears only after the consent dialog's positive button is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) fun.findViewById(R.id.pullToRefreshListView_funny_friend);
        // sue (9000 steps) comes before pal (5000), and ann is not listed.
        assertEquals(Arrays.asList("sue", "pal"), shownTexts(list, R.id.textview_item_nickname));
        fun.findViewById(R.id.sex_sort).performClick();
        // Of the three, only pal was registered with gender "0", so sorting by gender narrows the
        // list to one row, pal.
        for (int i = 0; i < 200 && shownTexts(list, R.id.textview_item_nickname).size() != 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("pal"), shownTexts(list, R.id.textview_item_nickname));
    }

    /** By age: the tab opens on the under-twenties, and its menu picks the thirties (the birthdays stored). */
    @Test
    public void funRankingByAgeListsThoseOfTheChosenAge() throws Exception {
        born(palUid, 15);
        uploadToday(palUid, 5000);
        String sue = register("sue@mail.example", "sue", "1");
        // With birthdays 15 and 35 years (plus a day) ago, pal and sue fall into different age
        // groups.
        born(sue, 35);
        uploadToday(sue, 9000);
        FriendInterestListActivity fun = Robolectric.buildActivity(FriendInterestListActivity.class).setup().get();
        ListView list = (ListView) fun.findViewById(R.id.pullToRefreshListView_funny_friend);
        fun.findViewById(R.id.age_sort).performClick();
        assertEquals(Arrays.asList("pal"), shownTexts(list, R.id.textview_item_nickname));
        fun.findViewById(R.id.age_sort).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);
        for (int i = 0; i < 200 && !shownTexts(list, R.id.textview_item_nickname).equals(Arrays.asList("sue")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("sue"), shownTexts(list, R.id.textview_item_nickname));
    }

    /** The week ranking's picker: an earlier week ranks my friend by the steps of that week. */
    @Test
    public void weekPickerRanksTheChosenWeek() throws Exception {
        befriendPal();
        FriendActivity ranking = (FriendActivity) friendsTab().getCurrentActivity();
        ListView list = (ListView) ranking.findViewById(R.id.pullToRefreshListView_friend);
        shownTexts(list, R.id.textview_item_nickname);
        ranking.findViewById(R.id.textview_friend_week_best).performClick();
        // textview_sort opens the week picker as a PopupWindow.
        ranking.findViewById(R.id.textview_sort).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        // the user drags the weeks down by one row, to the week before
        View weeks = picker.getContentView().findViewById(R.id.year);
        // The drag runs from y 300 down to 300 plus 1.2 item heights: with 40 px items that is 300
        // to 348, a little over one row.
        float y = 300 + (Integer) ReflectionHelpers.callInstanceMethod(weeks, "getItemHeight") * 1.2f;
        for (int i = 0; i < 4; i++) {
            // Four events 500 ms apart: a down at 300, two moves to y, and an up at y.
            MotionEvent touch = MotionEvent.obtain(0, i * 500, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, i == 0 ? 300 : y, 0);
            weeks.onTouchEvent(touch);
            touch.recycle();
        }
        // Two seconds on the main looper let the wheel finish settling before the chosen week is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The week is read from the picker itself, so the upload below falls in whatever week the
        // wheel actually stopped on, whatever today's date.
        long week = ReflectionHelpers.getField(picker, "mCurrentTimeMillis");
        uploadOn(palUid, 4000, DateUtil.getDayMinTime(week));
        picker.getContentView().findViewById(R.id.btn_config).performClick();
        // The steps are shown with a thousands separator, followed by the app's step text.
        String steps = "4,000" + app.getString(R.string.step);
        for (int i = 0; i < 200 && !shownTexts(list, R.id.textview_item_step).contains(steps); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList(steps), shownTexts(list, R.id.textview_item_step));
    }

    @Test
    public void knownPeopleListWhoIsNotMyFriend() throws Exception {
        befriendPal();
        register("sue@mail.example", "sue", "1");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.textview_know_people).performClick();
        SearchFriendResultActivity found = Robolectric.buildActivity(SearchFriendResultActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        ListView list = (ListView) found.findViewById(R.id.pullToRefreshListView_friend);
        assertEquals(Arrays.asList("sue"), shownTexts(list, R.id.textview_item_nickname));
    }

    @Test
    public void nearbyPeopleListWhoHasAPositionWithTheDistance() throws Exception {
        // sue is placed 0.01 degrees of latitude from my fix at 22, 114.
        position(register("sue@mail.example", "sue", "1"), "22.01");
        located();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.textview_nearby_people).performClick();
        SearchFriendResultActivity found = Robolectric.buildActivity(SearchFriendResultActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // As with the fun ranking, the nearby list loads only after the consent dialog is
        // accepted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) found.findViewById(R.id.pullToRefreshListView_friend);
        assertEquals(Arrays.asList("sue"), shownTexts(list, R.id.textview_item_nickname));
        // The distance to sue is shown as 1100, formatted with distance_inner_format.
        assertEquals(Arrays.asList(app.getString(R.string.distance_inner_format, "1100")), shownTexts(list, R.id.textview_item_distance));
    }

    @Test
    public void emptyKeywordShowsTheKeywordMessage() {
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        // With the keyword left empty, the click shows the keyword_not_null toast at once, and no
        // results screen is started.
        search.findViewById(R.id.textview_search).performClick();
        assertEquals(app.getString(R.string.keyword_not_null), ShadowToast.getTextOfLatestToast());
    }

    /** The Friends tab as MainActivity starts it, showing the ranking. */
    public static FriendActivityGroup friendsTab() {
        // Called before the tab is built.
        SdkSandboxCheck.switchOff();
        // the user taps the phone, so no header view holds focus (Robolectric starts out of touch mode)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // MainActivity holds the tab: a plain activity stands as its parent, whose window the date pickers dim
        ActivityController<FriendActivityGroup> tab = Robolectric.buildActivity(FriendActivityGroup.class);
        ((ShadowActivity) Shadow.extract(tab.get())).setParent(Robolectric.buildActivity(Activity.class).setup().get());
        return tab.setup().get();
    }

    /** The user pulls the list down from its top and lets go. */
    public static void pullDown(ListView list) {
        // A drag from y 100 to y 600, 500 px down, with the events 100 ms apart.
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++) {
            MotionEvent touch = MotionEvent.obtain(0, i * 100, actions[i], 50, i == 0 ? 100 : 600, 0);
            list.onTouchEvent(touch);
            touch.recycle();
        }
    }

    /** Waits for the list's first answer, then the texts that its rows show in the view with that id. */
    public static List<String> shownTexts(ListView list, int id) throws Exception {
        // Waits until the adapter holds more than its header and footer rows, or for 200 rounds.
        // After that the texts are read whatever the adapter holds, so an empty answer gives an
        // empty list rather than an error.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // populateItems lays out the adapter's rows as child views, so getChildAt below can find
        // them.
        shadowOf(list).populateItems();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            // Rows without that view, and views whose text is empty, such as headers and footers,
            // add nothing to the result.
            if (text != null && text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The phone has a network fix, as HomeActivityNew keeps it. */
    private void located() {
        // Turning the network provider on lets the app treat the network fix as available, and the
        // statics give it that fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        HomeActivityNew.latNetwork = 22;
        HomeActivityNew.lngNetWork = 114;
    }

    /** That user's last position, at that latitude and longitude 114. */
    private void position(String who, String latitude) throws Exception {
        UploadLocationPost position = new UploadLocationPost();
        position.setUid(who);
        position.setLatitude(latitude);
        position.setLongitude("114");
        PYHHttpServerUtils.getUploadLocation(position);
    }

    /** That user's stored birthday: that many years and a day ago. */
    private void born(String who, int years) throws Exception {
        UpdateUserInfoPost update = new UpdateUserInfoPost();
        update.setUid(who);
        // One day is taken off so that this year's birthday has already passed: born(pal, 15)
        // gives an age of exactly 15.
        update.setBirthday(LocalDate.now().minusYears(years).minusDays(1).toString());
        PYHHttpServerUtils.getUpdateUserInfo(update);
    }

    /** The band of that user uploads today's steps. */
    private void uploadToday(String who, int steps) throws Exception {
        uploadOn(who, steps, DateUtil.getDayMinTime(System.currentTimeMillis()));
    }

    /** The band of that user uploads the steps of the day that starts at that time. */
    private void uploadOn(String who, int steps, long day) throws Exception {
        SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
        post.setUid(who);
        // The data holds one entry: the day's start time and the steps, both as strings.
        post.setData("{\"sportData\":[{\"time\":\"" + day + "\",\"steps\":\"" + steps + "\"}]}");
        post.setTimestamp(String.valueOf(System.currentTimeMillis()));
        // Called for every upload with the same device type, "1".
        post.setDeviceType("1");
        PYHHttpServerUtils.getSyncSportAndSleepToServer(post);
    }

    private void befriendPal() throws Exception {
        AgreeAddFriendPost agree = new AgreeAddFriendPost();
        agree.setUid(uid);
        agree.setUidFriend(palUid);
        PYHHttpServerUtils.getAgreeAddFriend(agree);
    }

    private String register(String account, String nickname, String gender) throws Exception {
        RegisterPost register = new RegisterPost();
        register.setGender(gender);
        register.setAccount(account);
        register.setPassword("secret1");
        register.setNickname(nickname);
        // Every user gets the same password; the new user's id from the server is returned.
        return PYHHttpServerUtils.getRegister(register).getUid();
    }
}
