/*
 * Builds the URL for the WeChat scan-code login endpoint and passes a WXUserScanForloginResponse
 * to the handler on success and on failure. The constructor stores appid, openappid, scope,
 * noncestr and timestamp. getUrl sends openappid, a UTF-8 URL-encoded scope and noncestr, then the
 * common parameters built with an empty open id.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import java.net.URLEncoder;

public class WXUserScanForLoginCodeRequest extends HttpRequest {

    // 接口名称
    private final static String PATH = "/auth/wx_scan_code_login";
    // appid
    private final static String PARAM_WX_APPID = "appid";
    // openappid
    private final static String PARAM_OPEN_APPID = "openappid";
    // scope
    private final static String PARAM_SCOPE = "scope";
    // 随机串
    private final static String PARAM_NONCESTR = "noncestr";
    // 时间戳
    private final static String PARAM_TIME_STAMP = "timestamp";

    String appid;
    String openappid;
    String scope;
    String noncestr;
    String timestamp;
    private HttpResponseHandler<WXUserScanForloginResponse> mResponseHandler;

    public WXUserScanForLoginCodeRequest(String appid, String openappid, String scope, String noncestr, String timestamp, HttpResponseHandler<WXUserScanForloginResponse> handler) {
        super(PATH);
        this.appid = appid;
        this.openappid = openappid;
        this.scope = scope;
        this.noncestr = noncestr;
        this.timestamp = timestamp;
        this.mResponseHandler = handler;
        reportIMEI = true;
    }

    @Override
    protected String getUrl() {
        String baseParamsStr = "";
        // The try wraps both URLEncoder.encode and getBaseParams, so an encoding error, a null
        // scope (which makes encode throw) or a failure in the common parameters all make getUrl
        // return "".
        try
        {
            StringBuilder sbParams = new StringBuilder();

            sbParams.append("?").append(PARAM_OPEN_APPID).append("=").append(openappid).
                    append("&").append(PARAM_SCOPE).append("=").append(URLEncoder.encode(scope, "UTF-8")).
                    append("&").append(PARAM_NONCESTR).append("=").append(noncestr);
            // Logs the query before the common parameters are added.
            Logger.d(sbParams.toString());

        /* 所有请求，都要带上下面的参数 */
            baseParamsStr = this.getBaseParams(ePlatform.WX, "");
            return this.getBaseUrl() + sbParams.append(baseParamsStr).toString();
        } catch (Exception e) {

            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }


    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject dataJson)
    {
        // Both outcomes give the handler a WXUserScanForloginResponse; when the handler is null,
        // the result is dropped.
        WXUserScanForloginResponse rsp = new WXUserScanForloginResponse();
        rsp.parseSuccessResponse(statusCode, dataJson);
        if (mResponseHandler != null)
        {
            mResponseHandler.onResponse(rsp);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorMessage)
    {
        WXUserScanForloginResponse rsp = new WXUserScanForloginResponse();
        rsp.parseFailureResponse(statusCode, errorMessage);

        if (mResponseHandler != null)
        {
            mResponseHandler.onResponse(rsp);
        }
    }
}
