package com.tencent.ysdk.shell.framework.config;

import com.tencent.ysdk.shell.libware.file.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings the server sends with a cloud config pull ("sdk_conf": a JSON object of setting
 * names and values). They are kept for the user they were pulled for, and Config reads them before
 * the values of ysdkconf.ini.
 */
public class ConfigManager {
    private static final String TAG = "YSDK_CONFIG";
    private static volatile ConfigManager instance = null;

    private final ConcurrentHashMap<String, String> cloudConfig = new ConcurrentHashMap<String, String>();
    private int platform = 0;
    private String openId = "";

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    /**
     * Starts the settings of a new pull for this user; those of an earlier pull are dropped.
     */
    public void initSpecialConfig(int platform, String openId) {
        this.platform = platform;
        this.openId = openId == null ? "" : openId;
        cloudConfig.clear();
    }

    public void parseCloudConf(String confInfo) {
        try {
            JSONObject json = new JSONObject(confInfo);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                cloudConfig.put(key, json.optString(key, ""));
            }
            Logger.d(TAG, "cloud config for platform " + platform + " openid " + openId + ": " + cloudConfig);
        } catch (JSONException e) {
            Logger.e(TAG, "cloud config is not a JSON object: " + confInfo);
        }
    }

    /**
     * The value the server sent for key, or null.
     */
    public String getCloudConfig(String key) {
        return key == null ? null : cloudConfig.get(key);
    }
}
