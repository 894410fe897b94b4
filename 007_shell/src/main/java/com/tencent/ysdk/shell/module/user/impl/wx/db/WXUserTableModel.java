/*
 * Keeps one row per open_id in the wx_user_info table, holding both a user's login tokens and
 * profile fields, through the shared WXUserDBHelper instance. Login data goes in through
 * saveUserLoginRet and profile data through savePersonInfo. Each checks hasUserLoginRet first and
 * then updates the existing row or inserts a new one, so both halves merge into the same row.
 * Paired private helpers map values to ContentValues and back from a Cursor; text fields are
 * written with putEnValues and read back with getDesStringByName. readLastUserLoginRet returns the
 * most recently updated row, and clearUserLoginRet blanks the login columns on every row while the
 * profile columns stay.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserLoginRet;

/**
 * Every member is static and uses the WXUserDBHelper singleton, so the class holds no per-instance
 * state.
 */
public class WXUserTableModel extends BaseTableModel {
	public static final String TAG = "WXUserTableModel";

	public static final String TABLE_NAME = "wx_user_info";

	private static final String col_open_id = "open_id";
	private static final String col_user_id = "user_id";
	private static final String col_access_token = "access_token";
	private static final String col_access_token_expire = "access_token_expire";
	private static final String col_refresh_token = "refresh_token";
	private static final String col_refresh_token_expire = "refresh_token_expire";
	private static final String col_pf = "pf";
	private static final String col_pf_key = "pf_key";

	private static final String col_nickname = "nickname";
	private static final String col_pic = "pictureUrl";
	private static final String col_age = "age";
	private static final String col_gender = "gender";

	private static final String col_is_active = "is_active";// 是否登录有效
	private static final String col_create_at = "create_at";
	private static final String col_update_at = "update_at";

	/** 拉起来源 */
	private static final String col_regChannel = "regc";

	private static final String col_country = "country";

	private static final String col_province = "province";

	private static final String col_city = "city";

	/**
	 * open_id is UNIQUE NOT NULL, which is what the update-by-open_id paths rely on: a where
	 * clause on it matches at most one row. The update_at default fills in only on insert, so
	 * later updates must set it themselves.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] ("
			+ "[" + col_open_id + "] NVARCHAR(128)  UNIQUE NOT NULL,"
			+ "[" + col_user_id + "] NVARCHAR(128)  NULL,"
			+ "[" + col_access_token_expire + "] REAL  NULL,"
			+ "[" + col_access_token + "] VARCHAR(256)  NULL,"
			+ "[" + col_refresh_token + "] VARCHAR(256)  NULL,"
			+ "[" + col_refresh_token_expire + "] REAL  NULL,"
			+ "[" + col_pf + "] NVARCHAR(64)  NULL,"
			+ "[" + col_pf_key + "] NVARCHAR(128)  NULL,"
			+ "[" + col_regChannel + "] NVARCHAR(64)  NULL,"
			+ "[" + col_nickname + "] NVARCHAR(64)  NULL,"
			+ "[" + col_age + "] INTEGER  NULL,"
			+ "[" + col_pic + "] VARCHAR(256)  NULL,"
			+ "[" + col_gender + "] INTEGER DEFAULT '''-1''' NULL,"
			+ "[" + col_country + "] NVARCHAR(64)  NULL,"
			+ "[" + col_province + "] NVARCHAR(64)  NULL,"
			+ "[" + col_city + "] NVARCHAR(64)  NULL,"
			+ "[" + col_is_active + "] BOOLEAN  NULL,"
			+ "[" + col_create_at + "] TIMESTAMP  NULL,"
			+ "[" + col_update_at + "] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";

	public static final String TABLE_DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Removes every row through the base-class helper and returns the int that helper reports.
	 */
	public static int deleteAll() {
		return deleteAll(WXUserDBHelper.getInstance(), TABLE_NAME);
	}

