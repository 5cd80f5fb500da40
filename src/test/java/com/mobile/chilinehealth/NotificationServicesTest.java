/*
 * Drives NotificationMonitorService and NotificationBrowseModeService under Robolectric and checks
 * the broadcasts they send towards the band. setUp switches message forwarding and the WeChat
 * source on in SharedPreferencesSettings, clears the band from the User singleton and writes a
 * switched-off sleep-time alarm. It also registers a receiver that collects every write-message
 * broadcast into sent. Each test then stores a receive mode and feeds in WeChat notifications
 * built by wechat(). It polls with waitForBroadcast, then reads the command and arg1 extras of the
 * first collected intent. The receiver is registered before any service runs, because broadcasts
 * sent before registration are never collected.
 */
package com.mobile.chilinehealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.DeviceAlarm;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The phone's notifications handed on to the band: as they come (mode 1) and counted on an alarm (mode 2). */
@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {

    private Application app;
    private SharedPreferencesSettings settings;
    /**
     * Filled by the receiver registered in setUp. Tests read only its first entry, so it must
     * start empty; JUnit builds a new instance for each test method, which guarantees that.
     */
    private final List<Intent> sent = new ArrayList<Intent>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new SharedPreferencesSettings(app);
        // Forwarding and the WeChat source are switched on here once, so each test only chooses
        // the mode and, for mode 2, the frequency.
        settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, true);
        settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT, true);
        // no band in the User singleton (other tests leave one there): sending is allowed, no sleep mode
        User.getInstance().setRingDevice(null);
        // sleep time switched off, so that the band takes messages at any hour of the test run
        AlarmItem sleepTime = new AlarmItem();
        sleepTime.mAid = 17;
        sleepTime.mType = 5;
        sleepTime.mState = 0;
        DeviceAlarm alarms = new DeviceAlarm(app);
        alarms.getAlarm();
        alarms.setAlarm(sleepTime);
        alarms.close();
        // Both actions land in the same list, so sent alone can't tell which one arrived; the
        // tests tell them apart by the command extra.
        IntentFilter filter = new IntentFilter(SyncManager.ACTION_WRITE_INCOMING_MSG_FROM_OTHER_APP);
        filter.addAction(SyncManager.ACTION_WRITE_MSG_CHANGE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, filter);
    }

    @Test
    public void realtimeModeForwardsAWeChatMessage() throws Exception {
        // The mode is stored before the service is built, so the service sees mode 1 whether it
        // reads the setting at creation or per notification.
        settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 1);
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        // Called directly on the service instance, not through a system listener binding.
        service.onNotificationPosted(wechat("Ann", "see you at six"));
        // Polling, rather than idling once, covers a send made off the main thread as well as one
        // queued on the main looper.
        waitForBroadcast();
        assertEquals(47, sent.get(0).getIntExtra("command", 0));
        // Only the tail is checked: the title and text are joined by a colon, so "Ann" and "see
        // you at six" give "Ann:see you at six", whatever prefix the service adds.
        assertEquals(true, sent.get(0).getStringExtra("arg1").endsWith("Ann:see you at six"));
    }

    @Test
    public void browseModeSendsTheCountsOnItsAlarm() throws Exception {
        settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 2);
        settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY, 5);
        // mCurrentNotifications is static and carries over between tests in the same JVM; clearing
        // it leaves only the two notifications added next.
        NotificationMonitorService.mCurrentNotifications.clear();
        // One array holding two WeChat notifications, from Ann and Bob, is the state the
        // browse-mode service works from.
        NotificationMonitorService.mCurrentNotifications.add(new StatusBarNotification[] { wechat("Ann", "hi"), wechat("Bob", "hello") });
        // startCommand(0, 1) passes flags 0 and start id 1; starting the service is what schedules
        // the repeating alarm checked next.
        Robolectric.buildService(NotificationBrowseModeService.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Frequency 5 is taken as minutes: 5 * 60 * 1000 = 300000 ms between alarms.
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());

        // The test doesn't wait for the alarm to fire; it sends the alarm's saved PendingIntent
        // broadcast by hand, which runs the count at once.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        waitForBroadcast();
        assertEquals(38, sent.get(0).getIntExtra("command", 0));
        // The counts arrive as a byte array in arg1; with the two notifications above it must
        // equal {3, 2}.
        assertArrayEquals(new byte[] { 3, 2 }, sent.get(0).getByteArrayExtra("arg1"));
    }

    /**
     * Builds a notification posted by the WeChat package with the given title and text. The
     * StatusBarNotification uses the WeChat package as both package and op package, id 1, no tag,
     * this process's user and the current time.
     */
    private StatusBarNotification wechat(String title, String text) {
        Notification notification = new Notification.Builder(app).setContentTitle(title).setContentText(text)
                .setSmallIcon(R.drawable.ic_launcher).build();
        return new StatusBarNotification(NotificationMonitorService.PACKAGE_WECHAT, NotificationMonitorService.PACKAGE_WECHAT,
                1, null, 0, 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
    }

    private void waitForBroadcast() throws InterruptedException {
        // Waits at most 400 × 50 ms = 20 s, idling the main looper each round so queued broadcasts
        // reach the receiver. It stops as soon as sent has an entry; on timeout it returns
        // quietly, and the following sent.get(0) then fails.
        for (int i = 0; i < 400 && sent.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
