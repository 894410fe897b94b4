package com.tencent.safecloud.device.openlib;

/**
 * Stand-in for the device-security SDK's result callback.
 */
public interface SCCallback {
    void onSuccess();

    void onFail(int code);
}
