/*
 * Parses the guest login reply. parseJson reads the common fields through parseBaseJson and fills
 * the guest fields only when ret is 0. Otherwise it logs the JSON and leaves the defaults in
 * place. The judge and visitor login data arrive as string values holding nested JSON. They are
 * decoded into objects and stay null when absent, empty or the text "null".
 */
package com.tencent.ysdk.shell.module.user.impl.guest.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

public class GuestUserLoginResponse extends HttpResponse
{

	private static final String	PARAM_FIRST					= "first";
	private static final String	PARAM_MSG					= "msg";
	private static final String	PARAM_OPEN_ID				= "openid";
	private static final String	PARAM_PAY_TOKEN			= "openkey";
	private static final String	PARAM_PF					= "pf";
	private static final String	PARAM_PF_KEY				= "pfKey";
	private static final String	PARAM_JUDGE_LOGIN_DATA		= "judgeLoginData";
	private static final String	PARAM_VISITOR_LOGIN_DATA	= "visitorLoginData";
	private static final String	PARAM_REG_CHANNEL			= "regChannel";

	public int					first;
	public String				msg							= "";
	public String				openid						= "";
	public String				pay_token					= "";
	public String				pf							= "";
	public String				pfKey						= "";
	public String				regChannel					= "";
	private JSONObject	mJudgeLoginData;
	private JSONObject	mVisitorLoginData;

	@Override
	public void parseJson(SafeJSONObject json)
	{
		super.parseBaseJson(json);
		if (ret == 0)
		{
			parseGuestUserCheckSuccRespones(json);
		} else
		{
			Logger.w("YSDK_USER_GUEST", json.toString());
		}
	}

	private void parseGuestUserCheckSuccRespones(SafeJSONObject json)
	{
		try
		{
			// All fields are read in order inside one try. If a read throws, the fields already
			// read stay set and the later ones keep their defaults.
			first = json.getInt(PARAM_FIRST);
			msg = json.getString(PARAM_MSG);
			openid = json.getString(PARAM_OPEN_ID);
			pay_token = json.getString(PARAM_PAY_TOKEN);
			pf = json.getString(PARAM_PF);
			pfKey = json.getString(PARAM_PF_KEY);
			regChannel = json.getString(PARAM_REG_CHANNEL);
			if (json.has(PARAM_JUDGE_LOGIN_DATA))
			{
				String judgeLogin = json.getString(PARAM_JUDGE_LOGIN_DATA);
				// The text "null" is treated like an empty value, so no object is built from it.
				if (!TextUtils.isEmpty(judgeLogin) && !"null".equalsIgnoreCase(judgeLogin))
					mJudgeLoginData = new JSONObject(judgeLogin);
			}
			if (json.has(PARAM_VISITOR_LOGIN_DATA))
			{
				// If the nested string is not valid JSON, the constructor throws and the catch
				// below leaves this object null.
				String visitorLogin = json.optString(PARAM_VISITOR_LOGIN_DATA);
				if (!TextUtils.isEmpty(visitorLogin) && !"null".equalsIgnoreCase(visitorLogin))
					mVisitorLoginData = new JSONObject(visitorLogin);
			}
			if (YSDKSystem.getInstance().isDebug())
			{
				Logger.d("YSDK_RSP", "parseQQUserCheckSuccRespones: " + json.toString());
			}
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null unless a successful reply carried usable judgeLoginData.
	 */
	public JSONObject getJudgeLoginData()
	{
		return mJudgeLoginData;
	}

	public JSONObject getVisitorLoginData()
	{
		return mVisitorLoginData;
	}
}
