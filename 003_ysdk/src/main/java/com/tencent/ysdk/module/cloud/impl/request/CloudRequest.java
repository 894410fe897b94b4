/*
 * Builds the cloud settings pull and turns either outcome into a CloudResponse for the callback.
 * getRequestUrl puts the params' fields into the query string after the full URL, then buildParams
 * adds the common part for the account's platform and openId. onSuccess and onFailure each build a
 * fresh response from the exchange's data.
 */
package com.tencent.ysdk.module.cloud.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.ApiRequest;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.libware.util.UrlUtils;

import org.apache.http.Header;

/**
 * The cloud settings pull (/conf/get_ysdk_update_conf): the params of the scene plus the signed
 * common query. The parsed CloudResponse goes to the callback, a failed exchange as ret 1.
 */
public class CloudRequest extends ApiRequest {
    private static final String PATH = "/conf/get_ysdk_update_conf";

    private final CloudRequestParams params;
    private final RequestCallback callback;

    public CloudRequest(CloudRequestParams params, RequestCallback callback) {
        super(PATH);
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder sb = new StringBuilder(getFullUrl());
        sb.append("?type=").append(params.type);
        // scene carries the same value as type.
        sb.append("&scene=").append(params.type);
        // String fields go through UrlUtils.encode; the int fields type, versionCode and platform
        // are appended as plain numbers.
        sb.append("&soMd5=").append(UrlUtils.encode(params.soMd5));
        sb.append("&channel=").append(UrlUtils.encode(params.channelId));
        sb.append("&deviceInfo=").append(UrlUtils.encode(params.deviceInfo));
        sb.append("&qimei=").append(UrlUtils.encode(params.qImei));
        sb.append("&deviceCode=").append(UrlUtils.encode(params.deviceCode));
        sb.append("&systemInfo=").append(UrlUtils.encode(params.systemInfo));
        sb.append("&sdkVersion=").append(UrlUtils.encode(params.sdkVersion));
        sb.append("&appVersionName=").append(UrlUtils.encode(params.versionName));
        sb.append("&appVersionCode=").append(params.versionCode);
        sb.append("&deviceDetail=").append(UrlUtils.encode(params.deviceDetail));
        sb.append("&regChannel=").append(UrlUtils.encode(params.regChannel));
        sb.append("&platform=").append(params.platform);
        // ePlatform.getEnum turns the stored platform number into the enum that buildParams takes,
        // paired with params.openId.
        sb.append(buildParams(ePlatform.getEnum(params.platform), params.openId));
        return sb.toString();
    }

    @Override
    protected void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        CloudResponse response = new CloudResponse();
        response.handleSuccess(statusCode, headers, responseBody);
        // With no callback the parsed response is dropped.
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failed exchange gets a response too, so the callback learns of every outcome through
        // onResponse alone.
        CloudResponse response = new CloudResponse();
        response.handleFailure(statusCode, headers, responseBody, error);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
