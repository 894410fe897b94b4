package com.tencent.ysdk.shell.framework.request;

import com.tencent.ysdk.framework.net.ResponseCallback;

/**
 * A raw handler a request may carry in HttpRequest.mHttpResponseHandler; YSDKServer then hands it
 * the HTTP status and body instead of parsing the body as a YSDK answer.
 */
public abstract class HTTPRequestHandler implements ResponseCallback {
}
