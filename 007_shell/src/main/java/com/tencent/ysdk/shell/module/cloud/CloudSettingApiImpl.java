/*
 * Exposes the cloud-settings entry points as a lazily created singleton. Pull requests go to
 * CloudSettingsWrapper, and the so-file MD5 comes from CloudSettingsManager. Config dumping is
 * left to Config.
 */
package com.tencent.ysdk.shell.module.cloud;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.module.bugly.BuglyApi;
import com.tencent.ysdk.shell.module.cloud.impl.CloudSettingsManager;

@YSDKSupportVersion("1.2.4")
public class CloudSettingApiImpl implements ICloudSettingApi {

    /**
     * Scene codes: 0 means the app is starting and 1 means the user has logged in. The managers
     * switch on these codes, and the code is also sent as the request's scene field.
     */
    public static final int PULL_CLOUD_SCENE_START = 0;
    public static final int PULL_CLOUD_SCENE_LOGIN = 1;

    private static volatile CloudSettingApiImpl instance = null;

    /**
     * Uses double-checked locking on a volatile field, so concurrent first calls build only one
     * instance.
     */
    public static CloudSettingApiImpl getInstance() {
        if (null == instance) {
            synchronized (BuglyApi.class) {
                if (null == instance) {
                    instance = new CloudSettingApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void pullCloudSettings(int scene) {
        Logger.d("pullCloudSettings");
        // The wrapper forwards the same scene to two managers in turn.
        CloudSettingsWrapper.getInstance().pullCloudSettings(scene);
    }

    @Override
    public String getSoMd5() {
        Logger.d("getSoMd5");
        // Returns an empty string when no library file can be found.
        return CloudSettingsManager.getInstance().getSoMd5();
    }

    public void printAllConfig() {
        Config.printAllConfig();
    }
}
