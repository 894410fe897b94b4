/*
 * Fronts the QQ login module through a lazily created singleton. Each public call first resolves
 * the module registered as "user_qq" through ModuleManager, caches it once found, and forwards the
 * call to it. When no such module resolves, the call logs a notice built by
 * CommonUtils.getCommonNotifyMsg with the method's name and falls back to a neutral result:
 * nothing for void calls, null for launch records, intents and the platform object, false for
 * activity results, and a failure-shaped record from getLoginRecord. Lookup is retried on every
 * call until it succeeds, so the module may be registered after this class is first used.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

/**
 * QQ的外部调用类
 */
@YSDKSupportVersion("1.0.0")
public class QQUserApi {

	/**
	 * Cached module, set the first time the lookup yields a UserInnerInterface; while it stays
	 * null every call repeats the lookup.
	 */
	private UserInnerInterface userInnerInterfaceImp;

	private static final String TAG = "YSDK.QQApi";

	//单例方式
	private volatile static QQUserApi instance = null;

	private QQUserApi() {
	}

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check inside the lock stops two racing threads from each creating
	 * one.
	 */
	public static QQUserApi getInstance() {
		if (instance == null) {
			synchronized (QQUserApi.class) {
				if (instance == null) {
					instance = new QQUserApi();
				}
			}
		}
		return instance;
	}

	public void login() {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			Logger.d(" YSDK_LOGIN_QQ", "login");
			userInnerInterface.login();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("login"));
		}
	}

	public void loginWithLocalRecord(boolean isAuto) {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			Logger.d(" YSDK_LOGIN_QQ", "local login");
			userInnerInterface.loginWithLocalRecord(isAuto);
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));
		}
	}

	public void loginWithLaunchRecord() {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			userInnerInterface.loginWithLaunchRecord();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));
		}
	}

	public void logout() {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			userInnerInterface.logout();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("logout"));
		}
	}

	public UserLoginRet getLoginRecord() {
		UserLoginRet ret = null;
		UserInnerInterface userInterface = getOrLoadUserInnerInterface();
		if (userInterface != null) {
			ret = userInterface.getLoginRecord();
		} else {
			// Without a module a record is still returned so callers need no null check; it
			// carries ret 1 and flag 1005 instead of module data.
			ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = 1005;
		}
		return ret;
	}

	public UserLoginRet getLaunchRecord() {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			// Unlike getLoginRecord, a missing module yields null here, so callers must check.
			return userInnerInterface.getLaunchRecord();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getLaunchRecord"));
		}
		return null;
	}

	public void setUserListener(UserListener userListener) {
		Logger.d(TAG, "setUserListener");
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			userInnerInterface.setUserListener(userListener);
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("setUserListener"));
		}
	}

	public WakeupRet handleIntent(Intent intent) {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			return userInnerInterface.handleIntent(intent);
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("handleIntent"));
		}
		return null;
	}

	public void queryUserInfo(UserRelationListener listener) {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			userInnerInterface.queryUserInfo(listener);
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
		}
	}

	public Tencent getQQApi() {
		Tencent QQApi = null;
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			Object object = userInnerInterface.getPlatformObject();
			// The module hands back a plain Object; it is returned only if it is a Tencent
			// instance, otherwise the result stays null even though the module exists.
			if (object instanceof Tencent) {
				QQApi = (Tencent) object;
			}
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getQQApi"));
		}
		return QQApi;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			return userInnerInterface.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("onActivityResult"));
		}
		return false;
	}

	/**
	 * Returns the cached module if set; otherwise asks ModuleManager for "user_qq" and caches it
	 * only when it implements UserInnerInterface. A null manager, unknown name or module of
	 * another type all leave the cache empty and return null.
	 */
	private UserInnerInterface getOrLoadUserInnerInterface() {
		if (userInnerInterfaceImp != null) {
			return userInnerInterfaceImp;
		}

		final ModuleManager moduleManager = ModuleManager.getInstance();
		if (moduleManager != null) {
			Module module = moduleManager.getModuleByName("user_qq");
			Logger.d(TAG, "user_qq");
			if (module instanceof UserInnerInterface) {
				userInnerInterfaceImp = (UserInnerInterface) module;
			}
		}
		return userInnerInterfaceImp;
	}
}
