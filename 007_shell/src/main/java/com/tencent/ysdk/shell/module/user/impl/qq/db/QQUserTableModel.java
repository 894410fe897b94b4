/*
 * Stores a QQ user's login tokens and profile details in one SQLite table with one row per
 * open_id, which the UNIQUE constraint enforces. Both save paths first look for a row with the
 * given open_id and then update it or insert a new one, so login data and profile data share a row
 * but are written separately and leave untouched columns as they were. The read paths take the
 * most recently updated row, or the row for one open_id, and turn null columns into empty strings.
 * Token, channel and profile text goes in through putEnValues and comes out through
 * getDesStringByName, while open_id and numeric columns use the plain helpers, so writers and
 * readers must keep the same pairing. All database access goes through
 * QQUserDBHelper.getInstance().
 */
package com.tencent.ysdk.shell.module.user.impl.qq.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserLoginRet;

public class QQUserTableModel extends BaseTableModel {

    public static final String TAG = "QQUserTableModel";

    /**
     * Used by the create and drop SQL and by every query, insert and update below.
     */
    public static final String TABLE_NAME = "qq_user_info";

    // 用户信息
    private static final String col_open_id = "open_id";
    /**
     * Filled only by profile saves through personInfo2CV and read back in
     * getUserInfoFromColumnDataInner.
     */
    private static final String col_user_id = "user_id";

    // 授权信息
    private static final String col_access_token_expire = "access_token_expire"; // 授权过期时间
    private static final String col_access_token = "access_token"; // 授权票据
    private static final String col_pay_token = "pay_token"; // 支付票据
    /**
     * Written only together with pay_token, and only when pay_token is non-empty, so the stored
     * token and its expiry stay in step.
     */
    private static final String col_pay_token_expire = "pay_token_expire";
    private static final String col_qq = "qq";

    // 联系人信息
    private static final String col_nickname = "nickname";
    private static final String col_age = "age";
    private static final String col_pic = "pictureUrl";
    private static final String col_gender = "gender";

    // 状态信息
    private static final String col_is_active = "is_active";

    // 辅助信息
    private static final String col_create_at = "create_at";
    /**
     * The sort key for readLastUserLoginRet; each save and each clearUserLoginRet sets it to the
     * current millisecond time.
     */
    private static final String col_update_at = "update_at";
    
    // 渠道号
    private static final String col_pf = "pf";
    /**
     * Written only when the registration channel is not the default one; on read an empty value
     * turns into the fallback channel "00000000".
     */
    private static final String col_regChannel = "regc";
    private static final String col_pf_key = "pf_key";
    
    private static final String col_country = "country";
    private static final String col_province = "province";
    private static final String col_city = "city";

    /**
     * Because open_id is UNIQUE NOT NULL, a second insert for the same account is rejected, and
     * the save methods depend on hasUserLoginRet to choose update instead.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS ["
            + TABLE_NAME
            + "] ("
            + "["
            + col_open_id
            + "] NVARCHAR(128)  UNIQUE NOT NULL,"
            + "["
            + col_user_id
            + "] NVARCHAR(128)  NULL,"
            + "["
            + col_access_token_expire
            + "] REAL  NULL,"
            + "["
            + col_access_token
            + "] VARCHAR(256)  NULL,"
            + "["
            + col_pay_token
            + "] VARCHAR(256)  NULL,"
            + "["
            + col_pay_token_expire
            + "] REAL  NULL,"
            + "["
            + col_pf
            + "] NVARCHAR(64)  NULL,"
            + "["
            + col_pf_key
            + "] NVARCHAR(128)  NULL,"
            + "["
            + col_regChannel
            + "] NVARCHAR(64)  NULL,"
            + "["
            + col_qq
            + "] REAL  NULL,"
            + "["
            + col_nickname
            + "] NVARCHAR(64)  NULL,"
            + "["
            + col_age
            + "] INTEGER  NULL," + "[" + col_pic + "] VARCHAR(256)  NULL,"
            + "["
            + col_gender
            + "] NVARCHAR(16)  NULL,"
            + "["
            + col_country
            + "] NVARCHAR(64)  NULL,"
            + "["
            + col_province
            + "] NVARCHAR(64)  NULL,"
            + "["
            + col_city
            + "] NVARCHAR(64)  NULL,"
            + "["
            + col_is_active
            + "] BOOLEAN  NULL,"
            + "["
            + col_create_at
            + "] TIMESTAMP  NULL,"
            + "["
            + col_update_at
            + "] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" + ")";

    public static final String TABLE_DROP_SQL = "DROP TABLE IF EXISTS "
            + TABLE_NAME;

    /**
     * Removes every row from the table through the base class helper and returns the count that
     * helper reports.
     */
    public static int deleteAll() {
        return deleteAll(QQUserDBHelper.getInstance(), TABLE_NAME);
    }

