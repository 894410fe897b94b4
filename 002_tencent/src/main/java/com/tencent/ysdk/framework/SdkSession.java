package com.tencent.ysdk.framework;

/**
 * The core under its SdkSession name: SdkCore, which hands on to YSDKSystem, with getChannel as
 * its name for the channel id.
 */
public class SdkSession extends SdkCore {
    private static final SdkSession instance = new SdkSession();

    public static SdkSession getInstance() {
        return instance;
    }

    public String getChannel() {
        return getChannelId();
    }
}
