/*
 * Static helpers that let subclasses move fields between ContentValues and Cursor rows, storing
 * null or empty strings as "" so these paths never write a null column. String columns can be
 * encrypted with a single shared ByteCipher, built lazily from a key derived from the device id.
 * putEncryptedString writes and getDecryptedString reads; both fall back to plain text when the
 * cipher yields nothing, so one column may hold ciphertext and plain text side by side.
 */
package com.tencent.ysdk.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.crypto.ByteCipher;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.stat.StatManager;
import com.tencent.ysdk.crypto.Encryptor;

public abstract class DbFieldCodec
{
    /**
     * Shared by every subclass and created on the first getCipher call, so its key stays the same
     * for the rest of the process.
     */
    protected static ByteCipher cipher = null;

    protected static void putString(ContentValues cv, String key, String val)
    {
        if (!StringUtil.isEmpty(val))
        {
            cv.put(key, val);
        }
        else
        {
            cv.put(key, "");
        }
    }

    protected static void putInt(ContentValues cv, String key, int val)
    {
        cv.put(key, val);
    }

    protected static void putLong(ContentValues cv, String key, long val)
    {
        cv.put(key, val);
    }

    protected static void putEncryptedString(ContentValues cv, String key, String val)
    {
        if (!StringUtil.isEmpty(val))
        {
            // getBytes uses the platform default charset, the same one new String uses in
            // getDecryptedString, so the text survives the round trip.
            String encriptText = getCipher().encryptToString(val.getBytes());
            if (!StringUtil.isEmpty(encriptText))
            {
                cv.put(key, encriptText);
            }
            else
            {
                // If encryption returns an empty result, the plain value is stored instead.
                cv.put(key, val);
            }
        }
        else
        {
            cv.put(key, "");
        }
    }

    protected static String getString(Cursor cursor, String column)
    {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    protected static long getLong(Cursor cursor, String column)
    {
        return cursor.getLong(cursor.getColumnIndex(column));
    }

    protected static String getDecryptedString(Cursor cursor, String column)
    {
        String text = cursor.getString(cursor.getColumnIndex(column));
        if (!StringUtil.isEmpty(text))
        {
            byte[] decriptedBytes = getCipher().decryptToBytes(text);
            // A null result is read as undecryptable, and the stored text is returned unchanged,
            // matching the plain-text fallback in putEncryptedString.
            if (decriptedBytes != null)
            {
                return new String(decriptedBytes);
            }
            else
            {
                return text;
            }
        }
        else
        {
            return text;
        }
    }

    protected static byte[] getCipherKey()
    {
        String key = "";
        try
        {
            // If reading the device id throws, the exception is printed and key keeps its initial
            // value.
            key = StatManager.getDeviceId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return Encryptor.getTokenBytes(key);
    }

    /**
     * The cipher is created lazily on first use and then reused for every later call.
     */
    protected static ByteCipher getCipher()
    {
        if (cipher == null)
        {
            cipher = new ByteCipher(getCipherKey());
        }

        return cipher;
    }
}
