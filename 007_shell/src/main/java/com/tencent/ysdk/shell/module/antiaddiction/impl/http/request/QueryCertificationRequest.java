/*
 * Queries a user's real-name certification status. getUrl appends the URL-encoded access token and
 * the login type, then the common parameters built from the platform enum and the openId. The
 * result goes through a QueryCertificationResponse to the handler for both success and failure.
 * Everything needed is fixed in the constructor, so one instance describes one query.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.QueryCertificationResponse;

/**
 * 获取用户认证信息请求
 *
 */
public class QueryCertificationRequest extends HttpRequest {
    private static final String PATH = "/hope/queryCertification";

    private static final String PARAM_ACCESS_TOKEN = "atk";

    private static final String PARAM_LOGIN_TYPE = "loginType";

    private String mOpenId;

    private int mLoginType;

    private int mLoginPlatform;

    private String mAccessToken;

    private HttpResponseHandler<QueryCertificationResponse> mResponseHandler;

    public QueryCertificationRequest(int loginType, int loginPlatform, String openId, String accessToken, HttpResponseHandler<QueryCertificationResponse> handler) {
        super(PATH);
        mLoginType = loginType;
        mLoginPlatform = loginPlatform;
        mOpenId = openId;
        this.mAccessToken = accessToken;
        mResponseHandler = handler;
    }

    @Override
    protected String getUrl() {

        StringBuilder url = new StringBuilder();
        // This part starts with "&". The "?" is added only at the return, so the query reads
        // "?&atk=...&loginType=..." followed by baseParams.
        url.append("&").append(PARAM_ACCESS_TOKEN).append("=")
            .append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
        // The login type is an int and is appended without encoding, since its decimal digits need
        // none.
        url.append("&").append(PARAM_LOGIN_TYPE).append("=").append(mLoginType);
        // Outside debug builds nothing is logged here.
        if (YSDKSystem.getInstance().isDebug()) {
            // access token 不写入日志
            Logger.d("&" + PARAM_LOGIN_TYPE + "=" + mLoginType);
        }

        String baseParams = "";
        try {
            //获取基本参数
            baseParams = getBaseParams(ePlatform.getEnum(mLoginPlatform), mOpenId);
        } catch (Exception e) {
            // If this step fails, an empty string is returned in place of the URL. Unlike the
            // other requests, no stack trace is printed.
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // Example: token "t1", loginType 2 gives base URL + "?&atk=t1&loginType=2" + baseParams.
        return getBaseUrl() + "?" + url.append(baseParams).toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject msgJson) {
        QueryCertificationResponse response = new QueryCertificationResponse();
        response.parseSuccessResponse(statusCode, msgJson);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String msg) {
        QueryCertificationResponse response = new QueryCertificationResponse();
        response.parseFailureResponse(statusCode, msg);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }
    }
}
