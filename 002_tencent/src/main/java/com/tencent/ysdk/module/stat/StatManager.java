/*
 * Lazily builds one shared StatManager that looks up the module registered as "stat" and, if it
 * implements StatProvider, forwards reports and QIMEI lookups to it. Without such a module,
 * reports are dropped and getQimei returns an empty string. getDeviceId is static and does not
 * need the provider.
 */
package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.libware.util.DeviceUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

import java.util.Map;

public class StatManager
{
	private StatProvider provider = null;
	private static volatile StatManager instance = null;

	private StatManager()
	{
		
	}
	
	/**
	 * Double-checked locking: the manager gets its provider before it is published to the volatile
	 * field, so no thread sees it half set up. The provider is resolved only once, so a stat
	 * module registered after the first call is never picked up.
	 */
	public static StatManager getInstance()
	{
		if(instance == null)
		{
			synchronized (StatManager.class) 
			{
				if(instance == null)
				{
					StatManager manager = new StatManager();
					
					ModuleManager mgr = ModuleManager.getInstance();
					if(mgr != null)
					{
						BaseModule module = mgr.getModule("stat");
						if(module != null)
						{
							if(module instanceof StatProvider)
							{
								manager.provider = (StatProvider)module;
							}
						}
					}
					instance = manager;
				}
			}
		}
		
		return instance;
	}
	
	//扩展上报
	public void report(String eventId, boolean isSuccess, long elapse, long reporterElapse, Map<String, String> params, boolean isRealTime)
	{
		if(provider != null)
		{
			provider.report(eventId, isSuccess, elapse, reporterElapse, params, isRealTime);
		}
	}
	
	//普通上报
	public void report(String eventId, Map<String, String> params, boolean isRealTime)
	{
		if(provider != null)
		{
			provider.report(eventId, params, isRealTime);
		}
	}
	
	public String getQimei()
	{
		String qimei = "";
		if(provider != null)
			qimei = provider.getQimei();
		
		// Turns a null or empty value from the provider into "", so callers always get a non-null
		// string.
		if(StringUtil.isEmpty(qimei))
			qimei = "";
		
		return qimei;
	}
	
	public static String getDeviceId()
	{
		String deviceId = "";
		// Any exception from the device lookup is printed and swallowed, and "" is returned
		// instead.
		try
		{
			deviceId = DeviceUtil.getDeviceId();
		} catch(Exception e)
		{
			e.printStackTrace();
		}

		return deviceId;

	}
}
