package com.mobile.chilinehealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.steps.StepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The root receivers that reach other parts, started by the broadcasts the manifest gives them. */
@RunWith(RobolectricTestRunner.class)
public class StartReceiversTest {

    /** BOOT_COMPLETED with an account on the phone starts the step counter. */
    @Test
    public void bootStartsTheStepCounterForAStoredAccount() {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("uid", "7");
        values.put("account", "me@mail.example");
        app.getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
        User.getInstance().reloadFromDB();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The upload broadcast's action is the one the manifest registers the receiver for. */
    @Test
    public void uploadActionMatchesTheManifest() {
        assertEquals("com.mobile.chilinehealth.UPLOAD_SPORT_SLEEP_DATA_BROADCAST_RECEIVER", UploadSportSleepDataBroadcastReceiver.ACTION);
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(UploadSportSleepDataBroadcastReceiver.ACTION).setPackage(MyApplication.PACKAGE_NAME), 0).size());
    }
}
