/*
 * Gathers the app ids, a fixed scope, a random nonce and a timestamp in seconds, sends them as a
 * QRParamRequest through NetworkManager, and reports the server's answer to a ParamListener. The
 * values passed on come from the response, not from the ones generated locally.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import com.tencent.ysdk.framework.YsdkManager;
import com.tencent.ysdk.framework.net.NetworkManager;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.user.impl.wx.request.QRParamRequest;
import com.tencent.ysdk.module.user.impl.wx.request.QRParamResponse;

import java.security.SecureRandom;

public class QRParamRequester {

	private QRCodeAuth auth;
	/**
	 * Overwritten on each requestParams call. The callback reads it when the response arrives, so
	 * the response goes to the listener passed most recently.
	 */
	private ParamListener listener;

	public QRParamRequester(QRCodeAuth auth){
		this.auth = auth;
	}

	public void requestParams(ParamListener l){
		listener = l;
		String appId = YsdkManager.getInstance().getWxAppId();
		String qqAppId = YsdkManager.getInstance().getQqAppId();
		String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
		// A signed 64-bit random value, so it can be negative, for example "-42".
		String nonceStr = String.valueOf(new SecureRandom().nextLong());
		// Milliseconds divided by 1000: 12,345,678 ms gives "12345".
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
		ParamCallback callback = new ParamCallback();
		QRParamRequest request = new QRParamRequest(appId, qqAppId , scope, nonceStr, timeStamp, callback);
		NetworkManager.getInstance().sendRequest(request);
	}


	public interface ParamListener {
		void onParamsReady(String appId ,String qqAppId,String scope,String nonceStr,String timeStamp);
		void onParamsError(int errCode,String errMsg);
	}


	private class ParamCallback implements ResponseListener<QRParamResponse>{
		@Override
		public void onAuthResult(QRParamResponse result) {
			Logger.debug("QRCode",result.toString());
			// ret 0 means success. Any other value forwards the response's own errorCode and
			// errorMsg.
			if(result.ret == 0){
				listener.onParamsReady(result.appId,result.qqAppId,result.scope,result.nonceStr,result.timeStamp);
			}else{
				listener.onParamsError(result.errorCode,result.errorMsg);
			}
		}
	}
}
