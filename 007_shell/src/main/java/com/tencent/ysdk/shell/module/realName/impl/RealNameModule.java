/*
 * Runs the real-name flow across two Handlers that init builds from YSDKSystem loopers 0 and 1.
 * The UI handler opens the registration activity and delivers results to the page listener. The
 * background handler starts the HTTP request and delivers results to the login-side listener.
 * showRegisterPage stores the account fields and the login listener, and registerRealName later
 * copies those stored fields into the request. The HTTP response is turned into a BaseRet and
 * posted back to the UI handler. init must run before the posting methods, since both handlers
 * stay null until then.
 */
package com.tencent.ysdk.shell.module.realName.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.realName.RealNameInterface;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequest;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameResponse;

public class RealNameModule extends Module implements RealNameInterface
{
	/**
	 * Message codes 1 and 3 are handled by the UI handler, and codes 2 and 4 by the background
	 * one.
	 */
	private Handler mUiHandler = null;
	private Handler mBGHandler = null;

	/**
	 * 游戏注册实名制回调接口
	 */
	private RealNameInnerListener mMaoYangRealNameInnerListener = null;

	/**
	 * 实名注册接口
	 */
	private RealNameInnerListener mUiRealNameInnerListener = null;

	/**
	 * 登录的平台
	 */
	private ePlatform mLoginPlatForm = null;

	/**
	 * 账号相关
	 */
	private String mOpenId = "";
	/**
	 * Copied into every registration request by registerRealNameAsync, so showRegisterPage must
	 * have set them first; until then these stay empty and the platform stays null.
	 */
	private String mATK = "";
	private String mNickName = "";

	/**
	 * 实名制引导请求
	 */
	private static final int MSG_REAL_NAME_SHOW_REGISTER = 1;

	/**
	 * 实名注册请求
	 */
	private static final int MSG_REAL_NAME_REGISTER_REAL_NAME = 2;

	private static final int MSG_REAL_NAME_NOTIFY_RESULT_TO_UI = 3;

	private static final int MSG_REAL_NAME_NOTIFY_RESULT_TO_LOGIN_MODULE = 4;

	public RealNameModule()
	{
		name = "realName";
	}

	@Override
	public void init()
	{
		super.init();
		Logger.d(LOG_TAG, "RealNameModule init start");
		// Looper index 0 backs the UI handler and index 1 the background handler; each handler
		// routes only by msg.what and ignores other codes.
		Looper uiLooper = YSDKSystem.getInstance().getLooper(0);
		mUiHandler = new HandlerInUI(uiLooper);
		Looper tempLooper = YSDKSystem.getInstance().getLooper(1);
		mBGHandler = new HandlerInBG(tempLooper);
		Logger.d(LOG_TAG, "RealNameModule init end");
	}

	@Override
	protected void selfCheck()
	{
		RealNameModuleSelfCheck.checkSDKConfig();
	}

