package com.tencent.ysdk.a;

import com.tencent.ysdk.shell.libware.encrypt.MD5;

/**
 * Makes a request's sig: the lower-case hex MD5 of the timestamp, app id, open id and SDK version
 * joined with "|", a null value counting as empty. The server checks it from the same query values.
 */
public class a {

    public static String e(String timeStamp, String appId, String openId, String version) {
        return MD5.toMD5(orEmpty(timeStamp) + "|" + orEmpty(appId) + "|" + orEmpty(openId) + "|"
                + orEmpty(version));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
