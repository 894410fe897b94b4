package com.tencent.bugly.opengame.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Bugly crash-report SDK. initCrashReport installs an uncaught-exception handler;
 * on a crash it asks the registered CrashHandleCallback for its extra map and bytes, writes the
 * report to the log under the tag "bugly", and hands the crash on to the previous handler. Nothing
 * is uploaded.
 */
public class CrashReport {
    private static final String TAG = "bugly";

    private static volatile String sUserId;

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static synchronized void initCrashReport(Context context, final String appId, boolean isDebug,
                                                    final UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                report(appId, strategy, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        Log.i(TAG, "initCrashReport appId=" + appId + " debug=" + isDebug + " " + strategy);
    }

    private static void report(String appId, UserStrategy strategy, Throwable throwable) {
        String errorType = throwable.getClass().getName();
        String errorMessage = String.valueOf(throwable.getMessage());
        String errorStack = Log.getStackTraceString(throwable);
        Map<String, String> extra = null;
        byte[] extraData = null;
        CrashHandleCallback callback = strategy == null ? null : strategy.callback;
        if (callback != null) {
            // crash type 0: a Java crash
            extra = callback.onCrashHandleStart(0, errorType, errorMessage, errorStack);
            extraData = callback.onCrashHandleStart2GetExtraDatas(0, errorType, errorMessage, errorStack);
        }
        Log.e(TAG, "crash report appId=" + appId + " user=" + sUserId + " " + strategy
                + " type=" + errorType + " message=" + errorMessage + " extra=" + extra
                + " extraData=" + (extraData == null ? 0 : extraData.length) + " bytes\n" + errorStack);
    }

    public static class UserStrategy {
        private final Context context;
        private String appPackageName;
        private String appVersion;
        private String appChannel;
        private long appReportDelay;
        private CrashHandleCallback callback;
        private final Map<String, String> outerSdkVersions = new java.util.HashMap<String, String>();

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        /** Records the version of an SDK embedded in the app; it is shown with the strategy. */
        public void putOuterSdkVersion(String sdkName, String version) {
            outerSdkVersions.put(sdkName, version);
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppReportDelay(long appReportDelay) {
            this.appReportDelay = appReportDelay;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }

        @Override
        public String toString() {
            return "package=" + appPackageName + " version=" + appVersion + " channel=" + appChannel
                    + " delay=" + appReportDelay + " sdks=" + outerSdkVersions;
        }
    }

    /**
     * Called on a crash. The base class adds nothing: its map is null and its bytes are null.
     */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                      String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                                                       String errorStack) {
            return null;
        }
    }
}
