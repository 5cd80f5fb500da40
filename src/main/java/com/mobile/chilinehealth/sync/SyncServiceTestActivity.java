package com.mobile.chilinehealth.sync;

import android.app.Activity;

/**
 * Sync test screen named by FamilySportSleepHomeActivity.showTestActivity, which nothing calls;
 * it has no view or job of its own.
 */
public class SyncServiceTestActivity extends Activity {
}
