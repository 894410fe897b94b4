/*
 * Checks at run time that the manifest declares the two activities the QQ login flow uses, with
 * the settings it expects, and logs problems rather than throwing. checkSDKConfig reads each
 * activity through PackageManager, checks AuthActivity's launch mode and noHistory flag, checks
 * AssistActivity's configChanges and theme with inherited helpers, and verifies that an intent
 * carrying the app's QQ URL scheme resolves to AuthActivity, first bare and then as a VIEW intent
 * with DEFAULT and BROWSABLE categories. Each failure ends in printQQConfigError or
 * showQQConfigTips.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

public class QQUserModuleSelfCheck extends BaseModuleSelfCheck {

	/**
	 * 检测SDK配置的入口方法
	 * 检测 AndroidMainfest.xml 内配置信息是否正确
	 */
	protected static void checkSDKConfig(){

		Context context = YSDKSystem.getInstance().getApplicationContext();
		String packageName = context.getPackageName();

		ActivityInfo activity = null;
		String activityName = "com.tencent.tauth.AuthActivity";

		try {
			activity = context.getPackageManager().getActivityInfo(
					new ComponentName(packageName, activityName), PackageManager.GET_META_DATA);

			if (activity.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
				printQQConfigError("AndroidMainfest: the launchMode of " + activityName + " should be singleTask, now is:" + activity.launchMode);
			}
			// Masking with FLAG_NO_HISTORY isolates that one bit, so other flags on the activity
			// do not affect the result.
			if ((activity.flags & ActivityInfo.FLAG_NO_HISTORY) != ActivityInfo.FLAG_NO_HISTORY) {
				printQQConfigError("AndroidMainfest: the noHistory of " + activityName + " must be true");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing declaration is reported and control falls through to the AssistActivity
			// check instead of ending the method.
			e.printStackTrace();
			printQQConfigError("AndroidMainfest: activity: " + activityName + "has not been declared in AndroidMainfest.xml !");
		}

		activityName = "com.tencent.connect.common.AssistActivity";
		// The scheme checks sit inside this try, so they are skipped when AssistActivity is not
		// declared.
		try {
			activity = context.getPackageManager().getActivityInfo(
					new ComponentName(packageName, activityName), PackageManager.GET_META_DATA);
			if(!checkConfigChanges(activity, activityName)){
				showQQConfigTips();
			}
			if(!checkActivityTheme(activity, activityName)){
				showQQConfigTips();
			}

			Intent intent = new Intent();
			intent.setData(Uri.parse("tencent"+ YSDKSystem.getInstance().getQQAppId()+"://"));
			if(!queryIntentFilter(intent, "com.tencent.tauth.AuthActivity")){
				printQQConfigError("AndroidMainfest: QQ AppID in ysdkconf.ini  must be the same as configed in AndroidMainfest.xml");
			}

			// The same intent is reused, so this second query still carries the scheme data and
			// adds the action and categories a browser-launched link has.
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.addCategory("android.intent.category.BROWSABLE");
			if(!queryIntentFilter(intent, "com.tencent.tauth.AuthActivity")){
				printQQConfigError("AndroidMainfest: AuthActivity Category Error");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			printQQConfigError("AndroidMainfest: activity: " + activityName + "has not been declared in AndroidMainfest.xml !");
		}
	}

	/**
	 * 打印出QQ相关配置错误的调试信息
	 */
	private static void printQQConfigError(String errorInfo){
		// Logs through the base class helper, then the QQ tip, so every reported error is followed
		// by the tip lines.
		printConfigErrorInfo(errorInfo);
		showQQConfigTips();
	}

	/**
	 * 打印出检测失败的提示信息
	 */
	private static void showQQConfigTips(){
		// Writes two error-level lines under YSDK_CHECK; it runs after each failed check, so a
		// manifest with several errors prints them several times.
		String tag = "YSDK_CHECK";
		Logger.e(tag, "* 注意：YSDK配置检测模块检测到您QQ接入相关配置错误,请通过下面的链接检查确认：");
		Logger.e(tag, "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.1_.E6.89.8BQ.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
	}
}
