package com.tencent.ysdk.module.user;

/**
 * Told of each login result inside the SDK under the name 003's cloud settings and icon use:
 * registered through UserApi.setUserInnerListener, whose onLoginNotify hands the result to onLogin.
 */
public interface UserLoginListener extends UserInnerListener {

    void onLogin(UserLoginRet loginRet);

    @Override
    default void onLoginNotify(UserLoginRet ret) {
        onLogin(ret);
    }
}
