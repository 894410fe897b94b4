package com.tencent.ysdk.shell.libware.util;

import java.nio.charset.StandardCharsets;

public class YSDKTextUtils {

    /**
     * True for null and for "".
     */
    public static boolean ckIsEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The UTF-8 bytes of the text; null gives an empty array.
     */
    public static byte[] getBytesUTF8(String str) {
        if (str == null) {
            return new byte[0];
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
