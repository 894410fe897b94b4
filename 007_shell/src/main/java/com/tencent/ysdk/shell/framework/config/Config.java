package com.tencent.ysdk.shell.framework.config;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK settings, read once from the app's assets/ysdkconf.ini (java.util.Properties format).
 * The file is loaded by init(), or on the first read if init has not run yet. A value the server
 * sent with the cloud config (ConfigManager) comes before the file's.
 */
public class Config {
    private static final String TAG = "YSDK_CONFIG";
    private static final String CONFIG_FILE = "ysdkconf.ini";
    private static Properties properties = null;

    public static synchronized void init() {
        Properties loaded = new Properties();
        Context context = YSDKSystem.getInstance().getApplicationContext();
        if (context == null) {
            Logger.w(TAG, "Config init: context is null");
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(CONFIG_FILE);
            loaded.load(inputStream);
        } catch (IOException e) {
            Logger.e(TAG, "Config init: can not read " + CONFIG_FILE);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        properties = loaded;
    }

    /**
     * The trimmed value of key, or defaultValue when the key is missing or blank.
     */
    public static String readConfig(String key, String defaultValue) {
        if (properties == null) {
            init();
        }
        String value = ConfigManager.getInstance().getCloudConfig(key);
        if (value == null || value.trim().length() == 0) {
            value = properties == null ? null : properties.getProperty(key);
        }
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        return value.trim();
    }

    public static int readConfig(String key, int defaultValue) {
        try {
            return Integer.parseInt(readConfig(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            Logger.w(TAG, key + " is not a number");
            return defaultValue;
        }
    }

    /**
     * "true"/"1" switch on and "false"/"0" switch off; anything else gives defaultValue.
     */
    public static boolean isSwitchEnabled(String key, boolean defaultValue) {
        String value = readConfig(key, "");
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public static void printAllConfig() {
        if (properties == null) {
            init();
        }
        if (properties == null) {
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            Logger.d(TAG, key + "=" + properties.getProperty(key));
        }
    }
}
