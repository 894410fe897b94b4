package com.tencent.ysdk.module.pay;

/**
 * The game's payment callback. Every recharge and buyGoods call ends in exactly one
 * OnPayNotify, on looper 0.
 */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
