/*
 * Singleton driven by onCreate and the other lifecycle methods. onCreate records the activity and
 * application context. Once per process it then reads logging settings and app ids from
 * ysdkconf.ini and Config, flags a test server, and initializes request dispatch, channel info,
 * config loading, modules and cloud settings. Later lifecycle calls forward to the user and icon
 * modules and report game time codes 1 to 4 to StatReporter. The getters expose the stored ids,
 * the channel and version data held by ChannelInfo, and loopers from ThreadManager.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.ConfigLoader;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.config.IniConfigReader;
import com.tencent.ysdk.framework.request.RequestDispatcher;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.PackageUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.cloud.CloudSettingApi;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

public class YsdkCore {
    private boolean initialized = false;
    private boolean debugMode = false;
    private Activity activity = null;
    private Context context = null;
    private String sdkVersion = "1.2.4";
    private String qqAppId = "";
    private String wxAppId = "";
    private String offerId = "";
    private long lastPauseTime = 0;

    private static volatile YsdkCore instance = null;

    public static YsdkCore getInstance() {
        if (instance == null) {
            synchronized (YsdkCore.class) {
                if (instance == null) {
                    instance = new YsdkCore();
                }
            }
        }
        return instance;
    }

    private YsdkCore() {
    }

    static {
        try {
            // Runs once, when the class is first initialized, before any getInstance call returns.
            System.loadLibrary("YSDK");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("YSDK", "YSDKSo module is bad");
        }
    }

    public void onCreate(Activity act) {
        Log.d("YSDK_DOCTOR", "onCreate start");
        // The activity and context are replaced on every call, even after init has run, so
        // getActivity returns the most recently created activity.
        activity = act;
        Logger.info("YSDK", activity.toString());
        context = act.getApplicationContext();
        if (!initialized) {
            // The log level defaults to "3" and must be read before Logger.init, which also takes
            // the QQ_APP_ID value read next.
            String logLevel = IniConfigReader.read(act, "ysdkconf.ini", "YSDK_LOG_LEVEL", String.valueOf(3));
            qqAppId = IniConfigReader.read(act, "ysdkconf.ini", "QQ_APP_ID", "");
            Logger.init(qqAppId, logLevel);
            Logger.info("YSDK", "YSDKVersion:" + sdkVersion);
            Logger.info("YSDK", "YSDK TAG:");
            // Config.init has to come before the readConfig calls and checkTestEnvironment below.
            Config.init();
            wxAppId = Config.readConfig("WX_APP_ID", "");
            offerId = Config.readConfig("OFFER_ID", "");
            // Relies on the context set above, because a test URL shows a Toast with it.
            checkTestEnvironment();
            RequestDispatcher.getInstance().init(act);
            // ChannelInfo reads the channel.ini asset through getActivity, so activity must
            // already be set by this point.
            ChannelInfo.getInstance().init(act);
            ConfigLoader.getInstance().load();
            ModuleManager.getInstance().initModules(act);
            CloudSettingApi.pullCloudSettings(0);
            // Set only after every step returns. If one step throws, the next onCreate repeats the
            // whole sequence.
            initialized = true;
        } else {
            Logger.info("YSDK", "YSDK has been initialized:");
        }
        // Reported on each onCreate, including repeat calls after initialization.
        StatReporter.reportGameTime(1);
        Log.d("YSDK", "onCreate end");
    }

    public void onPause2(Activity act) {
        Logger.info("YSDK_DOCTOR", "onPause:" + act.toString());
        // Stored in seconds since the epoch, not milliseconds.
        lastPauseTime = System.currentTimeMillis() / 1000;
        UserApi.getInstance().onPause(act);
        IconApi.getInstance().onPause(act);
    }

    public void onStop(Activity act) {
        Logger.info("YSDK_DOCTOR", "onStop:" + act.toString());
        StatReporter.reportGameTime(3);
    }

    public void onRestart(Activity act) {
        Logger.info("YSDK_DOCTOR", "onRestart:" + act.toString());
        StatReporter.reportGameTime(2);
    }

    public void onResume2(Activity act) {
        Logger.info("YSDK_DOCTOR", "onResume:" + act.toString());
        UserApi.getInstance().onResume(act);
        IconApi.getInstance().onResume(act);
    }

    public void onDestroy2(Activity act) {
        Logger.info("YSDK_DOCTOR", "YSDK onDestroy:" + act.toString());
        // Clears the stored activity only when it is the one being destroyed. Destroying an older
        // activity after a newer onCreate therefore keeps the newer one.
        if (null != getActivity() && getActivity().equals(act)) {
            activity = null;
        }
        StatReporter.reportGameTime(4);
        IconApi.getInstance().onDestroy(act);
    }

    public void handleIntent2(Intent intent) {
        Logger.info("YSDK_DOCTOR", "handleIntent");
        UserApi.getInstance().handleIntent(intent);
    }

    /**
     * Only logs; the request code, result code and data are not used.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("YSDK_DOCTOR", "onActivityResult");
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    // The name 004's callers (IntegrationTips) use: true when YSDK_URL is a test URL.
    public boolean isTestEnvironment() {
        return debugMode;
    }

    // A server URL containing "test" switches on debug mode and shows a warning toast.
    private void checkTestEnvironment() {
        String curUrl = Config.readConfig("YSDK_URL", "");
        Logger.warn("YSDK", "You are using: " + curUrl);
        // The match is case-sensitive, so a URL containing "TEST" but not "test" leaves debug mode
        // off.
        if (!StringUtil.isEmpty(curUrl) && curUrl.contains("test")) {
            Toast.makeText(context, "You are using: " + curUrl, Toast.LENGTH_LONG).show();
            Config.printAllConfig();
            debugMode = true;
        }
    }

    public Looper getLooper(int threadType) {
        return ThreadManager.getInstance().getLooper(threadType);
    }

    public Activity getActivity() {
        return this.activity;
    }

    public Context getContext() {
        return context;
    }

    public String getChannelId() {
        return ChannelInfo.getInstance().getChannelId();
    }

    public boolean isDefaultChannel(String channelId) {
        return ChannelInfo.getInstance().isDefaultChannel(channelId);
    }

    public int getVersionCode() {
        return ChannelInfo.getInstance().getVersionCode();
    }

    public String getVersionName() {
        return ChannelInfo.getInstance().getVersionName();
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

    public boolean isAppInstalled(ePlatform platform) {
        Context context = getContext();
        // Before onCreate has set a context, this gives false, and getAppVersion likewise gives
        // "".
        if (context == null) {
            return false;
        }
        // Each platform maps to one fixed Android package name, and any other platform value gives
        // false.
        if (platform == ePlatform.WX) {
            return PackageUtil.isInstalled(context, "com.tencent.mm");
        }
        if (platform == ePlatform.QQ) {
            return PackageUtil.isInstalled(context, "com.tencent.mobileqq");
        }
        return false;
    }

    public String getAppVersion(ePlatform platform) {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        if (platform == ePlatform.WX) {
            return PackageUtil.getVersionName(context, "com.tencent.mm");
        }
        if (platform == ePlatform.QQ) {
            return PackageUtil.getVersionName(context, "com.tencent.mobileqq");
        }
        return "";
    }
}
