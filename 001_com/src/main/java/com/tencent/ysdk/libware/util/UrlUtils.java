/*
 * Thin URL helpers for encoding a value and appending a query, both delegated to YSDKURLUtils.
 */
package com.tencent.ysdk.libware.util;

import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

public class UrlUtils {

    public static String encode(String value) {
        return YSDKURLUtils.getUrlEncodeValue(value);
    }

    public static String appendParams(String url, String query) {
        return YSDKURLUtils.marge(url, query);
    }
}
