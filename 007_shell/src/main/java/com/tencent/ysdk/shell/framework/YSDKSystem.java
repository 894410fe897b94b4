/*
 * Process-wide singleton that holds the SDK's state and drives its start-up and Activity
 * lifecycle. The first onCreate runs a fixed sequence: logger, native library, asset config,
 * platform bridge, permissions, modules and cloud settings. It times each stage and reports those
 * timings from a background task. Every onCreate then installs the login listener and reads the
 * anti-addiction switch. The pause, resume, destroy and intent callbacks forward to the user,
 * icon, share and browser components. The application context can be set before onCreate, through
 * setupApplicationContext, so asset config can be read early.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.PlatformBridge;
import com.tencent.ysdk.framework.common.PlatformInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.config.PermissionManager;
import com.tencent.ysdk.framework.verification.VerificationManager;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.libware.device.DeviceInfo;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskExecutor;
import com.tencent.ysdk.libware.util.DebugPrefs;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.module.ad.AdManager;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.DefaultUserLogin;
import com.tencent.ysdk.security.NativeBridge;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class YSDKSystem {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile YSDKSystem instance;
    private boolean isSystemInit = false;
    /**
     * Static and set once per first onCreate; the background report reads it after onCreate
     * returns.
     */
    private static long initStartTime = 0;
    private boolean sdkInitialized = false;
    private boolean testMode = false;
    private boolean debugLogEnabled = false;
    private boolean debuggable = false;
    private Activity currentActivity = null;
    private Context appContext = null;
    private String qqAppId = "";
    private String wxAppId = "";
    private String offerId = "";
    /**
     * -1 until onCreate runs, then 1 when the YSDK_ANTIADDICTION_SWITCH config switch is on, else
     * 0.
     */
    private int antiAddictionSwitch = -1;
    /**
     * Seconds, not milliseconds, since the epoch.
     */
    private long lastPauseTime = 0L;

    /**
     * Static cache filled by getDebugUrl; an empty result is looked up again on the next call.
     */
    private static String debugUrl;
    private String customPackageName;
    private String mainActivityClzName;
    private boolean needReturnIntent = false;

    /**
     * The lock is taken only while instance is still null; the second check stops two racing
     * threads from each creating an instance.
     */
    public static YSDKSystem getInstance() {
        if (instance == null) {
            synchronized (YSDKSystem.class) {
                if (instance == null) {
                    instance = new YSDKSystem();
                }
            }
        }
        return instance;
    }

    private YSDKSystem() {
    }

    /**
     * Call on each game activity's onCreate. Only the first call performs initialisation; later
     * calls only refresh the activity, login listener, verification and anti-addiction switch.
     */
    public void onCreate(Activity activity) {
        Logger.info("YSDK_DOCTOR", "onCreate start");
        this.currentActivity = activity;
        Logger.info("YSDK", this.currentActivity.toString());
        this.appContext = activity.getApplicationContext();
        if (!this.sdkInitialized) {
            // Holds the millisecond cost of each stage under keys init_time_1 to init_time_7. For
            // example, a platform bridge init taking 12 ms stores "12" under init_time_3.
            Map<String, String> timings = new HashMap<>();
            initStartTime = System.currentTimeMillis();
            long lastTime = initStartTime;
            // Runs first so later stages can log. It reads ysdkconf.ini from assets, which needs
            // appContext from the line above.
            initLogger(this.appContext);
            loadNativeLibrary();
            long curTime = System.currentTimeMillis();
            timings.put("init_time_1", String.valueOf(curTime - lastTime));
            logDebug("STAT_INIT_TIME_HOT: " + (curTime - lastTime));
            lastTime = curTime;
            // FLAG_DEBUGGABLE is a bit in ApplicationInfo.flags, so a nonzero masked value means
            // the app is built debuggable.
            this.debuggable = (0 != (this.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            // Config must be initialised before the app ids are read and before
            // checkTestEnvironment, which also reads switches from it.
            Config.init();
            this.qqAppId = Config.readConfig("QQ_APP_ID", "");
            this.wxAppId = Config.readConfig("WX_APP_ID", "");
            this.offerId = Config.readConfig("OFFER_ID", "");
            checkTestEnvironment();

            Logger.info("YSDK", "YSDK Version:" + getVersion());
            Logger.info("YSDK", "YSDK TAG:" + getSdkTag());
            Logger.info("YSDK", "YSDK SO:" + NativeBridge.getVersion());

            curTime = System.currentTimeMillis();
            timings.put("init_time_2", String.valueOf(curTime - lastTime));
            logDebug("STAT_INIT_TIME_CONFIG: " + (curTime - lastTime));
            lastTime = curTime;

            PlatformBridge.getInstance().init(activity);
            curTime = System.currentTimeMillis();
            timings.put("init_time_3", String.valueOf(curTime - lastTime));
            logDebug("STAT_INIT_TIME_SERVER_GAME: " + (curTime - lastTime));
            lastTime = curTime;

            PermissionManager.getInstance().init();
            curTime = System.currentTimeMillis();
            timings.put("init_time_4", String.valueOf(curTime - lastTime));
            logDebug("STAT_INIT_TIME_PERMISSION: " + (curTime - lastTime));
            lastTime = curTime;

            // This stage gets a log line but no timings entry. lastTime is reset afterwards, so
            // init_time_5 covers only checkModuleConfig.
            ModuleManager.getInstance().init();
            curTime = System.currentTimeMillis();
            logDebug("模块管理初始化: " + (curTime - lastTime));
            lastTime = curTime;

            ModuleManager.getInstance().checkModuleConfig();
            curTime = System.currentTimeMillis();
            timings.put("init_time_5", String.valueOf(curTime - lastTime));
            logDebug("各模块配置检查: " + (curTime - lastTime));
            lastTime = curTime;

            CloudSettingApiImpl.getInstance().pullCloudSettings(0);

            // Set after the cloud pull, so the stages below still run on this first call, but a
            // later onCreate takes the else branch.
            this.sdkInitialized = true;

            curTime = System.currentTimeMillis();
            timings.put("init_time_6", String.valueOf(curTime - lastTime));
            logDebug("STAT_INIT_TIME_CLOUD: " + (curTime - lastTime));

            // Total elapsed time since initStartTime, not one stage.
            timings.put("init_time_7", String.valueOf(System.currentTimeMillis() - initStartTime));

            lastTime = curTime;
            // The report runs off the calling thread. timings gets no entries after this point, so
            // the task sees the complete map.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    UserLoginRet ret = UserApi.getInstance().getLoginRecord();
                    StatHelper.reportApiEventWithDeviceInfo("YSDK_System_Init", 0, ret.msg, ret.platform, ret.open_id, timings, initStartTime, true);
                }
            });

            curTime = System.currentTimeMillis();
            logDebug("data upload: " + (curTime - lastTime));
            lastTime = curTime;

            DeviceInfo.getOaid();
            curTime = System.currentTimeMillis();
            logDebug("getOAID: " + (curTime - lastTime));
            lastTime = curTime;

            //广告接口
            AdManager.getInstance().init();
            curTime = System.currentTimeMillis();
            logDebug("ADManager: " + (curTime - lastTime));

        } else {
            Logger.info("YSDK", "YSDK has been initialized:");
        }
        // The rest of onCreate runs on every call, initialised or not.
        long curTime = System.currentTimeMillis();
        UserApi.setUserInnerLoginListener(new DefaultUserLogin());
        // The verify step runs only when debug logging was enabled in checkTestEnvironment.
        if (YSDKSystem.getInstance().isDebug()) {
            VerificationManager.verify();
        }
        VerificationManager.init();
        logDebug("UserTips : " + (System.currentTimeMillis() - curTime));
        antiAddictionSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;
        Log.d("YSDK", "onCreate end");
    }

    public void onPause(Activity activity) {
        Logger.info("YSDK_DOCTOR", "onPause:" + activity.toString());
        // Stored in seconds; getLastPauseTime returns this value unchanged.
        this.lastPauseTime = System.currentTimeMillis()/1000;
        UserApi.getInstance().onPause(activity);
        IconApiImpl.getInstance().onPause(activity);
        YSDKWebBrowserManager.pause();
    }

    public void onResume(Activity activity) {
        Logger.info("YSDK_DOCTOR", "onResume:" + activity.toString());
        this.currentActivity = activity;
        UserApi.getInstance().onResume(activity);
        IconApiImpl.getInstance().onResume(activity);
        YSDKWebBrowserManager.resume();
    }

    public void onDestroy(Activity activity) {
        Logger.info("YSDK_DOCTOR", "YSDK onDestroy:" + activity.toString());
        // The reference is cleared only when the destroyed activity is the current one, so
        // destroying an older activity keeps a newer current activity.
        if (null != getActivity() && getActivity().equals(activity)) {
            this.currentActivity = null;
        }
        IconApiImpl.getInstance().onDestroy(activity);
    }

    public void handleIntent(Intent intent) {
        Logger.info("YSDK_DOCTOR", "handleIntent");
        // The share module checks the intent first; UserApi handles it only when checkWXCallBack
        // returns false.
        if (!ShareApiImpl.getInstance().checkWXCallBack(intent)) {
            UserApi.getInstance().handleIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("YSDK_DOCTOR", "onActivityResult");
    }

    public String getVersion() {
        return "1.7.14";
    }

    public String getSdkTag() {
        return "Tag_YSDK_1.7.14.b-3c9e1560521b404ca45eeb5036ac5ae0_245ce36";
    }

    public boolean isDev() {
        return this.testMode;
    }

    public boolean isDebug() {
        return this.debugLogEnabled;
    }

    /**
     * Test mode turns on only when the debug URL contains "test". That is also the only place
     * debug logging can become enabled, through the YSDK_DEBUG switch.
     */
    private void checkTestEnvironment() {
        String url = getDebugUrl();
        if (!StringUtils.isEmpty(url)) {
            if (url.contains("test")) {
                Config.printAllConfig();
                this.testMode = true;
                VerificationManager.init(url);
                if (!this.debugLogEnabled) {
                    this.debugLogEnabled = Config.isSwitchEnabled("YSDK_DEBUG", false);
                }
            }
        }
    }

    public void sendConfigRequest() {
        CloudSettingApiImpl.getInstance().pullCloudSettings(0);
    }

    public Looper getLooper(int taskType) {
        return TaskExecutor.getInstance().getLooper(taskType);
    }

    public Activity getActivity() {
        return this.currentActivity;
    }

    public Context getApplicationContext() {
        return this.appContext;
    }

    public String getChannelId() {
        return PlatformBridge.getInstance().getLoginInfo();
    }

    public boolean hasPermission(String permission) {
        return PlatformBridge.getInstance().hasPermission(permission);
    }

    public int getNetworkType() {
        return PlatformBridge.getInstance().getNetworkType();
    }

    public String getDeviceInfo() {
        return PlatformBridge.getInstance().getDeviceInfo();
    }

    public PlatformInfo getPlatformInfo() {
        return PlatformBridge.getInstance().getPlatformInfo();
    }

    public String getOfferId() {
        return this.offerId;
    }

    public int getAntiAddictionSwitch() {
        return antiAddictionSwitch;
    }

    /**
     * Prefers the domain stored in debug prefs when it equals either of the two accepted hosts;
     * otherwise it uses the YSDK_URL config value. A non-empty result is cached in the static
     * field for later calls.
     */
    public String getDebugUrl() {
        if (TextUtils.isEmpty(debugUrl)) {
            Object debugDomain = DebugPrefs.get("key_debug_http_domain", "");
            if (debugDomain instanceof String) {
                debugUrl = (String) debugDomain;
            }
            if (!debugUrl.equals("https://ysdk.qq.com") && !debugUrl.equals("https://ysdktest.qq.com")) {
                debugUrl = Config.readConfig("YSDK_URL", "");
            }
        }
        return debugUrl;
    }

    public long getLastPauseTime() {
        return lastPauseTime;
    }

    public String getQQAppId() {
        return this.qqAppId;
    }

    public String getWXAppId() {
        return this.wxAppId;
    }

    /**
     * Checks the installed package that matches the platform. Any other platform, or no context
     * yet, gives false.
     */
    public boolean isPlatformInstalled(ePlatform platform) {
        Context context = getApplicationContext();
        if (context == null) {
            return false;
        }
        if (platform == ePlatform.WX) {
            return PackageUtils.isInstalled(context, "com.tencent.mm");
        } else if (platform == ePlatform.QQ) {
            return PackageUtils.isInstalled(context, "com.tencent.mobileqq");
        } else if (platform == ePlatform.MyApp) {
            return PackageUtils.isInstalled(context, "com.tencent.android.qqdownloader");
        }
        return false;
    }

    /**
     * A non-empty customPackageName overrides the context's own package name.
     */
    public String getAppPkgName() {
        if (!TextUtils.isEmpty(this.customPackageName)) {
            return this.customPackageName;
        }
        return getInstance().getApplicationContext().getPackageName();
    }

    /**
     * Returns "" when there is no context or the platform is not one of the three handled.
     */
    public String getPlatformAppVersion(ePlatform platform) {
        Context context = getApplicationContext();
        if (context == null) {
            return "";
        }
        if (platform == ePlatform.WX) {
            return PackageUtils.getVersion(context, "com.tencent.mm");
        } else if (platform == ePlatform.QQ) {
            return PackageUtils.getVersion(context, "com.tencent.mobileqq");
        } else if (platform == ePlatform.MyApp) {
            return PackageUtils.getVersion(context, "com.tencent.android.qqdownloader");
        }
        return "";
    }

    private void logDebug(String msg) {
        if (isDebug()) {
            Logger.info("YSDK_SYSTEM_INIT", msg);
        }
    }

    private void initLogger(Context context) {
        // "1" is the log level used when the asset file has no YSDK_LOG_LEVEL entry.
        String logLevel = readConfigFromFile("ysdkconf.ini", "YSDK_LOG_LEVEL", String.valueOf(1));
        Logger.init(context, readConfigFromFile("ysdkconf.ini", "QQ_APP_ID", ""), logLevel);
    }

    private void loadNativeLibrary() {
        Logger.info("YSDK", "loadDefaultSo");
        try {
            // Load failure is caught as Throwable because UnsatisfiedLinkError is an Error.
            // Initialisation goes on without the library.
            System.loadLibrary("YSDK");
            Logger.info("YSDK", "YSDKSo module is OK");
        } catch (Throwable error) {
            error.printStackTrace();
            Logger.info("YSDK", "YSDKSo module is bad");
        }
    }

    /**
     * defaultValue is returned only when there is no context. A missing key or an unreadable file
     * returns "", so initLogger's "1" applies only without a context. A found value is trimmed, so
     * " 3 " becomes "3".
     */
    private String readConfigFromFile(String path, String key, String defaultValue) {
        String value = defaultValue;
        if (getApplicationContext() == null) {
            Logger.warn("YSDK", "readConfigFromFile context is null");
            return value;
        }
        InputStream inputStream = null;
        try {
            inputStream = getApplicationContext().getResources().getAssets().open(path);
            Properties p = new Properties();
            p.load(inputStream);
            String temp = p.getProperty(key, "");
            if (temp == null || temp.length() == 0) {
                Logger.info("YSDK", "no key: " + key);
                return "";
            } else {
                value = temp.trim();
                return value;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The finally block closes the stream on every path, including the early returns
            // inside the try.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called from YSDKLifeCycle.register before any activity exists, so the config and the
     * assets file can be read before onCreate.
     */
    public void setupApplicationContext(Application application) {
        this.appContext = application.getApplicationContext();
    }

    public void setMainActivity(String activityName) {
        this.mainActivityClzName = activityName;
    }

    public String getMainActivityClzName() {
        return this.mainActivityClzName;
    }

    /**
     * True when the main activity name set from the manifest or by the game names a class of the app.
     */
    public boolean checkIsMainActivityValid() {
        try {
            // initialize is false, so the class is only looked up and its static initialisers do
            // not run. A null name throws and is caught, giving false.
            Class.forName(this.mainActivityClzName, false, getApplicationContext().getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean checkActivityIsMain(Activity activity) {
        // Compares exact class names, so a subclass of the main activity does not match.
        return activity != null && activity.getClass().getName().equals(this.mainActivityClzName);
    }

    /**
     * A cloud-game host hands its login info to the game's main activity as the loginInfo query
     * parameter of the intent data; it is passed on to the free-login module.
     */
    public void checkFreeLoginActivity() {
        Activity activity = getActivity();
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        Uri data = activity.getIntent().getData();
        // getQueryParameter throws on opaque URIs, so isHierarchical is checked first.
        if (data != null && data.isHierarchical() && data.getQueryParameter("loginInfo") != null) {
            FreeLoginManager.getInstance().setLoginInfo(data.getQueryParameter("loginInfo"));
        }
    }

    public boolean needReturnIntent() {
        return this.needReturnIntent;
    }

    public boolean isInit() {
        return this.sdkInitialized;
    }

    /**
     * No plugin package is loaded, so the SDK's views are built with the application context.
     */
    public Context getPluginContext() {
        return getApplicationContext();
    }

    /**
     * True for a null or empty id, or for that one fixed id.
     */
    public boolean isDefauleChannel(String channelId) {
        return StringUtils.isEmpty(channelId) || "00000000".equals(channelId);
    }

    public String getGameVersionName() {
        return PackageUtils.getAppVersionName(getApplicationContext());
    }

    public int getGameVersionCode() {
        return PackageUtils.getAppVersionCode(getApplicationContext());
    }

    public PlatformInfo.ScreenDir getGameScreenDir() {
        return getPlatformInfo().getScreenDir();
    }

    /**
     * Loads a native library by its file name, e.g. "libQimei.so"; throws UnsatisfiedLinkError
     * when it cannot be loaded.
     */
    public void loadPluginSo(String soFileName) {
        // Strips the file-name decoration because System.loadLibrary adds it back. "libQimei.so"
        // loses "lib" to give "Qimei.so", then ".so" to give "Qimei".
        String libName = soFileName;
        if (libName.startsWith("lib")) {
            libName = libName.substring(3);
        }
        if (libName.endsWith(".so")) {
            libName = libName.substring(0, libName.length() - 3);
        }
        System.loadLibrary(libName);
    }

}
