/*
 * Looks up one fixed package by name and keeps the first successful result in a static cache. A
 * missing package is not cached, so later calls query the package manager again until it is found.
 * Once cached, the same PackageInfo is returned without checking again.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.wrapper.ContextProxy;

public class YYBUtils {

    private static PackageInfo cache = null;

    /**
     * 获取已安装的应用宝的信息
     *
     * @return 如果安装了返回包信息
     */
    public static PackageInfo getInstalledYYBInfo() {
        if (cache != null) {
            return cache;
        }

        PackageManager pm = ContextProxy.getPackageManager(YSDKSystem.getInstance().getApplicationContext());
        try {
            cache = pm.getPackageInfo("com.tencent.android.qqdownloader", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return cache;
    }
}
