/*
 * Three request builders (recharge by save value, goods by token URL, goods by item id) all end in
 * launchPay, which wraps the request, ext info and listener in a PayPara. The handler then runs
 * launchPayAsync, which fills the offer, login and session fields before calling the plug-in, and
 * later runs notifyPayAsync for the result. setPayEnable writes mIsPayEnable and mPayMsg, which
 * are read on that looper. init must run before any other method, because it creates both the
 * handler and the plug-in API.
 */
package com.tencent.ysdk.shell.module.pay.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.midas.api.MidasPayAPI;
import com.tencent.midas.api.MidasPayCallBack;
import com.tencent.midas.api.MidasPayRequest;
import com.tencent.midas.api.MidasPayResponse;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.external.LocalBroadcastManager;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxApiImpl;
import com.tencent.ysdk.shell.module.pay.DataSourceAfterPay;
import com.tencent.ysdk.shell.module.pay.PayInterface;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * The module registered as "pay". Pay calls are queued on the looper-0 handler, checked against
 * the login record and handed to the payment plug-in. Every answer reaches the game's PayListener
 * on looper 0; an answer of the plug-in is also sent as the after-pay local broadcast that
 * DataSourceAfterPay listens for.
 */
public class PayModule extends Module implements PayInterface
{
    /**
     * Message kinds for PayHandler: one delivers a result to the listener, the other starts a
     * payment.
     */
    private static final int MSG_NOTIFY_PAY = 1;
    private static final int MSG_LAUNCH_PAY = 2;

    /**
     * Bound to looper 0 in init and null before then.
     */
    private Handler mHandler = null;
    private MidasPayAPI mMidasApi = null;

    /**
     * Set false by the message box when the server disables payment; payMsg is then shown instead
     * of paying.
     */
    private boolean mIsPayEnable = true;
    /**
     * Shown by the message box on a pay call while payment is disabled. When it is null, only the
     * failure is returned.
     */
    private MsgItem mPayMsg = null;

    public PayModule()
    {
        name = "pay";
    }

    @Override
    public void init()
    {
        super.init();
        Logger.d(LOG_TAG, "PayModule init start");
        // Launches and listener calls both run on this looper in posting order, so a pay's result
        // is delivered after its launch step.
        mHandler = new PayHandler(YSDKSystem.getInstance().getLooper(0));
        // The plug-in is created with the application context, not the activity.
        mMidasApi = new MidasPayAPI(YSDKSystem.getInstance().getApplicationContext());
        // The test domain pays in the plug-in's test environment, with its log on.
        if (YSDKSystem.getInstance().isDev())
        {
            mMidasApi.init(YSDKSystem.getInstance().getOfferId(), "test");
            mMidasApi.setLogEnable(true);
        }
        else
        {
            mMidasApi.init(YSDKSystem.getInstance().getOfferId(), "release");
            mMidasApi.setLogEnable(false);
        }
    }

    @Override
    protected void selfCheck()
    {
        PayModuleSelfCheck.checkPermission();
        PayModuleSelfCheck.checkSDKConfig();
    }

    @Override
    public void setEnv(String payEnv)
    {
        // Only "test" and "release" are passed on.
        if (!"test".equals(payEnv) && !"release".equals(payEnv))
        {
            Logger.d(LOG_TAG, "setEnv bad env:" + payEnv);
            return;
        }
        mMidasApi.setEnv(payEnv);
    }

    @Override
    public void setLogEnable(boolean isLogTrue)
    {
        mMidasApi.setLogEnable(isLogTrue);
    }

