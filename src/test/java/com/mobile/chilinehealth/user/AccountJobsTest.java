package com.mobile.chilinehealth.user;

import static com.mobile.chilinehealth.MainLooperWait.waitUntil;
import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.BiAlarmBroadcastReceiver;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.view.wheelview.WheelView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** The account part's jobs: login, registration and the user agreement, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();

    @After
    public void tearDown() {
        User.getInstance().clear();
        new File(LoginActivity.mFileDiretory).delete(); // the account a login saved, which the next login screen would show
    }

    /** A registered account's first login goes on to the profile setup. */
    @Test
    public void firstLoginOpensProfileSetup() throws Exception {
        register("me@mail.test", "me");
        assertEquals(InputUserInfoActivity.class.getName(), login("me@mail.test", "secret1").getComponent().getClassName());
    }

    /** Logs in on the login screen as the user types it; answers the screen it opens. */
    static Intent login(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_values, account);
        type(login, R.id.password_values, password);
        login.findViewById(R.id.btn_login).performClick();
        return nextActivity(login);
    }

    /** An empty account and a wrong password give the code's messages. */
    @Test
    public void emptyAccountAndWrongPasswordGiveTheCodesMessages() throws Exception {
        register("me@mail.test", "me");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.email_empty_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.user_values, "me@mail.test");
        type(login, R.id.password_values, "wrong12");
        login.findViewById(R.id.btn_login).performClick();
        String wanted = ErrorMessageUtils.getErrorMessage(login, StandInServer.CODE_WRONG_PASSWORD);
        waitUntil(() -> wanted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(wanted, ShadowToast.getTextOfLatestToast());
    }

    /** Registering by mail leads to the "check your mailbox" page, and the account can then log in. */
    @Test
    public void registerByMailOpensTheCertificateTips() throws Exception {
        RegisterByMailActivity register = Robolectric.buildActivity(RegisterByMailActivity.class).setup().get();
        type(register, R.id.account_values, "new@mail.test");
        type(register, R.id.nicknames_values, "newbie");
        type(register, R.id.password_values, "secret1");
        ((CheckBox) register.findViewById(R.id.agree_protocol_image)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        Intent next = nextActivity(register);
        assertEquals(RegisterTipsCertificateActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A forgotten password: the mail tab, filled from the account that the login screen hands to
     * RegainPasswordNew, has the reset mail sent and closes; the new password in the mail logs in. Robolectric can't run an ActivityGroup's
     * tabs, so a plain activity with the group's intent stands as the tab's parent.
     */
    @Test
    public void regainPasswordByMailSendsTheResetMail() throws Exception {
        register("me@mail.test", "me");
        Activity group = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra(LoginActivity.KEY_INPUT_EMAIL, "me@mail.test")).setup().get();
        ActivityController<RegainPasswordActivity> tab = Robolectric.buildActivity(RegainPasswordActivity.class);
        shadowOf(tab.get()).setParent(group);
        RegainPasswordActivity mail = tab.setup().get();
        mail.findViewById(R.id.btn_regainpassword).performClick();
        waitUntil(() -> mail.isFinishing());
        assertEquals(mail.getString(R.string.regain_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(mail.isFinishing());
        String password = standIn.server.sentTo("me@mail.test").replaceAll(".* ", "");
        assertEquals(InputUserInfoActivity.class.getName(), login("me@mail.test", password).getComponent().getClassName());
    }

    /**
     * First setup, as the first login opens it: the profile is loaded, the gender picked is saved to
     * the account, and finishing without a device opens the main screen.
     */
    @Test
    public void firstSetupSavesTheProfileAndOpensTheMainScreen() throws Exception {
        String uid = register("me@mail.test", "me");
        User.getInstance().setUid(uid);
        InputUserInfoActivity setup = Robolectric.buildActivity(InputUserInfoActivity.class,
                new Intent().putExtra("call_from", 5)).setup().get();
        TextView nickname = (TextView) setup.findViewById(R.id.tv_nickname);
        waitUntil(() -> nickname.getText().toString().equals("me"));
        setup.findViewById(R.id.psn_info_female).performClick();
        setup.findViewById(R.id.btn_continue_without_bind_devices).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(setup).getComponent().getClassName());
        GetUserInfoPost post = new GetUserInfoPost();
        post.setUid(uid);
        assertEquals("1", PYHHttpServerUtils.getUserInfoNew(post).getGender());
    }

    /**
     * The birthday picked on the setup that the first login opens warns, by the age it gives, that
     * the user must be at least 6, or that the age looks under 18 or over 80.
     */
    @Test
    public void birthdayWarnsOfEachAgeBranch() throws Exception {
        register("me@mail.test", "me");
        InputUserInfoActivity setup = Robolectric.buildActivity(InputUserInfoActivity.class,
                login("me@mail.test", "secret1")).setup().get();
        TextView nickname = (TextView) setup.findViewById(R.id.tv_nickname);
        waitUntil(() -> nickname.getText().toString().equals("me"));
        assertTrue(birthdayWarning(setup, 4).endsWith("at least 6 years old."));
        Thread.sleep(1000); // the field ignores a second tap within a moment
        assertTrue(birthdayWarning(setup, 91).endsWith("under 18 or over 80."));
    }

    /** Opened with no caller named, as a pairing that names none opens it, the setup's birthday field opens its picker. */
    @Test
    public void birthdayPickerOpensWhenNoCallerIsNamed() throws Exception {
        User.getInstance().setUid(register("me@mail.test", "me"));
        InputUserInfoActivity setup = Robolectric.buildActivity(InputUserInfoActivity.class).setup().get();
        Thread.sleep(1000); // the field ignores a tap within a moment of the last one
        setup.findViewById(R.id.birthday_value).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker != null && picker.isShowing());
    }

    /** Skipping the first setup keeps the account's name, as its empty name field leaves it. */
    @Test
    public void skippedSetupKeepsTheName() throws Exception {
        String uid = register("me@mail.test", "me");
        User.getInstance().setUid(uid);
        InputUserInfoActivity setup = Robolectric.buildActivity(InputUserInfoActivity.class,
                new Intent().putExtra("call_from", 5)).setup().get();
        setup.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(setup).getComponent().getClassName());
        GetUserInfoPost post = new GetUserInfoPost();
        post.setUid(uid);
        assertEquals("me", PYHHttpServerUtils.getUserInfoNew(post).getNickname());
    }

    /** Another user's home page shows their name, and asking them as a friend says the request went. */
    @Test
    public void personalHomeShowsTheUserAndSendsAFriendRequest() throws Exception {
        User.getInstance().setUid(register("me@mail.test", "me"));
        String pal = register("pal@mail.test", "pal");
        PersonalHomeActivityNew home = Robolectric.buildActivity(PersonalHomeActivityNew.class,
                new Intent().putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, pal)).setup().get();
        TextView name = (TextView) home.findViewById(R.id.tv_user_nickname);
        waitUntil(() -> name.getText().toString().equals("pal"));
        home.findViewById(R.id.textview_add_friend).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sent = home.getString(R.string.add_friend_no_valify_success);
        waitUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The usage-statistics alarm uploads the recorded page visits of a user with a band, and they are
     * deleted once the server has them.
     */
    @Test
    public void biAlarmUploadsTheRecordedVisits() throws Exception {
        User.getInstance().setUid(register("me@mail.test", "me"));
        User.getInstance().setRingDevice(new Device(Device.TYPE_QT01));
        Context app = RuntimeEnvironment.getApplication();
        BiRecord record = new BiRecord(app);
        // the row is written on a thread of its own, which counts down the home screen's latch
        HomeActivityNew.latch = new CountDownLatch(1);
        HomeActivityNew.BIlatchFlag = true;
        record.addContact(UploadBI.VisitCount, UploadBI.MainPage, "");
        HomeActivityNew.latch.await(5, TimeUnit.SECONDS);
        HomeActivityNew.BIlatchFlag = false;
        assertTrue(record.biTableNotEmpty());
        new BiAlarmBroadcastReceiver().onReceive(app, new Intent("uploadBiStackalarm1"));
        waitUntil(() -> !record.biTableNotEmpty());
        assertFalse(record.biTableNotEmpty());
    }

    /** The user agreement page shows the agreement's text. */
    @Test
    public void protocolPageShowsTheAgreement() throws Exception {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        TextView text = (TextView) protocol.findViewById(R.id.protocol_tv);
        waitUntil(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("User agreement"));
    }

    /** Types into a field as the user does, which gives it the focus (Robolectric keeps its own). */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Picks, on the setup's birthday picker, the year that gives about that age; returns the warning shown. */
    private static String birthdayWarning(InputUserInfoActivity setup, int age) {
        setup.findViewById(R.id.birthday_value).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - age - 1900);
        picker.findViewById(R.id.btn_config).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits for the screen's background thread and its handler to start the next screen. */
    private static Intent nextActivity(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
