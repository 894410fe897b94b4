/*
 * Reads the app's distribution channel id and its own version name and code when init is called,
 * and serves them through protected getters. The channel id comes first from the APK file comment,
 * then from the CHANNEL key of the channel.ini asset, and last falls back to the fixed default
 * "00000000". isDefaultChannel treats that default the same as an empty id. Until init runs, the
 * getters return "" and 0.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import com.tencent.ysdk.framework.verification.VerificationManager;
import com.tencent.ysdk.libware.apk.ApkCommentReader;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.PackageUtil;
import com.tencent.ysdk.libware.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelInfo {
    private String channelId = "";
    private String channelSource = "";
    private String versionName = "";
    private int versionCode = 0;
    private static volatile ChannelInfo instance = null;

    public static ChannelInfo getInstance() {
        if (instance == null) {
            synchronized (ChannelInfo.class) {
                if (instance == null) {
                    instance = new ChannelInfo();
                }
            }
        }
        return instance;
    }

    private ChannelInfo() {
    }

    /**
     * Needs an activity whose package code path and package name point at the running app. Calling
     * it again rereads all three values.
     */
    public void init(Activity activity) {
        channelId = readChannelId(activity);
        versionName = readVersionName(activity);
        versionCode = readVersionCode(activity);
    }

    protected String getChannelId() {
        return channelId;
    }

    protected String getVersionName() {
        return versionName;
    }

    protected int getVersionCode() {
        return versionCode;
    }

    // The APK comment holds the channel id; falls back to channel.ini in assets, then to the default channel.
    private String readChannelId(Activity activity) {
        String channelId = "";
        String apkPath = activity.getPackageCodePath();
        try {
            String comment = ApkCommentReader.readComment(new File(apkPath));
            Logger.debug("Comment: " + comment);
            channelId = comment;
            // An empty comment is not an answer, so control falls through to the asset file.
            if (!StringUtil.isEmpty(channelId)) {
                return channelId;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read error is logged and the asset file is tried next instead of ending init.
            Logger.error("Read apk file for channelId Error");
        }
        channelId = readChannelFromAssets();
        if (!StringUtil.isEmpty(channelId)) {
            return channelId;
        }
        // This default is exactly the value isDefaultChannel checks for.
        channelId = "00000000";
        return channelId;
    }

    private String readChannelFromAssets() {
        String channelKey = "CHANNEL";
        String assetFileName = "channel.ini";
        VerificationManager.verify();
        String channelId = "";
        InputStream input = null;
        try {
            // Uses YsdkCore's stored activity, not the one passed to init. YsdkCore.onCreate sets
            // that activity before it calls init, and that order must stay.
            AssetManager am = YsdkCore.getInstance().getActivity().getResources().getAssets();
            input = am.open(assetFileName);
            Properties prop = new Properties();
            prop.load(input);
            // A missing CHANNEL key gives "", which sends readChannelId on to the default.
            channelId = prop.getProperty(channelKey, "");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.info("YSDKGame", "CHANNEL ID ERROR");
        } finally {
            // The asset stream is closed on both the success and the error path. A close error is
            // only printed.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return channelId;
    }

    private String readVersionName(Activity activity) {
        String versionName = "";
        Context ctx = activity.getApplicationContext();
        versionName = PackageUtil.getVersionName(activity, ctx.getPackageName());
        return versionName;
    }

    private int readVersionCode(Activity activity) {
        int versionCode = 0;
        Context ctx = activity.getApplicationContext();
        versionCode = PackageUtil.getVersionCode(activity, ctx.getPackageName());
        return versionCode;
    }

    protected boolean isDefaultChannel(String channelId) {
        // Example: "" and "00000000" both give true, while "2001" logs a line and gives false.
        if (StringUtil.isEmpty(channelId) || channelId.equals("00000000")) {
            return true;
        }
        Logger.info("YSDKGame", "reg channel is not default");
        return false;
    }
}
