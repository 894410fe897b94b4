/*
 * Builds the URL for the first WeChat login, which sends an authorization code to the server. The
 * parsed WXUserLoginResponse is passed to the handler on both success and failure. Unlike the
 * auto-login request, it carries no tokens and no visitor switch, and it passes an empty open id
 * to the common parameters. The anti-addiction flag is fixed when the request is constructed.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

public class WXUserFirstLoginRequest extends HttpRequest {
	// 接口名称
	private final static String PATH = "/auth/wx_verify_code";

	// WX code
	private final static String PARAM_WX_CODE = "code";

	// 请求的渠道值
	private final static String PARAM_CHANNEL = "channel";
	// 请求的offerid
	private final static String PARAM_OFFERID = "offerid";

	// startPlatform
	public final static String PARAM_PLATFORM_PF = "platform";

	// accountTypeCode
	private final static String PARAM_LOGIN_TYPE = "loginType";
	
	// 游客登陆开关
	private final static String PARAM_VISITOR_SWITCH = "visitor_switch";
	
	// 用户当前是否打开防沉迷开关
	private final static String PARAM_HOPE_SWITCH = "client_hope_switch";

	private String mGrantType = "";
	private String mWXCode = "";

	private int mLoginType = -1;

	// 回包处理
	private HttpResponseHandler<WXUserLoginResponse> mResponseHandler;
	private int mHopeSwitch; //用户当前是否打开防沉迷开关
	public WXUserFirstLoginRequest(String grantType,String wxCode, int loginType,
								   HttpResponseHandler<WXUserLoginResponse> handler) {
		super(PATH);

		mGrantType = grantType;
		mWXCode = wxCode;
		mResponseHandler = handler;
		reportIMEI = true;
		mLoginType = loginType;
		// Read from Config here, at construction, not when the URL is built; 1 means enabled and 0
		// means disabled.
		mHopeSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false)?1:0;
	}

	@Override
	protected String getUrl() {
		YSDKSystem sys = YSDKSystem.getInstance();
		StringBuilder sbParams = new StringBuilder();
		// Query order is channel, code, offerid and loginType, then platform and
		// client_hope_switch, with the common parameters last.
		sbParams.append("?")
				.append(PARAM_CHANNEL).append("=").append(sys.getChannelId()).
				append("&").append(PARAM_WX_CODE).append("=").append(mWXCode).
				append("&").append(PARAM_OFFERID).append("=").append(YSDKSystem.getInstance().getOfferId()).
				append("&").append(PARAM_LOGIN_TYPE).append("=").append(mLoginType);
		// 启动平台与微信平台拼接
		String platform = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.WX.platformStr();
		Logger.d("final platform:" + platform);
		sbParams.append("&").append(PARAM_PLATFORM_PF).append("=").append(YSDKURLUtils.getUrlEncodeValue(platform));
		// 增加防沉迷开关标志
		sbParams.append("&").append(PARAM_HOPE_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mHopeSwitch)));
		// Logs the query before the common parameters are appended.
		Logger.d(sbParams.toString());
		/* 所有请求，都要带上下面的参数 */
		String baseParamsStr = "";
		try {
			// The open id argument is empty for this call. Any exception here makes getUrl return
			// an empty string.
			baseParamsStr = this.getBaseParams(ePlatform.WX, "");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		return this.getBaseUrl() + sbParams.append(baseParamsStr).toString();
	}

	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject dataJson) {
		// Both outcomes produce a WXUserLoginResponse for the handler; when the handler is null,
		// the result is dropped.
		WXUserLoginResponse rsp = new WXUserLoginResponse();
		rsp.parseSuccessResponse(statusCode, dataJson);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(rsp);
		}
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorMessage) {

		WXUserLoginResponse rsp = new WXUserLoginResponse();
		rsp.parseFailureResponse(statusCode, errorMessage);

		if (mResponseHandler != null) {
			mResponseHandler.onResponse(rsp);
		}
	}
}
