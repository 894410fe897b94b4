package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps one YSDK browser per type: built on the first request of a type, dropped when it closes.
 */
public class YSDKWebBrowserManager {

    private static final HashMap<Integer, YSDKWebBrowser> sBrowsers = new HashMap<Integer, YSDKWebBrowser>();

    /**
     * The open browser of this type, or null.
     */
    public static synchronized YSDKWebBrowser getInstance(int type) {
        return sBrowsers.get(type);
    }

    /**
     * The open browser of this type, or a new one of the given size (screen percentages).
     */
    public static synchronized YSDKWebBrowser getInstance(int type, Context context, int width, int height) {
        YSDKWebBrowser browser = sBrowsers.get(type);
        if (browser == null) {
            browser = new YSDKWebBrowser(context, type, width, height);
            sBrowsers.put(type, browser);
        }
        return browser;
    }

    /**
     * Closes the browser of this type on the UI thread, as asked by its page.
     */
    public static void closeForOut(final int type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                YSDKWebBrowser browser = getInstance(type);
                if (browser != null) {
                    browser.closeH5(WebViewStatHelper.CLOSE_BY_OTHERS);
                }
            }
        });
    }

    public static synchronized void destroyByType(int type) {
        sBrowsers.remove(type);
    }

    /**
     * Called once the web core is set up.
     */
    public static void init() {
        Logger.d(YSDKWebBrowser.TAG, "web core ready");
    }

    /**
     * The game went to the background: open pages get activityStateCallback onPause.
     */
    public static void pause() {
        for (YSDKWebBrowser browser : openBrowsers()) {
            browser.mPresenter.onPause();
        }
    }

    public static void resume() {
        for (YSDKWebBrowser browser : openBrowsers()) {
            browser.mPresenter.onResume();
        }
    }

    private static synchronized ArrayList<YSDKWebBrowser> openBrowsers() {
        return new ArrayList<YSDKWebBrowser>(sBrowsers.values());
    }
}
