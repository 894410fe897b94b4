/*
 * Describes one plugin file: its version, the range of host versions it fits, its MD5, its path,
 * its download URL and a preload flag. The fields are package-private so PluginFileInfoBuilder can
 * set them. readFromSp and writeToSp keep the same fields under fixed keys, and the getters read
 * them back.
 */
package com.tencent.ysdk.framework.dynamic.manager;

import android.content.SharedPreferences;

/**
 * A plugin file on disk and the versions it fits, stored in and read from SharedPreferences.
 */
public class PluginFileInfo {
    /**
     * Fixed keys in the preferences file. Only one plugin can be stored per file, since the keys
     * do not vary.
     */
    private static final String KEY_VERSION_CODE = "plugin_version";
    private static final String KEY_MAX_HOST_VERSION = "plugin_max_host_version";
    private static final String KEY_MIN_HOST_VERSION = "plugin_min_host_version";
    private static final String KEY_MD5 = "plugin_md5";
    private static final String KEY_FILE_PATH = "plugin_file_path";
    private static final String KEY_DOWNLOAD_URL = "plugin_download_url";
    private static final String KEY_PRELOAD = "plugin_preload";

    int versionCode;
    int maxHostVersion;
    int minHostVersion;
    String pluginMd5;
    String filePath;
    String downloadUrl;
    boolean hasPreload;

    public PluginFileInfo() {
    }

    /**
     * @return the stored info, or null when nothing is stored
     */
    public PluginFileInfo readFromSp(SharedPreferences sp) {
        // The version key alone decides whether anything is stored. The other keys fall back to 0,
        // "" or false when missing.
        if (sp == null || !sp.contains(KEY_VERSION_CODE)) {
            return null;
        }
        versionCode = sp.getInt(KEY_VERSION_CODE, 0);
        maxHostVersion = sp.getInt(KEY_MAX_HOST_VERSION, 0);
        minHostVersion = sp.getInt(KEY_MIN_HOST_VERSION, 0);
        pluginMd5 = sp.getString(KEY_MD5, "");
        filePath = sp.getString(KEY_FILE_PATH, "");
        downloadUrl = sp.getString(KEY_DOWNLOAD_URL, "");
        hasPreload = sp.getBoolean(KEY_PRELOAD, false);
        // Fills and returns this same object rather than a new one.
        return this;
    }

    public void writeToSp(SharedPreferences sp) {
        // sp must not be null here, unlike in readFromSp. commit writes synchronously before
        // returning.
        sp.edit()
                .putInt(KEY_VERSION_CODE, versionCode)
                .putInt(KEY_MAX_HOST_VERSION, maxHostVersion)
                .putInt(KEY_MIN_HOST_VERSION, minHostVersion)
                .putString(KEY_MD5, pluginMd5)
                .putString(KEY_FILE_PATH, filePath)
                .putString(KEY_DOWNLOAD_URL, downloadUrl)
                .putBoolean(KEY_PRELOAD, hasPreload)
                .commit();
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getMaxHostVersion() {
        return maxHostVersion;
    }

    public int getMinHostVersion() {
        return minHostVersion;
    }

    public String getPluginMd5() {
        return pluginMd5;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isHasPreload() {
        return hasPreload;
    }

    public void setPreload(boolean preload) {
        hasPreload = preload;
    }

    @Override
    public String toString() {
        // The download URL is left out of the text.
        return "version=" + versionCode + " host=[" + minHostVersion + "," + maxHostVersion + "] md5=" + pluginMd5
                + " path=" + filePath + " preload=" + hasPreload;
    }
}
