package com.tencent.ysdk.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.database.BaseDBHelper;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;

/**
 * An SDK database under its DatabaseHelper name: the shell's BaseDBHelper, with the insert2,
 * update2 and query2 names the QQ user table calls. query2 reads all columns, ungrouped.
 */
public abstract class DatabaseHelper extends BaseDBHelper {

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    public long insert2(String table, String nullColumnHack, ContentValues values) {
        return insert(table, nullColumnHack, values);
    }

    public int update2(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return update(table, values, whereClause, whereArgs);
    }

    public Cursor query2(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        DBQueryParams params = new DBQueryParams();
        params.setTable(table);
        params.setSelection(selection);
        params.setSelectionArgs(selectionArgs);
        params.setOrderBy(orderBy);
        params.setLimit(limit);
        return queryInfo(params);
    }
}
