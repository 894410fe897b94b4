package com.tencent.ysdk.framework.config;

import android.content.Context;

import com.tencent.ysdk.shell.framework.config.ConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a key of an ini file in the app's assets (java.util.Properties format) before Config is
 * set up, and takes the settings a cloud pull sends: those go to the shell's ConfigManager, which
 * Config reads before ysdkconf.ini.
 */
public class IniConfigReader {
    private static volatile IniConfigReader instance = null;

    public static IniConfigReader getInstance() {
        if (instance == null) {
            synchronized (IniConfigReader.class) {
                if (instance == null) {
                    instance = new IniConfigReader();
                }
            }
        }
        return instance;
    }

    private IniConfigReader() {
    }

    /**
     * The trimmed value of key in assets/fileName, or defaultValue when the file or key is missing
     * or the value is blank.
     */
    public static String read(Context context, String fileName, String key, String defaultValue) {
        InputStream input = null;
        try {
            input = context.getAssets().open(fileName);
            Properties prop = new Properties();
            prop.load(input);
            String value = prop.getProperty(key);
            if (value != null && value.trim().length() > 0) {
                return value.trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    /**
     * Starts the settings of a new pull for this user.
     */
    public void init(int platform, String openId) {
        ConfigManager.getInstance().initSpecialConfig(platform, openId);
    }

    public void parseConfig(String sdkConf) {
        ConfigManager.getInstance().parseCloudConf(sdkConf);
    }
}
