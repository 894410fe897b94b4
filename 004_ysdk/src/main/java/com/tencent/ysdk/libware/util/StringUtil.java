package com.tencent.ysdk.libware.util;

/**
 * The string helper under its StringUtil name: the same helper as StringUtils (isEmpty), plus
 * urlEncode, which hands on to UrlUtils.encode.
 */
public class StringUtil extends StringUtils {
    public static String urlEncode(String value) {
        return UrlUtils.encode(value);
    }
}
