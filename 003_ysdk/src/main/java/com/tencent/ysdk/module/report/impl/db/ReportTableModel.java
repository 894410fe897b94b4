/*
 * Stores lists of Serializable report objects in the report_cgi table, grouped by a type string,
 * by writing each object with Java serialization into the blob column. saveAll replaces the whole
 * group for a type, and queryByType reads it back in cursor order, deserializing each blob. All
 * three static methods are synchronized on the class, so a save, delete or query made through this
 * class never interleaves with another. Errors are logged, not thrown.
 */
package com.tencent.ysdk.module.report.impl.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.framework.database.SecureRecord;
import com.tencent.ysdk.libware.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportTableModel extends SecureRecord{
	
	protected static final String[] KEY_COLUMNS = { "key" };
	
	/**
	 * A null or empty type returns without touching the database; otherwise every row whose type
	 * column equals it is removed.
	 */
	public synchronized static void deleteByType(String type) {
		if (TextUtils.isEmpty(type)) {
			return;
		}
		try {
			ReportDbHelper.getInstance().delete("report_cgi", "type = ?", new String[] {type});
		}
		catch (Exception e) {
			Logger.e("YSDK_ReportTableModel", e);
		}
	}
	
	/**
	 * Only the first 20 entries are kept: a list of 35 objects stores indices 0 to 19 and drops
	 * the rest. The old rows for the type are deleted before the transaction begins, so that
	 * delete is committed on its own.
	 */
	public synchronized static void saveAll(String type,List list) {
		int size = list.size();
		if (size == 0) {
			return;
		}
		
		if (size > 20) {
			size = 20;
		}
		
		if (TextUtils.isEmpty(type)) {
			return;
		}
		deleteByType(type);
		ReportDbHelper.getInstance().getWritableDatabase().beginTransaction();
		try {
			ContentValues cv = new ContentValues();

			// Null entries still count toward the 20-row cap but insert nothing; cv is cleared
			// after each entry so one row's values never carry into the next.
			for (int i = 0; i < size; i++) {
				Serializable serializable = (Serializable) list.get(i);
				if (serializable != null) {
				cv.put("type", type);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
				ObjectOutputStream oos = null;

					try {
						oos = new ObjectOutputStream(baos);
						oos.writeObject(serializable);
					} catch (IOException ex) {
					}
					finally {
						try {
							if (oos != null) {
								oos.close();
							}
						} catch (IOException localIOException5) {
						}
						try {
							baos.close();
						} catch (IOException localIOException6) {
						}
					}
				cv.put("blob", baos.toByteArray());
				ReportDbHelper.getInstance().insert("report_cgi", null, cv);
				}
				cv.clear();
			}
			// Marking success before endTransaction commits the inserts together; if an exception
			// skips this call, endTransaction rolls them back.
			ReportDbHelper.getInstance().getWritableDatabase().setTransactionSuccessful();
		}
		catch (Exception e) {
			Logger.e("YSDK_ReportTableModel", e);
		}
		finally {
			ReportDbHelper.getInstance().getWritableDatabase().endTransaction();
		}
	}
	
	/**
	 * Returns a synchronized list in every case: empty for a null or empty type, for no matching
	 * rows, or when the query throws.
	 */
	public synchronized static List queryByType(String type) {
		List cacheList = Collections.synchronizedList(new ArrayList());
		if (TextUtils.isEmpty(type)) {
			return cacheList;
		}
		Cursor cursor = null;
		ObjectInputStream input = null;
		try {
			cursor = ReportDbHelper.getInstance().query("report_cgi",
					null, "type = ?",new String[] {type}, null,
					null, null, null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				do
				{
					byte[] object = cursor.getBlob(cursor
							.getColumnIndex("blob"));

					ByteArrayInputStream bais = new ByteArrayInputStream(
							object);
					ObjectInputStream objectInput = null;
					Serializable serializable = null;
					try {
						objectInput = new ObjectInputStream(bais);
						serializable = (Serializable) objectInput.readObject();
					}
					catch (Exception e) {
					}
					finally {
						try {
							if (objectInput != null) {
								objectInput.close();
							}
						} catch (IOException localIOException5) {
						}
						try {
							bais.close();
						} catch (IOException localIOException6) {
						}
					}
					// A blob that fails to deserialize is skipped rather than ending the loop, so
					// the result can be shorter than the row count.
					if (serializable != null) {
						cacheList.add(serializable);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.e("YSDK_ReportTableModel", e);

		}
		finally
		{
			if (cursor != null) {
				cursor.close();
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return cacheList;
	}


}
