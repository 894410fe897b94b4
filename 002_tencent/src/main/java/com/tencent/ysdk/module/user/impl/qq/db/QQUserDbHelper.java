/*
 * Provides the single SQLite helper for the "QQUser" database, version 1, which holds one table,
 * qq_user_info, with one row per QQ open_id. Callers get the shared instance through getInstance,
 * which builds it on the first call from the SdkSession context. onCreate creates the table, and
 * onUpgrade and onDowngrade both drop it and recreate it. A version change therefore discards
 * every stored login rather than migrating it.
 */
package com.tencent.ysdk.module.user.impl.qq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.SdkSession;
import com.tencent.ysdk.framework.database.DatabaseHelper;

/**
 * QQ数据库管理类，仅供内部使用
 */
public class QQUserDbHelper extends DatabaseHelper {

    /**
     * volatile makes sure a thread that sees a non-null value in the unsynchronized first check
     * also sees a fully constructed helper.
     */
    private volatile static QQUserDbHelper instance;

    /**
     * <p>仅允许提供单例模式。请调用 {@link #getInstance()} 方法获取数据库管理类实例</p>
     */
    private QQUserDbHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating a helper. The context is
     * read from SdkSession only on that first call.
     */
    public static QQUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (QQUserDbHelper.class) {
                if (instance == null) {
                    instance = new QQUserDbHelper(SdkSession.getInstance().getContext(), "QQUser",
                            1);
                }
            }
        }

        return instance;
    }

    /**
     * 表：qq_user_info
     * 保存QQ用户的登录信息
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The UNIQUE NOT NULL constraint on open_id makes a second insert for the same open_id
            // fail, which is why saveUser checks for the row first. Any SQL error here is printed
            // and swallowed, so the table may be missing afterward.
            db.execSQL("CREATE TABLE IF NOT EXISTS [qq_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    "[access_token_expire] REAL  NULL," +
                    "[access_token] VARCHAR(256)  NULL," +
                    "[pay_token] VARCHAR(256)  NULL," +
                    "[pay_token_expire] REAL  NULL," +
                    "[qq] REAL  NULL," +
                    "[nickname] NVARCHAR(64)  NULL," +
                    "[age] INTEGER  NULL," +
                    "[avatar] VARCHAR(256)  NULL," +
                    "[gender] INTEGER DEFAULT '''-1''' NULL," +
                    "[is_active] BOOLEAN  NULL," +
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL," +
                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL" +
                    ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Dropping before onCreate matters: because of IF NOT EXISTS, onCreate alone would
            // keep the old schema.
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