    @Override
    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo,
                         PayListener payListener)
    {
        Logger.d(LOG_TAG, "recharge");
        // A recharge sets saveValue and leaves productId and goodsTokenUrl unset.
        MidasPayRequest request = new MidasPayRequest();
        request.zoneId = zoneId;
        request.saveValue = saveValue;
        request.isCanChange = isCanChange;
        request.resData = resData;
        launchPay(request, ysdkExtInfo, payListener);
    }

    @Override
    public void buyGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExtInfo,
                         PayListener payListener)
    {
        Logger.d(LOG_TAG, "buyGoods goodsTokenUrl");
        // Goods here are named by the token URL alone; no product id is set.
        MidasPayRequest request = new MidasPayRequest();
        request.zoneId = zoneId;
        request.goodsTokenUrl = goodsTokenUrl;
        request.isCanChange = isCanChange;
        request.resData = resData;
        launchPay(request, ysdkExtInfo, payListener);
    }

    @Override
    public void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener payListener)
    {
        // Unpacks the parameter object into the item-based overload; a null payBuyGoodsPara throws
        // here on the field access.
        buyGoods(payBuyGoodsPara.zoneId, payBuyGoodsPara.payItem, payBuyGoodsPara.midasAppkey,
                payBuyGoodsPara.resData, payBuyGoodsPara.isCanChange, payBuyGoodsPara.midasExt,
                payBuyGoodsPara.ysdkExtInfo, payListener);
    }

    @Override
    public void buyGoods(String zoneId, PayItem payItem, String midasAppkey, byte[] resData, boolean isCanChange,
                         String midasExt, String ysdkExtInfo, PayListener payListener)
    {
        Logger.d(LOG_TAG, "buyGoods payItem");
        // Built by the same helper as getProductId, so both see the same product id, app key and
        // ext; zone and resData are added only for the pay.
        MidasPayRequest request = getItemRequest(isCanChange, payItem, midasAppkey, midasExt);
        request.zoneId = zoneId;
        request.resData = resData;
        launchPay(request, ysdkExtInfo, payListener);
    }

    @Override
    public String getProductId(boolean isCanChange, PayItem payItem, String midasAppkey, String midasExt)
    {
        // Asks the plug-in directly on the caller's thread, unlike the pay calls, which go through
        // the handler.
        return mMidasApi.getProductId(getItemRequest(isCanChange, payItem, midasAppkey, midasExt));
    }

    @Override
    public void setPayEnable(boolean isPayEnable, MsgItem payMsgObj)
    {
        Logger.d(LOG_TAG, "setPayEnable:" + isPayEnable);
        // launchPayAsync reads these later on looper 0, so an already queued pay sees the value
        // present when it runs, not when it was queued.
        mIsPayEnable = isPayEnable;
        mPayMsg = payMsgObj;
    }

    private MidasPayRequest getItemRequest(boolean isCanChange, PayItem payItem, String midasAppkey, String midasExt)
    {
        MidasPayRequest request = new MidasPayRequest();
        request.isCanChange = isCanChange;
        // A null item leaves productId unset instead of failing.
        if (null != payItem)
        {
            request.productId = payItem.id;
        }
        request.midasAppkey = midasAppkey;
        request.midasExt = midasExt;
        return request;
    }

    /**
     * Only queues the request; the checks and the launch run later on the handler's looper.
     */
    private void launchPay(MidasPayRequest request, String ysdkExtInfo, PayListener payListener)
    {
        PayPara para = new PayPara();
        para.request = request;
        para.ysdkExtInfo = ysdkExtInfo;
        para.listener = payListener;
        // Because even early failures are posted, the listener is never called before launchPay
        // returns.
        Message msg = new Message();
        msg.what = MSG_LAUNCH_PAY;
        msg.obj = para;
        mHandler.sendMessage(msg);
    }

    private void launchPayAsync(PayPara para)
    {
        // Read at run time on looper 0, so it reflects the login at launch, not at queueing.
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        if (!mIsPayEnable)
        {
            // The server's pay message tells the player why; the game gets a failure.
            if (null != mPayMsg)
            {
                MsgBoxApiImpl.getInstance().showMsgBoxObj(mPayMsg);
            }
            // Gives ret 1 and flag -1, the same codes as an unknown plug-in answer; no after-pay
            // broadcast is sent for this case.
            notifyPay(para, getFailRet(loginRecord.platform, -1, "pay is disabled"));
            return;
        }
        // Pays only for a valid login record (ret 0 and flag 0).
        if (0 != loginRecord.ret || 0 != loginRecord.flag)
        {
            // Example: a record with ret 1 gives ret 1, flag 3100 and a message ending in the
            // record's own msg; no broadcast follows.
            notifyPay(para, getFailRet(loginRecord.platform, 3100,
                    "pay check login record invalid;" + loginRecord.msg));
            return;
        }
        MidasPayRequest request = para.request;
        request.offerId = YSDKSystem.getInstance().getOfferId();
        request.openId = loginRecord.open_id;
        request.openKey = loginRecord.getPayToken();
        // The session fields depend on the platform; any platform other than WeChat or QQ leaves
        // sessionType and sessionId unset.
        if (ePlatform.WX.val() == loginRecord.platform)
        {
            request.sessionType = "wc_actoken";
            request.sessionId = "hy_gameid";
        }
        else if (ePlatform.QQ.val() == loginRecord.platform)
        {
            request.sessionType = "kp_actoken";
            request.sessionId = "openid";
        }
        request.pf = loginRecord.pf;
        request.pfKey = loginRecord.pf_key;
        request.acctType = "common";
        // The callback holds this PayPara, so the answer reaches this request's own listener and
        // ext info.
        mMidasApi.launchPay(request, new PayCallBack(para));
    }

    /**
     * Builds a failed result (ret 1) with the given flag and message, tagged with the login
     * platform.
     */
    private PayRet getFailRet(int platform, int flag, String msg)
    {
        PayRet ret = new PayRet();
        ret.ret = 1;
        ret.flag = flag;
        ret.msg = msg;
        ret.platform = platform;
        return ret;
    }

    /**
     * Maps the plug-in's answer: code 0 gives ret 0, flag 0; code 2 flag 4001; code 3 flag 4002;
     * anything else flag -1, each with ret 1.
     */
    private class PayCallBack implements MidasPayCallBack
    {
        private final PayPara mPara;

        PayCallBack(PayPara para)
        {
            mPara = para;
        }

        @Override
        public void MidasPayCallBack(MidasPayResponse response)
        {
            PayRet ret = new PayRet();
            // The platform is read again from the login record when the answer arrives.
            ret.platform = UserApi.getInstance().getLoginRecord().platform;
            // A null response gives ret 1 and flag -1, and the pay detail fields keep their
            // defaults.
            if (null == response)
            {
                ret.ret = 1;
                ret.flag = -1;
                ret.msg = "MidasPayResponse is null";
            }
            else
            {
                if (0 == response.resultCode)
                {
                    ret.ret = 0;
                    ret.flag = 0;
                    ret.msg = response.resultMsg;
                }
                else
                {
                    ret.ret = 1;
                    if (2 == response.resultCode)
                    {
                        ret.flag = 4001;
                    }
                    else if (3 == response.resultCode)
                    {
                        ret.flag = 4002;
                    }
                    else
                    {
                        ret.flag = -1;
                    }
                    // For example, resultCode 2 with message m gives flag 4001 and msg "m;code:2".
                    ret.msg = response.resultMsg + ";code:" + response.resultCode;
                }
                // These detail fields are copied for success and failure alike.
                ret.payChannel = response.payChannel;
                ret.realSaveNum = response.realSaveNum;
                ret.payState = response.payState;
                ret.provideState = response.provideState;
                ret.extendInfo = response.extendInfo;
                ret.payReserve1 = response.payReserve1;
                ret.payReserve2 = response.payReserve2;
                ret.payReserve3 = response.payReserve3;
            }
            // The listener is reached through the handler, while the broadcast is sent here on the
            // callback's thread.
            notifyPay(mPara, ret);
            sendAfterPayBroadcast(ret);
        }
    }

    /**
     * Tells DataSourceAfterPay that a payment ended, so it fetches the after-pay messages.
     */
    private void sendAfterPayBroadcast(PayRet ret)
    {
        Intent intent = new Intent(DataSourceAfterPay.PUSH_ACTION);
        // Success and failure go to different scenes, and the flag travels as a string, for
        // example "4002".
        if (0 == ret.ret)
        {
            intent.putExtra(DataSourceAfterPay.PAY_SCENE, DataSourceAfterPay.SCENE_AFTERPAY);
        }
        else
        {
            intent.putExtra(DataSourceAfterPay.PAY_SCENE, DataSourceAfterPay.SCENE_AFTERPAY_FAILED);
        }
        intent.putExtra(DataSourceAfterPay.PAY_ERRORCODE, String.valueOf(ret.flag));
        LocalBroadcastManager.getInstance(YSDKSystem.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    private void notifyPay(PayPara para, PayRet ret)
    {
        // Every result, failures included, carries the ext info the game passed with its request.
        ret.ysdkExtInfo = para.ysdkExtInfo;
        NotifyPara notifyPara = new NotifyPara();
        notifyPara.listener = para.listener;
        notifyPara.ret = ret;
        Message msg = new Message();
        msg.what = MSG_NOTIFY_PAY;
        msg.obj = notifyPara;
        mHandler.sendMessage(msg);
    }

    private void notifyPayAsync(PayListener listener, PayRet ret)
    {
        Logger.d(LOG_TAG, "notifyPayAsync: " + ret.toString());
        // With a null listener the result is only logged and then dropped.
        if (null != listener)
        {
            listener.OnPayNotify(ret);
        }
        else
        {
            Logger.e(LOG_TAG, "PayListener is null");
        }
    }

    private class PayHandler extends Handler
    {
        PayHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_NOTIFY_PAY:
                    // A message whose obj has the wrong type is ignored.
                    if (msg.obj instanceof NotifyPara)
                    {
                        NotifyPara notifyPara = (NotifyPara) msg.obj;
                        notifyPayAsync(notifyPara.listener, notifyPara.ret);
                    }
                    break;
                case MSG_LAUNCH_PAY:
                    if (msg.obj instanceof PayPara)
                    {
                        launchPayAsync((PayPara) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static class PayPara
    {
        MidasPayRequest request;
        String ysdkExtInfo = "";
        PayListener listener;
    }

    private static class NotifyPara
    {
        PayListener listener;
        PayRet ret;
    }
}
