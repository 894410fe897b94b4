/*
 * Watches the app's Activity lifecycle to drive SDK startup, foreground and background handling,
 * and launch reporting. register installs a single callback instance and reads the main activity
 * name from the manifest meta-data. The first onActivityCreated starts the SDK and queues a
 * cold-launch report with DelayReportManager, whose report() is called on every resume. The start
 * and stop callbacks keep a shared count of visible activities: going from background to a started
 * activity runs doForeground, and a count of zero runs doBackground. All state is static, so the
 * flags, session ids and foreground time are shared across instances and read through the static
 * getters.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInnerApi;
import com.tencent.ysdk.shell.module.stat.StatCommonParam;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.stat.delayreport.DelayReportManager;
import com.tencent.ysdk.shell.module.user.impl.UserDurationTask;

import java.util.HashMap;
import java.util.UUID;

public class YSDKLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "YSDK_INIT";

    /**
     * One minute in milliseconds. doForeground treats a return from the background after at least
     * this long as a new launch.
     */
    private static final long TIME_INTERVAL = 60000;//前台间隔

    private static final String MAIN_ACTIVITY_TAG = "MAIN_ACTIVITY";  // MainActivity标签

    private static final String LAUNCH_TYPE_COLD = "cold";       // 冷启动

    private static final String LAUNCH_TYPE_WARM = "warm";       // 暖启动

    private static final String APP_LAUNCH = "app launch";       // 应用启动

    private static boolean mIsForeground = false;  //游戏是否在前台
    /**
     * Number of activities that have been started but not yet stopped.
     */
    private static int mActivityCount = 0;
    /**
     * Stays zero until doBackground first runs, so the first foreground interval equals the
     * current epoch time and always passes TIME_INTERVAL.
     */
    private static long mBackgroundTime = 0;
    /**
     * Empty until the warm-launch branch of doForeground gives it a UUID.
     */
    private static String mSessionId = "";
    private static String mLastSessionId = "";
    private static long mForegroundTime = 0;
    /**
     * Set by the queued cold-launch report, or by the first qualifying doForeground. Only after it
     * is set do later qualifying returns report a warm launch.
     */
    private static boolean mIsOpen = false;
    private static boolean mHasRegister = false;
    private static boolean mHasInit = false;


    public static void register(Application application) {
        Logger.d(TAG, "YSDK register");
        // Guards against adding duplicate callbacks when register is called more than once.
        if (!mHasRegister) {
            application.registerActivityLifecycleCallbacks(new YSDKLifeCycle());
            mHasRegister = true;
            // Any exception from the meta-data lookup skips both setup calls below, and the
            // exception is only printed.
            try {
                ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                        PackageManager.GET_META_DATA);
                String mainActName = appInfo.metaData.getString(MAIN_ACTIVITY_TAG);
                YSDKSystem.getInstance().setupApplicationContext(application);
                YSDKSystem.getInstance().setMainActivity(mainActName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        // mHasInit is static, so only the first activity created in the process starts the SDK.
        if (!mHasInit) {
            mHasInit = true;
            YSDKSystem.getInstance().onCreate(activity);
            YSDKSystem.getInstance().handleIntent(activity.getIntent());
            // The cold-launch report is wrapped and queued instead of being sent here. It goes out
            // when a later resume calls DelayReportManager.report().
            DelayReport delayTask = new DelayReport(new Runnable() {
                @Override
                public void run() {
                    StatConstants.EventType launchEventType = StatConstants.EventType.Media;
                    String eventName_launch = "YSDK_System_Launch";
                    long launchtime = System.currentTimeMillis();
                    HashMap<String, String> launchParams = new HashMap<>();
                    launchParams.put("launchType", LAUNCH_TYPE_COLD);
                    boolean isLaunchSucceed = true;
                    // Marks the launch as reported, so the next return past TIME_INTERVAL sends a
                    // warm launch rather than only setting this flag.
                    mIsOpen = isLaunchSucceed;

                    StatHelper.reportEventData(eventName_launch, 0, APP_LAUNCH, launchParams, launchtime, isLaunchSucceed, launchEventType, "");

                    YSDKInitProvider.reportStatList();
                }
            });

            DelayReportManager.getInstance().addDelayReport(delayTask);

        }

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.mActivityCount++;
        LaunchGiftInnerApi.handleIntent(activity.getIntent());

        // Only the first start after the app was in the background runs doForeground. Starts that
        // happen while another activity is visible just raise the count.
        if (mActivityCount > 0) {
            if (!mIsForeground) {
                doForeground();
            }
            mIsForeground = true;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // An empty name means neither the manifest meta-data nor a manual setMainActivity supplied
        // one. The configuration errors are then logged again on every resume.
        if(TextUtils.isEmpty(YSDKSystem.getInstance().getMainActivityClzName())) {
            BaseModuleSelfCheck.printConfigErrorInfo("1、请检查AndroidManifest.xml文件中是否配置了" + MAIN_ACTIVITY_TAG + "属性");
            BaseModuleSelfCheck.printConfigErrorInfo("2、如果AndroidManifest.xml配置无效，可手动在Application的onCreate()中调用YSDKApi.setMainActivity()接口设置游戏的MainActivity");
            Logger.e(TAG, "请检查AndroidManifest.xml文件中是否配置了" + MAIN_ACTIVITY_TAG + "属性");
        } else {
            boolean isMainActivityValid = YSDKSystem.getInstance().checkIsMainActivityValid();
            if(!isMainActivityValid) {
                BaseModuleSelfCheck.printConfigErrorInfo("请检查设置的" + MAIN_ACTIVITY_TAG + ":" + YSDKSystem.getInstance().getMainActivityClzName() + " 是否是项目中的activity");
            }
        }
        YSDKSystem.getInstance().onResume(activity);

        // The free-login check and the floating window are handled only for the main activity, and
        // only once the SDK is initialised.
        if (YSDKSystem.getInstance().isInit() && YSDKSystem.getInstance().checkActivityIsMain(activity)) {
            Logger.d("FloatingWindowManager", "onActivityResumed " + activity.toString());
            YSDKSystem.getInstance().checkFreeLoginActivity();
            FloatingWindowManager.getInstance().onResume(activity);
        }

        // Runs the queued delay reports, including the cold-launch report added in
        // onActivityCreated.
        DelayReportManager.getInstance().report();
    }

    /**
     * Returns the fully qualified class name, or null for a null activity.
     */
    String getActivityName (Activity activity) {
        if (activity != null) {
            Class cls = activity.getClass();
            return cls.getName();
        }
        return null;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (YSDKSystem.getInstance().checkActivityIsMain(activity)) {
            YSDKSystem.getInstance().onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // When the app switches between its own activities, the new activity starts before the old
        // one stops, so the count stays at one or more. Only stopping the last visible activity
        // reaches zero.
        this.mActivityCount--;
        if (mActivityCount == 0) {
            mIsForeground = false;
            doBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (YSDKSystem.getInstance().checkActivityIsMain(activity)) {
            YSDKSystem.getInstance().onDestroy(activity);
        }
    }

    public static String getSessionId() {
        return mSessionId;
    }

    public static String getLastSessionId() {
        return mLastSessionId;
    }

    /**
     * Epoch milliseconds as a string. It is "0" until the first warm launch sets mForegroundTime.
     */
    public static String getSessionStartTime() {
        return String.valueOf(mForegroundTime);
    }

    public static boolean isForeground() {
        return mIsForeground;
    }

    void doForeground() {
        // Both transition methods return early before the SDK is initialised, so transitions
        // before then leave mBackgroundTime and the duration task untouched.
        if (!YSDKSystem.getInstance().isInit()) {
            return;
        }

        AntiAddictionApi.getInstance().resetGameStartFromBackground();
        //判断是否是暖启动
        long currentTime = System.currentTimeMillis();
        // For example, backgrounding at 1,000,000 ms and returning at 1,070,000 ms gives 70,000,
        // which is at least 60,000 and counts as a launch. Returning at 1,030,000 gives 30,000 and
        // keeps the session.
        long intervals = currentTime - mBackgroundTime;
        if (intervals >= TIME_INTERVAL) {

            StatConstants.EventType launchEventType = StatConstants.EventType.Media;

            String eventName_launch = "YSDK_System_Launch";

            HashMap<String, String> launchParams = new HashMap<>();
            // The first qualifying return only sets the flag. It sends no warm report and starts
            // no new session.
            if (!mIsOpen) {
                mIsOpen = true;
            } else {
                launchParams.put("launchType", LAUNCH_TYPE_WARM);
                long launchtime = currentTime;
                // The sequence id is reset before the warm report, and the session id is rotated
                // only after the report is sent.
                StatCommonParam.resetSequenceId();
                StatHelper.reportEventData(eventName_launch, 0, APP_LAUNCH, launchParams, launchtime, true, launchEventType, "");

                mLastSessionId = mSessionId;
                // A random UUID with its dashes removed, giving 32 hex characters.
                mSessionId = UUID.randomUUID().toString().replace("-", "");
                mForegroundTime = launchtime;
            }

        }

        // The duration task is added on every foreground, whatever the interval. doBackground
        // removes the task named "YSDKDuration".
        TaskManager.getInstance().addTask(new UserDurationTask());
        Logger.debug(TAG, "应用回到前台");
    }

    void doBackground() {
        if (!YSDKSystem.getInstance().isInit()) {
            return;
        }
        mBackgroundTime = System.currentTimeMillis();
        AntiAddictionApi.getInstance().setGameBackground();
        TaskManager.getInstance().removeTask("YSDKDuration");

        Logger.debug(TAG, "应用进入后台");
    }
}
