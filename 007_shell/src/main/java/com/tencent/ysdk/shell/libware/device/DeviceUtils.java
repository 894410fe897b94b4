/*
 * Gathers device descriptors: display size and orientation, build fields, storage sizes and
 * several identifiers. A single volatile switch gates only the IMEI and MAC readers; the other
 * getters ignore it. The storage and encoding helpers turn failures into 0 or "".
 * getDeviceinfoForCgiReport combines the build fields with APNUtil's access point name into one
 * query string.
 */
package com.tencent.ysdk.shell.libware.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Device details. IMEI and MAC are read only after the game has switched sensitive permissions on
 * (setSensitivePermissionEnabled); before that they are "".
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    /**
     * Volatile, so a change made on one thread is seen by readers on other threads without
     * locking; it starts off false.
     */
    private static volatile boolean sensitivePermissionEnabled = false;

    public static void setSensitivePermissionEnabled(boolean enabled) {
        sensitivePermissionEnabled = enabled;
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** "width*height" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getQImei() {
        return UserAction.getQIMEI();
    }

    /** The 36-character form of the device id, derived from getQImei(). */
    public static String getQImei36() {
        String qimei = getQImei();
        if (qimei == null || qimei.length() == 0) {
            return "";
        }
        // nameUUIDFromBytes builds an MD5-based UUID, so the same QIMEI always gives the same
        // 8-4-4-4-12 hyphenated string; getBytes uses the platform's default charset.
        return UUID.nameUUIDFromBytes(qimei.getBytes()).toString();
    }

    /** No OAID provider is bundled with the SDK, so there is none to read. */
    public static String getOaid() {
        return "";
    }

    public static String getImei(Context context) {
        return readImei(context, 0);
    }

    public static String getImei2(Context context) {
        return readImei(context, 1);
    }

    /**
     * A per-device, per-app seed for the storage keys: the Android id and the package name. It does
     * not depend on the permission switch, so stored values stay readable.
     */
    public static String getKeySeed(Context context) {
        // ANDROID_ID can be null, which leaves only the package name; for example an id "abc" and
        // the package "com.example.game" give "abccom.example.game".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (androidId == null ? "" : androidId) + context.getPackageName();
    }

    public static String getLocalMacAddress(Context context) {
        // When the switch is off, the method returns before any system service is touched.
        if (!sensitivePermissionEnabled || context == null) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The Android API level. */
    public static int getOS() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static long getAvailableInternalMemorySize() {
        // The data directory is the internal storage volume.
        return availableBytes(Environment.getDataDirectory());
    }

    public static long getTotalInternalMemorySize() {
        return totalBytes(Environment.getDataDirectory());
    }

    public static long getAvailableExternalMemorySize() {
        // The primary external storage directory; StatFs failures come back as 0.
        return availableBytes(Environment.getExternalStorageDirectory());
    }

    public static long getTotalExternalMemorySize() {
        return totalBytes(Environment.getExternalStorageDirectory());
    }

    public static boolean isSdCardEmulated() {
        return Environment.isExternalStorageEmulated();
    }

    /**
     * "model=..&os_version=..&api=..&apn=.." with URL-encoded values.
     */
    public static String getDeviceinfoForCgiReport(Context context) {
        // api is an int, so it is not encoded; the other values go through URLEncoder, so a model
        // "A B" becomes "A+B".
        return "model=" + encode(getModel())
                + "&os_version=" + encode(getSystemVersion())
                + "&api=" + getOS()
                + "&apn=" + encode(APNUtil.getApnName(context));
    }

    /**
     * Slot 0 is the first SIM slot and slot 1 the second.
     */
    private static String readImei(Context context, int slot) {
        if (!sensitivePermissionEnabled || context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei(slot);
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            // SecurityException without READ_PHONE_STATE, NoSuchMethodError before API 26.
            Logger.e(TAG, e);
            return "";
        }
    }

    private static long availableBytes(File dir) {
        try {
            // A path that StatFs cannot read gives 0, which looks the same as a full or empty
            // volume.
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    private static long totalBytes(File dir) {
        try {
            return new StatFs(dir.getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String encode(String value) {
        try {
            // Java guarantees UTF-8 support, so the catch branch only satisfies the checked
            // exception; null becomes "".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
