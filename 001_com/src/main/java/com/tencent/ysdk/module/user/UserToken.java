package com.tencent.ysdk.module.user;

/**
 * One token of a login record. type says which token it is (the codes UserLoginRet.toString
 * names: 1 QQ access, 2 QQ pay, 3 WX access, 5 WX refresh); expiration is in seconds.
 */
public class UserToken {
    public int type = 0;
    public String value = "";
    public long expiration = 0;

    public UserToken() {
    }

    public UserToken(UserToken other) {
        if (other != null) {
            this.type = other.type;
            this.value = other.value;
            this.expiration = other.expiration;
        }
    }
}
