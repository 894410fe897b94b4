package com.tencent.ysdk.module.pay;

/**
 * The parameters of buyGoods(zoneId, payItem, midasAppkey, resData, isCanChange, midasExt,
 * ysdkExtInfo, listener) in one object.
 */
public class PayBuyGoodsPara {
    public String zoneId = "";
    public PayItem payItem = null;
    public String midasAppkey = "";
    public byte[] resData = null;
    public boolean isCanChange = true;
    public String midasExt = "";
    public String ysdkExtInfo = "";
}
