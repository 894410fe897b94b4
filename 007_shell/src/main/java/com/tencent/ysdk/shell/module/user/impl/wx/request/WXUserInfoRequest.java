/*
 * Builds the URL that fetches a WeChat user's profile and passes a WXUserInfoResponse to the
 * handler on success and on failure. The request's own query carries only the encoded access
 * token. The open id goes into the common parameters added by the base class.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

/**
 * 微信用户信息拉取
 */
public class WXUserInfoRequest extends HttpRequest {
	// 接口名称
	private final static String PATH = "/relation/wx_userinfo";

	// access TOKEN
	private final static String PARAM_ACCESS_TOKEN = "atk";

	private String mAccessToken = "";
	private String mOpenId = "";

	private HttpResponseHandler<WXUserInfoResponse> mResponseHandler;

	public WXUserInfoRequest(String openID, String accessToken,
							  HttpResponseHandler<WXUserInfoResponse> handler) {
		super(PATH);
        mOpenId = openID;
		mAccessToken = accessToken;
		mResponseHandler = handler;
	}

	@Override
	protected String getUrl() {

		StringBuilder sbParams = new StringBuilder();
		// Produces "?atk=<encoded token>", with the common parameter string appended directly
		// after it.
		sbParams.append("?").append(PARAM_ACCESS_TOKEN).append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));

        /* 所有请求，都要带上下面的参数 */
        String baseParamsStr = "";
		try {
			// If the common parameters cannot be built, getUrl returns an empty string.
			baseParamsStr = this.getBaseParams(ePlatform.WX, mOpenId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
        return this.getBaseUrl() + sbParams.append(baseParamsStr).toString();
	}

	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject dataJson) {
		// A null handler means the parsed response is discarded.
		WXUserInfoResponse rsp = new WXUserInfoResponse();
		rsp.parseSuccessResponse(statusCode, dataJson);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(rsp);
		}
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorMessage) {

		WXUserInfoResponse rsp = new WXUserInfoResponse();
		rsp.parseFailureResponse(statusCode, errorMessage);

		if (mResponseHandler != null) {
			mResponseHandler.onResponse(rsp);
		}
	}
}
