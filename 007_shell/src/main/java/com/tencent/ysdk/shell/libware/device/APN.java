package com.tencent.ysdk.shell.libware.device;

/**
 * The kind of network access point NetInfo reports; UN_DETECT until APNUtil.refreshNetwork has run.
 */
public enum APN {
    UN_DETECT,
    NO_NETWORK,
    WIFI,
    MOBILE
}
