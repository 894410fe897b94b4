/*
 * Opens the report database through one lazily created instance built on the application context.
 * Each row of the table holds a key, a type and a serialized blob.
 */
package com.tencent.ysdk.shell.module.report.impl.db;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

/**
 * The "YSDK_R" database, which holds the report_cgi table of unsent report records.
 */
class ReportDbHelper extends BaseDBHelper {
    static final String TABLE = "report_cgi";

    /**
     * Declared volatile so the double-checked creation in getInstance hands other threads a fully
     * built helper.
     */
    private static volatile ReportDbHelper instance;

    static ReportDbHelper getInstance() {
        if (instance == null) {
            synchronized (ReportDbHelper.class) {
                if (instance == null) {
                    instance = new ReportDbHelper();
                }
            }
        }
        return instance;
    }

    private ReportDbHelper() {
        super(YSDKSystem.getInstance().getApplicationContext(), "YSDK_R", 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY, key TEXT, type TEXT, blob BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so unsent records are lost instead of migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is handled the same way as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }
}
