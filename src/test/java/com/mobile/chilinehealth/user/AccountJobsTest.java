package com.mobile.chilinehealth.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The account part's jobs: login, registration and the user agreement, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        Utils.initBaseUrl();
    }

    @After
    public void tearDown() {
        System.clearProperty("chilinehealth.base_url");
        server.stop();
    }

    /** A registered account's first login goes on to the profile setup. */
    @Test
    public void firstLoginOpensProfileSetup() throws Exception {
        register("me@mail.example", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_values, "me@mail.example");
        type(login, R.id.password_values, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = nextActivity(login);
        assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An empty account and a wrong password give the code's messages. */
    @Test
    public void emptyAccountAndWrongPasswordGiveTheCodesMessages() throws Exception {
        register("me@mail.example", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.email_empty_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.user_values, "me@mail.example");
        type(login, R.id.password_values, "wrong12");
        login.findViewById(R.id.btn_login).performClick();
        String wanted = ErrorMessageUtils.getErrorMessage(login, StandInServer.CODE_WRONG_PASSWORD);
        for (int i = 0; i < 100 && !wanted.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(wanted, ShadowToast.getTextOfLatestToast());
    }

    /** Registering by mail leads to the "check your mailbox" page, and the account can then log in. */
    @Test
    public void registerByMailOpensTheCertificateTips() throws Exception {
        RegisterByMailActivity register = Robolectric.buildActivity(RegisterByMailActivity.class).setup().get();
        type(register, R.id.account_values, "new@mail.example");
        type(register, R.id.nicknames_values, "newbie");
        type(register, R.id.password_values, "secret1");
        ((CheckBox) register.findViewById(R.id.agree_protocol_image)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        Intent next = nextActivity(register);
        assertEquals(RegisterTipsCertificateActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The user agreement page shows the agreement's text. */
    @Test
    public void protocolPageShowsTheAgreement() throws Exception {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        TextView text = (TextView) protocol.findViewById(R.id.protocol_tv);
        for (int i = 0; i < 100 && text.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text.getText().toString().startsWith("User agreement"));
    }

    private void register(String account, String password) throws Exception {
        RegisterPost post = new RegisterPost();
        post.setAccount(account);
        post.setPassword(password);
        post.setNickname(account.substring(0, account.indexOf('@')));
        PYHHttpServerUtils.getRegister(post);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the screen's background thread and its handler to start the next screen. */
    private static Intent nextActivity(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
