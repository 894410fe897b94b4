package com.tencent.ysdk.framework.net;

/**
 * The raw outcome of one HTTP exchange: the status and the body text, or the status and a reason.
 * YSDKServer calls it; BaseRequest's CallbackAdapter and the shell's HTTPRequestHandler take it.
 */
public interface ResponseCallback {

    void onSuccess(int status, String body);

    void onFailure(int status, String msg);
}
