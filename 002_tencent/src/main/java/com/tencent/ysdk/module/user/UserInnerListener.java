package com.tencent.ysdk.module.user;

/**
 * Told of each login result inside the SDK (UserApi.setUserInnerListener). UserModule calls
 * onLoginNotify, which hands the result on to onUserLogin and onLoginResult, the names the crash
 * and stat modules implement.
 */
public interface UserInnerListener {

    default void onLoginNotify(UserLoginRet ret) {
        onUserLogin(ret);
        onLoginResult(ret);
    }

    default void onUserLogin(UserLoginRet ret) {
    }

    default void onLoginResult(UserLoginRet ret) {
    }
}
