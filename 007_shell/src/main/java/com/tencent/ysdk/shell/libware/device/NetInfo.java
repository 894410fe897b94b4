package com.tencent.ysdk.shell.libware.device;

/**
 * The network as APNUtil.refreshNetwork last saw it.
 */
public class NetInfo {
    public APN apn = APN.UN_DETECT;
    public boolean isWap = false;
    public String networkOperator = "";
    public int networkType = 0;
    public String bssid = "";
}
