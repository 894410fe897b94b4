package com.tencent.beacon.upload;

/**
 * Stand-in for the Beacon SDK's collection switches. The stand-in collects none of these values;
 * the flags are only kept.
 */
public class UploadStrategy {
    public static boolean IS_COLLECT_MAC = false;
    public static boolean IS_COLLECT_IMEI = false;
    public static boolean IS_PROCESS_INFO = false;
    public static boolean IS_ANDROID_ID = false;
}
