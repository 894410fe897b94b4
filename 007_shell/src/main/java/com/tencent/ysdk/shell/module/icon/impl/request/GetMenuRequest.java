/*
 * Builds the GET URL for the menu configuration request and turns the server's answer into a
 * GetMenuResponse for the caller's handler. getUrl joins cmd, package name, access token, icon
 * version, menu tag, QQ app id and platform value. It logs that string with the token masked, then
 * appends the shared parameters from getBaseParams. If those parameters throw, getUrl returns an
 * empty string instead of a URL. The success and failure callbacks both build a GetMenuResponse
 * and pass it to the handler when one was given.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;

/**
 * Icon获取Menu配置请求类
 */
public class GetMenuRequest extends HttpRequest {

    private static final String PATH = "/icon/myapp_game_assist_menu";
    private static final String PARAM_CMD = "cmd";
    private static final String PARAM_CMD_VALUE = "get_menu";
    private static final String PARAM_PACKAGE_NAME = "pkg_name";
    private static final String PARAM_ACCESSTOKEN = "access_token";
    private static final String PARAM_ICON_VERSION = "icon_version";
    private static final String PARAM_ICON_MENU_TAG = "menu_tag";
    private static final String PARAM_ICON_OPENAPPID = "openappid";
    private static final String PARAM_TEMP_PLATFORM = "pf";
    private HttpResponseHandler<GetMenuResponse> mResponseHandler;
    private ePlatform mPlatform;
    private String mOpenId;
    private String mAccessToken;
    private String mMenuTag;

    /**
     * The platform and openId are kept for getBaseParams and the pf value. The token and tag are
     * URL-encoded only when the URL is built.
     */
    public GetMenuRequest(ePlatform platform, String openId, String accessToken, String meunTag, HttpResponseHandler<GetMenuResponse> handler) {
        super(PATH);
        this.mPlatform = platform;
        this.mOpenId = openId;
        this.mAccessToken = accessToken;
        this.mMenuTag = meunTag;
        this.mResponseHandler = handler;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(PARAM_CMD).append("=").append(PARAM_CMD_VALUE);
        sb.append("&").append(PARAM_PACKAGE_NAME).append("=").append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getApplicationContext().getPackageName()));
        sb.append("&").append(PARAM_ACCESSTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
        // Icon version and app id are appended without URL encoding, unlike the package name,
        // token and tag.
        sb.append("&").append(PARAM_ICON_VERSION).append("=").append(IconApiImpl.getInstance().getIconVersion());
        sb.append("&").append(PARAM_ICON_MENU_TAG).append("=").append(YSDKURLUtils.getUrlEncodeValue(mMenuTag));
        sb.append("&").append(PARAM_ICON_OPENAPPID).append("=").append(YSDKSystem.getInstance().getQQAppId());
        sb.append("&").append(PARAM_TEMP_PLATFORM).append("=").append(mPlatform.val());
        // 日志中隐藏access_token
        Logger.d(sb.toString().replace(PARAM_ACCESSTOKEN + "=" + YSDKURLUtils.getUrlEncodeValue(mAccessToken), PARAM_ACCESSTOKEN + "=***"));
        try {
            // The base parameters are appended after the log line, so they never appear in it.
            String params = getBaseParams(mPlatform, mOpenId);
            sb.append(params);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getBaseUrl() + "?" + sb.toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        GetMenuResponse getMenuResponses = new GetMenuResponse();
        getMenuResponses.parseSuccessResponse(statusCode, response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMenuResponses);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        // A failure is still delivered to the handler as a GetMenuResponse, so the caller handles
        // both outcomes in one callback.
        GetMenuResponse getMenuResponses = new GetMenuResponse();
        getMenuResponses.parseFailureResponse(statusCode, errorResponse);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMenuResponses);
        }
    }

}