	/**************************************************************
	 * 第一扇门：保存用户登录态(读写)
	 **************************************************************/
	private static ContentValues userLoginRet2CV(WXUserLoginRet loginRet) {
		// Token, expiry, pf and pf_key columns are added only when the value is non-empty. An
		// update carrying an empty token therefore leaves the stored token as it was instead of
		// blanking it; blanking is done by clearUserLoginRet.
		ContentValues cv = new ContentValues();

		putValues(cv, col_open_id, loginRet.open_id);
		if (!YSDKTextUtils.ckIsEmpty(loginRet.access_token)) {
			putEnValues(cv, col_access_token, loginRet.access_token);
			putValues(cv, col_access_token_expire, loginRet.access_token_expire);
		}
		if (!YSDKTextUtils.ckIsEmpty(loginRet.refresh_token)) {
			putEnValues(cv, col_refresh_token, loginRet.refresh_token);
			putValues(cv, col_refresh_token_expire, loginRet.refresh_token_expire);
		}
		if (!YSDKTextUtils.ckIsEmpty(loginRet.pf)) {
			putEnValues(cv, col_pf, loginRet.pf);
		}
		if (!YSDKTextUtils.ckIsEmpty(loginRet.pf_key)) {
			putEnValues(cv, col_pf_key, loginRet.pf_key);
		}

		// The registration channel is stored only when YSDKSystem does not treat it as the default
		// channel. On read, an empty column becomes the default again.
		if (!YSDKSystem.getInstance().isDefauleChannel(loginRet.getRegChannel())) {
			putEnValues(cv, col_regChannel, loginRet.getRegChannel());
		}

		// A create_timestamp of 0 means the caller has none, so the current time is used. For
		// example, a new login with 0 gets now, while a reloaded login with 1500 keeps 1500.
		// update_at is always now, and is_active is set to 1.
		long curTime = loginRet.create_timestamp == 0 ? System.currentTimeMillis() : loginRet.create_timestamp;
		putValues(cv, col_create_at, curTime);
		putValues(cv, col_update_at, System.currentTimeMillis());
		putValues(cv, col_is_active, 1);
		return cv;
	}

