/*
 * Central singleton that the host activity drives through its lifecycle. initialize stores the
 * activity and, the first time only, reads the configuration, starts a worker thread and
 * initializes the config, request, channel and module managers in that order. The lifecycle
 * methods record pause time, forward to UserApi and send numbered stat reports. The other methods
 * answer queries from that stored state, such as the app ids, the channel and whether the QQ or WX
 * apps are installed.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.ConfigManager;
import com.tencent.ysdk.framework.config.ConfigReader;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.util.AppUtil;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.stat.StatManager;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

public class YsdkCore {
    private boolean initialized = false;
    /**
     * Set by checkTestUrl when YSDK_URL mentions test or dev.
     */
    private boolean testEnvironment = false;
    private Activity currentActivity = null;
    private Context appContext = null;
    private HandlerThread workerThread = null;
    private String sdkVersion = "";
    private String qqAppId = "";
    private String wxAppId = "";
    private String offerId = "";
    /**
     * Seconds since the epoch at the last onPause2; 0 until then.
     */
    private long lastPauseTime = 0;
    private static volatile YsdkCore instance = null;

    static {
        try {
            System.loadLibrary("YSDK");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("YSDK", "YSDKSo module is bad");
        }
    }

    public static YsdkCore getInstance() {
        if (null == instance) {
            synchronized (YsdkCore.class) {
                if (null == instance) {
                    instance = new YsdkCore();
                }
            }
        }

        return instance;
    }

    private YsdkCore() {

    }

    public void initialize(Activity activity) {
        Log.d("YSDK_DOCTOR", "onCreate start");
        // The activity is replaced on every call, even after initialization, so later lookups see
        // the newest one.
        currentActivity = activity;
        Logger.debug("YSDK", currentActivity.toString());
        // Assigned before the one-time block because checkTestUrl shows its toast with this
        // context.
        appContext = activity.getApplicationContext();
        if (!initialized) {
            sdkVersion = "1.2.1";
            Logger.info("YSDK", "YSDKVersion:" + sdkVersion);

            workerThread = new HandlerThread("YSDK");
            workerThread.start();

            // Configuration must be loaded before any ConfigReader.get below.
            ConfigReader.load(activity);
            qqAppId = ConfigReader.get("QQ_APP_ID", "");
            wxAppId = ConfigReader.get("WX_APP_ID", "");
            offerId = ConfigReader.get("OFFER_ID", "");
            checkTestUrl();
            String logLevel = ConfigReader.get("LOCALLOG_LEVEL", "1");
            Logger.init(qqAppId, logLevel);

            ConfigManager.getInstance().init();
            RequestManager.getInstance().init(activity);
            // ChannelManager.init may read the channel.ini asset through getActivity, which is
            // already set above.
            ChannelManager.getInstance().init(activity);
            ModuleManager.getInstance().init(activity);

            // Set last, so a call that throws partway leaves initialization to be retried.
            initialized = true;
        } else {
            Logger.info("YSDK", "YSDK has been initialized:");
        }

        // Sent on every call, including repeated ones after initialization.
        StatReporter.report(1);

        Log.d("YSDK", "onCreate end");
    }

    public void onPause2(Activity activity) {
        Logger.info("YSDK_DOCTOR", "onPause");
        lastPauseTime = System.currentTimeMillis() / 1000;
        UserApi.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        Logger.info("YSDK_DOCTOR", "onStop");
        StatReporter.report(3);
    }

    public void onRestart(Activity activity) {
        Logger.info("YSDK_DOCTOR", "onRestart");
        StatReporter.report(2);
    }

    public void onResume2(Activity activity) {
        Logger.info("YSDK_DOCTOR", "onResume");
        UserApi.getInstance().onResume(activity);
    }

    public void onDestroy(Activity activity) {
        Logger.info("YSDK_DOCTOR", "YSDK onDestroy");
        // Only the stored activity clears the reference; destroying some other activity leaves it
        // in place.
        if (null != getActivity() && getActivity().equals(activity)) {
            currentActivity = null;
        }

        StatReporter.report(4);
    }

    public void handleIntent2(Intent intent) {
        Logger.info("YSDK_DOCTOR", "handleIntent");
        UserApi.getInstance().handleIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("YSDK_DOCTOR", "onActivityResult");
    }

    public boolean isOtherActivityActive(Activity activity) {
        // True only when an activity is stored and it is a different one; an empty reference gives
        // false.
        if (null != getActivity() && !getActivity().equals(activity)) {
            return true;
        }

        return false;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    private void checkTestUrl() {
        String ysdkUrl = ConfigReader.get("YSDK_URL", "");
        if (!StringUtil.isEmpty(ysdkUrl)
                && (ysdkUrl.contains("test") || ysdkUrl.contains("dev"))) {
            Toast.makeText(appContext, "You are using: " + ysdkUrl,
                    Toast.LENGTH_LONG).show();
            Logger.warn("YSDK", "You are using: " + ysdkUrl);
            testEnvironment = true;
        }
    }

    public Looper getLooper(int key) {
        // Key 0 is the main looper and 1 the worker looper; key 1 requires initialize to have
        // started the thread, and any other key gives null.
        if (key == 0) {
            return Looper.getMainLooper();
        } else if (key == 1) {
            return workerThread.getLooper();
        }

        return null;
    }

    public Activity getActivity() {
        return currentActivity;
    }

    public Context getContext() {
        return appContext;
    }

    public String getChannelId() {
        return ChannelManager.getInstance().getChannelId();
    }

    public boolean isChannelValid(final String regChannelId) {
        return ChannelManager.getInstance().isChannelValid(regChannelId);
    }

    public String getOfferId() {
        return offerId;
    }

    public long getLastPauseTime() {
        return lastPauseTime;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getStatId() {
        return StatManager.getInstance().getId();
    }

    public boolean isPlatformInstalled(ePlatform platform) {
        // Returns false before initialize has stored a context; any platform other than WX or QQ
        // is also false.
        Context context = YsdkCore.getInstance().getContext();
        if (context == null) {
            return false;
        }

        if (platform == ePlatform.WX) {
            return AppUtil.isInstalled(context, "com.tencent.mm");
        } else if (platform == ePlatform.QQ) {
            return AppUtil.isInstalled(context, "com.tencent.mobileqq");
        }

        return false;
    }

    public String getPlatformVersion(ePlatform platform) {
        Context context = YsdkCore.getInstance().getContext();
        // Mirrors isPlatformInstalled, with "" in place of false.
        if (context == null) {
            return "";
        }

        if (platform == ePlatform.WX) {
            return AppUtil.getVersionName(context, "com.tencent.mm");
        } else if (platform == ePlatform.QQ) {
            return AppUtil.getVersionName(context, "com.tencent.mobileqq");
        }

        return "";
    }
}
