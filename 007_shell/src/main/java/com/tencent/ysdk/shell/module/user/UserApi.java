/*
 * Entry point for user and login features. Instance methods look up the module registered as
 * "user" in ModuleManager, cache it as a UserInterface and forward the call to it. When no such
 * module exists, they log a notice and return a fallback such as null, false, "" or
 * ePlatform.None. The static side keeps a process-wide queue of inner login listeners, which other
 * modules such as stat join, and sends game role info through StatHelper.
 */
package com.tencent.ysdk.shell.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 用户类接口，如调用登录、切换账号等
 */
@YSDKSupportVersion("1.0.0")
public class UserApi {
	private volatile static UserApi instance;
	/**
	 * Static and shared by every caller. setUserInnerLoginListener adds to it and
	 * getInnerLoginListener hands out the live queue. Being a concurrent queue, it can be iterated
	 * while listeners are being added.
	 */
	private volatile static ConcurrentLinkedQueue<UserInnerLoginListener> mInnerListener = new ConcurrentLinkedQueue<UserInnerLoginListener>();

	public static UserApi getInstance() {
		if (instance == null) {
			synchronized (UserApi.class) {
				if (instance == null) {
					instance = new UserApi();
				}
			}
		}
		return instance;
	}

	public static final String LOG_TAG = "YSDK UserAPI";

	private UserApi() {

	}

