/*
 * A lazily created singleton whose fields start empty and are overwritten by each init(Activity).
 * The application context kept by init serves hasPermission, getNetworkType and getDeviceInfo,
 * readChannelId tries the zip comment and then the assets file, and the requested orientation is
 * folded into one of three ScreenDir values in the shared PlatformInfo. Before the first init, the
 * getters return defaults: false, -1, an empty string, and SENSOR.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ysdk.framework.common.PlatformInfo;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * What the core reads from the host app: the channel id, permissions, network and the screen
 * orientation of the game's activity. init(Activity) fills it once per call.
 */
public class PlatformBridge {
    /**
     * This is the last fallback of readChannelId, used when neither the APK comment nor
     * channel.ini gives a non-empty value.
     */
    private static final String DEFAULT_CHANNEL = "00000000";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PlatformBridge instance = null;

    /**
     * The context is null until init, and each method that uses it tests for null and returns its
     * default instead.
     */
    private Context context = null;
    private String channelId = "";
    /**
     * Final and shared: getPlatformInfo returns this one object, so callers see changes from a
     * later init without fetching it again.
     */
    private final PlatformInfo platformInfo = new PlatformInfo();

    public static PlatformBridge getInstance() {
        if (instance == null) {
            synchronized (PlatformBridge.class) {
                if (instance == null) {
                    instance = new PlatformBridge();
                }
            }
        }
        return instance;
    }

    private PlatformBridge() {
    }

    public void init(Activity activity) {
        // The application context is kept rather than the Activity, so the singleton does not hold
        // on to the Activity after it is destroyed.
        this.context = activity.getApplicationContext();
        this.channelId = readChannelId(activity);
        // The four landscape constants map to LANDSCAPE and the four portrait constants to
        // PORTRAIT; any other value, such as SCREEN_ORIENTATION_UNSPECIFIED (-1) or
        // SCREEN_ORIENTATION_SENSOR, falls to SENSOR.
        int orientation = activity.getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            platformInfo.setScreenDir(PlatformInfo.ScreenDir.LANDSCAPE);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            platformInfo.setScreenDir(PlatformInfo.ScreenDir.PORTRAIT);
        } else {
            platformInfo.setScreenDir(PlatformInfo.ScreenDir.SENSOR);
        }
    }

    /**
     * The channel id: the APK's zip comment, else CHANNEL in assets/channel.ini, else "00000000".
     */
    public String getLoginInfo() {
        return channelId;
    }

    public boolean hasPermission(String permission) {
        // The result is false before init; after init, the check covers both the calling process
        // and this app.
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The ConnectivityManager type of the active network, or -1 when there is none.
     */
    public int getNetworkType() {
        if (context == null) {
            return -1;
        }
        // Any exception from the system service, such as a SecurityException when the
        // network-state permission is missing, becomes -1, the same as having no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null ? -1 : info.getType();
        } catch (Exception e) {
            return -1;
        }
    }

    public String getDeviceInfo() {
        // This returns an empty string before init.
        return context == null ? "" : DeviceUtils.getDeviceinfoForCgiReport(context);
    }

    public PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    private String readChannelId(Activity activity) {
        ZipFile apk = null;
        try {
            // The APK at getPackageCodePath is opened as a zip to read its archive comment; an I/O
            // error is only logged, and the method moves on to the assets.
            apk = new ZipFile(activity.getPackageCodePath());
            String comment = apk.getComment();
            // A null or empty comment (as judged by StringUtils.isEmpty) falls through; a set
            // comment is trimmed, so " 1001 " gives "1001".
            if (!StringUtils.isEmpty(comment)) {
                return comment.trim();
            }
        } catch (IOException e) {
            Logger.info("YSDK", "no channel in apk comment");
        } finally {
            // The finally block closes the zip whether or not the comment was returned.
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        InputStream input = null;
        try {
            input = activity.getAssets().open("channel.ini");
            Properties prop = new Properties();
            prop.load(input);
            // A missing CHANNEL key takes the empty default and falls through to DEFAULT_CHANNEL,
            // just as a blank value does.
            String channel = prop.getProperty("CHANNEL", "");
            if (!StringUtils.isEmpty(channel)) {
                return channel.trim();
            }
        } catch (IOException e) {
            Logger.info("YSDK", "no channel.ini");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return DEFAULT_CHANNEL;
    }
}
