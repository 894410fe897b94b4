package com.tencent.ysdk.libware.util;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;

/**
 * The device helper under its DeviceUtil name: the shell's DeviceUtils. getDeviceId is the
 * device's key seed, which the stored-value cipher is keyed from.
 */
public class DeviceUtil extends DeviceUtils {

    public static String getDeviceId() {
        return getKeySeed(YSDKSystem.getInstance().getApplicationContext());
    }

    // The device fields of 003's cloud settings request (scene 0).
    public static String getDeviceInfo() {
        return getModel();
    }

    public static int getDeviceCode() {
        return getOS();
    }

    public static String getSystemInfo() {
        return getSystemVersion();
    }

    public static String getDeviceDetail(android.app.Activity activity) {
        return activity == null ? "" : getDeviceinfoForCgiReport(activity);
    }
}
