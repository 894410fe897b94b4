/*
 * Static helpers let subclasses move fields between ContentValues and Cursor rows, and can encrypt
 * string fields with one shared SecretCipher. The cipher is built on first use from a key derived
 * from the device QImei. Both the encrypt and decrypt paths fall back to the plain text, so a row
 * written without encryption still reads back unchanged.
 */
package com.tencent.ysdk.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.security.CryptoUtil;
import com.tencent.ysdk.security.SecretCipher;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.stat.StatApi;

/**
 * 描述：加解密公用函数
 */
public abstract class SecureRecord {
    // 加解密操作引擎
    protected static SecretCipher cipher = null;

    /**
     * A null or empty value is stored as "", so the column never receives null.
     */
    protected static void putString(ContentValues values, String key, String value) {
        if (!StringUtil.isEmpty(value)) {
            values.put(key, value);
        } else {
            values.put(key, "");
        }
    }

    protected static void putInt(ContentValues values, String key, int value) {
        values.put(key, value);
    }

    protected static void putLong(ContentValues values, String key, long value) {
        values.put(key, value);
    }

    /**
     * A null or empty value is stored as "". If encryption returns an empty result, the plain
     * value is stored instead of failing.
     */
    protected static void putEncryptedString(ContentValues values, String key, String value) {
        if (!StringUtil.isEmpty(value)) {
            // getBytes here and new String in getDecryptedString both use the default charset, so
            // the two must stay paired.
            String str = getCipher().encrypt(value.getBytes());
            if (!StringUtil.isEmpty(str)) {
                values.put(key, str);
            } else {
                values.put(key, value);
            }
        } else {
            values.put(key, "");
        }
    }

    protected static String getString(Cursor cursor, String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }

    protected static long getLong(Cursor cursor, String key) {
        return cursor.getLong(cursor.getColumnIndex(key));
    }

    /**
     * Reverses putEncryptedString. When decrypt returns null, the stored text comes back
     * unchanged, and null or empty values pass through as read.
     */
    protected static String getDecryptedString(Cursor cursor, String key) {
        String value = cursor.getString(cursor.getColumnIndex(key));
        if (!StringUtil.isEmpty(value)) {
            byte[] bytes = getCipher().decrypt(value);
            if (bytes != null) {
                return new String(bytes);
            } else {
                return value;
            }
        }
        return value;

    }

    /**
     * If the QImei lookup throws, the empty default is passed to CryptoUtil.getKeyBytes instead.
     */
    protected static byte[] getImeiKey() {
        String imei = "";
        try {
            imei = StatApi.getQImei();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CryptoUtil.getKeyBytes(imei);
    }

    protected static SecretCipher getCipher() {
        if (null == cipher) {
            cipher = new SecretCipher(getImeiKey());
        }
        return cipher;
    }
}
