/*
 * Drives a QR-code login. start() shows a loading state and asks QRParamRequester for signed
 * parameters. When they arrive, requestQRCode hands them to the diffdev OAuth client, whose
 * listener pushes the QR image, scanned and finished states into QRCodeView. A finished or
 * cancelled login becomes an Intent with wx_ extras, which is passed to YsdkManager.handleIntent2,
 * and then the activity is finished. Each stage is reported through reportEvent, and stop()
 * detaches the OAuth client.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.ysdk.framework.YsdkManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

public class QRCodeAuth {

	private IDiffDevOAuth oauth;
	private Activity activity;
	private QRCodeView qrView;

	private QRParamRequester requester;

	/**
	 * Result code reported when start() itself throws before the request goes out.
	 */
	private final int nativeErrorCode = -1000;
	private final String platform = "wx";
	private final String startEvent = "YSDK_User_Login_FirstScanLogin_WX_START";
	private final String scanEvent = "YSDK_User_Login_FirstScanLogin_WX_SCAN";
	private final String resultEvent = "YSDK_User_Login_FirstScanLogin_WX_RESULT";
	private final String apiRequestEvent = "YSDK_User_Login_FirstScanLogin_WX_API_REQUEST";

	/**
	 * The view and the requester both get this instance. The activity is needed later to find the
	 * launch activity and to finish it.
	 */
	public QRCodeAuth(Activity a){
		activity = a;
		qrView = new QRCodeView(this);
		requester = new QRParamRequester(this);
	}

	public void start(){
		Logger.debug("QRCode", "QRAuth Start");
		try {
			qrView.showLoading();
			requestQRCodeParam();
			// Reported once the parameter request has been dispatched, not when it completes. The
			// response is reported separately as apiRequestEvent.
			reportEvent(startEvent, "", 0, "", null, System.currentTimeMillis(), true);
		}catch(Exception e){
			e.printStackTrace();
			reportEvent(startEvent, "", nativeErrorCode, "Native Exception", null, System.currentTimeMillis(), true);
		}
	}

	public void stop(){
		Logger.debug("QRCode","QRAuth Stop");
		// oauth is only created after parameters arrive, so calling stop() before that does
		// nothing.
		if(oauth != null){
			oauth.stopAuth();
			oauth.removeAllListeners();
		}
	}

	public Activity getActivity(){
		return activity;
	}

	private void requestQRCodeParam(){
		Logger.debug("QRCode","QRAuth requestQRCodeParam");
		requester.requestParams(new QRParamRequester.ParamListener() {
			@Override
			public void onParamsReady(String appId, String qqAppId, String scope, String nonceStr, String timeStamp) {
				requestQRCode(appId, qqAppId, scope, nonceStr, timeStamp);
				reportEvent(apiRequestEvent, "", 0,"" , null, System.currentTimeMillis(), true);
			}

			@Override
			public void onParamsError(int errCode, String errMsg) {
				// On failure the loading state is cleared, but no QR code is requested and the
				// activity stays open.
				qrView.hideLoading();
				Logger.error("QRCode","ErrCode: " + errCode + " Err:" + errMsg);
				reportEvent(apiRequestEvent, "", errCode,errMsg , null, System.currentTimeMillis(), true);
			}
		});
	}

	private void requestQRCode(String appId, String qqAppId, String scope, String nonceStr, String timeStamp){
		Logger.debug("QRCode","QRAuth requestQRCode");
		// Created lazily and reused if parameters arrive again. Each auth call passes a fresh
		// listener.
		if(oauth == null){
			oauth = DiffDevOAuthFactory.getDiffDevOAuth();
		}
		OAuthListener listener = new OAuthListener() {
			@Override
			public void onAuthGotQrcode(String path, byte[] imgBuf) {
				Logger.debug("QRCode", "QRCode Path :" + path);
				// A null image is logged as length 0 and is still passed to the view.
				int length = imgBuf == null ? 0 : imgBuf.length;
				Logger.debug("QRCode", "QRCode byte length :" + length);
				qrView.setQRCodeImage(imgBuf);
				qrView.hideLoading();
			}

			@Override
			public void onQrcodeScanned() {
				qrView.showScanned();
				reportEvent(scanEvent , "", 0, "", null, System.currentTimeMillis(), true);
			}

			@Override
			public void onAuthFinish(OAuthErrCode errCode, String authCode) {
				qrView.showAuthFinished();
				// The enum constant's name becomes the error string, and its numeric code becomes
				// the error code.
				responseAuthResult(errCode.getCode(), errCode.name(), authCode);
			}
		};

		oauth.auth(appId, qqAppId, scope, nonceStr, timeStamp, listener);
	}

	public void responseAuthResult(int errCode, String errStr, String authCode){
		Logger.debug("QRCode","QRAuth responseAuthResult");
		// The result targets the app's own launcher activity, found through the package's launch
		// intent. If there is none, getComponent throws, the error is only printed, and the
		// finally block still finishes the activity.
		PackageManager pm = activity.getPackageManager();
		Intent startIntent = pm.getLaunchIntentForPackage(activity.getPackageName());
		try {
			String className = startIntent.getComponent().getClassName();
			Class clz = Class.forName(className);
			Intent intent = new Intent(activity, clz);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wx_callback", "onResp");
			intent.putExtra("wx_errCode", errCode);
			intent.putExtra("wx_errStr", errStr);
			intent.putExtra("wx_transaction", "YSDKAuthLogin");
			intent.putExtra("wx_code", authCode);
			// The result event is reported before the intent is handed on.
			reportEvent(resultEvent , authCode,errCode, errStr, null, System.currentTimeMillis(), true);
			YsdkManager.getInstance().handleIntent2(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, closing the activity passed to the
			// constructor.
			activity.finish();
		}
	}

	/**
	 * Builds the same intent as responseAuthResult, but with the cancel code and an empty auth
	 * code. Here the event is reported after handleIntent2, so a throw in handleIntent2 skips the
	 * report.
	 */
	public void responseAuthCancel(){
		Logger.debug("QRCode","QRAuth responseAuthCancel");
		PackageManager pm = activity.getPackageManager();
		Intent startIntent = pm.getLaunchIntentForPackage(activity.getPackageName());
		try {
			String className = startIntent.getComponent().getClassName();
			Class clz = Class.forName(className);
			Intent intent = new Intent(activity, clz);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wx_callback", "onResp");
			intent.putExtra("wx_errCode", OAuthErrCode.WechatAuth_Err_Cancel.getCode());
			intent.putExtra("wx_errStr", OAuthErrCode.WechatAuth_Err_Cancel.name());
			intent.putExtra("wx_transaction", "YSDKAuthLogin");
			intent.putExtra("wx_code", "");
			YsdkManager.getInstance().handleIntent2(intent);
			reportEvent(resultEvent ,"", OAuthErrCode.WechatAuth_Err_Cancel.getCode(), OAuthErrCode.WechatAuth_Err_Cancel.name(), null, System.currentTimeMillis(), true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.finish();
		}
	}

	/**
	 * Sends one stat event carrying the login context. For resultEvent it also sends a second
	 * Login_Success or Login_Fail event, chosen by whether resultCode equals the OK code. A
	 * non-null params map is used as given and has the common keys written into it. ticket + ""
	 * turns a null ticket into the text "null".
	 */
	protected  void reportEvent(String eventName, String ticket, int resultCode, String resultMsg, Map<String, String> params, long timeStamp, boolean isRealtime) {
		Map<String, String> map = new HashMap<String, String>();
		if (params != null)
			map = params;
		try {
			map.put("ticket", ticket + "");
			map.put("channel", YsdkManager.getInstance().getLoginInfo());
			map.put("offerid", YsdkManager.getInstance().getOfferId());
			map.put("loginPlatform", platform);
			// Login type 5 and platform wx tag every event from this flow.
			map.put("loginType", "5");
            map.put("loginErrorCode", String.valueOf(resultCode));
        } catch (Exception e) {
			e.printStackTrace();
		}
		StatHelper.reportApiEventWithDeviceInfo(eventName, resultCode, resultMsg, map, timeStamp, isRealtime);

		if (eventName.equals(resultEvent)) {
			if (resultCode ==  OAuthErrCode.WechatAuth_Err_OK.getCode()) {
				StatHelper.reportEventData("YSDK_User_Login_Success", resultCode, resultMsg, map, timeStamp, isRealtime,
						StatConstants.EventType.Click, "");
			} else {
				StatHelper.reportEventData("YSDK_User_Login_Fail", resultCode, resultMsg, map, timeStamp, isRealtime,
						StatConstants.EventType.Click, "");
			}
		}

	}
}
