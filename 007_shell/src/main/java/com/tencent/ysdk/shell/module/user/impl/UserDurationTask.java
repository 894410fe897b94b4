/*
 * Periodic task that reports how long the game has run since this task was created, in whole
 * seconds, as a "YSDK_Game_GameTime" stat event tagged with the platform and open id of the
 * current login record. Each run also sets the interval the scheduler reads next: 1 while under
 * 600 seconds have passed, 5 after that.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;

public class UserDurationTask extends BaseTask
{
	public static final String TASK_NAME = "YSDKDuration";

	private long durationTime = 0;
	// 本地时间，用于记录游戏启动时间
	private long startTime = System.currentTimeMillis() / 1000;
	/**
	 * Starts at 1 and is rewritten by each run; for example, 599 elapsed seconds keeps 1 and 600
	 * switches it to 5.
	 */
	private int interval = 1;

	// 上报游戏在线时长
	private static final String LOG_PARAM_GAMETIME = "gameTime";
	private static final String LOG_PARAM_LOCALTIME = "localTime";

	public UserDurationTask()
	{
		super(TASK_NAME);
	}

	@Override
	public int getMyInterval()
	{
		return interval;
	}

	@Override
	protected int getNextEarlyRunTime()
	{
		return 1;
	}

	@Override
	public void run()
	{
		// 统计距离游戏启动的绝对时长
		durationTime = System.currentTimeMillis() / 1000 - startTime;
		// 10分钟之内间隔为1，10分钟之后间隔为5
		if(durationTime < 600)
			interval = 1;
		else
			interval = 5;

		Logger.d(TASK_NAME, "Game time Duration :" + durationTime);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameType", String.valueOf(5));
		params.put(LOG_PARAM_GAMETIME, String.valueOf(durationTime));// 不进行强制转换
		params.put(LOG_PARAM_LOCALTIME, String.valueOf(startTime));

		UserLoginRet ret = UserApi.getInstance().getLoginRecord();
		StatHelper.reportApiEventWithDeviceInfo("YSDK_Game_GameTime", 0,
				"", ret.platform, ret.open_id, params, System.currentTimeMillis(), false);
	}

}
