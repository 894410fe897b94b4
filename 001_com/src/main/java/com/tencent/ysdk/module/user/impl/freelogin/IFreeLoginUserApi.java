package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Free login for a game run by a cloud-game host: the host's login info, whether it asks for an
 * automatic login, and a login that answers at once.
 */
public interface IFreeLoginUserApi {
    void setLoginInfo(String info);

    boolean isFreeAutoLoginValid();

    int loginBeforeCheck(ePlatform platform, UserLoginRet userLoginRet);
}
