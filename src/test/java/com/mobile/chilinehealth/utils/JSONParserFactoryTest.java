/*
 * Gives literal JSON replies to JSONParserFactory's parsers and checks the fields they read out. A
 * plain Application class runs in place of the app's own.
 */
package com.mobile.chilinehealth.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.mobile.chilinehealth.http.model.BBSHotForumReturn;
import com.mobile.chilinehealth.http.model.GetFriendListReturn;
import com.mobile.chilinehealth.http.model.LoginReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSONParserFactoryTest {

    @Test
    public void loginReplyFillsStatusAndUser() throws Exception {
        // Status and code sit under "result" and the user's fields under "result.user", and both
        // end up on LoginReturn's getters.
        LoginReturn login = JSONParserFactory.parserLogin("{\"result\":{\"status\":\"true\",\"code\":\"0000\","
                + "\"user\":{\"uid\":\"42\",\"email\":\"ann@mail.example\",\"height\":\"170\",\"nickname\":\"Ann\"}}}");
        assertEquals("true", login.getStatus());
        assertEquals("42", login.getUid());
        assertEquals("170", login.getHeight());
        assertEquals("Ann", login.getNickname());
        // a reply without "result" gives no object at all
        assertNull(JSONParserFactory.parserLogin("{\"status\":\"true\"}"));
    }

    @Test
    public void listReplyGivesEveryItemInOrder() throws Exception {
        // The second friend has no step field, yet both entries are kept, in the order they were
        // sent.
        GetFriendListReturn list = JSONParserFactory.parserGetFriendList("{\"result\":{\"status\":\"true\","
                + "\"friendList\":[{\"uid\":\"1\",\"nickname\":\"Bo\",\"step\":\"900\"},{\"uid\":\"2\",\"nickname\":\"Cy\"}]}}");
        assertEquals(2, list.getmListFriend().size());
        assertEquals("900", list.getmListFriend().get(0).getStep());
        assertEquals("Cy", list.getmListFriend().get(1).getNickname());
    }

    @Test
    public void hotForumReplyGivesItsThreads() throws Exception {
        // A hot-forum reply is read from "Variables", not from "result".
        BBSHotForumReturn forum = JSONParserFactory.parserBBSHotForum("{\"Variables\":{\"formhash\":\"f1\","
                + "\"forum_threadlist\":[{\"tid\":\"7\",\"subject\":\"Morning walk\"}]}}");
        assertEquals(1, forum.getmListBBSThread().size());
    }
}
