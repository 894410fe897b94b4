/*
 * Asks the backend to verify a QQ login and wraps the reply in a QQUserCheckResponse for a
 * handler. The URL carries the channel and offer id from YSDKSystem, and the access token, pay
 * token and registration channel from the QQ login result. It also carries fixed check flags, the
 * login type, a combined platform string, an anti-addiction hope flag and a visitor flag, followed
 * by the common parameters for the open_id. mHopeSwitch is fixed at construction from Config.
 * mVisitorSwitch stays -1 unless setVisitorSwitch runs before getUrl.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserLoginRet;

public class QQUserCheckRequest extends HttpRequest {

    private static final String PATH = "/auth/qq_verify_login";

    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_OFFERID = "offerid";
    private static final String PARAM_PAYTOKEN = "ptk";
    private static final String PARAM_ACCESSTOKEN = "atk";
    private static final String PARAM_REG_CHANNEL = "regChannel";
    private static final String PARAM_ACCESSTOKEN_CHECK = "isCheckATK";
    private static final String PARAM_PAYTOKEN_CHECK = "isCheckPTK";
    private static final String PARAM_LOGIN_TYPE = "loginType";
    /**
     * Public, unlike the other parameter names.
     */
    public static final String PARAM_PLATFORM_PF = "platform";
    //客户端希望切的功能
    private static final String PARAM_HOPE_SWITCH = "client_hope_switch";
    //是否鉴权游客登录
    private static final String PARAM_VISITOR_SWITCH = "visitor_switch";

    private HttpResponseHandler<QQUserCheckResponse> mResponseHandler;

    private QQUserLoginRet mQQUserLoginRet;
    /**
     * The -1 default is always replaced by the constructor argument.
     */
    private int mLoginType = -1;
    private int mHopeSwitch;
    /**
     * Sent as -1 when setVisitorSwitch has not been called.
     */
    private int mVisitorSwitch = -1;

    public QQUserCheckRequest(int loginType, QQUserLoginRet qqLoginRet, HttpResponseHandler<QQUserCheckResponse> qqUserCheckResponseHttpResponseHandler) {
        super(PATH);
        mQQUserLoginRet = qqLoginRet;
        mResponseHandler = qqUserCheckResponseHttpResponseHandler;
        // Sets the inherited reportIMEI flag to true for this request.
        reportIMEI = true;
        mLoginType = loginType;
        // Config is read once, here; if the switch is enabled the value is 1, so a later config
        // change does not reach this request.
        mHopeSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;
    }

    @Override
    protected String getUrl() {

        YSDKSystem system = YSDKSystem.getInstance();

        StringBuilder sb = new StringBuilder();
        // Only the query is built here, and the base URL is put in front at the end, so an early
        // return drops everything.
        sb.append("?");
        sb.append(PARAM_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(system.getChannelId()));
        sb.append("&");
        sb.append(PARAM_OFFERID).append("=").append(YSDKURLUtils.getUrlEncodeValue(system.getOfferId()));
        sb.append("&");
        // Both tokens come straight from the login result and are URL-encoded.
        sb.append(PARAM_ACCESSTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mQQUserLoginRet.access_token));
        sb.append("&");
        sb.append(PARAM_PAYTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mQQUserLoginRet.pay_token));
        sb.append("&");
        sb.append(PARAM_REG_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(mQQUserLoginRet.getRegChannel()));
        sb.append("&");
        // Access and pay token checking are always requested with the value 1.
        sb.append(PARAM_ACCESSTOKEN_CHECK).append("=").append("1");
        sb.append("&");
        sb.append(PARAM_PAYTOKEN_CHECK).append("=").append("1");
        sb.append("&");
        // The login type is appended as a raw int without encoding.
        sb.append(PARAM_LOGIN_TYPE).append("=").append(mLoginType);
        sb.append("&");
        // Joins the start platform's pf string and the QQ platform string with an underscore.
        String platform = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.QQ.platformStr();
        Logger.d("final platform:" + platform);
        sb.append(PARAM_PLATFORM_PF).append("=").append(YSDKURLUtils.getUrlEncodeValue(platform));
        sb.append("&");
        // The int flags are turned into strings and then encoded like the other values.
        sb.append(PARAM_HOPE_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mHopeSwitch)));
        sb.append("&");
        sb.append(PARAM_VISITOR_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mVisitorSwitch)));

        String commonParames = "";
        try {
            // The common parameters are keyed to the open_id from the same login result as the
            // tokens.
            commonParames = getBaseParams(ePlatform.QQ, mQQUserLoginRet.open_id);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            // A failure discards the query already built and gives an empty URL.
            return "";
        }

        sb.append(commonParames);
        return getBaseUrl() + sb.toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject safeJSONObject) {
        QQUserCheckResponse qqUserCheckResponse = new QQUserCheckResponse();
        // The success reply is parsed before the handler gets it, so its fields are ready when
        // onResponse runs.
        qqUserCheckResponse.parseSuccessResponse(statusCode, safeJSONObject);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(qqUserCheckResponse);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        QQUserCheckResponse qqUserCheckResponse = new QQUserCheckResponse();
        // A failure still gives the handler a response object; the base parse fills in the status
        // and error text.
        qqUserCheckResponse.parseFailureResponse(statusCode, errorResponse);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(qqUserCheckResponse);
        }
    }
	
	/**
	 * Takes effect only if called before getUrl builds the URL.
	 */
	public void setVisitorSwitch(int visitorSwitch) {
		mVisitorSwitch = visitorSwitch;
	}
}
