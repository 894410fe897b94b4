/*
 * Builds the GET URL for a WeChat auto-login call, which re-verifies a saved access token and
 * refresh token with the server. The server reply or a transport failure becomes a
 * WXUserLoginResponse that is passed to the caller's handler. The constructor captures the tokens,
 * open id, registration channel, token-check flag and login type. It also reads the anti-addiction
 * switch from Config once, so a later config change does not reach a request that already exists.
 * setVisitorSwitch must run before getUrl for its value to be sent; otherwise visitor_switch goes
 * out as -1.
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

/**
 * 微信用户自动登录
 */
public class WXUserAutoLoginRequest extends HttpRequest {

	// 接口名称
	private final static String PATH = "/auth/wx_verify_login";

	// 请求的渠道值
	private final static String PARAM_CHANNEL = "channel";
	// 请求的offerid
	private final static String PARAM_OFFERID = "offerid";

	// access TOKEN
	private final static String PARAM_ACCESS_TOKEN = "atk";

	// refresh TOKEN
	private final static String PARAM_REFRESH_TOKEN = "rtk";

	// TOKEN校验标志
	private final static String PARAM_CHECK_TOKEN = "isCheckATK";

	// curChannel
	private final static String PARAM_REG_CHANNEL = "regChannel";

	// startPlatform
	public final static String PARAM_PLATFORM_PF = "platform";

	// accountTypeCode
	private final static String PARAM_LOGIN_TYPE = "loginType";
	
	// 用户当前是否打开防沉迷开关
	private final static String PARAM_HOPE_SWITCH = "client_hope_switch";
	
	// 游客登录撞号检查开关字段
	private final static String PARAM_VISITOR_SWITCH = "visitor_switch";

	private String mAccessToken = "";
	private String mRefreshToken = "";
	private String mOpenId = "";
	private String mRegChannel = "";

	private int mCheckTokenFlag = -1;

	private HttpResponseHandler<WXUserLoginResponse> mResponseHandler;
	private int mLoginType = -1;
	private int mHopeSwitch;  //用户当前是否打开防沉迷开关
	
	// 游客登录撞号检查开关字段，默认-1
	private int mVisitorSwitch = -1;

	public WXUserAutoLoginRequest(int loginType,String openID, String accessToken,
								  String refreshToken, String regChannel, int checkTokenFlag,
								  HttpResponseHandler<WXUserLoginResponse> handler) {
		super(PATH);
		mOpenId = openID;
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
		mResponseHandler = handler;
		this.mCheckTokenFlag = checkTokenFlag;
		this.mRegChannel = regChannel;
		reportIMEI = true;
		mLoginType = loginType;
		// Stored as 1 when the YSDK_ANTIADDICTION_SWITCH switch is enabled and 0 otherwise, with
		// false passed as the fallback; it is sent later as client_hope_switch.
		mHopeSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false)?1:0;
	}

	@Override
	protected String getUrl() {
		YSDKSystem sys = YSDKSystem.getInstance();
		StringBuilder sbParams = new StringBuilder();
		// The channel, tokens, offer id and registration channel are URL-encoded, so an & or =
		// inside a value cannot split the query; the flag and login type below are ints and are
		// appended as plain numbers.
		sbParams.append("?")
				.append(PARAM_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(sys.getChannelId()));
		sbParams.append("&").append(PARAM_ACCESS_TOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mAccessToken)).
				append("&").append(PARAM_OFFERID).append("=").append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getOfferId())).
				append("&").append(PARAM_REFRESH_TOKEN).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRefreshToken));

		sbParams.append("&").append(PARAM_REG_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegChannel));

		sbParams.append("&").append(PARAM_CHECK_TOKEN).append("=").append(mCheckTokenFlag);
		sbParams.append("&").append(PARAM_LOGIN_TYPE).append("=").append(mLoginType);
		// 启动平台与微信平台拼接
		String platform = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.WX.platformStr();
		Logger.d("final platform:" + platform);
		// The platform value is built from two enum strings joined by "_" and is encoded like the
		// other text values.
		sbParams.append("&").append(PARAM_PLATFORM_PF).append("=").append(YSDKURLUtils.getUrlEncodeValue(platform));
		// 增加防沉迷开关标志
		sbParams.append("&").append(PARAM_HOPE_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mHopeSwitch)));
		// 游客开关字段
		sbParams.append("&").append(PARAM_VISITOR_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mVisitorSwitch)));

        /* 所有请求，都要带上下面的参数 */
        String baseParamsStr = "";
		try {
			// The open id is passed so the common parameters are tied to this WeChat user. Any
			// exception makes getUrl return an empty string instead of a partial URL.
			baseParamsStr = this.getBaseParams(ePlatform.WX, mOpenId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		// Final shape: base URL +
		// "?channel=...&atk=...&offerid=...&rtk=...&regChannel=...&isCheckATK=...&loginType=...&platform=...&client_hope_switch=1&visitor_switch=-1"
		// + the common parameter string.
		return this.getBaseUrl() + sbParams.append(baseParamsStr).toString();
	}

	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject dataJson) {
		WXUserLoginResponse rsp = new WXUserLoginResponse();
		// Success and failure both build a fresh WXUserLoginResponse, so the handler always
		// receives one type and tells the cases apart by its parsed fields. When the handler is
		// null, the result is dropped.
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

	/**
	 * Replaces the default -1. It only reaches the server if it is called before getUrl builds the
	 * query.
	 */
	public void setVisitorSwitch(int visitorSwitch) {
		mVisitorSwitch = visitorSwitch;
	}
}
