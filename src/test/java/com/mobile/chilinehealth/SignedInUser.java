package com.mobile.chilinehealth;

import android.content.ContentValues;

import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import org.robolectric.RuntimeEnvironment;

/** An account on the server stand-in, and the row that makes it the app's signed-in user. */
public class SignedInUser {

    /** Registers the account at the stand-in with the password "secret1"; returns its uid. */
    public static String register(String account, String nickname) throws Exception {
        RegisterPost register = new RegisterPost();
        register.setAccount(account);
        register.setPassword("secret1");
        register.setNickname(nickname);
        return PYHHttpServerUtils.getRegister(register).getUid();
    }

    /** Registers the account and stores it in the user table, whence the screens read the uid; returns the uid. */
    public static String signIn(String account, String nickname) throws Exception {
        String uid = register(account, nickname);
        store(uid, account);
        return uid;
    }

    /** Stores the account, with the password "secret1", in the user table as a sign-in does. */
    public static void store(String uid, String account) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        values.put("password", "secret1");
        values.put("type", MyApplication.NormalRegister);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
    }
}
