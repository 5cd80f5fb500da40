/*
 * Robolectric tests that feed synthetic accelerometer readings and stored rows into the step
 * services, then check what reaches the notification, the database and the upload file. The
 * private walk helper pushes a minute of sine-wave samples through the shadow sensor manager. It
 * then polls MainActivity.stepCurrentNum until the value stops changing, because counting happens
 * on another thread. The tests read and set static fields the app shares:
 * MyApplication.STEP_ISALIVE, MainActivity.stepCurrentNum and MainActivity.mPointQueue. The
 * detector test drives StepDetectorNew directly, without a service.
 */
package com.mobile.chilinehealth.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.DaemonService;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.model.PointToServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The pedometer's notification and a GPS walk's steps and fixes stored for upload. */
@RunWith(RobolectricTestRunner.class)
public class StepServicesTest {

    /**
     * Robolectric's application for the running test; the content resolver and every system
     * service used below come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The ongoing notification shows today's stored steps; tapping it opens the main screen when no walk runs. */
    @Test
    public void notificationShowsTodaysStepsAndOpensTheApp() throws Exception {
        // Two minute rows of 120 and 300 steps, stamped now and marked "new", so the notification
        // should show their sum.
        for (int steps : new int[] {120, 300}) {
            ContentValues row = new ContentValues();
            row.put("step", steps);
            row.put("time_stamp", System.currentTimeMillis());
            row.put("state", "new");
            app.getContentResolver().insert(DataStore.SportRecordMinTable.CONTENT_URI, row);
        }
        // startCommand runs onStartCommand with flags 0 and start id 1 once onCreate has run.
        Robolectric.buildService(StepService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // The notification may not be posted at once, so this polls up to 200 times at 50 ms
        // (about 10 s), idling the main looper each round. If it never appears, shown stays null
        // and the next line fails.
        for (int i = 0; i < 200 && shown == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(manager).getNotification(StepService.STEP_NOTIFICATION_ID);
        }
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so the step
        // TextView can be read like an ordinary view.
        TextView steps = (TextView) shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvStep);
        // 120 + 300 = 420, followed by the step unit character.
        assertEquals("420步", steps.getText().toString());

        // Clearing the flag sets up the no-walk case; the intermediate activity is then expected
        // to forward to MainActivity and finish itself.
        MyApplication.STEP_ISALIVE = false;
        // getSavedIntent gives the intent wrapped in the PendingIntent, so the activity is built
        // from exactly what a tap would send.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        NotifyMidLevelActivity middle = Robolectric.buildActivity(NotifyMidLevelActivity.class, tap).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(middle).getNextStartedActivity().getComponent().getClassName());
        assertTrue(middle.isFinishing());
    }

