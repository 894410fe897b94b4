package com.tencent.beacon.event;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tencent.beacon.upload.TunnelInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Beacon statistics SDK (UserAction). It keeps each event it is given in memory
 * and writes it to the log under the tag "beacon", so a report can be seen; nothing is uploaded.
 */
public class UserAction {
    private static final String TAG = "beacon";

    /** One event as it was handed over. appKey is null for the main channel. */
    public static class Event {
        public final String appKey;
        public final String name;
        public final boolean isSucceed;
        public final long elapse;
        public final long size;
        public final Map<String, String> params;
        public final boolean isRealTime;

        Event(String appKey, String name, boolean isSucceed, long elapse, long size, Map<String, String> params, boolean isRealTime) {
            this.appKey = appKey;
            this.name = name;
            this.isSucceed = isSucceed;
            this.elapse = elapse;
            this.size = size;
            this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
            this.isRealTime = isRealTime;
        }

        @Override
        public String toString() {
            return (appKey == null ? "" : appKey + "/") + name + " succeed=" + isSucceed + " elapse=" + elapse
                    + " size=" + size + " realTime=" + isRealTime + " params=" + params;
        }
    }

    private static final List<Event> sEvents = Collections.synchronizedList(new ArrayList<Event>());
    private static final List<String> sTunnels = Collections.synchronizedList(new ArrayList<String>());
    private static Context sContext;
    private static volatile boolean sInited;
    private static String sAppKey;
    private static String sChannelId;
    private static String sAppVersion;
    private static String sUserId;
    private static boolean sLogAble;
    private static boolean sCollectImei;
    private static boolean sCollectMac;
    private static boolean sCollectProcessInfo;

    /** Every event received so far, main channel and tunnels, in arrival order. */
    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<Event>(sEvents);
        }
    }

    public static void initUserAction(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
        sInited = true;
        Log.i(TAG, "initUserAction appVersion=" + sAppVersion);
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static void setAppKey(Context context, String appKey) {
        setAppKey(appKey);
    }

    public static void setChannelID(String channelId) {
        sChannelId = channelId;
    }

    public static void setAppVersion(String appVersion) {
        sAppVersion = appVersion;
    }

    public static void setUserID(String userId) {
        sUserId = userId;
    }

    public static void setLogAble(boolean logAble, boolean detail) {
        sLogAble = logAble;
    }

    public static void setCollectImei(boolean collect) {
        sCollectImei = collect;
    }

    public static void setCollectMAC(boolean collect) {
        sCollectMac = collect;
    }

    public static void setCollecProcessInfo(boolean collect) {
        sCollectProcessInfo = collect;
    }

    public static void registerTunnel(TunnelInfo tunnelInfo) {
        if (tunnelInfo != null) {
            sTunnels.add(tunnelInfo.getAppKey());
        }
    }

    public static boolean onUserAction(String name, boolean isSucceed, long elapse, long size,
                                       Map<String, String> params, boolean isRealTime) {
        return record(null, name, isSucceed, elapse, size, params, isRealTime);
    }

    public static boolean onUserActionToTunnel(String appKey, String name, boolean isSucceed, long elapse, long size,
                                               Map<String, String> params, boolean isRealTime, boolean isImmediately) {
        if (!sTunnels.contains(appKey)) {
            Log.w(TAG, "tunnel not registered: " + appKey);
            return false;
        }
        return record(appKey, name, isSucceed, elapse, size, params, isRealTime);
    }

    /** The device id: a hash of the Android id and the build fingerprint, the same on every call. */
    public static String getQIMEI() {
        String androidId = "";
        if (sContext != null) {
            androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((androidId + "|" + Build.FINGERPRINT).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", hash[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean record(String appKey, String name, boolean isSucceed, long elapse, long size,
                                  Map<String, String> params, boolean isRealTime) {
        if (name == null) {
            return false;
        }
        if (appKey == null && !sInited) {
            Log.w(TAG, "onUserAction before initUserAction: " + name);
            return false;
        }
        Event event = new Event(appKey == null ? sAppKey : appKey, name, isSucceed, elapse, size, params, isRealTime);
        sEvents.add(event);
        Log.i(TAG, "event " + event + " user=" + sUserId + " channel=" + sChannelId);
        return true;
    }
}
