package com.tencent.ysdk.module.cloud;

import com.tencent.ysdk.module.cloud.impl.CloudSettings;

/**
 * Entry to the cloud settings: a pull for scene 0 (start) or 1 (after login).
 */
public class CloudSettingApi {

    public static void pullCloudSettings(int scene) {
        CloudSettings.getInstance().pullCloudSettings(scene);
    }
}
