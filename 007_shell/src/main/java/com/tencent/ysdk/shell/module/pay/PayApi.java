package com.tencent.ysdk.shell.module.pay;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * <p>支付单例类</p>
 */
@YSDKSupportVersion("1.1.1")
public class PayApi
{
    private static final String TAG = "YSDK.PayApi";
    /**
     * volatile makes the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private static volatile PayApi instance = null;
    private PayInterface payInterfaceImp = null;

    private PayApi()
    {
    }

    /**
     * 返回一个PayApi实例
     *
     * @return PayApi的实例
     */
    public static PayApi getInstance()
    {
        // The lock is taken only while no instance exists.
        if (null == instance)
        {
            synchronized (PayApi.class)
            {
                if (null == instance)
                {
                    instance = new PayApi();
                }
            }
        }
        return instance;
    }

    /**
     * <p>充值</p>
     *
     * @param zoneId       zoneId
     * @param saveValue    充值数额
     * @param isCanChange  是否允许用户在支付界面更改支付额度
     * @param resData      resData
     * @param ysdkExtInfo  ysdkExtInfo
     * @param payListener 支付充值回调
     */
    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo,
                         PayListener payListener)
    {
        // Every entry point resolves the pay module lazily. When it is unavailable, the call is
        // logged and dropped, and the listener is never called.
        PayInterface payInterface = getOrLoadPayInnerInterface();
        if (null != payInterface)
        {
            payInterface.recharge(zoneId, saveValue, isCanChange, resData, ysdkExtInfo, payListener);
        } else
        {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("recharge"));
        }
    }

    /**
     * 购买
     *
     * @param payBuyGoodsPara 购买的参数
     * @param payListener 支付充值回调
     */
    public void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener payListener)
    {
        PayInterface payInterface = getOrLoadPayInnerInterface();
        if (null != payInterface)
        {
            payInterface.buyGoods(payBuyGoodsPara, payListener);
        } else
        {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("buyGoods"));
        }
    }


    /**
     * 购买游戏道具
     *
     * @param zoneId        zoneId
     * @param goodsTokenUrl 购买道具的Url
     * @param isCanChange   是否允许用户在支付界面更改支付额度
     * @param resData       resData
     * @param ysdkExtInfo   ysdkExtInfo
     * @param payListener  支付充值回调
     */
    public void bugGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExtInfo,
                         PayListener payListener)
    {
        // Despite its name, this forwards to the token URL variant of buyGoods.
        PayInterface payInterface = getOrLoadPayInnerInterface();
        if (null != payInterface)
        {
            payInterface.buyGoods(zoneId, goodsTokenUrl, isCanChange, resData, ysdkExtInfo, payListener);
        } else
        {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("bugGoods"));
        }
    }

    /**
     * 购买游戏道具
     *
     * @param zoneId       zoneId
     * @param payItem      购买游戏道具的信息
     * @param midasAppkey  midasAppkey
     * @param resData      resData
     * @param isCanChange  是否允许用户在支付界面更改支付额度
     * @param midasExt     midasExt
     * @param ysdkExtInfo  ysdkExtInfo
     * @param payListener 支付充值回调
     */
    public void buyGoods(String zoneId, PayItem payItem, String midasAppkey, byte[] resData, boolean isCanChange,
                         String midasExt, String ysdkExtInfo, PayListener payListener)
    {
        PayInterface payInterface = getOrLoadPayInnerInterface();
        if (null != payInterface)
        {
            payInterface.buyGoods(zoneId, payItem, midasAppkey, resData, isCanChange, midasExt, ysdkExtInfo,
                    payListener);
        } else
        {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("buyGoods"));
        }

    }

    /**
     * 获取支付的商品Id
     *
     * @param isCanChange 是否允许用户在支付界面更改支付额度
     * @param payItem 支付道具信息
     * @param midasAppkey midasAppkey
     * @param midasExt midasExt
     * @return 商品Id
     */
    public String getPayProductId(boolean isCanChange, PayItem payItem, String midasAppkey, String midasExt)
    {
        // Returns "" when the pay module is unavailable.
        PayInterface payInterface = getOrLoadPayInnerInterface();
        if (null != payInterface)
        {
            return payInterface.getProductId(isCanChange, payItem, midasAppkey, midasExt);
        } else
        {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("getPayProductId"));
        }
        return "";
    }

    /**
     * 设置支付环境
     *
     * @param payEnv 支付环境
     */
    public void setEnv(String payEnv)
    {
        PayInterface payInterface = getOrLoadPayInnerInterface();
        if (null != payInterface)
        {
            payInterface.setEnv(payEnv);
        } else
        {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("setEnv"));
        }
    }

    /**
     * <p> 设置是否打开log日志</p>
     *
     * @param isOpenLog  isOpenLog
     */
    public void setLogEnable(boolean isOpenLog)
    {
        PayInterface payInterface = getOrLoadPayInnerInterface();
        if (null != payInterface)
        {
            payInterface.setLogEnable(isOpenLog);
        } else
        {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("setLogEnable"));
        }

    }

    /**
     * 获取持有的支付模块的实例
     * @return PayInterface的实例
     */
    public PayInterface getPayInterfaceImp(){
        // Loads the pay module on first use, like the pay calls; null only when no module named
        // "pay" can be loaded.
        return getOrLoadPayInnerInterface();
    }

    /**
     * 获取并加载支付模块
     *
     * @return PayInterface
     */
    private PayInterface getOrLoadPayInnerInterface()
    {
        // A found module is cached. A miss is not cached, so the lookup repeats on every call
        // until a module named "pay" exists. There is no lock here.
        if(null!=payInterfaceImp){
            return payInterfaceImp;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null)
        {
            Module module = moduleManager.getModuleByName("pay");
            // The instanceof check also rejects a null module.
            if (module instanceof PayInterface)
            {
                payInterfaceImp = (PayInterface) module;
            }
        }
        return payInterfaceImp;
    }
}
