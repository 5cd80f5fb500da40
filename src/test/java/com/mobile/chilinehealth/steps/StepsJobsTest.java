package com.mobile.chilinehealth.steps;

import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.UploadTrancePost;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The phone pedometer and the GPS walks, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StepsJobsTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private Application app;
    private String uid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        uid = register("walker@mail.example", "walker");
        UserAccount account = new UserAccount(app);
        account.getAccount();
        account.mUid = uid;
        account.mAccount = "walker@mail.example";
        account.setAccount();
        account.close();
    }

    /** Walking (the accelerometer swinging once in 1.2 s at 50 samples a second) is counted and stored as a minute row. */
    @Test
    public void pedometerStoresTheCountedSteps() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // The service is only created, not started; its counting comes from the sensor events
        // delivered below.
        StepService service = Robolectric.buildService(StepService.class).create().get();
        final int[] counted = new int[1];
        // Only stepsChanged is kept, so counted[0] holds the last count the service reported.
        service.registerCallback(new StepService.ICallback() {
            public void stepsChanged(int value) { counted[0] = value; }
            public void paceChanged(int value) { }
            public void distanceChanged(float value) { }
            public void speedChanged(float value) { }
            public void caloriesChanged(float value) { }
            public void timeChanged(long value) { }
            public void historyChange() { }
        });
        swing(sensors, accelerometer);
        assertTrue("steps counted: " + counted[0], counted[0] > 20);
        int steps = counted[0];

        // Saving the minute is expected both to write the row and to report a count of 0 through
        // the callback, which the last assertion checks.
        service.saveSportRecordMin();
        // Filtering on step > 0 and moving to the last row picks the newest row that holds steps.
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
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // start caused by the second click.
        assertEquals(FullScreenActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.tvHistory).performClick();
        assertEquals(TranceHistoryActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    /** Uploaded walks come back in the history with their totals, and the sport filter keeps only its kind. */
    @Test
    public void historyListsTheUploadedWalks() throws Exception {
        // Two walks of sport types 0 and 1: 1500 m in 600000 ms and 3000 m in 900000 ms. The
        // history should count 2 walks and total 4500 m, shown as "4.5".
        upload("0", "1500", "600000");
        upload("1", "3000", "900000");
        TranceHistoryActivity history = Robolectric.buildActivity(TranceHistoryActivity.class).setup().get();
        TextView count = (TextView) history.findViewById(R.id.tvTranceNumber);
        waitFor(count, "2");
        assertEquals("4.5", ((TextView) history.findViewById(R.id.tvDistanceNumber)).getText().toString());

        // Picking the run entry in the sort dialog is expected to leave one of the two walks in
        // the count.
        history.findViewById(R.id.tvModeSort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRun).performClick();
        waitFor(count, "1");
    }

    /** A walk's row in the history opens its detail, filled from api/getGPSdatadetail. */
    @Test
    public void historyRowOpensTheWalkDetail() throws Exception {
        // 2534 m is shown as "2.53". 3725000 ms is 3725 s, which is 1 h 2 min 5 s, shown as
        // "01:02:05". Sport type 0 is expected to give the walk title.
        upload("0", "2534", "3725000");
        TranceHistoryActivity history = Robolectric.buildActivity(TranceHistoryActivity.class).setup().get();
        waitFor((TextView) history.findViewById(R.id.tvTranceNumber), "1");
        ListView list = (ListView) history.findViewById(R.id.tranceList);
        // The click is expected to start the detail activity; its recorded intent is then used to
        // build that activity.
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(history).getNextStartedActivity();
        TranceInfoActivity info = Robolectric.buildActivity(TranceInfoActivity.class, opened).setup().get();
        waitFor((TextView) info.findViewById(R.id.tvDistance), "2.53");
        assertEquals("01:02:05", ((TextView) info.findViewById(R.id.tvTimeLength)).getText().toString());
        assertEquals(app.getString(R.string.trance_walk_tracne), ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The share screen shows the walk and hands its picture and note to the share sheet. */
    @Test
    public void shareHandsTheWalkToTheShareSheet() throws Exception {
        // The share is expected to write the picture to a file, so external storage is reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The activity takes its picture from this static field rather than from the intent.
        ShareTraceActivity.bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        TranceHistory walk = new TranceHistory();
        walk.setEmoji(0);
        walk.setCalorie("80");
        walk.setDistance("1500");
        walk.setSpeed("9");
        walk.setTime("00:10:00");
        walk.setShareInfo("by the river");
        ShareTraceActivity share = Robolectric.buildActivity(ShareTraceActivity.class,
                new Intent(app, ShareTraceActivity.class).putExtra("tranceHistory", walk)).setup().get();
        // 1500 m is shown as "1.5".
        assertEquals("1.5", ((TextView) share.findViewById(R.id.tvDistance)).getText().toString());
        share.findViewById(R.id.tvShare).performClick();
        Intent sheet = null;
        // Polls up to 200 times at 50 ms, idling the main looper, until the share screen has
        // started the next activity.
        for (int i = 0; i < 200 && sheet == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            sheet = shadowOf(share).getNextStartedActivity();
        }
        // The note travels as the "value" extra and the saved picture as the "path" extra, which
        // must point to an existing file.
        assertEquals(WXEntryActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("by the river", sheet.getStringExtra("value"));
        assertTrue(new File(sheet.getStringExtra("path")).exists());
    }

    /** A walk is started, paused and ended; at the end its steps and the fixes MainActivity recorded are stored for upload. */
    @Test
    public void walkStartPauseEndStoresTheTrack() throws Exception {
        FullScreenActivity walk = walkAndEnd();
        Cursor stored = null;
        // Re-queries until a stored row exists, up to 200 rounds of 50 ms; the saving thread
        // writes the row later.
        for (int i = 0; i < 200 && (stored == null || !stored.moveToFirst()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            stored = app.getContentResolver().query(DataStore.LocalSportSleepStateTable.CONTENT_URI, null, null, null, null);
        }
        File file = new File(app.getFilesDir(), stored.getString(stored.getColumnIndexOrThrow("file_path")));
        stored.close();
        JSONObject path = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("pathdata").getJSONObject(0);
        // At 50 swings more than 20 steps are expected, and both queued fixes must be in the file.
        assertTrue(path.getInt("step") > 20);
        assertEquals(2, path.getJSONArray("coordinate").length());
        assertEquals(View.VISIBLE, walk.findViewById(R.id.tvShare).getVisibility());
    }

    /** The end of a walk opens its save screen; saved, the walk is in the Track history. */
    @Test
    public void endedWalkIsSavedToTheHistory() throws Exception {
        // The track is read from MainActivity.points, a static list; the save screen should
        // receive both points as tranceLatLngs.
        MainActivity.points = new ArrayList<LatLng>(Arrays.asList(new LatLng(25.04, 121.56), new LatLng(25.05, 121.56)));
        FullScreenActivity walk = walkAndEnd();
        Intent opened = shadowOf(walk).getNextStartedActivity();
        assertEquals(2, opened.getParcelableArrayListExtra("tranceLatLngs").size());
        TranceSaveActivity save = Robolectric.buildActivity(TranceSaveActivity.class, opened).setup().get();
        // Lets work the save screen posts during setup finish before Save is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        save.findViewById(R.id.tvSave).performClick();
        Intent shared = null;
        for (int i = 0; i < 200 && shared == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shared = shadowOf(save).getNextStartedActivity();
        }
        assertEquals(ShareTraceActivity.class.getName(), shared.getComponent().getClassName());
        TranceHistoryActivity history = Robolectric.buildActivity(TranceHistoryActivity.class).setup().get();
        waitFor((TextView) history.findViewById(R.id.tvTranceNumber), "1");
        // The walk's duration on the save screen must equal the total time shown in the history,
        // since it is the only walk.
        assertEquals(((TextView) save.findViewById(R.id.tvTimeLength)).getText().toString(),
                ((TextView) history.findViewById(R.id.tvTimeNumber)).getText().toString());
    }

    /** A walk ended while the step service has not answered its binding still opens its save screen with the track. */
    @Test
    public void walkEndedWithoutTheServiceOpensItsSaveScreen() throws Exception {
        MainActivity.points = new ArrayList<LatLng>(Arrays.asList(new LatLng(25.04, 121.56), new LatLng(25.05, 121.56)));
        User.getInstance().setUid(uid);
        // Binding to TraceStepService now fails, so the activity never receives a service
        // connection before End is pressed.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, TraceStepService.class));
        FullScreenActivity walk = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        walk.findViewById(R.id.tvStart).performClick();
        walk.findViewById(R.id.tvEnd).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted work so the save screen is started before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(walk).getNextStartedActivity();
        assertEquals(TranceSaveActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getParcelableArrayListExtra("tranceLatLngs").size());
    }

    /** Without a network the saved walk is kept on the phone, with its note and track, for a later upload. */
    @Test
    public void walkSavedOfflineIsKeptOnThePhone() throws Exception {
        // One point only, so the offline row's points JSON should hold one entry.
        MainActivity.points = new ArrayList<LatLng>(Arrays.asList(new LatLng(25.04, 121.56)));
        Intent opened = shadowOf(walkAndEnd()).getNextStartedActivity();
        TranceSaveActivity save = Robolectric.buildActivity(TranceSaveActivity.class, opened).setup().get();
        // With no active network the save takes the offline path and writes a StepsRecordTable row
        // instead of uploading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) save.findViewById(R.id.etContent)).setText("by the river");
        save.findViewById(R.id.tvSave).performClick();
        // The offline row is looked up by the signed-in uid.
        Cursor row = app.getContentResolver().query(DataStore.StepsRecordTable.CONTENT_URI, null, "uid = ?", new String[] {uid}, null);
        assertTrue(row.moveToFirst());
        assertEquals("by the river", row.getString(row.getColumnIndexOrThrow("description")));
        assertEquals(1, new JSONArray(row.getString(row.getColumnIndexOrThrow("points"))).length());
        row.close();
    }

    /** Starts a walk, walks, pauses and ends it on FullScreenActivity. */
    private FullScreenActivity walkAndEnd() throws Exception {
        User.getInstance().setUid(uid);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Hands the activity this service's own binder, so the activity talks to the same instance
        // that receives the sensor events.
        TraceStepService service = Robolectric.buildService(TraceStepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TraceStepService.class), service.onBind(null));
        FullScreenActivity walk = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        walk.findViewById(R.id.tvStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Start the speed panel is expected to be visible.
        assertEquals(View.VISIBLE, walk.findViewById(R.id.llSpeed).getVisibility());
        swing(sensors, accelerometer);
        for (int steps = -1; steps != MainActivity.stepCurrentNum; Thread.sleep(300)) { // the detector counts on its own thread
            steps = MainActivity.stepCurrentNum;
        }
        walk.findViewById(R.id.tvPause).performClick();
        // Pause relabels its button with the go-on string.
        assertEquals(app.getString(R.string.go_on), ((TextView) walk.findViewById(R.id.tvPause)).getText().toString());
        // The fixes are queued after the pause and before End, so the save at the end picks them
        // up.
        MainActivity.mPointQueue = new LinkedList<PointToServer>();
        for (double lat : new double[] {25.04, 25.05}) {
            PointToServer fix = new PointToServer();
            fix.setmLatitude(lat);
            fix.setmLongitude(121.56);
            MainActivity.mPointQueue.add(fix);
        }

        // End asks for confirmation; the dialog's negative button is the one that goes on to end
        // and save.
        walk.findViewById(R.id.tvEnd).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Thread.sleep(300); // the saving thread reads the service before Robolectric's posted unbind clears it
        shadowOf(Looper.getMainLooper()).idle();
        return walk;
    }

    /**
     * The same 50 cycles as the helper in StepServicesTest, without waiting for the count to
     * settle; callers wait where they need to.
     */
    private static void swing(ShadowSensorManager sensors, Sensor accelerometer) {
        for (int i = 0; i < 3000; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0, 0, (float) (9.8 + 6 * Math.sin(2 * Math.PI * i / 60))}).build();
            sensors.sendSensorEventToListeners(event);
        }
    }

    /**
     * Builds a complete walk post and sends it through the app's upload call, failing unless the
     * status is "true".
     */
    private void upload(String sportType, String distance, String sportTime) throws Exception {
        UploadTrancePost post = new UploadTrancePost();
        post.setUid(uid);
        post.setSportType(sportType);
        post.setDate("2024-05-01");
        // The start time is now minus sportTime, so end minus start matches the walk's duration in
        // ms.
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

    /**
     * Polls up to 400 times at 50 ms (about 20 s), idling the main looper each round, then
     * asserts, so a text that never appears fails with its last value.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