	private class HandlerInUI extends Handler
	{
		public HandlerInUI(Looper mainLooper)
		{
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_REAL_NAME_SHOW_REGISTER:
				{
					Logger.d(LOG_TAG, "showRegisterPageAsync");
					showRegisterPageAsync();
					break;
				}

				case MSG_REAL_NAME_NOTIFY_RESULT_TO_UI:
				{
					// The payload is checked with instanceof, so a message with a null or
					// wrong-typed obj is logged and dropped rather than cast.
					if (msg.obj instanceof BaseRet)
					{
						Logger.d(LOG_TAG, "notifyRegisterResultToUiAsync");
						BaseRet tempPara = (BaseRet) msg.obj;
						notifyRegisterResultToUiAsync(tempPara);
					}
					else
					{
						Logger.e(LOG_TAG, "notifyRegisterResultToUiAsync is bad");
					}
					break;
				}
				default:
				{
					break;
				}
			}
		}
	}

	private class HandlerInBG extends Handler
	{
		public HandlerInBG(Looper tempLooper)
		{
			super(tempLooper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_REAL_NAME_REGISTER_REAL_NAME:
				{
					if (msg.obj instanceof RegisterRealNameRequestPara)
					{
						Logger.d(LOG_TAG, "registerRealNameAsync");
						RegisterRealNameRequestPara tempPara = (RegisterRealNameRequestPara) msg.obj;
						registerRealNameAsync(tempPara);
					}
					else
					{
						Logger.e(LOG_TAG, "RegisterRealNameRequestPara is bad , not instanceof RegisterRealNameRequestPara");
					}
					break;
				}
				case MSG_REAL_NAME_NOTIFY_RESULT_TO_LOGIN_MODULE:
				{
					if (msg.obj instanceof BaseRet)
					{
						Logger.d(LOG_TAG, "notifyRegisterRealNameToLoginModuleAsync");
						BaseRet tempPara = (BaseRet) msg.obj;
						notifyRegisterRealNameToLoginModuleAsync(tempPara);
					}
					else
					{
						Logger.e(LOG_TAG, "notifyRegisterRealNameToLoginModuleAsync is bad");
					}
					break;
				}
				default:
				{
					break;
				}
			}
		}
	}

	/***************************
	 * 以下是实名制接口
	 ****************************/

	@Override
	public ePlatform getUserLoginPltform()
	{
		// Null until showRegisterPage runs, so earlier callers get ePlatform.None.
		if (null != mLoginPlatForm)
		{
			return mLoginPlatForm;
		}
		Logger.d(LOG_TAG, "mLoginPlatForm  is null");
		return ePlatform.None;
	}

	@Override
	public String getUserNickname()
	{
		// An unset nickname and an empty one both come back as the empty string.
		if (!YSDKTextUtils.ckIsEmpty(mNickName))
		{
			return mNickName;
		}
		Logger.d(LOG_TAG, "mNickName  is null");
		return "";
	}

	@Override
	public void showRegisterPage(ePlatform platform, String openid, String atk, String nickName, RealNameInnerListener listener)
	{
		Logger.d(LOG_TAG, "platform:" + platform);
		Logger.d(LOG_TAG, "openid:" + openid);
		Logger.d(LOG_TAG, "nickName:" + nickName);
		mLoginPlatForm = platform;
		mOpenId = openid;
		mATK = atk;
		mNickName = nickName;

		// Only the latest caller's listener is kept; a second call before the result arrives
		// replaces the first caller's listener.
		mMaoYangRealNameInnerListener = listener;
		// Display work is posted to the UI handler, so this returns at once and the activity opens
		// later on looper 0.
		Message msg = new Message();
		msg.what = MSG_REAL_NAME_SHOW_REGISTER;
		mUiHandler.sendMessage(msg);
	}

	public void showRegisterPageAsync()
	{
		// When the switch reads true (default false), no page is shown and a success result with
		// ret 0 and flag 0 goes straight to the login-side listener.
		boolean isSkipRealName = Config.isSwitchEnabled("YSDK_REAL_NAME_SWITCH", false);
		Logger.d(LOG_TAG, "isSkipRealName:" + isSkipRealName);
		if (isSkipRealName)
		{
			BaseRet ret = new BaseRet();

			ret.ret = 0;
			ret.flag = 0;
			ret.msg = "app skip real name auth ";
			notifyRegisterRealNameToLoginModule(ret);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(YSDKSystem.getInstance().getActivity(), RegisterRealNameActivity.class);
			try
			{
				// If the activity can't be started, the failure goes down the same login-side path
				// with ret 1 and flag 3101 instead of being thrown.
				YSDKSystem.getInstance().getActivity().startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
				Logger.d(LOG_TAG, e.toString());
				BaseRet ret = new BaseRet();

				ret.ret = 1;
				ret.flag = 3101;
				ret.msg = "ActivityNotFoundException e " + e.toString();
				notifyRegisterRealNameToLoginModule(ret);
			}
		}
	}

	@Override
	public void notifyRegisterRealNameToLoginModule(BaseRet ret)
	{
		// Always hops to the background handler, so the login-side listener runs on looper 1
		// whichever thread reports the result.
		Message msg = new Message();
		msg.what = MSG_REAL_NAME_NOTIFY_RESULT_TO_LOGIN_MODULE;
		msg.obj = ret;
		mBGHandler.sendMessage(msg);
	}

	public void notifyRegisterRealNameToLoginModuleAsync(BaseRet ret)
	{
		Logger.d(LOG_TAG, "notifyRegisterRealNameToLoginModule");
		// A null result is dropped after the entry log, and neither listener hears of it.
		if (null != ret)
		{
			Logger.d(LOG_TAG, ret.toString());
			if (null != mMaoYangRealNameInnerListener)
			{
				Logger.d(LOG_TAG, "mMaoYangRealNameInnerListener OnRegisterRealNameNotify");
				mMaoYangRealNameInnerListener.OnRegisterRealNameNotify(ret);
			}
			else
			{
				Logger.e(LOG_TAG, "mMaoYangRealNameInnerListener is null");
			}
		}
	}

	/***************************
	 * 以下是实名注册接口
	 ****************************/
	@Override
	public void registerRealName(RegisterRealNameRequestPara tempPara, RealNameInnerListener listener)
	{
		Logger.d(LOG_TAG, "registerRealName");
		// The listener is stored even when tempPara is null, but then no request is posted and
		// this listener is not called for that call.
		mUiRealNameInnerListener = listener;

		if (null != tempPara)
		{
			Message msg = new Message();
			msg.what = MSG_REAL_NAME_REGISTER_REAL_NAME;
			msg.obj = tempPara;
			mBGHandler.sendMessage(msg);
		}
	}

	public void registerRealNameAsync(RegisterRealNameRequestPara tempPara)
	{
		Logger.d(LOG_TAG, "registerRealNameAsync");
		RegisterRealNameRequest request;
		RegisterRealNameResponesHandler handler = new RegisterRealNameResponesHandler();
		// The caller's parameter object is changed in place: open id, platform and access token
		// are overwritten with the values saved by showRegisterPage, so whatever the caller put in
		// these three fields is replaced.
		handler.registerRealNameRequestPara = tempPara;

		handler.registerRealNameRequestPara.open_id = mOpenId;
		handler.registerRealNameRequestPara.platform = mLoginPlatForm;
		handler.registerRealNameRequestPara.access_token = mATK;

		request = new RegisterRealNameRequest(tempPara, handler);
		YSDKServer.getInstance().doRequest(request);
	}

	private class RegisterRealNameResponesHandler implements HttpResponseHandler<RegisterRealNameResponse>
	{
		protected RegisterRealNameRequestPara registerRealNameRequestPara = null;

		@Override
		public void onResponse(RegisterRealNameResponse response)
		{
			Logger.d(response.toString());

			if (null != mUiRealNameInnerListener)
			{
				BaseRet ret = new BaseRet();
				// Only flag 0 maps to ret 0; any other flag, such as 1001 or -1, gives ret 1, and
				// the raw flag and message are kept either way.
				if (0 == response.flag)
				{
					ret.ret = 0;
				}
				else
				{
					ret.ret = 1;
				}

				ret.flag = response.flag;
				ret.msg = response.msg;
				// Posted to the UI handler rather than called here, so the page listener runs on
				// looper 0.
				notifyRegisterResultToUi(ret);
			}
			else
			{
				Logger.e("mUiRealNameInnerListener is null");
			}
		}
	}

	private void notifyRegisterResultToUi(BaseRet ret)
	{
		Message msg = new Message();
		msg.what = MSG_REAL_NAME_NOTIFY_RESULT_TO_UI;
		msg.obj = ret;
		mUiHandler.sendMessage(msg);
	}

	private void notifyRegisterResultToUiAsync(BaseRet ret)
	{
		Logger.d(LOG_TAG, "notifyRegisterResultToUiAsync");
		if (null != ret)
		{
			Logger.d(LOG_TAG, ret.toString());
			// Checked again because the field is read on the UI looper after the post, and a later
			// registerRealName call may have changed it in between.
			if (null != mUiRealNameInnerListener)
			{
				Logger.d(LOG_TAG, "mUiRealNameInnerListener OnRegisterRealNameNotify");
				mUiRealNameInnerListener.OnRegisterRealNameNotify(ret);
			}
			else
			{
				Logger.e(LOG_TAG, "mUiRealNameInnerListener is null");
			}
		}
	}
}
