package com.tencent.safecloud.device.openlib;

import android.util.Log;

/**
 * Stand-in for the device-security SDK's logger.
 */
public class LogUtil {
    public static void e(String msg) {
        Log.e("safecloud", String.valueOf(msg));
    }
}
