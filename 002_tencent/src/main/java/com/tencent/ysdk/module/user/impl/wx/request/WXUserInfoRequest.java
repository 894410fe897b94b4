/*
 * Requests a WeChat user's profile. The constructor stores the openId, access token and callback,
 * and getUrlPath builds the address from them. Each outcome is wrapped in a WXUserInfoResponse and
 * handed to the callback.
 */
package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.UserApi;

import org.apache.http.Header;

/**
 * 获取用户信息
 */
public class WXUserInfoRequest extends BaseRequest {

    private String accessToken = "";
    private String openId = "";
    private RequestCallback callback;

    public WXUserInfoRequest(String openId, String accessToken,
                             RequestCallback callback) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    @Override
    protected String getUrlPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getDomain()).append("/relation/wx_userinfo");
        // The access token is URL-encoded and becomes the first query parameter, atk, right after
        // the '?'; buildQueryString then appends its part built from the WX platform, the launch
        // platform and the openId.
        sb.append("?").append("atk").append("=").append(StringUtil.urlEncode(accessToken));
        sb.append(buildQueryString(ePlatform.WX, UserApi.getInstance().getLaunchPlatform(), openId));
        return sb.toString();
    }

    @Override
    protected void onSuccess(int statusCode, Header[] headers, byte[] response) {
        WXUserInfoResponse r = new WXUserInfoResponse();
        r.onSuccess(statusCode, headers, response);
        // Success and failure both reach the callback through onResponse, so callers tell them
        // apart from the response object itself; a null callback drops the result.
        if (callback != null) {
            callback.onResponse(r);
        }
    }

    @Override
    protected void onFailure(int statusCode, Header[] headers,
                             byte[] errorResponse, Throwable e) {
        WXUserInfoResponse r = new WXUserInfoResponse();
        r.onFailure(statusCode, headers, errorResponse, e);
        if (callback != null) {
            callback.onResponse(r);
        }
    }

}
