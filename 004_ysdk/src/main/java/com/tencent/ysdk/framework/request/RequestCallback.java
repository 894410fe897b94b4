package com.tencent.ysdk.framework.request;

import com.tencent.ysdk.framework.net.ResponseListener;

/**
 * A request's result callback under its framework.request name: the request layer's
 * ResponseListener for any response type, so the parsed response arrives at onResponse (and from
 * there at onResult).
 */
public interface RequestCallback extends ResponseListener<Object> {
}