    /**
     * open_id is always set, but each optional field is added only when non-empty. When an update
     * carries an empty pay_token, neither pay_token nor pay_token_expire is in the values, and the
     * stored pay token survives.
     */
    private static ContentValues userLoginRet2CV(QQUserLoginRet obj) {
        ContentValues cv = new ContentValues();
        putValues(cv, col_open_id, obj.open_id);
        if (!YSDKTextUtils.ckIsEmpty(obj.access_token)) {
            putEnValues(cv, col_access_token, obj.access_token);
            putValues(cv, col_access_token_expire, obj.access_token_expire);
        }
        if (!YSDKTextUtils.ckIsEmpty(obj.pay_token)) {
            putEnValues(cv, col_pay_token, obj.pay_token);
            putValues(cv, col_pay_token_expire, obj.pay_token_expire);
        }
        if (!YSDKTextUtils.ckIsEmpty(obj.pf)) {
            putEnValues(cv, col_pf, obj.pf);
        }
        if (!YSDKTextUtils.ckIsEmpty(obj.pf_key)) {
            putEnValues(cv, col_pf_key, obj.pf_key);
        }
        // A default channel is not stored. getColumnData then reads the empty column as
        // "00000000".
        if (!YSDKSystem.getInstance().isDefauleChannel(obj.getRegChannel())) {
        	putEnValues(cv, col_regChannel, obj.getRegChannel());
        }
        // A create_timestamp of 0 means the object was never read from the table, so now is used.
        // An object loaded by getColumnData carries its stored create time, which is written back
        // unchanged.
        long curTime = obj.create_timestamp;
        if (curTime == 0)
            curTime = System.currentTimeMillis();
        putValues(cv, col_create_at, curTime);
        // Setting update_at to now makes this row the one readLastUserLoginRet returns next.
        putValues(cv, col_update_at, System.currentTimeMillis());
        // Marks the row active. clearUserLoginRet sets this back to 0.
        putValues(cv, col_is_active, 1);
        return cv;
    }

