/*
 * Checks the host app's manifest against what the payment component needs, and only logs problems:
 * nothing is thrown or returned. checkPermission compares the app's requested permissions with a
 * fixed list of five names. checkSDKConfig looks up four activities by class name under the app's
 * own package and tests theme, config changes, orientation, soft input mode, launch mode, exported
 * flag and intent filters through inherited helpers. Failures go to printPayConfigError or
 * showPayConfigTips, so one bad activity can log the tips block several times. Both entry points
 * read the application context from YSDKSystem, so it must be available before they run.
 */
package com.tencent.ysdk.shell.module.pay.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

import java.util.Arrays;
import java.util.List;

public class PayModuleSelfCheck extends BaseModuleSelfCheck
{
	/**
	 * 检查权限
	 */
	protected static void checkPermission()
	{
		// Each of these names must appear among the manifest's requested permissions; each missing
		// one logs its own error, so three missing names give three errors and three tips blocks.
		final String[] needPermission = new String[]
		{ "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE" };

		PackageManager manager = YSDKSystem.getInstance().getApplicationContext().getPackageManager();
		String packageName = YSDKSystem.getInstance().getApplicationContext().getPackageName();

		try
		{
			// GET_PERMISSIONS is the flag that fills requestedPermissions on the returned
			// PackageInfo.
			PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

			// Wrapping the array gives contains(), so each required name is found by a linear scan
			// of the requested names.
			List<String> permissionList = Arrays.asList(info.requestedPermissions);

			for (int i = 0; i < needPermission.length; i++)
			{
				if (!permissionList.contains(needPermission[i]))
				{
					printPayConfigError("Missing Android Permission " + needPermission[i]);
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// Reached when the package manager doesn't know the app's own package; the whole
			// permission check is then reported as a single parse error.
			printPayConfigError("Parse Android Permission error");
		}
	}

	/**
	 * 检查MIDAS等SDK的配置情况
	 */
	protected static void checkSDKConfig()
	{
		Context context = YSDKSystem.getInstance().getApplicationContext();
		String packageName = context.getPackageName();

		// The four checks run one after another, and each catches its own lookup failure, so one
		// undeclared activity does not stop the others from being checked.
		checkMidasProxyActivity(context, packageName);

		checkMidasWXPayActivity(context, packageName);

		checkMidasQQWalletActivity(context, packageName);

		checkAPWebJSBridgeActivity(context, packageName);
	}

	private static void checkAPWebJSBridgeActivity(Context context, String packageName)
	{
		String clsName = "com.tencent.midas.jsbridge.APWebJSBridgeActivity";
		ActivityInfo activityInfo = null;
		try
		{
			// The lookup throws NameNotFoundException when the class is not declared under this
			// package, which lands in the catch below.
			activityInfo = context.getPackageManager().getActivityInfo(new ComponentName(packageName, clsName), PackageManager.GET_META_DATA);

			if (!checkActivityTheme(activityInfo, clsName))
			{
				showPayConfigTips();
			}

			// The whole softInputMode value is compared, and it holds both state and adjust bits,
			// so a mode that combines stateAlwaysHidden with an adjust flag also fails this check.
			if (activityInfo.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
			{
				printPayConfigError("AndroidMainfest: the windowSoftInputMode of " + clsName + " must be :stateAlwaysHidden");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			printPayConfigError("AndroidMainfest: activity: " + clsName + "has not been declared in AndroidMainfest.xml !");
		}
	}

	private static void checkMidasQQWalletActivity(Context context, String packageName)
	{
		String clsName = "com.tencent.midas.qq.APMidasQQWalletActivity";
		ActivityInfo activityInfo = null;

		try
		{
			activityInfo = context.getPackageManager().getActivityInfo(new ComponentName(packageName, clsName), PackageManager.GET_META_DATA);

			// The config-changes and theme checks are independent, so an activity failing both
			// logs the tips block twice.
			if (!checkConfigChanges(activityInfo, clsName))
			{
				showPayConfigTips();
			}

			if (!checkActivityTheme(activityInfo, clsName))
			{
				showPayConfigTips();
			}

			// launchMode must be exactly LAUNCH_SINGLE_TOP; standard, singleTask and
			// singleInstance all fail.
			if (activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP)
			{
				printPayConfigError("AndroidMainfest: the launchMode of " + clsName + " must be singleTop");
			}

			if (activityInfo.exported != true)
			{
				printPayConfigError("AndroidMainfest: the exported of " + clsName + " must be true");
			}

			// The first query carries only the scheme URI, with no action or category, and a miss
			// there is reported as a scheme mismatch.
			Intent resolveIntent = new Intent();
			resolveIntent.setData(Uri.parse("qwallet100703379://"));
			if (!queryIntentFilter(resolveIntent, clsName))
			{
				printPayConfigError("AndroidMainfest: android:scheme of " + clsName + "  must be the same as qwallet100703379");
			}

			// The same intent is reused with VIEW plus the DEFAULT and BROWSABLE categories added
			// on top of the same data, and a miss on this second query is reported as a category
			// error rather than a scheme error.
			resolveIntent.setAction(Intent.ACTION_VIEW);
			resolveIntent.addCategory(Intent.CATEGORY_DEFAULT);
			resolveIntent.addCategory(Intent.CATEGORY_BROWSABLE);

			if (!queryIntentFilter(resolveIntent, clsName))
			{
				printPayConfigError("AndroidMainfest: " + clsName + " Category Error");
			}

		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			printPayConfigError("AndroidMainfest: activity: " + clsName + "has not been declared in AndroidMainfest.xml !");
		}
	}

	private static void checkMidasWXPayActivity(Context context, String packageName)
	{
		String clsName = "com.tencent.midas.wx.APMidasWXPayActivity";
		ActivityInfo activityInfo = null;

		try
		{
			// Only the theme and the exported flag are checked for this activity.
			activityInfo = context.getPackageManager().getActivityInfo(new ComponentName(packageName, clsName), PackageManager.GET_META_DATA);

			if (!checkActivityTheme(activityInfo, clsName))
			{
				showPayConfigTips();
			}

			if (activityInfo.exported != true)
			{
				printPayConfigError("AndroidMainfest: the exported of " + clsName + " must be true");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			printPayConfigError("AndroidMainfest: activity: " + clsName + "has not been declared in AndroidMainfest.xml !");
		}
	}

	private static void checkMidasProxyActivity(Context context, String packageName)
	{
		String clsName = "com.tencent.midas.proxyactivity.APMidasPayProxyActivity";
		ActivityInfo activityInfo = null;

		try
		{
			activityInfo = context.getPackageManager().getActivityInfo(new ComponentName(packageName, clsName), PackageManager.GET_META_DATA);

			if (!checkConfigChanges(activityInfo, clsName))
			{
				showPayConfigTips();
			}

			// Called for its own side effects; unlike the two checks around it, no tips block is
			// logged here on its behalf.
			checkScreenOrientation(activityInfo, clsName);

			if (!checkActivityTheme(activityInfo, clsName))
			{
				showPayConfigTips();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			printPayConfigError("AndroidMainfest: activity: " + clsName + "has not been declared in AndroidMainfest.xml !");
		}
	}

	/**
	 * Logs the specific message through the inherited error printer, then the shared payment tips
	 * block, so every hard failure is followed by the tips.
	 */
	private static void printPayConfigError(String error)
	{
		printConfigErrorInfo(error);
		showPayConfigTips();
	}

	/**
	 * Writes two fixed error lines under the YSDK_CHECK tag: a notice that payment configuration
	 * is wrong, and a pointer to the integration guide.
	 */
	private static void showPayConfigTips()
	{
		Logger.e("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您支付接入相关配置错误,请通过下面的链接检查确认：");
		Logger.e("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5#2.1_Midas.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
	}
}
