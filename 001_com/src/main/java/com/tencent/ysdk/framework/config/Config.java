package com.tencent.ysdk.framework.config;

/**
 * The same settings under the name the older packages import; everything is in the shell's Config.
 */
public class Config extends com.tencent.ysdk.shell.framework.config.Config {
}
