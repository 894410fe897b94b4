/*
 * Sets up the Bugly crash reporter during module init, unless the BUGLY_SWITCH config value is
 * false, and records the user's open id on each login. When a crash happens, the registered
 * callbacks log its details and attach extras: a map holding the SDK version and a message, and a
 * byte payload. The extras come from a BuglyListener set through setBuglyListener, or from
 * BuglyNativeListener when none is set.
 */
package com.tencent.ysdk.module.bugly.impl;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.framework.FrameworkManager;
import com.tencent.ysdk.framework.config.ConfigManager;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.shell.module.bugly.BuglyNativeListener;
import com.tencent.ysdk.module.bugly.BuglyService;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserInnerListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class BuglyModule extends BaseModule implements BuglyService{
	/**
	 * Config key that turns reporting on or off; init reads it with default "true", so reporting
	 * stays on unless the config turns it off.
	 */
	public final static String KEY_BUGLY_SWITCH = "BUGLY_SWITCH";
	private BuglyListener listener = null;

	public BuglyModule() {
		this.moduleName = "bugly";
	}

	@Override
	public void init() {
		super.init();
		// When the switch is off, neither crash reporting nor the login listener is installed, but
		// setBuglyListener still stores its listener.
		if (!ConfigManager.getBoolean(KEY_BUGLY_SWITCH, "true")) {
			Logger.error("YSDK_BUGLY","bugly module is closed!");
			return;
		}
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(FrameworkManager.getInstance().getContext());
		strategy.putOuterSdkVersion("com.tencent.ysdk", FrameworkManager.getInstance()
				.getSdkVersion());
		strategy.setAppChannel(FrameworkManager.getInstance().getChannelId());
		strategy.setAppReportDelay(5000);
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
			@Override
			public synchronized Map onCrashHandleStart(int crashType,
					String errorType, String errorMessage, String errorStack) {
				String crashtype = null;
				// Maps the numeric type to a name used only in the log line. For example, 2 gives
				// "JAVA_NATIVE", and any value outside 0 to 3 gives "unknown".
				if(crashType == 0){
					crashtype = "JAVA_CRASH";
				}else if(crashType == 1){
					crashtype = "JAVA_CATCH";
				}else if(crashType == 2){
					crashtype = "JAVA_NATIVE";
				}else if(crashType == 3){
					crashtype = "JAVA_U3D";
				}else{
					crashtype = "unknown";
				}
				Logger.error("YSDK_BUGLY","Crash Happen Type:"+crashType+" TypeName:"+crashtype);
				Logger.error("YSDK_BUGLY","errorType:"+errorType);
				Logger.error("YSDK_BUGLY","errorMessage:"+errorMessage);
				Logger.error("YSDK_BUGLY","errorStack:"+errorStack);
				// Starts from the superclass's map, or from an empty one if that is null. The
				// "ysdkver" and "extmsg" entries are then added and overwrite any same keys.
				Map userDatas = super.onCrashHandleStart(crashType, errorType,
						errorMessage, errorStack);

				if (userDatas == null) {
					userDatas = new HashMap();
				}
				userDatas.put("ysdkver", FrameworkManager.getInstance().getSdkVersion());
				userDatas.put("extmsg", getExtMessage());
				return userDatas;
			}
			
			@Override
			public synchronized byte[] onCrashHandleStart2GetExtraDatas(
					int crashType, String errorType, String errorMessage,
					String errorStack) {
				String crashtype = null;
				if(crashType == 0){
					crashtype = "JAVA_CRASH";
				}else if(crashType == 1){
					crashtype = "JAVA_CATCH";
				}else if(crashType == 2){
					crashtype = "JAVA_NATIVE";
				}else if(crashType == 3){
					crashtype = "JAVA_U3D";
				}else{
					crashtype = "unknown";
				}
				Logger.error("YSDK_BUGLY","Crash Happen Type:"+crashType+" TypeName:"+crashtype);
				Logger.error("YSDK_BUGLY","errorType:"+errorType);
				Logger.error("YSDK_BUGLY","errorMessage:"+errorMessage);
				Logger.error("YSDK_BUGLY","errorStack:"+errorStack);
				return getExtData();
			}
		});
		String qqAppId = FrameworkManager.getInstance().getQqAppId();
		// Registers with the QQ app id and the strategy built above, so the callbacks and the
		// channel take effect from this point on.
		CrashReport.initCrashReport(FrameworkManager.getInstance().getContext(), qqAppId,
				false, strategy);
		UserApi.setUserInnerListener(new UserInnerListener() {
			@Override
			public void onUserLogin(UserLoginRet ret) {
				// Each login tags later crash reports with that login's open id.
				CrashReport.setUserId(ret.open_id);
			}
		});

	}

	@Override
	public void setBuglyListener(BuglyListener listener) {
		Logger.debug("YSDK_DOCTOR", "OK-setBuglyListener");
		this.listener = listener;
	}
	
	/**
	 * Prefers the Java listener. Without one it calls BuglyNativeListener, and an
	 * UnsatisfiedLinkError there leaves the result as the empty string.
	 */
	private String getExtMessage() {
		Logger.debug("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
		String ret = "";
		if (listener != null) {
			Logger.debug("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
			ret = listener.OnCrashExtMessageNotify();
		} else {
			try {
				Logger.debug("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
				ret = BuglyNativeListener.OnCrashExtMessageNotify();
			} catch (UnsatisfiedLinkError e) {
				Logger.error("YSDK_DOCTOR", "ERROR-BuglyListener not set");
			}
		}
		return ret;
	}

	/**
	 * Same order as getExtMessage. A native link error yields a zero-length array, while a Java
	 * listener that returns null yields null.
	 */
	private byte[] getExtData() {
		Logger.debug("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
		byte[] ret = null;
		if (listener != null) {
			Logger.debug("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
			ret = listener.OnCrashExtDataNotify();
		} else {
			try {
				Logger.debug("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
				ret = BuglyNativeListener.OnCrashExtDataNotify();
			} catch (UnsatisfiedLinkError e) {
				ret = "".getBytes();
				Logger.error("YSDK_DOCTOR", "ERROR-BuglyListener not set");
			}
		}
		return ret;
	}
}
