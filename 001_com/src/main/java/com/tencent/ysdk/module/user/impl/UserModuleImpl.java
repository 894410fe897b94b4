/*
 * Contract for a login backend of the user module. It covers starting a login (asynchronously, or
 * from a local, launch or in-memory record), logout, reading the login and launch records, and
 * routing wakeup intents and activity results; queryUserInfo answers through the listener it is
 * given.
 */
package com.tencent.ysdk.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public abstract interface UserModuleImpl {
    WakeupRet handleIntent(Intent intent);

    Object getPlatformObject();

    UserLoginRet getLoginRecord();

    UserLoginRet getLaunchRecord();

    void loginAsync();

    void loginWithLocalRecord(boolean useNetwork);

    void loginWithLaunchRecord();

    void loginWithMemory();

    void logout();

    void setUserListener(UserListener listener);

    void queryUserInfo(UserRelationListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
