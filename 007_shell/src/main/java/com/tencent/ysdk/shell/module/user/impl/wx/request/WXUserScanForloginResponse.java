/*
 * Parses the scan-code login reply into six public string fields when ret is 0, or when flag is
 * 1200; any other reply is only logged. Keys are read in the order appid, openappid, scope,
 * noncestr, timestamp, signature. The first missing key throws JSONException, which is logged, and
 * that field and every later one stay null. Only the key constants are used in parsing.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUserScanForloginResponse extends HttpResponse {
    // 接口名称
    private final static String PATH = "/auth/wx_scan_code_login";
    // appid
    private final static String PARAM_WX_APPID = "appid";
    // openappid
    private final static String PARAM_OPEN_APPID = "openappid";
    // scope
    private final static String PARAM_SCOPE = "scope";
    // 随机串
    private final static String PARAM_NONCESTR = "noncestr";
    // 时间戳
    private final static String PARAM_TIME_STAMP = "timestamp";
    // 签名
    private final static String PARAM_SIGNATURE = "signature";

    /**
     * These fields have no initializer, so they are null until parsed, unlike the "" defaults in
     * the login response.
     */
    public String appid;
    public String openappid;
    public String scope;
    public String noncestr;
    public String timestamp;
    public String signature;

    @Override
    public void parseJson(SafeJSONObject json) {
        super.parseBaseJson(json);
        if ( 0 == this.ret ) {
            parseWXScanLoginResponse(json);
        }
        else if (1200 == this.flag) { // 未实名一键登陆
            parseWXScanLoginResponse(json);
            Logger.w("YSDK_USER_WX", "User_NotRegisterRealName");
        }
        else {
            Logger.w("YSDK_USER_WX", json.toString());
        }
    }

    /**
     * 处理扫码登录回包
     * @param json
     */
    private void parseWXScanLoginResponse(JSONObject json) {
        Logger.d("YSDK_USER_WX", "parseWXScanLoginResponse");
        try {
            this.appid = json.getString(PARAM_WX_APPID);
            this.openappid = json.getString(PARAM_OPEN_APPID);
            this.scope = json.getString(PARAM_SCOPE);
            this.noncestr = json.getString(PARAM_NONCESTR);
            this.timestamp = json.getString(PARAM_TIME_STAMP);
            // signature is read last, so it is the first field lost if any earlier key is missing.
            this.signature = json.getString(PARAM_SIGNATURE);
        } catch (JSONException e) {
            Logger.e("YSDK_USER_WX", "JSONException : " + json.toString());
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Unparsed fields print as null. Unlike the other responses, this output does not include
        // the base class toString.
        return "WXUserScanForloginResponse{" +
                "appid='" + appid + '\'' +
                ", openappid='" + openappid + '\'' +
                ", scope='" + scope + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
