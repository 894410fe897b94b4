/*
 * Gives one shared SQLite helper for the guest user database, built on the first call from the
 * application context. Its schema is the one table defined by GuestUserTableModel. Any change of
 * version, up or down, drops that table and creates it again empty, so stored guest rows are
 * thrown away rather than migrated.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

public class GuestUserDBHelper extends BaseDBHelper
{
	private static final String		DB_NAME	= "GuestUser";
	private static final int		DB_VERSION	= 1;

	/**
	 * Marked volatile so that the double-checked locking in getInstance hands other threads a
	 * helper that is fully built.
	 */
	private static volatile GuestUserDBHelper	instance	= null;

	public static GuestUserDBHelper getInstance()
	{
		if (instance == null)
		{
			synchronized (GuestUserDBHelper.class)
			{
				// The second null check, inside the lock, stops two threads that both saw null
				// from each building a helper.
				if (instance == null)
				{
					instance = new GuestUserDBHelper(YSDKSystem.getInstance().getApplicationContext(), DB_NAME, DB_VERSION);
				}
			}
		}
		return instance;
	}

	private GuestUserDBHelper(Context context, String name, int version)
	{
		super(context, name, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			// Uses CREATE TABLE IF NOT EXISTS, so the call is harmless if the table already
			// exists. Exceptions are printed and not rethrown.
			db.execSQL(GuestUserTableModel.TABLE_CREATE_SQL);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try
		{
			// Drops the table before onCreate runs, so every existing guest row is lost on any
			// version change.
			db.execSQL(GuestUserTableModel.TABLE_DROP_SQL);
			onCreate(db);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@SuppressLint("Override")
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try
		{
			// Does the same drop and recreate as onUpgrade, so a lower version also ends with an
			// empty table.
			db.execSQL(GuestUserTableModel.TABLE_DROP_SQL);
			onCreate(db);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
