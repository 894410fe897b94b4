/*
 * Fills one PluginFileInfo through chained setters, each of which returns the builder itself.
 */
package com.tencent.ysdk.framework.dynamic.manager;

public class PluginFileInfoBuilder {
    /**
     * Created with the builder and returned by build, so a setter called after build still changes
     * the object already handed out.
     */
    private final PluginFileInfo info = new PluginFileInfo();

    public PluginFileInfoBuilder setMaxHostVersion(int version) {
        info.maxHostVersion = version;
        return this;
    }

    public PluginFileInfoBuilder setMinHostVersion(int version) {
        info.minHostVersion = version;
        return this;
    }

    public PluginFileInfoBuilder setPluginMd5(String md5) {
        info.pluginMd5 = md5;
        return this;
    }

    public PluginFileInfoBuilder setFilePath(String filePath) {
        info.filePath = filePath;
        return this;
    }

    public PluginFileInfoBuilder setPluginVersion(int version) {
        info.versionCode = version;
        return this;
    }

    public PluginFileInfoBuilder setDownloadUrl(String url) {
        info.downloadUrl = url;
        return this;
    }

    public PluginFileInfo build() {
        return info;
    }
}
