/*
 * Wraps SQLiteOpenHelper with insert, update and query helpers that open the database on each
 * call, print and swallow any exception, and signal failure through the return value instead: -1
 * for inserts, 0 for updates and null for queries. Because the class is abstract and does not
 * implement onCreate or onUpgrade, subclasses must still define the schema.
 */
package com.tencent.ysdk.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbHelper extends SQLiteOpenHelper
{
    public BaseDbHelper(Context context, String name, int version)
    {
        // Passing null for the cursor factory makes SQLite use its default cursor.
        super(context, name, null, version);
    }

    public long insert2(String table, String nullColumnHack, ContentValues values)
    {
        SQLiteDatabase sqLiteDatabase = null;
        // -1 is also what SQLiteDatabase.insert returns on error, so a failed open and a failed
        // insert look the same to callers.
        long id = -1;
        try
        {
            sqLiteDatabase = this.getWritableDatabase();// 获取数据库操作实例
            id = sqLiteDatabase.insert(table, nullColumnHack, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return id;
    }

    public int update2(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        SQLiteDatabase sqLiteDatabase = null;
        // A count of 0 here cannot be told apart from an update whose where clause matched no
        // rows.
        int id = 0;
        try
        {
            sqLiteDatabase = this.getWritableDatabase();
            id = sqLiteDatabase.update(table, values, whereClause, whereArgs);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * The caller owns the returned cursor and must close it; null means opening or querying
     * failed.
     */
    public Cursor query2(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try
        {
            sqLiteDatabase = this.getReadableDatabase();
            cursor = sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

}
