package com.tencent.ysdk.module.icon.impl.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.ysdk.libware.log.Logger;

import org.json.JSONObject;

/**
 * Answers the jsb:// calls of a page shown in the icon's H5 window
 * (jsb://method/seqid/callback?args). The icon window offers the page no methods, so each call is
 * answered to its callback function as not supported: {result:-1, code:-1, method, seqid}.
 */
public class JsBridge {
    private static final String TAG = "YSDK_JsBridge";

    private final WebView webView;
    private final Context context;

    public JsBridge(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    public void processUrl(String url) {
        Logger.d(TAG, "processUrl: " + url);
        Uri uri = Uri.parse(url);
        String method = uri.getHost();
        java.util.List<String> segments = uri.getPathSegments();
        String seqid = segments.size() > 0 ? segments.get(0) : "";
        String callback = segments.size() > 1 ? segments.get(1) : "";
        if (callback.length() == 0 || webView == null) {
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("result", -1);
            answer.put("code", -1);
            answer.put("method", method);
            answer.put("seqid", seqid);
            final String script = "javascript:" + callback + "(" + answer + ")";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