    /** A walk's steps and the fixes MainActivity queued go into one file, recorded as waiting for upload. */
    @Test
    public void walkIsStoredForUpload() throws Exception {
        // Writes a local account with uid 7, and puts the same uid on the User singleton, so the
        // sync has a user to file the walk under. getAccount loads the row, setAccount writes it,
        // and close releases it.
        UserAccount account = new UserAccount(app);
        account.getAccount();
        account.mUid = "7";
        account.mAccount = "walker@mail.example";
        account.setAccount();
        account.close();
        User.getInstance().setUid("7");
        // The accelerometer is registered with the shadow manager before the service is built. The
        // helper then delivers events to whatever listeners the service attached.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ServiceController<TraceStepService> controller = Robolectric.buildService(TraceStepService.class).create();
        TraceStepService walk = controller.get();
        // Creating the trace service alone is expected to raise the global alive flag; destroying
        // it at the end is expected to lower it.
        assertTrue(MyApplication.STEP_ISALIVE);
        // The settled count returned here is later compared with the step value written to the
        // upload file.
        int steps = walk(sensors, accelerometer);
        // Stores the counted steps as a minute row before the sync reads them.
        walk.saveSportRecordMin();
        // Replaces the shared static queue with two fixes 0.01 degree apart in latitude at one
        // longitude; the sync is expected to drain it.
        MainActivity.mPointQueue = new LinkedList<PointToServer>();
        for (double lat : new double[] {25.04, 25.05}) {
            PointToServer fix = new PointToServer();
            fix.setmLatitude(lat);
            fix.setmLongitude(121.56);
            MainActivity.mPointQueue.add(fix);
        }

        // The results are queried straight after, so doSync is expected to have written the file
        // and the row before it returns.
        new SyncTraceLite(app).doSync();
        Cursor stored = app.getContentResolver().query(DataStore.LocalSportSleepStateTable.CONTENT_URI, null, null, null, null);
        assertTrue(stored.moveToFirst());
        // file_path is stored relative to the app's files directory.
        File file = new File(app.getFilesDir(), stored.getString(stored.getColumnIndexOrThrow("file_path")));
        stored.close();
        // The first pathdata entry holds step as a string and coordinate as the fixes in queue
        // order, so index 1 is the 25.05 fix.
        JSONObject path = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("pathdata").getJSONObject(0);
        assertEquals(String.valueOf(steps), path.getString("step"));
        assertEquals(2, path.getJSONArray("coordinate").length());
        assertEquals(25.05, path.getJSONArray("coordinate").getJSONObject(1).getDouble("latitude"), 1e-9);
        assertTrue(MainActivity.mPointQueue.isEmpty());
        controller.destroy();
        assertFalse(MyApplication.STEP_ISALIVE);
    }

    /** DaemonService keeps the GPS pedometer running; it counts the phone's steps for the screens. */
    @Test
    public void daemonKeepsThePedometerCounting() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Robolectric records the service start instead of running it, so the test takes that
        // intent and builds GpsStepService from it.
        Robolectric.buildService(DaemonService.class).create();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GpsStepService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GpsStepService.class, started).create().startCommand(0, 1);
        assertTrue(MyApplication.STEP_ISALIVE);
        // Resets the shared counter so the helper's more-than-20 check sees only this test's
        // steps.
        MainActivity.stepCurrentNum = 0;
        walk(sensors, accelerometer);
    }

    /** Running with the phone upright, the newer detector goes on counting on the axis gravity lies along. */
    @Test
    public void runningIsCountedOnTheUprightAxis() {
        StepDetectorNew detector = new StepDetectorNew();
        final int[] steps = new int[1];
        // Only onStep is counted; the other two callbacks are ignored.
        detector.addStepListener(new StepListener() {
            public void onStep() {
                steps[0]++;
            }

            public void onLessStep() {
            }

            public void passValue() {
            }
        });
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Z is 9.8 + 30·sin(2πi/12): one cycle every 12 samples, with swings of ±30 around
        // gravity. Resetting at sample 250 leaves 240 samples, or 20 cycles, of which more than 10
        // must count as steps.
        for (int i = 0; i < 490; i++) {
            if (i == 250) { // five seconds of running: the detector has chosen its axis
                steps[0] = 0;
            }
            detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0, 1, (float) (9.8 + 30 * Math.sin(2 * Math.PI * i / 12))}).build());
        }
        assertTrue("steps counted: " + steps[0], steps[0] > 10);
    }

    /** Swings the phone once in 1.2 s at 50 samples a second and returns the steps counted, more than 20. */
    private static int walk(ShadowSensorManager sensors, Sensor accelerometer) throws InterruptedException {
        // 3000 samples of a 60-sample sine make 50 cycles: 60 s at 50 samples a second, with a
        // swing of ±6 around 9.8 on Z.
        for (int i = 0; i < 3000; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0, 0, (float) (9.8 + 6 * Math.sin(2 * Math.PI * i / 60))}).build());
        }
        int steps = -1;
        // Exits only when two reads 300 ms apart agree; starting from -1 forces at least one
        // sleep.
        while (steps != MainActivity.stepCurrentNum) { // the detector counts on its own thread
            steps = MainActivity.stepCurrentNum;
            Thread.sleep(300);
        }
        assertTrue("steps counted: " + steps, steps > 20);
        return steps;
    }
}