    /**
     * A null or empty cursor gives a fresh QQUserLoginRet with default fields. Only the first row
     * is read, and an exception partway through is printed and the partly filled object is still
     * returned.
     */
    private static QQUserLoginRet getColumnData(Cursor cursor) {
        QQUserLoginRet ret = new QQUserLoginRet();
        try {
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                
                String openid = getStringByName(cursor, col_open_id);
                ret.open_id = openid == null ? "" : openid;
                
                // Despite its name, this local holds the access token.
                String serverUrl = getDesStringByName(cursor, col_access_token);
                ret.access_token = serverUrl == null ? "" : serverUrl;
                
                ret.access_token_expire = getLongByName(cursor,
                        col_access_token_expire);

                String payToken = getDesStringByName(cursor, col_pay_token);
                ret.pay_token = payToken == null ? "" : payToken;
                
                ret.pay_token_expire = getLongByName(cursor, col_pay_token_expire);
                
                String pf = getDesStringByName(cursor, col_pf);
                ret.pf = pf == null ? "" : pf;

                String pf_Key = getDesStringByName(cursor, col_pf_key);
                ret.pf_key = pf_Key == null ? "" : pf_Key;
                String regChannel = getDesStringByName(cursor, col_regChannel);
                // Both null and "" become the fallback channel, matching the write side, which
                // skips default channels.
                if(TextUtils.isEmpty(regChannel)){
                	regChannel = "00000000";
                }
                ret.setRegChannel(regChannel);
                // Carrying create_at back lets userLoginRet2CV keep the original create time on
                // the next save.
                ret.create_timestamp = getLongByName(cursor, col_create_at);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 插入登录信息
     */
    private static boolean insertUserLoginRet(QQUserLoginRet obj) {
        ContentValues values = userLoginRet2CV(obj);
        long id = QQUserDBHelper.getInstance().insert(TABLE_NAME, null, values);
        // The insert result -1 is treated as failure, for example a duplicate open_id.
        return id != -1;
    }

    private static boolean updateUserLoginRet(QQUserLoginRet obj) {
        ContentValues values = userLoginRet2CV(obj);
        String whereClause = " `" + col_open_id + "` = ? ";
        String[] whereArgs = {obj.open_id};
        int rows = QQUserDBHelper.getInstance().update(TABLE_NAME, values,
                whereClause, whereArgs);
        // Returns false when no row has this open_id, such as when the row was removed between
        // hasUserLoginRet and this update.
        return rows != 0;
    }

    /**
     * 判断是否存在该open_id的帐号信息
     */
    private static boolean hasUserLoginRet(String open_id) {
        // Returns true when at least one row matches open_id. The cursor is closed on every path
        // once the check is done.
        boolean result = false;
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setSelection(" " + col_open_id + " = ? ");
        dbQueryParams.setSelectionArgs(new String[]{open_id});

        Cursor cursor = QQUserDBHelper.getInstance().queryInfo(dbQueryParams);
        if (null != cursor) {
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取最后登陆的cookie信息
     */
    public static QQUserLoginRet readLastUserLoginRet() {
        QQUserLoginRet userLoginRet;

        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        // Newest update_at first, with a limit of 1, gives the most recently saved or cleared
        // account. On an empty table getColumnData returns an object with default fields.
        dbQueryParams.setOrderBy(" `" + col_update_at + "` DESC ");
        dbQueryParams.setLimit("1");

        Cursor cursor = QQUserDBHelper.getInstance().queryInfo(dbQueryParams);
        userLoginRet = getColumnData(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return userLoginRet;
    }

    public static boolean saveUserLoginRet(QQUserLoginRet obj) {
        // A null object or a null open_id is rejected before any database access. An empty open_id
        // is allowed through.
        if (null == obj || obj.open_id == null) {
            return false;
        }
        boolean ret;
        // The existence check and the write are two separate database calls, and the result
        // depends on which one ran.
        if (hasUserLoginRet(obj.open_id)) {
            ret = updateUserLoginRet(obj);
        } else {
            ret = insertUserLoginRet(obj);
        }
        return ret;
    }

    /**
     * A null where clause makes this update every row. Tokens, pf values, channel and expiries are
     * blanked and is_active is set to 0, while open_id, create_at and profile columns are kept.
     * The number of rows changed is returned.
     */
    public static int clearUserLoginRet() {
        ContentValues cv = new ContentValues();
        // These values are written with plain put rather than putEnValues.
        cv.put(col_access_token, "");
        cv.put(col_access_token_expire, 0);
        cv.put(col_pay_token, "");
        cv.put(col_pay_token_expire, 0);
        cv.put(col_pf, "");
        cv.put(col_pf_key, "");
        cv.put(col_is_active, 0);
        cv.put(col_regChannel, "");
        cv.put(col_update_at, System.currentTimeMillis());

        int rows = QQUserDBHelper.getInstance().update(TABLE_NAME, cv, null,
                null);
        Logger.d(TAG, "clearUserLoginRet rows:" + rows);
        return rows;
    }

    /**
     * Builds the profile columns the same way as userLoginRet2CV, leaving out empty fields so an
     * update keeps stored values, and it never touches token columns.
     */
    private static ContentValues personInfo2CV(UserInnerPersonInfo personInfo) {
        ContentValues cv = new ContentValues();
        putValues(cv, col_open_id, personInfo.openId);
        if (!YSDKTextUtils.ckIsEmpty(personInfo.userId)) {
            putEnValues(cv, col_user_id, personInfo.userId);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.gender)) {
            putEnValues(cv, col_gender, personInfo.gender);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.nickName)) {
            putEnValues(cv, col_nickname, personInfo.nickName);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.pictureURL)) {
            putEnValues(cv, col_pic, personInfo.pictureURL);
        }
        //国家
        if (!YSDKTextUtils.ckIsEmpty(personInfo.country)) {
            putEnValues(cv, col_country, personInfo.country);
        }
        //省
        if (!YSDKTextUtils.ckIsEmpty(personInfo.province)) {
            putEnValues(cv, col_province, personInfo.province);
        }
        //城市
        if (!YSDKTextUtils.ckIsEmpty(personInfo.city)) {
            putEnValues(cv, col_city, personInfo.city);
        }
        // create_at is always set to now here, so a profile update also replaces the row's stored
        // create time.
        putValues(cv, col_create_at, System.currentTimeMillis());
        // Like a login save, a profile save moves this row to the top of readLastUserLoginRet's
        // ordering.
        putValues(cv, col_update_at, System.currentTimeMillis());
        return cv;
    }

    /**
     * A null or empty cursor gives a blank UserInnerPersonInfo. Read errors are logged and the
     * partly filled object is returned.
     */
    private static UserInnerPersonInfo getUserInfoFromColumnData(Cursor cursor) {
        if (null == cursor || 0 == cursor.getCount()) {
            return new UserInnerPersonInfo();
        }
        UserInnerPersonInfo personInfo = new UserInnerPersonInfo();
        try {
            getUserInfoFromColumnDataInner(cursor, personInfo);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return personInfo;
    }

    private static void getUserInfoFromColumnDataInner(Cursor cursor,
                                                       UserInnerPersonInfo personInfo) {
        // Only the first row is read. readPersonInfoByOpenId limits the query to one row.
        cursor.moveToFirst();

        String getOpenId = getStringByName(cursor, col_open_id);
        personInfo.openId = getOpenId == null ? "" : getOpenId;
        
        String getUserId = getDesStringByName(cursor, col_user_id);
        personInfo.userId = getUserId == null ? "" : getUserId;
        
        String mNickName = getDesStringByName(cursor, col_nickname);
        personInfo.nickName = mNickName == null ? "" : mNickName;
        
        String mGender = getDesStringByName(cursor, col_gender);
        personInfo.gender = mGender == null ? "" : mGender;
        
        String mPictureURL = getDesStringByName(cursor, col_pic);
        // The picture URL is stored through setPicURLs under ePlatform.QQ, with "" when the column
        // is null.
        personInfo.setPicURLs(ePlatform.QQ, mPictureURL == null ? "" : mPictureURL);
        
        //国家
        String country = getDesStringByName(cursor, col_country);
        personInfo.country = country == null ? "" : country;
        //省
        String province = getDesStringByName(cursor, col_province);
        personInfo.province = province == null ? "" : province;
        //城市
        String city = getDesStringByName(cursor, col_city);
        personInfo.city = city == null ? "" : city;
    }

    /**
     * A row created this way has profile columns only. Tokens and is_active stay null until a
     * login save updates the same open_id.
     */
    private static boolean insertUserPersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "insertUserPersonInfo:");
        ContentValues cv = personInfo2CV(personInfo);
        long id = QQUserDBHelper.getInstance().insert(TABLE_NAME, null, cv);
        return id != -1;
    }

    private static boolean updateUserPersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "updateUserPersonInfo:");
        ContentValues cv = personInfo2CV(personInfo);
        String whereClause = " `" + col_open_id + "` = ? ";
        String[] whereArgs = {personInfo.openId};
        int rows = QQUserDBHelper.getInstance().update(TABLE_NAME, cv,
                whereClause, whereArgs);
        // Returns false when no row with this open_id exists.
        return rows != 0;
    }

    /**
     * 获取user的personInfo
     */
    public static UserInnerPersonInfo readPersonInfoByOpenId(final String open_id) {
        UserInnerPersonInfo personInfo;

        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        // Uses the same open_id match as the update paths.
        dbQueryParams.setSelection(" `" + col_open_id + "` = ? ");
        dbQueryParams.setSelectionArgs(new String[]{open_id});
        dbQueryParams.setLimit("1");

        Cursor cursor = QQUserDBHelper.getInstance().queryInfo(dbQueryParams);
        personInfo = getUserInfoFromColumnData(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return personInfo;
    }

    /**
     * Uses the same check-then-update-or-insert flow as saveUserLoginRet, so profile data lands in
     * the login row that has the same open_id.
     */
    public static boolean savePersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "savePersonInfo:");
        if (null == personInfo || personInfo.openId == null) {
            return false;
        }
        boolean ret;

        if (hasUserLoginRet(personInfo.openId)) {
            ret = updateUserPersonInfo(personInfo);
        } else {
            ret = insertUserPersonInfo(personInfo);
        }
        return ret;
    }
}
