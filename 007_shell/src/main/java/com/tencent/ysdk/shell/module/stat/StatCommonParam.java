/*
 * Each static adder writes one group of report fields (ids, result and account, user, device, app,
 * sequence, event, locale, plugin, exception) as strings into a map the caller owns, replacing any
 * value already under a key. The adders may be called in any order, but some share keys: the SDK
 * version and timestamp are written by both addNormalParam and addExceptionParam, and model and OS
 * release by both addDeviceLogParams and addExceptionParam, so the later call wins. Fields that
 * need a Context are skipped while YSDKSystem has none. The only shared state is the sequence
 * counter, advanced by addSequenceLogParams and zeroed by resetSequenceId.
 */
package com.tencent.ysdk.shell.module.stat;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.APNUtil;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills the common keys of a report into the flat map StatHelper builds. Key names are in
 * StatInterface.
 */
public class StatCommonParam {
    /** The plugin host's own version, the one PluginConfigInfoResolver checks plugins against. */
    private static final int PLUGIN_HOST_VERSION = 1;

    /** Numbers the reports of one foreground session; reset on a warm launch. */
    private static final AtomicInteger sSequenceId = new AtomicInteger(0);

    /**
     * After this the next addSequenceLogParams writes 1.
     */
    public static void resetSequenceId() {
        sSequenceId.set(0);
    }

    /**
     * Writes the QQ app id under the biz-id key and the WX app id under the open-platform key.
     */
    public static void addBizId(Map<String, String> params) {
        params.put(StatInterface.LOG_PARAM_BIZ_ID, YSDKSystem.getInstance().getQQAppId());
        params.put(StatInterface.LOG_PARAM_OPEN_PLATFORM_ID, YSDKSystem.getInstance().getWXAppId());
    }

    /**
     * retFlag and platform go in as decimal strings, e.g. -1 becomes "-1"; retDetail and openId go
     * in unchanged, so a null is stored as a null value where the map accepts one.
     */
    public static void addNormalParam(int retFlag, String retDetail, int platform, String openId,
                                      Map<String, String> params) {
        params.put(StatInterface.EVENT_PARAM_ERRORCODE, String.valueOf(retFlag));
        params.put(StatInterface.EVENT_PARAM_DETAILMSG, retDetail);
        params.put(StatInterface.LOG_PARAM_PLATFORM, String.valueOf(platform));
        params.put(StatInterface.LOG_PARAM_OPEN_ID, openId);
        params.put(StatInterface.LOG_PARAM_APPID, YSDKSystem.getInstance().getQQAppId());
        params.put(StatInterface.LOG_PARAM_OFFERID, YSDKSystem.getInstance().getOfferId());
        params.put(StatInterface.LOG_PARAM_CHANNEL, YSDKSystem.getInstance().getChannelId());
        params.put(StatInterface.EVENT_PARAM_SDK_VERSION, YSDKSystem.getInstance().getVersion());
        // Milliseconds since the epoch at the moment this adder runs, not when the event started.
        params.put(StatInterface.LOG_PARAM_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
    }

    public static void addUserLogParams(Map<String, String> params, String openId, int platform) {
        params.put(StatInterface.LOG_USER_PARAM_LOGIN_OPENID, openId);
        params.put(StatInterface.LOG_USER_PARAM_LOGIN_TYPE, String.valueOf(platform));
        params.put(StatInterface.LOG_USER_PARAM_YYBINSTALLED,
                YSDKSystem.getInstance().isPlatformInstalled(ePlatform.MyApp) ? "1" : "0");
    }

    public static void addDeviceLogParams(Map<String, String> params) {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        params.put(StatInterface.LOG_DEVICE_PARAM_BRAND, Build.BRAND);
        params.put(StatInterface.LOG_DEVICE_PARAM_MODEL, Build.MODEL);
        params.put(StatInterface.LOG_DEVICE_PARAM_OS_TYPE, "android");
        params.put(StatInterface.LOG_DEVICE_PARAM_OS_VERSION, Build.VERSION.RELEASE);
        params.put(StatInterface.LOG_DEVICE_PARAM_CPU_CORE_NUMBER, String.valueOf(Runtime.getRuntime().availableProcessors()));
        // SUPPORTED_ABIS is ordered by preference, so element 0 is the primary ABI; on an empty
        // array the key is left out rather than indexing past the end.
        if (Build.SUPPORTED_ABIS.length > 0) {
            params.put(StatInterface.LOG_DEVICE_PARAM_ARCHITECTURE, Build.SUPPORTED_ABIS[0]);
        }
        // "1" when the device lists any 64-bit ABI, else "0"; this describes the device, not the
        // bitness of the running process.
        params.put(StatInterface.LOG_DEVICE_PARAM_IS_64BIT, Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "1" : "0");
        params.put(StatInterface.LOG_DEVICE_PARAM_YSDK_VERSION, YSDKSystem.getInstance().getVersion());
        params.put(StatInterface.LOG_DEVICE_PARAM_SESSION_ID, YSDKLifeCycle.getSessionId());
        params.put(StatInterface.LOG_DEVICE_PARAM_SESSION_START_TIME, YSDKLifeCycle.getSessionStartTime());
        params.put(StatInterface.LOG_DEVICE_PARAM_LAST_SESSION_ID, YSDKLifeCycle.getLastSessionId());
        // Without an application context the resolution, dpi and network keys are left out, not
        // filled with defaults.
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width and height in pixels joined by "*", e.g. 1080 and 2400 give "1080*2400".
            params.put(StatInterface.LOG_DEVICE_PARAM_RESOLUTION, metrics.widthPixels + "*" + metrics.heightPixels);
            params.put(StatInterface.LOG_DEVICE_PARAM_DPI, String.valueOf(metrics.densityDpi));
            params.put(StatInterface.LOG_DEVICE_PARAM_NEWWORK_TYPE, APNUtil.getApnName(context));
        }
    }

