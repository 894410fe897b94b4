/*
 * One operation on a downloaded plugin: pluginOdex, given a context and the plugin's file info.
 */
package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

/**
 * 插件下载api
 */
public interface IPluginDownloadApi {
    void pluginOdex(Context context, PluginFileInfo pluginFileInfo);
}
