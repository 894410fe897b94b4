package com.tencent.ysdk.module.realName.impl.request;

/**
 * The answer to a real-name submission: code 0 is success, otherwise the mapped failure code the
 * screen shows (1..6, 100105, 103001), with the server's message.
 */
public class RegisterRealNameResponse {
    public int code;
    public String msg = "";

    @Override
    public String toString() {
        return "code=" + code + "&msg=" + msg;
    }
}
