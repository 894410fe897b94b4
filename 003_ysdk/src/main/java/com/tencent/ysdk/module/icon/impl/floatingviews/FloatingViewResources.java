/*
 * Resolves one layout id and three view ids by resource name into static fields shared by all
 * callers. loadIds must run with the host app's Resources and package name before any of the
 * fields are read, since they default to 0.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceLoader;

public class FloatingViewResources extends ResourceLoader {
    public static int itemLayoutId;
    public static int iconId;
    public static int wordId;
    public static int redId;

    public static void loadIds(Resources res, String packageName) {
        itemLayoutId = getResourceId(res, "com_tencent_ysdk_icon_item_view", "layout", packageName);
        iconId = getResourceId(res, "com_tencent_ysdk_icon_item_icon", "id", packageName);
        wordId = getResourceId(res, "com_tencent_ysdk_icon_item_word", "id", packageName);
        redId = getResourceId(res,"com_tencent_ysdk_icon_item_red", "id", packageName);
    }
}
