/*
 * Module named "bugly" that starts the crash-reporting library when the YSDK_BUGLY_SWITCH config
 * switch is on, which is the default. init builds a strategy carrying the SDK version and channel.
 * It installs a callback that logs each crash and attaches extra message text and data, sets the
 * open id from each login as the crash user id, and records the SDK version in shared preferences
 * on a worker thread. Extra crash content comes from the listener given to setBuglyListener, with
 * the native hooks as the fallback when none is set.
 */
package com.tencent.ysdk.shell.module.bugly.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.bugly.BuglyInterface;
import com.tencent.ysdk.shell.module.bugly.BuglyNativeListener;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;
import java.util.Map;

public class BuglyModule extends Module implements BuglyInterface {
    /**
     * Set through BuglyApi. While it is null, crash extras are requested from BuglyNativeListener
     * instead.
     */
    private BuglyListener mBuglyListener = null;


    public BuglyModule() {
        super();
        // Matches the name that BuglyApi passes to getModuleByName.
        this.name = "bugly";
    }

    @Override
    public void init() {
        super.init();
        boolean enable = Config.isSwitchEnabled("YSDK_BUGLY_SWITCH", true);
        // When switched off, nothing else in init runs, so crashes are not reported and login ids
        // are not forwarded.
        if (!enable) {
            Logger.w("YSDK_BUGLY", "bugly module is closed!");
            return;
        }

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(YSDKSystem.getInstance().getApplicationContext());
        strategy.setAppPackageName("com.tencent.ysdk");
        strategy.setAppVersion(YSDKSystem.getInstance().getVersion());
        strategy.setAppChannel(YSDKSystem.getInstance().getChannelId());
        // Report delay given to the library in milliseconds, five seconds here.
        strategy.setAppReportDelay(5000);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                logCrash(crashType, errorType, errorMessage, errorStack);

                // Keeps whatever the default callback returns and adds the SDK version and the
                // extra message, creating a new map if the default gave null.
                Map map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                map.put("ysdkver", YSDKSystem.getInstance().getVersion());
                map.put("extmsg", getCrashExtMessage());
                return map;
            }

            public synchronized byte[] onCrashHandleStart2GetExtraDatas(
                    int crashType,
                    String errorType,
                    String errorMessage,
                    String errorStack) {
                logCrash(crashType, errorType, errorMessage, errorStack);

                // Returns empty bytes when no listener is set and the native hook is not linked.
                return onCrashExtDataNotify();
            }
        });

        String appId = YSDKSystem.getInstance().getQQAppId();
        CrashReport.initCrashReport(YSDKSystem.getInstance().getApplicationContext(), appId, false, strategy);
        UserApi.setUserInnerLoginListener(new UserInnerLoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
                // Each login notification replaces the crash user id with that login's open id.
                CrashReport.setUserId(userLoginRet.open_id);
            }
        });

        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                Context context = YSDKSystem.getInstance().getApplicationContext();
                // Stores the SDK version under a fixed key in a private preferences file. This
                // runs off the calling thread, so the synchronous commit does not block init.
                String BUGLY_SP_NAME = "BuglySdkInfos";
                String BUGLY_APPID = "900016566";
                SharedPreferences settings = context.getSharedPreferences(BUGLY_SP_NAME, 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(BUGLY_APPID, YSDKSystem.getInstance().getVersion());
                editor.commit();
            }
        });
    }


    private void logCrash(int crashType, String errorType, String errorMessage, String errorStack) {
        String crashTypeName = null;
        // Maps the library's crash type code to a label used only in the log. For example, 2 logs
        // "JAVA_NATIVE" and 7 logs "unknown".
        switch (crashType) {
            case 0:
                crashTypeName = "JAVA_CRASH";
                break;
            case 1:
                crashTypeName = "JAVA_CATCH";
                break;
            case 2:
                crashTypeName = "JAVA_NATIVE";
                break;
            case 3:
                crashTypeName = "JAVA_U3D";
                break;

            default:
                crashTypeName = "unknown";
                break;
        }

        Logger.w("YSDK_BUGLY", "Crash Happen Type:" + crashType + " TypeName:" + crashTypeName);
        Logger.w("YSDK_BUGLY", "errorType:" + errorType);
        Logger.w("YSDK_BUGLY", "errorMessage:" + errorMessage);
        Logger.w("YSDK_BUGLY", "errorStack:" + errorStack);
    }


    @Override
    public void setBuglyListener(BuglyListener listener) {
        Logger.d("YSDK_DOCTOR", "OK-setBuglyListener");
        mBuglyListener = listener;
    }


    /**
     * Returns an empty string when no listener is set and the native method is not linked.
     * UnsatisfiedLinkError is caught only on that native path.
     */
    private String getCrashExtMessage() {
        Logger.d("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        String extMessage = "";
        if (mBuglyListener != null) {
            Logger.d("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            extMessage = mBuglyListener.OnCrashExtMessageNotify();
        } else {
            try {
                Logger.d("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                extMessage = BuglyNativeListener.OnCrashExtMessageNotify();
            }
            catch (UnsatisfiedLinkError e) {
                Logger.w("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return extMessage;
    }


    private byte[] onCrashExtDataNotify() {
        Logger.d("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
        byte[] msg = null;
        if (mBuglyListener != null) {
            Logger.d("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            msg = mBuglyListener.OnCrashExtDataNotify();
        } else {
            try {
                Logger.d("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                msg = BuglyNativeListener.OnCrashExtDataNotify();
            }
            catch (UnsatisfiedLinkError e) {
                // Falls back to an empty byte array rather than null when the native method is not
                // linked.
                msg = "".getBytes();
                Logger.w("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return msg;
    }
}
