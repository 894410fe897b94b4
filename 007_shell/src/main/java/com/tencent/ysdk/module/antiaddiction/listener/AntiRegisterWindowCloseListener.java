package com.tencent.ysdk.module.antiaddiction.listener;

/**
 * Told when the real-name registration window has been closed.
 */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