	private static WXUserLoginRet getLoginInfoFromColumnData(Cursor cursor) {
		// The result is never null. A null or empty cursor yields a blank WXUserLoginRet, and an
		// exception part-way keeps the fields set before it. Null strings are turned into "" so
		// callers can test for emptiness without null checks.
		WXUserLoginRet curUserLoginRet = new WXUserLoginRet();
		try {
			if (null != cursor) {
				int cu = cursor.getCount();
				if (cu > 0) {
					// Only the first row is read; readLastUserLoginRet already limits the query to
					// one row.
					cursor.moveToFirst();

					String open_id = getStringByName(cursor, col_open_id);
					curUserLoginRet.open_id = open_id == null ? "" : open_id;
					String access_token = getDesStringByName(cursor, col_access_token);
					curUserLoginRet.access_token = access_token == null ? "" : access_token;
					curUserLoginRet.access_token_expire = getLongByName(cursor, col_access_token_expire);
					String refresh_token = getDesStringByName(cursor, col_refresh_token);
					curUserLoginRet.refresh_token = refresh_token == null ? "" : refresh_token;
					curUserLoginRet.refresh_token_expire = getLongByName(cursor, col_refresh_token_expire);
					String pf = getDesStringByName(cursor, col_pf);
					curUserLoginRet.pf = pf == null ? "" : pf;
					String pf_key = getDesStringByName(cursor, col_pf_key);
					curUserLoginRet.pf_key = pf_key == null ? "" : pf_key;

					String regChannel = getDesStringByName(cursor, col_regChannel);
					if (YSDKTextUtils.ckIsEmpty(regChannel)) {
						// An empty stored channel becomes "00000000", so the object always carries
						// a channel value.
						regChannel = "00000000";
					}
					curUserLoginRet.setRegChannel(regChannel);
					curUserLoginRet.create_timestamp = getLongByName(cursor, col_create_at);
					curUserLoginRet.update_timestamp = getLongByName(cursor, col_update_at);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return curUserLoginRet;
	}

	private static boolean insertUserLoginRet(WXUserLoginRet loginRet) {
		ContentValues values = userLoginRet2CV(loginRet);
		long id = WXUserDBHelper.getInstance().insert(TABLE_NAME, null, values);
		// An id of -1 is treated as a failed insert.
		return id != -1;
	}

	private static boolean updateUserLoginRet(WXUserLoginRet loginRet) {
		ContentValues values = userLoginRet2CV(loginRet);
		// The row is matched by open_id. Since that column is unique, at most one row changes, and
		// 0 rows changed is reported as failure.
		String whereClause = " `" + col_open_id + "` = ? ";
		String[] whereArgs = new String[] { loginRet.open_id };

		int rows = WXUserDBHelper.getInstance().update(TABLE_NAME, values, whereClause, whereArgs);
		return rows != 0;
	}

	private static boolean hasUserLoginRet(String openId) {
		DBQueryParams dbQueryParams = new DBQueryParams();
		dbQueryParams.setTable(TABLE_NAME);
		dbQueryParams.setSelection(" " + col_open_id + " = ? ");
		dbQueryParams.setSelectionArgs(new String[] { openId });

		// Only the row count matters here. The cursor is closed on every path, and a failing count
		// is treated as no row, which sends the save down the insert path.
		Cursor cursor = WXUserDBHelper.getInstance().queryInfo(dbQueryParams);
		int size = 0;
		try {
			size = null == cursor ? 0 : cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		return size > 0;
	}

	public static WXUserLoginRet readLastUserLoginRet() {
		DBQueryParams dbQueryParams = new DBQueryParams();
		dbQueryParams.setTable(TABLE_NAME);
		// Sorting by update_at descending with a limit of one picks the row saved or cleared last.
		// An empty table gives a blank WXUserLoginRet from the mapper.
		dbQueryParams.setOrderBy(" `" + col_update_at + "` DESC ");
		dbQueryParams.setLimit("1");
		Cursor cursor = WXUserDBHelper.getInstance().queryInfo(dbQueryParams);

		WXUserLoginRet lastLoginRet = getLoginInfoFromColumnData(cursor);
		// The mapper does not close the cursor, so it is closed here after the values are copied
		// out.
		if (cursor != null) {
			cursor.close();
		}
		return lastLoginRet;
	}

	public static boolean saveUserLoginRet(WXUserLoginRet userLoginRet) {
		// A null object or null open_id returns false without touching the database. An empty
		// open_id is not rejected at this point.
		if (userLoginRet != null && userLoginRet.open_id != null) {
			boolean success;
			if (hasUserLoginRet(userLoginRet.open_id)) {
				success = updateUserLoginRet(userLoginRet);
			} else {
				success = insertUserLoginRet(userLoginRet);
			}
			return success;
		}
		return false;
	}

	public static int clearUserLoginRet() {
		// The update has no where clause, so it hits every row. Token and pf columns become "",
		// expiries become 0, and is_active becomes 0, while open_id and the profile columns are
		// kept. The return value is the number of rows changed.
		ContentValues cv = new ContentValues();
		cv.put(col_access_token, "");
		cv.put(col_access_token_expire, 0);
		cv.put(col_refresh_token, "");
		cv.put(col_refresh_token_expire, 0);
		cv.put(col_pf, "");
		cv.put(col_pf_key, "");
		cv.put(col_is_active, 0);
		cv.put(col_update_at, System.currentTimeMillis()); // 这里要手动更新
		// Null where arguments mean no filter, so the returned count equals the number of stored
		// rows that the update touched.
		int rows = WXUserDBHelper.getInstance().update(TABLE_NAME, cv, null, null);
		Logger.d(TAG, "clearUserLoginRet rows:" + rows);
		return rows;
	}

	/**************************************************************
	 * 第二扇门：保存/获取用户信息
	 **************************************************************/
	private static ContentValues personInfo2CV(UserInnerPersonInfo personInfo) {
		// Only non-empty profile fields are written, so a later save with a blank nickname or city
		// leaves the stored value in place. Both create_at and update_at are set to now on every
		// call, so an update also overwrites create_at.
		ContentValues cv = new ContentValues();
		String tPicURL;

		putValues(cv, col_open_id, personInfo.openId);
		if (!YSDKTextUtils.ckIsEmpty(personInfo.userId)) {
			putEnValues(cv, col_user_id, personInfo.userId);
		}
		if (!YSDKTextUtils.ckIsEmpty(personInfo.nickName)) {
			putEnValues(cv, col_nickname, personInfo.nickName);
		}
		if (!YSDKTextUtils.ckIsEmpty(personInfo.gender)) {
			putEnValues(cv, col_gender, personInfo.gender);
		}

		tPicURL = personInfo.pictureURL;

		if (!YSDKTextUtils.ckIsEmpty(tPicURL)) {
			putEnValues(cv, col_pic, tPicURL);
		}

		if (!YSDKTextUtils.ckIsEmpty(personInfo.country)) {
			putEnValues(cv, col_country, personInfo.country);
		}

		if (!YSDKTextUtils.ckIsEmpty(personInfo.province)) {
			putEnValues(cv, col_province, personInfo.province);
		}

		if (!YSDKTextUtils.ckIsEmpty(personInfo.city)) {
			putEnValues(cv, col_city, personInfo.city);
		}

		putValues(cv, col_create_at, System.currentTimeMillis());
		putValues(cv, col_update_at, System.currentTimeMillis());
		return cv;
	}

	private static UserInnerPersonInfo getUserInfoFromColumnData(Cursor cursor) {
		// A null or empty cursor gives an empty UserInnerPersonInfo instead of null, so
		// readPersonInfoByOpenId never returns null.
		if (null == cursor || cursor.getCount() == 0) {
			return new UserInnerPersonInfo();
		}

		UserInnerPersonInfo personInfo = new UserInnerPersonInfo();
		try {
			// Exceptions are logged and the partly filled object is still returned.
			getUserInfoFromColumnDataInner(cursor, personInfo);
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
		return personInfo;
	}

	private static void getUserInfoFromColumnDataInner(Cursor cursor, UserInnerPersonInfo personInfo) {
		// Reads the first row only, matching the limit of one used by readPersonInfoByOpenId. Null
		// strings are turned into "".
		cursor.moveToFirst();
		String open_id = getStringByName(cursor, col_open_id);
		personInfo.openId = open_id == null ? "" : open_id;
		String user_id = getDesStringByName(cursor, col_user_id);
		personInfo.userId = user_id == null ? "" : user_id;
		String nickname = getDesStringByName(cursor, col_nickname);
		personInfo.nickName = nickname == null ? "" : nickname;
		String gender = getDesStringByName(cursor, col_gender);
		personInfo.gender = gender == null ? "" : gender;

		String pictureURL = getDesStringByName(cursor, col_pic);
		// The picture URL is not set as a plain field; it goes through setPicURLs tagged with
		// ePlatform.WX.
		personInfo.setPicURLs(ePlatform.WX, pictureURL == null ? "" : pictureURL);

		String country = getDesStringByName(cursor, col_country);
		personInfo.country = country == null ? "" : country;

		String province = getDesStringByName(cursor, col_province);
		personInfo.province = province == null ? "" : province;

		String city = getDesStringByName(cursor, col_city);
		personInfo.city = city == null ? "" : city;
	}

	private static boolean insertUserPersonInfo(UserInnerPersonInfo personInfo) {
		Logger.d(TAG, "insertUserPersonInfo:");
		ContentValues values = personInfo2CV(personInfo);
		// Same shape as insertUserLoginRet, so a profile save can create the row before any login
		// data exists for that open_id.
		long id = WXUserDBHelper.getInstance().insert(TABLE_NAME, null, values);
		return id != -1;
	}

	private static boolean updateUserPersonInfo(UserInnerPersonInfo personInfo) {
		Logger.d(TAG, "updateUserPersonInfo:");
		ContentValues values = personInfo2CV(personInfo);
		String whereClause = " `" + col_open_id + "` = ? ";
		String[] whereArgs = new String[] { personInfo.openId };

		int rows = WXUserDBHelper.getInstance().update(TABLE_NAME, values, whereClause, whereArgs);
		return rows != 0;
	}

	/**
	 * Looks up one row by open_id. An unknown id gives an empty UserInnerPersonInfo through the
	 * mapper.
	 */
	public static UserInnerPersonInfo readPersonInfoByOpenId(String openId) {
		DBQueryParams dbQueryParams = new DBQueryParams();
		dbQueryParams.setTable(TABLE_NAME);
		dbQueryParams.setSelection(" `" + col_open_id + "` = ? ");
		dbQueryParams.setSelectionArgs(new String[] { openId });
		dbQueryParams.setLimit("1");
		Cursor cursor = WXUserDBHelper.getInstance().queryInfo(dbQueryParams);

		UserInnerPersonInfo personInfo = getUserInfoFromColumnData(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return personInfo;
	}

	public static boolean savePersonInfo(UserInnerPersonInfo personInfo) {
		Logger.d(TAG, "savePersonInfo:");
		if (personInfo != null && personInfo.openId != null) {
			boolean success;
			// Uses the same existence check as login saves. A profile save for an open_id that
			// already has login data updates that row, and a later login save updates the
			// profile's row.
			if (hasUserLoginRet(personInfo.openId)) {
				success = updateUserPersonInfo(personInfo);
			} else {
				success = insertUserPersonInfo(personInfo);
			}
			return success;
		}
		return false;
	}
}
