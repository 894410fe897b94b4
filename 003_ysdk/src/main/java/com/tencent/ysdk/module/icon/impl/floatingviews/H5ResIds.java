/*
 * Resolves by name the web pop-up's layout and the ids of its container, error page, close button
 * and WebView from the given package. WebPopView calls loadResourceIds in its constructor before
 * inflating; the static fields read 0 until then.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceIdLoader;

public class H5ResIds extends ResourceIdLoader {

    public static int layoutId;
    public static int containerId;
    public static int errorPageId;
    public static int closeId;
    public static int webViewId;

    public static void loadResourceIds(Resources resources, String packageName) {
        layoutId = getResourceId(resources,"com_tencent_ysdk_icon_sample", "layout", packageName);
        containerId = getResourceId(resources,"com_tencent_ysdk_icon_h5_layout", "id", packageName);
        errorPageId = getResourceId(resources,"com_tencent_ysdk_icon_errorpage", "id", packageName);
        closeId = getResourceId(resources,"com_tencent_ysdk_icon_h5_xx", "id", packageName);
        webViewId = getResourceId(resources,"com_tencent_ysdk_icon_webView", "id", packageName);
    }
}
