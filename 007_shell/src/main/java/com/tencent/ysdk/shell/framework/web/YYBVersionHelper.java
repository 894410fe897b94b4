package com.tencent.ysdk.shell.framework.web;

import android.content.pm.PackageInfo;

import com.tencent.ysdk.shell.libware.apk.YYBUtils;

/**
 * Version of the installed app store client, for the JS bridge.
 */
public class YYBVersionHelper {

    /**
     * The version code of the installed app store client, or "0" when it is not installed.
     */
    public static String getYYBListVersion() {
        PackageInfo info = YYBUtils.getInstalledYYBInfo();
        if (info == null) {
            return "0";
        }
        return String.valueOf(info.versionCode);
    }
}