	/**
	 * The delegating methods below share one shape: resolve the user module, forward the call, or
	 * log a CommonUtils notice naming the method when the module is missing.
	 */
	public void login(ePlatform platform) {
		Logger.d("YSDK_DOCTOR", "login");
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.login(platform);
		} else {
			Logger.d("YSDK_LOGIN_CORE", CommonUtils.getCommonNotifyMsg("login"));
		}
	}

	public void logout() {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			userInterface.logout();
		} else {
			Logger.d("YSDK_LOGIN_CORE", CommonUtils.getCommonNotifyMsg("logout"));
		}
	}

	public void notifyLoginAsync(UserLoginRet ret) {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			userInterface.notifyLoginAsync(ret);
		} else {
			Logger.d("YSDK_LOGIN_CORE", CommonUtils.getCommonNotifyMsg("notifyLoginAsync"));
		}
	}

	public Object getPlatformObject(ePlatform platform) {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			return userInterface.getPlatformObject(platform);
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("getPlatformObject"));
		}

		return null;
	}

	public void autoLogin() {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			userInterface.autoLogin();
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("autoLogin"));
		}
	}
	
	public void localLogin(){
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			userInterface.localLogin();
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("localLogin"));
		}
	}

	public boolean switchUser(boolean isCanChange) {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			return userInterface.switchUser(isCanChange);
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("switchUser"));
		}

		return false;
	}

	public UserLoginRet getLoginRecord() {
		UserLoginRet ret = null;
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			ret = userInterface.getLoginRecord();
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("getLoginRecord"));
			// Without a user module the caller still gets a record, with ret set to 1 and every
			// other field left at its UserLoginRet default.
			ret = new UserLoginRet();
			ret.ret = 1;
		}

		return ret;
	}

	/**
	 * Gate for getLoginRecord(UserLoginRet). It starts true, and onResume sets it true again after
	 * forwarding to the user module.
	 */
	private boolean mIsResumed = true;
	
	/**
	 * Fills the caller's object instead of returning a new one, then returns that object's
	 * platform field, so userLoginRet must not be null. When the module is found, its record is
	 * copied in. When the module is missing, or mIsResumed is false, ret is set to 1, flag to 3100
	 * and platform to ePlatform.None's value, which is then the return value.
	 */
	public  int getLoginRecord(UserLoginRet userLoginRet) {
		UserLoginRet ret = null;
		if (mIsResumed) {
			UserInterface userInterface = getOrLoadUserInterface();

			if (userInterface != null) {
				ret = userInterface.getLoginRecord();
				userLoginRet.copy(ret);
			} else {
				Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("getLoginRecord"));
				userLoginRet.platform = ePlatform.None.val();
				userLoginRet.ret = 1;
				userLoginRet.flag = 3100;
			}
		} else {
			// Only this branch also sets msg, using the same text as the log line.
			Logger.e(LOG_TAG, "YSDKApi.onResume hava not beed called");
			//添加错误提示，1指失败，3100指错误原因
			userLoginRet.ret = 1;
			userLoginRet.flag = 3100;
			userLoginRet.platform = ePlatform.None.val();
			userLoginRet.msg = "YSDKApi.onResume hava not beed called";
		}

		return userLoginRet.platform;
	}

	public void setUserListener(UserListener listener) {
		Logger.d("YSDK_DOCTOR", "setUserListener");
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			userInterface.setUserListener(listener);
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("setUserListener"));
		}
	}

	public void handleIntent(Intent intent) {
		UserInterface userInterface = getOrLoadUserInterface();
		if (userInterface != null) {
			userInterface.handleIntent(intent);
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("handleIntent"));
		}
	}

	public String getRegisterChannelId() {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			return userInterface.getRegisterChannelId();
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("getRegisterChannelId"));
		}

		return "";
	}

	public void onResume(Activity activity) {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			userInterface.onResume(activity);
			// Set only when the user module exists; if it is missing, the flag keeps its earlier
			// value.
			mIsResumed = true;
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("onResume"));
		}
	}
	
	public void onPause(Activity activity) {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			userInterface.onPause(activity);
		} else {
			Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("onPause"));
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			userInterface.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("onActivityResult"));
		}
	}
	
	public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			userInterface.queryUserInfo(platform, listener);
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
		}
	}
	
	public ePlatform getLoginPlatform() {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			return userInterface.getLoginPlatform();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getLoginPlatform"));
		}

		return ePlatform.None;
	}

	/**
	 * 获取游戏接入互联时的启动互联的平台（平台不一定有登录态）
	 * @return 返回最终接入平台
	 */
	public ePlatform getStartPlatform() {
		UserInterface userInterface = getOrLoadUserInterface();

		if (userInterface != null) {
			return userInterface.getStartPlatform();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getStartPlatform"));
		}

		return ePlatform.None;
	}
	
	/**
	 * Returns true only when the listener is added. A null listener, or one already in the queue
	 * as judged by contains and equals, is rejected with false, so the queue holds each listener
	 * once.
	 */
	public static boolean setUserInnerLoginListener(UserInnerLoginListener innerListener) {
		if (null == innerListener || null == mInnerListener) {
			Logger.w(LOG_TAG, "mInnerListener or innerListener is null");
			return false;
		}

		if (mInnerListener.contains(innerListener)) {
			Logger.w(LOG_TAG, "add innerListener again");
			return false;
		}

		Logger.w(LOG_TAG, "add innerListener");
		mInnerListener.add(innerListener);
		return true;
	}

	/**
	 * Returns the queue itself, so changes made through it reach every other holder of it.
	 */
	public static ConcurrentLinkedQueue<UserInnerLoginListener> getInnerLoginListener() {
		return mInnerListener;
	}
	
	/**
	 * 上报游戏角色信息
	 */
	public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName, long roleCTime, long roleLevel, long roleLevelMTime, HashMap<String, String> extraData){
	    // The fixed keys are written first and extraData after them, so an extraData entry with a
	    // matching key such as "roleLevel" replaces the argument's value. Numbers are stored as
	    // decimal strings; for example, roleLevel 30 becomes "30". Any exception goes to
	    // reportStatError instead of reaching the caller.
	    try{
    	    HashMap<String, String> map = new HashMap<String, String>();
            map.put("zoneId", zoneId);
            map.put("zoneName", zoneName);
            map.put("roleId", roleId);
            map.put("roleName",roleName);
            map.put("roleCTime", String.valueOf(roleCTime));
            map.put("roleLevel", String.valueOf(roleLevel));
            map.put("roleLevelMTime", String.valueOf(roleLevelMTime));
            if (extraData != null) {
                map.putAll(extraData);
            }
            StatHelper.reportApiEventWithDeviceInfo("YSDK_User_Role_Info", 0, "user role info", map, System.currentTimeMillis(), true);
	    }
	    catch(Exception e)
	    {
	        StatHelper.reportStatError(null, e);
	    }
	}

	private UserInterface userInterfaceImp;
	/**
	 * Caches the module only after it is found and is a UserInterface. Until then, each call
	 * repeats the lookup by name and returns null, which sends callers to their fallback branch.
	 */
	private UserInterface getOrLoadUserInterface() {
		if (userInterfaceImp != null) {
			return userInterfaceImp;
		}

		ModuleManager moduleManager = ModuleManager.getInstance();
		if (moduleManager != null) {

			Module module = moduleManager.getModuleByName("user");

			if (module instanceof UserInterface) {
				userInterfaceImp = (UserInterface) module;
			}
		}

		return userInterfaceImp;
	}

}
