package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DisplayUtil;
import com.tencent.ysdk.module.icon.impl.FloatWindowManager;
import com.tencent.ysdk.module.icon.impl.webview.JsBridge;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class WebPopView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    public WebView webView;

    private View            containerView;
    /**
     * Static and recomputed by each constructor from 525 by 278 dp, so these hold pixel sizes for
     * the latest context's density.
     */
    public static int       popWidth;
    public static int       popHeight;
    private JsBridge        jsBridge;
    private ErrorPageView   errorPage;
    private Button          closeButton;

    public volatile boolean dismissed = false;

    /**
     * Kept for cookie sync and for starting activities from the link and download handlers.
     */
    private Context context = null;

    public WebPopView(Context context) {
        super(context);
        this.context = context;


        H5ResIds.loadResourceIds(context.getResources(), context.getPackageName());
        // This view's own touch listener is what catches releases outside the WebView; see
        // onTouch.
        setOnTouchListener(this);

        LayoutInflater.from(context).inflate(H5ResIds.layoutId, this);


        popWidth = DisplayUtil.dip2px(context, 525.0F);
        popHeight = DisplayUtil.dip2px(context, 278.0F);

        containerView = findViewById(H5ResIds.containerId);
        errorPage = (ErrorPageView)findViewById(H5ResIds.errorPageId);
        closeButton = (Button) findViewById(H5ResIds.closeId);
        closeButton.setOnClickListener(this);

        webView = (WebView)findViewById(H5ResIds.webViewId);
        jsBridge = new JsBridge(webView, context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebClient());

        webView.setWebChromeClient(new JsChromeClient(jsBridge, context));
        webView.setDownloadListener(new DownloadHandler());
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);

        // 设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);

        String defaultUserAgent = webView.getSettings().getUserAgentString();
        // The suffix is appended to the platform's default agent rather than replacing it.
        String newUserAgent = defaultUserAgent + "/MSDKVersion/xxx/GameIcon/xxx/JVersion/xxx";
        webView.getSettings().setUserAgentString(newUserAgent);

    }

    /**
     * 加载H5页面，必须同步cookie
     * @param url
     */
    public void loadUrl(String url) {
        // Cookies are written for the url as passed, before the scheme prefix below is added.
        syncCookies(context, url);

        if (!url.startsWith("http")) {
            Logger.log("bad url:" + url);
            url = "http://" + url;
            Logger.log("good url:" + url);
        }

        webView.loadUrl(url);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void syncCookies(Context context, String url) {
        // Nothing is written for an empty url or one whose parsed form has no host.
        if (TextUtils.isEmpty(url))
            return;

        // createInstance must precede the CookieSyncManager.getInstance().sync() call below, which
        // throws without it.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        Uri uri = Uri.parse(url);
        if (uri.getHost() == null)
            return;
        // Lower-casing makes the suffix check below case-insensitive.
        String host = uri.getHost().toLowerCase();

        // 同步cookie
        if (host.endsWith(".qq.com")) {
            String domain = ".qq.com";
            String pkgName = context.getPackageName();

            String loginType = "";
            UserLoginRet ret = UserApi.getInstance().getLoginRecord();
            // Login platform 1 selects one login type and every other value selects the second;
            // the numeric platform is also sent as the pf cookie.
            if (1 == ret.platform) {
                loginType = "MOBILEQ";
            } else {
                loginType = "WX";
            }

            // Each cookie is scoped to the checked domain with path /, so pages on that domain and
            // its subdomains receive it; the sync at the end flushes them.
            cookieManager.setCookie(url, buildCookie("pf",          "" + ret.platform, domain));
            cookieManager.setCookie(url, buildCookie("logintype",   loginType, domain));
            cookieManager.setCookie(url, buildCookie("openid",      ret.open_id, domain));
            cookieManager.setCookie(url, buildCookie("access_token",ret.getAccessToken(), domain));
            cookieManager.setCookie(url, buildCookie("pkg_name",    pkgName, domain));
            CookieSyncManager.getInstance().sync();
        }
        else {
            Logger.log("host is not qq.com");
        }
    }

    private static String buildCookie(String key, String value, String domain) {
        // For example, buildCookie("pf", "1", null) gives "pf=1", and with domain D it gives
        // "pf=1; path=/; domain=D".
        String ret = key + "=" + value;
        if (domain != null) {
            ret += ("; path=/");
            ret += ("; domain=" + domain);
        }

        return ret;
    }


    @Override
    public void onClick(View v) {
        // Dims the close button to 60% as press feedback on API 11+, where View.setAlpha(float)
        // exists, before the page closes.
        if (Build.VERSION.SDK_INT > 10) {
            closeButton.setAlpha(0.6f);
        }

        closePage();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {

                // On key release, back first walks the WebView history and closes only when none
                // is left. Both cases consume the release, while the key press goes to the
                // superclass.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    closePage();
                }

                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        Rect rect = new Rect();
        webView.getGlobalVisibleRect(rect);
        // A release whose position lies outside the WebView's global visible rect closes the page.
        if (!rect.contains(x, y)) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                closePage();
            }

        }

        // Returning false leaves the event unconsumed, so children and default handling still
        // receive it.
        return false;
    }

    public void showErrorPage(boolean show) {
        if (webView != null) {
            // The WebView becomes INVISIBLE rather than GONE, keeping its space in the layout,
            // while a hidden error page is removed from layout entirely.
            webView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }

        if (errorPage != null) {
            errorPage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }



    private class WebClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // The error page is shown and given the view and failing url before the default
            // handling runs.
            showErrorPage(true);
            errorPage.setWebView(view, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);


        }

        private boolean handleUrl(WebView view, String url) {

            // The error page is told about every url routed here, including empty ones, before any
            // check.
            errorPage.setWebView(view, url);
            if (TextUtils.isEmpty(url))
                return false;

            // 处理http、https链接
            if (url.startsWith("http") || url.startsWith("https")) {
                // Returning false lets the WebView load http and https links itself.
                return false;
            }

            // 交给JsBridge处理jsb链接
            if (url.startsWith("jsb://")) {
                if (jsBridge != null) {
                    jsBridge.processUrl(url);
                }

                return true;
            }

            if (url.equals("about:blank;") || url.equals("about:blank")) {
                // about:blank is consumed below API 11 and loaded by the WebView from API 11 on.
                return Build.VERSION.SDK_INT < 11;
            }

            // 处理其他链接
            Uri uri = Uri.parse(url);
            // Any other scheme goes to an outside app via ACTION_VIEW. NEW_TASK is required when
            // starting an activity from a non-activity context. A failure such as no matching app
            // is caught and printed, yet the link still counts as handled.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    final class JsChromeClient extends WebChromeClient {
        public JsBridge jsBridge = null;
        public Context context;

        public JsChromeClient(JsBridge jsBridge, Context context) {
            this.jsBridge = jsBridge;
            this.context = context;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Alerts are confirmed at once without showing a dialog, so page scripts never wait on
            // them.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);

        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            if (consoleMessage == null) {
                return false;
            }

            handleConsoleUrl(consoleMessage.message());

            return super.onConsoleMessage(consoleMessage);

        }

        /**
         * 处理控制台链接
         */
        public boolean handleConsoleUrl(String url) {

            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // 处理http、https链接
            if (url.startsWith("http") || url.startsWith("https")) {
                return false;

            } else if (url.startsWith("jsb://")) {// 处理jsb链接
                if (jsBridge != null) {
                    jsBridge.processUrl(url);
                }

                return true;

            } else if (url.equals("about:blank;") || url.equals("about:blank")) {
                if (Build.VERSION.SDK_INT < 11)
                    return true;

            }

            return false;
        }
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not saved by the WebView; the url is handed to an outside app with
            // ACTION_VIEW in a new task.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void closePage() {
        // The pop-up is removed first, then the icon window is hidden, then the float window is
        // shown.
        FloatWindowManager.getInstance().removeH5View();
        FloatWindowManager.getInstance().hideIconWindow();

        FloatWindowManager.getInstance().showFloatWindow();
    }

}
