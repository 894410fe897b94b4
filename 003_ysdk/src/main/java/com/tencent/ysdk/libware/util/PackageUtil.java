package com.tencent.ysdk.libware.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.ysdk.shell.libware.apk.PackageUtils;

/**
 * The package helper under its libware.util name: the shell's PackageUtils (isInstalled), plus the
 * version name and code of any installed package ("" and 0 when it is not installed).
 */
public class PackageUtil extends PackageUtils {

    public static String getVersionName(Context context, String packageName) {
        return getVersion(context, packageName);
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
