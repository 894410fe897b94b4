/*
 * Parses a WeChat user-info reply into a PersonInfo. parseResponse runs the base handling first
 * and maps the fields only when retCode is 0; otherwise it logs the raw reply.
 */
package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONException;

/**
 * 用户信息回包
 */
public class WXUserInfoResponse extends BaseResponse {

    /**
     * It is created up front, so callers get an empty PersonInfo rather than null when parsing is
     * skipped or stops early.
     */
    public PersonInfo personInfo = new PersonInfo();

    @Override
    public void parseResponse(JsonWrapper json) {
        super.handleResponse(json);
        if (0 == this.retCode) {
            parseUserInfo(json);
        } else {
            Logger.w("YSDK_USER_WX", json.toString());
        }
    }

    private void parseUserInfo(JsonWrapper json) {
        Logger.w("YSDK_USER_WX", "parseWXUserInfoResponse");
        try {
            personInfo.nickName = json.getString("nickname");
            personInfo.openId = json.getString("openid");
            // Any sex value other than "2", such as "1" or "0", maps to 男.
            personInfo.gender = "2".equals(json.getString("sex")) ? "女" : "男";
            // One picture base gets three size suffixes: a base P yields P/46, P/96 and P/132.
            personInfo.pictureSmall = json.getString("picture") + "/46";
            personInfo.pictureMiddle = json.getString("picture") + "/96";
            personInfo.pictureLarge = json.getString("picture") + "/132";
            personInfo.province = json.getString("province");
            personInfo.city = json.getString("city");
            // country is optional and is reset to empty first. Each earlier key is required, and a
            // missing one throws JSONException before the later fields are set.
            personInfo.country = "";
            if (json.has("country")) {
                personInfo.country = json.getString("country");
            }
            Logger.i("YSDK_USER_WX", personInfo.toString());
        } catch (JSONException e) {
            Logger.e("YSDK_USER_WX", "JSONException : " + json.toString());
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WXUserInfoResponse json: ");
        sb.append("&userInfo=" + personInfo.toString());
        return super.toString() + sb.toString();
    }

}
