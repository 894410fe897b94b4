/*
 * Singleton facade for free login. setLoginInfo keeps a JSON string and parses from it the cloud
 * open id, token, auto-login switch and platform, which feed the validity and auto-login checks.
 * Login calls are forwarded to a UserInnerInterface module looked up under "user_free_login", and
 * an error is logged when it is absent. setUserListener registers this object as the backend's
 * listener, so each login notification is stamped with the platform chosen by login or
 * loginWithMemory, cached for isHasLogin and loginBeforeCheck, then handed to the outside
 * listener.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

import org.json.JSONException;
import org.json.JSONObject;

@YSDKSupportVersion("1.3.3")
public class FreeLoginUserApiImpl implements UserListener, IFreeLoginUserApi
{
	// 自动登录检查登录信息，超时时间
	private static final int AUTO_LOGIN_TIMEOUT_SECOND = 2;
	// 登录平台
	private static final String LOGIN_PLATFORM = "loginPlatform";
	/**
	 * Only the exact string "2" under the loginPlatform key selects WeChat; anything else,
	 * including "1" or an empty value, maps to QQ.
	 */
	private static final String WX_PLATFORM = "2";
	private static final String QQ_PLATFORM = "1";
	// 是否自动登录
	private static final String IS_AUTO_LOGIN = "isAutoLogin";
	// 是否开启自动登录
	private static final String AUTO_LOGIN_KEY_CLOSE = "0";
	/**
	 * getIsAutoLogin is true only for "1"; "0", any other value or a missing key disables
	 * auto-login.
	 */
	private static final String AUTO_LOGIN_KEY_OPEN = "1";

	/**
	 * Raw JSON string from setLoginInfo; the validity checks only require it to be non-empty.
	 */
	private String mLoginInfo; // 登录信息
	private String mGOpenID;
	private String mGToken;
	private String mAutoLogin;
	/**
	 * Stays QQ until a parse of the info reaches the platform key.
	 */
	private ePlatform mLoginPlatformFormInfo = ePlatform.QQ;
	private static volatile FreeLoginUserApiImpl instance;
	private UserListener mOutListener;
	private UserInnerInterface mUserInnerInterfaceImp;

	/**
	 * Set by login and loginWithMemory; it overrides the platform in records returned by
	 * getLoginRecord and in every login notification.
	 */
	private ePlatform mLoginPlatform;
	/**
	 * Last result received in OnLoginNotify; null until the first one.
	 */
	private UserLoginRet mUserLoginRet;

	private FreeLoginUserApiImpl()
	{

	}

	public static FreeLoginUserApiImpl getInstance()
	{
		if (instance == null)
		{
			synchronized (FreeLoginUserApiImpl.class)
			{
				if (instance == null)
				{
					instance = new FreeLoginUserApiImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * Triggers loginWithMemory, then copies whatever result OnLoginNotify last stored into the
	 * caller's object and returns its platform; a null argument skips the copy and returns 0.
	 */
	public int loginBeforeCheck(ePlatform platform, UserLoginRet userLoginRet)
	{
		loginWithMemory(platform);
		if (userLoginRet != null)
			userLoginRet.copy(mUserLoginRet);
		Logger.d("YSDK_LOGIN", "loginBeforeCheck return");
		return userLoginRet != null ? userLoginRet.platform : 0;
	}

	public void login(ePlatform platform)
	{
			mLoginPlatform = platform;
			UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
			if (null != userInnerInterface)
			{
				userInnerInterface.login();
			}
			else
			{
				Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("login"));

			}

	}

	public void loginWithMemory(ePlatform platform)
	{
		mLoginPlatform = platform;
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null)
		{
			userInnerInterface.loginWithMemory();
		}
		else
		{
			Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("loginWithMemory"));
		}
	}

	public void loginWithLocalRecord(boolean checkExpired)
	{
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (null != userInnerInterface)
		{
			userInnerInterface.loginWithLocalRecord(checkExpired);
		}
		else
		{
			Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));

		}
	}

	public void loginWithLaunchRecord()
	{
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (null != userInnerInterface)
		{
			userInnerInterface.loginWithLaunchRecord();
		}
		else
		{
			Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));

		}
	}

	public void logout()
	{
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (null != userInnerInterface)
		{
			userInnerInterface.logout();
		}
		else
		{
			Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("logout"));
		}

	}

	/**
	 * Gives a backend record only when the backend exists and a platform was chosen: WX sets the
	 * type of the type-6 token to 3, and QQ sets it to 1. Otherwise it returns a fresh record with
	 * ret 1 and flag 1005.
	 */
	public UserLoginRet getLoginRecord()
	{
		UserLoginRet ret = null;
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (null != userInnerInterface && null != mLoginPlatform)
		{
			ret = userInnerInterface.getLoginRecord();
			ret.platform = mLoginPlatform.val();
			int type = mLoginPlatform == ePlatform.WX ? 3 : 1;
			UserToken userToken = ret.getTokenByType(6);
			userToken.type = type;
		}
		else
		{
			Logger.d("YSDK_LOGIN", "getLoginRecord>>>null");
			ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = 1005;
		}
		return ret;
	}

	public UserLoginRet getLaunchRecord()
	{
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (null != userInnerInterface)
		{
			return userInnerInterface.getLaunchRecord();
		}
		else
		{
			Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("getLaunchRecord"));
			return null;
		}
	}

	/**
	 * The outside listener is stored even when no backend is found, but then nothing forwards
	 * notifications to it.
	 */
	public void setUserListener(UserListener userListener)
	{
		mOutListener = userListener;
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (null != userInnerInterface)
		{
			userInnerInterface.setUserListener(this);
		}
		else
		{
			Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("setUserListener"));

		}

	}

	public WakeupRet handleIntent(Intent intent)
	{
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (null != userInnerInterface)
		{
			return userInnerInterface.handleIntent(intent);
		}
		else
		{
			Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("handleIntent"));

		}
		return null;
	}

	public void queryUserInfo(UserRelationListener relationListener)
	{
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (null != userInnerInterface)
		{
			userInnerInterface.queryUserInfo(relationListener);
		}
		else
		{
			Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
		}

	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (null != userInnerInterface)
		{
			return userInnerInterface.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("onActivityResult"));

		}
		return false;
	}

	public boolean isLoginInfoVaild(int platformVal)
	{
		return isLoginInfoVaild(platformVal, false);

	}

	/**
	 * Valid means non-empty info and a platform other than Guest. With report set, a FreeLoginRet
	 * with ret -1 and flag 103103 (valid) or 103102 (invalid) is sent with the current time in
	 * seconds.
	 */
	public boolean isLoginInfoVaild(int platformVal, boolean report)
	{
		// 只检查info不为空且platformVal不为Guest
		boolean vaild = !TextUtils.isEmpty(mLoginInfo) && platformVal != ePlatform.Guest.val();
		Logger.debug("YSDK", "isLoginInfoVaild>>>isValid:" + vaild + ", platform:" + platformVal);
		if (report)
		{
			FreeLoginRet ret = new FreeLoginRet();
			ret.ret = -1;
			ret.flag = vaild ? 103103 : 103102;
			ret.msg = vaild ? "login info is valid" : "login info is inValid, platform" + platformVal + ", loginInfo:" + mLoginInfo;
			FreeLoginUserModule.reportFreeLoginEvent(ret, System.currentTimeMillis() / 1000);
		}
		return vaild;
	}

	public void setLoginInfo(String info)
	{
		Logger.d("YSDK_LOGIN", "setLoginInfo>>>" + (YSDKTextUtils.ckIsEmpty(info) ? "empty" : "not empty"));
		mLoginInfo = info;
		// Empty info replaces the stored string but leaves the previously parsed open id, token,
		// auto-login flag and platform as they were; a JSON parse failure likewise changes none of
		// them.
		if (YSDKTextUtils.ckIsEmpty(info))
		{
			return;
		}
		try
		{
			JSONObject jsonObject = new JSONObject(info);
			// optString yields an empty string for missing keys, so info without cloudUserID
			// clears the stored open id.
			mGOpenID = jsonObject.optString("cloudUserID");
			mGToken = jsonObject.optString("cloudToken");
			mAutoLogin = jsonObject.optString(IS_AUTO_LOGIN);
			mLoginPlatformFormInfo = getLoginPlatformByString(jsonObject.optString(LOGIN_PLATFORM));
		} catch (JSONException e)
		{
			Logger.e("sandbox", e);
		}
		Logger.d("YSDK_LOGIN", "info, mGOpenID=" + mGOpenID
				+ ", autoLogin=" + mAutoLogin + ", loginPlatformFormInfo=" + mLoginPlatformFormInfo);
	}

	public boolean isDebug()
	{
		return YSDKSystem.getInstance().isDebug();
	}

	public String getToken()
	{
		return mGToken;
	}

	public String getLoginInfo()
	{
		return mLoginInfo;
	}


	/**
	 * Parses mLoginInfo again on each call; a JSONException or a missing offerid key yields an
	 * empty string.
	 */
	public String getOfferId()
	{
		try
		{
			JSONObject jsonObject = new JSONObject(mLoginInfo);
			return jsonObject.optString("offerid");
		} catch (JSONException e)
		{
			Logger.e("sandbox", e);
		}
		return "";
	}

	public String getgOpenID()
	{
		return mGOpenID;
	}

	public boolean getIsAutoLogin()
	{
		boolean isAutoLogin = !TextUtils.isEmpty(mAutoLogin)
				&& mAutoLogin.equals(AUTO_LOGIN_KEY_OPEN);
		Logger.d("YSDK_LOGIN", "getIsAutoLogin=" + isAutoLogin);
		return isAutoLogin;
	}


	public ePlatform getLoginPlatformFormInfo()
	{
		return mLoginPlatformFormInfo;

	}

	/**
	 * The platform taken from info is only QQ or WX, never Guest, so the result depends on the
	 * info being non-empty and the auto-login switch being "1".
	 */
	public boolean isFreeAutoLoginValid()
	{
		boolean isValid = isLoginInfoVaild(mLoginPlatformFormInfo.val()) && getIsAutoLogin();
		Logger.d("YSDK_LOGIN", "isFreeAutoLoginValid>>>" + isValid);
		return isValid;
	}

	public boolean isHasLogin()
	{
		return mUserLoginRet != null && mUserLoginRet.flag == 0;
	}

	@Override
	public void OnLoginNotify(UserLoginRet ret)
	{
		// Stored before the null check, so a null notification makes isHasLogin false.
		mUserLoginRet = ret;
		if (ret != null && mLoginPlatform != null)
			ret.platform = mLoginPlatform.val();
		Logger.d("YSDK_LOGIN", "OnLoginNotify>>>");
		if (null != mOutListener)
		{
			mOutListener.OnLoginNotify(ret);
		}
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret)
	{
		if (null != mOutListener)
		{
			mOutListener.OnWakeupNotify(ret);
		}
	}

	@Override
	public void OnRelationNotify(UserRelationRet ret)
	{
		if (null != mOutListener)
		{
			mOutListener.OnRelationNotify(ret);
		}
	}


	private ePlatform getLoginPlatformByString(String platFormStr)
	{
		if (!TextUtils.isEmpty(platFormStr) && WX_PLATFORM.equals(platFormStr))
		{
			return ePlatform.WX;
		}
		return ePlatform.QQ;
	}

	/**
	 * Caches the module only after a successful lookup, so a missing module is looked up again on
	 * the next call; a module under that name that does not implement UserInnerInterface counts as
	 * absent.
	 */
	private UserInnerInterface getOrLoadUserInnerInterface()
	{
		if (mUserInnerInterfaceImp != null)
		{
			return mUserInnerInterfaceImp;
		}
		ModuleManager moduleManager = ModuleManager.getInstance();
		if (moduleManager != null)
		{
			Module module = moduleManager.getModuleByName("user_free_login");
			if (module instanceof UserInnerInterface)
			{
				mUserInnerInterfaceImp = (UserInnerInterface) module;
			}
		}
		return mUserInnerInterfaceImp;
	}
}
