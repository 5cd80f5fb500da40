package com.mobile.chilinehealth.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Finding friends: a keyword search that lists a registered user, and the empty-keyword check. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        Utils.initBaseUrl();
        app = RuntimeEnvironment.getApplication();
        String uid = register("me@mail.example", "me");
        register("pal@mail.example", "pal");
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", "me@mail.example");
        values.put("password", "secret1");
        values.put("type", MyApplication.NormalRegister);
        app.getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
    }

    @After
    public void tearDown() {
        System.clearProperty("chilinehealth.base_url");
        server.stop();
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
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(list).populateItems();
        TextView nickname = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.textview_item_nickname);
        assertEquals("pal", nickname.getText().toString());
    }

    @Test
    public void emptyKeywordShowsTheKeywordMessage() {
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        search.findViewById(R.id.textview_search).performClick();
        assertEquals(app.getString(R.string.keyword_not_null), ShadowToast.getTextOfLatestToast());
    }

    private String register(String account, String nickname) throws Exception {
        RegisterPost register = new RegisterPost();
        register.setAccount(account);
        register.setPassword("secret1");
        register.setNickname(nickname);
        return PYHHttpServerUtils.getRegister(register).getUid();
    }
}
