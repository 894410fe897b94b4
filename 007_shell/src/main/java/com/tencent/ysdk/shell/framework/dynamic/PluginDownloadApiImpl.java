/*
 * Exposes the plugin download API through a lazily created shared instance. Its one operation,
 * pluginOdex, forwards the context and plugin file info to the PluginDownloadManager singleton.
 */
package com.tencent.ysdk.shell.framework.dynamic;

import android.content.Context;

import com.tencent.ysdk.framework.dynamic.manager.IPluginDownloadApi;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;

/**
 * 插件下载api实现类
 */
public class PluginDownloadApiImpl implements IPluginDownloadApi {
    private static IPluginDownloadApi instance;

    /**
     * Creates an instance when none is stored yet, then returns the stored one.
     */
    public static IPluginDownloadApi getInstance(){
        if(instance == null){
            synchronized (PluginDownloadApiImpl.class) {
                instance = new PluginDownloadApiImpl();
            }
        }
        return instance;
    }

    /**
     * 给插件做odex
     *
     * @param context        上下文
     * @param pluginFileInfo 插件信息
     */
    @Override
    public void pluginOdex(Context context, PluginFileInfo pluginFileInfo) {
        PluginDownloadManager.getInstance().pluginOdex(context, pluginFileInfo);
    }
}
