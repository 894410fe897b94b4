/*
 * Builds the GET request for a QQ user's profile and hands the parsed reply to the listener.
 * Success and failure both produce a QQPersonInfoResponse, so the listener sees one type either
 * way.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.UserApi;

import org.apache.http.Header;

public class QQUserInfoRequest extends BaseRequest {
    private String openId; // open_id是QQ用户标志
    private String openKey;
    private ResponseListener listener;

    public QQUserInfoRequest(String openId, String openKey,
            ResponseListener listener) {
        this.openId = openId;
        this.openKey = openKey;
        this.listener = listener;
    }

    @Override
    protected String getUrlPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getDomain());
        sb.append("/relation/qq_userinfo");
        // The openkey pair opens the query with "?", and the string from buildQueryString is
        // appended directly after it.
        sb.append("?").append("openkey").append("=").append(StringUtil.urlEncode(openKey));
        sb.append(buildQueryString(ePlatform.QQ, UserApi.getInstance().getLaunchPlatform(), openId));
        return sb.toString();
    }

    @Override
    protected void onSuccess(int statusCode, Header[] headers, byte[] response) {
        QQPersonInfoResponse res = new QQPersonInfoResponse();
        res.handleSuccess(statusCode, headers, response);
        // With a null listener the parsed response is simply dropped.
        if (listener != null)
            listener.onResponse(res);
    }

    @Override
    protected void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
            Throwable e) {
        QQPersonInfoResponse res = new QQPersonInfoResponse();
        res.handleFailure(statusCode, headers, errorResponse, e);
        if (listener != null)
            listener.onResponse(res);
    }
}
