package com.tencent.ysdk.shell.module.user;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Listener of the SDK's own modules (stat, bugly, cloud settings, message box, immersive icon),
 * registered with UserApi.setUserInnerLoginListener; the user module tells each of them of every
 * login result.
 */
public interface UserInnerLoginListener {
    void OnLoginNotify(UserLoginRet ret);
}
