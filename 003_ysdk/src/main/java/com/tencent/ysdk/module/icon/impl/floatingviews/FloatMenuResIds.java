/*
 * Resolves by resource name, at runtime, the ids the floating menu needs: its layout, the views
 * inside it, three drawables, a string and a color, all looked up in the package passed in. The
 * ids are kept in static fields so any class can read them after loadResourceIds has run; until
 * then each reads 0, the Java default. Lookup by name ties the result to the resources present in
 * the given package rather than to compile-time R constants.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceIdLoader;

public class FloatMenuResIds extends ResourceIdLoader {
    public static int   floatMenuLayoutId;
    public static int   floatWindowId;
    public static int   xiaoxiItemId;
    public static int   xiaoxiIconId;
    public static int   xiaoxiWordId;
    public static int   xiaoxiRedNumId;
    public static int   floatVerticalItemId;
    public static int   jiasuItemId;
    public static int   jiasuIconId;
    public static int   jiasuWordId;
    public static int   fuliIconId;
    public static int   baoquanIconId;
    public static int   gonglvIconId;
    public static int   releaseMemoryTipsId;
    public static int   highlightColorId;

    /**
     * Each call overwrites the fields, so a call with another package switches the ids to that
     * package's resources. The type argument names the resource kind to search: layout, id,
     * drawable, string or color.
     */
    public static void loadResourceIds(Resources resources, String packageName) {
        floatMenuLayoutId = getResourceId(resources,"com_tencent_ysdk_icon_floatmenu_view", "layout", packageName);
        floatWindowId = getResourceId(resources,"com_tencent_ysdk_icon_floatwindow", "id", packageName);
        xiaoxiItemId = getResourceId(resources,"com_tencent_ysdk_icon_xiaoxi_item", "id", packageName);
        xiaoxiIconId = getResourceId(resources,"com_tencent_ysdk_icon_xiaoxi_icon", "id", packageName);
        xiaoxiWordId = getResourceId(resources,"com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
        xiaoxiRedNumId = getResourceId(resources,"com_tencent_ysdk_icon_xiaoxi_rednum", "id", packageName);
        floatVerticalItemId = getResourceId(resources,"com_tencent_ysdk_icon_float_view_vertical_Item", "id", packageName);
        jiasuItemId = getResourceId(resources,"com_tencent_ysdk_icon_jiasu_item", "id", packageName);
        jiasuIconId = getResourceId(resources,"com_tencent_ysdk_icon_jiasu_icon", "id", packageName);
        jiasuWordId = getResourceId(resources,"com_tencent_ysdk_icon_jiasu_word", "id", packageName);
        xiaoxiWordId = getResourceId(resources,"com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
        xiaoxiWordId = getResourceId(resources,"com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
        xiaoxiWordId = getResourceId(resources,"com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
        xiaoxiWordId = getResourceId(resources,"com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
        xiaoxiWordId = getResourceId(resources,"com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
        fuliIconId = getResourceId(resources,"com_tencent_ysdk_icon_fuliicon", "drawable", packageName);
        baoquanIconId = getResourceId(resources,"com_tencent_ysdk_icon_baoquanicon", "drawable", packageName);
        gonglvIconId = getResourceId(resources,"com_tencent_ysdk_icon_gonglvicon", "drawable", packageName);
        // These last two names lack the prefix the others carry, so they must exist in the package
        // under exactly these names.
        releaseMemoryTipsId = getResourceId(resources,"floating_window_result_release_memory_tips", "string", packageName);
        highlightColorId = getResourceId(resources,"floating_winddow_result_text_color_highlight", "color", packageName);
    }
}
