/*
 * Contract for the login backend that the free-login facade looks up by module name, and to which
 * it forwards its login, logout, record, listener, intent and activity-result calls.
 */
package com.tencent.ysdk.shell.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public interface UserInnerInterface
{
	void login();

	void loginWithMemory();

	void logout();

	void loginWithLocalRecord(boolean isAutoLogin);

	void loginWithLaunchRecord();

	WakeupRet handleIntent(Intent intent);

	UserLoginRet getLoginRecord();

	UserLoginRet getLaunchRecord();

	void setUserListener(UserListener listener);

	void queryUserInfo(UserRelationListener relationListener);

	Object getPlatformObject();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

}
