/*
 * Sits in front of CloudSettingsManager and routes pulls by scene. At start it delegates the
 * request and then runs its own wake-up step from config and shared-preference counters. After
 * login it only logs. Like the other managers, its constructor registers a login listener, and the
 * MD5 query is delegated unchanged.
 */
package com.tencent.ysdk.shell.module.cloud.impl;

import android.content.pm.PackageInfo;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.LastWakeUpInfo;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpManager;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpTaskParameter;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

public class CloudSettingsManagerWrapper {

    private static final String                  TAG = "YSDK Settings Wrapper";

    private static volatile CloudSettingsManagerWrapper instance = null;

    public static CloudSettingsManagerWrapper getInstance() {
        if (null == instance) {
            synchronized (CloudSettingsManagerWrapper.class) {
                if (null == instance) {
                    instance = new CloudSettingsManagerWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * This field initializer runs before the constructor body, so CloudSettingsManager's
     * singleton, along with its own login listener, is set up first.
     */
    private CloudSettingsManager cloudSettingsManager = CloudSettingsManager.getInstance();

    private CloudSettingsManagerWrapper() {
        // Successful logins come back into pullCloudSettings with the login scene.
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
    }

    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Only ret 0 with flag 0 leads to a pull.
            if (0 == ret.ret) {
                if (0 == ret.flag) {
                    pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN);
                }
            }
        }
    }

    /**
     * The start scene delegates and then runs the wake-up step. The login scene only logs. Other
     * values are ignored.
     */
    public void pullCloudSettings(int sence) {
        Logger.d(TAG, "pullCloudSettings：" + sence);

        switch (sence) {
        case CloudSettingApiImpl.PULL_CLOUD_SCENE_START:
            // CloudSettingsManager's start branch sends the request and runs its own wake-up step
            // before control returns here.
            cloudSettingsManager.pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);

            pullCloudSettingsAfterStart();

            break;
        case CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN:
            pullCloudSettingsAfterLogin();
            break;
        default:
            break;
        }

    }

    /**
     * Reads the same keys and defaults as CloudSettingsManager: the switch is on only at 1, both
     * counts default to 3, and an unset minimum version becomes Long.MAX_VALUE.
     */
    private void pullCloudSettingsAfterStart() {
    	Logger.d(TAG, "pullCloudSettingsAfterStart");

    	int switchState = Config.readConfig("YSDK_WAKE_SWITCH", 0);
        boolean isSwitchOpen = (switchState == 1);
        int wakeTimes = Config.readConfig("YSDK_WAKE_TIMES", 3);
        int wakeRetryTimes = Config.readConfig("YSDK_WAKE_RETRY_TIMES", 3);
        String tempYybMinVer = Config.readConfig("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE));
        long yybMinVer = CommonUtils.parseLong(tempYybMinVer, Long.MAX_VALUE);
        // Stored last wake-up time and count default to 0; the casts assume a Long and an Integer
        // are stored.
        long lastWakeTimeStamp = (Long)AppSharePreferenceMgr.get("KEY_LAST_WAKE_TIME_STAMP", 0l);
        int lastWakeCount = (Integer)AppSharePreferenceMgr.get("KEY_LAST_WAKE_COUNT", 0);

        PackageInfo myAppPackageInfo = APKListUtils.checkAppInstalled(YSDKSystem.getInstance().getApplicationContext(), "com.tencent.android.qqdownloader");

        LastWakeUpInfo lastWakeUpInfo = new LastWakeUpInfo(lastWakeTimeStamp, lastWakeCount);
        WakeUpTaskParameter parameter = new WakeUpTaskParameter(isSwitchOpen, wakeTimes, wakeRetryTimes, yybMinVer, myAppPackageInfo, lastWakeUpInfo);

        // WakeUpManager gets the limits, the package lookup for the named package and the last
        // wake-up record.
        WakeUpManager.getInstance().wakeUp(parameter);
    }

    private void pullCloudSettingsAfterLogin() {
    	// No request is built here, so a login pull from this class sends nothing.
    	Logger.d(TAG, "pullCloudSettingsAfterLogin");
    }


    public String getSoMd5() {
        // Returns whatever CloudSettingsManager finds, an empty string when the library is
        // missing.
        return cloudSettingsManager.getSoMd5();
    }

}
