/*
 * Builds the URL that asks the business backend for a QQ user's profile, and passes every outcome
 * to a handler as a QQQueryUserInfoResponse. getUrl puts the base URL, the access token sent as
 * openkey, and the common parameters for the stored openId into one string. Both success and
 * failure create a fresh response tied to the same openId, so the handler always receives that
 * response type.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

/**
 * 从业务后台拉取QQ用户信息
 */
public class QQQureyUserInfoRequest extends HttpRequest {
    private static final String PATH = "/relation/qq_userinfo";
    /**
     * The access token goes out under the query name openkey.
     */
    private static final String PARAM_ACCESSTOKEN = "openkey";

    private HttpResponseHandler<QQQueryUserInfoResponse> mResponseHandler;

    private String mOpenId;
    private String mAccessToken;

    public QQQureyUserInfoRequest(String openId, String accessToken, HttpResponseHandler<QQQueryUserInfoResponse> httpResponseHandler) {
        super(PATH);
        mOpenId = openId;
        mAccessToken = accessToken;
        mResponseHandler = httpResponseHandler;
    }

    @Override
    protected String getUrl() {
        String commonParames = "";
        try {
            // The common parameters are keyed to the QQ platform and this openId.
            commonParames = getBaseParams(ePlatform.QQ, mOpenId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            // A failure here gives an empty URL rather than a partial one that lacks the common
            // parameters.
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl());
        sb.append("?");
        // The token is URL-encoded, because it is placed directly into the query string.
        sb.append(PARAM_ACCESSTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
        // The common parameters follow the token value with no separator added here.
        sb.append(commonParames);
        return sb.toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject safeJSONObject) {
        QQQueryUserInfoResponse qqQueryUserInfoResponses = new QQQueryUserInfoResponse(mOpenId);
        // The parsed profile is already saved inside the response parse, before the handler sees
        // it.
        qqQueryUserInfoResponses.parseSuccessResponse(statusCode, safeJSONObject);
        // With no handler the response is still built and parsed, but it is not passed on.
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(qqQueryUserInfoResponses);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        QQQueryUserInfoResponse qqQueryUserInfoResponses = new QQQueryUserInfoResponse(mOpenId);
        qqQueryUserInfoResponses.parseFailureResponse(statusCode, errorResponse);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(qqQueryUserInfoResponses);
        }
    }
}
