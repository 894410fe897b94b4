/*
 * Keeps one SQLite database, YSDK_R at schema version 1, behind a lazily created singleton that
 * holds a single table, report_cgi, with key, type and blob columns. The table is created with IF
 * NOT EXISTS. Upgrade and downgrade both drop the table and recreate it, so any version change
 * discards the stored rows instead of migrating them. SQL errors in these callbacks are printed
 * and swallowed.
 */
package com.tencent.ysdk.module.report.impl.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.database.BaseDatabaseHelper;
import com.tencent.ysdk.module.user.impl.qq.db.QqUserDbHelper;

public class ReportDbHelper extends BaseDatabaseHelper {
	
	
    // volatile 关键字确保：当instance变量被初始化成Instance实例时，多线程正确地处理instance变量
    private volatile static ReportDbHelper instance;
    
    /**
     * Double-checked locking on the volatile field means only the first caller builds the helper,
     * using the context held by YsdkCore; later calls return the same object without locking.
     */
    public static ReportDbHelper getInstance(){
		if(instance == null){
			synchronized (QqUserDbHelper.class) {
				if (instance == null) {
					instance = new ReportDbHelper(YsdkCore.getInstance().getContext(),"YSDK_R",1);				
				}
			}
		}		
		return instance;		
	}
    
    private ReportDbHelper(Context context, String dbName, int version) {
        super(context, dbName, version);
    }
	
	public void onCreate(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS [report_cgi] ([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);";		
			db.execSQL(sql);	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String sql = "DROP TABLE IF EXISTS report_cgi";
			db.execSQL(sql);
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String sql = "DROP TABLE IF EXISTS report_cgi";
			db.execSQL(sql);
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
