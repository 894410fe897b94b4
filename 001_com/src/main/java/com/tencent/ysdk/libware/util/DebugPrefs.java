package com.tencent.ysdk.libware.util;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * Debug settings kept in the app's SharedPreferences file "ysdk_debug", e.g. the server domain
 * chosen on the debug panel under "key_debug_http_domain".
 */
public class DebugPrefs {
    private static final String PREFS_NAME = "ysdk_debug";

    /**
     * The stored value of key, of whatever type it was stored with, or defaultValue when it is
     * absent or there is no context yet.
     */
    public static Object get(String key, Object defaultValue) {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        if (context == null) {
            return defaultValue;
        }
        Object value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    /** Stores value under key; nothing is stored before there is a context. */
    public static void put(String key, String value) {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
