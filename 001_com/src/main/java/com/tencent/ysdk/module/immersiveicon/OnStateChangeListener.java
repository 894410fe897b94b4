package com.tencent.ysdk.module.immersiveicon;

/**
 * Told when the red point of an immersive-icon feature changes; key is the feature's name.
 */
public interface OnStateChangeListener {
    void onStateChange(String key, boolean hasNew);
}
