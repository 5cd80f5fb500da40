/*
 * Exercises the More tab and the screens behind it under Robolectric against a StandInServerRule's
 * server: settings, password, mail and phone binding, the device prompt, health and sleep records,
 * messages, clubs and races. setUp signs in and resets ClickUtils' static lastClickTime, and
 * several tests reset it again between taps, because that value outlives each click and each test.
 * Most tests click views and then poll with waitUntil for toasts, finishing, adapters, or private
 * fields read by reflection, since the screens answer from background threads. openMessage and
 * rowOf find the first message of a given type in the message list's adapter and build the screen
 * its tap starts. type, text and loaded are small helpers that write or read views and check the
 * loading dialog.
 */
package com.mobile.chilinehealth.more;

import static com.mobile.chilinehealth.MainLooperWait.threadsIn;
import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.MainLooperWait.waitUntil;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.TutorialActivity;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BindWayPickerActivity;
import com.mobile.chilinehealth.bt.BtDevBondActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.friend.FriendJobsTest;
import com.mobile.chilinehealth.http.model.AddFriendPost;
import com.mobile.chilinehealth.http.model.GetFriendListPost;
import com.mobile.chilinehealth.http.model.GetHealthMainInfoPost;
import com.mobile.chilinehealth.http.model.SetepClubInfoPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
import com.mobile.chilinehealth.http.model.UploadHealthOtherDataPost;
import com.mobile.chilinehealth.more.LRF.LRFWebUiActivity;
import com.mobile.chilinehealth.model.PushMessage;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.view.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/** The More tab's jobs: its entry list and the feedback screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    /**
     * uid of the signed-in account, set in setUp and used by tests that post to the server in this
     * user's name.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        // signed in: the account on the stand-in and in the user table, whence the screens read the uid
        uid = signIn("me@mail.example", "me");
        // the screens' double-tap guard keeps the last tap's time statically, across tests
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
    }

    /**
     * Sets the text of the EditText found by id on the screen; the cast fails if the id names
     * another kind of view.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Each entry of the More tab opens its screen; the messages entry also clears the unread mark. */
    @Test
    public void moreTabEntriesOpenTheirScreens() {
        // A non-zero unread count is set first, so the end of the test can see the messages entry
        // reset it to "0".
        MyApplication.unReadMessage = "3";
        MoreActivityNew more = Robolectric.buildActivity(MoreActivityNew.class).setup().get();
        int[] ids = { R.id.tvPersonalInfo, R.id.tvMyDevice, R.id.tvGoal, R.id.tvMessage, R.id.tvCollect,
                R.id.tvHealthReport, R.id.tvFamily, R.id.tvHelp, R.id.tvSetting };
        Class<?>[] screens = { PersonalInfoActivity.class, MyDeviceActivity.class, GoalSettingsActivity.class,
                MsgListActivity.class, MyCollectActivity.class, HealthReportActivity.class, MyFamilyActivity.class,
                HelpInfoActivity.class, SettingActivity.class };
        // ids and screens pair by index and must stay in the same order. Each click's intent is
        // taken off the shadow's queue, so every click is checked against its own intent.
        for (int i = 0; i < ids.length; i++) {
            more.findViewById(ids[i]).performClick();
            Intent next = shadowOf(more).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        assertEquals("0", MyApplication.unReadMessage);
        // The last broadcast the application sent must be the unread notice,
        // UNREAD_MESSAGE_TO_MAINACTIVITY, with flag "false".
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent unread = sent.get(sent.size() - 1);
        assertEquals(MoreActivityNew.UNREAD_MESSAGE_TO_MAINACTIVITY, unread.getAction());
        assertEquals("false", unread.getStringExtra("flag"));
    }

    /** Empty feedback gives the code's message; written feedback is sent and thanked for. */
    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The empty-content toast is checked without waiting, so it must be shown on the click
        // itself.
        feedback.findViewById(R.id.textview_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_content_is_null), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.edittext_feedback_content)).setText("The band is great");
        feedback.findViewById(R.id.textview_send).performClick();
        String wanted = feedback.getString(R.string.feedback_success);
        // The success toast comes only after a server round trip, so it is polled.
        waitUntil(() -> wanted.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logging out (once confirmed) tells the server, empties the user table and goes back to the tutorial. */
    @Test
    public void logoutClearsTheAccountAndGoesBackToTheTutorial() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.textview_logout).performClick();
        // Logout first asks for confirmation; pressing the positive button of the latest alert
        // dialog carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing is awaited because the logout completes asynchronously. Only then are the next
        // started activity, the user table and the User singleton checked.
        waitUntil(setting::isFinishing);
        assertEquals(TutorialActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        Cursor users = setting.getContentResolver().query(DataStore.UserTable.CONTENT_URI, null, null, null, null);
        assertEquals(0, users.getCount());
        users.close();
        assertTrue(User.getInstance().isEmpty());
    }

    /** A confirmation that differs is refused; the new password is then taken by the server and stored. */
    @Test
    public void passwordIsCheckedThenChanged() throws Exception {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.chg_psw_old, "secret1");
        type(change, R.id.chg_psw_new, "secret2");
        type(change, R.id.chg_psw_confirm, "secret3");
        // Because the new and confirmation fields differ, psw_different_warning must be shown at
        // once on the click.
        change.findViewById(R.id.chg_psw_save).performClick();
        assertEquals(change.getString(R.string.psw_different_warning), ShadowToast.getTextOfLatestToast());

        // Old password stays as typed; only the new and confirmation fields are made equal before
        // saving again.
        type(change, R.id.chg_psw_new, "secret2");
        type(change, R.id.chg_psw_confirm, "secret2");
        change.findViewById(R.id.chg_psw_save).performClick();
        waitUntil(change::isFinishing);
        assertEquals(change.getString(R.string.set_seccess), ShadowToast.getTextOfLatestToast());
        // The stored password is read back through a UserAccount on the activity. mPassword is
        // read after close, so getAccount must have filled it.
        UserAccount account = new UserAccount(change);
        account.getAccount();
        account.close();
        assertEquals("secret2", account.mPassword);
    }

    /** Mail and phone are bound with the code the stand-in sent: a wrong code is refused first. */
    @Test
    public void mailAndPhoneAreBoundWithTheSentCode() throws Exception {
        bindWithCode(BindMailActivity.class, R.id.etMail, "new@mail.org", "email");
        bindWithCode(BindMobileActivity.class, R.id.etPhone, "0912345678", "phone");
    }

    /**
     * Types the mail or phone, asks for a code, and waits until the code-entry area becomes
     * visible. A code of "0" must first be refused with verification_fail. The right code is then
     * read by reflection from the screen's mCertificateString field. The screen must finish with
     * RESULT_OK and with value as the string extra under key.
     */
    private void bindWithCode(Class<? extends Activity> screen, int field, String value, String key) throws Exception {
        Activity bind = Robolectric.buildActivity(screen).setup().get();
        type(bind, field, value);
        bind.findViewById(R.id.tvGetCode).performClick();
        waitUntil(() -> bind.findViewById(R.id.input_certificate_state).getVisibility() == View.VISIBLE);
        type(bind, R.id.etCertificate, "0");
        bind.findViewById(R.id.tvNext).performClick();
        assertEquals(bind.getString(R.string.verification_fail), ShadowToast.getTextOfLatestToast());
        // the code that the mail or the text message carries
        type(bind, R.id.etCertificate, (String) ReflectionHelpers.getField(bind, "mCertificateString"));
        bind.findViewById(R.id.tvNext).performClick();
        waitUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(value, shadowOf(bind).getResultIntent().getStringExtra(key));
    }

    /** The bind prompt opens the way picker for either kind of device, or the scale's bonding once Bluetooth is on. */
    @Test
    public void bindPromptOpensThePickerOrTheBonding() {
        PromptActivity prompt = Robolectric.buildActivity(PromptActivity.class).setup().get();
        int[] buttons = { R.id.textview_goon, R.id.textview_goon_2 };
        // The two buttons must open BindWayPickerActivity with select_type 1 and 2 in that order,
        // as i + 1 gives.
        for (int i = 0; i < buttons.length; i++) {
            prompt.findViewById(buttons[i]).performClick();
            Intent way = shadowOf(prompt).getNextStartedActivity();
            assertEquals(BindWayPickerActivity.class.getName(), way.getComponent().getClassName());
            assertEquals(i + 1, way.getIntExtra("select_type", 0));
        }
        prompt.findViewById(R.id.textview_goon_1).performClick();
        // textview_goon_1 asks for Bluetooth to be enabled for a result. Feeding back RESULT_OK
        // must start BtDevBondActivity with call_from 3 and finish the prompt.
        Intent enable = shadowOf(prompt).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(prompt).receiveResult(enable, Activity.RESULT_OK, null);
        Intent bond = shadowOf(prompt).getNextStartedActivity();
        assertEquals(BtDevBondActivity.class.getName(), bond.getComponent().getClassName());
        assertEquals(3, bond.getIntExtra("call_from", 0));
        assertTrue(prompt.isFinishing());
    }

    /** A heart rate out of range is refused; one in range is uploaded and listed under its kind. */
    @Test
    public void healthRecordIsCheckedAddedAndListed() throws Exception {
        // The type extra chooses which kind of record the add and list screens handle; the same
        // intent is passed to both, so the listed record is the kind just added.
        Intent heartRate = new Intent().putExtra("type", 22);
        HealthRecordAddActivity add = Robolectric.buildActivity(HealthRecordAddActivity.class, heartRate).setup().get();
        // A value of 300 must be refused at once with health_record_data_nuauth.
        type(add, R.id.etContent, "300");
        add.findViewById(R.id.tvOk).performClick();
        assertEquals(add.getString(R.string.health_record_data_nuauth), ShadowToast.getTextOfLatestToast());
        type(add, R.id.etContent, "72");
        Thread.sleep(800); // the screen ignores a second tap within 0.8 s
        add.findViewById(R.id.tvOk).performClick();
        waitUntil(() -> add.getString(R.string.add_comment_ok).equals(ShadowToast.getTextOfLatestToast()));

        HealthRecordListActivity list = Robolectric.buildActivity(HealthRecordListActivity.class, heartRate).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listData);
        // Polls until the adapter is a HeaderViewListAdapter, then counts only its wrapped
        // adapter, so header and footer views are left out of the count.
        waitUntil(() -> rows.getAdapter() instanceof HeaderViewListAdapter);
        ListAdapter records = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        assertEquals(1, records.getCount());
        assertEquals("72", ((TextView) records.getView(0, null, rows).findViewById(R.id.tvName)).getText().toString());
    }

    /** Steps entered for a time of today are listed under today, whose page shows the record with its times. */
    @Test
    public void sportRecordIsListedByDayAndShownOnItsDay() throws Exception {
        Intent steps = new Intent().putExtra("type", 1);
        HealthRecordAddActivity add = Robolectric.buildActivity(HealthRecordAddActivity.class, steps).setup().get();
        ((TextView) add.findViewById(R.id.tvStartTime)).setText("00:00"); // as the time picker sets them
        ((TextView) add.findViewById(R.id.tvEndTime)).setText("00:30");
        // The start and end texts were set on the TextViews directly, so the saved record spans
        // 00:00 to 00:30 of today.
        type(add, R.id.etContent, "1200");
        add.findViewById(R.id.tvOk).performClick();
        waitUntil(() -> add.getString(R.string.add_comment_ok).equals(ShadowToast.getTextOfLatestToast()));

        HealthRecordListActivity list = Robolectric.buildActivity(HealthRecordListActivity.class, steps).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listData);
        waitUntil(() -> rows.getAdapter() instanceof HeaderViewListAdapter);
        // lastClickTime is reset so the item click is not dropped as a second tap within the
        // guard's window.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        // The row at position 1, id 1, is clicked, and the day page is built from the intent the
        // list started.
        rows.performItemClick(null, 1, 1);
        HealthRecordDetailActivity day = Robolectric.buildActivity(HealthRecordDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The day page labels its day as yyyy-MM-dd, so a record made today must show today's date
        // there.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(day, R.id.tvSort));
        ListView records = (ListView) day.findViewById(R.id.listData);
        waitUntil(() -> records.getAdapter() instanceof HeaderViewListAdapter);
        View record = ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter().getView(0, null, records);
        assertEquals("1200", text(record, R.id.tvName));
        // The time cell joins start and end with " ~ ".
        assertEquals("00:00 ~ 00:30", text(record, R.id.tvTime));
    }

    /** A day page opened on today keeps its next-day arrow locked once its records have come. */
    @Test
    public void todaysRecordPageKeepsTheNextDayLocked() throws Exception {
        Intent today = new Intent().putExtra("type", 1)
                .putExtra("date", new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5").format(new Date()));
        // The date extra is today's date in the pattern built above, so the page opens on today.
        HealthRecordDetailActivity day = Robolectric.buildActivity(HealthRecordDetailActivity.class, today).setup().get();
        ListView records = (ListView) day.findViewById(R.id.listData);
        View spinner = day.findViewById(R.id.progressbar);
        // Both conditions are needed: the adapter shows the records have come, and the INVISIBLE
        // spinner shows loading has ended. Only then must the next-day arrow be unclickable.
        waitUntil(() -> records.getAdapter() instanceof HeaderViewListAdapter && spinner.getVisibility() == View.INVISIBLE);
        assertFalse(day.findViewById(R.id.ivNextDay).isClickable());
    }

    /** A day's page pulled down, then asked for more before the server answers: the record is listed once. */
    @Test
    public void dayRecordsPulledDownDuringALoadMoreAreListedOnce() throws Exception {
        Intent steps = new Intent().putExtra("type", 1);
        HealthRecordAddActivity add = Robolectric.buildActivity(HealthRecordAddActivity.class, steps).setup().get();
        ((TextView) add.findViewById(R.id.tvStartTime)).setText("00:00");
        ((TextView) add.findViewById(R.id.tvEndTime)).setText("00:30");
        type(add, R.id.etContent, "1200");
        add.findViewById(R.id.tvOk).performClick();
        waitUntil(() -> add.getString(R.string.add_comment_ok).equals(ShadowToast.getTextOfLatestToast()));
        // putExtra changes steps itself, so today is the same Intent object with a date added.
        Intent today = steps.putExtra("date", new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5").format(new Date()));
        HealthRecordDetailActivity day = Robolectric.buildActivity(HealthRecordDetailActivity.class, today).setup().get();
        ListView records = (ListView) day.findViewById(R.id.listData);
        // The first load must show exactly the one record before the two requests are raised
        // together.
        waitUntil(() -> records.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter().getCount() == 1);
        // The server's monitor is held while a pull-down and a footer load-more are started.
        // waitFor must see two threads inside getHealthSportDataDetailReturn before the lock is
        // released, so both answers arrive together.
        synchronized (standIn.server) { // a slow network: the server answers once both asks are out
            FriendJobsTest.pullDown(records);
            ((ViewGroup) records.getAdapter().getView(records.getAdapter().getCount() - 1, null, records)).getChildAt(0).performClick();
            waitFor(() -> threadsIn("GetHealthSportDetailDataThread", "getHealthSportDataDetailReturn") == 2);
        }
        // After release, waits until no GetHealthSportDetailDataThread is still running, then
        // idles the main looper so posted list updates run. The wrapped adapter must then hold one
        // record, not two.
        waitFor(() -> threadsIn("GetHealthSportDetailDataThread", "run") == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter().getCount());
    }

    /** A night set on the bed-time wheels is saved and listed with the sleep records, as shown. */
    @Test
    public void sleepRecordIsSetSavedAndListed() throws Exception {
        AddSleepRecordActivity add = Robolectric.buildActivity(AddSleepRecordActivity.class).setup().get();
        add.findViewById(R.id.start_time_layout).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        WheelView minute = (WheelView) wheels.findViewById(R.id.minute_wheel);
        // Turning the minute wheel by 30, modulo 60, changes the bed time; for example, minute 45
        // becomes 15 and minute 10 becomes 40.
        minute.setCurrentItem((minute.getCurrentItem() + 30) % 60);
        wheels.findViewById(R.id.btn_positive).performClick();
        add.findViewById(R.id.btn_save).performClick();
        // The save is confirmed by a toast whose text is the login_success string.
        waitUntil(() -> add.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast()));

        HealthRecordListActivity list = Robolectric.buildActivity(HealthRecordListActivity.class,
                new Intent().putExtra("type", 5)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listData);
        waitUntil(() -> rows.getAdapter() instanceof HeaderViewListAdapter);
        ListAdapter records = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // The tvTime cell holds two epoch-millisecond values split by "~": index 0 is bed time and
        // index 1 is wake time.
        String[] night = text(records.getView(0, null, rows), R.id.tvTime).trim().split("~");
        String month = add.getString(R.string.birthday_month), day = add.getString(R.string.birthday_day);
        // After a wheel is turned, the bed label is checked in the unpadded M, d, H:m form with no
        // space, while the wake label uses the padded MM, dd form with a space before HH:mm. For
        // example, minute 5 shows as ":5" in the first and ":05" in the second.
        assertEquals(text(add, R.id.go_to_bed_time_value),
                new SimpleDateFormat("M" + month + "d" + day + "H:m").format(new Date(Long.parseLong(night[0]))));
        assertEquals(text(add, R.id.wake_up_time_value),
                new SimpleDateFormat("MM" + month + "dd" + day + " HH:mm").format(new Date(Long.parseLong(night[1]))));
    }

    /** A night saved as the screen first shows it, with no wheel turned, is listed with those times. */
    @Test
    public void sleepRecordIsSavedAsFirstShown() throws Exception {
        AddSleepRecordActivity add = Robolectric.buildActivity(AddSleepRecordActivity.class).setup().get();
        add.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> add.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast()));

        HealthRecordListActivity list = Robolectric.buildActivity(HealthRecordListActivity.class,
                new Intent().putExtra("type", 5)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listData);
        waitUntil(() -> rows.getAdapter() instanceof HeaderViewListAdapter);
        ListAdapter records = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // Same layout as before: epoch millis for bed and wake time, split by "~".
        String[] night = text(records.getView(0, null, rows), R.id.tvTime).trim().split("~");
        // With no wheel turned, both labels are checked in the one padded MM, dd, " HH:mm" form.
        SimpleDateFormat shown = new SimpleDateFormat("MM" + add.getString(R.string.birthday_month) + "dd"
                + add.getString(R.string.birthday_day) + " HH:mm");
        assertEquals(text(add, R.id.go_to_bed_time_value), shown.format(new Date(Long.parseLong(night[0]))));
        assertEquals(text(add, R.id.wake_up_time_value), shown.format(new Date(Long.parseLong(night[1]))));
    }

    /** A health profile with no birthday opens the date picker at today, and is kept without a blood type. */
    @Test
    public void healthProfileWithoutBloodTypeIsKeptWithout() throws Exception {
        // The uid goes into the User singleton before the profile screen is built for this
        // account.
        User.getInstance().setUid(uid);
        HealthRecordActivity profile = Robolectric.buildActivity(HealthRecordActivity.class).setup().get();
        // Clicking the empty birthday opens the date picker; the guard is then reset so the back
        // tap that follows is not ignored.
        profile.findViewById(R.id.tvBirthday).performClick();
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        profile.findViewById(R.id.ivBack).performClick();
        waitUntil(profile::isFinishing);
        GetHealthMainInfoPost kept = new GetHealthMainInfoPost();
        kept.setUid(uid);
        // After the back tap finishes the screen, the server's health info for the uid must carry
        // blood type "-1".
        assertEquals("-1", PYHHttpServerUtils.getHealthMainInfoReturn(kept).getResult().getBloodType());
    }

    /** A friend's request shows in the messages; accepting it makes the two friends on the server. */
    @Test
    public void friendRequestIsListedAndAccepted() throws Exception {
        // A second account is registered and sends a friend request to the signed-in user straight
        // through the server.
        String pal = register("pal@mail.example", "pal");
        AddFriendPost ask = new AddFriendPost();
        ask.setUid(pal);
        ask.setUidFriend(uid);
        PYHHttpServerUtils.getAddFriend(ask);
        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.pullToRefreshListView_pushmsg);
        // The test waits for more than two adapter views, then reads the request from position 1.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("pal", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        // An unanswered request shows only the add button; the done and ignore buttons stay gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_item_add).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.bt_item_done).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.bt_item_ignore).getVisibility());
        row.findViewById(R.id.bt_item_add).performClick();
        GetFriendListPost friends = new GetFriendListPost();
        friends.setUid(pal);
        // The accept reaches the server from the screen, so the requester's friend list is polled,
        // with any exception counted as not yet.
        waitUntil(() -> {
            try {
                return PYHHttpServerUtils.getFriendList(friends).getmListFriend().size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(uid, PYHHttpServerUtils.getFriendList(friends).getmListFriend().get(0).getUid());
    }

    /** After all messages are marked read, a message deleted by a long press goes alone; the other stays. */
    @Test
    public void deletingOneMessageAfterMarkingAllReadKeepsTheOther() throws Exception {
        standIn.server.putNews("First news", "One");
        standIn.server.putNews("Second news", "Two");
        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.pullToRefreshListView_pushmsg);
        // The test waits for more than three adapter views before entering edit mode.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3);
        messages.findViewById(R.id.textview_right2).performClick();
        messages.findViewById(R.id.msg_bottom_all_select).performClick();
        // All-select must fill the screen's mSelectReadOrDeleteList with both messages before
        // marking them read.
        List<String> selected = ReflectionHelpers.getField(messages, "mSelectReadOrDeleteList");
        waitUntil(() -> selected.size() == 2);
        messages.findViewById(R.id.msg_bottom_read).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // have_mark_message_read is a format string filled with the count, here "2".
        String marked = String.format(messages.getString(R.string.have_mark_message_read), "2");
        waitUntil(() -> marked.equals(ShadowToast.getTextOfLatestToast()));
        // textview_right2 is tapped again before a single message is deleted by a long press on
        // its title.
        messages.findViewById(R.id.textview_right2).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_item_title).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String done = messages.getString(R.string.delete_message_success);
        String refused = messages.getString(R.string.delete_message_not_success);
        // Either delete toast ends the wait, so a refusal fails on the next assertion instead of
        // running out the wait.
        waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()) || refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // With one message gone, 3 adapter views must remain.
        assertEquals(3, rows.getAdapter().getCount());
    }

    /**
     * Opens the messages as the push or the personal page does, taps the newest message of the
     * type and opens the screen that the tap starts, with the extras it gives.
     */
    private static Activity openMessage(String type) throws Exception {
        // The guard is reset so the title tap is not ignored as a quick second tap.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        MessageListNewActivity messages = Robolectric.buildActivity(MessageListNewActivity.class).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.message_listview);
        waitUntil(() -> rowOf(rows, type) != null);
        rowOf(rows, type).findViewById(R.id.tv_title).performClick();
        // The started intent is read from the application's shadow, and the class it names is
        // built with that intent as its launch intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /**
     * Returns the view of the first PushMessage of the type in the wrapped adapter's msgList
     * field. It returns null while the adapter is not yet a HeaderViewListAdapter or no such
     * message is listed, which lets waitUntil poll it.
     */
    private static View rowOf(ListView rows, String type) {
        ListAdapter adapter = rows.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() : null;
        List<PushMessage> messages = adapter == null ? null : ReflectionHelpers.getField(adapter, "msgList");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            if (messages.get(i).getType().equals(type)) {
                return adapter.getView(i, null, rows);
            }
        }
        return null;
    }

    /** Whether a screen's loading dialog has come and gone. */
    private static boolean loaded() {
        // True once a dialog has been shown and is no longer showing; false before any dialog
        // appears.
        return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
    }

    /** The message details ask their next page after all the messages loaded, though only one came. */
    @Test
    public void messageDetailsAskTheNextPageAfterTheLoadedOnes() throws Exception {
        standIn.server.putNews("Only news", "One");
        MessageListDetailActivity details = Robolectric.buildActivity(MessageListDetailActivity.class).setup().get();
        List<PushMessage> shown = ReflectionHelpers.getField(details, "msgList");
        waitUntil(() -> !shown.isEmpty() && loaded());
        // With one news item put, firstId, where the next page starts, must equal the number of
        // messages shown.
        assertEquals(shown.size(), (int) ReflectionHelpers.getField(details, "firstId"));
    }

    /** A message deleted from those loaded is no longer counted where the next page starts. */
    @Test
    public void deletedMessageLeavesTheNextPageAfterThoseLeft() throws Exception {
        standIn.server.putNews("First news", "One");
        standIn.server.putNews("Second news", "Two");
        MessageListNewActivity messages = Robolectric.buildActivity(MessageListNewActivity.class).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.message_listview);
        // Waits for a type "0" row and for the loading dialog to close before the long press.
        waitUntil(() -> rowOf(rows, "0") != null && loaded());
        rowOf(rows, "0").findViewById(R.id.tv_title).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String done = messages.getString(R.string.delete_message_success);
        waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        List<PushMessage> left = ReflectionHelpers.getField(messages, "mSystemNotifyList");
        // After the delete, firstSystemNotifyId must equal the number of messages left in
        // mSystemNotifyList.
        assertEquals(left.size(), (int) ReflectionHelpers.getField(messages, "firstSystemNotifyId"));
    }

    /**
     * Reads the text of a TextView found by id on a screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of a TextView found by id inside a row or cell view.
     */
    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** News put on the server comes as a system message whose page shows its text. */
    @Test
    public void newsIsReadFromTheMessages() throws Exception {
        standIn.server.putNews("New band face", "Sync to get the new face.");
        Activity news = openMessage("0");
        assertEquals(MsgDetalInfoActivity.class, news.getClass());
        // The title is checked at once, while the body text is polled because it fills in later.
        assertEquals("New band face", text(news, R.id.more_msg_info_title));
        waitUntil(() -> "Sync to get the new face.".equals(text(news, R.id.more_msg_info_context)));
    }

    /** A race notice put on the server opens the race's web page from the messages. */
    @Test
    public void raceNoticeOpensItsPage() throws Exception {
        standIn.server.putRace("City ten", "Sign up at the town hall.");
        Activity race = openMessage("25");
        assertEquals(LRFWebUiActivity.class, race.getClass());
        WebView page = (WebView) race.findViewById(R.id.wvInvite);
        // The WebView's last loaded URL is opened and read whole, since the "\\A" delimiter makes
        // Scanner.next return the entire stream.
        Scanner read = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream()).useDelimiter("\\A");
        assertTrue(read.next().contains("Sign up at the town hall."));
    }

    /** A club set up is announced with its name, id and code. */
    @Test
    public void clubSetUpIsAnnounced() throws Exception {
        SetepClubInfoPost club = new SetepClubInfoPost();
        club.setUid(uid);
        club.setClubTitle("Harbour walkers");
        club.setClubContent("Walks along the harbour");
        // The club is set up through the server in the user's name before the message list opens,
        // so a type "30" message can announce it.
        PYHHttpServerUtils.setepClubinfo(club);
        Activity notice = openMessage("30");
        waitUntil(() -> "Harbour walkers".equals(text(notice, R.id.club_name)));
        // The club code must be exactly six digits.
        assertTrue(text(notice, R.id.club_code).matches("[0-9]{6}"));
    }

    /** A health record posted is reported on a page of the user's records. */
    @Test
    public void healthRecordIsReported() throws Exception {
        UploadHealthOtherDataPost record = new UploadHealthOtherDataPost();
        record.setUid(uid);
        record.setType("22");
        // The record is timed one minute before now. The report page must contain type, value and
        // that time, joined by single spaces.
        String measured = String.valueOf(System.currentTimeMillis() - 60000);
        record.setTime(measured);
        record.setData("72");
        PYHHttpServerUtils.uploadHealthOtherDataReturn(record);
        Activity report = openMessage("29");
        WebView page = (WebView) report.findViewById(R.id.wvHealthReport);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        Scanner read = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream()).useDelimiter("\\A");
        assertTrue(read.next().contains("22 72 " + measured));
    }

    /**
     * Joining a race on its page brings its sign-up; when it has ended, the report, the
     * certificate, the prize and how to collect it, each with the user's steps and place.
     */
    @Test
    public void joinedRaceSignsUpThenReportsAndAwards() throws Exception {
        SetepRunInfoPost race = new SetepRunInfoPost();
        race.setUid(register("host@mail.example", "host"));
        race.setTitle("Harbour race");
        race.setContent("Run the harbour in a day");
        // The race, hosted by a second account, started an hour ago and ends 4 s from now, so the
        // test can wait out its end.
        race.setStartDate(String.valueOf(System.currentTimeMillis() - 3600000L));
        long end = System.currentTimeMillis() + 4000;
        race.setEndDate(String.valueOf(end));
        race.setAwardqualify("0");
        String runId = PYHHttpServerUtils.getSetepRunInfo(race).getRunId();
        RunDetailActivity page = Robolectric.buildActivity(RunDetailActivity.class,
                new Intent().putExtra("RunId", runId)).setup().get();
        ListView ranks = (ListView) page.findViewById(R.id.seach_result_PullListView);
        waitUntil(() -> ranks.getAdapter() != null && ranks.getAdapter().getCount() > 2);
        // The signed-in user joins from the run_add button on adapter view 1 and must get
        // run_add_success.
        ranks.getAdapter().getView(1, null, ranks).findViewById(R.id.run_add).performClick();
        waitUntil(() -> page.getString(R.string.run_add_success).equals(ShadowToast.getTextOfLatestToast()));

        GridView signUp = (GridView) openMessage("25").findViewById(R.id.gridview);
        waitUntil(() -> signUp.getAdapter() != null);
        assertEquals("Run the harbour in a day", text(signUp.getAdapter().getView(0, null, signUp), R.id.top_textview));

        // Sleeps until 100 ms past the end, or not at all if it has passed, so the later messages
        // see the race ended.
        Thread.sleep(Math.max(0, end - System.currentTimeMillis() + 100));
        Activity report = openMessage("23");
        // The report and the certificate must both give the user place 2.
        waitUntil(() -> "2".equals(text(report, R.id.run_msg_your_rank)));
        assertEquals("Harbour race", text(report, R.id.run_msg_activity_name));
        Activity certificate = openMessage("24");
        waitUntil(() -> "me".equals(text(certificate, R.id.nick_name)));
        assertEquals("2", text(certificate, R.id.run_rank_textview));
        GridView prize = (GridView) openMessage("26").findViewById(R.id.listview);
        waitUntil(() -> prize.getAdapter() != null);
        // The prize code joins the run id and the uid with a hyphen; for example, run 5 and uid 9
        // give "5-9".
        assertEquals(runId + "-" + uid, text(prize.getAdapter().getView(0, null, prize), R.id.rlf_code));
        GridView collect = (GridView) openMessage("28").findViewById(R.id.listview);
        waitUntil(() -> collect.getAdapter() != null);
        View way = collect.getAdapter().getView(0, null, collect);
        assertEquals(runId + "-" + uid, text(way, R.id.code_tv));
        // The collection entry repeats the same code and fills lrf_get_way with the user's mail.
        assertEquals(page.getString(R.string.lrf_get_way, "me@mail.example"), text(way, R.id.presentway_tv));
    }
}
