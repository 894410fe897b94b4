package com.tencent.midas.api;

/**
 * Stand-in for the Midas payment plug-in: the answer to launchPay.
 */
public interface MidasPayCallBack {
    void MidasPayCallBack(MidasPayResponse response);
}
