/*
 * Builds the GET URL for the signed-in user's icon menu and turns either outcome of the exchange
 * into an IconResponse for the callback. getRequestUrl appends the command, the URL-encoded token
 * and subtitle, the icon version and whatever buildParams returns to the full path URL. onSuccess
 * and onFailure each make a fresh IconResponse, let it parse the body or record the failure, then
 * pass it on.
 */
package com.tencent.ysdk.module.icon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.ApiRequest;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.module.icon.impl.IconModule;

import org.apache.http.Header;

/**
 * The icon menu data (/icon/myapp_game_assist_menu) for the signed-in user: token, subtitle and
 * the signed common query. The parsed IconResponse goes to the callback, a failed exchange as ret 1.
 */
public class IconRequest extends ApiRequest {
    private static final String PATH = "/icon/myapp_game_assist_menu";

    private final ePlatform platform;
    private final String openId;
    private final String token;
    private final String subtitle;
    private final RequestCallback callback;

    public IconRequest(ePlatform platform, String openId, String token, String subtitle, RequestCallback callback) {
        super(PATH);
        this.platform = platform;
        this.openId = openId;
        this.token = token;
        this.subtitle = subtitle;
        this.callback = callback;
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder sb = new StringBuilder(getFullUrl());
        sb.append("?cmd=get_menu");
        // A null token or subtitle is sent as an empty parameter, never as the text null.
        sb.append("&access_token=").append(UrlUtils.encode(token == null ? "" : token));
        sb.append("&subtitle=").append(UrlUtils.encode(subtitle == null ? "" : subtitle));
        sb.append("&icon_version=").append(IconModule.ICON_VERSION);
        // Appended last, so the common parameters follow icon_version in the query.
        sb.append(buildParams(platform, openId));
        return sb.toString();
    }

    @Override
    protected void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        IconResponse response = new IconResponse();
        response.handleSuccess(statusCode, headers, responseBody);
        // A null callback is allowed; the response is then built and dropped.
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        IconResponse response = new IconResponse();
        response.handleFailure(statusCode, headers, responseBody, error);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
