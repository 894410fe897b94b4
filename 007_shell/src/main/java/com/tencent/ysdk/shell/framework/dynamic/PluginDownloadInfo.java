/*
 * Holds one accepted plugin config entry, built through DownloadInfoBuilder. The builder collects
 * host version bounds, plugin version, MD5, download URL and random time. build copies them into a
 * new instance that has getters and checkParam but no setters.
 */
package com.tencent.ysdk.shell.framework.dynamic;

import android.text.TextUtils;

class PluginDownloadInfo {
    private int mMaxHostVersion;
    private int mMinHostVersion;
    private int mPluginVersion;
    private String mPluginMd5;
    private String mDownloadUrl;
    private int mRandomTime;

    /**
     * Copies the builder's fields at construction, so later builder calls do not change this
     * instance.
     */
    public PluginDownloadInfo(DownloadInfoBuilder builder) {
        this.mMaxHostVersion = builder.maxHostVersion;
        this.mMinHostVersion = builder.minHostVersion;
        this.mPluginVersion = builder.pluginVersion;
        this.mPluginMd5 = builder.pluginMd5;
        this.mDownloadUrl = builder.downloadUrl;
        this.mRandomTime = builder.randomTime;
    }

    /**
     * Fields that are never set stay at 0 for ints and null for strings.
     */
    public static class DownloadInfoBuilder {
        int maxHostVersion;
        int minHostVersion;
        int pluginVersion;
        String pluginMd5;
        String downloadUrl;
        int randomTime;

        public DownloadInfoBuilder setMaxHostVersion(int HostVersion) {
            this.maxHostVersion = HostVersion;
            return this;
        }

        public DownloadInfoBuilder setMinHostVersion(int HostVersion) {
            this.minHostVersion = HostVersion;
            return this;
        }

        public DownloadInfoBuilder setPluginVersion(int PluginVersion) {
            this.pluginVersion = PluginVersion;
            return this;
        }

        public DownloadInfoBuilder setPluginMd5(String pluginMd5) {
            this.pluginMd5 = pluginMd5;
            return this;
        }

        public DownloadInfoBuilder setDownloadUrl(String url) {
            this.downloadUrl = url;
            return this;
        }

        public DownloadInfoBuilder setRandomTime(int randomTime) {
            this.randomTime = randomTime;
            return this;
        }

        public PluginDownloadInfo build() {
            return new PluginDownloadInfo(this);
        }
    }


    /**
     * check the param
     *
     * @return true if params is valid
     */
    public boolean checkParam() {
        // TextUtils.isEmpty is true for both null and an empty string, so an unset builder field
        // and the empty text that optString returns for an absent key both fail here.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            return false;
        }
        if (TextUtils.isEmpty(mPluginMd5)) {
            return false;
        }
        return true;
    }


    public int getPluginVersion() {
        return mPluginVersion;
    }

    public int getMaxHostVersion() {
        return mMaxHostVersion;
    }

    public int getMinHostVersion() {
        return mMinHostVersion;
    }

    public String getPluginMd5() {
        return mPluginMd5;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public int getRandomTime() {
        return mRandomTime;
    }
}
