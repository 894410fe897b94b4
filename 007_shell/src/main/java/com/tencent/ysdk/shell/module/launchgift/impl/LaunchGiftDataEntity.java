package com.tencent.ysdk.shell.module.launchgift.impl;

/**
 * A launch gift as handed to the game's OnLaunchGiftListener.
 */
public class LaunchGiftDataEntity {
    public String conf;
    public String ts;
    public String sig;
}
