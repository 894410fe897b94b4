/*
 * A static logging front: the long-name aliases each funnel into one of the d/i/w/e forms, and
 * those all end in write(). There, the shared volatile level decides whether debug-priority output
 * is dropped. init sets that level from a string setting, and until init runs the level is 1,
 * which lets everything through.
 */
package com.tencent.ysdk.libware.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's logger. Every form the SDK calls writes to android.util.Log under its tag ("YSDK" when
 * none is given). YSDK_LOG_LEVEL 0 turns the debug forms off; any other level keeps them.
 */
public class Logger {
    public static final String DEFAULT_TAG = "YSDK";

    /**
     * The level is shared by all threads; because it starts at 1, debug output appears even if
     * init is never called.
     */
    private static volatile int level = 1;


    public static void init(Context context, String qqAppId, String logLevel) {
        init(qqAppId, logLevel);
    }

    public static void init(String qqAppId, String logLevel) {

        try {
            // The setting is trimmed and then parsed; a null, blank or non-numeric setting throws
            // and falls back to 1, so " 0 " gives 0 while "off" gives 1.
            level = Integer.parseInt(logLevel.trim());
        } catch (Exception e) {
            level = 1;
        }
    }

    private static String text(Object msg) {
        // A Throwable is written as its full stack trace rather than its toString.
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    private static void write(int priority, String tag, Object msg) {
        // Only the VERBOSE and DEBUG priorities are ever dropped, and only when the level is zero
        // or below; info, warn and error always print.
        if (priority <= Log.DEBUG && level <= 0) {
            return;
        }
        // A null tag falls back to DEFAULT_TAG.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text(msg));
    }

    public static void d(Object msg) { write(Log.DEBUG, DEFAULT_TAG, msg); }
    public static void d(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void i(Object msg) { write(Log.INFO, DEFAULT_TAG, msg); }
    public static void i(String tag, Object msg) { write(Log.INFO, tag, msg); }
    public static void w(Object msg) { write(Log.WARN, DEFAULT_TAG, msg); }
    public static void w(String tag, Object msg) { write(Log.WARN, tag, msg); }
    public static void e(Object msg) { write(Log.ERROR, DEFAULT_TAG, msg); }
    public static void e(String tag, Object msg) { write(Log.ERROR, tag, msg); }
    /** Console-level log: written at info. */
    public static void c(Object msg) { write(Log.INFO, DEFAULT_TAG, msg); }
    public static void c(String tag, Object msg) { write(Log.INFO, tag, msg); }
    /** Bug-level log: written at error. */
    public static void b(Object msg) { write(Log.ERROR, DEFAULT_TAG, msg); }
    public static void b(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    /**
     * The long-name aliases map onto the short forms, so each shares their priority and the level
     * rule; exception and logException log at error.
     */
    public static void debug(Object msg) { d(msg); }
    public static void debug(String tag, Object msg) { d(tag, msg); }
    public static void info(Object msg) { i(msg); }
    public static void info(String tag, Object msg) { i(tag, msg); }
    public static void warn(Object msg) { w(msg); }
    public static void warn(String tag, Object msg) { w(tag, msg); }
    public static void error(Object msg) { e(msg); }
    public static void error(String tag, Object msg) { e(tag, msg); }
    public static void exception(String tag, Object msg) { e(tag, msg); }

    public static void log(Object msg) { i(msg); }
    public static void logWithTag(String tag, Object msg) { i(tag, msg); }
    public static void logInfo(String tag, Object msg) { i(tag, msg); }
    public static void logError(String tag, Object msg) { e(tag, msg); }
    public static void logException(String tag, Object msg) { e(tag, msg); }
    public static void infoDefaultTag(Object msg) { i(msg); }

    /**
     * The intent and each of its extras, written as key=value, are logged at debug, so this output
     * disappears when the level is zero or below.
     */
    public static void logIntent(String tag, Intent intent) {
        if (intent == null) {
            d(tag, "intent is null");
            return;
        }
        StringBuilder sb = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        d(tag, sb.toString());
    }

}
