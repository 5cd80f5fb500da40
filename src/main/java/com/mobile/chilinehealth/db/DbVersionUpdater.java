/*
 * Supplies the schema version and upgrade callback given to FinalDb; onUpgrade is empty, so a
 * version change here runs no migration code of its own.
 */
package com.mobile.chilinehealth.db;

import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.FinalDb;

class DbVersionUpdater implements FinalDb.DbUpdateListener {
    private final int OLD_DB_VERSION = 9;
    final static int DB_VERSION = 10;
    private static DbVersionUpdater self;

    synchronized static DbVersionUpdater getInstance() {
        if (self == null) {
            self = new DbVersionUpdater();
        }
        return self;
    }

    private DbVersionUpdater() {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
