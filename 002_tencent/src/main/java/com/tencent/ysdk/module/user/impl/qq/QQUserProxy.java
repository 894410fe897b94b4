/*
 * Lazily creates one shared proxy that forwards QQ user calls to the LoginPlatform registered in
 * ModuleManager as "user_qq". The lookup happens only once, inside the first getInstance call; if
 * the module is missing then, impl stays null for the life of the process. In that case calls do
 * nothing, getLoginRecord returns ret 1 with flag 1005, and the other getters return null.
 */
package com.tencent.ysdk.module.user.impl.qq;

import android.content.Intent;

import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.LoginPlatform;

public class QQUserProxy {
	/**
	 * volatile together with the double check inside the lock means other threads see a fully
	 * built proxy.
	 */
	private static volatile QQUserProxy instance = null;
	private LoginPlatform impl;

	private QQUserProxy() {
	}

	public static QQUserProxy getInstance() {
		if (instance == null) {
			synchronized (QQUserProxy.class) {
				if (instance == null) {
					// impl is set before the instance is published, so no caller sees a proxy
					// whose lookup has not run yet.
					QQUserProxy inst = new QQUserProxy();
					ModuleManager manager = ModuleManager.getInstance();
					if (manager != null) {
						BaseModule module = manager.getModule("user_qq");
						if (module != null
								&& (module instanceof LoginPlatform)) {
							inst.impl = (LoginPlatform) module;
						}
					}
					instance = inst;
				}
			}
		}
		return instance;
	}

	public void login() {
		if (impl != null) {
			impl.login();
		}
	}

	public void loginWithLocalRecord(boolean isAuto) {
		if (impl != null) {
			impl.loginWithFlag(isAuto);
		}
	}

	public void logout() {
		if (impl != null) {
			impl.logout();
		}
	}

	/**
	 * Forwards to getLaunchLoginRet, which returns the cached or stored login re-classified by
	 * expiry.
	 */
	public UserLoginRet getLoginRecord() {
		UserLoginRet ret = null;
		if (impl != null) {
			ret = impl.getLaunchLoginRet();
		} else {
			ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = 1005;
		}
		return ret;
	}

	public UserLoginRet getLaunchRecord() {
		UserLoginRet ret = null;
		if (impl != null) {
			// Forwards to getLocalLoginRet, which returns the result parsed from the last wake-up
			// intent.
			ret = impl.getLocalLoginRet();
		}
		return ret;
	}

	public void setUserListener(UserListener listener) {
		if (impl != null) {
			impl.setListener(listener);
		}
	}

	public WakeupRet handleIntent(Intent data) {
		WakeupRet ret = null;
		if (impl != null) {
			ret = impl.parseWakeup(data);
		}
		return ret;
	}

	public void queryUserInfo() {
		if (impl != null) {
			impl.queryUserInfo();
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (impl != null) {
			impl.onActivityResult(requestCode, resultCode, data);
		}
	}

}
