/*
 * Runnable that tries to start an external app's service and reports how the attempt ended. run
 * first calls startService, then realWakeUp tries bindService. If the bind succeeds it unbinds at
 * once and reports type 0. Otherwise it calls startInstrumentation on a fixed component, and on
 * failure resubmits itself until retryCount reaches retryTimes. retryCount lives on the instance,
 * so the limit holds only because the same object is resubmitted. Exceptions thrown in run are
 * sent to the error report instead of propagating.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 实际拉活任务
 */
public class WakeUpTask implements Runnable {
    private static final String TAG = "YSDK WakeUpTask";

    private int retryTimes;
    private Context context;
    private YSDKThreadManager threadManager;

    /**
     * Starts at 0 and is never reset. With retryTimes 3, run executes up to four times before a
     * failure is reported.
     */
    private int retryCount;

    public WakeUpTask(int retryTimes) {
        this.retryTimes = retryTimes;
        // The application context may be null, in which case run does nothing at all, not even
        // report.
        this.context = YSDKSystem.getInstance().getApplicationContext();
        this.threadManager = YSDKThreadManager.getInstance();
    }

    @Override
    public void run() {
        try {
            if (context == null) {
                return;
            }

            // 先尝试使用startService 的方式拉起
            Intent intent = getMyAppIntent(context);
            // If startService throws, realWakeUp is skipped and the exception goes to the catch
            // below.
            context.startService(intent);
            realWakeUp(context);
        } catch (Exception e) {
            StatHelper.reportStatError(null, e);
        }
    }

    /**
     * 实际拉活操作
     *
     * @param context 上下文
     * @return 是否拉活
     */
    boolean realWakeUp(Context context) {
        // 首先通过bindService的方式拉起
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = getMyAppIntent(context);
        // BIND_AUTO_CREATE asks the system to create the service if it is not already running.
        boolean isBind = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (isBind) {
            // The bind is released straight away; only whether the bind succeeded matters here.
            context.unbindService(conn);
            // 上报应用宝拉活事件
            Map<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("wake_up_type", Integer.toString(0));
            // Result 0 with wake_up_type 0 marks a success through the bind path.
            reportWakeUpEvent(0, eventMap);

            return true;
        }
        // bindService拉起失败，则使用startInstrumentation的方式拉起
        Bundle bundle = new Bundle();
        bundle.putString(WakeUpManager.KEY_FROM, context.getPackageName());
        bundle.putString(WakeUpManager.KEY_VIA, WakeUpManager.KEY_YSDK);
        boolean isWakUp =
            context.startInstrumentation(
                new ComponentName("com.tencent.android.qqdownloader", "com.live.watermelon.Instrumentation"),
                null, bundle);

        // A retry resubmits this same Runnable with no delay, so the whole sequence runs again
        // from startService, not just the instrumentation call.
        if (!isWakUp && retryCount < retryTimes) {
            retryCount++;
            threadManager.start(this);
            return false;
        }
        // 拉活结果：0 成功，-1 失败
        int flag = isWakUp ? 0 : -1;
        // 上报应用宝拉活事件
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("wake_up_type", Integer.toString(1));
        reportWakeUpEvent(flag, eventMap);
        return isWakUp;
    }

    /**
     * 获取应用宝服务 intent
     *
     * @param context 上下文
     * @return intent
     */
    Intent getMyAppIntent(Context context) {
        Intent intent = new Intent();
        // These extra keys have the same literal values as WakeUpManager.KEY_FROM and KEY_VIA.
        intent.putExtra("from", context.getPackageName());
        intent.putExtra("via", "ysdk");
        intent.setComponent(new ComponentName("com.tencent.android.qqdownloader",
                "com.tencent.assistant.sdk.SDKSupportService"));
        return intent;
    }

    /**
     * 上报 拉活事件
     *
     * @param eFlag        拉活结果标记
     * @param wakeUpEvents 拉活 事件参数
     */
    void reportWakeUpEvent(int eFlag, Map<String, String> wakeUpEvents) {
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        // Each event carries the platform and open id from the current login record and the time
        // at which it is reported.
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Wake_Up", eFlag, "ysdk wake up yyb",
            loginRet.platform,
            loginRet.open_id, wakeUpEvents,
            System.currentTimeMillis(), true);
    }

    /**
     * 上报 拉活事件
     *
     * @param eFlag 拉活结果标记
     */
    void reportWakeUpEvent(int eFlag) {
        reportWakeUpEvent(eFlag, null);
    }

}
