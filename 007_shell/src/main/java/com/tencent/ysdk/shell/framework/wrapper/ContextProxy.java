package com.tencent.ysdk.shell.framework.wrapper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Gives the package manager of the host application for a (possibly plugin) context.
 */
public class ContextProxy {
    public static PackageManager getPackageManager(Context context) {
        return context.getApplicationContext().getPackageManager();
    }
}
