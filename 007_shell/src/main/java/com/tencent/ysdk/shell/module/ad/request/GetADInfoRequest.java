/*
 * Builds the ad-info HTTP request and routes its outcome back to the caller. The URL carries the
 * QQ app id as openappid, followed by the shared base parameters. Success and failure are each
 * parsed into a fresh GetADinfoResponse and passed to the handler, if one was given.
 */
package com.tencent.ysdk.shell.module.ad.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * 获取广告信息请求类
 */
public class GetADInfoRequest extends HttpRequest {

    /**
     * May be null. Responses are still built and parsed, but then they are dropped.
     */
    private HttpResponseHandler<GetADinfoResponse> mResponseHandler = null;

    private static final String PATH = "/ad/getadinfo";

    private static final String PARAM_OPEN_APPID = "openappid";

    public GetADInfoRequest(HttpResponseHandler<GetADinfoResponse> responseHandler) {
        super(PATH);
        mResponseHandler = responseHandler;
        reportIMEI = true;
    }

    @Override
    protected String getUrl() {
        // Example: with app id 123 the query starts "openappid=123", and getBaseParams's output is
        // appended to it exactly as returned.
        StringBuilder builder = new StringBuilder();
        final String openAppId = YSDKSystem.getInstance().getQQAppId();
        builder.append(PARAM_OPEN_APPID).append("=").append(openAppId);

        try {
            final String baseParams = getBaseParams(ePlatform.None, "Null");
            builder.append(baseParams);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            // Returns an empty string instead of a URL missing its base parameters, so no
            // half-built query is used.
            return "";
        }
        return getBaseUrl() + "?" + builder.toString();
    }

    @Override
    protected void onRequestSuccess(int code, SafeJSONObject rspRoot) {
        GetADinfoResponse getADinfoResponse = new GetADinfoResponse();
        getADinfoResponse.parseSuccessResponse(code, rspRoot);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getADinfoResponse);
        }
    }

    @Override
    protected void onRequestFailure(int code, String response) {
        // Failures reach the handler through the same callback as successes. The handler tells
        // them apart only by what the parsed response holds.
        GetADinfoResponse getADinfoResponse = new GetADinfoResponse();
        getADinfoResponse.parseFailureResponse(code, response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getADinfoResponse);
        }
    }

}
