/*
 * Process-wide entry point that forwards real-name calls to whatever module ModuleManager returns
 * for the name "realName". Each public method resolves the implementation through
 * getOrLoadRealNameInnerInterface and delegates when one is found. Otherwise it logs a notice and
 * returns a default: ePlatform.None, the empty string, or nothing. The resolved module is cached
 * after the first successful lookup, while a failed lookup is retried on every call.
 */
package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

@YSDKSupportVersion("1.2.0")
public class RealNameApi
{
	private static final String TAG = "YSDK.RealNameApi";
	/**
	 * 实名制接口
	 */
	private RealNameInterface realNameInterfaceImp = null;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile RealNameApi instance = null;

	private RealNameApi()
	{
	}

	/**
	 * The unlocked null check skips the lock once the instance exists; the second check inside the
	 * lock stops two racing first callers from each creating an instance.
	 */
	public static RealNameApi getInstance()
	{

		if (instance == null)
		{
			synchronized (RealNameApi.class)
			{
				if (instance == null)
				{
					instance = new RealNameApi();
				}
			}
		}
		return instance;
	}

	public void showRegisterPage(ePlatform platform, String openid, String atk, String nickName, RealNameInnerListener listener)
	{
		RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
		if (null != realNameInterface)
		{
			realNameInterface.showRegisterPage(platform, openid, atk, nickName, listener);
		}
		else
		{
			// A missing module is logged at error level here and in getUserLoginPltform, but only
			// at debug level in the nickname, notify and register forwards.
			Logger.e(TAG, CommonUtils.getCommonNotifyMsg("showRegisterPage"));
		}
	}

	public ePlatform getUserLoginPltform()
	{
		RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
		if (null != realNameInterface)
		{
			return realNameInterface.getUserLoginPltform();
		}
		else
		{
			Logger.e(TAG, CommonUtils.getCommonNotifyMsg("getUserLoginPltform"));
		}
		return ePlatform.None;
	}

	public String getUserNickname()
	{
		RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
		if (null != realNameInterface)
		{
			return realNameInterface.getUserNickname();
		}
		else
		{
			Logger.d(TAG, CommonUtils.getCommonNotifyMsg("getUserNickname"));
		}
		return "";
	}

	public void notifyRegisterRealName(BaseRet ret)
	{
		RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
		if (null != realNameInterface)
		{
			realNameInterface.notifyRegisterRealNameToLoginModule(ret);
		}
		else
		{
			Logger.d(TAG, CommonUtils.getCommonNotifyMsg("notifyRegisterRealName"));
		}
	}

	public void registerRealName(RegisterRealNameRequestPara tempPara, RealNameInnerListener listener)
	{
		RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
		if (null != realNameInterface)
		{
			realNameInterface.registerRealName(tempPara, listener);
		}
		else
		{
			Logger.d(TAG, CommonUtils.getCommonNotifyMsg("registerRealName"));
		}
	}

	/**
	 * Returns the cached module if set. Otherwise it asks ModuleManager for "realName" and caches
	 * the result only if it implements RealNameInterface, so a missing or wrong-typed module
	 * leaves the field null and the next call looks again.
	 */
	private RealNameInterface getOrLoadRealNameInnerInterface()
	{
		if (null != realNameInterfaceImp)
		{
			return realNameInterfaceImp;
		}
		else
		{
			ModuleManager moduleManager = ModuleManager.getInstance();

			if (null != moduleManager)
			{
				Module module = moduleManager.getModuleByName("realName");
				// instanceof is false for null, so this also covers the module not being
				// registered.
				if (module instanceof RealNameInterface)
				{
					realNameInterfaceImp = (RealNameInterface) module;
				}
			}
		}

		return realNameInterfaceImp;
	}
}
