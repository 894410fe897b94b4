package com.tencent.ysdk.module.launchgift;

/**
 * The game's launch-gift calls, for a game started from the app store.
 */
public interface ILaunchGiftApi {
    boolean checkLaunchGift();

    void setGameUID(String uid);

    void showLaunchGiftView();

    void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener);
}
