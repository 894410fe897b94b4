/*
 * Resolves by name the result window's layout and the ids of its content area, the memory-freed
 * and speed-up tip texts, a flash line and a rocket image. The values live in static fields that
 * read 0 until loadResourceIds runs, and each call overwrites them with ids from the given
 * package. Code that inflates that layout has to call loadResourceIds first so the layout id is
 * not 0.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceIdLoader;

public class ResultWindowResIds extends ResourceIdLoader {
    public static int resultWindowLayoutId;
    public static int resultContentId;
    public static int memFreeTipsId;
    public static int speedupTipsId;
    public static int flashLineId;
    public static int rocketIconId;

    public static void loadResourceIds(Resources resources, String packageName) {
        resultWindowLayoutId = getResourceId(resources,"com_tencent_ysdk_icon_window_result_layout", "layout", packageName);
        resultContentId = getResourceId(resources,"com_tencent_ysdk_icon_content", "id", packageName);
        memFreeTipsId = getResourceId(resources, "com_tencent_ysdk_icon_tv_mem_free_tips", "id", packageName);
        speedupTipsId = getResourceId(resources, "com_tencent_ysdk_icon_tv_speedup_tips", "id", packageName);
        flashLineId = getResourceId(resources, "com_tencent_ysdk_icon_flash_line", "id", packageName);
        rocketIconId = getResourceId(resources, "com_tencent_ysdk_icon_iv_rocket", "id", packageName);
    }
}
