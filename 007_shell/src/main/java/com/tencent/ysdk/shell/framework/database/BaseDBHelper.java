/*
 * Each method opens the database through SQLiteOpenHelper, makes one SQLiteDatabase call and
 * catches any Exception, so a failure on open, create or upgrade ends the same way as a failed
 * statement. Subclasses supply the create and upgrade steps that SQLiteOpenHelper needs. queryInfo
 * takes its query parts from a DBQueryParams.
 */
package com.tencent.ysdk.shell.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLite database of the SDK. Errors are printed and give -1 (insert), 0 (update, delete) or a
 * null cursor, which the caller closes.
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {

    public BaseDBHelper(Context context, String name, int version) {
        // A null CursorFactory gives the default cursors; a version higher than the stored one
        // makes the first open call onUpgrade.
        super(context, name, null, version);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        long id = -1;
        try {
            // The first call may create or upgrade the file, so it can throw here.
            SQLiteDatabase db = getWritableDatabase();
            id = db.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int rows = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            rows = db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int rows = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            rows = db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    public Cursor queryInfo(DBQueryParams params) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Null columns select every column, with no grouping or having.
            cursor = db.query(params.table, null, params.selection, params.selectionArgs, null, null,
                    params.orderBy, params.limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }
}
