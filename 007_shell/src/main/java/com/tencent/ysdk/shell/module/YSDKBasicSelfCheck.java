/*
 * Runs the basic checks in a fixed order: the QQ and WeChat app ids, the offer id, the
 * main-activity meta-data and then the two network permissions. A failed check goes to
 * printConfigErrorInfo from the base self-check and the next check still runs, so one call reports
 * every problem it finds. The final log line is written whatever was found.
 */
package com.tencent.ysdk.shell.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Dev-mode check of the basic setup: the ids in ysdkconf.ini, the main activity and the
 * permissions every module needs. Each problem is logged and toasted.
 */
public class YSDKBasicSelfCheck extends BaseModuleSelfCheck {

    public static void checkBasicInfo() {
        YSDKSystem system = YSDKSystem.getInstance();
        String qqAppId = system.getQQAppId();
        // The id must be digits only: "1101" passes, while null, "", "abc" and "11a" fail.
        // Emptiness is tested first, so matches is never called on null.
        if (YSDKTextUtils.ckIsEmpty(qqAppId) || !qqAppId.matches("\\d+")) {
            printConfigErrorInfo("ysdkconf.ini: QQ_APP_ID must be a number, now: " + qqAppId);
        }
        String wxAppId = system.getWXAppId();
        // Only the case-sensitive "wx" prefix is tested; any text after it passes.
        if (YSDKTextUtils.ckIsEmpty(wxAppId) || !wxAppId.startsWith("wx")) {
            printConfigErrorInfo("ysdkconf.ini: WX_APP_ID must start with wx, now: " + wxAppId);
        }
        if (YSDKTextUtils.ckIsEmpty(system.getOfferId())) {
            printConfigErrorInfo("ysdkconf.ini: OFFER_ID is not set");
        }
        if (!system.checkIsMainActivityValid()) {
            printConfigErrorInfo("AndroidManifest: meta-data MAIN_ACTIVITY is not set to the game's main activity");
        }
        checkPermission(system.getApplicationContext());
        Logger.d(LOG_TAG, "basic self check done");
    }

    /**
     * Compares the permissions the package requests in its manifest with the required ones and
     * reports each one not among them; it does not look at whether they were granted.
     */
    private static void checkPermission(Context context) {
        String[] needPermission = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // A package that requests nothing gives a null array, which is turned into an empty
            // list, so each required permission is then reported as missing.
            List<String> permissions = info.requestedPermissions == null
                    ? Arrays.<String>asList() : Arrays.asList(info.requestedPermissions);
            for (String permission : needPermission) {
                if (!permissions.contains(permission)) {
                    printConfigErrorInfo("AndroidManifest: missing permission " + permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reported like the other config errors instead of thrown, so the self check still
            // finishes.
            printConfigErrorInfo("AndroidManifest: permissions can not be read");
        }
    }
}
