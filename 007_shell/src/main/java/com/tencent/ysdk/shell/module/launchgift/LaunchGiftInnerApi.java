package com.tencent.ysdk.shell.module.launchgift;

import android.content.Intent;

import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftDataEntity;

/**
 * Calls from other SDK parts into the launch gift: the launch intent, and the ids sent as
 * browser cookies ("" without the module).
 */
public class LaunchGiftInnerApi {

    public static void handleIntent(Intent intent) {
        LaunchGiftInterface launchGift = LaunchGiftApiImpl.getInstance().launchGiftInterface;
        if (launchGift != null && intent != null) {
            launchGift.handleIntent(intent);
        }
    }

    public static String getYYB_GUID() {
        LaunchGiftInterface launchGift = LaunchGiftApiImpl.getInstance().launchGiftInterface;
        return launchGift != null ? launchGift.getYYB_GUID() : "";
    }

    public static String getGameUID() {
        LaunchGiftInterface launchGift = LaunchGiftApiImpl.getInstance().launchGiftInterface;
        return launchGift != null ? launchGift.getGameUID() : "";
    }

    /**
     * The launch-gift page hands the gift on to the game's listener.
     */
    public static void notifyLaunchGift(LaunchGiftDataEntity launchGiftData) {
        LaunchGiftInterface launchGift = LaunchGiftApiImpl.getInstance().launchGiftInterface;
        if (launchGift != null) {
            launchGift.notifyLaunchGift(launchGiftData);
        }
    }
}
