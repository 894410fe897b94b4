package com.tencent.ysdk.shell.module.icon.impl.request;

/**
 * Told when the phone has been turned over and back.
 */
public interface FlipListener {
    void onFlip();
}
