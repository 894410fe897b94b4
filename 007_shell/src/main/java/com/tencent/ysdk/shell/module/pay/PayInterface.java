/*
 * Contract that the module named "pay" must implement for PayApi to forward environment setup,
 * logging, recharge, the three buyGoods forms and product-id lookup to it.
 */
package com.tencent.ysdk.shell.module.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * 支付的内部接口
 *
 */
public interface PayInterface
{
    String LOG_TAG = "YSDK_PAY";

    void setEnv(String payEnv);

    void setLogEnable(boolean isLogTrue);

    void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo,
                  PayListener payListener);

    void buyGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExtInfo,
                  PayListener payListener);

    void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener payListener);
    
    void buyGoods(String zoneId, PayItem payItem, String midasAppkey, byte[] resData, boolean isCanChange,
                  String midasExt, String ysdkExtInfo, PayListener payListener);

    String getProductId(boolean isCanChange, PayItem payItem, String midasAppkey, String midasExt);

    /**
     * Its arguments match the isPayEnable flag and payMsg item that GetMsgListResponse fills from
     * pay_data.
     */
    void setPayEnable(boolean isPayEnable, MsgItem payMsgObj);
}
