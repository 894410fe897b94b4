package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.SdkSession;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet;

import org.apache.http.Header;

/**
 * Sends a stored QQ login's access token and pay token to the server for verification. Every
 * outcome is wrapped in a QQVerifyLoginResponse and passed to the listener, and no exception is
 * thrown on failure.
 */
public class QQVerifyLoginRequest extends BaseRequest {
    private QQUserLoginRet loginRecord;
    private ResponseListener listener;

    public QQVerifyLoginRequest(QQUserLoginRet loginRecord, ResponseListener listener) {
        this.loginRecord = loginRecord;
        this.listener = listener;
        // These base-class flags are set on every instance by this constructor.
        this.testEnvironment = true;
        this.sending = true;
    }

    @Override
    protected String getUrlPath() {
        // The URL is built when getUrlPath is called, so it carries the token values in
        // loginRecord at that moment, not those at construction.
        SdkSession ysdkSession = SdkSession.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(this.getDomain());
        sb.append("/auth/qq_verify_login");
        // Channel, offer id and both tokens are URL-encoded, and the two isCheck flags are fixed
        // at 1. The open_id goes in through buildQueryString, after these fields.
        sb.append("?").append("channel").append("=").append(StringUtil.urlEncode(ysdkSession.getChannel()));
        sb.append("&").append("offerid").append("=").append(StringUtil.urlEncode(ysdkSession.getOfferId()));
        sb.append("&").append("atk").append("=").append(StringUtil.urlEncode(loginRecord.accessToken));
        sb.append("&").append("ptk").append("=").append(StringUtil.urlEncode(loginRecord.payToken));
        sb.append("&").append("isCheckATK").append("=").append("1");
        sb.append("&").append("isCheckPTK").append("=").append("1");
        sb.append(this.buildQueryString(ePlatform.QQ, UserApi.getInstance().getLaunchPlatform(),
                loginRecord.open_id));

        return sb.toString();
    }

    @Override
    protected void onSuccess(int statusCode, Header[] headers, byte[] response) {
        QQVerifyLoginResponse res = new QQVerifyLoginResponse();
        res.handleSuccess(statusCode, headers, response);
        if (listener != null)
            listener.onResponse(res);
    }

    @Override
    protected void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
            Throwable e) {
        // A failed request still gives the listener a response object, built by handleFailure
        // instead of handleSuccess.
        QQVerifyLoginResponse res = new QQVerifyLoginResponse();
        res.handleFailure(statusCode, headers, errorResponse, e);
        if (listener != null)
            listener.onResponse(res);
    }
}
