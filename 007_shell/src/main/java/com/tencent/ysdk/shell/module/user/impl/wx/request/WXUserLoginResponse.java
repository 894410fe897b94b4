/*
 * Parses the login reply that both the first-login and auto-login requests receive. Fields are
 * filled when ret is 0, and also when flag is 1200, which the log marks as not registered with a
 * real name; any other reply is only logged and the fields keep their defaults. Most keys are
 * required, and any failure is caught and logged, which leaves the remaining fields at their
 * defaults. judgeLoginData and visitorLoginData stay null unless the reply holds non-empty text
 * other than "null", which is then parsed as JSON.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * 微信第一登录回包处理。
 * <br>同时也处理了微信自动登录的相关数据，因为返回值格式一样，省去一个相同的类
 * 
 *
 */
public class WXUserLoginResponse extends HttpResponse {
	// WX 第一登录 凭证
    public final static String PARAM_ACCESS_TOKEN = "atk";
	//有效时间
    public final static String PARAM_EXPIRED = "atk_expire";
	// WX 用于刷新凭证 的 凭证
    public final static String PARAM_REFRESH_TOKEN = "rtk";
	// OPEN ID
    public final static String PARAM_OPEN_ID = "openid";
	// 是否第一次登录
    public final static String PARAM_FIRST = "first";
	//curChannel
    public final static String PARAM_REG_CHANNEL = "regChannel";
	//pfKey
    public final static String PARAM_PK_KEY = "pfKey";
	//pf
    public final static String PARAM_PF = "pf";

	public String accessToken = "";
	public int expired;
	public String refreshToken = "";
	public String openid = "";
	public int first;
	public String regChannel = "";

	public String pfKey = "";
	public String pf = "";

	//校验TOKEN标志
	public final static String PARAM_CHECK_TOKEN_FLAG = "checkTokenFlag";

	//微信昵称
	private static final String PARAM_NICK_NAME = "nick_name";

	/**
	 * -1 both by default and when the reply has no checkTokenFlag key.
	 */
	public int checkTokenFlag = -1;
	public String nick_name = "";
	//防沉迷判断信息
	private final static String PARAM_JUDGE_LOGIN_DATA = "judgeLoginData";
	public JSONObject judgeLoginData;

	//游客登录数据
	private final static String PARAM_VISITOR_LOGIN_DATA = "visitorLoginData";
	public JSONObject visitorLoginData;

	@Override
	public void parseJson(SafeJSONObject json) {
		super.parseBaseJson(json);
		// ret and flag are set by parseBaseJson; flag is only consulted when ret is non-zero.
		if ( 0 == this.ret ) {
            parseWXFirstLoginResponse(json);
		}
		else if (1200 == this.flag) { // 未实名一键登陆
			parseWXFirstLoginResponse(json);
			Logger.w("YSDK_USER_WX", "User_NotRegisterRealName");
		}
		else {
			Logger.w("YSDK_USER_WX", json.toString());
		}
	}

	/**
	 * 处理登录回包
	 * @param json
	 */
    private void parseWXFirstLoginResponse(JSONObject json) {
        Logger.d("YSDK_USER_WX", "parseWXFirstLoginResponse");
		try {
			this.accessToken = json.getString(PARAM_ACCESS_TOKEN);
			// getInt throws if atk_expire or first is missing or not numeric, which stops parsing
			// at that point.
			this.expired = json.getInt(PARAM_EXPIRED);
			this.first = json.getInt(PARAM_FIRST);
			this.openid = json.getString(PARAM_OPEN_ID);
			this.refreshToken = json.getString(PARAM_REFRESH_TOKEN);
			this.regChannel = json.getString(PARAM_REG_CHANNEL);
			this.pfKey = json.getString(PARAM_PK_KEY);
			this.pf = json.getString(PARAM_PF);
			// nick_name is required. If a reply lacks it, accessToken through pf are already set,
			// but checkTokenFlag stays -1 and both nested objects stay null.
			this.nick_name = json.getString(PARAM_NICK_NAME);
			if (json.has(PARAM_CHECK_TOKEN_FLAG))
			{
				this.checkTokenFlag = json.getInt(PARAM_CHECK_TOKEN_FLAG);
			}
			else
			{
				this.checkTokenFlag = -1;
			}
			if (json.has(PARAM_JUDGE_LOGIN_DATA)) {
				String judgeLoginStr = json.getString(PARAM_JUDGE_LOGIN_DATA);
				// A JSON null read with getString comes back as the text "null", so the
				// case-insensitive check treats it the same as an absent value.
				if (!TextUtils.isEmpty(judgeLoginStr) && !"null".equalsIgnoreCase(judgeLoginStr)) {
					judgeLoginData = new JSONObject(judgeLoginStr);
				}
			}

			if (json.has(PARAM_VISITOR_LOGIN_DATA)) {
				// optString does not throw, so a bad value under this key cannot abort parsing
				// here; only new JSONObject below can.
				String visitorLoginData = json.optString(PARAM_VISITOR_LOGIN_DATA);
				if (!TextUtils.isEmpty(visitorLoginData)
						&& !"null".equalsIgnoreCase(visitorLoginData)) {
					// this. is needed because the local variable shadows the field of the same
					// name.
					this.visitorLoginData = new JSONObject(visitorLoginData);
				}
			}
			// The full reply is dumped only in debug builds.
			if (YSDKSystem.getInstance().isDebug())
            {
                Logger.d("YSDK_RSP", "parseQQUserCheckSuccRespones: " + json.toString());
            }
			Logger.d("YSDK_USER_WX", "checkTokenFlag : "+ this.checkTokenFlag);
		} catch (Throwable e) {
			Logger.e("YSDK_USER_WX", "JSONException : " + json.toString());
			e.printStackTrace();
		}
    }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("WXFirstLoginResponse json: ");

		sb.append("&accessToken=" + this.accessToken);
		sb.append("&expired=" + this.expired);
		sb.append("&refreshToken=" + this.refreshToken);
		sb.append("&openid=" + this.openid);
		sb.append("&first=" + this.first);
		sb.append("&regChannel=" + this.regChannel);
		sb.append("&pfKey=" + this.pfKey);
		sb.append("&pf=" + this.pf);
		sb.append("&nickname=" + this.nick_name);
		sb.append("&checkTokenFlag=" + this.checkTokenFlag);
		// The base class toString output comes first, followed by the login fields.
		return super.toString() + sb.toString();
	}
}
