package com.tencent.ysdk.framework.verification;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

/**
 * Integration checks of the game's settings, shown as self-check tips.
 */
public class VerificationManager {
    private static final String TAG = "YSDK_CHECK";
    private static String testUrl = null;

    /**
     * Checks the app ids read from ysdkconf.ini: QQ_APP_ID must be a number, WX_APP_ID must start
     * with "wx", and OFFER_ID must be set.
     */
    public static void verify() {
        YSDKSystem system = YSDKSystem.getInstance();
        String qqAppId = system.getQQAppId();
        if (qqAppId == null || !qqAppId.matches("[0-9]+")) {
            BaseModuleSelfCheck.printConfigErrorInfo("QQ_APP_ID in ysdkconf.ini is not a number: " + qqAppId);
        }
        String wxAppId = system.getWXAppId();
        if (wxAppId == null || !wxAppId.startsWith("wx")) {
            BaseModuleSelfCheck.printConfigErrorInfo("WX_APP_ID in ysdkconf.ini does not start with wx: " + wxAppId);
        }
        String offerId = system.getOfferId();
        if (offerId == null || offerId.length() == 0) {
            BaseModuleSelfCheck.printConfigErrorInfo("OFFER_ID in ysdkconf.ini is not set");
        }
    }

    /**
     * Called on every onCreate; tells in the log which server the SDK talks to.
     */
    public static void init() {
        if (testUrl != null) {
            Logger.info(TAG, "YSDK is using the test server " + testUrl);
        } else {
            Logger.info(TAG, "YSDK is using the release server");
        }
    }

    /**
     * Called once when YSDK_URL points at a test server.
     */
    public static void init(String url) {
        testUrl = url;
        init();
    }
}
