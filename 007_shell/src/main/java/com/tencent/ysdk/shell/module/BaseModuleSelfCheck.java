/*
 * Static configuration checks that module self-checks build on: whether an Intent resolves to a
 * given Activity of this app, and whether an Activity declares the required configChanges flags
 * and theme. Every failure goes through printConfigErrorInfo, which logs it and, by default, also
 * shows a long Toast on the application context. Each check returns false on failure instead of
 * throwing.
 */
package com.tencent.ysdk.shell.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.List;

/**
 * 模块内自检基类
 */
public abstract class BaseModuleSelfCheck {
    public static final String LOG_TAG = "YSDK_CHECK";

    /**
     * 检测该组件的Acitivity是否适当的配置在AndroidMainfest中
     *
     * @param intent       通过Intent来进行检测,防止Activity没有配置导致启动时崩溃, 同时也要求能正确处理Activity的Intent-filter
     * @param activityName 类路径
     */
    public static boolean queryIntentFilter(Intent intent, String activityName) {
        boolean isIntentCorrect = false;
        final PackageManager packageManager =
                YSDKSystem.getInstance().getApplicationContext().getPackageManager();
        if (null == packageManager) {
            Logger.e(LOG_TAG, "PackageManager is null, check fail.");
            return isIntentCorrect;
        }
        // MATCH_DEFAULT_ONLY keeps only activities whose intent filter includes the default
        // category, so an Activity declared without that category is reported as misconfigured.
        final List<ResolveInfo> actList =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        //从queryIntentActivities结果中找到当前允许的activity
        final String curPackageName =
                YSDKSystem.getInstance().getApplicationContext().getPackageName();
        // A match needs both this app's package name and the exact class name, so an Activity with
        // the same name in another installed app does not count.
        for (final ResolveInfo info : actList) {
            if (curPackageName.equals(info.activityInfo.packageName)
                    && activityName.equals(info.activityInfo.name)) {
                isIntentCorrect = true;
                break;
            }
        }
        // 报错打印
        if (!isIntentCorrect) {
            Logger.e(LOG_TAG,
                    "the intent-filter of " + activityName + " has not be configured correctly");
        }
        return isIntentCorrect;
    }

    /**
     * 检查配置错误，并以toast，log形式展示 默认强制弹toast
     *
     * @param errorInfo toast的内容，以及log的内容
     */
    public static void printConfigErrorInfo(String errorInfo) {
        printConfigErrorInfo(errorInfo, true);
    }

    /**
     * 检查配置错误，并以log（isForceShowToast为true的话同时放toast）形式展示
     *
     * @param errorInfo        错误信息
     * @param isForceShowToast 是否强制展示toast
     */
    public static void printConfigErrorInfo(String errorInfo, boolean isForceShowToast) {
        // Toast 或日志 输出报错信息
        Logger.e(LOG_TAG, "YSDK Error: " + errorInfo);
        if (isForceShowToast) {
            Toast.makeText(YSDKSystem.getInstance().getApplicationContext(),
                    "YSDK配置自检发现配置错误,请结合日志进一步分析 \nYSDK Error: " + errorInfo, Toast.LENGTH_LONG).show();
        }
    }

    protected static boolean checkConfigChanges(ActivityInfo info, String name) {
        int sdk_version = Build.VERSION.SDK_INT;
        // android:configChanges 要求
        // 低版本要求 keyboardHidden|orientation，其后还要求加上 screenSize
        int needConfiguration = 0;
        // HONEYCOMB_MR2 is API 13. Below it, keyboardHidden and orientation are enough; from it
        // on, screenSize is also required.
        if (sdk_version < Build.VERSION_CODES.HONEYCOMB_MR2) {
            needConfiguration = (ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_ORIENTATION);
            if ((info.configChanges & needConfiguration) != needConfiguration) {
                printConfigErrorInfo("AndroidMainfest: the configChanges of " + name
                        + " must be orientation|keyboardHidden");
                return false;
            }
        } else {
            needConfiguration =
                    (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN);
            // All required bits must be set. On API 28, a declared orientation|keyboardHidden
            // masks to a value lacking CONFIG_SCREEN_SIZE, so the check fails; extra declared
            // flags do not matter.
            if ((info.configChanges & needConfiguration) != needConfiguration) {
                printConfigErrorInfo("AndroidMainfest: the configChanges of " + name
                        + " must be orientation|screenSize|keyboardHidden");
                return false;
            }
        }
        return true;
    }

    protected static boolean checkScreenOrientation(ActivityInfo info, String name) {
        // Always passes, so any screenOrientation value is accepted.
        return true; // No Check
    }

    protected static boolean checkActivityTheme(ActivityInfo info, String name) {
        // The theme resource id must equal the platform style exactly; a custom theme that
        // inherits from it has a different id and fails.
        if (info.theme != android.R.style.Theme_Translucent_NoTitleBar) {
            printConfigErrorInfo("AndroidMainfest: the theme of " + name
                    + " must be Theme.Translucent.NoTitleBar");
            return false;
        }
        return true;
    }

}
