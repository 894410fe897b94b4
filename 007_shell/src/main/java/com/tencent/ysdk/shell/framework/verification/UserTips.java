/*
 * Every tip goes through show. Outside dev mode it does nothing. In dev mode the tip is always
 * logged as a warning, and a toast follows only when the caller asks for one and an application
 * context exists.
 */
package com.tencent.ysdk.shell.framework.verification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * Integration hints for the game developer. They are shown only in dev mode, as a log line under
 * the tag "YSDK_TIPS" and, for the ones that need attention, a toast.
 */
public class UserTips {
    private static final String TAG = "YSDK_TIPS";

    public static void showQQModuleNotGoodTips() {
        show("QQ_APP_ID 未配置，QQ登录模块未加载，请检查 ysdkconf.ini", true);
    }

    public static void showWXModuleNotGoodTips() {
        show("WX_APP_ID 未配置，微信登录模块未加载，请检查 ysdkconf.ini", true);
    }

    public static void showPayModuleNotGoodTips() {
        show("OFFER_ID 未配置，支付模块未加载，请检查 ysdkconf.ini", true);
    }

    /**
     * Log only, with no toast; the closing tip, showEndSelfCheck, is the one that toasts.
     */
    public static void showStartSelfCheck() {
        show("YSDK 配置自检开始", false);
    }

    public static void showEndSelfCheck() {
        show("YSDK 配置自检结束，错误信息请查看日志 YSDK_CHECK", true);
    }

    public static void showBeaconErrorTips() {
        show("注意：灯塔SDK的日志 \"beacon: no appkey\" 不影响正常的登录请求，可忽略", false);
    }

    public static void showBeaconSoSelfCheck(String soName) {
        show("灯塔SDK的 " + soName + " 加载失败，请检查 so 文件是否打包", true);
    }

    public static void showIconJSDebug() {
        show("YSDK_ICON_WEBVIEW_DEBUG 已打开，浏览器页面可被调试，发布前请关闭", true);
    }

    private static void show(final String tips, boolean toast) {
        // Outside dev mode neither the log line nor the toast happens.
        if (!YSDKSystem.getInstance().isDev()) {
            return;
        }
        Logger.w(TAG, tips);
        final Context context = YSDKSystem.getInstance().getApplicationContext();
        // A missing application context drops only the toast; the log line has already been
        // written.
        if (!toast || context == null) {
            return;
        }
        // Posting to the main looper lets any thread call these methods, since the toast is
        // created and shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
            }
        });
    }
}
