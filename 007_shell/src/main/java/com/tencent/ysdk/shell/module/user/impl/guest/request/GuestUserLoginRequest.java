/*
 * Builds the guest login HTTP request and passes the parsed result to a handler supplied by the
 * caller. getUrl puts the query together from the channel, offer id, device id, registration
 * channel, optional openid, MAC address, a combined platform string, an anti-addiction flag and
 * the visitor switch. It then appends the getBaseParams output and puts getBaseUrl in front. The
 * success and failure callbacks both build a GuestUserLoginResponse, so the handler gets one
 * result type either way. setVisitorSwitch takes effect only if it is called before the URL is
 * built.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 游客模式登录请求
 */
public class GuestUserLoginRequest extends HttpRequest
{

	private static final String								PATH					= "/auth/guest_verify_login";
	private HttpResponseHandler<GuestUserLoginResponse>	mResponseHandler	= null;

	private static final String								PARAM_CHANNEL			= "channel";
	private static final String								PARAM_OFFERID			= "offerid";
	private static final String								PARAM_MAC				= "mac";
	private static final String								PARAM_IMEI				= "deviceid";
	private static final String								PARAM_OPENID			= "openid";
	public static final String								PARAM_PLATFORM_PF		= "platform";
	private static final String								PARAM_HOPE_SWITCH		= "client_hope_switch";
	private static final String								PARAM_VISITOR_SWITCH	= "visitor_switch";
	private static final String								PARAM_REG_CHANNEL		= "regChannel";
	private String											mOpenId					= "";
	private String											mRegChannel				= "";
	/**
	 * If setVisitorSwitch is never called, -1 is sent as the visitor_switch value.
	 */
	private int												mVisitorSwitch			= -1;

	/**
	 * 
	 * @param openid
	 *            游客openid，可为空
	 * @param regChannel
	 *            注册渠道
	 * @param responseHandler
	 *            回调response
	 */
	public GuestUserLoginRequest(String openid, String regChannel, HttpResponseHandler<GuestUserLoginResponse> responseHandler)
	{
		super(PATH);
		mOpenId = openid;
		mRegChannel = regChannel;
		mResponseHandler = responseHandler;
		reportIMEI = true;
	}

	@Override
	protected String getUrl()
	{
		final YSDKSystem sys = YSDKSystem.getInstance();
		StringBuilder builder = new StringBuilder();

		// The query starts with "?", and every later parameter in the builder is written with a
		// leading "&".
		builder.append("?");
		builder.append(PARAM_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(sys.getChannelId()));

		builder.append("&").append(PARAM_OFFERID).append("=").append(YSDKURLUtils.getUrlEncodeValue(sys.getOfferId()));

		builder.append("&").append(PARAM_IMEI).append("=").append(YSDKURLUtils.getUrlEncodeValue(StatApi.getInstance().getIMEI()));

		builder.append("&").append(PARAM_REG_CHANNEL).append("=").append(YSDKURLUtils.getUrlEncodeValue(mRegChannel));

		// openid is sent only when it is non-empty, so a request with no stored guest id leaves
		// the parameter out.
		if (!YSDKTextUtils.ckIsEmpty(mOpenId))
		{
			builder.append("&").append(PARAM_OPENID).append("=").append(YSDKURLUtils.getUrlEncodeValue(mOpenId));
		}

		String mac = DeviceUtils.getLocalMacAddress(YSDKSystem.getInstance().getApplicationContext());
		// A null or empty MAC becomes "", so the mac parameter is always present, possibly with no
		// value.
		if (YSDKTextUtils.ckIsEmpty(mac))
		{
			mac = "";
		}
		builder.append("&").append(PARAM_MAC).append("=").append(YSDKURLUtils.getUrlEncodeValue(mac));

		// Joins the start platform's pfStr and the Guest pfStr with an underscore, giving the form
		// "start_guest".
		String platform = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.Guest.pfStr();
		Logger.d("final platform:" + platform);
		builder.append("&").append(PARAM_PLATFORM_PF).append("=").append(YSDKURLUtils.getUrlEncodeValue(platform));

		// Sends "1" only when the YSDK_ANTIADDICTION_SWITCH config switch is enabled; otherwise,
		// and by default, it sends "0".
		String clientSwitchVal = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? "1" : "0";
		builder.append("&").append(PARAM_HOPE_SWITCH).append("=").append(YSDKURLUtils.getUrlEncodeValue(clientSwitchVal));

		builder.append("&").append(PARAM_VISITOR_SWITCH).append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(String.valueOf(mVisitorSwitch)));

		String params = "";
		try
		{
			// If the shared parameters cannot be built, the method returns an empty string instead
			// of a partial URL.
			params = getBaseParams(ePlatform.Guest, mOpenId);
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		Logger.d(builder.toString());
		params = builder.append(params).toString();
		// The final URL is the base URL, then "?" and the built parameters, then the shared base
		// parameters appended straight after.
		return getBaseUrl() + params;
	}

	@Override
	protected void onRequestSuccess(int statusCode, SafeJSONObject response)
	{
		GuestUserLoginResponse responses = new GuestUserLoginResponse();
		responses.parseSuccessResponse(statusCode, response);
		// When there is no handler, the response is still parsed but then dropped.
		if (mResponseHandler != null)
		{
			mResponseHandler.onResponse(responses);
		}
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse)
	{
		GuestUserLoginResponse responses = new GuestUserLoginResponse();
		// The failure path also gives the handler a GuestUserLoginResponse, filled by
		// parseFailureResponse instead of the JSON parser.
		responses.parseFailureResponse(statusCode, errorResponse);
		if (mResponseHandler != null)
		{
			mResponseHandler.onResponse(responses);
		}
	}

	public void setVisitorSwitch(int visitorSwitch)
	{
		mVisitorSwitch = visitorSwitch;
	}
}
