/*
 * Implements the pay bridge on top of UnipayPlugAPI. init builds the API for the test or release
 * environment and a handler on a core looper, and pay queues a request that the handler later runs
 * as rechargeAsync. rechargeAsync checks the stored login record, then either fills a game request
 * and launches payment, or builds a failure result at once. Every result passes through notifyPay,
 * which queues a second message so the listener is called on that same looper. Both paths report a
 * stat event tagged with the user's open id, platform and offer id, and init must run first
 * because handler and midasApi are created only there.
 */
package com.tencent.ysdk.module.pay.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;
import com.tencent.unipay.request.UnipayUserInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.verification.IntegrationTips;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.pay.PayBridge;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class PayModule extends BaseModule implements PayBridge {

    /**
     * Created in init; while it is still null, setEnv and setLogEnable log and return early, and
     * getMidasApi returns null.
     */
    private UnipayPlugAPI midasApi = null;
    /**
     * Set in init to a PayHandler; pay and notifyPay post to it, so both need init to have run
     * first.
     */
    private Handler handler = null;

    public PayModule() {
        // "pay" is also the key PayApi passes to ModuleManager when it fetches its bridge.
        moduleName = "pay";
    }

    @Override
    public void init() {
        super.init();

        Logger.debug("YSDK_PAY", "PayModule init start");

        Logger.debug("YSDK_PAY", "Midas version:");

		// Looper 0 from YsdkCore; recharge and notify messages both run on it one at a time, in
		// the order they were posted.
		Looper ysdkLooper = YsdkCore.getInstance().getLooper(0);
		handler = new PayHandler(ysdkLooper);

        midasApi = new UnipayPlugAPI(YsdkCore.getInstance().getActivity());
        // An empty user info is enough here; the open id and key are set on each payment request
        // in rechargeAsync instead.
        UnipayUserInfo user = new UnipayUserInfo();
        // The core's environment flag picks the starting mode: test turns API logging on and shows
        // integration tips, release turns it off; setEnv and setLogEnable can change either later.
        if (YsdkCore.getInstance().isTestEnvironment()) {
            Logger.debug("YSDK_PAY", "YSDK Pay init to test");
            midasApi.init(user, "test");
            midasApi.setLogEnable(true); // 测试
            IntegrationTips.showMidasIntegrationTips();
        } else {
            Logger.debug("YSDK_PAY", "YSDK Pay init to release");
            midasApi.init(user, "release");
            midasApi.setLogEnable(false); //正式
        }
    }
    
    public void setEnv(String env) {
        if(null == midasApi) {
            Logger.debug("YSDK_PAY", "YSDK Pay setEnv bad: UnipayAPI is null");
            return;
        }
        // Only the exact strings "test" and "release" reach midasApi; null or empty input, and any
        // other value such as "Test", is logged and dropped.
        if(StringUtil.isEmpty(env)) {
            Logger.debug("YSDK_PAY", "YSDK Pay setEnv bad: null env");
            return;
        }
        if( !env.equals("test") && !env.equals("release") ){
            Logger.debug("YSDK_PAY", "YSDK Pay setEnv bad: bad env," + env);
            return;
        }
        midasApi.setEnv(env);
    }
    
    public void setLogEnable(boolean enable) {
        if(null == midasApi) {
            Logger.debug("YSDK_PAY", "YSDK Pay setLogEnable bad: UnipayAPI is null");
            return;
        }
        midasApi.setLogEnable(enable);
    }
    
    /**
     * Hands out the live UnipayPlugAPI typed as Object so callers can cast it themselves.
     */
    public Object getMidasApi() {
        Logger.debug("YSDK_PAY", "getMidasApi");
        return midasApi;
    }

    /**
     * 充值请求，放入队列后异步执行
     *
     * @param zoneId      分区ID
     * @param saveValue   充值的米的数量
     * @param isCanChange 是否允许修改
     * @param resData     透传数据
     * @param ysdkExtInfo 扩展信息，回调时返回
     * @param listener    回调接口
     */
    public void pay(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo, PayListener listener) {
        // Packs the arguments into a RechargePara and posts message 2, so the call returns at once
        // and rechargeAsync runs later on the handler's looper; calls from several threads are run
        // one after another.
        Logger.debug("YSDK_PAY", "recharge start");

        RechargePara tmp = new RechargePara();
        tmp.zoneId = zoneId;
        tmp.saveValue = saveValue;
        tmp.isCanChange = isCanChange;
        tmp.resData = resData;
        tmp.ysdkExtInfo = ysdkExtInfo;
        tmp.listener = listener;

        Message msg = new Message();
        // PayHandler routes what 2 to rechargeAsync and what 1 to notifyPayAsync.
        msg.what = 2;
        msg.obj = tmp;

        handler.sendMessage(msg);

    }

    /**
     * 内购充值入口
     *
     * @param zoneId     区分
     * @param saveValue  充值的米
     * @param isCanChage 是否可修改值
     * @param resData    透传数据
     * @param ysdkExtInfo 扩展字符
     * @param listener   回调接口
     */
    public void rechargeAsync(String zoneId, String saveValue, boolean isCanChage, byte[] resData, String ysdkExtInfo, PayListener listener) {
        Logger.debug("YSDK_PAY", "rechargeAsync start，" + " zoneId：" + zoneId);

        IntegrationTips.logPayPluginIssues();

        //验证游戏当前的用户信息
        UserLoginRet userRet = UserApi.getInstance().getLoginRecord();
        Logger.debug("YSDK_PAY",userRet.toString());

        // Payment is launched only when both ret and flag of the login record are 0; otherwise the
        // listener gets ret 1, flag 3100 and the record's message appended, and the payment API is
        // never called.
        if (userRet.ret == 0 && 0 == userRet.flag) {
        	final UnipayGameRequest request = new UnipayGameRequest();
            request.offerId = YsdkCore.getInstance().getOfferId();
            Logger.debug("YSDK_PAY", request.offerId);
            request.zoneId = zoneId;
            request.openId = userRet.open_id;
            // The login record's pay token serves as the request's openKey.
            request.openKey = userRet.getPayToken();


            // Session fields depend on the login platform: 2 gives "wc_actoken" and "hy_gameid", 1
            // gives "kp_actoken" and "openid", and any other value leaves both as
            // UnipayGameRequest sets them.
            if (2 == userRet.platform) {
                request.sessionType = "wc_actoken";
                request.sessionId = "hy_gameid";
            }else if(1 == userRet.platform){
            	request.sessionType = "kp_actoken";
                request.sessionId = "openid";
            }
            
            request.pf = YSDKApi.getPf();
            request.pfKey = YSDKApi.getPfKey();
            request.acctType = "common";

            request.saveValue = saveValue;
            request.isCanChange = isCanChage;
            request.resData = resData;

            // Each launch gets its own callback holding this payment's ysdkExtInfo and listener,
            // so the later result echoes the right extra info to the right caller.
            midasApi.LaunchPay(request, new RechargeCallback(ysdkExtInfo, listener));
        } else {
            PayRet tmp = new PayRet();
            tmp.ret = 1;
            tmp.flag = 3100;
            tmp.msg = "recharge check login record invalid;" + userRet.msg;
            tmp.platform = userRet.platform;
            tmp.ysdkExtInfo = ysdkExtInfo;

            notifyPay(listener, tmp);
        }

        // The recharge stat is sent on both paths, carrying the login record's flag and message,
        // because the payment's outcome is not known yet.
        Map<String, String> params = new HashMap<String, String>();
        params.put("zoneId", zoneId);
        params.put("saveValue", saveValue);

        reportStat("YSDK_Pay_ReCharge", userRet.flag, userRet.msg, params,System.currentTimeMillis());
    }

    /**
     * <p>
     * Description:充值回调类
     * </p>
     *
     */
    private class RechargeCallback extends IUnipayServiceCallBackPro.Stub {
        /**
         * Per-payment state captured at launch; concurrent payments each keep their own listener
         * and extra info.
         */
        private PayListener listener;

        private String ysdkExtInfo = "";

        protected RechargeCallback(String ysdkExtInfo, PayListener listener) {
            this.listener = listener;
            this.ysdkExtInfo = ysdkExtInfo;
        }

        /**
         * A login request from the payment API is reported with the same ret 1, flag 3100 as an
         * invalid login record, with the platform read from the current login record.
         */
        public void UnipayNeedLogin() {
            Log.i("YSDK_PAY", "UnipayNeedLogin");

            PayRet tmp = new PayRet();
            tmp.ret = 1;
            tmp.flag = 3100;
            tmp.msg = "MidasPayNeedLogin";
            tmp.platform = UserApi.getInstance().getLoginRecord().platform;
            tmp.ysdkExtInfo = this.ysdkExtInfo;

            notifyPay(listener, tmp);

            reportStat("YSDK_Pay_Notify", tmp.flag, tmp.msg, null,System.currentTimeMillis());
        }

        public void UnipayCallBack(UnipayResponse response) {
            Log.i("YSDK_PAY", "UnipayCallBack" +
                    "\nresultCode = " + response.resultCode +
                    "\npayChannel = " + response.payChannel +
                    "\npayState = " + response.payState +
                    "\nproviderState = " + response.provideState +
                    "\nsavetype = " + response.extendInfo);

            PayRet tmp = new PayRet();
            tmp.platform = UserApi.getInstance().getLoginRecord().platform;
            if (null == response) {
                tmp.ret = 1;
                tmp.flag = -1;
                tmp.msg = "APMidasResponse is null";
            } else {
                // resultCode mapping: 0 gives ret 0, flag 0 and the plain message; 2 gives flag
                // 4001, 3 gives flag 4002, and any other code gives flag -1, all with ret 1 and
                // the code appended, so code 3 with message "m" becomes "m;code:3".
                if (0 == response.resultCode) {
                    tmp.ret = 0;
                    tmp.flag = 0;
                    tmp.msg = response.resultMsg;
                } else {
                    tmp.ret = 1;
                    if (2 == response.resultCode) {
                        tmp.flag = 4001;

                    } else if (3 == response.resultCode) {
                        tmp.flag = 4002;
                    } else {
                        tmp.flag = -1;
                    }

                    tmp.msg = response.resultMsg + ";code:" + response.resultCode;
                }
                // The channel, amounts, states and reserve fields are copied whatever the result
                // code was.
                tmp.payChannel = response.payChannel;
                tmp.realSaveNum = response.realSaveNum;
                tmp.payState = response.payState;
                tmp.provideState = response.provideState;
                tmp.extendInfo = response.extendInfo;
                tmp.payReserve1 = response.payReserve1;
                tmp.payReserve2 = response.payReserve2;
                tmp.payReserve3 = response.payReserve3;
            }
            tmp.ysdkExtInfo = this.ysdkExtInfo;


            notifyPay(listener, tmp);
            
            // In the test environment, every result with a non-zero flag is logged in full
            // together with the error-code tips.
            if (YsdkCore.getInstance().isTestEnvironment() && 0 != tmp.flag) {
                Logger.error("YSDK_PAY", tmp.toString());
                IntegrationTips.logPayErrorCodes();
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("payChannel", String.valueOf(tmp.payChannel));
            // The stat's saveValue is the amount actually saved (realSaveNum), not the amount that
            // was requested.
            params.put("saveValue", String.valueOf(tmp.realSaveNum));
            params.put("payState", String.valueOf(tmp.payState));
            params.put("extendInfo", tmp.extendInfo);

            reportStat("YSDK_Pay_Notify", tmp.flag, tmp.msg, params, System.currentTimeMillis());

        }
    }

    /**
     * <p>
     * Description:通知充值回拨
     * </p>
     *
     * @param listener
     * @param ret
     */
    private void notifyPay(PayListener listener, PayRet ret) {
        // Wraps listener and result in a NotifyPayPara and posts message 1, so the listener runs
        // on the handler's looper whichever thread produced the result.
        Logger.debug("YSDK_PAY", "notifyPay start");

        NotifyPayPara tmp = new NotifyPayPara();
        tmp.listener = listener;
        tmp.ret = ret;

        //放入队列执行
        Message msg = new Message();
        msg.what = 1;
        msg.obj = tmp;

        handler.sendMessage(msg);
    }

    /**
     * <p>
     * Description:异步，回调游戏的接口
     * </p>
     *
     * @param listener
     * @param ret
     */

    private void notifyPayAsync(PayListener listener, PayRet ret) {
        Logger.debug("YSDK_PAY", "notifyPayAsync: " + ret.toString());
        Logger.debug("YSDK_DOCTOR", "OK-notifyPayAsync");
        // With a null listener the result is only logged and then dropped.
        if (listener != null) {
            listener.OnPayNotify(ret);
            Logger.debug("YSDK_PAY", " listener.OnPayNotify");
        } else {
            Logger.warn("YSDK_DOCTOR", "ERROR-listener is null");
        }
    }

    /**
     * 充值入口参数
     */
    protected class RechargePara {
        /**
         * These defaults matter only for fields left unset; pay sets all six.
         */
        String zoneId = "";
        String saveValue = "";
        boolean isCanChange = true;
        byte[] resData = null;
        String ysdkExtInfo = "";
        PayListener listener = null;
    }

    /**
     * 通知回拨的参数
     */
    protected class NotifyPayPara {
        PayListener listener = null;
        PayRet ret = null;
    }

    /**
     * 状态上报
     * @param event_id
     * @param flag
     * @param msg
     * @param params
     * @param reportTime
     */
    private void reportStat(String event_id,int flag, String msg, Map params,long reportTime) {
    	// The login record is read at report time, so a callback report carries the record current
    	// when the result arrives.
    	UserLoginRet userRet = UserApi.getInstance().getLoginRecord();
    	// UnipayNeedLogin passes null, so a fresh map is created to hold the user fields.
    	if( params == null )
    	{
    		params = new HashMap<String,String>();
    	}
    	
        // If adding open_id, paltform or offerid throws, the trace is printed and the event is
        // still sent with whatever was added.
        try {
            params.put("open_id", userRet.open_id);
            params.put("paltform", String.valueOf(userRet.platform));
            params.put("offerid", YsdkCore.getInstance().getOfferId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatReporter.reportEvent(event_id, flag, msg, params, reportTime, true);
    }
    
    
    /**
     * 队列Handler,充值的串行化执行
     */

    private class PayHandler extends Handler {

		public PayHandler(Looper ysdkLooper) {
			super(ysdkLooper);
		}

		@Override
        public void handleMessage(Message msg) {
            // Messages 1 and 2 are checked for the expected obj type, and a mismatch is logged and
            // skipped; any other what value is ignored without a log.
            switch (msg.what) {
                case 1: {
                    if (msg.obj instanceof NotifyPayPara) {
                        NotifyPayPara tmp = (NotifyPayPara) msg.obj;
                        notifyPayAsync(tmp.listener, tmp.ret);
                    } else {
                        Logger.error("YSDK_PAY", "NotifyPayPara is bad , not instanceof NotifyPayPara");
                    }

                    break;
                }
                case 2: {
                    if (msg.obj instanceof RechargePara) {
                        RechargePara tmp = (RechargePara) msg.obj;
                        rechargeAsync(tmp.zoneId, tmp.saveValue, tmp.isCanChange, tmp.resData, tmp.ysdkExtInfo, tmp.listener);
                    } else {
                        Logger.error("YSDK_PAY", "RechargePara is bad , not instanceof RechargePara");
                    }

                    break;
                }
                default:
                    break;

            }
        }
    }
}
