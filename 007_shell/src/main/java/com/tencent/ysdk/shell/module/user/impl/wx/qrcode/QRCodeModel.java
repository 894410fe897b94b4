/*
 * Requests, from the server, the signed parameters that a scan-to-login QR flow needs, and hands
 * them back through a callback. requestForAuthParam builds the request from the two app ids, a
 * fixed scope, a random nonce and a timestamp in seconds, then sends it through YSDKServer. The
 * inner handler passes the reply to whichever callback is stored in the field when the reply
 * arrives. A second call made before a reply comes back replaces that callback, so both replies
 * reach the newer one.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.qrcode;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserScanForLoginCodeRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserScanForloginResponse;

import java.security.SecureRandom;

public class QRCodeModel {

	private QRCodePresenter qrCodePresenter;
	/**
	 * Set on each requestForAuthParam call and read later, on response, by
	 * WXScanLoginResponseHandler.
	 */
	private AuthParamCallBack callBack;
	
	public interface AuthParamCallBack {
		public void onSuccess(String appid, String scope, String noncestr, String timestamp, String signature);
		public void onError(int errCode, String errMsg);
	}
	
	public QRCodeModel(QRCodePresenter qrCodePresenter) {
		this.qrCodePresenter = qrCodePresenter;
	}
	
	public void requestForAuthParam(AuthParamCallBack callBack) {
		this.callBack = callBack;
		
		String appid = YSDKSystem.getInstance().getWXAppId();
		String openappid = YSDKSystem.getInstance().getQQAppId();
		String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
		// The nonce is a signed random long turned into text, so it may start with a minus sign.
		String noncestr =  String.valueOf(new SecureRandom().nextLong());
		// Unix time in whole seconds: for example, 12345678 ms becomes "12345".
		String timestamp = String.valueOf(System.currentTimeMillis()/1000);
		WXScanLoginResponseHandler handler = new WXScanLoginResponseHandler();
		WXUserScanForLoginCodeRequest request = new WXUserScanForLoginCodeRequest(
				appid, openappid, scope, 
				noncestr, timestamp, handler);
		YSDKServer.getInstance().doRequest(request);		
	}
	
	private class WXScanLoginResponseHandler implements HttpResponseHandler<WXUserScanForloginResponse>{

		@Override
		public void onResponse(WXUserScanForloginResponse response) {
			Logger.d("QRCode", response.toString());
			
			// Only ret 0 counts as success; on failure the callback receives response.flag as its
			// error code, not ret.
			if(response.ret == 0) {
				callBack.onSuccess(response.appid, response.scope, response.noncestr, response.timestamp, response.signature);
			} else {
				callBack.onError(response.flag, response.msg);
			}
		}
		
	}
}
