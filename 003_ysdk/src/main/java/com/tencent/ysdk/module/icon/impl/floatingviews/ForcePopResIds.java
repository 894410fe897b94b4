/*
 * Resolves by name the forced pop-up's layout and the ids of its container, close control, title,
 * content text and button. ForcePopView calls loadResourceIds in its constructor before inflating,
 * and the static fields stay 0 until that call.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceIdLoader;

public class ForcePopResIds extends ResourceIdLoader {
    public static int popLayoutId;
    public static int popLayoutContainerId;
    public static int closeId;
    public static int titleId;
    public static int contentId;
    public static int buttonId;

    /**
     * A repeated call overwrites each field with the ids found in the given package.
     */
    public static void loadResourceIds(Resources resources, String packageName) {
        popLayoutId = getResourceId(resources, "com_tencent_ysdk_icon_force_pop_view", "layout", packageName);
        popLayoutContainerId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_layout", "id", packageName);
        closeId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_xx", "id", packageName);
        titleId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_title", "id", packageName);
        contentId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_content", "id", packageName);
        buttonId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_button", "id", packageName);
    }
}
