/*
 * Checks that the registration activity is declared correctly in the host app's manifest and logs
 * real-name tips for each problem found. Class.forName runs first, so when the activity class is
 * absent from the build the check stops after printing the stack trace and logs no tips. Only a
 * class that is present but undeclared is reported as a missing manifest entry.
 */
package com.tencent.ysdk.shell.module.realName.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

public class RealNameModuleSelfCheck extends BaseModuleSelfCheck
{
	/**
	 * 检测实名制部分
	 */
	protected static void checkSDKConfig()
	{
		Context context = YSDKSystem.getInstance().getApplicationContext();
		String packageName = context.getPackageName();
		ActivityInfo activityInfo = null;


		final String realNameClsName = "com.tencent.ysdk.shell.module.realName.impl.RegisterRealNameActivity";

		try
		{
			Class.forName(realNameClsName);
			activityInfo = context.getPackageManager().getActivityInfo(new ComponentName(packageName, realNameClsName),
					PackageManager.GET_META_DATA);

			// Config-changes and theme failures each log the tips block, so failing both prints it
			// twice; any orientation problem is reported by the inherited helper itself.
			if (!checkConfigChanges(activityInfo, realNameClsName))
			{
				showRealNameConfigTips();
			}

			checkScreenOrientation(activityInfo, realNameClsName);

			if (!checkActivityTheme(activityInfo, realNameClsName))
			{
				showRealNameConfigTips();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			printRealNameConfigError("AndroidMainfest: Lack of activity: " + realNameClsName);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	private static void printRealNameConfigError(String error)
	{
		printConfigErrorInfo(error);
		showRealNameConfigTips();
	}

	private static void showRealNameConfigTips()
	{
		Logger.e("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您实名接入相关配置错误,请通过下面的链接检查确认：");
		Logger.e("YSDK_CHECK",
				"* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.3_.E5.AE.9E.E5.90.8D.E5.88.B6.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
	}
}
