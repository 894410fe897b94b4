/*
 * Sends a user's real name, certificate ID and certificate type, with a platform access token, to
 * the server's set-realname path. The URL is built in getUrl from the parameter object given to
 * the constructor. onRequestSuccess and onRequestFailure each wrap the outcome in a new
 * RegisterRealNameResponse and hand it to the same handler.
 */
package com.tencent.ysdk.shell.module.realName.impl.request;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

/**
 * 设置用户实名信息请求上报实名信息到实名服务
 */

public class RegisterRealNameRequest extends HttpRequest {
    private static final String PATH = "/auth/ysdk_set_realname";
    /**
     * 必填
     */
    private static final String PARAM_ACCESS_TOKEN = "atk";//平台凭证access-token

    private static final String PARAM_REAL_NAME = "real_name";//真实姓名

    private static final String PARAM_CERT_ID = "cert_id";//证件号

    private static final String PARAM_CERT_TYPE = "cert_type";//证件类型

    /**
     * This must be non-null before getUrl runs, since every field is read from it without a check.
     */
    private RegisterRealNameRequestPara mRegisterRealNameRequestPara = null;

    /**
     * This may be null, in which case a parsed response is dropped.
     */
    private HttpResponseHandler<RegisterRealNameResponse> mResponseHandler;

    public RegisterRealNameRequest(RegisterRealNameRequestPara tempPara, HttpResponseHandler<RegisterRealNameResponse> handler) {
        super(PATH);
        this.mRegisterRealNameRequestPara = tempPara;
        mResponseHandler = handler;
    }

    @Override
    protected String getUrl() {
        // Each value is URL-encoded before it is appended, in a fixed order that starts with ? and
        // joins with &, for example ?atk=T&real_name=N&cert_id=I&cert_type=C.
        StringBuilder sb = new StringBuilder();
        sb.append("?").append(PARAM_ACCESS_TOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.access_token));
        sb.append("&").append(PARAM_REAL_NAME).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.real_name));
        sb.append("&").append(PARAM_CERT_ID).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.cert_id));
        sb.append("&").append(PARAM_CERT_TYPE).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegisterRealNameRequestPara.cert_type));

        String commonParams = "";
        try {
            // The common parameters depend on platform and open_id and are appended straight after
            // cert_type, with no separator added here. If building them throws, an empty URL is
            // returned instead of a partial one.
            commonParams = getBaseParams(mRegisterRealNameRequestPara.platform, mRegisterRealNameRequestPara.open_id);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getBaseUrl() + sb.append(commonParams).toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        RegisterRealNameResponse registerRealNameResponse = new RegisterRealNameResponse();
        registerRealNameResponse.parseSuccessResponse(statusCode,response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(registerRealNameResponse);
        }
    }

    /**
     * Failures reach the same handler as successes, so the handler can tell them apart only by the
     * response's own fields.
     */
    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        RegisterRealNameResponse registerRealNameResponse = new RegisterRealNameResponse();
        registerRealNameResponse.parseFailureResponse(statusCode,errorResponse);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(registerRealNameResponse);
        }
    }
}
