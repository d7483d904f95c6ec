/*
 * A SQLite helper that creates settings.db, version 1, with a single settings table keyed by uin
 * and key.
 */
package com.tencent.common.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind SettingsStore: one table of (uin, key, value) rows.
 */
class SettingsDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "settings.db";
    private static final int DB_VERSION = 1;

    SettingsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows only one value per key for each uin. The value column
        // may be null.
        db.execSQL("CREATE TABLE settings (uin TEXT NOT NULL, key TEXT NOT NULL, value TEXT, PRIMARY KEY (uin, key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
