/*
 * Reads the backend's QQ login-check reply into public fields. The base class reads the common ret
 * and flag first. The body is parsed when ret is 0, and also when flag is 1200, which the inline
 * comment ties to a user without real-name registration. Any other reply is only logged. Two
 * optional nested objects arrive as string values and are parsed into JSONObjects.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

public class QQUserCheckResponse extends HttpResponse {
    /**
     * Stays 0 when the body is not parsed or the read fails.
     */
    public int first;
    public String regChannel = "";
    public String pf = "";
    public String pfKey = "";
    public String nick_name = "";
    /**
     * Stays null when its key is missing, empty or the text null, so callers must check for null.
     */
    public JSONObject judgeLoginData;
    public JSONObject visitorLoginData;

    private static final String PARAM_FIRST = "first";
    private static final String PARAM_REG_CHANNEL = "regChannel";
    private static final String PARAM_PFKEY = "pfKey";
    private static final String PARAM_PF = "pf";
    private static final String PARAM_NICK_NAME = "nick_name";
    private static final String PARAM_JUDGE_LOGIN_DATA = "judgeLoginData";
    private static final String PARAM_VISITOR_LOGIN_DATA = "visitorLoginData";

    @Override
    public void parseJson(SafeJSONObject responseData) {
        super.parseBaseJson(responseData);
        if (0 == ret) {
            parseQQUserCheckSuccRespones (responseData);
        } else if(1200 == flag){ // 未实名注册时仍解析返回数据
            parseQQUserCheckSuccRespones (responseData);
            Logger.w("YSDK_USER_QQ", "User_NotRegisterRealName");
        }else {
            Logger.w("YSDK_USER_QQ", responseData.toString());
        }
    }

    private void parseQQUserCheckSuccRespones (SafeJSONObject responseData) {
        try {
            // The required fields are read in order, and a failure stops the rest, keeping earlier
            // values while later ones stay at their defaults.
            first = responseData.getInt(PARAM_FIRST);
            regChannel = responseData.getString(PARAM_REG_CHANNEL);
            pfKey = responseData.getString(PARAM_PFKEY);
            pf = responseData.getString(PARAM_PF);
            nick_name = responseData.getString(PARAM_NICK_NAME);
            if (responseData.has(PARAM_JUDGE_LOGIN_DATA)) {// 是否有这个字段
                String judgeLogin = responseData.getString(PARAM_JUDGE_LOGIN_DATA);
                // Rejecting the text "null" keeps a JSON null value from being parsed as an
                // object.
                if (!TextUtils.isEmpty(judgeLogin) && !"null".equalsIgnoreCase(judgeLogin)) {
                    // The nested data is rebuilt from its text form, so malformed text throws into
                    // the Throwable catch below.
                    judgeLoginData = new JSONObject(judgeLogin);
                }
            }
            if (responseData.has(PARAM_VISITOR_LOGIN_DATA)) {// 是否有这个字段
                // Read with optString, unlike judgeLoginData above.
                String visitorLogin = responseData.optString(PARAM_VISITOR_LOGIN_DATA);
                if (!TextUtils.isEmpty(visitorLogin) && !"null".equalsIgnoreCase(visitorLogin)) {
                    visitorLoginData = new JSONObject(visitorLogin);
                }
            }
            // The full reply is logged only in debug mode.
            if (YSDKSystem.getInstance().isDebug()) {
                Logger.d("YSDK_RSP","parseQQUserCheckSuccRespones: " + responseData.toString());
            }
        } catch (Throwable e){
            Logger.e("QQUserCheckResponse parse json error");
        }
    }

    @Override
    public String toString(){
        // Only the scalar fields are listed; the two nested objects are left out of this text.
        StringBuilder sb = new StringBuilder();
        sb.append("&first=" + first);
        sb.append("&regChannel=" + regChannel);
        sb.append("&pf=" + pf);
        sb.append("&pfKey=" + pfKey);
        sb.append("&nick_name=" + nick_name);
        return super.toString() + sb.toString();
    }
}
