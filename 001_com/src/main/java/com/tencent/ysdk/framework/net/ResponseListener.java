package com.tencent.ysdk.framework.net;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;

/**
 * A request's result listener. It is the shell's HttpResponseHandler, so a request hands the parsed
 * response to onResponse; the listeners of this part implement one of three names (onResponse,
 * onResult or onAuthResult), and onResponse passes the response on to the other two.
 */
public interface ResponseListener<T> extends HttpResponseHandler<T> {

    @Override
    default void onResponse(T response) {
        onResult(response);
        onAuthResult(response);
    }

    default void onResult(Object result) {
    }

    default void onAuthResult(T result) {
    }
}
