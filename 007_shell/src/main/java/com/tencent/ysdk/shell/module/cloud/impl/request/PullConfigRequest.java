/*
 * Builds the GET URL for the update-config query from a PullConfigRequestPara and turns the server
 * reply into a PullConfigResponse. getUrl builds the query string from the parameter object, then
 * appends the shared base parameters from HttpRequest. The success and failure callbacks both
 * build a PullConfigResponse and pass it to the same handler, so callers tell the outcomes apart
 * only by the response contents. The parameter object and the handler are set at construction and
 * read later by these overrides.
 */
package com.tencent.ysdk.shell.module.cloud.impl.request;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

public class PullConfigRequest extends HttpRequest {
    private static final String PATH = "/conf/get_ysdk_update_conf";

    private HttpResponseHandler<PullConfigResponse> mResponseHandler;


    /**
     * The null initializer on mPullConfigRequestPara runs before this constructor body, whatever
     * its place in the class, so the value set here is the one getUrl sees.
     */
    public PullConfigRequest(PullConfigRequestPara tempPara, HttpResponseHandler<PullConfigResponse> responseHandler) {
        super(PATH);
        mPullConfigRequestPara = tempPara;
        mResponseHandler = responseHandler;
    }



    // 请求参数
    private PullConfigRequestPara mPullConfigRequestPara = null;

    // 参数
    private final static String PARAM_APPID = "appid";
    private final static String PARAM_SCENE = "scene";
    private final static String PARAM_SO_MD5 = "soMd5";
    private final static String PARAM_PRODUCT_MODULE = "productModel";
    private final static String PARAM_OS = "os";
    private final static String PARAM_OS_VERSION = "osVersion";
    private final static String PARAM_SDK_VERSION = "sdkVersion";
    private final static String PARAM_APP_VERSION_NAME = "appVersionName";
    private final static String PARAM_APP_VERSION_CODE = "appVersionCode";
    private final static String PARAM_APN = "apn";
    private final static String PARAM_OPENID = "openid";
    private final static String PARAM_PLATFORM = "platform";
    private final static String PARAM_CHANNEL = "channel";
    private final static String PARAM_REG_CHANNEL = "regChannel";



    @Override
    protected String getUrl() {
        StringBuilder urlParams = new StringBuilder();

        // appid and scene are always sent. appid is URL-encoded, while the optional string values
        // below go in as given. With appid "123", scene 1 and every optional field empty or zero,
        // the query so far is "?appid=123&scene=1".
        urlParams.append("?").append(PARAM_APPID).append("=").append(YSDKURLUtils.getUrlEncodeValue(mPullConfigRequestPara.appid));
        urlParams.append("&").append(PARAM_SCENE).append("=").append(String.valueOf(mPullConfigRequestPara.scene));

        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.soMd5, PARAM_SO_MD5);
        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.productModel, PARAM_PRODUCT_MODULE);
        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.os, PARAM_OS);
        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.osVersion, PARAM_OS_VERSION);
        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.sdkVersion, PARAM_SDK_VERSION);
        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.appVersionName, PARAM_APP_VERSION_NAME);

        // Numeric fields are sent only when positive, so a zero or negative appVersionCode or
        // platform leaves the key out rather than sending 0.
        if (mPullConfigRequestPara.appVersionCode > 0) {
            urlParams.append("&").append(PARAM_APP_VERSION_CODE).append("=").append(mPullConfigRequestPara.appVersionCode);
        }

        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.apn, PARAM_APN);
        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.openid, PARAM_OPENID);
        if (mPullConfigRequestPara.platform > 0) {
            urlParams.append("&").append(PARAM_PLATFORM).append("=").append(mPullConfigRequestPara.platform);
        }
        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.channel, PARAM_CHANNEL);
        appendParamsIfNotNull(urlParams, mPullConfigRequestPara.regChannel, PARAM_REG_CHANNEL);

        // Logged before the base parameters are appended, so the log shows only this request's own
        // fields.
        Logger.d(urlParams.toString());

        try {
            // The same platform and openid feed the shared base parameters. If building them
            // throws, the whole URL becomes an empty string rather than a URL without them.
            String params = getBaseParams(ePlatform.getEnum(mPullConfigRequestPara.platform), mPullConfigRequestPara.openid);
            urlParams.append(params);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }



        return getBaseUrl() + urlParams.toString();
    }

    /**
     * TextUtils.isEmpty skips null and empty strings alike, so an empty value never produces a
     * bare "key=" pair.
     */
    private void appendParamsIfNotNull(StringBuilder params, String value, String fieldName) {
        if (!TextUtils.isEmpty(value)) {
            params.append("&").append(fieldName).append("=").append(value);
        }
    }



    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        PullConfigResponse pullConfigResponse = new PullConfigResponse();
        pullConfigResponse.parseSuccessResponse(statusCode, response);
        Log.d("YSDK", "request conf: " + PATH);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(pullConfigResponse);
        }
    }

    /**
     * Failure replies are wrapped in the same response type and passed to the same handler, so the
     * handler is called on both paths. A null handler makes either result silent.
     */
    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        // 构造一个pull config 失败的response
        PullConfigResponse pullConfigResponse = new PullConfigResponse();
        pullConfigResponse.parseFailureResponse(statusCode, errorResponse);

        if (mResponseHandler != null) {
            mResponseHandler.onResponse(pullConfigResponse);
        }
    }



}
