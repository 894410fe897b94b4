/*
 * Parses the free-login reply. The top-level code and errmsg go into the inherited ret and msg,
 * and the nested data object's ret and errmsg go into dataRet and dataErrMsg.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserModule;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameFreeloginResponse extends HttpResponse{

	public static final String HTTP_RESP_PARAM_RET = "code";
	public static final String HTTP_RESP_PARAM_DATA = "data";
	public static final String HTTP_RESP_PARAM_ERR_MSG = "errmsg";

	public static final String HTTP_RESP_PARAM_BODY_CODE = "ret";
	public static final String HTTP_RESP_PARAM_SUBCODE = "subcode";
	public static final String HTTP_RESP_PARAM_BODY_ERR_MSG = "errmsg";

	public int dataRet;
	public String dataErrMsg;
	public JSONObject mDataJson;

	@Override
	public void parseJson(SafeJSONObject json) {

		Logger.d(FreeLoginUserModule.LOG_TAG, "parseJson:" + (json !=null ? json.toString() : ""));

		if (json != null) {
			try {
				// Reads run in order, and a JSONException skips all the remaining ones. Fields set
				// before the failing read keep their values, and the later ones stay at their
				// defaults of 0 or null.
				ret = json.getInt(HTTP_RESP_PARAM_RET);

				msg = json.optString(HTTP_RESP_PARAM_ERR_MSG);

				mDataJson = json.getJSONObject(HTTP_RESP_PARAM_DATA);
				dataRet = mDataJson.getInt(HTTP_RESP_PARAM_BODY_CODE);
				// Because dataRet is read first, a failure here leaves dataRet set while
				// dataErrMsg stays null.
				dataErrMsg = mDataJson.getString(HTTP_RESP_PARAM_BODY_ERR_MSG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CloudGameFreeloginResponse{");
		sb.append("dataRet=").append(dataRet);
		sb.append(", dataErrMsg='").append(dataErrMsg).append('\'');
		sb.append(", mDataJson=").append(mDataJson);
		sb.append(", ret=").append(ret);
		sb.append(", flag=").append(flag);
		sb.append(", msg='").append(msg).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
