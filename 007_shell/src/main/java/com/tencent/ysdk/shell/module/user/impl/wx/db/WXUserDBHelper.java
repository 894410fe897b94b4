/*
 * Opens the WeChat account database as a single lazily created helper bound to the application
 * context. It creates the table from WXUserTableModel's SQL.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

/**
 * Database "WXUser" holding the table of WXUserTableModel. Any version change drops and recreates
 * the table.
 */
public class WXUserDBHelper extends BaseDBHelper {
    private static final String DB_NAME = "WXUser";
    private static final int DB_VERSION = 1;

    /**
     * Volatile with double-checked locking, so every thread gets the same single helper.
     */
    private static volatile WXUserDBHelper instance = null;

    public static WXUserDBHelper getInstance() {
        if (instance == null) {
            synchronized (WXUserDBHelper.class) {
                if (instance == null) {
                    instance = new WXUserDBHelper(YSDKSystem.getInstance().getApplicationContext(), DB_NAME, DB_VERSION);
                }
            }
        }
        return instance;
    }

    private WXUserDBHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Failures are printed and swallowed, so a failed create leaves no table and raises no
            // exception.
            db.execSQL(WXUserTableModel.TABLE_CREATE_SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Dropping the table loses the stored account; the user has to sign in again.
            db.execSQL(WXUserTableModel.TABLE_DROP_SQL);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same path, so any change of version in either direction wipes the
        // table.
        onUpgrade(db, oldVersion, newVersion);
    }
}
