/*
 * Static helpers that let subclasses move values between ContentValues and Cursor rows, with an
 * encrypted variant for strings. The encrypted put and get share one lazily built CipherUtil,
 * whose key comes from a device seed passed through NativeBridge. Both fall back to the
 * unencrypted text when encryption or decryption fails.
 */
package com.tencent.ysdk.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.libware.device.DeviceInfo;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.security.CipherUtil;
import com.tencent.ysdk.security.NativeBridge;

/**
 * 公用数据库方法
 */
public abstract class BaseDbHelper {

    /**
     * Shared by every subclass; getCipher creates it on first use and keeps it afterwards.
     */
    protected static CipherUtil cipher;

    /**
     * Null or empty values are written as "" so the column never receives null.
     */
    protected static void putString(ContentValues values, String key, String value) {
        if (!StringUtils.isEmpty(value)) {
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
     * For "abc", the cipher's string form is stored. If that form is empty, or anything throws
     * (including a call on a cipher that could not be built), "abc" itself is stored.
     */
    protected static void putEncryptedString(ContentValues values, String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            try {
                String encryptedValue = getCipher().encryptToString(value.getBytes());
                if (!StringUtils.isEmpty(encryptedValue)) {
                    values.put(key, encryptedValue);
                } else {
                    values.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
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
     * When the column text is empty, decryption returns null, or decryption throws, the stored
     * text is returned unchanged.
     */
    protected static String getEncryptedString(Cursor cursor, String key) {
        String value = cursor.getString(cursor.getColumnIndex(key));
        if (!StringUtils.isEmpty(value)) {
            try {
                byte[] decryptedBytes = getCipher().decryptToBytes(value);
                if (null != decryptedBytes) {
                    value = new String(decryptedBytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Each step catches its own exceptions: a failed seed read still passes "" to NativeBridge,
     * and a failed native call leaves the empty array as the result.
     */
    protected static byte[] getKey() {
        String imeIMSI = "";
        try {
            imeIMSI = DeviceInfo.getKeySeed(YSDKSystem.getInstance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] key = new byte[0];//此处为默认错误返回
        try {
            key = NativeBridge.getKeyBytes(imeIMSI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    protected static CipherUtil getCipher() {
        try {
            // A failed construction leaves cipher null, so the next call tries again.
            if (cipher == null) {
                cipher = new CipherUtil(getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }
}
