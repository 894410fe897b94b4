/*
 * Turns an array of cloud config entries into at most one plugin download. resolve passes each
 * entry to resolveConfig, which filters it by host version range, disable flag, plugin version and
 * required fields, and stores the last entry that passes in mDownloadInfo. A disabled entry also
 * clears matching local plugin records. After the loop, if an entry was stored, a download event
 * is reported and the download manager starts with that info.
 */
package com.tencent.ysdk.shell.framework.dynamic;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.cloud.newconfig.IConfigSettingsResolver;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件下载更新ConfigInfo解析类
 *
 */
public class PluginConfigInfoResolver implements IConfigSettingsResolver {

    private static final String TAG = "YSDK_PLUGIN";
    private static final String PLUGIN_MAX_HOST_VERSION = "plugin_max_host_version";
    private static final String PLUGIN_MIN_HOST_VERSION = "plugin_min_host_version";
    private static final String PLUGIN_VERSION = "plugin_version";
    private static final String PLUGIN_MD5 = "plugin_md5";
    private static final String PLUGIN_DOWNLOAD_URL = "plugin_download_url";
    private static final String PLUGIN_DISABLE = "plugin_disable";
    private static final String PLUGIN_RANDOM_TIME = "plugin_random_time";

    /**
     * Only this exact value of plugin_disable marks an entry as disabled. If the key is absent or
     * holds any other value, the entry stays enabled.
     */
    private static final int DISABLED = 1;  // 该字段用来将插件置为失效的状态

    /**
     * Holds the accepted entry and is never reset, so it survives across resolve calls on the same
     * instance and later entries are compared against it. Example: valid entries with versions 3,
     * 2 and 5 give 3 accepted, 2 rejected because 3 > 2, then 5 accepted, so version 5 is
     * downloaded.
     */
    private PluginDownloadInfo mDownloadInfo;

    @Override
    public void resolve(@NonNull JSONArray jsonArray) {
        // A JSONException, such as an element that is not an object, stops the loop at that
        // element. The download below still starts with whatever was accepted before it.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Logger.d(TAG, "PluginConfigInfoResolver: " + jsonObject.toString());
                resolveConfig(jsonObject);
                // 上报统计
                HashMap<String, String> param = new HashMap<>();
                param.put("type", "origin");
                param.put("config", jsonObject.toString());
                // Reported for every entry read, whether or not resolveConfig accepted it.
                PluginStatHelper.reportConfigResolve(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 触发下载插件
        if (mDownloadInfo != null) {
            // Reached only when an entry was accepted in this resolve call or an earlier one on
            // this instance.
            Map<String, String> param = new HashMap<>();
            param.put("plugin_ver", String.valueOf(mDownloadInfo.getPluginVersion()));
            PluginStatHelper.reportDownloadEvent(true, "ResolveSuccess", param);
            PluginDownloadManager.getInstance().startDownload(YSDKSystem.getInstance().getApplicationContext(), mDownloadInfo);
        }

    }


    /**
     * 解析插件下载更新 ConfigInfo
     */
    private void resolveConfig(JSONObject configInfo) {
        // 检查版本是否满足
        if (!isFitHostVersion(configInfo)) {
            // The checks run in this order, and each failure returns without touching
            // mDownloadInfo. Because the disable check comes second, an entry outside the host
            // range never clears local records.
            return;
        }
        // 检查是否禁用该配置
        if (isDisabled(configInfo)) {
            return;
        }
        // 检查插件版本是否有效
        if (!checkPluginVersion(configInfo)) {
            return;
        }
        // 检查插件信息是否完整
        if (!checkConfigInfo(configInfo)) {
            return;
        }
        // 构造下载信息
        mDownloadInfo = new PluginDownloadInfo.DownloadInfoBuilder()
                .setMaxHostVersion(configInfo.optInt(PLUGIN_MAX_HOST_VERSION))
                .setMinHostVersion(configInfo.optInt(PLUGIN_MIN_HOST_VERSION))
                .setPluginVersion(configInfo.optInt(PLUGIN_VERSION))
                .setDownloadUrl(configInfo.optString(PLUGIN_DOWNLOAD_URL))
                .setPluginMd5(configInfo.optString(PLUGIN_MD5))
                .setRandomTime(configInfo.optInt(PLUGIN_RANDOM_TIME))
                .build();

        // Reported only for entries that passed every check.
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "resolve");
        PluginStatHelper.reportConfigResolve(param);
    }

