package com.tencent.ysdk.framework.common;

/**
 * The common part of every result the SDK hands to the game: ret (0 success, 1 error), flag
 * (the detailed eFlag code), msg, and errorCode.
 */
public class BaseRet {
    public int ret = 0;
    public int flag = eFlag.Succ;
    public String msg = "";
    public int errorCode = 0;

    public BaseRet() {
    }

    public BaseRet(int flag, int ret, String msg) {
        this.flag = flag;
        this.ret = ret;
        this.msg = msg;
    }

    public BaseRet(BaseRet other) {
        copy(other);
    }

    public void copy(BaseRet other) {
        if (other != null) {
            this.ret = other.ret;
            this.flag = other.flag;
            this.msg = other.msg;
            this.errorCode = other.errorCode;
        }
    }

    @Override
    public String toString() {
        return "ret : " + ret + "\nflag : " + flag + "\nmsg : " + msg + "\nerrorCode : " + errorCode + "\n";
    }
}
