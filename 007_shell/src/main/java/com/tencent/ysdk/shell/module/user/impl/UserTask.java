/*
 * Heartbeat task in which each run calls UserApi autoLogin. Its period comes from the
 * YSDK_LOGIN_INTERVAL config, clamped to 10..90 with 30 as the default. Its early-run delay comes
 * from YSDK_NEXT_LOGIN_INTERVAL and is bounded by the period stored in mRealTaskInterval, so
 * getMyInterval must run before getNextEarlyRunTime.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

public class UserTask extends BaseTask
{
	public static final String TASK_NAME = "YSDKAutoLogin";
	// 默认登陆心跳时间间隔
	private static final int TASK_AUTO_LOGIN_DEFAULT_INTERVAL = 30;
	// 定时任务最小间隔
	private static final int TASK_AUTO_LOGIN_MIN_INTERVAL = 10;
	// 定时任务最大间隔
	private static final int TASK_AUTO_LOGIN_MAX_INTERVAL = 90;

	// 重发登录的默认时间间隔
	private static final int TASK_NEXT_LOGIN_DEFAULT_INTERVAL = 5;
	// 重发间隔的最小值
	private static final int TASK_NEXT_LOGIN_MIN_INTERVAL = 1;
	// 重发间隔的最大值
	private static final int TASK_NEXT_LOGIN_MAX_INTERVAL = 10;

	/**
	 * While this is still 0, any configured delay above it becomes 0 / 2 = 0 in
	 * getNextEarlyRunTime.
	 */
	private int mRealTaskInterval = 0;

	public UserTask()
	{
		super(TASK_NAME);
	}

	@Override
	public int getMyInterval()
	{
		String configInterval = Config.readConfig("YSDK_LOGIN_INTERVAL", "");

		if (!YSDKTextUtils.ckIsEmpty(configInterval))
		{
			try
			{
				int tempInterval = Integer.parseInt(configInterval);

				// Examples: "120" gives 90 and "5" gives 10; a value that fails to parse falls
				// back to 30 through the catch, and an empty value also gives 30.
				if (tempInterval > TASK_AUTO_LOGIN_MAX_INTERVAL)
				{
					mRealTaskInterval = TASK_AUTO_LOGIN_MAX_INTERVAL;
				}
				else if (tempInterval < TASK_AUTO_LOGIN_MIN_INTERVAL)
				{
					mRealTaskInterval = TASK_AUTO_LOGIN_MIN_INTERVAL;
				}
				else
				{
					mRealTaskInterval = tempInterval;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				mRealTaskInterval = TASK_AUTO_LOGIN_DEFAULT_INTERVAL;
			}
		}
		else
		{
			mRealTaskInterval = TASK_AUTO_LOGIN_DEFAULT_INTERVAL;
		}

		return mRealTaskInterval;
	}

	@Override
	protected int getNextEarlyRunTime()
	{
		int nextLoginTime = Config.readConfig("YSDK_NEXT_LOGIN_INTERVAL", TASK_NEXT_LOGIN_DEFAULT_INTERVAL);
		// The comparison with the period comes first, and its half is not clamped afterwards:
		// period 10 with delay 15 gives 5, period 30 with delay 15 gives 10, and delay 0 gives 1.
		if (nextLoginTime > this.mRealTaskInterval)
		{
			nextLoginTime = this.mRealTaskInterval / 2;// 大于任务时间间隔时取其一半
		}
		else if (nextLoginTime > TASK_NEXT_LOGIN_MAX_INTERVAL)
		{
			nextLoginTime = TASK_NEXT_LOGIN_MAX_INTERVAL;
		}
		else if (nextLoginTime < TASK_NEXT_LOGIN_MIN_INTERVAL)
		{
			nextLoginTime = TASK_NEXT_LOGIN_MIN_INTERVAL;
		}
		Logger.d("nextLoginTime" + nextLoginTime);
		return nextLoginTime;
	}

	@Override
	public void run()
	{
		Logger.d("YSDK.UserModule", "auto login！");

		UserApi.getInstance().autoLogin();
	}

}
