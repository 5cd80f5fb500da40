/*
 * Fires root receivers and services the way Android would and checks what each leaves behind: a
 * stored preference, a toast, a scheduled alarm or a widget's text. StandInServerRule starts a
 * local server for every test and points the app's base URL at it, so the widget test's network
 * calls reach the accounts registered there. setUp saves the default locale and tearDown restores
 * it, because the locale test changes a JVM-wide setting that later tests would otherwise inherit.
 * After each broadcast the tests idle the main looper, so that receivers have run before the
 * assertions.
 */
package com.mobile.chilinehealth;

import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.AddFriendPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The root package's receivers and services, each started the way the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class RootReceiversTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private Application app;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** LOCALE_CHANGED to China: the map switches to the Chinese map. */
    @Test
    public void localeChangeToChinaChoosesTheChineseMap() {
        // The broadcast carries no locale, so the new default must be in place before it is sent.
        Locale.setDefault(Locale.CHINA);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // map_mode is read with default 0, so this passes only if the receiver stored 1.
        assertEquals(1, new SharedPreferencesSettings(app).getPreferenceValue("map_mode", 0));
    }

    /**
     * DOWNLOAD_COMPLETE: another download is none of its business; the app's own finished download
     * that is not an app signed like this one is refused with the code's message.
     */
    @Test
    public void downloadCompleteInstallsOnlyTheAppsOwnSignedDownload() {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The URL points at the rule's server. The shadow request is marked successful directly,
        // so nothing has to be fetched.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(standIn.server.baseUrl() + "api/app.apk"));
        long id = manager.enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        SharedPreferencesSettings settings = new SharedPreferencesSettings(app);
        // The stored id is how the receiver tells the app's own download apart from others. The
        // stored path names no file, which drives the refusal branch.
        settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_DOWNLOAD_ID, id);
        settings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_PATH, "/nowhere/app.apk");

        // id + 1 is any id other than the stored one; the absence of a toast shows the receiver
        // ignored it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.soft_download_fail_message), ShadowToast.getTextOfLatestToast());
        // No activity is started, so the refused APK is never handed to an installer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** MemoryClearService sets its repeating clear alarm every ten minutes. */
    @Test
    public void memoryClearServiceRepeatsEveryTenMinutes() {
        // create() alone is enough: the alarm is set during creation, with no start command.
        Robolectric.buildService(MemoryClearService.class).create();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 10 * 60 * 1000 = 600000 ms.
        assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
        // Checking the action as well as the interval ties the scheduled alarm to this service
        // rather than to some other next alarm.
        assertEquals(MyApplication.PACKAGE_NAME + ".action_memory_clear", shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    /** The widget starts its service, which hands the unread message count on the server to the widget. */
    @Test
    public void widgetShowsTheUnreadCount() throws Exception {
        // Two accounts are registered on the server and friend sends an invite to me. The widget
        // is then expected to show exactly one unread message.
        String me = register("me@mail.example", "me");
        String friend = register("friend@mail.example", "friend");
        AddFriendPost invite = new AddFriendPost();
        invite.setUid(friend);
        invite.setUidFriend(me);
        PYHHttpServerUtils.getAddFriend(invite);
        // getAccount loads the stored row first, so setAccount writes the signed-in uid and
        // account over it.
        UserAccount account = new UserAccount(app);
        account.getAccount();
        account.mUid = me;
        account.mAccount = "me@mail.example";
        account.setAccount();
        account.close();

        // Creating the widget runs the provider, which starts ExampleAppWidgetService. That start
        // is only recorded, so the service is then built and created by hand.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidget);
        assertEquals(ExampleAppWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ServiceController<ExampleAppWidgetService> service = Robolectric.buildService(ExampleAppWidgetService.class).create();
        String count = "";
        // Polls up to 400 × 50 ms = 20 s until the widget's TextView shows "1", idling the main
        // looper each round. count starts as "", so the loop always runs at least once.
        for (int i = 0; i < 400 && !"1".equals(count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            count = ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget)).getText().toString();
        }
        // The service is destroyed before the assertion, so it is stopped even when the count
        // never arrived.
        service.destroy();
        assertEquals("1", count);
    }
}
