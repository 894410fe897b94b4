package com.tencent.beacon.upload;

/**
 * Stand-in for the Beacon SDK's tunnel description: the app key of a second report channel.
 */
public class TunnelInfo {
    private final String appKey;

    public TunnelInfo(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
