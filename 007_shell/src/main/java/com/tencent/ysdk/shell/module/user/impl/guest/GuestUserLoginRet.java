package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * A guest login: the guest open id, pf, pf key and registration channel are stored in
 * guest_user_info; the open key (pay_token) the backend hands out is kept for the session only.
 */
public class GuestUserLoginRet extends UserLoginRet {
    public String pay_token = "";

    public GuestUserLoginRet() {
        platform = 3;
    }
}
