/*
 * Resolves resource ids by name with getIdentifier against the application context that YSDKSystem
 * holds. Names must therefore exist in the application's own package.
 */
package com.tencent.ysdk.shell.libware.ui.res;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * Looks up the SDK's resources by name in the application's package; 0 when a name is missing.
 */
public class Res {

    public static int layout(String name) {
        return get(name, "layout");
    }

    public static int id(String name) {
        return get(name, "id");
    }

    public static int string(String name) {
        return get(name, "string");
    }

    public static int drawable(String name) {
        return get(name, "drawable");
    }

    public static int color(String name) {
        return get(name, "color");
    }

    public static int array(String name) {
        return get(name, "array");
    }

    public static int style(String name) {
        return get(name, "style");
    }

    /**
     * This overload takes the Resources and the package explicitly, so it can look in a package
     * other than the application's.
     */
    public static int id(Resources resources, String name, String packageName) {
        return resources.getIdentifier(name, "id", packageName);
    }

    private static int get(String name, String type) {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        // getIdentifier searches by name at run time; a name that is missing gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
