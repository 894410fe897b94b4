/*
 * Builds the GET request that fetches the feature menu for the running app package and the current
 * user, and turns every reply into a GetFeatureResponse. getUrl assembles the query string from
 * the constructor's platform, open id and access token plus app-wide values, then appends the
 * shared parameters from getBaseParams. The two overridden callbacks parse a success body or a
 * failure string into the same response type and hand it to the optional handler.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconApiImpl;

public class GetFeatureRequest extends HttpRequest {
	private static final String PATH = "/icon/myapp_game_assist_menu";

	private static final String PARAM_CMD = "cmd";
	private static final String PARAM_CMD_VALUE = "get_game_menu";
	private static final String PARAM_PACKAGE_NAME = "pkg_name";
	private static final String PARAM_ACCESSTOKEN = "access_token";
	private static final String PARAM_ICON_VERSION = "icon_version";
	private static final String PARAM_ICON_OPENAPPID = "openappid";
	private static final String PARAM_TEMP_PLATFORM = "pf";

	/**
	 * May be null; both callbacks then parse the reply but deliver it to no one.
	 */
	private HttpResponseHandler<GetFeatureResponse> mResponseHandler;

	private ePlatform mPlatform;
	private String mOpenId;
	private String mAccessToken;

	public GetFeatureRequest(ePlatform platform, String openId,
			String accessToken,
			HttpResponseHandler<GetFeatureResponse> responseHandler) {
		super(PATH);
		mPlatform = platform;
		mOpenId = openId;
		mAccessToken = accessToken;
		mResponseHandler = responseHandler;
	}

	@Override
	protected String getUrl() {
		// The package name and the access token are URL-encoded; the icon version, the QQ app id
		// and the platform value are appended as they are.
		StringBuilder sb = new StringBuilder();
		sb.append(PARAM_CMD).append("=").append(PARAM_CMD_VALUE);
		sb.append("&").append(PARAM_PACKAGE_NAME)
				.append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance()
						.getApplicationContext().getPackageName()));
		sb.append("&").append(PARAM_ACCESSTOKEN)
				.append("=")
				.append(YSDKURLUtils.getUrlEncodeValue(mAccessToken));
		sb.append("&").append(PARAM_ICON_VERSION)
				.append("=")
				.append(ImmersiveIconApiImpl.getInstance().getIconVersion());
		sb.append("&").append(PARAM_ICON_OPENAPPID)
				.append("=")
				.append(YSDKSystem.getInstance().getQQAppId());
		sb.append("&").append(PARAM_TEMP_PLATFORM).append("=")
				.append(mPlatform.val());

		// Logged before the shared parameters are appended, so this log line does not include
		// them.
		Logger.d(sb.toString());
		try {
			// No '&' is added before this text. If getBaseParams throws, getUrl returns an empty
			// string instead of a URL.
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

		GetFeatureResponse getMenuResponses = new GetFeatureResponse();
		getMenuResponses.parseSuccessResponse(statusCode, response);
		if (mResponseHandler != null) {
			mResponseHandler.onResponse(getMenuResponses);
		}
	}

	@Override
	protected void onRequestFailure(int statusCode, String errorResponse) {
		// Failures also become a GetFeatureResponse, so the handler receives a single type
		// whichever way the request ends.
		GetFeatureResponse getMenuResponses = new GetFeatureResponse();
		getMenuResponses.parseFailureResponse(statusCode, errorResponse);

		if (mResponseHandler != null) {
			mResponseHandler.onResponse(getMenuResponses);
		}
	}

}
