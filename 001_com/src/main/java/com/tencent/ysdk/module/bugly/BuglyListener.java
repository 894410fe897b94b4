package com.tencent.ysdk.module.bugly;

/**
 * Set by the game to add its own text and bytes to a crash report.
 */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
