package com.tencent.ysdk.framework.request;

import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.ResponseJson;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.apache.http.Header;

import java.nio.charset.StandardCharsets;

/**
 * A parsed answer of the older request classes: the shell's HttpResponse (ret, flag, msg), under
 * the names those classes use. A subclass reads its own fields in parseJson (QQ requests),
 * parseResponse (WX requests) or parse (cloud settings), and the common fields with
 * parseBaseJson, handleResponse or parseCommon; retCode is the WX requests' name for ret.
 */
public abstract class BaseResponse extends HttpResponse {
    public int retCode = -1;

    @Override
    public void parseJson(SafeJSONObject json) {
        try {
            ResponseJson answer = json instanceof ResponseJson ? (ResponseJson) json : new ResponseJson(json.toString());
            parseJson(answer);
            parseResponse(answer);
            parse(answer);
        } catch (Exception e) {
            parseFailureResponse(0, "invalid answer: " + e.getMessage());
        }
        retCode = ret;
    }

    public void parseJson(ResponseJson json) {
    }

    public void parseResponse(JsonWrapper json) {
    }

    public void parse(JsonWrapper json) {
    }

    protected void handleResponse(JsonWrapper json) {
        parseBaseJson(json);
        retCode = ret;
    }

    protected void parseCommon(JsonWrapper json) {
        parseBaseJson(json);
        retCode = ret;
    }

    /** A 2xx answer: its body is parsed; an empty or non-JSON body gives ret 1. */
    public void handleSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            parseFailureResponse(statusCode, "empty answer");
            retCode = ret;
            return;
        }
        try {
            parseSuccessResponse(statusCode, new ResponseJson(new String(responseBody, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            parseFailureResponse(statusCode, "invalid answer: " + e.getMessage());
        }
        retCode = ret;
    }

    /** A failed exchange: ret 1, the status code as flag, the body (or the error's text) as msg. */
    public void handleFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String text = responseBody != null ? new String(responseBody, StandardCharsets.UTF_8)
                : (error != null ? String.valueOf(error.getMessage()) : "");
        parseFailureResponse(statusCode, text);
        retCode = ret;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        handleSuccess(statusCode, headers, responseBody);
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        handleFailure(statusCode, headers, responseBody, error);
    }
}
