package com.tencent.ysdk.libware.res;

import android.content.res.Resources;

/**
 * The resource helper under its libware.res name: the libware.resource.util one, plus the lookup
 * of a resource of any type by name in the given package (0 when it is missing).
 */
public class ResourceUtil extends com.tencent.ysdk.libware.resource.util.ResourceUtil {

    public static int getResId(Resources resources, String name, String type, String packageName) {
        return resources.getIdentifier(name, type, packageName);
    }
}
