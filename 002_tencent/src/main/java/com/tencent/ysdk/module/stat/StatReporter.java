/*
 * Builds parameter maps for statistics events and sends them through StatManager with timing
 * values. Both methods read the current login record to attach app id, open id and platform, then
 * add SDK-level fields. reportGameTime keeps a timestamp in a static field from one call to the
 * next.
 */
package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class StatReporter
{
	private static long lastTimestamp = 0L;

	/**
	 * A ret of 0 counts as success. A positive startTime gives elapsed milliseconds, so startTime
	 * 1000 with the clock at 1450 sends 450; any other startTime sends -1. The caller's extraInfo
	 * map is written into directly, so it must be mutable.
	 */
	public static void reportResult(String reportKey, int ret, String msg, Map<String, String> extraInfo,
			long startTime, boolean realTime)
	{
		boolean success = false;
		long costMs = -1;
		if(ret == 0)
		{
			success = true;
		}

		if(startTime > 0)
		{
			costMs = System.currentTimeMillis() - startTime;
		}
		long elapse = -1;

		Map<String, String> params;
		if(extraInfo != null)
		{
			params = extraInfo;
		} else
		{
			params = new HashMap<String, String>();
		}

		// A failure while collecting fields is printed, and the event is still reported with
		// whatever was added before it.
		try
		{
			String open_id = "";
			String appId = "";

			UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
			if(null != loginRecord)
			{
				open_id = loginRecord.open_id;
				// appid stays "" for any platform other than WX and QQ.
				if(loginRecord.platform == ePlatform.WX.val())
				{
					appId = SdkCore.getInstance().getWxAppId();
				} else if(loginRecord.platform == ePlatform.QQ.val())
				{
					appId = SdkCore.getInstance().getQqAppId();
				}
				params.put("appid", appId);
				params.put("open_id", "" + open_id);
				params.put("paltform", "" + loginRecord.platform);
			}

			String channelId = SdkCore.getInstance().getStatChannelId();

			params.put("qimei", channelId);
			params.put("param_FailCode", "" + success);
			params.put("detail_msg", msg);
			params.put("sdk_version", SdkCore.getInstance().getSdkVersion());
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		StatManager.getInstance().report(reportKey, success, costMs, elapse, params, realTime);
	}

	/**
	 * Flag 1 or 2 only stores the current time, because duration stays 0 and the early return
	 * fires. Any other flag counts whole seconds since the stored time, so 2500 ms becomes 2.
	 * Anything under one second is dropped.
	 */
	public static void reportGameTime(int flag)
	{
		long duration = 0;
		long time = System.currentTimeMillis();
		if(flag == 1 || flag == 2)
		{
			lastTimestamp = time;
		} else
		{
			duration = (time - lastTimestamp) / 1000;
		}

		if(duration < 1)
		{
			Logger.debug("YSDK", "Bad duration, throw away");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		try
		{
			String open_id = "";
			String appId = "";

			UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
			if(null != loginRecord)
			{
				open_id = loginRecord.open_id;

				if(loginRecord.platform == ePlatform.WX.val())
				{
					appId = SdkCore.getInstance().getWxAppId();
				} else if(loginRecord.platform == ePlatform.QQ.val())
				{
					appId = SdkCore.getInstance().getQqAppId();
				}
				params.put("appid", appId);
				params.put("open_id", "" + open_id);
				params.put("paltform", "" + loginRecord.platform);
			}

			String channelId = SdkCore.getInstance().getStatChannelId();

			params.put("regChannel", String.valueOf(flag));
			params.put("qimei", channelId);
			params.put("gameTime", String.valueOf(duration));
			params.put("localTime", String.valueOf(time));
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		// Game-time events are always sent as successful and real-time, with elapse 0 and reporter
		// elapse -1.
		StatManager.getInstance().report("YSDK_Game_GameTime", true, 0, -1, params, true);
	}
}
