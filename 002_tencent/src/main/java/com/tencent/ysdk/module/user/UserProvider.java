/*
 * UserApi forwards to this contract, which the "user" module implements: login, auto-login, logout
 * and user switching, the current login record and platforms, the registration channel, Android
 * intent and activity lifecycle hooks, and user-info queries.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;

public interface UserProvider
{
	public void login(ePlatform platform);
	
	public void autoLogin();

	public void logout();
	
	public boolean switchUser(boolean isReLogin);
	
	public UserLoginRet getLoginRecord();
	
	public void setUserListener(UserListener listener);
	
	public String getRegChannelId();
	
	public void handleIntent(Intent intent);
	
	public ePlatform getLoginPlatform();
	
	public ePlatform getLaunchPlatform();
	
	public void onResume(Activity activity);
	
	public void onPause(Activity activity);
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public void queryUserInfo(ePlatform platform);
}
