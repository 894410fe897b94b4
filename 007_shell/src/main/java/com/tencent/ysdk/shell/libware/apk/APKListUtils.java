/*
 * Builds and serves a snapshot of installed packages keyed by package name, plus static helpers
 * for single-package lookup and foreground package names. The constructor scans at once through
 * scanInstalledApkInfos, which turns each PackageInfo into a LocalApkInfo. getLocalApkInfo and
 * getLocalApkInfos then read the stored map. The two static volatile flags gate getLocalApkInfos:
 * it returns null while mLocalApkDataReady is false, and it rescans only when the map is empty and
 * mIsLoadInstalledRunning is false.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APKListUtils {
    public Map<String, LocalApkInfo> mInstalledApks = Collections.synchronizedMap(new HashMap<String, LocalApkInfo>());
    private Context context;

    public static volatile boolean mLocalApkDataReady = false;// 应用列表数据是否准备好了

    public static volatile boolean mIsLoadInstalledRunning = false;// 是否在读取安装列表中

    public APKListUtils(Context context) {
        this.context = context;
        mInstalledApks = scanInstalledApkInfos();
    }

    public Map<String, LocalApkInfo> scanInstalledApkInfos() {
        PackageManager packageManager = this.context.getPackageManager();

        Map<String, LocalApkInfo> apkInfos = new HashMap<String, LocalApkInfo>();
        List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
        if (null == packageList) {
            // A null package list returns null rather than an empty map, and that null then
            // becomes mInstalledApks; getLocalApkInfo checks for it.
            return null;
        } else {
            for (PackageInfo packageInfo : packageList) {
                LocalApkInfo localApkInfo = new LocalApkInfo();
                localApkInfo.mPackageName = packageInfo.packageName;
                localApkInfo.mVersionName = packageInfo.versionName != null ? packageInfo.versionName : "";
                localApkInfo.mVersionCode = packageInfo.versionCode;
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                localApkInfo.mLocalFilePath = applicationInfo.sourceDir;

                localApkInfo.flags = applicationInfo.flags;
                localApkInfo.mUid = applicationInfo.uid;

                localApkInfo.mAppName = applicationInfo.loadLabel(packageManager).toString().trim();

                localApkInfo.mIsEnabled = applicationInfo.enabled;

                localApkInfo.mAppIconRes = applicationInfo.icon;// 这个资源id是应用的，在其他应用不能用
                // The manifest digest is computed from the APK path, once per installed package,
                // during the scan.
                localApkInfo.manifestMd5 = ManifestMd5Generator.getMd5(localApkInfo.mLocalFilePath);
                // The map is keyed by package name, so a repeated name overwrites the earlier
                // entry.
                apkInfos.put(localApkInfo.mPackageName, localApkInfo);
            }
        }
        return apkInfos;
    }

    /**
     * 判断某个包是否已经安装了
     *
     * @param ctx
     * @param pkg
     * @return
     */
    public static PackageInfo checkAppInstalled(Context ctx, String pkg) {
        // Null or empty names return null without asking the package manager. A lookup that
        // throws, for example for a package that is not installed, also returns null.
        if (pkg == null || pkg.isEmpty()) {
            return null;
        }
        PackageInfo info = null;
        try {
            info = ctx.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            info = null;
            e.printStackTrace();
        }
        return info;
    }

    public LocalApkInfo getLocalApkInfo(String packageName) {
        if (mInstalledApks == null) {
            return null;
        }

        return mInstalledApks.get(packageName);
    }

    /**
     * 获取前端应用的包名列表
     *
     * @param mContext
     * @return
     */
    public static List<String> getForGroundPkgName(Context mContext) {
        ArrayList<String> pkgs = new ArrayList<String>();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT <= 19) {
            // 4.4及以下可以直接以前台任务的包名来区分用户使用
            getForGroundPkgNameUnderJKitkat(pkgs, activityManager);
            return pkgs;
        } else {
            // 更高版本通过前台进程判断用户正在使用的应用
            List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
            if (appList != null && appList.size() > 0) {
                String packageName = null;
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    if (app.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        continue;
                    }
                    // 子进程名形如 包名:进程名
                    if (app.processName.indexOf(":") == -1) {
                        packageName = app.processName;
                    } else {
                        // Only the text before the first colon is kept, so "com.example:push"
                        // becomes "com.example", the same as its main process.
                        packageName = app.processName.split(":")[0];
                    }
                    // Without this check, several foreground processes of one app would add the
                    // same name more than once.
                    if (!pkgs.contains(packageName)) {
                        pkgs.add(packageName);
                    }
                }
            }

        }
        return pkgs;
    }

    private static void getForGroundPkgNameUnderJKitkat(ArrayList<String> pkgs, ActivityManager activityManager) {
        try {
            // Asking for one task yields at most one package name on this branch. Any Throwable,
            // such as a SecurityException, is logged and leaves the list unchanged.
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
            if (rti != null && rti.size() > 0) {
                pkgs.add(rti.get(0).topActivity.getPackageName());
            }
        } catch (Throwable e) {
            Logger.e(e.getLocalizedMessage());
        }
    }

    public List<LocalApkInfo> getLocalApkInfos(Context context) {
        // The stored context is replaced only when it is null, so the argument is ignored once a
        // context is set.
        if (this.context == null) {
            this.context = context;
        }
        // 还未准备好数据
        if (!mLocalApkDataReady) {
            return null;
        }
        // A non-empty map is returned as a new list of its values, so changes to that list do not
        // touch the stored map.
        if (mInstalledApks != null && mInstalledApks.size() > 0) {
            return new ArrayList<LocalApkInfo>(mInstalledApks.values());
        }

        // A null or empty map triggers a rescan only if no load is marked running. Runnable.run()
        // executes on the calling thread, so the scan finishes before this returns, yet this call
        // still returns null and the caller must ask again.
        if (!mIsLoadInstalledRunning) {
            new Runnable() {
                @Override
                public void run() {
                    mInstalledApks = scanInstalledApkInfos();
                }
            }.run();
        }

        return null;
    }
}