    private boolean isDisabled(JSONObject configInfo) {
        boolean disabled = false;
        if (configInfo.has(PLUGIN_DISABLE)) {
            // optInt gives 0 for a missing or non-numeric value, so only a numeric 1 disables.
            disabled = (configInfo.optInt(PLUGIN_DISABLE) == DISABLED);
        }
        // 如果是disable 状态, 需要清除本地插件记录
        if (disabled) {
            disablePlugin(configInfo);
        }
        return disabled;
    }

    private void disablePlugin(JSONObject jsonObject) {
        // 本地记录的插件版本号与被disable的版本一致时, 清除该记录
        if (!jsonObject.has(PLUGIN_VERSION)) {
            // Without a version nothing is cleared or reported, yet isDisabled still returns true
            // and the entry is dropped.
            return;
        }
        int version = jsonObject.optInt(PLUGIN_VERSION);
        // 上报事件
        reportDisablePluginEvent(version);
        Context context = YSDKSystem.getInstance().getApplicationContext();
        // 清除预加载插件记录
        SharedPreferences preloadSp = context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE);
        PluginFileInfo preloadPluginInfo = new PluginFileInfo();
        preloadPluginInfo = preloadPluginInfo.readFromSp(preloadSp);
        // Each store is cleared only when its recorded version equals the disabled version, and a
        // null read result skips that store. clear removes every key in that preferences file, and
        // commit writes synchronously.
        if (preloadPluginInfo != null && preloadPluginInfo.getVersionCode() == version) {
            preloadSp.edit().clear().commit();
        }
        // 清除下载插件记录
        SharedPreferences downloadSp = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
        PluginFileInfo downloadPluginInfo = new PluginFileInfo();
        // 读取本地插件信息
        downloadPluginInfo = downloadPluginInfo.readFromSp(downloadSp);
        if (downloadPluginInfo != null && downloadPluginInfo.getVersionCode() == version) {
            downloadSp.edit().clear().commit();
        }

    }

    private void reportDisablePluginEvent(int version) {
        String ver = String.valueOf(version);
        String ext = "ext";
        Logger.d(TAG, "reportHotfixEvent disable ver = " + ver + " , ext = " + ext);
        Map<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("plugin_version", ver);
        tempMap.put("plugin_ext", ext);
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Plugin_Disable", 0, "report disable plugin", tempMap);
    }

    /**
     * 检查当前的插件下载信息是否合法
     *
     * @param dinfo json数据
     * @return true: 合法, false: 非法, 或者参数不合法
     */
    private boolean checkConfigInfo(JSONObject dinfo) {
        // Only the presence of each key is checked, so an empty URL or MD5 passes here.
        // PluginDownloadInfo.checkParam rejects empty values.
        if (!dinfo.has(PLUGIN_DOWNLOAD_URL)) {
            return false;
        }
        if (!dinfo.has(PLUGIN_MD5)) {
            return false;
        }
        if (!dinfo.has(PLUGIN_RANDOM_TIME)) {
            return false;
        }
        return true;
    }

    /**
     * 检查版本号是否满足
     */
    private boolean isFitHostVersion(JSONObject configInfo) {
        int maxVer, minVer;
        // Both bounds are required, and missing either one rejects the entry.
        if (!configInfo.has(PLUGIN_MAX_HOST_VERSION)) {
            return false;
        }
        maxVer = configInfo.optInt(PLUGIN_MAX_HOST_VERSION);

        if (!configInfo.has(PLUGIN_MIN_HOST_VERSION)) {
            return false;
        }
        // The current host version is taken as 1, and both bounds are inclusive. Example: max 3
        // with min 1 fits, while max 0 or min 2 does not.
        minVer = configInfo.optInt(PLUGIN_MIN_HOST_VERSION);

        // 检查当前的宿主版本是否处在最大版本和最小版本的中间
        return isFitHostVersion(maxVer, minVer);
    }

    /**
     * 检查插件的可以匹配的版本
     */
    public static boolean isFitHostVersion(int maxHostVersion, int minHostVersion) {
        // 1 为当前宿主版本号
        return 1 <= maxHostVersion && 1 >= minHostVersion;
    }

    /**
     * 检查版本号, 这里和内存中的数据进行比较
     *
     * @param configInfo 源配置数据
     */
    private boolean checkPluginVersion(JSONObject configInfo) {
        // 如果为空表示初始化的状态, 还未开始更新
        if (mDownloadInfo == null) {
            // The first entry to reach this check passes even without plugin_version, in which
            // case optInt stores version 0.
            return true;
        }
        if (!configInfo.has(PLUGIN_VERSION)) {
            return false;
        }
        int version = configInfo.optInt(PLUGIN_VERSION);
        // An equal version passes, so a later entry with the same version replaces the earlier
        // one.
        if (mDownloadInfo.getPluginVersion() > version) {
            return false;
        }
        return true;
    }
}
