/*
 * Configures an embedded smtt WebView, attaches a JS bridge, writes login cookies for matching
 * hosts and loads pages for the view it is paired with. start() must run before anything else:
 * initWebViewSettings installs the page client and download listener, and initJSBridge creates
 * mJsBridge and the chrome client that onResume, onPause and onBrowserClose use. loadURL writes
 * cookies, hides the view when a delayed reveal is wanted, starts the load and arms
 * needClearHistory, which the page client consumes on the next history update. File-chooser
 * requests park their callbacks in fields that onActivityResult completes, so the host must
 * forward activity results here.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.framework.web.jsbridge.BaseJsBridgeProxy;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInnerApi;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Set;

/**
 * Presenter half of the browser contract; the constructor registers it with the view through
 * setPresenter, so the view can call back into it.
 */
final class WebBrowserPresenter implements WebBrowserContract.Presenter
{
    /**
     * Every WebView, root View and Context access goes through this view; getWebView() is called
     * again at each use rather than cached.
     */
    @NonNull
    private final WebBrowserContract.View mWebBrowserView;
    private Context mContext;
    /**
     * Null until initJSBridge runs; onBrowserClose, onResume and onPause call it directly, so
     * start() must come first.
     */
    private YYBJsBridgeProxy mJsBridge;
    /**
     * Passed to the bridge and to destroyByType on close; type 8 also keeps the view hidden until
     * the page finishes or three seconds pass.
     */
    private int mType;
    /**
     * Only assigned when extras carry the webview_showed_delay key, so a true value stays in force
     * for later loads that omit the key.
     */
    private boolean mIsShowedDelay = false;

    /**
     * The three tokens and the bridge version are joined into the suffix appended to the user
     * agent.
     */
    private static final String URL_PARA_YSDK_VERSION = "YSDKVersion";
    private static final String URL_USER_AGENT_ICON_VERSION = "GameIcon";
    private static final String URL_USER_AGENT_JSBRIDGE_VERSION = "JVersion";
    private static final String TAG = "WebBrowserPresenter";

    public WebBrowserPresenter(@NonNull WebBrowserContract.View webBrowserView, int type)
    {
        mWebBrowserView = webBrowserView;
        // Captured once here and shared with the bridge and the chrome client.
        mContext = mWebBrowserView.getContext();
        mType = type;
        mWebBrowserView.setPresenter(this);
    }

    public YYBJsBridgeProxy getJsBridge()
    {
        return mJsBridge;
    }

    @Override
    public void start()
    {
        // Settings come first so the clients are in place; the bridge then installs the chrome
        // client that routes console messages to it.
        initWebViewSettings();
        initJSBridge();
    }

    @Override
    public int getWebViewType()
    {
        return mType;
    }

    @Override
    public void initWebViewSettings()
    {
        WebSettings settings = mWebBrowserView.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Web databases are stored in the app-private directory named database, which getDir
        // creates if it does not exist.
        String dir = mWebBrowserView.getWebView().getContext().getApplicationContext()
            .getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // Caps the app cache at 8 * 1024 * 1024 = 8,388,608 bytes, stored under the app cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(
            mWebBrowserView.getWebView().getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);

        mWebBrowserView.getWebView().setWebViewClient(new MyWebViewClient());
        mWebBrowserView.getWebView().setDownloadListener(new MyWebViewDownloadListener());

        // Remote content debugging is switched only above API 19; the config switch defaults to
        // off, and turning it on also shows a user tip.
        if (Build.VERSION.SDK_INT > 19)
        {
            if (Config.isSwitchEnabled("YSDK_ICON_WEBVIEW_DEBUG", false))
            {
                mWebBrowserView.getWebView().setWebContentsDebuggingEnabled(true);
                UserTips.showIconJSDebug();
            }
            else
            {
                mWebBrowserView.getWebView().setWebContentsDebuggingEnabled(false);
            }
        }
        // These run after the earlier settings calls, so the values they set are the ones in
        // effect.
        mWebBrowserView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebBrowserView.getWebView().getSettings().setAppCacheEnabled(true);
        mWebBrowserView.getWebView().getSettings().setAllowFileAccess(true);

