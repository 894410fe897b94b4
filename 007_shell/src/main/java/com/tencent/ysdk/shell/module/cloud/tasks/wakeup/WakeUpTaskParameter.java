/*
 * Holds the wake-up configuration and the last wake-up record; needWakeUp turns them into a yes or
 * no decision. The checks run in a fixed order: the switch must be on, the target app must be
 * installed, and its version must reach the minimum. After that, a missing record or a last
 * wake-up on another day allows a wake-up, and otherwise the day's count must still be under the
 * limit. Fields are set only in the constructor.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;

/**
 * 拉活任务参数
 */
public class WakeUpTaskParameter {

    private static final String TAG = "YSDK WakeUp parameter";
    // 是否开启拉活
    private boolean isOpen;
    // 拉活次数
    private int wakeTimes;
    // 拉活重试次数
    private int wakeRetryTimes;
    // 拉活应用宝最小版本号
    private long wakeYybMinVersion;
    // wakeUp 信息
    private LastWakeUpInfo lastWakeUpInfo;
    // 应用宝 安装信息
    private PackageInfo yybPackageInfo;

    public WakeUpTaskParameter(boolean open, int wakeTime, int wakeRetryTimes, long wakeYybMinVersion,
                               PackageInfo yybInfo, LastWakeUpInfo lastWakeUp) {
        this.isOpen = open;
        this.wakeTimes = wakeTime;
        this.wakeRetryTimes = wakeRetryTimes;
        this.wakeYybMinVersion = wakeYybMinVersion;
        this.yybPackageInfo = yybInfo;
        this.lastWakeUpInfo = lastWakeUp;
    }

    public int getLastWakeCount() {
        // A missing record counts as zero, so the first recorded wake-up becomes count 1.
        return null == lastWakeUpInfo ? 0 : lastWakeUpInfo.getLastWakeCount();
    }

    public int getWakeRetryTimes() {
        return wakeRetryTimes;
    }

    public boolean needWakeUp() {
        Logger.d(TAG, "needWakeUp");
        if (!isOpen) {
            Logger.d(TAG, "wakeup switch close");
            return false;
        }

        if (null == yybPackageInfo) {
            Logger.d(TAG, "my app not install");
            return false;
        }

        long myAppVersion = 0;
        // From API 28 the long version code is used; older devices fall back to the int
        // versionCode field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            myAppVersion = yybPackageInfo.getLongVersionCode();
        } else {
            myAppVersion = yybPackageInfo.versionCode;
        }

        // For example, an installed version of 7000 against a minimum of 8000 refuses the wake-up.
        if (myAppVersion < wakeYybMinVersion) {
            Logger.d(TAG, "my app version " + myAppVersion + " , min version " + wakeYybMinVersion);
            return false;
        }

        if (null == lastWakeUpInfo) {
            // never update wakeup info, need wake up
            return true;
        }

        // A last wake-up on another day allows a wake-up whatever the stored count is.
        if (!CommonUtils.isToday(lastWakeUpInfo.getLastWakeTimeStamp())) {
            // last wake up is not today
            return true;
        }

        // With wakeTimes 3, stored counts 0, 1 and 2 allow a wake-up and 3 refuses it.
        return lastWakeUpInfo.getLastWakeCount() < wakeTimes;
    }

}
