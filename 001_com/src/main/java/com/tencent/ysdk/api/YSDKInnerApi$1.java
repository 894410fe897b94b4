/*
 * Sets up the X5 web core on a background task. It asks for a private class loader, starts the
 * core with the application context, and waits for the view-init callback. When that callback
 * fires it sets up the in-app browser manager and marks setup as done.
 */
package com.tencent.ysdk.api;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.HashMap;

final class YSDKInnerApi$1 implements Runnable {
    @Override
    public void run() {
        try {
            HashMap localHashMap = new HashMap();
            // This setting must be applied before initX5Environment so the core loads with it.
            localHashMap.put("use_private_classloader", Boolean.valueOf(true));
            QbSdk.initTbsSettings(localHashMap);
            QbSdk.initX5Environment(YSDKSystem.getInstance().getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }
                @Override
                public void onViewInitFinished(boolean paramAnonymous2Boolean) {
                    Logger.info("YSDK_DOCTOR", "TBS X% init end");
                    YSDKWebBrowserManager.init();
                    // This flag is set only here, after the browser manager is ready. initTbs
                    // checks it to skip scheduling setup again.
                    YSDKInnerApi.tbsInited = true;
                }
            });
            Logger.info("YSDK_DOCTOR", "TBS X5 init");
        } catch (Exception localException) {
            Logger.infoDefaultTag("TBS init err");
        }
    }
}
