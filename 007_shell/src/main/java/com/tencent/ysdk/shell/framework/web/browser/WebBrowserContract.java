/*
 * Pairs a browser View and Presenter on the BaseView/BasePresenter pattern. The View owns the
 * WebView, window size, error page and page-load events. The Presenter sets up the WebView
 * settings, the JS bridge and cookies, loads URLs, and passes lifecycle and close events to a
 * registered state listener.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.framework.mvp.BasePresenter;
import com.tencent.ysdk.shell.framework.mvp.BaseView;

import java.util.HashMap;

public interface WebBrowserContract {
    interface View extends BaseView<Presenter> {

        void initView();

        WebView getWebView();

        android.view.View getView();

        Context getContext();

        void buildWindow();

        void setSize(float width, float height);

        void showErrorPage(boolean isForMainFrame);

        /**
         * Has the same signature as ErrorPageView.setFailingUrl, which receives the WebView and
         * the failing URL for the error page.
         */
        void setFailingUrl(WebView webView, String failingUrl);

        void closeH5(int type);

        void pageLoadStart(String url);

        void pageLoadFinish(long duration);

        void setExtraData(HashMap<String, String> data);
    }

    interface Presenter extends BasePresenter {
        int getWebViewType();

        void initWebViewSettings();

        void initJSBridge();

        void regOnBrowserStateChangeListener(YSDKWebBrowser.OnBrowserStateChangeListener onBrowserStateChangeListener);

        void onBrowserClose();

        void onResume();

        void onPause();

        void loadURL(String url);

        void loadURL(String url, HashMap<String, String> extraData);

        /**
         * Overload that takes two separate maps of request parameters instead of one extra-data
         * map.
         */
        void loadURL(String url, HashMap<String, String> getParams, HashMap<String, String> postParams);

        void removeCookie(Context context);
    }
}
