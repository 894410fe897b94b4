package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

/**
 * The core's own login listener, registered with the user module at onCreate: it writes each
 * login result to the log. onCreate registers a new one at each call; all are one listener, so
 * the user module keeps only the first.
 */
public class DefaultUserLogin implements UserInnerLoginListener {

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        if (ret == null) {
            return;
        }
        Logger.info("YSDK_LOGIN", "login notify ret=" + ret.ret + " flag=" + ret.flag + " platform=" + ret.platform
                + " msg=" + ret.msg);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DefaultUserLogin;
    }

    @Override
    public int hashCode() {
        return DefaultUserLogin.class.hashCode();
    }
}
