package com.tencent.ysdk.framework.dynamic.manager;

/**
 * The plugin the host has loaded into the running process.
 */
public class LoadedPluginInfo {
    private final PluginFileInfo pluginFileInfo;

    public LoadedPluginInfo(PluginFileInfo pluginFileInfo) {
        this.pluginFileInfo = pluginFileInfo;
    }

    public PluginFileInfo getPluginFileInfo() {
        return pluginFileInfo;
    }
}
