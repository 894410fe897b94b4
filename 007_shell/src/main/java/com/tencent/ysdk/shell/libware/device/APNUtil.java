/*
 * Classifies the active network from ConnectivityManager's active NetworkInfo, and adds the
 * operator code and the Wi-Fi BSSID. refreshNetwork writes into the one shared NetInfo that
 * getNetInfo returns, so holders of that object see later refreshes in place. getGroupNetType,
 * getApnName and getOperator query the system again on each call and do not touch that object.
 * Failed service lookups are logged and turn into null or "", which callers read as no connection
 * or no value.
 */
package com.tencent.ysdk.shell.libware.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * Network details of the device, read from ConnectivityManager, TelephonyManager and WifiManager.
 */
public class APNUtil {
    private static final String TAG = "APNUtil";

    /** Group values of getGroupNetType. */
    public static final int GROUP_NONE = 0;
    public static final int GROUP_WIFI = 1;
    public static final int GROUP_2G = 2;
    public static final int GROUP_3G = 3;
    public static final int GROUP_4G = 4;
    public static final int GROUP_5G = 5;

    /**
     * A single instance shared by every caller; only refreshNetwork changes its fields.
     */
    private static final NetInfo netInfo = new NetInfo();

    /**
     * The shared NetInfo; its apn is UN_DETECT until refreshNetwork has run, which fills it in place.
     */
    public static NetInfo getNetInfo(Context context) {
        return netInfo;
    }

    /**
     * Synchronized so that two refreshes cannot interleave their writes to the shared fields.
     */
    public static synchronized void refreshNetwork(Context context) {
        android.net.NetworkInfo active = getActiveNetwork(context);
        // Each branch resets every field, so a stale BSSID or mobile subtype does not outlive a
        // change of network.
        if (active == null || !active.isConnected()) {
            netInfo.apn = APN.NO_NETWORK;
            netInfo.isWap = false;
            netInfo.networkType = 0;
            netInfo.bssid = "";
        } else if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            netInfo.apn = APN.WIFI;
            netInfo.isWap = false;
            netInfo.networkType = 0;
            netInfo.bssid = getBssid(context);
        } else {
            netInfo.apn = APN.MOBILE;
            String extra = active.getExtraInfo();
            // extraInfo holds the mobile access point name, so for example "cmwap" sets isWap and
            // "cmnet" does not.
            netInfo.isWap = extra != null && extra.toLowerCase().contains("wap");
            // The TelephonyManager subtype is kept only for mobile; Wi-Fi and no network store 0.
            netInfo.networkType = active.getSubtype();
            netInfo.bssid = "";
        }
        // The operator is read in every branch, including when there is no network.
        netInfo.networkOperator = getOperator(context);
    }

    /**
     * GROUP_NONE, GROUP_WIFI, or the mobile generation of the active network.
     */
    public static int getGroupNetType(Context context) {
        android.net.NetworkInfo active = getActiveNetwork(context);
        if (active == null || !active.isConnected()) {
            return GROUP_NONE;
        }
        if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            return GROUP_WIFI;
        }
        // Only the listed subtypes map to 2G, 4G or 5G; every other value, including UMTS, HSPA
        // and an unknown 0, falls to GROUP_3G.
        switch (active.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return GROUP_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return GROUP_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return GROUP_5G;
            default:
                return GROUP_3G;
        }
    }

    /**
     * "wifi", the mobile access point name in lower case, or "" without a connection.
     */
    public static String getApnName(Context context) {
        android.net.NetworkInfo active = getActiveNetwork(context);
        if (active == null || !active.isConnected()) {
            return "";
        }
        if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String extra = active.getExtraInfo();
        // For example an extraInfo of "CMNET" gives "cmnet"; a missing extraInfo gives "".
        return extra == null ? "" : extra.toLowerCase();
    }

    /**
     * MCC+MNC of the registered network operator, or "".
     */
    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator string is the MCC followed by the MNC, for example "310" and "260" give
            // "310260"; a missing service or value gives "".
            String operator = tm == null ? null : tm.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return "";
        }
    }

    /**
     * A null context gives null, which every caller in this class treats the same as having no
     * connection.
     */
    private static android.net.NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    private static String getBssid(Context context) {
        try {
            // WifiManager is taken from the application context instead of the given one.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String bssid = info == null ? null : info.getBSSID();
            return bssid == null ? "" : bssid;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return "";
        }
    }
}
