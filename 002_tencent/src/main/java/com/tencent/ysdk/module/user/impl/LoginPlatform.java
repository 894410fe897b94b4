/*
 * Declares what one login provider offers: starting, refreshing and ending a login, reading its
 * launch and local login results, parsing a wakeup intent, and taking activity results and
 * user-info queries.
 */
package com.tencent.ysdk.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

public interface LoginPlatform {
    void login();
    void logout();
    void loginWithFlag(final boolean isAutoLogin);
    void refreshLogin();
    WakeupRet parseWakeup(final Intent intent);
    UserLoginRet getLaunchLoginRet();
    UserLoginRet getLocalLoginRet();
    void setListener(final UserListener listener);
    void queryUserInfo();
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
