package com.tencent.ysdk.module.pay;

/**
 * Implemented by the module registered as "pay". PayApi forwards recharge only when such a module
 * was found.
 */
public interface PayService {
    void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo,
            PayListener listener);
}
