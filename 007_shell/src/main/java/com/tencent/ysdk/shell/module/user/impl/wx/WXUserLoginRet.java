package com.tencent.ysdk.shell.module.user.impl.wx;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * A WeChat login as stored in wx_user_info: the access and refresh tokens with their ends in
 * seconds, beside the common fields.
 */
public class WXUserLoginRet extends UserLoginRet {
    public String access_token = "";
    public long access_token_expire = 0;
    public String refresh_token = "";
    public long refresh_token_expire = 0;

    public WXUserLoginRet() {
        platform = 2;
    }
}
