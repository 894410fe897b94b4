/*
 * Static facade over the module registered as "user": each call is forwarded to a UserProvider
 * that is resolved once, on the first getInstance. Without a provider, actions do nothing and
 * queries return fallbacks: false, "", ePlatform.None, or a login record with ret 1. It also keeps
 * a static list of UserInnerListener objects, such as the stat module's login listener.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

import java.util.ArrayList;

public class UserApi
{
	public static final String LOG_TAG = "UserAPI";
	
    private static volatile UserApi instance = null;
    private UserProvider provider;
    /**
     * getInnerListener returns this same list rather than a copy, so holders of it see later
     * additions.
     */
    private static volatile ArrayList innerListeners = new ArrayList();
    
	private UserApi()
	{
	}
	
	/**
	 * Same lazy publication as StatManager: the provider is set before the instance becomes
	 * visible, and a user module registered later is never seen.
	 */
	public static UserApi getInstance() 
	{
		if(instance == null)
		{
			synchronized (UserApi.class) 
			{
				if(instance == null)
				{
					UserApi api = new UserApi();
					
					ModuleManager mgr = ModuleManager.getInstance();
					if(mgr != null)
					{
						BaseModule module = mgr.getModule("user");
						if(module != null)
						{
							if(module instanceof UserProvider)
							{
								api.provider = (UserProvider)module;
							}
						}
					}
					instance = api;
				}
			}
		}
		
		return instance;
	}
	
	public void login(ePlatform platform)
	{
		if(provider != null)
		{
			provider.login(platform);
		}
	}

	public void logout()
	{
		if(provider != null)
		{
			provider.logout();
		}
	}
	
	/**
	 * 自动登录
	 */
	public void autoLogin()
	{
		if(provider != null)
		{
			provider.autoLogin();
		}
	}
	
	public boolean switchUser(boolean isReLogin)
	{
		if(provider != null)
		{
			// Without a provider the switch is reported as not done.
			return provider.switchUser(isReLogin);
		}
		return false;
	}
	
	/**
	 * 获取登录信息
	 * @return
	 * 		UserLoginRet
	 */
	public UserLoginRet getLoginRecord()
	{
		
		if(provider != null)
		{
			return provider.getLoginRecord();
		}
		
		// Each call builds a new record with ret 1, meaning no provider answered; all other fields
		// keep their defaults.
		UserLoginRet ret = new UserLoginRet();
		ret.ret = 1;
		return ret;
	}
	
	/**
	 * 获取登录信息
	 * @param ret 
	 * 		 UserLoginRet
	 * @return
	 * 		platform 平台信息
	 */
	public int getLoginRecord(UserLoginRet ret)
	{
		// Fills the caller's object in place, so ret must not be null. With a provider it copies
		// the provider's record; otherwise it sets platform None, ret 1 and flag -2. Either way it
		// returns the resulting platform value.
		if(provider != null)
		{
			ret.copy(provider.getLoginRecord());
		}
		else
		{
			ret.platform = ePlatform.None.val();
			ret.ret = 1;
			ret.flag = -2;
		}
		
		return ret.platform;
	}
	
	public void setUserListener(UserListener listener)
	{
		if(provider != null)
		{
			provider.setUserListener(listener);
		}
	}
	
	public void handleIntent(Intent intent)
	{
		if(provider != null)
		{
			provider.handleIntent(intent);
		}
	}
	
	public String getRegChannelId()
	{
		if(provider != null)
		{
			return provider.getRegChannelId();
		}
		
		return "";
	}
	
	public void onResume(Activity activity)
	{
		if(provider != null)
		{
			provider.onResume(activity);
		}
	}

	public void onPause(Activity activity)
	{
		if(provider != null)
		{
			provider.onPause(activity);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(provider != null)
		{
			provider.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	// 查询用户信息
	public void queryUserInfo(ePlatform platform)
	{
		if(provider != null)
		{
			provider.queryUserInfo(platform);
		}
	}
	
	/**
	 * 当前用户登录的平台
	 */
	public ePlatform getLoginPlatform()
	{
		if(provider != null)
		{
			return provider.getLoginPlatform();
		}
		
		return ePlatform.None;
	}
	
	/**
	 * 启动的平台
	 */
	public ePlatform getLaunchPlatform()
	{
		if(provider != null)
		{
			return provider.getLaunchPlatform();
		}
		
		return ePlatform.None;
	}

	/**
	 * Rejects a null listener and one already in the list (matched by equals), logging each case.
	 * Returns true only when the listener was added.
	 */
	public static boolean setUserInnerListener(UserInnerListener innerListener)
    {
        if (null == innerListener || null == innerListeners)
        {
            Logger.info(LOG_TAG, "mInnerListener or innerListener is null");
            return false;
        }

        if (innerListeners.contains(innerListener))
        {
            Logger.info(LOG_TAG, "add innerListener again");
            return false;
        }

        Logger.info(LOG_TAG, "add innerListener");
        innerListeners.add(innerListener);
        return true;
    }
    
    public static ArrayList getInnerListener()
    {
        return innerListeners;
    }    
}
