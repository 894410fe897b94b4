/*
 * Routes calls from pages in a WebView to Java handler methods picked by name at run time. invoke
 * hands a bridge URL to a background thread, and invokeAsync reads the method name from the URL
 * host, the sequence id from the first path segment and the callback name from the second. The
 * host "callBatch" instead carries a JSON array in its "param" query, which invokeAsyncInner turns
 * into one URL per call. callBatchMethod finds a public method with parameters (Uri, int, String,
 * String) on the runtime class by reflection, so subclasses add handlers just by declaring such
 * methods. Handlers that touch the UI post to the main thread, and all replies and events go out
 * through the shared mJsBridge.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.SensorManagerHelper;
import com.tencent.ysdk.shell.framework.web.YYBVersionHelper;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsBridgeProxy {
    /**
     * Sent as the "state" value with the onResume event.
     */
    public static final String STATUS_OK = "1";
    public static final String STATUS_NO = "0";
    /**
     * Responder shared by every handler, lifecycle event and shake event to send results back to
     * the page; each constructor builds it from the same WebView and context.
     */
    public JsBridge mJsBridge;
    protected WebView mWebView;
    protected Context mContext;
    /**
     * Browser type handed to YSDKWebBrowserManager to find the window this proxy controls; the
     * two-argument constructor sets it to 2.
     */
    protected int mType;
    /**
     * Non-null only while shake detection is on; only setShakeState creates or clears it.
     */
    private SensorManagerHelper sensorManagerHelper;

    /**
     * Values of the "type" query parameter of pageControl; any other value, including a missing or
     * non-numeric one, reloads the page.
     */
    public static final int PAGE_CONTROL_RELOAD = 0;
    public static final int PAGE_CONTROL_GO_BACK = 1;
    public static final int PAGE_CONTROL_GO_FORWARD = 2;

    /**
     * Page callbacks for events that answer no request, so they are sent with seqid 0 and no
     * method name.
     */
    private static final String ACTIVITY_STATE_CHANGE_CALLBACK = "activityStateCallback";
    private static final String ON_SHAKE_CALLBACK = "onShakeCallback";

    public BaseJsBridgeProxy(WebView webView, Context context) {
        mWebView = webView;
        mContext = context;
        mJsBridge = new JsBridge(mWebView, mContext);
        mType = 2;
    }

    public BaseJsBridgeProxy(WebView webView, Context context, int type) {
        mWebView = webView;
        mContext = context;
        mJsBridge = new JsBridge(mWebView, mContext);
        mType = type;
    }

    /**
     * Entry point for a bridge URL; parsing and the handler both run on a YSDKThreadManager
     * thread, so the caller returns at once and any handler that needs the UI must post back to
     * the main thread itself.
     */
    public void invoke(final String url) {
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                invokeAsync(url);
            }
        });
    }

    private void invokeAsync(String url) {
        //解析执行
        Uri uri = Uri.parse(url);
        String hostAsMethodName = uri.getHost();
        // An empty host names no method, and since no callback has been read yet the page gets no
        // reply.
        if (TextUtils.isEmpty(hostAsMethodName)) {
            return;
        }

        int seqid = 0;
        String callbackName = null;
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > 0) {
            try {
                seqid = Integer.parseInt(paths.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (paths.size() > 1) {
                callbackName = paths.get(1);
            }
        }


        // Any host except callBatch is dispatched at once; if a batch fails part way (bad JSON, or
        // an entry missing "method" or "seqid") the error is only logged, so entries already run
        // stay done, later ones are dropped and no failure reaches the page.
        if (!hostAsMethodName.equals("callBatch")) {
            callBatchMethod(uri, hostAsMethodName, seqid, callbackName);
        } else {
            try {
                invokeAsyncInner(uri);
            } catch (Exception e) {
                Logger.d(e.toString());
                e.printStackTrace();
            }
        }


    }

    private void invokeAsyncInner(Uri uri) throws JSONException {

        // "param" must be a JSON array of objects, each with a string "method", an integer
        // "seqid", an optional "callback" and an optional object "args".
        String param = uri.getQueryParameter("param");
        JSONArray jsonArray = new JSONArray(param);

        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            String method = jsonObject.getString("method");
            int seqidOfCall = jsonObject.getInt("seqid");
            String callback = null;
            if (jsonObject.has("callback")) {
                callback = jsonObject.optString("callback");
            }

            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append("jsb://").append(method).append("/").append(seqidOfCall).append("/").append(!YSDKTextUtils.ckIsEmpty(callback) ? callback : "").append("?");

            if (jsonObject.has("args")) {

                JSONObject args = jsonObject.getJSONObject("args");
                if (args != null) {
                    Iterator iterator = args.keys();

                    while (iterator.hasNext()) {

                        String key = (String) iterator.next();
                        // Decoding before encoding means a value sent already percent-encoded ends
                        // up encoded once, not twice; getString turns non-string values into their
                        // text form.
                        String value = Uri.decode(args.getString(key));


                        uriBuilder.append(key).append("=").append(Uri.encode(value)).append("&");
                    }
                }
            }

            Uri uriForCall = Uri.parse(uriBuilder.toString());
            // seqid and callback come from the JSON entry itself, not from re-parsing the built
            // URL, so an absent callback stays null here.
            callBatchMethod(uriForCall, method, seqidOfCall, callback);
        }
    }

    /**
     * JSBridge 的方式调用函数
     */
    private void callBatchMethod(Uri uri, String hostAsMethodName, int seqid, String callbackName) {
        // getMethod sees only public methods, inherited ones included, with exactly these four
        // parameter types; the handler gets the method name as its third argument and the callback
        // name as its fourth. A name with no such method, or a handler that throws, lands in the
        // catch and is answered with CODE_JAVA_EXCEPTION when a callback exists, while an empty
        // name is answered with CODE_NONE.
        try {
            if (!YSDKTextUtils.ckIsEmpty(hostAsMethodName)) {
                Class<?> clazz = this.getClass();
                Object obj = this;
                Method method = clazz.getMethod(hostAsMethodName, Uri.class, int.class, String.class, String.class);
                method.invoke(obj, uri, seqid, hostAsMethodName, callbackName);
            } else if (!YSDKTextUtils.ckIsEmpty(callbackName)) {
                mJsBridge.responseFail(callbackName, seqid, hostAsMethodName, JsResult.CODE_NONE);
            }
        } catch (Exception e) {
            // java 层方法不存在或执行错误
            Logger.e("JSBridge method has error");
            Logger.d(e.toString());
            if (!YSDKTextUtils.ckIsEmpty(callbackName)) {
                mJsBridge.responseFail(callbackName, seqid, hostAsMethodName, JsResult.CODE_JAVA_EXCEPTION);
            }
        }
    }


    public void closeWebView(Uri uri, int seqid, String method, String callback) {
        // Closes the browser window of this proxy's type; no reply is sent to the page.
        YSDKWebBrowserManager.closeForOut(mType);
    }

    /**
     * 隐藏h5 webview关闭按钮
     */
    public void hideH5CloseBtn(Uri uri, int seqid, String method, String callback) {
        // Null when no browser of this type is open, in which case the call does nothing.
        YSDKWebBrowser webBrowser = YSDKWebBrowserManager.getInstance(mType);
        if (webBrowser != null) {
            webBrowser.hideCloseButton();
        }
    }

    public void userLogout(Uri uri, int seqid, String method, String callback) {
        Logger.d("YSDK_LOGIN_ANTI_ADDICTION", "logout");
        // Runs on the UI thread because bridge calls arrive on a background thread; after logging
        // out it sends UserApi a login result with ret 1, flag 3105, login type 3 and message
        // "user logout", so login listeners learn of the logout.
        YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                StatHelper.reportEventData("YSDK_User_Logout", 0, "user logout", null, System.currentTimeMillis(), true, StatConstants.EventType.Click, "");
                YSDKApi.logout();

                UserLoginRet loginRet = new UserLoginRet();
                loginRet.setLoginType(3);
                loginRet.ret = 1;
                loginRet.setLoginType(3);
                loginRet.flag = 3105;
                loginRet.msg = "user logout";
                UserApi.getInstance().notifyLoginAsync(loginRet);
            }
        });
    }

    // 游客登录，免实名
    public void visitorLogin(Uri uri, int seqid, String method, String callback) {
        AntiAddictionApi.getInstance().visitorLogin();
    }

    // 打开积分实名
    public void registerRealName(Uri uri, int seqid, String method, String callback) {
        AntiAddictionApi.getInstance().registerRealName();
    }

    /**
     * The fourth parameter is the callback name, named function here.
     */
    public void pageControl(Uri uri, int seqid, String method, String function) {

        // type: 0、刷新本页  1、返回前一页  2、返回下一页

        int type = PAGE_CONTROL_RELOAD;
        try {
            // A missing or non-numeric "type" leaves PAGE_CONTROL_RELOAD in place.
            type = Integer.parseInt(uri.getQueryParameter("type"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mWebView != null) {
            if (type == PAGE_CONTROL_GO_BACK) {
                mWebView.goBack();
            } else if (type == PAGE_CONTROL_GO_FORWARD) {
                mWebView.goForward();
            } else {
                mWebView.reload();
            }
        }

        // The empty reply is sent even when mWebView is null, so the page callback fires either
        // way.
        mJsBridge.response(function, seqid, method, "");

    }

    /**
     * 是否显示游戏内icon对应的错误页面
     * <p/>
     * flag:0 隐藏
     * flag:1 显示
     */
    public void showErrorPage(final Uri uri, final int seqid, final String method, final String callbackFun) {
        // Calls arriving through invoke are on a background thread and get posted to the UI
        // thread; a call already on the main thread runs inline.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showErrorPageUiThread(uri, seqid, method, callbackFun);
                }
            });
        } else {
            showErrorPageUiThread(uri, seqid, method, callbackFun);
        }
    }

    private void showErrorPageUiThread(Uri uri, int seqid, String method, String callbackFun) {
        // "flag" 0 hides and 1 shows the icon error page, while other numbers do nothing; a
        // missing or non-numeric flag counts as 0 and hides it. No reply is sent.
        int flag = 0;
        try {
            String flagStr = uri.getQueryParameter("flag");
            if (!YSDKTextUtils.ckIsEmpty(flagStr)) {
                flag = Integer.parseInt(flagStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (flag == 0) {
            IconManager.getInstance().showErrorPage(false);
        } else if (flag == 1) {
            IconManager.getInstance().showErrorPage(true);
        }
    }

    public void toast(Uri uri, int seqid, String method, String callbackFun) {
        // "duration" 1 gives LENGTH_LONG, and any other value, including a missing or bad one,
        // gives LENGTH_SHORT.
        int defDuration = 0;
        try {
            String durationStr = uri.getQueryParameter("duration");
            if (!YSDKTextUtils.ckIsEmpty(durationStr)) {
                defDuration = Integer.parseInt(durationStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        final int duration = defDuration;
        // Both values are read before posting so the Runnable captures only finals; the toast uses
        // the activity from YSDKSystem rather than mContext.
        final String text = uri.getQueryParameter("text");
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(YSDKSystem.getInstance().getActivity(), text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(YSDKSystem.getInstance().getActivity(), text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置剪切板内容
     */
    public void setClipboard(final Uri uri, final int seqid, final String method, final String callbackFun) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    setClipboardUiThread(uri, seqid, method, callbackFun);
                }
            });
        } else {
            setClipboardUiThread(uri, seqid, method, callbackFun);
        }

    }


    private void setClipboardUiThread(Uri uri, int seqid, String method, String callbackFun) {
        // Above API level 10 the content ClipboardManager with ClipData is used, and on older
        // levels the text ClipboardManager; in both, an empty or missing "content" sets the
        // clipboard to an empty string instead of leaving it as it was.
        String strContent = uri.getQueryParameter("content");
        if (android.os.Build.VERSION.SDK_INT > 10) {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != clipboardManager) {
                if (YSDKTextUtils.ckIsEmpty(strContent)) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                } else {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, strContent));
                }
                mJsBridge.response(callbackFun, seqid, method, "");
            } else {
                // CODE_NONE reports that the clipboard service was not available.
                mJsBridge.responseFail(callbackFun, seqid, method, JsResult.CODE_NONE);
            }
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != clipboardManager) {
                if (YSDKTextUtils.ckIsEmpty(strContent)) {
                    clipboardManager.setText("");
                } else {
                    clipboardManager.setText(strContent);
                }
                mJsBridge.response(callbackFun, seqid, method, "");
            } else {
                mJsBridge.responseFail(callbackFun, seqid, method, JsResult.CODE_NONE);
            }
        }

    }


    /**
     * 获取剪切板内容
     */
    public void getClipboard(final Uri uri, final int seqid, final String method, final String callbackFun) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    getClipboardUiThread(uri, seqid, method, callbackFun);
                }
            });
        } else {
            getClipboardUiThread(uri, seqid, method, callbackFun);
        }

    }

    private void getClipboardUiThread(Uri uri, int seqid, String method, String callbackFun) {
        // The reply is always JSON of the form {"content": ...}, holding an empty string when
        // there is no clip or it has no text.
        String strContent = "";
        if (android.os.Build.VERSION.SDK_INT > 10) {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);


            if (null != clipboardManager) {
                if (clipboardManager.hasPrimaryClip()) {
                    // 非文本内容（如图片、URI）时 getText 返回 null
                    CharSequence clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    if (clipText != null) {
                        strContent = clipText.toString();
                    }
                }

                JSONObject result = new JSONObject();
                try {
                    result.put("content", strContent);
                } catch (Exception e) {
                    e.printStackTrace();
                    mJsBridge.responseFail(callbackFun, seqid, method, JsResult.CODE_JAVA_EXCEPTION);
                }
                mJsBridge.response(callbackFun, seqid, method, result.toString());
            } else {
                mJsBridge.responseFail(callbackFun, seqid, method, JsResult.CODE_NONE);
            }
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // In this branch any exception from the clipboard is only printed, and the page gets
            // no reply.
            try {
                if (null != clipboardManager) {

                    if (clipboardManager.hasText() && clipboardManager.getText() != null) {
                        strContent = clipboardManager.getText().toString();
                    }

                    JSONObject result = new JSONObject();
                    try {
                        result.put("content", strContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mJsBridge.responseFail(callbackFun, seqid, method, JsResult.CODE_JAVA_EXCEPTION);
                    }
                    mJsBridge.response(callbackFun, seqid, method, result.toString());
                } else {
                    mJsBridge.responseFail(callbackFun, seqid, method, JsResult.CODE_NONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends "onResume" to activityStateCallback with seqid 0, no method and the extra map
     * {"state":"1"}; onPause sends the same callback without a map.
     */
    public void onResume() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("state", STATUS_OK);
        mJsBridge.response(ACTIVITY_STATE_CHANGE_CALLBACK, 0, null, "onResume", map);
    }

    public void onPause() {
        mJsBridge.response(ACTIVITY_STATE_CHANGE_CALLBACK, 0, null, "onPause");
    }

    public void onWebViewClose() {
        // 关闭 sensor
        setShakeState(false);
    }

    public void isMyAPPInstalled(final Uri uri, final int seqid, final String method, final String callbackFun) {
        boolean isMyAPPInstalled = YSDKSystem.getInstance().isPlatformInstalled(ePlatform.MyApp);
        // The reply is "1" when the platform app is installed and "0" when it is not.
        mJsBridge.response(callbackFun, seqid, method, String.valueOf(isMyAPPInstalled ? 1 : 0));
    }

    public void getChannel(final Uri uri, final int seqid, final String method, final String callbackFun) {
        String channel = YSDKSystem.getInstance().getChannelId();
        mJsBridge.response(callbackFun, seqid, method, channel);
    }

    public void getYSDKVersion(final Uri uri, final int seqid, final String method, final String callbackFun) {
        mJsBridge.response(callbackFun, seqid, method, YSDKSystem.getInstance().getVersion());
    }

    public void getGameScreenDir(final Uri uri, final int seqid, final String method, final String callbackFun) {
        // Sends the numeric val() of the game screen direction as a string.
        mJsBridge.response(callbackFun, seqid, method, String.valueOf(YSDKSystem.getInstance().getGameScreenDir().val()));
    }

    public void getYYBLiteVersion(final Uri uri, final int seqid, final String method, final String callbackFun) {
        mJsBridge.response(callbackFun, seqid, method, YYBVersionHelper.getYYBListVersion());
    }

    public void setShake(Uri uri, int seqIndex, String method, String callbackFun) {
        try {
            String strEnable = uri.getQueryParameter("enable");

            boolean isShakeEnable = false;
            if (!TextUtils.isEmpty(strEnable)) {
                // Shake is enabled only when "enable" is exactly "true"; a missing value or
                // anything else disables it, and the reply echoes "true" or "false".
                isShakeEnable = "true".equals(strEnable);
            }
            setShakeState(isShakeEnable);
            mJsBridge.response(callbackFun, seqIndex, method, String.valueOf(isShakeEnable));

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while switching is answered with CODE_JAVA_EXCEPTION.
            mJsBridge.responseFail(callbackFun, seqIndex, method, JsResult.CODE_JAVA_EXCEPTION);
        }
    }

    private void setShakeState(boolean isShakeEnable) {
        // Enabling while already on does nothing, so there is at most one helper and one listener;
        // disabling stops and drops the helper so that a later enable builds a fresh one.
        if (isShakeEnable) {
            if (sensorManagerHelper == null) {

                sensorManagerHelper = new SensorManagerHelper(mContext);
                sensorManagerHelper.start();

                sensorManagerHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                    @Override
                    public void onShake() {

                        // Each detected shake goes to onShakeCallback with seqid 0 and payload
                        // "onShake".
                        mJsBridge.response(ON_SHAKE_CALLBACK, 0, null, "onShake");
                    }
                });
            }
        } else {
            if (sensorManagerHelper != null) {
                sensorManagerHelper.stop();
                sensorManagerHelper = null;
            }
        }
    }
}
