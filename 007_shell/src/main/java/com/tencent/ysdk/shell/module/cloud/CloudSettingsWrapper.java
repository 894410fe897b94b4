/*
 * Fans one pull request out to two managers and also starts a pull itself after a successful
 * login. The singleton's constructor registers a login listener, so the first getInstance call is
 * what wires up login-triggered pulls.
 */
package com.tencent.ysdk.shell.module.cloud;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.cloud.impl.CloudSettingsManager;
import com.tencent.ysdk.shell.module.cloud.newconfig.ConfigSettingsManager;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

class CloudSettingsWrapper {
    private static volatile CloudSettingsWrapper instance = null;

    static CloudSettingsWrapper getInstance() {
        if (null == instance) {
            synchronized (CloudSettingsWrapper.class) {
                if (null == instance) {
                    instance = new CloudSettingsWrapper();
                }
            }
        }
        return instance;
    }

    private CloudSettingsWrapper() {
        // Registering here means login pulls begin only once something has obtained this instance.
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
    }

    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Only a result with both ret and flag equal to 0 triggers a login pull; every other
            // login result is ignored.
            if (0 == ret.ret) {
                if (0 == ret.flag) {
                    pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN);
                }
            }
        }
    }

    protected void pullCloudSettings(int scene) {
        // CloudSettingsManager is asked first and ConfigSettingsManager second, both with the same
        // scene.
        CloudSettingsManager.getInstance().pullCloudSettings(scene);
        ConfigSettingsManager.getInstance().pullCloudSettings(scene);
    }
}
