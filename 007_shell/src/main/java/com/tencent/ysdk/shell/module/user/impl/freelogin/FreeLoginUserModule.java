/*
 * Runs the free-login flow for the user module. login posts a message to the looper-0 handler and
 * loginWithMemory posts one to the looper-1 handler, and both handlers call loginAsync. loginAsync
 * sends a CloudGameFreeloginRequest built from the FreeLoginManager login info, and
 * FreeLoginCheckResponseHandler turns the reply into a FreeLoginRet, passes it to notifyGameLogin
 * and then reports a stat event. notifyGameLogin caches the converted result in mUserLoginRet,
 * which getLoginRecord returns and logout clears, and hands a separate copy to the listener set by
 * setUserListener. Most remaining interface methods are unsupported and only log a warning.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameFreeloginRequest;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameFreeloginResponse;

import java.util.HashMap;
import java.util.Map;

public class FreeLoginUserModule extends Module implements UserInnerInterface {

	public static final String LOG_TAG = "YSDK_FREE_LOGIN";
	private Handler mUiHandler;
	private Handler mBgHandler;
	private static final int MSG_UI_FREE_LOGIN = 1;
	private static final int MSG_BG_FREE_LOGIN = 2;
    private static final String EVENT_FREE_LOGIN_LOCAL_LOGIN = "YSDK_User_Login_LocalLogin_FREELOGIN";

	private UserListener mUserListener;
	/**
	 * Last converted login result; overwritten by notifyGameLogin on every response, set to null
	 * by logout, and lazily replaced with an empty platform-8 record by getLoginRecord.
	 */
	private UserLoginRet mUserLoginRet;

	public FreeLoginUserModule() {
		super.init();
		Logger.d(LOG_TAG,"FreeLoginUserModule init start");

		// 初始化UI主线程的Handler
		Looper looper0 = YSDKSystem.getInstance().getLooper(0);
		mUiHandler = new HandlerInUI(looper0);

		Looper looper1 = YSDKSystem.getInstance().getLooper(1);
		// Both handlers end in the same loginAsync, so the only difference is which looper builds
		// and sends the request, chosen by whether login or loginWithMemory was called.
		mBgHandler = new HandlerInBG(looper1);
		Logger.d(LOG_TAG,"FreeLoginUserModule init end");
	}

	private class HandlerInUI extends Handler {
		public HandlerInUI(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UI_FREE_LOGIN:
				Logger.d("YSDK_LOGIN", "loginAsync");
				FreeLoginUserModule.this.loginAsync();
				break;
			}
		}
	}

	private class HandlerInBG extends Handler {
		public HandlerInBG(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BG_FREE_LOGIN:
				Logger.d("YSDK_LOGIN", "loginAsync in bg");
				FreeLoginUserModule.this.loginAsync();
				break;
			}
		}
	}

	private void loginAsync() {
		Logger.d("YSDK_LOGIN", "free login OK-loginAsync");

		// The start time is kept in whole seconds (e.g. 5250 ms becomes 5) and travels inside the
		// response handler, so the stat report gets the request's start time and not the time of
		// the reply.
		long startMills = System.currentTimeMillis() / 1000;
		HttpResponseHandler<CloudGameFreeloginResponse> rsp = new FreeLoginCheckResponseHandler(startMills);
		// The request constructor rewrites this login info JSON with device and channel fields; if
		// it is not valid JSON, the raw string is sent instead.
		CloudGameFreeloginRequest checkReq = new CloudGameFreeloginRequest(FreeLoginManager.getInstance().getLoginInfo(), rsp);
		YSDKServer.getInstance().doRequest(checkReq);

	}

	private class FreeLoginCheckResponseHandler implements HttpResponseHandler<CloudGameFreeloginResponse> {
		private long mRequestStartTime = 0;

		public FreeLoginCheckResponseHandler(long start) {
			mRequestStartTime = start;
		}
		@Override
		public void onResponse(
				CloudGameFreeloginResponse freeloginResponse) {
			Logger.d("YSDK_LOGIN", "FreeLoginUserModule#response>>>" + freeloginResponse.toString());

			// ret here is the top-level code field read by CloudGameFreeloginResponse, and only 0
			// is treated as success and parsed into a full FreeLoginRet.
			if (freeloginResponse.ret == 0) {

				FreeLoginRet freeLoginRet = new FreeLoginRet();
				freeLoginRet.parseFreeLoginResponse(freeloginResponse);
				// In both branches the listener is notified before the event is reported.
				notifyGameLogin(freeLoginRet);
				reportFreeLoginEvent(freeLoginRet,mRequestStartTime);

			} else {

				// Any non-zero code yields a failure result with ret 1, flag 100105 and the
				// server's error message, so the game listener is still called instead of being
				// left waiting.
				FreeLoginRet freeLoginRet = new FreeLoginRet();
				freeLoginRet.ret = 1;
				freeLoginRet.flag = 100105;
				freeLoginRet.msg = freeloginResponse.msg;
				notifyGameLogin(freeLoginRet);
				reportFreeLoginEvent(freeLoginRet,mRequestStartTime);
			}
		}
	}

    /**
     * Static so that the request class can report its own JSON error as well. An exception from
     * any getter below is logged and leaves the map only partly filled, but the event is still
     * reported with the result's flag, msg and open_id.
     */
    public static void reportFreeLoginEvent(FreeLoginRet ret, long startTime) {

        Logger.d("reportFreeLoginEvent");

        Map<String, String> extMap = new HashMap<String, String>();
        try {
            extMap.put("isFirst", String.valueOf(ret.getUserType()));
            extMap.put("channel", YSDKSystem.getInstance().getChannelId());
            extMap.put("regChannel", ret.getRegChannel());
            extMap.put("offerid", YSDKSystem.getInstance().getOfferId());
        } catch (Exception e) {
            Logger.e("sandbox", e);
        }
        StatHelper.reportApiEventWithDeviceInfo(EVENT_FREE_LOGIN_LOCAL_LOGIN, ret.flag, ret.msg, 7, ret.open_id, extMap, startTime, true);

    }


	/**
	 * A null input becomes a failure with flag 3104. The login type is then forced to 0, and the
	 * converted result is cached before a copy goes to the listener.
	 */
	private void notifyGameLogin(FreeLoginRet freeLoginRet) {
		if (null == freeLoginRet) {
			freeLoginRet = new FreeLoginRet();
			freeLoginRet.ret = 1;
			freeLoginRet.flag = 3104;
			freeLoginRet.msg = "notify game login ret is null";
		}

		freeLoginRet.setLoginType(0);

		UserLoginRet userLoginRet = freeLoginRet2UserLoginRet(freeLoginRet);

		mUserLoginRet = userLoginRet;

		// The listener gets a separate UserLoginRet, so overwriting platform here leaves the
		// cached mUserLoginRet at platform 8.
		UserLoginRet rsp = new UserLoginRet();
		rsp.copy(userLoginRet);
		rsp.platform = freeLoginRet.platform;


		int userType;
		// The type of the free-login token (type 6) is set from the platform: 3 for WX and 1 for
		// any other value.
		if (rsp.platform == ePlatform.WX.val()) {

			userType = 3;

		} else {
			userType = 1;
		}

		UserToken at = rsp.getTokenByType(6);
		at.type = userType;


		// With no listener set, the result is only cached and can still be read through
		// getLoginRecord.
		if (mUserListener != null) {
			mUserListener.OnLoginNotify(rsp);
		}
	}

	/**
	 * Wraps the FreeLoginRet in a UserLoginRet with platform fixed to 8 and adds one token of type
	 * 6 that carries the access_token.
	 */
	private UserLoginRet freeLoginRet2UserLoginRet(FreeLoginRet freeLoginRet) {
		Logger.d("YSDK_LOGIN", "FreeLoginRet2UserLoginRet>>>" + freeLoginRet.toString());
		UserLoginRet loginResult = new UserLoginRet(freeLoginRet);
		loginResult.platform = 8;

		if (freeLoginRet != null) {
			UserToken freeLoginToken = new UserToken();
			freeLoginToken.type = 6;
			freeLoginToken.value = freeLoginRet.access_token;
			loginResult.token.add(freeLoginToken);
		}

		return loginResult;
	}

	@Override
	public void login() {

		Logger.d("YSDK_LOGIN", "Free login OK-login");
		Message msg = new Message();
		msg.what = MSG_UI_FREE_LOGIN;
		// The work is queued on the looper-0 handler instead of running on the caller's stack, and
		// loginAsync runs when that looper handles MSG_UI_FREE_LOGIN.
		mUiHandler.sendMessage(msg);
	}

	@Override
	public void loginWithMemory() {
		Logger.d("YSDK_LOGIN", "Free login OK-login");
		Message msg = new Message();
		msg.what = MSG_BG_FREE_LOGIN;
		// Same flow as login, but posted to the looper-1 handler.
		mBgHandler.sendMessage(msg);
	}

	@Override
	public void logout() {
		// 清除内存保存的登录信息
		Logger.d("YSDK", "Free logout!");
		// Only the cached record is cleared, so a request already in flight still notifies the
		// listener and re-caches its result.
		mUserLoginRet = null;
	}

	@Override
	public void loginWithLocalRecord(boolean b) {
		Logger.w("YSDK_DOCTOR","Free login don't support loginWithLocalRecord!");
	}

	@Override
	public void loginWithLaunchRecord() {
		Logger.w("YSDK_DOCTOR","Free login don't support loginWithLaunchRecord!");
	}

	@Override
	public WakeupRet handleIntent(Intent intent) {
		Logger.w("YSDK_DOCTOR", "Free login don't support handleIntent!");
		return null;
	}

	@Override
	public UserLoginRet getLoginRecord() {
		Logger.d("YSDK","Free login getLoginRecord");
		// Never returns null: with no cached result, it creates and keeps an empty record with
		// platform 8.
		if (mUserLoginRet == null) {
			mUserLoginRet = new UserLoginRet();
			mUserLoginRet.platform = 8;
		}
		return mUserLoginRet;
	}

	@Override
	public UserLoginRet getLaunchRecord() {
		Logger.w("YSDK_DOCTOR","Free login don't support getLaunchRecord!");
		return null;
	}

	@Override
	public void setUserListener(UserListener userListener) {
		mUserListener = userListener;
	}

	@Override
	public void queryUserInfo(UserRelationListener userRelationListener) {
		Logger.w("YSDK_DOCTOR","Free login don't support queryUserInfo!");
		// Answers with null so that a waiting caller still gets a callback.
		if (userRelationListener != null) {
			userRelationListener.OnRelationNotify(null);
		}
		return;
	}

	@Override
	public Object getPlatformObject() {
		Logger.w("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
		return null;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("YSDK_LOGIN","requestCode="+requestCode+", resultCode="+resultCode+", data="+data);
		return false;
	}
}
