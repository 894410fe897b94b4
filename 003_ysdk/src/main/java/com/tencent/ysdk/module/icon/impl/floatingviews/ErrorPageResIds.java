/*
 * Looks up the error page's layout and view ids by resource name in a given package and keeps them
 * in static fields, which ErrorPageView reads right after calling initResIds.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceHelper;

public class ErrorPageResIds extends ResourceHelper {

    public static int layoutId;
    public static int iconId;
    public static int titleId;
    public static int wordId;

    public static int refreshBtnId;

    /**
     * Each call resolves all five ids again, so the fields hold whatever the latest resources and
     * package name give.
     */
    public static void initResIds(Resources resources, String pkgName) {
        /* com_tencent_ysdk_icon_errerpage：错误、异常界面 */
        layoutId = getResId(resources, "com_tencent_ysdk_icon_errerpage", "layout", pkgName);
        iconId = getResId(resources, "com_tencent_ysdk_icon_error_icon", "id", pkgName);
        titleId = getResId(resources, "com_tencent_ysdk_icon_error_title", "id", pkgName);
        wordId = getResId(resources, "com_tencent_ysdk_icon_error_word", "id", pkgName);
        refreshBtnId = getResId(resources, "com_tencent_ysdk_icon_fresh_btn", "id", pkgName);
    }
}
