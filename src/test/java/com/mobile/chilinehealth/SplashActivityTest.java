/*
 * Launches SplashActivity in three starting states and checks which screen it opens next.
 * storeAccount registers an account on the local server started by StandInServerRule and logs it
 * in once. It then marks first use as done and inserts a user row holding either the right
 * password or a wrong one. nextScreen builds the activity and polls for the next started activity
 * while advancing the main looper's clock, so the login thread and the delayed start can complete.
 * The first-use flag is kept under SplashActivity.isFirstUsedString with 3 appended.
 */
package com.mobile.chilinehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routes: first use, a stored account that logs in, one that the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstUseOpensTheOperationGuide() throws Exception {
        assertEquals(OperationGuideActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The flag is read with default true, so this fails unless the launcher actually wrote
        // false.
        assertFalse(new SharedPreferencesSettings(app).getPreferenceValue(SplashActivity.isFirstUsedString + 3, true));
    }

    @Test
    public void storedAccountLogsInQuietlyAndOpensMain() throws Exception {
        storeAccount("me@mail.example", "secret1");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void refusedLoginOpensLoginWithTheStoredAccount() throws Exception {
        // The account is registered with "secret1" but stored with another password, so the server
        // refuses the login the launcher makes from the stored row.
        storeAccount("me@mail.example", "wrong-password");
        Intent next = nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The account name reaches the login screen as the UserAccountString extra.
        assertEquals("me@mail.example", next.getStringExtra(SplashActivity.UserAccountString));
    }

    /** Registers the account at the stand-in (logged in once, so no first login) and stores it as the app does. */
    private void storeAccount(String account, String storedPassword) throws Exception {
        String uid = SignedInUser.register(account, "me");
        LoginPost login = new LoginPost();
        login.setAccount(account);
        login.setPassword("secret1");
        PYHHttpServerUtils.getLoginNew(login, new SharedPreferencesSettings(app));
        // Marking first use as done sends the launcher past the guide and into its login branch.
        new SharedPreferencesSettings(app).setPreferenceValue(SplashActivity.isFirstUsedString + 3, false);
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        // The launcher logs in with this stored password, not the registered one.
        values.put("password", storedPassword);
        values.put("type", MyApplication.NormalRegister);
        app.getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
    }

    /** Starts the launcher and lets its login thread and its one-second delay run out. */
    private Intent nextScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        // Up to 200 rounds of 100 ms real sleep and 200 ms of looper time: about 20 s of wall time
        // and 40 s of looper time, well past the one-second delay.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
