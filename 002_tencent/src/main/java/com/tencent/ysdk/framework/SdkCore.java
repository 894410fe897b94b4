package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * The core under the name this part's modules use (also reached as FrameworkManager and
 * SdkSession): every call hands on to the one core, YSDKSystem. Only the debug switch is kept
 * here, since the core has no setter for it.
 */
public class SdkCore {
    private static final SdkCore instance = new SdkCore();
    private static volatile boolean debugEnabled = false;

    protected SdkCore() {
    }

    public static SdkCore getInstance() {
        return instance;
    }

    private static YSDKSystem core() {
        return YSDKSystem.getInstance();
    }

    public Context getContext() {
        return core().getApplicationContext();
    }

    public Activity getActivity() {
        return core().getActivity();
    }

    public Looper getLooper(int taskType) {
        return core().getLooper(taskType);
    }

    public String getQqAppId() {
        return core().getQQAppId();
    }

    public String getWxAppId() {
        return core().getWXAppId();
    }

    public String getOfferId() {
        return core().getOfferId();
    }

    public String getSdkVersion() {
        return core().getVersion();
    }

    public String getChannelId() {
        return core().getChannelId();
    }

    /** The channel id that goes into the stat events. */
    public String getStatChannelId() {
        return core().getChannelId();
    }

    public long getLastPauseTime() {
        return core().getLastPauseTime();
    }

    public boolean isDebugEnabled() {
        return debugEnabled || core().isDebug();
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
