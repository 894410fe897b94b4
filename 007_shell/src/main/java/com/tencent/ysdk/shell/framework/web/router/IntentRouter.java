/*
 * Sends a URL either to another app or to an in-SDK web view, depending on its scheme. Every
 * commonJump overload passes its arguments on to the six-argument form. That form hands "tmast"
 * URLs to tmastJump and any scheme containing "http" to a YSDKWebBrowser. The browser's width and
 * height come first from query parameters for the current orientation, and from extraData if
 * either of those is zero. Both entry points catch and print every exception, so callers never see
 * a failure.
 */
package com.tencent.ysdk.shell.framework.web.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;

import java.util.HashMap;
import java.util.List;

public class IntentRouter {
    public static void tmastJump(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            // An empty match list means no installed app handles this scheme, so a plain
            // startActivity would throw ActivityNotFoundException.
            boolean isIntentSafe = activities.size() > 0;
            if (isIntentSafe) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "请下载应用宝后重试", Toast.LENGTH_LONG).show();
                // The fallback builds a new view intent for a fixed web page and again starts it
                // in a new task; if nothing can show it either, the catch below absorbs the error.
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse("http://app.qq.com/#id=detail&appid=1101070898");
                intent.setData(content_url);
                context.startActivity(intent);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void commonJump(Context context, String url, int browserType) {
        commonJump(context, url, null, browserType);

    }
    public static void commonJump(Context context, String url, HashMap<String, String> cookieParams, int browserType) {
        commonJump(context, url, cookieParams, browserType, null);
    }

    public static void commonJump(Context context, String url, HashMap<String, String> cookieParams, int browserType, HashMap<String, String> extraData) {
        commonJump(context, url, cookieParams, browserType, extraData, null);
    }

    public static void commonJump(Context context, String url, HashMap<String, String> cookieParams, final int browserType, HashMap<String, String> extraData, YSDKWebBrowser.OnBrowserStateChangeListener listener) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // A URL with no scheme makes getScheme return null, so this call throws and the jump
            // is silently dropped. A scheme that is neither tmast nor contains "http" (which also
            // matches https) does nothing.
            if (scheme.equals("tmast")) {
                tmastJump(context, url);
            } else if (scheme.contains("http")) {
                int[] whArr =getWidthAndHeightFromUri(context, uri);
                //如果从url中无法获取到webview的宽和高，则从extraData里获取
                if(whArr[0]==0||whArr[1]==0){
                    whArr=getWidthAndHeightFromExtraData(context, extraData);
                }
                YSDKWebBrowser ysdkWebBrowser = YSDKWebBrowserManager.getInstance(browserType,
                        YSDKSystem.getInstance().getPluginContext(), whArr[0], whArr[1]);
                ysdkWebBrowser.loadURL(url, cookieParams, extraData);
                if (listener != null) {
                    ysdkWebBrowser.regOnBrowserStateChangeListener(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从url里解析网页的宽和高
     * @param context
     * @param uri
     * @return
     */
    private static int[] getWidthAndHeightFromUri(Context context, Uri uri){
        int[] arr=new int[2];
        String wStr = "";
        String hStr = "";
        int width = 0;
        int height = 0;
        // Any exception, such as a non-numeric value, is caught after the fields parsed so far are
        // set. A valid width with a bad height therefore returns {width, 0}.
        try {
            //竖屏的情况
            if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                wStr = uri.getQueryParameter("portrait_width");
                hStr = uri.getQueryParameter("portrait_height");
            }else{
                //横屏的情况
                wStr = uri.getQueryParameter("landscape_width");
                hStr = uri.getQueryParameter("landscape_height");
            }
            if (!TextUtils.isEmpty(wStr))
                width = Integer.parseInt(wStr);
            if (!TextUtils.isEmpty(hStr))
                height = Integer.parseInt(hStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        arr[0]=width;
        arr[1]=height;
        return arr;
    }

    /**
     * 从extraData参数中获取webview的宽和高
     * @param context
     * @param extraData
     * @return
     */
    private static int[] getWidthAndHeightFromExtraData(Context context,HashMap<String, String> extraData){
        String wStr = "";
        String hStr = "";
        int width = 0;
        int height = 0;
        // A null map gives {0, 0}. Both keys for the current orientation must be present,
        // otherwise neither is read.
        if(extraData!=null){
            //竖屏的情况
            if(DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                if(extraData.containsKey("webview_portrait_width")&&extraData.containsKey("webview_portrait_height")) {
                    wStr = extraData.get("webview_portrait_width");
                    hStr = extraData.get("webview_portrait_height");
                }
            }else{
                //横屏的情况
                if(extraData.containsKey("webview_landscape_width")&&extraData.containsKey("webview_landscape_height")) {
                    wStr = extraData.get("webview_landscape_width");
                    hStr = extraData.get("webview_landscape_height");
                }
            }
            // Unlike the URI variant, a non-numeric value here is not caught. The
            // NumberFormatException reaches commonJump's catch, so no browser is opened at all.
            if (!TextUtils.isEmpty(wStr))
                width = Integer.parseInt(wStr);
            if (!TextUtils.isEmpty(hStr))
                height = Integer.parseInt(hStr);
        }
        return new int[]{width,height};
    }
}
