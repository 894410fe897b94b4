package com.tencent.ysdk.shell.framework.request;

import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * A parsed YSDK answer. Every answer carries ret (0 = success), flag (the detailed code) and msg;
 * a failed exchange gives ret 1 with the failure code as flag and its text as msg.
 */
public abstract class HttpResponse {

    private static final String PARAM_RET = "ret";
    private static final String PARAM_FLAG = "flag";
    private static final String PARAM_MSG = "msg";

    public int ret = -1;
    public int flag = -1;
    public String msg = "";

    public abstract void parseJson(SafeJSONObject json);

    public void parseSuccessResponse(int statusCode, SafeJSONObject json) {
        parseJson(json);
    }

    public void parseFailureResponse(int statusCode, String errorResponse) {
        ret = 1;
        flag = statusCode;
        msg = errorResponse == null ? "" : errorResponse;
    }

    protected void parseBaseJson(SafeJSONObject json) {
        if (json == null) {
            return;
        }
        ret = json.optInt(PARAM_RET, ret);
        flag = json.optInt(PARAM_FLAG, 0);
        msg = json.optString(PARAM_MSG, "");
    }

    @Override
    public String toString() {
        return "ret=" + ret + "&flag=" + flag + "&msg=" + msg;
    }
}
