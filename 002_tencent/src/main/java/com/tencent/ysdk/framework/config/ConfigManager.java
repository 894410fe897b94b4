package com.tencent.ysdk.framework.config;

import com.tencent.ysdk.shell.framework.config.Config;

/**
 * The ysdkconf.ini reader under its ConfigManager name: reads through the shell's Config.
 */
public class ConfigManager {

    public static String getString(String key, String defaultValue) {
        return Config.readConfig(key, defaultValue);
    }

    /** The key's value, or defaultValue when it is not set, read as a boolean ("true"). */
    public static boolean getBoolean(String key, String defaultValue) {
        return Boolean.parseBoolean(Config.readConfig(key, defaultValue));
    }
}
