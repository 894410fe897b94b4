/*
 * Thin static forwards to the inherited helpers of BaseDbHelper: each method hands its arguments
 * on unchanged and returns their result. Subclasses call these to fill ContentValues before an
 * insert or update and to read columns from a cursor by name.
 */
package com.tencent.ysdk.shell.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.framework.database.BaseDbHelper;

/**
 * Column helpers of the shell's tables, under the shell's names, on BaseDbHelper's: putEnValues
 * stores a value encrypted with CipherUtil and getDesStringByName reads it back.
 */
public abstract class BaseTableModel extends BaseDbHelper {

    /**
     * The overload follows the argument's static type: 7 picks the int version, 7L the long one.
     */
    protected static void putValues(ContentValues cv, String key, String value) {
        putString(cv, key, value);
    }

    protected static void putValues(ContentValues cv, String key, int value) {
        putInt(cv, key, value);
    }

    protected static void putValues(ContentValues cv, String key, long value) {
        putLong(cv, key, value);
    }

    protected static void putEnValues(ContentValues cv, String key, String value) {
        putEncryptedString(cv, key, value);
    }

    protected static String getStringByName(Cursor cursor, String key) {
        return getString(cursor, key);
    }

    protected static String getDesStringByName(Cursor cursor, String key) {
        return getEncryptedString(cursor, key);
    }

    protected static long getLongByName(Cursor cursor, String key) {
        return getLong(cursor, key);
    }

    /**
     * Null where clause and arguments remove every row of the table; on error the result is
     * BaseDBHelper.delete's 0.
     */
    protected static int deleteAll(BaseDBHelper helper, String table) {
        return helper.delete(table, null, null);
    }
}
