/*
 * Stores an object as Java-serialized bytes, written as Base64 text under its tag in one private
 * preferences file, and reads it back the same way. Both calls go through getPreferences, so
 * without an application context save does nothing.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects under a tag, serialized into the app's SharedPreferences. read answers
 * null for a tag never saved or an object that can no longer be read.
 */
public class ObjectStorageHelper {

    private static final String TAG = "ObjectStorageHelper";
    private static final String FILE_NAME = "ysdk_object_storage";

    public static void save(String tag, Object value) {
        SharedPreferences sp = getPreferences();
        if (sp == null || tag == null) {
            return;
        }
        // A null value deletes the key, so a later read returns null.
        if (value == null) {
            sp.edit().remove(tag).apply();
            return;
        }
        // Any failure, such as a non-serializable object, is logged and leaves the previous stored
        // value in place.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP must match the flag read decodes with; apply writes to disk asynchronously.
            sp.edit().putString(tag, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    public static Object read(String tag) {
        SharedPreferences sp = getPreferences();
        if (sp == null || tag == null) {
            return null;
        }
        String text = sp.getString(tag, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            // The stream is closed whether readObject returns or throws.
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Bad Base64 or a class that no longer matches the stored bytes ends here as null.
            Logger.e(TAG, e);
            return null;
        }
    }

    private static SharedPreferences getPreferences() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
