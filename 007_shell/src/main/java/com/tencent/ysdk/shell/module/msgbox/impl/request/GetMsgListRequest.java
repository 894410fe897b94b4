/*
 * Builds and sends the message-push query to the "/msg/msg_push" path and turns each server answer
 * into a GetMsgListResponse. The constructor captures the user, token, scene and visitor state,
 * setPayErrorCode adds an optional pay error code, and getUrl later joins these into a query
 * string. getUrl logs that string with the token masked before appending the base parameters. Both
 * the success and failure callbacks build a GetMsgListResponse and pass it to the single handler
 * given at construction.
 */
package com.tencent.ysdk.shell.module.msgbox.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.user.UserApi;

public class GetMsgListRequest extends HttpRequest
{
    private static final String PATH = "/msg/msg_push";

    private static final String PARAM_REG_CHANNEL = "regChannel";

    private static final String PARAM_CHANNEL = "channel";

    private static final String PARAM_IS_VISITOR = "is_visitor";

    private static final String PARAM_PAY_ERRORCODE = "pay_errcode";

    private static final String PARAM_ACCESSTOKEN = "access_token";

    private static final String PARAM_MSG_LIST = "msg_list";

    private static final String PARAM_APPID_QQ = "openappid";

    private static final String PARAM_SCENE = "scene";

    private static final String PARAM_OFFERID = "offerid";

    /**
     * Receives the parsed response on both success and failure. When it is null, the result is
     * built and then dropped.
     */
    private HttpResponseHandler<GetMsgListResponse> mResponseHandler;

    private String mOpenId;
    private ePlatform mPlatform;
    private String mAccessToken;
    private String mMsgList;
    private String mScene;
    private boolean mIsVisitor;
    private String mPayErrorCode;

    /**
     * The visitor flag is read once, here, so a later change in the anti-addiction state does not
     * reach a request that already exists.
     */
    public GetMsgListRequest(SCENE scene, ePlatform platform, String openId, String accessToken, String msgList,
                             HttpResponseHandler<GetMsgListResponse> responseHandler)
    {
        super(PATH);
        mMsgList = msgList;
        mPlatform = platform;
        mOpenId = openId;
        mAccessToken = accessToken;
        mResponseHandler = responseHandler;
        // The enum constant's name is sent verbatim as the scene value, so SCENE.afterpayFailed is
        // sent as "afterpayFailed".
        mScene = scene.name();
        mIsVisitor = AntiAddictionApi.getInstance().isVisitorState();
    }

    @Override
    protected String getUrl()
    {
        // Business parameters are URL-encoded one by one, except the QQ app id, which is appended
        // as returned.
        StringBuilder params = new StringBuilder();
        params.append(PARAM_ACCESSTOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
        // end of the access token part, which is kept out of the log
        int tokenEnd = params.length();
        params.append("&").append(PARAM_MSG_LIST).append("=").append(YSDKURLUtils.getUrlEncodeValue(mMsgList));
        //业务参数
        params.append("&").append(PARAM_APPID_QQ).append("=").append(YSDKSystem.getInstance().getQQAppId());
        params.append("&").append(PARAM_REG_CHANNEL).append("=").append(
                YSDKURLUtils.getUrlEncodeValue(UserApi.getInstance().getRegisterChannelId()));
        params.append("&").append(PARAM_CHANNEL).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getChannelId()));
        params.append("&").append(PARAM_OFFERID).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId()));
        params.append("&").append(PARAM_OFFERID).append("=")
                .append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId()));
        params.append("&").append(PARAM_SCENE).append("=").append(YSDKURLUtils.getUrlEncodeValue(mScene));
        params.append("&").append(PARAM_IS_VISITOR).append("=").append(
                YSDKURLUtils.getUrlEncodeValue(mIsVisitor ? "1" : "0"));
        params.append("&").append(PARAM_PAY_ERRORCODE).append("=")
                        .append(YSDKURLUtils.getUrlEncodeValue(mPayErrorCode));
        // The log starts at tokenEnd, which points at the "&msg_list=" separator, so it reads as
        // "access_token=***&msg_list=…&pay_errcode=…". Base parameters are added only after this
        // line, so they never appear in this log.
        Logger.d(PARAM_ACCESSTOKEN + "=***" + params.substring(tokenEnd));
        try
        {
            // The base parameters are appended directly, with no separator added here. Any
            // exception makes getUrl return an empty string instead of a partial URL.
            String baseParams = getBaseParams(mPlatform, mOpenId);
            params.append(baseParams);
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getBaseUrl() + "?" + params.toString();
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response)
    {
        Logger.d("MSG_PUSH", response.toString());
        GetMsgListResponse getMsgResponses = new GetMsgListResponse();
        getMsgResponses.parseSuccessResponse(statusCode, response);
        if (mResponseHandler != null)
        {
            mResponseHandler.onResponse(getMsgResponses);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse)
    {
        GetMsgListResponse getMenuResponses = new GetMsgListResponse();
        getMenuResponses.parseFailureResponse(statusCode, errorResponse);
        if (mResponseHandler != null)
        {
            mResponseHandler.onResponse(getMenuResponses);
        }
    }

    /**
     * This value is read only when getUrl builds the query, so it must be set before the request
     * is handed to the server.
     */
    public void setPayErrorCode(String payErrCode)
    {
        mPayErrorCode = payErrCode;
    }

    /**
     * Constant names are the literal scene values on the wire, so renaming a constant changes what
     * the server receives.
     */
    public enum SCENE {
        login, afterpay, afterpayFailed;
    }
}
