package com.tencent.ysdk.framework.config;

/**
 * Loads the SDK settings of ysdkconf.ini into Config (again), once the core has its activity.
 */
public class ConfigLoader {
    private static volatile ConfigLoader instance = null;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    private ConfigLoader() {
    }

    public void load() {
        Config.init();
    }
}
