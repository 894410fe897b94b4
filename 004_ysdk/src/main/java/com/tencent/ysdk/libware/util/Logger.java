package com.tencent.ysdk.libware.util;

/**
 * The logger under its libware.util name: the same logger as com.tencent.ysdk.libware.log.Logger,
 * plus the tagged log(tag, msg) form its callers use.
 */
public class Logger extends com.tencent.ysdk.libware.log.Logger {
    public static void log(String tag, Object msg) { logWithTag(tag, msg); }
}
