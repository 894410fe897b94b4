/*
 * Stores, reads back and clears unsent report records by type, each as a Java-serialized blob in
 * its own row. All three methods are static and synchronized on the class, so a save, a read and a
 * clear never overlap. A save replaces every row of its type, so the table keeps only the latest
 * list given for each type.
 */
package com.tencent.ysdk.shell.module.report.impl.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unsent report records of one type, serialized into the report_cgi table.
 */
public class ReportTableModel {
    private static final String TAG = "YSDK_ReportTableModel";
    /** At most this many records of one type are kept. */
    private static final int MAX_ROWS = 20;

    /**
     * A null or empty type does nothing.
     */
    public static synchronized void clearReportItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        ReportDbHelper.getInstance().delete(ReportDbHelper.TABLE, "type = ?", new String[]{type});
    }

    /**
     * Replaces the stored records of the type with the first MAX_ROWS items of the list.
     */
    public static synchronized void saveReportItemToDB(String type, List<Serializable> list) {
        // An empty list returns without deleting, so the rows already stored for the type are
        // kept.
        if (TextUtils.isEmpty(type) || list == null || list.isEmpty()) {
            return;
        }
        List<Serializable> items;
        // The copy is taken under the list's own lock, so a caller that locks the list while
        // adding cannot change it mid-copy. For example, 25 items give a copy of 20.
        synchronized (list) {
            items = new ArrayList<Serializable>(list.subList(0, Math.min(list.size(), MAX_ROWS)));
        }
        SQLiteDatabase db = ReportDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction. If serializing or inserting
            // throws, endTransaction runs without success, the work is rolled back and the old
            // rows stay.
            db.delete(ReportDbHelper.TABLE, "type = ?", new String[]{type});
            for (Serializable item : items) {
                // Null entries are skipped, so fewer than MAX_ROWS rows may be written.
                if (item == null) {
                    continue;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(item);
                oos.close();
                ContentValues cv = new ContentValues();
                cv.put("type", type);
                cv.put("blob", baos.toByteArray());
                db.insert(ReportDbHelper.TABLE, null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return the stored records of the type, or null when none are stored
     */
    public static synchronized List<Serializable> getReportItemFromDB(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        List<Serializable> items = new ArrayList<Serializable>();
        DBQueryParams params = new DBQueryParams();
        params.setTable(ReportDbHelper.TABLE);
        params.setSelection("type = ?");
        params.setSelectionArgs(new String[]{type});
        Cursor cursor = ReportDbHelper.getInstance().queryInfo(params);
        // A failed query returns null, the same as a type with no rows.
        if (cursor == null) {
            return null;
        }
        try {
            int blobIndex = cursor.getColumnIndex("blob");
            while (cursor.moveToNext()) {
                try {
                    // A row that cannot be read back is logged and skipped, so the other rows are
                    // still returned.
                    ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(blobIndex)));
                    items.add((Serializable) input.readObject());
                    input.close();
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
        } finally {
            cursor.close();
        }
        // Callers get null, never an empty list.
        return items.isEmpty() ? null : items;
    }
}
