/*
 * Stores guest login results in guest_user_info, one row per open_id, through the shared
 * GuestUserDBHelper. saveUserLoginRet checks whether a row with that open_id exists and then
 * updates or inserts it, both from the same ContentValues mapping. readLastUserLoginRet returns
 * the row with the newest update_at. clearUserLoginRet blanks the credentials on every row but
 * keeps open_id. Every write refreshes update_at, which is why the row saved or cleared last is
 * the one read back.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserLoginRet;

public class GuestUserTableModel extends BaseTableModel
{

	// 表名字
	public static final String			TABLE_NAME			= "guest_user_info";
	public static final String			TAG						= "GuestUserTableModel";

	// 字段名
	private static final String			COLUMN_OPEN_ID			= "open_id";
	private static final String			COLUMN_PF				= "pf";
	private static final String			COLUMN_PF_KEY			= "pf_key";
	private static final String			COLUMN_REG_CHANNEL		= "regc";
	private static final String			COLUMN_IS_ACTIVE		= "is_active";
	private static final String			COLUMN_CREATE_AT		= "create_at";
	private static final String			COLUMN_UPDATE_AT		= "update_at";

	/**
	 * Because open_id is UNIQUE NOT NULL, a second insert with the same id fails. This is why
	 * saveUserLoginRet looks the id up first. The update_at default applies only when no value is
	 * given, and writes here always set it to epoch milliseconds.
	 */
	public static final String			TABLE_CREATE_SQL		= "CREATE TABLE IF NOT EXISTS " + "[" + TABLE_NAME + "]" + " (" //
			+ "[" + COLUMN_OPEN_ID + "] " + "NVARCHAR(128) " + " UNIQUE" //
			+ " NOT NULL" //
			+ ",[" + COLUMN_PF + "] " + "NVARCHAR(64) " + " NULL" //
			+ ",[" + COLUMN_PF_KEY + "] " + "NVARCHAR(128) " + " NULL" //
			+ ",[" + COLUMN_REG_CHANNEL + "] " + "NVARCHAR(64) " + " NULL" //
			+ ",[" + COLUMN_IS_ACTIVE + "] " + "BOOLEAN " + " NULL" //
			+ ",[" + COLUMN_CREATE_AT + "] " + "TIMESTAMP " + " NULL" //
			+ ",[" + COLUMN_UPDATE_AT + "] " + "TIMESTAMP " + "DEFAULT CURRENT_TIMESTAMP NULL" //
			+ ")";


	public static final String TABLE_DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static int deleteAll()
	{
		return BaseTableModel.deleteAll(GuestUserDBHelper.getInstance(), TABLE_NAME);
	}

	/**
	 * Builds the row for both insert and update. pf, pf_key and regc are added only when they are
	 * non-empty, and regc only when isDefauleChannel returns false. An update with an empty value
	 * therefore leaves the stored column as it was.
	 */
	private static ContentValues userLoginRet2CV(GuestUserLoginRet vo)
	{
		ContentValues cv = new ContentValues();
		putValues(cv, COLUMN_OPEN_ID, vo.open_id);

		if (!YSDKTextUtils.ckIsEmpty(vo.pf))
		{
			putEnValues(cv, COLUMN_PF, vo.pf);
		}
		if (!YSDKTextUtils.ckIsEmpty(vo.pf_key))
		{
			putEnValues(cv, COLUMN_PF_KEY, vo.pf_key);
		}

		if (!YSDKSystem.getInstance().isDefauleChannel(vo.getRegChannel()))
			putEnValues(cv, COLUMN_REG_CHANNEL, vo.getRegChannel());
		long curTime = vo.create_timestamp;
		// A create_timestamp of 0 is replaced by the current time. A result read back from the
		// table keeps its stored time, so re-saving it does not reset create_at.
		if (curTime == 0)
			curTime = System.currentTimeMillis();
		putValues(cv, COLUMN_CREATE_AT, curTime);
		putValues(cv, COLUMN_UPDATE_AT, System.currentTimeMillis());
		// Every save marks the row active; clearUserLoginRet sets the flag back to 0.
		putValues(cv, COLUMN_IS_ACTIVE, 1);

		return cv;
	}

	/**
	 * Reads only the first row. With a null or empty cursor the result is a blank
	 * GuestUserLoginRet. Null strings become "", and an empty regc becomes "00000000". If a read
	 * throws, the fields set so far are returned.
	 */
	private static GuestUserLoginRet getColumnData(Cursor cursor)
	{
		GuestUserLoginRet vo = new GuestUserLoginRet();
		try
		{
			if (null != cursor && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				// The three columns written with putEnValues are read back with
				// getDesStringByName. open_id is written and read with the plain helpers.
				String regChanel = getDesStringByName(cursor, COLUMN_REG_CHANNEL);
				if (YSDKTextUtils.ckIsEmpty(regChanel))
				{
					regChanel = "00000000";
				}
				vo.setRegChannel(regChanel);

				String open_id = getStringByName(cursor, COLUMN_OPEN_ID);
				vo.open_id = (open_id == null ? "" : open_id);

				String pf = getDesStringByName(cursor, COLUMN_PF);
				vo.pf = pf == null ? "" : pf;

				String pf_key = getDesStringByName(cursor, COLUMN_PF_KEY);
				vo.pf_key = pf_key == null ? "" : pf_key;

				vo.create_timestamp = getLongByName(cursor, COLUMN_CREATE_AT);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return vo;
	}

	private static boolean insertUserLoginRet(GuestUserLoginRet vo)
	{
		ContentValues cv = userLoginRet2CV(vo);
		// A result of -1 counts as a failed insert.
		long result = GuestUserDBHelper.getInstance().insert(TABLE_NAME, null, cv);
		return result != -1;
	}

	private static boolean updateUserLoginRet(GuestUserLoginRet vo)
	{
		ContentValues cv = userLoginRet2CV(vo);
		String whereClause = " `" + COLUMN_OPEN_ID + "` = " + "? ";
		String[] whereArgs = { vo.open_id };
		// Rows are matched by open_id, and the method returns true only when at least one row
		// changed.
		int result = GuestUserDBHelper.getInstance().update(TABLE_NAME, cv, whereClause, whereArgs);
		return result != 0;
	}

	/**
	 * Checks only whether a row exists and closes the cursor itself before returning.
	 */
	private static boolean hasUserLoginRet(String openid)
	{
		DBQueryParams dbQueryParams = new DBQueryParams();
		dbQueryParams.setTable(TABLE_NAME);
		dbQueryParams.setSelection(" open_id = ? ");
		dbQueryParams.setSelectionArgs(new String[] { openid });

		Cursor cursor = GuestUserDBHelper.getInstance().queryInfo(dbQueryParams);
		boolean has = false;
		try
		{
			if (cursor != null && cursor.getCount() > 0)
				has = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (cursor != null)
			cursor.close();
		return has;
	}

	public static GuestUserLoginRet readLastUserLoginRet()
	{
		DBQueryParams dbQueryParams = new DBQueryParams();
		dbQueryParams.setTable(TABLE_NAME);
		// Ordering by update_at descending with a limit of 1 picks the row written most recently.
		dbQueryParams.setOrderBy(" `" + COLUMN_UPDATE_AT + "` DESC ");
		dbQueryParams.setLimit("1");
		Cursor cursor = GuestUserDBHelper.getInstance().queryInfo(dbQueryParams);
		GuestUserLoginRet vo = getColumnData(cursor);
		if (cursor != null)
			cursor.close();
		return vo;
	}

	public static boolean saveUserLoginRet(GuestUserLoginRet vo)
	{
		// A null result or null open_id returns false without touching the database.
		if (vo == null || vo.open_id == null)
			return false;

		boolean result = false;
		if (GuestUserTableModel.hasUserLoginRet(vo.open_id))
		{
			result = updateUserLoginRet(vo);
		} else
		{
			result = insertUserLoginRet(vo);
		}
		return result;
	}

	public static int clearUserLoginRet()
	{
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_PF, "");
		cv.put(COLUMN_PF_KEY, "");
		cv.put(COLUMN_IS_ACTIVE, 0);
		cv.put(COLUMN_REG_CHANNEL, "");
		cv.put(COLUMN_UPDATE_AT, System.currentTimeMillis());

		// With no where clause, every row is changed. open_id and create_at stay, so
		// readLastUserLoginRet still returns the id, with an empty pf and pf_key. Returns the
		// number of rows changed.
		int count = GuestUserDBHelper.getInstance().update(TABLE_NAME, cv, null, null);
		Logger.d("GuestUserDBHelper", "clearUserLoginRet rows:" + count);
		return count;
	}
}
