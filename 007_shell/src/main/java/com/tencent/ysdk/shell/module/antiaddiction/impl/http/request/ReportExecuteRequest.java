/*
 * Reports that an anti-addiction rule was executed. The rule name, instruction trace id and
 * execution time are URL-encoded into the query, followed by the common parameters from platform
 * and openId. Both result callbacks are empty, so the request is sent without any outcome reaching
 * a caller.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.request;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.ReportExecuteRequestParam;

/**
 * 上报防沉迷执行结果请求
 *
 */
public class ReportExecuteRequest extends HttpRequest {

    private static final String PATH = "/hope/reportExecute";

    private static final String PARAM_RULE_NAME = "ruleName";

    private static final String PARAM_INSTR_TRACEID = "instrTraceId";

    private static final String PARAM_EXEC_TIME = "execTime";

    private ReportExecuteRequestParam mRequestParam;

    public ReportExecuteRequest(ReportExecuteRequestParam param) {
        super(PATH);
        mRequestParam = param;
    }

    @Override
    protected String getUrl() {
        StringBuilder url = new StringBuilder();

        // The query starts with "?" so it can go right after the base URL. baseParams is appended
        // last, at the return.
        url.append("?").append(PARAM_RULE_NAME).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(mRequestParam.ruleName));
        url.append("&").append(PARAM_INSTR_TRACEID).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(mRequestParam.instrTraceId));
        url.append("&").append(PARAM_EXEC_TIME).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mRequestParam.execTime)));
        String baseParams = "";
        try {
            //获取基本参数
            baseParams = getBaseParams(mRequestParam.platform, mRequestParam.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters can't be built, an empty string is returned instead of the
            // URL.
            return "";
        }

        return getBaseUrl() + url.append(baseParams).toString();
    }

    /**
     * The server's reply is ignored, and there is no handler to notify.
     */
    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject msgJson) {

    }

    /**
     * Failures are dropped silently as well.
     */
    @Override
    protected void onRequestFailure(int statusCode, String msg) {

    }
}
