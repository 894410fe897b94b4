/*
 * Holds the fields of a WeChat first-login reply and fills them from its JSON. parseResponse runs
 * the base handling first and reads the fields only when retCode is 0; otherwise it logs the raw
 * reply as a warning, and toString appends every field after the base class text.
 */
package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉起登录态回包
 */
public class WXFirstLoginResponse extends BaseResponse {

    /**
     * 平台登录票据
     */
    public String accessToken = "";
    /**
     * access token过期时间
     */
    public int expiresIn;
    /**
     * 刷新token
     */
    public String refreshToken = "";
    /**
     * 微信openId
     */
    public String openId = "";
    /**
     * 是否代表用户第一次授权登录
     */
    public int firstLogin;
    /**
     * 账号来源渠道
     */
    public String regChannel = "";
    public String pfKey = "";
    public String pf = "";

    /**
     * -1 回包中没有该字段
     */
    public int checkTokenFlag = -1;

    @Override
    public void parseResponse(JsonWrapper json) {
        super.handleResponse(json);
        // When retCode is non-zero, every field keeps its default: empty strings, 0, or -1 for
        // checkTokenFlag.
        if (0 == this.retCode) {
            parseFirstLogin((JSONObject) json);
        } else {
            Logger.w("YSDK_USER_WX", json.toString());
        }
    }

    private void parseFirstLogin(JSONObject json) {
        Logger.i("YSDK_USER_WX", "parseWXFirstLoginResponse");
        try {
            // getString and getInt throw JSONException on a missing key, so parsing stops there.
            // For example, if "rtk" is absent, accessToken, expiresIn, firstLogin and openId are
            // set, but refreshToken, regChannel, pfKey and pf stay empty.
            accessToken = json.getString("atk");
            expiresIn = json.getInt("atk_expire");
            firstLogin = json.getInt("first");
            openId = json.getString("openid");
            refreshToken = json.getString("rtk");
            regChannel = json.getString("regChannel");
            pfKey = json.getString("pfKey");
            pf = json.getString("pf");
            // checkTokenFlag is the only optional key; has() guards it so a reply without it still
            // parses and stores -1.
            if(json.has("checkTokenFlag"))
            {
                checkTokenFlag = json.getInt("checkTokenFlag");
            } else
            {
                checkTokenFlag = -1;
            }
            Logger.i("YSDK_USER_WX", "checkTokenFlag : " + checkTokenFlag);
        } catch (JSONException e) {
            // 回包含有票据，不输出完整内容
            Logger.e("YSDK_USER_WX", "JSONException : " + e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WXFirstLoginResponse json: ");
        sb.append("&accessToken=" + accessToken);
        sb.append("&expired=" + expiresIn);
        sb.append("&refreshToken=" + refreshToken);
        sb.append("&openid=" + openId);
        sb.append("&first=" + firstLogin);
        sb.append("&regChannel=" + regChannel);
        sb.append("&pfKey=" + pfKey);
        sb.append("&pf=" + pf);
        sb.append("&checkTokenFlag=" + checkTokenFlag);
        // The key names expired and first differ from the field names expiresIn and firstLogin.
        return super.toString() + sb.toString();
    }

}
