/*
 * Requests the newer config endpoint and wraps both success and failure replies in a
 * PullNewConfigResponse for a single handler. The URL holds openappid from YSDKSystem plus the
 * base parameters built from the last login record.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

public class PullNewConfigRequest extends HttpRequest {

    private final static String PATH = "/conf/get_conf";
    private final static String PARAM_OPEN_APPID = "openappid";

    private HttpResponseHandler<PullNewConfigResponse> mHandler;

    public PullNewConfigRequest(HttpResponseHandler<PullNewConfigResponse> handler) {
        super(PATH);
        mHandler = handler;
    }

    @Override
    protected String getUrl() {
        StringBuilder params = new StringBuilder();
        // Unlike the older request, a failure here is reported and the URL is still returned with
        // whatever was appended so far. For example, it is the base URL plus "?openappid=<id>"
        // when only the base parameters fail.
        try {
            String openAppid = YSDKSystem.getInstance().getQQAppId();
            params.append(PARAM_OPEN_APPID).append("=").append(openAppid);
            UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
            //当前需要通用参数
            params.append(getBaseParams(ePlatform.getEnum(loginRet.platform), loginRet.open_id));
        } catch (Exception e) {
            StatHelper.reportStatError(null, e);
        }
        return getBaseUrl() + "?" + params.toString();
    }

    /**
     * The handler gets the response after parsing, so it can read ret and the parsed fields.
     */
    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject responseJson) {
        PullNewConfigResponse response = new PullNewConfigResponse();
        response.parseSuccessResponse(statusCode, responseJson);
        if (mHandler != null) {
            mHandler.onResponse(response);
        }
    }

    /**
     * Failures reach the same handler as successes; a null handler drops the result.
     */
    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        PullNewConfigResponse response = new PullNewConfigResponse();
        response.parseFailureResponse(statusCode, errorResponse);
        if (mHandler != null) {
            mHandler.onResponse(response);
        }
    }
}
