package com.mobile.chilinehealth.community;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.widget.ListView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.friend.FriendActivityGroup;
import com.mobile.chilinehealth.friend.FriendJobsTest;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.ShareMessagePost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchFriend3Test {
    @Test
    public void tab() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        Utils.initBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        RegisterPost register = new RegisterPost();
        register.setAccount("me@mail.example");
        register.setPassword("secret1");
        register.setNickname("me");
        String uid = PYHHttpServerUtils.getRegister(register).getUid();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", "me@mail.example");
        values.put("password", "secret1");
        values.put("type", MyApplication.NormalRegister);
        app.getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
        ShareMessagePost post = new ShareMessagePost();
        post.setUid(uid);
        post.setContent("Evening run");
        post.setType("8");
        post.setPicUrl("");
        PYHHttpServerUtils.getShareMessage(post);

        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT " + t); e.printStackTrace(System.out); });
        FriendActivityGroup group = FriendJobsTest.friendsTab();
        group.findViewById(R.id.textview_friend_activity).performClick();
        System.out.println("CURRENT " + group.getLocalActivityManager().getCurrentActivity());
        ListView list = (ListView) group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.friend_dynamic_list);
        System.out.println("TEXTS " + FriendJobsTest.shownTexts(list, R.id.user_sleep_sport_share));
        Object a = group.getLocalActivityManager().getCurrentActivity();
        for (String f : new String[]{"mFriendDynamicList","mAdapter","isThreadRun","mProgressBar"}) System.out.println("F " + f + "=" + org.robolectric.util.ReflectionHelpers.getField(a, f));
        System.out.println("LISTADAPTER " + list.getAdapter() + " count " + (list.getAdapter()==null?-1:list.getAdapter().getCount()));
        System.out.println("NET " + Utils.getNetWorkStatus(((android.app.Activity)a).getParent()) + " parent " + ((android.app.Activity)a).getParent() + " uid " + com.mobile.chilinehealth.account.User.getInstance().getUid());
        android.database.Cursor c = app.getContentResolver().query(DataStore.MsgDetailTable.CONTENT_URI, null, null, null, null);
        System.out.println("CACHE rows " + c.getCount()); while (c.moveToNext()) System.out.println("ROW " + c.getString(c.getColumnIndex("type")) + " " + c.getString(c.getColumnIndex("mid")) + " " + c.getString(c.getColumnIndex("data")));
        com.mobile.chilinehealth.http.model.GetFriendDynamicPost fp = new com.mobile.chilinehealth.http.model.GetFriendDynamicPost();
        fp.setUID(uid); fp.setCount("10"); fp.setDynamicId("0"); fp.setType("0");
        System.out.println("DIRECT " + PYHHttpServerUtils.getFriendDynamicReturn(fp).getDynamicList().size());
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("THR " + e.getKey()); for (StackTraceElement el : e.getValue()) if (el.getClassName().contains("chilinehealth") || el.getClassName().contains("robolectric")) System.out.println("   " + el); }
        server.stop();
    }
}
