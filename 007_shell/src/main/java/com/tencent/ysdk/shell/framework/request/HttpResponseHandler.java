package com.tencent.ysdk.shell.framework.request;

/**
 * Receives a request's parsed response; requests call it for success and failure alike.
 */
public interface HttpResponseHandler<T> {

    void onResponse(T response);
}
