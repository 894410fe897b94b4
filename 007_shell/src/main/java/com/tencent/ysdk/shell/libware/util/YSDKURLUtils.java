package com.tencent.ysdk.shell.libware.util;

import java.net.URLEncoder;

public class YSDKURLUtils {

    /**
     * The value URL-encoded in UTF-8; null gives "".
     */
    public static String getUrlEncodeValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Appends a query ("a=b&c=d") to the URL, with '?' or '&' as the URL needs.
     */
    public static String marge(String url, String params) {
        if (YSDKTextUtils.ckIsEmpty(params)) {
            return url;
        }
        if (YSDKTextUtils.ckIsEmpty(url)) {
            return params;
        }
        if (params.startsWith("&") || params.startsWith("?")) {
            params = params.substring(1);
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + params;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
