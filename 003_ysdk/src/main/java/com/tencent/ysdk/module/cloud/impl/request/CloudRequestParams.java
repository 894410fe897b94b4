package com.tencent.ysdk.module.cloud.impl.request;

/**
 * What a cloud settings pull sends: scene (type) 0 the app, channel, device and library hash, scene
 * 1 the signed-in account.
 */
public class CloudRequestParams {
    public String appId = "";
    public int type = 0;
    public String soMd5 = "";
    public String channelId = "";
    public String deviceInfo = "";
    public String qImei = "";
    public String deviceCode = "";
    public String systemInfo = "";
    public String sdkVersion = "";
    public String versionName = "";
    public int versionCode = 0;
    public String deviceDetail = "";
    public String openId = "";
    public int platform = 0;
    public String regChannel = "";
}
