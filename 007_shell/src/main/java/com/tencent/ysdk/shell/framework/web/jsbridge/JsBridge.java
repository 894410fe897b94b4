package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the answer of a jsb:// call back to the page: the page function named by the call gets
 * one JSON object {result, data | code, method, seqid, ...extra}.
 */
public class JsBridge {
    private static final String TAG = "YSDK_JsBridge";

    private WebView mWebView;
    private Context mContext;
    /**
     * Calls on the web view are made on the main thread through this handler, whichever thread
     * produced the answer.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView, Context context) {
        mWebView = webView;
        mContext = context;
    }

    public void response(String function, int seqid, String method, String result) {
        response(function, seqid, method, result, null);
    }

    public void response(String function, int seqid, String method, String result, HashMap<String, String> extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", JsResult.RESULT_OK);
            // The result goes in as a single string, so a JSON answer reaches the page as text to
            // parse, not as a nested object.
            json.put("data", result);
            putCommon(json, seqid, method, extra);
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        // A JSONException still sends whatever was put before it.
        callPage(function, json);
    }

    public void responseFail(String function, int seqid, String method, int code) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", JsResult.RESULT_FAIL);
            json.put("code", code);
            putCommon(json, seqid, method, null);
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        callPage(function, json);
    }

    private void putCommon(JSONObject json, int seqid, String method, HashMap<String, String> extra)
            throws JSONException {
        // A null method is sent as "".
        json.put("method", method == null ? "" : method);
        json.put("seqid", seqid);
        if (extra != null) {
            // Extra keys are put after method and seqid, so an extra key with either name replaces
            // it.
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private void callPage(String function, JSONObject json) {
        // With no function name, or no web view, the answer is silently dropped.
        if (TextUtils.isEmpty(function) || mWebView == null) {
            return;
        }
        // For function cb this gives javascript:if(typeof
        // window.cb==='function'){window.cb({...});}, so a page without that function ignores the
        // answer.
        final String script = "javascript:if(typeof window." + function + "==='function'){window." + function
                + "(" + json.toString() + ");}";
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }
}