    public static void addAppLogParams(Map<String, String> params) {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        if (context != null) {
            params.put(StatInterface.LOG_APP_PARAM_PACKAGE_NAME, context.getPackageName());
            // loadLabel returns a CharSequence; String.valueOf turns it into plain text.
            params.put(StatInterface.LOG_APP_PARAM_APP_NAME, String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        }
        params.put(StatInterface.LOG_APP_PARAM_CHANNELID, YSDKSystem.getInstance().getChannelId());
        params.put(StatInterface.LOG_APP_PARAM_APP_VERSION, YSDKSystem.getInstance().getGameVersionName());
        // The game's version name is written twice, under the app-version key and the
        // game-version-name key.
        params.put(StatInterface.LOG_PARAM_GAME_VERSION_NAME, YSDKSystem.getInstance().getGameVersionName());
        params.put(StatInterface.LOG_PARAM_GAME_VERSION_CODE, String.valueOf(YSDKSystem.getInstance().getGameVersionCode()));
    }

    public static void addSequenceLogParams(Map<String, String> params) {
        // incrementAndGet makes the first report after a reset carry 1, the next 2, and the atomic
        // counter keeps numbers distinct across threads; the log id is a fresh random UUID on each
        // call.
        params.put(StatInterface.LOG_PARAM_SEQUENCE, String.valueOf(sSequenceId.incrementAndGet()));
        params.put(StatInterface.LOG_PARAM_LOG_ID, UUID.randomUUID().toString());
    }

    public static void addEventLogParams(Map<String, String> params, String eventName, long eventStartTime,
                                         int retFlag, String retDetail, int platform, Map<String, String> eventParams) {
        params.put(StatInterface.LOG_EVENT_PARAM_EVENT_CODE, eventName);
        params.put(StatInterface.LOG_EVENT_PARAM_EVENT_TIME, String.valueOf(eventStartTime));
        if (eventParams != null) {
            // JSONObject turns the map into a JSON string, e.g. {a=1} becomes {"a":"1"}; the
            // format key is set only together with it, so a null map leaves both keys out.
            params.put(StatInterface.LOG_EVENT_PARAM_EVENT_VALUE, new JSONObject(eventParams).toString());
            params.put(StatInterface.LOG_EVENT_PARAM_FORMAT, "json");
        }
    }

    public static void addLocationLogParams(Map<String, String> params) {
        params.put(StatInterface.LOG_DEVICE_PARAM_LOCALE, Locale.getDefault().toString());
        params.put(StatInterface.LOG_USER_PARAM_TIME_ZONE, TimeZone.getDefault().getID());
    }

    public static void addPluginParams(Map<String, String> params) {
        LoadedPluginInfo loaded = PluginManager.getInstance().getLoadedPluginInfo();
        params.put(StatInterface.LOG_PARAM_PLUGIN_VER,
                loaded == null ? "0" : String.valueOf(loaded.getPluginFileInfo().getVersionCode()));
        params.put(StatInterface.LOG_PARAM_PLUGIN_HOST_VERSION, String.valueOf(PLUGIN_HOST_VERSION));
    }

    /**
     * A short set for exception reports, written under the same keys the normal and device adders
     * use, so calling it after them replaces their values.
     */
    public static void addExceptionParam(Map<String, String> params) {
        params.put(StatInterface.EVENT_PARAM_SDK_VERSION, YSDKSystem.getInstance().getVersion());
        params.put(StatInterface.LOG_PARAM_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(StatInterface.LOG_DEVICE_PARAM_MODEL, Build.MODEL);
        params.put(StatInterface.LOG_DEVICE_PARAM_OS_VERSION, Build.VERSION.RELEASE);
    }
}
