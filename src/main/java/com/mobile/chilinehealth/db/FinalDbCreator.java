/*
 * Lazily creates and caches one FinalDb for the application, built with the name from
 * changeDatabase or the default, the version and upgrade listener from DbVersionUpdater, and a
 * flag set outside release builds.
 */
package com.mobile.chilinehealth.db;

import android.text.TextUtils;

import com.mobile.chilinehealth.Env;
import com.mobile.chilinehealth.MyApplication;

import net.tsz.afinal.FinalDb;

public class FinalDbCreator {
    private static final String DEFAULT_DB_NAME = "chilinehealth.db";
    private static FinalDb mFinalDb;
    private static String mDbName;

    synchronized static FinalDb get() {
        if (mFinalDb == null) {
            mFinalDb = FinalDb.create(MyApplication.getInstance().getApplicationContext(), getDbName(),
                    DbVersionUpdater.DB_VERSION, !Env.isRelease(), DbVersionUpdater.getInstance());
        }
        return mFinalDb;
    }

    /**
     * Closes the cached instance and drops it, so the next get() opens the database again.
     */
    synchronized static void destroy() {
        get().destroy();
        mFinalDb = null;
    }

    private static String getDbName() {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default name.
        if (TextUtils.isEmpty(mDbName)) {
            return DEFAULT_DB_NAME;
        } else {
            return mDbName;
        }
    }

    public synchronized static void changeDatabase(String name) {
        // Only drops the reference; the next get() opens the database under the new name.
        mFinalDb = null;
        mDbName = name;
    }
}
