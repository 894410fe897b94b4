/*
 * Decides whether an external app's service is due a wake-up and, if so, launches one through a
 * lazily created singleton shared by the whole process. wakeUp asks the given WakeUpTaskParameter
 * whether a wake-up is due. It then writes the attempt time and the new count to shared
 * preferences, and only after that hands a WakeUpTask to the shared thread manager. Because of
 * that order, the stored count grows even when the background task later fails. The stored
 * timestamp and count are the values a daily-limit check can compare against.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

/**
 * YSDK 拉活管理器
 */
public class WakeUpManager {
    private static final String TAG = "YSDK WakeUp";
    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a non-null reference to an object that is not fully constructed.
     */
    private static volatile WakeUpManager instance;
    public static final int YSDK_WAKE_SWITCH_OPEN = 1;
    public static final int YSDK_WAKE_SWITCH_CLOSE = 0;
    // 每天默认拉活次数
    public static final int DEFAULT_WAKE_TIMES = 3;
    // 默认重试次数
    public static final int DEFAULT_WAKE_RETRY_TIMES = 3;

    public static final String KEY_FROM = "from";

    public static final String KEY_VIA = "via";

    public static final String KEY_YSDK = "ysdk";

    /**
     * Key names for the switch, daily times, retry times and minimum version; none of these four
     * is read in this class.
     */
    public static final String YSDK_WAKE_SWITCH = "YSDK_WAKE_SWITCH";

    public static final String YSDK_WAKE_TIMES = "YSDK_WAKE_TIMES";

    public static final String YSDK_WAKE_RETRY_TIMES = "YSDK_WAKE_RETRY_TIMES";

    public static final String YSDK_WAKE_YYB_MIN_VER = "YSDK_WAKE_YYB_MIN_VER";

    public static final String KEY_LAST_WAKE_TIME_STAMP = "KEY_LAST_WAKE_TIME_STAMP";

    public static final String KEY_LAST_WAKE_COUNT = "KEY_LAST_WAKE_COUNT";

    private YSDKThreadManager threadManager;

    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }
        return instance;
    }

    private WakeUpManager() {
        threadManager = YSDKThreadManager.getInstance();
    }

    /**
     * 拉活
     *
     * @param parameter wakeUp 参数
     * @return 发起拉活操作成功或失败
     */
    public boolean wakeUp(WakeUpTaskParameter parameter) {
        Logger.d(TAG, "wakeUp");
        // When no wake-up is due, nothing is persisted and no task starts.
        if (!parameter.needWakeUp()) {
            return false;
        }
        // 更新wakeUp 信息
        updateWakeUpInfo(parameter.getLastWakeCount() + 1);
        // 发起wakeUp 操作
        wakeUpInner(parameter);

        // true only means the task was queued, not that the external app was actually woken.
        return true;
    }

    /**
     * 实际wakeUp 操作
     */
    void wakeUpInner(WakeUpTaskParameter parameter) {
        Logger.d(TAG, "wakeUpInner");
        // Runs asynchronously, so the caller never sees the outcome; the retry budget travels with
        // the task.
        threadManager.start(new WakeUpTask(parameter.getWakeRetryTimes()));
    }

    /**
     * 更新wakeUp 信息
     *
     * @param count 累计拉活次数
     */
    void updateWakeUpInfo(int count) {
        Logger.d(TAG, "update wakeUp info " + count);
        // The timestamp is the current wall-clock time in milliseconds.
        AppSharePreferenceMgr.put(KEY_LAST_WAKE_TIME_STAMP, System.currentTimeMillis());
        AppSharePreferenceMgr.put(KEY_LAST_WAKE_COUNT, count);
    }
}
