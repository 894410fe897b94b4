package com.tencent.ysdk.module.user.impl.wx;

import android.content.Intent;

import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.LoginPlatform;

/**
 * The WX side of UserModule, as QQUserProxy is the QQ side, for the module registered as "user_wx".
 * That module's class is in no folder of this version, so none is found: then every action does
 * nothing, getLoginRecord gives ret 1 / flag -2 (no valid login) and the other getters give null.
 */
public class WXUserProxy {
    private static volatile WXUserProxy instance = null;
    private LoginPlatform impl;

    private WXUserProxy() {
    }

    public static WXUserProxy getInstance() {
        if (instance == null) {
            synchronized (WXUserProxy.class) {
                if (instance == null) {
                    WXUserProxy inst = new WXUserProxy();
                    BaseModule module = ModuleManager.getInstance().getModule("user_wx");
                    if (module instanceof LoginPlatform) {
                        inst.impl = (LoginPlatform) module;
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

    public void loginWithLaunchRecord() {
        if (impl != null) {
            impl.refreshLogin();
        }
    }

    public void logout() {
        if (impl != null) {
            impl.logout();
        }
    }

    public UserLoginRet getLoginRecord() {
        if (impl != null) {
            return impl.getLaunchLoginRet();
        }
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = -2;
        return ret;
    }

    public UserLoginRet getLaunchRecord() {
        return impl == null ? null : impl.getLocalLoginRet();
    }

    public void setUserListener(UserListener listener) {
        if (impl != null) {
            impl.setListener(listener);
        }
    }

    public WakeupRet handleIntent(Intent data) {
        return impl == null ? null : impl.parseWakeup(data);
    }

    public void queryUserInfo() {
        if (impl != null) {
            impl.queryUserInfo();
        }
    }
}
