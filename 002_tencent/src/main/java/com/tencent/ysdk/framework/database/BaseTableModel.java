package com.tencent.ysdk.framework.database;

import android.database.Cursor;

/**
 * Base of a table's row mapping: the field codec BaseDbHelper (put/get of plain and encrypted
 * values), with getDecryptedString as the name for reading an encrypted value.
 */
public abstract class BaseTableModel extends BaseDbHelper {

    protected static String getDecryptedString(Cursor cursor, String key) {
        return getEncryptedString(cursor, key);
    }
}
