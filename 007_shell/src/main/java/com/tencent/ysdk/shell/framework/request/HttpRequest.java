package com.tencent.ysdk.shell.framework.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.libware.util.JsonBody;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * A request to the YSDK server, sent by YSDKServer. It stands on BaseRequest, which builds the
 * signed common query, checks the answer's ret and reports each exchange; a subclass gives the
 * full URL and turns the answer into its response. A non-null data is sent as a POST body.
 */
public abstract class HttpRequest extends BaseRequest {

    /**
     * Whether the device identifiers (imei, qimei) go into the encrypted part of the query.
     */
    public boolean reportIMEI = false;

    public byte[] data = null;

    /**
     * When set, it gets the raw HTTP status and body in place of onRequestSuccess/onRequestFailure.
     */
    public HTTPRequestHandler mHttpResponseHandler = null;

    public HttpRequest(String path) {
        super(path);
    }

    protected abstract String getUrl();

    protected abstract void onRequestSuccess(int statusCode, SafeJSONObject responseJson);

    protected abstract void onRequestFailure(int statusCode, String errorResponse);

    /**
     * The server domain from the YSDK_URL setting followed by the path.
     */
    protected String getBaseUrl() {
        return getFullUrl();
    }

    /**
     * The common query, starting with "&": the signed account part and the encrypted device part.
     */
    protected String getBaseParams(ePlatform platform, String openId) throws Exception {
        appendDeviceInfo = reportIMEI;
        return buildQuery(platform, openId);
    }

    public String getOriginHostName() {
        return getOriginHost();
    }

    /**
     * Marks the send time that the exchange's cost is reported from.
     */
    void markRequestTime() {
        requestTime = System.currentTimeMillis();
    }

    @Override
    protected void onSuccess(int statusCode, JsonBody jsonObject) {
        onRequestSuccess(statusCode, jsonObject);
    }

    @Override
    protected void onFailure(int statusCode, String eMsg) {
        onRequestFailure(statusCode, eMsg);
    }

    @Override
    protected String getApiName() {
        return path;
    }
}
