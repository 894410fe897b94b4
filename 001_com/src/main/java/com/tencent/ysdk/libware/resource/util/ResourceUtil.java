package com.tencent.ysdk.libware.resource.util;

import android.content.res.Resources;

/**
 * Looks up a layout by name in the given package; 0 when it is missing.
 */
public class ResourceUtil {

    public static int getLayoutId(Resources resources, String name, String packageName) {
        return resources.getIdentifier(name, "layout", packageName);
    }
}
