/*
 * Reads the running app's label and version, and tells whether other packages are installed, all
 * through PackageManager with flags 0. Every version and install lookup goes through
 * getPackageInfo, which turns NameNotFoundException into null, so callers map absence to "", 0 or
 * false instead of throwing.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the game's own package and about other installed packages.
 */
public class PackageUtils {

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // loadLabel returns a CharSequence, so String.valueOf converts it; any exception here
            // yields "".
            return String.valueOf(info.loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // 0 stands both for a real versionCode of 0 and for a package that could not be found.
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * The versionName of an installed package, or "" when it is not installed.
     */
    public static String getVersion(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Only NameNotFoundException is caught here; any other exception reaches the caller.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
