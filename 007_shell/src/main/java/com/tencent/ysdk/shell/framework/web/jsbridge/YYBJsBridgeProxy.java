/*
 * Adds device and share calls to the common bridge methods. The device calls answer at once,
 * sending the helper's result as a string through mJsBridge. The share calls pass the bridge and
 * the call's seqid, method and callback name on to ShareJSBManager. notifyLaunchGift copies the
 * gift from the query into an entity and hands it to the launch-gift module.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInnerApi;
import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftDataEntity;
import com.tencent.ysdk.shell.module.share.impl.ShareJSBManager;

/**
 * JS bridge of the YSDK browser: the common methods of BaseJsBridgeProxy plus the device and
 * share methods. Every public method with the (Uri, int, String, String) form can be called as
 * jsb://method/seqid/callback?args.
 */
public class YYBJsBridgeProxy extends BaseJsBridgeProxy {

    public YYBJsBridgeProxy(WebView webView, Context context, int type) {
        super(webView, context, type);
    }

    public void getStorageInfo(Uri uri, int seqid, String method, String callbackFun) {
        // The storage info is turned into text and sent as the data string of a success answer.
        mJsBridge.response(callbackFun, seqid, method, YYBJsBridgeHelper.getStorageInfo().toString());
    }

    public void getNetInfo(Uri uri, int seqid, String method, String callbackFun) {
        mJsBridge.response(callbackFun, seqid, method, YYBJsBridgeHelper.getNetInfo(mContext).toString());
    }

    public void getApkListInfo(Uri uri, int seqid, String method, String callbackFun) {
        mJsBridge.response(callbackFun, seqid, method, YYBJsBridgeHelper.getApkListInfo(mContext).toString());
    }

    public void shareURLToQQFriend(Uri uri, int seqid, String method, String callbackFun) {
        // Nothing is answered here; the share manager gets the bridge and the call's seqid, method
        // and callback so that it can answer later.
        ShareJSBManager.getInstance().shareURLToQQFriend(mJsBridge, uri, seqid, method, callbackFun);
    }

    public void shareURLToQZone(Uri uri, int seqid, String method, String callbackFun) {
        ShareJSBManager.getInstance().shareURLToQZone(mJsBridge, uri, seqid, method, callbackFun);
    }

    public void shareURLToWXFriend(Uri uri, int seqid, String method, String callbackFun) {
        ShareJSBManager.getInstance().shareURLToWXFriend(mJsBridge, uri, seqid, method, callbackFun);
    }

    public void shareURLToWXTimeline(Uri uri, int seqid, String method, String callbackFun) {
        ShareJSBManager.getInstance().shareURLToWXTimeline(mJsBridge, uri, seqid, method, callbackFun);
    }

    /**
     * The launch-gift page passes the gift (conf, ts, sig) on to the game.
     */
    public void notifyLaunchGift(Uri uri, int seqid, String method, String callbackFun) {
        LaunchGiftDataEntity launchGiftData = new LaunchGiftDataEntity();
        // A parameter missing from the query is stored as null, since getQueryParameter returns
        // null for an absent name.
        launchGiftData.conf = uri.getQueryParameter("conf");
        launchGiftData.ts = uri.getQueryParameter("ts");
        launchGiftData.sig = uri.getQueryParameter("sig");
        LaunchGiftInnerApi.notifyLaunchGift(launchGiftData);
        // The page gets an empty success answer as soon as the gift is handed on, without waiting
        // for the game.
        mJsBridge.response(callbackFun, seqid, method, "");
    }
}
