/*
 * Native hooks supplying extra crash message text and data bytes.
 */
package com.tencent.ysdk.shell.module.bugly;

public class BuglyNativeListener {
    public static native String OnCrashExtMessageNotify();

    public static native byte[] OnCrashExtDataNotify();
}
