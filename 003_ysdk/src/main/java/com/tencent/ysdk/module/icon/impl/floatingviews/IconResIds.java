/*
 * Resolves by name the floating icon's layout and the ids of its container, icon image, and left
 * and right red dots. FloatIconView calls loadResourceIds in its constructor before inflating,
 * because it then finds each view through these static fields, which read 0 before the first call.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceIdLoader;

public class IconResIds extends ResourceIdLoader {

    public static int iconLayoutId;
    public static int iconLayoutContainerId;
    public static int iconId;
    public static int redDotLeftId;
    public static int redDotRightId;

    public static void loadResourceIds(Resources resources, String packageName) {
        iconLayoutId = getResourceId(resources,"com_tencent_ysdk_icon_icon_view", "layout", packageName);
        iconLayoutContainerId = getResourceId(resources,"com_tencent_ysdk_icon_icon_layout", "id", packageName);
        iconId = getResourceId(resources,"com_tencent_ysdk_icon_icon", "id", packageName);
        redDotLeftId = getResourceId(resources,"com_tencent_ysdk_icon_icon_redl", "id", packageName);
        redDotRightId = getResourceId(resources,"com_tencent_ysdk_icon_icon_redr", "id", packageName);
    }
}
