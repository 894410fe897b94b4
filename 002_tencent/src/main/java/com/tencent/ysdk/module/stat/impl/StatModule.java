/*
 * Implements StatProvider on top of the UserAction library and is registered as a module. init
 * reads the context, app key and channel from SdkCore and an on/off switch from ConfigManager.
 * Only when the switch is on does init set up UserAction and register a login listener that passes
 * the user's open id to UserAction. Every report checks the same enabled flag, so when the module
 * is closed it logs and drops events.
 */
package com.tencent.ysdk.module.stat.impl;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.config.ConfigManager;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatProvider;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserInnerListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

public class StatModule extends BaseModule implements StatProvider
{
	private Context context = null;
	private String appKey = null;
	private String channelId = null;
	private boolean enabled = true;

	public StatModule()
	{
		// StatManager uses this name as the key when it calls ModuleManager.getModule.
		moduleName = "stat";
	}

	@Override
	public void init()
	{
		super.init();
		context = SdkCore.getInstance().getContext();
		// The QQ app id is used as the UserAction app key.
		appKey = SdkCore.getInstance().getQqAppId();
		channelId = SdkCore.getInstance().getChannelId();

		// 默认是开的。
		this.enabled = ConfigManager.getBoolean("STAT_RDM_SWITCH", "true");

		if(false == this.enabled)
		{
			Logger.info("YSDK SModule", "stat module is closed!");
		} else
		{
			// UserAction将SDK设置为产品发版状态，默认是非debug状态。
			UserAction.setLogAble(false, false);
			// 初始化UserAction 网络模块；
			UserAction.initUserAction(context);
			try
			{
				// If setting the key fails, the error is logged and init goes on to set the
				// channel and listener.
				UserAction.setAppKey(context, appKey);
			} catch(Exception e)
			{
				Logger.debug("YSDK SModule", "UserAction setAppKey error");
				e.printStackTrace();
			}

			UserAction.setChannelID(channelId);
			UserApi.setUserInnerListener(new LoginListener());
		}
	}

	@Override
	public void report(String eventId, Map<String, String> params, boolean isRealTime)
	{
		// Plain reports are sent as successful with no timing values (-1, -1).
		report(eventId, true, -1, -1, params, isRealTime);
	}

	@Override
	public void report(String eventId, boolean isSuccess, long elapse, long reporterElapse, Map<String, String> params,
			boolean isRealTime)
	{
		if(enabled)
		{
			// 如果是开发者模式
			try
			{
				// Debug logging has its own try, so a failure while building the log line never
				// stops the event from being sent below.
				if(SdkCore.getInstance().isDebugEnabled())
				{
					StringBuilder builder = new StringBuilder();
					builder.append("eventName:" + eventId);
					builder.append(";elapse:" + elapse);
					if(null != params)
					{
						for(Map.Entry<String, String> entry : params.entrySet())
						{
							builder.append(";Key = " + entry.getKey() + ", Value = " + entry.getValue());
						}
					}
					Logger.debug("YSDK SModule", builder.toString());
				}
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			UserAction.onUserAction(eventId, isSuccess, elapse, reporterElapse, params, isRealTime);

		} else
		{
			Logger.info("YSDK SModule", "beacon module is closed!");
		}
	}

	@Override
	public String getQimei()
	{
		String result = "";
		try
		{
			// Returns "" if UserAction throws.
			result = UserAction.getQIMEI();
		} catch(Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Registered only when the module is enabled; it ignores a null login result and passes
	 * open_id to UserAction as the user id.
	 */
	private class LoginListener implements UserInnerListener
	{
		@Override
		public void onLoginResult(UserLoginRet ret)
		{
			if(ret != null)
			{
				if(enabled)
					UserAction.setUserID(ret.open_id);
				else
					Logger.info("YSDK SModule", "beacon module is closed!");
			}
		}
	}
}
