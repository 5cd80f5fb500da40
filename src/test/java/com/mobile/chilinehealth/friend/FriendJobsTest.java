package com.mobile.chilinehealth.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.MyGroupPost;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UploadLocationPost;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * The Friends tab: the ranking of my friends, my circle, the hero list, the fun rankings, people I may know,
 * a keyword search that lists a registered user, and the empty-keyword check.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    private StandInServer server;
    private Application app;
    private String uid;
    private String palUid;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        Utils.initBaseUrl();
        app = RuntimeEnvironment.getApplication();
        uid = register("me@mail.example", "me", "0");
        palUid = register("pal@mail.example", "pal", "0");
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", "me@mail.example");
        values.put("password", "secret1");
        values.put("type", MyApplication.NormalRegister);
        app.getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
    }

    @After
    public void tearDown() {
        HomeActivityNew.latNetwork = HomeActivityNew.lngNetWork = 0;
        System.clearProperty("chilinehealth.base_url");
        server.stop();
    }

    @Test
    public void rankingListsMyFriend() throws Exception {
        befriendPal();
        ListView list = (ListView) friendsTab().getCurrentActivity().findViewById(R.id.pullToRefreshListView_friend);
        assertTrue(shownTexts(list, R.id.textview_item_nickname).contains("pal"));
    }

    @Test
    public void tickedFriendJoinsMyCircle() throws Exception {
        befriendPal();
        EditMyGroupActivity edit = Robolectric.buildActivity(EditMyGroupActivity.class).setup().get();
        ListView list = (ListView) edit.findViewById(R.id.runPeopleView);
        assertEquals(Arrays.asList("pal"), shownTexts(list, R.id.textview_item_nickname));
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.image_item_checked).performClick();
        edit.findViewById(R.id.info_save).performClick();
        for (int i = 0; i < 200 && !edit.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(app.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        MyGroupPost circle = new MyGroupPost();
        circle.setUid(uid);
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

    @Test
    public void heroListRanksTodaysStepsOfMeAndMyFriends() throws Exception {
        befriendPal();
        uploadToday(uid, 3000);
        uploadToday(palUid, 5000);
        uploadToday(register("sue@mail.example", "sue", "1"), 9000);
        FriendHeroListActivity heroes = Robolectric.buildActivity(FriendHeroListActivity.class).setup().get();
        ListView list = (ListView) heroes.findViewById(R.id.pullToRefreshListView_friend_hero_rank);
        assertEquals(Arrays.asList("pal", app.getString(R.string.me)), shownTexts(list, R.id.textview_item_nickname));
    }

    @Test
    public void funRankingListsEveryoneNearbyAfterConsentAndMenByGender() throws Exception {
        uploadToday(palUid, 5000);
        uploadToday(register("sue@mail.example", "sue", "1"), 9000);
        located();
        FriendInterestListActivity fun = Robolectric.buildActivity(FriendInterestListActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) fun.findViewById(R.id.pullToRefreshListView_funny_friend);
        assertEquals(Arrays.asList("sue", "pal"), shownTexts(list, R.id.textview_item_nickname));
        fun.findViewById(R.id.sex_sort).performClick();
        for (int i = 0; i < 200 && shownTexts(list, R.id.textview_item_nickname).size() != 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("pal"), shownTexts(list, R.id.textview_item_nickname));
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
        UploadLocationPost position = new UploadLocationPost();
        position.setUid(register("sue@mail.example", "sue", "1"));
        position.setLatitude("22.01");
        position.setLongitude("114");
        PYHHttpServerUtils.getUploadLocation(position);
        located();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.textview_nearby_people).performClick();
        SearchFriendResultActivity found = Robolectric.buildActivity(SearchFriendResultActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) found.findViewById(R.id.pullToRefreshListView_friend);
        assertEquals(Arrays.asList("sue"), shownTexts(list, R.id.textview_item_nickname));
        assertEquals(Arrays.asList(app.getString(R.string.distance_inner_format, "1100")), shownTexts(list, R.id.textview_item_distance));
    }

    @Test
    public void emptyKeywordShowsTheKeywordMessage() {
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        search.findViewById(R.id.textview_search).performClick();
        assertEquals(app.getString(R.string.keyword_not_null), ShadowToast.getTextOfLatestToast());
    }

    /** The Friends tab as MainActivity starts it, showing the ranking. */
    public static FriendActivityGroup friendsTab() {
        // LocalActivityManager starts the tab's screens through ActivityThread, whose SDK-sandbox
        // check asks a package manager call that Robolectric doesn't answer: the check is switched off.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // the user taps the phone, so no header view holds focus (Robolectric starts out of touch mode)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        return Robolectric.buildActivity(FriendActivityGroup.class).setup().get();
    }

    /** Waits for the list's first answer, then the texts that its rows show in the view with that id. */
    public static List<String> shownTexts(ListView list, int id) throws Exception {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(list).populateItems();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null && text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The phone has a network fix, as HomeActivityNew keeps it. */
    private void located() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        HomeActivityNew.latNetwork = 22;
        HomeActivityNew.lngNetWork = 114;
    }

    /** The band of that user uploads today's steps. */
    private void uploadToday(String who, int steps) throws Exception {
        SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
        post.setUid(who);
        post.setData("{\"sportData\":[{\"time\":\"" + DateUtil.getDayMinTime(System.currentTimeMillis()) + "\",\"steps\":\"" + steps + "\"}]}");
        post.setTimestamp(String.valueOf(System.currentTimeMillis()));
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
        return PYHHttpServerUtils.getRegister(register).getUid();
    }
}
