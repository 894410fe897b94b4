/*
 * Checks for emptiness by delegating to YSDKTextUtils.ckIsEmpty and returning its result.
 */
package com.tencent.ysdk.libware.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return YSDKTextUtils.ckIsEmpty(str);
    }
}
