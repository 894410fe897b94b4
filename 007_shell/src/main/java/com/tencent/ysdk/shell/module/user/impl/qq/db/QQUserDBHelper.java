/*
 * Owns the SQLite database QQUser, whose qq_user_info table holds at most one row per open_id,
 * through a lazily created singleton built on YSDKSystem's application context. onCreate builds
 * the table, and any version change, up or down, drops and recreates it, so stored rows do not
 * survive a change of DB_VERSION.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

public class QQUserDBHelper extends BaseDBHelper {
    private static final String DB_NAME = "QQUser";
    /**
     * Changing this value leads to onUpgrade or onDowngrade, and both wipe qq_user_info.
     */
    private static final int DB_VERSION = 4;
    private static volatile QQUserDBHelper instance = null;

    public static QQUserDBHelper getInstance() {
        if (instance == null) {
            synchronized (QQUserDBHelper.class) {
                if(instance == null)
                    instance = new QQUserDBHelper(YSDKSystem.getInstance().getApplicationContext(), DB_NAME, DB_VERSION);
            }
        }
        return instance;
    }

    private  QQUserDBHelper(Context context, String name, int version){
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets the statement run again without error; expiry columns are REAL,
            // and update_at defaults to the insert time.
            db.execSQL("CREATE TABLE IF NOT EXISTS [qq_user_info] (" +
                "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                "[user_id] NVARCHAR(128)  NULL," +
                "[access_token_expire] REAL  NULL," +
                "[access_token] VARCHAR(256)  NULL," +
                "[pay_token] VARCHAR(256)  NULL," +
                "[pay_token_expire] REAL  NULL," +
                "[pf] NVARCHAR(64)  NULL," +
                "[pf_key] NVARCHAR(128)  NULL," +
                "[regc] NVARCHAR(64)  NULL," +
                "[qq] REAL  NULL," +
                "[nickname] NVARCHAR(64)  NULL," +
                "[age] INTEGER  NULL," +
                "[pictureUrl] VARCHAR(256)  NULL," +
                "[gender] NVARCHAR(16)  NULL," +
                "[country] NVARCHAR(64)  NULL," +
                "[province] NVARCHAR(64)  NULL," +
                "[city] NVARCHAR(64)  NULL," +
                "[is_active] BOOLEAN  NULL," +
                "[create_at] TIMESTAMP  NULL," +
                "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)");
        } catch (Exception e) {
            // The failure is only printed, not rethrown, so the caller sees no error.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            // Dropping before recreating means the new schema always applies, at the cost of every
            // stored row.
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onUpgrade, so moving to an older version also wipes and rebuilds the table.
     */
    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
