package com.tencent.safecloud.device.openlib;

/**
 * Stand-in for the device-security SDK's error store. The stand-in runs no device checks, so no
 * check has failed and there is no error text.
 */
public class ErrorManager {
    public static String getErrorMsgAll() {
        return "";
    }
}
