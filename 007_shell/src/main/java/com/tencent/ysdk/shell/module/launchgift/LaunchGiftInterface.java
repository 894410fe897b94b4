/*
 * Contract the launch-gift facade relies on. It covers reading launch state from an Intent,
 * checking whether a gift is pending, storing the game uid, showing the gift view, and pushing
 * gift data to a registered game listener.
 */
package com.tencent.ysdk.shell.module.launchgift;

import android.content.Intent;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftDataEntity;

public interface LaunchGiftInterface {
    boolean checkLaunchGift();
    void setGameUID(String uid);
    String getGameUID();
    String getYYB_GUID();
    void showLaunchGiftView();
    void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener);
    void notifyLaunchGift(LaunchGiftDataEntity launchGiftData);
    public void handleIntent(Intent intent);
}
