/*
 * Runs game recharges through the UnipayPlugAPI payment plugin and reports each result to a
 * PayListener. recharge only queues message 2 on a Handler bound to the looper FrameworkManager
 * returns for 0. The handler then calls doRecharge, which checks the stored login record, fills a
 * UnipayGameRequest and launches the payment. Each outcome handled here (invalid login, plugin
 * asks for login, plugin response) becomes a PayRet queued as message 1, so notifyPayAsync calls
 * the listener on that handler's thread. init must run before recharge, since it creates both the
 * handler and the plugin API.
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
import com.tencent.ysdk.framework.FrameworkManager;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.ConfigManager;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.pay.PayService;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class PayModule extends BaseModule implements PayService {
	private UnipayPlugAPI unipayApi = null;
	private Handler handler = null;
	
	public PayModule() {
		this.moduleName = "pay";
	}
	
	@Override
	public void init() {
		super.init();
		Logger.debug("YSDK_PAY", "PayModule init start");

		Looper mainLooper = FrameworkManager.getInstance().getLooper(0);
		handler = new PayHandler(mainLooper);
		unipayApi = new UnipayPlugAPI(FrameworkManager.getInstance().getActivity());

		UnipayUserInfo uui = new UnipayUserInfo();
		// Environment choice: a YSDK_URL containing "test" or "dev" selects the plugin's "test"
		// environment with logging on. An empty or missing URL, or any other URL, selects
		// "release" with logging off.
		String url = ConfigManager.getString("YSDK_URL", "");
		// 测试或开发环境地址使用支付测试环境
		boolean useTest = false;
		if (!StringUtil.isEmpty(url)) {
			if (url.contains("test") || url.contains("dev")) {
				useTest = true;
				Logger.warn("YSDK_PAY", "You are using: " + url);
			}
		}
		if (useTest) {
			Logger.debug("YSDK_PAY", "YSDK Pay init to test");
			unipayApi.init(uui, "test");
			unipayApi.setLogEnable(true);
		} else {
			Logger.debug("YSDK_PAY", "YSDK Pay init to release");
			unipayApi.init(uui, "release");
			unipayApi.setLogEnable(false);
		}
	}
	
	@Override
	public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo, PayListener listener) {
		Logger.debug("YSDK_PAY", "recharge start");
		RechargePara para = new RechargePara();
		para.zoneId = zoneId;
		para.saveValue = saveValue;
		para.canChange = isCanChange;
		para.resData = resData;
		para.ysdkExtInfo = ysdkExtInfo;
		para.listener = listener;
		// Packs the arguments and returns at once; the real work happens in doRecharge when
		// PayHandler takes message 2.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = para;
		handler.sendMessage(msg);
	}
	
	/**
	 * When reached through recharge, runs on the handler's looper thread.
	 */
	public void doRecharge(String zoneId, String saveValue,
			 boolean isCanChange, byte[] resData, String ysdkExtInfo, PayListener listener){
		Logger.debug("YSDK_PAY", "recharge start");
		UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
		Logger.debug("YSDK_PAY", loginRecord.toString());
		// Only a record with both ret and flag equal to 0 counts as logged in. Otherwise the
		// listener gets ret 1, flag -2, and the record's own message appended.
		if (loginRecord.ret == 0  && 0 == loginRecord.flag){
			UnipayGameRequest ugr = new UnipayGameRequest();
			ugr.offerId = FrameworkManager.getInstance().getOfferId();
			Logger.debug("YSDK_PAY", ugr.offerId);
			ugr.zoneId = zoneId;
			ugr.openId = loginRecord.open_id;
			// The pay token from the login record serves as the plugin's openKey.
			ugr.openKey = loginRecord.getPayToken();
			// Session type and id depend on the login platform; a platform other than WX or QQ
			// leaves both unassigned here.
			if( ePlatform.WX.val() == loginRecord.platform){
				ugr.sessionType = "wc_actoken";
				ugr.sessionId = "hy_gameid";
			}else if( ePlatform.QQ.val() == loginRecord.platform){
				ugr.sessionType = "kp_actoken";
				ugr.sessionId = "openid";
			}
			ugr.pf = YSDKApi.getPf();
			ugr.pfKey = YSDKApi.getPfKey();
			ugr.acctType = "common";
			ugr.saveValue = saveValue;
			ugr.isCanChange = isCanChange;
			ugr.resData = resData;

			unipayApi.LaunchPay(ugr, new PayCallBack(ysdkExtInfo, listener));
		} else {
			PayRet ret = new PayRet();
			ret.ret = 1;
			ret.flag = -2;
			ret.msg = "recharge check login record invalid;" + loginRecord.msg;;
			ret.platform = loginRecord.platform;
			ret.ysdkExtInfo = ysdkExtInfo;
			notifyPay(listener, ret);
		}
	}
	
	
	/**
	 * Always goes through the handler, even when already on its thread, so the listener runs after
	 * the current message finishes.
	 */
	private void notifyPay(PayListener listener, PayRet ret){
		Logger.debug("YSDK_PAY", "notifyPay start");
		NotifyPayPara notifyPara = new NotifyPayPara();
		notifyPara.listener = listener;
		notifyPara.ret = ret;
		Message msg = new Message();
		msg.what = 1;
		msg.obj = notifyPara;
		handler.sendMessage(msg);
	}
	
	private class PayHandler extends Handler{
		public PayHandler(Looper looper) {
			super(looper);
		}
		 @Override    
	     public void handleMessage(Message msg) {
			 // Code 1 delivers a result and code 2 starts a recharge. Other codes are ignored, and
			 // a payload of the wrong type is only logged.
			 switch(msg.what) {
				case 1:
					if (msg.obj instanceof NotifyPayPara) {
						NotifyPayPara notifyPara = (NotifyPayPara) msg.obj;
						notifyPayAsync(notifyPara.listener, notifyPara.ret);
					} else {
						Logger.warn("YSDK_PAY", "NotifyPayPara is bad , not instanceof NotifyPayPara");
					}
					break;
				case 2:
					if (msg.obj instanceof RechargePara) {
						RechargePara rechargePara = (RechargePara) msg.obj;
						doRecharge(rechargePara.zoneId, rechargePara.saveValue,
							 rechargePara.canChange, rechargePara.resData, rechargePara.ysdkExtInfo, rechargePara.listener);
					} else {
						Logger.warn("YSDK_PAY", "RechargePara is bad , not instanceof RechargePara");
					}
					break;
			 }
		 }
	}
	
	/**
	 * Carries recharge arguments from the caller's thread to the handler.
	 */
	protected class RechargePara {
		String zoneId = "";
		String saveValue = "";
		boolean canChange = true;
		byte[] resData = null;
		String ysdkExtInfo = "";
		PayListener listener = null;
	}

	/**
	 * Carries a listener and its result to the handler for message 1.
	 */
	protected class NotifyPayPara {
		PayListener listener = null;
		PayRet ret = null;
	}
	
	/**
	 * Payment-plugin callback bound to one request's listener and pass-through ysdkExtInfo.
	 * Results are queued through notifyPay rather than handed to the listener directly.
	 */
	private class PayCallBack extends IUnipayServiceCallBackPro.Stub{
		
		private PayListener listener;
		private String ysdkExtInfo = "";

		protected PayCallBack(String p_ysdkExtInfo, PayListener p_listener) {
			listener = p_listener;
			ysdkExtInfo = p_ysdkExtInfo;
		}

		@Override
		public void UnipayNeedLogin(){
			Log.i("YSDK_PAY", "UnipayNeedLogin");
			PayRet ret = new PayRet();
			ret.ret = 1;
			ret.flag = -2;
			ret.msg = "MidasPayNeedLogin";
			ret.platform = UserApi.getInstance().getLoginRecord().platform;
			ret.ysdkExtInfo = ysdkExtInfo;
			notifyPay(listener, ret);
		}
		@Override
		public void UnipayCallBack(UnipayResponse resp) {
			if (resp != null) {
				Log.i("YSDK_PAY","UnipayCallBack\n" 
					      + "resultCode = "+resp.resultCode +"\n" +
					      "payChannel = "+resp.payChannel +"\n" +
					      "payState = "+resp.payState +"\n" +
					      "providerState = "+resp.provideState +"\n" +
					      "savetype = "+ resp.extendInfo
					      );
			}
			PayRet ret = new PayRet();
			// The platform is read from the login record at the time of the callback, not from the
			// time of the request.
			ret.platform = UserApi.getInstance().getLoginRecord().platform;
			if(null == resp){
				ret.ret = 1;
				ret.flag = -1;
				ret.msg = "APMidasResponse is null";
			}
			else{
				// Maps the plugin's result code: 0 gives ret 0 and flag 0; 2 gives flag 4001; 3
				// gives flag 4002; anything else, or a null response, gives flag -1. For example,
				// code 2 yields ret 1, flag 4001, and msg "<resultMsg>;code:2".
				if(0 == resp.resultCode){
					ret.ret = 0;
					ret.flag = 0;
					ret.msg = resp.resultMsg;
				}
				else{
					ret.ret = 1;
					if(2 == resp.resultCode){
						ret.flag = 4001;
					} else if(3 == resp.resultCode){
						ret.flag = 4002;
					} else {
						ret.flag = -1;
					}
					ret.msg = resp.resultMsg+";code:"+resp.resultCode;
				}
				// Payment detail fields are copied only when a response exists; a null response
				// leaves them at PayRet's defaults.
				ret.payChannel = resp.payChannel;
				ret.realSaveNum = resp.realSaveNum;
				ret.payState = resp.payState;
				ret.provideState = resp.provideState;
				ret.extendInfo =  resp.extendInfo;

				ret.payReserve1 = resp.payReserve1;
				ret.payReserve2 = resp.payReserve2;
				ret.payReserve3 = resp.payReserve3;
			}
			ret.ysdkExtInfo = ysdkExtInfo;
			notifyPay(listener, ret);
		}
	}
	/**
	 * Runs on the handler thread. With a null listener the result is only logged and is otherwise
	 * dropped.
	 */
	private void notifyPayAsync(PayListener listener, PayRet ret) {
		Logger.debug("YSDK_PAY", "notifyPayAsync: " + ret.toString());
		Logger.debug("YSDK_DOCTOR", "OK-notifyPayAsync");
		if (listener != null) {
			listener.OnPayNotify(ret);
			Logger.debug("YSDK_PAY", " listener.OnPayNotify");
		} else {
			Logger.error("YSDK_DOCTOR", "ERROR-listener is null");
		}
	}

}
