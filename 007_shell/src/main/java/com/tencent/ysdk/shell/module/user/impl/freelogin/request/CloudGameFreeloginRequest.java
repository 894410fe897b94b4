/*
 * Builds the HTTP request for cloud-game free login. The constructor parses the login info JSON,
 * adds device, channel, platform, version and app identifiers, and stores the UTF-8 bytes as the
 * body. The URL comes from CloudGameRequestHelper using the command name. The success and failure
 * callbacks both wrap the reply in a CloudGameFreeloginResponse and pass it to the same handler,
 * so the caller gets one callback either way.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin.request;

import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserModule;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameFreeloginRequest extends HttpRequest{

	private HttpResponseHandler<CloudGameFreeloginResponse> mRspHandler;
	private String mLoginInfo;
	private static final String CMD_CLOUD_LOGIN = "TalmeVioLogin";

	public CloudGameFreeloginRequest(String loginInfo, HttpResponseHandler<CloudGameFreeloginResponse> handler) {
		super("");

		if(!TextUtils.isEmpty(loginInfo)){
			try {
				JSONObject item=new JSONObject(loginInfo);
				// opt returns null for a missing key, so the concatenation turns a missing
				// hostAppid or hostUserID into the string "null", and turns a number into its
				// text, e.g. 12345 becomes "12345".
				item.put("hostAppid", item.opt("hostAppid")+"");
				item.put("hostUserID", item.opt("hostUserID")+"");
				item.put("imei", DeviceUtils.getQImei());
				item.put("channel", YSDKApi.getChannelId());
				item.put("regchannel", YSDKApi.getRegisterChannelId());
				// The platform is the start platform's string joined to the QQ platform string
				// with an underscore.
				item.put("platform", UserApi.getInstance().getStartPlatform().pfStr()+"_"+ePlatform.QQ.pfStr());
				item.put("version", YSDKApi.getVersion());
				item.put("openappid", YSDKSystem.getInstance().getQQAppId());
				item.put("offerid", FreeLoginManager.getInstance().getOfferId());
				mLoginInfo = item.toString();
			}catch (JSONException e){
				// If loginInfo is not valid JSON, an event with flag 103101 is reported and the
				// unmodified string becomes the body, so the request still goes out.
				FreeLoginRet freeLoginRet = new FreeLoginRet();
				freeLoginRet.ret = -1;
				freeLoginRet.flag = 103101;
				freeLoginRet.msg = "request exception:" + e.toString()+", loginInfo:"+loginInfo;
				FreeLoginUserModule.reportFreeLoginEvent(freeLoginRet,System.currentTimeMillis()/1000);
				mLoginInfo = loginInfo;
				Logger.e("sandbox", e);
			}
		}else {
			// Null or empty login info is passed through unchanged.
			mLoginInfo = loginInfo;
		}
		this.data = YSDKTextUtils.getBytesUTF8(mLoginInfo);
		this.mRspHandler = handler;
	}

	@Override
	protected String getUrl() {
		return CloudGameRequestHelper.genReqUrl(CMD_CLOUD_LOGIN);
	}

	@Override
	protected void onRequestSuccess(int status, SafeJSONObject dataJson) {

		CloudGameFreeloginResponse rsp = new CloudGameFreeloginResponse();
		rsp.parseSuccessResponse(status, dataJson);

		if (this.mRspHandler != null) {
			this.mRspHandler.onResponse(rsp);
		}
	}

	@Override
	protected void onRequestFailure(int status, String dataJson) {

		CloudGameFreeloginResponse rsp = new CloudGameFreeloginResponse();
		rsp.parseFailureResponse(status, dataJson);

		if (this.mRspHandler != null) {
			this.mRspHandler.onResponse(rsp);
		}
	}
}
