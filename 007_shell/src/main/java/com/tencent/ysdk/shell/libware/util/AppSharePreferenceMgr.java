/*
 * Stores and reads single values in one private preferences file. put picks the editor method from
 * the runtime type of the value, and get picks the reader from the runtime type of the default. A
 * stored type that does not match the reader comes back as the default.
 */
package com.tencent.ysdk.shell.libware.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * Plain values in the app's SharedPreferences, typed by the value put or by the default given to
 * get. Before the SDK has a context, get answers the default and put does nothing.
 */
public class AppSharePreferenceMgr {

    /**
     * Every key shares this one file, so keys must be unique across all callers.
     */
    private static final String FILE_NAME = "ysdk_app_share_preference";

    public static void put(String key, Object value) {
        SharedPreferences sp = getPreferences();
        // A null value is ignored, so put cannot be used to remove a key.
        if (sp == null || key == null || value == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString, for example a Double 1.5 becomes "1.5",
            // and must be read back with a String default.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk asynchronously.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getPreferences();
        // A missing key returns the default object as is, even a null default.
        if (sp == null || key == null || !sp.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof Integer) {
                // A value stored as Long and read with an Integer default throws
                // ClassCastException, so the default is returned.
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            }
            // A null, String or any other default reads a string; for example a Double default
            // gets a String back, not a Double.
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            return defaultValue;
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
