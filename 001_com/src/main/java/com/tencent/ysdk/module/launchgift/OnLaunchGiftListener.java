package com.tencent.ysdk.module.launchgift;

/**
 * Receives the launch gift sent for this launch: its configuration, time stamp and signature.
 */
public interface OnLaunchGiftListener {
    void notifyLaunchGift(String conf, String ts, String sig);
}
