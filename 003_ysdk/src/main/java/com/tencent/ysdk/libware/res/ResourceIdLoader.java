package com.tencent.ysdk.libware.res;

import android.content.res.Resources;

/**
 * The resource lookup under the name the icon views' *ResIds classes use: ResourceUtil.getResId.
 */
public class ResourceIdLoader extends ResourceUtil {

    public static int getResourceId(Resources resources, String name, String type, String packageName) {
        return getResId(resources, name, type, packageName);
    }
}
