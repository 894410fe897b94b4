/*
 * Builds the judgeTiming request and routes its reply. getUrl URL-encodes context, factType,
 * duration and visitor_switch into a query string, then appends the common parameters derived from
 * platform and openId. Both the success and failure callbacks wrap the outcome in a
 * JudgeTimingResponse and pass it to the same handler. The caller therefore gets a single callback
 * type whichever way the request ends.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.request;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.JudgeTimingRequestParam;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.JudgeTimingResponse;

/**
 * 游戏内防沉迷请求
 *
 */
public class JudgeTimingRequest extends HttpRequest {

    private static final String PATH = "/hope/judgeTiming";

    private static final String PARAM_CONTEXT = "context";

    private static final String PARAM_FACT_TYPE = "factType";

    private static final String PARAM_DURATION = "duration";

    private static final String PARAM_VISITOR_SWITCH = "visitor_switch";

    private JudgeTimingRequestParam mRequestParam;

    private HttpResponseHandler<JudgeTimingResponse> mResponseHandler;

    public JudgeTimingRequest(@NonNull JudgeTimingRequestParam param, HttpResponseHandler<JudgeTimingResponse> responseHandler) {
        super(PATH);
        mRequestParam = param;
        this.mResponseHandler = responseHandler;
    }

    @Override
    protected String getUrl() {
        StringBuilder url = new StringBuilder();

        // Only this first pair starts with "?" and the rest use "&", so the string is a complete
        // query that goes right after getBaseUrl().
        url.append("?").append(PARAM_CONTEXT).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(mRequestParam.context));
        url.append("&").append(PARAM_FACT_TYPE).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.factType)));
        url.append("&").append(PARAM_DURATION).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.duration)));
        url.append("&").append(PARAM_VISITOR_SWITCH).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.visitorSwitch)));

        String baseParams = "";
        try {
            //获取基本参数
            baseParams = getBaseParams(mRequestParam.platform, mRequestParam.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters can't be built, an empty string is returned instead of a
            // URL missing them.
            return "";
        }

        // Logs only the request-specific part, because baseParams has not been appended yet.
        Logger.d(url.toString());

        // Example: context "abc", factType 12, duration 5, visitorSwitch 1 gives base URL +
        // "?context=abc&factType=12&duration=5&visitor_switch=1" + baseParams.
        return getBaseUrl() + url.append(baseParams).toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject msgJson) {
        JudgeTimingResponse response = new JudgeTimingResponse();
        response.parseSuccessResponse(statusCode, msgJson);
        // The response is parsed even with no handler. The null check only skips delivery.
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String msg) {
        JudgeTimingResponse response = new JudgeTimingResponse();
        // Failures are turned into a response object, so the handler tells the two outcomes apart
        // by its fields, not by which method was called.
        response.parseFailureResponse(statusCode, msg);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(response);
        }
    }
}