        String userAgent = mWebBrowserView.getWebView().getSettings().getUserAgentString();
        // Builds YSDKVersion/<sdk>/GameIcon/<icon>/JVersion/1.1.0, with the SDK and icon versions
        // read at call time.
        StringBuilder ysdk_user_agent = new StringBuilder().append(URL_PARA_YSDK_VERSION)
            .append("/")
            .append(YSDKSystem.getInstance().getVersion())
            .append("/")
            .append(URL_USER_AGENT_ICON_VERSION)
            .append("/")
            .append(IconApiImpl.getInstance().getIconVersion())
            .append("/")
            .append(URL_USER_AGENT_JSBRIDGE_VERSION)
            .append("/")
            .append("1.1.0");

        String new_user_agent;
        // The suffix is appended with no separator, so a default agent ending in Safari/537.36
        // becomes Safari/537.36YSDKVersion/...; an empty agent is replaced by the suffix alone.
        if (YSDKTextUtils.ckIsEmpty(userAgent))
        {
            new_user_agent = ysdk_user_agent.toString();
        }
        else
        {
            new_user_agent = userAgent + ysdk_user_agent;
        }

        mWebBrowserView.getWebView().getSettings().setUserAgentString(new_user_agent);

    }

    @Override
    public void initJSBridge()
    {
        mJsBridge = new YYBJsBridgeProxy(mWebBrowserView.getWebView(), mContext, mType);
        mWebBrowserView.getWebView().setWebChromeClient(new MyWebChromeClient(mJsBridge, mContext));

        if (Build.VERSION.SDK_INT >= 11)
        {
            // Removes these named JavaScript interfaces from the WebView; the calls are made only
            // on API 11 and above.
            mWebBrowserView.getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
            mWebBrowserView.getWebView().removeJavascriptInterface("accessibility");
            mWebBrowserView.getWebView().removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void loadURL(String jumpUrl)
    {
        // Both short overloads pass null for the missing maps and end in the three-argument
        // version.
        loadURL(jumpUrl, null);
    }

    @Override
    public void loadURL(String url, HashMap<String, String> extraCookie)
    {
        loadURL(url, extraCookie, null);
    }

    @Override
    public void loadURL(String jumpUrl, HashMap<String, String> extraCookie, HashMap<String, String> extras)
    {
        // A plain substring test, so ...?alpha=0&x=1 matches, as does alpha=05; a null or empty
        // URL never does.
        boolean isAlphaType = !TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("alpha=0");
        if (isAlphaType)
        {
            // The size is set before buildWindow so the window is built with it.
            mWebBrowserView.setSize(-1.0F, -1.0F);
        }
        mWebBrowserView.buildWindow();

        // Cookies are written before loadUrl so the first request already carries them.
        synCookies(mWebBrowserView.getWebView().getContext(), jumpUrl, extraCookie);
        if (YSDKSystem.getInstance().isDebug())
        {
            Logger.d(YSDKWebBrowser.TAG, jumpUrl);
        }

        mWebBrowserView.setExtraData(extras);

        if (extras != null && extras.containsKey("webview_showed_delay"))
        {
            // Boolean.valueOf gives true only for the text true, ignoring case; any other value,
            // null included, gives false.
            mIsShowedDelay = Boolean.valueOf(extras.get("webview_showed_delay"));
        }

        // 0 is fully transparent for alpha pages; 0xffffffff is opaque white.
        mWebBrowserView.getWebView().setBackgroundColor(isAlphaType ? 0 : 0xffffffff);
        if (mType == 8 || mIsShowedDelay)
        {
            // Hidden before the load starts; onPageStarted schedules a fallback reveal and
            // onPageFinished reveals it sooner.
            mWebBrowserView.getView().setVisibility(View.GONE);
        }
        mWebBrowserView.getWebView().loadUrl(jumpUrl);
        // The flag is armed after loadUrl so the history update caused by this load clears older
        // entries and Back cannot return to earlier pages.
        asyncClearHistory();
    }

    private void synCookies(Context context, String url, HashMap<String, String> extraCookie)
    {
        // Cookie acceptance below is switched on even when a later check returns early without
        // writing cookies.
        if (YSDKTextUtils.ckIsEmpty(url))
        {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);

        cookieManager.setAcceptThirdPartyCookies(mWebBrowserView.getWebView(), true);

        Uri uri = Uri.parse(url);
        if (uri.getHost() == null)
        {
            return;
        }

        // Lowercasing makes the suffix test case-insensitive; the suffix starts with a dot, so the
        // bare domain without a subdomain does not match and gets no cookies.
        String host = uri.getHost().toLowerCase();
        String cookieDomain = null;
        if (host.endsWith(".qq.com"))
        {
            cookieDomain = ".qq.com";
        }
        else
        {
            Logger.d("host is not qq.com");
            return;
        }

        String pkgname = context.getPackageName();

        // Platform 2 maps to WX with getWXAppId(); 1 and every other value map to MOBILEQ with
        // getQQAppId().
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String loginType = "";
        String appid = "";
        if (1 == ret.platform)
        {
            loginType = "MOBILEQ";
            appid = YSDKSystem.getInstance().getQQAppId();
        }
        else if (2 == ret.platform)
        {
            loginType = "WX";
            appid = YSDKSystem.getInstance().getWXAppId();
        }
        else
        {
            loginType = "MOBILEQ";
            appid = YSDKSystem.getInstance().getQQAppId();
        }

        // Extra cookies go first and entries with an empty key or value are skipped; a fixed
        // cookie written below with the same name, domain and path replaces an extra one.
        if (extraCookie != null)
        {
            Set<String> keys = extraCookie.keySet();
            for (String key : keys)
            {
                String value = extraCookie.get(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                {
                    continue;
                }
                else
                {
                    cookieManager.setCookie(url, getSetCookieSring(key, value, cookieDomain));
                }
            }
        }
        // String.valueOf turns whatever the getters return into text; both values are read at each
        // load.
        cookieManager.setCookie(url, getSetCookieSring("yyb_guid", String.valueOf(LaunchGiftInnerApi.getYYB_GUID()),
                cookieDomain));
        cookieManager.setCookie(url, getSetCookieSring("game_uid", String.valueOf(LaunchGiftInnerApi.getGameUID()),
                cookieDomain));
        // pf holds the numeric platform code, for example 2 for the WX branch above.
        cookieManager.setCookie(url, getSetCookieSring("pf", String.valueOf(ret.platform), cookieDomain));
        cookieManager.setCookie(url, getSetCookieSring("logintype", loginType, cookieDomain));

        // A null open id or token is written as the text null, because getSetCookieSring joins
        // strings with +.
        cookieManager.setCookie(url, getSetCookieSring("openid", ret.open_id, cookieDomain));

        cookieManager.setCookie(url, getSetCookieSring("access_token", ret.getAccessToken(), cookieDomain));

        cookieManager.setCookie(url, getSetCookieSring("pkg_name", pkgname, cookieDomain));
        cookieManager.setCookie(url, getSetCookieSring("appid", appid, cookieDomain));

        // Flushes the cookies written above to storage once all of them are set.
        CookieSyncManager.getInstance().sync();

    }

    @Override
    public void removeCookie(Context context)
    {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie in the WebView cookie store, not only those written by synCookies.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Shared with MyWebViewClient: set by loadURL, read and reset in doUpdateVisitedHistory.
     */
    private boolean needClearHistory;

    // The history is cleared on the next visited-history update
    private void asyncClearHistory()
    {
        needClearHistory = true;
    }

    /**
     * Holds at most one listener; each registration replaces it, and null is allowed.
     */
    private YSDKWebBrowser.OnBrowserStateChangeListener listener;

    @Override
    public void regOnBrowserStateChangeListener(YSDKWebBrowser.OnBrowserStateChangeListener l)
    {
        listener = l;
    }

    @Override
    public void onBrowserClose()
    {
        // Runs destroyByType, then the bridge close, then the listener; an exception at any step
        // skips the rest and is only printed.
        try
        {
            YSDKWebBrowserManager.destroyByType(mType);
            mJsBridge.onWebViewClose();
            if (listener != null)
                listener.onClose();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        // Relies on start() having created the bridge.
        mJsBridge.onResume();
    }

    @Override
    public void onPause()
    {
        mJsBridge.onPause();
    }

    /**
     * Handles errors, navigation routing, page timing and history clearing for the WebView.
     */
    private class MyWebViewClient extends WebViewClient
    {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Only this older error callback shows the error page; the URL is kept by the view,
            // and the error is reported with the page's original URL.
            mWebBrowserView.showErrorPage(true);

            mWebBrowserView.setFailingUrl(view, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);

            WebViewStatHelper.reportWebViewLoadError(view.getOriginalUrl(), String.valueOf(errorCode), description);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                WebResourceError webResourceError)
        {
            // This overload only reports, with the code and a fixed WebResourceError label; the
            // error page is not shown.
            super.onReceivedError(webView, webResourceRequest, webResourceError);

            WebViewStatHelper.reportWebViewLoadError(webView.getOriginalUrl(),
                    String.valueOf(webResourceError.getErrorCode()), "WebResourceError");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            mWebBrowserView.setFailingUrl(view, url);
            if (YSDKTextUtils.ckIsEmpty(url))
            {
                return false;
            }

            if (url.startsWith("http") || url.startsWith("https"))
            {
                return false;
            }
            else if (url.startsWith("jsb://"))
            {
                if (mJsBridge != null)
                    mJsBridge.invoke(url);
                return true;
            }
            else if (url.equals("about:blank;") || url.equals("about:blank"))
            {
                if (Build.VERSION.SDK_INT >= 11)
                {
                    return false;
                }
                return true;
            }

            IntentRouter.tmastJump(mContext, url);
            return true;
        }

        /**
         * -1 means no load is being timed; onPageStarted sets it and onPageFinished resets it.
         */
        long startLoadTime = -1;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            startLoadTime = SystemClock.elapsedRealtime();
            Logger.d(TAG, "pageStart:" + startLoadTime);
            // Fallback reveal: if the page has not finished within 3000 ms the view is shown
            // anyway; the Handler posts to the looper of the thread running this callback.
            if (mType == 8 || mIsShowedDelay)
            {
                mWebBrowserView.getView().setVisibility(View.GONE);
                // Show the page after 3s even if it has not finished loading
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // The GONE check stops a second reveal when onPageFinished already showed
                        // the view.
                        if (mWebBrowserView.getView().getVisibility() == View.GONE)
                        {
                            mWebBrowserView.getView().setVisibility(View.VISIBLE);
                            mWebBrowserView.getView().requestFocus();
                            Logger.d(TAG,
                                    "page show over 3s:" + (SystemClock.elapsedRealtime() - startLoadTime));
                        }
                    }
                }, 3000);
            }
            // Told to the view after any hiding or scheduling above.
            mWebBrowserView.pageLoadStart(url);
        }

        @Override
        public void onPageFinished(WebView webView, String url)
        {
            super.onPageFinished(webView, url);
            // Reveals early only if the view is still hidden, so the delayed runnable then does
            // nothing.
            if ((mType == 8 || mIsShowedDelay)
                    && mWebBrowserView.getView().getVisibility() == View.GONE)
            {
                mWebBrowserView.getView().setVisibility(View.VISIBLE);
                mWebBrowserView.getView().requestFocus();
                Logger.d(TAG, "page show less than 3s:" + (SystemClock.elapsedRealtime() - startLoadTime));
            }
            // Reports once per start: a start at 1000 ms and finish at 1850 ms gives
            // pageLoadFinish(850), and a second finish sees -1 and reports nothing.
            if (startLoadTime > -1)
            {
                mWebBrowserView.pageLoadFinish(SystemClock.elapsedRealtime() - startLoadTime);
                startLoadTime = -1;
            }

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
        {
            super.doUpdateVisitedHistory(view, url, isReload);
            // One-shot: the first history update after loadURL clears the back list and drops the
            // flag.
            if (needClearHistory)
            {
                needClearHistory = false;
                mWebBrowserView.getWebView().clearHistory();
            }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                WebResourceResponse webResourceResponse)
        {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            // Only main-frame HTTP errors are reported, with the response status code; subresource
            // failures are ignored.
            if (webResourceRequest.isForMainFrame())
            {
                WebViewStatHelper.reportWebViewLoadError(webResourceRequest.getUrl().toString(),
                        String.valueOf(webResourceResponse.getStatusCode()), "HttpError");
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError)
        {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);

            // Reports the SSL primary error code after letting the base class handle the error.
            WebViewStatHelper.reportWebViewLoadError(webView.getOriginalUrl(),
                    String.valueOf(sslError.getPrimaryError()), "SslError");
        }
    }

    /**
     * Routes alerts and console messages and opens the system file picker; its mContext field
     * hides the presenter's own mContext.
     */
    final class MyWebChromeClient extends WebChromeClient
    {

        public BaseJsBridgeProxy mJsBridgeProxy = null;
        public Context mContext = null;

        public MyWebChromeClient(BaseJsBridgeProxy jsBridgeProxy, Context context)
        {
            mJsBridgeProxy = jsBridgeProxy;
            mContext = context;
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // Alerts are confirmed at once with no dialog; returning true marks them handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            // A null message is left to the WebView; any other is marked handled whatever
            // handleConsoleMessage returns.
            if (consoleMessage == null)
            {
                return false;
            }
            handleConsoleMessage(consoleMessage.message());
            return true;
        }

        public boolean handleConsoleMessage(String url)
        {
            if (YSDKTextUtils.ckIsEmpty(url))
            {
                return false;
            }

            if (url.startsWith("http") || url.startsWith("https"))
            {
                return false;
            }
            else if (url.startsWith("jsb://"))
            {
                if (mJsBridgeProxy != null)
                    mJsBridgeProxy.invoke(url);
                return true;
            }
            else if (url.equals("about:blank;") || url.equals("about:blank"))
            {
                // Mirrors the navigation rule: about:blank returns false on API 11 and above.
                if (Build.VERSION.SDK_INT >= 11)
                {
                    return false;
                }
                return true;
            }
            return false;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback)
        {
            // Both shorter overloads end in the three-argument one, which ignores acceptType and
            // capture.
            openFileChooser(valueCallback, null);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType)
        {
            openFileChooser(valueCallback, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture)
        {
            // Single-file callback: the array slot is null and multiple selection is off.
            openFileInput(valueCallback, null, false);
        }

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams)
        {
            // Array callback with the chooser params ignored; returning true tells the WebView a
            // result will be delivered later.
            openFileInput(null, filePathCallback, false);
            return true;
        }

        protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst,
                ValueCallback<Uri[]> fileUploadCallbackSecond, boolean allowMultiple)
        {
            try
            {
                Logger.d(YSDKWebBrowser.TAG, "Open File for Select");
                // An earlier pending callback is answered with null before being replaced, so at
                // most one request of each kind waits at a time.
                if (mFileUploadCallbackFirst != null)
                {
                    mFileUploadCallbackFirst.onReceiveValue(null);
                }
                mFileUploadCallbackFirst = fileUploadCallbackFirst;

                if (mFileUploadCallbackSecond != null)
                {
                    mFileUploadCallbackSecond.onReceiveValue(null);
                }
                mFileUploadCallbackSecond = fileUploadCallbackSecond;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                String mUploadableFileTypes = "*/*";
                // Any MIME type is allowed; the chooser is started on the SDK activity, so that
                // activity must pass results to onActivityResult.
                i.setType(mUploadableFileTypes);
                YSDKSystem.getInstance()
                    .getActivity()
                    .startActivityForResult(Intent.createChooser(i, ""), REQUEST_CODE_FILE_PICKER);
            }
            catch (Exception e)
            {
                // On failure the new callbacks stay stored and are answered by the next request or
                // result.
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: pf, 1 and a domain give pf=1; path=/; domain=<domain>; a null domain gives just
     * pf=1, though synCookies always passes one.
     */
    private static String getSetCookieSring(String name, String value, String domain)
    {
        String v = name + "=" + value;
        if (domain != null)
        {
            v += "; path=/";
            v += "; domain=" + domain;
        }
        return v;
    }

    /**
     * Downloads are handed to the system: the URL opens with ACTION_VIEW, and the other arguments
     * are unused.
     */
    private class MyWebViewDownloadListener implements DownloadListener
    {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength)
        {
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets startActivity work when the WebView context is not an Activity; with
            // no app for the URL, startActivity throws ActivityNotFoundException.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mWebBrowserView.getWebView().getContext().startActivity(i);
        }

    }

    /**
     * Pending callbacks set by openFileInput and completed in the picker handlers below.
     */
    protected ValueCallback<Uri> mFileUploadCallbackFirst;
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;

    /**
     * Must match the code openFileInput starts the picker with; results with any other code are
     * ignored.
     */
    protected static final int REQUEST_CODE_FILE_PICKER = 51426;

    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        Logger.d(YSDKWebBrowser.TAG, "onActivityResult");
        try
        {
            // Any result other than RESULT_OK, cancel included, answers the pending callback with
            // null.
            if (requestCode == REQUEST_CODE_FILE_PICKER)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    handleFilePickerSucc(intent);
                }
                else
                {
                    handleFilePickerFail();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void handleFilePickerFail()
    {
        // The single-file callback takes priority; only when it is null is the array callback
        // answered.
        if (mFileUploadCallbackFirst != null)
        {
            mFileUploadCallbackFirst.onReceiveValue(null);
            mFileUploadCallbackFirst = null;
        }
        else if (mFileUploadCallbackSecond != null)
        {
            mFileUploadCallbackSecond.onReceiveValue(null);
            mFileUploadCallbackSecond = null;
        }
    }

    private void handleFilePickerSucc(Intent intent)
    {

        // A null intent answers neither callback, so both stay pending until the next request.
        if (intent != null)
        {
            if (mFileUploadCallbackFirst != null)
            {
                mFileUploadCallbackFirst.onReceiveValue(intent.getData());
                mFileUploadCallbackFirst = null;
            }
            else if (mFileUploadCallbackSecond != null)
            {
                Uri[] dataUris = null;

                try
                {
                    // A data string gives one URI; otherwise on API 16 and above each ClipData
                    // item fills one slot, so three selected files give Uri[3].
                    if (intent.getDataString() != null)
                    {
                        dataUris = new Uri[] { Uri.parse(intent.getDataString()) };
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= 16)
                        {
                            if (intent.getClipData() != null)
                            {
                                final int numSelectedFiles = intent.getClipData().getItemCount();
                                dataUris = new Uri[numSelectedFiles];
                                for (int i = 0; i < numSelectedFiles; i++)
                                {
                                    dataUris[i] = intent.getClipData().getItemAt(i).getUri();
                                }
                            }
                        }
                    }
                }
                catch (Exception ignored)
                {
                }
                // Errors above are swallowed, so the callback may get null when nothing was read.
                mFileUploadCallbackSecond.onReceiveValue(dataUris);
                mFileUploadCallbackSecond = null;
            }
        }
    }
}
