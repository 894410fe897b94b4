/*
 * Maps QQUserLoginRet objects to and from rows of qq_user_info through the shared QQUserDbHelper.
 * Token and pf fields are stored through the base class's encrypted put and get helpers. saveUser
 * picks insert or update by open_id, getActiveUser reads back the most recently updated active
 * row, and clearUserLogin wipes the login fields of every row and marks them inactive.
 */
package com.tencent.ysdk.module.user.impl.qq.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.framework.database.BaseTableModel;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet;

public class QQUserTable extends BaseTableModel {

    /**
     * Token, pf and pf_key columns are put only when non-empty. An update then leaves the stored
     * values of absent columns unchanged, while an insert leaves them NULL. Every call sets
     * is_active to 1 and update_at to the current time.
     */
    private static ContentValues toContentValues(QQUserLoginRet userLoginRet) {
        ContentValues contentValues = new ContentValues();

        putString(contentValues, "open_id", userLoginRet.open_id);

        if (!StringUtil.isEmpty(userLoginRet.accessToken)) {
            putEncryptedString(contentValues, "access_token", userLoginRet.accessToken);
            putLong(contentValues, "access_token_expire", userLoginRet.accessTokenExpire);
        }
        if (!StringUtil.isEmpty(userLoginRet.payToken)) {
            putEncryptedString(contentValues, "pay_token", userLoginRet.payToken);
            putLong(contentValues, "pay_token_expire", userLoginRet.payTokenExpire);
        }
        if (!StringUtil.isEmpty(userLoginRet.pf)) {
            putEncryptedString(contentValues, "pf", userLoginRet.pf);
        }
        if (!StringUtil.isEmpty(userLoginRet.pf_key)) {
            putEncryptedString(contentValues, "pf_key", userLoginRet.pf_key);
        }

        // A create_timestamp of 0 means none was loaded, so the current time is used. An object
        // whose timestamp is still 0 resets create_at on update too.
        long timeStamp = userLoginRet.create_timestamp;
        if (timeStamp == 0)
            timeStamp = System.currentTimeMillis();
        putLong(contentValues, "create_at", timeStamp);
        putLong(contentValues, "update_at", System.currentTimeMillis());

        putInt(contentValues, "is_active", 1);

        return contentValues;

    }

    /**
     * Reads only the first row. A null or empty cursor yields a fresh QQUserLoginRet with default
     * fields. Null strings become "", and an exception leaves the fields filled so far.
     */
    private static QQUserLoginRet fromCursor(Cursor cursor) {
        QQUserLoginRet userLoginRet = new QQUserLoginRet();
        try {
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String open_id = getString(cursor, "open_id");
                String accessToken = getDecryptedString(cursor, "access_token");
                String payToken = getDecryptedString(cursor, "pay_token");
                String pf = getDecryptedString(cursor, "pf");
                String pf_key = getDecryptedString(cursor, "pf_key");

                userLoginRet.open_id = (open_id == null) ? "" : open_id;
                userLoginRet.accessToken = (accessToken == null) ? "" : accessToken;
                userLoginRet.accessTokenExpire = getLong(cursor, "access_token_expire");
                userLoginRet.payToken = (payToken == null) ? "" : payToken;
                userLoginRet.payTokenExpire = getLong(cursor, "pay_token_expire");
                userLoginRet.pf = (pf == null) ? "" : pf;
                userLoginRet.pf_key = (pf_key == null) ? "" : pf_key;
                userLoginRet.create_timestamp = getLong(cursor, "create_at");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userLoginRet;
    }

    /**
     * 将QQ用户插入到数据库
     *
     * @return 是否插入成功
     */
    private static boolean insertUser(QQUserLoginRet qqUserLoginRet) {
        ContentValues values = toContentValues(qqUserLoginRet);
        long result = QQUserDbHelper.getInstance().insert2("qq_user_info", null, values);
        // The helper's insert signals failure with -1, which maps to false.
        return result != -1;
    }

    /**
     * 更新QQ用户
     *
     * @return 是否更新成功
     */
    private static boolean updateUser(QQUserLoginRet qqUserLoginRet) {

        ContentValues values = toContentValues(qqUserLoginRet);
        String whereClause = " `open_id` = ? ";
        String[] whereArgs = {qqUserLoginRet.open_id};
        int result = QQUserDbHelper.getInstance().update2("qq_user_info", values, whereClause, whereArgs);

        // Zero affected rows, meaning no row has this open_id, counts as failure.
        return result != 0;
    }

    /**
     * 判断该QQ用户是否已经存在本地
     *
     * @return 是否存在
     */
    private static boolean hasUser(String open_id) {
        boolean state = false;
        String selection = " open_id = ? ";
        String[] selectionArgs = {open_id};
        // Selects all columns only to count the matches. The cursor is closed whether or not the
        // count succeeds.
        Cursor cursor = QQUserDbHelper.getInstance().query2("qq_user_info", null, selection,
                selectionArgs, null, null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                state = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            cursor.close();
        }
        return state;
    }

    /**
     * 获得当前活跃的QQUser
     *
     * @return QQUser
     */
    public static QQUserLoginRet getActiveUser() {
        // Ordering by update_at descending with limit 1 returns the active row that was saved most
        // recently. If none exists, fromCursor gives an empty object.
        Cursor cursor = QQUserDbHelper.getInstance().query2("qq_user_info", null, " is_active = 1 ",
                null, null, null, " `update_at` DESC ", " 1 ");
        QQUserLoginRet user = fromCursor(cursor);
        if (cursor != null)
            cursor.close();
        return user;
    }

    /**
     * 保存QQ用户，已存在则更新，否则插入
     */
    public static boolean saveUser(QQUserLoginRet qqUserLoginRet) {

        boolean result = false;
        // Returns false without touching the database when the object or its open_id is null.
        // Otherwise hasUser runs first, then update or insert as a separate statement.
        if (qqUserLoginRet != null && qqUserLoginRet.open_id != null) {
            if (QQUserTable.hasUser(qqUserLoginRet.open_id)) {
                result = QQUserTable.updateUser(qqUserLoginRet);
            } else {
                result = QQUserTable.insertUser(qqUserLoginRet);
            }
        }

        return result;
    }

    /**
     * The null where clause updates every row, so each user loses its tokens and becomes inactive
     * while open_id and create_at stay. Afterward getActiveUser finds no row. The return value is
     * the number of rows changed.
     */
    public static int clearUserLogin() {
        ContentValues values = new ContentValues();
        values.put("access_token", "");
        values.put("access_token_expire", 0);
        values.put("pay_token", "");
        values.put("pay_token_expire", 0);
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("update_at", System.currentTimeMillis());
        int rows = QQUserDbHelper.getInstance().update2("qq_user_info", values, null,
                null);
        Logger.d("QQUserTableModel", "clearUserLoginRet rows:" + rows);
        return rows;
    }

}
