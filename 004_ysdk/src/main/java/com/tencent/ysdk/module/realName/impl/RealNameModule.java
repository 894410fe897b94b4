/*
 * Coordinates a real-name registration flow across two message loopers taken from YsdkCore. One
 * looper shows the registration page and delivers results to the page's listener; the other sends
 * the registration request and forwards results to the login-side listener. showRegisterPage
 * stores the caller's platform, openId, token, nickname and listener, then opens the page. The
 * page calls registerRealName, whose request is filled with the stored credentials and run through
 * RequestManager, and the response comes back as a BaseRet for the UI listener. Message codes 1
 * and 3 go to the page handler and 2 and 4 to the register handler, and init must run before any
 * of them is sent.
 */
package com.tencent.ysdk.module.realName.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.realName.RealNameBridge;
import com.tencent.ysdk.module.realName.RealNameListener;
import com.tencent.ysdk.module.realName.impl.request.RealNameRequest;
import com.tencent.ysdk.module.realName.impl.request.RegisterRealNameResponse;
import com.tencent.ysdk.module.realName.impl.request.RegisterRealNameTask;

public class RealNameModule extends BaseModule implements RealNameBridge {
	/**
	 * Both handlers are created only in init, so every method that posts a message needs init to
	 * have run first; until then these fields are null.
	 */
	private Handler mPageHandler = null;
	private Handler mRegisterHandler = null;

	/**
	 * Receives results through notifyRegisterRealName. It is set only by showRegisterPage, so a
	 * result arriving before that call is logged as an error and dropped.
	 */
	private RealNameListener mLoginListener = null;
	/**
	 * Set by each registerRealName call and replaced by the next one. handleRegisterResponse
	 * checks it before posting, so with no UI listener a response is only logged.
	 */
	private RealNameListener mUiListener = null;

	/**
	 * Stored by showRegisterPage and copied into every outgoing request by registerRealNameAsync,
	 * so they must be set before the page submits a request.
	 */
	private ePlatform mPlatform = null;
	private String mOpenId = "";
	private String mAccessToken = "";
	private String mNickName = "";

	public RealNameModule() {
		super();
		moduleName = "realName";
	}

	@Override
	public void init() {
		super.init();
		Logger.debug("YSDK_RealName", "RealNameModule init start");
		Looper pageLooper = YsdkCore.getInstance().getLooper(0);
		mPageHandler = new UiHandler(pageLooper);

		Looper registerLooper = YsdkCore.getInstance().getLooper(1);
		mRegisterHandler = new RegisterHandler(registerLooper);
	}

	@Override
	public ePlatform getUserLoginPltform() {
		// Falls back to ePlatform.None until showRegisterPage has stored a platform, or when it
		// stored null.
		if (null != mPlatform) {
			return mPlatform;
		} else {
			Logger.debug("YSDK_RealName", "mLoginPlatForm  is null");
		}
		return ePlatform.None;
	}

	@Override
	public String getUserNickname() {
		if (!StringUtil.isEmpty(mNickName)) {
			return mNickName;
		} else {
			Logger.debug("YSDK_RealName", "mNickName  is null");
		}
		return "";
	}

	/***************************************************** UI ****************************************************/
	@Override
	public void showRegisterPage(ePlatform loginPlatform, String openId,
			String AccessToken, String nickName, RealNameListener listener) {
		Logger.debug("YSDK_RealName", "platform:" + loginPlatform);
		Logger.debug("YSDK_RealName", "openid:" + openId);
		Logger.debug("YSDK_RealName", "nickName:"+nickName);

		// These values are kept in fields rather than sent with the message, because the page
		// handler receives a bare what=1 message and registerRealNameAsync reads them back later.
		mPlatform = loginPlatform;
		mOpenId = openId;
		mAccessToken = AccessToken;
		mNickName = nickName;
		mLoginListener = listener;
		
		Message msg = new Message();
		msg.what = 1;
		mPageHandler.sendMessage(msg);
	}
	
	public void showRegisterPage(){
		// Reached on the page looper through what=1, and launches RegisterRealNameActivity from
		// the activity YsdkCore currently holds.
		Intent intent = new Intent();
		intent.setClass(YsdkCore.getInstance().getActivity(), RegisterRealNameActivity.class);
		YsdkCore.getInstance().getActivity().startActivity(intent);
	}

