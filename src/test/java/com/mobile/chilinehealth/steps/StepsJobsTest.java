package com.mobile.chilinehealth.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.UploadTrancePost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import server.StandInServer;

/** The phone pedometer and the GPS walks, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StepsJobsTest {

    private StandInServer server;
    private Application app;
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        Utils.initBaseUrl();
        app = RuntimeEnvironment.getApplication();
        RegisterPost post = new RegisterPost();
        post.setAccount("walker@mail.example");
        post.setPassword("secret1");
        post.setNickname("walker");
        uid = PYHHttpServerUtils.getRegister(post).getUid();
        UserAccount account = new UserAccount(app);
        account.getAccount();
        account.mUid = uid;
        account.mAccount = "walker@mail.example";
        account.setAccount();
        account.close();
    }

    @After
    public void tearDown() {
        System.clearProperty("chilinehealth.base_url");
        server.stop();
    }

    /** Walking (the accelerometer swinging once in 1.2 s at 50 samples a second) is counted and stored as a minute row. */
    @Test
    public void pedometerStoresTheCountedSteps() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        final int[] counted = new int[1];
        service.registerCallback(new StepService.ICallback() {
            public void stepsChanged(int value) { counted[0] = value; }
            public void paceChanged(int value) { }
            public void distanceChanged(float value) { }
            public void speedChanged(float value) { }
            public void caloriesChanged(float value) { }
            public void timeChanged(long value) { }
            public void historyChange() { }
        });
        for (int i = 0; i < 3000; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0, 0, (float) (9.8 + 6 * Math.sin(2 * Math.PI * i / 60))}).build();
            sensors.sendSensorEventToListeners(event);
        }
        assertTrue("steps counted: " + counted[0], counted[0] > 20);
        int steps = counted[0];

        service.saveSportRecordMin();
        Cursor rows = app.getContentResolver().query(DataStore.SportRecordMinTable.CONTENT_URI, null, "step > 0", null, null);
        assertTrue(rows.moveToLast());
        assertEquals(steps, rows.getInt(rows.getColumnIndexOrThrow("step")));
        // no height in the profile: 170 cm x 0.415 a step
        assertEquals(steps * 0.7055, rows.getDouble(rows.getColumnIndexOrThrow("distance")), 0.01 * steps);
        assertEquals("new", rows.getString(rows.getColumnIndexOrThrow("state")));
        rows.close();
        assertEquals(0, counted[0]);
    }

    /** The Track tab leads to a walk and to the walks saved before. */
    @Test
    public void trackTabOpensAWalkAndTheHistory() {
        GpsTranceActivity tab = Robolectric.buildActivity(GpsTranceActivity.class).setup().get();
        tab.findViewById(R.id.tvStart).performClick();
        assertEquals(FullScreenActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.tvHistory).performClick();
        assertEquals(TranceHistoryActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    /** Uploaded walks come back in the history with their totals, and the sport filter keeps only its kind. */
    @Test
    public void historyListsTheUploadedWalks() throws Exception {
        upload("0", "1500", "600000");
        upload("1", "3000", "900000");
        TranceHistoryActivity history = Robolectric.buildActivity(TranceHistoryActivity.class).setup().get();
        TextView count = (TextView) history.findViewById(R.id.tvTranceNumber);
        waitFor(count, "2");
        assertEquals("4.5", ((TextView) history.findViewById(R.id.tvDistanceNumber)).getText().toString());

        history.findViewById(R.id.tvModeSort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRun).performClick();
        waitFor(count, "1");
    }

    private void upload(String sportType, String distance, String sportTime) throws Exception {
        UploadTrancePost post = new UploadTrancePost();
        post.setUid(uid);
        post.setSportType(sportType);
        post.setDate("2024-05-01");
        post.setStartTime(String.valueOf(System.currentTimeMillis() - Long.parseLong(sportTime)));
        post.setEndTime(String.valueOf(System.currentTimeMillis()));
        post.setDistance(distance);
        post.setSportTime(sportTime);
        post.setAverageSpeed("9");
        post.setCalorie("80");
        post.setCoordinate("[{\"longitude\":\"121.56\",\"latitude\":\"25.04\"}]");
        post.setHeartSpeed("[]");
        post.setImgArray("[]");
        post.setMood("0");
        post.setDescription("");
        post.setTimestamp(String.valueOf(System.currentTimeMillis()));
        assertEquals("true", PYHHttpServerUtils.uploadTranceToServer(post).getStatus());
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
