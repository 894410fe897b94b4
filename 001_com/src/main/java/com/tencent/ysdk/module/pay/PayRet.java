package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * Result of a payment: ret 0 / flag 0 when paid; otherwise ret 1 with flag 4001 (not paid,
 * cancelled), 4002 (bad parameters), 3100 (no valid login) or -1. The pay fields are copied
 * from the payment plug-in's answer.
 */
public class PayRet extends BaseRet {
    public int platform = 0;
    public String ysdkExtInfo = "";
    public int payChannel = 0;
    public int realSaveNum = 0;
    public int payState = 0;
    public int provideState = 0;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";

    @Override
    public String toString() {
        return "PayRet : \n" + super.toString()
                + "platform : " + platform + "\n"
                + "ysdkExtInfo : " + ysdkExtInfo + "\n"
                + "payChannel : " + payChannel + "\n"
                + "realSaveNum : " + realSaveNum + "\n"
                + "payState : " + payState + "\n"
                + "provideState : " + provideState + "\n"
                + "extendInfo : " + extendInfo + "\n"
                + "payReserve1 : " + payReserve1 + "\n"
                + "payReserve2 : " + payReserve2 + "\n"
                + "payReserve3 : " + payReserve3 + "\n";
    }
}