	/************************************************** UI Request ****************************************************/
	// 从UI发来的请求
	@Override
	public void registerRealName(RealNameRequest request, RealNameListener listener) {
		Logger.debug("YSDK_RealName", "registerRealName");
		// The listener is stored even when request is null; in that case nothing is posted and
		// this listener gets no result for this call.
		mUiListener = listener;
		if (null != request) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = request;
			mRegisterHandler.sendMessage(msg);
		} 
	}


	/************************************************** Async  Request ****************************************************/
	public void registerRealNameAsync(RealNameRequest request) {
		Logger.debug("YSDK_RealName", "registerRealNameAsync");
		// openId, platform and accessToken are written onto the same request object that is handed
		// to the task, taken from the last showRegisterPage. registerRealName filters out null
		// requests, but a direct call with null throws NullPointerException at the first field
		// assignment.
		RequestCallback callback = new RegisterCallback();
		((RegisterCallback)callback).request = request;
		((RegisterCallback)callback).request.openId = mOpenId;
		((RegisterCallback)callback).request.platform = mPlatform;
		((RegisterCallback)callback).request.accessToken= mAccessToken;
		
		RegisterRealNameTask registerRealNameTask = new RegisterRealNameTask(request,callback);
		// The task's response reaches RegisterCallback.onResponse, which converts it and posts it
		// to the page looper.
		RequestManager.getInstance().execute(registerRealNameTask);
	}
	// 内部回调的消息
	@Override
	public void notifyRegisterRealName(BaseRet ret) {
		// Moves to the register looper with what=4 so the login listener is called there. A null
		// ret is posted as well, but the handler's instanceof check rejects it and logs an error.
		Message msg = new Message();
		msg.what = 4;
		msg.obj = ret;
		mRegisterHandler.sendMessage(msg);
	}

	public void notifyRegisterRealNameToLoginModuleAsync(BaseRet ret) {
		Logger.debug("YSDK_RealName", "notifyRegisterRealNameToLoginModule");
		// A null ret is skipped without any log of the failure.
		if (null != ret) {
			Logger.debug("YSDK_RealName", ret.toString());
			if (null != mLoginListener) {
				Logger.debug("YSDK_RealName",
						"mMaoYangRealNameInnerListener OnRegisterRealNameNotify");
				mLoginListener.onRegisterRealNameNotify(ret);
			} else {
				Logger.error("YSDK_RealName",
						"mMaoYangRealNameInnerListener is null");
			}
		}
	}

	/**
	 * 
	 *         委托转发 注册回调 的返回 给 Ui.
	 */
	private void postRegisterResultToUi(BaseRet ret) {
		// what=3 moves delivery onto the page looper, so the UI listener runs there rather than on
		// whatever thread invoked the request callback.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = ret;
		mPageHandler.sendMessage(msg);
	}

	private void notifyRegisterResultToUiAsync(BaseRet ret) {
		Logger.debug("YSDK_RealName", "notifyRegisterResultToUiAsync");
		if (null != ret) {
			Logger.debug("YSDK_RealName", ret.toString());
			if (null != mUiListener) {
				Logger.debug("YSDK_RealName",
						"mUiRealNameInnerListener OnRegisterRealNameNotify");
				mUiListener.onRegisterRealNameNotify(ret);
			} else {
				Logger.error("YSDK_RealName", "mUiRealNameInnerListener is null");
			}
		}
	}

	/********************************* RegisterCallback *******************************************/
	private class RegisterCallback implements RequestCallback {
		/**
		 * Set by registerRealNameAsync right after construction; handleRegisterResponse itself
		 * never reads it.
		 */
		protected RealNameRequest request = null;

		public void handleRegisterResponse(RegisterRealNameResponse data) {
			Logger.info(data.toString());
			if (null != mUiListener) {
				// ret is 0 only when the response code is 0; flag carries the raw code
				BaseRet baseRet = new BaseRet();
				if (data.code == 0) {
					baseRet.ret = 0;
				} else {
					baseRet.ret = 1;
				}
				// Example: code 0 gives ret 0 and flag 0, while code 7 gives ret 1 and flag 7, so
				// the listener can still tell failure codes apart.
				baseRet.flag = data.code;
				baseRet.msg = data.msg;

				postRegisterResultToUi(baseRet);
			} else {
				Logger.warn("mUiRealNameInnerListener is null");
			}
		}

		@Override
		public void onResponse(Object response) {
			// A response that is not a RegisterRealNameResponse makes this cast throw
			// ClassCastException. A null response passes the cast, then fails on data.toString()
			// in handleRegisterResponse.
			RegisterRealNameResponse data = (RegisterRealNameResponse) response;
			handleRegisterResponse(data);
		}
	}

	/********************************** MessageHandlerFromRequest ********************************************/
	private class RegisterHandler extends Handler {
		public RegisterHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 3 belong to the page handler and, like any other unknown code, are
			// ignored here.
			switch (msg.what) {
			case 2:
				if (msg.obj instanceof RealNameRequest) {
					Logger.debug("YSDK_RealName", "registerRealNameAsync");
					RealNameRequest request = (RealNameRequest) msg.obj;
					registerRealNameAsync(request);
				} else {
					Logger.error("YSDK_RealName",
							"RegisterRealNameRequestPara is bad , not instanceof RegisterRealNameRequestPara");
				}
				break;
			case 4:
				if (msg.obj instanceof BaseRet) {
					Logger.debug("YSDK_RealName", "notifyRegisterRealNameToLoginModuleAsync");
					BaseRet baseRet = (BaseRet) msg.obj;
					notifyRegisterRealNameToLoginModuleAsync(baseRet);
				} else {
					Logger.error("YSDK_RealName",
							"notifyRegisterRealNameToLoginModuleAsync is bad");
				}
				break;
			default:
				break;
			}
		}
	}

	/********************************** Ui MessageHandlerFromRequest ********************************************/
	private class UiHandler extends Handler {
		public UiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes 2 and 4 belong to the register handler and fall through to default here.
			switch (msg.what) {
			case 1:
				Logger.debug("YSDK_RealName", "showRegisterPageAsync");
				showRegisterPage();
				break;
			case 3:
				if (msg.obj instanceof BaseRet) {
					Logger.debug("YSDK_RealName", "notifyRegisterResultToUiAsync");
					BaseRet ret = (BaseRet) msg.obj;
					notifyRegisterResultToUiAsync(ret);
				} else {
					Logger.error("YSDK_RealName", "notifyRegisterResultToUiAsync is bad");
				}
				break;
			default:
				break;
			}
		}
	}

}
