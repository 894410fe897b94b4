/*
 * Drives the QR login screen from start to finish. It asks the model for signed parameters, then
 * passes them to the diff-device OAuth object, which delivers the QR image, a scan notice and the
 * final auth code. The outcome goes to the SDK as an intent aimed at the app's launcher activity,
 * and the hosting activity is then finished. Each stage reports a statistics event through
 * reportWXScanEvent. The activity's content must already be set when the presenter is built,
 * because QRCodeView's constructor looks up its widgets at that moment.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

public class QRCodePresenter implements IQRCodePresenter {

	/**
	 * Reported as the loginPlatform value on every statistics event.
	 */
	private static final String STAT_LOGIN_PLATFORM_WX = "wx";	
	// 微信native异常错误码
	private static final int ERROR_CODE_NATIVE = -1000;
	// 微信扫码登录统计事件名
	private static final String EVENT_START = "YSDK_User_Login_FirstScanLogin_WX_START";
	private static final String EVENT_SCAN = "YSDK_User_Login_FirstScanLogin_WX_SCAN";
	private static final String EVENT_RESULT = "YSDK_User_Login_FirstScanLogin_WX_RESULT";
	private static final String EVENT_API = "YSDK_User_Login_FirstScanLogin_WX_API_REQUEST";

	private Activity mActivity;
	private QRCodeView qrCodeView;
	private QRCodeModel qrCodeModel;
	private IDiffDevOAuth oAuth;

	/**
	 * mActivity must be assigned before the view is built, because QRCodeView's constructor calls
	 * getActivity.
	 */
	public QRCodePresenter(Activity mActivity) {
		this.mActivity = mActivity;
		qrCodeView = new QRCodeView(this);
		qrCodeModel = new QRCodeModel(this);
	}

	/**
	 * Returns a new presenter on every call; no instance is shared.
	 */
	public static QRCodePresenter getInstance(Activity mActivity) {
		return new QRCodePresenter(mActivity);
	}

	/**
	 * Shows loading, then sends the parameter request. The START event with code 0 means only that
	 * the request was dispatched; any exception thrown here is reported instead with code -1000.
	 */
	public void auth() {
		Logger.d("QRCode", "QRAuth Start");
		Logger.d("YSDK_LOGIN_WX", "wx qr auth");
		try {
			qrCodeView.showLoading();
			requestQRCodeParam();
			reportWXScanEvent(EVENT_START, "" , 0, "", null, System.currentTimeMillis(), true);
		} catch (Exception e) {
			e.printStackTrace();
			reportWXScanEvent(EVENT_START, "" , ERROR_CODE_NATIVE, "Native Exception", null, System.currentTimeMillis(), true);
		}
	}

	/**
	 * Does nothing if requestQRCode has never run, because oAuth is created only there.
	 */
	public void endAuth() {
		Logger.d("QRCode", "QRAuth Stop");
		if (oAuth != null) {
			oAuth.stopAuth();
			oAuth.removeAllListeners();
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	private void requestQRCodeParam() {
		Logger.d("QRCode", "QRAuth requestQRCodeParam");
		qrCodeModel.requestForAuthParam(new QRCodeModel.AuthParamCallBack() {
			@Override
			public void onSuccess(String appid, String scope, String noncestr,
					String timestamp, String signature) {
				Logger.d("YSDK_LOGIN_WX", "wx request qr succ");
				// Starts the QR request first and reports the API event with code 0 afterwards.
				requestQRCode(appid, scope, noncestr, timestamp, signature);
				reportWXScanEvent(EVENT_API, "" , 0, "", null, System.currentTimeMillis(), true);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				Logger.d("YSDK_LOGIN_WX", "wx request qr fail " + errCode + " , msg " +  errMsg);
				// On failure no QR code is requested. The spinner is hidden and the activity stays
				// open, showing no code.
				qrCodeView.hideLoading();
				Logger.e("QRCode", "ErrCode: " + errCode + " Err:" + errMsg);
				reportWXScanEvent(EVENT_API, "" , errCode, errMsg, null, System.currentTimeMillis(), true);
			}

		});
	}

	private void requestQRCode(String appid, String scope, String noncestr, String timestamp, String signature) {
		Logger.d("QRCode", "QRAuth requestQRCode");
		Logger.d("YSDK_LOGIN_WX", "wx auth");
		// Created lazily and then reused, so a later auth call goes through the same OAuth object.
		if(oAuth == null) {
			oAuth = DiffDevOAuthFactory.getDiffDevOAuth();
		}
		
		oAuth.auth(appid, scope, noncestr, timestamp, signature, new OAuthListener() {
            public void onAuthGotQrcode(String path, byte[] imgBuf) {   
            			Logger.d("QRCode", "QRCode Path :" + path);
            			// The length is computed only for logging; showQRCode itself ignores a
            			// null buffer.
            			int length = imgBuf == null?0:imgBuf.length;
            			Logger.d("QRCode", "QRCode byte length :" + length);
            			// The image is shown before the spinner is hidden, so the screen never
            			// passes through a blank state.
            			qrCodeView.showQRCode(imgBuf);
            			qrCodeView.hideLoading();            			
            }

            public void onQrcodeScanned() {
            	qrCodeView.showScanedInfo();
            	// The tip text changes only if a QR image is showing, but the SCAN event is
            	// reported either way.
            	reportWXScanEvent(EVENT_SCAN, "" , 0, "", null, System.currentTimeMillis(), true);
            }


			// 授权结果
            @Override
			public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
				Logger.d("YSDK_LOGIN_WX", "wx auth finish " + oAuthErrCode.name());
				// Hides the QR code, then forwards the numeric code and the constant's name as the
				// error string.
				qrCodeView.hideQRCode();
				responseAuthResult(oAuthErrCode.getCode(), oAuthErrCode.name(), authCode);
			}
        });
	}

	/**
	 * Builds an intent for the app's own launcher activity class, carrying the OAuth result as
	 * "wx_" extras, and hands it to YSDKSystem.handleIntent. If the package has no launch intent,
	 * i is null and the exception is caught, so no result is delivered. The activity is finished
	 * in every case by the finally block.
	 */
	public void responseAuthResult(int errCode, String errStr, String code) {
		Logger.d("QRCode", "QRAuth responseAuthResult");
		Logger.d("YSDK_LOGIN_WX", "wx responseAuthResult " + errCode + " , errStr : " +  errStr);

		PackageManager pm = mActivity.getPackageManager();
		String packageName = mActivity.getPackageName();
		Intent i = pm.getLaunchIntentForPackage(packageName);

		try {
			String className = i.getComponent().getClassName();
			Class<?> myClass = Class.forName(className);
			Intent intent = new Intent(mActivity, myClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wx_callback", "onResp");
			intent.putExtra("wx_errCode", errCode);
			intent.putExtra("wx_errStr", errStr);
			intent.putExtra("wx_transaction", "YSDKAuthLogin");
			intent.putExtra("wx_code", code);
			// The auth code is sent as the event's ticket. This report runs before handleIntent,
			// so it is still recorded if handleIntent throws.
			reportWXScanEvent(EVENT_RESULT, code , errCode, errStr, null, System.currentTimeMillis(), true);
			Logger.d("YSDK_LOGIN_WX", "wx handleIntent");
			YSDKSystem.getInstance().handleIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mActivity.finish();
		}
	}

	/**
	 * Delivers the same intent shape as responseAuthResult, but with the cancel code, the cancel
	 * constant's name and an empty auth code. Here the RESULT event is reported after
	 * handleIntent, so an exception thrown there skips the report.
	 */
	public void responseAuthCancel() {
		Logger.d("QRCode", "QRAuth responseAuthCancel");
		PackageManager pm = mActivity.getPackageManager();
		String packageName = mActivity.getPackageName();
		Intent i = pm.getLaunchIntentForPackage(packageName);

		try {
			String className = i.getComponent().getClassName();
			Class<?> myClass = Class.forName(className);
			Intent intent = new Intent(mActivity, myClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wx_callback", "onResp");
			intent.putExtra("wx_errCode", OAuthErrCode.WechatAuth_Err_Cancel.getCode());
			intent.putExtra("wx_errStr", OAuthErrCode.WechatAuth_Err_Cancel.name());
			intent.putExtra("wx_transaction", "YSDKAuthLogin");
			intent.putExtra("wx_code", "");

			YSDKSystem.getInstance().handleIntent(intent);
			reportWXScanEvent(EVENT_RESULT, "" , OAuthErrCode.WechatAuth_Err_Cancel.getCode(), OAuthErrCode.WechatAuth_Err_Cancel.name(), null, System.currentTimeMillis(), true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mActivity.finish();
		}

	}

	/**
	 * 微信扫码登录上报
	 */
	protected void reportWXScanEvent(String eventName, String ticket, int code, String detail, Map<String, String> eventParams, long eventStartTime, boolean isRealTime) {
		// When a map is passed in, it is filled in place, so the caller's map also receives these
		// keys.
		if (eventParams == null) {
			eventParams = new HashMap<String, String>();
		}
		
		try {
			// Concatenating with "" turns a null ticket into the text "null" instead of throwing.
			eventParams.put("ticket", "" + ticket);
			eventParams.put("channel", YSDKSystem.getInstance().getChannelId());
			eventParams.put("offerid", YSDKSystem.getInstance().getOfferId());
			eventParams.put("loginPlatform", STAT_LOGIN_PLATFORM_WX);
			eventParams.put("loginType", "5");
			eventParams.put("loginErrorCode", String.valueOf(code));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The API event is reported for every call. Only RESULT events also produce a login
		// success or fail event: for example, the cancel code differs from the OK code, so a
		// cancel is counted as "YSDK_User_Login_Fail".
		StatHelper.reportApiEventWithDeviceInfo(eventName, code, detail, eventParams, eventStartTime, isRealTime);
		
		
		if (eventName.equals(EVENT_RESULT)) {
			if (code == OAuthErrCode.WechatAuth_Err_OK.getCode()) {
				// 登录成功统计
				StatHelper.reportEventData("YSDK_User_Login_Success", code, detail, eventParams, eventStartTime, isRealTime, StatConstants.EventType.Click, "");					
			} else {
				// 登录失败(取消和错误)统计
				StatHelper.reportEventData("YSDK_User_Login_Fail", code, detail, eventParams, eventStartTime, isRealTime, StatConstants.EventType.Click, "");					
			}
		}
		
	}
	
}
