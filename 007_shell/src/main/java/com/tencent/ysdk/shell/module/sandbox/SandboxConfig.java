package com.tencent.ysdk.shell.module.sandbox;

import com.tencent.ysdk.shell.framework.config.Config;

/**
 * Whether the game runs in the app store's sandbox (cloud game), set by YSDK_SANDBOX_ENV in
 * ysdkconf.ini; off by default.
 */
public class SandboxConfig {
    public static boolean isSandboxEnv() {
        return Config.isSwitchEnabled("YSDK_SANDBOX_ENV", false);
    }
}
