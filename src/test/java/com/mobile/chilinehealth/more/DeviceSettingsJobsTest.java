/*
 * Robolectric tests that drive the band's settings screens through their views and check what each
 * screen stores in shared preferences, broadcasts toward the band, starts, or returns as a result.
 * Before every test, setUp signs in an account and gives it a QT02 band with a serial. Screens
 * that load data in the background are awaited with waitFor before their views are read. Three
 * helpers serve several tests: toBand picks the message-change broadcasts, pickHour answers the
 * newest time dialog, and opens clicks a menu entry and names the activity it started.
 */
package com.mobile.chilinehealth.more;

import static com.mobile.chilinehealth.MainLooperWait.threadsIn;
import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.DailyTargetPost;
import com.mobile.chilinehealth.http.model.UpdateUserInfoPost;
import com.mobile.chilinehealth.NotificationBrowseModeService;
import com.mobile.chilinehealth.more.q2.DeviceScreenShowInfoActivity;
import com.mobile.chilinehealth.more.q2.EmergencyContactSettingActivity;
import com.mobile.chilinehealth.more.q2.FindBlanceActivity;
import com.mobile.chilinehealth.more.q2.IncomingMsgWarning;
import com.mobile.chilinehealth.more.q2.LostDeviceWarning;
import com.mobile.chilinehealth.more.q2.MessagePushNotifyWarningActivity;
import com.mobile.chilinehealth.more.q2.MessageChangeService;
import com.mobile.chilinehealth.more.q2.ScreenRolltitlesShowTypeActivity;
import com.mobile.chilinehealth.more.q2.ScreenShowTypeActivity;
import com.mobile.chilinehealth.more.q2.SettingDevicePersonalizationFeaturesActivity;
import com.mobile.chilinehealth.more.q2.SettingDeviceScreenInfoActivity;
import com.mobile.chilinehealth.more.q2.SettingSportModeShowInfoActivity;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The band's settings screens: goals, alarm days, sync way, screen menu, emergency contact, SMS alert. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Used to read strings and preferences and, through its shadow, the broadcasts and started
     * services recorded during a test.
     */
    private Application app;
    /**
     * Id of the signed-in account, which keys per-account data: the posted user info and targets,
     * and the EmergencyContact preference file name.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        uid = signIn("me@mail.example", "me");
        Device ring = new Device(Device.TYPE_QT02);
        // The band gets a serial here; emergencyContactOpensWithoutABand removes the whole device
        // to test the case without one.
        ring.setSn("Q20000000001");
        User.getInstance().setRingDevice(ring);
    }

    /** The goal screen shows the targets a new user starts with, then those the account keeps on the server. */
    @Test
    public void goalsShowTheServersTargets() throws Exception {
        // Built before any targets are posted, so the screen can only show the starting targets,
        // such as a weight goal of 70.
        GoalSettingsActivity first = Robolectric.buildActivity(GoalSettingsActivity.class).setup().get();
        final TextView weight = (TextView) first.findViewById(R.id.target_weight_value);
        final String started = first.getString(R.string.target_weight_format1, "70");
        // The text may be set only after a background load, so the test waits for it to match
        // before asserting.
        waitFor(() -> started.equals(weight.getText().toString()));
        assertEquals(started, weight.getText().toString());

        // User info and daily targets are posted under the same uid that the goal screen loads
        // for.
        UpdateUserInfoPost info = new UpdateUserInfoPost();
        info.setUid(uid);
        info.setGender("0");
        info.setHeight("175");
        PYHHttpServerUtils.getUpdateUserInfo(info);
        DailyTargetPost target = new DailyTargetPost();
        target.setUid(uid);
        target.setSteps("12000");
        // Sleep time is in milliseconds: 27,000,000 / 3,600,000 = 7.5 hours, which the screen
        // shows as 7 hours and 30 minutes.
        target.setSleepTime("27000000");
        target.setGoalWeight("65");
        PYHHttpServerUtils.getSetDailyTargetNew(target);

        // A second screen is built after the posts, so its values must come from the server rather
        // than from the first screen.
        GoalSettingsActivity goals = Robolectric.buildActivity(GoalSettingsActivity.class).setup().get();
        final TextView steps = (TextView) goals.findViewById(R.id.sport_step_value);
        // The posted 12000 steps is expected with a grouping comma, as "12,000".
        final String wanted = goals.getString(R.string.sport_step_format1, "12,000");
        waitFor(() -> wanted.equals(steps.getText().toString()));
        assertEquals(wanted, steps.getText().toString());
        assertEquals("7", ((TextView) goals.findViewById(R.id.sleep_step_value_hours)).getText().toString());
        assertEquals("30", ((TextView) goals.findViewById(R.id.sleep_step_value_mins)).getText().toString());
    }

    /** The repeat-day picker starts from the given days and returns the ones checked. */
    @Test
    public void alarmDaysComeBackAsChecked() {
        // The value holds one 0 or 1 per day; "1000001" has only the first and last days set.
        Intent in = new Intent(app, SelectAlarmDate.class).putExtra("title", "Alarm").putExtra("value", "1000001");
        SelectAlarmDate days = Robolectric.buildActivity(SelectAlarmDate.class, in).setup().get();
        ((CheckBox) days.findViewById(R.id.checkbox3)).setChecked(true);
        // textview_left confirms the picker and finishes it with the current choice.
        days.findViewById(R.id.textview_left).performClick();
        assertEquals(5, shadowOf(days).getResultCode());
        // Checking checkbox3 sets the third character, so "1000001" comes back as "1010001".
        assertEquals("1010001", shadowOf(days).getResultIntent().getStringExtra("date"));
    }

    /** Choosing USB makes the band's commands go over the cable. */
    @Test
    public void syncWayIsStored() {
        PreferenceSettingsActivity prefs = Robolectric.buildActivity(PreferenceSettingsActivity.class).setup().get();
        prefs.findViewById(R.id.sync_by_usb).performClick();
        // The USB choice is stored as 1; the default of 0 is returned when nothing was stored, so
        // a skipped write fails the check.
        assertEquals(1, new SharedPreferencesSettings(app).getPreferenceValue(
                SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0));
    }

    /** A contact without a name gets the code's message; a whole one goes to the band. */
    @Test
    public void emergencyContactIsCheckedThenSentToTheBand() {
        EmergencyContactSettingActivity contact = Robolectric.buildActivity(EmergencyContactSettingActivity.class).setup().get();
        EditText name = (EditText) contact.findViewById(R.id.contact);
        ((EditText) contact.findViewById(R.id.phone)).setText("13800000000");
        // Only the phone is filled in, so saving must be refused with the empty-name message.
        contact.findViewById(R.id.eca_save).performClick();
        assertEquals(app.getString(R.string.setting_emergency_contatc_name_empty), ShadowToast.getTextOfLatestToast());

        name.setText("Ann");
        contact.findViewById(R.id.eca_save).performClick();
        // Other broadcasts may have been sent earlier, so only the last one, sent by the second
        // save, is checked.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent toBand = sent.get(sent.size() - 1);
        assertEquals(SyncManager.ACTION_WRITE_EMERGENCY_CONTACT, toBand.getAction());
        assertEquals(34, toBand.getIntExtra("command", 0));
        assertEquals("Ann", toBand.getStringExtra("emergency_contact_name"));
        // The phone number travels as "arg1" while the name has its own extra.
        assertEquals("13800000000", toBand.getStringExtra("arg1"));
        assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
    }

    /** With no band's serial stored, the contact screen opens on the contact kept for the account. */
    @Test
    public void emergencyContactOpensWithoutABand() {
        // Clearing the device after setUp leaves the screen with no band serial to read.
        User.getInstance().setRingDevice(null);
        // The preference file is named "EmergencyContact" plus the uid, and the key is used with
        // its spelling as it stands.
        new SharedPreferencesSettings(app, "EmergencyContact" + uid).setPreferenceValue("emergenct_name", "Ann");
        EmergencyContactSettingActivity contact = Robolectric.buildActivity(EmergencyContactSettingActivity.class).setup().get();
        assertEquals("Ann", ((EditText) contact.findViewById(R.id.contact)).getText().toString());
    }

    /** The phone's message store, with the unread SMS count a test sets. */
    public static class Sms extends ContentProvider {
        /**
         * Static so the test can change the count between notifications while the registered
         * provider instance reads it.
         */
        static int unread;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI or arguments, returns one row per unread message with
            // ids 0 to unread - 1, and an empty cursor when unread is 0.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
            for (int i = 0; i < unread; i++) {
                cursor.addRow(new Object[] { i });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The methods from here on do nothing and are present only because ContentProvider
            // declares them abstract.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A new SMS is told to the band while the message alert is on, and not while it is off. */
    @Test
    public void newMessagesAreToldToTheBandWhenTheAlertIsOn() {
        Robolectric.setupContentProvider(Sms.class, "sms");
        // The count is 0 when the service is created and 1 afterwards, so the first change looks
        // like a newly arrived message.
        Sms.unread = 0;
        SharedPreferencesSettings settings = new SharedPreferencesSettings(app);
        // The alert starts switched off so the first change must produce no broadcast.
        settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE, false);
        ServiceController<MessageChangeService> service = Robolectric.buildService(MessageChangeService.class).create();
        Sms.unread = 1;
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        // Idling the main looper runs whatever the change notification posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toBand().isEmpty());

        settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE, true);
        // With the alert on, the count drops back to 0, and the broadcast must carry that count as
        // "arg1".
        Sms.unread = 0;
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast in total also proves that the change made while the alert was off
        // sent none.
        assertEquals(1, toBand().size());
        Intent toBand = toBand().get(0);
        assertEquals(48, toBand.getIntExtra("command", 0));
        assertEquals(0, toBand.getIntExtra("arg1", -1));
        assertEquals(0, MessageChangeService.getNewSmsCount(app));
        // Destroying the service ends its lifecycle within this test.
        service.destroy();
    }

    /**
     * Keeps the broadcasts whose action is ACTION_WRITE_MSG_CALL_CHANGE, in the order they were
     * sent; the list is empty when there are none.
     */
    private List<Intent> toBand() {
        List<Intent> sent = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (SyncManager.ACTION_WRITE_MSG_CALL_CHANGE.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /** The alert menu of a band that can be found opens the lost-band and find-band screens. */
    @Test
    public void alertMenuOpensTheBandsAlerts() throws Exception {
        // Bluetooth LE support and OS version 1.300 are set before the menu is built; with them,
        // the find-band entry must be visible.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        User.getInstance().getRingDevice().setOsVersion("1.300");
        WarningInfoActivity menu = Robolectric.buildActivity(WarningInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.textview_message_find_blance).getVisibility());
        assertEquals(LostDeviceWarning.class.getName(), opens(menu, R.id.device_lost_warning));
        assertEquals(FindBlanceActivity.class.getName(), opens(menu, R.id.textview_message_find_blance));
    }

    /** About fetches the band's record from the server, which holds no versions: the band keeps those it reported. */
    @Test
    public void aboutKeepsTheBandsVersionsTheServerLacks() throws Exception {
        // The version is set on the local band before About runs, so it can only survive if the
        // server reply does not overwrite it.
        User.getInstance().getRingDevice().setOsVersion("1.300");
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        // Waits until threadsIn reports no GetDeviceInfoThread in run, then idles the main looper
        // so anything that thread posted is applied before the version is read.
        waitFor(() -> threadsIn("GetDeviceInfoThread", "run") == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.300", User.getInstance().getRingDevice().getOsVersion());
    }

    /** The chosen push mode and frequency are kept on leaving, and the push service is started. */
    @Test
    public void messagePushSettingsAreKept() {
        MessagePushNotifyWarningActivity push = Robolectric.buildActivity(MessagePushNotifyWarningActivity.class).setup().get();
        ((CheckBox) push.findViewById(R.id.checkbox_message_push_receive_notify)).setChecked(true);
        ((CheckBox) push.findViewById(R.id.checkbox_browse_mode)).setChecked(true);
        push.findViewById(R.id.textview_frequency_20_min).performClick();
        // The back button is where the choices are saved and the push service is started.
        push.findViewById(R.id.alarm_back_button).performClick();
        SharedPreferencesSettings settings = new SharedPreferencesSettings(app);
        assertTrue(settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, false));
        assertEquals(2, settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 0));
        assertEquals(20, settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY, 0));
        // getNextStartedService returns the first recorded start not yet taken, so it must be the
        // push service.
        assertEquals(NotificationBrowseModeService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A message alert that would end before it starts gets the code's message; good hours are kept. */
    @Test
    public void messageAlertHoursAreCheckedThenKept() {
        IncomingMsgWarning alert = Robolectric.buildActivity(IncomingMsgWarning.class).setup().get();
        ((CheckBox) alert.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(true);
        // Start at 08:00, then end at 07:00, which ends before the start and must be rejected with
        // the time-error toast.
        alert.findViewById(R.id.warning_start_time).performClick();
        pickHour(8);
        alert.findViewById(R.id.warning_end_time).performClick();
        pickHour(7);
        assertEquals(app.getString(R.string.message_remind_time_error), ShadowToast.getTextOfLatestToast());
        // No dialog was opened after the end-time picker, so pickHour answers that same picker
        // again, now with 22:00.
        pickHour(22);
        alert.findViewById(R.id.alarm_back_button).performClick();
        SharedPreferencesSettings settings = new SharedPreferencesSettings(app);
        // Hours are saved zero-padded as "HH:mm", so hour 8 becomes "08:00".
        assertEquals("08:00", settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_START_TIME, ""));
        assertEquals("22:00", settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_END_TIME, ""));
    }

    /**
     * Sets the hour wheel to the given index and the minute wheel to 0, then confirms; it relies
     * on wheel index 8 meaning hour 8, which the "08:00" check confirms.
     */
    private static void pickHour(int hour) {
        // Always the dialog opened most recently, so it must be called right after the click that
        // opened the picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour_wheel)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.minute_wheel)).setCurrentItem(0);
        picker.findViewById(R.id.textview_dialog_ok2).performClick();
    }

    /** The alert, sport-screen, personalization and screen menus open their screens. */
    @Test
    public void standaloneMenusOpenTheirScreens() {
        Activity alerts = Robolectric.buildActivity(DeviceScreenShowInfoActivity.class).setup().get();
        // Each menu is built on its own and checked without passing through a parent screen.
        assertEquals(AlarmSetIdleActivity.class.getName(), opens(alerts, R.id.active_warning));
        assertEquals(IncomingCallWarning.class.getName(), opens(alerts, R.id.incoming_call_warning));
        Activity sport = Robolectric.buildActivity(SettingSportModeShowInfoActivity.class).setup().get();
        assertEquals(ScreenShowTypeActivity.class.getName(), opens(sport, R.id.setting_screen_show_data_type));
        Activity personal = Robolectric.buildActivity(SettingDevicePersonalizationFeaturesActivity.class).setup().get();
        assertEquals(SettingDeviceScreenInfoActivity.class.getName(), opens(personal, R.id.setting_device_screen_show));
        assertEquals(EmergencyContactSettingActivity.class.getName(), opens(personal, R.id.setting_emergency_contact));
        Activity screen = Robolectric.buildActivity(SettingDeviceScreenInfoActivity.class).setup().get();
        assertEquals(ScreenRolltitlesShowTypeActivity.class.getName(), opens(screen, R.id.setting_screen_rolltitles));
    }

    /**
     * Returns the class name of the activity started by clicking the entry; getNextStartedActivity
     * takes that start off the recorded list, so each call sees only its own click.
     */
    private static String opens(Activity menu, int entry) {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L); // past the double-tap guard
        menu.findViewById(entry).performClick();
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }
}
