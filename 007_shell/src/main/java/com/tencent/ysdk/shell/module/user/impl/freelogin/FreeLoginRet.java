/*
 * Free-login result whose platform is fixed at 8. Parsing a response copies its ret and sets flag
 * 0 and a success message. It takes the open id and token from FreeLoginManager, and pf and pf key
 * from the response JSON, only when FreeLoginManager reports the login info valid for platform 8;
 * otherwise those fields keep their previous values.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameFreeloginResponse;

/**
 * 免登录结果
 *
 */
public class FreeLoginRet extends UserLoginRet {
	public String access_token = "";

	public FreeLoginRet() {
		platform = 8;
	}

	public void parseFreeLoginResponse(CloudGameFreeloginResponse response) {
		ret = response.ret;
		flag = 0;
		if (FreeLoginManager.getInstance().isLoginInfoValid(platform)) {
			open_id = FreeLoginManager.getInstance().getGOpenId();
			access_token = FreeLoginManager.getInstance().getGToken();
			pf = response.mDataJson.optString("pf");
			pf_key = response.mDataJson.optString("pfkey");
		}
		msg = "free login succ!";
		platform = 8;
	}

	@Override
	public String toString() {
		return "FreeLoginRet{" +
				"access_token='" + access_token + '\'' +
				", platform=" + platform +
				", open_id='" + open_id + '\'' +
				", nick_name='" + nick_name + '\'' +
				", pf='" + pf + '\'' +
				", pf_key='" + pf_key + '\'' +
				", create_timestamp=" + create_timestamp +
				", update_timestamp=" + update_timestamp +
				", token=" + token +
				", ret=" + ret +
				", flag=" + flag +
				", msg='" + msg + '\'' +
				", errorCode=" + errorCode +
				'}';
	}
}
